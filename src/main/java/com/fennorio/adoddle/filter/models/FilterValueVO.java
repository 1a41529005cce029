package com.fennorio.adoddle.filter.models;

/**
 * One value of a filter attribute's list (a status, user or type): its id, the shown value and
 * its position in the list.
 */
public class FilterValueVO {

	private String id;
	private String value;
	private int attr_Index;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setAttr_Index(int attr_Index) {
		this.attr_Index = attr_Index;
	}
}
