/*
 * Reacts to a broadcast by checking Wi-Fi and mobile connectivity, then posts a NetworkChangeEvent
 * with the result on the default EventBus. The first broadcast after install only clears the
 * first-time preference. When the current user has chosen to work offline, only a log line is
 * written. Before posting either event, it stores fromReceiver as "true" in ApplicationStore.
 */
package com.fennorio.adoddle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    private static final String DEBUG_TAG = NetworkStateChangeReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AdoddleLog.d(DEBUG_TAG, "Recurring alarm, checking connection");

        SharedPreferences networkPreferences = CommonUtilities.getSharedPreferenceObject(ApplicationStore.getContext(), ApplicationStore.getContext().getResources().getString(R.string.pref_network));
        // The first-time flag defaults to true, so the very first broadcast only sets it to false
        // and returns without checking the network. Every later broadcast goes through the check.
        if (networkPreferences.getBoolean(ApplicationStore.getContext().getResources().getString(R.string.key_pref_is_first_time), true)) {
            CommonUtilities.putBooleanToPref(networkPreferences, ApplicationStore.getContext().getResources().getString(R.string.key_pref_is_first_time), false);
            return;
        }

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device lacks, which is why both
        // results are null-checked below.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        try {
            // The offline choice is stored per user under the user id followed by _work_offline.
            // While it is true, no event is posted in either direction.
            if (CommonUtilities.getPrefBoolean(context, CommonUtilities.getUserID(context) + "_work_offline", false)) {
                AdoddleLog.d(DEBUG_TAG, "Work offline...");
            } else {
                // The network counts as down only when both Wi-Fi and mobile are missing or
                // disconnected. If either one is connected, the network is treated as available.
                if ((mWifi == null || !mWifi.isConnected()) && (mMobile == null || !mMobile.isConnected())) {
                    AdoddleLog.d(DEBUG_TAG, "Network not available...");
                    HashMap<String, Object> offset = new HashMap<>();
                    ApplicationStore.putApplicationData("fromReceiver", "true");
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                } else {
                    AdoddleLog.d(DEBUG_TAG, "Network available");
                    LoginVO currentLoginVO = CommonUtilities.getLoginVO(context);
                    HashMap<String, Object> offlineLoginHashMap = (HashMap<String, Object>) ApplicationStore.getApplicationData("offlineLoginMap");

                    // When a current login exists, any stored offlineLoginMap is cleared now that
                    // the network is back.
                    if (currentLoginVO != null) {
                        if (ApplicationStore.getApplicationData("offlineLoginMap") != null) {
                            ApplicationStore.putApplicationData("offlineLoginMap", null);
                        }
                    }
                    ApplicationStore.putApplicationData("fromReceiver", "true");
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the broadcast ends quietly.
            AdoddleLog.e(DEBUG_TAG, "Error in NetworkStateChangeReceiver");
            e.printStackTrace();
        }
    }
}
