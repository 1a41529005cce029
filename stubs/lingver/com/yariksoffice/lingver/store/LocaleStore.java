// Stand-in for Lingver (com.yariksoffice.lingver), which no registry serves: keeps the app's
// language and applies it to the application's resources.
package com.yariksoffice.lingver.store;

import java.util.Locale;

/** Where the app's chosen language is kept. */
public interface LocaleStore {

    Locale getLocale();
}
