package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): text extraction. The stand-in renders no text, so there is none to extract.
 */
public class TextExtractor {
}
