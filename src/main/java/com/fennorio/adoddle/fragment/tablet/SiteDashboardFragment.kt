/*
 * Drives a site dashboard: a grid of status buttons, a searchable list of open forms grouped by
 * location, two renameable gadget titles and shortcuts to snagging, quality and health-and-safety
 * screens. onCreateView inflates the layout once and caches it in rootView; onActivityCreated
 * binds adapters and requests data through Defect_BO and USP_BO, with this fragment as
 * NativeChangeListener. updateChange moves each reply to the UI thread, where updateChangeOnUi
 * dispatches on business category, task type and operation type. EventBus registration spans
 * onAttach to onDestroy. An orientation change clears rootView and detaches and reattaches the
 * fragment to rebuild the layout.
 */
package com.fennorio.adoddle.fragment.tablet

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.BusinessObjects.USP_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.activities.BaseDashboardActivity
import com.fennorio.adoddle.adapter.Adapter_Open_Forms_by_location
import com.fennorio.adoddle.adapter.tablet.SiteDashboardStatusListAdapter
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectFormList
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.event.FilterReceivedEvent
import com.fennorio.adoddle.event.ProjectFilterEvent
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.GadgetNameVO
import com.fennorio.adoddle.models.OpenFormByLocationVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.SiteDashboardStatusButtonListVO
import com.fennorio.adoddle.models.dms.PFStatusVO
import com.fennorio.adoddle.phone.activities.BasePhoneActivity
import com.fennorio.adoddle.phone.fragments.PhoneBaseSiteDashboardFragment
import com.fennorio.adoddle.reports.utilities.ReportUtilities
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.Tablet.TabletCustomListView
import com.fennorio.adoddle.views.TopBorderCardView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance is the network listener, the item-click listener of the location list, the row
 * listener of Adapter_Open_Forms_by_location and the endless-scroll listener of
 * TabletCustomListView. Every callback therefore reads and writes the same rootView, list and flag
 * fields below, and any change to one of them affects all of these paths.
 */
class SiteDashboardFragment : Fragment(), NativeChangeListener,
    AdapterView.OnItemClickListener,
    Adapter_Open_Forms_by_location.OnDefectFormListItemListener,
    TabletCustomListView.EndlessListener {
    /**
     * Reset to 1 by refreshDefectList and by onConfigurationChanged whenever the location list is
     * reloaded from scratch.
     */
    private var observation_currentPage = 1
    private var adapterDefectFormList: Tablet_Adapter_DefectFormList? = null
    /**
     * Rebuilt each time a location-list reply is parsed, or in onActivityCreated from a cached
     * list; refreshDefectList notifies it right after clearing openFormByLocationList so stale
     * rows are not drawn while the reload runs.
     */
    private var adapterOpenFormsByLocation: Adapter_Open_Forms_by_location? = null
    /**
     * Set in onAttach by casting the attach context; many click handlers dereference it with !!,
     * so they assume the fragment is still attached when they fire.
     */
    protected var mActivity: Activity? = null
    /**
     * True while the location list is expanded through the portrait or single-pane landscape
     * toggle. While true it suppresses the loading shimmer in refreshDefectList and
     * onActivityCreated, and a location-list reply then turns on nested scrolling for the list.
     */
    var isExpandDefect = false
    /**
     * Last list height chosen by setListViewHeightBasedOnChildren; a value of 0 or less there
     * selects the 35%-of-screen fallback for the card.
     */
    var listHeight = 0
    /**
     * Assigned a fresh GridLayoutManager by setRecyclerviewOrientation on every orientation pass;
     * reading it before that first call throws because it is lateinit.
     */
    private lateinit var layoutManager: LinearLayoutManager
    var bundle1: Bundle? = null
    private var siteDashboardStatusListAdapter: SiteDashboardStatusListAdapter? = null
    var searchViewFormsByLocation: SearchView? = null
    /**
     * Filter payload. refreshDefectList overwrites it from ApplicationStore's filter map, while a
     * FilterReceivedEvent fills it only when it is still null or empty.
     */
    var filterString: String? = null
    /**
     * Defaults to true and is recomputed in dynamicViewHeight (single pane only) and in
     * onActivityCreated. It selects between the visibility-toggle path and the MotionLayout path
     * of the expand buttons, and between the two popup placements in showMorePopMenu.
     */
    private var isPortrait = true
    /**
     * Stays empty until onCreate runs; there it becomes the "project_id" argument or "-1".
     * getStatusList sends projectId only when the value is not "-1", so an empty string left by a
     * failed argument read is still sent.
     */
    var projectId = ""
    /**
     * Bound in initView; startShimmer and stopShimmer look the view up again by id instead of
     * using this field.
     */
    lateinit var shimmerStatusList: ShimmerFrameLayout
    /**
     * The SearchView's own close icon. onConfigurationChanged clicks it to collapse an open search
     * before the layout is rebuilt, which also triggers an unfiltered reload when a search had
     * been submitted.
     */
    var closeButton: ImageView? = null
    /**
     * Created on the first showBottomSheetDialog call and reused afterwards, so its content view
     * is the layout inflated on that first call.
     */
    var bottomNavDialog: BottomSheetDialog? = null
    /**
     * Gadget titles parsed from the operation 22 reply. Index 0 feeds the forms-by-location title
     * and index 1 the site-activity title; the click handlers fall back to ids "1" and "2" when
     * the list is null or too short.
     */
    private var gadgetNameList: ArrayList<GadgetNameVO>? = null
    private var listObservations = ArrayList<FormDetailsVO>()
    /**
     * Rows of the location list; replaced by the parsed list on each operation 61 reply and
     * emptied by refreshDefectList. An empty list makes the default location message visible.
     */
    private var openFormByLocationList = ArrayList<OpenFormByLocationVO>()
    /**
     * Status buttons shown in rvStatusList, sorted by their order field after each operation 58
     * reply.
     */
    private var statusButtonList = ArrayList<SiteDashboardStatusButtonListVO.StatusColorBean>()
    /**
     * Cached inflated layout. While non-null, onCreateView returns it and marks the pass as a
     * back-press return; onConfigurationChanged sets it to null so the next onCreateView inflates
     * the layout again for the new orientation.
     */
    private var rootView: View? = null
    /**
     * Last parsed status reply; its savedDateTime feeds the "last updated" timestamp text.
     */
    private var statusButtonListVO: SiteDashboardStatusButtonListVO? = null

    /**
     * Parent fragment seen as the row listener. The cast in onAttach yields null without a parent,
     * and throws ClassCastException when a parent exists that does not implement
     * OnDefectFormListItemListener.
     */
    var mOnDefectFormListItemListener: OnDefectFormListItemListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host context to be an Activity; any other Context makes this cast throw
        // during attach.
        mActivity = context as Activity
        mOnDefectFormListItemListener = parentFragment as OnDefectFormListItemListener?
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the argument bundle as given; the code below reads the project id straight from
        // requireArguments.
        bundle1 = arguments
        try {
            // requireArguments throws IllegalStateException when no arguments were set; the catch
            // below then leaves projectId as the empty string. A bundle without the key gives
            // "-1", which getStatusList treats as "no project".
            projectId = requireArguments().getString("project_id") ?: "-1"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * See a project is Selected in case of multiple project filter
     */
    @Subscribe
    fun onEvent(projectListEvent: ProjectFilterEvent?) {
        AdoddleLog.d("Log","Project Filter")
        try {
            refreshDefectList(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This method get call when filter is applied
     *
     * @param mFilterReceivedEvent
     */
    @Subscribe
    fun onEvent(mFilterReceivedEvent: FilterReceivedEvent?) {
        try {
            if (mFilterReceivedEvent != null && mFilterReceivedEvent.selectedTab == 1) {
                if (filterString == null || filterString!!.length == 0) {
                    JSONObject(mFilterReceivedEvent.responseVO.RESPONSE_DATA.DATA)
                    if (mFilterReceivedEvent.responseVO.RESPONSE_DATA != null) {
                        if (mFilterReceivedEvent.responseVO.RESPONSE_DATA.DATA.length != 0
                            && mFilterReceivedEvent.responseVO.RESPONSE_DATA.DATA != null
                        ) {
                            filterString = mFilterReceivedEvent.responseVO.RESPONSE_DATA.DATA.toString()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Full reload in a fixed order: empty the location list and notify its adapter, optionally
     * show the shimmer, request the status list, reset the page counter, load the stored filter,
     * and finally request the location list with a loading indicator.
     */
    fun refreshDefectList(isFromNetChange: Boolean) {
        try {
            openFormByLocationList.clear()
            if (adapterOpenFormsByLocation != null) {
                adapterOpenFormsByLocation!!.notifyDataSetChanged()
            }
            // Shimmer shows for a fresh, collapsed view; otherwise only a network-change refresh
            // forces it. For example, isFromBackPress true, isExpandDefect false and
            // isFromNetChange false shows no shimmer, while the same state with isFromNetChange
            // true shows it.
            if (!isFromBackPress && !isExpandDefect) {
                startShimmer()
            } else {
                if (isFromNetChange) {
                    startShimmer()
                }
            }
            getStatusList(false)
            observation_currentPage = 1
            // Reads the "defect_filter_response" entry from ApplicationStore's filter map; a
            // missing key leaves filterString null.
            filterString = ApplicationStore.getFilterMap()["defect_filter_response"]
            getOpenFormsByLocationData(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True when onCreateView hands back the cached rootView instead of inflating, such as when the
     * fragment's view is recreated after returning from the back stack. It gates the shimmer,
     * clearSearchView, and whether onActivityCreated reuses the cached location list.
     */
    var isFromBackPress = false
    /**
     * Inflates and initialises the layout only on the first call after rootView is cleared. Later
     * calls return the same view tree, so listeners set in initView stay attached and are not
     * added twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_site_dashboard, container, false)
                isFromBackPress = false
                initView()
            } else {
                isFromBackPress = true
            }
            // The offline header is hidden while the user is online and shown otherwise; the
            // operation 58 reply applies the same rule again together with the timestamp.
            if (CommonUtilities.isUserOnline(mActivity)) {
                val rlHeader = rootView?.findViewById<RelativeLayout>(R.id.rlHeader)
                rlHeader?.visibility = View.GONE
            } else {
                val rlHeader = rootView?.findViewById<RelativeLayout>(R.id.rlHeader)
                rlHeader?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }

    /**
     * First measured height of llMain, kept so later layout passes resize from the same base.
     * onConfigurationChanged sets it back to 0 so the next pass measures again.
     */
    var measuredHeight = 0
    /**
     * Works only on single-pane layouts. In portrait it forces the app bar fully open, then sizes
     * llMain once after the next layout pass, and it stops the outer scroll view from taking part
     * in nested scrolling.
     */
    fun dynamicViewHeight() {
        try {
            if (mActivity != null && mActivity!!.resources != null && !mActivity!!.resources.getBoolean(R.bool.isDualPane)) {
                // Configuration.ORIENTATION_PORTRAIT has the value 1, so this is the same test as
                // the comparison used in onActivityCreated.
                isPortrait = resources.configuration.orientation == 1
                if (isPortrait) {
                    if (mActivity != null && mActivity!!.resources != null && !mActivity!!.resources.getBoolean(
                            R.bool.isDualPane
                        )
                    ) {
                        // Both views are looked up in the host activity's layout, so the activity
                        // must contain myCoordinator and appBarLayout; a missing appBarLayout
                        // throws here and is caught at the end of the method.
                        val coordinatorLayout = mActivity!!.findViewById<CoordinatorLayout>(R.id.myCoordinator)
                        val appBarLayout = mActivity!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                        appBarLayout.setExpanded(true, true)
                        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                        val behavior = layoutParams.behavior as AppBarLayout.Behavior?
                        val consumed = IntArray(2)
                        // Feeds the app bar behavior a 1000-pixel upward pre-scroll with itself as
                        // target, pushing its offset back to fully expanded in case the user had
                        // collapsed it before this layout pass.
                        behavior?.onNestedPreScroll(
                            coordinatorLayout,
                            appBarLayout,
                            appBarLayout,
                            0,
                            -1000,
                            consumed
                        )
                    }
                }
                val mainLayout = rootView?.findViewById<FrameLayout>(R.id.llMain)
                // The listener removes itself on its first callback, so the resize below runs once
                // per dynamicViewHeight call rather than on every layout.
                mainLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        (rootView?.findViewById<View>(R.id.llMain) as FrameLayout?)?.viewTreeObserver!!.removeOnGlobalLayoutListener(
                            this
                        )
                        val params = (rootView?.findViewById<View>(R.id.llMain) as FrameLayout?)?.layoutParams
                        // Measures only when no height is cached. Example: llMain first measures
                        // 1800 px and the action bar is 168 px, giving a single-pane height of
                        // 1632; later calls reuse the cached 1800 until onConfigurationChanged
                        // resets it.
                        if (measuredHeight <= 0) {
                            measuredHeight = (rootView?.findViewById<View>(R.id.llMain) as FrameLayout?)!!.measuredHeight
                        }
                        if (mActivity != null && mActivity!!.resources != null && mActivity!!.resources.getBoolean(
                                R.bool.isDualPane
                            )
                        ) {
                            params?.height = measuredHeight
                        } else {
                            // this is your target height
                            params?.height =
                                measuredHeight - ((activity as BaseActivity).supportActionBar?.height ?: 0)
                        }
                        (rootView?.findViewById<View>(R.id.llMain) as FrameLayout?)?.layoutParams = params
                        (rootView?.findViewById<View>(R.id.llMain) as FrameLayout?)?.requestLayout()
                    }
                })
                // Disabling nested scrolling on the outer scroll view keeps its scrolling from
                // being passed on to the coordinator and app bar.
                val view = rootView?.findViewById<NestedScrollView>(R.id.scrollView)
                view?.isNestedScrollingEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the quality card only on dual-pane layouts; single-pane layouts reach quality through
     * other navigation, and llQuality's handler only acts for a phone activity.
     */
    private fun manageQualityBtnVisibility() {
        if (resources.getBoolean(R.bool.isDualPane)) {
            val tbcQuality = rootView?.findViewById<TopBorderCardView>(R.id.tbcQuality)
            tbcQuality?.visibility = View.VISIBLE
        } else {
            val tbcQuality = rootView?.findViewById<TopBorderCardView>(R.id.tbcQuality)
            tbcQuality?.visibility = View.GONE
        }
    }

    /**
     * Runs once per inflation, straight after rootView is set. The search view must be set up
     * before clickListeners, because later code depends on closeButton and the search view being
     * bound; the gadget-title request goes out last, after every view exists.
     */
    private fun initView() {
        try {
            // findViewById
            shimmerStatusList = rootView!!.findViewById(R.id.shimmerStatusList)
            val listView = rootView?.findViewById<TabletCustomListView>(R.id.lvFormByLocation)
            listView?.onItemClickListener = this

            // initView and set click listeners
            initSearchView()
            manageQualityBtnVisibility()
            dynamicViewHeight()
            clickListeners()
            // Requests the gadget titles with this fragment as listener and false for the loading
            // flag.
            USP_BO.getGadgetList(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restyles the search icon and text, then wires submit, open and close. The view's tag records
     * whether the list currently shows search results, so closing the search reloads the
     * unfiltered list only after a submitted query.
     */
    private fun initSearchView() {
        searchViewFormsByLocation = rootView?.findViewById(R.id.searchViewFormsByLocation)
        val magImage = searchViewFormsByLocation?.findViewById<ImageView>(R.id.search_button)
        magImage?.setImageResource(R.drawable.ic_site_search)
        magImage?.requestLayout()
        magImage!!.setBackgroundColor(ContextCompat.getColor(mActivity!!, android.R.color.transparent))
        val searchEditText =
            searchViewFormsByLocation?.findViewById<TextView>(R.id.search_src_text)
        searchEditText?.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black))
        searchEditText?.setTextAppearance(context, android.R.style.TextAppearance_Small)
        searchViewFormsByLocation!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchViewFormsByLocation!!.clearFocus()
                // One-character queries are ignored apart from dropping focus. For example, "a"
                // does nothing, while "ab" is sent as searchValue and sets the tag to true.
                if (query != null && query.length > 1) {
                    searchViewFormsByLocation?.tag = true
                    getOpenFormsByLocationData(true, query.toString())
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                return true
            }
        })
        // On opening the search, the title is hidden and the search view takes the row's weight.
        // When the list is not expanded, after a one-second delay the outer scroll view scrolls so
        // the search row is brought into view above the keyboard.
        searchViewFormsByLocation?.setOnSearchClickListener {
            (rootView?.findViewById<View>(R.id.tvFormsByLocation) as TextView?)?.visibility = View.GONE
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.weight = 1.0f
            searchViewFormsByLocation?.layoutParams = params
            val params1 =
                (rootView?.findViewById<View>(R.id.tvFormsByLocation) as TextView?)?.layoutParams as LinearLayout.LayoutParams
            params1.weight = 0.0f
            if (!isExpandDefect) {
                rootView?.findViewById<NestedScrollView?>(R.id.scrollView)?.postDelayed({
                    searchViewFormsByLocation?.post {

                        // current position
                        val position = rootView?.findViewById<View?>(R.id.viewScroll)?.bottom!! - (rootView?.findViewById<View>(
                            R.id.scrollView
                        ) as NestedScrollView?)!!.scrollY
                        (rootView?.findViewById<View>(R.id.scrollView) as NestedScrollView?)!!.height

                        // last item position
                        (rootView?.findViewById<View>(R.id.viewScroll)?.parent!!.parent as View).top
                        rootView?.findViewById<View>(R.id.viewScroll)?.top!!

                        (rootView?.findViewById<View>(R.id.scrollView) as NestedScrollView?)!!.smoothScrollBy(
                            0,
                            position
                        )
                    }
                }, 1000)
            }
        }
        // The close icon is tinted gray by multiplying its drawable with the gray600 color.
        closeButton =
            searchViewFormsByLocation?.findViewById(R.id.search_close_btn)
        closeButton?.setColorFilter(
            ContextCompat.getColor(mActivity?.baseContext!!, R.color.gray600),
            PorterDuff.Mode.MULTIPLY
        )
        // Restores the title and search weights, clears and iconifies the search, and hides the
        // keyboard. It reloads without a search term only when the tag is true, then sets the tag
        // to false, so a second close does not trigger a second request.
        closeButton!!.setOnClickListener {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.weight = 0.0f
            searchViewFormsByLocation?.layoutParams = params
            val params1 =
                (rootView?.findViewById<View>(R.id.tvFormsByLocation) as TextView?)?.layoutParams as LinearLayout.LayoutParams
            params1.weight = 1.0f
            searchViewFormsByLocation!!.setQuery("", false)
            searchViewFormsByLocation!!.clearFocus()
            searchViewFormsByLocation?.isIconified = true
            CommonUtilities.hideKeyboard(mActivity!!, searchViewFormsByLocation)
            (rootView?.findViewById<View>(R.id.tvFormsByLocation) as TextView?)?.visibility = View.VISIBLE
            if (searchViewFormsByLocation?.tag != null) {
                if (searchViewFormsByLocation != null && searchViewFormsByLocation!!.tag == true) {
                    if (searchViewFormsByLocation != null) searchViewFormsByLocation?.tag = false
                    getOpenFormsByLocationData(true, "")
                }
            }
        }
    }

    /**
     * Inflates the reports popup and shows it directly below the given anchor view with no offset;
     * each call creates a new PopupWindow.
     */
    fun showPopupMenu(view1: View) {
        val inflater: LayoutInflater =
            requireActivity().applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_reports_popup_dialog, null)

        // create the popup window
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val focusable = true // lets taps outside the popup also dismiss it

        val popupWindow = PopupWindow(view, width, height, focusable)

        // show the popup window
        popupWindow.showAsDropDown(view1, 0, 0)
    }

    /**
     * Wires every dashboard control. Navigation handlers choose the phone or tablet host by the
     * parent fragment's type and cast mActivity with !!, so a host that does not match that type
     * throws on click.
     */
    private fun clickListeners() {
        rootView?.findViewById<View>(R.id.tvReports)?.setOnClickListener {
            showPopupMenu(rootView!!.findViewById<TextView>(R.id.tvReports))
        }
        rootView?.findViewById<View>(R.id.llSnagging)?.setOnClickListener {
            // A PhoneBaseSiteDashboardFragment parent means the host must be a BasePhoneActivity;
            // any other parent means it must be a BaseDashboardActivity.
            if (parentFragment is PhoneBaseSiteDashboardFragment) {
                (mActivity as BasePhoneActivity?)!!.openSnaggingModule(Bundle())
            } else {
                (mActivity as BaseDashboardActivity?)!!.openTabletSnaggingFragment(Bundle())
            }
        }

        // Dual-pane layouts open quality in the right panel and return at once; single-pane
        // layouts open it only when the host is a BasePhoneActivity, and otherwise nothing
        // happens.
        rootView?.findViewById<View>(R.id.llQuality)?.setOnClickListener {

            // if two panel, open Quality on right panel
            if (mActivity != null && mActivity!!.resources != null && mActivity!!.resources.getBoolean(R.bool.isDualPane)) {
                (mActivity as BaseDashboardActivity?)!!.openQualityFragment()
                return@setOnClickListener
            }

            // in case of single panel , check open for phone activity
            if (mActivity is BasePhoneActivity) {
                (mActivity as BasePhoneActivity?)!!.openQualityTab()
            }
        }
        rootView?.findViewById<View>(R.id.llHSE)?.setOnClickListener {
            if (parentFragment is PhoneBaseSiteDashboardFragment) {
                (mActivity as BasePhoneActivity?)!!.openHealthNSafety()
            } else {
                (mActivity as BaseDashboardActivity?)!!.openHNSFragment()
            }
        }
        rootView?.findViewById<FloatingActionButton?>(R.id.fabNavButton)?.setOnClickListener {
            if (parentFragment is PhoneBaseSiteDashboardFragment) {
                (mActivity as BasePhoneActivity?)!!.openSnaggingModule(Bundle())
            } else {
                (mActivity as BaseDashboardActivity?)!!.openTabletSnaggingFragment(Bundle())
            }
        }

        // if cumulative checkbox
        rootView?.findViewById<CheckBox?>(R.id.cbCumulative)?.setOnClickListener {
            // check Is user online
            if (CommonUtilities.isUserOnline(mActivity)) {
                rootView?.findViewById<CheckBox?>(R.id.cbCumulative)?.isEnabled = false
            } else {
                rootView?.findViewById<CheckBox?>(R.id.cbCumulative)?.isEnabled = false
            }
        }
        // expand/collapse defect list
        rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.setOnClickListener {
            CommonUtilities.hideKeyboard(requireActivity(), rootView?.findViewById<View>(R.id.ivExpandFormByLocation))
            val listView = rootView?.findViewById<TabletCustomListView?>(R.id.lvFormByLocation)
            // Portrait always uses the visibility toggle, whether the layout is single- or
            // dual-pane.
            if (isPortrait) {
                if (rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag == null) {
                    rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag =
                        ""
                    isExpandDefect = true
                    rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                        ?.setImageResource(R.drawable.minimize)

                    // -----hide statuslist and enlarge Forms by location layout--------//
                    (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility = View.GONE
                    (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility = View.GONE
                    (rootView?.findViewById<View>(R.id.tbcSnagging) as TopBorderCardView?)?.visibility = View.GONE
                    if (resources.getBoolean(R.bool.isDualPane)) {
                        (rootView?.findViewById<View>(R.id.tbcQuality) as TopBorderCardView?)?.visibility = View.GONE
                    }
                } else {
                    rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag = null
                    rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                        ?.setImageResource(R.drawable.maximize)
                    isExpandDefect = false
                    (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility = View.VISIBLE
                    (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility = View.VISIBLE
                    (rootView?.findViewById<View>(R.id.tbcSnagging) as TopBorderCardView?)?.visibility = View.VISIBLE
                    if (resources.getBoolean(R.bool.isDualPane)) {
                        (rootView?.findViewById<View>(R.id.tbcQuality) as TopBorderCardView?)?.visibility = View.VISIBLE
                    }
                }
                listView?.isNestedScrollingEnabled = true
            } else {
                // Single-pane landscape repeats the portrait toggle and returns before the
                // MotionLayout code, which only dual-pane landscape reaches.
                if (mActivity?.resources != null && !mActivity!!.resources.getBoolean(R.bool.isDualPane)) {
                    if (rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag == null) {
                        rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag =
                            ""
                        isExpandDefect = true
                        rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                            ?.setImageResource(R.drawable.minimize)

                        // -----hide statuslist and enlarge Forms by location layout--------//
                        (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility = View.GONE
                        (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility = View.GONE
                        (rootView?.findViewById<View>(R.id.tbcSnagging) as TopBorderCardView?)?.visibility =
                            View.GONE
                        if (resources.getBoolean(R.bool.isDualPane)) {
                            (rootView?.findViewById<View>(R.id.tbcQuality) as TopBorderCardView?)?.visibility =
                                View.GONE
                        }
                    } else {
                        rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag = null
                        rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                            ?.setImageResource(R.drawable.maximize)
                        isExpandDefect = false
                        (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility =
                            View.VISIBLE
                        (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility =
                            View.VISIBLE
                        (rootView?.findViewById<View>(R.id.tbcSnagging) as TopBorderCardView?)?.visibility =
                            View.VISIBLE
                        if (resources.getBoolean(R.bool.isDualPane)) {
                            (rootView?.findViewById<View>(R.id.tbcQuality) as TopBorderCardView?)?.visibility =
                                View.VISIBLE
                        }
                    }
                    listView?.isNestedScrollingEnabled = true
                    return@setOnClickListener
                }
                // Transitions run from the current state to expandDefects or collapseDefects over
                // one second. Only the tag and icon track state on this path; isExpandDefect is
                // left as it is.
                val motionLayout = this.requireView().findViewById<View>(R.id.motion_layout) as MotionLayout
                if (motionLayout.rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag == null) {
                    motionLayout.setTransition(motionLayout.currentState, R.id.expandDefects)
                    motionLayout.rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag = ""
                    motionLayout.rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                        ?.setImageResource(R.drawable.minimize)
                } else {
                    motionLayout.setTransition(motionLayout.currentState, R.id.collapseDefects)
                    motionLayout.rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)?.tag = null
                    motionLayout.rootView?.findViewById<ImageView?>(R.id.ivExpandFormByLocation)
                        ?.setImageResource(R.drawable.maximize)
                }
                motionLayout.setTransitionDuration(1000)
                motionLayout.transitionToEnd()
            }
        }
        // expand/collapse graph
        rootView?.findViewById<ImageView?>(R.id.ivExpandGraph)?.setOnClickListener {
            if (isPortrait) {
                if (this.requireView().findViewById<ImageView>(R.id.ivExpandGraph).tag == null) {
                    this.requireView().findViewById<ImageView>(R.id.ivExpandGraph).tag = ""
                    this.requireView().findViewById<ImageView>(R.id.ivExpandGraph)
                        .setImageResource(R.drawable.minimize)
                    // -----hide statuslist, Forms by location and navigation layouts--------//
                    (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility = View.GONE
                    (rootView?.findViewById<View>(R.id.layoutFormByLocation) as TopBorderCardView?)?.visibility = View.GONE
                    (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility = View.GONE
                } else {
                    this.requireView().findViewById<ImageView>(R.id.ivExpandGraph).tag = null
                    this.requireView().findViewById<ImageView>(R.id.ivExpandGraph)
                        .setImageResource(R.drawable.maximize)
                    (rootView?.findViewById<View>(R.id.llStatusList) as LinearLayout?)?.visibility = View.VISIBLE
                    (rootView?.findViewById<View>(R.id.layoutFormByLocation) as TopBorderCardView?)?.visibility = View.VISIBLE
                    (rootView?.findViewById<View>(R.id.llNavigation) as LinearLayout?)?.visibility = View.VISIBLE
                }
            } else {
                val motionLayout = this.requireView().findViewById<View>(R.id.motion_layout) as MotionLayout
                if (motionLayout.findViewById<ImageView>(R.id.ivExpandGraph).tag == null) {
                    motionLayout.setTransition(motionLayout.currentState, R.id.expandGraph)
                    motionLayout.findViewById<ImageView>(R.id.ivExpandGraph).tag = ""
                    motionLayout.findViewById<ImageView>(R.id.ivExpandGraph)
                        .setImageResource(R.drawable.minimize)
                } else {
                    motionLayout.setTransition(motionLayout.currentState, R.id.collapseGraph)
                    motionLayout.findViewById<ImageView>(R.id.ivExpandGraph).tag = null
                    motionLayout.findViewById<ImageView>(R.id.ivExpandGraph)
                        .setImageResource(R.drawable.maximize)
                }
                motionLayout.setTransitionDuration(1000)
                motionLayout.transitionToEnd()
            }
        }

        // Opens the site-activity title editor using gadget id at index 1. For example, a null
        // list or a list with one entry falls back to "2", which showHideEditNameView maps to the
        // site-activity views.
        rootView?.findViewById<ImageView?>(R.id.ivEditSitActivityGadgetNamePin)
            ?.setOnClickListener {
                val id =
                    if (gadgetNameList != null && gadgetNameList!!.size >= 2) gadgetNameList!![1].gadgetId else "2"
                showHideEditNameView(id, true)
            }
        // save edited gadget name
        rootView?.findViewById<ImageView?>(R.id.ivDoneGadgetName)?.setOnClickListener {
            if (TextUtils.isEmpty(rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).text.toString())) {
                CommonUtilities.showToast(mActivity, getString(R.string.toast_blank_gadget), 1)
            } else {
                val id = if (gadgetNameList != null && gadgetNameList!!.size >= 1) gadgetNameList!![0].gadgetId else "1"
                changeGadgetName(id, rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).text.toString())
                CommonUtilities.hideKeyboard(mActivity!!, rootView!!.findViewById<EditText>(R.id.edtNewGadgetName))
            }
        }
        // Same save flow for the site-activity title, using index 1 or "2".
        rootView?.findViewById<ImageView?>(R.id.ivDoneSiteActivityGadget)?.setOnClickListener {
            if (TextUtils.isEmpty(rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget).text.toString())) {
                CommonUtilities.showToast(mActivity, getString(R.string.toast_blank_gadget), 1)
            } else {
                val id = if (gadgetNameList != null && gadgetNameList!!.size >= 2) gadgetNameList!![1].gadgetId else "2"
                changeGadgetName(id, rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget).text.toString())
                CommonUtilities.hideKeyboard(mActivity!!, rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget))
            }
        }

        // cancel changing gadget name
        rootView?.findViewById<ImageView?>(R.id.ivClearGadgetName)?.setOnClickListener {
            val gadgetId = if (gadgetNameList != null && gadgetNameList!!.size >= 1) gadgetNameList!![0].gadgetId else "1"
            showHideEditNameView(gadgetId, false)
        }
        // Closes the site-activity editor without sending anything.
        rootView?.findViewById<ImageView?>(R.id.ivCancelSiteActivityGadget)?.setOnClickListener {
            val id = if (gadgetNameList != null && gadgetNameList!!.size >= 2) gadgetNameList!![1].gadgetId else "2"
            showHideEditNameView(id, false)
        }
        rootView?.findViewById<ImageView?>(R.id.ivMoreFormLocation)?.setOnClickListener {
            val viewMore = rootView!!.findViewById<View>(R.id.ivMoreFormLocation)
            showMorePopMenu(viewMore)
        }
    }

    /**
     * Popup with two actions: edit the forms-by-location title, or download its report. Each
     * action dismisses the popup after running. Placement depends on orientation: portrait uses
     * absolute screen coordinates, landscape drops the popup below the anchor.
     */
    private fun showMorePopMenu(viewMore: View) {
        val inflater: LayoutInflater =
            requireActivity().applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_form_by_location_more_popmenu, null)

        // create the popup window
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val focusable = true // lets taps outside the popup also dismiss it
        val popupWindow = PopupWindow(view, width, height, focusable)
        popupWindow.isOutsideTouchable = true

        val llEditGadget = view.findViewById<LinearLayout>(R.id.llEditGadget)
        llEditGadget.setOnClickListener {
            val id = if (gadgetNameList != null && gadgetNameList!!.size >= 1) gadgetNameList!![0].gadgetId else "1"
            showHideEditNameView(id, true)
            popupWindow.dismiss()
        }
        val layDownload = view.findViewById<LinearLayout>(R.id.llDownload)
        layDownload.setOnClickListener {
            if (CommonUtilities.isUserOnline(mActivity)) {
                // Uses the title currently shown on screen, which may be a custom name, as the
                // report name; the default string is used only when the title view is missing.
                val gadgetName = if (rootView?.findViewById<View?>(R.id.tvFormsByLocation) as TextView? != null) (if (rootView?.findViewById<View?>(R.id.tvFormsByLocation) as TextView? != null) (rootView?.findViewById<View?>(R.id.tvFormsByLocation) as TextView?)!!.text else null).toString() else getString(R.string.open_forms_by_location)
                // A non-empty preference value means a report download is already running, so a
                // second one is not started and a toast says so instead.
                if (TextUtils.isEmpty(CommonUtilities.getPrefString(context, "KEY_PREF_FOMR_BY_LOCATION_REPORT"))) {
                    ReportUtilities.startFormByLocationReportDownloadService(mActivity!!, gadgetName)
                } else {
                    CommonUtilities.showCustomToast(
                        mActivity,
                        getString(R.string.str_report_downloading_inprogress, gadgetName),
                        Toast.LENGTH_LONG
                    )
                }
            } else {
                CommonUtilities.showToast(mActivity, getString(R.string.report_offline_message), 0)
            }
            popupWindow.dismiss()
        }
        if (isPortrait) {
            val location = IntArray(2)
            viewMore.getLocationOnScreen(location)
            val displayMetrics = DisplayMetrics()
            mActivity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height1 = displayMetrics.heightPixels
            // Opens above the anchor when it sits within 150 dp of the screen bottom. Example:
            // screen height 2000, anchor y 1850, anchor height 90, and dpToPx(150)=450,
            // dpToPx(70)=210 give 150 ≤ 450, so y = 1850 − (90 + 210) = 1550; otherwise y = 1850 +
            // 90.
            val anchorLoc = if (height1 - location[1] <= CommonUtilities.dpToPx(150)) {
                location[1] - (viewMore.height + CommonUtilities.dpToPx(70))
            } else {
                location[1] + viewMore.height
            }
            popupWindow.showAtLocation(viewMore, Gravity.NO_GRAVITY, location[0], anchorLoc)
        } else {
            popupWindow.showAsDropDown(viewMore)
        }
    }


    /**
     * Gadget id "1" swaps the forms-by-location title row for its edit row, and "2" swaps the
     * site-activity title row for its own. Any other id changes nothing. Showing copies the
     * current title into the field, focuses it and opens the keyboard; hiding closes the keyboard
     * first.
     */
    private fun showHideEditNameView(gadgetId: String, isShow: Boolean) {
        if (gadgetId == "1") {
            if (isShow) {
                if (rootView!!.findViewById<View?>(R.id.tvFormsByLocation) as TextView? != null) {
                    rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).setText(rootView!!.findViewById<TextView>(R.id.tvFormsByLocation).text.toString())
                }
                rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).isFocusable = true
                rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).requestFocus()
                rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).isFocusableInTouchMode = true
                rootView!!.findViewById<View>(R.id.llEditFormByLocationGadgetName).visibility =
                    View.VISIBLE
                rootView!!.findViewById<LinearLayout>(R.id.llDashboardFormsByLocation).visibility =
                    View.GONE
                CommonUtilities.showKeyBoard(rootView!!.findViewById<EditText>(R.id.edtNewGadgetName))
            } else {
                CommonUtilities.hideKeyboard(mActivity!!, rootView!!.findViewById<EditText>(R.id.edtNewGadgetName))
                rootView!!.findViewById<View>(R.id.llEditFormByLocationGadgetName).visibility =
                    View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.llDashboardFormsByLocation).visibility =
                    View.VISIBLE
            }
        } else if (gadgetId == "2") {
            if (isShow) {
                rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget).setText(rootView!!.findViewById<TextView>(R.id.tvSiteActivity).text.toString())
                rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget).isFocusable = true
                rootView!!.findViewById<EditText>(R.id.edtNewGadgetName).isFocusableInTouchMode = true
                rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget).requestFocus()
                rootView!!.findViewById<LinearLayout>(R.id.llEditSiteActivityGadgetName).visibility =
                    View.VISIBLE
                rootView!!.findViewById<RelativeLayout>(R.id.rlSiteActivityTitle).visibility = View.GONE
                CommonUtilities.showKeyBoard(rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget))
            } else {
                CommonUtilities.hideKeyboard(
                    mActivity!!,
                    rootView!!.findViewById<EditText>(R.id.edtSiteActivityGadget)
                )
                rootView!!.findViewById<LinearLayout>(R.id.llEditSiteActivityGadgetName).visibility =
                    View.GONE
                rootView!!.findViewById<RelativeLayout>(R.id.rlSiteActivityTitle).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * URL-encodes the name as UTF-8 before sending, matching the decoding in setDecodeString.
     * Example: "Site A/B" is sent as "Site+A%2FB".
     */
    private fun changeGadgetName(gadgetId: String, gadgetName: String) {
        val parmaMap = HashMap<String, String>()
        parmaMap.put("gadgetId", gadgetId)
        parmaMap.put("gadgetName", URLEncoder.encode(gadgetName, "UTF-8"))
        USP_BO.updateGadgetName(this, parmaMap, false)
    }

    /**
     * The dialog is built once, but a layout is inflated on every call and only the first one
     * becomes its content. Click listeners are reattached on each call. Any item click or
     * dismissal makes the navigation FAB visible again.
     */
    private fun showBottomSheetDialog(): BottomSheetDialog {
        val view = layoutInflater.inflate(R.layout.dialog_bottom_nav_site_dashboard, null)
        if (bottomNavDialog == null) {
            bottomNavDialog = BottomSheetDialog(requireContext())
            bottomNavDialog!!.setContentView(view)
        }
        val dlgLlSnagging = bottomNavDialog?.findViewById<LinearLayout>(R.id.dlgLlSnagging)
        val dlgLlHSE = bottomNavDialog?.findViewById<LinearLayout>(R.id.dlgLlHSE)
        dlgLlSnagging?.setOnClickListener {
            bottomNavDialog?.dismiss()
            rootView?.findViewById<FloatingActionButton?>(R.id.fabNavButton)?.visibility =
                View.VISIBLE
            if (parentFragment is PhoneBaseSiteDashboardFragment) {
                (mActivity as BasePhoneActivity?)!!.openSnaggingModule(Bundle())
            } else {
                (mActivity as BaseDashboardActivity?)!!.openTabletSnaggingFragment(Bundle())
            }
        }
        dlgLlHSE?.setOnClickListener {
            bottomNavDialog?.dismiss()
            rootView?.findViewById<FloatingActionButton?>(R.id.fabNavButton)?.visibility =
                View.VISIBLE
            if (parentFragment is PhoneBaseSiteDashboardFragment) {
                (mActivity as BasePhoneActivity?)!!.openHealthNSafety()
            } else {
                (mActivity as BaseDashboardActivity?)!!.openHNSFragment()
            }
        }
        bottomNavDialog?.setOnDismissListener {
            rootView?.findViewById<FloatingActionButton?>(R.id.fabNavButton)?.visibility =
                View.VISIBLE
        }
        return bottomNavDialog!!
    }

    /**
     * For portrait and landscape, collapses an open search (which may reload the list), clears the
     * cached layout and expanded state, then detaches and reattaches this fragment so onCreateView
     * inflates the layout again for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (newConfig.orientation == ORIENTATION_LANDSCAPE
                || newConfig.orientation == ORIENTATION_PORTRAIT
            ) {
                try {
                    if (searchViewFormsByLocation != null) {
                        if (!searchViewFormsByLocation!!.isIconified) {
                            closeButton?.performClick()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                rootView = null
                observation_currentPage = 1
                isExpandDefect = false
                val fragmentManager = parentFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Disabling reordering on API 26+ keeps the detach and attach as separate,
                    // ordered operations instead of letting the transaction merge them.
                    fragmentTransaction.setReorderingAllowed(false)
                }
                fragmentTransaction.detach(this).attach(this).commit()
            }
            val orientation = newConfig.orientation
            // commit is asynchronous and rootView is already null here, so the grid setup below
            // only replaces the layoutManager field and no view receives it at this point.
            measuredHeight = 0
            setRecyclerviewOrientation(orientation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Clear Search View Item
    private fun clearSearchView() {
        if (searchViewFormsByLocation != null && isFromBackPress) {
            searchViewFormsByLocation!!.post {
                searchViewFormsByLocation!!.onActionViewCollapsed()
                searchViewFormsByLocation!!.setQuery("", false)
                searchViewFormsByLocation!!.clearFocus()
            }
            (rootView?.findViewById<View?>(R.id.tvFormsByLocation) as TextView?)?.visibility = View.VISIBLE
            rootView?.findViewById<View?>(R.id.tvFormsByLocation)?.postDelayed({
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.weight = 1.0f
                params.leftMargin = resources.getDimension(R.dimen.tools_dialog_author_name_margin).toInt()
                (rootView?.findViewById<View?>(R.id.tvFormsByLocation) as TextView?)?.layoutParams = params
            }, 100)
            rootView?.findViewById<View?>(R.id.searchViewFormsByLocation)?.postDelayed({
                val paramslp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                paramslp.gravity = Gravity.END

                (rootView?.findViewById<View>(R.id.searchViewFormsByLocation) as SearchView?)?.layoutParams = paramslp
            }, 100)
        }
    }

    /**
     * Clears any leftover search first, then listens for keyboard changes for as long as this view
     * lives. Only dual-pane landscape reacts: the snagging card is hidden while the keyboard is
     * open and shown again when it closes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearSearchView()
        try {
            KeyboardVisibilityEvent.setEventListener(
                requireActivity(),
                viewLifecycleOwner,
                object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        try {
                            if (isOpen) {
                                if (resources.getBoolean(R.bool.isDualPane) && !isPortrait) {
                                    val tbcSnagging = view.findViewById<TopBorderCardView>(R.id.tbcSnagging)
                                    tbcSnagging?.visibility = View.GONE
                                }
                            } else {
                                if (resources.getBoolean(R.bool.isDualPane) && !isPortrait) {
                                    val tbcSnagging = view.findViewById<TopBorderCardView>(R.id.tbcSnagging)
                                    tbcSnagging?.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Localises the labels, then fills the location list. A freshly inflated view with a cached
     * list reuses it without a request; any other case requests it again. Finally it sets the
     * grid, attaches a status adapter built on the current list and requests the status list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            (rootView?.findViewById<View>(R.id.lblStartQuality) as TextView?)?.text =
                NavigationSlideMenuHelper.getLocalizedString(requireActivity(), R.string.quality)
            (rootView?.findViewById<View>(R.id.lblSnagging) as TextView?)?.text =
                NavigationSlideMenuHelper.getLocalizedString(requireActivity(), R.string.snagging)
            (rootView?.findViewById<View>(R.id.lblStartSnagging) as TextView?)?.text =
                NavigationSlideMenuHelper.getLocalizedString(requireActivity(), R.string.start_snagging)
            // After an orientation change, rootView is fresh (isFromBackPress false) and the
            // earlier rows are still held, so the list is redrawn from memory; on a back-press
            // return the list is fetched again instead.
            if (openFormByLocationList.size > 0 && !isFromBackPress) {
                adapterOpenFormsByLocation =
                    Adapter_Open_Forms_by_location(activity as Activity?, openFormByLocationList, this)
                (rootView?.findViewById<View>(R.id.lvFormByLocation) as TabletCustomListView?)?.setUpAdapter(adapterOpenFormsByLocation)
            } else {
                // On a back-press return with the list expanded, the status grid stays hidden so
                // the expanded layout is kept.
                if (isFromBackPress && isFromBackPress && isExpandDefect) {
                    (rootView?.findViewById<View>(R.id.rvStatusList) as RecyclerView?)?.visibility = View.GONE
                }
                getOpenFormsByLocationData(true)
            }
            isPortrait = resources.configuration.orientation == ORIENTATION_PORTRAIT
            // Same shimmer rule as refreshDefectList without the network-change override.
            if (!isFromBackPress && !isExpandDefect) {
                startShimmer()
            }
            setRecyclerviewOrientation(resources.configuration.orientation)
            rootView?.findViewById<RecyclerView>(R.id.rvStatusList)?.hasFixedSize()
            rootView?.findViewById<RecyclerView>(R.id.rvStatusList)?.isNestedScrollingEnabled = false
            siteDashboardStatusListAdapter =
                SiteDashboardStatusListAdapter(activity, statusButtonList)
            rootView?.findViewById<RecyclerView>(R.id.rvStatusList)?.adapter = siteDashboardStatusListAdapter
            getStatusList(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests open forms in folder type 1 for both app types, 25 per batch, sorted ascending by
     * LocationTitle. searchValue is sent only for a non-empty term. The search view and more
     * button stay disabled until an operation 61 reply turns them back on. rootView must be
     * non-null here.
     */
    private fun getOpenFormsByLocationData(isLoading: Boolean, searchLocation: String = "") {
        val getFormDetailsBOParams: HashMap<String, String> = HashMap()
        getFormDetailsBOParams["statusName"] = "Open"
        getFormDetailsBOParams["folderTypeId"] = "1"
        // With the constants below this becomes "2,9".
        getFormDetailsBOParams["appTypes"] = "$apptypeSnagging,$apptypeHSE"
        getFormDetailsBOParams["recordBatchSize"] = "25"
        getFormDetailsBOParams["sortOrder"] = "asc"
        getFormDetailsBOParams["sortField"] = "LocationTitle"
        if (searchLocation.isNotEmpty()) {
            getFormDetailsBOParams["searchValue"] = searchLocation
        }

        Defect_BO.getOpenFormsByLocationData(getFormDetailsBOParams, this, isLoading)

        enableSearchView(rootView!!.findViewById<SearchView>(R.id.searchViewFormsByLocation), false)
        rootView!!.findViewById<ImageView>(R.id.ivMoreFormLocation).isEnabled = false
    }

    /**
     * Builds the request made when a snagging row is tapped. A null row sends "null" as locationId
     * and empty folder and project ids. These keys are the ones the operation 62 branch reads back
     * from PARAMDATA.
     */
    private fun getDataOnNavigationLocationClick(openFormsByLocation: OpenFormByLocationVO?, isLoading: Boolean) {
        val paramMap =
            HashMap<String, String>()
        paramMap.put(
            "locationId",
            openFormsByLocation?.locationId.toString()
        )
        paramMap.put(
            "folder_id",
            openFormsByLocation?.folderId ?: ""
        )
        paramMap.put(
            "projectId",
            openFormsByLocation?.projectId ?: ""
        )
        paramMap.put(
            "folderTypeId",
            "1"
        )
        paramMap.put(
            "isfromfieldfolder",
            "true"
        )
        Defect_BO.getCountOpenFormByLocation(paramMap, this, isLoading)
    }

    /**
     * Requests the status buttons for snagging, scoped to projectId unless it is "-1"; with the
     * flag false no loading indicator is requested.
     */
    private fun getStatusList(isLoading: Boolean) {
        val paramMap = HashMap<String, String>()
        if (projectId != "-1") {
            paramMap["projectId"] = projectId
        }
        paramMap.put(
            "appType",
            apptypeSnagging.toString()
        )
        paramMap["isFromSiteDashboard"] =
            "true"
        Defect_BO.getStatusList(paramMap, this, isLoading)
    }

    // This method to refresh layout if orientation change
    private fun setRecyclerviewOrientation(orientation: Int) {
        try {
            if (orientation == ORIENTATION_PORTRAIT) {
                layoutManager = GridLayoutManager(getActivity() as Context?, 3)
                rootView?.findViewById<RecyclerView>(R.id.rvStatusList)
                    ?.layoutManager = this.layoutManager
                dynamicViewHeight()
            } else {
                layoutManager = GridLayoutManager(getActivity() as Context?, 6)
                rootView?.findViewById<RecyclerView>(R.id.rvStatusList)
                    ?.layoutManager = this.layoutManager
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * App-type codes sent in the location-list request; only rows of apptypeSnagging lead to
     * navigation in onListItemListClick.
     */
    val apptypeSnagging = 2
    val apptypeHSE = 9

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onAttach; events posted after this point no longer reach
        // the two onEvent methods.
        EventBus.getDefault().unregister(this)
    }

    private class SiteDashboardFragmentLoadData1 : AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg args: String?): String? {
            return null
        }
    }

    /**
     * Picks the progress bar for the operation: "59" uses pbDefects, "61" and "62" share
     * pbFormByLocation, and "60" uses pbFormByStatus. The bar is tinted with colorPrimary, made
     * visible and returned. A null request, null operation type or any other operation returns
     * null.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        val opType = req?.getTASK_DATA()?.getOPERATION_TYPE()
        if (opType != null) {
            when (opType) {
                "59" -> {
                    rootView?.findViewById<ProgressBar?>(R.id.pbDefects)?.indeterminateDrawable?.setColorFilter(
                        requireActivity().resources.getColor(R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    rootView?.findViewById<ProgressBar?>(R.id.pbDefects)?.visibility = View.VISIBLE
                    return rootView?.findViewById<ProgressBar?>(R.id.pbDefects)
                }
                "61" -> {
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)?.indeterminateDrawable?.setColorFilter(
                        requireActivity().resources.getColor(R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)?.visibility = View.VISIBLE
                    return rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)
                }
                "62" -> {
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)?.indeterminateDrawable?.setColorFilter(
                        requireActivity().resources.getColor(R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)?.visibility = View.VISIBLE
                    return rootView?.findViewById<ProgressBar?>(R.id.pbFormByLocation)
                }
                "60" -> {
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByStatus)?.indeterminateDrawable?.setColorFilter(
                        requireActivity().resources.getColor(R.color.colorPrimary),
                        PorterDuff.Mode.MULTIPLY
                    )
                    rootView?.findViewById<ProgressBar?>(R.id.pbFormByStatus)?.visibility = View.VISIBLE
                    return rootView?.findViewById<ProgressBar?>(R.id.pbFormByStatus)
                }
            }
        }
        return null
    }

    /**
     * Null responseData or responseVO throws at the !! and is caught, which shows the empty state.
     * A null mActivity drops the reply silently.
     */
    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        try {
            val resultData = responseData!!
            val BUSINESS_CATEGORY = responseVO!!.BUSINESS_CATEGORY
            val BUSINESS_TASK_TYPE = responseVO.BUSINESS_TASK_TYPE
            val OPERATION_TYPE = responseVO.OPERATION_TYPE
            // If this already runs on the UI thread, runOnUiThread executes the block at once and
            // the catch below covers updateChangeOnUi. From another thread the block is posted and
            // runs later, outside this try.
            mActivity?.runOnUiThread { updateChangeOnUi(responseVO, BUSINESS_CATEGORY, BUSINESS_TASK_TYPE, OPERATION_TYPE, resultData) }
        } catch (e: Exception) {
            showNoData()
            e.printStackTrace()
        }
    }

    /**
     * Acts only when SUCCESS equals "true", ignoring case. Category "3" with task "2" handles
     * operations 58, 62, 61 and 60; category "0" with task "2" handles 22 and 23. An unsuccessful
     * reply shows the empty state, and for operation 61 it also re-enables the search controls.
     */
    private fun updateChangeOnUi(
        responseVO: ResponseVO,
        BUSINESS_CATEGORY: String?,
        BUSINESS_TASK_TYPE: String?,
        OPERATION_TYPE: String?,
        responseData: String
    ) {
        if (responseVO.SUCCESS.equals("true", ignoreCase = true)) {
            if (!TextUtils.isEmpty(BUSINESS_CATEGORY) && BUSINESS_CATEGORY == "3") {
                if (!TextUtils.isEmpty(BUSINESS_TASK_TYPE) && BUSINESS_TASK_TYPE == "2") {
                    if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "58") {
                        try {
                            // Stopped before parsing, so the grid replaces the shimmer even when
                            // the reply is empty or fails to parse.
                            stopShimmer()
                            if (responseData.length != 0) {
                                // A missing status_color makes the cast to ArrayList throw; the
                                // catch below then installs an empty adapter, so buttons from an
                                // earlier reply do not remain.
                                statusButtonListVO = Gson().fromJson<SiteDashboardStatusButtonListVO>(
                                    responseData,
                                    object :
                                        TypeToken<SiteDashboardStatusButtonListVO?>() {}.type
                                )
                                statusButtonList = statusButtonListVO?.status_color as ArrayList<SiteDashboardStatusButtonListVO.StatusColorBean>
                                // Ascending by order. Example: buttons with orders 3, 1, 2 end up
                                // shown as 1, 2, 3.
                                statusButtonList.sortWith { bean, bean1 -> bean.order.compareTo(bean1.order) }
                                // A new adapter is built for each reply instead of updating the
                                // old one, so the grid always matches the latest list.
                                siteDashboardStatusListAdapter = SiteDashboardStatusListAdapter(
                                    activity,
                                    statusButtonList
                                )
                                (rootView?.findViewById<View>(R.id.rvStatusList) as RecyclerView?)?.adapter =
                                    siteDashboardStatusListAdapter
                                if (CommonUtilities.isUserOnline(mActivity)) {
                                    (rootView?.findViewById<View>(R.id.tvTimeStamp) as TextView?)?.visibility =
                                        View.GONE
                                    (rootView?.findViewById<View>(R.id.rlHeader) as RelativeLayout?)?.visibility =
                                        View.GONE
                                } else {
                                    (rootView?.findViewById<View>(R.id.tvTimeStamp) as TextView?)?.visibility =
                                        View.VISIBLE
                                    (rootView?.findViewById<View>(R.id.rlHeader) as RelativeLayout?)?.visibility =
                                        View.VISIBLE
                                }
                                // Reformats savedDateTime from "dd-MMM-yyyy#HH:mm:ss" to
                                // "dd/MMM/yyyy HH:mm" using the device locale; the result fills
                                // the last-updated text.
                                val utcDate = CommonUtilities.changeDateFormat(
                                    "dd-MMM-yyyy#HH:mm:ss", "dd/MMM/yyyy HH:mm",
                                    statusButtonListVO?.savedDateTime, Locale.getDefault()
                                )
                                if (rootView?.findViewById<View?>(
                                        R.id.tvTimeStamp
                                    ) as TextView?
                                    != null
                                ) (rootView?.findViewById<View?>(R.id.tvTimeStamp) as TextView?)!!.text =
                                    String.format(
                                        getString(R.string.last_updated_on_input_str),
                                        utcDate
                                    )
                            }
                        } catch (e: Exception) {
                            siteDashboardStatusListAdapter = SiteDashboardStatusListAdapter(
                                activity,
                                ArrayList<SiteDashboardStatusButtonListVO.StatusColorBean>()
                            )
                            (rootView?.findViewById<View>(R.id.rvStatusList) as RecyclerView?)?.adapter =
                                siteDashboardStatusListAdapter
                            e.printStackTrace()
                        }
                    } else if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "62") {
                        // Operation 62 builds the breadcrumb for the tapped location. The reply is
                        // a JSON array of projects; the project whose projectID equals the
                        // request's projectId is chosen, and when several entries match, the last
                        // one wins.
                        if (responseVO.RESPONSE_DATA.CODE == 200.0 && responseData.length != 0) {
                            try {
                                var projectObject = JSONObject()
                                val jsonArray = JSONArray(responseData)
                                val paramap: HashMap<String, Any> = Gson().fromJson(responseVO.RESPONSE_DATA.PARAMDATA, object :
                                    TypeToken<HashMap<String?, Any?>?>() {}.type)
                                for (i in 0 until jsonArray.length()) {
                                    if (paramap.containsKey("projectId")) {
                                        if (paramap["projectId"]!! == (jsonArray[i] as JSONObject).getString(
                                                "projectID"
                                            )
                                        ) {
                                            projectObject = jsonArray[i] as JSONObject
                                        }
                                    }
                                }

                                // The step list starts with the project. Then either the top-level
                                // folder whose id equals folder_id follows, or the chain of
                                // ancestors is rebuilt from locationId by walking parentLocationId
                                // upward, inserting each folder at index 1 so the order runs from
                                // the top level down to the target.
                                val projectDetailsVO =
                                    Gson().fromJson(projectObject.toString(), ProjectDetailsVO::class.java)
                                val mLocationID =
                                    paramap["folder_id"].toString()
                                // locationId must read as an integer string; anything else makes
                                // toInt throw, and the catch below abandons the navigation.
                                var pfLocationId =
                                    paramap["locationId"].toString().toInt()
                                val stepItems = ArrayList<Pair<String?, Any>>()
                                stepItems.add(Pair(projectDetailsVO.projectName, projectDetailsVO))
                                val mCurrentFolderVO: FilesFolderListVO? =
                                    projectDetailsVO.childfolderTreeVOList.firstOrNull { it.folderId == mLocationID }
                                if (mCurrentFolderVO != null)
                                    stepItems.add(Pair(mCurrentFolderVO.folder_title, mCurrentFolderVO))
                                else {
                                    // Example: location 7 has parent 4, whose parent is 0. The
                                    // first pass finds 7, giving [project, 7], and moves to 4. The
                                    // second finds 4 and inserts it, giving [project, 4, 7]; its
                                    // parent is 0, so the loop ends. A location that cannot be
                                    // found also ends the loop.
                                    while (pfLocationId > 0) {
                                        val mStepTitle1: FilesFolderListVO? =
                                            findLocationTree(projectDetailsVO, pfLocationId)
                                        if (mStepTitle1 != null) {
                                            stepItems.add(1, Pair(mStepTitle1.folder_title, mStepTitle1))
                                            if (mStepTitle1.pfLocationTreeDetail.parentLocationId != 0)
                                                pfLocationId =
                                                    mStepTitle1.pfLocationTreeDetail.parentLocationId
                                            else
                                                pfLocationId = 0
                                            continue
                                        } else
                                            pfLocationId = 0
                                    }
                                }
                                // The deepest folder is the last step; with only the project
                                // present it is null. Example: [project, 4, 7] yields folder 7.
                                val  currentFolderVO=  if(stepItems.size>1) stepItems[stepItems.size-1].second as FilesFolderListVO else null

                                // The snagging module receives the dashboard flag, the full
                                // breadcrumb, the project and the current folder; stepItems must
                                // stay serializable for putSerializable.
                                val bundle = Bundle()
                                bundle.putBoolean("isfromDashboard", true)
                                bundle.putSerializable("stepItemList", stepItems)
                                bundle.putSerializable("projectDetailsVO", projectDetailsVO)
                                bundle.putSerializable("filefolderListVO", currentFolderVO)

                                if (parentFragment is PhoneBaseSiteDashboardFragment) {
                                    (mActivity as BasePhoneActivity?)!!.openSnaggingModule(bundle)
                                } else {
                                    (mActivity as BaseDashboardActivity?)!!.openTabletSnaggingFragment(bundle)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "61") {
                        // Operation 61: the parsed list replaces openFormByLocationList, gets a
                        // new adapter and the endless-scroll listener, and scrolls nested in
                        // landscape or when expanded. Only a CODE of 200 with a non-empty body is
                        // parsed.
                        if (responseVO.RESPONSE_DATA.CODE == 200.0 && responseData.length != 0) {
                            try {
                                openFormByLocationList = Gson().fromJson(
                                    responseData,
                                    object : TypeToken<ArrayList<OpenFormByLocationVO>>() {}.type
                                )
                                adapterOpenFormsByLocation =
                                    Adapter_Open_Forms_by_location(mActivity, openFormByLocationList, this)
                                (rootView?.findViewById<View>(R.id.lvFormByLocation) as TabletCustomListView?)?.setUpAdapter(adapterOpenFormsByLocation)
                                adapterOpenFormsByLocation?.notifyDataSetChanged()
                                (rootView?.findViewById<View>(R.id.lvFormByLocation) as TabletCustomListView?)?.setListener(this)
                                if (!isPortrait || isExpandDefect) {
                                    (rootView?.findViewById<View>(R.id.lvFormByLocation) as TabletCustomListView?)?.isNestedScrollingEnabled = true
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Runs for every operation 61 reply that reaches this branch, parsed or
                        // not. It shows the default message for an empty list while the fragment
                        // is attached and re-enables the controls disabled by
                        // getOpenFormsByLocationData.
                        if (openFormByLocationList.size == 0 && isAdded && !isDetached) {
                            (rootView?.findViewById<View>(R.id.tvDefaultLocationMessage) as TextView?)?.visibility =
                                View.VISIBLE
                        } else {
                            (rootView?.findViewById<View>(R.id.tvDefaultLocationMessage) as TextView?)?.visibility =
                                View.GONE
                        }
                        enableSearchView(rootView?.findViewById<SearchView>(R.id.searchViewFormsByLocation), true)
                        rootView?.findViewById<ImageView>(R.id.ivMoreFormLocation)?.isEnabled = true
                    } else if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "60") {
                        if (responseVO.RESPONSE_DATA.CODE == 200.0 && responseData.length != 0) {
                            try {
                                val jsnobject = JSONObject(responseData)
                                val json1 = JSONObject()
                                val exceptionarray = JSONArray()
                                if (jsnobject.has("status_chart")) json1.put(
                                    "status_chart", jsnobject.getString(
                                        "status_chart"
                                    ).toString()
                                )
                                if (jsnobject.has("status_color")) {
                                    val statusColorchartarray = jsnobject.getJSONArray("status_color")
                                    json1.put("status_color", statusColorchartarray)
                                }
                                if (jsnobject.has("savedDateTime")) {
                                    val datetimeString = jsnobject.getString("savedDateTime")
                                    json1.put("savedDateTime", datetimeString)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The cumulative checkbox is enabled with black text while online, and
                        // disabled with the status_color_6 text color while offline.
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox? != null) (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox?)!!.isEnabled =
                                true
                            if (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox? != null) (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox?)?.setTextColor(
                                mActivity!!.resources.getColor(R.color.black)
                            )
                        } else {
                            if (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox? != null) (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox?)!!.isEnabled =
                                false
                            if (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox? != null) (rootView?.findViewById<View?>(R.id.cbCumulative) as CheckBox?)?.setTextColor(
                                mActivity!!.resources.getColor(R.color.status_color_6)
                            )
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(BUSINESS_CATEGORY) && BUSINESS_CATEGORY == "0"
                && !TextUtils.isEmpty(BUSINESS_TASK_TYPE) && BUSINESS_TASK_TYPE == "2"
            ) {
                // Operation 22: titles are applied only when at least two gadgets come back. Each
                // name is URL-decoded; when it equals the server's default text, the localized
                // default title is shown instead. Otherwise the decoded custom name is shown.
                if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "22") {
                    try {
                        if (responseVO.RESPONSE_DATA.CODE == 200.0 && responseData.length != 0) {
                            AdoddleLog.e("SiteDashboard::", "SiteDashboard: $responseData")
                            // Kept in gadgetNameList so the edit and cancel handlers can pick the
                            // real gadget ids instead of the "1"/"2" fallbacks.
                            gadgetNameList = Gson().fromJson<ArrayList<GadgetNameVO>>(
                                responseData,
                                object :
                                    TypeToken<ArrayList<GadgetNameVO?>?>() {}.type
                            )
                            if (gadgetNameList != null) {
                                if (gadgetNameList!!.size >= 2) {
                                    if (URLDecoder.decode(gadgetNameList!![0].gadgetName, "UTF-8")
                                            .equals(requireContext().getString(R.string.default_open_forms_by_location))
                                    ) {
                                        setDecodeString(
                                            requireView().findViewById<View>(R.id.tvFormsByLocation) as TextView?,
                                            requireContext().getString(R.string.open_forms_by_location)
                                        )
                                    } else {
                                        setDecodeString(
                                            requireView().findViewById<View>(R.id.tvFormsByLocation) as TextView?,
                                            gadgetNameList!![0].gadgetName
                                        )
                                    }
                                    if (URLDecoder.decode(gadgetNameList!![1].gadgetName, "UTF-8")
                                            .equals(requireContext().getString(R.string.default_forms_by_status))
                                    ) {
                                        setDecodeString(
                                            requireView().findViewById<View>(R.id.tvSiteActivity) as TextView?,
                                            requireContext().getString(R.string.forms_by_status)
                                        )
                                    } else {
                                        setDecodeString(
                                            requireView().findViewById<View>(R.id.tvSiteActivity) as TextView?,
                                            gadgetNameList!![1].gadgetName
                                        )
                                    }
                                }
                            }
                        }
                    } catch (ise: IllegalStateException) {
                        ise.printStackTrace()
                    } catch (je: JsonParseException) {
                        je.printStackTrace()
                    }
                } else if (!TextUtils.isEmpty(OPERATION_TYPE) && OPERATION_TYPE == "23"
                    && responseVO.RESPONSE_DATA.CODE == 200.0 && responseData.length != 0
                ) {
                    // Operation 23 confirms a rename: list[0]'s gadget id chooses which title to
                    // refresh, with the same default-name rule as operation 22. The edit row for
                    // that id is then closed.
                    AdoddleLog.e("SiteDashboard::", "SiteDashboard: $responseData")
                    val list: ArrayList<GadgetNameVO>? =
                        Gson().fromJson(responseData, object : TypeToken<ArrayList<GadgetNameVO?>?>() {}.type)
                    if (list != null && !list.isEmpty()) {
                        if (list[0].gadgetId == "1") {
                            if (URLDecoder.decode(list[0].gadgetName, "UTF-8")
                                    .equals(getString(R.string.default_open_forms_by_location))
                            ) {
                                setDecodeString(
                                    requireView().findViewById<View>(R.id.tvFormsByLocation) as TextView?,
                                    getString(R.string.open_forms_by_location)
                                )
                            } else {
                                setDecodeString(
                                    requireView().findViewById<View>(R.id.tvFormsByLocation) as TextView?,
                                    list[0].gadgetName
                                )
                            }
                            // Updates the cached entry only when operation 22 has filled
                            // gadgetNameList.
                            gadgetNameList?.getOrNull(0)?.gadgetName = list[0].gadgetName
                        } else if (list[0].gadgetId == "2") {
                            if (URLDecoder.decode(list[0].gadgetName, "UTF-8")
                                    .equals(getString(R.string.default_forms_by_status))
                            ) {
                                setDecodeString(
                                    requireView().findViewById<View>(R.id.tvSiteActivity) as TextView?,
                                    getString(R.string.forms_by_status)
                                )
                            } else {
                                setDecodeString(
                                    requireView().findViewById<View>(R.id.tvSiteActivity) as TextView?,
                                    list[0].gadgetName
                                )
                            }
                            gadgetNameList?.getOrNull(1)?.gadgetName = list[0].gadgetName
                        }
                        // Hides the keyboard and the edit row for the renamed gadget; ids other
                        // than "1" or "2" leave the views unchanged.
                        showHideEditNameView(list[0].gadgetId, false)
                    }
                }
            }
        } else {
            // A failed reply still stops the shimmer, and it shows the default location message
            // when no rows are held.
            showNoData()
            if (OPERATION_TYPE == "61") {
                enableSearchView(rootView?.findViewById<SearchView>(R.id.searchViewFormsByLocation), true)
                rootView?.findViewById<ImageView>(R.id.ivMoreFormLocation)?.isEnabled = true
            }
        }
    }

    /**
     * Stops the shimmer and shows the default location message only when the list is empty and the
     * fragment is attached; otherwise the message is hidden.
     */
    private fun showNoData() {
        stopShimmer()
        if (openFormByLocationList.size == 0 && isAdded && !isDetached) {
            (rootView?.findViewById<View>(R.id.tvDefaultLocationMessage) as TextView?)?.visibility =
                View.VISIBLE
        } else {
            (rootView?.findViewById<View>(R.id.tvDefaultLocationMessage) as TextView?)?.visibility =
                View.GONE
        }
    }

    /**
     * Searches the project's folder tree depth-first in pre-order and returns the first folder
     * whose location id matches. Any exception during the walk, such as a null child list, ends
     * the search with null.
     */
    private fun findLocationTree(projectVO: ProjectDetailsVO, pfLocationId: Int): FilesFolderListVO? {
        try {
            for (j in 0 until projectVO.childfolderTreeVOList.size) {
                if (pfLocationId == projectVO.childfolderTreeVOList[j].pfLocationTreeDetail.locationId) {
                    return projectVO.childfolderTreeVOList[j]
                }
                val filesFolderListVO = projectVO.childfolderTreeVOList[j]
                val folderList = searchFileFolderListVO(filesFolderListVO, pfLocationId)
                if (folderList != null) return folderList
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Recursive pre-order search: the node itself is checked first, then each child subtree in
     * order. Recursion depth equals the depth of the folder tree.
     */
    private fun searchFileFolderListVO(filesFolderList: FilesFolderListVO, pfLocationId: Int): FilesFolderListVO? {
        if (filesFolderList.pfLocationTreeDetail.locationId == pfLocationId) {
            return filesFolderList
        }
        for (item in filesFolderList.childfolderTreeVOList) {
            val foundFolder = searchFileFolderListVO(item, pfLocationId)
            if (foundFolder != null) {
                return foundFolder
            }
        }
        return null
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, p3: Long) {
        when (adapterView!!.id) {
            R.id.lvFormByLocation -> {}
            else -> {}
        }
    }

    /**
     * Implemented by the parent fragment, which onAttach casts to this type.
     */
    interface OnDefectFormListItemListener {
        fun onDefectListRowClick(mFormDetailsVO: FormDetailsVO, position: Int)
        fun onOpenFormByLocationClick(mFormDetailsVO: OpenFormByLocationVO, position: Int, apptype: Int)
    }

    /**
     * Expanded mode makes the location card as tall as llMain, minus the action bar on single
     * pane, and the list fills it. Collapsed mode measures rows until they would pass 65% of the
     * screen height and sizes the list to that content, capped by a bottom margin.
     */
    fun setListViewHeightBasedOnChildren(listView: TabletCustomListView?, isExpand: Boolean) {
        try {
            // Cap of 65% of the screen. Example: a 2000-pixel screen gives 1300.
            val height = (requireActivity().resources.displayMetrics.heightPixels * 0.65).toInt()
            var i: Int
            if (isExpand) {
                val layoutParamsDefect = rootView?.findViewById<View>(R.id.layoutFormByLocation)?.layoutParams
                val lpList = listView?.layoutParams
                val rootHeight = rootView?.findViewById<FrameLayout>(R.id.llMain)?.height
                if (mActivity != null && mActivity!!.resources != null && mActivity!!.resources.getBoolean(R.bool.isDualPane)) {
                    layoutParamsDefect?.height = rootHeight!!
                } else {
                    // this is your target height
                    layoutParamsDefect?.height =
                        rootHeight!! - ((activity as BaseActivity).supportActionBar?.height ?: 0)
                }
                lpList?.height = ViewGroup.LayoutParams.MATCH_PARENT
                listView?.layoutParams = lpList
                listView?.requestLayout()
                rootView?.findViewById<View>(R.id.layoutFormByLocation)?.layoutParams =
                    layoutParamsDefect
                rootView?.findViewById<View>(R.id.layoutFormByLocation)?.requestLayout()
            } else {
                val adapter = listView?.adapter
                var totalHeight = 0
                if (adapter != null) {
                    val count = adapter.count
                    i = 0
                    var listItem: View
                    // measure items until the list would exceed the target height
                    while (i < count && listView!!.dividerHeight * (adapter.count - 1) + totalHeight <= height) {
                        listItem = adapter.getView(i, null, listView)
                        listItem.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        totalHeight += listItem.measuredHeight
                        i++
                    }
                }
                val layoutParamsDefect = rootView?.findViewById<View>(R.id.layoutFormByLocation)?.layoutParams
                val lpList = listView?.layoutParams
                AdoddleLog.e("Adoddle", "==========DeviceHeight>==$height")
                // Continuing the example: 1350 + 22 = 1372. That exceeds 1300, so with
                // dpToPx(100)=300 the list gets 1300 − 300 = 1000 and the card gets 1300.
                val buttonHeight = totalHeight +
                        (if (listView != null) listView.dividerHeight * (if (adapter != null) adapter.count - 1 else 0) else 0)
                AdoddleLog.e("Adoddle", "==========height>==$buttonHeight")
                // The 100 dp margin is subtracted only when the cap itself is larger than 100 dp.
                val bottomMargin = if (height > CommonUtilities.dpToPx(100)) CommonUtilities.dpToPx(100) else 0
                lpList?.height =
                    if (buttonHeight > height) height - bottomMargin else buttonHeight
                listHeight = lpList?.height ?: 0
                AdoddleLog.e("Adoddle", "==========listHeight>==$listHeight")
                listView?.layoutParams = lpList
                listView?.requestLayout()
                // With no rows or no adapter the computed height is not positive, so the card
                // falls back to 35% of the screen height.
                if (listHeight > 0) {
                    layoutParamsDefect?.height = height // this is your target height
                    rootView?.findViewById<View>(R.id.layoutFormByLocation)?.layoutParams =
                        layoutParamsDefect
                    rootView?.findViewById<View>(R.id.layoutFormByLocation)?.requestLayout()
                } else {
                    layoutParamsDefect?.height = ((requireActivity().resources.displayMetrics.heightPixels) * 0.35).toInt()
                    rootView?.findViewById<View>(R.id.layoutFormByLocation)?.layoutParams =
                        layoutParamsDefect
                    rootView?.findViewById<View>(R.id.layoutFormByLocation)?.requestLayout()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadData(mAdapter: Adapter) {
        SiteDashboardFragmentLoadData1().execute()
    }

    /**
     * Shows the shimmer placeholder and hides the status grid. It is started by refreshDefectList
     * and onActivityCreated, and stopped by an operation 58 reply or by showNoData.
     */
    private fun startShimmer() {
        try {
            (rootView?.findViewById<View?>(R.id.shimmerStatusList) as ShimmerFrameLayout?)?.visibility =
                View.VISIBLE
            (rootView?.findViewById<View?>(R.id.rvStatusList) as RecyclerView?)?.visibility =
                View.GONE
            if (rootView?.findViewById<View?>(
                    R.id.shimmerStatusList
                ) as ShimmerFrameLayout? != null
            ) (rootView?.findViewById<View?>(R.id.shimmerStatusList) as ShimmerFrameLayout?)!!.startShimmer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reverses startShimmer: hides the placeholder, stops its animation and shows the status grid
     * again.
     */
    private fun stopShimmer() {
        try {
            (rootView?.findViewById<View?>(R.id.shimmerStatusList) as ShimmerFrameLayout?)?.visibility =
                View.GONE
            if (rootView?.findViewById<View?>(
                    R.id.shimmerStatusList
                ) as ShimmerFrameLayout? != null
            ) rootView?.findViewById<View?>(R.id.shimmerStatusList)?.let {
                (it as ShimmerFrameLayout).stopShimmer()
            }
            (rootView?.findViewById<View?>(R.id.rvStatusList) as RecyclerView?)?.visibility =
                View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInLineStatusItemClick(mObject: Any?, position: Int, selectedVO: PFStatusVO?, mlistStatus: MutableList<PFStatusVO>?) {
    }

    /**
     * Only snagging rows lead anywhere: they request the breadcrumb data with a loading indicator,
     * which the operation 62 branch turns into navigation. Rows of other app types are ignored.
     */
    override fun onListItemListClick(observationFormDetailVO: OpenFormByLocationVO?, position: Int, appType: Int) {
        if (appType == apptypeSnagging) getDataOnNavigationLocationClick(observationFormDetailVO, true)
    }


    override fun onInLineStatusButtonClick(observationVO: FormDetailsVO?, btnStatus: Button?) {}

    /**
     * Decodes URL-encoded UTF-8 text, so "+" becomes a space. A null text or view leaves the label
     * unchanged, and a malformed percent sequence makes URLDecoder throw IllegalArgumentException.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun setDecodeString(textView: TextView?, text: String?) {
        if (text != null && textView != null) textView.text = URLDecoder.decode(text, "UTF-8")
    }

    /**
     * Sets the enabled state on the view and, recursively, on all its descendants, because
     * View.setEnabled on a container does not reach its children such as the search field and
     * buttons.
     */
    private fun enableSearchView(view: View?, enabled: Boolean) {
        if (view != null) {
            view.isEnabled = enabled
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                enableSearchView(view.getChildAt(i), enabled)
            }
        }
    }
}
