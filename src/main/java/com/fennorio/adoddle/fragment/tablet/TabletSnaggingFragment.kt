package com.fennorio.adoddle.fragment.tablet

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.dialog.SearchProjectSnaggingDialog
import com.fennorio.adoddle.dialog.SyncOptionsDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.interfaces.IFragmentTransactions
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.dms.GADrawingLocationVO
import com.fennorio.adoddle.models.dms.PFObservationVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.soldebex.pdf.customize.DefectOperationListener
import java.util.ArrayList
import java.util.HashMap
import kotlin.Pair

class TabletSnaggingFragment : CommonDefectBaseFragment(),StepRecyclerView.OnStepItemClickListener,
        TabletDefectFormListFragment.SetObervationListListener,TabletViewDefectFormFragment.OnHandleClickListener,
        TabletDefectFormListFragment.OnDefectFormListItemListener, IDefectActionListener,
        DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener
,NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener, ICreateFormListener
, FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, TextWatcher
, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener , Adapter_Snagging_Location.SnaggingLocationItemClickListener , Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener{
    private val FILECHOOSER_RESULTCODE = 6666
    var stepList: ArrayList<Pair<String, Any>> = ArrayList()
    var rootView: View? = null
    val STACK_DEFECT_VIEW_FRAGMENT = "TabletViewDefectFormFragment"
    val STACK_DEFECT_LIST_VIEW_FRAGMENT = "TabletDefectFormListFragment"
    val STACK_PLAN_VIEW_FRAGMENT = "TabletPlanViewFragment"
    var DRAW_MODIFIED: Int = 0
    var defFormFragBundle: Bundle = Bundle();
    private var mFragmentTransactions: IFragmentTransactions? = null
    var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null
    var contentSearchQuery: String? = null
    var strDefaultFormType: String = "Defect Form"
    var mCapturedImageURI: Uri? = null
    private var gaLocationVO: GADrawingLocationVO? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mFilePathCallbackArray: ValueCallback<Array<Uri>>? = null
    var isFromFileTab = false
    private var isFromDefect = false
    private var observationList = ArrayList<FormDetailsVO>()
    private var mOriginalObservationList = ArrayList<FormDetailsVO>()
    private var mapObservationVO: HashMap<String, PFObservationVO>? = null
    private var headerLayout: View? = null
    private var isInPlanViewMode = false
    private var selectedLocationAnnotationId = ""
    private var selectedLocationTitle = ""
    var listProject: ArrayList<ProjectDetailsVO> = ArrayList()
    public var isProjectShouldLoadMore = false
    var projectListPageNumber = 0

    var adapterSnaggingProject: Adapter_Snagging_Project? = null
    var adapterSnaggingLocation: Adapter_Snagging_Location? = null

    var locationList: ArrayList<FilesFolderListVO> = ArrayList()

    private var loading = false
    private var keepRunning = false
    private var selectedStatusButtonListVO: StatusButtonListVO? = null
    private var statusStatisticsList: ArrayList<StatusButtonListVO> = java.util.ArrayList()
    private var adapterStatusStatistics: Adapter_Snagging_Status_Statistics? = null
    private var isActionModeOn = false
    private var actionMode: ActionMode? = null
    private var searchProjectSnaggingDialog: SearchProjectSnaggingDialog? = null
    private var svContentSearch: SearchView? = null

    // Selection mode on the location list: make the selected locations available offline or remove them from offline
    private var actionModeCallbacks: ActionMode.Callback = object : ActionMode.Callback {
        var nr = 0
        // Entering selection mode clears any earlier selection before the adapter is switched into
        // selection mode. The menu is inflated into the mode's own menu, and a toast explains the
        // offline action. Exceptions are printed and ignored, and true is still returned, so the
        // mode starts even if a step fails.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            try {
                actionMode = mode
                isActionModeOn = true
                if (adapterSnaggingLocation != null) {
                    adapterSnaggingLocation!!.clearSelection()
                }
                nr = 0
                activity!!.menuInflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                if (adapterSnaggingLocation != null) {
                    adapterSnaggingLocation?.setInSelectionMode()
                }
                Toast.makeText(activity, activity!!.resources.getString(R.string.make_this_site_available_to_be_available_offline),
                        Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        // The tapped item is not inspected. Whether locations are added to offline or removed from
        // it is decided only by the adapter's current selection.
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            try {
                nr = 0
                if (adapterSnaggingLocation != null) {
                    val map = adapterSnaggingLocation!!.CheckMixedSelection()!!
                    // When the map from CheckMixedSelection has no "isRemoveFromOffline" entry,
                    // selection mode is closed and nothing is synced or removed.
                    if (map["isRemoveFromOffline"] == null) {
                        mode!!.finish()
                        return false
                    }
                    // True means the selection is to be removed from offline. The user confirms
                    // first, and the offline defect counts for those locations are then requested
                    // through Defect_BO. Yes leaves selection mode open; only No finishes it.
                    if (map["isRemoveFromOffline"] as Boolean) {
                        AlertDialog.Builder(activity)
                                .setTitle(activity!!.resources.getString(R.string.confirmation_message))
                                .setMessage(activity!!.resources.getString(R.string.unsync_confirmation_message_defect))
                                .setPositiveButton(R.string.yes) { di, i ->
                                    val selectedItems = adapterSnaggingLocation?.selectedItems!!
                                    val map = java.util.HashMap<String, String>()

                                    // Location ids are joined with commas, and the trailing comma
                                    // is cut off. For example, ids 12 and 34 build "12,34," and
                                    // are sent as "12,34". With no items the string stays empty
                                    // because no comma is found.
                                    var sLocations = ""
                                    for (locationitem in selectedItems!!) {
                                        sLocations += locationitem!!.pfLocationTreeDetail.locationId.toString() + ","
                                    }
                                    if (sLocations.contains(",")) sLocations = sLocations.substring(0, sLocations.lastIndexOf(","))

                                    map["locationId"] = sLocations
                                    // Only the first selected item's projectId is sent, together
                                    // with every selected location id.
                                    map["projectId"] = selectedItems!![0].projectId
                                    Defect_BO.getOffLineDefectCounts(this@TabletSnaggingFragment, map, false)
                                }
                                .setNegativeButton(R.string.no) { di, i -> mode!!.finish() }
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show()

                    } else {
                        // The sync route depends on the connection type. Any value other than 601
                        // or 600 starts no dialog and leaves selection mode open.
                        val isConnectedTo = CommonUtilities.isConnectedTo(activity)
                        // 601: Wi-Fi, 600: mobile data
                        if (isConnectedTo == 601) {
                            // On Wi-Fi the sync options are offered straight away, with no mobile
                            // data prompt.
                            SyncOptionsDialog(mActivity!!) { dialog, which ->
                                var projectIds = ""

                                when (which) {
                                    // The "latest" option sends the comma-joined location ids and
                                    // the first item's projectId to the OFFLINE_ENTITY_LIST
                                    // service call.
                                    SyncOptionsDialog.SYNC_LATEST_CUSTOM_ENTITIES -> {
                                        val selectedItems = adapterSnaggingLocation?.selectedItems!!

                                        val map = java.util.HashMap<String, String>()

                                        var sLocations = ""
                                        for (locationitem in selectedItems!!) {
                                            sLocations += locationitem!!.pfLocationTreeDetail.locationId.toString() + ","
                                        }
                                        if (sLocations.contains(",")) sLocations = sLocations.substring(0, sLocations.lastIndexOf(","))

                                        map["locationId"] = sLocations
                                        map["projectId"] = selectedItems!![0].projectId
                                        startService(CommonUtilities.OFFLINE_ENTITY_LIST, CommonUtilities.PROJECTS, "", "snagging", false,
                                                map, false, false, null).toString()
                                    }
                                    // The "all" option passes the first selected item itself, with
                                    // its projectId, to the OFFLINE_SYNC service call, labelled
                                    // "Snagging_Observation".
                                    SyncOptionsDialog.SYNC_ALL_CUSTOM_ENTITIES -> {
                                        val selectedItems = adapterSnaggingLocation?.selectedItems!!
                                        projectIds = selectedItems!![0].projectId

                                        startService(CommonUtilities.OFFLINE_SYNC,
                                                CommonUtilities.DMS, "Snagging_Observation","snagging", false,
                                                selectedItems?.get(0)!!, false, true, projectIds).toString()
                                    }
                                }
                                // Selection mode ends once an option has been handled.
                                mode?.finish()
                            }.show()
                        } else if (isConnectedTo == 600) {
                            val alertDialog = AlertDialog.Builder(activity).create()
                            alertDialog.setTitle(activity!!.resources.getString(R.string.app_name))
                            // The mobile data setting is stored per user, keyed as the user id
                            // followed by "_mobile_sync_setting". Until it is set, the permission
                            // message is shown. Pressing OK stores true, so later syncs on mobile
                            // data show the plain mobile data alert instead.
                            if (!CommonUtilities.getPrefBoolean(activity, CommonUtilities.getUserID(activity) + "_mobile_sync_setting")) {
                                alertDialog.setMessage(activity!!.resources.getString(R.string.allow_permission_mobile_data_dialog))
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity!!.resources.getString(R.string.ok)) { dialog, which ->
                                    CommonUtilities.putPrefBoolean(activity, CommonUtilities.getUserID(activity)
                                            + "_mobile_sync_setting", true)
                                    // After the setting is saved, the same sync options follow as
                                    // on Wi-Fi.
                                    SyncOptionsDialog(mActivity!!) { dialog, which ->
                                        var projectIds = ""
                                        when (which) {
                                            SyncOptionsDialog.SYNC_LATEST_CUSTOM_ENTITIES -> {
                                                val selectedItems = adapterSnaggingLocation?.selectedItems!!

                                                val map = java.util.HashMap<String, String>()

                                                var sLocations = ""
                                                for (locationitem in selectedItems!!) {
                                                    sLocations += locationitem!!.pfLocationTreeDetail.locationId.toString() + ","
                                                }
                                                if (sLocations.contains(",")) sLocations = sLocations.substring(0, sLocations.lastIndexOf(","))

                                                map["locationId"] = sLocations
                                                map["projectId"] = selectedItems!![0].projectId
                                                startService(CommonUtilities.OFFLINE_ENTITY_LIST, CommonUtilities.PROJECTS, "", "snagging", false,
                                                        map, false, false, null).toString()
                                            }
                                            SyncOptionsDialog.SYNC_ALL_CUSTOM_ENTITIES -> {
                                                val selectedItems = adapterSnaggingLocation?.selectedItems!!
                                                projectIds = selectedItems!![0].projectId

                                                startService(CommonUtilities.OFFLINE_SYNC,
                                                        CommonUtilities.DMS, "Snagging_Observation", "snagging", false,
                                                        selectedItems?.get(0)!!, false, true, projectIds).toString()
                                            }
                                        }
                                        mode?.finish()
                                    }.show()
                                }
                            } else {
                                alertDialog.setMessage(activity!!.resources.getString(R.string.mobile_data_alert))
                                // The setting is already true here, so OK goes straight to the
                                // sync options without writing the preference again.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity!!.resources.getString(R.string.ok)) { dialog, which ->
                                    SyncOptionsDialog(mActivity!!) { dialog, which ->
                                        var projectIds = ""
                                        when (which) {
                                            SyncOptionsDialog.SYNC_LATEST_CUSTOM_ENTITIES -> {
                                                val selectedItems = adapterSnaggingLocation?.selectedItems!!

                                                val map = java.util.HashMap<String, String>()

                                                var sLocations = ""
                                                for (locationitem in selectedItems!!) {
                                                    sLocations += locationitem!!.pfLocationTreeDetail.locationId.toString() + ","
                                                }
                                                if (sLocations.contains(",")) sLocations = sLocations.substring(0, sLocations.lastIndexOf(","))

                                                map["locationId"] = sLocations
                                                map["projectId"] = selectedItems!![0].projectId
                                                startService(CommonUtilities.OFFLINE_ENTITY_LIST, CommonUtilities.PROJECTS, "", "snagging", false,
                                                        map, false, false, null).toString()
                                            }
                                            SyncOptionsDialog.SYNC_ALL_CUSTOM_ENTITIES -> {
                                                val selectedItems = adapterSnaggingLocation?.selectedItems!!
                                                projectIds = selectedItems!![0].projectId

                                                startService(CommonUtilities.OFFLINE_SYNC,
                                                        CommonUtilities.DMS, "Snagging_Observation", "snagging", false,
                                                        selectedItems?.get(0)!!, false, true, projectIds).toString()
                                            }
                                        }
                                        mode?.finish()
                                    }.show()
                                }
                            }
                            // Cancel is added in both mobile data cases. It dismisses the alert
                            // and ends selection mode, so no sync starts.
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity!!.resources.getString(R.string.cancel)) { dialog, which ->
                                dialog.dismiss()
                                mode!!.finish()
                            }
                            alertDialog.show()
                        }
                    }
                    // Every branch returns false, including those that finish the mode or show a
                    // dialog.
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        // Leaving selection mode always resets the flag and clears the adapter's selection,
        // whether the mode ended from an action, Cancel, No or the system.
        override fun onDestroyActionMode(mode: ActionMode?) {
            isActionModeOn = false
            if (adapterSnaggingLocation != null) {
                adapterSnaggingLocation!!.clearSelection()
            }
        }

        // Returning false tells the framework the menu was not changed after it was created.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }
    }

}
