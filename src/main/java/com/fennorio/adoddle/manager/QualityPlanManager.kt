package com.fennorio.adoddle.manager

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar

import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.fragment.CommonQualityFragment
import com.fennorio.adoddle.helper.CreateDefectXsnQualityPlanHelper
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.helper.FileHelper
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.OfflineFormData
import com.fennorio.adoddle.models.QualityPlanEventParametersVO
import com.fennorio.adoddle.models.QualityPlanListVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.FileWriteUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.net.URLEncoder
import java.util.HashMap

import org.apache.commons.io.FilenameUtils
import org.json.JSONArray

/**
 * This manager is responsible for creating, viewing forms and plan of Quality Plan tab, also for viewing quality files
 */
class QualityPlanManager(private val mActivity: Activity, private var selectedTab: Int, private val iQualityPlanViewListener: IQualityPlanViewListener?) : NativeChangeListener {

    private var progressDialog: ProgressDialog? = null
    private var qualityPlanListVO: QualityPlanListVO? = null
    /**
     * view Quality Activity Plan
     *
     * @param qualityPlanListVO
     */
    fun viewQualityPlan(qualityPlanListVO: QualityPlanListVO?, filteredProjectStr: String?) {
        if (qualityPlanListVO == null)
            return
        // Save this object for the offline plan view
        this.qualityPlanListVO = qualityPlanListVO
        val isOnline = CommonUtilities.isUserOnline(mActivity)
        // Plan marked offline but never synced can't be opened while offline
        if (!isOnline && qualityPlanListVO.isMarkOffline && qualityPlanListVO.lastSyncStatus == 0) {
            CommonUtilities.showOfflineAlertDialog(mActivity)
            return
        }
        try {
            val bundle = Bundle()
            bundle.putInt("FOR", IAdoddleConstants.FROM_QUALITY)
            bundle.putInt("isFrom", IAdoddleConstants.FROM_QUALITY)
            bundle.putString("applicationId", "3")
            bundle.putString("filteredprojectStr", filteredProjectStr)
            if (isOnline) {
                val adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(qualityPlanListVO.projectId)
                var url = "$adoddleUrl/adoddle/viewer/quality.jsp?planId=" + qualityPlanListVO.planId + "&projectId=" + qualityPlanListVO.projectId + "&planName=" + URLEncoder.encode("${qualityPlanListVO.planTitle}", "UTF-8") + "&projectName=" + URLEncoder.encode("${qualityPlanListVO.projectName}", "UTF-8") + "&applicationId=3&percentage="
                url += qualityPlanListVO.percentageCompletion?.toInt()
                bundle.putString("url", url)
                bundle.putString("projectId", qualityPlanListVO.projectId)
                bundle.putInt("tabTypeId", qualityPlanListVO.tabId)
                iQualityPlanViewListener?.viewPlanOnline(bundle)
            } else {
                // offline plan view
                val paramMap = HashMap<String, Any?>()
                paramMap["projectId"] = qualityPlanListVO.projectId
                paramMap["planId"] = qualityPlanListVO.planId
                Quality_BO.offlinePlanView(this, paramMap, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * View Quality Activity Form
     *
     * @param mFormDetailsVO
     */
    fun viewQualityForm(mFormDetailsVO: FormDetailsVO?, filteredProjectStr: String?) {
        if (mFormDetailsVO == null)
            return

        // Save this object for building the form bundle
        this.mFormDetailsVO = mFormDetailsVO
        val isOnline = CommonUtilities.isUserOnline(context)
        // Form marked offline but never synced can't be opened while offline
        if (!isOnline && mFormDetailsVO.isMarkOffline && mFormDetailsVO.syncStatus == 0) {
            CommonUtilities.showOfflineAlertDialog(context)
            return
        }
        try {
            val usp = CommonUtilities.getUsp(mActivity)
            val bundle = Bundle()
            if (isOnline) {
                val adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(mFormDetailsVO.projectId)
                var url = adoddleUrl + "/adoddle/view/communications/viewForm.jsp?projectId=" + mFormDetailsVO.projectId +
                        "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated().split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] +
                        "&applicationId=3&application_Id=3&isDraft=false&isNewUI=true&isAndroid=true&callFor=viewForm&checkHashing=false&isMultipleAttachment=true"
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.formId))
                    url += "&formID=" + mFormDetailsVO.formId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.formTypeId))
                    url += "&formTypeId=" + mFormDetailsVO.formTypeId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.folderId))
                    url += "&folderId=" + mFormDetailsVO.folderId
                if (CommonUtilities.checkIsStringValid("" + mFormDetailsVO.dcId))
                    url += "&dcId=" + mFormDetailsVO.dcId!!
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.statusId))
                    url += "&statusId=" + mFormDetailsVO.statusId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.actionName))
                    url += "&actions=" + mFormDetailsVO.actionName
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.parentMsgId))
                    url += "&parentmsgId=" + mFormDetailsVO.parentMsgId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.msgTypeCode))
                    url += "&msgTypeCode=" + mFormDetailsVO.msgTypeCode
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.msgCode))
                    url += "&msgCode=" + mFormDetailsVO.msgCode
                if (CommonUtilities.checkIsStringValid("" + mFormDetailsVO.originatorId))
                    url += "&originatorId=" + mFormDetailsVO.originatorId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.msgId))
                    url += "&msgId=" + mFormDetailsVO.msgId
                if (CommonUtilities.checkIsStringValid(mFormDetailsVO.commId))
                    url += "&commId=" + mFormDetailsVO.commId
                url = if (mFormDetailsVO.toOpen != null && mFormDetailsVO.toOpen!!.isNotEmpty()) {
                    "$url&toOpen=" + mFormDetailsVO.toOpen
                } else {
                    "$url&toOpen=FromForms"
                }
                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS)
                bundle.putString("applicationId", "3")
                bundle.putString("filteredprojectStr", filteredProjectStr)
                bundle.putString("ASessionID", usp!!.getaSessionId())
                bundle.putString("adoddleUrl", adoddleUrl)
                bundle.putString("url", url)
                makeBundleFromFormDetailsVO(bundle)
                iQualityPlanViewListener?.viewFormOnline(bundle, mFormDetailsVO)
            } else {
                val paramMap = HashMap<String, Any>()
                paramMap["formTypeId"] = mFormDetailsVO.formTypeId
                paramMap["projectId"] = mFormDetailsVO.projectId
                paramMap["formId"] = mFormDetailsVO.formId
                paramMap["msgId"] = mFormDetailsVO.msgId
                Quality_BO.viewFormHTML5Form(this, paramMap, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Open Quality any File
     *
     * @param mFilesFolderListVO
     */
    fun viewQualityFile(mFilesFolderListVO: FilesFolderListVO?, filteredProjectStr: String?) {
        if (mFilesFolderListVO == null)
            return
        this.mFilesFolderListVO = mFilesFolderListVO

        val isOnline = CommonUtilities.isUserOnline(context)
        // Check file has view permission or not
        try {
            val usp = CommonUtilities.getUsp(mActivity)
            if (usp != null && usp.subscriptionPlanId == 1 && (mFilesFolderListVO.documentTypeId == 4 || mFilesFolderListVO.documentTypeId == 6)) {
                DialogueHelper.showBIMPermissionDialog(activity, activity.getString(R.string.msg_dont_have_bim_enabled))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            if (isOnline) {
                if (iQualityPlanViewListener is CommonQualityFragment) {
                    val viewBundle = iQualityPlanViewListener.getBundleForViewFileInBrava(mFilesFolderListVO)
                    viewBundle.putInt("tabTypeId", 3)
                    iQualityPlanViewListener.viewFileOnline(viewBundle)
                }
            } else if (mFilesFolderListVO.projectViewerId != null && mFilesFolderListVO.projectViewerId == "7") {
                val bundle = Bundle()
                bundle.putBoolean("isViewFromQualityTab", true)
                bundle.putSerializable("FileVo", mFilesFolderListVO)
                bundle.putInt("tabTypeId", 3)
                iQualityPlanViewListener?.viewFileOffline(bundle, ResponseVO())
            } else {
                // offline file view
                try {
                    val extension = FilenameUtils.getExtension(mFilesFolderListVO.uploadFilename)
                    val fileName = mFilesFolderListVO.revisionId!!.split("\$\$").toTypedArray()[0] + "." + extension
                    val path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH
                    val file = File(path + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + CommonUtilities.getLoginVO().usp.user_id.split("\$\$").toTypedArray()[0] + "/" + mFilesFolderListVO.projectId!!.split("\$\$").toTypedArray()[0] + "/" + fileName)
                    CommonUtilities.openFileInViewer(file, mActivity)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO) {
        try {
            val businessCategory = responseVO.getBUSINESS_CATEGORY()
            val isValidResponse = responseData != null && responseData.isNotEmpty() && responseData != "{}" && responseData != "[]"

            mActivity.runOnUiThread {
                try {
                    if (businessCategory == "11" && responseVO.getBUSINESS_TASK_TYPE() == "2") {
                        when (responseVO.getOPERATION_TYPE()) {
                            "5" -> if (isValidResponse && responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                processPlanViewHTMLResponse(responseData!!, responseVO)
                            }
                            "7" -> if (isValidResponse && responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                // Other-than-defect XSN template form
                                if (mFormDetailsVO != null && mFormDetailsVO!!.template_type_id == 1) {
                                    processFormViewOtherXsnResponse(responseData!!, responseVO)
                                } else {
                                    processFormViewHTMLResponse(responseData!!, responseVO)
                                }
                            }
                            "6" -> {
                                dismissProgressDialog()
                                if (isValidResponse && responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                    processCreateHTMLResponse(responseData!!, responseVO)
                                }
                            }

                            // createFormOtherThanDefect
                            "17" -> if (isValidResponse && responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                val fileFolderLocationVO = Gson().fromJson<ArrayList<FilesFolderListVO>>(responseData, object : TypeToken<ArrayList<FilesFolderListVO>>() {

                                }.type)
                                for (i in fileFolderLocationVO.indices) {
                                    if (fileFolderLocationVO.get(i).pfLocationTreeDetail != null) {
                                        if (fileFolderLocationVO.get(i).pfLocationTreeDetail.locationId == qualityPlanEventParameterVO!!.location.siteLocationId.toInt()) {
                                            mFilesFolderListVO = fileFolderLocationVO.get(i)
                                            break
                                        }
                                    }
                                }
                                createOfflineFormOtherThanDefectXsn(qualityPlanEventParameterVO!!, qualityPlanEventParameterVO!!.projectId, false)
                            } else {
                                dismissProgressDialog()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun processPlanViewHTMLResponse(responseData: String, responseVO: ResponseVO) {
        try {
            if (responseData.isNotEmpty()) {
                // Write into local database directory
                val path = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
                FileWriteUtils.WriteIntoFile(responseData, path, "PlanView.html", null, object : FileWriteUtils.IFileOperationListener {
                    override fun onFileWriteComplete(writtenPath: String, mResultMap: HashMap<String, Any>?) {
                        openPlanInWebView(writtenPath, responseVO)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openPlanInWebView(writtenPath: String, responseVO: ResponseVO) {
        try {
            val bundle = Bundle()
            bundle.putString("url", writtenPath)
            bundle.putInt("FOR", IAdoddleConstants.FROM_QUALITY)
            bundle.putString("projectId", qualityPlanListVO?.projectId)
            bundle.putInt("tabTypeId", qualityPlanListVO!!.tabId)
            iQualityPlanViewListener?.viewPlanOffline(bundle, responseVO)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var mFormDetailsVO: FormDetailsVO? = null

    private fun processFormViewHTMLResponse(responseData: String, responseVO: ResponseVO) {
        try {
            val jsonObject = JSONArray(responseData).getJSONObject(0)
            val htmlText = jsonObject.getString("viewHtml")
            if (htmlText == null || htmlText.isEmpty()) {
                return
            }
            val formId = if (jsonObject.has("formId")) jsonObject.getString("formId") else null
            val fileName = formId?.let { "FormView$it.html" } ?: "FormView.html"
            val path = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
            FileWriteUtils.WriteIntoFile(htmlText, path, fileName, null, object : FileWriteUtils.IFileOperationListener {
                override fun onFileWriteComplete(writtenPath: String, mResultMap: HashMap<String, Any>?) {
                    val bundle = Bundle()
                    bundle.putString("path", writtenPath)
                    bundle.putString("formId", formId)
                    openFormInWebView(bundle, responseVO)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getActivity(): Activity = mActivity

    internal fun openFormInWebView(arguments: Bundle, responseVO: ResponseVO) {
        try {
            if (mFormDetailsVO != null && mFormDetailsVO!!.template_type_id != 1) {
                arguments.putString("url", arguments.getString("path"))
            }

            makeBundleFromFormDetailsVO(arguments)

            iQualityPlanViewListener?.viewFormOffline(arguments, responseVO, mFormDetailsVO)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * Copies the selected form's details into the bundle
     */
    fun makeBundleFromFormDetailsVO(arguments: Bundle) {
        try {
            arguments.putInt("FOR", IAdoddleConstants.FROM_QUALITY)
            arguments.putString("projectId", mFormDetailsVO!!.projectId)
            arguments.putString("appTypeId", mFormDetailsVO!!.appTypeId)
            arguments.putString("instanceGroupId", mFormDetailsVO!!.instanceGroupId)
            arguments.putString("formTypeId", mFormDetailsVO!!.formTypeId)
            arguments.putInt("templateType", mFormDetailsVO!!.template_type_id)
            arguments.putInt("template_type_id", mFormDetailsVO!!.template_type_id)
            arguments.putString("msgId", mFormDetailsVO!!.msgId)
            arguments.putString("appBuilderFormIDCode", mFormDetailsVO!!.appBuilderId)
            arguments.putInt("dcId", mFormDetailsVO!!.dcId!!.toInt())
            arguments.putString("deliverableActivityId", mFormDetailsVO!!.deliverableActivityId)
            arguments.putString("planId", mFormDetailsVO!!.planId)
            arguments.putInt("tabTypeId", mFormDetailsVO!!.tabId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getContext(): Context = mActivity

    fun createOnlineFormOtherThanDefectXsn(qualityPlanEventParameterVO: QualityPlanEventParametersVO, projectId: String) {

        val activity = qualityPlanEventParameterVO.activity
        val args = Bundle()
        val usp = CommonUtilities.getUsp(mActivity)
        val appTypeId = activity.appTypeId

        args.putString("ASessionID", usp.getaSessionId())
        val adoddleDCWiseURL = CommonUtilities.getDCWiseAdoddleURL(projectId)
        var createFormUrl = adoddleDCWiseURL +
                "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&isMultipleAttachment=true" +
                "&formSelectRadiobutton=" + qualityPlanEventParameterVO.dcId + "_" + projectId + "_" + activity.formTypeId + "_" + "&projectId=" + projectId +
                "&applicationId=3&application_Id=3&v=" + System.currentTimeMillis()

        createFormUrl += "&numberOfRecentDefect=" + CommonUtilities.getRecentDefectCount(mActivity)
        createFormUrl += "&appTypeId=$appTypeId"
        createFormUrl += "&planId=" + qualityPlanEventParameterVO.planId
        createFormUrl += "&deliverableActivityId=" + qualityPlanEventParameterVO.deliverableActivity.deliverableActivityId
        createFormUrl += "&isCalibrated=" + activity?.isCalibrated
        if (qualityPlanEventParameterVO.location.siteLocationId != null && qualityPlanEventParameterVO.location.siteLocationId!!.isNotEmpty()) {
            createFormUrl += "&locationId=" + qualityPlanEventParameterVO.location.siteLocationId
            createFormUrl += "&isFromMapView=true"
        } else {
            createFormUrl += "&isFromMapView=false"
        }
        Log.d("createFormUrl", createFormUrl)
        args.putString("adoddleUrl", adoddleDCWiseURL)
        args.putString("url", URLEncoder.encode(createFormUrl, "UTF-8"))
        args.putString("appTypeId", appTypeId.toString())
        args.putString("projectId", projectId)
        args.putString("adoddleUrl", adoddleDCWiseURL)
        args.putString("url", createFormUrl)
        args.putBoolean("isFromCreateForm", true)
        args.putInt("tabTypeId", 3)
        args.putInt("FOR", 13)
        args.putInt("isFrom", IAdoddleConstants.FROM_QUALITY)
        iQualityPlanViewListener?.navigateForCreateOnlineFormOtherThanDefectXsn(args)
    }

    // create defect xsn from instruction quality activity
    fun createDefectXsnForm(projectId: String, qualityPlanEventParameterVO: QualityPlanEventParametersVO) {
        CreateDefectXsnQualityPlanHelper(mActivity, projectId, qualityPlanEventParameterVO, object : CreateDefectXsnQualityPlanHelper.CreateDefectQualityPlanListener {
            override fun onNavigateToCreateDefectFragment(bundle: Bundle) {
                iQualityPlanViewListener?.navigateForCreateDefectXsnForm(bundle)
            }

            override fun onError() {
            }

        })
    }

    private var qualityPlanEventParameterVO: QualityPlanEventParametersVO? = null

    fun createOfflineFormOtherThanDefectXsn(qualityPlanEventParameterVO: QualityPlanEventParametersVO, projectId: String?, isFirstRequest: Boolean = true) {
        try {
            this.qualityPlanEventParameterVO = qualityPlanEventParameterVO
            if (isFirstRequest && qualityPlanEventParameterVO.location.siteLocationId != null && qualityPlanEventParameterVO.location.siteLocationId!!.isNotEmpty()) {
                showProgressDialog()
                // get location id path from location on map
                getFileFolderLocationVO(qualityPlanEventParameterVO.projectId, qualityPlanEventParameterVO.location.siteLocationId.toInt())
            } else {
                val paramMap = HashMap<String, Any?>()
                paramMap["instanceGroupId"] = qualityPlanEventParameterVO.activity.instanceGroupId
                paramMap["projectId"] = projectId
                paramMap["isCalibrated"] = qualityPlanEventParameterVO.activity.isCalibrated
                paramMap["locationId"] = qualityPlanEventParameterVO.location.siteLocationId
                paramMap["projectId"] = projectId
                paramMap["isFromPlanView"] = true
                paramMap["requestType"] = 0
                paramMap["isEditORI"] = true
                paramMap["formCreationDate"] = CommonUtilities.offlineFormCreationDate()
                // number of recent defect
                paramMap["numberOfRecentDefect"] = CommonUtilities.getRecentDefectCount(mActivity)

                Quality_BO.getCreateFormHTMLAndXsn(this, paramMap, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun processCreateHTMLResponse(responseData: String, responseVO: ResponseVO) {
        if (qualityPlanEventParameterVO!!.activity.template_type_id == 1) {
            iQualityPlanViewListener?.navigateForCreateOfflineFormOtherThanDefectXsn("", responseData, responseVO, mFilesFolderListVO)
        } else {
            val path = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
            FileWriteUtils.WriteIntoFile(responseData, path, "createDefectHTML.html", null, object : FileWriteUtils.IFileOperationListener {
                override fun onFileWriteComplete(writtenPath: String, mResultMap: HashMap<String, Any>?) {
                    iQualityPlanViewListener?.navigateForCreateOfflineFormOtherThanDefectXsn(writtenPath, responseData, responseVO, mFilesFolderListVO)
                }
            })
        }
    }

    private var mFilesFolderListVO: FilesFolderListVO? = null
    private fun processFormViewOtherXsnResponse(responseData: String, responseVO: ResponseVO) {
        try {
            val mJsonData = Gson().fromJson(responseData, OfflineFormData::class.java)
            if (!CommonUtilities.isUserOnline(mActivity)) {

                val bundle = Bundle()
                object : AsyncTask<Any, Void, Bundle>() {
                    override fun doInBackground(vararg params: Any): Bundle? {
                        val bundle = params[0] as Bundle
                        val mHTMLData = params[1] as String
                        val mJSONData = params[2] as String
                        // save html data into local database
                        bundle.putString("htmldata", saveHTMLTextToFileApp(mHTMLData))
                        // save json data into local database
                        bundle.putString("jsondata", saveJSONDataToFileApp(mJSONData))
                        return bundle
                    }

                    override fun onPostExecute(mBundle: Bundle?) {
                        super.onPostExecute(mBundle)
                        mBundle!!.putInt("isFrom", IAdoddleConstants.FROM_APPS)
                        mBundle.putString("applicationId", "3")
                        mBundle.putString("attachmentdata", mJsonData.getATTACHEMENTDATA())
                        openFormInWebView(mBundle, responseVO)
                    }
                }.execute(bundle, mJsonData.getHTMLDATA(), mJsonData.getJSONDATA())
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun saveHTMLTextToFileApp(htmlText: String): String {
        val filePath = ""
        try {
            if (mFormDetailsVO != null && mFormDetailsVO!!.formTypeId != null) {
                val fileName = mFormDetailsVO!!.formTypeId!!.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "_html.txt"
                // write file into sdcard folder
                FileHelper.writeFile(htmlText, fileName, 3)
                val dir = FileHelper.getListingDirectory(3)
                return dir.absolutePath + '/' + mFormDetailsVO!!.formTypeId!!.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "_html.txt"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return filePath
    }

    fun saveJSONDataToFileApp(responseBody: String): String {
        val filePath = ""
        if (mFormDetailsVO != null && mFormDetailsVO!!.formTypeId != null) {
            val fileName = mFormDetailsVO!!.formTypeId!!.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "_json.txt"
            // write file into sdcard folder
            FileHelper.writeFile(responseBody, fileName, 3)
            val dir = FileHelper.getListingDirectory(3)

            return dir.absolutePath + '/' + mFormDetailsVO!!.formTypeId!!.split("\\$\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + "_json.txt"
        }

        return filePath
    }

    fun getFileFolderLocationVO(projectId: String, locationId: Int) {
        Quality_BO.getAllLocationsWithPath(this, projectId, locationId)
    }

    private fun showProgressDialog() {
        progressDialog = ProgressDialog(activity, R.style.CustomProgressSpinner)
        DialogueHelper.showDialog(progressDialog, activity, false)
    }

    private fun dismissProgressDialog() {
        CommonUtilities.dismissDialog(progressDialog)
    }

    interface IQualityPlanViewListener {
        fun viewPlanOnline(bundle: Bundle?)
        fun viewFormOnline(bundle: Bundle?, dataObject: Any?)
        fun viewFileOnline(bundle: Bundle?)
        fun viewPlanOffline(bundle: Bundle?, responseVO: ResponseVO)
        fun viewFormOffline(bundle: Bundle?, responseVO: ResponseVO, dataObject: Any?)
        fun viewFileOffline(bundle: Bundle?, responseVO: ResponseVO)

        fun navigateForCreateOnlineFormOtherThanDefectXsn(bundle: Bundle?)
        fun navigateForCreateDefectXsnForm(bundle: Bundle?)
        fun navigateForCreateOfflineFormOtherThanDefectXsn(writtenPath: String, responseData: String, responseVO: ResponseVO, mFilesFolderListVO: FilesFolderListVO?)
    }

    override fun showProgressBar(req: RequestVO): ProgressBar? {
        return null
    }
}
