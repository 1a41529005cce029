/*
 * Holds one filter field's value list together with the settings used to query it: batch size,
 * returned index fields, collection names, operator and label data, and flags for sorting, URI
 * generation and custom attributes. FilterAttributeVO keeps two of these, one as its filter values
 * and one as popupTo. Every setter stores its argument as given and every getter returns it
 * unchanged, so a list passed to setData is shared with the caller rather than copied.
 */
package com.fennorio.adoddle.filter.models;

import java.util.ArrayList;

public class FieldValuesVOs implements Comparable<FieldValuesVOs>{

	private ArrayList<FilterValueVO> data;
	private boolean isSortRequired;
	private int recordBatchSize;
	private String returnIndexFields;
	private boolean generateURI; 
	private String solrCollections;
	private int id;
	private String operatorsId;
	private String labelName;
	private int subListingTypeId;
	private int operatorId;
	private boolean isCustomAttribute;
	
	
	public ArrayList<FilterValueVO> getData() {
		return data;
	}
	public void setData(ArrayList<FilterValueVO> data) {
		this.data = data;
	}
	public boolean isSortRequired() {
		return isSortRequired;
	}
	public void setSortRequired(boolean isSortRequired) {
		this.isSortRequired = isSortRequired;
	}
	public int getRecordBatchSize() {
		return recordBatchSize;
	}
	public void setRecordBatchSize(int recordBatchSize) {
		this.recordBatchSize = recordBatchSize;
	}
	public String getReturnIndexFields() {
		return returnIndexFields;
	}
	public void setReturnIndexFields(String returnIndexFields) {
		this.returnIndexFields = returnIndexFields;
	}
	
	public boolean isGenerateURI() {
		return generateURI;
	}
	public void setGenerateURI(boolean generateURI) {
		this.generateURI = generateURI;
	}
	public String getSolrCollections() {
		return solrCollections;
	}
	public void setSolrCollections(String solrCollections) {
		this.solrCollections = solrCollections;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOperatorsId() {
		return operatorsId;
	}
	public void setOperatorsId(String operatorsId) {
		this.operatorsId = operatorsId;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	
	public int getSubListingTypeId() {
		return subListingTypeId;
	}
	public void setSubListingTypeId(int subListingTypeId) {
		this.subListingTypeId = subListingTypeId;
	}
	public int getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}
	public boolean isCustomAttribute() {
		return isCustomAttribute;
	}
	public void setCustomAttribute(boolean isCustomAttribute) {
		this.isCustomAttribute = isCustomAttribute;
	}
	/**
	 * Returns 0 for any argument, so every pair ranks equal; a stable sort such as
	 * Collections.sort therefore keeps the list in its existing order.
	 */
	@Override
	public int compareTo(FieldValuesVOs fieldValuesVOs) {
		return 0;
	}
	
	
	
}
