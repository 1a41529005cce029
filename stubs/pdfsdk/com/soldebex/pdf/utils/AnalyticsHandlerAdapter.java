package com.soldebex.pdf.utils;

import android.util.Log;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the SDK's error reporting; with no analytics service here, errors go to the log.
 */
public class AnalyticsHandlerAdapter {
    private static final AnalyticsHandlerAdapter INSTANCE = new AnalyticsHandlerAdapter();

    public static AnalyticsHandlerAdapter getInstance() {
        return INSTANCE;
    }

    public void sendException(Exception e) {
        Log.e("AnalyticsHandlerAdapter", String.valueOf(e.getMessage()), e);
    }
}
