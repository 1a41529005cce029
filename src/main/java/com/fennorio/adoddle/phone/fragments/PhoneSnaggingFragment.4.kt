package com.fennorio.adoddle.phone.fragments

import android.app.AlertDialog
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.event.ObservationListEvent
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.StatusStyleVO
import com.fennorio.adoddle.models.dms.InCompleteTaskVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Phone snagging screen that shows projects, locations and status statistics, and fills them from
 * native responses passed to updateChange.
 */
class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener,
    TextWatcher,
    TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var actionMode: ActionMode? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var adapterSnaggingProject: Adapter_Snagging_Project? = null
    private var frameProjectLocation: FrameLayout? = null
    private var headerLayout: View? = null
    /**
     * Set only from the project list response: true when a further page may exist, false once an
     * empty page arrives.
     */
    private var isProjectShouldLoadMore: Boolean = false
    private var loading: Boolean = false
    private var locationLayout: LinearLayout? = null
    /**
     * Zero means the next project response replaces the list instead of being appended to it.
     */
    private var projectListPageNumber: Int = 0
    private var recycleViewLocation: RecyclerView? = null
    private var recyclerViewProject: RecyclerView? = null
    private var shimmerProject: ShimmerFrameLayout? = null
    private var tvNoProjectDataMsg: TextView? = null

    //region Setters and Getters
    lateinit var listProject: ArrayList<ProjectDetailsVO>

    /**
     * Assigned only by the sub-type "58" response, then sorted by status name before it is bound.
     */
    lateinit var statusStatisticsList: ArrayList<StatusButtonListVO>

    private var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null
    //endregion

    override fun updateChange(type: String?, subType: String?, responseData: String, responseVO: ResponseVO) {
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
                            val observationList = Gson().fromJson<ArrayList<Any>>(responseData, object : TypeToken<ArrayList<Any?>?>() {}.type)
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
}
