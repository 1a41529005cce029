// Stand-in for Lingver (com.yariksoffice.lingver), which no registry serves: keeps the app's
// language and applies it to the application's resources.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.yariksoffice.lingver.store.LocaleStore;

import java.util.Locale;

public final class Lingver {

    private static Lingver sInstance;
    private final LocaleStore mStore;

    private Lingver(LocaleStore store) {
        mStore = store;
    }

    /** Sets the stored language as the default locale and in the application's resources. */
    public static Lingver init(Application application, LocaleStore store) {
        sInstance = new Lingver(store);
        Locale locale = store.getLocale();
        Locale.setDefault(locale);
        Resources resources = application.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return sInstance;
    }
}
