package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.ChatUserVO;

/**
 * The user who made a change in a task's history.
 */
public class Changer extends ChatUserVO {
}
