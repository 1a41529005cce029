package com.fennorio.adoddle.fragment.tablet

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.dms.models.DistributionData
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode
import com.fennorio.adoddle.event.ObservationListEvent
import com.fennorio.adoddle.filechooser.DownloadFileUtils
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.fragment.DefectWebViewFragment
import com.fennorio.adoddle.fragment.FormWebViewFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.IFragmentTransactions
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.dms.InCompleteTaskVO
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO
import com.fennorio.adoddle.models.dms.PFObservationVO
import com.fennorio.adoddle.models.dms.UserVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.pdf.Rect
import com.soldebex.pdf.customize.DefectOperationListener
import com.soldebex.pdf.customize.DefectPinUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener,
        TabletDefectFormListFragment.SetObervationListListener,
        TabletViewDefectFormFragment.OnHandleClickListener,
        TabletDefectFormListFragment.OnDefectFormListItemListener,
        IDefectActionListener, DefectOperationListener,
        TabletViewDefectFormFragment.OnInsertObservationTaskListener, NativeChangeListener,
        TabletProjectListFragment.OnProjectListItemClickListener,
        ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener,
        IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener,
        TabletWebViewFragment.OnClickWebViewHeaderIconsListener, TextWatcher,
        TextView.OnEditorActionListener,
        Adapter_Snagging_Project.SnaggingProjectItemClickListener,
        Adapter_Snagging_Location.SnaggingLocationItemClickListener,
        Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
        OnHeaderClickListener {


    private var mOnInsertObservationTaskListener: TabletViewDefectFormFragment.OnInsertObservationTaskListener? = null
    private var mFragmentTransactions: IFragmentTransactions? = null
    private var mapObservationVO: HashMap<String, PFObservationVO>? = null
    private var stepList = ArrayList<Pair<String, Any?>>()
    private var listProject: ArrayList<ProjectDetailsVO>? = null
    private var isProjectShouldLoadMore = false
    private var loading = false
    private var locationList: ArrayList<FilesFolderListVO>? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var statusStatisticsList: ArrayList<StatusButtonListVO>? = null
    private var headerLayout: View? = null
    private var actionMode: ActionMode? = null


    companion object {
        // groupCode selects the request group, actionCode the request within that group
        fun handleUpdateChange(groupCode: String?, actionCode: String?, responseData: String, fragment: TabletSnaggingFragment, responseVO: ResponseVO) {
            val mDecryptedData = responseData
            if (!TextUtils.isEmpty(groupCode)) {
                when (groupCode) {
                    "-1" -> {
                        if (responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                            try {
                                val jsonObject = JSONObject(responseData)
                                val notificationLinkVO = Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO::class.java)
                                fragment.projectId = notificationLinkVO.projectId
                                val bundle = Bundle()
                                when {
                                    notificationLinkVO.linkTypeId == 11 -> {
                                        bundle.putString("projectId", fragment.projectId)
                                        bundle.putString("project_id", fragment.projectId)
                                        bundle.putString("isWorkspace", "1")
                                        bundle.putString("folderId", "0")
                                        bundle.putString("filteredProject", fragment.filteredprojectStr)
                                        fragment.openDefectFormListFragment(bundle)
                                    }
                                    notificationLinkVO.linkTypeId == 7 -> {
                                        bundle.putString("project_id", fragment.projectId)

                                        bundle.putString("msgId", notificationLinkVO.msgId)
                                        bundle.putString("form_id", notificationLinkVO.formId)
                                        bundle.putString("defect_form_title", "Defect Form")
                                        fragment.openViewDefectFormFragment(bundle)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                    "1" -> when (actionCode) {
                        "10" -> if (CommonUtilities.checkIsStringValid(mDecryptedData) && CommonUtilities.isJSONValid(mDecryptedData) && mDecryptedData != "500") {
                            val map = Gson().fromJson<HashMap<String, String>>(mDecryptedData, object : TypeToken<HashMap<String, String>>() {

                            }.type)
                            val file_name = map["filePath"] as String
                            val filePath = map["fileName"]
                            val projectFragment = fragment.childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                            if (projectFragment is DefectWebViewFragment) {
                                DownloadFileUtils.copyFileToExternalDownload(fragment.activity!!, file_name, filePath!!)
                            } else {

                                val mimeType: String
                                when {

                                    file_name.substring(file_name.lastIndexOf(".")).contains("mp3") -> {
                                        mimeType = "audio/mp3"
                                    }
                                    file_name.substring(file_name.lastIndexOf(".")).contains("mp4") -> {
                                        mimeType = "video/mp4"
                                    }
                                    file_name.substring(file_name.lastIndexOf(".")).contains("m4a") -> {
                                        mimeType = "audio/m4a"
                                    }
                                    file_name.substring(file_name.lastIndexOf(".")).contains("3gp") -> {
                                        mimeType = "audio/3gp"
                                    }

                                    else -> {
                                        mimeType = ""
                                    }
                                }

                                val file = File(file_name)
                                if (file.exists()) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    var fileUri: Uri? = null

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        fileUri = FileProvider.getUriForFile(fragment.mActivity, "com.fennorio.Adoddle.fileprovider", file)
                                        intent.setDataAndType(fileUri, "video/*")
                                    } else {
                                        fileUri = Uri.fromFile(file)
                                        intent.setDataAndType(fileUri, mimeType)
                                    }
                                    val resInfo = fragment.mActivity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)


                                    val targetShareIntents = ArrayList<Intent>()
                                    resInfo.forEach({
                                        val packageName = it.activityInfo.packageName
                                        fragment.mActivity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        // the app itself is left out of the chooser
                                        if ("com.fennorio.Adoddle" != packageName) {
                                            val targetedShare = Intent(Intent.ACTION_VIEW)

                                            targetedShare.setPackage(packageName)
                                            targetedShare.setDataAndType(fileUri, mimeType)
                                            targetShareIntents.add(targetedShare)
                                        }

                                    })
                                    AdoddleLog.d("App Size", resInfo.size.toString())
                                    if (mimeType != "" && targetShareIntents.size > 0) {


                                        val chooserIntent = Intent.createChooser(targetShareIntents.removeAt(0), "Open file with")
                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray())
                                        fragment.startActivity(chooserIntent)
                                    } else {
                                        val mActivity = fragment.mActivity
                                        val alertDialog = AlertDialog.Builder(mActivity).create()
                                        alertDialog.setTitle(fragment.resources.getString(R.string.app_name))
                                        alertDialog.setMessage(fragment.resources.getString(R.string.offline_file_not_supported_error))
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK"
                                        ) { dialog, which -> dialog.dismiss() }
                                        alertDialog.show()
                                    }
                                }
                            }
                        }
                    }
                    "2" -> if (actionCode == "18") {
                        try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val fileName = requestParamObj.getString("files")
                            CommonUtilities.sendOnlineAttachmentDataToForms(fragment, fileName, mDecryptedData)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (actionCode == "36") {
                        try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())

                            val responseObj = JSONObject(responseVO.getRESPONSE_DATA().getDATA())
                            responseObj.put("fieldId", requestParamObj.optString("fieldId"))
                            responseObj.put("attachTempFolderId", requestParamObj.optString("attachTempFolderId"))

                            CommonUtilities.sendInlineAttachmentOnlineDataToForms(fragment, responseObj.getString("fileName"), responseObj)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    "3" -> when (actionCode) {
                        "1" -> try {
                            fragment.loading = false
                            if (TextUtils.isEmpty(mDecryptedData)) {
                                return
                            }
                            if (fragment.listProject != null && !fragment.listProject!!.isEmpty()) {
                                val projectListVO = Gson().fromJson<ArrayList<ProjectDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<ProjectDetailsVO>>() {

                                }.type)
                                if (projectListVO.size > 0) {
                                    val projectDetailsVO = projectListVO[0]
                                    if (projectDetailsVO.iProjectId == -1) {
                                        projectListVO.removeAt(0)
                                    }
                                }
                                fragment.listProject!!.addAll(projectListVO)
                                if (projectListVO.isEmpty()) {
                                    CommonUtilities.showToast(fragment.activity, fragment.resources.getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT)
                                    fragment.isProjectShouldLoadMore = false
                                } else {
                                    fragment.isProjectShouldLoadMore = true
                                }
                            } else {
                                fragment.listProject = Gson().fromJson(mDecryptedData, object : TypeToken<ArrayList<ProjectDetailsVO>>() {

                                }.type)
                                fragment.isProjectShouldLoadMore = (fragment.listProject!!.size >= 25)
                            }
                            fragment.stopShimmer(fragment.requireView().findViewById(R.id.shimmerProject))
                            fragment.requireView().findViewById<View>(R.id.locationLayout).visibility = View.GONE
                            fragment.setProjectAdapter()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "3" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            if (!requestParamObj.has("isAllLocation") && fragment.isUpdateLocationList(requestParamObj.get("locationId").toString())) {
                                fragment.locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(mDecryptedData, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                                }.type)
                                fragment.setLocationData()
                                fragment.getIncompleteActionsCount(requestParamObj)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "4" -> {
                            val observationList = Gson().fromJson<ArrayList<PFObservationVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationVO>>() {

                            }.type)
                            if (observationList != null && !observationList.isEmpty()) {
                                val observationListEvent = ObservationListEvent(observationList)
                                EventBus.getDefault().post(observationListEvent)
                            }
                        }

                        "5" -> {
                            val resultMapping = Gson().fromJson<HashMap<String, Any>>(mDecryptedData, object : TypeToken<HashMap<String, Any>>() {

                            }.type)
                            if (resultMapping != null && !resultMapping.isEmpty()) {
                                val isInserted = resultMapping["isInserted"]
                                if (isInserted as Boolean) {
                                    fragment.mOnInsertObservationTaskListener!!.onInsertObservationTaskCompleted(false)
                                }
                            }

                        }

                        "13" -> {
                            if (mDecryptedData != "") {
                                val disctVO = Gson().fromJson(mDecryptedData, DistributionData::class.java)
                                val myUsersList = disctVO.distData.usersList
                                if (myUsersList != null && !myUsersList.isEmpty()) {
                                    val loginVO = CommonUtilities.getLoginVO()
                                    // ids carry a "$$" separated suffix, only the leading part is compared
                                    var i = 0
                                    while (i < myUsersList.size) {
                                        val userId = loginVO.usp.user_id.split("\\$\\$".toRegex()).toTypedArray()[0]
                                        if (userId.equals(myUsersList[i].userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                            myUsersList.remove(myUsersList[i])
                                        }
                                        i++
                                    }
                                    if (!(fragment.observationDetailsVO == null)) {

                                        var currentUserVO: UserVO? = null
                                        currentUserVO = if (myUsersList.size == 1) {
                                            if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(myUsersList[0].userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                for (userVO in myUsersList) {
                                                    if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                        currentUserVO = userVO
                                                        break
                                                    }
                                                }
                                                currentUserVO
                                            } else {
                                                val userVO = myUsersList[0]
                                                fragment.observationDetailsVO!!.assignedToUserId = userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0]
                                                fragment.observationDetailsVO!!.assignedToUserName = userVO.userName
                                                fragment.observationDetailsVO!!.assignedToUserOrgName = userVO.orgName
                                                val assigned = fragment.observationDetailsVO!!.assignedToUserId + "#" + fragment.observationDetailsVO!!.assignedToUserName + ", " + fragment.observationDetailsVO!!.assignedToUserOrgName
                                                fragment.observationDetailsVO!!.assignUser = assigned
                                                userVO
                                            }
                                        } else {
                                            for (userVO in myUsersList) {
                                                if (fragment.observationDetailsVO!!.assignedToUserId.split("\\$\\$".toRegex()).toTypedArray()[0].equals(userVO.userID.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                                    currentUserVO = userVO
                                                    break
                                                }
                                            }
                                            currentUserVO
                                        }

                                        if (fragment.observationDetailsVO!!.assignedToUserId.equals(CommonUtilities.getUsp(fragment.mActivity).user_id.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                            val bundleObsList = Bundle()
                                            fragment.prepareBundleForCreateDefect(bundleObsList)
                                            fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_copy), Toast.LENGTH_LONG)
                                        } else if (currentUserVO == null) {
                                            val bundleObsList = Bundle()
                                            fragment.prepareBundleForCreateDefect(bundleObsList)
                                            fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG)
                                        } else {
                                            CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.defect_copied), Toast.LENGTH_LONG)
                                            EventBus.getDefault().post(EnableCopyPasteDefectMode(true))
                                        }
                                    }
                                } else {
                                    if (fragment.observationDetailsVO!!.assignedToUserId.equals(CommonUtilities.getUsp().user_id.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)) {
                                        val bundleObsList = Bundle()
                                        fragment.prepareBundleForCreateDefect(bundleObsList)
                                        fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                        CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_copy), Toast.LENGTH_LONG)
                                    } else {
                                        val bundleObsList = Bundle()
                                        fragment.prepareBundleForCreateDefect(bundleObsList)
                                        fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                                        CommonUtilities.showToast(fragment.mActivity, fragment.getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG)
                                    }
                                }
                                fragment.mapObservationVO = HashMap()
                                val revisionId = fragment.revisionId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                                val observationVOS = ApplicationStore.getApplicationData(revisionId) as ArrayList<PFObservationVO>
                                for (observationVO in observationVOS) {
                                    fragment.mapObservationVO!![observationVO.annotationId] = observationVO
                                }
                            }
                        }

                        "15" -> try {
                            if (!CommonUtilities.isUserOnline(fragment.mActivity)) {
                                fragment.isPDFDownloaded = true
                            }
                            if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500") {
                                fragment.isPDFDownloaded = true
                                fragment.refreshPlanView(actionCode)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "17" -> {
                            try {
                                if (!CommonUtilities.isUserOnline(fragment.mActivity)) {
                                    fragment.isXFDFDownloaded = true
                                }
                                if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500") {
                                    fragment.isXFDFDownloaded = true
                                    fragment.refreshPlanView(actionCode)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "18" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val fileName = requestParamObj.getString("files")
                            CommonUtilities.sendOnlineAttachmentDataToForms(fragment, fileName, mDecryptedData)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        "19" -> {
                            try {
                                if (!TextUtils.isEmpty(mDecryptedData) && mDecryptedData != "500" && !mDecryptedData.contains("errorCode") && responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                    fragment.isObservationListDownloaded = true
                                    val pfObservationVOList = Gson().fromJson<ArrayList<PFObservationVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationVO>>() {

                                    }.type)
                                    if (fragment.revisionId != null) {
                                        val revisionId = fragment.revisionId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                                        ApplicationStore.putApplicationData(revisionId, pfObservationVOList)
                                    }
                                    fragment.refreshPlanView(actionCode)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "24" -> {
                            try {
                                val jsonObject = JSONObject(mDecryptedData)

                                val resultJsonArray = jsonObject.getJSONArray("statusStyleVO")
                                val statusStyleVOS = Gson().fromJson<List<StatusButtonListVO>>(resultJsonArray.toString(), object : TypeToken<List<StatusButtonListVO>>() {

                                }.type)
                                CommonUtilities.insertStatusByProjectId(fragment.projectId, statusStyleVOS)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                        "28" -> try {
                            val locationVO = fragment.requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).adapter
                            val locationAdapter = locationVO as Adapter_Snagging_Location
                            if (TextUtils.isEmpty(mDecryptedData) || mDecryptedData == "500") {
                                return
                            }
                            val jsonObject: JSONObject = JSONObject(mDecryptedData)
                            val count = jsonObject.getInt("UnsyncDefectCount")
                            if (count > 0) {
                                AlertDialog.Builder(fragment.activity, android.R.style.Theme_Material_Dialog_Alert)
                                        .setTitle(R.string.confirmation_message)
                                        .setMessage(fragment.activity!!.resources.getString(R.string.unsync_delete_confirmation_message))
                                        .setPositiveButton(R.string.yes) { dialog, which ->
                                            locationAdapter.passSelection()
                                            fragment.finishActionMode()
                                        }
                                        .setNegativeButton(R.string.no) { dialog, which ->
                                            fragment.actionMode!!.finish()
                                        }
                                        .setIcon(android.R.drawable.ic_dialog_alert).show()
                            } else {
                                locationAdapter.passSelection()
                                fragment.finishActionMode()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "29" -> if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                            val pfObservationVOList = Gson().fromJson<ArrayList<PFObservationDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationDetailsVO>>() {

                            }.type)
                            if (!pfObservationVOList.isEmpty()) {
                                fragment.observationDetailsVO = pfObservationVOList[0]
                                fragment.observationDetailsVO!!.attachments = ArrayList()
                                fragment.observationDetailsVO!!.messages[0].attachments = ArrayList()
                                fragment.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(fragment.listFormTypes)
                                if (fragment.mProjectFormTypeVO != null) {
                                    fragment.getDistUserList(fragment.observationDetailsVO!!.manageTypeVo, fragment.mProjectFormTypeVO!!.formTypeID)
                                }
                            }
                        }

                        "30" -> {
                            try {
                                if (responseVO.getRESPONSE_DATA().getCODE() != 200.0) {
                                    val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())

                                    val attachedFormId = requestParamObj.getString("offlineFormId")
                                    fragment.mapFormIdAnnotId.remove(attachedFormId)
                                    val coordinatesOjects = requestParamObj.get("coordinates") as String

                                    val mdata = JSONObject(coordinatesOjects)

                                    val xVal = mdata.get("x1") as Double
                                    val yVal = mdata.get("y1") as Double
                                    DefectPinUtils.removeAnnotFromXYCoordinate(fragment.pdfViewCtrl, xVal, yVal)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        "33" -> {
                            if (TextUtils.isEmpty(mDecryptedData)) {
                                return
                            }
                            val projectFragment = fragment.childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                            val pfObservationDetailsVOList = Gson().fromJson<ArrayList<PFObservationDetailsVO>>(mDecryptedData, object : TypeToken<ArrayList<PFObservationDetailsVO>>() {

                            }.type)
                            if (pfObservationDetailsVOList != null && !pfObservationDetailsVOList.isEmpty()) {
                                val observationVO = pfObservationDetailsVOList[0]
                                fragment.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(fragment.listFormTypes)
                                val bundleObsList = Bundle()
                                bundleObsList.putInt("isDuplicate", 4)
                                bundleObsList.putString("project_id", fragment.projectId)
                                bundleObsList.putString("ObservationDetails", Gson().toJson(observationVO))
                                bundleObsList.putString("offlineFormId", observationVO.formId.toString())

                                val locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(fragment.defectAllLocationPathJson, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                                }.type)
                                for (vo in locationList) {
                                    if ((vo.pfLocationTreeDetail.locationId != 0)) {
                                        if (vo.pfLocationTreeDetail.locationId == observationVO.locationId) {
                                            fragment.locationVOForPaste = vo
                                            break
                                        }
                                    }
                                }
                                if (fragment.mProjectFormTypeVO != null) {
                                    bundleObsList.putString("formTypeId", fragment.mProjectFormTypeVO!!.formTypeID)
                                    bundleObsList.putString("instanceGroupId", fragment.mProjectFormTypeVO!!.instanceGroupId)
                                }
                                if (projectFragment is TabletPlanViewFragment) {
                                    try {
                                        projectFragment.setSelectedData(4f, Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969),
                                                fragment.pdfPageNum)

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                if (fragment.CREATE_DEFECT_FROM == fragment.CREATE_DEFECT_FROM_PLAN_VIEW) {
                                    bundleObsList.putDouble("pdfXCordinate", fragment.xCordinate)
                                    bundleObsList.putDouble("pdfYCordinate", fragment.yCordinate)
                                    bundleObsList.putInt("pdfCurrPageNo", fragment.pdfPageNum)
                                    bundleObsList.putBoolean("createPushPin", true)
                                    if (fragment.locationVOForPaste != null) {
                                        bundleObsList.putString("annotationId", fragment.locationVOForPaste!!.pfLocationTreeDetail.annotationId)
                                    }
                                }

                                bundleObsList.putInt("locationId", observationVO.locationId)
                                bundleObsList.putString("form_type_name", "")
                                bundleObsList.putString("defectAllLocationPathJson", fragment.filePathAllLocationPathDataJSON)
                                bundleObsList.putString("defectManageTypeJson", fragment.filePathManageTypesPathDataJSON)
                                bundleObsList.putString("defectParamJsonList", fragment.filePathDefectParamJson)
                                bundleObsList.putString("recentDefectList", fragment.filePathRecentDefectJSON)
                                bundleObsList.putLong("observationId", observationVO.observationId)
                                bundleObsList.putString("formId", observationVO.formId)
                                bundleObsList.putString("msgId", observationVO.msgId)
                                fragment.openCreateDefectFormFragment(bundleObsList, fragment.defectAllLocationPathJson, fragment.defectManageTypeJson, fragment.defectParamJsonList, fragment.recentDefectList)
                            }
                        }

                        "34" -> if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                            val map = HashMap<String, String>()
                            map["formTypeId"] = fragment.mProjectFormTypeVO!!.formTypeID.split("\\$\\$".toRegex()).toTypedArray()[0]
                            map["projectId"] = fragment.projectId!!.split("\\$\\$".toRegex()).toTypedArray()[0]
                            Defect_BO.replaceDatoJsonInHtmlForm(fragment, map, true)
                        }

                        "35" -> try {
                            val jsonObject = JSONObject(mDecryptedData)
                            val bundle = Bundle()
                            bundle.putString("url", jsonObject.getString("HTML_PATH"))
                            bundle.putString("projectId", fragment.projectId)
                            bundle.putInt("tabTypeId", 2)
                            val formWebViewFragment = FormWebViewFragment()
                            fragment.mFragmentTransactions!!.replaceFragment(formWebViewFragment, com.fennorio.Adoddle.R.id.frameContainer,
                                    bundle, true, null, true, fragment)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        "58" -> {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            try {
                                fragment.statusStatisticsList = Gson().fromJson<ArrayList<StatusButtonListVO>>(mDecryptedData, object : TypeToken<ArrayList<StatusButtonListVO>>() {

                                }.type)
                                fragment.statusStatisticsList!!.sortBy { it.statusName }
                                fragment.stopShimmer(fragment.requireView().findViewById(R.id.shimmerStatusCount))
                                fragment.setStatusStatisticsAdapter()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        "64" -> try {
                            if (mDecryptedData.isEmpty() || responseVO.getRESPONSE_DATA().getCODE() != 200.0) {
                                return
                            }
                            if (fragment.requireView().findViewById<View>(R.id.frameProjectLocation) == null ||
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag == null ||
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag !is FilesFolderListVO) {
                                return
                            }
                            val locationList = Gson().fromJson<ArrayList<FilesFolderListVO>>(mDecryptedData, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                            }.type)
                            if (locationList != null && !locationList.isEmpty()) {
                                val filesFolderListVO = (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag as FilesFolderListVO
                                val updatedFilesFolderListVO = locationList[0]
                                if (!(updatedFilesFolderListVO.inCompleteTask == null) && filesFolderListVO.pfLocationTreeDetail.locationId == updatedFilesFolderListVO.pfLocationTreeDetail.locationId) {
                                    val adapterSnaggingLocation = Adapter_Snagging_Location()
                                    val headerLocationViewHolder = adapterSnaggingLocation.LocationViewHolder(fragment.headerLayout!!)
                                    headerLocationViewHolder.binData(updatedFilesFolderListVO, 0, true)
                                    (fragment.requireView().findViewById<View>(R.id.frameProjectLocation)).tag = updatedFilesFolderListVO
                                    if (!fragment.stepList.isEmpty()) {
                                        for (i in fragment.stepList.indices.reversed()) {
                                            if (!(fragment.stepList[i].second == null)) {
                                                if (fragment.stepList[i].second !is FilesFolderListVO)
                                                    continue
                                                val filesFolderListVO1 = fragment.stepList[i].second as FilesFolderListVO
                                                if (filesFolderListVO1.pfLocationTreeDetail.locationId == updatedFilesFolderListVO.pfLocationTreeDetail.locationId) {
                                                    fragment.stepList[i] = Pair(updatedFilesFolderListVO.folder_title, updatedFilesFolderListVO)
                                                    val stepAdapter = (fragment.requireView().findViewById<View>(R.id.stepRecycleView) as StepRecyclerView).adapter
                                                    stepAdapter?.notifyDataSetChanged()
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "65" -> try {
                            if (!TextUtils.isEmpty(mDecryptedData)) {
                                if (mDecryptedData != "{}" && responseVO.getRESPONSE_DATA().getCODE() == 200.0 && !mDecryptedData.contains("errorCode") && responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                    val json = JSONObject(mDecryptedData)

                                    for (vo in fragment.locationList!!) {
                                        if (json.has(vo.pfLocationTreeDetail.locationId.toString())) {
                                            val inCompleteDetailData = json.optString(vo.pfLocationTreeDetail.locationId.toString())
                                            vo.inCompleteTask = Gson().fromJson(inCompleteDetailData, InCompleteTaskVO::class.java)
                                        }
                                    }
                                    fragment.adapterSnaggingLocation?.notifyDataSetChanged()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "68" -> try {
                            if (mDecryptedData.isEmpty()) {
                                return
                            }
                            val requestParamObj = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA())
                            val responseObj = JSONObject(responseVO.getRESPONSE_DATA().getDATA())
                            responseObj.put("fieldId", requestParamObj.getString("fieldId"))
                            responseObj.put("attachTempFolderId", requestParamObj.getString("attachTempFolderId"))

                            CommonUtilities.sendInlineAttachmentOnlineDataToForms(fragment, responseObj.getString("fileName"), responseObj)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }


}
