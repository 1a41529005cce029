/*
 * Shows a multi-select filter field whose choices come from a server request instead of being held
 * locally. processUI packs the field's attributes into paramMap as one JSON string and turns
 * pre-selected items into chips. Typing, focus or the arrow button then lead to
 * filterTextOnDataChange, which adds the search text and the project, folder and app scope to
 * paramMap and picks a Filters_BO call by tab number. processAttributeValueData takes the reply on
 * the UI thread and creates or refreshes the adapter, while showHideContent switches between the
 * list, the arrow and the progress bar.
 */
package com.fennorio.adoddle.filter.filterviews

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.fennorio.adoddle.BusinessObjects.Filters_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filter.adapters.Multi_select_item_Adapter
import com.fennorio.adoddle.filter.chips.FilterDataChip
import com.fennorio.adoddle.filter.interfaces.Multi_choice_adapter_listener
import com.fennorio.adoddle.filter.pojo.FilterDataVO
import com.fennorio.adoddle.filter.pojo.FilterPopupTo
import com.fennorio.adoddle.helper.AdoddleLog
import com.google.gson.Gson

import java.util.HashMap

class MultipleSelectionSearchView : BaseSearchView, Multi_choice_adapter_listener {

    constructor(mActivity: Activity, parentView: ViewGroup?, data: FilterDataVO,
                _selectedTab: Int?) : super(mActivity, parentView, data, _selectedTab)

    override fun processUI() {
        super.processUI()

        // Fields whose returnIndexFields is the text "-1" or "null" get no paramMap, which later
        // stops filterTextOnDataChange from sending any request; a Kotlin null value still passes
        // this check.
        if (_data != null && !(_data?.returnIndexFields == "-1"
                    || _data?.returnIndexFields == "null")) {

            // An existing paramMap is reused, so keys already put in it stay alongside the ones
            // added here.
            if (paramMap == null) {
                paramMap = HashMap()
            }

            // The field's attributes travel as one Gson string under jsonData; popupTo is only
            // added when it is non-null.
            val jsonMap: MutableMap<String, Any?> = HashMap()
            jsonMap["id"] = _data!!.id
            jsonMap["fieldName"] = _data!!.fieldName
            jsonMap["indexField"] = _data!!.indexField
            jsonMap["subListingTypeId"] = _data!!.subListingTypeId
            jsonMap["listingTypeId"] = _data!!.listingTypeId
            jsonMap["isCustomAttribute"] = _data!!.isCustomAttribute
            jsonMap["solrCollections"] = _data!!.solrCollections
            jsonMap["returnIndexFields"] = _data!!.returnIndexFields
            jsonMap["operatorsId"] = _data!!.operatorsId
            if (_data!!.popupTo != null) {
                jsonMap["popupTo"] = _data!!.popupTo!!
            }
            jsonMap["generateURI"] = _data!!.generateURI

            paramMap!!["jsonData"] = Gson().toJson(jsonMap)
            paramMap!!["isFromDeviceFilter"] = true

            // Items already marked selected in popupTo become chips, so earlier choices show
            // before any request runs.
            if (_data?.popupTo?.data != null) {
                for (index in _data?.popupTo?.data!!){
                    if (index.isSelected){
                        val chip = FilterDataChip(index)
                        edtSearch!!.addChip(chip)
                    }
                }
            }
        }

        ivMinMax!!.setOnClickListener {
            manageVisibility()
        }
    }

    /**
     * When the list already holds items and chips are chosen, focusing changes nothing; otherwise
     * manageVisibility either toggles the list or starts the first fetch.
     */
    override fun onEditTextFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            if (adapter!=null && adapter?.getDateSize()!! > 0 && edtSearch!!.selectedChipList.size > 0) {

            } else {
                manageVisibility()
            }
        }
    }

    /**
     * With loaded items this only flips the list open or closed and keeps the arrow visible; with
     * no adapter or an empty one it asks for all values with an empty search and shows the
     * progress bar in place of the list and the arrow.
     */
    private fun manageVisibility() {
        if (adapter!=null && adapter?.getDateSize()!! > 0) {
            if (mRecyclerView!!.visibility == View.VISIBLE) {
                showHideContent(recyclerVisibility = false, maxMinVisibility = true, progressBarVisibility = false)
            } else {
                showHideContent(recyclerVisibility = true, maxMinVisibility = true, progressBarVisibility = false)
            }
        } else {
            //call API
            filterTextOnDataChange("")
            showHideContent(recyclerVisibility = false, maxMinVisibility = false, progressBarVisibility = true)

        }
    }

    private fun showHideContent(recyclerVisibility: Boolean, maxMinVisibility: Boolean, progressBarVisibility: Boolean) {
        mRecyclerView!!.visibility = if (recyclerVisibility) View.VISIBLE else View.GONE
        ivMinMax!!.visibility = if (maxMinVisibility) View.VISIBLE else View.GONE
        progress!!.visibility = if (progressBarVisibility) View.VISIBLE else View.GONE

        if (recyclerVisibility) {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_up))
        } else {
            ivMinMax!!.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down))
        }
    }

    /**
     * Each text change, after the base handling and the scroll adjustment, rebuilds the request
     * parameters and starts a query, passing this view to Filters_BO as the listener.
     */
    override fun filterTextOnDataChange(text: String?) {
        super.filterTextOnDataChange(text)
        manageScroll()
        // An unindexed field has no paramMap and is not searched.
        if (paramMap == null) {
            return
        }
        // Clearing the text while chips are chosen and items are loaded keeps the current list
        // instead of fetching it again.
        if (adapter!=null && adapter?.getDateSize()!! > 0 && edtSearch!!.selectedChipList.size > 0 && text.isNullOrEmpty()) {
            return
        }

        // An empty text removes searchValue, so the next query is not narrowed by the previous
        // search.
        if (text!!.isNotEmpty()) {
            paramMap!!["searchValue"] = text.toString()
        } else {
            paramMap!!.remove("searchValue")
        }

        // A missing or empty scope is sent as "-1": with projectId null and folderId "12", the
        // request carries selectedProjectIds=-1 and selectedFolderIds=12.
        if (this.projectId!=null && this.projectId!!.isNotEmpty()){
            paramMap!!["selectedProjectIds"] = this.projectId!!
            AdoddleLog.i("LOG", "selectedProjectIds ||------ " + this.projectId + " ")
        }else{
            paramMap!!["selectedProjectIds"] = "-1"
        }

        if (this.folderId!=null && this.folderId!!.isNotEmpty()){
            paramMap!!["selectedFolderIds"] = this.folderId!!
            AdoddleLog.i("LOG", "selectedFolderIds ||------ " + this.folderId + " ")
        }else{
            paramMap!!["selectedFolderIds"] = "-1"
        }
        // The progress bar replaces the list and the arrow until processAttributeValueData shows a
        // response.
        showHideContent(recyclerVisibility = false, maxMinVisibility = false, progressBarVisibility = true)
        // Tabs 5 and 8 share the app call and default appType to "1"; tab 7 uses the file call and
        // 556 the defect call, while any other tab sends nothing.
        if (_selectedTab!=null && _selectedTab!!.toInt () == 5){
            paramMap!!["appType"] = if (this.appType!=null && this.appType!!.isNotEmpty()) this.appType!! else "1"
            Filters_BO.getAPPFilterAttributeValues(paramMap!!, this)

        }else if (_selectedTab!=null && _selectedTab!!.toInt () == 8){
            paramMap!!["appType"] = if (this.appType!=null && this.appType!!.isNotEmpty()) this.appType!! else "1"
            Filters_BO.getAPPFilterAttributeValues(paramMap!!, this)

        }else if (_selectedTab!=null && _selectedTab!!.toInt () == 7){
            Filters_BO.getFileFilterAttributeValues(paramMap!!, this)

        }else if (_selectedTab!=null && _selectedTab!!.toInt () == 556){
            Filters_BO.getDefectFilterAttributeValues(paramMap!!, this)
        }
    }

    /**
     * runOnUiThread lets this be called from a background thread and still touch the views. The
     * first response creates the adapter with the shared listener and attaches it; later ones
     * replace its items through updateData. A null data list still opens the list and the arrow
     * but leaves the adapter as it was.
     */
    override fun processAttributeValueData(mFilterPopupTo: FilterPopupTo) {
        mActivity.runOnUiThread {
            showHideContent(recyclerVisibility = true, maxMinVisibility = true, progressBarVisibility = false)
            if (mFilterPopupTo.data != null) {
                if (adapter == null) {
                    adapter =
                        Multi_select_item_Adapter(mActivity, mFilterPopupTo.data!!, multi_choice_adapter_listener)
                    if (mRecyclerView!=null){
                        if (adapter!=null) {
                            mRecyclerView!!.adapter = adapter
                        }
                    }
                } else {
                    adapter!!.updateData(mFilterPopupTo.data!!)
                }

                manageScroll()
            }
        }
    }

    private val TAG = javaClass.name
}
