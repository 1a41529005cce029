package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.activities.BaseActivity
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO

class PhoneSnaggingFragment : Fragment(), NativeChangeListener,
    TabletProjectListFragment.OnProjectListItemClickListener, View.OnClickListener,
    TextWatcher, TextView.OnEditorActionListener, Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener {

    private var recycleViewLocation: RecyclerView? = null
    private var frameProjectLocation: FrameLayout? = null
    private var tvNoData : TextView? = null
    private var headerLayout : View? = null
    private var IsActionModeOn: Boolean = false
    private var adapterSnaggingLocation: Adapter_Snagging_Location? = null
    private var mActivity: Activity? = null

    fun onSyncStart() {
        // Only a BaseActivity host plays the sync animation. With no activity or another type,
        // nothing happens.
        mActivity?.let { activity ->
            if (activity is BaseActivity) {
                activity.startSyncAnimation()
            }
        }
    }

    fun addSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {

        val syncStatus01LocationIds: MutableList<Int> = ArrayList()
        val syncStatus0LocationIds: MutableList<Int> = ArrayList()
        val syncStatus2LocationIds: MutableList<Int> = ArrayList()
        val syncStatusProgress01LocationIds: MutableMap<Int, Any> = HashMap()
        // Sort location ids into buckets by syncStatus 1, 0 and 2. Other status values fall in no
        // bucket. If an id repeats, the last entry's progress overwrites earlier ones in the map.
        for (syncLocation in syncLocationData) {
            // Ids are converted to Int so they match pfLocationTreeDetail.locationId in the
            // contains and map lookups below.
            syncStatusProgress01LocationIds[syncLocation.locationId.toInt()] =
                syncLocation.syncProccess
            if (syncLocation.syncStatus == 1) syncStatus01LocationIds.add(syncLocation.locationId.toInt())
            if (syncLocation.syncStatus == 0) syncStatus0LocationIds.add(syncLocation.locationId.toInt())
            if (syncLocation.syncStatus == 2) syncStatus2LocationIds.add(syncLocation.locationId.toInt())
        }

        // The parent must be a PhoneBaseSnaggingFragment, because the cast throws otherwise. The
        // loop edits that parent's currentLocationList in place. Locations whose id is in no
        // bucket keep their current sync fields.
        for (i in 0 until (parentFragment as PhoneBaseSnaggingFragment).currentLocationList.size) {
            // An id found in several buckets takes the first match: status 1, then 0, then 2.
            if (syncStatus01LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].lastSyncStatus =
                    "1"
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].isMarkOffline =
                    true
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus0LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].lastSyncStatus =
                    "0"
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].isMarkOffline =
                    true
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus2LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].lastSyncStatus =
                    "2"
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].isMarkOffline =
                    true
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].syncProccess =
                    (syncStatusProgress01LocationIds[((parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId)]
                        ?: "0".toFloat()) as Float
            }
        }

        // The frame's tag holds the location shown in the header. The header view is rebound
        // directly because it is not one of the adapter's rows.
        if (frameProjectLocation?.tag != null && frameProjectLocation?.tag is FilesFolderListVO && headerLayout != null) {

            val locationTagData = frameProjectLocation?.tag as FilesFolderListVO
            // Unlike the list loop, the header location is marked not offline when its id is in no
            // bucket.
            if (syncStatus01LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "1"
                locationTagData.isMarkOffline = true
                // The id is in a bucket, so the map always has an entry here. The 0f fallback is
                // not reached.
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus0LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "0"
                locationTagData.isMarkOffline = true
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else if (syncStatus2LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "2"
                locationTagData.isMarkOffline = true
                locationTagData.syncProccess =
                    (syncStatusProgress01LocationIds[locationTagData.pfLocationTreeDetail.locationId]
                        ?: "0".toFloat()) as Float
            } else {
                locationTagData.isMarkOffline = false
            }
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!)
                .binData(locationTagData, 0, true)
        }

        // While action mode is on, the list is not refreshed. The data changes above still apply
        // and appear on the next refresh.
        if (adapterSnaggingLocation != null && IsActionModeOn.not()) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    /**
     * Only entries with syncStatus 0 are used here. For those, the offline mark and
     * canRemoveOffline are cleared, and all other locations are left unchanged.
     */
    fun removeSyncData(syncLocationData: ArrayList<SyncDefectDataVO>) {
        val syncStatus0LocationIds = ArrayList<Int>()

        for (syncLocation in syncLocationData) {
            if (syncLocation.syncStatus == 0) syncStatus0LocationIds.add(syncLocation.locationId.toInt())
        }

        for (i in 0 until (parentFragment as PhoneBaseSnaggingFragment).currentLocationList.size) {
            if (syncStatus0LocationIds.contains(
                    (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].pfLocationTreeDetail.locationId
                )
            ) {
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].lastSyncStatus =
                    "0"
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].isMarkOffline =
                    false
                (parentFragment as PhoneBaseSnaggingFragment).currentLocationList[i].canRemoveOffline =
                    false
            }
        }

        if (frameProjectLocation?.tag != null && frameProjectLocation?.tag is FilesFolderListVO && headerLayout != null) {

            val locationTagData = frameProjectLocation?.tag as FilesFolderListVO
            if (syncStatus0LocationIds.contains(locationTagData.pfLocationTreeDetail.locationId)) {
                locationTagData.lastSyncStatus = "0"
                locationTagData.isMarkOffline = false
                locationTagData.canRemoveOffline = false
            }
            Adapter_Snagging_Location().LocationViewHolder(headerLayout!!)
                .binData(locationTagData, 0, true)
        }

        if (adapterSnaggingLocation != null && IsActionModeOn.not()) {
            adapterSnaggingLocation?.notifyDataSetChanged()
        }
    }

    private fun checkLocationAdapterIsEmpty() {
        try {
            // The check is posted with a 100 ms delay, so it runs after work already queued for
            // the view. If recycleViewLocation is null, nothing is posted and tvNoData keeps its
            // state.
            recycleViewLocation?.postDelayed({
                if (recycleViewLocation?.adapter != null && recycleViewLocation?.adapter?.itemCount!! > 0
                ) {
                    tvNoData?.visibility = View.GONE
                    return@postDelayed
                }
                // A missing adapter counts the same as an empty one and shows the no-data text.
                tvNoData?.visibility = View.VISIBLE
            }, 100)
        } catch (e: Exception) {

        }
    }
}
