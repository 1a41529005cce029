/*
 * When the view model is cleared, asks ReportUtilities to clear the work-pack PDF download
 * notification. It then turns a pending form-by-location report, stored as JSON under one
 * preference key, into a download-failure notification and deletes that key.
 */
package com.fennorio.adoddle.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.reports.utilities.ReportUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;

public class ApplicationViewModel extends AndroidViewModel {
    private static final String LOG = ApplicationViewModel.class.getSimpleName();
    /**
     * Application context, not an activity, captured once here and read back in onCleared.
     */
    private WeakReference<Context> contextWeakReference;

    public ApplicationViewModel(Application application) {
        super(application);
        contextWeakReference = new WeakReference<>(application.getApplicationContext());
    }

    @Override
    protected void onCleared() {
        try {
            Log.e("MainViewModel","OnCleared mainViewModel");

            Context context = contextWeakReference.get();
            ReportUtilities.clearNotificationWorkPackPdfDownloading(context);
            // A missing or empty preference skips the report handling entirely.
            if (!TextUtils.isEmpty(CommonUtilities.getPrefString(context,
                    "KEY_PREF_FOMR_BY_LOCATION_REPORT"))) {
                String reportObjJson = CommonUtilities.getPrefString(context,
                        "KEY_PREF_FOMR_BY_LOCATION_REPORT");
                Type type = new TypeToken<HashMap<String, Object>>() {
                }.getType();

                HashMap<String, Object> downloadReportMap = new Gson().fromJson(reportObjJson, type);
                if (downloadReportMap!=null) {
                    AdoddleLog.e(LOG, "Map Content: " + downloadReportMap.toString());
                    // notificationId goes through String.valueOf and Integer.parseInt, so it must
                    // be integer text; an absent reportName becomes the text "null".
                    int notificationId = Integer.parseInt(String.valueOf(downloadReportMap.get("notificationId")));
                    String reportName =  String.valueOf(downloadReportMap.get("reportName"));
                    Notification notification = ReportUtilities.createOrUpdateReportNotification(context,
                            reportName,4,notificationId, null, reportObjJson, false,
                            R.string.str_download_failure, R.string.str_empty);
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting under the stored notificationId replaces any notification already
                    // shown with that id.
                    notificationManager.notify(notificationId, notification);
                }
                // Reached for a null map too, but any exception above skips this line and the
                // entry stays stored.
                CommonUtilities.removePrefString(context, "KEY_PREF_FOMR_BY_LOCATION_REPORT");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whatever happened above, since every exception is caught.
        super.onCleared();
    }
}
