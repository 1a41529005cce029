package com.fennorio.adoddle.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fennorio.adoddle.models.LoginVO;
import com.google.gson.Gson;

/**
 * Shared helpers of the app. Only the members that the models need are here so far (the logged-in
 * user and a string test); utilities/ completes this class.
 */
public class CommonUtilities {

    private static final String PREF_LOGIN_VO_JSON = "loginVOJson";
    private static LoginVO loginVO;

    /** The logged-in user; after a restart it is read back from the stored login JSON. */
    public static LoginVO getLoginVO(Context context) {
        if (loginVO == null && context != null) {
            String json = getPrefString(context, PREF_LOGIN_VO_JSON);
            if (json != null && !json.isEmpty())
                loginVO = new Gson().fromJson(json, LoginVO.class);
        }
        return loginVO;
    }

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
