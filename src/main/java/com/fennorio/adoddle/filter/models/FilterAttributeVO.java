package com.fennorio.adoddle.filter.models;

/**
 * Describes one filter attribute. Instances sort in ascending order of attr_Index, the same way
 * AttributeOptionVO does.
 */
public class FilterAttributeVO implements Comparable<FilterAttributeVO>{
	
	/**
	 * @return the solrCollections
	 */
	public String getSolrCollections() {
		return solrCollections;
	}

	/**
	 * @param solrCollections the solrCollections to set
	 */
	public void setSolrCollections(String solrCollections) {
		this.solrCollections = solrCollections;
	}

	/**
	 * @return the operatorsId
	 */
	public String getOperatorsId() {
		return operatorsId;
	}

	/**
	 * @param operatorsId the operatorsId to set
	 */
	public void setOperatorsId(String operatorsId) {
		this.operatorsId = operatorsId;
	}

	/**
	 * @return the labelName
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * @param labelName the labelName to set
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * Backs getFilterValues and setFilterValues; the accessor names differ from the field name.
	 */
	private FieldValuesVOs fieldValues;
	
	/**
	 * Has the same type as fieldValues but is a separate reference, set only through setPopupTo.
	 */
	private FieldValuesVOs popupTo;

	private String fieldName;
	
	private String optionalValues;

	private String dataType;
	
	private String indexField;
	
	private String returnIndexFields; 
	
	private String solrCollections;

	/**
	 * String form kept apart from the int operatorId. The two are never synced here, so each must
	 * be set on its own.
	 */
	private String operatorsId;
	
	private String labelName;
	
	/**
	 * Unset ints such as this one read 0, not null, so 0 cannot be told apart from "never set".
	 */
	private int listingTypeId;

	private int subListingTypeId;

	private int id;
	
	private int operatorId;
	
	/**
	 * The only key compareTo uses; attributes that share a value compare as equal.
	 */
	private int attr_Index;
	
	private boolean generateURI;
	
	private boolean isCustomAttribute;
	
	/**
	 * @return the filterValues
	 */
	public FieldValuesVOs getFilterValues() {
		return fieldValues;
	}

	/**
	 * @param filterValues the filterValues to set
	 */
	public void setFilterValues(FieldValuesVOs filterValues) {
		this.fieldValues = filterValues;
	}

	
	/**
	 * @return the popupTo
	 */
	public FieldValuesVOs getPopupTo() {
		return popupTo;
	}

	/**
	 * @param popupTo the popupTo to set
	 */
	public void setPopupTo(FieldValuesVOs popupTo) {
		this.popupTo = popupTo;
	}
	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the optionalValues
	 */
	public String getOptionalValues() {
		return optionalValues;
	}

	/**
	 * @param optionalValues the optionalValues to set
	 */
	public void setOptionalValues(String optionalValues) {
		this.optionalValues = optionalValues;
	}
	
	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the indexField
	 */
	public String getIndexField() {
		return indexField;
	}

	/**
	 * @param indexField the indexField to set
	 */
	public void setIndexField(String indexField) {
		this.indexField = indexField;
	}

	/**
	 * @return the returnIndexFields
	 */
	public String getReturnIndexFields() {
		return returnIndexFields;
	}

	/**
	 * @param returnIndexFields the returnIndexFields to set
	 */
	public void setReturnIndexFields(String returnIndexFields) {
		this.returnIndexFields = returnIndexFields;
	}

	public int getListingTypeId() {
		return listingTypeId;
	}

	public void setListingTypeId(int listingTypeId) {
		this.listingTypeId = listingTypeId;
	}
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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


	public boolean isGenerateURI() {
		return generateURI;
	}

	public void setGenerateURI(boolean generateURI) {
		this.generateURI = generateURI;
	}
	public boolean isCustomAttribute() {
		return isCustomAttribute;
	}

	public void setCustomAttribute(boolean isCustomAttribute) {
		this.isCustomAttribute = isCustomAttribute;
	}

	public void setAttr_Index(int attr_Index) {
		this.attr_Index=attr_Index;
	}

	public int getAttr_Index() {
		return attr_Index;
	}

	/**
	 * Ascending by attr_Index. For example, 2 against 5 returns -1 and 5 against 2 returns 1.
	 */
	@Override
	public int compareTo(FilterAttributeVO filterAttributeVO) {
		if(getAttr_Index()>filterAttributeVO.getAttr_Index())
			return 1;
		else if(getAttr_Index()<filterAttributeVO.getAttr_Index())
			return -1;
		else if(getAttr_Index()==filterAttributeVO.getAttr_Index())
			return 0;

	 return 0;
	}
}
