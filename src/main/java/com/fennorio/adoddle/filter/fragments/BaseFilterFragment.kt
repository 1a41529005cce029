/*
 * Builds a list of filter views from field definitions delivered by a sticky FilterReceivedEvent,
 * turns their selections into a filter-query JSON and passes it to the subclass's
 * applyFilter(HashMap) to send. onEvent parses the "fieldsColumns" defaults and takes the working
 * list from FilterStore, or from copies of the defaults. It then calls processWithData, which in
 * this class only clears the container and viewList, and posts processDefault to snapshot the
 * current selection into alreadySelectedFilter. The Apply button's applyFilter compares the
 * current selection JSON with that snapshot: a match just closes the tab, a difference saves the
 * list to FilterStore, remembers the selection as pending and sends the request. updateChange
 * promotes the pending selection to the snapshot only when a successful response of task type "4"
 * and operation "3" arrives, then reports the applied filterJson to the tab listener.
 */
package com.fennorio.adoddle.filter.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.event.FilterReceivedEvent
import com.fennorio.adoddle.filter.filterviews.BaseView
import com.fennorio.adoddle.filter.filterviews.DateFilterView
import com.fennorio.adoddle.filter.filterviews.MultipleSelectionSearchView
import com.fennorio.adoddle.filter.filterviews.MultipleSelectionView
import com.fennorio.adoddle.filter.filterviews.TextFilterView
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterResultData
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.ITabActionListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.fennorio.adoddle.store.FilterStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Subclasses supply appType, the actual request in applyFilter(HashMap) and the handling of email
 * links; responses come back through NativeChangeListener.updateChange.
 */
abstract class BaseFilterFragment : Fragment(), NativeChangeListener {

    /**
     * Kept across onCreateView calls so the same inflated tree, with its views and listeners, is
     * reused.
     */
    var mView: View? = null
    private var tvApply: TextView? = null
    private var tvReset: TextView? = null
    private var mainScroll: NestedScrollView? = null
    /**
     * Assigned in onAttach and used as the context for every filter view built in
     * fillUpFilterView.
     */
    lateinit var mActivity: Activity
    open lateinit var filterContainer: LinearLayout

    private var folderId: String? = null
    private var projectId : String? = null
    var projectDetailsVO: ProjectDetailsVO? = null
    lateinit var mITabActionListener: ITabActionListener
    /**
     * The working list that views are built from; listDefaultFilterData is kept apart so
     * resetFilter can rebuild this list from fresh copies.
     */
    private var listFilterData: ArrayList<FilterDataVO> = arrayListOf()
    open var listDefaultFilterData: ArrayList<FilterDataVO>? = arrayListOf()
    /**
     * Holds one BaseView per built field, in container order; applyFilter and processDefault read
     * selections from it in that order.
     */
    open var viewList: ArrayList<BaseView>? = arrayListOf()
    open var _selectedTab: Int? = 0
    abstract val appType: String

    /**
     * Overwritten by every view whose selected data carries a FilterDataVO, so the last such view
     * in viewList decides the value.
     */
    var listingTypeId = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity; any other Context fails this cast.
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart makes EventBus deliver the latest sticky FilterReceivedEvent
        // right away; onStop unregisters so no events arrive while stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }	

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (mView == null) {
            // Inflated with a null parent; the container attaches the returned view itself.
            mView = inflater.inflate(R.layout.fragment_filter_base, null)
            // Runs only on first inflation, so the click listeners are bound once.
            setLayout(mView!!)
        } else if (mView!!.parent != null) {
            (mView!!.parent as ViewGroup).removeAllViews()
        }
        return mView
    }

    private fun setLayout(mView: View) {
        filterContainer = mView.findViewById(R.id.filterContainer)
        mainScroll = mView.findViewById(R.id.mainScroll)
        tvApply = mView.findViewById(R.id.tvApply)
        // Errors from either button action are printed and swallowed, leaving the screen as it
        // was.
        tvApply!!.setOnClickListener(View.OnClickListener {
            try {
                applyFilter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        tvReset = mView.findViewById(R.id.tvReset)
        tvReset!!.setOnClickListener(View.OnClickListener {
            try {
                resetFilter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Restores defaults, drops the stored filter and any pending selection, rebuilds the views and
     * sends an empty filterJson.
     */
    open fun resetFilter() {
        listFilterData.clear()
        for (item in listDefaultFilterData!!) {
            listFilterData.add(item.copy())
        }
        // Removing the stored list makes the next onEvent fall back to the defaults.
        FilterStore.removeFilterList(appType)
        pendingSelectedFilter = null
        processWithData(listFilterData, _selectedTab!!)

        val parammap = HashMap<Any, Any?>()
        parammap["appType"] = appType
        parammap["filterJson"] = ""
        applyFilter(parammap)

        // Posted to the current looper so the snapshot is taken after the rebuilt views are in
        // place.
        Handler().post {
            processDefault()
        }
    }

    /**
     * JSON of the selection last known to be applied; applyFilter compares against it to skip
     * resending an unchanged filter.
     */
    var alreadySelectedFilter = ""
    /**
     * Selection JSON of a request in flight; it becomes the snapshot only on a successful
     * response, so a failed request leaves the old snapshot.
     */
    private var pendingSelectedFilter: String? = null
    /**
     * Walks the views exactly as applyFilter does but only records the snapshot, with no request
     * and no FilterStore write.
     */
    private fun processDefault() {
        val listFilterDataVO = arrayListOf<FilterDataVO>()
        val selectedFilter = arrayListOf<HashMap<String, Any?>>()
        for (i in viewList!!.indices) {
            val selectedItem = viewList!![i].getSelectedData()
            if (selectedItem?.mFilterDataVO != null) {
                listingTypeId = "${selectedItem.mFilterDataVO?.listingTypeId}"
            }
            if (selectedItem != null && selectedItem.selectedData.size > 0) {
                // Dropdown views keep their own popup data
                if (!viewList!![i]._data?.dataType.equals("Dropdown", ignoreCase = true)) {
                    // Non-dropdown views get their selection written back into their own
                    // _data.popupTo, so later copies of _data carry it.
                    viewList!![i]._data?.popupTo?.data = selectedItem.selectedData
                }
                // The growing list is passed in so sequenceId counts from 1: the first selected
                // field gets 1, the second 2.
                selectedFilter.add(generateFilterData(selectedItem, selectedFilter))
            }
            listFilterDataVO.add(viewList!![i]._data!!.copy())
        }
        // Plain Gson is used here and in applyFilter, so both sides of the comparison serialize
        // the same way.
        alreadySelectedFilter = Gson().toJson(selectedFilter)
    }

    open fun applyFilter() {
        try {
            val arrayList = arrayListOf<FilterDataVO>()
            val arrayList1 = arrayListOf<HashMap<String, Any?>>()

            val params = HashMap<Any, Any?>()
            val parammap = HashMap<String, Any?>()

            // These values are the same on every request; only project and folder ids,
            // listingTypeId and filterQueryVOs vary.
            parammap["id"] = -1
            parammap["userId"] = -1
            parammap["filterName"] = "Unsaved Filter"
            parammap["isUnsavedFilter"] = true
            parammap["creationDate"] = ""
            parammap["subListingTypeId"] = 1
            // A null or empty project id is sent as "-1"; folder ids follow the same rule.
            parammap["selectedProjectIds"] = if (projectId != null && projectId!!.isNotEmpty()) projectId else "-1"
            parammap["selectedFolderIds"] = if (folderId != null && folderId!!.isNotEmpty()) folderId else "-1"
            parammap["filterQueryVOs"] = -1
            // Fields with no selection still add their data copy to the stored list but add no
            // query entry.
            for (i in viewList!!.indices) {
                val selectedItem = viewList!![i].getSelectedData()
                if (selectedItem?.mFilterDataVO != null) {
                    listingTypeId = "${selectedItem.mFilterDataVO?.listingTypeId}"
                }
                if (selectedItem != null && selectedItem.selectedData.size > 0) {
                    // Dropdown views keep their own popup data
                    if (!viewList!![i]._data?.dataType.equals("Dropdown", ignoreCase = true)) {
                        viewList!![i]._data?.popupTo?.data = selectedItem.selectedData
                    }
                    arrayList1.add(generateFilterData(selectedItem, arrayList1))
                }
                arrayList.add(viewList!![i]._data!!.copy())
            }

            // A non-numeric listingTypeId throws here; the outer catch prints it and nothing is
            // sent or stored.
            parammap["listingTypeId"] = listingTypeId.toInt()
            parammap["filterQueryVOs"] = arrayList1
            params["appType"] = appType
            // serializeNulls keeps keys whose value is null in the JSON instead of dropping them.
            params["filterJson"] = GsonBuilder().serializeNulls().create().toJson(parammap)

            // An unchanged selection only closes the filter tab without a new request. Otherwise
            // the FilterStore entry is updated before sending, and the snapshot once it succeeds.
            if (alreadySelectedFilter == Gson().toJson(arrayList1)) {
                AdoddleLog.i("LOG", "List Matched")
                mITabActionListener.closeFilter(_selectedTab!!)
            } else {
                AdoddleLog.i("LOG", "List Not Matched")
                // Held until updateChange confirms success.
                pendingSelectedFilter = Gson().toJson(arrayList1)
                // Saved before the request, so the stored list reflects the selection even if the
                // request fails.
                FilterStore.setFilterList(appType, arrayList)
                applyFilter(params)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun applyFilter(parammap: HashMap<Any, Any?>)

    /**
     * Builds one query entry. The operator depends on dataType: "Date" gives 11, a searchable
     * "Text" field gives 1 and other text gives 11; anything else, such as "Dropdown", gives 1.
     * Every metadata field read below must be non-null.
     */
    private fun generateFilterData(selectedItem: FilterResultData, selectedFilter: ArrayList<HashMap<String, Any?>>): HashMap<String, Any?> {
        if (selectedItem.mFilterDataVO != null) {
            listingTypeId = "${selectedItem.mFilterDataVO?.listingTypeId}"
        }
        val mFilterDataVO = selectedItem.mFilterDataVO!!

        val filterData = HashMap<String, Any?>()
        filterData["fieldName"] = mFilterDataVO.indexField!!
        filterData["logicalOperator"] = "AND"
        if (mFilterDataVO.dataType == "Date") {
            filterData["operatorId"] = 11
        } else if (mFilterDataVO.dataType == "Text") {
            if (isSearch(mFilterDataVO)) {
                filterData["operatorId"] = 1
            } else {
                filterData["operatorId"] = 11
            }
        } else {
            filterData["operatorId"] = 1
        }
        filterData["sequenceId"] = selectedFilter.size + 1
        filterData["dataType"] = mFilterDataVO.dataType!!
        filterData["id"] = mFilterDataVO.id!!
        filterData["labelName"] = mFilterDataVO.labelName!!
        filterData["returnIndexFields"] = mFilterDataVO.returnIndexFields!!
        filterData["solrCollections"] = mFilterDataVO.solrCollections!!
        filterData["indexField"] = mFilterDataVO.indexField!!
        filterData["isBlankSearchAllowed"] = mFilterDataVO.isBlankSearchAllowed!!
        filterData["isCustomAttribute"] = mFilterDataVO.isCustomAttribute!!

        val pupTo = HashMap<String, Any?>()
        // Batch size is fixed at 10 for every entry; data is the view's selected values.
        pupTo["recordBatchSize"] = 10
        pupTo["data"] = selectedItem.selectedData

        filterData["popupTo"] = pupTo
        return filterData
    }

    /**
     * The base version only clears the container and the view list; overriders are expected to add
     * the views again.
     */
    open fun processWithData(listFilterData: ArrayList<FilterDataVO>, selectedTab: Int) {
        filterContainer.removeAllViews()
        viewList!!.clear()
    }

    /**
     * Creates views from listFilterData in order: Dropdown gives MultipleSelectionView, searchable
     * Text gives MultipleSelectionSearchView, other Text gives TextFilterView and Date gives
     * DateFilterView. Each receives the current project, folder and appType; fields of any other
     * dataType get no view.
     */
    open fun fillUpFilterView() {
        var item: BaseView
        for (filterDatum in listFilterData) {
            if (filterDatum.dataType.equals("Dropdown", ignoreCase = true)) {
                item = MultipleSelectionView(mActivity, null, filterDatum, _selectedTab)
                filterContainer.addView(item.containerView)
                item.setProjectIdValue(projectId)
                item.setFolderIdValue(folderId)
                item.setAppTypeValue(appType)
                viewList!!.add(item)

            } else if (filterDatum.dataType.equals("Text", ignoreCase = true)) {
                if (isSearch(filterDatum)) {
                    item = MultipleSelectionSearchView(mActivity, null, filterDatum, _selectedTab)
                    filterContainer.addView(item.containerView)
                    item.setProjectIdValue(projectId)
                    item.setFolderIdValue(folderId)
                    item.setAppTypeValue(appType)
                    viewList!!.add(item)
                } else {
                    item = TextFilterView(mActivity, null, filterDatum, _selectedTab)
                    item.setProjectIdValue(projectId)
                    item.setFolderIdValue(folderId)
                    item.setAppTypeValue(appType)
                    filterContainer.addView(item.containerView)
                    viewList!!.add(item)
                }
            } else if (filterDatum.dataType.equals("Date", ignoreCase = true)) {
                item = DateFilterView(mActivity, null, filterDatum, _selectedTab)
                item.setProjectIdValue(projectId)
                // Only date views are given the project details.
                item.setProjectDetailVo(projectDetailsVO)
                item.setFolderIdValue(folderId)
                item.setAppTypeValue(appType)
                filterContainer.addView(item.containerView)
                viewList!!.add(item)
            }
        }
    }

    /**
     * Example: a Text field with returnIndexFields "-1" is not a search field, so it gets a
     * TextFilterView and operator 11.
     */
    open fun isSearch(item: FilterDataVO): Boolean {
        return item.returnIndexFields != "-1" && item.dataType.equals("Text", ignoreCase = true)
    }

    /**
     * Handled on the main thread because it rebuilds views; being sticky, it replays the last
     * event on each registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(mFilterReceivedEvent: FilterReceivedEvent?) {
        try {
            // An appType of "0" ignores filter definitions entirely.
            if (appType == "0") return
            val gson = GsonBuilder().serializeNulls().create()
            // The response DATA must be a JSON object with a "fieldsColumns" array; otherwise the
            // exception is printed and nothing changes.
            val jsonResponse = JSONObject(mFilterReceivedEvent!!.responseVO.getRESPONSE_DATA().getDATA())
            listDefaultFilterData = gson.fromJson(jsonResponse.getJSONArray("fieldsColumns").toString(), object : TypeToken<ArrayList<FilterDataVO>>() {}.type)

            val savedFilter = FilterStore.getFilterList(appType)
            if (savedFilter != null) {
                // The JSON round trip gives a new list of new objects, so edits do not reach the
                // list held in FilterStore.
                listFilterData = gson.fromJson(gson.toJson(savedFilter), object : TypeToken<ArrayList<FilterDataVO>>() {}.type)
            } else {
                listFilterData.clear()
                for (datum in listDefaultFilterData!!) {
                    listFilterData.add(datum.copy())
                }
            }

            if (mFilterReceivedEvent.notificationLinkVO != null) {
                // Applied to the working list before the views are built from it.
                processFilterFromEmailLink(listFilterData, mFilterReceivedEvent.notificationLinkVO!!)
            }

            processWithData(listFilterData, mFilterReceivedEvent.selectedTab)
            if (mFilterReceivedEvent.notificationLinkVO != null) {
                // Deferred so the views built by processWithData exist before applyFilter reads
                // their selection. No snapshot is taken here, so the link's selection is sent.
                Handler().postDelayed(Runnable { applyFilter() }, 500)
            } else {
                Handler().post {
                    processDefault()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun processFilterFromEmailLink(listFilterData: java.util.ArrayList<FilterDataVO>, notificationLinkVO: NotificationLinkVO?)

    /**
     * Only a successful response of task type "4" and operation "3" counts; PARAMDATA is parsed to
     * recover the filterJson that was sent.
     */
    override fun updateChange(responseData: String?, mResponseVO: ResponseVO?) {
        if (mResponseVO!!.getBUSINESS_TASK_TYPE() == "4" && mResponseVO.getOPERATION_TYPE() == "3" && mResponseVO.getSUCCESS().equals("true", ignoreCase = true)) {
            val gson = Gson()
            val parammap = gson.fromJson<HashMap<String, Any?>>(mResponseVO.getRESPONSE_DATA().getPARAMDATA(), object : TypeToken<HashMap<String, Any?>>() {}.type)
            // With nothing pending, as after resetFilter, the existing snapshot is kept.
            alreadySelectedFilter = pendingSelectedFilter ?: alreadySelectedFilter
            pendingSelectedFilter = null
            closeSelf(parammap["filterJson"] as String?)
        }
    }

    private fun closeSelf(appliedFilterString: String?) {
        // The applied filterJson must be non-null when passed on.
        mITabActionListener.onApplyFilterSuccessFull(_selectedTab!!, appliedFilterString!!)
    }

    fun setTabActionListener(mITabActionListener: ITabActionListener) {
        this.mITabActionListener = mITabActionListener
    }

    /**
     * Stored for views built later and pushed into the views that already exist.
     */
    fun onProjectSelectedNotify(projectId: String?, mProjectDetailsVO: ProjectDetailsVO?) {
        this.projectId = projectId
        this.projectDetailsVO = mProjectDetailsVO
        if (viewList != null) {
            for (item in viewList!!) {
                item.setProjectIdValue(projectId)
                item.setProjectDetailVo(mProjectDetailsVO)
            }
        }
    }

    /**
     * Stored for future views and pushed into every current view, like the project update above.
     */
    fun onFolderSelectedNotify(folderId: String?) {
        this.folderId = folderId
        if (viewList != null) {
            for (item in viewList!!) {
                item.setFolderIdValue(folderId)
            }
        }
    }

    /**
     * No progress bar is supplied by this fragment for its requests.
     */
    override fun showProgressBar(req: RequestVO): ProgressBar? {
        return null
    }

    override fun onDestroyView() {
        try {
            // Detaches the retained view so onCreateView can return it again without it still
            // having a parent; errors are ignored.
            if (mView != null) if (mView!!.parent != null) (mView!!.parent as ViewGroup).removeAllViews()
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }
}
