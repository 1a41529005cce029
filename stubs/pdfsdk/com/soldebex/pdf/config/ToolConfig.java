package com.soldebex.pdf.config;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.tools.ToolManager;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): tool settings. The pan tool asks its long-press callback which tool comes next; the
 * default one keeps panning.
 */
public class ToolConfig {
    public interface PanLongPressSwitchToolCallback {
        ToolManager.ToolModeBase onPanLongPressSwitchTool(Annot annot, boolean isMadeByStylus, boolean isLink);
    }

    private static final ToolConfig INSTANCE = new ToolConfig();
    private final PanLongPressSwitchToolCallback mPanLongPressSwitchToolCallback =
            (annot, isMadeByStylus, isLink) -> ToolManager.ToolMode.PAN;

    public static ToolConfig getInstance() {
        return INSTANCE;
    }

    public PanLongPressSwitchToolCallback getPanLongPressSwitchToolCallback() {
        return mPanLongPressSwitchToolCallback;
    }
}
