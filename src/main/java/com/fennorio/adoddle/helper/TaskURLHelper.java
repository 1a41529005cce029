/*
 * Builds server-relative viewer paths with query strings that open a document, comment or form for
 * one action. Each overload reads an integer action id from one of three places: the first entry
 * of the VO's action list, the action that CommonUtilities reports as pending, or a TaskVO. A
 * switch on that id picks a fixed template and concatenates the VO's getter values into it. An id
 * with no matching case yields null. The form and comment overloads also catch any exception and
 * return null, while the two file overloads let exceptions reach the caller.
 * getActionNameFromActions maps pending-action ids to the same label texts that
 * getOtherFormsActionURL sends as toOpen, and the class keeps no state, so calls need no
 * particular order.
 */
package com.fennorio.adoddle.helper;

import android.net.Uri;

import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.List;

/**
 * All the logic to prepare the URL for an Action
 *
 */
public class TaskURLHelper {

    /**
     * To prepare the viewer file url for the document
     * @param filesFolderListVO
     */
    public static String getActionURL(DocumentDetailsVO_Actions filesFolderListVO) {
        // Stays null when the action id matches none of the cases below (8 to 14 and 35), so
        // callers get null rather than a URL for any other action.
        String viewFileUrl = null;
        // Only the first entry of the actions list decides the template; no pending-action lookup
        // is done, unlike getOtherFormsActionURL. There is no try block, so a null actions list or
        // an empty one makes this line throw, and the exception reaches the caller. The comment
        // and form overloads instead catch such failures and return null.
        int actionId = filesFolderListVO.getActions().get(0).getActionId();

        // Each case builds a fileView.jsp path that differs mainly in its toOpen value and a few
        // flags, and most echo the id back as actionToComplete. For example, a first action with
        // id 12 gives a path containing toOpen=distribution and ending in actionToComplete=12,
        // then isActive, then isNewUI=true. Case 13 is the one template that sends no
        // actionToComplete.
        switch (actionId) {
            // Action 8 opens the file with no toOpen parameter. The viewer receives only the file
            // identifiers, the link, checkout and status flags, and actionToComplete=8.
            case 8: {
                // Only the upload file name passes through Uri.encode, and every other value is
                // appended as its plain string form. Java concatenation writes the text null for
                // any getter that returns a null reference. For example, an upload name of Site
                // plan A.pdf becomes Site%20plan%20A.pdf, and that same encoded text is sent
                // twice, as fileName and as uploadFilename.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&viewerId=0&applicationId=3&application_Id=3"
                        + "&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                // Each break ends its case. Without it, control falls into the next case, whose
                // assignment would replace this URL with the next action's template.
                break;
            }

            // Action 9 adds toOpen=createCommet and an extra isAndroid=true flag to the common
            // file parameters. The toOpen text is sent exactly as spelled here, so any change to
            // it changes what the server receives.
            case 9: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=createCommet&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&isAndroid=true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }

            // Action 10 is the common file template with toOpen=coordination and no isAndroid
            // flag.
            case 10: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=coordination&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }

            // Action 11 differs from case 10 only in toOpen=incorporation and actionToComplete=11.
            case 11: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=incorporation&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }

            // Action 12 differs from case 10 only in toOpen=distribution and actionToComplete=12.
            case 12: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=distribution&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }

            // Action 13 uses a shorter template with no file name, size, issue number, link,
            // checkout, docStatusId, actionToComplete or isActive values. Its viewer id comes from
            // the VO instead of the fixed viewerId=0 the other cases send.
            case 13: {
                // This query names toOpen twice (FromFile, then false) and hasOnlineViewerSupport
                // twice, and it sends ios=true beside isAndroid=true. Each repeated name is a
                // separate parameter in the string, so an edit to one of a pair should take the
                // other into account.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&folderId="
                        + filesFolderListVO.getFolderId()
                        + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId="
                        + filesFolderListVO.getDcId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&viewerId="
                        + filesFolderListVO.getViewerId()
                        + "&applicationId=3&application_Id=3"
                        + "&ios=true&toOpen=false&hasOnlineViewerSupport"
                        + "=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                break;
            }

            // Action 14 adds toOpen=ASSIGN_STATUS and isAndroid=true, so its flags match case 9
            // apart from the toOpen value.
            case 14: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=ASSIGN_STATUS&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&isAndroid=true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }
            // Action 35 uses exactly the same text as case 8, and its output differs only in
            // actionToComplete=35. The two cases need to be kept in step if the shared template
            // changes.
            case 35: {
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&fileSize=" + filesFolderListVO.getFileSize()
                        + "&folderId=" + filesFolderListVO.getFolderId()
                        + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename())
                        + "&issueNum=" + filesFolderListVO.getIssueNo()
                        + "&documentId="
                        + filesFolderListVO.getDocumentId()
                        + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId()
                        + "&isLink="
                        + filesFolderListVO.isLink()
                        + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true"
                        + "&viewerId=0&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete="
                        + actionId
                        + "&isActive="
                        + filesFolderListVO.isActive() + "&isNewUI=true";
                break;
            }
        }

        // Returns the built path, or null for an unmatched id. The value has no scheme or host; it
        // starts at /adoddle.
        return viewFileUrl;
    }

    /**
     * To prepare the viewer file url for the comments
     * @param commentVO
     */
    public static String getActionURL(CommentDetailsVO_Actions commentVO) {
        // Stays null unless the first action's id is 0, the only case handled. It is also returned
        // as null when the lookup below throws.
        String url = null;
        // The try covers both the action lookup and every getter. A null actions list, an empty
        // list or a getter that throws all end in the catch block with url still null, because the
        // assignment never completes.
        try {
            // As in the document overload, the first list entry decides the action, and no
            // pending-action search is made.
            int actionId = commentVO.getActions().get(0).getActionId();

            switch (actionId) {
                // Action 0 is the only id handled for comments. It targets fileView.jsp with
                // callFor=comments and passes commId, commentTypeId and commentMsgId to identify
                // the comment.
                case 0: {

                    // The document type is read from getDocTypeId but sent under the name
                    // documentTypeId, and a modelId is added. No value here passes through
                    // Uri.encode, and toOpen=FromFile, isAndroid=true and applicationId=3 are
                    // fixed.
                    url = "/adoddle/viewer/fileView.jsp?projectId="
                            + commentVO.getProjectId() + "&folderId="
                            + commentVO.getFolderId() + "&viewerId="
                            + commentVO.getViewerId() + "&dcId="
                            + commentVO.getDcId() + "&revisionId="
                            + commentVO.getRevisionId()
                            + "&callFor=comments&commId="
                            + commentVO.getCommId() + "&commentTypeId="
                            + commentVO.getCommentTypeId() + "&commentMsgId="
                            + commentVO.getCommentMsgId() + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&documentTypeId="
                            + commentVO.getDocTypeId() + "&modelId="
                            + commentVO.getModelId()
                            + "&toOpen=FromFile&isAndroid="
                            + "true&applicationId=3";
                    break;
                }
            }
        } catch (Exception e) {
            // The exception is only printed. The method then returns null, so callers cannot tell
            // a failure apart from an action id that is not 0.
            e.printStackTrace();
        }

        // Null when the id is not 0 or the lookup failed; otherwise a fileView.jsp path carrying
        // the comment identifiers and actionToComplete=0.
        return url;
    }

    /**
     * To prepare the viewer file url for the forms
     * @param formsFolderListVO
     */
    public static String getActionURL(FormDetailsVO formsFolderListVO) {
        // All the work, including the return, sits inside the try. Any exception, such as from a
        // null or empty actions list, skips to the catch, and the method returns null.
        try {
            // The action id is read from the first entry of the form's action list.
            // getOtherFormsActionURL instead asks CommonUtilities for the pending action and falls
            // back to 7, so the two can pick different templates for the same form.
            int actionId = formsFolderListVO.getActions().get(0).getActionId();
            // Stays null for any id outside 2, 3, 4, 6, 7, 34, 36 and 37.
            String viewFormUrl = null;
            switch (actionId) {
                // Action 2 sends the full form identity: folder, dc, form type, message, form id,
                // message type code, draft flag, originator, parent message, status, comm id and
                // doc type. It carries actionToComplete=2 and no toOpen parameter.
                case 2: {
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&formTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&applicationId=3&application_Id=3&formId="
                            + formsFolderListVO.getFormId()
                            + "&msgTypeCode="
                            + formsFolderListVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsFolderListVO.isDraft()
                            + "&originatorId="
                            + formsFolderListVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsFolderListVO.getParentMsgId()
                            + "&statusid="
                            + formsFolderListVO.getStatusid()
                            + "&commId="
                            + formsFolderListVO.getCommId()
                            + "&docType="
                            + formsFolderListVO.getDocType()
                            + "&actionToComplete="
                            + actionId
                            + "&isFromAndroid=true&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 3: {
                    // Action 3 uses a short template. The form type is sent as hformTypeId, and
                    // the id goes out as actionId rather than actionToComplete, with height=400
                    // and toOpen=Respond. formID is sent twice with the same value.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&formID="
                            + formsFolderListVO.getFormId()
                            + "&hformTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&isFromAndroid=true&isAndroid=true"
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&height=400&toOpen=Respond&actionId="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 4: {
                    // Action 4 sends only project, folder, dc and comm ids with callFor=comments,
                    // the same callFor value the comment overload uses. No message id is included.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&callFor=comments&applicationId=3&application_Id=3&commId="
                            + formsFolderListVO.getCommId()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 6: {
                    // Action 6 is the action-2 field set without commId and docType. It carries
                    // actionToComplete=6 and no toOpen.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&formId="
                            + formsFolderListVO.getFormId()
                            + "&msgTypeCode="
                            + formsFolderListVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsFolderListVO.isDraft()
                            + "&originatorId="
                            + formsFolderListVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsFolderListVO.getParentMsgId()
                            + "&statusid="
                            + formsFolderListVO.getStatusid()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 7: {
                    // Action 7 adds isFromApps=true, the message code, callFor=viewForm and the
                    // form's action name as actions=. That name and the message code are appended
                    // unencoded, so characters such as spaces or ampersands in them reach the
                    // query unchanged. This case also sends parentmsgId and statusId (read from
                    // getStatusId), where the other cases send parentMsgId and statusid (read from
                    // getStatusid).
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&applicationId=3&application_Id=3&isFromApps=true&msgCode="
                            + formsFolderListVO.getMsgCode()
                            + "&msgTypeCode="
                            + formsFolderListVO.getMsgTypeCode()
                            + "&originatorId="
                            + formsFolderListVO.getOriginatorId()
                            + "&parentmsgId="
                            + formsFolderListVO.getParentMsgId()
                            + "&actions="
                            + formsFolderListVO.getActionName()
                            + "&statusId="
                            + formsFolderListVO.getStatusId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&isDraft="
                            + formsFolderListVO.isDraft()
                            + "&commId="
                            + formsFolderListVO.getCommId()
                            + "&formTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&formID="
                            + formsFolderListVO.getFormId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&callFor=viewForm"
                            + "&isAndroid=true&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 34: {
                    // Action 34 starts its query with commId, sends actionId and hformTypeId as
                    // case 3 does, and adds isFromDirectAccessURL=true with toOpen=FromForms. It
                    // carries no folder or dc id.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?commId="
                            + formsFolderListVO.getCommId()
                            + "&projectId="
                            + formsFolderListVO.getProjectId()
                            + "&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&actionId="
                            + actionId
                            + "&hformTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&isFromDirectAccessURL=true&toOpen=FromForms";
                    break;
                }
                case 36: {
                    // Action 36 is the action-6 field set plus commId and templateType, with
                    // actionToComplete=36.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&commId="
                            + formsFolderListVO.getCommId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&formId="
                            + formsFolderListVO.getFormId()
                            + "&msgTypeCode="
                            + formsFolderListVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsFolderListVO.isDraft()
                            + "&originatorId="
                            + formsFolderListVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsFolderListVO.getParentMsgId()
                            + "&statusid="
                            + formsFolderListVO.getStatusid()
                            + "&templateType="
                            + formsFolderListVO.getTemplateType()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
                case 37: {
                    // Action 37 builds the same text as case 36, so only actionToComplete=37 tells
                    // the two apart.
                    viewFormUrl = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsFolderListVO.getProjectId()
                            + "&folderId="
                            + formsFolderListVO.getFolderId()
                            + "&commId="
                            + formsFolderListVO.getCommId()
                            + "&dcId="
                            + formsFolderListVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsFolderListVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsFolderListVO.getMsgId()
                            + "&formId="
                            + formsFolderListVO.getFormId()
                            + "&msgTypeCode="
                            + formsFolderListVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsFolderListVO.isDraft()
                            + "&originatorId="
                            + formsFolderListVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsFolderListVO.getParentMsgId()
                            + "&statusid="
                            + formsFolderListVO.getStatusid()
                            + "&templateType="
                            + formsFolderListVO.getTemplateType()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsFolderListVO.getFormId();
                    break;
                }
            }
            // Returns the chosen template, or null for an unmatched id; reaching this line means
            // no exception occurred.
            return viewFormUrl;
        } catch (Exception e) {
            // The exception is only printed, and control falls through to the return null below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the pending action in the list to a label string. The labels are the same texts
     * getOtherFormsActionURL writes as toOpen for ids 2, 3, 6, 7, 34, 36 and 37, so a change on
     * one side needs the same change on the other.
     */
    public static String getActionNameFromActions(List<ActionVO> actions) {
        // The empty string is the result for a null or empty list, for an id with no label (such
        // as 4), and when the lookup throws before a label is set.
        String actionName = "";
        // This if has no braces, and its body is the whole try statement below. The return at the
        // end therefore runs in every case, including a null or empty list.
        if (actions != null && !actions.isEmpty())
            try {

                // CommonUtilities decides which action counts as pending. A null result is handled
                // below rather than treated as an error.
                ActionVO pendingActionDataObject = CommonUtilities.getPendingActionDataObject(actions);
                int actionId;
                if (pendingActionDataObject != null) {
                    actionId = pendingActionDataObject.getActionId();
                } else {
                    // With no pending action found, the list is treated as action 7, so in this
                    // branch the result is the Information label.
                    actionId = 7;
                }
                // For example, a pending action with id 36 gives FOR_ACTION, while id 4 matches no
                // case and leaves the empty string.
                switch (actionId) {
                    case 2: {
                        actionName = "ASSIGN_STATUS";
                        break;
                    }

                    case 3: {
                        actionName = "Respond";
                        break;
                    }

                    case 34: {
                        // This label is stored already percent-encoded, with %20 for the space, to
                        // match the toOpen text in the URL builders. Encoding it a second time
                        // would turn %20 into %2520.
                        actionName = "Review%20Draft";

                        break;
                    }

                    case 6: {
                        actionName = "distributeApp";
                        break;
                    }
                    case 36: {
                        actionName = "FOR_ACTION";
                        break;
                    }
                    case 37: {
                        actionName = "FOR_ACKNOWLEDGEMENT";
                        break;
                    }
                    case 7: {
                        actionName = "Information";
                        break;
                    }
                }

            } catch (Exception e) {
                // A failure is only printed. Whatever label was assigned before the exception, or
                // else the empty string, is returned.
                e.printStackTrace();
            }

        return actionName;
    }

    /***
     * To prepare the simple view url for other forms
     *
     * @param formsFolderListVO
     */
    public static String getOtherFormsActionURL(FormDetailsVO formsFolderListVO) {
        // The whole body is in a try, so any failure while reading the VO or its getters is
        // printed and null is returned.
        try {
            // Remains null when the form has no actions at all or when the chosen id matches no
            // case, and both situations give a null result.
            String url = null;
            ActionVO actionsVO = null;
            // Both a null and an empty actions list skip URL building entirely. Unlike
            // getActionURL(FormDetailsVO), this method never attempts a first-entry access that
            // could throw.
            if (formsFolderListVO.getActions() != null
                    && !formsFolderListVO.getActions().isEmpty()) {

                // The pending action chosen by CommonUtilities, not the first list entry, decides
                // the template here.
                actionsVO = CommonUtilities.getPendingActionDataObject(formsFolderListVO.getActions());
                int actionId;
                // The message id defaults to the form's own. It is replaced by the message id
                // carried by the pending action when one is found, so the URL names that action's
                // message.
                String messageId = formsFolderListVO.getMsgId();
                if (actionsVO != null) {
                    actionId = actionsVO.getActionId();
                    messageId = actionsVO.getMsgId();
                } else {
                    // Without a pending action the form opens as action 7 and keeps the form's own
                    // message id.
                    actionId = 7;
                }
                // Every template below sends messageId rather than calling the form's getMsgId.
                // Each one except case 4 adds a toOpen value equal to getActionNameFromActions'
                // label for the same id. For example, a pending action with id 6 yields
                // toOpen=distributeApp and actionToComplete=6.
                switch (actionId) {
                    case 2: {
                        // Action 2 matches the same case in getActionURL(FormDetailsVO), except
                        // that it uses messageId and adds toOpen=ASSIGN_STATUS before formID.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&formTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&msgId="
                                + messageId
                                + "&applicationId=3&application_Id=3&formId="
                                + formsFolderListVO.getFormId()
                                + "&msgTypeCode="
                                + formsFolderListVO.getMsgTypeCode()
                                + "&isDraft="
                                + formsFolderListVO.isDraft()
                                + "&originatorId="
                                + formsFolderListVO.getOriginatorId()
                                + "&parentMsgId="
                                + formsFolderListVO.getParentMsgId()
                                + "&statusid="
                                + formsFolderListVO.getStatusid()
                                + "&commId="
                                + formsFolderListVO.getCommId()
                                + "&docType="
                                + formsFolderListVO.getDocType()
                                + "&actionToComplete="
                                + actionId
                                + "&isFromAndroid=true&isNewUI=true&toOpen=ASSIGN_STATUS&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }
                    case 3: {
                        // Action 3 matches the first-entry overload's Respond template, with
                        // messageId in place of the form's message id.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&formID="
                                + formsFolderListVO.getFormId()
                                + "&hformTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&isFromAndroid=true&isAndroid=true"
                                + "&applicationId=3&application_Id=3&msgId="
                                + messageId
                                + "&height=400&toOpen=Respond&actionId="
                                + actionId
                                + "&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }
                    case 4: {
                        // Action 4 takes no message id at all, so the pending action's message id
                        // has no effect on this URL.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&isFromAndroid=true"
                                + "&callFor=comments&applicationId=3&application_Id=3&commId="
                                + formsFolderListVO.getCommId()
                                + "&actionToComplete="
                                + actionId
                                + "&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }
                    case 6: {
                        // Action 6 adds toOpen=distributeApp to the field set used by the
                        // first-entry overload's case 6.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&isFromAndroid=true"
                                + "&formTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&applicationId=3&application_Id=3&msgId="
                                + messageId
                                + "&formId="
                                + formsFolderListVO.getFormId()
                                + "&msgTypeCode="
                                + formsFolderListVO.getMsgTypeCode()
                                + "&isDraft="
                                + formsFolderListVO.isDraft()
                                + "&originatorId="
                                + formsFolderListVO.getOriginatorId()
                                + "&parentMsgId="
                                + formsFolderListVO.getParentMsgId()
                                + "&statusid="
                                + formsFolderListVO.getStatusid()
                                + "&toOpen=distributeApp"
                                + "&actionToComplete="
                                + actionId
                                + "&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }
                    case 7: {
                        // Action 7 is also the fallback when no pending action exists. It sends
                        // toOpen=Information and no callFor parameter, whereas the other builders'
                        // action-7 templates send callFor=viewForm.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&msgId="
                                + messageId
                                + "&applicationId=3&application_Id=3&isFromApps=true&msgCode="
                                + formsFolderListVO.getMsgCode()
                                + "&msgTypeCode="
                                + formsFolderListVO.getMsgTypeCode()
                                + "&originatorId="
                                + formsFolderListVO.getOriginatorId()
                                + "&parentmsgId="
                                + formsFolderListVO.getParentMsgId()
                                + "&actions="
                                + formsFolderListVO.getActionName()
                                + "&statusId="
                                + formsFolderListVO.getStatusId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&isDraft="
                                + formsFolderListVO.isDraft()
                                + "&commId="
                                + formsFolderListVO.getCommId()
                                + "&toOpen=Information"
                                + "&formTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&formID="
                                + formsFolderListVO.getFormId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&isAndroid=true&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }

                    case 34: {
                        // Action 34 sends the same encoded label getActionNameFromActions returns
                        // for id 34 as toOpen. getActionURL(FormDetailsVO) sends FromForms for
                        // this id instead.
                        url = "/adoddle/view/communications/viewForm.jsp?commId="
                                + formsFolderListVO.getCommId()
                                + "&projectId="
                                + formsFolderListVO.getProjectId()
                                + "&msgId="
                                + messageId
                                + "&actionId="
                                + actionId
                                + "&hformTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&applicationId=3&application_Id=3&isFromDirectAccessURL=true&toOpen=Review%20Draft";
                        break;
                    }
                    case 36: {
                        // Action 36 is the first-entry overload's case 36 template, using
                        // messageId and adding toOpen=FOR_ACTION.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&commId="
                                + formsFolderListVO.getCommId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&isFromAndroid=true"
                                + "&formTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&applicationId=3&application_Id=3&msgId="
                                + messageId
                                + "&formId="
                                + formsFolderListVO.getFormId()
                                + "&msgTypeCode="
                                + formsFolderListVO.getMsgTypeCode()
                                + "&isDraft="
                                + formsFolderListVO.isDraft()
                                + "&originatorId="
                                + formsFolderListVO.getOriginatorId()
                                + "&parentMsgId="
                                + formsFolderListVO.getParentMsgId()
                                + "&toOpen=FOR_ACTION"
                                + "&statusid="
                                + formsFolderListVO.getStatusid()
                                + "&templateType="
                                + formsFolderListVO.getTemplateType()
                                + "&actionToComplete="
                                + actionId
                                + "&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;

                    }
                    case 37: {
                        // Action 37 adds toOpen=FOR_ACKNOWLEDGEMENT. That, along with
                        // actionToComplete=37, is what separates its text from case 36.
                        url = "/adoddle/view/communications/viewForm.jsp?projectId="
                                + formsFolderListVO.getProjectId()
                                + "&folderId="
                                + formsFolderListVO.getFolderId()
                                + "&commId="
                                + formsFolderListVO.getCommId()
                                + "&dcId="
                                + formsFolderListVO.getDcId()
                                + "&isFromAndroid=true"
                                + "&formTypeId="
                                + formsFolderListVO.getFormTypeId()
                                + "&applicationId=3&application_Id=3&msgId="
                                + messageId
                                + "&formId="
                                + formsFolderListVO.getFormId()
                                + "&msgTypeCode="
                                + formsFolderListVO.getMsgTypeCode()
                                + "&isDraft="
                                + formsFolderListVO.isDraft()
                                + "&originatorId="
                                + formsFolderListVO.getOriginatorId()
                                + "&parentMsgId="
                                + formsFolderListVO.getParentMsgId()
                                + "&statusid="
                                + formsFolderListVO.getStatusid()
                                + "&templateType="
                                + formsFolderListVO.getTemplateType()
                                + "&actionToComplete="
                                + actionId
                                + "&toOpen=FOR_ACKNOWLEDGEMENT"
                                + "&isNewUI=true&formID="
                                + formsFolderListVO.getFormId();
                        break;
                    }
                }
            }
            // Returns null both for a form without actions and for a pending id that matches no
            // case.
            return url;
        } catch (Exception e) {
            // The exception is printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * To prepare the simple view url for other forms tasks
     *
     * @param formsVO
     * @param taskVo
     */
    public static String getTaskURL(FormDetailsVO formsVO, TaskVO taskVo) {
        // The try also covers the TaskVO access, so a null taskVo or formsVO ends in the catch,
        // and the method returns null.
        try {
            // The task, not the form's action list, supplies the action id, so the form's own
            // actions are ignored. Every case that sends a message id takes it from formsVO.
            int actionId = taskVo.getActionId();

            String url = null;
            // The same ids as the other form builders are handled: 2, 3, 4, 6, 7, 34, 36 and 37.
            // Any other task action returns null.
            switch (actionId) {
                case 2: {
                    // Action 2 adds toOpen=ASSIGN_STATUS after isFromAndroid, as
                    // getOtherFormsActionURL's case 2 does, but it uses the form's message id
                    // instead of an action's.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&formTypeId="
                            + formsVO.getFormTypeId()
                            + "&msgId="
                            + formsVO.getMsgId()
                            + "&applicationId=3&application_Id=3&formId="
                            + formsVO.getFormId()
                            + "&msgTypeCode="
                            + formsVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsVO.isDraft()
                            + "&originatorId="
                            + formsVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsVO.getParentMsgId()
                            + "&statusid="
                            + formsVO.getStatusid()
                            + "&commId="
                            + formsVO.getCommId()
                            + "&docType="
                            + formsVO.getDocType()
                            + "&actionToComplete="
                            + actionId
                            + "&isFromAndroid=true&toOpen=ASSIGN_STATUS&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }
                case 3: {
                    // Action 3 is the same Respond template as in the other form builders, sending
                    // the task's id as actionId.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&formID="
                            + formsVO.getFormId()
                            + "&hformTypeId="
                            + formsVO.getFormTypeId()
                            + "&isFromAndroid=true&isAndroid=true"
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsVO.getMsgId()
                            + "&height=400&toOpen=Respond&actionId="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }
                case 4: {
                    // Action 4 carries only project, folder, dc and comm ids with
                    // callFor=comments.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&callFor=comments&applicationId=3&application_Id=3&commId="
                            + formsVO.getCommId()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }
                case 6: {
                    // Action 6 sends toOpen=distributeApp with the action-6 field set.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsVO.getMsgId()
                            + "&formId="
                            + formsVO.getFormId()
                            + "&msgTypeCode="
                            + formsVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsVO.isDraft()
                            + "&originatorId="
                            + formsVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsVO.getParentMsgId()
                            + "&statusid="
                            + formsVO.getStatusid()
                            + "&toOpen=distributeApp"
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }
                case 7: {
                    // Action 7 places applicationId and application_Id first in the query and
                    // keeps callFor=viewForm with no toOpen. formID is sent twice with the same
                    // value.
                    url = "/adoddle/view/communications/viewForm.jsp?applicationId=3&application_Id=3&projectId="
                            + formsVO.getProjectId()
                            + "&msgId="
                            + formsVO.getMsgId()
                            + "&isFromApps=true&msgCode="
                            + formsVO.getMsgCode()
                            + "&msgTypeCode="
                            + formsVO.getMsgTypeCode()
                            + "&originatorId="
                            + formsVO.getOriginatorId()
                            + "&parentmsgId="
                            + formsVO.getParentMsgId()
                            + "&actions="
                            + formsVO.getActionName()
                            + "&statusId="
                            + formsVO.getStatusId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&isDraft="
                            + formsVO.isDraft()
                            + "&commId="
                            + formsVO.getCommId()
                            + "&formTypeId="
                            + formsVO.getFormTypeId()
                            + "&formID="
                            + formsVO.getFormId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&callFor=viewForm"
                            + "&isAndroid=true&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }

                case 34: {
                    // Action 34 sends toOpen twice: first the encoded label that
                    // getOtherFormsActionURL uses for this id, then FromForms, the value
                    // getActionURL(FormDetailsVO) uses. It carries no folder or dc id.
                    url = "/adoddle/view/communications/viewForm.jsp?commId="
                            + formsVO.getCommId() + "&projectId="
                            + formsVO.getProjectId() + "&msgId="
                            + formsVO.getMsgId() + "&actionId=" + actionId
                            + "&hformTypeId=" + formsVO.getFormTypeId()
                            + "&isFromDirectAccessURL=true&toOpen=Review%20Draft"
                            + "&toOpen=FromForms"
                            + "&applicationId=3&application_Id=3";

                    break;
                }
                case 36: {
                    // Action 36 uses the same text as getActionURL(FormDetailsVO)'s case 36, with
                    // no toOpen and actionToComplete=36.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&commId="
                            + formsVO.getCommId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsVO.getMsgId()
                            + "&formId="
                            + formsVO.getFormId()
                            + "&msgTypeCode="
                            + formsVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsVO.isDraft()
                            + "&originatorId="
                            + formsVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsVO.getParentMsgId()
                            + "&statusid="
                            + formsVO.getStatusid()
                            + "&templateType="
                            + formsVO.getTemplateType()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsVO.getFormId();

                    break;
                }
                case 37: {
                    // Action 37 matches case 36 except for actionToComplete=37.
                    url = "/adoddle/view/communications/viewForm.jsp?projectId="
                            + formsVO.getProjectId()
                            + "&folderId="
                            + formsVO.getFolderId()
                            + "&commId="
                            + formsVO.getCommId()
                            + "&dcId="
                            + formsVO.getDcId()
                            + "&isFromAndroid=true"
                            + "&formTypeId="
                            + formsVO.getFormTypeId()
                            + "&applicationId=3&application_Id=3&msgId="
                            + formsVO.getMsgId()
                            + "&formId="
                            + formsVO.getFormId()
                            + "&msgTypeCode="
                            + formsVO.getMsgTypeCode()
                            + "&isDraft="
                            + formsVO.isDraft()
                            + "&originatorId="
                            + formsVO.getOriginatorId()
                            + "&parentMsgId="
                            + formsVO.getParentMsgId()
                            + "&statusid="
                            + formsVO.getStatusid()
                            + "&templateType="
                            + formsVO.getTemplateType()
                            + "&actionToComplete="
                            + actionId
                            + "&isNewUI=true&formID="
                            + formsVO.getFormId();
                    break;
                }
            }
            // Returns the template, or null for a task action that matches no case.
            return url;
        } catch (Exception e) {
            // The exception is only printed, and control reaches the return null below.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * To prepare the simple view url for file tasks
     *
     * @param filesFolderListVO
     * @param taskVo
     */
    public static String getTaskURL(FilesFolderListVO filesFolderListVO,
                                    TaskVO taskVo) {
        // Stays null for any task action other than 8 to 14 and 35, the same ids the document
        // overload of getActionURL handles.
        String viewFileUrl = null;
        // There is no try here. A null taskVo or filesFolderListVO, or a getter that throws,
        // raises the exception in the caller.
        int actionId = taskVo.getActionId();

        // The templates mirror getActionURL(DocumentDetailsVO_Actions) case by case. They take the
        // id from the task, and they read isActive as a field of FilesFolderListVO instead of
        // calling an isActive() method.
        switch (actionId) {
            case 8: {
                // Action 8 encodes the upload name as the document overload does, so Site plan
                // A.pdf is sent as Site%20plan%20A.pdf in both fileName and uploadFilename. It
                // sends no toOpen.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&viewerId=0&applicationId=3&application_Id=3"
                        + "&isFromAndroid=true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }

            case 9: {
                // Action 9 adds toOpen=createCommet and isAndroid=true to the common file
                // parameters.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=createCommet&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&isAndroid=true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }

            case 10: {
                // Action 10 sends toOpen=coordination and no isAndroid flag.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=coordination&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }

            case 11: {
                // Action 11 sends toOpen=incorporation with the same parameters as case 10.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=incorporation&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }

            case 12: {
                // Action 12 sends toOpen=distribution with the same parameters as case 10.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=distribution&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }

            case 13: {
                // Action 13 uses the short template with the VO's viewer id and sends toOpen as
                // FromFile and again as false. It has no actionToComplete, file name or status
                // fields.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&folderId="
                        + filesFolderListVO.getFolderId()
                        + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId="
                        + filesFolderListVO.getDcId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&viewerId="
                        + filesFolderListVO.getViewerId()
                        + "&applicationId=3&application_Id=3"
                        + "&ios=true&toOpen=false&hasOnlineViewerSupport="
                        + "true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                break;
            }

            case 14: {
                // Action 14 sends toOpen=ASSIGN_STATUS and isAndroid=true.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true&toOpen=ASSIGN_STATUS&viewerId=0"
                        + "&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&isAndroid=true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }
            case 35: {
                // Action 35 produces the case 8 text with actionToComplete=35.
                viewFileUrl = "/adoddle/viewer/fileView.jsp?projectId="
                        + filesFolderListVO.getProjectId() + "&revisionId="
                        + filesFolderListVO.getRevisionId() + "&dcId="
                        + filesFolderListVO.getDcId() + "&fileName="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&fileSize="
                        + filesFolderListVO.getFileSize() + "&folderId="
                        + filesFolderListVO.getFolderId() + "&uploadFilename="
                        + Uri.encode(filesFolderListVO.getUploadFilename()) + "&issueNum="
                        + filesFolderListVO.getIssueNo() + "&documentId="
                        + filesFolderListVO.getDocumentId() + "&documentTypeId="
                        + filesFolderListVO.getDocumentTypeId() + "&isLink="
                        + filesFolderListVO.isLink() + "&checkOutStatus="
                        + filesFolderListVO.isCheckOutStatus()
                        + "&hasOnlineViewerSupport=true"
                        + "&viewerId=0&applicationId=3&application_Id=3&isFromAndroid="
                        + "true&docStatusId="
                        + filesFolderListVO.getDocStatusId()
                        + "&actionToComplete=" + actionId + "&isActive="
                        + filesFolderListVO.isActive + "&isNewUI=true";
                break;
            }
        }
        // Returns a path beginning with /adoddle/viewer that carries no scheme or host, or null
        // for a task action that matches no case.
        return viewFileUrl;
    }
}
