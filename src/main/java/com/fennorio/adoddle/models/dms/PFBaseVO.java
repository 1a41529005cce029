package com.fennorio.adoddle.models.dms;

import java.io.Serializable;

/**
 * Common base of the field (PF) records: the project, title and description that every record
 * carries.
 * Serializable so that subclasses travel whole in bundles.
 */
public class PFBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String projectId;
	private String title;
	private String description;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
