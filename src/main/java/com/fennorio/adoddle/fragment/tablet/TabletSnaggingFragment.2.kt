package com.fennorio.adoddle.fragment.tablet

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.dialog.SearchProjectSnaggingDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.interfaces.IFragmentTransactions
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.NotificationPayLoadVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.soldebex.pdf.customize.DefectOperationListener
import kotlin.Pair
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class TabletSnaggingFragment : CommonDefectBaseFragment(),
    StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener, TabletDefectFormListFragment.OnDefectFormListItemListener, IDefectActionListener,
    DefectOperationListener,
    TabletViewDefectFormFragment.OnInsertObservationTaskListener, NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener, Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    OnHeaderClickListener {

    private var rootView: View? = null
    private var mFragmentTransactions: IFragmentTransactions? = null
    var headerLayout: View? = null
    lateinit var contentSearchQuery: String
    private var isFromFileTab = false
    var isFromDefect = false
    private var isInPlanViewMode = false
    var searchProjectSnaggingDialog: SearchProjectSnaggingDialog? = null
    var svContentSearch: SearchView? = null
    private var stepList = ArrayList<Pair<String, Any>>()
    private var listProject: ArrayList<ProjectDetailsVO>? = null
    var loading: Boolean = false
    private var isProjectShouldLoadMore = false
    var statusStatisticsList : ArrayList<StatusButtonListVO> = ArrayList()
    var adapterStatusStatistics : Adapter_Snagging_Status_Statistics? = null
    private var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null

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
            .setStepItem(stepList)
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)
            .setMItemClickListener(this)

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
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && !loading && isProjectShouldLoadMore() && getListProject().size > 0) {
                        loading = true
                        projectListPageNumber += 1
                        getProjectList()
                    }
                }
            }
        })
        // This fragment is passed as the lifecycle owner that the keyboard listener is bound to.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), this, object : KeyboardVisibilityEventListener{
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

   }
