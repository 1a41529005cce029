/*
 * Wraps the filter attribute list for a response; the list starts empty, not null, and the setter
 * swaps in the given list without copying.
 */
package com.fennorio.adoddle.filter.models;

import java.util.ArrayList;

public class FilterResponceTO {

	ArrayList<FilterAttributeVO> AtributesValues = new ArrayList<FilterAttributeVO>();

	/**
	 * @return the filterAttributes
	 */
	public ArrayList<FilterAttributeVO> getFilterAttributes() {
		return AtributesValues;
	}

	/**
	 * @param filterAttributes the filterAttributes to set
	 */
	public void setFilterAttributes(ArrayList<FilterAttributeVO> AtributesValues) {
		this.AtributesValues = AtributesValues;
	}
	
}
