package com.fennorio.adoddle.services

import android.app.IntentService
import android.content.Intent
import android.os.Handler
import com.fennorio.adoddle.utilities.LogUtilities
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

/*
* This service write crash log to local directory
*/
class CrashLogWriteService : IntentService("CrashLogWriteService") {

    /**
     * The posted write runs on the looper of the thread that calls onHandleIntent, after this
     * method has returned.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent?.getStringExtra("crash_log")?.let { exception_str ->
            Handler().post {
                writeLogs(exception_str)
            }
        }
    }

    private fun writeLogs(exception_str: String) {
        // Directories are created outermost first, and each step is skipped when that directory
        // already exists.
        val file = File(LogUtilities.rootLogDirectory)
        if (!file.exists()) {
            file.mkdirs()
        }
        val allLogDir = File(LogUtilities.logDirectory)
        if (!allLogDir.exists()) {
            allLogDir.mkdirs()
        }
        val crashLogDir = File(LogUtilities.crashLogDirectory)
        if (!crashLogDir.exists()) {
            crashLogDir.mkdirs()
        }

        val crashLogfile = File(LogUtilities.generateCrashLogFilePath())
        val fileWriter = FileOutputStream(crashLogfile)
        val outWriter = OutputStreamWriter(fileWriter)
        outWriter.append(exception_str)
        // Closing the writer pushes its buffered characters into the file stream; until then the
        // appended text may not have reached the file.
        outWriter.close()
        fileWriter.flush()
        fileWriter.close()
    }
}
