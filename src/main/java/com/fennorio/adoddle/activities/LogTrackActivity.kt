/*
 * Screen that lets the user send the app's log files. On upload it turns logging off, zips the
 * root log directory in a background task, and uploads the zip through Files_BO with this activity
 * as listener. The reply arrives in updateChange. On success it deletes the files the reply lists,
 * clears all logs and shows the buttons again; on failure it retries once with the same zip, then
 * shows a failure message. zipFilePath and reTryTime carry state between the zip task, the
 * callback and the retry. On create it also loads native libraries when needed and, if no log
 * project id is set, loads URL properties for the stored login user type.
 */
package com.fennorio.adoddle.activities

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fennorio.adoddle.R
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.Native.AdoddleUtilities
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

import io.fotoapparat.sample.onClick

import java.io.File

import net.grandcentrix.tray.AppPreferences

import org.json.JSONArray
import org.json.JSONObject
import org.zeroturnaround.zip.ZipUtil

class LogTrackActivity : AppCompatActivity(), NativeChangeListener {

    private lateinit var btnlayout: LinearLayout
    private lateinit var btnUploadLog: Button
    private lateinit var btnCancel: Button
    private lateinit var tvUploadLogTxt: TextView
    /**
     * Holds the crash_report intent extra when one is passed; otherwise it stays empty.
     */
    private var logReport: String = ""
    /**
     * Set in onPostExecute once the zip exists; retTryUpload reads it to send the same file again.
     */
    private var zipFilePath: String? = null
    /**
     * Stays 0 until the first failed upload reply, then becomes 1. It is never reset, so each
     * activity instance retries at most once.
     */
    private var reTryTime = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_track)
        // Libraries load only when CommonUtilities reports them not yet loaded, so the native
        // setLogActive call below can be reached.
        if (!CommonUtilities.checkLibraryLoaded()) {
            System.loadLibrary("json")
            System.loadLibrary("http")
            System.loadLibrary("AsiteSqlite")
            System.loadLibrary("myLib")
        }
        btnUploadLog = findViewById(R.id.btnUploadLog)
        btnCancel = findViewById(R.id.btnCancel)
        tvUploadLogTxt = findViewById(R.id.tvUploadingtxt)
        btnlayout = findViewById(R.id.btnlayout)

        btnUploadLog.onClick {
            try {
                // setLogActive is native. A missing native library raises UnsatisfiedLinkError,
                // which is printed so the rest of the upload still runs.
                try {
                    AdoddleUtilities.setLogActive(false, AdoddleLog.isDebuggable)
                } catch (e: UnsatisfiedLinkError) {
                    e.printStackTrace()
                }

                // The disabled-log flag goes to both the Tray AppPreferences store and the
                // CommonUtilities preferences, under the same key.
                AppPreferences(this).put(
                    KeyUtilities.getUserEnableLogKey(),
                    false
                )
                CommonUtilities.putPrefBoolean(
                    this@LogTrackActivity,
                    KeyUtilities.getUserEnableLogKey(),
                    false
                )
                // Disabling the button and hiding the button row before zipping stops a second tap
                // from starting a second zip and upload.
                btnUploadLog.isEnabled = false
                btnlayout.visibility = View.GONE
                // With no log directory there is nothing to send, so the screen just closes.
                if (File(LogUtilities.rootLogDirectory).exists()) {
                    tvUploadLogTxt.text = getString(R.string.logs_are_uploading)
                    doZipAndWriteTask().execute(File(LogUtilities.rootLogDirectory))
                } else {
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        btnCancel.onClick {
            finish()
        }

        if (intent != null && intent.extras != null) {
            if (intent.extras!!.getString("crash_report") != null) {
                logReport = intent.extras!!.getString("crash_report")!!
            }
        }
        // When offline, the buttons are hidden and a prompt is shown, so no upload can start from
        // this screen.
        if (!CommonUtilities.isUserOnline(this)) {
            btnlayout.visibility = View.GONE
            tvUploadLogTxt.text = getString(R.string.message_do_online_for_upload)
        }

        // Runs only when LOG_PROJECT_ID is null or empty. loginUserType values 0 to 6 each pick a
        // property set; any other value falls back to the set for 0, so a stored 9 loads the same
        // as 0.
        if (IAdoddleURLConstants.LOG_PROJECT_ID == null || IAdoddleURLConstants.LOG_PROJECT_ID!!.isEmpty()) {
            val loginUserType = CommonUtilities.getPrefInt(this, "loginUserType", 0)
            when (loginUserType) {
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

    /**
     * Packs the whole root log directory into one archive at the path LogUtilities generates. It
     * is called from the background task, not the UI thread.
     */
    private fun doZip(): File {
        val logZipFile = File(LogUtilities.generateLogZipFilePath(this))
        ZipUtil.pack(File(LogUtilities.rootLogDirectory), logZipFile)
        return logZipFile
    }

    inner class doZipAndWriteTask() : AsyncTask<File?, Void?, File?>() {
        override fun doInBackground(vararg p0: File?): File? {
            return doZip()
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs on the UI thread after doZip. The upload is sent only when the archive exists, with
         * isLoadingRequired false.
         */
        override fun onPostExecute(result: File?) {
            super.onPostExecute(result)
            // doZip never returns null, so the non-null assertion holds. The path is stored before
            // the upload so a retry can reuse it.
            zipFilePath = result!!.absolutePath
            if (result.exists()) {
                Files_BO.uploadLogFile(
                    this@LogTrackActivity,
                    LogUtilities.generateLogUploadParam(zipFilePath!!),
                    false
                )
            }
        }
    }

    override fun getActivity(): Activity {
        return this@LogTrackActivity
    }

    override fun getContext(): Context {
        return this@LogTrackActivity
    }

    /**
     * Handles only replies with the log-upload codes: category "7", task "2", operation "4". Other
     * replies, and a null responseVO, are ignored. Any exception from parsing or deleting is
     * printed and swallowed.
     */
    override fun updateChange(responseData: String, responseVO: ResponseVO?) {
        if (responseVO == null) return
        try {
            if (responseVO.BUSINESS_CATEGORY == "7" && responseVO.BUSINESS_TASK_TYPE == "2" && responseVO.OPERATION_TYPE == "4") {
                // SUCCESS is compared ignoring case, so "true" and "True" also count as success.
                if (responseVO.SUCCESS.equals("TRUE", true)) {
                    AdoddleLog.e("Log", "crash report || $responseData")
                    val resultArray = JSONArray(responseData)
                    AdoddleLog.e("Log", "JSon array size || ${resultArray.length()}")
                    // The reply is a JSON array whose first object holds "sucess_files", a string
                    // array of file names relative to LOCAL_DATABASE_DIRECTORY_PATH. An empty
                    // array throws here and ends in the catch.
                    val resultObject = resultArray[0] as JSONObject
                    AdoddleLog.e("Log", "resultObject|| $resultObject")
                    val fileArray = Gson().fromJson(
                        resultObject.get("sucess_files").toString(),
                        Array<String>::class.java
                    )
                    AdoddleLog.e("Log", "fileArray array size || ${fileArray.size}")
                    for (file in fileArray) {
                        AdoddleLog.e(
                            "Log",
                            "rootLogDirectory || " + IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + File.separator + file
                        )
                        // Each listed file is deleted only if it exists; the delete result is
                        // logged, not checked.
                        if (File(IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + File.separator + file).exists()) {
                            AdoddleLog.i(
                                "LOG", "deleted || " + File(
                                    IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + File.separator + file
                                ).delete()
                            )
                        }
                    }
                    // View changes go through runOnUiThread, which keeps them on the main thread
                    // whichever thread delivers the reply.
                    runOnUiThread {
                        btnUploadLog.isEnabled = true
                        tvUploadLogTxt.text =
                            getString(R.string.logs_uploaded_successfully)
                        btnlayout.visibility = View.VISIBLE
                        btnCancel.visibility = View.GONE
                    }
                    // After the per-file deletes, LogUtilities removes every log file and the
                    // result is logged.
                    val logFile = LogUtilities.deleteAllLogFiles()
                    AdoddleLog.i("LOG", "is All File Deleted " + logFile)
                } else {//FALSE
                    // On the first failure this marks the retry as used and sends the stored zip
                    // again; a second failure shows the buttons again with the failure text.
                    if (reTryTime == 0) {
                        reTryTime = 1
                        retTryUpload()
                    } else
                        runOnUiThread {
                            btnUploadLog.isEnabled = true
                            tvUploadLogTxt.text = getString(R.string.logs_uploading_failed)
                            btnlayout.visibility = View.VISIBLE
                        }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null, so this activity supplies no progress bar for its requests.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        return null
    }

    /**
     * Try to upload file again if last 1st time upload got failure.
     * */
    private fun retTryUpload() {
        // Sends again only when a zip path was recorded and the file is still on disk; otherwise
        // nothing is sent.
        if (zipFilePath != null && zipFilePath!!.isNotBlank() && File(zipFilePath).exists()) {
            Files_BO.uploadLogFile(
                this@LogTrackActivity,
                LogUtilities.generateLogUploadParam(zipFilePath!!),
                false
            )
        }
    }


}
