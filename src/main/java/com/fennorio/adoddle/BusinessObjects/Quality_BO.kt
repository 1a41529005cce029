package com.fennorio.adoddle.BusinessObjects

import android.app.Activity

import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.FormTypeGroupVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.UserSessionProfile
import com.fennorio.adoddle.models.dms.DocumentVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RequestBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.ArrayList
import java.util.HashMap

object Quality_BO {
    @JvmField var listFormTypeGroup: ArrayList<ArrayList<FormTypeGroupVO>>? = null

    @JvmStatic
    fun getQualityWorkspaceTreeList(callingObject: NativeChangeListener?, isLoadingRequired: Boolean): ArrayList<ProjectDetailsVO>? {
        val paramsMap = HashMap<String, String>()
        try {
            paramsMap["sel_proj_id"] = "0"
            paramsMap["action_id"] = "5"
            paramsMap["folderId"] = "0"
            paramsMap["isWorkspace"] = "1"
            paramsMap["includeTemplates"] = "false"
            paramsMap["includeIsWatchingData"] = "false"
            if (callingObject is Activity) {
                val result = CommonUtilities.fetchServerData(IAdoddleURLConstants.APPS_WORKSPACE_TREE_URL, paramsMap, "jni", "http_post")
                val type = object : TypeToken<ArrayList<ProjectDetailsVO>?>() {}.type
                return Gson().fromJson<ArrayList<ProjectDetailsVO>>(result, type)
            }
            RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("1").setIsLoadingRequired(isLoadingRequired).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getQualityPlanList(map: HashMap<String, Any?>, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        val paramsMap = HashMap<String, String>()
        try {
            paramsMap["action_id"] = "100"
            if (map["projectId"] != null) paramsMap["projectId"] = map["projectId"].toString()
            paramsMap["currentPageNo"] = map["currentPage"].toString()
            paramsMap["recordBatchSize"] = map["recordBatchSize"].toString()
            paramsMap["controller"] = "/adoddle/listing"
            paramsMap["listingType"] = "134"
            paramsMap["recordStartFrom"] = ((map["currentPage"].toString().toInt() - 1) * map["recordBatchSize"].toString().toInt()).toString()
            if (callingObject is Activity) return
            RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("2").setIsLoadingRequired(isLoadingRequired).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic fun syncAllQualityApps(callingObject: NativeChangeListener?, paramsMap: HashMap<String?, String?>) {
        paramsMap["ASessionID"] = CommonUtilities.getLoginVO().usp.getaSessionId()
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("1").setOperationType("1").setIsLoadingRequired(false).execute()
    }

    @JvmStatic fun sendOfflineData(formDetailsVO: FormDetailsVO?, paramsMap: HashMap<String?, Any?>, callingObject: NativeChangeListener?) {
        paramsMap["offlinecreateformjson"] = formDetailsVO
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("7").setIsLoadingRequired(true).execute()
    }

    @JvmStatic fun sendOfflineFormRequest(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("12").setIsLoadingRequired(true).execute()
    }

    @JvmStatic fun getFilterAppData(mNativeChangeListener: NativeChangeListener?, params: HashMap<String, Any?>, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) {
            params["action_id"] = "700"
            params["appType"] = params["appType"] ?: "0"

            if (params["appType"] != null && params["appType"] == "13") {
                params["collectionType"]  = "31"
            } else {
                params["collectionType"] = "125"
            }

            if(params["selectedProjectIds"] !=null) {
                params["selectedProjectIds"]  = params["selectedProjectIds"]
            } else {
                params["selectedProjectIds"] = "-1"
            }
            if(params["selectedFolderIds"] !=null) {
                params["selectedFolderIds"]  = params["selectedFolderIds"]
            } else {
                params["selectedFolderIds"] = "-1"
            }
            RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("4").setOperationType("1").setIsLoadingRequired(isLoadingRequired).execute()
        }
    }

    @JvmStatic fun checkForOfflineData(mNativeChangeListener: BaseActivity?, params: HashMap<String, String>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("-1").execute()
    }

    @JvmStatic fun createOfflineFormRequestForHTML(callingObject: NativeChangeListener?, params: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (callingObject != null) RequestBuilder.Builder(callingObject, params).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("6").setIsLoadingRequired(isLoadingRequired).execute()
    }

    fun viewFormHTML5Form(mNativeChangeListener: NativeChangeListener?, params: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("7").execute()
    }

    @JvmStatic fun downloadFile(mNativeChangeListener: NativeChangeListener?, map: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(mNativeChangeListener, map).setIsLoadingRequired(isLoadingRequired).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("48").execute()
    }

    @JvmStatic fun downloadInternalAttachmentFile(mNativeChangeListener: NativeChangeListener?, params: HashMap<String?, String>, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("49").execute()
    }

    @JvmStatic fun downloadZipInnerFile(mNativeChangeListener: NativeChangeListener?, params: HashMap<String?, Any?>, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("52").execute()
    }

    @JvmStatic fun saveOfflineFormAsDraft(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("16").setIsLoadingRequired(true).execute()
    }

    fun getFormMessageList(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("10").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getDistributionList(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("8").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getProjectPrivilegeList(params: HashMap<String, String>, callingObject: NativeChangeListener?, mIsLoadingRequired: Boolean) {
        params["action_id"] = "1342"
        params["ASessionID"] = CommonUtilities.getUsp(callingObject?.activity)!!.aSessionId
        RequestBuilder.Builder(callingObject, params).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("9").setIsLoadingRequired(mIsLoadingRequired).execute()
    }

    fun getAttachmentAssociationList(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("43").setIsLoadingRequired(isLoadingRequired).execute()
    }

    fun getAttachmentAssociationListHeaders(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("11").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getObservationDetail(callingObject: NativeChangeListener?, paramsMap: HashMap<Any, Any>, isLoadingRequired: Boolean) {
        paramsMap["isRequiredTemplateData"] = "true"
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("38").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getMessagePermission(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("39").setIsLoadingRequired(false).execute()
    }

    @JvmStatic fun getStatusListStatusHistory(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("40").setIsLoadingRequired(false).execute()
    }

    fun saveStatusChange(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("13").setIsLoadingRequired(false).execute()
    }

    fun discardDraft(callingObject: NativeChangeListener, paramsMap: HashMap<String?, Any?>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("44").setIsLoadingRequired(false).execute()
    }

    fun saveAcknowledgement(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("22").setIsLoadingRequired(false).execute()
    }

    fun saveAction(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("21").setIsLoadingRequired(false).execute()
    }

    fun saveDistribution(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("15").setIsLoadingRequired(false).execute()
    }

    fun getReleaseResponse(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("23").setIsLoadingRequired(false).execute()
    }

    @JvmStatic fun markOfflineTestPlan(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isSync: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("1").setOperationType(if (isSync)"2" else "3").setIsLoadingRequired(false).execute()
    }

    fun offlinePlanViewLocationData(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("3").setIsLoadingRequired(false).execute()
    }

    fun offlinePlanView(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isSync: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("5").setIsLoadingRequired(false).execute()
    }

    fun offlineGetStatusAndHoldPointCount(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("4").setIsLoadingRequired(false).execute()
    }

    @JvmStatic fun getCreateFormHTMLAndXsn(mNativeChangeListener: NativeChangeListener?, params: HashMap<String, Any?>, isLoadingRequired: Boolean) {
        params["action_id"] = "1203"
        params["applicationId"] = "3"
        params["isFromAndroidApp"] = "true"
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("6").execute()
    }

    @JvmStatic fun uploadFiles(callingObj: NativeChangeListener?, paramsMap: HashMap<String, Any>, isloadingRequired: Boolean) {
        paramsMap["ASessionID"] = CommonUtilities.getLoginVO().usp.getaSessionId()
        RequestBuilder.Builder(callingObj, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("14").setIsLoadingRequired(isloadingRequired).execute()
    }

    @JvmStatic fun getManageTypeListForDefectXsn(callingObject: NativeChangeListener?, params: HashMap<String, String>, isLoadingRequired: Boolean) {
        params["applicationId"] = "3"
        params["statusTypeId"] = "1"
        if (callingObject != null) RequestBuilder.Builder(callingObject, params).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("16").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getAllLocationsWithPath(callingObject: NativeChangeListener?, projectId: String, locationId: Int = 0) {
        try {
            val hashMap = HashMap<String, Any?>()
            hashMap["projectId"] = projectId
            hashMap["isRequiredTemplateData"] = "true"
            if (locationId > 0) hashMap["locationId"] = locationId
            if (callingObject != null) RequestBuilder.Builder(callingObject, hashMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("17").setIsLoadingRequired(false).execute()
        } catch (e: Exception) {
        }
    }

    @JvmStatic fun getDistributionUserListForDefectXSN(params: HashMap<String, String>, callingObject: NativeChangeListener?, isLoginRequired: Boolean) {
        params["applicationId"] = "3"
        params["isFormActionsRequired"] = "false"
        if (callingObject != null) RequestBuilder.Builder(callingObject, params).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("18").setIsLoadingRequired(isLoginRequired).execute()
    }

    @JvmStatic fun getRecentDefectsForDefectXSN(callingObject: NativeChangeListener?, params: HashMap<String?, Any?>, isLoadingRequired: Boolean) {
        try {
            params["isRequiredTemplateData"] = "true"
            if (callingObject != null) {
                RequestBuilder.Builder(callingObject, params).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("19").setIsLoadingRequired(isLoadingRequired).execute()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic fun getDefectFormJsonByInstanceGroupId(mNativeChangeListener: NativeChangeListener?, params: HashMap<String?, Any?>, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("6").execute()
    }

    @JvmStatic fun saveCreateForm(callingObj: NativeChangeListener?, paramsMap: HashMap<String, String>?, isLoadingRequired: Boolean) {
        if (callingObj != null) RequestBuilder.Builder(callingObj, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("12").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getFileFolderVO(callingObj: NativeChangeListener?, paramsMap: HashMap<String, String?>, isLoadingRequired: Boolean) {
        if (callingObj != null) RequestBuilder.Builder(callingObj, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("42").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getDeliverableActivityData(callingObj: NativeChangeListener?, paramsMap: HashMap<String, Any>, isLoadingRequired: Boolean) {
        if (callingObj != null) RequestBuilder.Builder(callingObj, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("41").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getAllMarkupList(mNativeChangeListener: NativeChangeListener?, params: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("24").execute()
    }

    @JvmStatic fun getCommentMessageListing(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("25").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getAttachmentAndAssociation(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("26").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun viewFile(mNativeChangeListener: NativeChangeListener?, params: HashMap<String, String>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("27").execute()
    }

    @JvmStatic fun saveLocalChangeDatas(mNativeChangeListener: NativeChangeListener?, params: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("28").execute()
    }

    @JvmStatic fun saveMarkupDatas(mNativeChangeListener: NativeChangeListener?, params: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("29").execute()
    }

    @JvmStatic fun getWorkSpaceSettings(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("31").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getFileViewAttributeDetails(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("30").setIsLoadingRequired(isLoadingRequired).execute()
    }

    /**
     * function is used to create comment
     * @param callingObject It is the listener of the calling screen
     * @param paramsMap     It is a map of all parameters
     * @param isLoadingRequired    Takes a boolean parameter to show the loader or not
     */
    @JvmStatic fun createComment(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("32").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun clearTempMarkupData(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("33").setIsLoadingRequired(isLoadingRequired).execute()
    }
    @JvmStatic fun saveOfflineComment(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("34").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun viewAssociationFile(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("35").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getOfflineMarkUpList(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("36").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getMarkupIdByName(mNativeChangeListener: NativeChangeListener?, paramMap: HashMap<*, *>?, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, paramMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("37").setIsLoadingRequired(isLoadingRequired).execute()
    }

    @JvmStatic fun getUserApplicationPrivilages(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("9").setIsLoadingRequired(isLoadingRequired).execute()
    }
    fun getFormsList(paramsMap: HashMap<String, Any?>, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        try {
            if (paramsMap["jsonData"] != null) {
                paramsMap["action_id"] = "708"
            } else {
                paramsMap["action_id"] = "100"
            }
            paramsMap["controller"] = "/adoddle/listing"
            paramsMap["listingType"] = "31"
            paramsMap["recordStartFrom"] = ((paramsMap["currentPage"].toString().toInt() - 1) * paramsMap["recordBatchSize"].toString().toInt()).toString()
            paramsMap["sortField"] = "updated"
            paramsMap["sortOrder"] = "desc"
            paramsMap["sortFieldType"] = "timestamp"
            paramsMap["isForAssocComms"] = "true"
            if (callingObject is Activity) return
            RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("45").setIsLoadingRequired(isLoadingRequired).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCombinedFilesFolderData(paramsMap: HashMap<*, *>?, callingObject: NativeChangeListener?, isLoadingRequired: Boolean) {
        try {
            if (callingObject != null) RequestBuilder.Builder(callingObject, paramsMap).setBusinessCategory("11").setBusinessTaskType("2").setOperationType("46").setIsLoadingRequired(isLoadingRequired).execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic fun getDefectAttachments(mNativeChangeListener: NativeChangeListener?, params: HashMap<String?, String?>, isLoadingRequired: Boolean) {
        if (mNativeChangeListener != null) RequestBuilder.Builder(mNativeChangeListener, params).setBusinessCategory("11").setBusinessTaskType("2").setIsLoadingRequired(isLoadingRequired).setOperationType("47").execute()
    }

    @JvmStatic fun getOfflineAttachmentFile(mActivity: Activity, documentVO: DocumentVO, mprojectId: String, rev_id: String): File? {
        var file: File? = null
        try {
            val mUserSessionProfile: UserSessionProfile = CommonUtilities.getUsp()
            val userType: Int = CommonUtilities.getPrefInt(mActivity, "loginUserType", 0)
            // Only the part before the first "$$" of the user id and revision id is used in the path
            file = File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + userType + "_" + mUserSessionProfile.user_id.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "/" + mprojectId + "/Form/Attachments/" + rev_id.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "." + documentVO.document_type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    @JvmStatic fun downloadWorkPackLitePdf(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap)
                .setBusinessCategory("11").setBusinessTaskType("2")
                .setOperationType("50").setIsLoadingRequired(false).execute()
    }


    @JvmStatic fun exportQualityPlan(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap)
                .setBusinessCategory("11").setBusinessTaskType("2")
                .setOperationType("53").setIsLoadingRequired(false).execute()
    }

    @JvmStatic fun createFormInlineAttachment(callingObject: NativeChangeListener?, paramsMap: HashMap<*, *>?) {
        RequestBuilder.Builder(callingObject, paramsMap)
            .setBusinessCategory("11").setBusinessTaskType("2")
            .setOperationType("54").setIsLoadingRequired(false).execute()
    }
}
