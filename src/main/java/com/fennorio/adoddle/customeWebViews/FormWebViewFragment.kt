/*
 * Builds the address of the server's form view page for one form and sets up the Cordova web view
 * that shows it. The caller passes the form through setFromDetailVO, which also picks adoddleUrl
 * from the form's project, and passes the opening mode through setOpenFrom, both before onCreate.
 * onCreate adds a page path, an optional toOpen mode and the form's message, status and folder ids
 * to that base. The two inputs are saved and restored together so a re-created fragment gets the
 * same address, while onViewCreated attaches a FilterViewClient tied to the parent
 * CommonAppBaseFragment.
 */
package com.fennorio.adoddle.customeWebViews

import android.os.Bundle
import android.view.View

import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient
import com.fennorio.adoddle.cordova.webviewclient.FilterViewClient
import com.fennorio.adoddle.fragment.CommonAppBaseFragment
import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.utilities.CommonUtilities

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.engine.SystemWebViewEngine

class FormWebViewFragment : BaseWebViewFragment() {
    var mFormDetailsVO: FormDetailsVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Re-created by the system (a turn, a process restore): the setters' values come back from
        // the saved state, before super.onCreate sets the cookie for adoddleUrl.
        (savedInstanceState?.getSerializable("mFormDetailsVO") as FormDetailsVO?)?.let {
            setFromDetailVO(it)
            setOpenFrom(savedInstanceState!!.getInt("from"))
        }
        super.onCreate(savedInstanceState)
        url = adoddleUrl
        url += "/adoddle/view/communications/viewForm.jsp?"

        // Only the four form modes add toOpen; with any other from the query starts
        // "?&applicationId=3". For FORM_FORM_THREAD it begins
        // ".../viewForm.jsp?toOpen=FORM_THREAD&applicationId=3".
        when(from){

            IAdoddleConstants.FORM_CHANGE_STATUS -> url += "toOpen=ASSIGN_STATUS"

            IAdoddleConstants.FORM_ATTACH_DOCS ->  url += "toOpen=ASSOC_ATTACH"


            IAdoddleConstants.FORM_FORM_THREAD -> url += "toOpen=FORM_THREAD"

            IAdoddleConstants.FORM_VIEW_INFO -> url += "toOpen=FORM_INFO"
        }

        // Each value is joined in by string templates' toString, so a null field appears as the
        // text "null" in the query; the mFormDetailsVO!! reads throw if no form was set before
        // onCreate.
        url += ("&applicationId=3" +
                "&application_Id=3" +
                "&projectId=" + mFormDetailsVO!!.projectId + "" +
                "&msgId=" + mFormDetailsVO!!.msgId + "" +
                "&isFromApps=true" +
                "&msgCode=" + mFormDetailsVO!!.msgCode + "" +
                "&msgTypeCode=" + mFormDetailsVO!!.msgTypeCode + "" +
                "&originatorId=" + mFormDetailsVO!!.originatorId + "" +
                "&parentmsgId=" + mFormDetailsVO!!.parentMsgId + "" +
                "&actions=" + mFormDetailsVO!!.actionName+ "" +
                "&statusId=" + mFormDetailsVO!!.statusid + "" +
                "&dcId=" + mFormDetailsVO!!.dcId.toString() + "" +
                "&isDraft=" +mFormDetailsVO!!.isDraft +"" +
                "&commId=" + mFormDetailsVO!!.commId + ""  +
                "&formTypeId="+mFormDetailsVO!!.formTypeId+""  +
                "&formID="+mFormDetailsVO!!.formId+"" +
                "&folderId="+mFormDetailsVO!!.folderId +"" +
                "&callFor="+"viewForm"+""  +
                "&isAndroid="+ true+"" +
                "&isNewUI=true" +
                "&checkHashing="+ false)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read at the top of onCreate for the restore to find the
        // form.
        outState.putSerializable("mFormDetailsVO", mFormDetailsVO)
        outState.putInt("from", from)
    }
    fun setFromDetailVO(mFormDetailsVO: FormDetailsVO) {
        // The base address depends on the form's project, so it is set along with the form itself.
        adoddleUrl =  CommonUtilities.getDCWiseAdoddleURL(mFormDetailsVO.projectId)
        this.mFormDetailsVO = mFormDetailsVO
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val engine = wvViewCordova!!.engine as SystemWebViewEngine
        mPhoneDocumentViewClient = FilterViewClient(
            engine,
            (parentFragment as CommonAppBaseFragment),
            cordovaInterface!! as CordovaInterface,
            wvViewCordova!! as CordovaWebView,
            mActivity!!,
            mUserSessionProfile,
            mBaseClientInterface
        )
        // A local copy of the property, so the lines below all act on the same view object.
        val swCommon = swCommon
        swCommon!!.webViewClient = mPhoneDocumentViewClient
        swCommon!!.settings.allowFileAccess = true
        // The ChromeClient carries the form's project id in its map and is installed only when the
        // native file chooser is in use.
        if (ApplicationStore.isUsingNativeFileChooser()) {
            val data: MutableMap<String, String> = java.util.HashMap()
            data["projectId"] = mFormDetailsVO!!.projectId
            val chromeClient = ChromeClient(engine, cordovaInterface!! as CordovaInterface, mActivity, parentFragment, data)
            swCommon!!.webChromeClient = chromeClient
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Gives the client one last page-finished call, with an empty address, when the view is
        // destroyed; it is skipped if either object is null.
        if(mPhoneDocumentViewClient!=null && swCommon!=null){
            mPhoneDocumentViewClient!!.onPageFinished(swCommon!!, "")
        }
    }
}
