package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.ChatProject;

/**
 * The project a task belongs to.
 */
public class ProjectDetails extends ChatProject {
}
