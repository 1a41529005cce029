package com.fennorio.adoddle.fragment.tablet

import android.os.Handler
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.pdf.customize.DefectOperationListener
import java.util.ArrayList
import java.util.HashMap
import kotlin.Pair

/**
 * Tablet snagging screen. A breadcrumb of steps picks the project and location, a statistics panel
 * shows status counts, and child fragments in frameContainer and frameContainerDefectFormList show
 * plans and defect lists. handleBackPress walks this state back one level at a time.
 */
class TabletSnaggingFragment : CommonDefectBaseFragment(), TextWatcher,
    StepRecyclerView.OnStepItemClickListener,
    TabletViewDefectFormFragment.OnHandleClickListener,
    TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    NativeChangeListener,
    TabletDefectFormListFragment.SetObervationListListener,
    IDefectActionListener, DefectOperationListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener, TextView.OnEditorActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener, Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener, OnHeaderClickListener {

    /**
     * While true, removeSyncData updates the location items but does not refresh the adapter.
     */
    private var IsActionModeOn = false
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    /**
     * Breadcrumb of title and value pairs. In handleBackPress the first entry is read as the
     * ProjectDetailsVO and later entries as FilesFolderListVO, with the last entry being the
     * current location.
     */
    private var stepList = ArrayList<Pair<String, Any>>()
    private lateinit var locationList: ArrayList<FilesFolderListVO>

    private var selectedStatusButtonListVO: StatusButtonListVO? = null

    private var headerLayout: View? = null

    /**
     * Entries with syncStatus 0 have their offline flags reset in locationList and in the header
     * location, if one is shown.
     */
    fun removeSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val removeLocationList = ArrayList<Int>()
        for (vo in syncLocationData) {
            if (vo.syncStatus == 0) {
                // The id is converted to Int so that it can match pfLocationTreeDetail.locationId
                // through contains().
                removeLocationList.add(vo.locationId.toInt())
            }
        }

        for (i in 0 until locationList.size) {
            if (removeLocationList.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "0"
                locationList[i].setIsMarkOffline(false)
                locationList[i].setCanRemoveOffline(false)
            }
        }

        // The frame's tag holds the location shown in the header. The header view is rebound even
        // when that location is not in the removed set.
        if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag != null && requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag is FilesFolderListVO
            && headerLayout != null) {
            val filesFolderListVO = requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag as FilesFolderListVO
            if (removeLocationList.contains(filesFolderListVO.pfLocationTreeDetail.locationId)) {
                filesFolderListVO.lastSyncStatus = "0"
                filesFolderListVO.setIsMarkOffline(false)
                filesFolderListVO.setCanRemoveOffline(false)
            }
            // A throwaway adapter is created only to reach its view holder, so the header row is
            // drawn the same way as a list row.
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(filesFolderListVO, 0, true)
        }

        // Changing a row during action mode would redraw it under the user's selection, so the
        // refresh waits until action mode is off.
        if (adapterSnaggingLocation != null && !IsActionModeOn) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    override fun onStatusItemClick(statusButtonListVO: StatusButtonListVO) {
        selectedStatusButtonListVO = statusButtonListVO
        removeTabletDefectFormListFragment()
        requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
        setDefectFormListFrameElevation(CommonUtilities.dpToPx(15))
        // The panel slides out by its own width. Once hidden, its translation is set back to zero
        // so the next time it is shown it appears in place, and only then does the list open.
        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).width.toFloat()).withEndAction {
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(0f)
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationY(0f)
            openFragmentPlanOrList(mFilesFolderListVO, TabletDefectFormListFragment() as Fragment)
        }
    }

    /**
     * The frame is left visible and flat. Only the fragment inside it is removed, and any
     * exception is just logged.
     */
    private fun removeTabletDefectFormListFragment() {
        try {
            val mFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainerDefectFormList)
            if (mFragment != null) {
                childFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.exit_to_right).remove(mFragment).commit()
            }

            setDefectFormListFrameElevation(0)
            requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches on the simple class name, so every child fragment of that class is removed, not only
     * the instance passed in.
     */
    private fun removeFragment(remove_Fragment: Fragment) {
        val mFragmentManager = childFragmentManager
        for (fragment in mFragmentManager.fragments) {
            if (fragment.javaClass.simpleName == remove_Fragment.javaClass.simpleName) {
                mFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.exit_to_right).remove(fragment).commit()
            }
        }
    }

    /**
     * The tag "1" marks the list as raised over the panel. handleBackPress treats a non-null tag
     * as an open list. Nothing changes if the activity is gone, because the shadow drawable needs
     * it.
     */
    private fun setDefectFormListFrameElevation(elevation: Int) {
        if (requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList) != null && mActivity != null && !mActivity!!.isDestroyed) {
            if (elevation > 0) {
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).background = ContextCompat.getDrawable(mActivity!!, R.drawable.shadow)
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).elevation = CommonUtilities.pxToDp(elevation).toFloat()
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag = "1"
            } else {
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).background = null
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).elevation = 0f
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag = null
            }
        }
    }

    fun onBackPressFromDefectFormList() {
        showStatusStatisticsLayout()
    }

    // Returns true when the back press was not handled here.
    fun handleBackPress(): Boolean {
        // Branch order matters. A form started from the FAB is checked first, then an open defect
        // list, then a plan opened from snagging, then the location browser. Only after those does
        // a plain back-stack pop apply.
        try {
            val currentFragment = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
            val mFragmentDefectFormList = childFragmentManager.findFragmentById(com.fennorio.Adoddle.R.id.frameContainerDefectFormList)
            val mBackStackEntryCount = childFragmentManager.backStackEntryCount
            // Every back press leaves full-screen mode first, whichever branch then runs.
            minimizeScreen()

            // Index count - 2 is the entry below the top one. Its name is used as the tag of the
            // fragment that will show after the pop.
            val backStackEntryTag = if (mBackStackEntryCount > 1) childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 2).name  else null
            val findPreviousFragment = if (backStackEntryTag != null) childFragmentManager.findFragmentByTag(backStackEntryTag) else null

            if (isFormCreatingFromFAB && !isVisibleSnaggingLayout()) {
                childFragmentManager.popBackStackImmediate()
                selectAnnotationId = ""
                showSnaggingLayout()
                requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
                showOkLocationButton()
                showStatisticsCardViewLayout(false)
                isFormCreatingFromFAB = false
                return false
            }
            else if (!isFormCreatingFromFAB && mFragmentDefectFormList != null && requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag != null && (findPreviousFragment is TabletPlanViewFragment || findPreviousFragment is TabletDefectFormListFragment)) {
                if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
                    removeTabletDefectFormListFragment()
                    showSnaggingLayout()
                    getStatusCountList()
                }
                else {
                    childFragmentManager.popBackStack()
                    if ((mBackStackEntryCount <= 3 && findPreviousFragment is TabletPlanViewFragment || findPreviousFragment is TabletDefectFormListFragment) && !isVisibleSnaggingLayout()) {
                        if (stepList.size > 0) {
                            // One step means only a project is selected, so there is no current
                            // location. No steps clears the project as well.
                            mProjectDetailsVO = stepList.first().second as ProjectDetailsVO
                            projectId = mProjectDetailsVO!!.projectID
                            if (stepList.size > 1)
                                setFileFolderListVO(stepList[stepList.size - 1].second as FilesFolderListVO)
                            else
                                setFileFolderListVO(null)
                        }
                        else {
                            mProjectDetailsVO = null
                            projectId = ""
                            setFileFolderListVO(null)
                        }

                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).setAdapter(stepList)
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
                        showSnaggingLayout()
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.VISIBLE
                        getStatusCountList()
                        refreshStatusObservationList()
                    }
                    return false
                }
            }
            else if (!isFormCreatingFromFAB && currentFragment is TabletPlanViewFragment && (currentFragment as TabletPlanViewFragment).isFromSnagging && !isSnaggingLocationLayout()) {
                if (!isVisibleSnaggingLayout()) {
                    if (stepList.size > 0) {
                        mProjectDetailsVO = stepList.first().second as ProjectDetailsVO
                        projectId = mProjectDetailsVO!!.projectID
                        if (stepList.size > 1)
                            setFileFolderListVO(stepList[stepList.size - 1].second as FilesFolderListVO)
                        else
                            setFileFolderListVO(null)
                    }
                    else {
                        mProjectDetailsVO = null
                        projectId = ""
                        setFileFolderListVO(null)
                    }
                    showSnaggingLayout()
                    removeTabletDefectFormListFragment()
                    if (mProjectDetailsVO != null && mFilesFolderListVO != null) {
                        if (mFilesFolderListVO != null && stepList.size > 1) {
                            // The header shows the nearest step that has sub folders, otherwise the project
                            var isHeaderAdded = false
                            // The loop stops before index 0, so the project entry is never taken
                            // as a folder.
                            for (i in stepList.size - 1 downTo 1) {
                                if (stepList[i].second is FilesFolderListVO && (stepList[i].second as FilesFolderListVO).hasSubFolder) {
                                    val mtempFilesFolderListVO = mFilesFolderListVO
                                    // The current location is swapped for the header step only
                                    // while the header is built, then set back, so the selection
                                    // itself does not change.
                                    mFilesFolderListVO = stepList[i].second as FilesFolderListVO
                                    addHeaderProjectLocationView(mFilesFolderListVO!!)
                                    setFileFolderListVO(mtempFilesFolderListVO)
                                    isHeaderAdded = true
                                    break
                                }
                            }
                            if (!isHeaderAdded) {
                                val mtempFilesFolderListVO = mFilesFolderListVO
                                // No step had sub folders, so the location is cleared while the
                                // header is built from the project, then set back afterwards.
                                mFilesFolderListVO = null
                                addHeaderProjectLocationView(mProjectDetailsVO!!)
                                setFileFolderListVO(mtempFilesFolderListVO)
                            }
                        }
                        else {
                            addHeaderProjectLocationView(mProjectDetailsVO!!)
                            setFileFolderListVO(mFilesFolderListVO)
                        }
                        showOkLocationButton()
                        getStatusCountList()
                    }
                    else {
                        // With no project or location left to show, the project list is opened
                        // instead.
                        requireView().findViewById<TextView>(R.id.tvProjectsListing).performClick()
                    }
                }
                return false
            }
            else if (!isFormCreatingFromFAB && requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
                // The list is open and the panel hidden. The list is closed, and the panel returns
                // 700 ms later so it does not overlap the list's exit animation.
                if (requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).tag != null && requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
                    removeTabletDefectFormListFragment()
                    Handler().postDelayed({
                        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
                        showCenterMsg()
                    }, 700)
                }
                else if (requireView().findViewById<FloatingActionButton>(R.id.fabStatusArrowOpenClose).tag != null) {
                    showStatisticsCardViewLayout(false)
                }
                else if (stepList.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvProjectsListing).performClick()
                }
                else if (stepList.size > 1) {
                    // Steps back to the parent location at index size - 2. At a root location, or
                    // with only two steps, it goes back to the project level.
                    if (mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId != 0 && stepList.size > 2) {
                        val filesFolderListVO: FilesFolderListVO = stepList[stepList.size - 2].second as FilesFolderListVO
                        onStepItemClick(Pair(filesFolderListVO.folder_title, filesFolderListVO), stepList.size - 2)
                    }
                    else {
                        onStepItemClick(Pair(mProjectDetailsVO!!.projectName, mProjectDetailsVO!!), 1)
                    }
                    showOkLocationButton()
                }
                getStatusCountList()
            }
            else if (childFragmentManager.backStackEntryCount <= 1) {
                return true
            }
            else {
                childFragmentManager.popBackStackImmediate()
                return false
            }
            // Branches that fall through here have handled the press.
            return false
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, and it hands the press to the host.
        return true
    }

    private fun startShimmer(shimmerFrameLayout: ShimmerFrameLayout) {
        shimmerFrameLayout.visibility = View.VISIBLE
        shimmerFrameLayout.startShimmer()
    }

    private fun stopShimmer(shimmerFrameLayout: ShimmerFrameLayout) {
        shimmerFrameLayout.stopShimmer()
        shimmerFrameLayout.visibility = View.GONE
    }

    /**
     * Shows the shimmer in place of the counts until Defect_BO responds, with this fragment as the
     * listener for the result.
     */
    private fun getStatusCountList() {
        if (requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics) != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics).visibility = View.GONE
        }
        startShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerStatusCount))
        val param = HashMap<String, String>()
        // Project and location filters are sent only when they are set. Otherwise the request
        // covers searchProjectIds.
        if (mProjectDetailsVO != null) {
            param["projectId"] = mProjectDetailsVO?.projectID!!
        }
        if (mFilesFolderListVO != null) {
            param["folderId"] = mFilesFolderListVO!!.folderId
            param["locationId"] = mFilesFolderListVO?.pfLocationTreeDetail!!.locationId.toString()
        }
        param["appType"] = "2"
        param["searchProjectIds"] = searchProjectIds

        Defect_BO.getStatusList(param, this@TabletSnaggingFragment, false)
    }
}
