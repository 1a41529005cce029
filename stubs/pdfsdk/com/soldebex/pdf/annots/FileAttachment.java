package com.soldebex.pdf.annots;

import com.soldebex.pdf.Annot;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): an annotation that carries a file.
 */
public class FileAttachment extends Markup {
    public FileAttachment(Annot annot) {
        super(annot);
    }
}
