package com.fennorio.adoddle.filechooser

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.fennorio.adoddle.R
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Paths, names and types of the files the user picks, shares or attaches.
 */
object FileUtils {

    /** The extension of a path or name, without the dot and in lower case ("" when none). */
    @JvmStatic
    fun getExtensionWithoutDot(path: String?): String {
        if (path == null) return ""
        val name = path.substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.').lowercase(Locale.ENGLISH) else ""
    }

    @JvmStatic
    fun CheckFileIsImage(path: String?): Boolean {
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(path))
        return mime != null && mime.startsWith("image/")
    }

    @JvmStatic
    fun getMimeType(file: File): String {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(file.name)) ?: "application/octet-stream"
    }

    @JvmStatic
    fun getMimeType(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val type = context.contentResolver.getType(uri)
            if (type != null) return type
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(uri.path))
    }

    /** A name with none of the characters file systems refuse. */
    @JvmStatic
    fun isValidFileName(name: String?): Boolean {
        if (name == null || name.trim().isEmpty()) return false
        return !Regex("[\\\\/:*?\"<>|]").containsMatchIn(name)
    }

    @JvmStatic
    fun getUri(file: File): Uri = Uri.fromFile(file)

    @JvmStatic
    fun createGetContentIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        return intent
    }

    /** The name the providing app gives the content, or the last path segment. */
    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /**
     * A file path for the uri: the path of a file uri or of a media file, otherwise the content
     * copied into the app's cache under its own name.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (column >= 0 && !cursor.isNull(column)) {
                        val path = cursor.getString(column)
                        if (File(path).canRead()) return path
                    }
                }
            }
        } catch (e: Exception) {
            // not a media uri: fall through to the copy
        }
        return try {
            val name = getFileNameFromUri(context, uri) ?: ("file_" + System.currentTimeMillis())
            val dir = File(context.cacheDir, "picked")
            dir.mkdirs()
            val target = File(dir, name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> copyFile(input, output) }
            }
            target.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun copyFile(input: InputStream, output: OutputStream?) {
        if (output == null) return
        val buffer = ByteArray(8192)
        var read: Int
        while (input.read(buffer).also { read = it } != -1) output.write(buffer, 0, read)
        output.flush()
    }

    @JvmStatic
    fun saveImage(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            val format = if (getExtensionWithoutDot(file.name) == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            bitmap.compress(format, 100, out)
        }
    }

    /** Copies a downloaded file into the device's Download folder, where the user finds it. */
    @JvmStatic
    fun copyFileToExternalStorage(context: Context, path: String?, fileName: String?) {
        if (path == null || fileName == null) return
        try {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            folder.mkdirs()
            val copyFilePath = Ref.ObjectRef<String>()
            copyFilePath.element = File(folder, fileName).absolutePath
            File(path).inputStream().use { input -> FileOutputStream(copyFilePath.element).use { copyFile(input, it) } }
            val logger = CopyFilePathLogger(copyFilePath)
            MediaScannerConnection.scanFile(context, arrayOf(copyFilePath.element), null) { _, uri -> if (uri != null) logger(uri) }
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, context.getString(R.string.file_downloaded_to, copyFilePath.element), Toast.LENGTH_LONG).show() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
