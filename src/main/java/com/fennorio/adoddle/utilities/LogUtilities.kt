package com.fennorio.adoddle.utilities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.getDateFormat
import com.fennorio.adoddle.models.UserSessionProfile
import com.fennorio.adoddle.services.LogWriteService
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object LogUtilities {


    private const val LOG_DIRECTORY = "NativeLogs"

    const val MSG_REGISTER_CLIENT = 0

    const val MSG_LOG_UPLOAD_SUCCESS = 1

    const val MSG_LOG_UPLOAD_FAIL = 2


    @JvmStatic
    val rootLogDirectory: String
        get() {
            return  IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + File.separator + "FieldLogs";
        }

    @JvmStatic
    val logDirectory: String
        get() {

            return rootLogDirectory + File.separator + LOG_DIRECTORY
        }

    @JvmStatic
    val crashLogDirectory: String
        get() {
            return logDirectory + File.separator + "crashLogs"
        }

    @JvmStatic
    val isLogsExists: Boolean
        get() {
            val rootFile = File(rootLogDirectory)
            return rootFile.exists()
        }

    @JvmStatic
    val deviceInfoFile: String
        get() {
            return (logDirectory + File.separator + "device_info.txt")
        }

    @JvmStatic
    val logsZipFile: String
        get() {
            return File(rootLogDirectory).absolutePath + "_" + System.currentTimeMillis() + ".zip"
        }


    @JvmStatic
    fun isRequireToStartService(context: Context): Boolean {
        val isUserOnline = CommonUtilities.isUserOnline(context)
        val logDirectoryOK = isUserOnline && isLogsExists
        val fileCount = if( logDirectoryOK ){
            val fileList = File(rootLogDirectory).listFiles()
            fileList.isNotEmpty()
        }else{
            false
        }
        return isUserOnline && logDirectoryOK && fileCount
    }

    @JvmStatic
    fun generateLogZipFilePath(context: Context) :String {
        try {
            val userSession: UserSessionProfile? = CommonUtilities.getUsp(context)
            if (userSession != null) {
                if (!userSession.firstName.isNullOrBlank()) {

                    if (userSession.user_id != null) {
                        return File(rootLogDirectory).absolutePath + "_" + userSession.firstName!!.replace(
                            "[^a-zA-Z0-9]+".toRegex(),
                            "_"
                        ) + "_" + (userSession.user_id!!).split("$$")[0] +
                                "_" + System.currentTimeMillis() + ".zip"
                    } else {
                        return File(rootLogDirectory).absolutePath + "_" +
                                userSession.firstName?.replace("[^a-zA-Z0-9]+".toRegex(), "_") +
                                "_" + System.currentTimeMillis() + ".zip"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return  "${File(rootLogDirectory).absolutePath}_${System.currentTimeMillis()}.zip"
    }

    @JvmStatic
    fun generateCrashLogFilePath(): String {
        val dateFormat: DateFormat = "dd-MMM-yyyy_HH:mm:ss".getDateFormat()
        val date = Date(System.currentTimeMillis())
        val currentDate: String = dateFormat.format(date)

        val order = "${
            Build.BRAND.replace("[^a-zA-Z0-9]+".toRegex(), "")
        }_${
            Build.MANUFACTURER.replace("[^a-zA-Z0-9]+".toRegex(), "")
        }_${
            Build.MODEL.replace("[^a-zA-Z0-9]+".toRegex(), "")
        }_${
            Build.VERSION.RELEASE.replace("[^a-zA-Z0-9]+".toRegex(), "")
        }_${
            Build.VERSION_CODES::class.java.fields.firstOrNull {
                it.type == Int::class.javaPrimitiveType && it.getInt(null) == Build.VERSION.SDK_INT
            }?.name ?: Build.VERSION.SDK_INT.toString()
        }"

        return "${crashLogDirectory}${File.separator}${order}_${currentDate.replace("[^a-zA-Z0-9]+".toRegex(), "_")}.txt"
    }

    private fun generateLogReport(context: Context): String{
        val data = StringBuilder()
        data.append(" =: DEVICE INFO DETAIL := ")
        data.append("\nManufacturer:= ").append(Build.MANUFACTURER)
        data.append("\nBrand:= ").append(Build.BRAND)
        data.append("\nDevice:= ").append(Build.DEVICE)
        data.append("\nModel:= ").append(Build.MODEL)
        data.append("\nProduct:= ").append(Build.PRODUCT)
        data.append("\nSDK:= ").append(Build.VERSION.SDK)
        data.append("\nRelease:= ").append(Build.VERSION.RELEASE)

        data.append("\n\n***** APPLICATION INFO *****")
        data.append("\nVersion:= ").append(getVersionName(context))
        data.append("\n")
        val currentDate = Date()
        val currentDateFormat = SimpleDateFormat("dd-MM-yyyy:HH:mm:ss", Locale.US)
        val firstInstallTime = getFirstInstallTimeAsString(context, currentDateFormat)
        if(!TextUtils.isEmpty(firstInstallTime)){
            data.append("Installed On:= ").append(firstInstallTime);
            data.append("\n");
        }
        val lastUpdateTime = getLastUpdateTimeAsString(context, currentDateFormat)
        if(!TextUtils.isEmpty(lastUpdateTime)){
            data.append("Updated On:= ").append(lastUpdateTime)
            data.append("\n")
        }
        data.append("Current Date:= ").append(currentDateFormat.format(currentDate))
        data.append("\n\n\n")
        return data.toString()
    }

    private fun getVersionName(context: Context): String{
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }catch (e: Exception){
            "Unknown"
        }
    }

    private fun getFirstInstallTimeAsString(context: Context, dataFormat: DateFormat): String{
        return try {
            val firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            dataFormat.format(Date(firstInstallTime))
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    private fun getLastUpdateTimeAsString(context: Context, dataFormat: DateFormat): String{
        return try {
            val lastUpdateTime = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
            dataFormat.format(Date(lastUpdateTime))
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeLogs(context: Context, exceptionStr:String?): File {
        File(rootLogDirectory).apply {
            if (!exists())
                mkdirs()
        }

        File(logDirectory).apply {
            if (!exists())
                mkdirs()
        }

        File(crashLogDirectory).apply {
            if (!exists())
                mkdirs()
        }
        val file = File(generateCrashLogFilePath())
        if( exceptionStr != null && exceptionStr.isNotEmpty()){
            val exceptionData =  "***** ERROR LOG ***** \n" +exceptionStr +
                    "\n\n" +"***** LOG ERROR COMPLETED*****"
            try {
                FileOutputStream(file).use { fOut ->
                    val myOutWriter = OutputStreamWriter(fOut)
                    myOutWriter.append(exceptionData)
                    myOutWriter.close()
                    fOut.flush()
                    fOut.close()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }catch (e: IOException) {
                e.printStackTrace()
            }

        }

        val deviceInfoFile = File(deviceInfoFile)
        try {
            FileOutputStream(deviceInfoFile).use { fOut ->
                val myOutWriter = OutputStreamWriter(fOut)
                myOutWriter.append(generateLogReport(context))
                myOutWriter.close()
                fOut.flush()
                fOut.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }catch (e: IOException) {
            e.printStackTrace()
        }

        // Dump the current logcat buffer into a new file inside the log directory
        val logDirFile = File(logDirectory)
        if (logDirFile.exists()) {
            val outputFile = logDirFile.absolutePath + "/" + "ALLLOG_" + System.currentTimeMillis() + ".txt"
            val logOutFile = File(outputFile)
            if (logOutFile.createNewFile()) {
                awaitProcess(Runtime.getRuntime().exec("pm grant " + context.packageName + " android.permission.READ_LOGS"))
                awaitProcess(Runtime.getRuntime().exec("logcat -d -f " + logOutFile.absolutePath))
            }
        }
        return file
    }

    private fun awaitProcess(process: Process) {
        try {
            process.waitFor()
        } finally {
            process.inputStream.close()
            process.errorStream.close()
            process.outputStream.close()
            process.destroy()
        }
    }

    @JvmStatic
    fun deleteAllLogFiles(): Boolean {
        try {
            val rootFile = File(rootLogDirectory)
            if (rootFile.exists()){
                if (rootFile.listFiles().isNotEmpty() ){
                    deleteAllFiles(rootFile)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun deleteAllFiles(logsFile: File){
        if (logsFile.isDirectory) {
            for (file in logsFile.listFiles()) {
                deleteAllFiles(file)
            }
        }
        AdoddleLog.i("Log", "File deleted || ${logsFile.delete()} | File | ${logsFile.absolutePath}")
    }

    @JvmStatic
    fun generateLogUploadParam(filePath: String): HashMap<Any, Any>{
        val intentData = HashMap<Any, Any>()
        intentData["projId"] = IAdoddleURLConstants.LOG_PROJECT_ID
        intentData["folderId"] = IAdoddleURLConstants.LOG_FOLDER_ID
        intentData["isMac"] = 0
        intentData["upFile0"] = filePath
        intentData["totalFiles"] = 1
        return intentData
    }

    @JvmStatic
    fun startLogWriteService(context: Context){
        if (!CommonUtilities.isMyServiceRunning(context, LogWriteService::class.java)){
            AdoddleLog.d("LogWriteWakeUPReceiver", "Service is not running")
                if (isRequireToStartService(context)) {
                    val serviceIntent = Intent(context, LogWriteService::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
            }
        }else{
            AdoddleLog.d("LogWriteWakeUPReceiver", "Service is running")
        }
    }


}
