package com.soldebex.pdf.config;

import android.content.Context;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the style new annotations get; no user style is kept, so each annotation type gets full
 * opacity and a one-point border.
 */
public class ToolStyleConfig {
    private static final ToolStyleConfig INSTANCE = new ToolStyleConfig();

    public static ToolStyleConfig getInstance() {
        return INSTANCE;
    }

    public float getCustomOpacity(Context context, int annotType, String extraTag) {
        return 1f;
    }

    public float getCustomThickness(Context context, int annotType, String extraTag) {
        return 1f;
    }
}
