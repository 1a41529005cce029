/*
 * Builds the settings screen: switches bound to stored preferences, plus language and time-zone
 * spinners filled from server replies. Each switch writes its new state first and then runs its
 * side effect. The effect is one of: telling the server (notifications, auto sync), posting an
 * EventBus event (mobile sync, work offline), or opening LogTrackActivity (logging off). When
 * online, the language list and the profile arrive in updateChange. Their spinners are set to the
 * current choice without reacting to it, and only a later pick by the user sends an update. A
 * successful language change stores the new id, applies the locale and recreates the activity so
 * the screen redraws in that language.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.fennorio.adoddle.BusinessObjects.Notification_BO;
import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.LanguageSpinnerAdapter;
import com.fennorio.adoddle.adapter.TimeZoneSpinnerAdapter;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.AutoSyncMobileSetting;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LanguageDataVO;
import com.fennorio.adoddle.models.LanguageLocalesVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.TimeZoneDataVO;
import com.fennorio.adoddle.models.UserProfileVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.KeyUtilities;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import net.grandcentrix.tray.AppPreferences;
import org.greenrobot.eventbus.EventBus;

/**
 * The user's settings: push notifications, auto sync (and over mobile data), work offline, image
 * compression, log recording, language and time zone. Switches are stored per user; language and
 * time zone are the user's profile on the server.
 */
public class SettingsActivity extends BaseActivity implements NativeChangeListener {

    /**
     * Filled only from server replies, so they stay empty when the screen opens offline.
     */
    private Spinner spLanguage, spTimeZone;
    /**
     * Kept so the pick listener can turn a spinner position back into an item; each new reply
     * replaces it.
     */
    private List<LanguageDataVO> languages;
    private List<TimeZoneDataVO> timeZones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Prefix for the per-user switch keys: for user id "123" the auto-sync key is
        // "123_file_auto_sync_setting".
        String userId = CommonUtilities.getUserID(this);

        SwitchCompat swNotification = findViewById(R.id.swNotification);
        // Unlike the other switches, this one uses the default shared preferences under a key
        // without a user prefix, and it defaults to on.
        swNotification.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_notification", true));
        swNotification.setOnCheckedChangeListener((button, isChecked) -> {
            // The value is stored before sendNotificationSetting reads it back from the same key.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_notification", isChecked).apply();
            sendNotificationSetting();
        });

        // Auto sync defaults to on. Its change is sent through sendNotificationSetting because the
        // autoSync flag travels in the same request as the push flags.
        bindSwitch(R.id.swAutoSync, userId + "_file_auto_sync_setting", true, (button, isChecked) -> sendNotificationSetting());
        // The mobile-sync switch never contacts the server; it only stores its value and posts the
        // event for subscribers.
        bindSwitch(R.id.swMobileSync, userId + "_mobile_sync_setting", false,
                (button, isChecked) -> EventBus.getDefault().post(new AutoSyncMobileSetting(isChecked)));
        // Working offline, the app treats the network as gone; going back online the network is
        // used again.
        bindSwitch(R.id.swWorkOffline, userId + "_work_offline", false,
                (button, isChecked) -> EventBus.getDefault().post(new NetworkChangeEvent(!isChecked && CommonUtilities.isConnectedTo(this) != CommonUtilities.NOT_CONNECTED)));
        // No side effect: only the stored value changes here.
        bindSwitch(R.id.swImageCompress, userId + "_allowToImageCompress", false, null);

        // Logs are recorded while the switch is on; turning it off sends them (LogTrackActivity).
        SwitchCompat swLogging = findViewById(R.id.swLogging);
        // The logging state is read from the app's preferences. Switching it on also writes it to
        // the Tray AppPreferences, so it lives in two stores.
        swLogging.setChecked(CommonUtilities.getPrefBoolean(this, KeyUtilities.getUserEnableLogKey(), false));
        swLogging.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                new AppPreferences(this).put(KeyUtilities.getUserEnableLogKey(), true);
                CommonUtilities.putPrefBoolean(this, KeyUtilities.getUserEnableLogKey(), true);
                // If the native library is not loaded, UnsatisfiedLinkError is caught here. The
                // switch stays on and both stored flags remain set.
                try {
                    AdoddleUtilities.setLogActive(true, AdoddleLog.isDebuggable);
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
            } else {
                // Nothing is stored or turned off in this branch; it only opens LogTrackActivity.
                startActivity(new Intent(this, LogTrackActivity.class));
            }
        });

        spLanguage = findViewById(R.id.spLanguage);
        spTimeZone = findViewById(R.id.spTimeZone);
        // Offline, neither request is made and no dialog is shown, so both spinners stay empty.
        if (CommonUtilities.isUserOnline(this)) {
            // The language list needs no parameters; its reply comes back as operation 25.
            USP_BO.getLanguageList(this, new HashMap<>(), true);
            // The profile reply (operation 20) carries the time-zone list and the user's current
            // zone.
            USP_BO.getProfileDetails(this, false);
        }
    }

    /**
     * Applies the stored value (or defaultValue if none is stored) before attaching the listener,
     * so this initial setChecked fires nothing. On each change, the value is written before
     * onChange runs, so the callback reads the new state. onChange may be null.
     */
    private void bindSwitch(int id, String key, boolean defaultValue, CompoundButton.OnCheckedChangeListener onChange) {
        SwitchCompat switchCompat = findViewById(id);
        switchCompat.setChecked(CommonUtilities.getPrefBoolean(this, key, defaultValue));
        switchCompat.setOnCheckedChangeListener((button, isChecked) -> {
            CommonUtilities.putPrefBoolean(this, key, isChecked);
            if (onChange != null) {
                onChange.onCheckedChanged(button, isChecked);
            }
        });
    }

    /**
     * Tells the server whether this device gets pushes and starts auto syncs.
     */
    private void sendNotificationSetting() {
        // Offline, the change stays only on the device; nothing here sends it later.
        if (!CommonUtilities.isUserOnline(this)) {
            return;
        }
        // One push flag is sent under both pushNotificaion and instantNotification; the keys go
        // out exactly as spelled.
        boolean isPushOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_notification", true);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceId", ApplicationStore.getDeviceID());
        paramsMap.put("pushNotificaion", Boolean.toString(isPushOn));
        paramsMap.put("instantNotification", Boolean.toString(isPushOn));
        // Read from the same key bindSwitch writes for swAutoSync, with the same default of true.
        paramsMap.put("autoSync", Boolean.toString(CommonUtilities.getPrefBoolean(this, CommonUtilities.getUserID(this) + "_file_auto_sync_setting", true)));
        Notification_BO.setNotificationOnOffSetting(this, paramsMap, false);
    }

    private void showLanguages(LanguageLocalesVO languageLocalesVO) {
        // A reply with no locales leaves the spinner as it was.
        if (languageLocalesVO == null || languageLocalesVO.getJsonLocales() == null) {
            return;
        }
        languages = languageLocalesVO.getJsonLocales();
        // If no id matches the stored language, nothing is marked selected and position 0 is
        // shown.
        String current = CommonUtilities.getPrefString(this, "PreflanguageKey");
        int selected = 0;
        for (int i = 0; i < languages.size(); i++) {
            // Every item's selected flag is reset here. If ids repeat, the last match becomes the
            // shown position.
            languages.get(i).setSelected(languages.get(i).getLanguageId().equals(current));
            if (languages.get(i).isSelected()) {
                selected = i;
            }
        }
        spLanguage.setAdapter(new LanguageSpinnerAdapter(this, languages));
        // Passing false sets the position without animation. The spinner's first selection report
        // after this is swallowed by OnItemPicked.
        spLanguage.setSelection(selected, false);
        spLanguage.setOnItemSelectedListener(new OnItemPicked(position -> {
            LanguageDataVO language = languages.get(position);
            // The pick is compared with the stored language, so picking the current one sends
            // nothing.
            if (!language.getLanguageId().equals(CommonUtilities.getPrefString(this, "PreflanguageKey"))) {
                HashMap<Object, Object> params = new HashMap<>();
                params.put("languageId", language.getLanguageId());
                // The reply arrives as operation 26, which switches the app's language.
                USP_BO.updateLanguage(this, params, true);
            }
        }));
    }

    private void showTimeZones(UserProfileVO profile) {
        if (profile == null || profile.getJsonTimZones() == null) {
            return;
        }
        timeZones = profile.getJsonTimZones();
        int selected = 0;
        for (int i = 0; i < timeZones.size(); i++) {
            // The profile's timeZone is matched against each id; with no match, position 0 is
            // shown.
            timeZones.get(i).setSelected(timeZones.get(i).getId().equals(profile.getTimeZone()));
            if (timeZones.get(i).isSelected()) {
                selected = i;
            }
        }
        spTimeZone.setAdapter(new TimeZoneSpinnerAdapter(this, timeZones));
        spTimeZone.setSelection(selected, false);
        spTimeZone.setOnItemSelectedListener(new OnItemPicked(position -> {
            // There is no comparison with the current zone here, so every pick after the first
            // report sends an update. Only timeZone goes into the map.
            HashMap<Object, Object> params = new HashMap<>();
            params.put("timeZone", timeZones.get(position).getId());
            USP_BO.updateProfile(this, params, true);
        }));
    }

    /**
     * Languages (0/2/25), the profile with its time zones (0/2/20), and a changed language
     * (0/2/26), which the app then shows itself in.
     */
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        // Replies may be delivered off the main thread; the spinners and recreate need the UI
        // thread.
        runOnUiThread(() -> {
            try {
                // Success is not checked for operations 25 and 20; an unsuccessful body usually
                // parses to empty lists, and the show methods ignore those.
                if (!"0".equals(responseVO.getBUSINESS_CATEGORY()) || !"2".equals(responseVO.getBUSINESS_TASK_TYPE())) {
                    return;
                }
                // A null operation type makes the switch throw NullPointerException, which the
                // catch below logs.
                switch (responseVO.getOPERATION_TYPE()) {
                    case "25":
                        showLanguages(new Gson().fromJson(responseData, LanguageLocalesVO.class));
                        break;
                    case "20":
                        showTimeZones(new Gson().fromJson(responseData, UserProfileVO.class));
                        break;
                    case "26":
                        if ("true".equalsIgnoreCase(responseVO.getSUCCESS())) {
                            // The new id is read from the PARAMDATA the reply carries, parsed as a
                            // map, not from the reply body.
                            String languageId = new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class).get("languageId").toString();
                            // The id is stored before recreate, so when showLanguages runs in the
                            // new instance it marks the new language as current.
                            CommonUtilities.putPrefString(this, "PreflanguageKey", languageId);
                            NavigationSlideMenuHelper.Companion.setLang(languageId);
                            CommonUtilities.setLocale(this, languageId);
                            // Recreating runs onCreate again, which rebinds the switches and
                            // requests both lists afresh when online.
                            recreate();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Parse errors and missing fields are only logged, and the screen stays as it was.
                e.printStackTrace();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        // No progress bar is supplied for any request made by this screen.
        return null;
    }

    /**
     * A spinner choice made by the user (not the first selection the spinner reports).
     */
    private static class OnItemPicked implements AdapterView.OnItemSelectedListener {
        /**
         * Receives the adapter position of a pick made by the user.
         */
        interface Picked {
            void onPicked(int position);
        }

        private final Picked picked;
        /**
         * Per instance: each newly set adapter gets a new listener, so each list again skips its
         * first report.
         */
        private boolean isFirst = true;

        OnItemPicked(Picked picked) {
            this.picked = picked;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner reports its initial selection once the adapter is laid out; that report
            // is dropped here.
            if (isFirst) {
                isFirst = false;
                return;
            }
            picked.onPicked(position);
        }

        /**
         * Clearing the selection triggers no request.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
