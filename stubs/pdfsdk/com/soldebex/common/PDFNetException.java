package com.soldebex.common;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the error its calls
 * raise, here for a file that is not a PDF, an invalid annotation or a page out of range.
 */
public class PDFNetException extends RuntimeException {
    public PDFNetException(String message) {
        super(message);
    }
}
