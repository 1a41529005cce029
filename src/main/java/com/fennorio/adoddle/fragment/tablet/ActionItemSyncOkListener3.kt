/*
 * OK handler for the sync options dialog: it passes the plan-only choice to the fragment's
 * location adapter, if there is one, and then ends the action mode.
 */
package com.fennorio.adoddle.fragment.tablet

import androidx.appcompat.view.ActionMode
import com.fennorio.adoddle.dialog.SyncOptionsDialog

class ActionItemSyncOkListener3(private var fragment: TabletSnaggingFragment,
                                private var mode: ActionMode?) : SyncOptionsDialog.SyncOptionsClickListener {
    override fun onOkButtonClick(isSyncPlanOnly: Boolean) {
        fragment.adapterSnaggingLocation?.passSelection(isSyncPlanOnly)
        // mode must be non-null here, or the !! throws.
        mode!!.finish()
    }
}
