/*
 * Wraps a raw list. The constructor argument always replaces the initial empty list and may be
 * null, and the getter returns that same list, not a copy.
 */
package com.fennorio.adoddle.event;

import java.util.ArrayList;

public class ActionListEvent {

    ArrayList incompleteActionsList = new ArrayList();
    public ActionListEvent(ArrayList incompleteActionsList) {
        this.incompleteActionsList = incompleteActionsList;
    }

    public ArrayList getIncompleteActionsList() {
        return incompleteActionsList;
    }

}
