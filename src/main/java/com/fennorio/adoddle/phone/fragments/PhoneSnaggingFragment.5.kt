package com.fennorio.adoddle.phone.fragments

import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.pdf.PDFViewCtrl
import org.greenrobot.eventbus.Subscribe

/**
 * Phone pane for snagging that loads projects, status counts and location data on behalf of its
 * PhoneBaseSnaggingFragment parent.
 */
class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener, Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var projectListPageNumber: Int = 0

    private var shimmerLocation: ShimmerFrameLayout? = null
    private var shimmerProject: ShimmerFrameLayout? = null

    lateinit var listProject: ArrayList<ProjectDetailsVO>

    private var frameProjectLocation: FrameLayout? = null

    private var isInPlanViewMode = false

    private var recyclerViewProject: RecyclerView? = null
    private var adapterSnaggingProject: Adapter_Snagging_Project? = null

    private var adapterStatusStatistics: Adapter_Snagging_Status_Statistics? = null

    override fun showProgressBar(req: RequestVO) : ProgressBar{
        // The parent must implement IDoublePane; a missing parent or a different type throws.
        return (parentFragment as IDoublePane?)!!.showRightProgressBar(req)
    }

    /**
     * Hands the viewer to the parent, which must be a PhoneBaseSnaggingFragment.
     */
    @Subscribe
    fun onEvent(pdfViewCtrl: PDFViewCtrl) {
        (parentFragment as PhoneBaseSnaggingFragment<*>).pdfViewCtrl = pdfViewCtrl
    }

    @Subscribe
    fun onEvent(isInPlanViewMode: Boolean?) {
        // A null event throws here.
        this@PhoneSnaggingFragment.isInPlanViewMode = isInPlanViewMode!!
    }

    override fun onProjectListItemClick(mProjectDetailsVO: ProjectDetailsVO) {
        // Cached statuses are cleared first, and the parent handles the click before projectId is
        // read below.
        CommonUtilities.clearStatusByProjectId()

        (parentFragment as PhoneBaseSnaggingFragment<*>).onProjectListItemClick(mProjectDetailsVO)

        try {
            val filterParams = HashMap<String, String?>()
            filterParams["selectedProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).projectId

            Defect_BO.getStatusesByProjectId(this, filterParams, true)

            if ((parentFragment as PhoneBaseSnaggingFragment<*>).mIProjectActionsListener != null) {

                (parentFragment as PhoneBaseSnaggingFragment<*>).mIProjectActionsListener?.onProjectSelected(
                    (parentFragment as PhoneBaseSnaggingFragment<*>).projectId,
                    null,
                    mProjectDetailsVO
                )
            }
        } catch (exception: Exception) {
            // Failures here are only logged, and the parent keeps the project it already selected.
            exception.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opening shows the status panel and hides the open button. Closing, or tapping the
            // panel, does the reverse. If the parent has no view, each branch throws.
            com.fennorio.Adoddle.R.id.fabStatusArrowOpen -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.GONE
            }

            com.fennorio.Adoddle.R.id.fabStatusArrowClose -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.GONE
            }

            com.fennorio.Adoddle.R.id.clStatusPhoneLayout -> {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen)!!.visibility = View.VISIBLE
                (parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout)!!.visibility = View.GONE
            }
        }
    }

    private fun setStatusStatisticsAdapter() {
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.layoutManager = LinearLayoutManager(activity)
        adapterStatusStatistics = Adapter_Snagging_Status_Statistics(getStatusStatisticsList())
        adapterStatusStatistics?.setOnStatusStatisticsItemClickListener(this)
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.adapter = adapterStatusStatistics
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.setHasFixedSize(true)
    }

    private fun setProjectAdapter() {
        adapterSnaggingProject = Adapter_Snagging_Project(listProject, this)
        recyclerViewProject?.layoutManager = LinearLayoutManager(activity)
        recyclerViewProject?.adapter = adapterSnaggingProject
        recyclerViewProject?.setHasFixedSize(true)
    }

    private fun getProjectList() {
        // An empty list means a fresh load, so the placeholder shimmer shows and paging restarts
        // at 0. listProject must be assigned before this runs, or reading it throws.
        if (listProject.isNullOrEmpty()) {
            startShimmer(shimmerProject)

            projectListPageNumber = 0
        }

        val tag = frameProjectLocation?.tag

        val filterParams = HashMap<String, String>()
        filterParams["recordBatchSize"] = "25"
        // Offset equals page times batch size, so page 2 starts at record 50; keep both in step
        // with the batch size of 25 above.
        filterParams["recordStartFrom"] = (projectListPageNumber * 25).toString()
        filterParams["searchProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds

        Defect_BO.getFieldEnabledProjects(this, filterParams, false)
    }

    /**
     * The title and list stay hidden while the shimmer runs.
     */
    private fun getStatusCountList() {
        (parentFragment as PhoneBaseSnaggingFragment<*>).llStatusStatisticsTitle.visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).recyclerViewStatusStatistics.visibility = View.GONE

        startShimmer((parentFragment as PhoneBaseSnaggingFragment<*>).view?.findViewById(R.id.shimmerStatusCount))

        val filterParams = java.util.HashMap<String, String?>()

        if ((parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO != null) {
            // A selected project with no projectID throws here.
            filterParams["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.projectID!!
        }

        if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) {
            val stepList = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList
            if (!stepList.isNullOrEmpty()) {
                // The last step, if it is a folder, replaces the parent's current folder, so the
                // counts follow the deepest folder shown.
                val pair = stepList[stepList.size - 1]
                if (pair.second is FilesFolderListVO) {

                    (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = pair.second as FilesFolderListVO
                }
            }

            filterParams["folderId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.folderId
            // Once a folder is set, it must carry pfLocationTreeDetail, or this throws.
            filterParams["locationId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId.toString()
        }

        filterParams["searchProjectIds"] = (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds

        Defect_BO.getStatusList(filterParams, this, false)
    }

    /**
     * The view is made visible before the animation starts.
     */
    private fun startShimmer(shimmerFrameLayout: ShimmerFrameLayout?) {
        shimmerFrameLayout?.visibility = View.VISIBLE
        shimmerFrameLayout?.startShimmer()
    }

    /**
     * The animation stops before the view is hidden.
     */
    private fun stopShimmer(shimmerFrameLayout: ShimmerFrameLayout?) {
        shimmerFrameLayout?.stopShimmer()
        shimmerFrameLayout?.visibility = View.GONE
    }

    /**
     * Replaces the shimmer's children with one vertical column holding loop copies of layoutId. A
     * loop of 0 leaves an empty column, and a null shimmer does nothing.
     */
    private fun addPlaceHolder(shimmerFrameLayout: ShimmerFrameLayout?, layoutId: Int, loop: Int) {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.removeAllViews()
            val linearLayout = LinearLayout(shimmerLocation?.context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            linearLayout.layoutParams = layoutParams
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.gravity = Gravity.CENTER

            shimmerFrameLayout.addView(linearLayout)

            for (i in 0 until loop) {
                // attachToRoot is false so the column's layout params are read, and the row is
                // added on the next line.
                val view: View = LayoutInflater.from(context).inflate(layoutId, linearLayout, false)
                linearLayout.addView(view)
            }
        }
    }

}
