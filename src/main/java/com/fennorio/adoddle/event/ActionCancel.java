/*
 * Holds a single boolean given at construction and changeable later through its setter, which
 * receivers read as the cancel state.
 */
package com.fennorio.adoddle.event;

public class ActionCancel {

    private boolean blActionCancle;

    public ActionCancel(boolean blActionCancle) {
        this.blActionCancle = blActionCancle;
    }

    public boolean isBlActionCancle() {
        return blActionCancle;
    }

    public void setBlActionCancle(boolean blActionCancle) {
        this.blActionCancle = blActionCancle;
    }
}
