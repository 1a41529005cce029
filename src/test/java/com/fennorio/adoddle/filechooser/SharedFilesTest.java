/*
 * Checks FileUtils and DownloadFileUtils on a content Uri from another app. The shadow content
 * resolver serves fixed bytes for that Uri; getPath is expected to copy them to a local file named
 * after the Uri's last segment. copyFileToExternalDownload is expected to put a copy in a named
 * subfolder of the public Downloads directory and return its absolute path. The contents are
 * compared after each step.
 */
package com.fennorio.adoddle.filechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Files that come from other apps (share-into, the picker) and files the user downloads: a shared
 * content Uri becomes a file the upload can read, and a download lands in the Download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFilesTest {

    @Test
    public void sharedContentBecomesAReadableFileAndDownloadsLandInTheDownloadFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri shared = Uri.parse("content://com.example.gallery/media/site-photo.jpg");
        // The registered stream is what the resolver hands back when the Uri is opened, so getPath
        // has bytes to copy.
        shadowOf(context.getContentResolver()).registerInputStream(shared,
                new ByteArrayInputStream("jpeg bytes".getBytes(StandardCharsets.UTF_8)));

        String path = FileUtils.getPath(context, shared);
        assertEquals("site-photo.jpg", new File(path).getName());
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // The path keeps the .jpg name, which the image check receives.
        assertTrue(FileUtils.CheckFileIsImage(path));

        // false and Reports are passed as they stand; the expected path shows Reports becoming a
        // subfolder of Downloads and the given name being kept.
        String copy = DownloadFileUtils.copyFileToExternalDownload(context, path, "site-photo.jpg", false, "Reports");
        File reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Reports");
        assertEquals(new File(reports, "site-photo.jpg").getAbsolutePath(), copy);
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));
    }
}
