package com.fennorio.adoddle.filechooser

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.fennorio.adoddle.R
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * Files the user downloads go to the device's Download folder (a sub-folder for reports), where
 * other apps and the user find them.
 */
object DownloadFileUtils {

    private fun downloadFolder(folderName: String?): File {
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return if (folderName.isNullOrEmpty()) root else File(root, folderName)
    }

    /** Where a file of that name lands in the Download folder (or its sub-folder). */
    @JvmStatic
    fun getFilePath(folderName: String?, fileName: String): String = File(downloadFolder(folderName), fileName).absolutePath

    @JvmStatic
    fun deleteFile(context: Context, file: File) {
        if (file.exists() && file.delete())
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    @JvmStatic
    fun copyFileToExternalDownload(context: Context, sourcePath: String, fileName: String): String? =
        copyFileToExternalDownload(context, sourcePath, fileName, true, null)

    /**
     * Copies the file into the Download folder and returns the copy's path ("" when the copy
     * fails); showToast tells the user where it went.
     */
    @JvmStatic
    fun copyFileToExternalDownload(context: Context, sourcePath: String, fileName: String, showToast: Boolean, folderName: String?): String? {
        return try {
            val folder = downloadFolder(folderName)
            if (!folder.exists()) {
                folder.mkdirs()
                val folderLogger = DownloadFolderLogger(folder)
                MediaScannerConnection.scanFile(context, arrayOf(folder.absolutePath), null) { _, uri -> if (uri != null) folderLogger(uri) }
            }
            val downloadedFilePath = Ref.ObjectRef<String>()
            downloadedFilePath.element = File(folder, fileName).absolutePath
            File(sourcePath).inputStream().use { input -> FileOutputStream(downloadedFilePath.element).use { FileUtils.copyFile(input, it) } }
            val logger = DownloadedFilePathLogger(downloadedFilePath)
            MediaScannerConnection.scanFile(context, arrayOf(downloadedFilePath.element), null) { _, uri -> if (uri != null) logger(uri) }
            if (showToast)
                Handler(Looper.getMainLooper()).post { Toast.makeText(context, context.getString(R.string.file_downloaded_to, downloadedFilePath.element), Toast.LENGTH_LONG).show() }
            downloadedFilePath.element
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
