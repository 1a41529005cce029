package com.fennorio.adoddle.phone.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.event.OrientationChangeEvent
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.Subscribe

class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    companion object {
        var ARGS_INSTANCE: String = "com.fennorio.adoddle"

        /**
         * Creating PhoneSnaggingFragment
         * @param from as selected tab position
         * @param filteredprojectStr as previous applied filteredproject string
         * @return PhoneSnaggingFragment instance
         */
        @JvmStatic
        fun newInstance(from: Int, filteredprojectStr: String?): PhoneSnaggingFragment {
            // Values kept in the arguments Bundle survive the fragment being recreated by the
            // system.
            val args = Bundle()
            args.putInt("selectedTab", from)
            args.putString("filteredprojectStr", filteredprojectStr)
            val fragment = PhoneSnaggingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * manage backPressed logic
     * @return boolean value whether it is handled or not
     */
    fun handleBackPress(): Boolean {
        // Everything below assumes the parent fragment is a PhoneBaseSnaggingFragment with a view.
        // A failed cast or a null view is caught and reported as unhandled.
        try {
            (parentFragment as PhoneBaseSnaggingFragment<*>).isFormCreatingFromFAB = false
            // An open status panel takes priority: it is hidden, its arrow button is shown again,
            // and the back press counts as handled.
            if ((parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout).getVisibility() == View.VISIBLE) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<FloatingActionButton>(R.id.fabStatusArrowOpen).setVisibility(View.VISIBLE)
                (parentFragment as PhoneBaseSnaggingFragment<*>).view!!.findViewById<ConstraintLayout>(R.id.clStatusPhoneLayout).setVisibility(View.GONE)
                return true
            } else {
                // With no steps left, the project and folder selection are cleared and false is
                // returned, so the caller handles the back press itself.
                if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size <= 0) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).fileFolderListVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    // Returns here so that no status counts are refreshed once this fragment gives
                    // up the back press.
                    return false
                } else if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size == 1) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).fileFolderListVO = null
                    (parentFragment as PhoneBaseSnaggingFragment<*>).tvProjectsListing.performClick()
                } else if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size > 1) {
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
                    val stepItem: Pair<String?, Any?> =
                        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().get((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size - 1)
                    val object1 = stepItem.second
                    // A location with a non-zero parent steps back one level in the trail. A
                    // top-level location, or any other step type, goes back to the project entry,
                    // which this code expects at index 1.
                    if (object1 is FilesFolderListVO && object1.getPfLocationTreeDetail().parentLocationId != 0) {
                        // Moves back one level. For example, with four steps the target is index
                        // 2, the entry just before the last one.
                        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size > 2) {
                            val stepItem: Pair<String?, Any?> =
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().get(
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size - 2
                                )
                            // Assumes the step before the last is also a location. Any other type
                            // throws, and the catch below returns false.
                            val object1 = stepItem.second as FilesFolderListVO
                            onStepItemClick(
                                Pair(object1.folder_title, object1),
                                (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView.getStepItem().size - 2
                            )
                        } else {
                            onStepItemClick(
                                Pair(
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO.getProjectName(),
                                    (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO
                                ), 1
                            )
                        }
                    } else {
                        onStepItemClick(
                            Pair(
                                (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO.getProjectName(),
                                (parentFragment as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO
                            ), 1
                        )
                    }
                    (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
                }
            }
            // Every handled navigation path reloads the status counts for the new selection.
            getStatusCountList()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * update project filter data for refrech reload status content
     * @param tempSelectedProjectIds as new applied project string
     */
    fun refreshProjectFilterData(tempSelectedProjectIds: String) {
        // Reloads only when the project ids have changed. The cached project list is cleared
        // first, so stale projects are not shown alongside the new result.
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds != tempSelectedProjectIds) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).searchProjectIds = tempSelectedProjectIds
            getListProject().clear()
            setViewAndData()
        }
    }

    /**
     * fetch location details
     * @param projectId id of the project
     * @param locationId id of the location
     */
    private fun getLocationDetails(projectId: String, locationId: String) {
        // This fragment is passed as the NativeChangeListener that receives the result.
        Defect_BO.getLocationDetails(projectId, locationId, this)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }


    /**
     * subscribe OrientationChangeEvent for orientation change
     * @param mOrientationChangeEvent as OrientationChangeEvent instance
     */
    @Subscribe
    fun onEvent(mOrientationChangeEvent: OrientationChangeEvent) {
    }

}
