package com.fennorio.adoddle.phone.fragments

import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

import kotlin.Pair

import org.apache.cordova.LOG

class PhoneSnaggingFragment : Fragment(),
    NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var etSearchLocation: EditText? = null

    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var actionMode: ActionMode? = null
    private var actionModeCallbacks: ActionMode.Callback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
            if (actionMode != null) {
                actionMode.title = getString(R.string.selected_items, "0")
                isPhoneSnaggingPageMenuEnable = isPhoneSnaggingPageMenuEnable?.not()
                onPrepareActionMode(actionMode, menu)
                return true
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            try {
                isPhoneSnaggingPageMenuEnable = isPhoneSnaggingPageMenuEnable?.not()
                adapterSnaggingLocation?.removeAllSelection()
                onResume()

                activity?.runOnUiThread(Runnable {
                    try {
                        val linearLayoutManager: LinearLayoutManager =
                            mRecyclerListView?.layoutManager as LinearLayoutManager
                        linearLayoutManager.scrollToPositionWithOffset(
                            stepItemLastClickPosition,
                            stepItemLastClickOffset
                        )
                    } catch (e: Exception) {
                    }
                })


            } catch (e: Exception) {
                e.printStackTrace()
                CommonUtilities.cacheException(activity, e, "ContentNew: OnResume")
            }
        }
    }

    override fun onSnaggingLocationItemClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        clearSearchEditText(etSearchLocation)
        var lastItem: FilesFolderListVO? = null
        if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size > 0) {
            val index = (parentFragment as PhoneBaseSnaggingFragment<*>).stepList.size - 1
            lastItem = if ((parentFragment as PhoneBaseSnaggingFragment<*>).stepList[index].second is FilesFolderListVO) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).stepList[index].second as FilesFolderListVO
            } else null
        }

        if (lastItem != null && lastItem.pfLocationTreeDetail.locationId == filesFolderListVO.pfLocationTreeDetail.locationId) {
            (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = filesFolderListVO
            (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
        } else {
            if (lastItem != null && lastItem.pfLocationTreeDetail.parentLocationId == filesFolderListVO.pfLocationTreeDetail.parentLocationId) {
                var itemTOBeRemovedFromStepListIndex = lastItem

                removeStepItemUntil(Pair("", itemTOBeRemovedFromStepListIndex), true)
            }
            (parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO = filesFolderListVO

            if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO != null) {
                (parentFragment as PhoneBaseSnaggingFragment<*>).addStepItem((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                if ((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!.hasSubFolder) {
                    addHeaderProjectLocationView((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO!!)
                }
                (parentFragment as PhoneBaseSnaggingFragment<*>).showOkLocationButton()
            }
            getStatusCountList()
        }
        (parentFragment as PhoneBaseSnaggingFragment<*>).setFileFolderListVO((parentFragment as PhoneBaseSnaggingFragment<*>).mFilesFolderListVO)
        setStepRecycleViewMaxWidth()
        (parentFragment as PhoneBaseSnaggingFragment<*>).stepRecycleView?.scrollToPosition((parentFragment as PhoneBaseSnaggingFragment<*>).stepList!!.size - 1)
        setBackgroundOfHeader()
    }

    override fun onSnaggingLocationItemLongClick(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        actionMode = (activity as AppCompatActivity?)!!.startSupportActionMode(actionModeCallbacks)
    }

    override fun onOfflineLocationsSelected(
        mFilesFolderListVOs: ArrayList<FilesFolderListVO>?,
        keepDownloading: Boolean,
        isSyncPlanOnly: Boolean
    ) {
        LOG.d("LOG", "list size() || $mFilesFolderListVOs")
        try {
            AdoddleLog.d("LOG", "Size of the filefolder list || " + mFilesFolderListVOs!!.size)
            val folder = ArrayList<Any>()
            val size = mFilesFolderListVOs.size
            for (i in 0 until size) {
                val map = HashMap<String, Any>()
                map["folderId"] = mFilesFolderListVOs[i].folderId
                map["locationId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.locationId
                map["revisionId"] = mFilesFolderListVOs[i].pfLocationTreeDetail.revisionId
                map["LocationName"] = mFilesFolderListVOs[i].folder_title
                folder.add(map)
            }
            val obj = HashMap<String, Any>()
            obj["applicationId"] = "3"
            obj["projectId"] = (parentFragment as PhoneBaseSnaggingFragment<*>).projectId
            obj["folderData"] = folder
            if (keepDownloading) {
                val obj6 = HashMap<String, Any>()
                obj6["isPlanDownloadRequired"] = true
                obj6["isFormListRequired"] = !isSyncPlanOnly
                obj["syncSettingData"] = obj6
            }
            // The media sync setting is keyed by the part of the user id before "$$"
            val spliteUserId =
                CommonUtilities.getUsp(activity).user_id.split(Regex("\\$\\$")).toTypedArray()[0]
            val gson = Gson()
            val isMediaSyncEnable: String? =
                CommonUtilities.getPrefString(activity, "isMediaSyncEnable")
            val map1: HashMap<String, Any>? =
                gson.fromJson(
                    isMediaSyncEnable,
                    object : TypeToken<HashMap<String?, Any?>?>() {}.type
                )
            if (map1 != null && map1.containsKey(spliteUserId)) {
                val result1 = map1[spliteUserId]!! as Boolean
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", result1)
                obj["isMediaSyncEnable"] = result1
            } else {
                obj["isMediaSyncEnable"] = false
            }
            if (keepDownloading) onSyncStart()
            Defect_BO.addLocationDataToDb(obj, activity as NativeChangeListener?, keepDownloading, "2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemCheckedStateChanged(
        filesFolderListVO: FilesFolderListVO,
        position: Int,
        isParent: Boolean,
        locationList: ArrayList<FilesFolderListVO>
    ) {
        try {
            if (adapterSnaggingLocation != null) {
                val inflater = activity!!.menuInflater
                var hashMap = HashMap<String, Boolean>()

                if (!adapterSnaggingLocation!!.isSelected(position)) {
                    hashMap = adapterSnaggingLocation?.setNewSelection(position, true)!!
                } else {
                    hashMap = adapterSnaggingLocation?.removeSelection(position)!!
                }


                val menu: Menu = actionMode?.menu!!
                menu.clear()
                if (hashMap["isMixedSelected"] != null && hashMap["isMixedSelected"]!!.not()) {
                    if (hashMap["isRemoveFromOffline"] != null && hashMap["isRemoveFromOffline"]!!)
                        inflater.inflate(R.menu.removetoofflinemenu_snagging, actionMode?.menu)
                    else
                        inflater.inflate(R.menu.addtoofflinemenu_snagging, actionMode?.menu)
                } else {
                    actionMode?.menu?.clear()
                }

                if (adapterSnaggingLocation?.selectedItems!!.size > 0) {
                    actionMode?.title = String.format(
                        getString(R.string.input_int_item_selected), adapterSnaggingLocation?.selectedItems?.size.toString()
                    )
                } else {
                    finishActionMode()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
