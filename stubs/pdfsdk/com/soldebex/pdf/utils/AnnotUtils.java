package com.soldebex.pdf.utils;

import com.soldebex.fdf.FDFDoc;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.sdf.Obj;

import java.util.List;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): annotation helpers - the XFDF command for annotations given by name (NM), and the
 * modification date.
 */
public class AnnotUtils {
    public static String xfdfCommandExtract(PDFDoc doc, List<String> added, List<String> modified, List<String> deleted) {
        StringBuilder deletes = new StringBuilder();
        for (int i = 0; deleted != null && i < deleted.size(); i++) {
            deletes.append("<id>").append(deleted.get(i)).append("</id>");
        }
        return FDFDoc.xfdfCommand(elements(doc, added), elements(doc, modified), deletes.toString());
    }

    private static String elements(PDFDoc doc, List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (int p = 1; names != null && p <= doc.getPageCount(); p++) {
            Page page = doc.getPage(p);
            for (int i = 0; i < page.getNumAnnots(); i++) {
                Obj nm = page.getAnnots().getAt(i).findObj("NM");
                if (nm != null && names.contains(nm.getAsPDFText())) {
                    sb.append(FDFDoc.toXfdf(page.getAnnots().getAt(i), p - 1));
                }
            }
        }
        return sb.toString();
    }

    public static void setDateToNow(PDFViewCtrl ctrl, Annot annot) {
        if (annot != null && annot.isValid()) {
            annot.setDateToNow();
        }
    }
}
