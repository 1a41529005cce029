package com.fennorio.adoddle.fragment.tablet

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Snagging_Location
import com.fennorio.adoddle.adapter.Adapter_Snagging_Project
import com.fennorio.adoddle.adapter.Adapter_Snagging_Status_Statistics
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog
import com.fennorio.adoddle.dms.picture.DrawActivity
import com.fennorio.adoddle.event.OrientationChangeEvent
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment
import com.fennorio.adoddle.fragment.DefectWebViewFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.listeners.IBaseDefectActionListener
import com.fennorio.adoddle.listeners.ICreateFormListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.listeners.OnHeaderClickListener
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.StatusButtonListVO
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.views.StepRecyclerView
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.customize.DefectOperationListener
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe

/**
 * Tablet snagging screen. It hosts child fragments in R.id.frameContainer, routes their listener
 * callbacks, and answers WebView file-chooser requests from onActivityResult.
 */
class TabletSnaggingFragment : CommonDefectBaseFragment(), StepRecyclerView.OnStepItemClickListener,
    TabletDefectFormListFragment.SetObervationListListener,
    TabletViewDefectFormFragment.OnHandleClickListener, TabletDefectFormListFragment.OnDefectFormListItemListener,
    IDefectActionListener, DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
    NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener,
    ICreateFormListener, FormTypeSelectionDialog.IFormTypeListListener, IBaseDefectActionListener,
    DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
    TextWatcher, TextView.OnEditorActionListener,
    Adapter_Snagging_Project.SnaggingProjectItemClickListener,
    Adapter_Snagging_Location.SnaggingLocationItemClickListener,
    Adapter_Snagging_Status_Statistics.OnStatusStatisticsItemClickListener,OnHeaderClickListener {

    /**
     * Single-URI chooser callback, answered only in the FILECHOOSER_RESULTCODE branch. It is
     * nulled after its one answer so a later result cannot reach it.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-URI chooser callback set by onNativeFileChooserOpen and answered by the 1010 and 7777
     * branches. It is nulled after each answer.
     */
    private var mFilePathCallbackArray: ValueCallback<Array<Uri>>? = null
    private var svContentSearch: SearchView? = null
    private val FILECHOOSER_RESULTCODE: Int

    /**
     * Link types 11, 5 and 4 open the location list and then the defect form list with the same
     * bundle. Type 7 opens a single form. Any other type only updates projectId. Exceptions are
     * printed and swallowed.
     */
    fun callFragmentAfterFilter(notificationLinkVO: NotificationLinkVO) {
        try {

            projectId = notificationLinkVO.projectId
            val bundle = Bundle()
            if (notificationLinkVO.linkTypeId == 11 || notificationLinkVO.linkTypeId == 5 || notificationLinkVO.linkTypeId == 4) {
                // Both key spellings carry the same id, so keep them in step.
                bundle.putString("projectId", projectId)
                bundle.putString("project_id", projectId)
                bundle.putString("isWorkspace", "1")
                bundle.putString("folderId", "0")
                bundle.putString("filteredProject", filteredprojectStr)
                openLocationListFragment(bundle)
                openDefectFormListFragment(bundle)
            } else if (notificationLinkVO.linkTypeId == 7) {
                bundle.putString("project_id", projectId)
                bundle.putString("msgId", notificationLinkVO.msgId)
                bundle.putString("form_id", notificationLinkVO.formId)
                bundle.putString("defect_form_title", "Defect Form")
                openViewDefectFormFragment(bundle)
            }
            bundle.remove("emailLinkData")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only FormDetailsVO items act, and the action depends on which child is currently in
     * frameContainer. On the plan view, copy mode blocks the tooltip with an error.
     */
    override fun onListItemClicked(dataItem: Any, childPosition: Int) {
        try {
            val fragment = childFragmentManager.findFragmentById(R.id.frameContainer)
            if (dataItem is FormDetailsVO) {
                if (fragment is TabletDefectFormListFragment) {
                    super.onDefectListRowClick(dataItem)
                } else if (fragment is TabletPlanViewFragment) {
                    if (CommonUtilities.isCopyModeEnable()) {
                        DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message))
                    } else {
                        // The drawer is closed before the tooltip is shown on the plan.
                        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
                        fragment.displayTooltip(dataItem)
                    }
                }
            }
        } catch (ignored: Exception) {}
    }
    override fun onNativeFileChooserOpen(filePathCallback: ValueCallback<Array<Uri>>?) {
        mFilePathCallbackArray = filePathCallback
    }
    /**
     * Handle the selected file from File Selector Dialog
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This check runs for every request code, before the branches below.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (!ApplicationStore.isUsingNativeFileChooser() && activityResultCallback != null) {
                activityResultCallback!!.onActivityResult(requestCode, resultCode, data)
            }
            if (requestCode == FILECHOOSER_RESULTCODE) {
                try {
                    // With no pending single-URI callback there is nothing to answer.
                    if (null == mUploadMessage) {
                        return
                    }
                    var result: Uri? = null
                    try {
                        // On cancel the callback gets null and is cleared, so the delivery at the
                        // end is skipped.
                        if (resultCode != Activity.RESULT_OK) {
                            result = null

                            if (mUploadMessage != null)
                                mUploadMessage!!.onReceiveValue(null)

                            mUploadMessage = null

                        } else {
                            // With no returned data, the result is the camera capture URI kept in
                            // CommonUtilities.mCapturedImageURI.
                            result = if (data == null || data.dataString == null)
                                CommonUtilities.mCapturedImageURI
                            else
                                data.data

                            val filePath: String = FileUtils.getPath(mActivity, result)
                            result = Uri.parse("file:///" + filePath)
                        }
                    } catch (e: Exception) {
                        // If path resolution throws, result still holds data.data (or the captured
                        // URI), and that is what gets delivered below.
                        Toast.makeText(mActivity, "activity :$e", Toast.LENGTH_LONG).show()
                    }

                    if (mUploadMessage != null) {
                        mUploadMessage!!.onReceiveValue(result)
                        mUploadMessage = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == 1010) {
                try {
                    // On cancel the callback must still receive null before it is dropped.
                    if (resultCode != Activity.RESULT_OK) {
                        if (mFilePathCallbackArray != null) {
                            mFilePathCallbackArray!!.onReceiveValue(null)
                        }
                        mFilePathCallbackArray = null
                        return
                    }
                    // A null Intent throws here, and the catch below then answers the callback
                    // with null.
                    data!!.putExtra("strResourceId", strFormTypeId)
                    CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray!!.onReceiveValue(null)
                    }
                    mFilePathCallbackArray = null
                }

            } else if (requestCode == 7777) {

                // 7777 is also the request code used by openDrawingActivity, so DrawActivity
                // results land here.
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri$data")
                    // The "imagePathList" extra carries several images. Without it, a single image
                    // comes from data or from the captured URI.
                    if (data != null && data.hasExtra("imagePathList")) {
                        val imagePathList = data.getParcelableArrayListExtra<Uri>("imagePathList")
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            // Only a non-empty list is attached; an empty list runs nothing below.
                            if (imagePathList?.size!! > 0) {
                                CommonUtilities.attachedOnlineFileList(this, imagePathList)
                                // A pending WebView callback takes the URIs directly. Otherwise
                                // each file goes through the inline or the regular attachment
                                // helper.
                                if (mFilePathCallbackArray != null) {
                                    mFilePathCallbackArray!!.onReceiveValue(imagePathList!!.toTypedArray<Uri>())
                                } else {
                                    for (i in imagePathList!!.indices) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(this,
                                                FileUtils.getPath(mActivity, imagePathList[i])
                                            )
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(this,
                                                FileUtils.getPath(mActivity, imagePathList[i])
                                            )
                                        }
                                    }

                                }
                                // Files are recorded under strFormTypeId so onActionCancle can
                                // remove them later.
                                CommonUtilities.addAttachmentToMap(strFormTypeId, imagePathList)
                                mFilePathCallbackArray = null
                            }
                        }else{
                            // Offline, inline mode sends each path separately, while the other
                            // mode hands over the whole list.
                            if (CommonUtilities.isInlineAttachment) {
                                if (imagePathList != null) {
                                    for (i in imagePathList .indices) {
                                        CommonUtilities.sendInlineAttachmentOfflineDataToForms(this,
                                            FileUtils.getPath(mActivity, imagePathList [i]))
                                    }
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(imagePathList, mActivity, this)
                            }
                        }
                    } else {
                        // This uses the same fallback to mCapturedImageURI as the single-URI
                        // chooser.
                        val camImageURI =
                            if (data != null && data.dataString != null) data.data else CommonUtilities.mCapturedImageURI
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            val imagePathList = ArrayList<Uri>()
                            imagePathList.add(camImageURI!!)
                            CommonUtilities.attachedOnlineFileList(this, imagePathList)
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray!!.onReceiveValue(arrayOf(camImageURI))
                            } else if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, camImageURI))
                            } else {
                                CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, camImageURI))
                            }
                            CommonUtilities.addAttachmentToMap(strFormTypeId, imagePathList)
                            mFilePathCallbackArray = null
                        }else{
                            if (CommonUtilities.isInlineAttachment) {
                                if (camImageURI!= null) {
                                    CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, camImageURI))
                                }
                            } else {
                                // Offline non-inline images go to whichever web view fragment is
                                // current.
                                sendDataToForms(camImageURI)
                            }
                        }
                    }

                } else {
                    // Any non-OK result answers the pending callback with null.
                    if (mFilePathCallbackArray != null) {
                        mFilePathCallbackArray!!.onReceiveValue(null)
                    }
                    mFilePathCallbackArray = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The result returns under request code 7777. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
     * existing DrawActivity instance forward instead of stacking a new one.
     */
    private fun openDrawingActivity(filepath: String, uri: Uri, modifiedStatus: Int, isFromCamera: Boolean) {

        val intent = Intent(mActivity, DrawActivity::class.java)
        intent.putExtra("DrawActivity", filepath)
        intent.putExtra("drawActivity_uri", uri)
        intent.putExtra("modified", modifiedStatus)
        intent.putExtra("isFromCamera", isFromCamera)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivityForResult(intent, 7777)
    }

    /**
     * The path is resolved first and then passed to the current child only if it is one of the
     * three web view types. Any other child ignores it.
     */
    private fun sendDataToForms(result: Uri?) {
        try {
            val fragment = childFragmentManager.findFragmentById(R.id.frameContainer)
            val imagePath = FileUtils.getPath(activity, result)

            if (fragment is PhoneWebViewFragment) {
                (fragment as PhoneWebViewFragment).passOfflineAttachedFiles(imagePath)
            } else if (fragment is TabletWebViewFragment) {
                (fragment as TabletWebViewFragment).passOfflineAttachedFiles(imagePath)
            } else if (fragment is DefectWebViewFragment) {
                (fragment as DefectWebViewFragment).passOfflineAttachedFiles(imagePath)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Completion is handled exactly like cancel.
     */
    override fun onActionCompleted() {
        onActionCancle()
    }

    /**
     * Navigation goes back first. Recorded attachments are removed only when online; offline they
     * are kept.
     */
    override fun onActionCancle() {
        (mActivity as Activity).onBackPressed()
        if (CommonUtilities.isUserOnline(mActivity)) {
            CommonUtilities.removeAttachmentFiles(strFormTypeId)
        }
    }

    override fun openDefectFormPrintView(annotationId: String, rectF: RectF, mPDFVIew: PDFViewCtrl) {
        super.openDefectFormPrintView(annotationId, rectF, mPDFVIew)
    }

    /**
     * EventBus delivers orientation changes here.
     */
    @Subscribe
    fun onEvent(mOrientationChangeEvent: OrientationChangeEvent) {
        showCenterMsg()
    }

    /**
     * This caps the step bar width at the container width minus the search view width, e.g. 1200
     * px - 300 px = 900 px. With no search view, no cap is set.
     */
    private fun setStepRecycleViewMaxWidth() {

        try {
            if (requireView().findViewById<ConstraintLayout>(R.id.llStepLayout) != null && requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView) != null) {
                val frProjectListLayoutParams = requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.layoutParams as ConstraintLayout.LayoutParams
                // Posting defers the read until after layout, so the measured widths are set. The
                // views are checked again because they may be gone by then.
                requireView().findViewById<ConstraintLayout>(R.id.llStepLayout)?.post(Runnable {
                    if (requireView().findViewById<ConstraintLayout>(R.id.llStepLayout) != null && requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView) != null && svContentSearch != null) {
                        frProjectListLayoutParams.matchConstraintMaxWidth = requireView().findViewById<ConstraintLayout>(R.id.llStepLayout).measuredWidth - svContentSearch!!.measuredWidth
                        requireView().findViewById<StepRecyclerView>(R.id.stepRecycleView)?.setLayoutParams(frProjectListLayoutParams)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var adapterStatusStatistics : Adapter_Snagging_Status_Statistics? = null
    private  var statusStatisticsList: ArrayList<StatusButtonListVO>? = null
    /**
     * Each call builds a new adapter from statusStatisticsList and shows the statistics panel.
     * Fixed size is set because item changes do not resize the list view.
     */
    private fun setStatusStatisticsAdapter(){

        requireView().findViewById<LinearLayoutCompat>(R.id.llStatusStatistics).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).layoutManager = LinearLayoutManager(activity)
        adapterStatusStatistics = Adapter_Snagging_Status_Statistics(statusStatisticsList)
        adapterStatusStatistics!!.setOnStatusStatisticsItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).adapter = adapterStatusStatistics
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatusStatistics).setHasFixedSize(true)
    }

}
