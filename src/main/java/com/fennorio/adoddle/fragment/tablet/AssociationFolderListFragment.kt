package com.fennorio.adoddle.fragment.tablet

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.tablet.Associate_Adapter_FolderList
import com.fennorio.adoddle.event.FilesFolderListEvent
import com.fennorio.adoddle.event.ProjectFilterEvent
import com.fennorio.adoddle.event.ProjectPrivilegeEvent
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.FilesFolderCombineVO
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class AssociationFolderListFragment : Fragment(), View.OnClickListener, AdapterView.OnItemClickListener, NativeChangeListener {
    private var listFolders: ArrayList<FilesFolderListVO>? = ArrayList()
    private var lvFolders: ListView? = null
    private var tvUp: TextView? = null
    private var privilege: String? = null
    private var projectId: String? = null
    private var folderId: String? = null
    private var projectTitle: String? = null
    private var folderTitle: String? = null
    private var tvDefaultMessage: TextView? = null
    private var permissionValue: String? = null
    private var progressDialog: ProgressDialog? = null
    private var adapter_folderList: Associate_Adapter_FolderList? = null
    private var isWorkspace: String? = null
    private var hmProjectPrivilege: HashMap<String, ProjectDetailsVO> = HashMap()
    private var selectedPosition = -1
    private var ivCreate: ImageView? = null
    private var mActivity: Activity? = null
    private lateinit var listenerFolderListItemClick: IAssociationFolderListFragOperations
    private var LLBack: RelativeLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
        listenerFolderListItemClick = parentFragment as IAssociationFolderListFragOperations
        EventBus.getDefault().register(this)
    }

    private var filesFolderCombineVO: FilesFolderCombineVO? = null
    private fun checkFolderViewPermission(mFilesFolderLists: ArrayList<FilesFolderListVO>): Boolean {
        for (mFilesFolderListVO in mFilesFolderLists) {
            if (!mFilesFolderListVO.permission_value.equals("23", ignoreCase = true)) {
                return false
            }
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.uplayout -> {
                CommonUtilities.hideKeyboard(activity, null)
                listenerFolderListItemClick.onMoveUpClick()
            }

            else -> {}
        }
    }

    @Subscribe
    fun onEvent(mProjectPrivilegeEvent: ProjectPrivilegeEvent) {
        hmProjectPrivilege = mProjectPrivilegeEvent.projectPrivilege
    }

    fun getListFolders(): ArrayList<FilesFolderListVO>? {
        return listFolders
    }

    fun setListFolders(listFolders: ArrayList<FilesFolderListVO>?) {
        this.listFolders = listFolders
    }

    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    fun setProgressDialog(progressDialog: ProgressDialog?) {
        this.progressDialog = progressDialog
    }

    fun getAdapter_folderList(): Associate_Adapter_FolderList? {
        return adapter_folderList
    }

    fun setAdapter_folderList(adapter_FolderList: Associate_Adapter_FolderList?) {
        adapter_folderList = adapter_FolderList
    }

    fun setProjectPreviligeMap(hMProjectPrivilege: HashMap<String, ProjectDetailsVO>) {
        hmProjectPrivilege = hMProjectPrivilege
    }

    interface IAssociationFolderListFragOperations {
        fun onFolderListItemClick(filesfolderListVO: FilesFolderListVO?)
        fun onMoveUpClick()
    }

    override fun onItemClick(
        adapterView: AdapterView<*>?,
        layoutView: View,
        position: Int,
        id: Long
    ) {
        layoutView.isSelected = true
        layoutView.isPressed = true
        layoutView.setBackgroundResource(R.drawable.list_item_selector)
        selectedPosition = position
        CommonUtilities.hideKeyboard(getActivity(), null)
        if (listFolders != null && listFolders!!.size > 0) {
            folderId = listFolders!![position].folderId
        }
        listenerFolderListItemClick.onFolderListItemClick(if (listFolders == null) null else listFolders!![position])
    }

    @Subscribe
    fun onEvent(mSingleProjectPrivilegeEvent: SingleProjectPrivilegeEvent) {
        if (projectId != null) {
            val projectID =
                projectId!!.split("\\$\\$".toRegex()).toTypedArray()
            privilege = mSingleProjectPrivilegeEvent.getPrivilege()[projectID[0]]
        }
        setListSetSelectionMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            projectId = requireArguments().getString("projectId")
            folderId = requireArguments().getString("folderId")
            isWorkspace = requireArguments().getString("isWorkspace")
            permissionValue = requireArguments().getString("permissionValue")
            projectTitle = requireArguments().getString("projectTitle")
            folderTitle = requireArguments().getString("folderTitle")
            privilege = requireArguments().getString("privilege")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_assoicate_folder_list, null)
        try {
            setLayoutViews(rootView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            if (folderId == null && (projectTitle != null && projectTitle!!.isNotEmpty())) {
                tvUp!!.text = projectTitle
            } else if (folderId != null && (folderTitle != null && folderTitle!!.isNotEmpty())) {
                tvUp!!.text = folderTitle
            }

            // if opened from an email link
            if (requireArguments().containsKey("emailLinkData")) {
                if (!TextUtils.isEmpty(projectTitle)) {
                    tvUp!!.text = projectTitle
                }
            }

            folderId = arguments?.getString("folderId")
            LLBack?.visibility = if (TextUtils.isEmpty(folderId)) RelativeLayout.GONE else RelativeLayout.VISIBLE

            val filters = HashMap<String, Any?>()
            if (projectId != null && projectId != "")
                filters["projectId"] = projectId
            if (folderId != null && !folderId.equals(
                    "0",
                    ignoreCase = true
                )
            )
                filters["folderId"] = folderId

            filters["isWorkspace"] = isWorkspace
            filters["action_id"] = "2"
            filters["isJson"] = true.toString()
            filters["isFromAndroidApp"] = true.toString()
            filters["applicationId"] = "3"
            filters["isIncludeSubFolder"] = false.toString()
            filters["isFolderDataReq"] = true.toString()
            filters["isDocumentDataReq"] = false.toString()
            filters["isOtherDocAttributesReq"] = true.toString()
            filters["currentPageNo"] = 1
            filters["recordStartFrom"] = 0
            filters["recordBatchSize"] = 25

            Quality_BO.getCombinedFilesFolderData(filters, this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setLayoutViews(view: View) {
        LLBack = view.findViewById<View>(R.id.uplayout) as RelativeLayout?
        LLBack?.setOnClickListener(this)
        tvUp = view.findViewById<View>(R.id.tvUp) as TextView?
        lvFolders = view.findViewById<View>(R.id.lvProject) as ListView?
        lvFolders?.onItemClickListener = this
        tvDefaultMessage = view.findViewById<View>(R.id.tvDefaultMessage) as TextView?
    }

    @Subscribe
    fun onEvent(filesFolderListEvent: FilesFolderListEvent?) {
        if (filesFolderListEvent != null) {
            filesFolderCombineVO = filesFolderListEvent.filesFolderCombineVO
            listFolders = filesFolderCombineVO?.folderData
            if (listFolders != null) {
                if (listFolders!!.size > 0) {
                    adapter_folderList = Associate_Adapter_FolderList(mActivity, this, listFolders)
                    lvFolders!!.adapter = adapter_folderList
                    lvFolders!!.onItemClickListener = this
                }
            }
        }
    }

    private fun updateFolderListWithBlueCrossPin(sync_startFolderList: ArrayList<String>) {
        for (i in listFolders!!.indices) {
            val documentnumberAray =
                listFolders!![i].folderId.split("\\$\\$".toRegex()).toTypedArray()
            if (sync_startFolderList.contains(documentnumberAray[0])) {
                listFolders!![i].setIsMarkOffline(true)
                listFolders!![i].setLastSyncStatus("0")
                listFolders!![i].canRemoveOffline = true
            }
        }
    }

    private fun updateListWithBluePin(sync_filesList: ArrayList<String>) {
        for (i in listFolders!!.indices) {
            val documentnumberAray = listFolders!![i].folderId.split("\\$\\$".toRegex())
                .toTypedArray()
            if (sync_filesList.contains(documentnumberAray[0])) {
                listFolders!![i].setLastSyncStatus("2")
                listFolders!![i].setIsMarkOffline(true)
                listFolders!![i].canRemoveOffline = true
            }
        }
    }

    private fun updateListWithGreenPin(documentId: String) {
        for (i in listFolders!!.indices) {
            val documentnumberAray = listFolders!![i].folderId.split("\\$\\$".toRegex())
                .toTypedArray()
            if (documentnumberAray[0].equals(
                    documentId.split("\\$\\$".toRegex()).toTypedArray()[0], ignoreCase = true)
            ) {
                listFolders!![i].setLastSyncStatus("1")
                listFolders!![i].setIsMarkOffline(true)
                listFolders!![i].canRemoveOffline = true
                break
            }
        }
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {
        try {
            CommonUtilities.dismissDialog(progressDialog)
            this.requireActivity().runOnUiThread {
                if (!TextUtils.isEmpty(responseData)) {
                    try {
                        if (responseVO.getBUSINESS_CATEGORY() == "11") {
                            if (responseVO.getBUSINESS_TASK_TYPE() == "2") {
                                if (responseVO.getOPERATION_TYPE() == "46") {
                                    if (JSONObject(responseData).has("folderData")) {
                                        val gson = Gson()
                                        filesFolderCombineVO = gson.fromJson(
                                            responseData,
                                            FilesFolderCombineVO::class.java
                                        )
                                        listFolders = filesFolderCombineVO?.folderData
                                        if (listFolders != null) {
                                            if (listFolders!!.size > 0) {
                                                adapter_folderList = Associate_Adapter_FolderList(
                                                    mActivity,
                                                    this, listFolders
                                                )
                                                lvFolders!!.adapter = adapter_folderList
                                                tvDefaultMessage!!.visibility = View.GONE
                                            } else {
                                                if (listFolders != null) {
                                                    if (listFolders!!.size == 0) {
                                                        if (mActivity != null) {
                                                            tvDefaultMessage!!.visibility =
                                                                View.VISIBLE
                                                            tvDefaultMessage!!.text =
                                                                if (mActivity != null) mActivity!!.getString(
                                                                    R.string.no_folder_data
                                                                ) else null
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (JSONObject(responseData).has("syncDocumentData")) {
                                        if (parentFragment != null && requireParentFragment().childFragmentManager.fragments.size > 0) {
                                            val listfragments: List<Fragment> =
                                                requireParentFragment().childFragmentManager.fragments
                                            for (i in listfragments.indices) {
                                                if (listfragments[i] != null && listfragments[i].isVisible && listfragments[i] is TabletFileListFragment) {
                                                    val tabletFileListFragment =
                                                        listfragments[i] as TabletFileListFragment
                                                    tabletFileListFragment.updateSyncData(
                                                        responseData
                                                    )
                                                }
                                                if (listfragments[i] != null && listfragments[i].isVisible && listfragments[i] is AssociationFolderListFragment) {
                                                    val f = listfragments[i] as AssociationFolderListFragment
                                                    f.updateSyncFolderData(responseData)
                                                }
                                            }
                                        }
                                    }
                                } else if (responseVO.getOPERATION_TYPE() == "5") {
                                    AdoddleLog.d("LOG", "Responce Data || $responseData")
                                }
                            }
                        } else if (responseVO.getBUSINESS_CATEGORY() == "-1") {
                            if (responseVO.getBUSINESS_TASK_TYPE() == "2") {
                                if (responseVO.getOPERATION_TYPE() == "5") {
                                    selectedPosition = lvFolders!!.lastVisiblePosition
                                    if (responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                        refreshList(false)
                                        Toast.makeText(
                                            mActivity,
                                            if (mActivity != null) mActivity!!.getString(
                                                R.string.watch_start_message
                                            ) else null,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            mActivity,
                                            if (mActivity != null) mActivity!!.getString(
                                                R.string.watch_start_error_message
                                            ) else null,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } else if (responseVO.getOPERATION_TYPE() == "6") {
                                    selectedPosition = lvFolders!!.lastVisiblePosition
                                    if (responseVO.getSUCCESS().equals("true", ignoreCase = true)) {
                                        refreshList(false)
                                        Toast.makeText(
                                            mActivity,
                                            if (mActivity != null) mActivity!!.getString(
                                                R.string.watch_stop_message
                                            ) else null,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            mActivity,
                                            if (mActivity != null) mActivity!!.getString(
                                                R.string.watch_stop_error_message
                                            ) else null,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    setListSetSelectionMode()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun showProgressBar(req: RequestVO): ProgressBar {
        return (parentFragment as IDoublePane?)!!.showLeftProgressBar(req)
    }

    fun updateSyncFolderData(responseData: String) {
        val sync_filesList = ArrayList<String>()
        val sync_startFolderList = ArrayList<String>()
        val gson = Gson()
        val mSyncFileResponceVO = gson.fromJson<SyncFileResponceVO>(
            responseData,
            object : TypeToken<SyncFileResponceVO>() {}.type
        )
        AdoddleLog.d("LOG", "Response Data in folder listing || $mSyncFileResponceVO")
        for (i in 0 until mSyncFileResponceVO.syncFolderData.size) {
            // Sync Done
            if (mSyncFileResponceVO.syncFolderData[i].syncStatus == 1) {
                updateListWithGreenPin(mSyncFileResponceVO.syncFolderData[i].folderId)
            }

            // Sync Started
            if (mSyncFileResponceVO.syncFolderData[i].syncStatus == 2) {
                sync_filesList.add(
                    mSyncFileResponceVO.syncFolderData[i].folderId.split("\\$\\$".toRegex()).toTypedArray()[0]
                )
            }
            // Not Synced
            if (mSyncFileResponceVO.syncFolderData[i].syncStatus == 0) {
                sync_startFolderList.add(
                    mSyncFileResponceVO.syncFolderData[i].folderId.split("\\$\\$".toRegex()).toTypedArray()[0]
                )
            }
        }
        if (sync_filesList.size > 0) {
            updateListWithBluePin(sync_filesList)
        }
        if (sync_startFolderList.size > 0) {
            updateFolderListWithBlueCrossPin(sync_startFolderList)
        }
        adapter_folderList?.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(projectListEvent: ProjectFilterEvent?) {
        AdoddleLog.d("Log", "Project Filter Project list")
        try {
            refreshList(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshList(isLoaderRequired: Boolean) {
        if (listFolders != null && isLoaderRequired) {
            listFolders!!.clear()
        }
        if (adapter_folderList != null && isLoaderRequired) {
            adapter_folderList!!.notifyDataSetChanged()
        }
        val filters = HashMap<String, Any?>()
        if (projectId != null && projectId != "")
            filters["projectId"] = projectId
        if (folderId != null && !folderId.equals(
                "0",
                ignoreCase = true
            )
        )
            filters["folderId"] = folderId
        filters["isWorkspace"] = isWorkspace
        filters["action_id"] = "2"
        filters["isJson"] = true.toString()
        filters["isFromAndroidApp"] = true.toString()

        filters["applicationId"] = "3"
        filters["isIncludeSubFolder"] = false.toString()
        filters["isFolderDataReq"] = true.toString()
        filters["isDocumentDataReq"] = false.toString()
        filters["isOtherDocAttributesReq"] = true.toString()
        filters["currentPageNo"] = 1
        filters["recordStartFrom"] = 0
        filters["recordBatchSize"] = 25


        Quality_BO.getCombinedFilesFolderData(filters, this, isLoaderRequired)
    }

    fun onBackPress() {
        if (folderId != null) listenerFolderListItemClick.onMoveUpClick()
    }

    private fun setListSetSelectionMode() {
        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
