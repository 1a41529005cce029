/*
 * Keeps annotation dictionaries in one list and their page indices in a parallel list, paired by
 * position, plus the names collected from delete commands. createFromXFDF treats trimmed input
 * starting with "<" as XML and anything else as a UTF-8 file path, then walks every element.
 * Elements under annots, add or modify become dictionaries only when their name matches a subtype
 * case-insensitively and they carry a rect. Ids under delete are collected, and any failure is
 * rethrown as PDFNetException. saveAsXFDF writes each pair in list order. Colours map between 0..1
 * components and #RRGGBB, and the flag names are indexed by bit position.
 */
package com.soldebex.fdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.sdf.Obj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): annotations with their
 * pages, read from and written as XFDF (the XML form of FDF). Each annotation is an element named
 * after its subtype with the page (from 0), rect, name (NM), title (T), subject, dates, colours,
 * opacity, flags and width as attributes, and contents, vertices and ink gestures as children.
 * Command XFDF (add, modify and delete) is read as well.
 */
public class FDFDoc {
    public static final String XFDF_START = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
            + "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">";
    public static final String XFDF_END = "</xfdf>";
    private static final String[] FLAGS = {"invisible", "hidden", "print", "nozoom", "norotate",
            "noview", "readonly", "locked", "togglenoview"};
    // XFDF attribute <-> annotation dictionary entry holding a string
    private static final String[][] TEXT_ATTRS = {{"name", "NM"}, {"title", "T"}, {"subject", "Subj"},
            {"date", "M"}, {"creationdate", "CreationDate"}};
    private final List<Obj> mAnnots = new ArrayList<>();
    private final List<Integer> mAnnotPages = new ArrayList<>();
    private final List<String> mDeletes = new ArrayList<>();

    public void addAnnot(Obj annot, int pageIndex) {
        mAnnots.add(annot);
        mAnnotPages.add(pageIndex);
    }

    public List<Obj> getAnnots() {
        return mAnnots;
    }

    public List<Integer> getAnnotPages() {
        return mAnnotPages;
    }

    /** Names (NM) of the annotations that a command XFDF deletes. */
    public List<String> getDeletes() {
        return mDeletes;
    }

    /** Takes the XFDF text itself, or the path of an XFDF file. */
    public static FDFDoc createFromXFDF(String fileNameOrXfdf) {
        FDFDoc fdf = new FDFDoc();
        try {
            String xml = fileNameOrXfdf.trim().startsWith("<") ? fileNameOrXfdf
                    : new String(Files.readAllBytes(Paths.get(fileNameOrXfdf)), StandardCharsets.UTF_8);
            NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.trim()))).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                String parent = e.getParentNode().getNodeName();
                if (parent.equals("annots") || parent.equals("add") || parent.equals("modify")) {
                    Obj annot = fromXfdf(e);
                    if (annot != null) {
                        fdf.addAnnot(annot, e.hasAttribute("page") ? Integer.parseInt(e.getAttribute("page")) : 0);
                    }
                } else if (parent.equals("delete") && e.getNodeName().equals("id")) {
                    fdf.mDeletes.add(e.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            throw new PDFNetException("cannot read XFDF: " + e.getMessage());
        }
        return fdf;
    }

    public String saveAsXFDF() {
        StringBuilder sb = new StringBuilder(XFDF_START).append("<annots>");
        for (int i = 0; i < mAnnots.size(); i++) {
            sb.append(toXfdf(mAnnots.get(i), mAnnotPages.get(i)));
        }
        return sb.append("</annots>").append(XFDF_END).toString();
    }

    /** A command XFDF: the given elements under add and modify, and ids under delete. */
    public static String xfdfCommand(String added, String modified, String deleted) {
        return XFDF_START + "<add>" + added + "</add><modify>" + modified + "</modify><delete>"
                + deleted + "</delete>" + XFDF_END;
    }

    public static String toXfdf(Obj annot, int pageIndex) {
        String tag = annot.findObj("Subtype").getName().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<").append(tag);
        attr(sb, "page", String.valueOf(pageIndex));
        attr(sb, "rect", numbers(annot.findObj("Rect"), ","));
        for (String[] a : TEXT_ATTRS) {
            Obj value = annot.findObj(a[1]);
            if (value != null) {
                attr(sb, a[0], value.getAsPDFText());
            }
        }
        attr(sb, "color", color(annot.findObj("C")));
        attr(sb, "interior-color", color(annot.findObj("IC")));
        Obj opacity = annot.findObj("CA");
        attr(sb, "opacity", opacity == null ? null : number(opacity.getNumber()));
        Obj f = annot.findObj("F");
        if (f != null && f.getNumber() != 0) {
            StringBuilder flags = new StringBuilder();
            for (int i = 0; i < FLAGS.length; i++) {
                if ((((int) f.getNumber()) & (1 << i)) != 0) {
                    flags.append(flags.length() > 0 ? "," : "").append(FLAGS[i]);
                }
            }
            attr(sb, "flags", flags.toString());
        }
        Obj bs = annot.findObj("BS");
        attr(sb, "width", bs == null || bs.findObj("W") == null ? null : number(bs.findObj("W").getNumber()));
        Obj line = annot.findObj("L");
        if (line != null) {
            attr(sb, "start", number(line.getAt(0).getNumber()) + "," + number(line.getAt(1).getNumber()));
            attr(sb, "end", number(line.getAt(2).getNumber()) + "," + number(line.getAt(3).getNumber()));
        }
        Obj icon = annot.findObj("Name");
        attr(sb, "icon", icon == null ? null : icon.getAsPDFText());
        sb.append(">");
        Obj contents = annot.findObj("Contents");
        if (contents != null) {
            sb.append("<contents>").append(escape(contents.getAsPDFText())).append("</contents>");
        }
        Obj vertices = annot.findObj("Vertices");
        if (vertices != null) {
            sb.append("<vertices>").append(points(vertices)).append("</vertices>");
        }
        Obj ink = annot.findObj("InkList");
        if (ink != null) {
            sb.append("<inklist>");
            for (int i = 0; i < ink.size(); i++) {
                sb.append("<gesture>").append(points(ink.getAt(i))).append("</gesture>");
            }
            sb.append("</inklist>");
        }
        return sb.append("</").append(tag).append(">").toString();
    }

    private static Obj fromXfdf(Element e) {
        String subtype = null;
        for (String s : Annot.SUBTYPES) {
            if (s.equalsIgnoreCase(e.getNodeName())) {
                subtype = s;
            }
        }
        if (subtype == null || !e.hasAttribute("rect")) {
            return null;
        }
        Obj annot = Obj.createDict();
        annot.putName("Type", "Annot");
        annot.putName("Subtype", subtype);
        annot.put("Rect", numberArray(e.getAttribute("rect").split(",")));
        for (String[] a : TEXT_ATTRS) {
            if (e.hasAttribute(a[0])) {
                annot.putString(a[1], e.getAttribute(a[0]));
            }
        }
        putColor(annot, "C", e.getAttribute("color"));
        putColor(annot, "IC", e.getAttribute("interior-color"));
        if (e.hasAttribute("opacity")) {
            annot.putNumber("CA", Double.parseDouble(e.getAttribute("opacity")));
        }
        if (e.hasAttribute("flags")) {
            int bits = 0;
            for (String name : e.getAttribute("flags").split(",")) {
                for (int i = 0; i < FLAGS.length; i++) {
                    bits |= FLAGS[i].equalsIgnoreCase(name.trim()) ? 1 << i : 0;
                }
            }
            annot.putNumber("F", bits);
        }
        if (e.hasAttribute("width")) {
            annot.putDict("BS").putNumber("W", Double.parseDouble(e.getAttribute("width")));
        }
        if (e.hasAttribute("start") && e.hasAttribute("end")) {
            annot.put("L", numberArray((e.getAttribute("start") + "," + e.getAttribute("end")).split(",")));
        }
        if (e.hasAttribute("icon")) {
            annot.putName("Name", e.getAttribute("icon"));
        }
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
            String text = child.getTextContent().trim();
            switch (child.getNodeName()) {
                case "contents":
                    annot.putString("Contents", child.getTextContent());
                    break;
                case "vertices":
                    annot.put("Vertices", numberArray(text.split("[,;]")));
                    break;
                case "inklist":
                    Obj ink = annot.putArray("InkList");
                    for (Node g = child.getFirstChild(); g != null; g = g.getNextSibling()) {
                        if (g.getNodeName().equals("gesture")) {
                            ink.pushBack(numberArray(g.getTextContent().trim().split("[,;]")));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return annot;
    }

    private static Obj numberArray(String[] values) {
        Obj array = Obj.createArray();
        for (String v : values) {
            if (!v.trim().isEmpty()) {
                array.pushBackNumber(Double.parseDouble(v.trim()));
            }
        }
        return array;
    }

    private static void putColor(Obj annot, String key, String hex) {
        if (hex != null && hex.matches("#[0-9A-Fa-f]{6}")) {
            Obj array = annot.putArray(key);
            for (int i = 1; i < 7; i += 2) {
                array.pushBackNumber(Integer.parseInt(hex.substring(i, i + 2), 16) / 255.0);
            }
        }
    }

    private static String color(Obj c) {
        if (c == null || c.size() < 3) {
            return null;
        }
        return String.format(Locale.ROOT, "#%02X%02X%02X", Math.round(c.getAt(0).getNumber() * 255),
                Math.round(c.getAt(1).getNumber() * 255), Math.round(c.getAt(2).getNumber() * 255));
    }

    private static String points(Obj array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < array.size(); i += 2) {
            sb.append(i > 0 ? ";" : "").append(number(array.getAt(i).getNumber())).append(",")
                    .append(number(array.getAt(i + 1).getNumber()));
        }
        return sb.toString();
    }

    private static String numbers(Obj array, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            sb.append(i > 0 ? separator : "").append(number(array.getAt(i).getNumber()));
        }
        return sb.toString();
    }

    private static String number(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
