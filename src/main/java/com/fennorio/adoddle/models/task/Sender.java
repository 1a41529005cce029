package com.fennorio.adoddle.models.task;

import com.fennorio.adoddle.models.discussion.ChatUserVO;

/**
 * The user who posted a task discussion message.
 */
public class Sender extends ChatUserVO {
}
