/*
 * Wraps the current default uncaught-exception handler in a CrashLogHandler, which sends the
 * thread name and stack trace to CrashLogWriteService and then calls the wrapped handler.
 * installHandler runs from onCreate and again from initializeAfterFirebaseContentProvider. The
 * second run wraps again only when the default handler is no longer a CrashLogHandler, so whatever
 * replaced it in between ends up behind a new CrashLogHandler.
 */
package com.fennorio.adoddle.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.fennorio.adoddle.services.CrashLogWriteService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Created before the application object, so that a crash from the very start is written to the
 * crash log by CrashLogWriteService. Once Firebase is ready the application calls
 * initializeAfterFirebaseContentProvider, which puts the handler in front of Firebase's. Every
 * crash is then passed on to the handler that was there before. It serves no data.
 */
public class UncaughtExceptionHandlerContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        installHandler(getContext());
        // Returning true reports the provider as loaded; its only work is installing the handler.
        return true;
    }

    public static void initializeAfterFirebaseContentProvider(Context context) {
        installHandler(context);
    }

    private static void installHandler(final Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so the handler does not hold on to an activity; the
        // given context is used when there is none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated calls with nothing changed in between leave a single CrashLogHandler in place.
        if (previous instanceof CrashLogHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(appContext, previous));
    }

    private static class CrashLogHandler implements Thread.UncaughtExceptionHandler {
        private final Context context;
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogHandler(Context context, Thread.UncaughtExceptionHandler previous) {
            this.context = context;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure in writing the log is printed and swallowed, so the crash still reaches
            // the previous handler.
            try {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(context, CrashLogWriteService.class);
                // For a crash on the main thread the extra reads "Thread: main", a newline, then
                // the full trace.
                intent.putExtra("crash_log", "Thread: " + thread.getName() + "\n" + trace);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
