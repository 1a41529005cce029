package com.soldebex.pdf.config;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): builds a tool manager for a view. The editing options it takes change nothing that the
 * stand-in draws.
 */
public class ToolManagerBuilder {
    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    public ToolManagerBuilder setEditInk(boolean editInk) {
        return this;
    }

    public ToolManagerBuilder setOpenToolbar(boolean openToolbar) {
        return this;
    }

    public ToolManagerBuilder setBuildInPageIndicator(boolean pageIndicator) {
        return this;
    }

    public ToolManagerBuilder setEditFreeTextOnTap(boolean editOnTap) {
        return this;
    }

    public ToolManagerBuilder setCopyAnnot(boolean copyAnnot) {
        return this;
    }

    public ToolManagerBuilder setInkSmoothing(boolean inkSmoothing) {
        return this;
    }

    public ToolManager build(Context context, PDFViewCtrl ctrl) {
        return new ToolManager(ctrl);
    }
}
