/*
 * Opens the attachment viewer only after checking the user's view privilege for the project. On
 * construction it reads the privileges cached in ApplicationStore, or, if none are cached and the
 * device is online, requests them through Files_BO with this object as the listener. The response
 * arrives in updateChange, which posts a SingleProjectPrivilegeEvent, merges the result into the
 * shared privilege map and then runs the same check. The check either shows an error dialog or
 * starts ViewAttachmentActivity, using the list and position taken from the caller's map.
 */
package com.fennorio.adoddle.manager

import android.app.Activity
import android.content.Context
import android.widget.ProgressBar

import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.ViewAttachmentActivity
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.dialog.AttachPicDialogue
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.AttachmentVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus

/**
 * The map passed in is read for the keys "projectId", "attachmentList",
 * "selectedAttachmentFileName" and the optional "position".
 */
class AttachmentViewManager(var mActivity: Activity, var hashMap: HashMap<String, Any?>) : NativeChangeListener {
    /**
     * Starts empty, so viewing is allowed until privileges are found for the project.
     */
    private var projectPrivileges: String? = ""
    var projectId: String? = hashMap["projectId"] as String?

    override fun getActivity(): Activity {
        return mActivity
    }

    override fun getContext(): Context {
        return mActivity
    }

    /**
     * Returning null means no progress bar is tied to the privilege request.
     */
    override fun showProgressBar(req: RequestVO?): ProgressBar? = null

    /**
     * Handles only responses whose category is "1", task type "2" and operation "11" and ignores
     * all others; the work runs on the UI thread because it can show a dialog or start an
     * activity.
     */
    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        try {
            // A null responseVO throws here and is caught by the outer catch, so nothing is shown.
            val business_CATEGORY = responseVO!!.getBUSINESS_CATEGORY()
            mActivity?.runOnUiThread {
                try {
                    if ("1" == business_CATEGORY && "2" == responseVO.getBUSINESS_TASK_TYPE()) {
                        if ("11" == responseVO.getOPERATION_TYPE()) {
                            try {
                                if (responseData != null && responseData.isNotEmpty()) {
                                    // An empty object, an empty array or a blank body skips the
                                    // store update but still runs the check with the privileges
                                    // already held.
                                    if (responseData != "{}" && responseData != "[]") {
                                        val gson = Gson()
                                        val type = object : TypeToken<HashMap<String, String>>() {

                                        }.type

                                        val shMap: HashMap<String, String> =
                                            gson.fromJson(responseData, type)

                                        // Copy map to another
                                        val copyMap = HashMap<String, String>()
                                        // The event gets a separate copy because the loop below
                                        // removes every entry from shMap, leaving it empty.
                                        copyMap.putAll(shMap)
                                        EventBus.getDefault().post(
                                            SingleProjectPrivilegeEvent(
                                                copyMap
                                            )
                                        )



                                        // Each entry is moved into the shared privilege map and
                                        // removed from shMap, so later entries overwrite earlier
                                        // values for the same key.
                                        val shMapIterator: MutableIterator<Map.Entry<String, String>> =
                                            shMap.entries.iterator()
                                        while (shMapIterator.hasNext()) {
                                            val entry = shMapIterator.next()
                                            println(entry.key + " = " + entry.value)

                                            // Move next key and value of HashMap by iterator
                                            ApplicationStore.getProjectPrivilegeMap()!!.put(
                                                entry.key,
                                                entry.value
                                            )
                                            shMapIterator.remove() // right way to remove entries from Map,
                                            // avoids ConcurrentModificationException
                                        }
                                        // Looks up the same key as the constructor, getPlainValue
                                        // of projectId, so a fresh response can fill
                                        // projectPrivileges.
                                        if (projectId != null && ApplicationStore.getProjectPrivilegeMap() != null && ApplicationStore.getProjectPrivilegeMap()!![CommonUtilities.getPlainValue(
                                                projectId!!
                                            )] != null
                                        ) {
                                            projectPrivileges =
                                                ApplicationStore.getProjectPrivilegeMap()!![CommonUtilities.getPlainValue(
                                                    projectId!!
                                                )]
                                        }
                                        checkFileForView()
                                    } else {
                                        checkFileForView()
                                    }
                                } else {
                                    checkFileForView()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after projectPrivileges and projectId are initialised; isHasPrivilegeToViewFile has no
     * backing field, so calling checkFileForView from here reads up-to-date state.
     */
    init {
        // When offline or without a projectId, no privileges are loaded, projectPrivileges stays
        // empty, and viewing goes ahead.
        if (projectId != null && CommonUtilities.isUserOnline(mActivity)) {
            if (ApplicationStore.getProjectPrivilegeMap()!![CommonUtilities.getPlainValue(projectId!!)] != null) {
                projectPrivileges =
                    ApplicationStore.getProjectPrivilegeMap()!![CommonUtilities.getPlainValue(projectId!!)]
                checkFileForView()
            } else {
                // Asynchronous call whose result reaches updateChange, which then decides whether
                // to show the viewer.
                getProjectPrivilege(projectId!!)
            }
        } else {
            checkFileForView()
        }
    }

    /**
     * The single gate used by both the constructor and updateChange to choose between the error
     * dialog and the viewer.
     */
    fun checkFileForView() {
        if (!isHasPrivilegeToViewFile) {
            DialogueHelper.showError(mActivity, mActivity.getString(R.string.file_access_permission_error_message), mActivity.resources.getString(R.string.alert))
        } else {
            viewAttachmentInSoldeBex()
        }
    }

    private fun viewImageInPager(selectedAttachmentFileName: String) {
        try {
            val attachmentList = hashMap["attachmentList"] as ArrayList<AttachmentVO>
            val imgFilesUrl = ArrayList<String?>()
            for (attachInfoVO in attachmentList) {
                if (CommonUtilities.checkIfImage(attachInfoVO.getFileName())) {
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        imgFilesUrl.add(
                            CommonUtilities.getDCWiseCollabURL(projectId) + "/api/workspace/" + projectId + "/folder/" + attachInfoVO.getFolderId() + "/singleFileDownload/" + attachInfoVO.getRevisionId() + "/" + false
                        )
                    } else {
                        if (!attachInfoVO.getAttachFilePath().isNullOrEmpty()) {
                            imgFilesUrl.add(attachInfoVO.getAttachFilePath())
                        }
                    }
                }
            }
            if (imgFilesUrl.size > 0) {
                val position: Int = imgFilesUrl.indexOf(selectedAttachmentFileName.replace("\"", ""))
                AttachPicDialogue(mActivity, imgFilesUrl, projectId, position, null).show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * An explicit "position" entry wins; otherwise the index is that of the first attachment whose
     * path equals the selected name with quotes removed, e.g. "\"/x/a.jpg\"" matches the
     * attachment with path /x/a.jpg.
     */
    fun viewAttachmentInSoldeBex() {
        try {
            val allAttachments = hashMap["attachmentList"] as ArrayList<AttachmentVO>
            var selectedAttachmentFileName = hashMap["selectedAttachmentFileName"] as String
            selectedAttachmentFileName = selectedAttachmentFileName.replace("\"", "")
            // An empty attachment list returns without opening anything.
            if (allAttachments.isEmpty()) return
            val position: Int = if (hashMap["position"] == null) {
                allAttachments.indexOfFirst { attachment ->
                    attachment.getAttachFilePath().toString() == selectedAttachmentFileName.replace("\"", "")
                }
            } else {
                hashMap["position"] as Int
            }
            // projectId is required here; a null throws and is caught and printed below.
            ViewAttachmentActivity().openActivity(mActivity, allAttachments, position, projectId!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the projectId and the current user's ID; Files_BO reports back through this listener's
     * updateChange.
     */
    private fun getProjectPrivilege(projectId: String) {
        val parameters = HashMap<String, String>()
        parameters["projectId"] = projectId
        parameters["userId"] = CommonUtilities.getUserID(mActivity, true)!!
        Files_BO.getProjectPrivilege(this, parameters, true)
    }

    // Without known privileges viewing is allowed; otherwise privilege 81 must be present
    private val isHasPrivilegeToViewFile: Boolean
        get() = if (!projectPrivileges.isNullOrEmpty()) {
            // The check matches the whole code between commas, so ",12,81,90," passes, while a
            // list like "81,90" does not match ",81,".
            projectPrivileges?.contains(",81,") == true
        } else {
            true
        }
}
