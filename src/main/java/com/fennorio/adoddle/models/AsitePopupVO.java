package com.fennorio.adoddle.models;

/**
 * One entry of a selection popup (a project in the project filter): its id, the shown value, an
 * image id (1 marks a favourite) and whether it is selected. Entries sort by value, ignoring case.
 */
public class AsitePopupVO implements Comparable<AsitePopupVO> {

    @Override
    public int compareTo(AsitePopupVO other) {
        String mine = value != null ? value : "", theirs = other.value != null ? other.value : "";
        return mine.compareToIgnoreCase(theirs);
    }

    private String id;
    private String value;
    private int imgId;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean Selected) {
        this.isSelected = Selected;
    }
}
