/*
 * Field-free type with an empty constructor, so only its class carries information.
 */
package com.fennorio.adoddle.event;

public class MemcachedSessionEvent {

    public MemcachedSessionEvent() {
    }
}
