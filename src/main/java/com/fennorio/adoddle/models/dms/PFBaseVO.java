package com.fennorio.adoddle.models.dms;

import java.io.Serializable;

/**
 * Common base of the field (PF) records: the project and the title that every record carries.
 * Serializable so that subclasses travel whole in bundles.
 */
public class PFBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String projectId;
	private String title;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}
}
