/*
 * Collects the app's logs, zips them and uploads the archive while running as a foreground
 * service, then reports the outcome. All work starts in onCreate when
 * LogUtilities.isRequireToStartService returns true: native libraries and URL properties are
 * loaded, log files are written, and the root log directory is packed into a zip and handed to
 * Files_BO. updateChange handles replies for one business category, task and operation, deleting
 * the files the server lists, turning the user log setting off and stopping on success, or
 * stopping on failure. Status messages go out through mMessenger, which IncomingHandler repoints
 * to a client's replyTo messenger.
 */
package com.fennorio.adoddle.services

import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.widget.ProgressBar
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.KeyUtilities
import com.fennorio.adoddle.utilities.LogUtilities
import com.google.gson.Gson
import java.io.File
import net.grandcentrix.tray.AppPreferences
import org.json.JSONArray
import org.json.JSONObject
import org.zeroturnaround.zip.ZipUtil

class LogWriteService : Service(), NativeChangeListener {

    private val NOTIFICATION_ID = 12345
    private val SUCCESS = 1
    private var FAIL = 0
    /**
     * Cache for notificationIcon, filled on first use.
     */
    private var notification_icon: Bitmap? = null

    // Creates an instance of Messenger
    var mMessenger = Messenger(IncomingHandler())

    /**
     * Clients get the binder of whatever messenger mMessenger holds at that moment, which is the
     * service's own handler until a client's replyTo replaces it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mMessenger.binder
    }

    /**
     * onCreate runs on the main thread once per service instance, so the upload is triggered on
     * creation and not on each onStartCommand call.
     */
    override fun onCreate() {
        super.onCreate()

        if (LogUtilities.isRequireToStartService(this)) {
            createAndShowForegroundNotification(this@LogWriteService, NOTIFICATION_ID, "Logs are uploading to server", true)
            loadPropertiesAndSO()
            writeLogs()
        }
    }

    private fun loadPropertiesAndSO() {
        System.loadLibrary("json")
        System.loadLibrary("http")
        System.loadLibrary("AsiteSqlite")
        System.loadLibrary("myLib")
        // Properties are loaded only while LOG_PROJECT_ID is still null or empty; for example,
        // loginUserType 2 selects "uae", and an unknown value such as 9 falls back to "asite" like
        // 0.
        if (IAdoddleURLConstants.LOG_PROJECT_ID == null || IAdoddleURLConstants.LOG_PROJECT_ID.isEmpty()) {
            // Server region is chosen from the stored login user type
            when (CommonUtilities.getPrefInt(this, "loginUserType", 0)) {
                0 -> IAdoddleURLConstants.loadProperty("asite", "live", this)
                1 -> IAdoddleURLConstants.loadProperty("mta", "live", this)
                2 -> IAdoddleURLConstants.loadProperty("uae", "live", this)
                3 -> IAdoddleURLConstants.loadProperty("ksa", "live", this)
                4 -> IAdoddleURLConstants.loadProperty("sandbox", "live", this)
                5 -> IAdoddleURLConstants.loadProperty("canada", "live", this)
                6 -> IAdoddleURLConstants.loadProperty("hongkong", "live", this)
                else -> IAdoddleURLConstants.loadProperty("asite", "live", this)
            }
        }
    }

    private fun createAndShowForegroundNotification(yourService: Service, notificationId: Int, message: String, isOnGoing: Boolean) {
        // High importance here only takes effect if this service creates the shared "Log Service"
        // channel before LogSendService does.
        var builder: NotificationCompat.Builder = getNotificationBuilder(yourService, "Log Service", NotificationManagerCompat.IMPORTANCE_HIGH)
        builder = builder.setSmallIcon(R.drawable.notification_home)
                .setLargeIcon(notificationIcon)
                .setContentTitle(yourService.getString(R.string.app_name))
                .setContentText(message).setOngoing(isOnGoing)
        val notification = builder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yourService.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            yourService.startForeground(notificationId, notification)
        }
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // A null response is ignored, and so is any response whose category, task type and
        // operation are not 7, 2 and 4.
        responseVO ?: return
        try {
            if (responseVO.businesS_CATEGORY == "7"
                    && responseVO.businesS_TASK_TYPE == "2"
                    && responseVO.operatioN_TYPE == "4") {
                val response = responseVO.success
                // The success field is matched without regard to case, so "true" or "TRUE"
                // anywhere in it counts as success.
                if (response.contains("TRUE", true)) {
                    AdoddleLog.e("Log", "crash report || $responseData")
                    // The reply must be a JSON array whose first object carries a "sucess_files"
                    // array of file names; any other shape throws and goes to the catch below,
                    // which sends no message to the client.
                    val responseArray = JSONArray(responseData)
                    AdoddleLog.e("Log", "JSon array size || ${responseArray.length()}")
                    val responseObj = responseArray.get(0) as JSONObject
                    AdoddleLog.e("Log", "resultObject|| $responseObj")
                    val filesArray = Gson().fromJson(responseObj.get("sucess_files").toString(), Array<String>::class.java)
                    AdoddleLog.e("Log", "fileArray array size || ${filesArray.size}")
                    // Create and send a message to the service, using a supported 'what' value
                    val msg: Message = Message.obtain(null, LogUtilities.MSG_LOG_UPLOAD_SUCCESS, 1, 0)
                    // Reaches the client's messenger once one has registered through replyTo;
                    // until then it goes to this service's own handler, which only logs it.
                    mMessenger.send(msg)
                    for (fileName in filesArray) {
                        AdoddleLog.e("Log", "rootLogDirectory || ${IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + File.separator + fileName}")
                        // Each name is resolved against the database directory and deleted only
                        // when it stays inside that directory.
                        val file = resolveInsideDirectory(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, fileName)
                        if (file != null && file.exists()) {
                            AdoddleLog.i("LOG", "deleted || ${file.delete()}")
                        }
                    }
                    // The log switch is turned off both in the tray preferences and in the shared
                    // preferences helper.
                    AppPreferences(this).put(KeyUtilities.getUserEnableLogKey(), false)
                    CommonUtilities.putPrefBoolean(this, KeyUtilities.getUserEnableLogKey(), false)
                    AdoddleLog.i("LOG", "is All File Deleted " + LogUtilities.deleteAllLogFiles())
                    stopThisService(SUCCESS)
                } else {
                    stopThisService(FAIL)
                    val msg: Message = Message.obtain(null, LogUtilities.MSG_LOG_UPLOAD_FAIL, 2, 0)
                    mMessenger.send(msg)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            createAndShowForegroundNotification(this@LogWriteService, NOTIFICATION_ID, e.message ?: e.toString(), false)
            stopThisService(FAIL)
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing: with base /data/db,
     * "logs.zip" gives /data/db/logs.zip and is returned, while "../x" gives /data/x and yields
     * null.
     */
    private fun resolveInsideDirectory(baseDir: String, name: String): File? {
        val base = File(baseDir + File.separator).canonicalFile
        val target = File(baseDir + File.separator + name).canonicalFile
        // Comparing against the base plus a separator stops a sibling such as /data/db2/x from
        // passing as inside /data/db.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (target.path.startsWith(prefix)) target else null
    }

    override fun getContext(): Context? = this

    override fun getActivity(): Activity? = null

    override fun showProgressBar(req: RequestVO?): ProgressBar?  = null

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and recreation runs
     * onCreate again, which restarts the upload flow.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY
    }

    private fun writeLogs() {
        try {
            LogUtilities.writeLogs(this, "")
            // The whole root log directory is packed, and the archive is uploaded only when the
            // zip file exists afterwards.
            val zipFile = File(LogUtilities.generateLogZipFilePath(this))
            ZipUtil.pack( File(LogUtilities.rootLogDirectory), zipFile)
            val zipFileAbsolutePath = zipFile.absolutePath
            if (zipFile.exists()) {
                Files_BO.uploadLogFile(this, LogUtilities.generateLogUploadParam(zipFileAbsolutePath), false)
            }
        } catch (e: Exception) {
            // A failure before or during the upload call stops the service with a failure
            // notification.
            e.printStackTrace()
            createAndShowForegroundNotification(this@LogWriteService, NOTIFICATION_ID, e.message ?: e.toString(), false)
            stopThisService(FAIL)
        }
    }

    private fun stopThisService(success: Int) {
        // The final status notification is not ongoing, and stopForeground(false) keeps it
        // visible; below Android 7 only stopSelf is called.
        createAndShowForegroundNotification(this@LogWriteService, NOTIFICATION_ID, if (success == SUCCESS) "Log Uploaded successfully" else "Log Uploading Failed", false)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            stopForeground(false)
        }
        stopSelf()
    }

    private val notificationIcon: Bitmap
        get() {
            if (notification_icon == null)
                notification_icon = CommonUtilities.getCircleBitmap(BitmapFactory.decodeResource(resources, R.drawable.home_icon))
            return notification_icon!!
        }

    companion object {
        val STATUS_FINISHED = 1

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
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Lights and the blue colour apply only when this service is the one that creates the
            // channel.
            if (notificationManager.getNotificationChannel(id) == null) {
                val nChannel = NotificationChannel(id, appName, importance)
                nChannel.description = description
                nChannel.enableLights(true)
                nChannel.lightColor = Color.BLUE
                notificationManager.createNotificationChannel(nChannel)
            }
        }
    }

    /*
     * Binder class
     */
    inner class MyBinder: Binder() {
        val service: LogWriteService
            get() = this@LogWriteService
    }

    /**
     * Built during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the service.
     */
    inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            AdoddleLog.i("LOG", "message from logWrite service || $msg")
            // A message carrying replyTo makes that messenger the target of later status messages
            // and of later onBind calls.
            if (msg.replyTo != null)
                mMessenger = msg.replyTo
        }
    }
}
