/*
 * Runs the tablet actions screen inside one child container, frameContainer, which starts with an
 * action list and swaps in a web-view fragment when a document, form or comment action is opened.
 * Opening from a notification or an email link sends an action-detail request, and its reply
 * arrives in updateChange, which trims the reply to the targeted action and sends it through
 * onActionListItemClick just as a list tap would. Each opened action cancels its notification and
 * requests the project privilege string; that reply fills privilege, which the mark-offline and
 * remove-offline handlers require before they send anything. selectedFileVO holds the file the
 * viewer reports, or is rebuilt from the action stored in ActionObjectSingleton, and it feeds the
 * associate-form, create-form and offline requests. Web file-chooser callbacks are kept in fields
 * until onActivityResult answers and clears them.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.event.ActionCancel;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IViewButtonClickedFromAction;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.IncompleteActionsVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.singletons.ActionObjectSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used for handling Actions in tablet layout
 */

public class TabletBaseActionsFragment extends BaseFragment implements TabletActionListFragment.OnActionsItemClickListener,
        TabletActionWebViewFragment.OnActionWebviewActionListener, ChromeClient.OnNativeFileChooserListener, OnHeaderClickListener,
        NativeChangeListener, View.OnClickListener, TabletFileAssocCommentListFragment.ICommentAssocList,
        TabletFileAssocCommentListFragment.OnCommentListItemClickListener,
        TabletFileAssocCommentListFragment.OnAssocListItemClickListener,
        TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener, IFragmentTransactions, IWebViewActionListener
        ,IViewButtonClickedFromAction, IFileViewJSPTaskListener {

    //<editor-fold desc="Private Members">
    public static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    public static int SIMPLE_UPLOAD_REQUEST_CODE = 1011;
    /**
     * Last comment action opened; set in onActionListItemClick from the selected or reloaded item.
     */
    CommentDetailsVO_Actions commentDetailsVOActions = null;
    /**
     * Last form action opened; assigned in both type checks of onActionListItemClick before its
     * URL is built.
     */
    FormDetailsVO formDetailsVO = null;
    /**
     * onActivityResult forwards results to this interface's plugin whenever the native chooser is
     * off; if it is null then, the outer catch logs the failure and neither chooser callback below
     * is answered.
     */
    public CordovaInterfaceForField cordovaInterface = null;
    /**
     * Read from the arguments in onCreate and copied into every bundle given to the web-view
     * fragment and to the create-form dialog.
     */
    String filteredprojectStr;
    /**
     * Comma-separated privilege string for projectId, filled only by the "1"/"11" reply in
     * updateChange; callPrivilegeForProject resets it to null, so offline actions are refused
     * until that reply arrives.
     */
    private String privilege;
    /**
     * _currentActionID is the first action's id of the open item, ACTION_FROM says whether it came
     * from a document, form or comment, and _actionPosition is the list row refreshed after
     * completion.
     */
    private int _currentActionID,ACTION_FROM,_actionPosition;
    /**
     * The host activity, cast in onAttach; every child-fragment replace in this class goes through
     * it.
     */
    private IFragmentTransactions mFragmentTransactions;
    /**
     * The fragment's own arguments; onActivityCreated clears the notification flag in it so the
     * same arguments do not trigger a second detail request.
     */
    private Bundle bundle;
    private DocumentDetailsVO_Actions documentDetailsVO_Actions;
    /**
     * Project of the opened action; the privilege reply is matched against it after stripping any
     * "$$" suffix.
     */
    private String projectId;
    /**
     * Dialog for creating an associated form; onActionCompleted(Bundle) and onActionCancle dismiss
     * it when it is still showing.
     */
    private CreateCommentDialog createCommentdialog;
    /**
     * Parsed notification payload; updateChange takes the action and resource ids from it to pick
     * which action of the reply to open.
     */
    private NotificationPayLoadVO mNotificationPayLoadVO;
    /**
     * Parsed email-link data; used by updateChange only when no notification payload is set, for
     * the target action id.
     */
    private NotificationLinkVO notificationLinkVO;
    /**
     * Email-link JSON kept so updateChange can read resource_id from it again when the reply
     * arrives.
     */
    private JSONObject jsonObject;
    /**
     * File currently shown or targeted; cleared on every action selection and set again by viewer
     * callbacks or from the stored document action.
     */
    private FilesFolderListVO selectedFileVO;
    /**
     * Pending multi-file chooser callback; set by onNativeFileChooserOpen and answered once for
     * request code 1010, then cleared.
     */
    ValueCallback<Uri[]> mFilePathCallbackArray;
    Uri mCapturedImageURI;
    /**
     * Request code whose result is answered through the single-Uri mUploadMessage callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 6666;
    /**
     * Pending single-file chooser callback; a result for FILECHOOSER_RESULTCODE is ignored when
     * this is null.
     */
    ValueCallback<Uri> mUploadMessage;
    //</editor-fold>


    //<editor-fold desc="Public Methods">
    public static TabletBaseActionsFragment newInstance(int instance) {
        // Stores only the instance number; onCreate also reads "filteredprojectStr" from the same
        // arguments, which is null unless a caller adds it.
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_INSTANCE, instance);
        TabletBaseActionsFragment baseActionsFragment = new TabletBaseActionsFragment();
        baseActionsFragment.setArguments(bundle);
        return baseActionsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentTransactions; any other activity fails here with a
        // ClassCastException.
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: with none, bundle is null and the next line throws, since
        // onCreate has no try block.
        bundle = getArguments();
        filteredprojectStr = bundle.getString("filteredprojectStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_action, null);
        try {
            // Opens the list only when the child manager holds nothing, so a recreated fragment
            // whose children were restored does not stack a second list over them.
            if (getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().size() == 0) {
                openActionListListFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Notification launch: unless the caller asked only for the listing, the payload is
            // parsed and a detail request is sent, whose reply is handled by the "4"/"2"/"3"
            // branch of updateChange.
            if (bundle.getBoolean("isFromNotification")) {
                if (!bundle.getBoolean("isForListing")) {
                    String notificationPayload = bundle.getString("notificationPayload");
                    Gson gson = new Gson();
                    mNotificationPayLoadVO = gson.fromJson(notificationPayload, NotificationPayLoadVO.class);
                    String entityType = mNotificationPayLoadVO.getEntity_type();
                    String resourceId = mNotificationPayLoadVO.getResource_id();
                    String resourceParentId = mNotificationPayLoadVO.getResource_parent_id();
                    // This local projectId shadows the field; the field is only set later when the
                    // reply opens an action.
                    String projectId = mNotificationPayLoadVO.getProject_id();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("resource_id", resourceId);
                    params.put("resource_parent_id", resourceParentId);
                    params.put("entity_type", entityType);
                    params.put("selectedProjectIds",projectId);
                    // The four params name the resource, its parent, its entity type and the
                    // project, so the server can return just the action this notification points
                    // to.
                    Actions_BO.getActionDetailByResourceId(this, false, params);
                    // Clearing the flag in the shared arguments means a later onActivityCreated
                    // reads false and does not repeat the request.
                    bundle.putBoolean("isFromNotification", false);
                }
            } else {
                // Email-link launch; any JSON or Gson failure in this block is caught below and
                // leaves the list showing with no action opened.
                if (bundle.containsKey("emailLinkData")) {
                    String emailLinkData = bundle.getString("emailLinkData");
                    jsonObject = new JSONObject(emailLinkData);
                    // All four keys must exist and resource_parent_id must be neither empty nor
                    // the text "null" in any case; otherwise no request is sent.
                    if (jsonObject.has("resource_parent_id") && !TextUtils.isEmpty(jsonObject.getString("resource_parent_id")) &&
                            !jsonObject.getString("resource_parent_id").equalsIgnoreCase("null") && jsonObject.has("resource_id") &&
                    jsonObject.has("entity_type") && jsonObject.has("notificationLinkVO")) {
                        String entityType = jsonObject.getString("entity_type");
                        String resourceId = jsonObject.getString("resource_id");
                        String resourceParentId = jsonObject.getString("resource_parent_id");
                        Gson gson = new Gson();
                        notificationLinkVO = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                        String projectId = notificationLinkVO.getProjectId();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("resource_id", resourceId);
                        params.put("resource_parent_id", resourceParentId);
                        params.put("entity_type", entityType);
                        params.put("selectedProjectIds",projectId);
                        Actions_BO.getActionDetailByResourceId(this, false, params);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
    //</editor-fold>

    //<editor-fold desc="Tablet Action List Fragment.Action Callbacks">
    private void openActionListListFragment() {
        // A fresh list fragment goes into frameContainer through the host, with this fragment as
        // parent and the child flag set.
        TabletActionListFragment tabletActionListFragment = new TabletActionListFragment();
        mFragmentTransactions.replaceFragment(tabletActionListFragment, R.id.frameContainer, bundle, true, null, true, this);
    }

    @Override
    public void onActionListItemClick(Object mObject, int position) {

        try {
            // The selected item is stored in the singleton so the offline and associate-form
            // handlers can fall back to it when selectedFileVO is null.
            ActionObjectSingleton.getInstance().setActionSingleton(mObject);
            // Dropping the previous file keeps a file from an earlier action from being used by
            // the offline or create-form calls for this one.
            selectedFileVO = null;
            TabletActionWebViewFragment tabletActionWebViewFragment = new TabletActionWebViewFragment();
            // Each branch below deletes the stored notification for the first action's
            // distribution list and keeps the returned id for cancelling the system notification;
            // an empty action list makes get(0) throw, the catch prints it and nothing opens.
            int notificationID;
            if (mObject instanceof DocumentDetailsVO_Actions) {
                documentDetailsVO_Actions = (DocumentDetailsVO_Actions) mObject;
                notificationID = databaseHelper.deleteNotificationByDistListId(documentDetailsVO_Actions.getActions().get(0).getDistListId());
                _currentActionID = documentDetailsVO_Actions.getActions().get(0).getActionId();
                projectId = documentDetailsVO_Actions.getProjectId();
                // Starts the privilege request for this project and resets privilege to null until
                // the reply arrives.
                callPrivilegeForProject(projectId);
            } else if (mObject instanceof FormDetailsVO) {
                formDetailsVO = (FormDetailsVO) mObject;
                notificationID = databaseHelper.deleteNotificationByDistListId(formDetailsVO.getActions().get(0).getDistListId());
                _currentActionID = formDetailsVO.getActions().get(0).getActionId();
                projectId = formDetailsVO.getProjectId();
                callPrivilegeForProject(projectId);
            } else {
                commentDetailsVOActions = (CommentDetailsVO_Actions) mObject;
                notificationID = databaseHelper.deleteNotificationByDistListId(commentDetailsVOActions.getActions().get(0).getDistListId());
                _currentActionID = commentDetailsVOActions.getActions().get(0).getActionId();
                projectId = commentDetailsVOActions.getProjectId();
                callPrivilegeForProject(projectId);
            }
            // Cancels the status-bar notification whose id the database delete returned.
            NotificationManager nManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.cancel(notificationID);
            }
            // Callers from updateChange pass -1, which skips moving the list's scroll position and
            // leaves _actionPosition unchanged.
            if (position != -1) {
                _actionPosition = position;
                setScrollPositionAndCurrentAction(_currentActionID, position, mObject);
            }

            // Documents and forms open a viewer URL built here; comments open the web-view
            // fragment with no URL at all.
            if (mObject instanceof DocumentDetailsVO_Actions || mObject instanceof FormDetailsVO) {
                String url = "";
                String cookieurl = "";
                if (mObject instanceof DocumentDetailsVO_Actions) {
                    DocumentDetailsVO_Actions documentDetailsVO_actions = (DocumentDetailsVO_Actions) mObject;
                    // A document whose first action id is 28 gets a toast instead of a viewer; any
                    // other first action posts the item on EventBus and opens the file viewer.
                    if (documentDetailsVO_actions.getActions() != null && !documentDetailsVO_actions.getActions().isEmpty()
                            && documentDetailsVO_actions.getActions().get(0).getActionId() != 28) {
                        EventBus.getDefault().post(documentDetailsVO_actions);
                        _currentActionID = documentDetailsVO_actions.getActions().get(0).getActionId();
                        ACTION_FROM = IAdoddleConstants.ACTION_FROM_DOCUMENT;
                        cookieurl = CommonUtilities.getDCWiseAdoddleURL(documentDetailsVO_actions.getProjectId());
                        // The base URL comes from the project's data centre; the query adds the
                        // project, revision, document and folder ids plus fixed viewer flags.
                        url = cookieurl + "/adoddle/viewer/fileView.jsp?projectId=" + documentDetailsVO_actions.getProjectId() + "&revisionId=" + documentDetailsVO_actions.getRevisionId() + "&documentId=" + documentDetailsVO_actions.getDocumentId() + "&folderId=" + documentDetailsVO_actions.getFolderId()
                                + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false" +
                                "&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                        // This local bundle shadows the arguments field, so the fragment's own
                        // arguments stay unchanged.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromAction", true);
                        bundle.putBoolean("isFromFile", true);
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                        bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                        bundle.putString("adoddleUrl", cookieurl);
                        bundle.putString("url", url);
                        bundle.putString("documentTitle", documentDetailsVO_actions.getTitle());
                        bundle.putString("documentRevision", documentDetailsVO_actions.getRevisionNum());
                        bundle.putString("documentFileType", documentDetailsVO_actions.getFileType());
                        bundle.putString("filteredprojectStr",filteredprojectStr);
                        if (documentDetailsVO_actions.getActions() != null && !documentDetailsVO_actions.getActions().isEmpty()) {
                            bundle.putString("actionName", documentDetailsVO_actions.getActions().get(0).getActionName());
                            bundle.putInt("actionId", documentDetailsVO_actions.getActions().get(0).getActionId());
                        }
                        // Added to the child back stack, so onActionCancel and onActionCompleted
                        // can pop back to the list.
                        mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
                    }  else if (documentDetailsVO_actions.getActions().get(0).getActionId() == 28) {
                        Toast.makeText(mActivity,getResources().getString(R.string.action_for_publish_message),Toast.LENGTH_LONG).show();
                    }
                } else if (mObject instanceof FormDetailsVO) {
                    formDetailsVO = (FormDetailsVO) mObject;
                    // The form is posted on EventBus before the action-id check, so listeners
                    // receive it even when the id-5 toast then returns early.
                    EventBus.getDefault().post(formDetailsVO);
                    if (formDetailsVO.getActions().get(0).getActionId() == 5) {
                        Toast.makeText(mActivity,getResources().getString(R.string.action_for_publish_message),Toast.LENGTH_LONG).show();
                        // Returning here also skips the cookie setup at the end of the branch.
                        return;
                    }
                    cookieurl = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
                    // Built from the form's message, type, originator, parent, status, draft,
                    // communication and folder fields; getActionName goes in unencoded as the
                    // actions parameter.
                    url = cookieurl + "/adoddle/viewer/mobileapp/view.jsp?projectId=" + formDetailsVO.getProjectId() + "&msgId=" + formDetailsVO.getMsgId()
                            + "&isFromApps=true&msgCode=" + formDetailsVO.getMsgCode() + "&msgTypeCode=" + formDetailsVO.getMsgTypeCode() + "&originatorId=" + formDetailsVO.getOriginatorId() + "&parentmsgId=" + formDetailsVO.getParentMsgId() + "&actions=" + formDetailsVO.getActionName()
                            + "&statusId=" + formDetailsVO.getStatusId() + "&dcId=" + formDetailsVO.getDcId()
                            + "&isDraft=" + formDetailsVO.isDraft() + "&commId=" + formDetailsVO.getCommId() + "&formTypeId=" + formDetailsVO.getFormTypeId()
                            + "&formID=" + formDetailsVO.getFormId() + "&folderId=" + formDetailsVO.getFolderId()+ "&applicationId=3&application_Id=3&callFor=viewForm&isAndroid=true&isNewUI=true";
                    // Stays empty when the form has no user reference, so the bundle never carries
                    // null for formUserRef.
                    String userRefCode = "";
                    if (formDetailsVO.getUserRefCode() != null && !formDetailsVO.getUserRefCode().isEmpty()) {
                        userRefCode = formDetailsVO.getUserRefCode();
                    }
                    List<ActionVO> formAction = formDetailsVO.getActions();
                    StringBuilder builder = new StringBuilder();
                    _currentActionID = formDetailsVO.getActions().get(0).getActionId();
                    ACTION_FROM = IAdoddleConstants.ACTION_FROM_FORM;
                    String strActionNameForm = "";
                    // strActionNameForm stays empty when the first action has no name, and is null
                    // only when the action list itself is null.
                    if (formAction != null) {
                        if (formAction.get(0).getActionName() != null && !formAction.get(0).getActionName().equals(""))
                            strActionNameForm = formAction.get(0).getActionName();
                    } else {
                        strActionNameForm = null;
                    }
                    // Title example: code "RFI001" with title "Pump" gives "RFI001: Pump"; with
                    // title "NULL" in any case, or empty, it gives "RFI001"; with no code the
                    // title is empty.
                    if (formDetailsVO.getCode() != null) {
                        String code = formDetailsVO.getCode();
                        String title = formDetailsVO.getTitle();
                        if (title != null && !title.isEmpty() && !title.equalsIgnoreCase("NULL"))
                            builder.append(code + ": " + title);
                        else
                            builder.append(code);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                    bundle.putString("adoddleUrl", cookieurl);
                    bundle.putString("url", url);
                    // The form JSON and sync status travel with the URL so the web-view fragment
                    // also has the stored form data.
                    bundle.putString("offlineFormJson", formDetailsVO.getJSONData());
                    bundle.putString("form_type_id", formDetailsVO.getFormTypeId());
                    bundle.putString("syncStatus", String.valueOf(formDetailsVO.getSyncStatus()));
                    bundle.putString("msgId", formDetailsVO.getMsgId());
                    bundle.putString("formUserRef", userRefCode);
                    bundle.putString("strActionNameForm", strActionNameForm);
                    bundle.putString("formTitle", builder.toString());
                    bundle.putBoolean("isFromForms", true);
                    bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                    bundle.putBoolean("isFromAction", true);
                    bundle.putString("filteredprojectStr",filteredprojectStr);
                    if (formDetailsVO.getActions() != null && formDetailsVO.getActions().size() > 0) {
                        int actionId = formDetailsVO.getActions().get(0).getActionId();
                    }
                    mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
                }
                // Sets up cookies for the base URL the viewer will load, after the viewer replace
                // has been requested.
                CommonUtilities.getCookieManager(mActivity, cookieurl);
            } else if (mObject instanceof CommentDetailsVO_Actions) {
                commentDetailsVOActions = (CommentDetailsVO_Actions) mObject;
                EventBus.getDefault().post(commentDetailsVOActions);
                String cookieurl = "";
                cookieurl = CommonUtilities.getDCWiseAdoddleURL(commentDetailsVOActions.getProjectId());
                _currentActionID = commentDetailsVOActions.getActions().get(0).getActionId();
                ACTION_FROM = IAdoddleConstants.ACTION_FROM_COMMENT;
                Bundle bundle = new Bundle();
                bundle.putInt("isFrom", IAdoddleConstants.FROM_DISCUSSION);
                bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                bundle.putString("adoddleUrl", cookieurl);
                bundle.putString("filteredprojectStr",filteredprojectStr);
                bundle.putBoolean("isFromAction", true);
                mFragmentTransactions.replaceFragment(tabletActionWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScrollPositionAndCurrentAction(int currentActionId, int position, Object object) {
        // Only scrolls when the list is what the container currently shows; while the viewer is
        // showing, this does nothing.
        Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (listFragment != null && listFragment instanceof TabletActionListFragment) {
            ((TabletActionListFragment) listFragment).setScrollPolsition(currentActionId, position, ACTION_FROM, object);
        }
    }

    @Override
    public void onActionCancel() {
        // Badges are refreshed and an ActionCancel event is posted whatever the container shows.
        updateBadges(mActivity);
        Fragment fr = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        EventBus.getDefault().post(new ActionCancel(true));
        // In the viewer, an open embedded file view is closed first; otherwise the viewer is
        // popped to return to the list.
        if (fr instanceof TabletActionWebViewFragment && fr.isVisible()) {
            TabletActionWebViewFragment actionWebViewFragment = (TabletActionWebViewFragment) fr;
            if (actionWebViewFragment.isInViewFile()) {
                actionWebViewFragment.hideViewFile();
            } else {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onActionCompleted() {
        // popBackStackImmediate runs synchronously, so the lookup on the next line already finds
        // the list that was under the viewer.
        getChildFragmentManager().popBackStackImmediate();
        Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // The list reloads around the row saved when the action was tapped.
        if (listFragment != null && listFragment instanceof TabletActionListFragment) {
            ((TabletActionListFragment) listFragment).refreshList(_actionPosition);
        }
    }
    //</editor-fold>

    //<editor-fold desc="ChromeClient Callbacks">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            List<Uri> arrayListOfUriFromGallery = new ArrayList<Uri>();
            List<String> arrayListOfPath = new ArrayList<String>();

            // With the Cordova chooser in use, the result goes to its plugin first; the two
            // request codes below are still checked afterwards.
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                CordovaPlugin callback = cordovaInterface.getCordovaPlugin();
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, intent);
                }
            }
            try {
                if (requestCode == FILECHOOSER_RESULTCODE) {

                    // No pending callback means nothing to answer, so the result is dropped.
                    if (null == mUploadMessage)
                        return;

                    Uri result = null;
                    // Any result other than RESULT_OK leaves result null, which tells the web view
                    // the pick was cancelled.
                    if (resultCode == mActivity.RESULT_OK) {
                        try {
                            // No data in the returned intent means a camera capture, whose target
                            // Uri is kept in CommonUtilities.mCapturedImageURI.
                            if (intent == null || intent.getDataString() == null) {

                                result = CommonUtilities.mCapturedImageURI;

                            } else {

                                result = intent.getData();

                            }
                            // The chosen Uri is replaced by a file: Uri of its resolved path; if
                            // resolving throws, result keeps the Uri from the branch above.
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                        } catch (Exception e) {
                            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                        }
                    }
                    mUploadMessage.onReceiveValue(result);
                    // Cleared so each chooser request is answered only once.
                    mUploadMessage = null;
                }

                // Result for the callback handed over by the native file chooser
                if (requestCode == 1010) {
                    // Without a pending multi-file callback the result has no receiver, so it is
                    // dropped.
                    if (mFilePathCallbackArray == null) {
                        return;
                    }
                    Uri[] results = new Uri[1];
                    try {
                        // A cancelled pick hands null to the web view and clears the callback.
                        if (resultCode != mActivity.RESULT_OK) {
                            mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                            results = null;
                        } else {
                            // On success exactly one Uri is returned, falling back to the camera
                            // capture target when the intent carries no data.
                            if (intent == null || intent.getDataString() == null) {
                                results[0] = CommonUtilities.mCapturedImageURI;
                            } else {
                                results[0] = intent.getData();
                            }
                        }
                    } catch (Exception e) {
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }

                    mFilePathCallbackArray.onReceiveValue(results);
                    // Cleared after answering, so the next chooser opening must supply a new
                    // callback.
                    mFilePathCallbackArray = null;
                }
            } catch (Exception e) {
                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> callback) {
        // Kept until onActivityResult sees request code 1010; a second opening before then
        // overwrites the earlier callback.
        mFilePathCallbackArray = callback;

    }
    //</editor-fold>

    //<editor-fold desc="Native Overridden Methods ">
    @Override
    public void updateChange(String jsonString, ResponseVO response_Vo) {
        try {
            // The three codes are read on the calling thread and only the switch below runs on the
            // UI thread, where it shows dialogs and toasts and changes fragments.
            final String businessCategory = response_Vo.getBUSINESS_CATEGORY();
            final String operationType = response_Vo.getOPERATION_TYPE();
            final String businessTaskType = response_Vo.getBUSINESS_TASK_TYPE();
            final String responseData = jsonString;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null code makes the string switch throw; the inner catch prints it and
                        // nothing is shown.
                        switch (businessCategory) {
                            // Category "4", task "2", operation "3" is the action-detail reply
                            // requested in onActivityCreated.
                            case "4":
                                switch (businessTaskType) {
                                    case "2":
                                        switch (operationType) {
                                            case "3":
                                                if (responseData != null) {
                                                    Gson gson = new Gson();
                                                    IncompleteActionsVO data = gson.fromJson(responseData, IncompleteActionsVO.class);
                                                    if (data != null) {
                                                        String mActionId = "",mResourceId = "";
                                                        int actionId = -1, resourceId = -1;
                                                        Object currentLoadedAction = null;
                                                        // Target ids default to -1; the notification payload
                                                        // wins over the email link, and a non-numeric id
                                                        // throws NumberFormatException, caught below so
                                                        // nothing opens.
                                                        if (mNotificationPayLoadVO != null) {
                                                            mActionId = mNotificationPayLoadVO.getAction_id();
                                                            mResourceId = mNotificationPayLoadVO.getResource_id();
                                                            if (mActionId != null && !mActionId.equals("")) {
                                                                actionId = Integer.parseInt(mActionId);
                                                            }
                                                            if (mResourceId != null && !mResourceId.equals("")) {
                                                                resourceId = Integer.parseInt(mResourceId);
                                                            }
                                                        }else if (notificationLinkVO != null){
                                                            // For email links the action id comes from the link
                                                            // object and the resource id from the saved link
                                                            // JSON.
                                                            actionId = notificationLinkVO.getActionId();
                                                            if (jsonObject.has("resource_id") && jsonObject.getString("resource_id") != null &&
                                                                    !jsonObject.getString("resource_id").isEmpty()) {
                                                                resourceId = Integer.parseInt(jsonObject.getString("resource_id"));
                                                            }
                                                        }
                                                        // Documents are checked first, then comments, then
                                                        // communications, and each only when its reply holds
                                                        // exactly one item; none or several leave
                                                        // currentLoadedAction null and nothing opens.
                                                        if (data.getDocuments() != null && data.getDocuments().getData().size() == 1) {
                                                            DocumentDetailsVO_Actions HM_documentDetailsVO_actions = data.getDocuments().getData().get(0);
                                                            currentLoadedAction = HM_documentDetailsVO_actions;
                                                            List<ActionVO> actions = HM_documentDetailsVO_actions.getActions();
                                                            if (actions != null)
                                                                actions.size();
                                                            if (actions != null) {
                                                                int k;
                                                                // Trims the action list to the matching action so
                                                                // get(0) in onActionListItemClick sees it; for
                                                                // example, [(3,55),(7,1234)] with target (7,1234)
                                                                // becomes [(7,1234)], and with no match the list
                                                                // stays as it came.
                                                                for(k=0; k < actions.size(); k++) {
                                                                    ActionVO action = actions.get(k);
                                                                    if (action.getActionId() == actionId && action.getResourceId() == resourceId) {
                                                                        actions.clear();
                                                                        actions.add(0, action);
                                                                        break;
                                                                    }
                                                                }

                                                            }
                                                        } else if (data.getComments() != null && data.getComments().getData().size() == 1) {
                                                            CommentDetailsVO_Actions HM_commentDetailsVO_actions = data.getComments().getData().get(0);
                                                            currentLoadedAction = HM_commentDetailsVO_actions;
                                                            List<ActionVO> actions = HM_commentDetailsVO_actions.getActions();
                                                            if (actions != null)
                                                                actions.size();
                                                            if (actions != null) {
                                                                int k;
                                                                // Same trimming for a comment: only the first entry
                                                                // whose action and resource ids both match is kept.
                                                                for(k=0; k < actions.size(); k++) {
                                                                    ActionVO action = actions.get(k);
                                                                    if (action.getActionId() == actionId && action.getResourceId() == resourceId) {
                                                                        actions.clear();
                                                                        actions.add(0, action);
                                                                        break;
                                                                    }
                                                                }

                                                            }
                                                        } else if (data.getCommunications() != null && data.getCommunications().getData().size() == 1) {
                                                            FormDetailsVO HM_formDetailsVO = data.getCommunications().getData().get(0);
                                                            currentLoadedAction = HM_formDetailsVO;
                                                            List<ActionVO> actions = HM_formDetailsVO.getActions();
                                                            if (actions != null)
                                                                actions.size();
                                                            if (actions != null) {
                                                                int k;
                                                                // Same trimming for a form, so the viewer opens for
                                                                // the notified action rather than the first one
                                                                // listed.
                                                                for(k=0; k < actions.size(); k++) {
                                                                    ActionVO action = actions.get(k);
                                                                    if (action.getActionId() == actionId && action.getResourceId() == resourceId) {
                                                                        actions.clear();
                                                                        actions.add(0, action);
                                                                        break;
                                                                    }
                                                                }

                                                            }
                                                        }
                                                        if (currentLoadedAction!=null){
                                                            // Reopens through the list-tap path with position
                                                            // -1, so the list scroll is left as it is.
                                                            onActionListItemClick(currentLoadedAction,-1);
                                                        }
                                                    }


                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;

                            case "1":
                                switch (operationType) {
                                    // Form-types reply requested by onClickAssociateForm; an empty
                                    // body or the text "500" shows nothing.
                                    case "8":
                                        if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                            Gson gson = new Gson();
                                            ArrayList<FormTypeVO> listFormTypesForProject = gson.fromJson(responseData,
                                                    new TypeToken<ArrayList<FormTypeVO>>() {
                                                    }.getType());

                                            AdapterFormTypesForProjectList formTypeAdapter = new AdapterFormTypesForProjectList(mActivity,
                                                    listFormTypesForProject);
                                            // Shows the types in a cancellable dialog; a tap
                                            // dismisses it and opens the create form for that
                                            // type.
                                            final Dialog dialog = new Dialog(mActivity);
                                            dialog.setContentView(R.layout.assoc_form_type_item);
                                            ListView formTypesLst = (ListView) dialog.findViewById(R.id.lvAppsType);
                                            formTypesLst.setAdapter(formTypeAdapter);
                                            formTypesLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                    dialog.dismiss();
                                                    openCreateForm(listFormTypesForProject.get(position));
                                                }
                                            });
                                            dialog.setCancelable(true);
                                            dialog.setTitle(R.string.forms);
                                            dialog.show();
                                        }
                                        break;
                                    case "11":
                                        // Project privilege reply requested by
                                        // callPrivilegeForProject, parsed as a map from project id
                                        // to privilege string.
                                        HashMap<String, String> returnmap = new Gson().fromJson(responseData, new TypeToken<HashMap<String, String>>() {
                                        }.getType());
                                        // A copy is posted because the loop below removes each
                                        // entry from returnmap while merging it into the
                                        // application-wide map.
                                        HashMap<String, String> hmap = new HashMap<>();
                                        hmap.putAll(returnmap);
                                        EventBus.getDefault().post(new SingleProjectPrivilegeEvent(hmap));
                                        Iterator it1 = returnmap.entrySet().iterator();
                                        while (it1.hasNext()) {
                                            Map.Entry pairs = (Map.Entry) it1.next();
                                            System.out.println(pairs.getKey() + " = " + pairs.getValue());
                                            ApplicationStore.getProjectPrivilegeMap().put((String) pairs.getKey(), (String) pairs.getValue());
                                            it1.remove();
                                        }
                                        // Project ids may carry a "$$" suffix, and only the part
                                        // before the first "$$" is the key. For example,
                                        // "2130$$xY" is looked up as "2130". Until this runs for
                                        // the current project, privilege stays null.
                                        if (projectId != null && ApplicationStore.getProjectPrivilegeMap() != null && ApplicationStore.getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]) != null) {
                                            privilege = ApplicationStore.getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]);
                                        }
                                        break;
                                    case "3":
                                        // Offline-sync reply from singleFileDownloadAndRemove; an
                                        // empty body or "500" posts no event.
                                        if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                            try {
                                                FileMarkOfflineEvent offlineEvent = new FileMarkOfflineEvent();
                                                JSONObject jsonObj = new JSONObject(responseData);
                                                // With syncDocumentData, the event and the toast are
                                                // posted only when the first entry has sync status
                                                // 1; without that key, an event marking the file not
                                                // offline is posted.
                                                if (jsonObj.has("syncDocumentData")) {
                                                    Gson gson = new Gson();
                                                    SyncFileResponceVO responseVO = gson.fromJson(responseData, new TypeToken<SyncFileResponceVO>() {
                                                    }.getType());
                                                    ArrayList<SyncFileFolderDataVO> syncDocumentData = responseVO.getSyncDocumentData();
                                                    if (syncDocumentData != null && syncDocumentData.size() > 0 &&
                                                            syncDocumentData.get(0).getSyncStatus() == 1) {
                                                        offlineEvent.setMarkOffline(true);
                                                        EventBus.getDefault().post(offlineEvent);
                                                        CommonUtilities.showToast(mActivity, mActivity.getString(R.string.file_marked),
                                                                Toast.LENGTH_LONG);
                                                    }
                                                } else {
                                                    offlineEvent.setMarkOffline(false);
                                                    EventBus.getDefault().post(offlineEvent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getFileAssociations(FilesFolderListVO filesFolderListVO, NativeChangeListener listener) {

    }

    @Override
    public void getFileComments(FilesFolderListVO filesFolderListVO, NativeChangeListener listener) {

    }

    @Override
    public void onMaximizeClick(View view) {

    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Uses the right-side progress bar from BaseFragment for every request this fragment
        // starts.
        return super.showRightProgressBar(requestVO);
    }

    /**
     * Needs selectedFileVO set first, by the viewer, getFileFolderVO or onClickAssociateForm; if
     * it is null, the first line throws and the catch prints it, so no dialog appears.
     */
    private void openCreateForm(FormTypeVO formTypeVO) {
        try {
            // formSelectRadiobutton joins dcId, projectId and the chosen type id with underscores
            // and a trailing one, e.g. "1_2130_55_"; only the upload file name is URI-encoded.
            String createAssocFormurl = CommonUtilities.getDCWiseAdoddleURL(selectedFileVO.getProjectId()) + "/adoddle/apps?action_id=903&formSelectRadiobutton=" +
                    selectedFileVO.getDcId() + "_" + selectedFileVO.getProjectId() + "_" + formTypeVO.getFormTypeID() +
                    "_&application_Id=3&revisionId=" + selectedFileVO.getRevisionId() + "&folderId=" +
                    selectedFileVO.getFolderId() + "&docName=" + Uri.encode(selectedFileVO.getUploadFilename()) + "&fileSize=" +
                    selectedFileVO.getFileSize() + "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true&isFromWhere=6";

            // The file's fields are sent as JSON under assocDocList; fileSize gets a "KB" suffix,
            // so 120 becomes "120KB", and the flag image is always flag_0.
            HashMap<String,Object> selectedFileObject = new HashMap<>();
            selectedFileObject.put("projectId",selectedFileVO.getProjectId());
            selectedFileObject.put("revisionId",selectedFileVO.getRevisionId());
            selectedFileObject.put("folderId",selectedFileVO.getFolderId());
            selectedFileObject.put("fileName",selectedFileVO.getFileName());
            selectedFileObject.put("docRef",selectedFileVO.getDocRef());
            selectedFileObject.put("fileSize",selectedFileVO.getFileSize()+"KB");
            selectedFileObject.put("documentFolderPath",selectedFileVO.getDocumentFolderPath());
            selectedFileObject.put("flagTypeImageName","flag_type/flag_0.png");
            selectedFileObject.put("fileType",selectedFileVO.getFileType());
            selectedFileObject.put("description",selectedFileVO.getDescription());
            selectedFileObject.put("purposeOfIssue",selectedFileVO.getPurposeOfIssue());
            selectedFileObject.put("status",selectedFileVO.getStatus());
            selectedFileObject.put("revisionNum",selectedFileVO.getRevisionNum());
            selectedFileObject.put("commentImgName",selectedFileVO.getCommentImgName());
            selectedFileObject.put("attachmentImgName",selectedFileVO.getAttachmentImgName());
            selectedFileObject.put("assocFormImgName",selectedFileVO.getAssocFormImgName());
            selectedFileObject.put("publisherImage",selectedFileVO.getPublisherImage());
            selectedFileObject.put("chkStatusImgName",selectedFileVO.getChkStatusImgName());
            selectedFileObject.put("publishDate",selectedFileVO.getPublishDate());


            String selectedFileJson = new Gson().toJson(selectedFileObject);
            // Gson escapes each backslash as two characters; the replace turns each such pair back
            // into one, so a value C:\x written as C:\\x ends up as C:\x in the string.
            if (selectedFileJson!=null){
                selectedFileJson = selectedFileJson.replace("\\\\","\\");
            }

            Bundle bundle = new Bundle();

            bundle.putString("createAssocFormURL",createAssocFormurl);
            bundle.putString("filteredprojectStr",filteredprojectStr);
            bundle.putString("assocDocList",selectedFileJson);
            bundle.putInt("FROM",IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", selectedFileVO.getProjectId());
            // This fragment is the dialog's listener; onActionCompleted(Bundle) and onActionCancle
            // close it.
            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // The full-screen size is applied to the window after show.
            createCommentdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //</editor-fold>

    //<editor-fold desc="View Click Listener">
    @Override
    public void onClick(View v) {

    }
    //</editor-fold>

    //<editor-fold desc="Replace Fragments Using Bundle">
    @Override
    public void replaceFragment(Fragment fragment, int replaceWithId, Bundle mBundle, boolean addtobackstack, String tag, boolean isChildFragment, Fragment parentFragment) {
        // Arguments are replaced only when a bundle is given; otherwise the fragment keeps any it
        // already has.
        if (mBundle != null) {
            fragment.setArguments(mBundle);
        }
        FragmentManager manager;
        // Child replaces go into the given parent's child manager; all others go into the
        // activity's manager.
        if (isChildFragment) {
            manager = parentFragment.getChildFragmentManager();
        } else {
            manager = getActivity().getSupportFragmentManager();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(replaceWithId, fragment);
        if (addtobackstack) {
            transaction.addToBackStack(tag);
        }

        // commit throws IllegalStateException once the host has saved its state; the fallback
        // commits allowing state loss, so that replace can be forgotten if the activity is later
        // restored.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            // The failed transaction counts as committed, so a new one is built.
            transaction = manager.beginTransaction().replace(replaceWithId, fragment);
            if (addtobackstack) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }
    //</editor-fold>

    @Override
    public void setListOfFragment(List<Fragment> mfragemntList) {

    }


    //<editor-fold desc="Overriden Methods">
    @Override
    public void onActionCompleted(Bundle data) {
        try {
            // Non-null data means the create-form dialog finished: it is dismissed and its FROM
            // value is read.
            if (data != null) {
                if (createCommentdialog != null && createCommentdialog.isShowing()) {
                    createCommentdialog.dismiss();
                }
                int Payload = data.getInt("FROM");
                Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                switch (Payload) {
                    case 17:
                        if (listFragment instanceof TabletActionWebViewFragment) {
                        }
                        break;
                    case 18:
                        if (listFragment instanceof TabletActionWebViewFragment) {
                        }
                        break;
                }
            } else {
                // Null data pops the current screen through BaseFragment.
                pop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreateClick() {

    }

    @Override
    public void onCommentListItemClick(String commentId, String commentMsgId) {
    }

    @Override
    public void onCommentListItemClick(CommentMessageVO model) {

    }

    @Override
    public void onAssocListItemClick(FormDetailsVO model) {

    }

    @Override
    public void onActionCancle() {
        // Closes the create-form dialog on cancel; it is left alone if it is not showing.
        if (createCommentdialog != null && createCommentdialog.isShowing()) {
            createCommentdialog.dismiss();
        }
    }

    @Override
    public void onViewFormClicked() {

    }

    @Override
    public void onViewFileClicked(String json) {
        // The viewer reports the file it shows as JSON; the create-form and offline handlers then
        // use it.
        selectedFileVO = new Gson().fromJson(json,FilesFolderListVO.class);
    }

    //Call for priviledge check..
    public void callPrivilegeForProject(String projectId) {
        // The user id is cut at the first "$$", e.g. "2017$$ab" becomes "2017".
        String plateform_id = CommonUtilities.getUsp(mActivity).getUser_id();
        // Reset before sending, so offline actions are refused until the reply for this project
        // arrives in the "1"/"11" branch of updateChange.
        privilege = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("userId",plateform_id.split("\\$\\$")[0]);
        Files_BO.getProjectPrivilege(TabletBaseActionsFragment.this, params, false);
    }

    private void showProjectPrevilegeDialogue(String message, final ArrayList<FilesFolderListVO> filesFolderListVOs,
                                              final boolean isContainsFolder) {
        // The dialog's close callback dismisses it on the UI thread through runOnUiThread.
        PrivilegeValidateDialogue privilegeDialogueFragment = new PrivilegeValidateDialogue(mActivity, new IPrivilegeDialogueListener() {
            @Override
            public void onPrivilegeDialogueClose(final Dialog mDialog) {
                mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }
                );
            }
        }, message, filesFolderListVOs);

        privilegeDialogueFragment.show();
    }

    @Override
    public void onClickRemoveOffline(String json) {
        // Ids come from selectedFileVO first, else from a document action in the singleton; with
        // neither, the request carries empty ids.
        Object actionVar = new FilesFolderListVO();
        actionVar = ActionObjectSingleton.getInstance().getActionSingleton();
        String _projectId = "";
        String _folderId = "";
        String _documentId = "";
        if (selectedFileVO != null) {
            _projectId = selectedFileVO.getProjectId();
            _folderId = selectedFileVO.getFolderId();
            _documentId = selectedFileVO.getDocumentId();
        } else if (actionVar != null) {
            String json1 = "";
            if (actionVar instanceof DocumentDetailsVO_Actions) {
                DocumentDetailsVO_Actions  documentDetailsVOsingleton = (DocumentDetailsVO_Actions) actionVar;
                // A Gson round trip turns the document action into a FilesFolderListVO, copying
                // only fields whose JSON names match, and keeps it in selectedFileVO.
                json1 = new Gson().toJson(documentDetailsVOsingleton);
                selectedFileVO = new Gson().fromJson(json1, FilesFolderListVO.class);
                _projectId = selectedFileVO.getProjectId();
                _folderId = selectedFileVO.getFolderId();
                _documentId = selectedFileVO.getDocumentId();
            }
        }

        // The request nests one project holding one folder holding a single document id.
        ProjectDataListVo projectObj = new ProjectDataListVo();
        projectObj.setProject_Id(_projectId);
        FolderDataListVo folderObj = new FolderDataListVo();
        folderObj.setFolder_Ids(_folderId);
        ArrayList<String> fileIdsList = new ArrayList<>();
        fileIdsList.add(_documentId);
        folderObj.setDoc_Ids(fileIdsList);
        ArrayList<FolderDataListVo> folderDataListVoArrayList = new ArrayList<>();
        folderDataListVoArrayList.add(folderObj);

        projectObj.setmFolderDataListVo(folderDataListVoArrayList);
        ArrayList<ProjectDataListVo> projectDataListVos = new ArrayList<>();
        projectDataListVos.add(projectObj);

        final HashMap<String, Object> hashMapParams = new HashMap<>();
        String pp = privilege;
        if (pp != null) {
            // The privilege string must contain ",81," with both commas, so ",12,81,90," passes
            // but "81,90" does not; a failing or null privilege shows the error dialog instead.
            if (pp.contains(",81,")) {
                hashMapParams.put("applicationId", "3");
                hashMapParams.put("project_data_list", projectDataListVos);
                hashMapParams.put("deviceId", ApplicationStore.getDeviceID());
                hashMapParams.put("deviceTypeId", "1");
                // This flag asks the server to delete the device copy; onClickMarkOffline sends
                // the same request without it.
                hashMapParams.put("deleteDataFromDevice", true);
                Files_BO.singleFileDownloadAndRemove(this, hashMapParams, false);
            } else {
                showProjectPrevilegeDialogue(mActivity.getResources().
                        getString(R.string.project_file_folder_no_privilige_error_message), null, false);

            }
        } else {
            showProjectPrevilegeDialogue(mActivity.getResources().
                    getString(R.string.project_file_folder_no_privilige_error_message), null, false);
        }
    }

    @Override
    public void onClickMarkOffline(String json) {
        // Ids are chosen exactly as in onClickRemoveOffline: selectedFileVO first, else a document
        // action from the singleton.
        Object actionVar = new FilesFolderListVO();
        actionVar = ActionObjectSingleton.getInstance().getActionSingleton();
        String _projectId = "";
        String _folderId = "";
        String _documentId = "";
        if (selectedFileVO != null) {
            _projectId = selectedFileVO.getProjectId();
            _folderId = selectedFileVO.getFolderId();
            _documentId = selectedFileVO.getDocumentId();
        } else if (actionVar != null) {
            String json1 = "";
            if (actionVar instanceof DocumentDetailsVO_Actions) {
                DocumentDetailsVO_Actions  documentDetailsVOsingleton = (DocumentDetailsVO_Actions) actionVar;
                json1 = new Gson().toJson(documentDetailsVOsingleton);
                selectedFileVO = new Gson().fromJson(json1, FilesFolderListVO.class);
                _projectId = selectedFileVO.getProjectId();
                _folderId = selectedFileVO.getFolderId();
                _documentId = selectedFileVO.getDocumentId();
            }
        }
        ProjectDataListVo projectObj = new ProjectDataListVo();
        projectObj.setProject_Id(_projectId);
        FolderDataListVo folderObj = new FolderDataListVo();
        folderObj.setFolder_Ids(_folderId);
        ArrayList<String> fileIdsList = new ArrayList<>();
        fileIdsList.add(_documentId);
        folderObj.setDoc_Ids(fileIdsList);
        ArrayList<FolderDataListVo> folderDataListVoArrayList = new ArrayList<>();
        folderDataListVoArrayList.add(folderObj);

        projectObj.setmFolderDataListVo(folderDataListVoArrayList);
        ArrayList<ProjectDataListVo> projectDataListVos = new ArrayList<>();
        projectDataListVos.add(projectObj);

        final HashMap<String, Object> hashMapParams = new HashMap<>();
        String pp = privilege;
        if (pp != null) {
            // The same ",81," privilege check gates the mark-offline request; its reply lands in
            // the "1"/"3" branch of updateChange.
            if (pp.contains(",81,")) {
                hashMapParams.put("applicationId", "3");
                hashMapParams.put("project_data_list", projectDataListVos);
                hashMapParams.put("deviceId", ApplicationStore.getDeviceID());
                hashMapParams.put("deviceTypeId", "1");
                // On mobile data the per-user setting "<userId>_mobile_sync_setting" decides:
                // false asks for permission once, and OK saves true before sending the request.
                if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_MOBILE) {
                    if (!CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                        alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                        alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                Files_BO.singleFileDownloadAndRemove(TabletBaseActionsFragment.this, hashMapParams, false);
                            }
                        });
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // After that permission is stored, every mobile-data request shows a
                        // warning that the user must confirm.
                        showMobileWarningDialogue(hashMapParams);
                    }
                } else {
                    // Any other connection state sends the request without asking.
                    Files_BO.singleFileDownloadAndRemove(this, hashMapParams, false);
                }
            } else {
                showProjectPrevilegeDialogue(mActivity.getResources().
                        getString(R.string.project_file_folder_no_privilige_error_message), null, false);

            }
        } else {
            showProjectPrevilegeDialogue(mActivity.getResources().
                    getString(R.string.project_file_folder_no_privilige_error_message), null, false);
        }
    }

    @Override
    public void onClickAssociateForm() {
        // The projectId comes from selectedFileVO or the stored document action; with neither,
        // params is empty when the request is sent.
        HashMap<String, String> params = new HashMap<>();
        Object actionVar = null;
        actionVar = ActionObjectSingleton.getInstance().getActionSingleton();
        if (selectedFileVO != null) {
            params.put("projectId", selectedFileVO.getProjectId());
        } else if (actionVar != null) {
            String json1 = "";
            if (actionVar instanceof DocumentDetailsVO_Actions) {
                DocumentDetailsVO_Actions documentDetailsVOsingleton = (DocumentDetailsVO_Actions) actionVar;
                params.put("projectId", documentDetailsVOsingleton.getProjectId());
                json1 = new Gson().toJson(documentDetailsVOsingleton);
                // The file is rebuilt from the document action here, so openCreateForm has a file
                // once a type is picked.
                selectedFileVO = new Gson().fromJson(json1, FilesFolderListVO.class);
            }
        }

        // Its reply opens the type picker in the "1"/"8" branch of updateChange.
        Files_BO.getFormTypesForProject(this,params);

    }

    @Override
    public void getFileFolderVO(String param) {
        // Web-view messages carry the marker followed by file JSON, e.g.
        // "js-frame:checkIsMarkOffline:{...}" leaves "{...}" in val[1].
        if (param.contains("js-frame:checkIsMarkOffline:")) {
            String[] val = param.split("js-frame:checkIsMarkOffline:");
            String json = val[1];

            if (json != null) {
                selectedFileVO = new Gson().fromJson(json,FilesFolderListVO.class);
                String fileExtension = CommonUtilities.getFileExtension(selectedFileVO.getFileNameWithExt());
                // The file counts as marked offline when a local copy exists for its project,
                // folder, document id and extension; the posted event updates the viewer.
                boolean isMarkedOffline = CommonUtilities.isFileAvailable(getActivity(),selectedFileVO.getProjectId(),selectedFileVO.getFolderId(),selectedFileVO.getDocumentId(),fileExtension);
                FileMarkOfflineEvent event = new FileMarkOfflineEvent(isMarkedOffline);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void showMobileWarningDialogue(final HashMap<String, Object> hashMapParams) {
        // Confirms a download over mobile data; OK sends the stored request and Cancel only closes
        // the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Files_BO.singleFileDownloadAndRemove(TabletBaseActionsFragment.this, hashMapParams, false);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                    }
                });
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
