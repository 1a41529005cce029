package com.soldebex.pdf.config;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): viewer settings; no folder for saved copies is set, so exports go to the default one.
 */
public class ViewerConfig {
    public String getSaveCopyExportPath() {
        return null;
    }
}
