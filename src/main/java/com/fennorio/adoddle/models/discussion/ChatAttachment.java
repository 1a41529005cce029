package com.fennorio.adoddle.models.discussion;

/**
 * A file attached to a discussion message.
 */
public class ChatAttachment {
}
