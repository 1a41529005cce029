/*
 * Callback that asks the host to load workspace settings for a project.
 */
package com.fennorio.adoddle.interfaces

interface IWorkspaceSettingsListener {
    fun getWorkspaceSettings(projectId:String)
}
