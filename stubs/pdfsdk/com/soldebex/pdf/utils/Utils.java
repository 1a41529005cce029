package com.soldebex.pdf.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.soldebex.common.PDFNetException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): file and string helpers.
 */
public class Utils {
    private static final List<String> OFFICE_EXTENSIONS = Arrays.asList("doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "rtf", "odt", "ods", "odp");

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String getExtension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    public static boolean isOfficeDocument(String path) {
        return OFFICE_EXTENSIONS.contains(getExtension(path).toLowerCase(Locale.ROOT));
    }

    public static ContentResolver getContentResolver(Context context) {
        return context == null ? null : context.getContentResolver();
    }

    /** By MIME type, or by extension when the resolver has none. */
    public static boolean isNotPdf(ContentResolver resolver, Uri uri) {
        String type = resolver.getType(uri);
        return type != null ? !type.contains("pdf") : !"pdf".equalsIgnoreCase(getExtension(uri.getPath()));
    }

    public static File getExternalDownloadDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The context argument is ignored in this stub, which gives a plain file: URI for the path;
     * the SDK's own helper instead returns a content: URI from a FileProvider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static void shareGenericFile(Activity activity, Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** A file path for the URI; content is first copied to the cache. */
    public static String getLocalPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(context.getCacheDir(), "pdfsdk-" + Math.abs(uri.toString().hashCode()) + ".pdf");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new PDFNetException("cannot read " + uri + ": " + e.getMessage());
        }
        return out.getPath();
    }
}
