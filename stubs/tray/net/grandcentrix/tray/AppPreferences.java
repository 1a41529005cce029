// Stand-in for Tray (net.grandcentrix.tray), which no registry serves: the app's preferences, kept in
// one SharedPreferences file shared by every part of the app.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences mPreferences;

    public AppPreferences(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + "_tray", Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
