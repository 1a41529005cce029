package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.event.CopyModeEvent
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.ApplicationConstants
import com.fennorio.adoddle.utilities.CommonUtilities
import com.soldebex.pdf.tools.CustomToolManager
import kotlin.Pair
import org.greenrobot.eventbus.EventBus

class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener, Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {
    private var mActivity: Activity? = null
    private var adapterStatusStatistics: Adapter_Snagging_Status_Statistics? = null
    private var adapterSnaggingProject: Adapter_Snagging_Project? = null
    private var isStatusItemClick: Boolean = false
    private var isProjectShouldLoadMore = false

    private var projectListPageNumber = 0

    fun setupStepsAndData() {
        // Without project details there is nothing to rebuild from, so the else branch resets and
        // reloads everything.
        if ((getParentFragment() as PhoneBaseSnaggingFragment<*>).mProjectDetailsVO != null) {
            // The size check keeps the scroll below from targeting position -1 on an empty step
            // list.
            if ((getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList != null && (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.size > 0) {
                (getParentFragment() as PhoneBaseSnaggingFragment<*>).llStepLayout!!.visibility = View.VISIBLE
                (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView.setAdapter(
                    (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList
                )
                (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView.adapter?.notifyDataSetChanged()
                val stepRecyclerView = (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView
                // Scrolls to the last step so the most recent level stays in view.
                stepRecyclerView?.smoothScrollToPosition((getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList.size - 1)
            }
            if ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO == null) {
                addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mProjectDetailsVO)
            } else {
                // Header is the deepest step folder that has sub-folders, otherwise the project
                var isFolderFound = false
                // Walks from the newest step back towards the start, so the first match is the
                // deepest one; index 0 is never examined.
                for (i in ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.size - 1) downTo 1) {
                    if (((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(i) as Pair<*, *>).second is FilesFolderListVO && ((((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(
                            i
                        )) as Pair<*, *>).second as FilesFolderListVO).hasSubFolder
                    ) {
                        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO =
                            ((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList.get(i) as Pair<*, *>).second as FilesFolderListVO
                        addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO!!)
                        isFolderFound = true
                        break
                    }
                }
                // No step folder has sub-folders, so the stored folder is dropped and the header
                // falls back to the project.
                if (!isFolderFound) {
                    (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mFilesFolderListVO = null
                    addHeaderProjectLocationView((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.mProjectDetailsVO)
                }
            }
            (getParentFragment() as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
            setStepRecycleViewMaxWidth()
            (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepRecycleView?.scrollToPosition((getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.stepList!!.size - 1)
            // Old counts are cleared first so they are not shown while the new counts for this
            // location are fetched.
            clearStatisticsList()
            getStatusCountList()
        } else {
            refreshList()
        }
    }

    fun setViewAndData() {
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!.findViewById<View>(R.id.fabStatusArrowOpen).visibility =
            View.VISIBLE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!
            .findViewById<View>(R.id.clStatusPhoneLayout).visibility = View.GONE
        showSnaggingLayout()
        setProjectAdapter()
        setStatusStatisticsAdapter()
        // The adapters are created just above, so the responses to these requests have somewhere
        // to land.
        getProjectList()
        getStatusCountList()
    }

    fun clearStatisticsList() {
        if (statusStatisticsList != null) {
            statusStatisticsList.clear()
        }

        if (adapterStatusStatistics != null) {
            adapterStatusStatistics!!.notifyDataSetChanged()
        }
    }

    fun clearProjectList() {
        if (listProject != null) listProject.clear()
        if (adapterSnaggingProject != null) adapterSnaggingProject!!.notifyDataSetChanged()
    }

    fun clearData() {
        // Parent state is kept while a form is being created from the FAB; only this fragment's
        // lists are reset.
        if (!(getParentFragment() as PhoneBaseSnaggingFragment<*>).isFormCreatingFromFAB) {
            (getParentFragment() as PhoneBaseSnaggingFragment<*>).resetAllData()
        }
        clearProjectList()
        clearStatisticsList()
        // Paging restarts at page 0 with load-more re-enabled, so the next project fetch starts
        // from the first page.
        projectListPageNumber = 0
        isProjectShouldLoadMore = true
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
    }

    fun clearAfterFilterData() {
        if (listProject != null) listProject.clear()
        if (statusStatisticsList != null) statusStatisticsList.clear()
        isStatusItemClick = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).searchProjectIds = ""
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isStepClick = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isProjectListClick =
            false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.isFromDefect = false
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).stepList.clear()
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(true)
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.clearSearchProjectIds()
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.setSearchProjectVisibility()
    }

    fun refreshList() {
        // Lists are emptied before the view is rebuilt and the project and count requests are sent
        // again.
        clearData()
        setViewAndData()
        if (getParentFragment() != null && getParentFragment() is PhoneBaseSnaggingFragment<*>) {
            (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.setSearchProjectVisibility()
        }
    }

    /*onDestroyview*/
    override fun onDestroyView() {
        (getParentFragment() as PhoneBaseSnaggingFragment<*>)!!.cardViewStepItem.visibility =
            View.GONE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).view!!.findViewById<View>(R.id.fabStatusArrowOpen).visibility =
            View.GONE
        (getParentFragment() as PhoneBaseSnaggingFragment<*>).showFabCreateForm(false)
        // Copy mode is switched off and broadcast, so any subscriber still in copy mode leaves it
        // when this view goes away.
        CustomToolManager.isCopyMode = false
        EventBus.getDefault().post(CopyModeEvent(false))
        finishActionMode()
        // Unregisters after the copy-mode post and before super.onDestroyView().
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /* On destroy */
    override fun onDestroy() {
        super.onDestroy()
        // Cached statuses are cleared on onDestroy, not onDestroyView, so they survive a view
        // recreation.
        CommonUtilities.clearStatusByProjectId()
    }

    /* This method used to handle the update change response  */
    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        try {
            val operation = responseVO.operation_TYPE
            val businessCategory = responseVO.business_CATEGORY
            // If mActivity is null, the !! throws and the catch below swallows it, so the response
            // is dropped. Exceptions inside the block reach that catch only when runOnUiThread
            // runs it immediately, which happens when the caller is already on the UI thread.
            mActivity!!.runOnUiThread {
                // The business category picks the handler; a category with no branch here is
                // ignored.
                when (businessCategory) {
                    ApplicationConstants.REQUEST_FETCH_FILTER_DATA -> runReqFetchFilterDataOnBackgroundThread(
                        this@PhoneSnaggingFragment,
                        responseData,
                        responseVO
                    )

                    ApplicationConstants.REQUEST_FETCH_DATA -> runReqFetchDataOnBackgroundThread(
                        this@PhoneSnaggingFragment,
                        responseData,
                        responseVO
                    )

                    ApplicationConstants.REQUEST_FETCH_LOAD_MORE_DATA -> runReqFetchLoadMoreDataOnBackgroundThread(
                        this@PhoneSnaggingFragment,
                        responseData,
                        responseVO
                    )

                    ApplicationConstants.REQUEST_FETCH_Folder_META_DATA -> runReqFetchFolderMetaDataOnBackgroundThread(
                        this@PhoneSnaggingFragment,
                        responseData,
                        responseVO
                    )

                    // DOWNLOAD_FILE responses are routed again by operation type; an operation
                    // with no branch is ignored.
                    ApplicationConstants.DOWNLOAD_FILE ->
                        when(operation){
                            ApplicationConstants.SNAGGING_REQUEST_FETCH_FILTER_DATA -> runSnaggingReqFetchFilterDataOnBackgroundThread(
                                this@PhoneSnaggingFragment,
                                responseData,
                                responseVO
                            )

                            ApplicationConstants.FETCH_LOCATION -> {
                                runAddLocationOnBackgroundThread(
                                    this@PhoneSnaggingFragment,
                                    responseData,
                                    responseVO
                                )

                            }
                            ApplicationConstants.ADD_STICKY_COMMENT -> runStickyCommentCreationCallback(application,responseData,responseVO,this@PhoneSnaggingFragment)
                            ApplicationConstants.IMAGE_UPLOAD_PATH -> runSnaggingCallback(application,responseData,responseVO,this@PhoneSnaggingFragment)
                            // After a snag is created, the tablet action bar is flagged for
                            // refresh.
                            ApplicationConstants.SNAGGING_CREATE -> {
                                runSnaggingCallback(application,responseData,responseVO,this@PhoneSnaggingFragment)
                                // The flag is stored as the string "true", not a boolean.
                                appPreferences.setTabletRefreshActionBar("" + true)
                            }
                        }

                    ApplicationConstants.SNAGGING_REQUEST_FETCH_COUNT -> runSnaggingReqFetchCountOnBackgroundThread(
                        this@PhoneSnaggingFragment,
                        responseData,
                        responseVO
                    )

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
