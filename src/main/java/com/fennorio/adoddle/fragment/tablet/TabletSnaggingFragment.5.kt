package com.fennorio.adoddle.fragment.tablet

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.BaseDashboardActivity
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.event.CopyModeEvent
import com.fennorio.adoddle.fragment.AttachmentViewFragment
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.interfaces.IFragmentTransactions
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.AttachmentVO
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.dms.DocumentVO
import com.fennorio.adoddle.models.dms.GADrawingLocationVO
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO
import com.fennorio.adoddle.phone.fragments.PhoneDashBoardFragment
import com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.Constants
import com.fennorio.adoddle.views.StepRecyclerView
import com.soldebex.pdf.customize.CustomPan
import com.soldebex.pdf.customize.DefectOperationListener
import com.soldebex.pdf.tools.CustomToolManager
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.HashMap

class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener, TabletViewDefectFormFragment.OnHandleClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener, IDefectActionListener,
    DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener, NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, ICreateFormListener,
    FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener {

    private var stepList: ArrayList<Pair<String, Any>> = ArrayList()
    private lateinit var STACK_DEFECT_LIST_VIEW_FRAGMENT: String
    private lateinit var STACK_DEFECT_VIEW_FRAGMENT: String
    private lateinit var STACK_PLAN_VIEW_FRAGMENT: String

    private var mFragmentTransactions: IFragmentTransactions? = null
    private var selectedStatusButtonListVO: StatusButtonListVO? = null
    private var gaLocationVO: GADrawingLocationVO? = null
    private var observationList: ArrayList<FormDetailsVO>? = null
    private var mOriginalObservationList: ArrayList<FormDetailsVO>? = null
    private var statusStatisticsList: ArrayList<StatusButtonListVO>? = null
    private var selectedLocationAnnotationId: String? = null
    private var selectedLocationTitle: String? = null


    override fun setObservationList(observationList: ArrayList<FormDetailsVO>?) {
        this.observationList = observationList
        this.mOriginalObservationList = observationList
    }

    private val currentFragment: Fragment?
        get() = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)

    override fun openDefectFormListFragment(bundleObsList: Bundle) {
        if (selectedStatusButtonListVO != null) {
            bundleObsList.putBoolean("isFromSnagging", true)
            bundleObsList.putString("selectedStatusName", selectedStatusButtonListVO?.statusName)
            bundleObsList.putString("searchProjectIds", searchProjectIds)
            if (selectedStatusButtonListVO?.statusName.equals("Other", ignoreCase = true)) {
                // all statuses except the selected one
                val commaSeparatedStatusString = statusStatisticsList!!
                    .filter { it.statusName != selectedStatusButtonListVO?.statusName }
                    .joinToString { it.statusName }
                bundleObsList.putString("notInStatusFields", commaSeparatedStatusString)
            }
        } else if (arguments!!.containsKey("isfromDashboard") && arguments!!.getBoolean("isfromDashboard")) {
            bundleObsList.putBoolean("isFromSnagging", true)
            if (arguments!!.containsKey("isfromDashboard")) {
                bundleObsList.putBoolean("isfromDashboard", true)
                bundleObsList.putString("selectedStatusName", "Open")
            }
            if (getChildContainerFragment() != null && getChildContainerFragment() is PhoneSnaggingFragment) {
                bundleObsList.putString("searchProjectIds", searchProjectIds)
            }
        }
        storeData(bundleObsList)
        val fragment = TabletDefectFormListFragment()
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainerDefectFormList,
            bundleObsList,
            true,
            STACK_DEFECT_LIST_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun openViewDefectFormFragment(bundle: Bundle?) {
        val fragment = TabletViewDefectFormFragment()
        fragment.arguments = bundle
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainer,
            bundle,
            true,
            STACK_DEFECT_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun onDestroyView() {
        try {
            CustomToolManager.isCopyMode = false
            finishActionMode()
            EventBus.getDefault().post(CopyModeEvent(false))
            if (view != null && view!!.parent != null) (view!!.parent as ViewGroup).removeAllViews()
        } catch (ignore: Exception) {
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        CommonUtilities.clearStatusByProjectId()
    }

    fun onLocationHighLighted(position: Int, mFilesFolderListVO: FilesFolderListVO?) {
        if (mFilesFolderListVO != null) {
            this.mFilesFolderListVO = mFilesFolderListVO
            mPFLocationTreeVO = mFilesFolderListVO.pfLocationTreeDetail
        }
    }

    fun onSyncStart() {
        if (mActivity != null && mActivity is BaseDashboardActivity) {
            val baseDashboardActivity: BaseDashboardActivity = mActivity as BaseDashboardActivity
            baseDashboardActivity.startSyncAnimation()
        }
    }

    private fun openPlanViewFragment(isNeedToRemoveDefectList: Boolean = true) {
        if (mFilesFolderListVO != null && !TextUtils.isEmpty(mFilesFolderListVO!!.pfLocationTreeDetail.revisionId)) {
            val splitValue =
                mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\$\$")
            if (splitValue[0] != "0") {
                if (isNeedToRemoveDefectList) {
                    removeTabletDefectFormListFragment()
                }

                //hide TextView once load the pdf
                val textView =
                    view!!.findViewById<TextView>(R.id.tvCenterMsg)
                textView?.visibility = View.GONE

                val viewFile =
                    view!!.findViewById<View>(R.id.viewCenterPlanBg)
                viewFile?.visibility = View.VISIBLE

                CustomPan.registerDefectOperationCallback(
                    this,
                    CommonUtilities.getMenuOption(listFormTypesForPlanView)
                )
                openFragmentPlanOrList(mFilesFolderListVO, stepList, TabletPlanViewFragment())
            }
        }
    }

    private fun openPlanViewFragment(planBundle: Bundle) {
        CustomPan.registerDefectOperationCallback(
            this,
            CommonUtilities.getMenuOption(listFormTypesForPlanView)
        )
        planBundle.putInt("pdfCurrPageNo", pdfPageNum)
        val fragment = TabletPlanViewFragment()
        fragment.setRefreshData(true)
        gaLocationVO?.projectId = projectId
        fragment.setLocationVO(gaLocationVO)
        fragment.setObservationList(mOriginalObservationList)
        mFragmentTransactions!!.replaceFragment(
            fragment,
            com.fennorio.Adoddle.R.id.frameContainer,
            planBundle,
            true,
            STACK_PLAN_VIEW_FRAGMENT,
            true,
            this
        )
    }

    override fun onMoreClickAttach(projectId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                val extra = HashMap<String, Any?>()
                extra["projectId"] = projectId
                CommonUtilities.showFileChooserWithCustomCamera(
                    mActivity,
                    null,
                    true,
                    false,
                    extra
                )
            }
        } else {
            val extra = HashMap<String, Any?>()
            extra["projectId"] = projectId
            CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, extra)
        }
    }

    override fun OnPictureClicked(mDocumentVO: DocumentVO) {
        val mAttachmentVO = AttachmentVO()
        mAttachmentVO.attachFilePath = mDocumentVO.attachmentpath
        replaceFragment(AttachmentViewFragment.newInstance(mAttachmentVO, ""), null)
    }

    override fun onDefectFormBackpressed() {
        onActionCancle()
    }

    override fun OnDefectViewFragmentBack() {
        onActionCancle()
    }

    override fun onDefectListRowClick(observationDetailsVO: PFObservationDetailsVO?, position: Int) {
        val frameContainer =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer?.visibility = View.GONE

        super.onDefectListRowClick(observationDetailsVO)
        showHideStepItemLayout(View.GONE)
        hideSnaggingLayout()

        val frameContainer1 =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer1?.postDelayed(
            { view!!.findViewById<FrameLayout>(R.id.frameContainer)?.visibility = View.VISIBLE }, 1200)
    }

    fun showHideStepItemLayout(visibility: Int) {
        val cardViewStepItem =
            view!!.findViewById<LinearLayout>(R.id.cardViewStepItem)
        cardViewStepItem?.visibility = visibility

        minimizeScreen()
    }

    override fun onDefectListRowClick(observationVO: FormDetailsVO?, position: Int) {
        val frameContainer =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer?.visibility = View.GONE
        super.onDefectListRowClick(observationVO)
        showHideStepItemLayout(View.GONE)
        hideSnaggingLayout()

        val frameContainer1 =
            view!!.findViewById<FrameLayout>(R.id.frameContainer)
        frameContainer1?.postDelayed(
            { view!!.findViewById<FrameLayout>(R.id.frameContainer)?.visibility = View.VISIBLE }, 1200)
    }

    override fun onClickPlanView(
        filePath: File,
        xfdfFilePath: File,
        revisionId: String?
    ) {
        val planBundle = Bundle()
        planBundle.putString("filePath", filePath.toString())
        planBundle.putString("revisionId", revisionId)
        planBundle.putString("xfdfFilePath", xfdfFilePath.toString())

        if (!TextUtils.isEmpty(selectedLocationAnnotationId)) {
            planBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId)
        }
        if (!TextUtils.isEmpty(selectedLocationTitle)) {
            planBundle.putString("selectedLocationTitle", selectedLocationTitle)
        }

        planBundle.putBoolean("isCalibrated", isCalibrated)
        planBundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded)
        this.revisionId = revisionId
        openPlanViewFragment(planBundle)
    }

    override fun onLocationModeClick(mBundle: Bundle) {
        mBundle.putBoolean("isPlanViewEnable", true)
        mBundle.putString("filteredProject", filteredprojectStr)
        mBundle.putString("locationId", mFilesFolderListVO?.pfLocationTreeDetail?.locationId.toString())
        mBundle.putString("folderId", mFilesFolderListVO?.folderId)
        if (!TextUtils.isEmpty(selectedLocationAnnotationId)) {
            mBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId)
        }
        if (!TextUtils.isEmpty(selectedLocationTitle)) {
            mBundle.putString("selectedLocationTitle", selectedLocationTitle)
        }

        openDefectFormListFragment(mBundle)
    }

    override fun highLightSelectedLocation(
        selectedAreaAnnotId: String,
        isFromLongClick: Boolean
    ) {
        super.highLightSelectedLocation(selectedAreaAnnotId, isFromLongClick)
        getStatusCountList()
    }

    override fun onDoneClickInPlanView() {
        super.onDoneClickInPlanView()
    }

    override fun onCancelClickInPlanView() {
        super.onCancelClickInPlanView()
    }

    override fun onCancelCopyMode() {
        super.onCancelCopyMode()
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        super.updateChange(responseData, responseVO)
        try {
            val operation = responseVO.getOPERATION_TYPE()
            val businessCategory = responseVO.getBUSINESS_CATEGORY()
            mActivity.runOnUiThread {
                if (!TextUtils.isEmpty(businessCategory) && !TextUtils.isEmpty(operation)) {
                    val fragment = getChildContainerFragment()
                    if (Constants.OPERATION_TYPE_GET == operation) {
                        when (businessCategory) {
                            Constants.ISSUE_FORMS_STATISTICS_GET -> {
                                if (!isFilterApplied) filterRemove.visibility =
                                    View.GONE
                                statusStatisticsList = responseVO.mDataList as ArrayList<StatusButtonListVO>?
                                if (statusStatisticsList != null && !statusStatisticsList!!
                                        .isEmpty()
                                )
                                    updateStatusList(statusStatisticsList!!, true)
                            }
                            Constants.MY_DOCUMENT_GET -> {
                                if (fragment != null && fragment is TabletDocumentsFragment) {
                                    fragment.onKEYDataResponse(
                                        responseData,
                                        responseVO
                                    )
                                }
                            }
                            Constants.PROGRESS_LOGS_LIST_GET -> if (fragment != null && fragment is PhoneDashBoardFragment) fragment.onResume()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
