/*
 * Shows the current user's saved filters as one selectable list and applies or clears the chosen
 * filter through a server call. updateData reads the user's saved-filter JSON from
 * ApplicationStore, sorts it, marks the entry matching the applied filter, and passes the list to
 * processWithData, which rebuilds the single SelectionView. Apply serializes the selection and
 * sends it through Filters_BO only when it differs from alreadySelectedFilter. updateChange then
 * commits pendingFilter and reports through savedFilterActionListener, which must be assigned
 * before Apply or Reset is clicked.
 */
package com.fennorio.adoddle.filter.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Filters_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.event.FileFilterSelectEvent
import com.fennorio.adoddle.filter.filterviews.SelectionView
import com.fennorio.adoddle.filter.pojo.SavedFilterVO
import com.fennorio.adoddle.fragment.CommonFileBaseFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.ISavedFilterActionListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SavedFilterListFragment : Fragment(), NativeChangeListener {

    var mView: View? = null
    lateinit var mActivity: Activity
    var listSavedFilters :ArrayList<SavedFilterVO>? = ArrayList()
    lateinit var filterContainer : LinearLayout
    lateinit var savedFilterActionListener: ISavedFilterActionListener
    var viewList : ArrayList<SelectionView>? = arrayListOf()
    /**
     * Passed as the tab index to SelectionView and to every listener callback.
     */
    val _selectedTab = 7
    private lateinit var tvApply :TextView
    private lateinit var tvReset :TextView
    /**
     * JSON of the filter the server has confirmed; compared against the new selection in
     * applyFilter.
     */
    var alreadySelectedFilter : String = ""
    /**
     * JSON sent but not yet confirmed; it becomes alreadySelectedFilter only on a successful
     * response, so a failed call leaves the old value in place.
     */
    private var pendingFilter : String = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and kept. On reuse, every child of the old parent is removed
        // so the view can be attached again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_filter_base, null)
            setLayout(mView!!)
        } else {
            val parent = mView!!.parent
            if (parent != null) {
                val parentView = mView!!.parent as ViewGroup
                parentView.removeAllViews()
            }
        }

        return mView
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // Only responses with task type "4" and operation "5" are handled. A null responseVO
        // throws here, and an unsuccessful response leaves the fragment open with nothing
        // committed.
        if (responseVO!!.getBUSINESS_TASK_TYPE() == "4" && responseVO.getOPERATION_TYPE() == "5") {
            if (responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                val type = object : TypeToken<HashMap<String, Any>>() {}.type
                // PARAMDATA is parsed as a map, and its filterJson value is passed on. closeSelf
                // asserts non-null, so a missing key throws.
                val respData = Gson().fromJson<HashMap<String, Any>>(responseVO.getRESPONSE_DATA().getPARAMDATA(), type)
                alreadySelectedFilter = pendingFilter
                closeSelf(respData!!["filterJson"] as String?)
            }
        }
    }

    private fun closeSelf(appliedFilterString: String?) {
        savedFilterActionListener.onApplyFilterSuccessFull(_selectedTab,appliedFilterString!!)
    }

    /**
     * Returns the activity stored in onAttach, so calling it before attachment fails on the
     * uninitialized lateinit.
     */
    override fun getContext(): Context {
        return mActivity
    }

    /**
     * Returning null means no progress bar is shown for these requests.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        return null
    }

    private fun setLayout(view: View) {
        filterContainer = view.findViewById(R.id.filterContainer)
        tvApply = view.findViewById(R.id.tvApply)
        tvApply.setOnClickListener {
            try {
                applyFilter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tvReset = view.findViewById(R.id.tvReset)
        tvReset.setOnClickListener {
            try {
                resetFilter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fills the list from the store as soon as the view is first built.
        updateData()
    }

    /**
     * Clears the container and viewList first, so afterwards both hold exactly one SelectionView.
     */
    fun processWithData(listSavedFilter :ArrayList<SavedFilterVO>?, selectedTab : Int){
        filterContainer.removeAllViews()
        viewList!!.clear()

        val linearView = SelectionView(mActivity, null,listSavedFilter,selectedTab)
        filterContainer.addView(linearView.containerView)
        viewList!!.add(linearView)

    }

    fun applyFilter() {
        try {
            val gson = GsonBuilder().serializeNulls().create()
            var jsonString = ""
            // When more than one view has a selection, the last non-null one wins.
            for (v in viewList!!) {
                if (v.getSelectedData() != null) {
                    jsonString = gson.toJson(v.getSelectedData())
                }
            }

            // If the selection is unchanged, the filter just closes without a server call. The new
            // string is recorded once the server confirms it.
            if(alreadySelectedFilter.equals(jsonString)) {
                AdoddleLog.i("LOG", "List Matched")
                savedFilterActionListener.closeFilter(_selectedTab)
            } else {
                pendingFilter = jsonString
                applyFilter(jsonString,this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends appType and the filter JSON, with the given listener receiving the response through
     * updateChange. Exceptions are only printed.
     */
    fun applyFilter(strFilterJson :String, callingObject :NativeChangeListener){
        try {
            val hmTransactionDetail = HashMap<Any, Any>()
            hmTransactionDetail.put("appType", getAppType())
            hmTransactionDetail.put("filterJson",strFilterJson)
            Filters_BO.applySavedFileFilter(hmTransactionDetail, callingObject)
        } catch (e :Exception){
            e.printStackTrace()
        }

    }

    /**
     * Clears every selection flag, rebuilds the view and empties both strings before asking the
     * server to apply the cleared filter. Unlike Apply, it always makes the call.
     */
    fun resetFilter(){
        listSavedFilters?.listIterator()?.forEach {
            it?.isSelected = false
        }
        processWithData(listSavedFilters,_selectedTab)
        alreadySelectedFilter = ""
        pendingFilter = ""
        applyFilter("",this)
    }

    fun getAppType(): String {
        return "4"
    }

    /**
     * Because the subscription is sticky, the last posted event is delivered as soon as onStart
     * registers. The content-filter option clears the selection locally without a server call, and
     * any other option reloads from the store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: FileFilterSelectEvent) {
        if (event.selFilterOption === CommonFileBaseFragment.FiltersOptionMenu.CONTENT_FILTER) {
            listSavedFilters?.listIterator()?.forEach {
                it?.isSelected = false
            }
            processWithData(listSavedFilters,_selectedTab)
            alreadySelectedFilter = ""
        }else{
            updateData()
        }
    }
    override fun onStart() {
        super.onStart()
        // Registered in onStart but unregistered only in onDetach, so events still arrive while
        // the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    fun updateData(){
        // Saved filters are keyed by user ID. A missing or empty entry leaves listSavedFilters and
        // the view unchanged.
        val savedFilterStr : String? = ApplicationStore.getSavedFilterMap()[CommonUtilities.getUserID(getContext())]
        if(!TextUtils.isEmpty(savedFilterStr)){
            val type = object : TypeToken<ArrayList<SavedFilterVO>>() {}.type
            val tempList = Gson().fromJson<ArrayList<SavedFilterVO>>(savedFilterStr, type)
            // Sorts case-insensitively with a fixed locale, and null names sort first. For
            // example, "beta", "Alpha" and null become null, "Alpha", "beta".
            listSavedFilters = ArrayList(tempList.sortedBy { it.filterName?.lowercase(Locale.ROOT) })
            // The string template turns whatever the store holds into text before it is parsed
            // below.
            alreadySelectedFilter = ("${ApplicationStore.getFilterMap()["file_filter_str"]}")

            listSavedFilters?.listIterator()?.forEach {
                // The applied filter string is the JSON of the applied filter. An entry is marked
                // selected only when its ID equals that filter's own ID.
                if(it?.id == Gson().fromJson(alreadySelectedFilter, SavedFilterVO::class.java)?.id) {
                    it?.isSelected = true
                }
            }
            processWithData(listSavedFilters,_selectedTab)
        }
    }

}
