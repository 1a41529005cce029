package com.fennorio.adoddle.filter.models;

/**
 * Instances sort in ascending order of attr_Index; the other fields play no part in the order.
 */
public class AttributeOptionVO implements Comparable<AttributeOptionVO>{
	
	private String optionId;
	
	private String optionDataType;
	
    private String opetionValue;
    
    private String optionLabel;
    
    private int attr_Index;
   
    private boolean isSelected;

	/**
	 * @return the optionId
	 */
	public String getOptionId() {
		return optionId;
	}

	/**
	 * @param optionId the optionId to set
	 */
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public String getOptionDataType() {
		return optionDataType;
	}

	public void setOptionDataType(String optionDataType) {
		this.optionDataType = optionDataType;
	}

	/**
	 * @return the opetionValue
	 */
	public String getOpetionValue() {
		return opetionValue;
	}

	/**
	 * @param opetionValue the opetionValue to set
	 */
	public void setOpetionValue(String opetionValue) {
		this.opetionValue = opetionValue;
	}

	/**
	 * @return the optionLabel
	 */
	public String getOptionLabel() {
		return optionLabel;
	}

	/**
	 * @param optionLabel the optionLabel to set
	 */
	public void setOptionLabel(String optionLabel) {
		this.optionLabel = optionLabel;
	}
	
	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getAttr_Index() {
		return attr_Index;
	}

	public void setAttr_Index(int attr_Index) {
		this.attr_Index = attr_Index;
	}

	/**
	 * Compares by attr_Index only, so two options with the same index count as equal. A stable
	 * sort keeps their input order.
	 */
	@Override
	public int compareTo(AttributeOptionVO optionVO) {
		if(getAttr_Index()>optionVO.getAttr_Index())
			return 1;
		else if(getAttr_Index()<optionVO.getAttr_Index())
			return -1;
		else if(getAttr_Index()==optionVO.getAttr_Index())
			return 0;
		
		return 0;
	}

	
}
