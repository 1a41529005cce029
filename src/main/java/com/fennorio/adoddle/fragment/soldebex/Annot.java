package com.fennorio.adoddle.fragment.soldebex;

import java.util.List;

/**
 * One local change to a markup annotation, as the PDF viewer's annotation manager reports it
 * (JSON {"annots": [{"id", "op", "author", "xfdf", "parentId"}]}) and as it is saved with its
 * markup id. The *Name getters give the keys the change is saved under.
 */
public class Annot {
    private String id;
    private String op;
    private String author;
    private String xfdf;
    private String parentId;
    private String markupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getXfdf() {
        return xfdf;
    }

    public void setXfdf(String xfdf) {
        this.xfdf = xfdf;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getMarkupId() {
        return markupId;
    }

    public void setMarkupId(String markupId) {
        this.markupId = markupId;
    }

    public String getIdName() {
        return "id";
    }

    public String getOpName() {
        return "op";
    }

    public String getAuthorName() {
        return "author";
    }

    public String getxfdfName() {
        return "xfdf";
    }

    public String getParentidName() {
        return "parentId";
    }

    public String getmarkupidName() {
        return "markupId";
    }

    /** The changes of one report. */
    public static class ListAnnote {
        private List<Annot> annots;

        public List<Annot> getAnnots() {
            return annots;
        }
    }
}
