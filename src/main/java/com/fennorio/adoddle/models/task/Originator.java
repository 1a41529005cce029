package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.ChatUserVO;

/**
 * The user who created a task.
 */
public class Originator extends ChatUserVO {
}
