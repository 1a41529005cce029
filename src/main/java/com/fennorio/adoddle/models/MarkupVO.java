/*
 * Holds one markup with public fields for its id, type, file, revision, author details and
 * selection flags, plus its markup data. Two markups count as equal when their markup_id strings
 * match, and hashCode follows the same id, so sets and maps treat markups with one id as a single
 * entry. copy() builds a new object with every field copied.
 */
package com.fennorio.adoddle.models;

public class MarkupVO implements Cloneable {
    public String markup_id;
    public int markupTypeId;
    public String markup_filename;
    public String markup_filepath;
    public String revision_id;

    public String markup_description;
    /**
     * is_selected and is_attached start false and isChecked starts true, so a new markup is
     * checked but neither selected nor attached until a caller changes them.
     */
    public boolean is_selected = false;
    public boolean is_attached = false;
    public String attach_comment_id;
    public int user_id;
    public String markup_author_name;
    public String markup_date;
    public String markup_proxy_author_name;
    public String markup_author_org_name;
    public String markup_proxy_author_org_name;

    public int user_type_id;
    public int proxy_user_id;
    public boolean isChecked = true;
    /**
     * Only markup_id is compared: two markups with the same id but different descriptions or flags
     * are equal, and any object that is not a MarkupVO is unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof MarkupVO) {

            return markup_id.equals(((MarkupVO)object).markup_id);

        }
        return false;
    }

    /**
     * Uses the same id as equals, so equal markups always have equal hashes; a null id hashes to
     * 0.
     */
    @Override
    public int hashCode() {
        return markup_id == null ? 0 : markup_id.hashCode();
    }

    public String markupData;

    /**
     * Assigns all 19 fields one by one into a new object. All of them are strings, ints or
     * booleans, so changing a flag on the copy leaves this object unchanged, and the copy equals
     * this one because markup_id is copied. A field added to the class is not copied unless a line
     * is added here.
     */
    public MarkupVO copy() {
        MarkupVO markupVO = new MarkupVO();

        markupVO.markup_id = this.markup_id;
        markupVO.markupTypeId = this.markupTypeId;
        markupVO.markup_filename = this.markup_filename;
        markupVO.markup_filepath = this.markup_filepath;
        markupVO.revision_id = this.revision_id;
        markupVO.markup_description = this.markup_description;
        markupVO.is_selected = this.is_selected;
        markupVO.is_attached = this.is_attached;
        markupVO.attach_comment_id = this.attach_comment_id;
        markupVO.user_id = this.user_id;
        markupVO.markup_author_name = this.markup_author_name;
        markupVO.markup_date = this.markup_date;
        markupVO.markup_proxy_author_name = this.markup_proxy_author_name;
        markupVO.markup_author_org_name = this.markup_author_org_name;
        markupVO.markup_proxy_author_org_name = this.markup_proxy_author_org_name;

        markupVO.proxy_user_id =this.proxy_user_id;
        markupVO.user_type_id = this.user_type_id;
        markupVO.isChecked = this.isChecked;
        markupVO.markupData = this.markupData;

        return markupVO;
    }
}
