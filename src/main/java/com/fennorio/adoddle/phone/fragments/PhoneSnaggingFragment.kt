package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.dialog.SyncOptionsDialog
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.dms.ProjectFieldVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic

// Snagging fragment: state fields with their accessors, and the action mode callback that
// handles sync and offline-marking actions for the location list.
class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {
    var mActivity: Activity? = null
    var tvNoData: TextView? = null
    private var tvNoProjectDataMsg: TextView? = null
    var rootView: View? = null
    var locationId = 0

    private var isInPlanViewMode = false
    val STACK_DEFECT_VIEW_FRAGMENT = "PhoneSnaggingFragment"
    private var isStatusItemClick = false

    var etSearchLocation: EditText? = null
    private var mProjectFieldVO: ProjectFieldVO? = null

    var DRAW_MODIFIED = 0

    var mCapturedImageURI: Uri? = null

    var snaggingLocationLayout: LinearLayout? = null
    var locationLayout: LinearLayout? = null
    var cardViewLocation: CardView? = null
    var frameProjectLocation: FrameLayout? = null
    var llProjectList: LinearLayout? = null

    lateinit var statusStatisticsList: ArrayList<StatusButtonListVO>
    var adapterStatusStatistics: Adapter_Snagging_Status_Statistics? = null
    var adapterSnaggingProject: Adapter_Snagging_Project? = null
    var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    var recycleViewLocation: RecyclerView? = null
    var headerLayout: View? = null

    var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null

    var recyclerViewProject: RecyclerView? = null
    lateinit var listProject: ArrayList<ProjectDetailsVO>
    var isProjectShouldLoadMore = false
    var loading = false
    var projectListPageNumber = 0
    var shimmerProject: ShimmerFrameLayout? = null
    var shimmerLocation: ShimmerFrameLayout? = null
    private var IsActionModeOn = false
    var actionMode: ActionMode? = null

    /**
     * Selection mode for the location list, in which chosen sites are marked for offline use or
     * removed from it.
     */
    private var actionModeCallbacks: ActionMode.Callback = object : ActionMode.Callback {
        var nr = 0
        override fun onCreateActionMode(mode: ActionMode?, menuItem: Menu?): Boolean {
            try {
                // The mode is kept in a field so the dialogs can finish it and the menu can be
                // inflated into it.
                actionMode = mode
                IsActionModeOn = true
                adapterSnaggingLocation?.clearSelection()
                nr = 0
                // If the fragment is detached, activity!! throws; the exception is printed, and
                // true is still returned so the mode starts.
                val inflater: MenuInflater = activity!!.menuInflater
                inflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                if (adapterSnaggingLocation != null) {
                    // The adapter is put into selection mode only after its selection is cleared,
                    // so each mode starts with nothing chosen.
                    adapterSnaggingLocation?.setInSelectionMode()
                }
                Toast.makeText(
                    activity,
                    getString(R.string.mark_this_site_to_be_available_offline),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // The menu never changes while the mode is shown, so false reports that nothing was
            // updated.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, menuItem: MenuItem?): Boolean {
            try {
                nr = 0
                if (adapterSnaggingLocation != null) {
                    val selectionMap = adapterSnaggingLocation!!.CheckMixedSelection()!!
                    // When the selection map has no "isRemoveFromOffline" entry, the mode is
                    // closed and no dialog is shown.
                    if (selectionMap["isRemoveFromOffline"] == null) {
                        mode!!.finish()
                        return false
                    }
                    // A true entry takes the remove-from-offline path behind a confirmation; false
                    // takes the sync path.
                    if (selectionMap["isRemoveFromOffline"]!!) {
                        AlertDialog.Builder(activity)
                            .setTitle(activity!!.resources.getString(R.string.confirmation_message))
                            .setMessage(
                                activity!!.resources.getString(R.string.unsync_confirmation_message_defect)
                            )
                            .setPositiveButton(R.string.yes) { dialog, which ->
                                if (CommonUtilities.isUserOnline(activity)) {
                                    // After Yes, nothing is requested unless the user is online,
                                    // and the action mode stays open in either case.
                                    val selectedItems: ArrayList<FilesFolderListVO> =
                                        adapterSnaggingLocation?.selectedItems!!
                                    if (selectedItems.isNotEmpty()) {
                                        val params: HashMap<String, String> = HashMap<String, String>()
                                        var locationId: String = ""
                                        for (data in selectedItems) {
                                            // Builds a comma-joined id list, e.g. ids 12 and 40
                                            // give "12,40," before the trailing comma is cut to
                                            // "12,40".
                                            locationId += data.pfLocationTreeDetail.locationId.toString() + ","
                                        }
                                        if (locationId.contains(",")) locationId = locationId.substring(0, locationId.lastIndexOf(","))
                                        params["locationId"] = locationId
                                        // The project id comes from the first selected item only,
                                        // and is sent with every selected location id.
                                        params["projectId"] = selectedItems[0].projectId
                                        Defect_BO.getOffLineDefectCounts(this@PhoneSnaggingFragment, params, false)
                                    }
                                }
                            }
                            .setNegativeButton(R.string.no) { dialog, which -> mode!!.finish() }
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show()
                    } else {
                        // Only the return values 600 and 601 are handled; any other value leaves
                        // the action mode open with no dialog.
                        when (CommonUtilities.isConnectedTo(activity)) {
                            601 -> {
                                SyncOptionsDialog(mActivity!!, syncOptionsListener(this@PhoneSnaggingFragment, mode)).show()
                            }
                            600 -> {
                                // On mobile data the user confirms before syncing
                                val builder = AlertDialog.Builder(activity).create()
                                builder.setTitle(activity!!.resources.getString(R.string.app_name))
                                // This per-user flag records that mobile-data sync was already
                                // allowed, so the sync options then follow a plain alert.
                                if (CommonUtilities.getPrefBoolean(
                                        activity,
                                        CommonUtilities.getUserID(activity) + "_mobile_sync_setting"
                                    )
                                ) {
                                    builder.setMessage(
                                        activity!!.resources.getString(
                                            R.string.mobile_data_alert
                                        )
                                    )
                                    builder.setButton(DialogInterface.BUTTON_POSITIVE, "Ok") { dialog, i ->
                                        SyncOptionsDialog(mActivity!!, syncOptionsListener(this@PhoneSnaggingFragment, mode)).show()
                                    }
                                } else {
                                    builder.setMessage(
                                        activity!!.resources.getString(
                                            R.string.allow_permission_mobile_data_dialog
                                        )
                                    )
                                    // Choosing OK saves the flag for this user, so later syncs on
                                    // mobile data skip this permission prompt.
                                    builder.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialog, i ->
                                        CommonUtilities.putPrefBoolean(
                                            activity, CommonUtilities.getUserID(activity)
                                                    + "_mobile_sync_setting", true
                                        )
                                        // This path uses the listener built by
                                        // syncOptionsListenerFromOk, unlike the already-allowed
                                        // path above.
                                        SyncOptionsDialog(
                                            mActivity!!, syncOptionsListenerFromOk(
                                                this@PhoneSnaggingFragment, mode
                                            )
                                        ).show()
                                    }
                                }
                                // Cancel also finishes the action mode, which clears the location
                                // selection through onDestroyActionMode.
                                builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialog, i ->
                                    dialog.dismiss()
                                    mode!!.finish()
                                }
                                builder.show()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns false even when a dialog was shown, and also when an exception was caught
            // and printed.
            return false
        }

        // Ending the mode by any route, whether Cancel, No or the back action, clears the adapter
        // selection.
        override fun onDestroyActionMode(actionMode: ActionMode?) {
            IsActionModeOn = false
            adapterSnaggingLocation?.clearSelection()
        }
    }

    companion object {
        var ARGS_INSTANCE = "com.fennorio.adoddle"
        /**
         * The arguments are stored under the keys "selectedTab" and "filteredprojectStr", and
         * readers must use the same keys.
         */
        @JvmStatic fun newInstance(from: Int, filteredprojectStr: String?): PhoneSnaggingFragment {
            val b = Bundle()
            val fragment = PhoneSnaggingFragment()
            b.putInt("selectedTab", from)
            b.putString("filteredprojectStr", filteredprojectStr)
            fragment.arguments = b
            return fragment
        }
    }
}
