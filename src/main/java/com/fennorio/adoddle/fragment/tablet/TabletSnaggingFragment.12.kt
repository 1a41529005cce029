package com.fennorio.adoddle.fragment.tablet

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.BaseDashboardActivity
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
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.gson.Gson
import com.soldebex.pdf.customize.DefectOperationListener

class TabletSnaggingFragment : CommonDefectBaseFragment(),
    IDefectActionListener,
    StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener,
    TabletViewDefectFormFragment.OnHandleClickListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    OnHeaderClickListener {

    private var stepList: ArrayList<Pair<String, Any?>> = ArrayList()
    private lateinit var locationList: ArrayList<FilesFolderListVO>

    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null

    private var headerLayout: View? = null
    private var actionMode: ActionMode? = null
    private var IsActionModeOn = false

    fun addStepItem(stepItem: Any) {
        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE

        // Once a sibling of the current location is found, it and every later step are dropped
        var isRemoved = false

        if (stepItem is ProjectDetailsVO) {

            // Every step carrying an object is dropped; only pairs whose second is null survive,
            // so a new project starts a fresh path.
            val iter = this.stepList.iterator()
            while (iter.hasNext()) {
                val step = iter.next()
                if (step.second != null) {
                    iter.remove()
                }
            }

            this.stepList.add(Pair(stepItem.projectName, stepItem))
        }

        if (stepItem is FilesFolderListVO) {

            val iter = this.stepList.iterator()
            while (iter.hasNext()) {
                val containsLocation = iter.next().second

                if (containsLocation is FilesFolderListVO) {
                    // This compares against the parent of mFilesFolderListVO, not of stepItem, so
                    // mFilesFolderListVO must already hold a FilesFolderListVO; the cast throws
                    // otherwise.
                    if (containsLocation.pfLocationTreeDetail.parentLocationId == (mFilesFolderListVO as FilesFolderListVO).pfLocationTreeDetail.parentLocationId) {
                        isRemoved = true
                    }
                }

                // isRemoved is never reset, so the matching step and every step after it are
                // removed, e.g. [project, A, B] with B's parent matched gives [project, A] before
                // stepItem is appended.
                if (isRemoved) {
                    iter.remove()
                }
            }

            this.stepList.add(Pair(stepItem.folder_title, stepItem))
        }

        // The adapter reads stepList, so it is told to redraw after the in-place edits above.
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()

        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)
                ?.smoothScrollToPosition(this.stepList.size - 1)
    }

    private fun clearSearchEditText(etSearchProject: EditText) {
        if (etSearchProject.text.isNotEmpty()) {
            // The watcher is detached while clearing so that setText("") does not run
            // onTextChanged and re-filter the location list.
            etSearchProject.removeTextChangedListener(this)
            etSearchProject.setText("")
            CommonUtilities.hideKeyboard(etSearchProject.context, etSearchProject)
            etSearchProject.addTextChangedListener(this)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // Only filter when the changed text belongs to the location search field
        when (s.hashCode()) {
            // s.hashCode() is compared with the field's current text hash; a null s hashes to 0.
            // Filter failures are swallowed.
            requireView().findViewById<EditText>(R.id.etSearchLocation).text.hashCode() -> {
                try {
                    if (requireView().findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter != null) {

                        (requireView().findViewById<RecyclerView>(R.id.recycleViewLocation)?.adapter as Adapter_Snagging_Location).filter.filter(s.toString())
                    }
                } catch (e: Exception) {
                }

            }
        }

        // An empty or null text hides the keyboard even when the change came from another field.
        if (s == null || s.isEmpty()) {
            CommonUtilities.hideKeyboard(requireView().findViewById<EditText>(R.id.etSearchLocation)?.context, requireView().findViewById<EditText>(R.id.etSearchLocation))
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed; returning false lets other actions take their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommonUtilities.hideKeyboard(v?.context, v)
            return true
        }
        return false
    }

    private fun openDefectFragment() {
        // The current screen is minimised before the defect fragment is opened.
        minimizeScreen()

        val mProjectBundle = Bundle()
        mProjectBundle.putString("project_id", projectId)
        mProjectBundle.putString("filteredprojectStr", filteredprojectStr)
        mProjectBundle.putBoolean("isFromSnagging", true)

        // Project data and the step path are passed only when a project is selected; project_id
        // and isFromSnagging are always present.
        if (mProjectDetailsVO != null) {

            mProjectBundle.putSerializable("projectDetailsVO", mProjectDetailsVO)

            mProjectBundle.putString("recentDefectList", recentDefectList)
            mProjectBundle.putString("defectParamJsonList", defectParamJsonList)
            mProjectBundle.putString("filePathRecentDefectJSON", filePathRecentDefectJSON)
            mProjectBundle.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            mProjectBundle.putString("defectManageTypeJson", defectManageTypeJson)
            mProjectBundle.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON)
            mProjectBundle.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON)
            mProjectBundle.putString("listFormTypes", Gson().toJson(listFormTypes))
            mProjectBundle.putString("allLocationPathJson_Offline", allLocationPathJsonOffline)
            mProjectBundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission)

            // Only a copy of stepList goes into the bundle, so later edits to stepList do not
            // change what the defect screen receives.
            if (stepList.size > 0) {
                val stepListLocal = ArrayList<Pair<String, Any?>>()
                for (stepDetail in stepList) {
                    stepListLocal.add(stepDetail)
                }
                mProjectBundle.putSerializable("stepList", stepListLocal)
            }
        }

        if (mFilesFolderListVO != null) {
            mProjectBundle.putSerializable("locationVO", mFilesFolderListVO)

            // selectedPosition is set only for a leaf location, using the first locationList index
            // with the same folderId; with no match the key is left out. locationList must be
            // initialised by this point.
            if (!mFilesFolderListVO!!.hasSubFolder) {
                for (i in 0 until locationList.size) {
                    if (locationList[i].folderId == mFilesFolderListVO?.folderId) {
                        mProjectBundle.putInt("selectedPosition", i)
                        break
                    }
                }
            }
        }

        // Outside BaseDashboardActivity the bundle is built but nothing is opened.
        if (mActivity is BaseDashboardActivity) {
            (mActivity as BaseDashboardActivity).openTabletBaseDefectFragment(mProjectBundle)
        }
    }

    fun setBackgroundOfHeader() {
        if (!stepList.isEmpty()) {
            // Two or more steps use the bottom-line background; zero or one step uses top_head.
            if (stepList.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.bottom_line_shape)
            } else {
                requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.top_head)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.cardViewStepItem)?.setBackgroundResource(R.drawable.top_head)
        }
    }

    private fun showSnaggingLayout() {
        showHideStepItemLayout(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.VISIBLE
        setFrameBackgroundAlpha()

        showOkLocationButton()
        setVisibilityContentSearch(View.GONE)

        // With no steps the project search and project list are shown and the location list is
        // hidden.
        if (stepList.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llProjectList).visibility = View.VISIBLE
        }

        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))

        requireView().findViewById<AppCompatImageView>(R.id.ivMaximize).visibility = View.GONE
        setStepRecycleViewMaxWidth()
        setBackgroundOfHeader()
        // The empty check avoids scrolling to position -1.
        if (!stepList.isEmpty()) {
            requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).smoothScrollToPosition(stepList.size - 1)
        }

        showCenterMsg()
        scrollToTopLocationView()
    }

    private fun showCenterMsg() {
        try {
            // Every branch ends with tvCenterMsg hidden; exceptions are ignored.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getCurrentFragment() == null) {
                    requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvCenterMsg).visibility = View.GONE
            }
        } catch (e: Exception) {
        }

    }

    fun hideSnaggingLayout() {
        try {
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout)?.visibility = View.GONE
            // Any open action mode is finished before the layout is hidden, and alpha is reset to
            // fully opaque.
            finishActionMode()
            requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.frameContainerDefectFormList).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.GONE

            requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).visibility = View.GONE
            setVisibilityContentSearch(View.VISIBLE)

            requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).visibility = View.VISIBLE

            requireView().findViewById<AppCompatImageView>(R.id.ivMaximize).visibility = View.VISIBLE
            setFrameBackgroundAlpha(1.0f)

            setStepRecycleViewMaxWidth()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun isVisibleSnaggingLayout(): Boolean {
        // True only when both the location panel and the statistics panel are visible.
        return (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE
                && requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility == View.VISIBLE)
    }

    /**
     * Returns null when no action mode is active.
     */
    private fun finishActionMode(): Unit? = actionMode?.finish()

    fun addSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val successData: ArrayList<Int> = ArrayList<Int>()
        val failureData: ArrayList<Int> = ArrayList<Int>()
        val progressData: ArrayList<Int> = ArrayList<Int>()
        val proccessMapListData: HashMap<Int, Number> = HashMap()
        syncLocationData.forEach {
            // For a duplicate locationId the last entry's syncProccess wins in the map.
            proccessMapListData.put(it.locationId.toInt(), (it.syncProccess))

            // Status 1 goes to successData, 0 to failureData and 2 to progressData; any other
            // status only records its progress value.
            if ((it.syncStatus) == 1) {
                successData.add(it.locationId.toInt())
            }

            if ((it.syncStatus) == 0) {
                failureData.add(it.locationId.toInt())
            }

            if (it.syncStatus == 2) {
                progressData.add(it.locationId.toInt())
            }
        }

        for (i in 0 until locationList.size) {

            // Success is checked before failure and progress, so a location listed with both 0 and
            // 1 ends up "1". Locations absent from all three lists keep their previous status
            // here.
            if (successData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "1"
                locationList[i].isMarkOffline = true
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            } else if (failureData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "0"
                locationList[i].isMarkOffline = true
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            } else if (progressData.contains(locationList[i].pfLocationTreeDetail.locationId)) {
                locationList[i].lastSyncStatus = "2"
                locationList[i].isMarkOffline = true
                locationList[i].syncProccess = proccessMapListData[locationList[i].pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
            }
        }

        if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag != null) {
            if (requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag is FilesFolderListVO) {

                if (headerLayout != null) {
                    val locationData = requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag as FilesFolderListVO

                    if (successData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "1"
                        locationData.isMarkOffline = true
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else if (failureData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "0"
                        locationData.isMarkOffline = true
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else if (progressData.contains(locationData.pfLocationTreeDetail.locationId)) {
                        locationData.lastSyncStatus = "2"
                        locationData.isMarkOffline = true
                        locationData.syncProccess = proccessMapListData[locationData.pfLocationTreeDetail.locationId]?.toFloat() ?: 0f
                    } else {
                        locationData.isMarkOffline = false
                    }

                    // The header is rebound through a new adapter's view holder at position 0
                    // rather than through adapterSnaggingLocation.
                    Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(locationData, 0, true)
                }
            }
        }

        // While action mode is on, the list is not refreshed here even though its items were
        // updated above.
        if (adapterSnaggingLocation != null && !IsActionModeOn) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

}
