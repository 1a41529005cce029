/*
 * Holds a single PDF file path, which callers set and read through a plain getter and setter.
 */
package com.fennorio.adoddle.fragment.soldebex;

public class ComparePdfDoc {
    String pdfFilePath;

    public String getPdfFilePath() {
        return pdfFilePath;
    }

    public void setPdfFilePath(String pdfFilePath) {
        this.pdfFilePath = pdfFilePath;
    }

}
