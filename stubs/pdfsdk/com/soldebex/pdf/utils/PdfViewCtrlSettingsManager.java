package com.soldebex.pdf.utils;

import android.content.Context;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): viewer preferences. The creation tools stay on after each annotation (see the toolbar).
 */
public class PdfViewCtrlSettingsManager {
    public static boolean getContinuousAnnotationEdit(Context context) {
        return true;
    }
}
