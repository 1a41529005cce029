/*
 * Handles broadcasts from report notifications, choosing a branch by the integer extra
 * "notification_type". Type 555 clears a report's in-progress mark from preferences. Type 444
 * brings the app's launch activity forward, then after 500 ms starts a download service from JSON
 * in the extras. Type 333 opens the file at the intent's data URI through a chooser, or shows
 * TranslucentActivity when no app can view it. Every call, matched type or not, then waits 500 ms,
 * broadcasts a close-system-dialogs intent and cancels the notification whose id is in
 * "notificationId".
 */
package com.fennorio.adoddle.reports.receiver

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.fennorio.adoddle.activities.TranslucentActivity
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.reports.models.ReportData
import com.fennorio.adoddle.reports.utilities.ReportUtilities
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.extras
        when (intent.getIntExtra("notification_type", 0)) {
            555 -> {

                val reportInfo = intent.getStringExtra("KEY_REPORT_DATA")
                val selectedReportData: ReportData? =
                    Gson().fromJson<ReportData>(reportInfo, object : TypeToken<ReportData>() {}.type)
                // The !! throws if the extra is missing, if the JSON yields null, or if reportId
                // is null, since Gson returns null for a null string.
                ReportUtilities.removeReportDownloadingInProgressFromPref(context,selectedReportData?.reportId!!)
            }

            444 -> {
                try {
                    val launchIntent =
                        context.packageManager.getLaunchIntentForPackage(context.packageName)
                    // NEW_TASK is required when starting an activity from a receiver context;
                    // REORDER_TO_FRONT moves an existing instance forward instead of creating
                    // another.
                    launchIntent?.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    context.startActivity(launchIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

                // The lambda keeps the original intent, so the extras are read after the launch
                // request has been issued.
                Handler().postDelayed({
                    if (intent.hasExtra("KEY_REPORT_DATA")) {
                        val reportInfo = intent.getStringExtra("KEY_REPORT_DATA")
                        val selectedReportData: ReportData? =
                            Gson().fromJson<ReportData>(reportInfo, object : TypeToken<ReportData>() {}.type)

                        ReportUtilities.startSiteReportDownloadService(context, reportInfo!!, selectedReportData?.reportId!!)
                    } else if (intent.hasExtra("KEY_PREF_FOMR_BY_LOCATION_REPORT")) {
                        val reportInfo = intent.getStringExtra("KEY_PREF_FOMR_BY_LOCATION_REPORT")
                        val locationMap: HashMap<String?, String?>? = Gson().fromJson(reportInfo, object : TypeToken<HashMap<String?, String?>>() {}.type)
                        ReportUtilities.startFormByLocationReportDownloadService(context, locationMap?.get("reportName"))
                    }
                }, 500)
            }
            333 -> {
                val target = Intent(Intent.ACTION_VIEW)

                val uri = intent.data
                val mimeType = CommonUtilities.getMimeType(uri?.path)
                AdoddleLog.d("DownloadReportService", "DownloadReportService Report path: ${intent.data?.path}")
                AdoddleLog.d("DownloadReportService", "DownloadReportService Report Mime Type: $mimeType")

                // NO_HISTORY keeps the viewer out of the back stack, and GRANT_READ_URI_PERMISSION
                // lets the chosen app read the content URI.
                target.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                target.setDataAndType(intent.data, mimeType ?: "application/octet-stream")

                // Check whether any app can view the file
                val intentActivities =
                    context.packageManager.queryIntentActivities(target, PackageManager.MATCH_ALL)

                // MATCH_ALL lists every matching handler, and an empty list means no app can open
                // this type.
                if (intentActivities.isEmpty()) {
                    Log.d("DownloadReportService", "Application Not Found for view")
                    showAlertForViewReport(context)
                } else {
                    // The chooser is a separate intent, so it needs its own NEW_TASK flag to start
                    // from a receiver context.
                    val chooserIntent = Intent.createChooser(target, "View File")
                    try {
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(chooserIntent)
                    } catch (e: ActivityNotFoundException) {

                        e.printStackTrace()

                    }
                }
            }
        }

        Handler().postDelayed({
            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            try {
                // Defaults to id 0 when the extra is missing; any exception from cancelling is
                // swallowed.
                val notificationId = intent.getIntExtra("notificationId", 0)
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.cancel(notificationId)
            } catch (ignored: Exception) {
            }
        }, 500)
    }

    /**
     * Tells the user that no viewer app was found by starting TranslucentActivity in a new task,
     * because the receiver has no activity to start it from.
     */
    fun showAlertForViewReport(context: Context) {

        val intent = Intent(context, TranslucentActivity::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
        context.startActivity(intent)

    }
}
