package com.fennorio.adoddle.fragment.tablet

import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.event.CreateDefectEvent
import com.fennorio.adoddle.event.FormTypeEvent
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO
import com.fennorio.adoddle.models.dms.PFObservationVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.PDFUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.customize.DefectOperationListener
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray

class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener, TabletViewDefectFormFragment.OnHandleClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener, DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener, ICreateFormListener,
    FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener, TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    OnHeaderClickListener {
    override fun showProgressBar(req: RequestVO?): ProgressBar {
        return super.showRightProgressBar(req)
    }


    @Subscribe
    fun onEvent(pdfViewCtrl: PDFViewCtrl?) {
        this.pdfViewCtrl = pdfViewCtrl
    }

    private var isInPlanViewMode = false
    @Subscribe
    fun onEvent(isInPlanViewMode: Boolean?) {
        this.isInPlanViewMode = isInPlanViewMode!!
    }


    override fun onProjectListItemClick(mProjectDetailsVO: ProjectDetailsVO?) {
        CommonUtilities.clearStatusByProjectId()
        super.onProjectListItemClick(mProjectDetailsVO)
        try {
            val parameters = HashMap<String?, Any?>()
            parameters["selectedProjectIds"] = projectId
            Defect_BO.getStatusesByProjectId(this, parameters, false)
            if (mIProjectActionsListener != null)
                mIProjectActionsListener!!.onProjectSelected(
                    projectId,
                    null, mProjectDetailsVO
                )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var mapObservationVO: HashMap<String, PFObservationVO>? = null
    override fun onFormCreatedSuccessFully(response: String?, responseVO: ResponseVO?, createPushPin: Boolean) {
        super.onFormCreatedSuccessFully(response, responseVO, createPushPin)
        try {
            val mPDFViewFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            if (null != responseVO) {
                if (responseVO.getOPERATION_TYPE() == "31") {
                    if (responseVO.getSUCCESS().equals("TRUE", true)) {
                        val jsonArrayObject = JSONArray(response)
                        val json = jsonArrayObject.getJSONObject(0)
                        if (json.has("successcount")) {
                            refreshStatusObservationList()
                            if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                                mPDFViewFragment.defectParentAnnotationId = annotationId
                                if (ApplicationStore.getApplicationData("revision_id") != null)
                                    Defect_BO.getObservationListByRevision(
                                        projectId,
                                        ApplicationStore.getApplicationData(
                                            "revision_id"
                                        )
                                            .toString(),
                                        if (mPDFViewFragment.isFromWebView) "2" else "3",
                                        mPDFViewFragment as NativeChangeListener
                                    )


                            }
                            val successResponse = StringBuilder()
                            successResponse.append(
                                if (json.getInt("successcount") != 0)
                                    String.format(
                                        getString(R.string.defect_created_success),
                                        json.getInt("successcount")
                                    )
                                else ""
                            )

                            successResponse.append(
                                if (json.getInt("failurecount") != 0)
                                    String.format(
                                        getString(R.string.defect_created_failed),
                                        json.getInt("failurecount")
                                    )
                                else ""
                            )


                            if (!TextUtils.isEmpty(successResponse)) {
                                CommonUtilities.showToast(
                                    mActivity,
                                    successResponse.toString(),
                                    Toast.LENGTH_LONG
                                )
                            }
                            try {
                                if (mapObservationVO != null)
                                    mapObservationVO!!.clear()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        isObservationListDownloaded = true
                        val token =
                            object : TypeToken<ArrayList<PFObservationVO>>() {}
                        var listObservationVOs: ArrayList<PFObservationVO>? = null
                        listObservationVOs =
                            Gson().fromJson(response, token.type)
                        if (mapObservationVO == null) {
                            mapObservationVO = HashMap()
                            // populate local values
                            val listPojo =
                                ApplicationStore.getApplicationData(
                                    revisionId.split(
                                        "\\$\\$".toRegex()
                                    )[0]
                                ) as ArrayList<PFObservationVO>
                            for (pojo in listPojo) {
                                mapObservationVO!![pojo.annotationId] = pojo
                            }
                        } // end if
                        for (pojo in listObservationVOs!!) {
                            if (mapObservationVO!!.containsKey(pojo.annotationId)) {
                                //check maybe synced and back from server
                                if (pojo.isServerSyncStatus != mapObservationVO!![pojo.annotationId]!!.isServerSyncStatus) {
                                    mapObservationVO!![pojo.annotationId] = pojo
                                }
                            } else {
                                mapObservationVO!![pojo.annotationId] = pojo
                            }
                        } // end for loop
                        if (!listObservationVOs.isEmpty()) {
                            AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO!!.values.size)
                            val mergedValueList: ArrayList<PFObservationVO> = ArrayList(mapObservationVO!!.values)
                            if (revisionId != null)
                                ApplicationStore.putApplicationData(
                                    revisionId.split(
                                        "\\$\\$".toRegex()
                                    )[0], mergedValueList
                                )

                        }
                        if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                            PDFUtilities.createPushPinAnnoationsFromList(
                                pdfViewCtrl,
                                listObservationVOs, pdfViewCtrl.currentPage, ""
                            )
                        }

                    }

                } else {
                    refreshStatusObservationList()
                    if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                        mPDFViewFragment.defectParentAnnotationId = annotationId
                        Defect_BO.getObservationListByRevision(
                            projectId,
                            ApplicationStore.getApplicationData(
                                "revision_id"
                            )
                                .toString(), if (mPDFViewFragment.isFromWebView) "2" else "3",
                            mPDFViewFragment as NativeChangeListener
                        )

                    }
                }
                getStatusCountList()

            } else {
                updateMapData()
                refreshStatusObservationList()
                getStatusCountList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormUpdatedSuccessFully(response: String?) {
        super.onFormUpdatedSuccessFully(response)
        try {
            CommonUtilities.showToast(
                mActivity,
                getString(R.string.msg_defect_updated),
                Toast.LENGTH_LONG
            )
            val mPDFViewFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            refreshStatusObservationList()
            if (mPDFViewFragment != null && mPDFViewFragment is TabletPlanViewFragment) {
                mPDFViewFragment.defectParentAnnotationId = annotationId
                Defect_BO.getObservationListByRevision(
                    projectId,
                    ApplicationStore.getApplicationData(
                        "revision_id"
                    )
                        .toString(),
                    if (mPDFViewFragment.isFromWebView) "2" else "3",
                    mPDFViewFragment as NativeChangeListener
                )
            }
            getStatusCountList()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormFailed(response: String?) {
        super.onFormFailed(response)
        try {
            val mPDfViewCtrl = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            refreshStatusObservationList()
            if (mPDfViewCtrl != null && mPDfViewCtrl is TabletPlanViewFragment) {
                Defect_BO.getObservationListByRevision(
                    projectId,
                    ApplicationStore.getApplicationData(
                        "revision_id"
                    )
                        .toString(),
                    if (mPDfViewCtrl.isFromWebView) "2" else "3",
                    mPDfViewCtrl as NativeChangeListener
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFormSaved(mPFObservationDetailsVO: PFObservationDetailsVO?) {
        super.onFormSaved(mPFObservationDetailsVO)

    }

    override fun getBaseDefectActionListener(): IBaseDefectActionListener {
        return this
    }

    override fun getPDFViewCtrl(): PDFViewCtrl? {
        return pdfViewCtrl
    }

    override fun getChildContainerFragment(): Fragment? {
        return childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
    }

    override fun setSelectedAreaOnPlanView(
        filesFolderListVO: FilesFolderListVO,
        fragment: Fragment
    ) {
        val planViewFragment = fragment as TabletPlanViewFragment

        planViewFragment.setSelectedLocationTitle(filesFolderListVO.folder_title)
        planViewFragment.selectedLocationAnnotationId =
            filesFolderListVO.pfLocationTreeDetail.annotationId
        PDFUtilities.setSelectedAreaOnPlanView(
            filesFolderListVO.pfLocationTreeDetail.locationCoordinates,
            pdfViewCtrl,
            filesFolderListVO.pfLocationTreeDetail.annotationId,
            filesFolderListVO.pfLocationTreeDetail.pageNumber
        )

    }



    @Subscribe
    fun onEvent(mCreateDefectEvent: CreateDefectEvent) { // Add/Update Data
        if (mCreateDefectEvent.tabId == 0 || mCreateDefectEvent.tabId == 2) {
            val create_defect_response = mCreateDefectEvent.response
            if (!create_defect_response.equals("500", ignoreCase = true)) { // SUCCESS
                onFormCreatedSuccessFully(create_defect_response, mCreateDefectEvent.responseVO, true)
            } else { // FAILED
                onFormFailed(create_defect_response)
                CommonUtilities.showToast(
                    mActivity,
                    resources.getString(R.string.create_defect_error),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    @Subscribe
    fun onEvent(mFormTypeEvent: FormTypeEvent) {

        val mFormTypeList = ArrayList<Any?>()
        mFormTypeList.addAll(mFormTypeEvent.listFormTypes)

        if (listFormTypes == null) listFormTypes = ArrayList()
        listFormTypes.clear()
        listFormTypes.addAll(mFormTypeList)
        showFabCreateForm(true)
    }

}

// end class
