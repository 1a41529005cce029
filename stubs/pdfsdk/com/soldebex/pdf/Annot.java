/*
 * Wraps an annotation dictionary. Every accessor except getSDFObj, isValid, equals and hashCode
 * goes through dict(), which throws PDFNetException when the wrapped dictionary is null. create
 * fills Type, Subtype (looked up from SUBTYPES by index) and Rect. getType maps the Subtype name
 * back to that index, or gives -1. Flags are bits 1<<flag of F. Custom data lives in a nested
 * dictionary created on first set. Equality is identity of the wrapped dictionary.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Doc;
import com.soldebex.sdf.Obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): an annotation, a view on its dictionary. The types follow the order of the PDF
 * specification's annotation subtypes; the flags are the bit positions of its annotation flags.
 */
public class Annot {
    public static final int e_Text = 0, e_Link = 1, e_FreeText = 2, e_Line = 3, e_Square = 4,
            e_Circle = 5, e_Polygon = 6, e_Polyline = 7, e_Highlight = 8, e_Underline = 9,
            e_Squiggly = 10, e_StrikeOut = 11, e_Stamp = 12, e_Caret = 13, e_Ink = 14, e_Popup = 15,
            e_FileAttachment = 16, e_Sound = 17, e_Movie = 18, e_Widget = 19, e_Screen = 20,
            e_PrinterMark = 21, e_TrapNet = 22, e_Watermark = 23, e_3D = 24, e_Redact = 25;
    public static final int e_invisible = 0, e_hidden = 1, e_print = 2, e_no_zoom = 3,
            e_no_rotate = 4, e_no_view = 5, e_read_only = 6, e_locked = 7, e_toggle_no_view = 8;
    public static final String[] SUBTYPES = {"Text", "Link", "FreeText", "Line", "Square", "Circle",
            "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret",
            "Ink", "Popup", "FileAttachment", "Sound", "Movie", "Widget", "Screen", "PrinterMark",
            "TrapNet", "Watermark", "3D", "Redact"};
    private static final String CUSTOM_DATA = "CustomData";

    protected final Obj mObj;

    public Annot(Obj dict) {
        mObj = dict;
    }

    public static Annot create(Doc doc, int type, Rect pos) {
        Obj dict = Obj.createDict();
        dict.putName("Type", "Annot");
        dict.putName("Subtype", SUBTYPES[type]);
        dict.putRect("Rect", pos.getX1(), pos.getY1(), pos.getX2(), pos.getY2());
        return new Annot(dict);
    }

    public boolean isValid() {
        return mObj != null;
    }

    private Obj dict() {
        if (mObj == null) {
            throw new PDFNetException("invalid annotation");
        }
        return mObj;
    }

    public int getType() {
        Obj subtype = dict().findObj("Subtype");
        for (int i = 0; subtype != null && i < SUBTYPES.length; i++) {
            if (SUBTYPES[i].equals(subtype.getName())) {
                return i;
            }
        }
        return -1;
    }

    public Obj getSDFObj() {
        return mObj;
    }

    public Obj getUniqueID() {
        return dict().findObj("NM");
    }

    public void setUniqueID(String id) {
        dict().putText("NM", id);
    }

    public Rect getRect() {
        Obj r = dict().findObj("Rect");
        return new Rect(r.getAt(0).getNumber(), r.getAt(1).getNumber(), r.getAt(2).getNumber(), r.getAt(3).getNumber());
    }

    public void setRect(Rect r) {
        dict().putRect("Rect", r.getX1(), r.getY1(), r.getX2(), r.getY2());
    }

    public String getContents() {
        Obj c = dict().findObj("Contents");
        return c == null ? "" : c.getAsPDFText();
    }

    public void setContents(String contents) {
        dict().putText("Contents", contents);
    }

    public void setColor(ColorPt color, int numComponents) {
        putColor(dict(), "C", color, numComponents);
    }

    static void putColor(Obj dict, String key, ColorPt color, int numComponents) {
        Obj array = dict.putArray(key);
        for (int i = 0; i < numComponents; i++) {
            array.pushBackNumber(color.get(i));
        }
    }

    public void setFlag(int flag, boolean value) {
        Obj f = dict().findObj("F");
        int bits = f == null ? 0 : (int) f.getNumber();
        bits = value ? bits | (1 << flag) : bits & ~(1 << flag);
        dict().putNumber("F", bits);
    }

    public boolean getFlag(int flag) {
        Obj f = dict().findObj("F");
        return f != null && (((int) f.getNumber()) & (1 << flag)) != 0;
    }

    public void setCustomData(String key, String value) {
        Obj data = dict().findObj(CUSTOM_DATA);
        if (data == null) {
            data = dict().putDict(CUSTOM_DATA);
        }
        data.putString(key, value);
    }

    public String getCustomData(String key) {
        Obj data = dict().findObj(CUSTOM_DATA);
        Obj value = data == null ? null : data.findObj(key);
        return value == null ? null : value.getAsPDFText();
    }

    public void setAppearance(Obj appearance) {
        dict().putDict("AP").put("N", appearance);
    }

    /** Stamps the modification date (M) with the current time. */
    public void setDateToNow() {
        dict().putString("M", new SimpleDateFormat("'D:'yyyyMMddHHmmss", Locale.US).format(new Date()));
    }

    /** Nothing is drawn, so there is no appearance to rebuild. */
    public void refreshAppearance() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Annot && ((Annot) o).mObj == mObj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mObj);
    }
}
