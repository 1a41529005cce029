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
import com.fennorio.adoddle.constants.IAdoddleConstants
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
import com.fennorio.adoddle.models.dms.ObservationVO
import com.fennorio.adoddle.models.dms.PFStatusVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.soldebex.pdf.customize.DefectOperationListener
import java.util.ArrayList
import java.util.HashMap
import kotlin.Pair
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.models.NotificationPayLoadVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import android.graphics.PorterDuff
import android.os.Handler
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.graphics.drawable.ColorDrawable
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.helper.NavigationPlanHelper
import com.fennorio.adoddle.models.ProjectFormTypeVO
import android.os.Build
import com.fennorio.adoddle.activities.BaseDashboardActivity
import com.fennorio.adoddle.event.CopyModeEvent
import com.fennorio.adoddle.fragment.AttachmentViewFragment
import com.fennorio.adoddle.models.AttachmentVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.dms.DocumentVO
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO
import com.fennorio.adoddle.phone.fragments.PhoneDashBoardFragment
import com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment
import com.fennorio.adoddle.utilities.Constants
import com.soldebex.pdf.customize.CustomPan
import com.soldebex.pdf.tools.CustomToolManager
import java.io.File
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.dms.models.DistributionData
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode
import com.fennorio.adoddle.event.ObservationListEvent
import com.fennorio.adoddle.filechooser.DownloadFileUtils
import com.fennorio.adoddle.fragment.DefectWebViewFragment
import com.fennorio.adoddle.fragment.FormWebViewFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.models.dms.InCompleteTaskVO
import com.fennorio.adoddle.models.dms.UserVO
import com.google.gson.reflect.TypeToken
import com.soldebex.pdf.Rect
import com.soldebex.pdf.customize.DefectPinUtils
import android.widget.ProgressBar
import com.fennorio.adoddle.event.CreateDefectEvent
import com.fennorio.adoddle.event.FormTypeEvent
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.utilities.PDFUtilities
import com.soldebex.pdf.PDFViewCtrl
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import android.animation.Animator
import com.fennorio.adoddle.helper.DialogueHelper
import com.google.android.material.switchmaterial.SwitchMaterial
import com.pchmn.materialchips.ChipView
import android.app.Activity
import android.graphics.RectF
import com.fennorio.adoddle.dms.picture.DrawActivity
import com.fennorio.adoddle.event.OrientationChangeEvent
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import org.apache.cordova.LOG
import android.content.res.Configuration
import android.view.KeyEvent
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO
import android.text.Editable
import android.view.MotionEvent
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView

/**
 * Tablet snagging screen. It hosts child fragments in R.id.frameContainer, routes their listener
 * callbacks, and answers WebView file-chooser requests from onActivityResult.
 */
/**
 * Tablet snagging screen. A breadcrumb of steps picks the project and location, a statistics panel
 * shows status counts, and child fragments in frameContainer and frameContainerDefectFormList show
 * plans and defect lists. handleBackPress walks this state back one level at a time.
 */
class TabletSnaggingFragment : CommonDefectBaseFragment(),StepRecyclerView.OnStepItemClickListener,
        TabletDefectFormListFragment.SetObervationListListener,TabletViewDefectFormFragment.OnHandleClickListener,
        TabletDefectFormListFragment.OnDefectFormListItemListener, IDefectActionListener,
        DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener
,NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener, ICreateFormListener
, FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, TextWatcher
, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener , Adapter_Snagging_Location.SnaggingLocationItemClickListener , Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener{
    private val FILECHOOSER_RESULTCODE = 6666
    /**
     * Breadcrumb of title and value pairs. In handleBackPress the first entry is read as the
     * ProjectDetailsVO and later entries as FilesFolderListVO, with the last entry being the
     * current location.
     */
    var stepList = ArrayList<Pair<String, Any?>>()
    var rootView: View? = null
    val STACK_DEFECT_VIEW_FRAGMENT = "TabletViewDefectFormFragment"
    val STACK_DEFECT_LIST_VIEW_FRAGMENT = "TabletDefectFormListFragment"
    val STACK_PLAN_VIEW_FRAGMENT = "TabletPlanViewFragment"
    var DRAW_MODIFIED: Int = 0
    var defFormFragBundle: Bundle = Bundle();
    private var mFragmentTransactions: IFragmentTransactions? = null
    var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null

    @JvmField
    var contentSearchQuery: String? = null
    var strDefaultFormType: String = "Defect Form"
    var mCapturedImageURI: Uri? = null
    private var gaLocationVO: GADrawingLocationVO? = null
    /**
     * Single-URI chooser callback, answered only in the FILECHOOSER_RESULTCODE branch. It is
     * nulled after its one answer so a later result cannot reach it.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-URI chooser callback set by onNativeFileChooserOpen and answered by the 1010 and 7777
     * branches. It is nulled after each answer.
     */
    private var mFilePathCallbackArray: ValueCallback<Array<Uri>>? = null
    var isFromFileTab = false
    var isFromDefect = false
    private var observationList: ArrayList<FormDetailsVO>? = null
    private var mOriginalObservationList: ArrayList<FormDetailsVO>? = null
    private var mapObservationVO: HashMap<String, PFObservationVO>? = null
    var headerLayout: View? = null
    private var isInPlanViewMode = false
    private var selectedLocationAnnotationId = ""
    private var selectedLocationTitle = ""
    var listProject: ArrayList<ProjectDetailsVO> = ArrayList()
    public var isProjectShouldLoadMore = false
    var projectListPageNumber = 0

    var adapterSnaggingProject: Adapter_Snagging_Project? = null
    var adapterSnaggingLocation: Adapter_Snagging_Location? = null

    var locationList: ArrayList<FilesFolderListVO> = ArrayList()

    var loading: Boolean = false
    private var keepRunning = false
    private var selectedStatusButtonListVO: StatusButtonListVO? = null
    var statusStatisticsList : ArrayList<StatusButtonListVO> = ArrayList()
    var adapterStatusStatistics : Adapter_Snagging_Status_Statistics? = null
    private var isActionModeOn = false
    private var actionMode: ActionMode? = null
    var searchProjectSnaggingDialog: SearchProjectSnaggingDialog? = null
    var svContentSearch: SearchView? = null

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
                        if (isConnectedTo == CommonUtilities.CONNECTED_WIFI) {
                            // On Wi-Fi the sync options are offered straight away, with no mobile
                            // data prompt.
                            SyncOptionsDialog(mActivity!!, ActionItemSyncOkListener3(this@TabletSnaggingFragment, mode)).show()
                        } else if (isConnectedTo == CommonUtilities.CONNECTED_MOBILE) {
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
                                    SyncOptionsDialog(mActivity!!, ActionItemSyncOkListener4(this@TabletSnaggingFragment, mode)).show()
                                }
                            } else {
                                alertDialog.setMessage(activity!!.resources.getString(R.string.mobile_data_alert))
                                // The setting is already true here, so OK goes straight to the
                                // sync options without writing the preference again.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity!!.resources.getString(R.string.ok)) { dialog, which ->
                                    SyncOptionsDialog(mActivity!!, ActionItemSyncOkListener6(this@TabletSnaggingFragment, mode)).show()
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
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IFragmentTransactions, or this cast throws
        // ClassCastException.
        mFragmentTransactions = context as IFragmentTransactions?
        mOnInsertObservationTaskListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialised here so reads before any search do not fail on the lateinit property.
        contentSearchQuery = ""
        // requireArguments() throws if the fragment was created without a Bundle, so one must
        // always be supplied.
        isInPlanViewMode = requireArguments().getBoolean("isInPlanViewMode", false)
        isFromFileTab = requireArguments().getBoolean("isViewFromFileTab", false)
        isFromDefect = requireArguments().getBoolean("isFromDefect", false)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated view is kept in rootView and returned again when the view is re-created, so
        // the drawer and filter frame are set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tablet__snagging, container, false)
            frameFilter = rootView?.findViewById<View>(R.id.framefilter) as FrameLayout?
            mDrawerLayout = rootView?.findViewById<DrawerLayout>(R.id.drawer_layout);
            setDrawer()
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)
            .stepItem = stepList
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)
            .mItemClickListener = this

        // The project search field acts as a button. It is not focusable, so no keyboard opens,
        // and the click listener below opens the search.
        requireView().findViewById<EditText>(R.id.etSearchProject).isFocusable = false
        requireView().findViewById<EditText>(R.id.etSearchProject).isClickable = true

        // Project search needs the network, so it is hidden while offline.
        if(!CommonUtilities.isUserOnline(mActivity!!)){
            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.etSearchProject).visibility = View.GONE
        }
        requireView().findViewById<EditText>(R.id.etSearchLocation).addTextChangedListener(this);
        requireView().findViewById<EditText>(R.id.etSearchLocation).setOnEditorActionListener(this);
        requireView().findViewById<EditText>(R.id.etSearchProject).setOnClickListener(this);
        requireView().findViewById<TextView>(R.id.tvProjectsListing).setOnClickListener(this);
        requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivMaximize).setOnClickListener(this)
        requireView().findViewById<View>(R.id.viewCenterPlanBg).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFavLocation).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivOldDefectListing).setOnClickListener(this);
        requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).setOnClickListener(this);
        requireView().findViewById<FloatingActionButton>(R.id.fabCreateDefect).setOnClickListener(this)

        //addPlaceHolder
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerProject).let {
            // Placeholder rows are shown in the shimmer layouts while data loads: 10 for projects,
            // 5 for locations and 10 for status counts.
            addPlaceHolder(it, R.layout.item_placeholder_snagging_layout, 10)
        }

        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation).let {
            addPlaceHolder(it, R.layout.item_placeholder_snagging_layout, 5)
        }

        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerStatusCount).let {
            addPlaceHolder(it, R.layout.item_placeholder_status_statistics, 10)
        }


        setupSearchView()

        setProjectAdapter()

        // Only the first matching launch source is handled. The order is notification, email link,
        // form opened from the file tab, defect, dashboard, and otherwise the default project and
        // status load.
        if (bundle.getBoolean("isFromNotification") && !bundle.getBoolean(
                "isForListing"
            )
        ) {
            var notificationPayloadJson = bundle.getString("notificationPayload")
            val notificationPayloadVO =
                Gson().fromJson(notificationPayloadJson, NotificationPayLoadVO::class.java)
            var appType = notificationPayloadVO.getAppType();
            var entity_type = notificationPayloadVO.getEntity_type();

            // Only a payload with appType "2" and entity_type "1" opens defect details. Any other
            // notification loads nothing here, not even the project list.
            if (appType != null && appType.equals("2") && (entity_type != null && entity_type.equals(
                    "1"
                ))
            ) {
                val args = Bundle()
                args.putString("project_id", notificationPayloadVO.getProject_id())
                args.putString("msgId", notificationPayloadVO.getResource_id())
                args.putString("form_id", notificationPayloadVO.getResource_parent_id());
                args.putString("defect_form_title", "Defect Form");
                getDefectDetails(args)
            }
        } else if (arguments != null && arguments!!.containsKey("emailLinkData")) {
            try {
                var value = bundle.getString("emailLinkData")
                if (!TextUtils.isEmpty(value)) {
                    val jsonObject = JSONObject(value!!)

                    var notificationLinkVO = Gson().fromJson<NotificationLinkVO>(
                        jsonObject.getString("notificationLinkVO"),
                        NotificationLinkVO::class.java
                    )
                    callFragmentAfterFilter(notificationLinkVO)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (arguments != null && (arguments!!.containsKey("formDetails") && isFromFileTab)) {
            val formVO =
                requireArguments().getSerializable("formDetails") as FormDetailsVO
            // projectId must be set before the row click, which opens the form in this project.
            projectId = requireArguments().getString("project_id")

            onDefectListRowClick(formVO)
        } else if (isFromDefect) {
            setDataFromDefectFragment()
        } else if (requireArguments().containsKey("projectDetailsVO") && requireArguments().containsKey(
                "isfromDashboard"
            ) && requireArguments().getBoolean("isfromDashboard")
        ) {
            setDataFromDashboard()
        } else {
            // Data already loaded is not fetched again when the view is rebuilt.
            if (listProject == null || listProject!!.isEmpty())
                getProjectList()
            if (statusStatisticsList.isNullOrEmpty())
                getStatusCountList()
        }

        showCenterMsg()

        setBackgroundOfHeader()

        requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging is checked only on downward scrolls.
                if (dy > 0) {
                    val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).layoutManager!!.childCount
                    val totalItemCount = requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).layoutManager!!.itemCount
                    val firstVisibleItemPosition =
                        (requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // Loads the next page once the last item is visible. For example, 8 visible
                    // children from position 42 with 50 items gives 50 >= 50, so page N+1 is
                    // requested. Setting loading first stops later scroll events from requesting
                    // the same page again. The size check avoids paging an empty list.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && !loading && isProjectShouldLoadMore && listProject.size > 0) {
                        loading = true
                        projectListPageNumber += 1
                        getProjectList()
                    }
                }
            }
        })
        // The view's lifecycle owner is passed, so the listener goes with the view it was set up for.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner, object : KeyboardVisibilityEventListener{
            override fun onVisibilityChanged(isOpen: Boolean) {
                // Exceptions are swallowed because this callback can fire after the view is gone,
                // and requireView() then throws.
                try{
                    if(requireView().findViewById<EditText>(R.id.etSearchLocation) !=null){
                        // A null tag on the location frame means no location panel is set up, so
                        // keyboard changes are ignored.
                        if(requireView().findViewById<FrameLayout>(R.id.frameProjectLocation)?.tag!=null){
                            val isLocationContainsData = if(requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout) !=null
                                && requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) true else false
                            if(isLocationContainsData){
                                // While the location search has focus with the keyboard open, the
                                // defect list, statistics card and both buttons are cleared so the
                                // list has room. In every other case the buttons are restored.
                                if (requireView().findViewById<EditText>(R.id.etSearchLocation).hasFocus()&& isOpen) {
                                    //handle location actions
                                    finishActionMode()
                                    // A non-null tag marks the defect form list as currently
                                    // shown.
                                    if (requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag!=null) {
                                        removeTabletDefectFormListFragment()
                                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout)?.visibility = View.VISIBLE
                                        showCenterMsg()

                                    }

                                    // A non-null tag marks the statistics card as open.
                                    if (requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag != null) {
                                        showStatisticsCardViewLayout(false)
                                    }
                                    requireView().findViewById<FloatingActionButton>(R.id.fabCreateDefect)?.visibility =
                                        View.GONE
                                    requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose)?.visibility =
                                        View.GONE

                                    scrollToTopLocationView(isExpand = false)
                                } else {
                                    requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose)?.visibility =
                                        View.VISIBLE
                                    showFabCreateForm(true)
                                    scrollToTopLocationView()
                                }
                            }
                        }
                    }
                }catch (e: Exception){}
            }
        })
    }

    /****** Search view setup *****/
    private fun setupSearchView() {
        svContentSearch = rootView!!.findViewById(R.id.svContentSearch)
        val editSearchPlate = svContentSearch!!.findViewById<View>(R.id.search_src_text) as EditText
        val searchMagIcon = svContentSearch!!.findViewById<ImageView>(R.id.search_button)
        searchMagIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_search_black_24dp))
        val closeButton = svContentSearch!!.findViewById<ImageView>(R.id.search_close_btn)
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    (svContentSearch!!.findViewById<View>(R.id.search_src_text) as EditText).setText("")
                    svContentSearch!!.clearFocus()
                    svContentSearch!!.setQuery("", false)
                    svContentSearch!!.onActionViewCollapsed()
                    if (contentSearchQuery != "") {
                        onQueryTextSubmit("")
                    }
                    setVisibilityContentSearch(View.VISIBLE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        val searchPlate = svContentSearch!!.findViewById<View>(R.id.search_mag_icon) as ImageView
        searchPlate.visibility = View.GONE
        searchPlate.setImageDrawable(null)
        searchPlate.visibility = View.GONE

        closeButton.setColorFilter(ContextCompat.getColor(activity!!, R.color.gray600), PorterDuff.Mode.MULTIPLY)
        editSearchPlate.setTextColor(ContextCompat.getColor(activity!!, R.color.gray850))
        editSearchPlate.setTextAppearance(activity, android.R.style.TextAppearance_Small)
        editSearchPlate.textSize = 16f
        editSearchPlate.setHintTextColor(ContextCompat.getColor(context!!, R.color.gray600))
        editSearchPlate.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        svContentSearch!!.setOnQueryTextListener(this@TabletSnaggingFragment)
        svContentSearch!!.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                svContentSearch!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
                setStepRecycleViewMaxWidth()
                Handler().postDelayed({
                    if (view?.findViewById<StepRecyclerView>(R.id.stepRecycleView) != null && stepList.isNotEmpty()) {
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.adapter?.notifyDataSetChanged()
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                    }
                }, 500)
            }
        })
    }

    private fun setDataFromDefectFragment() {
        if (arguments!!.get("projectDetailsVO") != null) {
            // Stop shimmers
            stopShimmer(requireView().findViewById(R.id.shimmerProject))
            stopShimmer(requireView().findViewById(R.id.shimmerLocation))

            // Set project data
            val dataBundle = arguments!!
            setBundleData(dataBundle)
            listPageName.clear()
            val buildPageName = projectId.split(Regex("\\$\\$")).toTypedArray()[0]
            listPageName.add(buildPageName)
            revisionId = ""

            // Reset step list
            stepList.clear()

            if (dataBundle.get("stepList") != null) {
                stepList = dataBundle.getSerializable("stepList") as ArrayList<Pair<String, Any?>>

                if (stepList.size > 0) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(this@TabletSnaggingFragment.stepList)
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.adapter?.notifyDataSetChanged()
                    requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                }
            }

            // Set FilesFolderListVO
            val filesFolderListVO = if (dataBundle.get("locationVO") != null) dataBundle.getSerializable("locationVO") as FilesFolderListVO else null

            if (filesFolderListVO != null) {
                var isFound = true
                for (i in stepList.size - 1 downTo 1) {
                    if (stepList[i].second is FilesFolderListVO) {
                        if ((stepList[i].second as FilesFolderListVO).hasSubFolder) {
                            mFilesFolderListVO = (stepList[i].second as FilesFolderListVO)
                            addHeaderProjectLocationView(mFilesFolderListVO!!)
                            isFound = false
                            break
                        }
                    }
                }
                if (isFound) {
                    mFilesFolderListVO = null
                    addHeaderProjectLocationView(mProjectDetailsVO!!)
                }
                setFileFolderListVO(filesFolderListVO)
            } else {
                addHeaderProjectLocationView(mProjectDetailsVO!!)
            }

            // Get project's status statistics list
            getStatusCountList()

            // Show and hide ok button of location
            showOkLocationButton()
            showFabCreateForm(true)

            // Set background
            setFrameBackgroundAlpha()
            openPlanViewFragment()

        } else {
            getProjectList()
            getStatusCountList()
        }
    }

    private fun setDataFromDashboard() {
        if (arguments!!["projectDetailsVO"] != null) {

            //shimmer effect stop
            stopShimmer(view!!.findViewById(R.id.shimmerProject))
            stopShimmer(view!!.findViewById(R.id.shimmerLocation))
            val bundle = arguments
            setBundleData(bundle!!)
            if (mProjectDetailsVO != null && mIProjectActionsListener != null) mIProjectActionsListener.onProjectSelected(
                mProjectDetailsVO.projectID, null, mProjectDetailsVO
            )

            listPageName.clear()
            listPageName.add(projectId.split("\\$\\$".toRegex(), 0).toTypedArray()[0])
            revisionId = ""
            if (bundle["stepItemList"] != null) {
                stepList = bundle.getSerializable("stepItemList") as ArrayList<Pair<String, Any?>>
                if (stepList.size > 0) {
                    view!!.findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                }
            }

            val fileFolderListVO = if (bundle.containsKey("filefolderListVO") && bundle["filefolderListVO"] != null) {
                bundle.getSerializable("filefolderListVO") as FilesFolderListVO
            } else {
                null
            }
            if (fileFolderListVO != null) {
                // use the nearest step (excluding the first) that is a location with sub folders as header
                var isHeaderLocationFound = false
                for (index in stepList.size - 1 downTo 1) {
                    val second = stepList[index].second
                    if (second is FilesFolderListVO && second.hasSubFolder) {
                        mFilesFolderListVO = second
                        addHeaderProjectLocationView(mFilesFolderListVO!!)
                        isHeaderLocationFound = true
                        break
                    }
                }
                if (!isHeaderLocationFound) {
                    mFilesFolderListVO = null
                    addHeaderProjectLocationView(mProjectDetailsVO)
                }
                setFileFolderListVO(fileFolderListVO)
            } else {
                addHeaderProjectLocationView(mProjectDetailsVO)
            }
            getStatusCountList()
            showOkLocationButton()
            showFabCreateForm(true)
            setDefectFormListFrameElevation(CommonUtilities.dpToPx(15))
            view!!.findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
            openFragmentPlanOrList(mFilesFolderListVO, TabletDefectFormListFragment())

            val tmpLocationId = mFilesFolderListVO?.pfLocationTreeDetail?.locationId ?: 0
            NavigationPlanHelper(mActivity, mFilesFolderListVO.projectId, mProjectDetailsVO, ArrayList<ProjectFormTypeVO>(),
                object : NavigationPlanHelper.NavigationPlanListener {
                    override fun onNavigateToPlan(bundle: Bundle) {
                        mProjectDetailsVO = bundle.getSerializable("projectDetailsVO") as ProjectDetailsVO?
                        projectId = mProjectDetailsVO.projectID
                        defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson")
                        allLocationPathJsonOffline = bundle.getString("allLocationPathJsonOffline")
                        recentDefectList = bundle.getString("recentDefectList")
                        defectManageTypeJson = bundle.getString("defectManageTypeJson")
                        defectParamJsonList = bundle.getString("defectParamJsonList")
                        listFormTypes = bundle.getSerializable("filterProjectFormTypeList") as ArrayList<ProjectFormTypeVO>?
                        hasCreateDefectPermission = true
                        saveRecentDefectJSONTofile(recentDefectList)
                        filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson)
                        filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList)
                        bundle.clear()
                        mFilesFolderListVO?.pfLocationTreeDetail?.let {
                            if (tmpLocationId == it.locationId) {
                                setFrameBackgroundAlpha()
                                openPlanViewFragment(false)
                            }
                        }
                        getGeoEnableWorkspaceSettingData(mProjectDetailsVO.projectID)
                    }

                    override fun onError() {}
                })
        } else {
            getProjectList()
            getStatusCountList()
        }
    }

    private fun checkLocationAdapterIsEmpty() {
        try {
            view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.postDelayed({
                    if(view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter != null && view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter?.itemCount!! > 0) {
                        view!!.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
                    } else {
                        view!!.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
                    }
            }, 100)

        }catch (e:Exception){}
    }
    private fun setFrameBackgroundAlpha(alpha: Float = 0.2F){
        view!!.findViewById<FrameLayout>(R.id.frameContainer)?.alpha = alpha
        if (alpha >= 1.0f){
            view!!.findViewById<FrameLayout>(R.id.frameContainer)?.foreground =  ColorDrawable(ContextCompat.getColor(mActivity, R.color.transparent))
        }else{
            view!!.findViewById<FrameLayout>(R.id.frameContainer)?.foreground =  ColorDrawable(ContextCompat.getColor(mActivity, R.color.white_transparency))
        }
    }
    override fun onFormTypeItemClick(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long,
        projectFormTypeVO: ProjectFormTypeVO?
    ) {
        mProjectFormTypeVO = projectFormTypeVO
        openXSNFormFragment(projectFormTypeVO)
    }

    override fun replaceFragment(fragment: Fragment?, bundle: Bundle?) {
        if (fragment != null) {
            if (fragment is TabletPlanViewFragment){
                storeData(bundle)
            } else {
                hideSnaggingLayout()
                showHideStepItemLayout(View.GONE)
            }
            showStatisticsCardViewLayout(false)
            minimizeScreen()
            finishActionMode()
            mFragmentTransactions?.replaceFragment(fragment, com.fennorio.Adoddle.R.id.frameContainer, bundle, true, fragment.javaClass.simpleName, true, this)
        }
    }

    private fun minimizeScreen() {
        if (view!!.findViewById<AppCompatImageView>(R.id.ivMaximize)?.tag != null) {
            view!!.findViewById<AppCompatImageView>(R.id.ivMaximize).performClick()
        }
    }

    fun storeData(bundle: Bundle?) {
        try {
            val stepItemList: ArrayList<Pair<String, Any?>> = ArrayList()
            for (item in stepList) {
                stepItemList.add(item)
            }
            bundle?.putSerializable("stepItemList", stepItemList)
            bundle?.putSerializable("locationVO", mFilesFolderListVO)
            bundle?.putSerializable("projectDetailsVO", mProjectDetailsVO)
            bundle?.putString("recentDefectList", recentDefectList)
            bundle?.putString("defectParamJsonList", defectParamJsonList)
            bundle?.putString("filePathRecentDefectJSON", filePathRecentDefectJSON)
            bundle?.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            bundle?.putString("defectManageTypeJson", defectManageTypeJson)
            bundle?.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON)
            bundle?.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON)
            bundle?.putString("listFormTypes", Gson().toJson(listFormTypes))
            bundle?.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission)
            bundle?.putString("allLocationPathJson_Offline", allLocationPathJsonOffline)
        }catch (e:Exception) {}
    }


    override fun setObservationList(observationList: ArrayList<FormDetailsVO>?) {
        this.observationList = observationList
        this.mOriginalObservationList = observationList
    }

    private val currentFragment: Fragment?
        get() = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)

    override fun openDefectFormListFragment(bundleObsList: Bundle) {
        if (selectedStatusButtonListVO != null) {
            bundleObsList.putBoolean("isFromSnagging", true)
            bundleObsList.putString("selectedStatusName", selectedStatusButtonListVO?.statusName)
            bundleObsList.putString("searchProjectIds", searchProjectIds)
            if (selectedStatusButtonListVO?.statusName.equals("Other", ignoreCase = true)) {
                // all statuses except the selected one
                val commaSeparatedStatusString = statusStatisticsList!!
                    .filter { it.statusName != selectedStatusButtonListVO?.statusName }
                    .joinToString { it.statusName }
                bundleObsList.putString("notInStatusFields", commaSeparatedStatusString)
            }
        } else if (arguments!!.containsKey("isfromDashboard") && arguments!!.getBoolean("isfromDashboard")) {
            bundleObsList.putBoolean("isFromSnagging", true)
            if (arguments!!.containsKey("isfromDashboard")) {
                bundleObsList.putBoolean("isfromDashboard", true)
                bundleObsList.putString("selectedStatusName", "Open")
            }
            if (getChildContainerFragment() != null && getChildContainerFragment() is PhoneSnaggingFragment) {
                bundleObsList.putString("searchProjectIds", searchProjectIds)
            }
        }
        storeData(bundleObsList)
        val fragment = TabletDefectFormListFragment()
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainerDefectFormList,
            bundleObsList,
            true,
            STACK_DEFECT_LIST_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun openViewDefectFormFragment(bundle: Bundle?) {
        val fragment = TabletViewDefectFormFragment()
        fragment.arguments = bundle
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainer,
            bundle,
            true,
            STACK_DEFECT_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun onDestroyView() {
        try {
            CustomToolManager.isCopyMode = false
            finishActionMode()
            EventBus.getDefault().post(CopyModeEvent(false))
            if (view != null && view!!.parent != null) (view!!.parent as ViewGroup).removeAllViews()
        } catch (ignore: Exception) {
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        CommonUtilities.clearStatusByProjectId()
    }

    fun onLocationHighLighted(position: Int, mFilesFolderListVO: FilesFolderListVO?) {
        if (mFilesFolderListVO != null) {
            this.mFilesFolderListVO = mFilesFolderListVO
            mPFLocationTreeVO = mFilesFolderListVO.pfLocationTreeDetail
        }
    }

    fun onSyncStart() {
        if (mActivity != null && mActivity is BaseDashboardActivity) {
            val baseDashboardActivity: BaseDashboardActivity = mActivity as BaseDashboardActivity
            baseDashboardActivity.startSyncAnimation()
        }
    }

    private fun openPlanViewFragment(isNeedToRemoveDefectList: Boolean = true) {
        if (mFilesFolderListVO != null && !TextUtils.isEmpty(mFilesFolderListVO!!.pfLocationTreeDetail.revisionId)) {
            val splitValue =
                mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\$\$")
            if (splitValue[0] != "0") {
                if (isNeedToRemoveDefectList) {
                    removeTabletDefectFormListFragment()
                }

                //hide TextView once load the pdf
                val textView =
                    view!!.findViewById<TextView>(R.id.tvCenterMsg)
                textView?.visibility = View.GONE

                val viewFile =
                    view!!.findViewById<View>(R.id.viewCenterPlanBg)
                viewFile?.visibility = View.VISIBLE

                CustomPan.registerDefectOperationCallback(
                    this,
                    CommonUtilities.getMenuOption(listFormTypesForPlanView)
                )
                openFragmentPlanOrList(mFilesFolderListVO, stepList, TabletPlanViewFragment())
            }
        }
    }

    private fun openPlanViewFragment(planBundle: Bundle) {
        CustomPan.registerDefectOperationCallback(
            this,
            CommonUtilities.getMenuOption(listFormTypesForPlanView)
        )
        planBundle.putInt("pdfCurrPageNo", pdfPageNum)
        val fragment = TabletPlanViewFragment()
        fragment.setRefreshData(true)
        gaLocationVO?.projectId = projectId
        fragment.setLocationVO(gaLocationVO)
        fragment.setObservationList(mOriginalObservationList)
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainer,
            planBundle,
            true,
            STACK_PLAN_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun onMoreClickAttach(projectId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                val extra = HashMap<String, Any?>()
                extra["projectId"] = projectId
                CommonUtilities.showFileChooserWithCustomCamera(
                    mActivity,
                    null,
                    true,
                    false,
                    extra
                )
            }
        } else {
            val extra = HashMap<String, Any?>()
            extra["projectId"] = projectId
            CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, extra)
        }
    }

    override fun OnPictureClicked(mDocumentVO: DocumentVO) {
        val mAttachmentVO = AttachmentVO()
        mAttachmentVO.attachFilePath = mDocumentVO.attachmentpath
        replaceFragment(AttachmentViewFragment.newInstance(mAttachmentVO, ""), null)
    }

    override fun onDefectFormBackpressed() {
        onActionCancle()
    }

    override fun OnDefectViewFragmentBack() {
        onActionCancle()
    }

    override fun onDefectListRowClick(observationDetailsVO: PFObservationDetailsVO?, position: Int) {
        val frameContainer =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer?.visibility = View.GONE

        super.onDefectListRowClick(observationDetailsVO)
        showHideStepItemLayout(View.GONE)
        hideSnaggingLayout()

        val frameContainer1 =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer1?.postDelayed(
            { view!!.findViewById<FrameLayout>(R.id.frameContainer)?.visibility = View.VISIBLE }, 1200)
    }

    fun showHideStepItemLayout(visibility: Int) {
        val cardViewStepItem =
            view!!.findViewById<LinearLayout>(R.id.cardViewStepItem)
        cardViewStepItem?.visibility = visibility

        minimizeScreen()
    }

    override fun onDefectListRowClick(observationVO: FormDetailsVO?, position: Int) {
        val frameContainer =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer?.visibility = View.GONE
        super.onDefectListRowClick(observationVO)
        showHideStepItemLayout(View.GONE)
        hideSnaggingLayout()

        val frameContainer1 =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer1?.postDelayed(
            { view!!.findViewById<FrameLayout>(R.id.frameContainer)?.visibility = View.VISIBLE }, 1200)
    }

    override fun onClickPlanView(
        filePath: File,
        xfdfFilePath: File,
        revisionId: String?
    ) {
        val planBundle = Bundle()
        planBundle.putString("filePath", filePath.toString())
        planBundle.putString("revisionId", revisionId)
        planBundle.putString("xfdfFilePath", xfdfFilePath.toString())

        if (!TextUtils.isEmpty(selectedLocationAnnotationId)) {
            planBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId)
        }
        if (!TextUtils.isEmpty(selectedLocationTitle)) {
            planBundle.putString("selectedLocationTitle", selectedLocationTitle)
        }

        planBundle.putBoolean("isCalibrated", isCalibrated)
        planBundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded)
        this.revisionId = revisionId
        openPlanViewFragment(planBundle)
    }

    override fun onLocationModeClick(mBundle: Bundle) {
        mBundle.putBoolean("isPlanViewEnable", true)
        mBundle.putString("filteredProject", filteredprojectStr)
        mBundle.putString("locationId", mFilesFolderListVO?.pfLocationTreeDetail?.locationId.toString())
        mBundle.putString("folderId", mFilesFolderListVO?.folderId)
        if (!TextUtils.isEmpty(selectedLocationAnnotationId)) {
            mBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId)
        }
        if (!TextUtils.isEmpty(selectedLocationTitle)) {
            mBundle.putString("selectedLocationTitle", selectedLocationTitle)
        }

        openDefectFormListFragment(mBundle)
    }

    override fun highLightSelectedLocation(
        selectedAreaAnnotId: String,
        isFromLongClick: Boolean
    ) {
        super.highLightSelectedLocation(selectedAreaAnnotId, isFromLongClick)
        getStatusCountList()
    }

    override fun onDoneClickInPlanView() {
        super.onDoneClickInPlanView()
    }

    override fun onCancelClickInPlanView() {
        super.onCancelClickInPlanView()
    }

    override fun onCancelCopyMode() {
        super.onCancelCopyMode()
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        super.updateChange(responseData, responseVO)
        try {
            val operation = responseVO.getOPERATION_TYPE()
            val businessCategory = responseVO.getBUSINESS_CATEGORY()
            mActivity.runOnUiThread {
                try {
                handleUpdateChange(businessCategory, operation, responseData, this, responseVO)
                if (!TextUtils.isEmpty(businessCategory) && !TextUtils.isEmpty(operation)) {
                    val fragment = getChildContainerFragment()
                    if (Constants.OPERATION_TYPE_GET == operation) {
                        when (businessCategory) {
                            Constants.MY_DOCUMENT_GET -> {
                                if (fragment != null && fragment is TabletDocumentsFragment) {
                                    fragment.onKEYDataResponse(
                                        responseData,
                                        responseVO
                                    )
                                }
                            }
                            Constants.PROGRESS_LOGS_LIST_GET -> if (fragment != null && fragment is PhoneDashBoardFragment) fragment.onResume()
                        }
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        // groupCode selects the request group, actionCode the request within that group
        fun handleUpdateChange(groupCode: String?, actionCode: String?, responseData: String, fragment: TabletSnaggingFragment, responseVO: ResponseVO) {
            val mDecryptedData = responseData
            if (!TextUtils.isEmpty(groupCode)) {
                when (groupCode) {
                    "-1" -> {
                        if (responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                            try {
                                val jsonObject = JSONObject(responseData)
                                val notificationLinkVO = Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO::class.java)
                                fragment.projectId = notificationLinkVO.projectId
                                val bundle = Bundle()
                                when {
                                    notificationLinkVO.linkTypeId == 11 -> {
                                        bundle.putString("projectId", fragment.projectId)
                                        bundle.putString("project_id", fragment.projectId)
                                        bundle.putString("isWorkspace", "1")
                                        bundle.putString("folderId", "0")
                                        bundle.putString("filteredProject", fragment.filteredprojectStr)
                                        fragment.openDefectFormListFragment(bundle)
                                    }
                                    notificationLinkVO.linkTypeId == 7 -> {
                                        bundle.putString("project_id", fragment.projectId)

                                        bundle.putString("msgId", notificationLinkVO.msgId)
                                        bundle.putString("form_id", notificationLinkVO.formId)
                                        bundle.putString("defect_form_title", "Defect Form")
                                        fragment.openViewDefectFormFragment(bundle)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                    "1" -> when (actionCode) {
                        "10" -> if (CommonUtilities.checkIsStringValid(mDecryptedData) && CommonUtilities.isJSONValid(mDecryptedData) && mDecryptedData != "500") {
                            val map = Gson().fromJson<HashMap<String, String>>(mDecryptedData, object : TypeToken<HashMap<String, String>>() {

                            }.type)
                            val file_name = map["filePath"] as String
                            val filePath = map["fileName"]
                            val projectFragment = fragment.childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                            if (projectFragment is DefectWebViewFragment) {
                                DownloadFileUtils.copyFileToExternalDownload(fragment.activity!!, file_name, filePath!!)
                            } else {

                                val mimeType: String
                                when {

                                    file_name.substringAfterLast(".", "").contains("mp3") -> {
                                        mimeType = "audio/mp3"
                                    }
                                    file_name.substringAfterLast(".", "").contains("mp4") -> {
                                        mimeType = "video/mp4"
                                    }
                                    file_name.substringAfterLast(".", "").contains("m4a") -> {
                                        mimeType = "audio/m4a"
                                    }
                                    file_name.substringAfterLast(".", "").contains("3gp") -> {
                                        mimeType = "audio/3gp"
                                    }

                                    else -> {
                                        mimeType = ""
                                    }
                                }

                                val file = File(file_name)
                                if (file.exists()) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    var fileUri: Uri? = null

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        fileUri = FileProvider.getUriForFile(fragment.mActivity, "com.fennorio.Adoddle.fileprovider", file)
                                        intent.setDataAndType(fileUri, mimeType)
                                    } else {
                                        fileUri = Uri.fromFile(file)
                                        intent.setDataAndType(fileUri, mimeType)
                                    }
                                    val resInfo = fragment.mActivity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)


                                    val targetShareIntents = ArrayList<Intent>()
                                    resInfo.forEach({
                                        val packageName = it.activityInfo.packageName
                                        fragment.mActivity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        // the app itself is left out of the chooser
                                        if ("com.fennorio.Adoddle" != packageName) {
                                            val targetedShare = Intent(Intent.ACTION_VIEW)

                                            targetedShare.setPackage(packageName)
                                            targetedShare.setDataAndType(fileUri, mimeType)
                                            targetShareIntents.add(targetedShare)
                                        }

                                    })
                                    AdoddleLog.d("App Size", resInfo.size.toString())
                                    if (mimeType != "" && targetShareIntents.size > 0) {


                                        val chooserIntent = Intent.createChooser(targetShareIntents.removeAt(0), "Open file with")
                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray())
                                        fragment.startActivity(chooserIntent)
                                    } else {
                                        val mActivity = fragment.mActivity
                                        val alertDialog = AlertDialog.Builder(mActivity).create()
                                        alertDialog.setTitle(fragment.resources.getString(R.string.app_name))
                                        alertDialog.setMessage(fragment.resources.getString(R.string.offline_file_not_supported_error))
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK"
                                        ) { dialog, which -> dialog.dismiss() }
                                        alertDialog.show()
                                    }
                                }
                            }
                        }
                    }
                    "2" -> if (actionCode == "18") {
                        try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val fileName = requestParamObj.getString("files")
                            CommonUtilities.sendOnlineAttachmentDataToForms(fragment, fileName, mDecryptedData)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (actionCode == "36") {
                        try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())

                            val responseObj = JSONObject(responseVO.getRESPONSE_DATA().getDATA())
                            responseObj.put("fieldId", requestParamObj.optString("fieldId"))
                            responseObj.put("attachTempFolderId", requestParamObj.optString("attachTempFolderId"))

                            CommonUtilities.sendInlineAttachmentOnlineDataToForms(fragment, responseObj.getString("fileName"), responseObj)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    "3" -> when (actionCode) {
                        "1" -> try {
                            fragment.loading = false
                            if (TextUtils.isEmpty(mDecryptedData)) {
                                return
                            }
                            if (fragment.listProject != null && !fragment.listProject!!.isEmpty()) {
                                val projectListVO = Gson().fromJson<ArrayList<ProjectDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<ProjectDetailsVO>>() {

                                }.type)
                                if (projectListVO.size > 0) {
                                    val projectDetailsVO = projectListVO[0]
                                    if (projectDetailsVO.iProjectId == -1) {
                                        projectListVO.removeAt(0)
                                    }
                                }
                                fragment.listProject!!.addAll(projectListVO)
                                if (projectListVO.isEmpty()) {
                                    CommonUtilities.showToast(fragment.activity, fragment.resources.getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT)
                                    fragment.isProjectShouldLoadMore = false
                                } else {
                                    fragment.isProjectShouldLoadMore = true
                                }
                            } else {
                                fragment.listProject = Gson().fromJson(mDecryptedData, object : TypeToken<ArrayList<ProjectDetailsVO>>() {

                                }.type)
                                fragment.isProjectShouldLoadMore = (fragment.listProject!!.size >= 25)
                            }
                            fragment.stopShimmer(fragment.requireView().findViewById(R.id.shimmerProject))
                            fragment.requireView().findViewById<View>(R.id.locationLayout).visibility = View.GONE
                            fragment.setProjectAdapter()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "3" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            if (!requestParamObj.has("isAllLocation") && fragment.isUpdateLocationList(requestParamObj.get("locationId").toString())) {
                                fragment.locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(mDecryptedData, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                                }.type)
                                fragment.setLocationData()
                                fragment.getIncompleteActionsCount(requestParamObj)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "4" -> {
                            val observationList = Gson().fromJson<ArrayList<ObservationVO>>(mDecryptedData, object : TypeToken<ArrayList<ObservationVO>>() {

                            }.type)
                            if (observationList != null && !observationList.isEmpty()) {
                                val observationListEvent = ObservationListEvent(observationList)
                                EventBus.getDefault().post(observationListEvent)
                            }
                        }

                        "5" -> {
                            val resultMapping = Gson().fromJson<HashMap<String, Any>>(mDecryptedData, object : TypeToken<HashMap<String, Any>>() {

                            }.type)
                            if (resultMapping != null && !resultMapping.isEmpty()) {
                                val isInserted = resultMapping["isInserted"]
                                if (isInserted as Boolean) {
                                    fragment.mOnInsertObservationTaskListener!!.onInsertObservationTaskCompleted(false)
                                }
                            }

                        }

                        "13" -> {
                            if (mDecryptedData != "") {
                                val disctVO = Gson().fromJson(mDecryptedData, DistributionData::class.java)
                                val myUsersList = disctVO.distData.usersList
                                if (myUsersList != null && !myUsersList.isEmpty()) {
                                    val loginVO = CommonUtilities.getLoginVO()
                                    // ids carry a "$$" separated suffix, only the leading part is compared
                                    var i = 0
                                    while (i < myUsersList.size) {
                                        val userId = loginVO.usp.user_id.split("\\$\\$".toRegex()).toTypedArray()[0]
                                        if (userId.equals(myUsersList[i].userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                            myUsersList.remove(myUsersList[i])
                                        }
                                        i++
                                    }
                                    if (!(fragment.observationDetailsVO == null)) {

                                        var currentUserVO: UserVO? = null
                                        currentUserVO = if (myUsersList.size == 1) {
                                            if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(myUsersList[0].userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                for (userVO in myUsersList) {
                                                    if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                        currentUserVO = userVO
                                                        break
                                                    }
                                                }
                                                currentUserVO
                                            } else {
                                                val userVO = myUsersList[0]
                                                fragment.observationDetailsVO!!.assignedToUserId = userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0]
                                                fragment.observationDetailsVO!!.assignedToUserName = userVO.userName
                                                fragment.observationDetailsVO!!.assignedToUserOrgName = userVO.orgName
                                                val assigned = fragment.observationDetailsVO!!.assignedToUserId + "#" + fragment.observationDetailsVO!!.assignedToUserName + ", " + fragment.observationDetailsVO!!.assignedToUserOrgName
                                                fragment.observationDetailsVO!!.assignUser = assigned
                                                userVO
                                            }
                                        } else {
                                            for (userVO in myUsersList) {
                                                if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                    currentUserVO = userVO
                                                    break
                                                }
                                            }
                                            currentUserVO
                                        }

                                        if (fragment.observationDetailsVO!!.assignedToUserId.equals(CommonUtilities.getUsp(fragment.mActivity).user_id.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                            val bundleObsList = Bundle()
                                            fragment.prepareBundleForCreateDefect(bundleObsList)
                                            fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_copy), Toast.LENGTH_LONG)
                                        } else if (currentUserVO == null) {
                                            val bundleObsList = Bundle()
                                            fragment.prepareBundleForCreateDefect(bundleObsList)
                                            fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG)
                                        } else {
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.defect_copied), Toast.LENGTH_LONG)
                                            EventBus.getDefault().post(EnableCopyPasteDefectMode(true))
                                        }
                                    }
                                } else {
                                    if (fragment.observationDetailsVO!!.assignedToUserId.equals(CommonUtilities.getUsp().user_id.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                        val bundleObsList = Bundle()
                                        fragment.prepareBundleForCreateDefect(bundleObsList)
                                        fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                        CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_copy), Toast.LENGTH_LONG)
                                    } else {
                                        val bundleObsList = Bundle()
                                        fragment.prepareBundleForCreateDefect(bundleObsList)
                                        fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                        CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG)
                                    }
                                }
                                fragment.mapObservationVO = HashMap()
                                val revisionId = fragment.revisionId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                                val observationVOS = ApplicationStore.getApplicationData(revisionId) as ArrayList<PFObservationVO>
                                for (observationVO in observationVOS) {
                                    fragment.mapObservationVO!![observationVO.annotationId] = observationVO
                                }
                            }
                        }

                        "15" -> try {
                            if (!CommonUtilities.isUserOnline(fragment.mActivity)) {
                                fragment.isPDFDownloaded = true
                            }
                            if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500") {
                                fragment.isPDFDownloaded = true
                                fragment.refreshPlanView(actionCode)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "17" -> {
                            try {
                                if (!CommonUtilities.isUserOnline(fragment.mActivity)) {
                                    fragment.isXFDFDownloaded = true
                                }
                                if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500") {
                                    fragment.isXFDFDownloaded = true
                                    fragment.refreshPlanView(actionCode)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "18" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val fileName = requestParamObj.getString("files")
                            CommonUtilities.sendOnlineAttachmentDataToForms(fragment, fileName, mDecryptedData)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        "19" -> {
                            try {
                                if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500" && !mDecryptedData.contains("errorCode") && responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                    fragment.isObservationListDownloaded = true
                                    val pfObservationVOList = Gson().fromJson<ArrayList<PFObservationVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationVO>>() {

                                    }.type)
                                    if (fragment.revisionId != null) {
                                        val revisionId = fragment.revisionId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                                        ApplicationStore.putApplicationData(revisionId, pfObservationVOList)
                                    }
                                    fragment.refreshPlanView(actionCode)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "24" -> {
                            try {
                                val jsonObject = JSONObject(mDecryptedData)

                                val resultJsonArray = jsonObject.getJSONArray("statusStyleVO")
                                val statusStyleVOS = Gson().fromJson<List<PFStatusVO>>(resultJsonArray.toString(), object : TypeToken<List<PFStatusVO>>() {

                                }.type)
                                CommonUtilities.insertStatusByProjectId(fragment.projectId, statusStyleVOS)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                        "28" -> try {
                            val locationVO = fragment.requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).adapter
                            val locationAdapter = locationVO as Adapter_Snagging_Location
                            if (TextUtils.isEmpty(mDecryptedData) || mDecryptedData == "500") {
                                return
                            }
                            val jsonObject: JSONObject = JSONObject(mDecryptedData)
                            val count = jsonObject.getInt("UnsyncDefectCount")
                            if (count > 0) {
                                AlertDialog.Builder(fragment.activity, android.R.style.Theme_Material_Dialog_Alert)
                                        .setTitle(R.string.confirmation_message)
                                        .setMessage(fragment.activity!!.resources.getString(R.string.unsync_delete_confirmation_message))
                                        .setPositiveButton(R.string.yes) { dialog, which ->
                                            locationAdapter.passSelection()
                                            fragment.finishActionMode()
                                        }
                                        .setNegativeButton(R.string.no) { dialog, which ->
                                            fragment.actionMode!!.finish()
                                        }
                                        .setIcon(android.R.drawable.ic_dialog_alert).show()
                            } else {
                                locationAdapter.passSelection()
                                fragment.finishActionMode()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "29" -> if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                            val pfObservationVOList = Gson().fromJson<ArrayList<PFObservationDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationDetailsVO>>() {

                            }.type)
                            if (!pfObservationVOList.isEmpty()) {
                                fragment.observationDetailsVO = pfObservationVOList[0]
                                fragment.observationDetailsVO!!.attachments = ArrayList()
                                fragment.observationDetailsVO!!.messages[0].attachments = ArrayList()
                                fragment.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(fragment.listFormTypes)
                                if (fragment.mProjectFormTypeVO != null) {
                                    fragment.getDistUserList(fragment.observationDetailsVO!!.manageTypeVo, fragment.mProjectFormTypeVO!!.formTypeID)
                                }
                            }
                        }

                        "30" -> {
                            try {
                                if (responseVO.getRESPONSE_DATA().getCODE() != 200.0) {
                                    val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())

                                    val attachedFormId = requestParamObj.getString("offlineFormId")
                                    fragment.mapFormIdAnnotId.remove(attachedFormId)
                                    val coordinatesOjects = requestParamObj.get("coordinates") as String

                                    val mdata = JSONObject(coordinatesOjects)

                                    val xVal = mdata.get("x1") as Double
                                    val yVal = mdata.get("y1") as Double
                                    DefectPinUtils.removeAnnotFromXYCoordinate(fragment.pdfViewCtrl, xVal, yVal)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "33" -> {
                            if (TextUtils.isEmpty(mDecryptedData)) {
                                return
                            }
                            val projectFragment = fragment.childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                            val pfObservationDetailsVOList = Gson().fromJson<ArrayList<PFObservationDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationDetailsVO>>() {

                            }.type)
                            if (pfObservationDetailsVOList != null && !pfObservationDetailsVOList.isEmpty()) {
                                val observationVO = pfObservationDetailsVOList[0]
                                fragment.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(fragment.listFormTypes)
                                val bundleObsList = Bundle()
                                bundleObsList.putInt("isDuplicate", 4)
                                bundleObsList.putString("project_id", fragment.projectId)
                                bundleObsList.putString("ObservationDetails", Gson().toJson(observationVO))
                                bundleObsList.putString("offlineFormId", observationVO.formId.toString())

                                val locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(fragment.defectAllLocationPathJson, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                                }.type)
                                for (vo in locationList) {
                                    if ((vo.pfLocationTreeDetail.locationId != 0)) {
                                        if (vo.pfLocationTreeDetail.locationId == observationVO.locationId) {
                                            fragment.locationVOForPaste = vo
                                            break
                                        }
                                    }
                                }
                                if (fragment.mProjectFormTypeVO != null) {
                                    bundleObsList.putString("formTypeId", fragment.mProjectFormTypeVO!!.formTypeID)
                                    bundleObsList.putString("instanceGroupId", fragment.mProjectFormTypeVO!!.instanceGroupId)
                                }
                                if (projectFragment is TabletPlanViewFragment) {
                                    try {
                                        projectFragment.setSelectedData(4f, Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969),
                                                fragment.pdfPageNum)

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                if (fragment.CREATE_DEFECT_FROM == fragment.CREATE_DEFECT_FROM_PLAN_VIEW) {
                                    bundleObsList.putDouble("pdfXCordinate", fragment.xCordinate)
                                    bundleObsList.putDouble("pdfYCordinate", fragment.yCordinate)
                                    bundleObsList.putInt("pdfCurrPageNo", fragment.pdfPageNum)
                                    bundleObsList.putBoolean("createPushPin", true)
                                    if (fragment.locationVOForPaste != null) {
                                        bundleObsList.putString("annotationId", fragment.locationVOForPaste!!.pfLocationTreeDetail.annotationId)
                                    }
                                }

                                bundleObsList.putInt("locationId", observationVO.locationId)
                                bundleObsList.putString("form_type_name", "")
                                bundleObsList.putString("defectAllLocationPathJson", fragment.filePathAllLocationPathDataJSON)
                                bundleObsList.putString("defectManageTypeJson", fragment.filePathManageTypesPathDataJSON)
                                bundleObsList.putString("defectParamJsonList", fragment.filePathDefectParamJson)
                                bundleObsList.putString("recentDefectList", fragment.filePathRecentDefectJSON)
                                bundleObsList.putLong("observationId", observationVO.observationId)
                                bundleObsList.putString("formId", observationVO.formId)
                                bundleObsList.putString("msgId", observationVO.msgId)
                                fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                            }
                        }

                        "34" -> if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                            val map = HashMap<String, String>()
                            map["formTypeId"] = fragment.mProjectFormTypeVO!!.formTypeID.split("\\$\\$".toRegex()).toTypedArray()[0]
                            map["projectId"] = fragment.projectId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                            Defect_BO.replaceDatoJsonInHtmlForm(fragment, map, true)
                        }

                        "35" -> try {
                            val jsonObject = JSONObject(mDecryptedData)
                            val bundle = Bundle()
                            bundle.putString("url", jsonObject.getString("HTML_PATH"))
                            bundle.putString("projectId", fragment.projectId)
                            bundle.putInt("tabTypeId", 2)
                            val formWebViewFragment = FormWebViewFragment()
                            fragment.mFragmentTransactions!!.replaceFragment(formWebViewFragment, com.fennorio.Adoddle.R.id.frameContainer,
                                    bundle, true, null, true, fragment)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        "58" -> {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            try {
                                fragment.statusStatisticsList = Gson().fromJson<ArrayList<StatusButtonListVO>>(mDecryptedData, object : TypeToken<ArrayList<StatusButtonListVO>>() {

                                }.type)
                                fragment.statusStatisticsList!!.sortBy { it.statusName }
                                fragment.stopShimmer(fragment.requireView().findViewById(R.id.shimmerStatusCount))
                                fragment.setStatusStatisticsAdapter()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        "64" -> try {
                            if (mDecryptedData.isEmpty() || responseVO.getRESPONSE_DATA().getCODE() != 200.0) {
                                return
                            }
                            if (fragment.requireView().findViewById<View>(R.id.frameProjectLocation) == null ||
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag == null ||
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag !is FilesFolderListVO) {
                                return
                            }
                            val locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(mDecryptedData, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                            }.type)
                            if (locationList != null && !locationList.isEmpty()) {
                                val filesFolderListVO = (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag as FilesFolderListVO
                                val updatedFilesFolderListVO = locationList[0]
                                if (!(updatedFilesFolderListVO.inCompleteTask == null) && filesFolderListVO.pfLocationTreeDetail.locationId == updatedFilesFolderListVO.pfLocationTreeDetail.locationId) {
                                    val adapterSnaggingLocation = Adapter_Snagging_Location()
                                    val headerLocationViewHolder = adapterSnaggingLocation.LocationViewHolder(fragment.headerLayout!!)
                                    headerLocationViewHolder.binData(updatedFilesFolderListVO, 0, true)
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag = updatedFilesFolderListVO
                                    if (!fragment.stepList.isEmpty()) {
                                        for (i in fragment.stepList.indices.reversed()) {
                                            if (!(fragment.stepList[i].second == null)) {
                                                if (fragment.stepList[i].second !is FilesFolderListVO)
                                                    continue
                                                val filesFolderListVO1 = fragment.stepList[i].second as FilesFolderListVO
                                                if (filesFolderListVO1.pfLocationTreeDetail.locationId == updatedFilesFolderListVO.pfLocationTreeDetail.locationId) {
                                                    fragment.stepList[i] = Pair(updatedFilesFolderListVO.folder_title, updatedFilesFolderListVO)
                                                    val stepAdapter = (fragment.requireView().findViewById<View>(R.id.stepRecycleView) as StepRecyclerView).adapter
                                                    stepAdapter?.notifyDataSetChanged()
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "65" -> try {
                            if (!TextUtils.isEmpty(mDecryptedData)) {
                                if (mDecryptedData != "{}" && responseVO.getRESPONSE_DATA().getCODE() == 200.0 && !mDecryptedData.contains("errorCode") && responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                    val json = JSONObject(mDecryptedData)

                                    for (vo in fragment.locationList!!) {
                                        if (json.has(vo.pfLocationTreeDetail.locationId.toString())) {
                                            val inCompleteDetailData = json.optString(vo.pfLocationTreeDetail.locationId.toString())
                                            vo.inCompleteTask = Gson().fromJson(inCompleteDetailData, InCompleteTaskVO::class.java)
                                        }
                                    }
                                    fragment.adapterSnaggingLocation?.notifyDataSetChanged()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "68" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val responseObj = JSONObject(responseVO.getRESPONSE_DATA().getDATA())
                            responseObj.put("fieldId", requestParamObj.getString("fieldId"))
                            responseObj.put("attachTempFolderId", requestParamObj.getString("attachTempFolderId"))

                            CommonUtilities.sendInlineAttachmentOnlineDataToForms(fragment, responseObj.getString("fileName"), responseObj)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }
    override fun showProgressBar(req: RequestVO?): ProgressBar {
        return super.showRightProgressBar(req)
    }


    @Subscribe
    fun onEvent(pdfViewCtrl: PDFViewCtrl?) {
        this.pdfViewCtrl = pdfViewCtrl
    }
    @Subscribe
    fun onEvent(isInPlanViewMode: Boolean?) {
        this.isInPlanViewMode = isInPlanViewMode!!
    }


    override fun onProjectListItemClick(mProjectDetailsVO: ProjectDetailsVO?) {
        CommonUtilities.clearStatusByProjectId()
        super.onProjectListItemClick(mProjectDetailsVO)
        try {
            val parameters = HashMap<String?, Any?>()
            parameters["selectedProjectIds"] = projectId
            Defect_BO.getStatusesByProjectId(this, parameters, false)
            if (mIProjectActionsListener != null)
                mIProjectActionsListener!!.onProjectSelected(
                    projectId,
                    null, mProjectDetailsVO
                )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onFormCreatedSuccessFully(response: String?, responseVO: ResponseVO?, createPushPin: Boolean) {
        super.onFormCreatedSuccessFully(response, responseVO, createPushPin)
        try {
            val mPDFViewFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            if (null != responseVO) {
                if (responseVO.getOPERATION_TYPE() == "31") {
                    if (responseVO.getSUCCESS().equals("TRUE", true)) {
                        val jsonArrayObject = JSONArray(response)
                        val json = jsonArrayObject.getJSONObject(0)
                        if (json.has("successcount")) {
                            refreshStatusObservationList()
                            if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                                mPDFViewFragment.setDefectParentAnnotationId(annotationId)
                                if (ApplicationStore.getApplicationData("revision_id") != null)
                                    Defect_BO.getObservationListByRevision(
                                        projectId,
                                        ApplicationStore.getApplicationData(
                                            "revision_id"
                                        )
                                            .toString(),
                                        if (mPDFViewFragment.isFromWebView) "2" else "3",
                                        mPDFViewFragment as NativeChangeListener
                                    )


                            }
                            val successResponse = StringBuilder()
                            successResponse.append(
                                if (json.getInt("successcount") != 0)
                                    String.format(
                                        getString(R.string.defect_created_success),
                                        json.getInt("successcount")
                                    )
                                else ""
                            )

                            successResponse.append(
                                if (json.getInt("failurecount") != 0)
                                    String.format(
                                        getString(R.string.defect_created_failed),
                                        json.getInt("failurecount")
                                    )
                                else ""
                            )


                            if (!TextUtils.isEmpty(successResponse)) {
                                CommonUtilities.showToast(
                                    mActivity,
                                    successResponse.toString(),
                                    Toast.LENGTH_LONG
                                )
                            }
                            try {
                                if (mapObservationVO != null)
                                    mapObservationVO!!.clear()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        isObservationListDownloaded = true
                        val token =
                            object : TypeToken<ArrayList<PFObservationVO>>() {}
                        var listObservationVOs: ArrayList<PFObservationVO>? = null
                        listObservationVOs =
                            Gson().fromJson(response, token.type)
                        if (mapObservationVO == null) {
                            mapObservationVO = HashMap()
                            // populate local values
                            val listPojo =
                                ApplicationStore.getApplicationData(
                                    revisionId.split(
                                        "\\$\\$".toRegex()
                                    )[0]
                                ) as ArrayList<PFObservationVO>
                            for (pojo in listPojo) {
                                mapObservationVO!![pojo.annotationId] = pojo
                            }
                        } // end if
                        for (pojo in listObservationVOs!!) {
                            if (mapObservationVO!!.containsKey(pojo.annotationId)) {
                                //check maybe synced and back from server
                                if (pojo.isServerSyncStatus != mapObservationVO!![pojo.annotationId]!!.isServerSyncStatus) {
                                    mapObservationVO!![pojo.annotationId] = pojo
                                }
                            } else {
                                mapObservationVO!![pojo.annotationId] = pojo
                            }
                        } // end for loop
                        if (!listObservationVOs.isEmpty()) {
                            AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO!!.values.size)
                            val mergedValueList: ArrayList<PFObservationVO> = ArrayList(mapObservationVO!!.values)
                            if (revisionId != null)
                                ApplicationStore.putApplicationData(
                                    revisionId.split(
                                        "\\$\\$".toRegex()
                                    )[0], mergedValueList
                                )

                        }
                        if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                            PDFUtilities.createPushPinAnnoationsFromList(
                                pdfViewCtrl,
                                listObservationVOs, pdfViewCtrl.currentPage, ""
                            )
                        }

                    }

                } else {
                    refreshStatusObservationList()
                    if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                        mPDFViewFragment.setDefectParentAnnotationId(annotationId)
                        Defect_BO.getObservationListByRevision(
                            projectId,
                            ApplicationStore.getApplicationData(
                                "revision_id"
                            )
                                .toString(), if (mPDFViewFragment.isFromWebView) "2" else "3",
                            mPDFViewFragment as NativeChangeListener
                        )

                    }
                }
                getStatusCountList()

            } else {
                updateMapData()
                refreshStatusObservationList()
                getStatusCountList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormUpdatedSuccessFully(response: String?) {
        super.onFormUpdatedSuccessFully(response)
        try {
            CommonUtilities.showToast(
                mActivity,
                getString(R.string.msg_defect_updated),
                Toast.LENGTH_LONG
            )
            val mPDFViewFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            refreshStatusObservationList()
            if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                mPDFViewFragment.setDefectParentAnnotationId(annotationId)
                Defect_BO.getObservationListByRevision(
                    projectId,
                    ApplicationStore.getApplicationData(
                        "revision_id"
                    )
                        .toString(),
                    if (mPDFViewFragment.isFromWebView) "2" else "3",
                    mPDFViewFragment as NativeChangeListener
                )
            }
            getStatusCountList()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormFailed(response: String?) {
        super.onFormFailed(response)
        try {
            val mPDfViewCtrl = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            refreshStatusObservationList()
            if (mPDfViewCtrl != null && mPDfViewCtrl is TabletPlanViewFragment) {
                Defect_BO.getObservationListByRevision(
                    projectId,
                    ApplicationStore.getApplicationData(
                        "revision_id"
                    )
                        .toString(),
                    if (mPDfViewCtrl.isFromWebView) "2" else "3",
                    mPDfViewCtrl as NativeChangeListener
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormSaved(mPFObservationDetailsVO: PFObservationDetailsVO?) {
        super.onFormSaved(mPFObservationDetailsVO)

    }

    override fun getBaseDefectActionListener(): IBaseDefectActionListener {
        return this
    }

    override fun getPDFViewCtrl(): PDFViewCtrl? {
        return pdfViewCtrl
    }

    override fun getChildContainerFragment(): Fragment? {
        return childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
    }

    override fun setSelectedAreaOnPlanView(
        filesFolderListVO: FilesFolderListVO,
        fragment: Fragment
    ) {
        val planViewFragment = fragment as TabletPlanViewFragment

        planViewFragment.setSelectedLocationTitle(filesFolderListVO.folder_title)
        planViewFragment.setSelectedLocationAnnotationId(
            filesFolderListVO.pfLocationTreeDetail.annotationId)
        PDFUtilities.setSelectedAreaOnPlanView(
            filesFolderListVO.pfLocationTreeDetail.locationCoordinates,
            pdfViewCtrl,
            filesFolderListVO.pfLocationTreeDetail.annotationId,
            filesFolderListVO.pfLocationTreeDetail.pageNumber
        )

    }



    @Subscribe
    fun onEvent(mCreateDefectEvent: CreateDefectEvent) { // Add/Update Data
        if (mCreateDefectEvent.tabId == 0 || mCreateDefectEvent.tabId == 2) {
            val create_defect_response = mCreateDefectEvent.response
            if (!create_defect_response.equals("500", ignoreCase = true)) { // SUCCESS
                onFormCreatedSuccessFully(create_defect_response, mCreateDefectEvent.responseVO, true)
            } else { // FAILED
                onFormFailed(create_defect_response)
                CommonUtilities.showToast(
                    mActivity,
                    resources.getString(R.string.create_defect_error),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    @Subscribe
    fun onEvent(mFormTypeEvent: FormTypeEvent) {

        val mFormTypeList = ArrayList<ProjectFormTypeVO>()
        mFormTypeList.addAll(mFormTypeEvent.listFormTypes)

        if (listFormTypes == null) listFormTypes = ArrayList()
        listFormTypes.clear()
        listFormTypes.addAll(mFormTypeList)
        showFabCreateForm(true)
    }

    // Excerpt: this part of the tablet snagging fragment routes clicks on its header and
    // buttons, and runs the project search dialog with its filter chip and the back-to-plan
    // navigation. Members used here but declared in other parts:
    //   private fun minimizeScreen()
    //   private fun getCurrentFragment(): Fragment?
    //   fun openPlanViewFragment(z: Boolean)  (z has a default value)
    //   private fun setProjectAdapter()
    //   private fun getProjectList()
    //   private fun showStatusStatisticsLayout()
    //   private fun openDefectFragment()
    //   private fun showSnaggingLayout()
    //   fun hideSnaggingLayout()
    //   private fun finishActionMode()
    //   private fun removeTabletDefectFormListFragment()
    //   private fun getStatusCountList()
    //   private fun showOkLocationButton()
    //   private fun showStatisticsCardViewLayout(show: Boolean)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etSearchProject -> {
                openSearchProjectDialog(requireView().findViewById<EditText>(R.id.etSearchProject))
            }
            R.id.tvProjectsListing -> {
                finishActionMode()
                stepList.clear()
                mProjectDetailsVO = null
                projectId = ""
                setFileFolderListVO(null)
                requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag = null
                requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                showOkLocationButton()
                if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) showStatusStatisticsLayout() else showSnaggingLayout()

                if (listProject == null || listProject!!.isEmpty()) {
                    getProjectList()
                }
                else {
                    setProjectAdapter()
                }
                showStatisticsCardViewLayout(false)
                getStatusCountList()
            }
            R.id.ivOkLocation -> {
                selectAnnotationId = ""
                isNavigateToPlanView = true
                openPlanOrDefectListingFragment()
                requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.GONE
            }
            R.id.ivOldDefectListing -> {
                if (CommonUtilities.isCopyModeEnable()) {
                    DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message))
                    return
                }
                finishActionMode()
                minimizeScreen()
                openDefectFragment()
            }
            R.id.ivMaximize -> try {
                val actionBar = requireActivity().findViewById<View>(R.id.actionBar)
                val ivMaximize = requireView().findViewById<AppCompatImageView>(R.id.ivMaximize)
                if (ivMaximize.tag == null) {
                    ivMaximize.tag = "Maximize"
                    actionBar.animate().translationY(-actionBar.height.toFloat())
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                actionBar.visibility = View.GONE
                            }
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                } else {
                    ivMaximize.tag = null
                    actionBar.animate().translationY(0f)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                actionBar.visibility = View.VISIBLE
                            }
                            override fun onAnimationEnd(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                }
            } catch (e: Exception) {
            }
            R.id.fabCreateDefect -> {
                finishActionMode()
                if (stepList.size == 0) {
                    projectId = ""
                    listFormTypes.clear()
                }
                createAppsAndDefectsByFAB()
            }
            R.id.viewCenterPlanBg -> if (currentFragment is TabletPlanViewFragment) {
                showStatisticsCardViewLayout(false)
                removeTabletDefectFormListFragment()

                finishActionMode()
                val fragment = currentFragment
                if (fragment == null || fragment.arguments == null) return
                val bundle = fragment.arguments
                val listStep = bundle!!.getSerializable("stepItemList") as java.util.ArrayList<Pair<String, Any?>>
                stepList.clear()
                for (value in listStep) {
                    stepList.add(value)
                }
                requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                mFilesFolderListVO = bundle.getSerializable("locationVO") as FilesFolderListVO
                setFileFolderListVO(mFilesFolderListVO)
                pdfPageNum = mPFLocationTreeVO.pageNumber
                setBundleData(bundle)
                requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate()
                    .translationX(requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).width.toFloat())
                requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate()
                    .translationX(-requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).width.toFloat()).withEndAction {
                        hideSnaggingLayout()
                        requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate()?.translationX(0f)?.translationY(0f)
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate()?.translationX(0f)?.translationY(0f)
                    }
            }
            R.id.tvFavLocation -> {
                requireView().findViewById<SwitchMaterial>(R.id.switchFavoriteLocations).isChecked =
                    !requireView().findViewById<SwitchMaterial>(R.id.switchFavoriteLocations).isChecked
            }
            R.id.fabStatusArrowOpenClose -> {
                finishActionMode()
                if (requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag == null)
                    showStatisticsCardViewLayout(true)
                else
                    showStatisticsCardViewLayout(false)
            }
        }
    }

    private fun openSearchProjectDialog(clickedView: View) {
        try {
            showStatusStatisticsLayout()
            showStatisticsCardViewLayout(false)
            if (searchProjectSnaggingDialog == null)
                searchProjectSnaggingDialog = SearchProjectSnaggingDialog()
            val popupWindow = searchProjectSnaggingDialog?.show(mActivity, clickedView, searchProjectIds)
            if (popupWindow != null) {
                Handler().postDelayed({
                    requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout)?.visibility =
                        View.GONE
                }, 500)
                Handler().postDelayed({
                    searchProjectSnaggingDialog!!.etSearchProjectFilter!!.requestFocus()
                    searchProjectSnaggingDialog!!.etSearchProjectFilter!!.performClick()
                    CommonUtilities.showKeyBoard(searchProjectSnaggingDialog!!.etSearchProjectFilter)
                }, 1500)
                popupWindow.setOnDismissListener {
                    try {
                        searchProjectSnaggingDialog?.etSearchProjectFilter!!.clearFocus()
                        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout)?.visibility =
                            View.VISIBLE
                        var selectedProjectIds = searchProjectSnaggingDialog?.getSelectedProjectIds()!!
                        val selectedProjectList = searchProjectSnaggingDialog?.selectedProjectList!!
                        if (selectedProjectList.size > 0) {
                            val selectedProjectNames = searchProjectSnaggingDialog?.getSelectedProjectNames()
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setLabel(selectedProjectNames)
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setOnDeleteClicked {
                                    searchProjectSnaggingDialog?.clearFilter()
                                    requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                        View.GONE
                                    selectedProjectIds = ""
                                    refreshProjectFilterData(selectedProjectIds)
                                }
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setOnChipClicked { v: View? ->
                                    val view =
                                        requireView().findViewById<ChipView>(R.id.chipFilterProject)
                                    openSearchProjectDialog(view)
                                }
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                View.VISIBLE
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                View.GONE
                        }
                        refreshProjectFilterData(selectedProjectIds)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshProjectFilterData(selectedProjectIds: String) {
        if (selectedProjectIds != searchProjectIds) {
            showStatusStatisticsLayout()
            showStatisticsCardViewLayout(false)
            searchProjectIds = selectedProjectIds
            listProject!!.clear()
            getProjectList()
            getStatusCountList()
        }

    }

    private fun openPlanOrDefectListingFragment() {
        showStatisticsCardViewLayout(false)
        if (isNavigateToPlanView && mFilesFolderListVO != null && (mFilesFolderListVO!!.pfLocationTreeDetail.revisionId != null
                    && mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.isNotEmpty()
                    && mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\\$\\$".toRegex())
                .toTypedArray()[0] != "0")
        ) {
            hideSnaggingLayout()
            openPlanViewFragment()
        } else openDefectFragment()
    }

    /**
     * Link types 11, 5 and 4 open the location list and then the defect form list with the same
     * bundle. Type 7 opens a single form. Any other type only updates projectId. Exceptions are
     * printed and swallowed.
     */
    fun callFragmentAfterFilter(notificationLinkVO: NotificationLinkVO) {
        try {

            projectId = notificationLinkVO.projectId
            val bundle = Bundle()
            if (notificationLinkVO.linkTypeId == 11 || notificationLinkVO.linkTypeId == 5 || notificationLinkVO.linkTypeId == 4) {
                // Both key spellings carry the same id, so keep them in step.
                bundle.putString("projectId", projectId)
                bundle.putString("project_id", projectId)
                bundle.putString("isWorkspace", "1")
                bundle.putString("folderId", "0")
                bundle.putString("filteredProject", filteredprojectStr)
                openLocationListFragment(bundle)
                openDefectFormListFragment(bundle)
            } else if (notificationLinkVO.linkTypeId == 7) {
                bundle.putString("project_id", projectId)
                bundle.putString("msgId", notificationLinkVO.msgId)
                bundle.putString("form_id", notificationLinkVO.formId)
                bundle.putString("defect_form_title", "Defect Form")
                openViewDefectFormFragment(bundle)
            }
            arguments?.remove("emailLinkData")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only FormDetailsVO items act, and the action depends on which child is currently in
     * frameContainer. On the plan view, copy mode blocks the tooltip with an error.
     */
    override fun onListItemClicked(dataItem: Any, childPosition: Int) {
        try {
            val fragment = childFragmentManager.findFragmentById(R.id.frameContainer)
            if (dataItem is FormDetailsVO) {
                if (fragment is TabletDefectFormListFragment) {
                    super.onDefectListRowClick(dataItem)
                } else if (fragment is TabletPlanViewFragment) {
                    if (CommonUtilities.isCopyModeEnable()) {
                        DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message))
                    } else {
                        // The drawer is closed before the tooltip is shown on the plan.
                        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                        fragment.displayTooltip(dataItem)
                    }
                }
            }
        } catch (ignored: Exception) {}
    }
    override fun onNativeFileChooserOpen(filePathCallback: ValueCallback<Array<Uri>>?) {
        mFilePathCallbackArray = filePathCallback
    }
    /**
     * Handle the selected file from File Selector Dialog
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This check runs for every request code, before the branches below.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (!ApplicationStore.isUsingNativeFileChooser() && activityResultCallback != null) {
                activityResultCallback!!.onActivityResult(requestCode, resultCode, data)
            }
            if (requestCode == FILECHOOSER_RESULTCODE) {
                try {
                    // With no pending single-URI callback there is nothing to answer.
                    if (null == mUploadMessage) {
                        return
                    }
                    var result: Uri? = null
                    try {
                        // On cancel the callback gets null and is cleared, so the delivery at the
                        // end is skipped.
                        if (resultCode != Activity.RESULT_OK) {
                            result = null

                            if (mUploadMessage != null)
                                mUploadMessage!!.onReceiveValue(null)

                            mUploadMessage = null

                        } else {
                            // With no returned data, the result is the camera capture URI kept in
                            // CommonUtilities.mCapturedImageURI.
                            result = if (data == null || data.dataString == null)
                                CommonUtilities.mCapturedImageURI
                            else
                                data.data

                            val filePath: String? = FileUtils.getPath(mActivity, result)
                            result = Uri.parse("file:///" + filePath)
                        }
                    } catch (e: Exception) {
                        // If path resolution throws, result still holds data.data (or the captured
                        // URI), and that is what gets delivered below.
                        Toast.makeText(mActivity, "activity :$e", Toast.LENGTH_LONG).show()
                    }

                    if (mUploadMessage != null) {
                        mUploadMessage!!.onReceiveValue(result)
                        mUploadMessage = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == 1010) {
                try {
                    // On cancel the callback must still receive null before it is dropped.
                    if (resultCode != Activity.RESULT_OK) {
                        if (mFilePathCallbackArray != null) {
                            mFilePathCallbackArray!!.onReceiveValue(null)
                        }
                        mFilePathCallbackArray = null
                        return
                    }
                    // A null Intent throws here, and the catch below then answers the callback
                    // with null.
                    data!!.putExtra("strResourceId", strFormTypeId)
                    CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray!!.onReceiveValue(null)
                    }
                    mFilePathCallbackArray = null
                }

            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {

                // 7777 is also the request code used by openDrawingActivity, so DrawActivity
                // results land here.
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri$data")
                    // The "imagePathList" extra carries several images. Without it, a single image
                    // comes from data or from the captured URI.
                    if (data != null && data.hasExtra("imagePathList")) {
                        val imagePathList = data.getParcelableArrayListExtra<Uri>("imagePathList")
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            // Only a non-empty list is attached; an empty list runs nothing below.
                            if (imagePathList?.size!! > 0) {
                                CommonUtilities.attachedOnlineFileList(this, imagePathList)
                                // A pending WebView callback takes the URIs directly. Otherwise
                                // each file goes through the inline or the regular attachment
                                // helper.
                                if (mFilePathCallbackArray != null) {
                                    mFilePathCallbackArray!!.onReceiveValue(imagePathList!!.toTypedArray<Uri>())
                                } else {
                                    for (i in imagePathList!!.indices) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(this,
                                                FileUtils.getPath(mActivity, imagePathList[i])
                                            )
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(this,
                                                FileUtils.getPath(mActivity, imagePathList[i])
                                            )
                                        }
                                    }

                                }
                                // Files are recorded under strFormTypeId so onActionCancle can
                                // remove them later.
                                CommonUtilities.addAttachmentToMap(strFormTypeId, imagePathList)
                                mFilePathCallbackArray = null
                            }
                        }else{
                            // Offline, a pending WebView callback takes the URIs directly. Otherwise
                            // inline mode sends each path separately, while the other mode hands
                            // over the whole list.
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray!!.onReceiveValue(imagePathList?.toTypedArray<Uri>())
                            } else if (CommonUtilities.isInlineAttachment) {
                                if (imagePathList != null) {
                                    for (i in imagePathList .indices) {
                                        CommonUtilities.sendInlineAttachmentOfflineDataToForms(this,
                                            FileUtils.getPath(mActivity, imagePathList [i]))
                                    }
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(imagePathList, mActivity, this)
                            }
                            mFilePathCallbackArray = null
                        }
                    } else {
                        // This uses the same fallback to mCapturedImageURI as the single-URI
                        // chooser.
                        val camImageURI =
                            if (data != null && data.dataString != null) data.data else CommonUtilities.mCapturedImageURI
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            val imagePathList = ArrayList<Uri>()
                            imagePathList.add(camImageURI!!)
                            CommonUtilities.attachedOnlineFileList(this, imagePathList)
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray!!.onReceiveValue(arrayOf(camImageURI))
                            } else if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, camImageURI))
                            } else {
                                CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, camImageURI))
                            }
                            CommonUtilities.addAttachmentToMap(strFormTypeId, imagePathList)
                            mFilePathCallbackArray = null
                        }else{
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray!!.onReceiveValue(if (camImageURI != null) arrayOf(camImageURI) else null)
                            } else if (CommonUtilities.isInlineAttachment) {
                                if (camImageURI!= null) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, camImageURI))
                                }
                            } else {
                                // Offline non-inline images go to whichever web view fragment is
                                // current.
                                sendDataToForms(camImageURI)
                            }
                            mFilePathCallbackArray = null
                        }
                    }

                } else {
                    // Any non-OK result answers the pending callback with null.
                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray!!.onReceiveValue(null)
                    }
                    mFilePathCallbackArray = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The result returns under request code 7777. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
     * existing DrawActivity instance forward instead of stacking a new one.
     */
    private fun openDrawingActivity(filepath: String, uri: Uri, modifiedStatus: Int, isFromCamera: Boolean) {

        val intent = Intent(mActivity, DrawActivity::class.java)
        intent.putExtra("DrawActivity", filepath)
        intent.putExtra("drawActivity_uri", uri)
        intent.putExtra("modified", modifiedStatus)
        intent.putExtra("isFromCamera", isFromCamera)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS)
    }

    /**
     * The path is resolved first and then passed to the current child only if it is one of the
     * three web view types. Any other child ignores it.
     */
    private fun sendDataToForms(result: Uri?) {
        try {
            val fragment = childFragmentManager.findFragmentById(R.id.frameContainer)
            val imagePath = FileUtils.getPath(activity, result)

            if (fragment is PhoneWebViewFragment) {
                fragment.passOfflineAttachedFiles(imagePath)
            } else if (fragment is TabletWebViewFragment) {
                fragment.passOfflineAttachedFiles(imagePath)
            } else if (fragment is DefectWebViewFragment) {
                fragment.passOfflineAttachedFiles(imagePath)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Completion is handled exactly like cancel.
     */
    override fun onActionCompleted() {
        onActionCancle()
    }

    /**
     * Navigation goes back first. Recorded attachments are removed only when online; offline they
     * are kept.
     */
    override fun onActionCancle() {
        (mActivity as Activity).onBackPressed()
        if (CommonUtilities.isUserOnline(mActivity)) {
            CommonUtilities.removeAttachmentFiles(strFormTypeId)
        }
    }

    override fun openDefectFormPrintView(annotationId: String, rectF: RectF, mPDFVIew: PDFViewCtrl) {
        super.openDefectFormPrintView(annotationId, rectF, mPDFVIew)
    }

    /**
     * EventBus delivers orientation changes here.
     */
    @Subscribe
    fun onEvent(mOrientationChangeEvent: OrientationChangeEvent) {
        showCenterMsg()
    }

    /**
     * This caps the step bar width at the container width minus the search view width, e.g. 1200
     * px - 300 px = 900 px. With no search view, no cap is set.
     */
    private fun setStepRecycleViewMaxWidth() {

        try {
            if (requireView().findViewById<ConstraintLayout>(R.id.llStepLayout) != null && requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView) != null) {
                val frProjectListLayoutParams = requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.layoutParams as ConstraintLayout.LayoutParams
                // Posting defers the read until after layout, so the measured widths are set. The
                // views are checked again because they may be gone by then.
                requireView().findViewById<ConstraintLayout>(R.id.llStepLayout)?.post(Runnable {
                    if (requireView().findViewById<ConstraintLayout>(R.id.llStepLayout) != null && requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView) != null && svContentSearch != null) {
                        frProjectListLayoutParams.matchConstraintMaxWidth = requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).measuredWidth - svContentSearch!!.measuredWidth
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.setLayoutParams(frProjectListLayoutParams)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Each call builds a new adapter from statusStatisticsList and shows the statistics panel.
     * Fixed size is set because item changes do not resize the list view.
     */
    private fun setStatusStatisticsAdapter(){

        requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).layoutManager = LinearLayoutManager(activity)
        adapterStatusStatistics = Adapter_Snagging_Status_Statistics(statusStatisticsList)
        adapterStatusStatistics!!.onStatusStatisticsItemClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).adapter = adapterStatusStatistics
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).setHasFixedSize(true)
    }

    private fun setProjectAdapter() {
        // Showing the project list means no project is selected, so the id and form types are
        // cleared.
        projectId = ""
        listFormTypes.clear()
        // The adapter is made once. Later calls pass the new list through notify.
        if (adapterSnaggingProject == null) {
            adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).adapter =
                adapterSnaggingProject
        } else {
            adapterSnaggingProject?.notify(listProject)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.VISIBLE
        // A null or empty list shows the no-data message in place of the list.
        if (listProject.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvNoProjectDataMsg).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoProjectDataMsg).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).visibility = View.GONE
        }
    }

    private fun getProjectList() {
        // An empty or null list means a fresh load: show the shimmer and restart at page 0.
        // Otherwise the current page number is kept for the next batch.
        if (listProject.isNullOrEmpty()) {
            setBackgroundOfHeader()
            val placeHolderProject = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerProject)
            startShimmer(placeHolderProject)
            projectListPageNumber = 0
        }
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag
        val projectRequest: HashMap<String, String> = HashMap()
        projectRequest["recordBatchSize"] = 25.toString()
        // Offset is the page number times the batch size of 25, so page 0 starts at 0 and page 2
        // starts at 50. Change both numbers together.
        projectRequest["recordStartFrom"] = (projectListPageNumber * 25).toString()
        projectRequest["searchProjectIds"] = searchProjectIds
        Defect_BO.getFieldEnabledProjects(this, projectRequest, false)
    }

    private fun addPlaceHolder(shimmerFrameLayout: ShimmerFrameLayout, layout: Int, count: Int) {
        // Existing children are removed first, so repeated calls don't stack placeholder rows. The
        // result is one vertical column of count copies of layout.
        shimmerFrameLayout.removeAllViews()
        val linearLayoutSample =
            LinearLayout(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation)?.context)
        linearLayoutSample.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        linearLayoutSample.orientation = LinearLayout.VERTICAL
        linearLayoutSample.gravity = Gravity.CENTER
        shimmerFrameLayout.addView(linearLayoutSample)
        for (i in 0 until count) {
            val itemView = LayoutInflater.from(context).inflate(layout, linearLayoutSample, false)
            linearLayoutSample.addView(itemView)
        }
    }

    private fun addHeaderProjectLocationView(headerItem: Any?) {
        // A null item leaves the current header and tree as they are.
        if (headerItem == null) return
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).removeAllViews()
        if (headerItem is ProjectDetailsVO) {
            headerLayout = LayoutInflater.from(requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).context)
                .inflate(R.layout.item_snagging_project_header, requireView().findViewById<FrameLayout>(R.id.frameProjectLocation), false)
            headerLayout?.tag = "HeaderLayout"
            Adapter_Snagging_Project().SnaggingProjectViewHolder(headerLayout!!).bindData(headerLayout!!, headerItem)
        }
        if (headerItem is FilesFolderListVO) {
            headerLayout = LayoutInflater.from(requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).context)
                .inflate(R.layout.item_snagging_location_header, requireView().findViewById<FrameLayout>(R.id.frameProjectLocation), false)
            headerLayout?.tag = "HeaderLayout"
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(headerItem, 0, true)
            // Location details are requested only when inCompleteTask is null. A header that
            // already holds that data makes no request.
            if (headerItem.inCompleteTask == null) {
                getLocationDetails(projectId, headerItem.pfLocationTreeDetail.locationId.toString())
            }
        }
        if (headerLayout == null) return
        // The frame's tag keeps the item shown as the header.
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag = headerItem
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).addView(headerLayout)
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).bringToFront()
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).invalidate()
        requireView().findViewById<LinearLayout>(R.id.llProjectList).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.locationLayout).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).visibility = View.GONE
        // Every header change reloads the location tree for the new selection.
        getLocationTree()
    }

    private fun setLocationData() {
        stopShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation))
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).setHasFixedSize(true)
        // A new adapter and observer are made on every call, replacing the old adapter on the
        // RecyclerView.
        adapterSnaggingLocation = Adapter_Snagging_Location(mActivity, locationList, false, this)
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).adapter = adapterSnaggingLocation
        // The observer checks for an empty list after each full data change. The direct call below
        // covers the first fill, which the observer does not report.
        adapterSnaggingLocation?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkLocationAdapterIsEmpty()
            }
        })
        checkLocationAdapterIsEmpty()
    }

    private fun getLocationTree() {
        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))
        startShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation))
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).visibility = View.GONE
        val getLocationTree: HashMap<String, Any?> = HashMap()
        getLocationTree["projectId"] = mProjectDetailsVO?.projectID
        // With a location selected, its folder and location ids are sent and isWorkspace is "0".
        // At project level, folderId and locationId are "0" and isWorkspace comes from the
        // project.
        getLocationTree["folderId"] = if (mFilesFolderListVO != null) mFilesFolderListVO?.folderId else 0.toString()
        // Throws if a selected location has no pfLocationTreeDetail.
        getLocationTree["locationId"] = if (mFilesFolderListVO != null) mFilesFolderListVO?.pfLocationTreeDetail!!.locationId else 0.toString()
        getLocationTree["isWorkspace"] = if (mFilesFolderListVO != null) 0.toString() else mProjectDetailsVO?.isWorkspace
        getLocationTree["isThumbnail"] = 0
        Defect_BO.getLocationTree(this, getLocationTree, false)
    }

    /**
     * The location state is cleared before the header is built, because getLocationTree reads
     * mFilesFolderListVO. Cleared here, it asks for the project-level tree.
     */
    override fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int) {
        mProjectDetailsVO = projectDetailsVO
        projectId = projectDetailsVO.projectID
        mFilesFolderListVO = null
        locationId = 0
        finishActionMode()
        addStepItem(projectDetailsVO)
        addHeaderProjectLocationView(projectDetailsVO)
        clearSearchEditText(requireView().findViewById<EditText>(R.id.etSearchLocation))
        onProjectListItemClick(projectDetailsVO)
        setStepRecycleViewMaxWidth()
        showOkLocationButton()
        // Runs only when the statistics layout is hidden, so a visible layout is not rebuilt on
        // every click.
        if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
            showStatusStatisticsLayout()
        }
        showStatisticsCardViewLayout(false)
        getStatusCountList()
        setBackgroundOfHeader()
    }

    private fun showStatusStatisticsLayout() {
        removeTabletDefectFormListFragment()
        // The snagging layout is shown 500 ms after the form list fragment is removed, not at
        // once.
        Handler().postDelayed({ showSnaggingLayout() }, 500)
    }

    override fun onSnaggingLocationItemClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        list: ArrayList<FilesFolderListVO>
    ) {
        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))
        finishActionMode()
        // Tapping the current location again only refreshes the stored object. No step is added,
        // the plan view is not reopened and the counts are not fetched again.
        if (mFilesFolderListVO != null && mFilesFolderListVO!!.pfLocationTreeDetail.locationId == filesFolderListVO.pfLocationTreeDetail.locationId) {
            setFileFolderListVO(filesFolderListVO)
        } else {
            // A sibling (same parent) cuts the step trail back at the current location, so it
            // takes that place instead of nesting under it.
            if (mFilesFolderListVO != null && mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId == filesFolderListVO.pfLocationTreeDetail.parentLocationId) {
                removeStepItemUntil(Pair("", mFilesFolderListVO), true)
            }
            setFileFolderListVO(filesFolderListVO)
            if (mFilesFolderListVO != null) {
                addStepItem(mFilesFolderListVO!!)
                // Only locations with sub-folders become the header and reload the tree. Leaf
                // locations leave the current list shown.
                if (mFilesFolderListVO!!.hasSubFolder) {
                    scrollToTopLocationView()
                    addHeaderProjectLocationView(mFilesFolderListVO)
                }
            }
            setFrameBackgroundAlpha()
            // The plan view opens 200 ms later on this thread's looper, not in this pass.
            Handler().postDelayed({ openPlanViewFragment() }, 200)
            getStatusCountList()
        }
        setStepRecycleViewMaxWidth()
        showOkLocationButton()
        if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
            showStatusStatisticsLayout()
        }
        showStatisticsCardViewLayout(false)
        setBackgroundOfHeader()
    }

    override fun onSnaggingLocationItemLongClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        list: ArrayList<FilesFolderListVO>
    ) {
        // Throws if actionModeCallbacks has not been assigned.
        actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallbacks!!)
        showStatisticsCardViewLayout(false)
    }

    override fun onOfflineLocationsSelected(mFilesFolderListVOs: ArrayList<FilesFolderListVO>?, isMediaSyncEnable: Boolean, isSyncPlanOnly: Boolean) {
        LOG.d("LOG", "list size() || $mFilesFolderListVOs")
        try {
            AdoddleLog.d("LOG", "Size of the filefolder list || ${mFilesFolderListVOs!!.size}")
            val locationsList: ArrayList<HashMap<String, Any>> = ArrayList<HashMap<String, Any>>()
            var i = 0
            val alSize: Int = mFilesFolderListVOs.size
            while (i < alSize) {
                val productHashMap = HashMap<String, Any>()
                productHashMap["folderId"] = mFilesFolderListVOs[i].folderId
                productHashMap["locationId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.locationId
                productHashMap["revisionId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.revisionId
                productHashMap["LocationName"] = mFilesFolderListVOs[i].folder_title
                locationsList.add(productHashMap)
                i++
            }
            val bundle = HashMap<String, Any>()
            bundle["applicationId"] = "3"
            bundle["projectId"] = projectId

            bundle["folderData"] = locationsList
            if (isMediaSyncEnable) {
                val syncSettingData = HashMap<String, Any>()
                syncSettingData["isPlanDownloadRequired"] = true
                syncSettingData["isFormListRequired"] = !isSyncPlanOnly
                bundle["syncSettingData"] = syncSettingData
            }
            val uspName = CommonUtilities.getUsp(activity).user_id.split("\\$\\$".toRegex()).toTypedArray()[0]
            val json = CommonUtilities.getPrefString(activity, "isMediaSyncEnable")

            val isMediaSyncEnableMap = Gson().fromJson<HashMap<String, Boolean>>(
                json,
                object : TypeToken<HashMap<String, Boolean>>() {}.type
            )
            if (isMediaSyncEnableMap != null && isMediaSyncEnableMap.containsKey(uspName)) {
                val allow_media_sync: Boolean = isMediaSyncEnableMap[uspName]!!
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", allow_media_sync)
                bundle["isMediaSyncEnable"] = allow_media_sync
            } else {
                bundle["isMediaSyncEnable"] = false
            }

            if (isMediaSyncEnable) {
                onSyncStart()
            }
            Defect_BO.addLocationDataToDb(bundle, activity as NativeChangeListener?, isMediaSyncEnable, "2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemCheckedStateChanged(filesFolderListVO: FilesFolderListVO, position: Int, isParent: Boolean, locationList: ArrayList<FilesFolderListVO>) {
        try {
            if (adapterSnaggingLocation != null) {
                val inflater = requireActivity().menuInflater
                val isSelectedMap = hashMapOf<String, Any?>()
                if (!adapterSnaggingLocation!!.isSelected(position)) {
                    isSelectedMap.clear()
                    isSelectedMap.putAll(adapterSnaggingLocation?.setNewSelection(position, true)!!)
                } else {
                    isSelectedMap.clear()
                    isSelectedMap.putAll(adapterSnaggingLocation?.removeSelection(position)!!)
                }
                actionMode?.menu!!.clear()
                // Without a known mixed state, or with a mixed selection, no offline action is offered
                if (isSelectedMap["isMixedSelected"] == null || isSelectedMap["isMixedSelected"] as Boolean) {
                    actionMode?.menu?.clear()
                } else if (isSelectedMap["isRemoveFromOffline"] != null && (isSelectedMap["isRemoveFromOffline"] as Boolean)) {
                    inflater.inflate(R.menu.removetoofflinemenu_snagging, actionMode?.menu)
                } else {
                    inflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                }

                if (adapterSnaggingLocation?.selectedItems!!.size > 0) {
                    if (actionMode != null) {
                        actionMode!!.setTitle(String.format(getString(R.string.input_int_item_selected), adapterSnaggingLocation?.selectedItems?.size))
                    }
                } else {
                    finishActionMode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int) {
        finishActionMode()
        if (item.second != null && item.second is ProjectDetailsVO) {
            removeStepItemUntil(item)
            setFileFolderListVO(null)
            if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility != View.VISIBLE || requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag == null || requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag !is ProjectDetailsVO) {
                addHeaderProjectLocationView(item.second as ProjectDetailsVO)
                getStatusCountList()
            }
        } else if (item.second != null && item.second is FilesFolderListVO) {
            if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility != View.VISIBLE || (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId != mFilesFolderListVO!!.pfLocationTreeDetail.locationId) {
                setFileFolderListVO(item.second as FilesFolderListVO)
                if ((item.second as FilesFolderListVO).hasSubFolder) {
                    addHeaderProjectLocationView(mFilesFolderListVO)
                } else {
                    if ((item.second as FilesFolderListVO).pfLocationTreeDetail.parentLocationId != 0) {
                        // Show the header of the parent location while keeping the selected one
                        for (i in 1 until stepList.size) {
                            if (stepList[i].second != null && stepList[i].second is FilesFolderListVO && (stepList[i].second as FilesFolderListVO).pfLocationTreeDetail.locationId == mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId) {
                                val temp = mFilesFolderListVO
                                mFilesFolderListVO = stepList[i].second as FilesFolderListVO
                                addHeaderProjectLocationView(mFilesFolderListVO)
                                setFileFolderListVO(temp)
                                break
                            }
                        }
                    } else {
                        val temp = mFilesFolderListVO
                        mFilesFolderListVO = null
                        addHeaderProjectLocationView(mProjectDetailsVO)
                        setFileFolderListVO(temp)
                    }
                }
                getStatusCountList()
                removeStepItemUntil(item)
            }
        }

        if (currentFragment is TabletPlanViewFragment) {
            minimizeScreen()
        }

        if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
            showSnaggingLayout()
            removeTabletDefectFormListFragment()
        } else {
            setFrameBackgroundAlpha()
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.VISIBLE
            removeTabletDefectFormListFragment()
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(0f)
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate().translationX(0f).withEndAction {
                showSnaggingLayout()
            }
        }
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
        showStatisticsCardViewLayout(false)
    }

    // Removes steps from the end of the list back to the given item; the item itself is removed only when isRemoveThisItem is set
    private fun removeStepItemUntil(item: Pair<String, Any?>, isRemoveThisItem: Boolean = false) {
        val iterator = stepList.asReversed().iterator()

        while (iterator.hasNext()) {
            val currentItem = iterator.next()
            if (currentItem.second != null && currentItem.second is ProjectDetailsVO && item.second is ProjectDetailsVO) {
                if (isRemoveThisItem) {
                    iterator.remove()
                }
                break
            } else if (currentItem.second != null && currentItem.second is FilesFolderListVO && item.second is FilesFolderListVO && (currentItem.second as FilesFolderListVO).pfLocationTreeDetail.locationId == (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId) {
                if (isRemoveThisItem) {
                    iterator.remove()
                }
                break
            } else {
                iterator.remove()
            }
        }
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
    }

    fun addStepItem(stepItem: Any) {
        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE

        // Once a sibling of the current location is found, it and every later step are dropped
        var isRemoved = false

        if (stepItem is ProjectDetailsVO) {

            // Every step carrying an object is dropped; only pairs whose second is null survive,
            // so a new project starts a fresh path.
            val iter = this.stepList.iterator()
            while (iter.hasNext()) {
                val step = iter.next()
                if (step.second != null) {
                    iter.remove()
                }
            }

            this.stepList.add(Pair(stepItem.projectName, stepItem))
        }

        if (stepItem is FilesFolderListVO) {

            val iter = this.stepList.iterator()
            while (iter.hasNext()) {
                val containsLocation = iter.next().second

                if (containsLocation is FilesFolderListVO) {
                    // This compares against the parent of mFilesFolderListVO, not of stepItem, so
                    // mFilesFolderListVO must already hold a FilesFolderListVO; the cast throws
                    // otherwise.
                    if (containsLocation.pfLocationTreeDetail.parentLocationId == (mFilesFolderListVO as FilesFolderListVO).pfLocationTreeDetail.parentLocationId) {
                        isRemoved = true
                    }
                }

                // isRemoved is never reset, so the matching step and every step after it are
                // removed, e.g. [project, A, B] with B's parent matched gives [project, A] before
                // stepItem is appended.
                if (isRemoved) {
                    iter.remove()
                }
            }

            this.stepList.add(Pair(stepItem.folder_title, stepItem))
        }

        // The adapter reads stepList, so it is told to redraw after the in-place edits above.
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()

        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)
                ?.smoothScrollToPosition(this.stepList.size - 1)
    }

    private fun clearSearchEditText(etSearchProject: EditText) {
        if (etSearchProject.text.isNotEmpty()) {
            // The watcher is detached while clearing so that setText("") does not run
            // onTextChanged and re-filter the location list.
            etSearchProject.removeTextChangedListener(this)
            etSearchProject.setText("")
            CommonUtilities.hideKeyboard(etSearchProject.context, etSearchProject)
            etSearchProject.addTextChangedListener(this)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // Only filter when the changed text belongs to the location search field
        when (s.hashCode()) {
            // s.hashCode() is compared with the field's current text hash; a null s hashes to 0.
            // Filter failures are swallowed.
            requireView().findViewById<EditText>(R.id.etSearchLocation).text.hashCode() -> {
                try {
                    if (requireView().findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter != null) {

                        (requireView().findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter as Adapter_Snagging_Location).filter.filter(s.toString())
                    }
                } catch (e: Exception) {
                }

            }
        }

        // An empty or null text hides the keyboard even when the change came from another field.
        if (s == null || s.isEmpty()) {
            CommonUtilities.hideKeyboard(requireView().findViewById<EditText>(R.id.etSearchLocation)?.context, requireView().findViewById<EditText>(R.id.etSearchLocation))
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed; returning false lets other actions take their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtilities.hideKeyboard(v?.context, v)
            return true
        }
        return false
    }

    private fun openDefectFragment() {
        // The current screen is minimised before the defect fragment is opened.
        minimizeScreen()

        val mProjectBundle = Bundle()
        mProjectBundle.putString("project_id", projectId)
        mProjectBundle.putString("filteredprojectStr", filteredprojectStr)
        mProjectBundle.putBoolean("isFromSnagging", true)

        // Project data and the step path are passed only when a project is selected; project_id
        // and isFromSnagging are always present.
        if (mProjectDetailsVO != null) {

            mProjectBundle.putSerializable("projectDetailsVO", mProjectDetailsVO)

            mProjectBundle.putString("recentDefectList", recentDefectList)
            mProjectBundle.putString("defectParamJsonList", defectParamJsonList)
            mProjectBundle.putString("filePathRecentDefectJSON", filePathRecentDefectJSON)
            mProjectBundle.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            mProjectBundle.putString("defectManageTypeJson", defectManageTypeJson)
            mProjectBundle.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON)
            mProjectBundle.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON)
            mProjectBundle.putString("listFormTypes", Gson().toJson(listFormTypes))
            mProjectBundle.putString("allLocationPathJson_Offline", allLocationPathJsonOffline)
            mProjectBundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission)

            // Only a copy of stepList goes into the bundle, so later edits to stepList do not
            // change what the defect screen receives.
            if (stepList.size > 0) {
                val stepListLocal = ArrayList<Pair<String, Any?>>()
                for (stepDetail in stepList) {
                    stepListLocal.add(stepDetail)
                }
                mProjectBundle.putSerializable("stepList", stepListLocal)
            }
        }

        if (mFilesFolderListVO != null) {
            mProjectBundle.putSerializable("locationVO", mFilesFolderListVO)

            // selectedPosition is set only for a leaf location, using the first locationList index
            // with the same folderId; with no match the key is left out. locationList must be
            // initialised by this point.
            if (!mFilesFolderListVO!!.hasSubFolder) {
                for (i in 0 until locationList.size) {
                    if (locationList[i].folderId == mFilesFolderListVO?.folderId) {
                        mProjectBundle.putInt("selectedPosition", i)
                        break
                    }
                }
            }
        }

        // Outside BaseDashboardActivity the bundle is built but nothing is opened.
        if (mActivity is BaseDashboardActivity) {
            (mActivity as BaseDashboardActivity).openTabletBaseDefectFragment(mProjectBundle)
        }
    }

    fun setBackgroundOfHeader() {
        if (!stepList.isEmpty()) {
            // Two or more steps use the bottom-line background; zero or one step uses top_head.
            if (stepList.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.bottom_line_shape)
            } else {
                requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.top_head)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.top_head)
        }
    }

    private fun showSnaggingLayout() {
        showHideStepItemLayout(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.VISIBLE
        setFrameBackgroundAlpha()

        showOkLocationButton()
        setVisibilityContentSearch(View.GONE)

        // With no steps the project search and project list are shown and the location list is
        // hidden.
        if (stepList.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llProjectList).visibility = View.VISIBLE
        }

        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))

        requireView().findViewById<AppCompatImageView>(R.id.ivMaximize).visibility = View.GONE
        setStepRecycleViewMaxWidth()
        setBackgroundOfHeader()
        // The empty check avoids scrolling to position -1.
        if (!stepList.isEmpty()) {
            requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).smoothScrollToPosition(stepList.size - 1)
        }

        showCenterMsg()
        scrollToTopLocationView()
    }

    private fun showCenterMsg() {
        try {
            // Every branch ends with tvCenterMsg hidden; exceptions are ignored.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (currentFragment == null) {
                    requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    fun hideSnaggingLayout() {
        try {
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout)?.visibility = View.GONE
            // Any open action mode is finished before the layout is hidden, and alpha is reset to
            // fully opaque.
            finishActionMode()
            requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE

            requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).visibility = View.GONE
            setVisibilityContentSearch(View.VISIBLE)

            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE

            requireView().findViewById<AppCompatImageView>(R.id.ivMaximize).visibility = View.VISIBLE
            setFrameBackgroundAlpha(1.0f)

            setStepRecycleViewMaxWidth()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun isVisibleSnaggingLayout(): Boolean {
        // True only when both the location panel and the statistics panel are visible.
        return (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE
                && requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility == View.VISIBLE)
    }

    /**
     * Returns null when no action mode is active.
     */
    private fun finishActionMode(): Unit? = actionMode?.finish()

    fun addSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val successData: ArrayList<Int> = ArrayList<Int>()
        val failureData: ArrayList<Int> = ArrayList<Int>()
        val progressData: ArrayList<Int> = ArrayList<Int>()
        val proccessMapListData: HashMap<Int, Number> = HashMap()
        syncLocationData.forEach {
            // For a duplicate locationId the last entry's syncProccess wins in the map.
            proccessMapListData.put(it.locationId.toInt(), (it.syncProccess))

            // Status 1 goes to successData, 0 to failureData and 2 to progressData; any other
            // status only records its progress value.
            if ((it.syncStatus) == 1) {
                successData.add(it.locationId.toInt())
            }

            if ((it.syncStatus) == 0) {
                failureData.add(it.locationId.toInt())
            }

            if (it.syncStatus == 2) {
                progressData.add(it.locationId.toInt())
            }
        }

        for (i in 0 until locationList.size) {

            // Success is checked before failure and progress, so a location listed with both 0 and
            // 1 ends up "1". Locations absent from all three lists keep their previous status
            // here.
            if (successData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "1"
                locationList[i].setIsMarkOffline(true)
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            } else if (failureData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "0"
                locationList[i].setIsMarkOffline(true)
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            } else if (progressData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "2"
                locationList[i].setIsMarkOffline(true)
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            }
        }

        if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag != null) {
            if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag is FilesFolderListVO) {

                if (headerLayout != null) {
                    val locationData = requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag as FilesFolderListVO

                    if (successData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "1"
                        locationData.setIsMarkOffline(true)
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else if (failureData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "0"
                        locationData.setIsMarkOffline(true)
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else if (progressData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "2"
                        locationData.setIsMarkOffline(true)
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else {
                        locationData.setIsMarkOffline(false)
                    }

                    // The header is rebound through a new adapter's view holder at position 0
                    // rather than through adapterSnaggingLocation.
                    Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(locationData, 0, true)
                }
            }
        }

        // While action mode is on, the list is not refreshed here even though its items were
        // updated above.
        if (adapterSnaggingLocation != null && !isActionModeOn) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    /**
     * Entries with syncStatus 0 have their offline flags reset in locationList and in the header
     * location, if one is shown.
     */
    fun removeSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val removeLocationList = ArrayList<Int>()
        for (vo in syncLocationData) {
            if (vo.syncStatus == 0) {
                // The id is converted to Int so that it can match pfLocationTreeDetail.locationId
                // through contains().
                removeLocationList.add(vo.locationId.toInt())
            }
        }

        for (i in 0 until locationList.size) {
            if (removeLocationList.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "0"
                locationList[i].setIsMarkOffline(false)
                locationList[i].setCanRemoveOffline(false)
            }
        }

        // The frame's tag holds the location shown in the header. The header view is rebound even
        // when that location is not in the removed set.
        if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag != null && requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag is FilesFolderListVO
            && headerLayout != null) {
            val filesFolderListVO = requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag as FilesFolderListVO
            if (removeLocationList.contains(filesFolderListVO.pfLocationTreeDetail.locationId)) {
                filesFolderListVO.lastSyncStatus = "0"
                filesFolderListVO.setIsMarkOffline(false)
                filesFolderListVO.setCanRemoveOffline(false)
            }
            // A throwaway adapter is created only to reach its view holder, so the header row is
            // drawn the same way as a list row.
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(filesFolderListVO, 0, true)
        }

        // Changing a row during action mode would redraw it under the user's selection, so the
        // refresh waits until action mode is off.
        if (adapterSnaggingLocation != null && !isActionModeOn) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    override fun onStatusItemClick(statusButtonListVO: StatusButtonListVO) {
        selectedStatusButtonListVO = statusButtonListVO
        removeTabletDefectFormListFragment()
        requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
        setDefectFormListFrameElevation(CommonUtilities.dpToPx(15))
        // The panel slides out by its own width. Once hidden, its translation is set back to zero
        // so the next time it is shown it appears in place, and only then does the list open.
        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).width.toFloat()).withEndAction {
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(0f)
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationY(0f)
            openFragmentPlanOrList(mFilesFolderListVO, TabletDefectFormListFragment() as Fragment)
        }
    }

    /**
     * The frame is left visible and flat. Only the fragment inside it is removed, and any
     * exception is just logged.
     */
    private fun removeTabletDefectFormListFragment() {
        try {
            val mFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainerDefectFormList)
            if (mFragment != null) {
                childFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.exit_to_right).remove(mFragment).commit()
            }

            setDefectFormListFrameElevation(0)
            requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches on the simple class name, so every child fragment of that class is removed, not only
     * the instance passed in.
     */
    private fun removeFragment(remove_Fragment: Fragment) {
        val mFragmentManager = childFragmentManager
        for (fragment in mFragmentManager.fragments) {
            if (fragment.javaClass.simpleName == remove_Fragment.javaClass.simpleName) {
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.exit_to_right).remove(fragment).commit()
            }
        }
    }

    /**
     * The tag "1" marks the list as raised over the panel. handleBackPress treats a non-null tag
     * as an open list. Nothing changes if the activity is gone, because the shadow drawable needs
     * it.
     */
    private fun setDefectFormListFrameElevation(elevation: Int) {
        if (requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList) != null && mActivity != null && !mActivity!!.isDestroyed) {
            if (elevation > 0) {
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).background = ContextCompat.getDrawable(mActivity!!, R.drawable.shadow)
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).elevation = CommonUtilities.pxToDp(elevation).toFloat()
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag = "1"
            } else {
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).background = null
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).elevation = 0f
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag = null
            }
        }
    }

    fun onBackPressFromDefectFormList() {
        showStatusStatisticsLayout()
    }

    // Returns true when the back press was not handled here.
    fun handleBackPress(): Boolean {
        // Branch order matters. A form started from the FAB is checked first, then an open defect
        // list, then a plan opened from snagging, then the location browser. Only after those does
        // a plain back-stack pop apply.
        try {
            val currentFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            val mFragmentDefectFormList = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainerDefectFormList)
            val mBackStackEntryCount = childFragmentManager.backStackEntryCount
            // Every back press leaves full-screen mode first, whichever branch then runs.
            minimizeScreen()

            // Index count - 2 is the entry below the top one. Its name is used as the tag of the
            // fragment that will show after the pop.
            val backStackEntryTag = if (mBackStackEntryCount > 1) childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 2).name  else null
            val findPreviousFragment = if (backStackEntryTag != null) childFragmentManager.findFragmentByTag(backStackEntryTag) else null

            if (isFormCreatingFromFAB && !isVisibleSnaggingLayout()) {
                childFragmentManager.popBackStackImmediate()
                selectAnnotationId = ""
                showSnaggingLayout()
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
                showOkLocationButton()
                showStatisticsCardViewLayout(false)
                isFormCreatingFromFAB = false
                return false
            }
            else if (!isFormCreatingFromFAB && mFragmentDefectFormList != null && requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag != null && (findPreviousFragment is TabletPlanViewFragment || findPreviousFragment is TabletDefectFormListFragment)) {
                if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
                    removeTabletDefectFormListFragment()
                    showSnaggingLayout()
                    getStatusCountList()
                }
                else {
                    childFragmentManager.popBackStack()
                    if ((mBackStackEntryCount <= 3 && findPreviousFragment is TabletPlanViewFragment || findPreviousFragment is TabletDefectFormListFragment) && !isVisibleSnaggingLayout()) {
                        if (stepList.size > 0) {
                            // One step means only a project is selected, so there is no current
                            // location. No steps clears the project as well.
                            mProjectDetailsVO = stepList.first().second as ProjectDetailsVO
                            projectId = mProjectDetailsVO!!.projectID
                            if (stepList.size > 1)
                                setFileFolderListVO(stepList[stepList.size - 1].second as FilesFolderListVO)
                            else
                                setFileFolderListVO(null)
                        }
                        else {
                            mProjectDetailsVO = null
                            projectId = ""
                            setFileFolderListVO(null)
                        }

                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                        showSnaggingLayout()
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
                        getStatusCountList()
                        refreshStatusObservationList()
                    }
                    return false
                }
            }
            else if (!isFormCreatingFromFAB && currentFragment is TabletPlanViewFragment && currentFragment.isFromSnagging && !isSnaggingLocationLayout) {
                if (!isVisibleSnaggingLayout()) {
                    if (stepList.size > 0) {
                        mProjectDetailsVO = stepList.first().second as ProjectDetailsVO
                        projectId = mProjectDetailsVO!!.projectID
                        if (stepList.size > 1)
                            setFileFolderListVO(stepList[stepList.size - 1].second as FilesFolderListVO)
                        else
                            setFileFolderListVO(null)
                    }
                    else {
                        mProjectDetailsVO = null
                        projectId = ""
                        setFileFolderListVO(null)
                    }
                    showSnaggingLayout()
                    removeTabletDefectFormListFragment()
                    if (mProjectDetailsVO != null && mFilesFolderListVO != null) {
                        if (mFilesFolderListVO != null && stepList.size > 1) {
                            // The header shows the nearest step that has sub folders, otherwise the project
                            var isHeaderAdded = false
                            // The loop stops before index 0, so the project entry is never taken
                            // as a folder.
                            for (i in stepList.size - 1 downTo 1) {
                                if (stepList[i].second is FilesFolderListVO && (stepList[i].second as FilesFolderListVO).hasSubFolder) {
                                    val mtempFilesFolderListVO = mFilesFolderListVO
                                    // The current location is swapped for the header step only
                                    // while the header is built, then set back, so the selection
                                    // itself does not change.
                                    mFilesFolderListVO = stepList[i].second as FilesFolderListVO
                                    addHeaderProjectLocationView(mFilesFolderListVO!!)
                                    setFileFolderListVO(mtempFilesFolderListVO)
                                    isHeaderAdded = true
                                    break
                                }
                            }
                            if (!isHeaderAdded) {
                                val mtempFilesFolderListVO = mFilesFolderListVO
                                // No step had sub folders, so the location is cleared while the
                                // header is built from the project, then set back afterwards.
                                mFilesFolderListVO = null
                                addHeaderProjectLocationView(mProjectDetailsVO!!)
                                setFileFolderListVO(mtempFilesFolderListVO)
                            }
                        }
                        else {
                            addHeaderProjectLocationView(mProjectDetailsVO!!)
                            setFileFolderListVO(mFilesFolderListVO)
                        }
                        showOkLocationButton()
                        getStatusCountList()
                    }
                    else {
                        // With no project or location left to show, the project list is opened
                        // instead.
                        requireView().findViewById<TextView>(R.id.tvProjectsListing).performClick()
                    }
                }
                return false
            }
            else if (!isFormCreatingFromFAB && requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
                // The list is open and the panel hidden. The list is closed, and the panel returns
                // 700 ms later so it does not overlap the list's exit animation.
                if (requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag != null && requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
                    removeTabletDefectFormListFragment()
                    Handler().postDelayed({
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
                        showCenterMsg()
                    }, 700)
                }
                else if (requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag != null) {
                    showStatisticsCardViewLayout(false)
                }
                else if (stepList.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvProjectsListing).performClick()
                }
                else if (stepList.size > 1) {
                    // Steps back to the parent location at index size - 2. At a root location, or
                    // with only two steps, it goes back to the project level.
                    if (mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId != 0 && stepList.size > 2) {
                        val filesFolderListVO: FilesFolderListVO = stepList[stepList.size - 2].second as FilesFolderListVO
                        onStepItemClick(Pair(filesFolderListVO.folder_title, filesFolderListVO), stepList.size - 2)
                    }
                    else {
                        onStepItemClick(Pair(mProjectDetailsVO!!.projectName, mProjectDetailsVO!!), 1)
                    }
                    showOkLocationButton()
                }
                getStatusCountList()
            }
            else if (childFragmentManager.backStackEntryCount <= 1) {
                return true
            }
            else {
                childFragmentManager.popBackStackImmediate()
                return false
            }
            // Branches that fall through here have handled the press.
            return false
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, and it hands the press to the host.
        return true
    }

    private fun startShimmer(shimmerFrameLayout: ShimmerFrameLayout) {
        shimmerFrameLayout.visibility = View.VISIBLE
        shimmerFrameLayout.startShimmer()
    }

    private fun stopShimmer(shimmerFrameLayout: ShimmerFrameLayout) {
        shimmerFrameLayout.stopShimmer()
        shimmerFrameLayout.visibility = View.GONE
    }

    /**
     * Shows the shimmer in place of the counts until Defect_BO responds, with this fragment as the
     * listener for the result.
     */
    private fun getStatusCountList() {
        if (requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics) != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics).visibility = View.GONE
        }
        startShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerStatusCount))
        val param = HashMap<String, String>()
        // Project and location filters are sent only when they are set. Otherwise the request
        // covers searchProjectIds.
        if (mProjectDetailsVO != null) {
            param["projectId"] = mProjectDetailsVO?.projectID!!
        }
        if (mFilesFolderListVO != null) {
            param["folderId"] = mFilesFolderListVO!!.folderId
            param["locationId"] = mFilesFolderListVO?.pfLocationTreeDetail!!.locationId.toString()
        }
        param["appType"] = "2"
        param["searchProjectIds"] = searchProjectIds

        Defect_BO.getStatusList(param, this@TabletSnaggingFragment, false)
    }

    /**
     * Show the OK location button, enabled only when the selected location has a revision
     */
    private fun showOkLocationButton() {
        try {
            if (mProjectDetailsVO != null && mFilesFolderListVO != null) {
                view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setVisibility(View.VISIBLE)
                if (mFilesFolderListVO!!.pfLocationTreeDetail.revisionId
                        .isNullOrEmpty()
                    || mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\$\$")[0] == "0"
                ) {
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setColorFilter(
                        ContextCompat.getColor(mActivity, R.color.gray600),
                        PorterDuff.Mode.MULTIPLY
                    )
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation)
                        .setEnabled(false)
                } else {
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setColorFilter(
                        ContextCompat.getColor(mActivity, R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation)
                        .setEnabled(true)
                }
            } else {
                view!!.findViewById<AppCompatImageView>(R.id.ivOkLocation).setVisibility(
                    View.GONE
                )
            }
        } catch (ex: Exception) {
        }
    }

    private fun refreshStatusObservationList() {
        try {
            val currentFragment =
                childFragmentManager.findFragmentById(R.id.frameContainerDefectFormList)
            if (currentFragment is TabletDefectFormListFragment) {
                currentFragment.refreshObservationList()
            }
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    /*True when no step, form list or status card is shown and the location layout is visible*/
    val isMinimizeApp: Boolean
        get() = stepList.size == 0 && view!!.findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag == null &&
                view!!.findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE &&
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag == null

    /*True when the location layout is visible*/
    val isSnaggingLocationLayout: Boolean
        get() = view!!.findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility ==
                View.VISIBLE


    private fun showStatisticsCardViewLayout(isShow: Boolean) {
        try {
            if (view!!.findViewById<MaterialCardView?>(R.id.cardViewStatusStatistics) == null) return
            if (isShow) {
                view!!.findViewById<MaterialCardView>(R.id.cardViewStatusStatistics).visibility = View.VISIBLE
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag = "1"
                view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).rotation = 0f
            } else {
                if (view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag != null) {
                    view!!.findViewById<MaterialCardView>(R.id.cardViewStatusStatistics).visibility = View.GONE
                    view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag = null
                    view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).rotation = 180f
                }
            }
            showFabCreateForm(!isShow)
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }


    fun showFabCreateForm(showHide: Boolean) {
        try {
            if (showHide && stepList.size > 0 && listFormTypes.size > 0)
                view!!.findViewById<FloatingActionButton?>(R.id.fabCreateDefect)?.show()
            else view!!.findViewById<FloatingActionButton?>(R.id.fabCreateDefect)?.hide()
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    fun hideKeyboard(v: View, event: MotionEvent) {
        try {
            if (v is EditText) {
                val outRect: android.graphics.Rect = android.graphics.Rect()
                when (v.id) {
                    R.id.etSearchLocation -> {
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(
                                event.rawX.toInt(), event.rawY.toInt()
                            )
                        ) {
                            v.clearFocus()
                            CommonUtilities.hideKeyboard(mActivity!!, v)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Rebuild the step list from the location of the created form and open the plan view or defect list.
     * @param locationId location of the created form; 0 or less means no location is given
     */
    fun onFormCreatedSuccessFullyNavigateToPlanOrList(
        locationId: Int,
        annotationId: String?
    ) {
        if (isFormCreatingFromFAB) {
            try {
                var locationId = locationId
                //clear previous step list
                stepList.clear()

                //add Project Name as base of step view
                stepList.add(
                    Pair(
                        mProjectDetailsVO!!
                            .projectName, mProjectDetailsVO!!
                    )
                )

                //add selected Annotation id for marker selection
                this.selectAnnotationId = annotationId.toString()

                //Get Location JSON data and convert to list of locations to create step view
                val locationJson =
                    if (CommonUtilities.isUserOnline(mActivity)) defectAllLocationPathJson else allLocationPathJsonOffline

                //generate step view from json format as bottom to top list e.g Location,Floor,site
                when {

                    locationJson.isNullOrEmpty().not() && locationId > 0 -> {
                        //Convert Location detail json to array list
                        val filesFolderList =
                            Gson().fromJson<ArrayList<FilesFolderListVO>>(
                                locationJson,
                                object :
                                    TypeToken<ArrayList<FilesFolderListVO>>() {}.type
                            )
                        //Walk up from the selected location to the top, adding each level to the step list
                        var isFirstRun = false
                        while (locationId != -1) {
                            //stop if list is null or empty
                            if (filesFolderList.isNullOrEmpty()) break
                            //Get selected location details item
                            var filesFolderListVO: FilesFolderListVO? = null
                            for (item in filesFolderList) {
                                if (item.pfLocationTreeDetail.locationId == locationId) {
                                    filesFolderListVO = item
                                    break
                                }
                            } //end of for loop

                            //if location item available them add items to step view
                            if (filesFolderListVO != null) {
                                if (!isFirstRun) { //check  first time
                                    filesFolderListVO.hasSubFolder =
                                        filesFolderList.any { fileFolderLocation ->
                                            fileFolderLocation.pfLocationTreeDetail.parentLocationId == locationId
                                        }
                                    //Set selected location VO
                                    setFileFolderListVO(filesFolderListVO)

                                    //set as first run
                                    isFirstRun = true
                                }

                                //add Location item right after the project item
                                stepList.add(
                                    1,
                                    Pair(
                                        filesFolderListVO.folder_title, filesFolderListVO as Any
                                    )
                                )

                                //Continue with the parent location if there is one
                                if (filesFolderListVO.pfLocationTreeDetail.parentLocationId != 0)
                                    locationId =
                                        filesFolderListVO.pfLocationTreeDetail.parentLocationId
                                else break //if no parent id than exit while loop
                            } else break //if items are not available than exit while loop
                        } //end of while loop

                    } else -> setFileFolderListVO(null)
                } //end of when block


            } catch (ignored: Exception) {
            }

            //Set value true or false for open  Plan  View
            isNavigateToPlanView = (!this.selectAnnotationId.isNullOrEmpty()
                    || stepList.size <= 1) && mFilesFolderListVO != null &&
                    !mFilesFolderListVO!!.pfLocationTreeDetail.annotationId.isNullOrEmpty()


            //set Step adapter to step recycle view list
            view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
            //scroll  step view to last
            if (stepList.size > 1)
                view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
                    .smoothScrollToPosition(stepList.size - 1)

            //Make form create flag false
            isFormCreatingFromFAB = false

            //Open the plan view or the defect list
            openPlanOrDefectListingFragment()
        }
    }


    /*Set step list and step adapter*/
    fun setStepListData(stepsItemList: ArrayList<Pair<String, Any?>>) {
        stepList = stepsItemList
        view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
            .setAdapter(stepList)
        if (stepList.size > 1)
            view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)
                .smoothScrollToPosition(stepList.size - 1)

    }

    fun setStepsDataFromPlan(steps: ArrayList<Pair<String, Any>>) {
    }

    /**
     *Request location details
     */
    private fun getLocationDetails(projectId: String, locationId: String) {
        Defect_BO.getLocationDetails(projectId, locationId, this)
    }

    /**
     *Request the incomplete actions count of a location
     */
    private fun getIncompleteActionsCount(requestParamObj: JSONObject) {
        try {
            val requestParamMap = HashMap<String, String?>()
            requestParamMap["projectId"] = requestParamObj.optString("projectId", "0")
            requestParamMap["folderId"] = requestParamObj.optString("folderId", "0")
            requestParamMap["locationId"] = requestParamObj.optString("locationId", "0")
            requestParamMap["isWorkspace"] = requestParamObj.optString("isWorkspace", "0")
            Defect_BO.getLocationsInCompletesActionsCount(this, requestParamMap, false)
        } catch (ex: Exception) {
        }
    }

    override fun setVisibilityContentSearch(visibility: Int) {
        setStepRecycleViewMaxWidth()
        //Don't show Content Search while the plan preview background is visible
        if ((visibility == View.VISIBLE && view!!.findViewById<View?>(R.id.viewCenterPlanBg) != null && view!!.findViewById<View>(
                R.id.viewCenterPlanBg
            ).visibility == View.VISIBLE)
        ) return
        if (svContentSearch != null) {
            svContentSearch!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
            svContentSearch!!.setQuery(contentSearchQuery, false)
            if (visibility == View.VISIBLE && contentSearchQuery.isNullOrEmpty()) {
                if (!svContentSearch!!.isIconified) {
                    svContentSearch!!.isIconified = true
                }
            } else if (svContentSearch!!.isIconified) {
                svContentSearch!!.isIconified = false
                svContentSearch!!.clearFocus()
            }
            svContentSearch!!.visibility = visibility
        }
    }

    fun getContentSearchView(): SearchView? {
        return svContentSearch
    }

    private fun scrollToTopLocationView(isExpand: Boolean = true) {
        try {
            view!!.findViewById<AppBarLayout?>(R.id.appBarLayoutLocation)
                ?.setExpanded(isExpand, false)
        } catch (ex: java.lang.Exception) { /*ignored*/
        }
    }

    fun doDownLoadZipFile(event: String?) {
        val hash: HashMap<String, String?>? = Gson().fromJson(
            event, object : TypeToken<HashMap<String?, String?>?>() {
            }.type
        )
        val map: HashMap<String, String?> = HashMap<String, String?>()
        hash?.let {
            val projectId = it["projectId"]
            map["projectId"] = projectId
            val folderId = it["folderId"]
            map["folderId"] = folderId
            val documentId = it["documentId"]
            map["documentId"] = documentId
            val revisionId = it["revisionId"]
            map["revisionId"] = revisionId
            val fileName = it["fileName"]
            map["fileName"] = fileName
        }
        //Download the file
        Files_BO.downloadFile(this, map, true)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onClickPlanView(bundle: Bundle) {
    }

    override fun doTask(bundle: Bundle?) {
    }

    override fun performPopBackStack() {
    }

    override fun onMaximizeClick(btnView: View?) {
    }

    override fun onClickResponseForm() {
    }

    override fun onInsertObservationTaskCompleted(isForUpdateObservation: Boolean) {
    }

    override fun onLongClick(view: View?, position: Int) {
    }

    override fun onClick(view: View?, position: Int) {
    }

    override fun openLocationListFragment(bundle: Bundle?) {

    }

    override fun setListOfFragment(listfragments: List<Fragment>?) {
    }
}
// end class
