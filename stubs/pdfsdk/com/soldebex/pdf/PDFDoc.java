/*
 * Pages come from a regex scan of the file text. Each numbered object body goes into a map, and
 * packed object streams are unpacked into that map. Pages are then ordered by walking each root
 * Pages node, and Page objects that no tree reached follow after them. Each page becomes a small
 * dictionary in mPages, and the annotations that fdfMerge adds live only there.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.fdf.FDFDoc;
import com.soldebex.sdf.Doc;
import com.soldebex.sdf.Obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a document opened from its file. Only its pages are read (their number, size and
 * rotation, following the page tree, and inside compressed object streams too); the annotations
 * live in memory and come and go as XFDF through fdfMerge and fdfExtract.
 */
public class PDFDoc extends Doc {
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");
    private final List<Obj> mPages = new ArrayList<>();
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    /** A document with one blank letter-size page. */
    public PDFDoc() {
        mPages.add(pageDict("0 0 612 792", 0));
    }

    public PDFDoc(String filePath) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            throw new PDFNetException("cannot open " + filePath + ": " + e.getMessage());
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new PDFNetException("not a PDF file: " + filePath);
        }
        readPages(text);
    }

    private static Obj pageDict(String mediaBox, int rotate) {
        Obj page = Obj.createDict();
        page.putName("Type", "Page");
        Obj box = page.putArray("MediaBox");
        for (String n : mediaBox.trim().split("\\s+")) {
            box.pushBackNumber(Double.parseDouble(n));
        }
        page.putNumber("Rotate", rotate);
        return page;
    }

    private void readPages(String text) {
        // Objects are found by pattern rather than through the cross-reference table; a repeated
        // object number keeps the body seen last in the file.
        Map<String, String> objects = new LinkedHashMap<>();
        Matcher m = OBJ.matcher(text);
        while (m.find()) {
            String body = m.group(2);
            objects.put(m.group(1), body);
            if (body.contains("/ObjStm")) {
                readObjectStream(body, objects);
            }
        }
        String defaultBox = "0 0 612 792";
        List<String> pageIds = new ArrayList<>();
        for (Map.Entry<String, String> e : objects.entrySet()) {
            String dict = dictPart(e.getValue());
            Matcher box = MEDIA_BOX.matcher(dict);
            // Unlike PDF inheritance, where a page takes the MediaBox of its nearest ancestor,
            // here the last Pages node with a MediaBox serves every page that lacks its own.
            if (PAGES.matcher(dict).find() && box.find()) {
                defaultBox = box.group(1);
            }
        }
        // Page order is the page tree's; pages the tree does not reach follow in file order.
        for (Map.Entry<String, String> e : objects.entrySet()) {
            if (PAGES.matcher(dictPart(e.getValue())).find() && !isKid(objects, e.getKey())) {
                collectPages(objects, e.getKey(), pageIds, 0);
            }
        }
        for (Map.Entry<String, String> e : objects.entrySet()) {
            if (PAGE.matcher(dictPart(e.getValue())).find() && !pageIds.contains(e.getKey())) {
                pageIds.add(e.getKey());
            }
        }
        for (String id : pageIds) {
            String dict = dictPart(objects.get(id));
            Matcher box = MEDIA_BOX.matcher(dict);
            // Rotate is read from the page itself only; a Rotate inherited from a Pages node,
            // which PDF allows, is not seen and gives 0.
            Matcher rotate = ROTATE.matcher(dict);
            mPages.add(pageDict(box.find() ? box.group(1) : defaultBox, rotate.find() ? Integer.parseInt(rotate.group(1)) : 0));
        }
    }

    private static boolean isKid(Map<String, String> objects, String id) {
        Pattern kid = Pattern.compile("/Kids\\s*\\[[^\\]]*\\b" + id + "\\s+\\d+\\s+R");
        for (String body : objects.values()) {
            if (kid.matcher(dictPart(body)).find()) {
                return true;
            }
        }
        return false;
    }

    private static void collectPages(Map<String, String> objects, String id, List<String> pageIds, int depth) {
        String body = objects.get(id);
        if (body == null || depth > 32 || pageIds.contains(id)) {
            return;
        }
        String dict = dictPart(body);
        if (PAGE.matcher(dict).find()) {
            pageIds.add(id);
            return;
        }
        int kids = dict.indexOf("/Kids");
        if (kids < 0) {
            return;
        }
        Matcher ref = REF.matcher(dict.substring(dict.indexOf('[', kids), dict.indexOf(']', kids) + 1));
        while (ref.find()) {
            collectPages(objects, ref.group(1), pageIds, depth + 1);
        }
    }

    private static String dictPart(String body) {
        int stream = body.indexOf("stream");
        return stream < 0 ? body : body.substring(0, stream);
    }

    /** Adds the objects packed in a compressed object stream (/Type /ObjStm, Flate only). */
    private static void readObjectStream(String body, Map<String, String> objects) {
        try {
            int start = body.indexOf("stream") + 6;
            while (body.charAt(start) == '\r' || body.charAt(start) == '\n') {
                start++;
            }
            byte[] data = body.substring(start, body.lastIndexOf("endstream")).getBytes(StandardCharsets.ISO_8859_1);
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            String content = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            Matcher first = Pattern.compile("/First\\s+(\\d+)").matcher(body);
            Matcher count = Pattern.compile("/N\\s+(\\d+)").matcher(body);
            if (!first.find() || !count.find()) {
                return;
            }
            int firstOffset = Integer.parseInt(first.group(1));
            String[] header = content.substring(0, firstOffset).trim().split("\\s+");
            int n = Integer.parseInt(count.group(1));
            for (int i = 0; i < n; i++) {
                int from = firstOffset + Integer.parseInt(header[2 * i + 1]);
                int to = i + 1 < n ? firstOffset + Integer.parseInt(header[2 * i + 3]) : content.length();
                objects.put(header[2 * i], content.substring(from, to));
            }
        } catch (Exception e) {
            // not a stream this stand-in can read: its objects are left out
        }
    }

    public int getPageCount() {
        return mPages.size();
    }

    /** Page number from 1; null when out of range. */
    public Page getPage(int pageNumber) {
        return pageNumber >= 1 && pageNumber <= mPages.size() ? new Page(mPages.get(pageNumber - 1), pageNumber) : null;
    }

    public PageIterator getPageIterator() {
        return new PageIterator(this);
    }

    public boolean tryLock() {
        return mLock.writeLock().tryLock();
    }

    public void lock() {
        mLock.writeLock().lock();
    }

    /** Releases a lock that this thread holds; without one it does nothing. */
    public void unlock() {
        if (mLock.isWriteLockedByCurrentThread()) {
            mLock.writeLock().unlock();
        }
    }

    public void lockRead() {
        mLock.readLock().lock();
    }

    public void unlockRead() {
        if (mLock.getReadHoldCount() > 0) {
            mLock.readLock().unlock();
        }
    }

    /**
     * Adds the annotations of the FDF to their pages; one with the name (NM) of an annotation
     * already on the page replaces it. Deletions remove annotations by name.
     */
    public void fdfMerge(FDFDoc fdf) {
        if (fdf == null) {
            return;
        }
        for (int i = 0; i < fdf.getAnnots().size(); i++) {
            Page page = getPage(fdf.getAnnotPages().get(i) + 1);
            if (page == null) {
                continue;
            }
            Obj annot = fdf.getAnnots().get(i).copy();
            int existing = indexOf(page, annot.findObj("NM"));
            if (existing >= 0) {
                page.getAnnots().setAt(existing, annot);
            } else {
                page.annotPushBack(new Annot(annot));
            }
        }
        for (String name : fdf.getDeletes()) {
            for (int p = 1; p <= getPageCount(); p++) {
                int index = indexOf(getPage(p), Obj.createString(name));
                if (index >= 0) {
                    getPage(p).annotRemove(index);
                }
            }
        }
    }

    private static int indexOf(Page page, Obj name) {
        for (int i = 0; name != null && i < page.getNumAnnots(); i++) {
            Obj nm = page.getAnnots().getAt(i).findObj("NM");
            if (nm != null && nm.getAsPDFText().equals(name.getAsPDFText())) {
                return i;
            }
        }
        return -1;
    }

    /** Every annotation of the document, with its page, as an FDF; the flag is not looked at. */
    public FDFDoc fdfExtract(int flag) {
        FDFDoc fdf = new FDFDoc();
        for (int p = 1; p <= getPageCount(); p++) {
            Page page = getPage(p);
            for (int i = 0; i < page.getNumAnnots(); i++) {
                fdf.addAnnot(page.getAnnots().getAt(i).copy(), p - 1);
            }
        }
        return fdf;
    }

    /**
     * Frees nothing in this stub; the pages and annotations stay usable after close.
     */
    public void close() {
    }
}
