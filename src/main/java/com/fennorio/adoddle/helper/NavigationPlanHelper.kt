/*
 * Collects the data needed to open a plan screen for one project and hands it over as a single
 * Bundle. Construction shows a progress dialog and starts the requests through Defect_BO, passing
 * this object as the NativeChangeListener. updateChange then receives each response on the UI
 * thread. Each response either stores its JSON text and marks one slot of apiResponseFlag, or
 * reports an error. When all six slots are marked, the collected values go to
 * NavigationPlanListener.onNavigateToPlan. A failed response dismisses the dialog and calls
 * onError instead.
 */
package com.fennorio.adoddle.helper

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.ProgressBar

import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * An empty listFormsType makes the helper fetch the form types before anything else, and a null
 * mProjectDetailsVO adds a project-details request to the batch.
 */
class NavigationPlanHelper(
    var mActivity: Activity,
    var projectId: String,
    var mProjectDetailsVO: ProjectDetailsVO?,
    var listFormsType: ArrayList<ProjectFormTypeVO> = arrayListOf(),
    var navigationPlanListener: NavigationPlanListener) : NativeChangeListener {

    /**
     * Created once in init and closed either when the batch finishes or on the first failure.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * These five strings start empty and stay empty when their request is skipped or its slot is
     * marked without a response, so the bundle then carries empty strings for them.
     */
    var defectAllLocationPathJson: String = ""
    var allLocationPathJsonOffline: String = ""
    var recentDefectList: String = ""
    var defectManageTypeJson: String = ""
    var defectParamJsonList: String = ""

    // Six pending responses; only the last pair of the block becomes each slot's value
    var apiResponseFlag: MutableList<Pair<String, Boolean>> = MutableList(6) {
        // Only the boolean in each slot is read when checking readiness. Index meanings used
        // below: 0 all location paths, 1 offline location tree, 2 recent defects, 3 manage types,
        // 4 defect form JSON, 5 project details.
        Pair("defectAllLocationPathJson", false)
        Pair("allLocationPathJsonOffline", false)
        Pair("recentDefectList", false)
        Pair("defectManageTypeJson", false)
        Pair("defectParamJsonList", false)
        Pair("projectDetails", false)
    }


    /**
     * The dialog is shown before any request is sent, so a fast failure or completion always has a
     * dialog to dismiss.
     */
    init {
        showProgressDialog()
        if (listFormsType.isNotEmpty()) {
            getApiResponseForCreateForm()
        } else {
            getFormTypeList()
        }
    }

    private fun getApiResponseForCreateForm() {
        val formObj = CommonUtilities.checkListAndReturnDefectObject(listFormsType)
        // Only a defect object with template type 1 needs the three defect requests that fill
        // slots 2, 3 and 4.
        if (formObj != null && formObj.templateType == 1) {
            getManageTypeList()
            getDefectFormTypeJson(formObj.formTypeID)
            getRecentDefectList_2()
        } else {
            // The defect data is not needed here, so these slots are marked done at once and the
            // batch waits only on the remaining slots.
            updateApiResponseFlag(2)
            updateApiResponseFlag(3)
            updateApiResponseFlag(4)
        }
        if (mProjectDetailsVO == null) {
            getProjectDetails()
        } else {
            updateApiResponseFlag(5)
        }
        // Slot 0 is only marked by a response, so the bundle cannot be sent before at least that
        // response arrives, even if every other slot was marked synchronously above.
        getAllLocationPath()
    }

    override fun getActivity(): Activity {
        return mActivity
    }

    override fun getContext(): Context {
        return getActivity()
    }

    /**
     * Only responses whose business category is "3" and whose task type is "2" are handled. The
     * operation type picks which variable and slot the response fills.
     */
    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {

        val operationType = responseVO?.getOPERATION_TYPE()
        val businessCategory = responseVO?.getBUSINESS_CATEGORY()
        var isResponseOk = false
        // The code is compared as a double, so a response counts as OK only with non-empty data
        // and a code equal to 200.0.
        if (!responseData.isNullOrEmpty() && responseVO != null && responseVO.getRESPONSE_DATA().getCODE() == 200.0) isResponseOk =
            true

        // The work is posted to the UI thread because the handlers touch the dialog, toasts and
        // the listener.
        mActivity.runOnUiThread {
            // Only business category "3" with task type "2" is handled. A response without a 200
            // code reaches the error branch of its operation.
            if (TextUtils.isEmpty(businessCategory) || businessCategory != "3") return@runOnUiThread
            if (responseVO?.getBUSINESS_TASK_TYPE() != "2") return@runOnUiThread
            if (operationType == null) return@runOnUiThread
            when (operationType) {
                "1" -> {
                    try {
                        if (isResponseOk) {
                            val listType = object : TypeToken<ArrayList<ProjectDetailsVO>>() {

                            }.type
                            val list = Gson().fromJson<ArrayList<ProjectDetailsVO>>(responseData, listType)
                            // An empty project list is treated as a failure, because slot 5 needs
                            // a project to put in the bundle.
                            if (!list.isEmpty()) {
                                mProjectDetailsVO = list[0]
                                updateApiResponseFlag(5)
                            } else {
                                dismissProgressDialog()
                                showErrorMsg()
                            }
                        } else {
                            dismissProgressDialog()
                            showErrorMsg()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
                "3" -> {
                    try {
                        if (isResponseOk) {
                            // The raw response is stored only when the request's param data has
                            // the isAllLocation key. Slot 1 is marked either way, so a tree
                            // response without that key leaves the offline string empty.
                            val jsonObjectParamData = JSONObject(responseVO!!.getRESPONSE_DATA().getPARAMDATA())
                            if (jsonObjectParamData.has("isAllLocation")) {
                                allLocationPathJsonOffline = responseData.toString()
                            }
                            updateApiResponseFlag(1)
                        } else {
                            dismissProgressDialog()
                            showErrorMsg()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
                "7" -> {
                    if (isResponseOk) {
                        defectAllLocationPathJson = responseData.toString()
                        updateApiResponseFlag(0)
                    } else {
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
                "11" -> {
                    if (isResponseOk) {
                        defectParamJsonList = responseData.toString()
                        updateApiResponseFlag(4)
                    } else {
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
                "14" -> try {
                    // This branch does not check isResponseOk. A body that is a JSON object yields
                    // its "data" array. A body that is an array has its first element parsed as an
                    // array, and that array's first object yields "formType_List".
                    val jsonData = JSONTokener(responseData).nextValue()
                    val jsonData_obj: JSONArray
                    if (jsonData is JSONObject) {
                        val jsonObject = JSONObject(responseData)
                        jsonData_obj = jsonObject.getJSONArray("data")
                    } else {
                        val jsonOutPutArray = JSONArray(responseData)
                        jsonData_obj = JSONArray(jsonOutPutArray.get(0).toString())
                            .getJSONObject(0).getJSONArray("formType_List")
                    }
                    val listType = object : TypeToken<ArrayList<ProjectFormTypeVO>>() {

                    }.type

                    listFormsType =
                        Gson().fromJson<ArrayList<ProjectFormTypeVO>>(jsonData_obj.toString(), listType)
                    dismissProgressDialog()
                    // Once the form types are known, the request batch starts just as it does when
                    // a non-empty list is passed to the constructor.
                    getApiResponseForCreateForm()
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showErrorMsg()
                }
                "21" -> {
                    if (isResponseOk) {
                        defectManageTypeJson = responseData.toString()
                        updateApiResponseFlag(3)
                    } else {
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
                "25" -> {
                    if (isResponseOk) {
                        recentDefectList = responseData.toString()
                        updateApiResponseFlag(2)
                    } else {
                        dismissProgressDialog()
                        showErrorMsg()
                    }
                }
            }
        }
    }

    private fun showErrorMsg() {
        CommonUtilities.showToast(mActivity, mActivity.getString(R.string.something_went_wrong), 0)
        navigationPlanListener.onError()
    }

    /**
     * updatedFlag defaults to true. Passing false unmarks a slot and holds back the bundle.
     */
    private fun updateApiResponseFlag(posFlag: Int, updatedFlag: Boolean = true) {
        apiResponseFlag[posFlag] = Pair(apiResponseFlag[posFlag].first, updatedFlag)
        // The bundle is sent only when no slot is still false. Each later call made while all six
        // are true sends it again.
        val filterList = apiResponseFlag.filter { !it.second }
        if (filterList.isEmpty()) {
            dismissProgressDialog()
            val bundle = Bundle()
            bundle.putSerializable("projectDetailsVO", mProjectDetailsVO)
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            bundle.putString("allLocationPathJsonOffline", allLocationPathJsonOffline)
            bundle.putString("recentDefectList", recentDefectList)
            bundle.putString("defectManageTypeJson", defectManageTypeJson)
            bundle.putString("defectParamJsonList", defectParamJsonList)
            bundle.putSerializable("filterProjectFormTypeList", listFormsType)
            // The project details and the form type list go in as Serializable. The five JSON
            // strings go in under keys matching their field names.
            navigationPlanListener.onNavigateToPlan(bundle)
        }
    }

    private fun showProgressDialog() {
        progressDialog =
            ProgressDialog(getActivity(), R.style.CustomProgressSpinner)
        DialogueHelper.showDialog(progressDialog, getActivity(), false)
    }

    private fun dismissProgressDialog() {
        CommonUtilities.dismissDialog(progressDialog)
    }

    private fun getProjectDetails() {
        val map = hashMapOf<String, Any?>()
        map["recordBatchSize"] = "25"
        map["recordStartFrom"] = "0"
        map["searchProjectIds"] = "$projectId"
        Defect_BO.getProjectsDetailById(this, map, false)
    }

    private fun getRecentDefectList_2() {
        val map = hashMapOf<String, Any?>()
        map["projectId"] = projectId.toString()

        try {
            val pref = PreferenceManager.getDefaultSharedPreferences(mActivity)
            // A non-numeric preference throws inside the try. recordBatchSize is then left out of
            // the map. For example, the default "5" gives a batch size of 5.
            val size = pref.getString("pref_recent_defect_count", "5")?.toInt()
            map["recordBatchSize"] = size
        } catch (e: Exception) {
        }
        Defect_BO.getRecentDefects(this, map, false)
    }

    private fun getDefectFormTypeJson(formTypeId: String) {
        val map = hashMapOf<String, Any?>()
        map["formTypeIds"] = formTypeId
        map["project_id"] = projectId
        map["projectId"] = projectId
        Defect_BO.getFormJsonByFormTypeId(this, map, false)
    }

    /**
     * The full location path request is always sent. The offline tree is requested only when the
     * user is not online.
     */
    private fun getAllLocationPath() {
        Defect_BO.getAllLocationsWithPath(this, projectId)
        getAllLocationPathOffline()
    }

    private fun getAllLocationPathOffline() {
        if (!CommonUtilities.isUserOnline(mActivity)) {
            val map = hashMapOf<String, Any?>()
            map["projectId"] = projectId
            map["isAllLocation"] = "1"
            Defect_BO.getLocationTree(this, map, false)
        } else {
            // While online, the offline tree is not fetched, so slot 1 is marked here and
            // allLocationPathJsonOffline stays empty.
            updateApiResponseFlag(1)
        }
    }

    private fun getManageTypeList() {
        val map = hashMapOf<String, Any?>()
        map["projectId"] = projectId.toString()
        Defect_BO.getManageTypeList(this, map, true)
    }

    private fun getFormTypeList() {
        val map = hashMapOf<String, Any?>()
        // With an empty projectId, the form type request is sent with an empty map.
        if (projectId.isNotEmpty()) {
            map["projectId"] = projectId.toString()
            map["project_id"] = projectId.toString()
        }
        Defect_BO.getFieldAppTypeList(this, map, true)
    }

    /**
     * onNavigateToPlan gets the bundle built in updateApiResponseFlag. onError is called after the
     * error toast, once for each failed response.
     */
    interface NavigationPlanListener {
        fun onNavigateToPlan(bundle: Bundle)
        fun onError()
    }

    /**
     * Returning null gives the request no progress bar; this helper shows its own ProgressDialog
     * instead.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        return null
    }
}
