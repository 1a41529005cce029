package com.soldebex.pdf.controls;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): clicks on the viewer's controls handed to the app.
 */
public interface OnCustomPDFViewClick {
    void onEditDeleteAnnotClick(int vId);

    void onCustomViewClick(int vId, Object data);
}
