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
import com.fennorio.adoddle.models.dms.ObservationVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import com.fennorio.adoddle.event.CopyModeEvent
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.ApplicationConstants
import com.soldebex.pdf.tools.CustomToolManager
import kotlin.Pair
import android.text.TextUtils
import com.fennorio.adoddle.event.ObservationListEvent
import com.fennorio.adoddle.models.StatusStyleVO
import com.fennorio.adoddle.models.dms.InCompleteTaskVO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import android.view.Gravity
import android.widget.ProgressBar
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.models.RequestVO
import com.soldebex.pdf.PDFViewCtrl
import org.greenrobot.eventbus.Subscribe
import com.fennorio.adoddle.utilities.RandomColor
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.TriangleEdgeTreatment
import androidx.appcompat.app.AppCompatActivity
import com.fennorio.adoddle.helper.AdoddleLog
import org.apache.cordova.LOG
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO
import android.text.Editable
import com.fennorio.adoddle.event.OrientationChangeEvent

// Snagging fragment: state fields with their accessors, and the action mode callback that
// handles sync and offline-marking actions for the location list.
/**
 * Phone snagging screen that shows projects, locations and status statistics, and fills them from
 * native responses passed to updateChange.
 */
/**
 * Phone pane for snagging that loads projects, status counts and location data on behalf of its
 * PhoneBaseSnaggingFragment parent.
 */
class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {
    var mActivity: Activity? = null
    var tvNoData: TextView? = null
    var tvNoProjectDataMsg: TextView? = null
    var rootView: View? = null
    var locationId = 0

    private var isInPlanViewMode = false
    val STACK_DEFECT_VIEW_FRAGMENT = "PhoneSnaggingFragment"
    var isStatusItemClick = false

    var etSearchLocation: EditText? = null
    private var mProjectFieldVO: ProjectFieldVO? = null

    var DRAW_MODIFIED = 0

    var mCapturedImageURI: Uri? = null

    var snaggingLocationLayout: LinearLayout? = null
    var locationLayout: LinearLayout? = null
    var cardViewLocation: CardView? = null
    var frameProjectLocation: FrameLayout? = null
    var llProjectList: LinearLayout? = null

    /**
     * Assigned only by the sub-type "58" response, then sorted by status name before it is bound.
     */
    /**
     * Must be set before an "Other" status is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statusStatisticsList: ArrayList<StatusButtonListVO>
    var adapterStatusStatistics: Adapter_Snagging_Status_Statistics? = null
    var adapterSnaggingProject: Adapter_Snagging_Project? = null
    var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    var recycleViewLocation: RecyclerView? = null
    var headerLayout: View? = null

    var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null

    var recyclerViewProject: RecyclerView? = null
    //region Setters and Getters
    lateinit var listProject: ArrayList<ProjectDetailsVO>
    /**
     * Set only from the project list response: true when a further page may exist, false once an
     * empty page arrives.
     */
    var isProjectShouldLoadMore = false
    var loading = false
    /**
     * Zero means the next project response replaces the list instead of being appended to it.
     */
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
                            CommonUtilities.CONNECTED_WIFI -> {
                                SyncOptionsDialog(mActivity!!, ActionModeSyncListener3(this@PhoneSnaggingFragment, mode)).show()
                            }
                            CommonUtilities.CONNECTED_MOBILE -> {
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
                                        SyncOptionsDialog(mActivity!!, ActionModeSyncListener4(this@PhoneSnaggingFragment, mode)).show()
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
                                            mActivity!!, ActionModeSyncListener6(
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
         * Creating PhoneSnaggingFragment
         * @param from as selected tab position
         * @param filteredprojectStr as previous applied filteredproject string
         * @return PhoneSnaggingFragment instance
         */
        @JvmStatic
        fun newInstance(from: Int, filteredprojectStr: String?): PhoneSnaggingFragment {
            // Values kept in the arguments Bundle survive the fragment being recreated by the
            // system.
            val args = Bundle()
            args.putInt("selectedTab", from)
            args.putString("filteredprojectStr", filteredprojectStr)
            val fragment = PhoneSnaggingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity, or this cast throws.
        mActivity = context as Activity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The project and status lists are created fresh on each onCreate.
        listProject = ArrayList()
        statusStatisticsList = ArrayList()
        val mBundle = arguments
        // The fragment needs an arguments bundle, or this throws. Plan view mode defaults to
        // false.
        isInPlanViewMode = mBundle!!.getBoolean("isInPlanViewMode", false)
        isStatusItemClick = false

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is inflated only once and reused on later onCreateView calls, so the view
        // fields bound in setLayoutViews stay valid and keep their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_phone_snagging, container, false)
            setLayoutViews(rootView!!)
        }
        // This runs on every onCreateView, even when the view is reused. EventBus throws if a
        // subscriber is registered twice, so each registration must be undone before the view is
        // created again.
        EventBus.getDefault().register(this)
        return rootView
    }

    fun setLayoutViews(rootView: View) {
        snaggingLocationLayout = rootView.findViewById(R.id.snaggingLocationLayout)
        llProjectList =  rootView.findViewById(R.id.llProjectList)
        shimmerProject= rootView.findViewById(R.id.shimmerProject)
        recyclerViewProject= rootView.findViewById(R.id.recyclerViewProject)
        locationLayout= rootView.findViewById(R.id.locationLayout)
        frameProjectLocation= rootView.findViewById(R.id.frameProjectLocation)
        cardViewLocation= rootView.findViewById(R.id.cardViewLocation)
        etSearchLocation= rootView.findViewById(R.id.etSearchLocation)
        shimmerLocation= rootView.findViewById(R.id.shimmerLocation)
        recycleViewLocation= rootView.findViewById(R.id.recycleViewLocation)
        tvNoData =  rootView.findViewById(R.id.tvNoData)
        tvNoProjectDataMsg = rootView.findViewById(R.id.tvNoProjectDataMsg)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window pans rather than resizing when the soft keyboard opens.
        activity?.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Failures here are only logged, so a missing coordinator or app bar does not stop the
        // rest of the setup.
        try {
            // Expand the app bar fully by simulating an upward nested scroll
            val coordinatorLayout = mActivity!!.findViewById<CoordinatorLayout>(R.id.myCoordinator)
            val appBarLayout = mActivity!!.findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout.setExpanded(true, true)
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as AppBarLayout.Behavior?
            val consumed = IntArray(2)
            if (rootView != null && behavior != null) {
                // A dy of -1000 is an upward pre-scroll large enough for the behavior to pull the
                // app bar fully open.
                behavior.onNestedPreScroll(
                    coordinatorLayout,
                    appBarLayout,
                    rootView!!,
                    0,  //dx
                    -1000,  //dy
                    consumed  //consumed
                )
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize != null) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.tag = "Maximize"
            (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.performClick()
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
        if (isStatusItemClick) {
            isStatusItemClick = false;
            (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility =
                View.VISIBLE
            (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility =
                View.GONE
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility =
            View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility =
            View.GONE
        showSnaggingLayout()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList
        // The fragment is both the text watcher and the editor action listener for the location
        // search.
        etSearchLocation?.addTextChangedListener(this)
        etSearchLocation?.setOnEditorActionListener(this)
        (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)?.setOnClickListener(this)
        (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowClose)?.setOnClickListener(this)
        (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)?.setOnClickListener(this)
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.visibility = View.GONE

        // These are shimmer placeholders shown while data loads: 10 project rows, 5 location rows
        // and 10 status count items.
        addPlaceHolder(shimmerProject, R.layout.item_placeholder_snagging_layout, 10)
        addPlaceHolder(shimmerLocation, R.layout.item_placeholder_snagging_layout, 5)
        addPlaceHolder((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ShimmerFrameLayout>(R.id.shimmerStatusCount),
            R.layout.item_placeholder_status_statistics, 10)

        // Load the next page of projects when scrolled to the end of the list
        recyclerViewProject!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) can trigger paging; upward scrolls and layout
                // passes never do.
                if (dy > 0) {
                    val total =
                        (recyclerViewProject!!.layoutManager as LinearLayoutManager).itemCount
                    // This requests the next page once the last item is on screen, e.g. 8 children
                    // + first visible 12 = 20 >= total 20. The loading flag blocks repeat
                    // requests, and the non-empty check needs a first page to exist.
                    if (recyclerViewProject!!.layoutManager!!.childCount + (recyclerViewProject!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= total && !loading && isProjectShouldLoadMore && listProject!!.size > 0) {
                        loading = true
                        // The page number is raised before the fetch, so getProjectList asks for
                        // the new page.
                        projectListPageNumber += 1
                        getProjectList()
                    }
                }
            }
        })
        // The adapters are attached after the scroll listener and before any load below can fill
        // them.
        setProjectAdapter()
        setStatusStatisticsAdapter()

        // isStepClick and isProjectListClick are one-shot flags. They are cleared here and return
        // early so the current data is kept without reloading.
        when {
            (parentFragment as PhoneBaseSnaggingFragment<*>).isStepClick -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).isStepClick = false
                return
            }
            (parentFragment as PhoneBaseSnaggingFragment<*>).isProjectListClick -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).isProjectListClick = false
                return
            }
            (parentFragment as PhoneBaseSnaggingFragment<*>).isFromDefect -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds = ""
                setupStepsAndData()
            }
            (parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && (parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size > 0 -> {
                setupStepsAndData()
            }
            else -> refreshList()
        }
    }

    fun setupStepsAndData() {
        // Without project details there is nothing to rebuild from, so the else branch resets and
        // reloads everything.
        if ((getParentFragment() as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO != null) {
            // The size check keeps the scroll below from targeting position -1 on an empty step
            // list.
            if ((getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList != null && (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.size > 0) {
                (getParentFragment() as PhoneBaseSnaggingFragment<*>).llStepLayout!!.visibility = View.VISIBLE
                (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView.setAdapter(
                    (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList
                )
                (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView.adapter?.notifyDataSetChanged()
                val stepRecyclerView = (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView
                // Scrolls to the last step so the most recent level stays in view.
                stepRecyclerView?.smoothScrollToPosition((getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
            }
            if ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO == null) {
                addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mProjectDetailsVO)
            } else {
                // Header is the deepest step folder that has sub-folders, otherwise the project
                var isFolderFound = false
                // Walks from the newest step back towards the start, so the first match is the
                // deepest one; index 0 is never examined.
                for (i in ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.size - 1) downTo 1) {
                    if (((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(i) as Pair<*, *>).second is FilesFolderListVO && ((((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(
                            i
                        )) as Pair<*, *>).second as FilesFolderListVO).hasSubFolder
                    ) {
                        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO =
                            ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(i) as Pair<*, *>).second as FilesFolderListVO
                        addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO!!)
                        isFolderFound = true
                        break
                    }
                }
                // No step folder has sub-folders, so the stored folder is dropped and the header
                // falls back to the project.
                if (!isFolderFound) {
                    (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO = null
                    addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mProjectDetailsVO)
                }
            }
            (getParentFragment() as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
            setStepRecycleViewMaxWidth()
            (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView?.scrollToPosition((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList!!.size - 1)
            // Old counts are cleared first so they are not shown while the new counts for this
            // location are fetched.
            clearStatisticsList()
            getStatusCountList()
        } else {
            refreshList()
        }
    }

    fun setViewAndData() {
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!.findViewById<View>(R.id.fabStatusArrowOpen).visibility =
            View.VISIBLE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!
            .findViewById<View>(R.id.clStatusPhoneLayout).visibility = View.GONE
        showSnaggingLayout()
        setProjectAdapter()
        setStatusStatisticsAdapter()
        // The adapters are created just above, so the responses to these requests have somewhere
        // to land.
        getProjectList()
        getStatusCountList()
    }

    fun clearStatisticsList() {
        if (statusStatisticsList != null) {
            statusStatisticsList.clear()
        }

        if (adapterStatusStatistics != null) {
            adapterStatusStatistics!!.notifyDataSetChanged()
        }
    }

    fun clearProjectList() {
        if (listProject != null) listProject.clear()
        if (adapterSnaggingProject != null) adapterSnaggingProject!!.notifyDataSetChanged()
    }

    fun clearData() {
        // Parent state is kept while a form is being created from the FAB; only this fragment's
        // lists are reset.
        if (!(getParentFragment() as PhoneBaseSnaggingFragment<*>).isFormCreatingFromFAB) {
            (getParentFragment() as PhoneBaseSnaggingFragment<*>).resetAllData()
        }
        clearProjectList()
        clearStatisticsList()
        // Paging restarts at page 0 with load-more re-enabled, so the next project fetch starts
        // from the first page.
        projectListPageNumber = 0
        isProjectShouldLoadMore = true
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
    }

    fun clearAfterFilterData() {
        if (listProject != null) listProject.clear()
        if (statusStatisticsList != null) statusStatisticsList.clear()
        isStatusItemClick = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).searchProjectIds = ""
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isStepClick = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isProjectListClick =
            false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isFromDefect = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList.clear()
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.clearSearchProjectIds()
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.setSearchProjectVisibility()
    }

    fun refreshList() {
        // Lists are emptied before the view is rebuilt and the project and count requests are sent
        // again.
        clearData()
        setViewAndData()
        if (getParentFragment() != null && getParentFragment() is PhoneBaseSnaggingFragment<*>) {
            (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.setSearchProjectVisibility()
        }
    }

    /*onDestroyview*/
    override fun onDestroyView() {
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.cardViewStepItem.visibility =
            View.GONE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!.findViewById<View>(R.id.fabStatusArrowOpen).visibility =
            View.GONE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(false)
        // Copy mode is switched off and broadcast, so any subscriber still in copy mode leaves it
        // when this view goes away.
        CustomToolManager.isCopyMode = false
        EventBus.getDefault().post(CopyModeEvent(false))
        finishActionMode()
        // Unregisters after the copy-mode post and before super.onDestroyView().
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /* On destroy */
    override fun onDestroy() {
        super.onDestroy()
        // Cached statuses are cleared on onDestroy, not onDestroyView, so they survive a view
        // recreation.
        CommonUtilities.clearStatusByProjectId()
    }

    /* This method used to handle the update change response  */
    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        updateChange(responseVO.getBUSINESS_CATEGORY(), responseVO.getOPERATION_TYPE(), responseData, responseVO)
    }
    //endregion

    fun updateChange(type: String?, subType: String?, responseData: String, responseVO: ResponseVO) {
        // Responses may arrive on any thread, so handling is posted to the UI thread. If the
        // fragment has no activity, the response is dropped.
        activity?.runOnUiThread { handleUpdateChange(type, subType, responseData, responseVO) }
    }

    // Routes a native response by type and sub-type to the project, location, status and observation views.
    private fun handleUpdateChange(type: String?, subType: String?, responseData: String, responseVO: ResponseVO) {
        // A null or empty type is ignored entirely.
        if (!TextUtils.isEmpty(type)) {
            when(type){
                "3"-> {
                    when (subType) {
                        "1" -> {
                            try {
                                // Cleared before parsing, so a failed parse still lets another
                                // page be requested.
                                loading = false
                                if (responseData.isNotEmpty()) {
                                    // Append only when a list already exists and this is not the
                                    // first page. Otherwise the response replaces the list and the
                                    // adapter is rebuilt.
                                    if (!listProject.isNullOrEmpty() && projectListPageNumber != 0) {
                                        val nextList: ArrayList<ProjectDetailsVO>? = Gson().fromJson(responseData, object : TypeToken<ArrayList<ProjectDetailsVO>>() {}.type)
                                        // Only index 0 is checked. A leading entry with project id
                                        // -1 is therefore kept from a first page but dropped from
                                        // every later page.
                                        if (nextList!!.size > 0 && nextList[0].getiProjectId() == -1) {
                                            nextList.removeAt(0)
                                        }
                                        listProject.addAll(nextList)
                                        // An empty follow-up page stops further loading and tells
                                        // the user there is no more data.
                                        if (nextList.isEmpty()) {
                                            CommonUtilities.showToast(activity, resources.getString(R.string.no_projectdata_available), 0)
                                            isProjectShouldLoadMore = false
                                        } else {
                                            isProjectShouldLoadMore = true
                                        }
                                        adapterSnaggingProject?.notifyDataSetChanged()
                                    } else {
                                        listProject = Gson().fromJson(responseData, object : TypeToken<ArrayList<ProjectDetailsVO?>?>() {}.type)
                                        // 25 is the full-page size. A first page of, say, 18
                                        // projects turns loading more off, while 25 or more leaves
                                        // it on.
                                        isProjectShouldLoadMore = listProject.size >= 25
                                        adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
                                        recyclerViewProject?.layoutManager = LinearLayoutManager(activity)
                                        recyclerViewProject?.adapter = adapterSnaggingProject
                                        recyclerViewProject?.setHasFixedSize(true)
                                    }
                                    stopShimmer(shimmerProject)
                                    // The location list is always hidden while the project list is
                                    // being shown.
                                    locationLayout!!.visibility = View.GONE
                                    if (!listProject.isNullOrEmpty()) {
                                        tvNoProjectDataMsg?.visibility = View.GONE
                                        recyclerViewProject?.visibility = View.VISIBLE
                                    } else {
                                        tvNoProjectDataMsg?.visibility = View.VISIBLE
                                        recyclerViewProject?.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "24" -> {
                            try {
                                val jsonArray = JSONObject(responseData).getJSONArray("statusStyleVO")
                                val listStatus: List<StatusStyleVO> = Gson().fromJson(jsonArray.toString(), object : TypeToken<List<StatusStyleVO>>() {}.type)
                                // Statuses are stored under the parent's current project id, not
                                // an id taken from the response.
                                CommonUtilities.insertStatusByProjectId((parentFragment as PhoneBaseSnaggingFragment<*>).projectId, listStatus)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        "28" -> {
                            try {
                                // Falls back to the adapter already attached to the location
                                // RecyclerView.
                                if (adapterSnaggingLocation == null) {
                                    adapterSnaggingLocation = recycleViewLocation?.adapter as Adapter_Snagging_Location
                                }
                                // A body of exactly "500" is treated as a failure, so nothing
                                // happens and the action mode stays open.
                                if (responseData.isNotEmpty() && responseData != "500") {
                                    // When unsynced defects exist, the user must confirm before
                                    // the selection is passed on. Choosing "No" only ends the
                                    // action mode.
                                    if (JSONObject(responseData).getInt("UnsyncDefectCount") > 0) {
                                        AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                                            .setTitle(activity!!.resources.getString(R.string.confirmation_message))
                                            .setMessage(activity!!.resources.getString(R.string.unsync_delete_confirmation_message))
                                            .setPositiveButton(R.string.yes) { _, _ ->
                                                adapterSnaggingLocation!!.passSelection()
                                                finishActionMode()
                                            }
                                            .setNegativeButton(R.string.no) { _, _ ->
                                                actionMode!!.finish()
                                            }
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show()
                                    } else {
                                        adapterSnaggingLocation!!.passSelection()
                                        finishActionMode()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "58" -> {
                            if (responseData.isNotEmpty()) {
                                try {
                                    statusStatisticsList = Gson().fromJson<java.util.ArrayList<StatusButtonListVO>>(responseData, object : TypeToken<java.util.ArrayList<StatusButtonListVO?>?>() {}.type)
                                    statusStatisticsList.sortBy { it.statusName }
                                    // The shimmer and the statistics title belong to the parent
                                    // fragment's view, not to this one.
                                    stopShimmer((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById(R.id.shimmerStatusCount))
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).llStatusStatisticsTitle.visibility = View.VISIBLE
                                    setStatusStatisticsAdapter()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        "64" -> {
                            try {
                                // CODE is compared as a Double, so it must be 200.0 exactly.
                                if (responseData.isNotEmpty() && responseVO.RESPONSE_DATA.CODE == 200.0) {
                                    // The frame's tag holds the selected location. Only the first
                                    // returned location is used, and only if it matches that
                                    // location's id and carries incomplete-task data.
                                    if (frameProjectLocation != null && frameProjectLocation?.tag != null) {
                                        if (frameProjectLocation?.tag is FilesFolderListVO) {
                                            val locationList: ArrayList<FilesFolderListVO>? = Gson().fromJson(responseData, object : TypeToken<ArrayList<FilesFolderListVO>>() {}.type)
                                            if (!locationList.isNullOrEmpty()) {
                                                val selectedLocation = frameProjectLocation?.tag as FilesFolderListVO
                                                val updatedLocation: FilesFolderListVO = locationList[0]
                                                if (updatedLocation.inCompleteTask != null
                                                    && selectedLocation.pfLocationTreeDetail.locationId == updatedLocation.pfLocationTreeDetail.locationId) {
                                                    // Rebinds the header view in place as position 0
                                                    // with the refreshed location.
                                                    Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(updatedLocation, 0, true)
                                                    // The tag must be updated too, so the next refresh
                                                    // compares against the new data.
                                                    frameProjectLocation?.tag = updatedLocation
                                                    val stepList = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList
                                                    if (!stepList.isNullOrEmpty()) {
                                                        // Replace the matching breadcrumb step with the refreshed location
                                                        for (i in stepList.size - 1 downTo 0) {
                                                            // Searched from the newest step backwards, and only
                                                            // the first match is replaced. The return leaves the
                                                            // whole handler, which is fine because nothing runs
                                                            // after this branch.
                                                            if (stepList[i].second != null && stepList[i].second is FilesFolderListVO) {
                                                                if ((stepList[i].second as FilesFolderListVO).pfLocationTreeDetail.locationId == updatedLocation.pfLocationTreeDetail.locationId) {
                                                                    stepList[i] = Pair(updatedLocation.folder_title, updatedLocation)
                                                                    (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView?.adapter?.notifyDataSetChanged()
                                                                    return
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "65" -> {
                            try {
                                // Every check must pass: a non-empty body, not "{}", code 200, no
                                // "errorCode" text, and SUCCESS equal to "true" in any case.
                                if (!TextUtils.isEmpty(responseData)
                                    && responseData != "{}"
                                    && responseVO.RESPONSE_DATA.CODE == 200.0
                                    && !responseData.contains("errorCode")
                                    && responseVO.SUCCESS.equals("true", ignoreCase = true)) {
                                    val containerObject = JSONObject(responseData)
                                    for (location in (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList) {
                                        // The response is keyed by location id as a string.
                                        // Locations missing from it keep their previous
                                        // incomplete-task data.
                                        if (containerObject.has(location.pfLocationTreeDetail.locationId.toString())) {
                                            location.inCompleteTask = Gson().fromJson(containerObject.optString(location.pfLocationTreeDetail.locationId.toString()), InCompleteTaskVO::class.java)
                                        }
                                    }
                                    adapterSnaggingLocation?.notifyDataSetChanged()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "3" -> {
                            if (responseData.isNotEmpty()) {
                                try {
                                    val paramData = JSONObject(responseVO.RESPONSE_DATA.PARAMDATA)
                                    // Responses to "isAllLocation" requests are not used here.
                                    if (!paramData.has("isAllLocation")) {
                                        // The list is applied only if the parent still considers
                                        // this location id current, so stale responses for other
                                        // levels are discarded.
                                        if ((parentFragment as PhoneBaseSnaggingFragment<*>).isUpdateLocationList(paramData.get("locationId").toString())) {
                                            (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList = Gson().fromJson(
                                                responseData,
                                                object : TypeToken<List<FilesFolderListVO>>() {}.type)
                                            setLocationData()
                                            // Counts are requested only after the new location
                                            // list has been bound.
                                            getIncompleteActionsCount(paramData)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        "4" -> {
                            val observationList = Gson().fromJson<ArrayList<ObservationVO>>(responseData, object : TypeToken<ArrayList<ObservationVO>>() {}.type)
                            // Empty or unparsable lists post no event.
                            if (observationList != null && observationList.isNotEmpty()) {
                                val event = ObservationListEvent(observationList)
                                EventBus.getDefault().post(event)
                            }
                        }
                        "5" -> {
                            val resultMap = Gson().fromJson<HashMap<String, Boolean>>(responseData, object : TypeToken<HashMap<String, Boolean>?>() {}.type)
                            if (resultMap != null && resultMap.isNotEmpty()) {
                                // The listener is told only when "isInserted" is true.
                                if (resultMap["isInserted"]!!) {
                                    mOnInsertObservationTaskListener!!.onInsertObservationTaskCompleted(false)
                                }
                            }
                        }
                    }
                }
                "-1" -> {
                    if (responseVO.SUCCESS.equals("true", ignoreCase = true)) {
                    }
                }
            }
        }
    }

    override fun showProgressBar(req: RequestVO) : ProgressBar{
        // The parent must implement IDoublePane; a missing parent or a different type throws.
        return (parentFragment as IDoublePane?)!!.showRightProgressBar(req)
    }

    /**
     * Hands the viewer to the parent, which must be a PhoneBaseSnaggingFragment.
     */
    @Subscribe
    fun onEvent(pdfViewCtrl: PDFViewCtrl) {
        (parentFragment as PhoneBaseSnaggingFragment<*>).pdfViewCtrl = pdfViewCtrl
    }

    @Subscribe
    fun onEvent(isInPlanViewMode: Boolean?) {
        // A null event throws here.
        this@PhoneSnaggingFragment.isInPlanViewMode = isInPlanViewMode!!
    }

    override fun onProjectListItemClick(mProjectDetailsVO: ProjectDetailsVO) {
        // Cached statuses are cleared first, and the parent handles the click before projectId is
        // read below.
        CommonUtilities.clearStatusByProjectId()

        (parentFragment as PhoneBaseSnaggingFragment<*>).onProjectListItemClick(mProjectDetailsVO)

        try {
            val filterParams = HashMap<String, String?>()
            filterParams["selectedProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).projectId

            Defect_BO.getStatusesByProjectId(this, filterParams, true)

            if ((parentFragment as PhoneBaseSnaggingFragment<*>).mIProjectActionsListener != null) {

                (parentFragment as PhoneBaseSnaggingFragment<*>).mIProjectActionsListener?.onProjectSelected(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).projectId,
                    null,
                    mProjectDetailsVO
                )
            }
        } catch (exception: Exception) {
            // Failures here are only logged, and the parent keeps the project it already selected.
            exception.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opening shows the status panel and hides the open button. Closing, or tapping the
            // panel, does the reverse. If the parent has no view, each branch throws.
            com.fennorio.Adoddle.R.id.fabStatusArrowOpen -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.GONE
            }

            com.fennorio.Adoddle.R.id.fabStatusArrowClose -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.GONE
            }

            com.fennorio.Adoddle.R.id.clStatusPhoneLayout -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.GONE
            }
        }
    }

    private fun setStatusStatisticsAdapter() {
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.layoutManager = LinearLayoutManager(activity)
        adapterStatusStatistics = Adapter_Snagging_Status_Statistics(statusStatisticsList)
        adapterStatusStatistics?.onStatusStatisticsItemClickListener = this
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.adapter = adapterStatusStatistics
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.setHasFixedSize(true)
    }

    private fun setProjectAdapter() {
        adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
        recyclerViewProject?.layoutManager = LinearLayoutManager(activity)
        recyclerViewProject?.adapter = adapterSnaggingProject
        recyclerViewProject?.setHasFixedSize(true)
    }

    private fun getProjectList() {
        // An empty list means a fresh load, so the placeholder shimmer shows and paging restarts
        // at 0. listProject must be assigned before this runs, or reading it throws.
        if (listProject.isNullOrEmpty()) {
            startShimmer(shimmerProject)

            projectListPageNumber = 0
        }

        val tag = frameProjectLocation?.tag

        val filterParams = HashMap<String, String>()
        filterParams["recordBatchSize"] = "25"
        // Offset equals page times batch size, so page 2 starts at record 50; keep both in step
        // with the batch size of 25 above.
        filterParams["recordStartFrom"] = (projectListPageNumber * 25).toString()
        filterParams["searchProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds

        Defect_BO.getFieldEnabledProjects(this, filterParams, false)
    }

    /**
     * The title and list stay hidden while the shimmer runs.
     */
    private fun getStatusCountList() {
        (parentFragment as PhoneBaseSnaggingFragment<*>).llStatusStatisticsTitle.visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.visibility = View.GONE

        startShimmer((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById(R.id.shimmerStatusCount))

        val filterParams = java.util.HashMap<String, String?>()

        if ((parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO != null) {
            // A selected project with no projectID throws here.
            filterParams["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.projectID!!
        }

        if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) {
            val stepList = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList
            if (!stepList.isNullOrEmpty()) {
                // The last step, if it is a folder, replaces the parent's current folder, so the
                // counts follow the deepest folder shown.
                val pair = stepList[stepList.size - 1]
                if (pair.second is FilesFolderListVO) {

                    (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = pair.second as FilesFolderListVO
                }
            }

            filterParams["folderId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.folderId
            // Once a folder is set, it must carry pfLocationTreeDetail, or this throws.
            filterParams["locationId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId.toString()
        }

        filterParams["searchProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds

        Defect_BO.getStatusList(filterParams, this, false)
    }

    /**
     * The view is made visible before the animation starts.
     */
    private fun startShimmer(shimmerFrameLayout: ShimmerFrameLayout?) {
        shimmerFrameLayout?.visibility = View.VISIBLE
        shimmerFrameLayout?.startShimmer()
    }

    /**
     * The animation stops before the view is hidden.
     */
    private fun stopShimmer(shimmerFrameLayout: ShimmerFrameLayout?) {
        shimmerFrameLayout?.stopShimmer()
        shimmerFrameLayout?.visibility = View.GONE
    }

    /**
     * Replaces the shimmer's children with one vertical column holding loop copies of layoutId. A
     * loop of 0 leaves an empty column, and a null shimmer does nothing.
     */
    private fun addPlaceHolder(shimmerFrameLayout: ShimmerFrameLayout?, layoutId: Int, loop: Int) {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.removeAllViews()
            val linearLayout = LinearLayout(shimmerLocation?.context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            linearLayout.layoutParams = layoutParams
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.gravity = Gravity.CENTER

            shimmerFrameLayout.addView(linearLayout)

            for (i in 0 until loop) {
                // attachToRoot is false so the column's layout params are read, and the row is
                // added on the next line.
                val view: View = LayoutInflater.from(context).inflate(layoutId, linearLayout, false)
                linearLayout.addView(view)
            }
        }
    }

    private fun addHeaderProjectLocationView(headerItem: Any?) {
        if (headerItem == null)
            return

        // The previous header is removed first, so the frame always holds at most one header.
        frameProjectLocation?.removeAllViews()

        if (headerItem is ProjectDetailsVO) {
            headerLayout = LayoutInflater.from(frameProjectLocation?.context)
                .inflate(R.layout.item_snagging_project_header, frameProjectLocation, false)
            headerLayout?.tag = "HeaderLayout"
            setSelectedProjectHeaderData(headerLayout, headerItem)
        }

        if (headerItem is FilesFolderListVO) {
            headerLayout = LayoutInflater.from(frameProjectLocation?.context ?: null)
                .inflate(R.layout.item_snagging_location_header, frameProjectLocation, false)
            headerLayout?.tag = "HeaderLayout"

            // Reuses the location adapter's view holder only to bind the header row, so the header
            // matches list items; the adapter instance itself is discarded.
            val headerFile = Adapter_Snagging_Location().LocationViewHolder(headerLayout!!)
            headerFile.binData(headerItem, 0, true)

            val tempModel = headerItem
            // Incomplete task counts are fetched only when the location has none yet and the
            // parent holds a non-empty project id.
            if (tempModel.inCompleteTask == null) {
                if (!((parentFragment as PhoneBaseSnaggingFragment<*>).projectId.isNullOrEmpty())) {
                    getLocationDetails(
                        (parentFragment as PhoneBaseSnaggingFragment<*>).projectId,
                        tempModel.pfLocationTreeDetail.locationId.toString()
                    )
                }
            }
        }

        // With no inflated header the panels are left as they were.
        if (headerLayout == null) return

        // The frame's tag holds the item the header stands for.
        frameProjectLocation?.tag = headerItem
        frameProjectLocation?.addView(headerLayout)
        frameProjectLocation?.visibility = View.VISIBLE
        llProjectList?.visibility = View.GONE
        locationLayout?.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        getLocationTree()
    }

    private fun setSelectedProjectHeaderData(itemView: View?, projectDetailsVO: ProjectDetailsVO) {
        // Any failure, such as a missing view, is printed and skipped, which may leave the header
        // partly filled.
        try {
            // Gives the card a 7dp triangle on its bottom edge; false points it outward.
            itemView?.findViewById<MaterialCardView>(R.id.cardViewProjectHeader)!!.shapeAppearanceModel =
                itemView?.findViewById<MaterialCardView>(R.id.cardViewProjectHeader)!!.shapeAppearanceModel
                    .toBuilder().setBottomEdge(TriangleEdgeTreatment(CommonUtilities.dpToPx(7).toFloat(), false)).build()
            itemView.findViewById<TextView>(R.id.tvProjectName).text = projectDetailsVO.projectName
            // A random colour is picked once and kept in the view tag, so rebinding the same view
            // keeps its colour.
            if (itemView.findViewById<View>(R.id.viewVerticalLine).tag == null) {
                itemView.findViewById<View>(R.id.viewVerticalLine).tag = RandomColor().getColor()
            }
            itemView.findViewById<View>(R.id.viewVerticalLine).setBackgroundColor(
                itemView.findViewById<View>(R.id.viewVerticalLine).tag as Int
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setLocationData() {
        shimmerLocation?.stopShimmer()
        shimmerLocation?.visibility = View.GONE
        recycleViewLocation?.visibility = View.VISIBLE
        // A fresh layout manager and adapter are built on each load, so the observer below is
        // attached to the new adapter only.
        recycleViewLocation?.layoutManager = LinearLayoutManager(mActivity)
        adapterSnaggingLocation = Adapter_Snagging_Location(
            mActivity,
            (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList as ArrayList<FilesFolderListVO>,
            false,
            this as Adapter_Snagging_Location.SnaggingLocationItemClickListener)
        recycleViewLocation?.adapter = adapterSnaggingLocation

        // Only full data changes re-check for an empty list; item-range notifications do not.
        adapterSnaggingLocation?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                super.onChanged()
                checkLocationAdapterIsEmpty()
            }
        })
        checkLocationAdapterIsEmpty()
    }

    private fun getLocationTree() {
        // The search text is cleared first so the new list is not filtered by an old query.
        clearSearchEditText(etSearchLocation)
        shimmerLocation?.visibility = View.VISIBLE
        shimmerLocation?.startShimmer()
        recycleViewLocation?.visibility = View.GONE
        val requestParamObj = HashMap<String, Any?>()
        requestParamObj["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.projectID
        // With a location selected, folder and location ids come from it and isWorkspace is "0".
        // Without one, both ids are "0" and isWorkspace comes from the project. A location without
        // pfLocationTreeDetail throws here.
        requestParamObj["folderId"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.folderId else "0"
        requestParamObj["locationId"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId else "0"
        requestParamObj["isWorkspace"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) "0" else (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.isWorkspace
        requestParamObj["isThumbnail"] = 0
        Defect_BO.getLocationTree(this as NativeChangeListener, requestParamObj, false)
    }

    /**
     * Keys missing from the request default to "0"; any exception is ignored.
     */
    private fun getIncompleteActionsCount(requestParamObj: JSONObject) {
        try {
            val tempRequestParamObj = HashMap<String, Any?>()
            tempRequestParamObj["projectId"] = requestParamObj.optString("projectId", "0")
            tempRequestParamObj["folderId"] = requestParamObj.optString("folderId", "0")
            tempRequestParamObj["locationId"] = requestParamObj.optString("locationId", "0")
            tempRequestParamObj["isWorkspace"] = requestParamObj.optString("isWorkspace", "0")
            Defect_BO.getLocationsInCompletesActionsCount(this as NativeChangeListener, tempRequestParamObj, false)
        } catch (ae: Exception) {
        }
    }


    /**
     * Parent state must be updated before the header is added, because getLocationTree reads the
     * new project and the cleared folder from the parent to build its request.
     */
    override fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int) {
        (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = projectDetailsVO
        (parentFragment as PhoneBaseSnaggingFragment<*>).projectId = projectDetailsVO.projectID
        (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = null
        (parentFragment as PhoneBaseSnaggingFragment<*>).onProjectListItemClick(projectDetailsVO)
        (parentFragment as PhoneBaseSnaggingFragment<*>).addStepItem(projectDetailsVO)
        addHeaderProjectLocationView(projectDetailsVO)
        clearSearchEditText(etSearchLocation)

        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO( (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        setStepRecycleViewMaxWidth()
        getStatusCountList()
        setBackgroundOfHeader()
    }

    override fun onSnaggingLocationItemClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        clearSearchEditText(etSearchLocation)
        var lastItem: FilesFolderListVO? = null
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size > 0) {
            val index = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1
            lastItem = if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList[index].second is FilesFolderListVO) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).stepList[index].second as FilesFolderListVO
            } else null
        }

        if (lastItem != null && lastItem.pfLocationTreeDetail.locationId == filesFolderListVO.pfLocationTreeDetail.locationId) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = filesFolderListVO
            (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        } else {
            if (lastItem != null && lastItem.pfLocationTreeDetail.parentLocationId == filesFolderListVO.pfLocationTreeDetail.parentLocationId) {
                removeStepItemUntil(Pair("", lastItem), true)
            }
            (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = filesFolderListVO

            if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).addStepItem((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!.hasSubFolder) {
                    addHeaderProjectLocationView((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                }
                (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
            }
            getStatusCountList()
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        setStepRecycleViewMaxWidth()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView?.scrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList!!.size - 1)
        setBackgroundOfHeader()
    }

    override fun onSnaggingLocationItemLongClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        actionMode = (activity as AppCompatActivity?)!!.startSupportActionMode(actionModeCallbacks)
    }

    override fun onOfflineLocationsSelected(
        mFilesFolderListVOs: ArrayList<FilesFolderListVO>?,
        keepDownloading: Boolean,
        isSyncPlanOnly: Boolean
    ) {
        LOG.d("LOG", "list size() || $mFilesFolderListVOs")
        try {
            AdoddleLog.d("LOG", "Size of the filefolder list || " + mFilesFolderListVOs!!.size)
            val folder = ArrayList<Any>()
            val size = mFilesFolderListVOs.size
            for (i in 0 until size) {
                val map = HashMap<String, Any>()
                map["folderId"] = mFilesFolderListVOs[i].folderId
                map["locationId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.locationId
                map["revisionId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.revisionId
                map["LocationName"] = mFilesFolderListVOs[i].folder_title
                folder.add(map)
            }
            val obj = HashMap<String, Any>()
            obj["applicationId"] = "3"
            obj["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).projectId
            obj["folderData"] = folder
            if (keepDownloading) {
                val syncSettingData = HashMap<String, Any>()
                syncSettingData["isPlanDownloadRequired"] = true
                syncSettingData["isFormListRequired"] = !isSyncPlanOnly
                obj["syncSettingData"] = syncSettingData
            }
            // The media sync setting is keyed by the part of the user id before "$$"
            val spliteUserId =
                CommonUtilities.getUsp(activity).user_id.split(Regex("\\$\\$")).toTypedArray()[0]
            val gson = Gson()
            val isMediaSyncEnable: String? =
                CommonUtilities.getPrefString(activity, "isMediaSyncEnable")
            val map1: HashMap<String, Any>? =
                gson.fromJson(
                    isMediaSyncEnable,
                    object : TypeToken<HashMap<String?, Any?>?>() {}.type
                )
            if (map1 != null && map1.containsKey(spliteUserId)) {
                val result1 = map1[spliteUserId]!! as Boolean
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", result1)
                obj["isMediaSyncEnable"] = result1
            } else {
                obj["isMediaSyncEnable"] = false
            }
            if (keepDownloading) onSyncStart()
            Defect_BO.addLocationDataToDb(obj, activity as NativeChangeListener?, keepDownloading, "2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemCheckedStateChanged(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        try {
            if (adapterSnaggingLocation != null) {
                val inflater = activity!!.menuInflater
                var hashMap = HashMap<String, Boolean?>()

                if (!adapterSnaggingLocation!!.isSelected(position)) {
                    hashMap = adapterSnaggingLocation?.setNewSelection(position, true)!!
                } else {
                    hashMap = adapterSnaggingLocation?.removeSelection(position)!!
                }


                val menu: Menu = actionMode?.menu!!
                menu.clear()
                if (hashMap["isMixedSelected"] != null && hashMap["isMixedSelected"]!!.not()) {
                    if (hashMap["isRemoveFromOffline"] != null && hashMap["isRemoveFromOffline"]!!)
                        inflater.inflate(R.menu.removetoofflinemenu_snagging, actionMode?.menu)
                    else
                        inflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                } else {
                    actionMode?.menu?.clear()
                }

                if (adapterSnaggingLocation?.selectedItems!!.size > 0) {
                    actionMode?.title = String.format(
                        getString(R.string.input_int_item_selected), adapterSnaggingLocation?.selectedItems?.size.toString()
                    )
                } else {
                    finishActionMode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int) {
        finishActionMode()
        if (item.second != null) {
            if (item.second is ProjectDetailsVO) {
                removeStepItemUntil(item)
                (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = null
                // Add a project header only when the frame is not already tagged with a project,
                // so repeated clicks do not add it twice.
                if (frameProjectLocation?.tag == null || frameProjectLocation?.tag !is ProjectDetailsVO) {
                    addHeaderProjectLocationView(item.second as ProjectDetailsVO)
                }
            }
        }
        if (item.second != null) {
            if (item.second is FilesFolderListVO) {
                // Folders without sub-folders fall through: mFilesFolderListVO and the step trail
                // keep their current values.
                if ((item.second as FilesFolderListVO).hasSubFolder) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = item.second as FilesFolderListVO
                    //to avoid duplication
                    if (frameProjectLocation?.tag == null
                        || frameProjectLocation?.tag !is FilesFolderListVO
                        || (frameProjectLocation?.tag !is FilesFolderListVO) || (frameProjectLocation?.tag as FilesFolderListVO).pfLocationTreeDetail.locationId != (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId
                    ) {
                        // For folders the header is added before the trail is trimmed. For
                        // projects the trail is trimmed first.
                        addHeaderProjectLocationView((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                    }
                    removeStepItemUntil(item)
                }
            }
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        showSnaggingLayout()
        getStatusCountList()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.adapter?.notifyDataSetChanged()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.scrollToPosition(selectedPosition)
    }

    fun removeStepItemUntil(item: Pair<String, Any?>, isRemoveThisItem: Boolean = false) {
        // Walks stepList from its end; removing through this iterator removes from stepList
        // itself. Every step after the match is dropped, and the match stays unless
        // isRemoveThisItem is true. If nothing matches, stepList ends up empty.
        val stepIterator = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList.asReversed().iterator()
        while (stepIterator.hasNext()) {
            val `object` = stepIterator.next()
            if (`object`.second != null) {
                // A project step stops the walk only when the clicked item is a project. When the
                // clicked item is a folder, a project step is removed like any other.
                if (`object`.second is ProjectDetailsVO) {
                    if (item.second is ProjectDetailsVO) {
                        if (isRemoveThisItem) {
                            stepIterator.remove()
                        }
                        break
                    }
                }
                if (`object`.second != null) {
                    if (`object`.second is FilesFolderListVO) {
                        if (item.second is FilesFolderListVO) {
                            // Folder steps match on pfLocationTreeDetail.locationId, so a
                            // different instance of the same location still stops the walk.
                            if ((`object`.second as FilesFolderListVO).pfLocationTreeDetail.locationId == (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId) {
                                if (isRemoveThisItem) {
                                    stepIterator.remove()
                                }
                                break
                            }
                        }
                    }
                }
            }
            // Steps whose second is null, and steps that do not match, are always removed.
            stepIterator.remove()
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.adapter?.notifyDataSetChanged()
    }

    fun clearSearchEditText(editText: EditText?) {
        // editText must not be null, because the !! throws first. Already empty text is left as it
        // is.
        if (editText?.text!!.length > 0) {
            // The watcher is detached so that setText("") does not run onTextChanged and
            // re-filter. It is then attached again.
            editText?.removeTextChangedListener(this)
            editText?.setText("")
            CommonUtilities.hideKeyboard(editText?.context ?: null, editText)
            editText?.addTextChangedListener(this)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filters only when s hashes the same as the location search field's text. Exceptions
        // thrown by the filter are swallowed.
        when (s.hashCode()) {
            etSearchLocation!!.text.hashCode() -> {
                try {
                    adapterSnaggingLocation?.filter?.filter(s.toString())
                } catch (e: Exception) {
                }
            }
        }
        // Clearing the text, whether by typing or by clearSearchEditText, also hides the keyboard.
        if (s == null || s.isEmpty()) {
            CommonUtilities.hideKeyboard(etSearchLocation?.context, etSearchLocation)
        }
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Only the search action is consumed. Other actions return false so the editor's default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtilities.hideKeyboard(textView?.context, textView)
            return true
        }
        return false
    }

    fun setBackgroundOfHeader() {
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            // A trail of more than one step uses the bottom line background. One step or none uses
            // top_head.
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size > 1) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.bottom_line_shape)
            } else {
                (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.top_head)
            }
        } else {
            (parentFragment as PhoneBaseSnaggingFragment<*>).cardViewStepItem.setBackgroundResource(R.drawable.top_head)
        }
    }

    fun showSnaggingLayout() {
        // Needs parentFragment to be a PhoneBaseSnaggingFragment, or these casts throw
        // ClassCastException.
        snaggingLocationLayout!!.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.visibility = View.GONE
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.visibility = View.VISIBLE
        } else {
            (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.visibility = View.GONE
            // With no steps the project list is shown instead of the location list.
            locationLayout!!.visibility = View.GONE
            llProjectList!!.visibility = View.VISIBLE
        }
        clearSearchEditText(etSearchLocation)
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<View>(R.id.fabStatusArrowOpen) as FloatingActionButton).visibility =
            View.VISIBLE
        setStepRecycleViewMaxWidth()
        setBackgroundOfHeader()
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.visibility = View.GONE

        // Scrolls to the last step so the deepest selection stays in view.
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList != null && !(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.smoothScrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
        }
    }

    /**
     * Assumes the parent is a PhoneBaseSnaggingFragment; any other parent throws
     * ClassCastException.
     */
    fun hideSnaggingLayout() {
        snaggingLocationLayout?.visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivOkLocation.visibility =
            View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout
            .visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.setVisibility(
            View.VISIBLE
        )
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
            .adapter?.notifyDataSetChanged()
        // Skipped when empty, since size - 1 would be -1. Otherwise scrolls to the newest step.
        if (!(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isNullOrEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
                ?.smoothScrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
        }
    }

    fun onClickProjectsListing() {
        refreshList()
    }

    override fun onStatusItemClick(statusButtonListVO: StatusButtonListVO) {
        isStatusItemClick = true
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view
            ?.findViewById<View>(R.id.fabStatusArrowOpen) as FloatingActionButton).visibility = View.VISIBLE
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view
            ?.findViewById<View>(R.id.clStatusPhoneLayout) as ConstraintLayout).visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).mainStatusesString = ""
        // Reset first so a status other than "Other" leaves the filter empty. "Other" stands for
        // every remaining status: the other names are joined with ", ", so Open, Closed, Other
        // gives "Open, Closed".
        if (statusButtonListVO.statusName
                .equals("Other", ignoreCase = true)
        ) {
            // All other statuses, joined into one string
            (parentFragment as PhoneBaseSnaggingFragment<*>).mainStatusesString = statusStatisticsList
                .filter { statusButtonListVO1 -> statusButtonListVO1.statusName != statusButtonListVO.statusName }
                .joinToString { statusButtonListVO1 -> statusButtonListVO1.statusName }
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).onStatusItemClick(statusButtonListVO)
    }

    fun setStepRecycleViewMaxWidth() {
        // Failures here, including a parent that is not a PhoneBaseSnaggingFragment, are only
        // printed.
        try {
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout != null) if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView != null) {
                // Set the width of the Recycle view dynamically as per parent layout
                val recycleViewLayoutParams =
                    (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView?.layoutParams as ConstraintLayout.LayoutParams
                (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout?.let { ll ->
                    ll.post {
                        // The posted block runs after layout, when measured widths are valid, so
                        // the views are checked again. An exception here is not caught by the
                        // surrounding try.
                        if ((parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout != null) if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView != null) {
                            if ((parentFragment as PhoneBaseSnaggingFragment<*>).svContentSearch != null) {
                                // Step list may use the width left beside the search view, e.g.
                                // 1080 - 300 = 780 px.
                                recycleViewLayoutParams.matchConstraintMaxWidth =
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.measuredWidth - (parentFragment as PhoneBaseSnaggingFragment<*>).svContentSearch.measuredWidth
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
                                    ?.layoutParams = recycleViewLayoutParams
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns null when no action mode is active.
     */
    fun finishActionMode(): Unit? {
        return actionMode?.finish()
    }

    fun onSyncStart() {
        // Only a BaseActivity host plays the sync animation. With no activity or another type,
        // nothing happens.
        mActivity?.let { activity ->
            if (activity is BaseActivity) {
                activity.startSyncAnimation()
            }
        }
    }

    fun addSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {

        val syncStatus01LocationIds: MutableList<Int> = ArrayList()
        val syncStatus0LocationIds: MutableList<Int> = ArrayList()
        val syncStatus2LocationIds: MutableList<Int> = ArrayList()
        val syncStatusProgress01LocationIds: MutableMap<Int, Any> = HashMap()
        // Sort location ids into buckets by syncStatus 1, 0 and 2. Other status values fall in no
        // bucket. If an id repeats, the last entry's progress overwrites earlier ones in the map.
        for (syncLocation in syncLocationData) {
            // Ids are converted to Int so they match pfLocationTreeDetail.locationId in the
            // contains and map lookups below.
            syncStatusProgress01LocationIds[syncLocation.locationId.toInt()] =
                syncLocation.syncProccess
            if (syncLocation.syncStatus == 1) syncStatus01LocationIds.add(syncLocation.locationId.toInt())
            if (syncLocation.syncStatus == 0) syncStatus0LocationIds.add(syncLocation.locationId.toInt())
            if (syncLocation.syncStatus == 2) syncStatus2LocationIds.add(syncLocation.locationId.toInt())
        }

        // The parent must be a PhoneBaseSnaggingFragment, because the cast throws otherwise. The
        // loop edits that parent's currentLocationList in place. Locations whose id is in no
        // bucket keep their current sync fields.
        for (i in 0 until (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList.size) {
            // An id found in several buckets takes the first match: status 1, then 0, then 2.
            if (syncStatus01LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].lastSyncStatus =
                    "1"
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].setIsMarkOffline(
                    true)
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus0LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].lastSyncStatus =
                    "0"
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].setIsMarkOffline(
                    true)
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus2LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].lastSyncStatus =
                    "2"
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].setIsMarkOffline(
                    true)
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            }
        }

        // The frame's tag holds the location shown in the header. The header view is rebound
        // directly because it is not one of the adapter's rows.
        if (frameProjectLocation?.tag != null && frameProjectLocation?.tag is FilesFolderListVO && headerLayout != null) {

            val locationTagData = frameProjectLocation?.tag as FilesFolderListVO
            // Unlike the list loop, the header location is marked not offline when its id is in no
            // bucket.
            if (syncStatus01LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "1"
                locationTagData.setIsMarkOffline(true)
                // The id is in a bucket, so the map always has an entry here. The 0f fallback is
                // not reached.
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus0LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "0"
                locationTagData.setIsMarkOffline(true)
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus2LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "2"
                locationTagData.setIsMarkOffline(true)
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else {
                locationTagData.setIsMarkOffline(false)
            }
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!)
                .binData(locationTagData, 0, true)
        }

        // While action mode is on, the list is not refreshed. The data changes above still apply
        // and appear on the next refresh.
        if (adapterSnaggingLocation != null && IsActionModeOn.not()) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    /**
     * Only entries with syncStatus 0 are used here. For those, the offline mark and
     * canRemoveOffline are cleared, and all other locations are left unchanged.
     */
    fun removeSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val syncStatus0LocationIds = ArrayList<Int>()

        for (syncLocation in syncLocationData) {
            if (syncLocation.syncStatus == 0) syncStatus0LocationIds.add(syncLocation.locationId.toInt())
        }

        for (i in 0 until (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList.size) {
            if (syncStatus0LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].lastSyncStatus =
                    "0"
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].setIsMarkOffline(
                    false)
                (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList[i].canRemoveOffline =
                    false
            }
        }

        if (frameProjectLocation?.tag != null && frameProjectLocation?.tag is FilesFolderListVO && headerLayout != null) {

            val locationTagData = frameProjectLocation?.tag as FilesFolderListVO
            if (syncStatus0LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "0"
                locationTagData.setIsMarkOffline(false)
                locationTagData.canRemoveOffline = false
            }
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!)
                .binData(locationTagData, 0, true)
        }

        if (adapterSnaggingLocation != null && IsActionModeOn.not()) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    private fun checkLocationAdapterIsEmpty() {
        try {
            // The check is posted with a 100 ms delay, so it runs after work already queued for
            // the view. If recycleViewLocation is null, nothing is posted and tvNoData keeps its
            // state.
            recycleViewLocation?.postDelayed({
                if (recycleViewLocation?.adapter != null && recycleViewLocation?.adapter?.itemCount!! > 0
                ) {
                    tvNoData?.visibility = View.GONE
                    return@postDelayed
                }
                // A missing adapter counts the same as an empty one and shows the no-data text.
                tvNoData?.visibility = View.VISIBLE
            }, 100)
        } catch (e: Exception) {

        }
    }

    /**
     * manage backPressed logic
     * @return boolean value whether it is handled or not
     */
    fun handleBackPress(): Boolean {
        // Everything below assumes the parent fragment is a PhoneBaseSnaggingFragment with a view.
        // A failed cast or a null view is caught and reported as unhandled.
        try {
            (parentFragment as PhoneBaseSnaggingFragment<*>).isFormCreatingFromFAB = false
            // An open status panel takes priority: it is hidden, its arrow button is shown again,
            // and the back press counts as handled.
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout).getVisibility() == View.VISIBLE) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen).setVisibility(View.VISIBLE)
                (parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout).setVisibility(View.GONE)
                return true
            } else {
                // With no steps left, the project and folder selection are cleared and false is
                // returned, so the caller handles the back press itself.
                if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size <= 0) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO(null)
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    // Returns here so that no status counts are refreshed once this fragment gives
                    // up the back press.
                    return false
                } else if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size == 1) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO(null)
                    (parentFragment as PhoneBaseSnaggingFragment<*>).tvProjectsListing.performClick()
                } else if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size > 1) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    val stepItem: Pair<String?, Any?> =
                        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.get((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size - 1)
                    val object1 = stepItem.second
                    // A location with a non-zero parent steps back one level in the trail. A
                    // top-level location, or any other step type, goes back to the project entry,
                    // which this code expects at index 1.
                    if (object1 is FilesFolderListVO && object1.getPfLocationTreeDetail().parentLocationId != 0) {
                        // Moves back one level. For example, with four steps the target is index
                        // 2, the entry just before the last one.
                        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size > 2) {
                            val stepItem: Pair<String?, Any?> =
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.get(
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size - 2
                                )
                            // Assumes the step before the last is also a location. Any other type
                            // throws, and the catch below returns false.
                            val object1 = stepItem.second as FilesFolderListVO
                            onStepItemClick(
                                Pair(object1.folder_title, object1),
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.stepItem.size - 2
                            )
                        } else {
                            onStepItemClick(
                                Pair(
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO.getProjectName(),
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO
                                ), 1
                            )
                        }
                    } else {
                        onStepItemClick(
                            Pair(
                                (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO.getProjectName(),
                                (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO
                            ), 1
                        )
                    }
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
                }
            }
            // Every handled navigation path reloads the status counts for the new selection.
            getStatusCountList()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * update project filter data for refrech reload status content
     * @param tempSelectedProjectIds as new applied project string
     */
    fun refreshProjectFilterData(tempSelectedProjectIds: String) {
        // Reloads only when the project ids have changed. The cached project list is cleared
        // first, so stale projects are not shown alongside the new result.
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds != tempSelectedProjectIds) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds = tempSelectedProjectIds
            listProject.clear()
            setViewAndData()
        }
    }

    /**
     * fetch location details
     * @param projectId id of the project
     * @param locationId id of the location
     */
    private fun getLocationDetails(projectId: String, locationId: String) {
        // This fragment is passed as the NativeChangeListener that receives the result.
        Defect_BO.getLocationDetails(projectId, locationId, this)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }


    /**
     * subscribe OrientationChangeEvent for orientation change
     * @param mOrientationChangeEvent as OrientationChangeEvent instance
     */
    @Subscribe
    fun onEvent(mOrientationChangeEvent: OrientationChangeEvent) {
    }

}
