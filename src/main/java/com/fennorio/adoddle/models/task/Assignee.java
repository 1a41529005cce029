package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.ChatUserVO;

/**
 * The user a task is assigned to.
 */
public class Assignee extends ChatUserVO {
}
