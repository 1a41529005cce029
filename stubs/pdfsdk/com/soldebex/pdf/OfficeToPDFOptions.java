package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): options for converting another document type, as JSON.
 */
public class OfficeToPDFOptions {
    final String mJson;

    public OfficeToPDFOptions(String json) {
        mJson = json;
    }
}
