package com.fennorio.adoddle.fragment.tablet

import android.animation.Animator
import android.os.Handler
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.dialog.SearchProjectSnaggingDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.pchmn.materialchips.ChipView
import com.soldebex.pdf.customize.DefectOperationListener

// Excerpt: this part of the tablet snagging fragment routes clicks on its header and
// buttons, and runs the project search dialog with its filter chip and the back-to-plan
// navigation. Members used here but declared in other parts:
//   private fun minimizeScreen()
//   private fun getCurrentFragment(): Fragment?
//   fun openPlanViewFragment(z: Boolean)  (z has a default value)
//   private fun setProjectAdapter()
//   private fun getProjectList()
//   private fun showStatusStatisticsLayout()
//   private fun openDefectFragment()
//   private fun showSnaggingLayout()
//   fun hideSnaggingLayout()
//   private fun finishActionMode()
//   private fun removeTabletDefectFormListFragment()
//   private fun getStatusCountList()
//   private fun showOkLocationButton()
//   private fun showStatisticsCardViewLayout(show: Boolean)
class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener, TabletViewDefectFormFragment.OnHandleClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener, IDefectActionListener,
    DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener {

    private var stepList = java.util.ArrayList<Pair<String?, Any?>>()

    private var listProject: java.util.ArrayList<ProjectDetailsVO>? = null

    private var searchProjectSnaggingDialog: SearchProjectSnaggingDialog? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.etSearchProject -> {
                openSearchProjectDialog(requireView().findViewById<EditText>(R.id.etSearchProject))
            }
            R.id.tvProjectsListing -> {
                finishActionMode()
                stepList.clear()
                mProjectDetailsVO = null
                projectId = ""
                setFileFolderListVO(null)
                requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag = null
                requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                showOkLocationButton()
                if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) showStatusStatisticsLayout() else showSnaggingLayout()

                if (listProject == null || listProject!!.isEmpty()) {
                    getProjectList()
                }
                else {
                    setProjectAdapter()
                }
                showStatisticsCardViewLayout(false)
                getStatusCountList()
            }
            R.id.ivOkLocation -> {
                selectAnnotationId = ""
                isNavigateToPlanView = true
                openPlanOrDefectListingFragment()
                requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.GONE
            }
            R.id.ivOldDefectListing -> {
                if (CommonUtilities.isCopyModeEnable()) {
                    DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message))
                    return
                }
                finishActionMode()
                minimizeScreen()
                openDefectFragment()
            }
            R.id.ivMaximize -> try {
                val actionBar = requireActivity().findViewById<View>(R.id.actionBar)
                val ivMaximize = requireView().findViewById<AppCompatImageView>(R.id.ivMaximize)
                if (ivMaximize.tag == null) {
                    ivMaximize.tag = "Maximize"
                    actionBar.animate().translationY(-actionBar.height.toFloat())
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                actionBar.visibility = View.GONE
                            }
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                } else {
                    ivMaximize.tag = null
                    actionBar.animate().translationY(0f)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                actionBar.visibility = View.VISIBLE
                            }
                            override fun onAnimationEnd(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                }
            } catch (e: Exception) {
            }
            R.id.fabCreateDefect -> {
                finishActionMode()
                if (stepList.size == 0) {
                    projectId = ""
                    listFormTypes.clear()
                }
                createAppsAndDefectsByFAB()
            }
            R.id.viewCenterPlanBg -> if (getCurrentFragment() is TabletPlanViewFragment) {
                showStatisticsCardViewLayout(false)
                removeTabletDefectFormListFragment()

                finishActionMode()
                val fragment = getCurrentFragment()
                if (fragment == null || fragment.arguments == null) return
                val bundle = fragment.arguments
                val listStep = bundle!!.getSerializable("stepItemList") as java.util.ArrayList<Pair<String, Any?>>
                stepList.clear()
                for (value in listStep) {
                    stepList.add(value)
                }
                requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                mFilesFolderListVO = bundle.getSerializable("locationVO") as FilesFolderListVO
                setFileFolderListVO(mFilesFolderListVO)
                pdfPageNum = mPFLocationTreeVO.pageNumber
                setBundleData(bundle)
                requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate()
                    .translationX(requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).width.toFloat())
                requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate()
                    .translationX(-requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).width.toFloat()).withEndAction {
                        hideSnaggingLayout()
                        requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate()?.translationX(0f)?.translationY(0f)
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate()?.translationX(0f)?.translationY(0f)
                    }
            }
            R.id.tvFavLocation -> {
                requireView().findViewById<SwitchMaterial>(R.id.switchFavoriteLocations).isChecked =
                    !requireView().findViewById<SwitchMaterial>(R.id.switchFavoriteLocations).isChecked
            }
            R.id.fabStatusArrowOpenClose -> {
                finishActionMode()
                if (requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag == null)
                    showStatisticsCardViewLayout(true)
                else
                    showStatisticsCardViewLayout(false)
            }
        }
    }

    private fun openSearchProjectDialog(clickedView: View) {
        try {
            showStatusStatisticsLayout()
            showStatisticsCardViewLayout(false)
            if (searchProjectSnaggingDialog == null)
                searchProjectSnaggingDialog = SearchProjectSnaggingDialog()
            val popupWindow = searchProjectSnaggingDialog?.show(mActivity, clickedView, searchProjectIds)
            if (popupWindow != null) {
                Handler().postDelayed({
                    requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout)?.visibility =
                        View.GONE
                }, 500)
                Handler().postDelayed({
                    searchProjectSnaggingDialog!!.etSearchProjectFilter!!.requestFocus()
                    searchProjectSnaggingDialog!!.etSearchProjectFilter!!.performClick()
                    CommonUtilities.showKeyBoard(searchProjectSnaggingDialog!!.etSearchProjectFilter)
                }, 1500)
                popupWindow.setOnDismissListener {
                    try {
                        searchProjectSnaggingDialog?.etSearchProjectFilter!!.clearFocus()
                        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout)?.visibility =
                            View.VISIBLE
                        var selectedProjectIds = searchProjectSnaggingDialog?.selectedProjectIds!!
                        val selectedProjectList = searchProjectSnaggingDialog?.selectedProjectList!!
                        if (selectedProjectList.size > 0) {
                            val selectedProjectNames = searchProjectSnaggingDialog?.selectedProjectNames
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setLabel(selectedProjectNames)
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setOnDeleteClicked {
                                    searchProjectSnaggingDialog?.clearFilter()
                                    requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                        View.GONE
                                    selectedProjectIds = ""
                                    refreshProjectFilterData(selectedProjectIds)
                                }
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)
                                ?.setOnChipClicked { v: View? ->
                                    val view =
                                        requireView().findViewById<ChipView>(R.id.chipFilterProject)
                                    openSearchProjectDialog(view)
                                }
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<EditText>(R.id.etSearchProject).visibility =
                                View.VISIBLE
                            requireView().findViewById<ChipView?>(R.id.chipFilterProject)?.visibility =
                                View.GONE
                        }
                        refreshProjectFilterData(selectedProjectIds)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshProjectFilterData(selectedProjectIds: String) {
        if (selectedProjectIds != searchProjectIds) {
            showStatusStatisticsLayout()
            showStatisticsCardViewLayout(false)
            searchProjectIds = selectedProjectIds
            listProject!!.clear()
            getProjectList()
            getStatusCountList()
        }

    }

    private fun openPlanOrDefectListingFragment() {
        showStatisticsCardViewLayout(false)
        if (isNavigateToPlanView && mFilesFolderListVO != null && (mFilesFolderListVO!!.pfLocationTreeDetail.revisionId != null
                    && mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.isNotEmpty()
                    && mFilesFolderListVO!!.pfLocationTreeDetail.revisionId.split("\\$\\$".toRegex())
                .toTypedArray()[0] != "0")
        ) {
            hideSnaggingLayout()
            openPlanViewFragment()
        } else openDefectFragment()
    }

}
