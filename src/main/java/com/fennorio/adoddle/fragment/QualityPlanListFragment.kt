package com.fennorio.adoddle.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.activities.BaseDashboardActivity
import com.fennorio.adoddle.adapter.Adapter_QualityPlanList
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.event.AppsRefreshEvent
import com.fennorio.adoddle.event.FilterVisibilityEvent
import com.fennorio.adoddle.event.FolderSelectEvent
import com.fennorio.adoddle.event.NetworkChangeEvent
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.interfaces.IQualityPlanBaseOperationListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.CompleteFilteredDataLoading
import com.fennorio.adoddle.models.QualityPlanListVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.dms.BJSONObject
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback
import com.fennorio.adoddle.phone.selector.MultiSelector
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.FormTypeHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class QualityPlanListFragment : Fragment(),
    NativeChangeListener,
    FormTypeHelper.UpdatePinListener,
    Adapter_QualityPlanList.QualityPlanOperationListener {
    var markedPlanMap =
        HashMap<String, ArrayList<String>>() // projectId, ArrayList<planId>
    private var currentMode: ActionMode? = null
    private var mActivity: Activity? = null
    private var mView: View? = null
    private var isDualPane: Boolean = false
    private var mAdapterQualityPlanList: Adapter_QualityPlanList? = null
    private var tvDefaultMessage: TextView? = null
    private val mpRequestParam = HashMap<String, Any?>()
    private var _currentPageNo: Int = 1
    private var mLayoutManager: LinearLayoutManager? = null
    private var tvPaging: TextView? = null
    private var tvFormTitle: TextView? = null
    private var ivForm: ImageView? = null
    private var isFromBackPress: Boolean = false
    var mIQualityPlanBaseOperationListener: IQualityPlanBaseOperationListener? = null
    var bundle: Bundle? = null
    var projectId: String = ""
    var totalDocCount: Int = 0
        get() {
            return field
        }

    private var searchViewForms: SearchView? = null
    private var searchLayout: FrameLayout? = null
    private var listForms: ArrayList<QualityPlanListVO>? = ArrayList<QualityPlanListVO>()
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var rvFormList: RecyclerView? = null
    private var loading: Boolean = false
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var pastVisiblesItems = 0
    private var isActionModeOn = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
        projectId = arguments?.getString("selectedProjectId", "").toString()
        isDualPane = mActivity!!.resources.getBoolean(R.bool.isDualPane)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            try {
                isFromBackPress = false
                mView = inflater.inflate(R.layout.fragment_quality_plan_list, null)
                setLayoutViews(mView!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            isFromBackPress = true
        }
        return mView
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            _currentPageNo = 1
            createRequestParams(_currentPageNo, false, true)
            if (bundle!!.getString("instanceGroupId") != null) {
                EventBus.getDefault().post(FolderSelectEvent(bundle!!.getString("instanceGroupId"), 8))
            }
            if (!isDualPane) {
                val coordinatorLayout = mActivity!!.findViewById<CoordinatorLayout>(R.id.myCoordinator)
                val appBarLayout = mActivity!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                appBarLayout.setExpanded(true, true)
                val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior as AppBarLayout.Behavior
                if (mIQualityPlanBaseOperationListener != null)
                    mIQualityPlanBaseOperationListener!!.setActionBarTitle(
                        NavigationSlideMenuHelper.getLocalizedString(mActivity!!, R.string.qualityforms))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(FilterVisibilityEvent(true))
    }

    private fun createRequestParams(_currentPageNo: Int, isPullToRefresh: Boolean, isLoadingRequired: Boolean) {
        try {
            if (bundle != null) {
                if (listForms == null)
                    listForms = ArrayList<QualityPlanListVO>()
                mpRequestParam.clear()
                mpRequestParam["currentPage"] = _currentPageNo
                mpRequestParam["recordStartFrom"] = if (isPullToRefresh) 0 else (_currentPageNo - 1) * 25

                if (projectId.isNotEmpty() && projectId != "-1")
                    mpRequestParam["projectId"] = projectId

                if (isPullToRefresh) {
                    mpRequestParam["recordBatchSize"] = if (listForms!!.size > 100) listForms?.size else 100
                } else {
                    if (_currentPageNo > 1)
                        mpRequestParam["recordBatchSize"] = 25
                    else
                        mpRequestParam["recordBatchSize"] = if (listForms!!.size > 0) listForms?.size else 25
                }

                if (isPullToRefresh) {
                    Quality_BO.getQualityPlanList(mpRequestParam, this@QualityPlanListFragment, false)
                } else {
                    if (isFromBackPress)
                        Quality_BO.getQualityPlanList(mpRequestParam, this@QualityPlanListFragment,
                            isLoadingRequired)
                    else
                        Quality_BO.getQualityPlanList(mpRequestParam, this@QualityPlanListFragment,
                            isLoadingRequired)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * Set Views for the Screen
    * */
    private fun setLayoutViews(mView: View?) {
        rvFormList = mView!!.findViewById(R.id.recyclerview)
        tvDefaultMessage = mView.findViewById(R.id.tvDefaultMessage)
        mLayoutManager = LinearLayoutManager(mActivity)
        rvFormList?.layoutManager = mLayoutManager
        mAdapterQualityPlanList = Adapter_QualityPlanList(listForms as ArrayList<QualityPlanListVO?>?, mActivity!!, this@QualityPlanListFragment)
        rvFormList?.adapter = mAdapterQualityPlanList
        searchLayout = mView.findViewById(R.id.searchLayout)
        tvPaging = mView.findViewById(R.id.tvPaging)
        tvFormTitle = mView.findViewById(R.id.tvFormTitle)
        searchViewForms = mView.findViewById(R.id.searchViewForms)
        mSwipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout?.isEnabled = false
        mSwipeRefreshLayout?.isRefreshing = false

        searchLayout?.visibility = View.VISIBLE
        searchViewForms?.visibility = View.GONE
        ivForm = mView.findViewById(R.id.ivForm)
        if (ivForm != null) {
            ivForm!!.setColorFilter(ContextCompat.getColor(mActivity!!, R.color.gray600), PorterDuff.Mode.SRC_IN)
        }
        setRecyclerViewLoadMore()
        if (searchViewForms != null) {
            searchViewForms!!.setOnSearchClickListener {
                showHideTitle(View.GONE)
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                searchViewForms?.layoutParams = params
            }
        }
        if (searchViewForms != null) {
            searchViewForms!!.setOnCloseListener(object : SearchView.OnCloseListener {
                override fun onClose(): Boolean {
                    showHideTitle(View.VISIBLE)
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    searchViewForms?.layoutParams = params
                    return false
                }
            })
        }
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout!!.setColorSchemeColors(*intArrayOf(mActivity!!.resources.getColor(R.color.toolbar_blue)))
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.setOnRefreshListener {
                //reload content
                refreshList(true)
                AdoddleLog.d("LOG", "On Refresh Layout")
            }
        }
    }

    private fun showHideTitle(visibility: Int) {
        tvFormTitle!!.visibility = visibility
        tvPaging!!.visibility = visibility
        ivForm!!.visibility = visibility
    }

    private fun setRecyclerViewLoadMore() {
        rvFormList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) { //check for scroll down
                    visibleItemCount = mLayoutManager!!.childCount
                    totalItemCount = mLayoutManager!!.itemCount
                    pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
                    if (loading) {
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            loading = false
                            try {
                                _currentPageNo++
                                if (mAdapterQualityPlanList != null) {
                                    mAdapterQualityPlanList!!.addRemoveFooterView(true)
                                    mAdapterQualityPlanList!!.notifyDataSetChanged()
                                }
                                createRequestParams(_currentPageNo, false, false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }


    fun setBaseListener(mIQualityPlanBaseOperationListener: IQualityPlanBaseOperationListener?) {
        this.mIQualityPlanBaseOperationListener = mIQualityPlanBaseOperationListener
    }

    public override fun updateChange(responseData: String, responseVO: ResponseVO) {
        val operation_TYPE = responseVO.OPERATION_TYPE
        val business_CATEGORY = responseVO.BUSINESS_CATEGORY
        val business_TASK_TYPE = responseVO.BUSINESS_TASK_TYPE
        mActivity!!.runOnUiThread {
            try {
                if (!TextUtils.isEmpty(business_CATEGORY)) {
                    if (business_CATEGORY == "11") {
                        if (business_TASK_TYPE != null) {
                            when (business_TASK_TYPE) {
                                "2" -> {
                                    if (operation_TYPE == "2") {
                                        if (mAdapterQualityPlanList != null) {
                                            mAdapterQualityPlanList!!.addRemoveFooterView(false)
                                            mAdapterQualityPlanList!!.notifyDataSetChanged()
                                            mSwipeRefreshLayout!!.isRefreshing = false
                                        }
                                        if (responseData.isEmpty() || responseVO.RESPONSE_DATA.CODE != 200.0) {
                                            if (listForms != null && listForms!!.size == 0) {
                                                tvDefaultMessage!!.visibility = View.VISIBLE
                                                setSwipeRefreshLayoutEnable(false)
                                            } else {
                                                tvDefaultMessage!!.visibility = View.GONE
                                                setSwipeRefreshLayoutEnable(true)
                                            }
                                            return@runOnUiThread
                                        }
                                        try {
                                            loading = true
                                            AdoddleLog.d("LOG", "results || " + responseData)
                                            if (responseData.isEmpty() || responseData.equals("{}", ignoreCase = true)) {
                                                return@runOnUiThread
                                            }
                                            val ajsonObject = Gson().fromJson<BJSONObject>(responseData, object : TypeToken<BJSONObject>() {
                                            }.type)


                                            if (ajsonObject.recordStartFrom == 0) {
                                                if (ajsonObject.data == null)
                                                    listForms?.clear()
                                                else
                                                    listForms = ajsonObject.data
                                            } else {
                                                if (ajsonObject.data != null && !ajsonObject.data.isEmpty()) {
                                                    val arrayList = ajsonObject.data
                                                    listForms!!.addAll(arrayList)
                                                }
                                            }
                                            if (CommonUtilities.isUserOnline(mActivity))
                                                updateSyncFormListFromAutoSync()
                                            mAdapterQualityPlanList!!.addData(listForms)
                                            EventBus.getDefault().post(CompleteFilteredDataLoading())
                                            if (mAdapterQualityPlanList != null) {
                                                rvFormList!!.recycledViewPool.clear()
                                                mAdapterQualityPlanList!!.notifyDataSetChanged()
                                            }
                                            totalDocCount = ajsonObject.totalDocs.toInt()
                                            if (totalDocCount <= 0 && listForms!!.size > 0)
                                                totalDocCount = listForms!!.size
                                            tvPaging!!.text = String.format(getString(R.string.input_str_of_str),
                                                listForms!!.size.toString(), totalDocCount)
                                            if (listForms != null && listForms!!.size == 0) {
                                                tvDefaultMessage!!.visibility = View.VISIBLE
                                                setSwipeRefreshLayoutEnable(false)
                                            } else {
                                                tvDefaultMessage!!.visibility = View.GONE
                                                setSwipeRefreshLayoutEnable(true)
                                            }

                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            if (listForms != null && listForms!!.size == 0) {
                                                tvDefaultMessage!!.visibility = View.VISIBLE
                                                setSwipeRefreshLayoutEnable(false)
                                            } else {
                                                tvDefaultMessage!!.visibility = View.GONE
                                                setSwipeRefreshLayoutEnable(true)
                                            }
                                        }
                                    }
                                }
                                "1" -> {
                                    if (operation_TYPE == "2") {
                                        if (responseData.isNotEmpty()) {
                                            (parentFragment as TabletBaseQualityFragment).checkSyncStatusAndStop(responseVO, IAdoddleConstants.SYNC_QUALITYTAB)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (listForms != null && listForms!!.size == 0) {
                    tvDefaultMessage!!.visibility = View.VISIBLE
                    setSwipeRefreshLayoutEnable(false)
                } else {
                    tvDefaultMessage!!.visibility = View.GONE
                    setSwipeRefreshLayoutEnable(true)
                }
            }
        }

    }

    /*
    * ShowProgressBar for the main progress bar handler
    * */
    override fun showProgressBar(req: RequestVO): ProgressBar {
        return (parentFragment as IDoublePane?)!!.showRightProgressBar(req)
    }

    fun refreshList(isPullToRefresh: Boolean) {
        _currentPageNo = 1
        projectId = (parentFragment as? TabletBaseQualityFragment)?.selectedProjectId ?: projectId
        if (bundle != null) {
            this.bundle = bundle
        }
        if (!isPullToRefresh) {
            if (listForms != null)
                listForms!!.clear()
            if (mAdapterQualityPlanList != null) {
                mAdapterQualityPlanList!!.clearData()
                mAdapterQualityPlanList!!.notifyDataSetChanged()
            }
        }

        if (isPullToRefresh)
            createRequestParams(_currentPageNo, true, true)
        else
            createRequestParams(_currentPageNo, false, true)
    }

    fun refreshListOnProjectSelection(isPullToRefresh: Boolean, bundle: Bundle? = null) {
        _currentPageNo = 1
        projectId = (parentFragment as TabletBaseQualityFragment).selectedProjectId
        if (bundle != null)
            this.bundle = bundle
        if (!isPullToRefresh) {
            if (listForms != null)
                listForms!!.clear()
            if (mAdapterQualityPlanList != null) {
                mAdapterQualityPlanList!!.clearData()
                mAdapterQualityPlanList!!.notifyDataSetChanged()
            }
        }

        createRequestParams(_currentPageNo, isPullToRefresh, true)
    }

    @Subscribe
    fun onEvent(mAppsRefreshEvent: AppsRefreshEvent?) {
        try {
            Handler(Looper.getMainLooper()).post { refreshList(false) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateSyncFormList(responseData: String) {
        FormTypeHelper<Adapter_QualityPlanList>().updateSyncPlanList(responseData, mAdapterQualityPlanList, this@QualityPlanListFragment, false)
    }

    fun updateSyncFormListFromAutoSync() {
        try {
            val mPlanDataList = (mActivity as BaseDashboardActivity).planDataList
            if (mPlanDataList != null && mPlanDataList.size > 0) {
                for (i in 0 until listForms!!.size) {
                    val assignDataVo = mPlanDataList.find { it.Plan_ID == listForms!![i]?.planId!!.split("\$\$")[0] }
                    if (assignDataVo != null) {
                        if (assignDataVo.Plan_ID == listForms!![i]?.planId!!.split("\$\$")[0]) {
                            listForms!![i]!!.lastSyncStatus = assignDataVo.syncStatus
                        }
                    }
                }
                if (mAdapterQualityPlanList != null)
                    mAdapterQualityPlanList!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateFormTypeListWithBlueCrossPin(sync_startPlanList: ArrayList<String>, isForFormType: Boolean) {
        if (mAdapterQualityPlanList != null && !isActionModeOn) {
            for (i in 0 until mAdapterQualityPlanList!!.itemCount) {
                if (sync_startPlanList.contains(mAdapterQualityPlanList!!.getData(i)?.planId!!.split("\$\$")[0])) {
                    mAdapterQualityPlanList!!.getData(i)?.isMarkOffline = true
                    mAdapterQualityPlanList!!.getData(i)?.lastSyncStatus = 0
                }
            }
            mAdapterQualityPlanList!!.notifyDataSetChanged()
        }
    }

    override fun updateFormTypeListWithBluePin(sync_FromList: ArrayList<String>, isForFormType: Boolean) {
        if (mAdapterQualityPlanList != null) {
            for (i in 0 until mAdapterQualityPlanList!!.itemCount) {
                if (sync_FromList.contains(mAdapterQualityPlanList!!.getData(i)?.planId!!.split("\$\$")[0])) {
                    mAdapterQualityPlanList!!.getData(i)?.isMarkOffline = true
                    mAdapterQualityPlanList!!.getData(i)?.lastSyncStatus = 2
                    mAdapterQualityPlanList!!.getData(i)?.canRemoveOffline = true
                }
                checkAndRemovePlanWhileSync(mAdapterQualityPlanList!!.getData(i)?.planId!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (currentMode != null) {
            isActionModeOn = false
            currentMode!!.finish()
            currentMode!!.menu.clear()
        }
    }

    override fun updateFormTypeListWithGreenPin(planID: String, isForFormType: Boolean) {
        if (mAdapterQualityPlanList != null) {
            for (i in 0 until mAdapterQualityPlanList!!.itemCount) {
                if (planID.equals(mAdapterQualityPlanList!!.getData(i)!!.planId!!.split("\$\$")[0], true)) {
                    mAdapterQualityPlanList!!.getData(i)?.isMarkOffline = true
                    mAdapterQualityPlanList!!.getData(i)?.lastSyncStatus = 1
                }
                checkAndRemovePlanWhileSync(mAdapterQualityPlanList!!.getData(i)?.planId!!)
            }
        }
    }

    private val mMultiSelector = MultiSelector()

    //Setup the ActionBar selection interaction
    private val mSelectionMode = object : ModalMultiSelectorCallback(this@QualityPlanListFragment.mMultiSelector) {
        override fun onCreateActionMode(actionMode: androidx.appcompat.view.ActionMode, menu: Menu): Boolean {
            super.onCreateActionMode(actionMode, menu)
            isActionModeOn = true
            currentMode = actionMode
            this@QualityPlanListFragment.mAdapterQualityPlanList!!.setIsInActionMode(true)
            setSwipeRefreshLayoutEnable(false)
            return true
        }

        override fun onDestroyActionMode(actionMode: androidx.appcompat.view.ActionMode) {
            super.onDestroyActionMode(actionMode)
            isActionModeOn = false
            actionMode.finish()
            this@QualityPlanListFragment.mAdapterQualityPlanList!!.setIsInActionMode(false)
            setSwipeRefreshLayoutEnable(true)
            this@QualityPlanListFragment.mAdapterQualityPlanList!!.clearSelection()
        }

        override fun onActionItemClicked(actionMode: androidx.appcompat.view.ActionMode, menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.item_selection) {
                try {
                    if (menuItem.itemId == R.id.item_selection) {
                        if (this@QualityPlanListFragment.mAdapterQualityPlanList!!.isCurrentMarkAsOffline() ?: false) {
                            //isCurrentMarkAsOffline is used to identify Unsync
                            removeOfflineSyncData(actionMode)
                        } else {
                            val connector = CommonUtilities.isConnectedTo(this@QualityPlanListFragment.context)
                            this@QualityPlanListFragment.checkConnectionAndSaveData(connector, actionMode)
                        }
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return false
        }
    } // mSelectionMode

    override fun onClickQualityPlanListItem(mForm: QualityPlanListVO?, position: Int?) {
        if (isDualPane) {
            (parentFragment as TabletBaseQualityFragment?)!!.onPlanListItemClick(mForm)
        }
    }

    override fun onClickMarkUnMarkOfflineQualityPlan(mForm: QualityPlanListVO?, position: Int?): Boolean {
        if (projectId.isEmpty() || projectId == "-1") return false
        if (!isActionModeOn && isShouldEnableActionMode()) {
            (mActivity as AppCompatActivity?)!!.startSupportActionMode(mSelectionMode)
            val map = if (mAdapterQualityPlanList!!.isSelected(position!!)) {
                mAdapterQualityPlanList!!.removeSelected(position, mForm)
            } else {
                mAdapterQualityPlanList!!.setSelectedItem(position, mForm)
            }
            if (map["isMixedSelected"] != null && !map["isMixedSelected"]!!) {
                if (mAdapterQualityPlanList!!.isMarkedOffline(position) == true) {
                    currentMode!!.menuInflater.inflate(R.menu.removetoofflinemenu_form,
                        currentMode!!.menu)
                } else {
                    currentMode!!.menuInflater.inflate(R.menu.addtoofflinemenu_form,
                        currentMode!!.menu)
                }
            } else {
                currentMode!!.menu.clear()
            }
            val selectedDefectCount = mAdapterQualityPlanList!!.getSelectedDefectCount()
            currentMode!!.title = String.format(getString(R.string.input_int_item_selected), selectedDefectCount)
            return true
        }
        try {
            if (mAdapterQualityPlanList != null) {
                val mMenuInflater = mActivity!!.menuInflater
                var map = HashMap<String, Boolean?>()
                map = if (!mAdapterQualityPlanList!!.isSelected(position!!)) {
                    mAdapterQualityPlanList!!.setSelectedItem(position, mForm)
                } else {
                    mAdapterQualityPlanList!!.removeSelected(position, mForm)
                }
                currentMode?.menu?.clear()
                if (map["isMixedSelected"] != null && !map["isMixedSelected"]!!) {
                    if (map["isRemoveFromOffline"] != null && map["isRemoveFromOffline"]!!) {
                        mMenuInflater.inflate(R.menu.removetoofflinemenu_snagging,
                            currentMode?.menu ?: null)
                    } else {
                        mMenuInflater.inflate(R.menu.addtoofflinemenu_snagging,
                            currentMode?.menu ?: null)
                    }
                } else {
                    currentMode?.menu!!.clear()
                }
                val selectedDefectCount = mAdapterQualityPlanList!!.getSelectedDefectCount()
                if (selectedDefectCount == 0) {
                    currentMode?.finish()
                } else {
                    currentMode?.title = String.format(getString(R.string.input_int_item_selected), selectedDefectCount)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true

    }

    override fun onOfflineQualitySelected(mPlanList: ArrayList<QualityPlanListVO?>, isSync: Boolean) {
        AdoddleLog.i("Log", "List" + mPlanList)
        val mRequestParam = HashMap<String, Any?>()
        val mainArray = ArrayList<Any?>()
        val planDetailsArray = ArrayList<Any?>()
        val sub1Array = HashMap<String, Any?>()
        if (mPlanList != null) {
            for (plan in mPlanList.filterNotNull()) {
                val plansubarray = HashMap<String, Any?>()
                plansubarray["planId"] = plan.planId
                if (isSync) {
                    if (markedPlanMap[projectId] == null) {//if null no entry made hence add entry
                        val arrayList = ArrayList<String>() //first entry
                        arrayList.add(plan.planId!!)
                        markedPlanMap[projectId] = arrayList
                    } else {
                        markedPlanMap[projectId]!!.add(plan.planId!!) //add new entry
                    }
                    plansubarray["lastSyncDate"] = plan.lastupdatedate
                }
                planDetailsArray.add(plansubarray)
            }
        }

        sub1Array["planDetails"] = planDetailsArray
        sub1Array["projectId"] = projectId
        mainArray.add(sub1Array)

        mRequestParam["plandata"] = mainArray
        try {
            val usp = CommonUtilities.getUsp(activity)
            if (usp == null)
                return
            val gsonMap = Gson()
            val profileID = CommonUtilities.getPlainValue(usp.user_id)
            val mapAuth = gsonMap.fromJson<HashMap<String, Boolean>>(CommonUtilities.getPrefString(activity, "isMediaSyncEnable"),
                object : TypeToken<HashMap<String, Boolean>>() {
                }.type)

            var isMediaSyncEnable = false
            if (mapAuth != null && mapAuth.containsKey(profileID)) {
                isMediaSyncEnable = mapAuth.get(profileID)!!
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", isMediaSyncEnable)
                mRequestParam["isMediaSyncEnable"] = isMediaSyncEnable
            } else {
                mRequestParam["isMediaSyncEnable"] = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val uniqueKey = CommonUtilities.getUniqKeyforUser(context, "key_sync_comment_attachment")
        mRequestParam["isSyncAttachmentForCommentEnable"] = CommonUtilities.getPrefBoolean(activity, uniqueKey, false)


        if (isSync) {
            (parentFragment as TabletBaseQualityFragment).startStopSyncIcon()
            ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_QUALITYTAB)
        }
        Quality_BO.markOfflineTestPlan(mActivity as NativeChangeListener, mRequestParam, isSync)

    }

    private fun showWarningOnLongPressed(mode: ActionMode) {
        mAdapterQualityPlanList!!.passSelection()
        this@QualityPlanListFragment.mMultiSelector.clearSelections()
        mAdapterQualityPlanList!!.clearSelection()
        mode.finish()
    }

    private fun removeOfflineSyncData(actionMode: ActionMode) {
        AlertDialog.Builder(this@QualityPlanListFragment.mActivity)
            .setTitle(mActivity!!.getString(R.string.confirmation_message))
            .setMessage(mActivity!!.resources.getString(R.string.unsync_confirmation_message_quality))
            .setPositiveButton(mActivity!!.getString(R.string.btn_yes)) { dialog, which ->
                this@QualityPlanListFragment.mAdapterQualityPlanList!!.passSelection()
                this@QualityPlanListFragment.mMultiSelector.clearSelections()
                this@QualityPlanListFragment.mAdapterQualityPlanList!!.clearSelection()
                actionMode.finish()
            }.setNegativeButton(mActivity!!.getString(R.string.btn_no)) { dialog, which ->
                this@QualityPlanListFragment.mMultiSelector.clearSelections()
                this@QualityPlanListFragment.mAdapterQualityPlanList!!.clearSelection()
                actionMode.finish()
            }.setIcon(android.R.drawable.ic_dialog_alert).show()
    }

    private fun setSwipeRefreshLayoutEnable(isEnable: Boolean) {
        try {
            mSwipeRefreshLayout!!.isEnabled = isEnable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
* Check Validation For AUTO SYNC
* */
    private fun checkConnectionAndSaveData(connector: Int, mode: ActionMode) {
        val fragmentActivity = activity!!
        when (connector) {
            CommonUtilities.CONNECTED_MOBILE -> AlertDialog.Builder(fragmentActivity).create().apply {
                setTitle(fragmentActivity.resources.getString(R.string.app_name))
                //one time mobile data only
                if (CommonUtilities.getPrefBoolean(fragmentActivity, CommonUtilities.getUserID(fragmentActivity) + "_mobile_sync_setting")) {
                    setMessage(fragmentActivity.resources.getString(R.string.mobile_data_alert))
                    setButton(AlertDialog.BUTTON_POSITIVE, fragmentActivity.resources.getString(R.string.ok)) { dialog, which ->
                        showWarningOnLongPressed(mode)
                        mode.finish()
                        if (activity is BaseActivity) {
                            (activity as BaseActivity).setSyncIcon()
                        }
                    }
                } else {
                    setMessage(fragmentActivity.resources.getString(R.string.allow_permission_mobile_data_dialog))
                    setButton(AlertDialog.BUTTON_POSITIVE, fragmentActivity.getString(R.string.ok)) { dialog, which ->
                        CommonUtilities.putPrefBoolean(fragmentActivity, CommonUtilities.getUserID(fragmentActivity) + "_mobile_sync_setting", true)
                        showWarningOnLongPressed(mode)
                        if (activity is BaseActivity) {
                            (activity as BaseActivity).setSyncIcon()
                        }
                    }
                }
                setButton(AlertDialog.BUTTON_NEGATIVE, fragmentActivity.getString(R.string.cancel)) { dialog, which ->
                    dialog.dismiss()
                    mode.finish()
                }
            }.show()

            CommonUtilities.CONNECTED_WIFI -> showWarningOnLongPressed(mode)
        }
    }

    /*
* Check NETWORK Connection
*/
    private fun isShouldEnableActionMode(): Boolean {
        val status = CommonUtilities.isConnectedTo(activity)
        return status == CommonUtilities.CONNECTED_MOBILE || status == CommonUtilities.CONNECTED_WIFI
    }

    @Subscribe
    fun onEvent(networkChangeEvent: NetworkChangeEvent?) {
    }

    fun checkAndRemovePlanWhileSync(planId: String) {
        try {
            if (markedPlanMap[projectId] != null) {
                for ((key, value) in markedPlanMap.toList()) {
                    for (character in key) {
                        val fileIdList = ArrayList(value)
                        for (i in 0 until fileIdList.size) {
                            //check planId
                            if (fileIdList[i].equals(planId)) {
                                //remove the  planId
                                markedPlanMap[projectId]!!.remove(fileIdList[i])
                            }
                        }
                    }
                    if (markedPlanMap[projectId]?.isEmpty() == true)
                        markedPlanMap.remove(projectId)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
