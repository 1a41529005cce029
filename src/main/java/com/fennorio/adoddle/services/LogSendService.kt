/*
 * Gathers the device log into a text file while running as a foreground service. Each start intent
 * is handled on the IntentService worker thread: it shows an ongoing notification, makes sure the
 * log directories exist, creates a file named ALLLOG_ plus the current time in milliseconds, and
 * runs shell commands that grant READ_LOGS and dump logcat into that file. Every outcome, an
 * exception included, replaces the notification under the same id with a non-ongoing message,
 * after which the service leaves the foreground and stops itself. The NativeChangeListener members
 * only return this context or null and ignore updates.
 */
package com.fennorio.adoddle.services

import android.annotation.TargetApi
import android.app.Activity
import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.widget.ProgressBar
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.LogUtilities
import java.io.File

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class LogSendService : IntentService("LogSendService"), NativeChangeListener {

    /**
     * Every notification update reuses this id, so each startForeground call replaces the text
     * shown instead of adding a second notification.
     */
    private val NOTIFICATION_ID = 12345
    /**
     * Null until writeLogs creates the dump file, then holds the last file created.
     */
    internal var allLogFile: File? = null

    override fun onHandleIntent(intent: Intent?) {
        createAndShowForegroundNotification(this@LogSendService, NOTIFICATION_ID, "We are gathering logs", true)
        writeLogs()
    }

    private fun createAndShowForegroundNotification(mService: Service, notificationId: Int, message: String, isOnGoing: Boolean) {
        // The channel gets low importance only if no channel with the "Log Service" id exists yet;
        // LogWriteService uses the same id with high importance, so whichever service creates it
        // first decides.
        var builder: NotificationCompat.Builder = getNotificationBuilder(mService, "Log Service", NotificationManagerCompat.IMPORTANCE_LOW)
        builder = builder.setSmallIcon(R.mipmap.home_icon)
                .setContentTitle(mService.getString(R.string.app_name))
                .setContentText(message)
        // The builder otherwise leaves the notification dismissible, so passing false gives a
        // final status the user can clear.
        if (isOnGoing)
            builder.setOngoing(true)
        val notification = builder.build()
        // From Android 10 the data sync foreground service type is passed explicitly; older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mService.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            mService.startForeground(notificationId, notification)
        }
    }

    override fun getContext(): Context? = this

    override fun updateChange(responseData: String, responseVO: ResponseVO) {}

    override fun getActivity(): Activity? = null

    override fun showProgressBar(req: RequestVO): ProgressBar?  = null

    private fun writeLogs() {
        try {
            val file = File(LogUtilities.rootLogDirectory)
            if (!file.exists()) {
                file.mkdirs()
            }
            val mRootDirectory = File(LogUtilities.logDirectory)
            // True when the directory already existed or mkdirs succeeded, so the dump runs only
            // when the directory is usable.
            var mkdirs = mRootDirectory.exists()
            if (!mkdirs) {
                AdoddleLog.i("Log", mRootDirectory.absolutePath+ " INNER "+ mkdirs)
                mkdirs = mRootDirectory.mkdirs()
            }
            AdoddleLog.i("Log", mRootDirectory.absolutePath+ " is file available " + mkdirs)
            if (mkdirs) {
                val allLogFilePath = mRootDirectory.absolutePath + "/ALLLOG_" + System.currentTimeMillis() + ".txt"
                allLogFile = File(allLogFilePath)
                // createNewFile returns false when a file with that name already exists, which
                // leads to the directory error message.
                val allLogFileSet = allLogFile!!.createNewFile()
                AdoddleLog.i("Log", allLogFile!!.absolutePath + " is file available " + allLogFileSet)
                if (allLogFileSet) {
                    //To execute command to write log to file
                    Runtime.getRuntime().exec("pm grant " + packageName + " android.permission.READ_LOGS").run { waitFor(); destroy() }
                    // -d dumps the current buffer and exits, and -f names the output file.
                    Runtime.getRuntime().exec("logcat -d -f " + allLogFile!!.absolutePath).run { waitFor(); destroy() }
                    AdoddleLog.i("LogWriteService.class", "Test Service outer")
                    AdoddleLog.i("LogWriteService.class", "Test Service last")
                    createAndShowForegroundNotification(this@LogSendService, NOTIFICATION_ID, "Log gathering completed", false)
                } else {
                    createAndShowForegroundNotification(this@LogSendService, NOTIFICATION_ID, "Problem while creating log directories", false)
                }
            } else {
                createAndShowForegroundNotification(this@LogSendService, NOTIFICATION_ID, "Problem while creating log directories", false)
            }


        } catch (e: Exception) {
            // Any failure, such as an IOException from exec, becomes the notification text,
            // falling back to toString when the message is null.
            e.printStackTrace()
            createAndShowForegroundNotification(this@LogSendService, NOTIFICATION_ID, e.message ?: e.toString(), false)
        }
        // Passing false leaves the last status notification visible after the service leaves the
        // foreground.
        stopForeground(false)
        stopSelf()
    }

    companion object {
        val STATUS_FINISHED = 1

        /**
         * On Android 8 and later a channel must exist before the builder is used, so it is
         * prepared first; earlier versions use the channel-less constructor.
         */
        fun getNotificationBuilder(context: Context, channelId: String, importance: Int): NotificationCompat.Builder {
            val builder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                prepareChannel(context, channelId, importance)
                builder = NotificationCompat.Builder(context, channelId)
            } else {
                builder = NotificationCompat.Builder(context)
            }
            return builder
        }

        @TargetApi(26)
        private fun prepareChannel(context: Context, id: String, importance: Int) {
            val appName = context.getString(R.string.app_name)
            val description = "Testing Log Service"
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // An existing channel is left unchanged, so a different importance passed later has no
            // effect on it.
            if (nm.getNotificationChannel(id) == null) {
                val nChannel = NotificationChannel(id, appName, importance)
                nChannel.description = description
                nm.createNotificationChannel(nChannel)
            }
        }
    }
}
