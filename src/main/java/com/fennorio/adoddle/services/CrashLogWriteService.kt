/*
 * Writes one crash report, taken from the "crash_log" string extra of the start intent, to a new
 * file whose path LogUtilities generates. The root, log and crash log directories are created
 * first when absent, then the text is written through an OutputStreamWriter nested in use blocks,
 * so both streams are closed even if the append throws.
 */
package com.fennorio.adoddle.services

import android.app.IntentService
import android.content.Intent
import com.fennorio.adoddle.utilities.LogUtilities
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

/*
* This service write crash log to local directory
*/
class CrashLogWriteService : IntentService("CrashLogWriteService") {

    /**
     * The write runs on the thread that calls onHandleIntent, before this method returns.
     */
    override fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing extra writes nothing.
        intent?.getStringExtra("crash_log")?.let { exception_str ->
            writeLogs(exception_str)
        }
    }

    private fun writeLogs(exception_str: String) {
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
        fileWriter.use {
            val outWriter = OutputStreamWriter(fileWriter)
            outWriter.use {
                outWriter.append(exception_str)
            }
            fileWriter.flush()
        }
    }
}
