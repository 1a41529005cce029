/*
 * Answers the defect form page's requests offline: BaseInterceptor first turns each request into a
 * parameter map, then that same map goes, together with this interceptor, to the matching
 * Defect_BO method. Every override follows the same order (super builds the map, Defect_BO works
 * on it, the map is returned). Because the same map object is returned, any change Defect_BO makes
 * to it reaches the caller. Association files go to Files_BO instead, with a map built from the
 * page's JSON and the fragment's arguments.
 */
package com.fennorio.adoddle.html

import android.app.Activity
import android.os.Bundle
import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.BusinessObjects.Files_BO
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor
import org.json.JSONObject

/**
 * Offline bridge of the defect (site) form pages: the requests that BaseInterceptor decodes go to
 * Defect_BO; the reply, edit and draft forms are built by Defect_BO.getCreateFormHTML.
 */
class DefectHTMLInterceptor(
    mActivity: Activity,
    private val fragmentBundle: Bundle,
    mIhtmlInterCeptor: IHTMLInterCeptor
) : BaseInterceptor(mActivity, fragmentBundle, mIhtmlInterCeptor) {

    companion object {
        val ACTION_ID = "action_id"
    }

    override fun getFormThreads(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getFormThreads(paramMap)
        // The view-form request is the only one here that passes true as the last argument; every
        // other Defect_BO call that takes this flag passes false.
        Defect_BO.getViewFormHTML(this, param, true)
        return param
    }

    override fun getMessageThreads(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getMessageThreads(paramMap)
        Defect_BO.getFormMessageThread(this, param, false)
        return param
    }

    override fun getDistributionList(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getDistributionList(paramMap)
        Defect_BO.getFormDistributionList(this, param, false)
        return param
    }

    override fun getProjectPrivilageList(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getProjectPrivilageList(paramMap)
        // Unlike the other calls, this one takes the map first and the interceptor second, and has
        // no flag.
        Defect_BO.getProjectPrivilegeList(param, this)
        return param
    }

    override fun getAttachmentAndAssociation(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getAttachmentAndAssociation(paramMap)
        Defect_BO.getViewAttachmentAssociationList(this, param, false)
        return param
    }

    override fun getAttachmentAssociationListHeaders(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getAttachmentAssociationListHeaders(paramMap)
        Defect_BO.getFormColumnHeader(this, param, false)
        return param
    }

    override fun getMessagePermission(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getMessagePermission(paramMap)
        Defect_BO.getMessagePrivilegeList(this, param, false)
        return param
    }

    override fun getFormStatusListHistory(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getFormStatusListHistory(paramMap)
        Defect_BO.getStatusListStatusHistory(this, param, false)
        return param
    }

    /**
     * The status, action, acknowledgement and distribution saves share one shape: the decoded map
     * goes to the Defect_BO save method of the same name.
     */
    override fun saveStatusChange(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveStatusChange(paramMap)
        Defect_BO.saveStatusChange(this, param, false)
        return param
    }

    override fun saveAction(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveAction(paramMap)
        Defect_BO.saveAction(this, param, false)
        return param
    }

    override fun saveAcknowledgement(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveAcknowledgement(paramMap)
        Defect_BO.saveAcknowledgement(this, param, false)
        return param
    }

    override fun saveDistribution(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.saveDistribution(paramMap)
        Defect_BO.saveDistribution(this, param, false)
        return param
    }

    override fun discardDraft(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.discardDraft(paramMap)
        Defect_BO.discardDraft(this, param, false)
        return param
    }

    /**
     * Release, copy and draft-discard requests go to Defect_BO methods of the same name, each with
     * the map and false.
     */
    override fun getReleaseResponse(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getReleaseResponse(paramMap)
        Defect_BO.getReleaseResponse(this, param, false)
        return param
    }

    override fun copyDefect(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.copyDefect(paramMap)
        Defect_BO.copyDefect(this, param, false)
        return param
    }

    /**
     * Reply, forward, draft and edit-forward requests all end in getCreateFormHTML with false.
     * They differ only in the superclass method that prepares the map, so a change to
     * getCreateFormHTML affects all four.
     */
    override fun getReplyActionDetail(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getReplyActionDetail(paramMap)
        Defect_BO.getCreateFormHTML(this, param, false)
        return param
    }

    override fun getORIForward(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getORIForward(paramMap)
        Defect_BO.getCreateFormHTML(this, param, false)
        return param
    }

    override fun getDraftMessage(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getDraftMessage(paramMap)
        Defect_BO.getCreateFormHTML(this, param, false)
        return param
    }

    override fun getEDITORIForward(paramMap: HashMap<String, Any>): HashMap<String, Any> {
        val param = super.getEDITORIForward(paramMap)
        Defect_BO.getCreateFormHTML(this, param, false)
        return param
    }

    /**
     * Opens a document associated with the form (or a comment's association) from offline data.
     */
    fun viewAssociationFile(jsonObject: JSONObject, isCommentAssociation: Boolean) {
        // Values are typed Any? so that JSON values of any type, and a missing bundle entry, can
        // be stored as they are.
        val map = HashMap<String, Any?>()
        // When the JSON has no projectId, the fragment's projectId argument is used; this can
        // still be null if the bundle has none.
        map["projectId"] = jsonObject.opt("projectId") ?: fragmentBundle.getString("projectId")
        // A comment's association is identified by comment and message id, a form's association by
        // document id; only one of the two key sets is put in the map.
        if (isCommentAssociation) {
            map["commId"] = jsonObject.opt("commId") ?: ""
            map["commentMsgId"] = jsonObject.opt("commentMsgId") ?: ""
        } else {
            // documentId is tried first, then docId, and with neither an empty string is passed;
            // for example {"docId":"7"} gives documentId "7".
            map["documentId"] = jsonObject.opt("documentId") ?: jsonObject.opt("docId") ?: ""
        }
        Files_BO.viewAssociationFile(this, map, false)
    }
}
