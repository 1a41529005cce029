/*
 * Helpers for the files that pass through the app's choosers and downloads: naming and typing
 * them, turning a picked uri into a readable path, and writing bytes. getExtensionWithoutDot feeds
 * each type check. getPath uses getFileNameFromUri and copyFile to turn content uris into files in
 * the cache. copyFile is also the byte pump for the Download-folder copies here and in
 * DownloadFileUtils. Most helpers answer failure with null, "", false or a default type; copyFile
 * and saveImage pass IOExceptions to the caller.
 */
package com.fennorio.adoddle.filechooser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.fennorio.adoddle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

/**
 * Paths, names and types of the files the user picks, shares or attaches.
 */
public class FileUtils {

    /** The extension of a path or name, without the dot and in lower case ("" when none). */
    public static String getExtensionWithoutDot(String path) {
        if (path == null)
            return "";
        // Only the last path segment is searched, so a dot in a folder name is ignored:
        // "/a.b/readme" gives "", "/x/Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz".
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    public static boolean CheckFileIsImage(String path) {
        // An unknown or missing extension gives no MIME type, so the file counts as not an image.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(path));
        return mime != null && mime.startsWith("image/");
    }

    public static String getMimeType(File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(file.getName()));
        // A file whose extension MimeTypeMap doesn't know is typed as generic binary.
        return mime != null ? mime : "application/octet-stream";
    }

    public static String getMimeType(Context context, Uri uri) {
        if (uri == null)
            return null;
        // For content uris the providing app's type wins; the extension of the uri path is only a
        // fallback and may give null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            if (type != null)
                return type;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionWithoutDot(uri.getPath()));
    }

    /** Whether the file of the path has a name with none of the characters file systems refuse. */
    public static boolean isValidFileName(String path) {
        String name = path == null ? null : new File(path).getName();
        // Rejects null, blank names and names holding any of \ / : * ? " < > |, so "plan?.pdf" is
        // invalid while "plan v2.pdf" passes; only the last path segment is tested.
        return name != null && !name.trim().isEmpty() && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Any type may be picked, but only content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The name the providing app gives the content, or the last path segment. */
    public static String getFileNameFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A cursor that is empty, has a null name or throws falls through to the uri's own
            // last segment.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                    return cursor.getString(0);
            } catch (Exception e) {
                // no name column: the path's last segment names it
            }
        }
        String last = uri.getLastPathSegment();
        return last != null ? last.substring(last.lastIndexOf('/') + 1) : null;
    }

    /**
     * A file path for the uri: the path of a file uri or of a media file, otherwise the content
     * copied into the app's cache under its own name. Null when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        // A uri with no scheme is taken as a plain path; schemes other than file and content, such
        // as http, give null.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The media store's data path is used only when it names a readable file, because
                // the path may point somewhere this app can't open.
                if (column >= 0 && !cursor.isNull(column) && new File(cursor.getString(column)).canRead())
                    return cursor.getString(column);
            }
        } catch (Exception e) {
            // not a media uri: the content is copied below
        }
        try {
            String name = getFileNameFromUri(context, uri);
            // Cutting the provider's name down to its last segment keeps the copy inside the
            // picked folder even if the name holds slashes.
            if (name != null)
                name = new File(name).getName();
            File dir = new File(context.getCacheDir(), "picked");
            dir.mkdirs();
            // A later pick with the same name overwrites the earlier copy; with no name, the
            // current time in milliseconds names the file.
            File target = new File(dir, name != null ? name : "file_" + System.currentTimeMillis());
            try (InputStream input = context.getContentResolver().openInputStream(uri);
                 OutputStream output = new FileOutputStream(target)) {
                if (input == null)
                    return null;
                copyFile(input, output);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Failures while reading or writing give null, like the other unreadable cases.
            e.printStackTrace();
            return null;
        }
    }

    public static void copyFile(InputStream input, OutputStream output) throws IOException {
        // Neither stream is closed here: callers own them and open them in try-with-resources. A
        // null output returns before any byte is read.
        if (output == null)
            return;
        // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only the
        // count read so the last partial chunk isn't padded.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1)
            output.write(buffer, 0, read);
        output.flush();
    }

    public static void saveImage(Bitmap bitmap, File file) throws IOException {
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A .png name is written as PNG and anything else as JPEG at full quality; the quality
            // value has no effect on lossless PNG.
            bitmap.compress("png".equals(getExtensionWithoutDot(file.getName())) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Copies a downloaded file into the device's Download folder, where the user finds it. */
    public static void copyFileToExternalStorage(Context context, String path, String fileName) {
        // Null arguments leave nothing copied and show no toast.
        if (path == null || fileName == null)
            return;
        try {
            // Unlike DownloadFileUtils, this always uses the Download root with no sub-folder, and
            // it overwrites a file of the same name.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder.mkdirs();
            Ref.ObjectRef<String> copyFilePath = new Ref.ObjectRef<>();
            copyFilePath.element = new File(folder, fileName).getAbsolutePath();
            try (InputStream input = new FileInputStream(path); OutputStream output = new FileOutputStream(copyFilePath.element)) {
                copyFile(input, output);
            }
            CopyFilePathLogger logger = new CopyFilePathLogger(copyFilePath);
            MediaScannerConnection.scanFile(context, new String[]{copyFilePath.element}, null, (scanned, uri) -> {
                if (uri != null)
                    logger.invoke(uri);
            });
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    context.getString(R.string.file_downloaded_to, copyFilePath.element), Toast.LENGTH_LONG).show());
        } catch (Exception e) {
            // A failed copy is only logged: no toast is shown and the caller is not told.
            e.printStackTrace();
        }
    }
}
