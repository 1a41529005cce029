/*
 * Builds the address of the server's file viewer page for one file and sets up the Cordova web
 * view that shows it. The caller passes the file through setFileFolderListVO, which also picks
 * adoddleUrl from the file's project, and passes the opening mode through setOpenFrom, both before
 * onCreate runs. onCreate then joins the base address, page path, mode and file ids into url.
 * onSaveInstanceState stores both inputs so that a re-created fragment builds the same address.
 */
package com.fennorio.adoddle.customeWebViews

import android.os.Bundle
import android.view.View

import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient
import com.fennorio.adoddle.cordova.webviewclient.FilterViewClient
import com.fennorio.adoddle.fragment.CommonFileBaseFragment
import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.utilities.CommonUtilities

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.engine.SystemWebViewEngine

class FileWebViewFragment : BaseWebViewFragment() {
    var mFilesFolderListVO: FilesFolderListVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Re-created by the system (a turn, a process restore): the setters' values come back from
        // the saved state, before super.onCreate sets the cookie for adoddleUrl.
        (savedInstanceState?.getSerializable("mFilesFolderListVO") as FilesFolderListVO?)?.let {
            setFileFolderListVO(it)
            setOpenFrom(savedInstanceState!!.getInt("from"))
        }
        super.onCreate(savedInstanceState)
        url = adoddleUrl
        url += "/adoddle/viewer/fileView.jsp?"

        // Only four modes add a leading toOpen parameter; any other value of from adds nothing, so
        // the query goes straight from "?" to "&projectId". For FILE_COMMENT_THREAD the address
        // begins adoddleUrl + "/adoddle/viewer/fileView.jsp?toOpen=discussions&projectId=...".
        when(from){
            IAdoddleConstants.FILE_CHANGE_STATUS -> url += "toOpen=ASSIGN_STATUS"

            IAdoddleConstants.FILE_ATTACH_DOCS -> url += "toOpen=ASSOC_ATTACH"

            IAdoddleConstants.FILE_COMMENT_THREAD -> url += "toOpen=discussions"

            IAdoddleConstants.FILE_FILE_DETAIL -> url += "toOpen=fileInfo"
        }
        // Each mFilesFolderListVO!! throws if no file was supplied before onCreate, either by the
        // caller or from the saved state.
        url += ("&projectId=" + mFilesFolderListVO!!.projectId + "" +
                "&revisionId=" + mFilesFolderListVO!!.revisionId + ""+
                "&documentId=" + mFilesFolderListVO!!.documentId + ""+
                "&folderId=" + mFilesFolderListVO!!.folderId + "" +
                "&applicationId=3" +
                "&application_Id=3" +
                "&hasOnlineViewerSupport=true" +
                "&toOpen=FromFile" +
                "&dcId=1" +
                "&documentTypeId=1" +
                "&viewerId=0" +
                "&ios=true" +
                "&toOpen=false" +
                "&hasOnlineViewerSupport=true" +
                "&isFromFileViewForDomain=true" +
                "&isAndroid=true" +
                "&isNewUI=true" +
                "&isMarkOffline=" + mFilesFolderListVO!!.isMarkOffline)


    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read at the top of onCreate, or a restored fragment finds
        // no file.
        outState.putSerializable("mFilesFolderListVO", mFilesFolderListVO)
        outState.putInt("from", from)
    }
    fun setFileFolderListVO(mFilesFolderListVO: FilesFolderListVO) {
        adoddleUrl =  CommonUtilities.getDCWiseAdoddleURL(mFilesFolderListVO.projectId)
        this.mFilesFolderListVO = mFilesFolderListVO

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val engine = wvViewCordova!!.engine as SystemWebViewEngine
        // The parentFragment cast throws unless this fragment is hosted by a
        // CommonFileBaseFragment.
        mPhoneDocumentViewClient = FilterViewClient(
            engine,
            (parentFragment as CommonFileBaseFragment),
            cordovaInterface!! as CordovaInterface,
            wvViewCordova!! as CordovaWebView,
            mActivity!!,
            mUserSessionProfile,
            mBaseClientInterface
        );
        val swCommon = swCommon
        swCommon!!.webViewClient = mPhoneDocumentViewClient
        swCommon!!.settings.allowFileAccess = true
        // The ChromeClient, given the project id in its map, is installed only when the native
        // file chooser is in use.
        if (ApplicationStore.isUsingNativeFileChooser()) {
            val data: MutableMap<String, String> = HashMap()
            data["projectId"] = mFilesFolderListVO?.projectId!!
            val chromeClient = ChromeClient(engine, cordovaInterface!! as CordovaInterface, mActivity, parentFragment, data)
            swCommon!!.webChromeClient = chromeClient
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Gives the client one last page-finished call, with an empty address, as the view is torn
        // down; it is skipped if either object is null.
        if(mPhoneDocumentViewClient!=null && swCommon!=null){
            mPhoneDocumentViewClient!!.onPageFinished(swCommon!!, "")
        }
    }

}
