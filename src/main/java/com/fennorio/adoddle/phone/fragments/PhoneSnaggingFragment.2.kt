package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class PhoneSnaggingFragment : Fragment(), NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener, Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {
    var tvNoProjectDataMsg: TextView? = null
    private var mActivity: Activity? = null
    private var isInPlanViewMode = false
    private var rootView: View? = null
    private var snaggingLocationLayout: LinearLayout? = null
    private var llProjectList:LinearLayout? = null
    private var shimmerProject: ShimmerFrameLayout? = null
    private var recyclerViewProject: RecyclerView? = null
    private var locationLayout :LinearLayout? = null
    private var frameProjectLocation :FrameLayout? = null
    private var cardViewLocation :CardView? = null
    private var etSearchLocation :EditText? = null
    private var shimmerLocation :ShimmerFrameLayout? = null
    private var recycleViewLocation :RecyclerView? = null
    private var isProjectShouldLoadMore = false
    private var tvNoData: TextView? = null
    var isStatusItemClick = false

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
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.setStepItem((parentFragment as PhoneBaseSnaggingFragment<*>).stepList)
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
                    if (recyclerViewProject!!.layoutManager!!.childCount + (recyclerViewProject!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= total && !loading && isProjectShouldLoadMore() && listProject!!.size > 0) {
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
}
