/*
 * Handles the OK click of a sync options dialog: passes the plan-only flag to the fragment's
 * location adapter, if it exists, then ends the action mode.
 */
package com.fennorio.adoddle.phone.fragments

import androidx.appcompat.view.ActionMode
import com.fennorio.adoddle.dialog.SyncOptionsDialog

    class ActionModeSyncListener6(private val fragment: PhoneSnaggingFragment, private val mode: ActionMode?) : SyncOptionsDialog.SyncOptionsClickListener {
        override fun onOkButtonClick(isSyncPlanOnly: Boolean) {
            fragment.adapterSnaggingLocation?.passSelection(isSyncPlanOnly)
            // The mode must be non-null when OK is clicked, and finish runs even when the adapter
            // is null.
            mode!!.finish()

        }
}
