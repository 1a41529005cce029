package com.soldebex.pdf.tools;

import android.view.Menu;
import android.view.MenuInflater;

import com.soldebex.pdf.PDFViewCtrl;

import java.util.List;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the entries a tool offers for the selection, inflated from a menu resource.
 */
public class QuickMenu {
    private final QuickMenuBuilder mMenu;
    private final PDFViewCtrl mPdfViewCtrl;

    public QuickMenu(PDFViewCtrl ctrl, boolean hasPermission, ToolManager.ToolModeBase toolMode) {
        mPdfViewCtrl = ctrl;
        mMenu = new QuickMenuBuilder(ctrl.getContext());
    }

    public void inflate(int menuRes) {
        new MenuInflater(mPdfViewCtrl.getContext()).inflate(menuRes, mMenu);
    }

    public Menu getMenu() {
        return mMenu;
    }

    /** The inflated entries are the ones offered; no first row is drawn apart. */
    public void addMenuEntries(List<QuickMenuItem> entries, int firstRowCount) {
    }

    /** No dividers are drawn. */
    public void setDividerVisibility(int visibility) {
    }
}
