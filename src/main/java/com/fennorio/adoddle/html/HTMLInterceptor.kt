/*
 * Bridges requests from an HTML form view to Apps_BO handlers. Each override first lets
 * BaseInterceptor turn the incoming map into a parameter map. It then hands that map, together
 * with this interceptor, to one Apps_BO call and returns the same map object. ORI forward, draft
 * message and reply action detail share createOfflineFormRequestForHTML. A private helper answers
 * language requests by pushing localized text into the web view through JavaScript.
 */
package com.fennorio.adoddle.html

import android.app.Activity
import android.os.Bundle

import com.fennorio.adoddle.BusinessObjects.Apps_BO
import com.fennorio.adoddle.constants.LocalizationConstants
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor
import com.fennorio.adoddle.utilities.getLocalizeJsonFromHasmap

import java.util.HashMap

import org.json.JSONObject

/**
 * The activity, bundle and callback go straight to BaseInterceptor; mContext is also kept here for
 * the localization helper.
 */
class HTMLInterceptor(
    val mContext: Activity,
    private val fragmentBundle: Bundle,
    private val mIhtmlInterCeptor: IHTMLInterCeptor
) : BaseInterceptor(mContext, fragmentBundle, mIhtmlInterCeptor) {

    override fun getReleaseResponse(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getReleaseResponse(paramMap)
        // The trailing false is the flag shared by the other flagged Apps_BO calls in this class.
        Apps_BO.getReleaseResponse(this, param, false)
        return param
    }

    override fun getEDITORIForward(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getEDITORIForward(paramMap)
        Apps_BO.getEditORI(this, param, false)
        return param
    }

    override fun discardDraft(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.discardDraft(paramMap)
        Apps_BO.discardDraft(this, param, false)
        return param
    }

    override fun saveDistribution(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveDistribution(paramMap)
        Apps_BO.saveDistribution(this, param, false)
        return param
    }

    override fun saveStatusChange(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveStatusChange(paramMap)
        Apps_BO.saveStatusChange(this, param, false)
        return param
    }

    override fun saveAcknowledgement(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveAcknowledgement(paramMap)
        Apps_BO.saveAcknowledgement(this, param, false)
        return param
    }

    override fun saveAction(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveAction(paramMap)
        Apps_BO.saveAction(this, param, false)
        return param
    }

    override fun getORIForward(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getORIForward(paramMap)
        // Forwarding an ORI, fetching a draft message and fetching reply action detail all build
        // the same offline form request; within this class only BaseInterceptor's preparation of
        // param differs between them.
        Apps_BO.createOfflineFormRequestForHTML(this, param, false)
        return param
    }

    override fun getFormStatusListHistory(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getFormStatusListHistory(paramMap)
        // The cast to HashMap<String, String> is unchecked: generics are erased, so no value is
        // checked here. A non-String value fails only where it is later read as a String.
        Apps_BO.getStatusListStatusHistory(this, param as HashMap<String, String>)
        return param
    }

    override fun getDraftMessage(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getDraftMessage(paramMap)
        Apps_BO.createOfflineFormRequestForHTML(this, param, false)
        return param
    }

    override fun getMessagePermission(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getMessagePermission(paramMap)
        Apps_BO.getMessagePermission(this, param as HashMap<String, String>)
        return param
    }

    private fun sendLocalizedDataToWebView(data: String?) {
        // The raw data must be JSON carrying a "lan" field, which is used as the language for the
        // localized map; malformed data or a missing field throws JSONException here.
        val obj = JSONObject(data)
        val addodleLocals = LocalizationConstants.getAddodleLocalsKey()
        val addodleLocalsObjectString = data?.let {
            it.getLocalizeJsonFromHasmap(mContext, addodleLocals, obj["lan"].toString())
        }
        // The localized JSON becomes the argument of a JavaScript call, as in
        // langResponseCallBack({...});, and the evaluation result is ignored.
        val filePath = "langResponseCallBack($addodleLocalsObjectString);"
        webView.evaluateJavascript(filePath) {}
    }

    override fun getAttachmentAssociationListHeaders(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getAttachmentAssociationListHeaders(paramMap)
        Apps_BO.getAttachmentAssociationListHeaders(this, param as HashMap<String, String>)
        return param
    }

    override fun getReplyActionDetail(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getReplyActionDetail(paramMap)
        Apps_BO.createOfflineFormRequestForHTML(this, param, false)
        return param
    }

    override fun getAttachmentAndAssociation(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getAttachmentAndAssociation(paramMap)
        // Unlike the flagged calls above, these list lookups pass param first and this second.
        Apps_BO.getAttachmentAssociationList(param, this)
        return param
    }

    override fun getMessageThreads(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getMessageThreads(paramMap)
        Apps_BO.getFormMessageList(param, this)
        return param
    }


    override fun getDistributionList(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getDistributionList(paramMap)
        Apps_BO.getDistributionList(param, this)
        return param
    }

    override fun getProjectPrivilageList(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getProjectPrivilageList(paramMap)
        Apps_BO.getProjectPrivilegeList(param, this)
        return param
    }


    override fun getFormThreads(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getFormThreads(paramMap)
        // Form threads are the one request that calls viewFormHTML5Form, and the only one here
        // that passes true.
        Apps_BO.viewFormHTML5Form(this, param, true)
        return param
    }
}
