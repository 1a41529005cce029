package com.fennorio.adoddle.listeners;

import android.app.Dialog;

/**
 * The dialog itself is passed to the close callback.
 */
public interface IPrivilegeDialogueListener {
    /*interface callback on dialogue close*/
    void onPrivilegeDialogueClose(Dialog dlg);
}
