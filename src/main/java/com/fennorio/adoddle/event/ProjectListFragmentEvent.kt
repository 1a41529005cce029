/*
 * Event carrying an optional project id, tab id and project details.
 */
package com.fennorio.adoddle.event

import com.fennorio.adoddle.models.ProjectDetailsVO

class ProjectListFragmentEvent (
    val projectId: String?,
    val tabId: Int?,
    val projectDetailsVO: ProjectDetailsVO?
)
