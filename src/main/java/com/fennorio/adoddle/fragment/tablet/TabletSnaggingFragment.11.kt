package com.fennorio.adoddle.fragment.tablet

import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.pdf.customize.DefectOperationListener
import org.apache.cordova.LOG

class TabletSnaggingFragment : CommonDefectBaseFragment(),
    StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener,
    TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener,
    DefectOperationListener,
    TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener,
    FormTypeSelectionDialog.IFormTypeListListener,
    IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener,
    TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher,
    TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,
    OnHeaderClickListener {

    private var actionMode: ActionMode? = null
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var stepList = ArrayList<Pair<String, Any?>>()

    override fun onOfflineLocationsSelected(mFilesFolderListVOs: ArrayList<FilesFolderListVO>?, isMediaSyncEnable: Boolean, isSyncPlanOnly: Boolean) {
        LOG.d("LOG", "list size() || $mFilesFolderListVOs")
        try {
            AdoddleLog.d("LOG", "Size of the filefolder list || ${mFilesFolderListVOs!!.size}")
            val locationsList: ArrayList<HashMap<String, Any>> = ArrayList<HashMap<String, Any>>()
            var i = 0
            val alSize: Int = mFilesFolderListVOs.size
            while (i < alSize) {
                val productHashMap = HashMap<String, Any>()
                productHashMap["folderId"] = mFilesFolderListVOs[i].folderId
                productHashMap["locationId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.locationId
                productHashMap["revisionId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.revisionId
                productHashMap["LocationName"] = mFilesFolderListVOs[i].folder_title
                locationsList.add(productHashMap)
                i++
            }
            val bundle = HashMap<String, Any>()
            bundle["applicationId"] = "3"
            bundle["projectId"] = projectId

            bundle["folderData"] = locationsList
            if (isMediaSyncEnable) {
                val syncSettingData = HashMap<String, Any>()
                syncSettingData["isPlanDownloadRequired"] = true
                syncSettingData["isFormListRequired"] = !isSyncPlanOnly
                bundle["syncSettingData"] = syncSettingData
            }
            val uspName = CommonUtilities.getUsp(activity).user_id.split("\\$\\$".toRegex()).toTypedArray()[0]
            val json = CommonUtilities.getPrefString(activity, "isMediaSyncEnable")

            val isMediaSyncEnableMap = Gson().fromJson<HashMap<String, Boolean>>(
                json,
                object : TypeToken<HashMap<String, Boolean>>() {}.type
            )
            if (isMediaSyncEnableMap != null && isMediaSyncEnableMap.containsKey(uspName)) {
                val allow_media_sync: Boolean = isMediaSyncEnableMap[uspName]!!
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", allow_media_sync)
                bundle["isMediaSyncEnable"] = allow_media_sync
            } else {
                bundle["isMediaSyncEnable"] = false
            }

            if (isMediaSyncEnable) {
                onSyncStart()
            }
            Defect_BO.addLocationDataToDb(bundle, activity as NativeChangeListener?, isMediaSyncEnable, "2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemCheckedStateChanged(filesFolderListVO: FilesFolderListVO, position: Int, isParent: Boolean, locationList: ArrayList<FilesFolderListVO>) {
        try {
            if (adapterSnaggingLocation != null) {
                val inflater = requireActivity().menuInflater
                val isSelectedMap = hashMapOf<String, Any>()
                if (!adapterSnaggingLocation!!.isSelected(position)) {
                    isSelectedMap.clear()
                    isSelectedMap.putAll(adapterSnaggingLocation?.setNewSelection(position, true)!!)
                } else {
                    isSelectedMap.clear()
                    isSelectedMap.putAll(adapterSnaggingLocation?.removeSelection(position)!!)
                }
                actionMode?.menu!!.clear()
                // Without a known mixed state, or with a mixed selection, no offline action is offered
                if (isSelectedMap["isMixedSelected"] == null || isSelectedMap["isMixedSelected"] as Boolean) {
                    actionMode?.menu?.clear()
                } else if (isSelectedMap["isRemoveFromOffline"] != null && (isSelectedMap["isRemoveFromOffline"] as Boolean)) {
                    inflater.inflate(R.menu.removetoofflinemenu_snagging, actionMode?.menu)
                } else {
                    inflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                }

                if (adapterSnaggingLocation?.selectedItems!!.size > 0) {
                    if (actionMode != null) {
                        actionMode!!.setTitle(String.format(getString(R.string.input_int_item_selected), adapterSnaggingLocation?.selectedItems?.size))
                    }
                } else {
                    finishActionMode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStepItemClick(item: Pair<String, Any?>, selectedPosition: Int) {
        finishActionMode()
        if (item.second != null && item.second is ProjectDetailsVO) {
            removeStepItemUntil(item)
            setFileFolderListVO(null)
            if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility != View.VISIBLE || requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag == null || requireView().findViewById<FrameLayout>(R.id.frameProjectLocation).tag !is ProjectDetailsVO) {
                addHeaderProjectLocationView(item.second as ProjectDetailsVO)
                getStatusCountList()
            }
        } else if (item.second != null && item.second is FilesFolderListVO) {
            if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility != View.VISIBLE || (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId != mFilesFolderListVO!!.pfLocationTreeDetail.locationId) {
                setFileFolderListVO(item.second as FilesFolderListVO)
                if ((item.second as FilesFolderListVO).hasSubFolder) {
                    addHeaderProjectLocationView(mFilesFolderListVO)
                } else {
                    if ((item.second as FilesFolderListVO).pfLocationTreeDetail.parentLocationId != 0) {
                        // Show the header of the parent location while keeping the selected one
                        for (i in 1 until stepList.size) {
                            if (stepList[i].second != null && stepList[i].second is FilesFolderListVO && (stepList[i].second as FilesFolderListVO).pfLocationTreeDetail.locationId == mFilesFolderListVO!!.pfLocationTreeDetail.parentLocationId) {
                                val temp = mFilesFolderListVO
                                mFilesFolderListVO = stepList[i].second as FilesFolderListVO
                                addHeaderProjectLocationView(mFilesFolderListVO)
                                setFileFolderListVO(temp)
                                break
                            }
                        }
                    } else {
                        val temp = mFilesFolderListVO
                        mFilesFolderListVO = null
                        addHeaderProjectLocationView(mProjectDetailsVO)
                        setFileFolderListVO(temp)
                    }
                }
                getStatusCountList()
                removeStepItemUntil(item)
            }
        }

        if (getCurrentFragment() is TabletPlanViewFragment) {
            minimizeScreen()
        }

        if (requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility == View.VISIBLE) {
            showSnaggingLayout()
            removeTabletDefectFormListFragment()
        } else {
            setFrameBackgroundAlpha()
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewCenterPlanBg).visibility = View.VISIBLE
            removeTabletDefectFormListFragment()
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.statusStatisticsLayout).animate().translationX(0f)
            requireView().findViewById<LinearLayout>(R.id.snaggingLocationLayout).animate().translationX(0f).withEndAction {
                showSnaggingLayout()
            }
        }
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
        showStatisticsCardViewLayout(false)
    }

    // Removes steps from the end of the list back to the given item; the item itself is removed only when isRemoveThisItem is set
    private fun removeStepItemUntil(item: Pair<String, Any?>, isRemoveThisItem: Boolean = false) {
        val iterator = stepList.asReversed().iterator()

        while (iterator.hasNext()) {
            val currentItem = iterator.next()
            if (currentItem.second != null && currentItem.second is ProjectDetailsVO && item.second is ProjectDetailsVO) {
                if (isRemoveThisItem) {
                    iterator.remove()
                }
                break
            } else if (currentItem.second != null && currentItem.second is FilesFolderListVO && item.second is FilesFolderListVO && (currentItem.second as FilesFolderListVO).pfLocationTreeDetail.locationId == (item.second as FilesFolderListVO).pfLocationTreeDetail.locationId) {
                if (isRemoveThisItem) {
                    iterator.remove()
                }
                break
            } else {
                iterator.remove()
            }
        }
        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView).adapter?.notifyDataSetChanged()
    }

}
