package com.fennorio.adoddle.models.dms;

import java.io.Serializable;

/**
 * Common base of the drawing (GA) records (locations, observations and project fields): the
 * project they belong to.
 */
public class GADrawingBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String projectId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
