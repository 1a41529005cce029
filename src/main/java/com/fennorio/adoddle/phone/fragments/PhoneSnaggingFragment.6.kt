package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.RandomColor
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.TriangleEdgeTreatment
import org.json.JSONObject

class PhoneSnaggingFragment : Fragment(), NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener, Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var mActivity: Activity? = null

    private var frameProjectLocation: FrameLayout? = null
    private var llProjectList: LinearLayout? = null
    private var locationLayout: LinearLayout? = null

    private var etSearchLocation: EditText? = null

    private var shimmerLocation: ShimmerFrameLayout? = null
    private var recycleViewLocation: RecyclerView? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var headerLayout: View? = null

    private fun addHeaderProjectLocationView(headerItem: Any?) {
        if (headerItem == null)
            return

        // The previous header is removed first, so the frame always holds at most one header.
        frameProjectLocation?.removeAllViews()

        if (headerItem is ProjectDetailsVO) {
            headerLayout = LayoutInflater.from(frameProjectLocation?.context)
                .inflate(R.layout.item_snagging_project_header, frameProjectLocation, false)
            headerLayout?.tag = "HeaderLayout"
            setSelectedProjectHeaderData(headerLayout, headerItem)
        }

        if (headerItem is FilesFolderListVO) {
            headerLayout = LayoutInflater.from(frameProjectLocation?.context ?: null)
                .inflate(R.layout.item_snagging_location_header, frameProjectLocation, false)
            headerLayout?.tag = "HeaderLayout"

            // Reuses the location adapter's view holder only to bind the header row, so the header
            // matches list items; the adapter instance itself is discarded.
            val headerFile = Adapter_Snagging_Location().LocationViewHolder(headerLayout)
            headerFile.binData(headerItem, 0, true)

            val tempModel = headerItem
            // Incomplete task counts are fetched only when the location has none yet and the
            // parent holds a non-empty project id.
            if (tempModel.inCompleteTask == null) {
                if (!((parentFragment as PhoneBaseSnaggingFragment<*>).projectId.isNullOrEmpty())) {
                    getLocationDetails(
                        (parentFragment as PhoneBaseSnaggingFragment<*>).projectId,
                        tempModel.pfLocationTreeDetail.locationId.toString()
                    )
                }
            }
        }

        // With no inflated header the panels are left as they were.
        if (headerLayout == null) return

        // The frame's tag holds the item the header stands for.
        frameProjectLocation?.tag = headerItem
        frameProjectLocation?.addView(headerLayout)
        frameProjectLocation?.visibility = View.VISIBLE
        llProjectList?.visibility = View.GONE
        locationLayout?.visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        getLocationTree()
    }

    private fun setSelectedProjectHeaderData(itemView: View?, projectDetailsVO: ProjectDetailsVO) {
        // Any failure, such as a missing view, is printed and skipped, which may leave the header
        // partly filled.
        try {
            // Gives the card a 7dp triangle on its bottom edge; false points it outward.
            itemView?.findViewById<MaterialCardView>(R.id.cardViewProjectHeader)!!.shapeAppearanceModel =
                itemView?.findViewById<MaterialCardView>(R.id.cardViewProjectHeader)!!.shapeAppearanceModel
                    .toBuilder().setBottomEdge(TriangleEdgeTreatment(CommonUtilities.dpToPx(7), false)).build()
            itemView.findViewById<TextView>(R.id.tvProjectName).text = projectDetailsVO.projectName
            // A random colour is picked once and kept in the view tag, so rebinding the same view
            // keeps its colour.
            if (itemView.findViewById<View>(R.id.viewVerticalLine).tag == null) {
                itemView.findViewById<View>(R.id.viewVerticalLine).tag = RandomColor().color
            }
            itemView.findViewById<View>(R.id.viewVerticalLine).setBackgroundColor(
                itemView.findViewById<View>(R.id.viewVerticalLine).tag as Int
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setLocationData() {
        shimmerLocation?.stopShimmer()
        shimmerLocation?.visibility = View.GONE
        recycleViewLocation?.visibility = View.VISIBLE
        // A fresh layout manager and adapter are built on each load, so the observer below is
        // attached to the new adapter only.
        recycleViewLocation?.layoutManager = LinearLayoutManager(mActivity)
        adapterSnaggingLocation = Adapter_Snagging_Location(
            mActivity,
            (parentFragment as PhoneBaseSnaggingFragment<*>).currentLocationList as ArrayList<FilesFolderListVO>,
            false,
            this as Adapter_Snagging_Location.SnaggingLocationItemClickListener)
        recycleViewLocation?.adapter = adapterSnaggingLocation

        // Only full data changes re-check for an empty list; item-range notifications do not.
        adapterSnaggingLocation?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                super.onChanged()
                checkLocationAdapterIsEmpty()
            }
        })
        checkLocationAdapterIsEmpty()
    }

    private fun getLocationTree() {
        // The search text is cleared first so the new list is not filtered by an old query.
        clearSearchEditText(etSearchLocation)
        shimmerLocation?.visibility = View.VISIBLE
        shimmerLocation?.startShimmer()
        recycleViewLocation?.visibility = View.GONE
        val requestParamObj = HashMap<String, Any?>()
        requestParamObj["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.projectID
        // With a location selected, folder and location ids come from it and isWorkspace is "0".
        // Without one, both ids are "0" and isWorkspace comes from the project. A location without
        // pfLocationTreeDetail throws here.
        requestParamObj["folderId"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.folderId else "0"
        requestParamObj["locationId"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO?.pfLocationTreeDetail!!.locationId else "0"
        requestParamObj["isWorkspace"] = if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) "0" else (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO?.isWorkspace
        requestParamObj["isThumbnail"] = 0
        Defect_BO.getLocationTree(this as NativeChangeListener, requestParamObj, false)
    }

    /**
     * Keys missing from the request default to "0"; any exception is ignored.
     */
    private fun getIncompleteActionsCount(requestParamObj: JSONObject) {
        try {
            val tempRequestParamObj = HashMap<String, Any?>()
            tempRequestParamObj["projectId"] = requestParamObj.optString("projectId", "0")
            tempRequestParamObj["folderId"] = requestParamObj.optString("folderId", "0")
            tempRequestParamObj["locationId"] = requestParamObj.optString("locationId", "0")
            tempRequestParamObj["isWorkspace"] = requestParamObj.optString("isWorkspace", "0")
            Defect_BO.getLocationsInCompletesActionsCount(this as NativeChangeListener, tempRequestParamObj, false)
        } catch (ae: Exception) {
        }
    }


    /**
     * Parent state must be updated before the header is added, because getLocationTree reads the
     * new project and the cleared folder from the parent to build its request.
     */
    override fun onSnaggingProjectItemClick(projectDetailsVO: ProjectDetailsVO, position: Int) {
        (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = projectDetailsVO
        (parentFragment as PhoneBaseSnaggingFragment<*>).projectId = projectDetailsVO.projectID
        (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = null
        (parentFragment as PhoneBaseSnaggingFragment<*>).onProjectListItemClick(projectDetailsVO)
        (parentFragment as PhoneBaseSnaggingFragment<*>).addStepItem(projectDetailsVO)
        addHeaderProjectLocationView(projectDetailsVO)
        clearSearchEditText(etSearchLocation)

        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO( (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        setStepRecycleViewMaxWidth()
        getStatusCountList()
        setBackgroundOfHeader()
    }
}
