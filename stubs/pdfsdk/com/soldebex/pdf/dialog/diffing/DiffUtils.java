package com.soldebex.pdf.dialog.diffing;

import android.content.Context;
import android.net.Uri;

import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): compares two PDFs. Overlaying their drawings needs the renderer, which is not rebuilt:
 * the difference document it writes has blank pages, as many as the longer file, sized like the
 * first file's pages (then the second's).
 */
public class DiffUtils {
    public static Single<Uri> compareFiles(Context context, List<Uri> files, int fileColor, int proposedFileColor, int blendMode) {
        return Single.fromCallable(() -> {
            PDFDoc first = new PDFDoc(Utils.getLocalPath(context, files.get(0)));
            PDFDoc second = new PDFDoc(Utils.getLocalPath(context, files.get(1)));
            List<Rect> boxes = new ArrayList<>();
            for (int i = 1; i <= Math.max(first.getPageCount(), second.getPageCount()); i++) {
                Page page = i <= first.getPageCount() ? first.getPage(i) : second.getPage(i);
                boxes.add(page.getMediaBox());
            }
            File out = new File(context.getCacheDir(), "diff_" + System.currentTimeMillis() + ".pdf");
            writeBlankPdf(out, boxes);
            return Uri.fromFile(out);
        });
    }

    private static void writeBlankPdf(File out, List<Rect> boxes) throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < boxes.size(); i++) {
            kids.append(i + 3).append(" 0 R ");
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + boxes.size() + " >>");
        for (Rect b : boxes) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [" + b.getX1() + " " + b.getY1() + " " + b.getX2() + " " + b.getY2() + "] >>");
        }
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        try (OutputStream os = new FileOutputStream(out)) {
            pdf.writeTo(os);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
