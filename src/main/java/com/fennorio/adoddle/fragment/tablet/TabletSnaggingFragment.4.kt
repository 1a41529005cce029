package com.fennorio.adoddle.fragment.tablet

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.helper.NavigationPlanHelper
import com.fennorio.adoddle.interfaces.IFragmentTransactions
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.gson.Gson
import com.soldebex.pdf.customize.DefectOperationListener
import java.util.ArrayList

class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener, TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener, TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener, DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener,TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener, Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener {

    private var mFragmentTransactions: IFragmentTransactions? = null
    private var stepList: ArrayList<Pair<String, Any?>> = ArrayList()

    private fun setDataFromDashboard() {
        if (arguments!!["projectDetailsVO"] != null) {

            //shimmer effect stop
            stopShimmer(view!!.findViewById(R.id.shimmerProject))
            stopShimmer(view!!.findViewById(R.id.shimmerLocation))
            val bundle = arguments
            setBundleData(bundle!!)
            if (mProjectDetailsVO != null && mIProjectActionsListener != null) mIProjectActionsListener.onProjectSelected(
                mProjectDetailsVO.projectID, null, mProjectDetailsVO
            )

            listPageName.clear()
            listPageName.add(projectId.split("\\$\\$".toRegex(), 0).toTypedArray()[0])
            revisionId = ""
            if (bundle["stepItemList"] != null) {
                stepList = bundle.getSerializable("stepItemList") as ArrayList<Pair<String, Any?>>
                if (stepList.size > 0) {
                    view!!.findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                    view!!.findViewById<StepRecyclerView>(R.id.stepRecycleView)?.smoothScrollToPosition(stepList.size - 1)
                }
            }

            val fileFolderListVO = if (bundle.containsKey("filefolderListVO") && bundle["filefolderListVO"] != null) {
                bundle.getSerializable("filefolderListVO") as FilesFolderListVO
            } else {
                null
            }
            if (fileFolderListVO != null) {
                // use the nearest step (excluding the first) that is a location with sub folders as header
                var isHeaderLocationFound = false
                for (index in stepList.size - 1 downTo 1) {
                    val second = stepList[index].second
                    if (second is FilesFolderListVO && second.hasSubFolder) {
                        mFilesFolderListVO = second
                        addHeaderProjectLocationView(mFilesFolderListVO!!)
                        isHeaderLocationFound = true
                        break
                    }
                }
                if (!isHeaderLocationFound) {
                    mFilesFolderListVO = null
                    addHeaderProjectLocationView(mProjectDetailsVO)
                }
                setFileFolderListVO(fileFolderListVO)
            } else {
                addHeaderProjectLocationView(mProjectDetailsVO)
            }
            getStatusCountList()
            showOkLocationButton()
            showFabCreateForm(true)
            setDefectFormListFrameElevation(CommonUtilities.dpToPx(15))
            view!!.findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
            openFragmentPlanOrList(mFilesFolderListVO, TabletDefectFormListFragment())

            val tmpLocationId = mFilesFolderListVO?.pfLocationTreeDetail?.locationId ?: 0
            NavigationPlanHelper(mActivity, mFilesFolderListVO.projectId, mProjectDetailsVO, ArrayList<ProjectFormTypeVO>(),
                object : NavigationPlanHelper.NavigationPlanListener {
                    override fun onNavigateToPlan(bundle: Bundle) {
                        mProjectDetailsVO = bundle.getSerializable("projectDetailsVO") as ProjectDetailsVO?
                        projectId = mProjectDetailsVO.projectID
                        defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson")
                        allLocationPathJsonOffline = bundle.getString("allLocationPathJsonOffline")
                        recentDefectList = bundle.getString("recentDefectList")
                        defectManageTypeJson = bundle.getString("defectManageTypeJson")
                        defectParamJsonList = bundle.getString("defectParamJsonList")
                        listFormTypes = bundle.getSerializable("filterProjectFormTypeList") as ArrayList<ProjectFormTypeVO>?
                        hasCreateDefectPermission = true
                        saveRecentDefectJSONTofile(recentDefectList)
                        filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson)
                        filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList)
                        bundle.clear()
                        mFilesFolderListVO?.pfLocationTreeDetail?.let {
                            if (tmpLocationId == it.locationId) {
                                setFrameBackgroundAlpha()
                                openPlanViewFragment(false)
                            }
                        }
                        getGeoEnableWorkspaceSettingData(mProjectDetailsVO.projectID)
                    }

                    override fun onError() {}
                })
        } else {
            getProjectList()
            getStatusCountList()
        }
    }

    private fun checkLocationAdapterIsEmpty() {
        try {
            view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.postDelayed({
                    if(view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter != null && view!!.findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter?.itemCount!! > 0) {
                        view!!.findViewById<TextView>(R.id.tvNoData)?.visibility = View.GONE
                    } else {
                        view!!.findViewById<TextView>(R.id.tvNoData)?.visibility = View.VISIBLE
                    }
            }, 100)

        }catch (e:Exception){}
    }
    private fun setFrameBackgroundAlpha(alpha: Float = 0.2F){
        view!!.findViewById<FrameLayout>(R.id.frameContainer)?.alpha = alpha
        if (alpha >= 1.0f){
            view!!.findViewById<FrameLayout>(R.id.frameContainer)?.foreground =  ColorDrawable(ContextCompat.getColor(mActivity, R.color.transparent))
        }else{
            view!!.findViewById<FrameLayout>(R.id.frameContainer)?.foreground =  ColorDrawable(ContextCompat.getColor(mActivity, R.color.white_transparency))
        }
    }
    override fun onFormTypeItemClick(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long,
        projectFormTypeVO: ProjectFormTypeVO?
    ) {
        mProjectFormTypeVO = projectFormTypeVO
        openXSNFormFragment(projectFormTypeVO)
    }

    override fun replaceFragment(fragment: Fragment?, bundle: Bundle?) {
        if (fragment != null) {
            if (fragment is TabletPlanViewFragment){
                storeData(bundle)
            } else {
                hideSnaggingLayout()
                showHideStepItemLayout(View.GONE)
            }
            showStatisticsCardViewLayout(false)
            minimizeScreen()
            finishActionMode()
            mFragmentTransactions?.replaceFragment(fragment, com.fennorio.Adoddle.R.id.frameContainer, bundle, true, fragment.javaClass.simpleName, true, this)
        }
    }

    private fun minimizeScreen() {
        if (view!!.findViewById<AppCompatImageView>(R.id.ivMaximize)?.tag != null) {
            view!!.findViewById<AppCompatImageView>(R.id.ivMaximize).performClick()
        }
    }

    fun storeData(bundle: Bundle?) {
        try {
            val stepItemList: ArrayList<Pair<String, Any?>> = ArrayList()
            for (item in stepList) {
                stepItemList.add(item)
            }
            bundle?.putSerializable("stepItemList", stepItemList)
            bundle?.putSerializable("locationVO", mFilesFolderListVO)
            bundle?.putSerializable("projectDetailsVO", mProjectDetailsVO)
            bundle?.putString("recentDefectList", recentDefectList)
            bundle?.putString("defectParamJsonList", defectParamJsonList)
            bundle?.putString("filePathRecentDefectJSON", filePathRecentDefectJSON)
            bundle?.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            bundle?.putString("defectManageTypeJson", defectManageTypeJson)
            bundle?.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON)
            bundle?.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON)
            bundle?.putString("listFormTypes", Gson().toJson(listFormTypes))
            bundle?.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission)
            bundle?.putString("allLocationPathJson_Offline", allLocationPathJsonOffline)
        }catch (e:Exception) {}
    }
}
