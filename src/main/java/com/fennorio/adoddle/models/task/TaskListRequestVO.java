/*
 * Carries the paging, grouping and filter settings of a task list request as Gson fields. All five
 * fields are wrappers, so unset ones stay null, and Gson's default serializer leaves null fields
 * out of the JSON it writes.
 */
package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListRequestVO {

	@Expose
	@SerializedName("groupField")
	private Integer groupField;
	@Expose
	@SerializedName("groupRecordLimit")
	private Integer groupRecordLimit;
	@Expose
	@SerializedName("criteria")
	private List<Criteria> criteria;
	@Expose
	@SerializedName("recordStart")
	private Integer recordStart;
	@Expose
	@SerializedName("recordLimit")
	private Integer recordLimit;


	public void setGroupField(Integer groupField) {
		this.groupField = groupField;
	}

	public Integer getGroupField() {
		return groupField;
	}

	public void setGroupRecordLimit(Integer groupRecordLimit) {
		this.groupRecordLimit = groupRecordLimit;
	}

	public Integer getGroupRecordLimit() {
		return groupRecordLimit;
	}

	public void setCriteria(List<Criteria> criteria) {
		this.criteria = criteria;
	}

	public List<Criteria> getCriteria() {
		return criteria;
	}

	public void setRecordStart(Integer recordStart) {
		this.recordStart = recordStart;
	}

	public Integer getRecordStart() {
		return recordStart;
	}

	public void setRecordLimit(Integer recordLimit) {
		this.recordLimit = recordLimit;
	}

	public Integer getRecordLimit() {
		return recordLimit;
	}
}
