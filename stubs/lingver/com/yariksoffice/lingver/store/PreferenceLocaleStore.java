// Stand-in for Lingver (com.yariksoffice.lingver), which no registry serves: keeps the app's
// language and applies it to the application's resources.
package com.yariksoffice.lingver.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/** Keeps the language as a language tag in SharedPreferences; defaultLocale until one is kept. */
public class PreferenceLocaleStore implements LocaleStore {

    private static final String LANGUAGE_KEY = "language_key";
    private final SharedPreferences mPreferences;
    private final Locale mDefaultLocale;

    public PreferenceLocaleStore(Context context, Locale defaultLocale) {
        mPreferences = context.getSharedPreferences("lingver_locale", Context.MODE_PRIVATE);
        mDefaultLocale = defaultLocale;
    }

    @Override
    public Locale getLocale() {
        String tag = mPreferences.getString(LANGUAGE_KEY, null);
        return tag == null ? mDefaultLocale : Locale.forLanguageTag(tag);
    }
}
