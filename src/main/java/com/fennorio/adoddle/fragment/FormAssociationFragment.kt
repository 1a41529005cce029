package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.BusinessObjects.Apps_BO
import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.DashboardActivity
import com.fennorio.adoddle.adapter.tablet.Associate_FormList_Adapter
import com.fennorio.adoddle.event.AppsRefreshEvent
import com.fennorio.adoddle.event.FilterVisibilityEvent
import com.fennorio.adoddle.event.ProjectFilterEvent
import com.fennorio.adoddle.event.ProjectListEvent
import com.fennorio.adoddle.filter.pojo.FilterData
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.IAssociationCallBack
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.interfaces.OnFormListItemClickListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.AFormContentFilterJSONObject
import com.fennorio.adoddle.models.AJSONObject
import com.fennorio.adoddle.models.CompleteFilteredDataLoading
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.Offline.SyncFormTypeResponseVO
import com.fennorio.adoddle.models.Offline.SyncFormVo
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.models.QualityPlanEventParametersVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.receiver.IntentResultReceiver
import com.fennorio.adoddle.services.GetMoreFormsService
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.Tablet.TabletCustomListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FormAssociationFragment : Fragment(), NativeChangeListener, IntentResultReceiver.Receiver,
    TabletCustomListView.EndlessListener, View.OnClickListener, OnFormListItemClickListener {
    private var lvProjectField: ListView? = null
    private var mActivity: Activity? = null
    var adapter: Associate_FormList_Adapter? = null
    private var mOnProjectSelectedListener: OnFormListItemClickListener? = null
    var formLoadFooterView: View? = null
    private var lvForms: TabletCustomListView? = null
    private lateinit var mIAssociationCallBack: IAssociationCallBack
    var ivMaximize: ImageView? = null
    private var tvFormTitle: TextView? = null
    private var tvDefaultMessage: TextView? = null
    private var ivBack: AppCompatImageView? = null
    private var ivForm: AppCompatImageView? = null
    private var ivCreateForm: ImageView? = null
    private var btnCancel: Button? = null
    private var btnAssociate: Button? = null
    private var mView: View? = null
    var b: Bundle? = null
    var folderId: String? = ""
    var isWorkspace = "0"
    var projectId: String? = null
    var appTypeId: String = ""
    var dcId: String = ""
    private var tvPaging: TextView? = null
    var k = 0
    var executeFor = ""
    var quaryStr = ""
    var paramsArray = arrayOfNulls<Any>(1)
    var _currentPage = 1
    var totalCount: String? = null
    private var searchViewForms: SearchView? = null
    private var listForm: ArrayList<FormDetailsVO>? =  ArrayList()

    private var selectedFormDetailsVO: FormDetailsVO? = null
    private var totalDocs: Long = 0
    lateinit var eventData: QualityPlanEventParametersVO
    /**
     * Must run before onActivityCreated, which reads eventData through getFormAssociationList; an
     * unset lateinit throws there. appTypeId is also used by the search filter.
     */
    fun setEventDataFromBase(qualityPlanEventParametersVO: QualityPlanEventParametersVO) {
        eventData = qualityPlanEventParametersVO
        appTypeId = eventData.activity.appTypeId.toString()
    }

    /**
     * Must be set before any button is clicked, because the property is lateinit and a click reads
     * it.
     */
    fun setAssociationListener(associationCallBack: IAssociationCallBack) {
        mIAssociationCallBack = associationCallBack
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context must be an Activity; any other context throws ClassCastException here.
        mActivity = context as Activity
        // The fragment is its own row listener, so a tapped row becomes selectedFormDetailsVO.
        mOnProjectSelectedListener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            b = arguments
            projectId = if (b == null) "" else b?.getString("projectId")
            setHasOptionsMenu(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated and wired only once. Later calls return the same mView with its
        // listeners and adapter already set.
        if (mView == null) {
            mView = inflater.inflate(R.layout.associate_fragment_tablet_form_list, null)
            try {
                setLayoutViews(mView!!)
                // An adapter is built here only when rows were already loaded. Otherwise
                // setDataInListview builds it when the first page arrives.
                if (listForm != null) {
                    if (listForm!!.size > 0) {
                        adapter = Associate_FormList_Adapter(
                            activity,
                            listForm, mOnProjectSelectedListener, false
                        )
                        lvForms!!.setUpAdapter(adapter)
                        lvForms!!.setListener(this)
                        lvForms!!.count
                    }
                }
                if (activity is DashboardActivity) {
                    adapter?.setActivityBus((activity as DashboardActivity).acitivtyBus)
                }
                // When the projectname argument is present it replaces the title set in
                // setLayoutViews.
                if (b!!.getString("projectname") != null) {
                    tvFormTitle!!.text = b!!.getString("projectname", "Forms")
                }
                if (totalCount != null) {
                    if ((totalCount ?: "").isNotEmpty() && adapter != null) {
                        tvPaging!!.text = "${adapter?.count} of $totalCount"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mView
    }

    /**
     * Unlike refreshList(), this sends the caller's map as the request and also copies its
     * instanceGroupId into the arguments bundle. The arguments must be non-null here.
     */
    fun refreshList(b1: HashMap<String, Any?>) {
        val paramsMap = HashMap<String, Any?>()
        _currentPage = 1
        if (listForm != null) {
            listForm!!.clear()
        }
            adapter?.notifyDataSetChanged()
            b!!.putString("instanceGroupId", b1["instanceGroupId"].toString())
            setSortingOrder(b1)
            b1["recordBatchSize"] = 25
            b1["currentPage"] = _currentPage.toString()
            // Always page 1 here, so the offset is 0.
            b1["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
            Quality_BO.getFormsList(b1, this, true)

    }

    override fun loadData(mAdapter: Adapter) {
        try{
            AdoddleLog.d("LOG", "Data on load #####################")
            // More pages are requested only while the loaded row count differs from totalDocs,
            // which is set from the first page's response. Once they match, reaching the end of
            // the list sends no request.
            if (totalDocs != listForm!!.size.toLong()) {
                val _paramsMap = HashMap<String, Any?>()
                // The page number advances before the request, so the offset below points at the
                // next batch. For example, page 3 gives recordStartFrom (3 - 1) * 25 = 50.
                _currentPage++
                lvForms!!.setLoadingView(R.layout.progress_bar_footer)
                _paramsMap["recordBatchSize"] = 25
                _paramsMap["currentPage"] = _currentPage.toString()
                try {
                    // A non-empty quaryStr means a search is active. Every following page must
                    // resend the same summary filter, or unfiltered rows would be appended after
                    // filtered ones.
                    if (quaryStr.isNotEmpty()) {
                        _paramsMap["currentPageNo"] = _currentPage.toString()
                        _paramsMap["filterId"] = -1
                        _paramsMap["filterName"] = "Unsaved Filter"
                        _paramsMap["collectionType"] = 31
                        _paramsMap["appType"] = 0
                        _paramsMap["listingTypeIds"] = 31
                        _paramsMap["subListingTypeIds"] = 1
                        _paramsMap["isUnsavedFilter"] = false
                        _paramsMap["selectedProjectIds"] = b!!.getString("projectId")
                        _paramsMap["selectedFolderIds"] = folderId!!
                        _paramsMap["folderId"] = folderId!!
                        val jsonString = contentFilterString(
                            quaryStr
                        )
                        _paramsMap["jsonData"] = jsonString
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // k is the "Formslistfrom" listing type read in refreshList()
                when (k) {

                    51 -> {
                        _paramsMap["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
                        setSortingOrder(_paramsMap)
                        Apps_BO.getAllAppsList(_paramsMap, this, false)
                    }

                    52, 53, 54, 55 -> {
                        _paramsMap["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
                        setSortingOrder(_paramsMap)
                        Quality_BO.getFormsList(_paramsMap, this, false)
                    }

                    else -> {
                        _paramsMap["recordStartFrom"] = ((_currentPage - 1) * 25).toString()
                        _paramsMap["instanceGroupId"] = eventData.activity.instanceGroupId
                        _paramsMap["isFromExchange"] = false
                        _paramsMap["projectId"] = b!!.getString("projectId")
                        _paramsMap["isFromExchange"] = b!!.getBoolean("isFromExchange", false)
                        _paramsMap["appTypeId"] = eventData.activity.appTypeId
                        setSortingOrder(_paramsMap)
                        Quality_BO.getFormsList(_paramsMap, this, false)
                    }
                }

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun setSortingOrder(paramsMap: HashMap<String, Any?>) {
        paramsMap["sortField"] = "updated"
        paramsMap["sortOrder"] = "desc"
        paramsMap["sortFieldType"] = "timestamp"
    }

    /**
     * Code 1 delivers a JSON array of extra rows to append. Code 2 ends the loading footer and
     * shows the error text. Other codes are ignored.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        when (resultCode) {
            GetMoreFormsService.STATUS_FINISHED -> {
                val result = resultData.getString("resultData")
                // A null or empty result leaves the list and paging text unchanged.
                if ((result ?: "").isNotEmpty()) {
                    val gson = Gson()
                    val type2 = object : TypeToken<java.util.ArrayList<FormDetailsVO?>?>() {}.type
                    val DocList = gson.fromJson<ArrayList<FormDetailsVO>?>(result, type2)
                    if (DocList != null && !DocList.isEmpty()) {
                        lvForms!!.addNewData(DocList)
                        lvForms!!.removeFooterview()
                    }
                    if (totalCount != null && adapter != null) {
                        tvPaging!!.text = "${adapter?.count} of $totalCount"
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            GetMoreFormsService.STATUS_ERROR -> {
                lvForms!!.removeFooterview()
                val errorMegs = resultData.getString(Intent.EXTRA_TEXT)
                Toast.makeText(activity, errorMegs, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setLayoutViews(rootView: View) {
        lvForms = rootView.findViewById<View>(R.id.lvFormsList) as TabletCustomListView?
        tvFormTitle = rootView.findViewById<View>(R.id.tvFormTitle) as TextView?
        tvPaging = rootView.findViewById<View>(R.id.tvPaging) as TextView?
        ivCreateForm = rootView.findViewById(R.id.ivCreate)
        // The create action is hidden in this panel.
        ivCreateForm!!.visibility = View.GONE
        tvDefaultMessage = rootView.findViewById<View>(R.id.tvDefaultMessage) as TextView?
        ivMaximize =  rootView.findViewById<View>(R.id.ivMaximize) as ImageView?
        btnAssociate =
            rootView.findViewById<View>(R.id.btnAssociate) as Button?
        btnCancel =
            rootView.findViewById<View>(R.id.cancelbutton) as Button?
        ivForm =
            rootView.findViewById<View>(R.id.ivForm) as AppCompatImageView?
        searchViewForms = rootView.findViewById<View>(R.id.searchViewForms) as SearchView?
        if (searchViewForms != null) {
            searchViewForms!!.visibility = View.VISIBLE
        }
        ivMaximize!!.visibility = View.GONE
        ivBack = rootView.findViewById<View>(R.id.ivBack) as AppCompatImageView?
        ivBack!!.visibility = View.VISIBLE
        btnAssociate!!.setOnClickListener(this)
        btnCancel!!.setOnClickListener(this)
        ivBack!!.setOnClickListener(this)
        tvFormTitle!!.text = getString(R.string.associate_app)
        initSearchView()
    }

    private fun initSearchView() {
        val paramSearchViewForms =
            (if (searchViewForms != null) searchViewForms!!.layoutParams else null) as RelativeLayout.LayoutParams
        paramSearchViewForms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        if (searchViewForms != null) {
            searchViewForms!!.layoutParams = paramSearchViewForms
        }
        if (searchViewForms != null) {
            searchViewForms!!.setOnSearchClickListener {
                // Expanding hides the title, paging and icons and stretches the search view across
                // the bar. Closing reverses both.
                showHideTitle(View.GONE)
                val paramSearchViewForms =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                paramSearchViewForms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                if (searchViewForms != null) {
                    searchViewForms!!.layoutParams = paramSearchViewForms
                }
            }
        }
        if (searchViewForms != null) {
            searchViewForms!!.setOnCloseListener {
                // Handle close button click here
                showHideTitle(View.VISIBLE)
                val paramSearchViewForms =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                paramSearchViewForms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                if (searchViewForms != null) {
                    searchViewForms!!.layoutParams = paramSearchViewForms
                }
                searchViewForms!!.setQuery("", false)
                searchViewForms!!.clearFocus()
                CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
                // Reloads the unfiltered list only when a search was submitted. Closing a view
                // that was never searched just restores the title row.
                if (searchViewForms?.getTag() != null && searchViewForms?.tag == true) {
                    // A search was submitted, so reload the unfiltered list
                    searchViewForms?.tag = false
                    getFormAssociationList(true, "")
                }

                // Returning false lets SearchView go on with its default close handling, clearing
                // the field and collapsing.
                return@setOnCloseListener false
            }
        }
        searchViewForms!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchViewForms!!.clearFocus()

                // Handle search query submission
                if (query != null && query.length > 1) {
                    if (searchViewForms != null) {
                        // The tag records that a filtered list is showing, so that closing the
                        // search knows a reload is needed.
                        searchViewForms?.setTag(true)
                    }

                    getFormAssociationList(true, query)
                }
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Handle search query change
                return true
            }
        })

    }

    private fun showHideTitle(visibility: Int) {
        if (tvFormTitle != null) tvFormTitle!!.visibility = visibility
        if (tvPaging != null) tvPaging!!.visibility = visibility
        if (ivForm != null) ivForm!!.visibility = visibility
        if (ivBack != null) ivBack!!.visibility = visibility
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        try {
            activity!!.runOnUiThread {
                try {
                    AdoddleLog.d("LOG", "results || $responseData")
                    val type2 = object : TypeToken<HashMap<String?, String?>?>() {}.type
                    val gson2 = Gson()
                    val paramMap = gson2.fromJson<HashMap<String, String>>(
                        responseVO.getRESPONSE_DATA().getPARAMDATA(),
                        type2
                    )
                    // An empty or "{}" body means no records. The list keeps what it has, and only
                    // the empty-state message is updated.
                    if (responseData.isEmpty() || responseData.equals(
                            "{}",
                            ignoreCase = true
                        )
                    ) {
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }

                        // isAdded and !isDetached guard the resource lookup, which needs the
                        // fragment attached to its activity.
                        if (listForm?.size != null && listForm?.size == 0 && isAdded && !isDetached) {
                            tvDefaultMessage!!.text =
                                activity!!.resources.getString(R.string.data_not_available_message)
                        } else {
                            tvDefaultMessage!!.text = ""
                        }
                    } else if (responseData.equals("error_data", ignoreCase = true)) {
                        lvForms!!.removeFooterview()
                    } else {
                        var filterData: AJSONObject? = null
                        if (responseData.contains("filterData")) {
                            val allAssetsJSONObject = Gson().fromJson(
                                responseData,
                                object : TypeToken<AFormContentFilterJSONObject>() {}.type
                            ) as AFormContentFilterJSONObject?
                            if (allAssetsJSONObject != null) {
                                filterData = allAssetsJSONObject.filterData
                            }
                        } else {
                            filterData = Gson().fromJson(
                                responseData,
                                object : TypeToken<AJSONObject?>() {}.type
                            )
                        }

                        // paramMap holds the request parameters carried back with the response. An
                        // offset of "0" marks a fresh first page, so rows from the earlier listing
                        // are dropped before the new ones are applied.
                        if (paramMap["recordStartFrom"]
                                .equals("0", ignoreCase = false)
                        ) {
                            if ((listForm?.size ?: this.listForm?.size)!! > 0) {
                                listForm?.clear()
                            }
                        }

                        if (lvForms != null) {
                            lvForms!!.setLoadmore(false)
                        }

                        // With no data array the loading footer is removed. The empty message is
                        // shown only when this was the first page, so an empty later page leaves
                        // earlier rows in place.
                        if (filterData!!.data == null && isAdded && !isDetached) {
                            lvForms!!.removeFooterview()
                            if (filterData.recordStartFrom == 0 && isAdded && !isDetached) {
                                tvDefaultMessage!!.text =
                                    activity!!.resources.getString(R.string.data_not_available_message)
                            } else {
                                tvDefaultMessage!!.text = ""
                            }
                        }

                        // The first page replaces listForm with the server list and rebuilds the
                        // adapter around it. Later pages are appended through the list view, and
                        // only the paging text changes.
                        if (filterData.recordStartFrom == 0) {
                            if (filterData.data != null) {
                                listForm = filterData.data
                                setDataInListview(listForm)
                            }
                            // For example, "25 of 140" after the first batch of a 140-record
                            // listing.
                            tvPaging!!.text = "${listForm!!.size} of ${filterData.totalDocs}"
                            // loadData reads this total and stops paging once the loaded count
                            // reaches it.
                            totalDocs = filterData.totalDocs.toLong()
                        } else {
                            if (filterData.data != null && !filterData.data?.isEmpty()!!) {
                                val ListDatas: ArrayList<FormDetailsVO> = filterData.data
                                lvForms!!.addNewData(ListDatas)
                            }
                            lvForms!!.removeFooterview()
                            if (adapter != null) {
                                tvPaging!!.text = "${adapter?.count} of $totalDocs"
                            }
                            adapter!!.notifyDataSetChanged()
                        }

                        if (listForm != null) {
                            if (listForm!!.size == 0 && isAdded && !isDetached) {
                                tvDefaultMessage!!.text =
                                    activity!!.resources.getString(R.string.data_not_available_message)
                            } else {
                                tvDefaultMessage!!.text = ""
                            }
                        } else {
                            tvDefaultMessage!!.text = ""
                        }
                        // Posted only after a non-empty, non-error response has been applied to
                        // the list.
                        EventBus.getDefault().post(CompleteFilteredDataLoading())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (listForm != null) {
                        if (listForm!!.size == 0 && isAdded && !isDetached) {
                            tvDefaultMessage!!.text =
                                activity!!.resources.getString(R.string.data_not_available_message)
                        } else {
                            tvDefaultMessage!!.text = ""
                        }
                    } else {
                        tvDefaultMessage!!.text = ""
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showProgressBar(req: RequestVO): ProgressBar {
        // The parent fragment must implement IDoublePane; the progress bar is taken from its right
        // pane.
        return (parentFragment as IDoublePane?)!!.showRightProgressBar(req)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the filter control is shown whenever this list becomes visible
        // again.
        EventBus.getDefault().post(FilterVisibilityEvent(true))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first page loads once the host activity is created, using eventData for the instance
        // group and app type.
        getFormAssociationList(true)
    }

    /**
     * Hides the search and sync items. If the search item is absent, findItem returns null and the
     * catch skips the remaining lines.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        try {
            val searchItem = menu.findItem(R.id.filterMenuSearch)
            searchItem.isVisible = false
            val syncMenu = menu.findItem(R.id.menuItemSync)
            syncMenu.isVisible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always starts at page 1 with offset "0", so updateChange treats the response as a new
     * listing and clears the old rows. An empty quaryStr requests the unfiltered list.
     */
    private fun getFormAssociationList(isLoading: Boolean,quaryStr: String = "") {
        val paramsMap = HashMap<String, Any?>()
        _currentPage = 1
        this.quaryStr = quaryStr
        // folderId follows the activity's instanceGroupId, so the search filter and later pages
        // target the same group.
        folderId = eventData.activity.instanceGroupId
        paramsMap["recordBatchSize"] = 25
        paramsMap["currentPage"] = _currentPage.toString()
        paramsMap["recordStartFrom"] = "0"
        paramsMap["instanceGroupId"] = eventData.activity.instanceGroupId
        paramsMap["isFromExchange"] = false
        paramsMap["projectId"] = b!!.getString("projectId")
        paramsMap["isFromExchange"] = b!!.getBoolean("isFromExchange", false)
        paramsMap["appTypeId"] = eventData.activity.appTypeId
        if (quaryStr.isNotEmpty()) {
            paramsMap["currentPageNo"] = _currentPage.toString()
            paramsMap["filterId"] = -1
            paramsMap["filterName"] = "Unsaved Filter"
            paramsMap["collectionType"] = 31
            paramsMap["appType"] = 0
            paramsMap["listingTypeIds"] = 31
            paramsMap["subListingTypeIds"] = 1
            paramsMap["isUnsavedFilter"] = false
            paramsMap["selectedProjectIds"] = b!!.getString("projectId")
            paramsMap["selectedFolderIds"] = folderId!!
            paramsMap["folderId"] = folderId!!
            val jsonString = contentFilterString(quaryStr)
            paramsMap["jsonData"] = jsonString
        }
        setSortingOrder(paramsMap)
        Quality_BO.getFormsList(paramsMap, this, isLoading)
    }

    private fun setDataInListview(listForm: ArrayList<FormDetailsVO>?) {
        adapter = Associate_FormList_Adapter(activity, listForm, mOnProjectSelectedListener, false)
        lvForms!!.setUpAdapter(adapter)
        lvForms!!.setListener(this)
        AdoddleLog.e("LOG", "Data is set in the adapter")
        if (activity is DashboardActivity) {
            adapter!!.setActivityBus((activity as DashboardActivity).acitivtyBus)
        }
    }


    @Subscribe
    fun onEvent(projectListEvent: ProjectFilterEvent?) {
        AdoddleLog.d("Log", "Project Filter Project list")
        try {
            refreshList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onEvent(mAppsRefreshEvent: AppsRefreshEvent?) {
        try {
            // Posted to the main looper rather than run inline, so the reload starts after this
            // event dispatch has returned.
            Handler(Looper.getMainLooper()).post { refreshList() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onEvent(event: ProjectListEvent?) {
    }

    /**
     * Reloads page 1 according to the Formslistfrom argument. A value of 51 fetches the apps list,
     * and 52 to 55 fetch the forms list, with more arguments added at each step. Any other value
     * clears the list and sends no request.
     */
    fun refreshList() {
        try {
            // Runs on the UI thread because the list and adapter are changed here, and events may
            // arrive on other threads.
            activity!!.runOnUiThread {
                if (listForm != null) {
                    listForm!!.clear()
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
                _currentPage = 1
                val _paramsMap = HashMap<String, Any?>()
                b = arguments
                _paramsMap["recordBatchSize"] = 25
                _paramsMap["currentPage"] = _currentPage.toString()
                _paramsMap["recordStartFrom"] = "0"
                if (b != null) {
                    k = b!!.getInt("Formslistfrom")
                    when (k) {

                        51 -> {
                            setSortingOrder(_paramsMap)
                            Apps_BO.getAllAppsList(_paramsMap, this, true)
                        }

                        52 -> {
                            _paramsMap["appTypeId"] = b!!.getInt("appTypeId").toString()
                            setSortingOrder(_paramsMap)
                            Quality_BO.getFormsList(_paramsMap, this, true)
                        }

                        53 -> {
                            _paramsMap["projectId"] = b!!.getString("projectId")
                            _paramsMap["isFromExchange"] = b!!.getBoolean("isFromExchange", false)
                            _paramsMap["appTypeId"] = b!!.getInt("appTypeId").toString()
                            setSortingOrder(_paramsMap)
                            Quality_BO.getFormsList(_paramsMap, this, true)
                        }

                        54 -> {
                            _paramsMap["instanceGroupId"] =
                                b!!.getString("instanceGroupId")
                            _paramsMap["isFromExchange"] = false
                            _paramsMap["position"] = b!!.getInt("position")
                            _paramsMap["projectId"] = b!!.getString("projectId")
                            _paramsMap["isFromExchange"] = b!!.getBoolean("isFromExchange", false)
                            _paramsMap["appTypeId"] = b!!.getInt("appTypeId").toString()
                            setSortingOrder(_paramsMap)
                            Quality_BO.getFormsList(_paramsMap, this, true)
                        }

                        55 -> {
                            _paramsMap["instanceGroupId"] =
                                b!!.getString("instanceGroupId")
                            _paramsMap["instanceGroupId"] =
                                b!!.getString("instanceGroupId")
                            _paramsMap["isFromExchange"] = false
                            _paramsMap["position"] = b!!.getInt("position")
                            _paramsMap["projectId"] = b!!.getString("projectId")
                            _paramsMap["isFromExchange"] = b!!.getBoolean("isFromExchange", false)
                            _paramsMap["appTypeId"] = b!!.getInt("appTypeId").toString()
                            setSortingOrder(_paramsMap)
                            Quality_BO.getFormsList(_paramsMap, this, true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the Fragment's activity, so callers get null once the fragment is detached.
     */
    override fun getContext(): Context? {
        return activity
    }

    fun updateSyncFormList(responseData: String?) {
        val sync_filesList = ArrayList<String>()
        val sync_startList = ArrayList<String>()
        val offlineVO = Gson().fromJson(
            responseData,
            object : TypeToken<SyncFormTypeResponseVO?>() {}.type
        ) as SyncFormTypeResponseVO
        AdoddleLog.d("LOG", "Response Data in File listing || $offlineVO")
        var i = 0
        val size = offlineVO.formData.size
        while (i < size) {
            // A syncStatus of 1 gives the green pin to one matching row. A status of 2 collects
            // ids for the blue pin, and 0 collects them for the blue-cross pin. Any other status
            // is ignored.
            when (offlineVO.formData[i].syncStatus) {
                1 -> {
                    val formId = offlineVO.formData[i].formId
                    // Only the first segment of the split formId is used for matching; a formId
                    // without the delimiter is used whole.
                    val arr = formId.split("\\$\\$").toTypedArray()
                    updateListWithGreenPin(arr[0])
                }

                2 -> {
                    val fileDetailsFormId1 = offlineVO.formData[i].formId
                    val arr = fileDetailsFormId1.split("\\$\\$").toTypedArray()
                    sync_filesList.add(arr[0])
                }

                0 -> {
                    val fileDetailsFormId2 = offlineVO.formData[i].formId
                    val arr = fileDetailsFormId2.split("\\$\\$").toTypedArray()
                    sync_startList.add(arr[0])
                }
            }
            i++
        }

        // The blue and blue-cross updates run once after the loop, and each scans all of listForm.
        if (sync_filesList.size > 0) {
            updateListWithBluePin(sync_filesList)
        }

        if (sync_startList.size > 0) {
            updateListWithBlueCrossPin(sync_startList)
        }

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun updateListWithBlueCrossPin(sync_startList: ArrayList<String>) {
        var j = 0
        val i = listForm!!.size
        while (j < i) {
            val formId = listForm!![j].formId
            val arr = formId!!.split("\\$\\$").toTypedArray()
            if (sync_startList.contains(arr[0])) {
                listForm!![j].setIsMarkOffline(true)
                (listForm!![j]).syncStatus = 0
            }
            j++
        }
    }

    private fun updateListWithBluePin(sync_filesList: ArrayList<String>) {
        var j = 0
        val i = listForm!!.size
        while (j < i) {
            val formId = listForm!![j].formId
            val arr = formId!!.split("\\$\\$").toTypedArray()
            if (sync_filesList.contains(arr[0])) {
                listForm!![j].setIsMarkOffline(true)
                (listForm!![j]).syncStatus = 2
            }
            j++
        }
    }

    private fun updateListWithGreenPin(documentId: String) {
        var j = 0
        val i = listForm!!.size
        while (j < i) {
            // Compares the first segment of both ids, ignoring case.
            if (listForm!![j].formId!!.split("\\$\\$")
                    .toTypedArray()[0]
                    .equals(documentId.split("\\$\\$").toTypedArray()[0], true)
            ) {
                (listForm!![j]).setIsMarkOffline(true)
                (listForm!![j]).syncStatus = 1
                // Stops at the first match, so only one row per id gets the green pin. The blue
                // pins, by contrast, mark every matching row.
                break
            }
            j++
        }
    }

    fun removeSyncData(formTypeData: java.util.ArrayList<SyncFormVo>) {
        for (sFormVo in formTypeData) {
            for (formObj in listForm!!) {
                // Compares the row id's first segment, ignoring case, with the whole formId from
                // the sync data.
                if (formObj.formId.split("\$\$").toTypedArray()[0]
                        .equals(sFormVo.formId, true)
                ) {
                    // Clears the offline mark and resets the status to 0 on every matching row,
                    // not just the first.
                    formObj.setMarkOffline(false)
                    formObj.syncStatus = 0
                }
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
       when(v?.id){

           R.id.btnAssociate -> {
               CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
               // Associating needs a tapped row; otherwise a toast asks for one and the panel
               // stays open.
               if (selectedFormDetailsVO == null) {
                   CommonUtilities.showToast(mActivity, getString(R.string.please_select_one_form), Toast.LENGTH_LONG)
               } else {
                   mIAssociationCallBack!!.setAssociationDataAndClose(selectedFormDetailsVO!!)
               }
           }

           R.id.cancelbutton -> {
               CommonUtilities.hideKeyboard(mActivity!!, searchViewForms)
               mIAssociationCallBack!!.onAssociationClose()
           }

           // Closes the panel like Cancel does, but without hiding the keyboard first.
           R.id.ivBack -> mIAssociationCallBack!!.onAssociationClose()
       }
    }

    override fun onFormListItemClick(mFormDetailsVO: FormDetailsVO) {
        // The last tapped row wins.
        selectedFormDetailsVO = mFormDetailsVO
    }

    override fun onAttachDocsClick(formDetailsVO: FormDetailsVO) {
    }

    override fun onCreateFormButtonClick(projectFormTypeVO: ProjectFormTypeVO) {
    }

    override fun onDeleteDraftForm(formDetailsVO: FormDetailsVO) {
    }

    override fun onFormThreadClick(formDetailsVO: FormDetailsVO) {
    }

    override fun onStatusChangeClick(formDetailsVO: FormDetailsVO) {
    }

    override fun onViewInfoClick(formDetailsVO: FormDetailsVO) {
    }

    /**
     * Builds the filter JSON that is sent as jsonData for a text search. It returns "" if building
     * fails.
     */
    fun contentFilterString(quaryStr: String): String {
        try {
            val dataArray = ArrayList<Any>()
            val dataArr = ArrayList<HashMap<String, Any>>()
            val arr = HashMap<String, Any>()
            val param = HashMap<String, Any?>()
            param["id"] = -1
            param["userId"] = CommonUtilities.getUserID(activity)
            param["filterName"] = "Unsaved Filter"
            param["isFavorite"] = false
            param["isRecent"] = false
            param["isMyAction"] = false
            param["isShared"] = false
            param["isAccessByDashboardShareOnly"] = false
            param["isEditable"] = true
            param["isUnsavedFilter"] = true
            param["generateURI"] = true
            param["creationDate"] = ""
            param["listingTypeId"] = 31
            param["subListingTypeId"] = 0
            param["docCount"] = 0
            param["dueDateId"] = 0
            param["originatorName"] = CommonUtilities.getLoginVO().usp.screenName
            param["originatorId"] = CommonUtilities.getUserID(activity)
            // A null or empty projectId is sent as "-1"; folderId below follows the same rule.
            if (projectId != null) {
                if (projectId!!.isNotEmpty()) {
                    param["selectedProjectIds"] = projectId!!
                } else {
                    param["selectedProjectIds"] = "-1"
                }
            } else {
                param["selectedProjectIds"] = "-1"
            }
            if (folderId != null) {
                if (folderId!!.isNotEmpty()) {
                    param["selectedFolderIds"] = folderId!!
                } else {
                    param["selectedFolderIds"] = "-1"
                }
            } else {
                param["selectedFolderIds"] = "-1"
            }
            dataArr.add(generateFilterData(quaryStr))
            param["filterQueryVOs"] = dataArr
            val finalJson = Gson().toJson(param)
            return finalJson
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun generateFilterData(quaryStr: String): java.util.HashMap<String, Any> {
        try {
            val filterDetails = HashMap<String, Any>()
            filterDetails["fieldName"] = "summary"
            filterDetails["indexField"] = "summary"
            filterDetails["logicalOperator"] = -1
            // A non-empty appTypeId is sent as a number, and an empty one as text. A non-numeric
            // value throws, and the catch then returns an empty map.
            filterDetails["subListingTypeId"] =
                if (appTypeId.isNotEmpty()) appTypeId.toInt() else appTypeId.toString()
            filterDetails["listingTypeId"] = 31
            filterDetails["operatorId"] = "11"
            filterDetails["dataType"] = "TEXT"
            filterDetails["labelName"] = "Contains Text"
            filterDetails["returnIndexFields"] = "-1"
            filterDetails["solrCollections"] = "-1"
            filterDetails["optionalValues"] = "-1"
            filterDetails["preventFocus"] = true
            filterDetails["isDefault"] = true
            filterDetails["hasValue"] = true
            filterDetails["isDirty"] = true
            val filterData = getFilterData(quaryStr)
            val popUp = ArrayList<FilterData>()
            popUp.add(filterData)
            val popUpto = HashMap<String, Any>()
            popUpto["recordBatchSize"] = 10
            popUpto["data"] = popUp
            filterDetails["popupTo"] = popUpto
            return filterDetails
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return java.util.HashMap()
    }

    /**
     * The query serves as both id and value of the single popup entry.
     */
    fun getFilterData(quaryStr: String): FilterData {
        val filterData = FilterData()
        filterData.imgId = 0
        filterData.id = quaryStr
        filterData.value = quaryStr
        filterData.isSelected = false
        return filterData
    }
}
