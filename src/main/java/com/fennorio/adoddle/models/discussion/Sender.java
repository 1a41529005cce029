package com.fennorio.adoddle.models.discussion;

/**
 * The user who sent a discussion message.
 */
public class Sender extends ChatUserVO {
}
