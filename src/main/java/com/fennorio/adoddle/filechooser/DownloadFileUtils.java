/*
 * Copies finished downloads out of app storage into the public Download folder, or into a named
 * sub-folder of it, and asks the media scanner to index what it writes or deletes. downloadFolder
 * picks the destination that getFilePath and the copy method share. The copy method creates the
 * folder on first use, streams the bytes through FileUtils.copyFile and reports the new path in a
 * toast.
 */
package com.fennorio.adoddle.filechooser;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fennorio.adoddle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Ref;

/**
 * Files the user downloads go to the device's Download folder (a sub-folder for reports), where
 * other apps and the user find them.
 */
public class DownloadFileUtils {

    private static File downloadFolder(String folderName) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A null or empty folder name means the Download root itself; a name such as Reports gives
        // Download/Reports.
        return folderName == null || folderName.isEmpty() ? root : new File(root, folderName);
    }

    /** Where a file of that name lands in the Download folder (or its sub-folder). */
    public static String getFilePath(String folderName, String fileName) {
        return new File(downloadFolder(folderName), fileName).getAbsolutePath();
    }

    public static void deleteFile(Context context, File file) {
        // The scan runs only when a file was there and was removed, so the media index learns of
        // the removal; a missing file is left alone.
        if (file.exists() && file.delete())
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static String copyFileToExternalDownload(Context context, String sourcePath, String fileName) {
        return copyFileToExternalDownload(context, sourcePath, fileName, true, null);
    }

    /**
     * Copies the file into the Download folder and returns the copy's path ("" when the copy
     * fails); showToast tells the user where it went.
     */
    public static String copyFileToExternalDownload(Context context, String sourcePath, String fileName, boolean showToast, String folderName) {
        try {
            File folder = downloadFolder(folderName);
            if (!folder.exists()) {
                // A newly made folder is scanned too, and its logger gets the content uri when the
                // scan returns one.
                folder.mkdirs();
                DownloadFolderLogger folderLogger = new DownloadFolderLogger(folder);
                MediaScannerConnection.scanFile(context, new String[]{folder.getAbsolutePath()}, null, (path, uri) -> {
                    if (uri != null)
                        folderLogger.invoke(uri);
                });
            }
            // The holder lets the toast lambda and the logger share one path value.
            Ref.ObjectRef<String> downloadedFilePath = new Ref.ObjectRef<>();
            downloadedFilePath.element = new File(folder, fileName).getAbsolutePath();
            // An existing file of the same name is overwritten, and both streams close even when
            // the copy throws.
            try (InputStream input = new FileInputStream(sourcePath); OutputStream output = new FileOutputStream(downloadedFilePath.element)) {
                FileUtils.copyFile(input, output);
            }
            DownloadedFilePathLogger logger = new DownloadedFilePathLogger(downloadedFilePath);
            MediaScannerConnection.scanFile(context, new String[]{downloadedFilePath.element}, null, (path, uri) -> {
                if (uri != null)
                    logger.invoke(uri);
            });
            // The toast is posted to the main looper, so this method may run on a worker thread.
            if (showToast)
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                        context.getString(R.string.file_downloaded_to, downloadedFilePath.element), Toast.LENGTH_LONG).show());
            return downloadedFilePath.element;
        } catch (Exception e) {
            // Any failure, such as a missing source or no write access, ends here and gives an
            // empty path rather than null, so callers must check for "".
            e.printStackTrace();
            return "";
        }
    }
}
