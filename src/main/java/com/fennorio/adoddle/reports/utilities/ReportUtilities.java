/*
 * All methods are static and keep no state beyond shared preferences. An export starts by
 * enqueueing a one-time DownloadReportWorker whose input Data carries the request, a timestamped
 * name and, for most kinds, a type flag. The work-pack and plan starters first look up their
 * in-progress record and stop with a toast when one exists. Each record is a preference holding a
 * JSON map from an id to a JSON string, read whole and written back whole on every change.
 * createOrUpdateReportNotification picks the progress bar, tap action and retry payload from a
 * status number.
 */
package com.fennorio.adoddle.reports.utilities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.reports.models.ReportData;
import com.fennorio.adoddle.reports.receiver.NotificationBroadcastReceiver;
import com.fennorio.adoddle.reports.services.DownloadReportWorker;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.HttpUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Report, work-pack PDF and quality-plan exports: starting DownloadReportWorker, the files'
 * places, the download notification and its actions (NotificationBroadcastReceiver), and the
 * "in progress" records kept in preferences: a work pack or plan export is not asked for twice
 * while one runs, and one cut off with the app is cleared on the next start.
 */
public class ReportUtilities {

    /**
     * One low-importance channel shared by every download notification, created on first use on
     * API 26 and later.
     */
    private static final String CHANNEL_ID = "report_download";
    /**
     * Site report records, keyed by report id; no starter in this class checks them, and the
     * start-up clean-up leaves them.
     */
    private static final String PREF_REPORTS_IN_PROGRESS = "KEY_PREF_REPORT_DOWNLOAD_IN_PROGRESS";
    /**
     * Keyed by form id; the value is the request's JSON.
     */
    private static final String PREF_WORK_PACK_IN_PROGRESS = "KEY_PREF_WORK_PACK_PDF_IN_PROGRESS";
    /**
     * Keyed by plan id, same shape.
     */
    private static final String PREF_QUALITY_EXPORT_IN_PROGRESS = "KEY_PREF_QUALITY_PLAN_EXPORT_IN_PROGRESS";

    /** Notification actions NotificationBroadcastReceiver handles. */
    private static final int ACTION_VIEW = 333;
    private static final int ACTION_RETRY = 444;
    private static final int ACTION_DISMISSED = 555;

    public static String getReportDirectory() {
        return IAdoddleConstants.DIR_REPORT;
    }

    public static String getWorkpackLitePdfDirectory() {
        return IAdoddleConstants.DIR_WORK_PACK_LITE_PDF;
    }

    /** The report's name with the time it was asked for, so repeated downloads keep apart. */
    public static String getReportDisplayName(String reportName) {
        // Characters not allowed in file names become underscores before trimming, so "Plan A/B "
        // turns into "Plan A_B"; a null name becomes "Report". Locale.ENGLISH keeps the
        // yyyyMMdd_HHmmss digits ASCII on any device, and two names asked for in the same second
        // are equal.
        String name = reportName == null ? "Report" : reportName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        return name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
    }

    /** Working copy of a report in the app's own storage; it moves to Download when complete. */
    public static String getDownloadFilePath(Context context, String displayName, String directory) {
        // Falls back to internal storage when getExternalFilesDir returns null, as it does when
        // external storage is unavailable.
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), directory);
        dir.mkdirs();
        // .pdf is always appended, so displayName must come without an extension.
        return new File(dir, displayName + ".pdf").getAbsolutePath();
    }

    public static String getWorkPackLitePDFDownloadFilePath(Context context, String fileName) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), getWorkpackLitePdfDirectory());
        dir.mkdirs();
        // Unlike getDownloadFilePath, fileName is used as given, extension included.
        return new File(dir, fileName).getAbsolutePath();
    }

    // ------------------------------------------------------------------ starting the worker

    /**
     * WorkManager starts with the first download (no start-up provider declares it), naming the
     * app's main process (the package's name) as the one that runs work.
     */
    private static void enqueue(Context context, Data data) {
        // The application context, so WorkManager does not hold an activity.
        Context app = context.getApplicationContext();
        WorkManager workManager;
        try {
            // getInstance throws IllegalStateException until WorkManager is initialized; the catch
            // initializes it and asks again.
            workManager = WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
            workManager = WorkManager.getInstance(app);
        }
        // Requests get no unique name, so repeated calls queue separate downloads.
        workManager.enqueue(new OneTimeWorkRequest.Builder(DownloadReportWorker.class).setInputData(data).build());
    }

    public static void startSiteReportDownloadService(Context context, String reportDataJson, String reportId) {
        // Data.Builder.build throws IllegalStateException for payloads over Data.MAX_DATA_BYTES,
        // which bounds reportDataJson.
        enqueue(context, new Data.Builder()
                .putBoolean("KEY_IS_SITE_REPORT", true)
                .putString("KEY_REPORT_DATA", reportDataJson)
                .build());
    }

    public static void startFormByLocationReportDownloadService(Context context, String gadgetName) {
        // Carries no type flag, only the timestamped name.
        enqueue(context, new Data.Builder()
                .putString("KEY_FORM_GADGET_REPORT_NAME", getReportDisplayName(gadgetName))
                .build());
    }

    /** paramJson is the work pack the form asks for; its formId names the download. */
    public static void startWorkPackLitePdfDownloadService(Activity activity, String paramJson, int fromTab) {
        // JSON parse errors and enqueue failures are printed and swallowed; the user sees nothing.
        try {
            JSONObject param = new JSONObject(paramJson);
            String formId = CommonUtilities.getPlainValue(param.optString("formId"));
            // A record for this formId means an export is running: the user gets a toast and
            // nothing is queued. The record itself is written outside this method.
            if (getInProgress(activity, PREF_WORK_PACK_IN_PROGRESS).containsKey(formId)) {
                CommonUtilities.showToast(activity, activity.getString(R.string.str_report_downloading_inprogress, ""), Toast.LENGTH_LONG);
                return;
            }
            // The name comes from formTitle, else fileName, else WorkPackLite_ plus the form id,
            // and then gets the timestamp.
            String name = param.optString("formTitle", param.optString("fileName", "WorkPackLite_" + formId));
            enqueue(activity, new Data.Builder()
                    .putBoolean("KEY_IS_WORK_PACK_LITE_PDF", true)
                    .putInt("formId", CommonUtilities.convertStringToInt(formId))
                    .putString("KEY_FORM_GADGET_REPORT_NAME", getReportDisplayName(name))
                    .putString("KEY_PARAM_DATA", paramJson)
                    .putInt("fromTab", fromTab)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startExportQualityPlanService(Activity activity, JSONObject param, int fromTab) {
        String planId = CommonUtilities.getPlainValue(param.optString("planId"));
        // Same guard as the work pack, against the plan's record and with the plan's own message.
        if (getInProgress(activity, PREF_QUALITY_EXPORT_IN_PROGRESS).containsKey(planId)) {
            CommonUtilities.showToast(activity, activity.getString(R.string.export_quality_is_in_progress), Toast.LENGTH_LONG);
            return;
        }
        // A given planName is used as is, with no timestamp; only the fallback QualityPlan_ name
        // gets one.
        enqueue(activity, new Data.Builder()
                .putBoolean("KEY_IS_EXPORT_QUALITY_PLAN", true)
                .putInt("planId", CommonUtilities.convertStringToInt(planId))
                .putString("KEY_FORM_GADGET_REPORT_NAME", param.optString("planName", getReportDisplayName("QualityPlan_" + planId)))
                .putString("KEY_PARAM_DATA", param.toString())
                .putInt("fromTab", fromTab)
                .build());
    }

    /**
     * Downloads a site report: its file from the server into the Reports folder of Download, then
     * the notification shows the result.
     */
    public static void generateReportDownloadParam(Context context, ReportData reportData) {
        String displayName = getReportDisplayName(reportData.getReportName());
        // The file is first downloaded into the app's Reports working folder.
        String workPath = getDownloadFilePath(context, displayName, getReportDirectory());
        String url = IAdoddleURLConstants.REPORTING_URL + "/adoddle/reports/download?reportId=" + reportData.getReportId()
                + "&projectId=" + reportData.getReportProjectId() + "&templateType=" + reportData.getTemplateType();
        // Success is judged afterwards by the file's length, not by anything this call returns.
        HttpUtilities.downloadFile(url, new File(workPath));
        File workFile = new File(workPath);
        String reportJson = new Gson().toJson(reportData);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // File.length is 0 for an empty or missing file, so both count as failure (status 3).
        if (workFile.length() > 0) {
            // The copy's path, not the working path, goes to the notification, because the working
            // copy is deleted next.
            String path = DownloadFileUtils.copyFileToExternalDownload(context, workPath, workFile.getName(), false, getReportDirectory());
            workFile.delete();
            // With message str_empty the text shows displayName.
            notification = createOrUpdateReportNotification(context, displayName, 2, reportData.getNotificationId(), path,
                    reportJson, true, R.string.str_download_success, R.string.str_empty);
        } else {
            workFile.delete();
            notification = createOrUpdateReportNotification(context, displayName, 3, reportData.getNotificationId(), null,
                    reportJson, true, R.string.str_download_failure, R.string.str_empty);
        }
        // Posting under the report's notification id replaces any notification already shown with
        // that id.
        notificationManager.notify(reportData.getNotificationId(), notification);
    }

    // ------------------------------------------------------------------ notification

    /**
     * downloadStatus 1 in progress, 2 done (tap opens the file), 3 failed, 4 stopped with the app
     * (both offer a retry).
     */
    public static Notification createOrUpdateReportNotification(Context context, String reportName, int downloadStatus,
                                                                int notificationId, String filePath, String reportDataJson,
                                                                boolean isSiteReport, int title, int message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW together with setOnlyAlertOnce keeps progress updates from sounding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.str_download_progress),
                    NotificationManager.IMPORTANCE_LOW));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.home_icon)
                .setContentTitle(context.getString(title))
                .setContentText(message == R.string.str_empty ? reportName : context.getString(message))
                .setOnlyAlertOnce(true);

        // One base intent carries notificationId; the delete, view and retry intents are all built
        // from it.
        Intent action = new Intent(context, NotificationBroadcastReceiver.class);
        action.putExtra("notificationId", notificationId);
        if (isSiteReport) {
            // Dismissing a site report's notification ends its in-progress record.
            Intent dismissed = new Intent(action).putExtra("notification_type", ACTION_DISMISSED).putExtra("KEY_REPORT_DATA", reportDataJson);
            // Request code notificationId + 1 keeps this PendingIntent apart from the tap one.
            // Both target the same receiver, and extras do not tell PendingIntents apart, so a
            // shared code would let FLAG_UPDATE_CURRENT overwrite one with the other.
            builder.setDeleteIntent(broadcast(context, notificationId + 1, dismissed));
        }
        if (downloadStatus == 1) {
            // Ongoing with an indeterminate bar, so it cannot be swiped away while the download
            // runs.
            builder.setOngoing(true).setProgress(0, 0, true);
        } else if (downloadStatus == 2) {
            builder.setAutoCancel(true);
            // Without a path it gets no tap action.
            if (filePath != null && !filePath.isEmpty()) {
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the provider's configured paths.
                Uri uri = FileProvider.getUriForFile(context, IAdoddleConstants.FILE_PROVIDER, new File(filePath));
                action.putExtra("notification_type", ACTION_VIEW);
                action.setData(uri);
                action.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                builder.setContentIntent(broadcast(context, notificationId, action));
            }
        } else {
            // Every status other than 1 and 2 lands here, 3 and 4 alike, and offers a retry.
            builder.setAutoCancel(true);
            action.putExtra("notification_type", ACTION_RETRY);
            // Site reports retry from the site report data; other reports retry only when
            // reportDataJson is given, and otherwise the notification has no tap action.
            if (isSiteReport)
                action.putExtra("KEY_REPORT_DATA", reportDataJson);
            else if (reportDataJson != null)
                action.putExtra("KEY_PREF_FOMR_BY_LOCATION_REPORT", reportDataJson);
            if (isSiteReport || reportDataJson != null)
                builder.setContentIntent(broadcast(context, notificationId, action));
        }
        return builder.build();
    }

    private static PendingIntent broadcast(Context context, int requestCode, Intent intent) {
        // API 31 and later require a mutability flag, hence FLAG_IMMUTABLE; FLAG_UPDATE_CURRENT
        // puts a later status's extras into an existing matching PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Work-pack downloads and plan exports still marked running when the app starts did not finish: drop them. */
    public static void clearNotificationWorkPackPdfDownloading(Context context) {
        // The loop cancels the notification whose id is each record's formId as a number; plan
        // export records are dropped without cancelling any notification.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String formId : getInProgress(context, PREF_WORK_PACK_IN_PROGRESS).keySet())
            manager.cancel(CommonUtilities.convertStringToInt(formId));
        CommonUtilities.removePrefString(context, PREF_WORK_PACK_IN_PROGRESS);
        CommonUtilities.removePrefString(context, PREF_QUALITY_EXPORT_IN_PROGRESS);
    }

    // ------------------------------------------------------------------ in-progress records

    private static HashMap<String, String> getInProgress(Context context, String key) {
        // A missing or empty preference, or one holding JSON null, yields an empty map, so callers
        // never see null.
        String json = CommonUtilities.getPrefString(context, key);
        HashMap<String, String> map = json == null || json.isEmpty() ? null
                : new Gson().<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map != null ? map : new HashMap<>();
    }

    private static void putInProgress(Context context, String key, String id, String value) {
        // Each change reads the whole map and writes it back: putting 15 into {"12": …} stores
        // {"12": …, "15": …}.
        HashMap<String, String> map = getInProgress(context, key);
        map.put(id, value);
        CommonUtilities.putPrefString(context, key, new Gson().toJson(map));
    }

    private static void removeInProgress(Context context, String key, String id) {
        HashMap<String, String> map = getInProgress(context, key);
        // Removing an absent id rewrites the map unchanged; removing the last one leaves {}
        // stored.
        map.remove(id);
        CommonUtilities.putPrefString(context, key, new Gson().toJson(map));
    }

    public static void putReportDownloadingInProgressFromPref(Context context, ReportData reportData) {
        // A null reportData is ignored; the value is the whole ReportData as JSON, keyed by its
        // report id.
        if (reportData != null)
            putInProgress(context, PREF_REPORTS_IN_PROGRESS, reportData.getReportId(), new Gson().toJson(reportData));
    }

    public static void removeReportDownloadingInProgressFromPref(Context context, String reportId) {
        removeInProgress(context, PREF_REPORTS_IN_PROGRESS, reportId);
    }

    public static void putPrefWorkPackPdfDownloadingInProgress(Context context, String formId, String paramJson) {
        putInProgress(context, PREF_WORK_PACK_IN_PROGRESS, formId, paramJson);
    }

    public static void removeWorkPackPdfDownloadingInProgressFromPref(Context context, String formId) {
        removeInProgress(context, PREF_WORK_PACK_IN_PROGRESS, formId);
    }

    public static void putPrefQualityPlanExportInProgress(Context context, String planId, String paramJson) {
        putInProgress(context, PREF_QUALITY_EXPORT_IN_PROGRESS, planId, paramJson);
    }

    public static void removeQualityPlanExportInProgressFromPref(Context context, String planId) {
        removeInProgress(context, PREF_QUALITY_EXPORT_IN_PROGRESS, planId);
    }
}
