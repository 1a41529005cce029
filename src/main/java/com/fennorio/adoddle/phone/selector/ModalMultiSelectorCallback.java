package com.fennorio.adoddle.phone.selector;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

/**
 * Action mode callback tied to a MultiSelector: while the action mode is open the selector is in
 * selection mode; closing it ends selection mode and clears the selection. With clearOnPrepare
 * (the default) a new action mode starts with nothing selected; callers turn it off to reopen the
 * action mode over a kept selection, and it is on again after each close.
 */
public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

    private final MultiSelector multiSelector;
    private boolean clearOnPrepare = true;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        this.multiSelector = multiSelector;
    }

    public void setClearOnPrepare(boolean clearOnPrepare) {
        this.clearOnPrepare = clearOnPrepare;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (clearOnPrepare) {
            multiSelector.clearSelections();
        }
        multiSelector.setSelectable(true);
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        multiSelector.setSelectable(false);
        multiSelector.clearSelections();
        clearOnPrepare = true;
    }
}
