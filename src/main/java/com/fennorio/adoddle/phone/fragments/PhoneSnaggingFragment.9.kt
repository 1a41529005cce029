package com.fennorio.adoddle.phone.fragments

import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.StatusButtonListVO
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {


    private var snaggingLocationLayout: LinearLayout? = null


    /**
     * Must be set before an "Other" status is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statusStatisticsList: ArrayList<StatusButtonListVO>


    private var isStatusItemClick = false

    /**
     * Assumes the parent is a PhoneBaseSnaggingFragment; any other parent throws
     * ClassCastException.
     */
    fun hideSnaggingLayout() {
        snaggingLocationLayout?.visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivOkLocation.visibility =
            View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout
            .visibility = View.VISIBLE
        (parentFragment as PhoneBaseSnaggingFragment<*>).ivMaximize.setVisibility(
            View.VISIBLE
        )
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
            .adapter?.notifyDataSetChanged()
        // Skipped when empty, since size - 1 would be -1. Otherwise scrolls to the newest step.
        if (!(parentFragment as PhoneBaseSnaggingFragment<*>).stepList.isNullOrEmpty()) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
                ?.smoothScrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
        }
    }

    fun onClickProjectsListing() {
        refreshList()
    }

    override fun onStatusItemClick(statusButtonListVO: StatusButtonListVO) {
        isStatusItemClick = true
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view
            ?.findViewById<View>(R.id.fabStatusArrowOpen) as FloatingActionButton).visibility = View.VISIBLE
        ((parentFragment as PhoneBaseSnaggingFragment<*>).view
            ?.findViewById<View>(R.id.clStatusPhoneLayout) as ConstraintLayout).visibility = View.GONE
        (parentFragment as PhoneBaseSnaggingFragment<*>).mainStatusesString = ""
        // Reset first so a status other than "Other" leaves the filter empty. "Other" stands for
        // every remaining status: the other names are joined with ", ", so Open, Closed, Other
        // gives "Open, Closed".
        if (statusButtonListVO.statusName
                .equals("Other", ignoreCase = true)
        ) {
            // All other statuses, joined into one string
            (parentFragment as PhoneBaseSnaggingFragment<*>).mainStatusesString = statusStatisticsList
                .filter { statusButtonListVO1 -> statusButtonListVO1.statusName != statusButtonListVO.statusName }
                .joinToString { statusButtonListVO1 -> statusButtonListVO1.statusName }
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).onStatusItemClick(statusButtonListVO)
    }


    private var actionMode: ActionMode? = null

    fun setStepRecycleViewMaxWidth() {
        // Failures here, including a parent that is not a PhoneBaseSnaggingFragment, are only
        // printed.
        try {
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout != null) if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView != null) {
                // Set the width of the Recycle view dynamically as per parent layout
                val recycleViewLayoutParams =
                    (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView?.layoutParams as ConstraintLayout.LayoutParams
                (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout?.let { ll ->
                    ll.post {
                        // The posted block runs after layout, when measured widths are valid, so
                        // the views are checked again. An exception here is not caught by the
                        // surrounding try.
                        if ((parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout != null) if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView != null) {
                            if ((parentFragment as PhoneBaseSnaggingFragment<*>).svContentSearch != null) {
                                // Step list may use the width left beside the search view, e.g.
                                // 1080 - 300 = 780 px.
                                recycleViewLayoutParams.matchConstraintMaxWidth =
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).llStepLayout.measuredWidth - (parentFragment as PhoneBaseSnaggingFragment<*>).svContentSearch.measuredWidth
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView
                                    ?.layoutParams = recycleViewLayoutParams
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns null when no action mode is active.
     */
    fun finishActionMode(): Unit? {
        return actionMode?.finish()
    }
}
