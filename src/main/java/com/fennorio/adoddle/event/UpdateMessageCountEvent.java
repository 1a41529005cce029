/*
 * Carries no fields; the type of an instance is its whole message.
 */
package com.fennorio.adoddle.event;

public class UpdateMessageCountEvent {
}
