package com.fennorio.adoddle.fragment.tablet

import android.os.Handler
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.views.StepRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.soldebex.pdf.customize.DefectOperationListener

class TabletSnaggingFragment : CommonDefectBaseFragment(),
    StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener, TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener, DefectOperationListener,
    TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener, DocumentViewClient.IDocumentWebViewActionsListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener, TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener, OnHeaderClickListener {

    private var headerLayout: View? = null
    private var adapterSnaggingProject: Adapter_Snagging_Project? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var projectListPageNumber: Int = 0
    private var listProject: ArrayList<ProjectDetailsVO>? = null
    private var locationList: ArrayList<FilesFolderListVO>? = null
    private var actionModeCallbacks: ActionMode.Callback? = null
    private var actionMode: ActionMode? = null

    private fun setProjectAdapter() {
        // Showing the project list means no project is selected, so the id and form types are
        // cleared.
        projectId = ""
        listFormTypes.clear()
        // The adapter is made once. Later calls pass the new list through notify.
        if (adapterSnaggingProject == null) {
            adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).adapter =
                adapterSnaggingProject
        } else {
            adapterSnaggingProject?.notify(listProject)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llSearchProjectLayout).visibility = View.VISIBLE
        // A null or empty list shows the no-data message in place of the list.
        if (listProject.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvNoProjectDataMsg).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoProjectDataMsg).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProject).visibility = View.GONE
        }
    }

    private fun getProjectList() {
        // An empty or null list means a fresh load: show the shimmer and restart at page 0.
        // Otherwise the current page number is kept for the next batch.
        if (listProject.isNullOrEmpty()) {
            setBackgroundOfHeader()
            val placeHolderProject = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerProject)
            startShimmer(placeHolderProject)
            projectListPageNumber = 0
        }
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag
        val projectRequest: HashMap<String, String> = HashMap()
        projectRequest["recordBatchSize"] = 25.toString()
        // Offset is the page number times the batch size of 25, so page 0 starts at 0 and page 2
        // starts at 50. Change both numbers together.
        projectRequest["recordStartFrom"] = (projectListPageNumber * 25).toString()
        projectRequest["searchProjectIds"] = searchProjectIds
        Defect_BO.getFieldEnabledProjects(this, projectRequest, false)
    }

    private fun addPlaceHolder(shimmerFrameLayout: ShimmerFrameLayout, layout: Int, count: Int) {
        // Existing children are removed first, so repeated calls don't stack placeholder rows. The
        // result is one vertical column of count copies of layout.
        shimmerFrameLayout.removeAllViews()
        val linearLayoutSample =
            LinearLayout(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation)?.context)
        linearLayoutSample.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        linearLayoutSample.orientation = LinearLayout.VERTICAL
        linearLayoutSample.gravity = Gravity.CENTER
        shimmerFrameLayout.addView(linearLayoutSample)
        for (i in 0 until count) {
            val itemView = LayoutInflater.from(context).inflate(layout, linearLayoutSample, false)
            linearLayoutSample.addView(itemView)
        }
    }

    private fun addHeaderProjectLocationView(headerItem: Any?) {
        // A null item leaves the current header and tree as they are.
        if (headerItem == null) return
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).removeAllViews()
        if (headerItem is ProjectDetailsVO) {
            headerLayout = LayoutInflater.from(requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).context)
                .inflate(R.layout.item_snagging_project_header, requireView().findViewById<FrameLayout>(R.id.frameProjectLocation), false)
            headerLayout?.tag = "HeaderLayout"
            Adapter_Snagging_Project().SnaggingProjectViewHolder(headerLayout!!).bindData(headerLayout!!, headerItem)
        }
        if (headerItem is FilesFolderListVO) {
            headerLayout = LayoutInflater.from(requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).context)
                .inflate(R.layout.item_snagging_location_header, requireView().findViewById<FrameLayout>(R.id.frameProjectLocation), false)
            headerLayout?.tag = "HeaderLayout"
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!).binData(headerItem, 0, true)
            // Location details are requested only when inCompleteTask is null. A header that
            // already holds that data makes no request.
            if (headerItem.inCompleteTask == null) {
                getLocationDetails(projectId, headerItem.pfLocationTreeDetail.locationId.toString())
            }
        }
        if (headerLayout == null) return
        // The frame's tag keeps the item shown as the header.
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag = headerItem
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).addView(headerLayout)
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).bringToFront()
        requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).invalidate()
        requireView().findViewById<LinearLayout>(R.id.llProjectList).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.locationLayout).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivOkLocation).visibility = View.GONE
        // Every header change reloads the location tree for the new selection.
        getLocationTree()
    }

    private fun setLocationData() {
        stopShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation))
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).setHasFixedSize(true)
        // A new adapter and observer are made on every call, replacing the old adapter on the
        // RecyclerView.
        adapterSnaggingLocation = Adapter_Snagging_Location(mActivity, locationList, false, this)
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).adapter = adapterSnaggingLocation
        // The observer checks for an empty list after each full data change. The direct call below
        // covers the first fill, which the observer does not report.
        adapterSnaggingLocation?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkLocationAdapterIsEmpty()
            }
        })
        checkLocationAdapterIsEmpty()
    }

    private fun getLocationTree() {
        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))
        startShimmer(requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLocation))
        requireView().findViewById<RecyclerView>(R.id.recycleViewLocation).visibility = View.GONE
        val getLocationTree: HashMap<String, Any?> = HashMap()
        getLocationTree["projectId"] = mProjectDetailsVO?.projectID
        // With a location selected, its folder and location ids are sent and isWorkspace is "0".
        // At project level, folderId and locationId are "0" and isWorkspace comes from the
        // project.
        getLocationTree["folderId"] = if (mFilesFolderListVO != null) mFilesFolderListVO?.folderId else 0.toString()
        // Throws if a selected location has no pfLocationTreeDetail.
        getLocationTree["locationId"] = if (mFilesFolderListVO != null) mFilesFolderListVO?.pfLocationTreeDetail!!.locationId else 0.toString()
        getLocationTree["isWorkspace"] = if (mFilesFolderListVO != null) 0.toString() else mProjectDetailsVO?.isWorkspace
        getLocationTree["isThumbnail"] = 0
        Defect_BO.getLocationTree(this, getLocationTree, false)
    }

    /**
     * The location state is cleared before the header is built, because getLocationTree reads
     * mFilesFolderListVO. Cleared here, it asks for the project-level tree.
     */
    override fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int) {
        mProjectDetailsVO = projectDetailsVO
        projectId = projectDetailsVO.projectID
        mFilesFolderListVO = null
        locationId = 0
        finishActionMode()
        addStepItem(projectDetailsVO)
        addHeaderProjectLocationView(projectDetailsVO)
        clearSearchEditText(requireView().findViewById<EditText>(R.id.etSearchLocation))
        onProjectListItemClick(projectDetailsVO)
        setStepRecycleViewMaxWidth()
        showOkLocationButton()
        // Runs only when the statistics layout is hidden, so a visible layout is not rebuilt on
        // every click.
        if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
            showStatusStatisticsLayout()
        }
        showStatisticsCardViewLayout(false)
        getStatusCountList()
        setBackgroundOfHeader()
    }

    private fun showStatusStatisticsLayout() {
        removeTabletDefectFormListFragment()
        // The snagging layout is shown 500 ms after the form list fragment is removed, not at
        // once.
        Handler().postDelayed({ showSnaggingLayout() }, 500)
    }

    override fun onSnaggingLocationItemClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        list: ArrayList<FilesFolderListVO>
    ) {
        clearSearchEditText(requireView().findViewById(R.id.etSearchLocation))
        finishActionMode()
        // Tapping the current location again only refreshes the stored object. No step is added,
        // the plan view is not reopened and the counts are not fetched again.
        if (mFilesFolderListVO != null && mFilesFolderListVO!!.pfLocationTreeDetail.locationId == filesFolderListVO.pfLocationTreeDetail.locationId) {
            setFileFolderListVO(filesFolderListVO)
        } else {
            // A sibling (same parent) cuts the step trail back at the current location, so it
            // takes that place instead of nesting under it.
            if (mFilesFolderListVO != null && mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId == filesFolderListVO.pfLocationTreeDetail.parentLocationId) {
                removeStepItemUntil(Pair("", mFilesFolderListVO), true)
            }
            setFileFolderListVO(filesFolderListVO)
            if (mFilesFolderListVO != null) {
                addStepItem(mFilesFolderListVO!!)
                // Only locations with sub-folders become the header and reload the tree. Leaf
                // locations leave the current list shown.
                if (mFilesFolderListVO!!.hasSubFolder) {
                    scrollToTopLocationView()
                    addHeaderProjectLocationView(mFilesFolderListVO)
                }
            }
            setFrameBackgroundAlpha()
            // The plan view opens 200 ms later on this thread's looper, not in this pass.
            Handler().postDelayed({ openPlanViewFragment() }, 200)
            getStatusCountList()
        }
        setStepRecycleViewMaxWidth()
        showOkLocationButton()
        if (requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility != View.VISIBLE) {
            showStatusStatisticsLayout()
        }
        showStatisticsCardViewLayout(false)
        setBackgroundOfHeader()
    }

    override fun onSnaggingLocationItemLongClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        list: ArrayList<FilesFolderListVO>
    ) {
        // Throws if actionModeCallbacks has not been assigned.
        actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallbacks!!)
        showStatisticsCardViewLayout(false)
    }
}
