/*
 * Carries no data; only the type of an instance matters.
 */
package com.fennorio.adoddle.event;

public class ActionFilterEvent {
    public ActionFilterEvent() {
    }
}
