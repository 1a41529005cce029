/*
 * Runs the phone Files tab as a container fragment that keeps a navigation stack of child screens:
 * project list, file lists, web viewers, the PDF controller, comment and association lists, and
 * full-screen create dialogs. The current selection lives in inherited fields (projectId,
 * folderId, isWorkspace, titles, currentFilesFolderListVO). Click handlers set those fields first
 * and then build URLs or bundles from them, so the comment, association and create-form actions
 * need a file to have been selected earlier. pageName records an id prefix for each level opened,
 * is joined into the file list's saveFilePath, and loses entries in onBackPress. Server replies
 * arrive in updateChange, which switches on category, task and operation codes on the main thread,
 * and showProgressBar picks which of those requests show a progress bar. Email share links,
 * message links and watch notifications come in through the arguments or the notification handlers
 * and reuse the same open paths.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.soldebex.PdfFileControllerFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileAssocCommentListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.IBaseFileListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.discussion.AMessageHistoryVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneFileFolderListFragListener;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.CustomizationModeFor;
import com.soldebex.pdf.tools.ToolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.soldebex.pdf.tools.ToolManager.ToolMode.FORM_CHECKBOX_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.FORM_SIGNATURE_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.FORM_TEXT_FIELD_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.INK_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.LINE_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.RECT_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.RUBBER_STAMPER;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.TEXT_ANNOT_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.TEXT_CREATE;
import static com.soldebex.pdf.tools.ToolManager.ToolMode.TEXT_LINK_CREATE;

public class PhoneBaseFileFragment<T> extends CommonFileBaseFragment
        implements IPhoneFileFolderListFragListener, IListRecyclerClickListener, OnHeaderClickListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, DocumentViewClient.IDocumentWebViewActionsListener, IBaseFileListener, TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener, NativeChangeListener, IWebViewActionListener {

    /**
     * Argument key under which newInstance stores the instance number; nothing in this class reads
     * it back.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    /**
     * Set in onAttach from the host activity; replaceFragment depends on it, so it is null until
     * the fragment has been attached.
     */
    private IFragmentTransactions mFragmentTransactions;
    /**
     * Read from the "isViewFromDefectTab" argument in onCreate. When true, onActivityCreated hides
     * the options menu and setListOfFragment shows only the PDF controller for the "FileVo"
     * argument instead of the project list.
     */
    public boolean isFromDefectTab = false;
    /**
     * Breadcrumb of id prefixes, one per level opened: the part before the first "$$" of the
     * project or folder id. openFilesListFragment joins it with "_" into saveFilePath, so ["12",
     * "34"] gives "12_34". getProjectPageList returns this same list object.
     */
    private ArrayList<String> pageName = new ArrayList<>();
    /**
     * Inflated once and then reused, so onCreateView returns the same view tree each time the
     * fragment's view is requested, and setLayoutViews runs only on the first call.
     */
    private View mView;
    File fileLocation;
    /**
     * The arguments bundle, held from onCreate on. callFragmentAfterFilter reads "emailLinkData"
     * from it and then removes that key, which changes the arguments themselves.
     */
    private Bundle bundle;
    /**
     * The full-screen dialog last opened by onCreateClick or openCreateForm. onActionCompleted and
     * onActionCancle dismiss it while it is showing and otherwise pop the navigation stack.
     */
    private CreateCommentDialog createCommentdialog;

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        // Puts the fragment into the child container R.id.frameContainer, passing this fragment as
        // the caller; a null fragment is ignored.
        if (fragment != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, null, true, null, true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host to be an Activity that implements IFragmentTransactions; any
        // other host throws ClassCastException during attach.
        this.mActivity = (Activity) context;
        this.mFragmentTransactions = (IFragmentTransactions) context;
    }

    public static PhoneBaseFileFragment newInstance(int instance, Bundle bundle) {
        // The instance number is written into the caller's bundle, and that bundle then becomes
        // the arguments, so it must not be null.
        bundle.putInt(ARGS_INSTANCE, instance);
        PhoneBaseFileFragment fragment = new PhoneBaseFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ArrayList<String> getProjectPageList() {
        // Hands out the live breadcrumb list, so a caller's changes show up in later saveFilePath
        // values.
        return pageName;
    }

    @Override
    public void removeRevisionIDs() {
        // Drops the revision ids taken from a watch notification; openFilesListFragment sets them
        // again only when a notification carries a non-empty list.
        watchRevisionIds = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned on here so the menu exists by default; onActivityCreated runs later and turns it
        // off for the defect tab.
        setHasOptionsMenu(true);
        // getArguments() must not be null here. newInstance always sets arguments, but a fragment
        // created any other way without them fails on the next line with a NullPointerException.
        bundle = getArguments();
        // Project filter string handed to the first project list and copied into the bundles that
        // the click handlers build.
        filteredprojectStr = bundle.getString("filteredprojectStr");
        isFromDefectTab = getArguments().getBoolean("isViewFromDefectTab", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated with a null parent, so the layout root's params are not resolved against
            // the container; the framework attaches the returned view.
            mView = inflater.inflate(R.layout.fragment_phone_file_base, null);
            setLayoutViews(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreate, so its value wins over the earlier true: the defect tab ends
        // up without an options menu.
        setHasOptionsMenu(!isFromDefectTab);
        if (getArguments() != null) {
            // An email share link can arrive in the arguments. callFragmentAfterFilter opens the
            // folder or file it names and removes the key, so a later onActivityCreated does not
            // open it again.
            if (getArguments().containsKey("emailLinkData")) {
                try {
                    // Read through the bundle field, which is the same arguments object that was
                    // checked above.
                    String emailLinkData = bundle.getString("emailLinkData");
                    if (!TextUtils.isEmpty(emailLinkData)) {
                        JSONObject jsonObject = new JSONObject(emailLinkData);
                        // getString throws JSONException, caught below, when the JSON has no
                        // "notificationLinkVO" string; callFragmentAfterFilter is then not called
                        // and the key stays in the arguments.
                        callFragmentAfterFilter(new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opening from a message needs the "data" argument (AMessageHistoryVO JSON) and the
        // "loginData" argument (LoginVO JSON). The login is stored through
        // CommonUtilities.putLoginVO before the hash request is sent.
        if (bundle != null && bundle.containsKey("isFromAMessageApp")) {
            // When offline, only a long toast is shown and nothing is requested.
            if (CommonUtilities.isUserOnline(mActivity)) {
                AMessageHistoryVO mAMessageHistoryVO = new Gson().fromJson(bundle.getString("data"), new TypeToken<AMessageHistoryVO>() {
                }.getType());
                LoginVO mLoginVO = (LoginVO) new Gson().fromJson(bundle.getString("loginData"), new TypeToken<LoginVO>() {
                }.getType());
                CommonUtilities.putLoginVO(mLoginVO);
                makeHashValueCall(mAMessageHistoryVO);
            } else {
                CommonUtilities.showToast(mActivity, mActivity.getString(R.string.offline_view_file_from_amessage), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> listOfFragmrnt) {
        // The defect tab shows a single file. The list is emptied first so that the PDF controller
        // for the "FileVo" argument is its only entry, and currentFilesFolderListVO is set so that
        // later comment and form actions work on that file.
        if (isFromDefectTab) {
            listOfFragmrnt.clear();
            currentFilesFolderListVO = (FilesFolderListVO) getArguments().getSerializable("FileVo");
            listOfFragmrnt.add(getPdfFileControllerFragment(currentFilesFolderListVO));
        } else {
            // Otherwise the first screen is the project list, created with instance number 11 and
            // the current project filter.
            listOfFragmrnt.add(PhoneProjectListFragment.newInstance(11, filteredprojectStr));
        }
    }

    private void setLayoutViews(View view) {
        // Fills the inherited filter frame and drawer fields from the inflated layout, then calls
        // setDrawer().
        frameFilter = (FrameLayout) view.findViewById(R.id.framefilter);
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        setDrawer();
    }

    @Override
    public void onFolderListItemClick(FilesFolderListVO mDetailsVO) {
        // Expands the app bar before the folder's file list is pushed.
        appBarLayout.setExpanded(true);
        try {
            folderId = mDetailsVO.getFolderId();
            // "0" is the folder-level value; project clicks set "1" together with a null folderId.
            isWorkspace = "0";
            permissionValue = mDetailsVO.getPermission_value();
            folderTitle = mDetailsVO.getFolder_title();
            // The breadcrumb entry is the folder id's part before the first "$$", so "123$$45"
            // gives "123" and an id without "$$" is used whole. The local variable is named
            // projectId but holds the folder prefix.
            String projectId = folderId.split("\\$\\$")[0];
            pageName.add(projectId);
            openFilesListFragment(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileItemClick(FilesFolderListVO sourceMasterVO) {
        UserSessionProfile mUserSessionProfile = CommonUtilities.getUsp(mActivity);
        // On subscription plan 1, document types 4 and 6 are stopped with a dialog before any
        // selection state changes.
        if (mUserSessionProfile != null && mUserSessionProfile.getSubscriptionPlanId() == 1) {
            if (sourceMasterVO.getDocumentTypeId() == 4 || sourceMasterVO.getDocumentTypeId() == 6) {
                DialogueHelper.showBIMPermissionDialog(getActivity(), getActivity().getString(R.string.msg_dont_have_bim_enabled));
                return;
            }
        }
        try {
            appBarLayout.setExpanded(true);
            // Recorded before opening, so the comment, association and create-form handlers work
            // on this file.
            currentFilesFolderListVO = sourceMasterVO;
            String fileNameWithExtension = sourceMasterVO.getFileName();
            // Text after the last dot. Without a dot, lastIndexOf gives -1 and the whole name is
            // kept; a null name throws and is caught below.
            String fileExtension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf(".") + 1);
            // When offline, records whose project viewer id is "7" open locally: offline-uploaded
            // files open as attachments from their own path, and the others go to the PDF
            // controller. All other files are left to CommonUtilities.openFileWhenOffline.
            if (!CommonUtilities.isUserOnline(mActivity)) {
                if (sourceMasterVO.getProjectViewerId() != null && sourceMasterVO.getProjectViewerId().equals("7")) {
                    if (sourceMasterVO.isOfflineUploaded()) {
                        openNonUploadedFile(sourceMasterVO);
                    } else {
                        openFileInSoldeBex(sourceMasterVO);
                    }

                } else {
                    CommonUtilities.openFileWhenOffline(sourceMasterVO, mActivity);
                }
            } else {
                // When online, the file always opens in a PhoneWebViewFragment, using the
                // view-file bundle built by the base class with false.
                Bundle bundle = getBundleForViewFileInBrava(false);
                PhoneWebViewFragment mFragment = new PhoneWebViewFragment();
                mFragment.setArguments(bundle);
                mNavController.push(mFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNonUploadedFile(FilesFolderListVO currentFile) {
        // The extension is taken from the file name. Commons IO returns "" for a name without a
        // dot, and the local name then ends in a bare ".".
        String extArray[] = {FilenameUtils.getExtension(currentFile.getFileName())};
        String fileName = currentFile.getDocumentId().split("\\$\\$")[0] + "." + extArray[0];
        String path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0] + "/" + currentFile.getProjectId().split("\\$\\$")[0] + "/" + fileName;


        AttachmentVO mAttachmentVO = new AttachmentVO();
        // The attachment viewer opens this path directly and shows the record's title; whether the
        // file exists is not checked here.
        mAttachmentVO.attachFilePath = path;
        mAttachmentVO.setTitle(currentFile.getTitle());
        mNavController.push(AttachmentViewFragment.newInstance(mAttachmentVO, ""));
    }

    public void openFileInSoldeBex(FilesFolderListVO currentFile) {
        String extArray[] = {FilenameUtils.getExtension(currentFile.getPdfFilePath())};
        String fileName = currentFile.getDocumentId().split("\\$\\$")[0] + "." + extArray[0];
        // Same root, user folder and project folder as openNonUploadedFile, with an extra "File"
        // folder before the name.
        String path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0] + "/" + currentFile.getProjectId().split("\\$\\$")[0] + "/File/" + fileName;
        // The controller is told a local PDF exists only when the file is on disk and the record
        // supports the online viewer; if either is missing, the flag is false.
        if ((new File(path)).exists() && currentFile.isHasOnlineViewerSupport()) {
            currentFile.setOfflinePdfAvailable(true);
        } else {
            currentFile.setOfflinePdfAvailable(false);
        }
        // Primary tool modes handed to the controller. This set includes the rubber stamp and the
        // free highlighter, which getPdfFileControllerFragment leaves out.
        ToolManager.ToolMode[] modes = new ToolManager.ToolMode[]{FORM_TEXT_FIELD_CREATE, FORM_CHECKBOX_CREATE, FORM_SIGNATURE_CREATE, ToolManager.ToolMode.FILE_ATTACHMENT_CREATE, ToolManager.ToolMode.SOUND_CREATE, TEXT_LINK_CREATE, ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP, RUBBER_STAMPER, ToolManager.ToolMode.FREE_HIGHLIGHTER, TEXT_ANNOT_CREATE};
        // Secondary modes are text, ink and rectangle; getPdfFileControllerFragment also adds the
        // line tool.
        ToolManager.ToolMode[] secondaryModes = new ToolManager.ToolMode[]{TEXT_CREATE, INK_CREATE, RECT_CREATE};
        PdfFileControllerFragment controllerFragment = new PdfFileControllerFragment(2, path, modes, secondaryModes, CustomizationModeFor.FILE_TAB);
        // The record is attached after construction and carries the offline flag set just above.
        controllerFragment.setFileData(currentFile);
        mNavController.push(controllerFragment);
    }

    public void openSecondaryFileInSoldebex(String path) {
        // Shows any local path in the attachment viewer, with no title and no existence check.
        AttachmentVO mAttachmentVO = new AttachmentVO();
        mAttachmentVO.attachFilePath = path;
        mNavController.push(AttachmentViewFragment.newInstance(mAttachmentVO, ""));
    }

    @Override
    public void onFileUploadClick() {
        // From Android M (API 23) on, the chooser opens here only when shouldCheckPermission()
        // returns false; when it returns true, this method does nothing more. Older versions open
        // it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                openFileChooser();
            }
        } else {
            openFileChooser();
        }
    }

    public void offlineAppAssociationClick(FormDetailsVO mFormDetailsVO) {
        try {
            // App type "2", compared ignoring case, goes to the defect tab; any other value, or
            // null, goes to the apps tab. The host must be a BasePhoneActivity, or the
            // ClassCastException is printed and nothing opens.
            if (mFormDetailsVO.getAppType() != null && mFormDetailsVO.getAppType().equalsIgnoreCase("2")) {
                ((BasePhoneActivity) mActivity).openDefectTab(mFormDetailsVO);
            } else {
                ((BasePhoneActivity) mActivity).openAppsTab(mFormDetailsVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownLoadDeleteConfirmClick(final HashMap params, Fragment fragment, boolean isSync, final int fromDocument) {
        // Only shows the confirmation. The isSync flag is passed on and reaches
        // Project_BO.addFilesDataToDb as its isFromNotification argument.
        openDeleteDownloadedFileConfirmDialogue(params, fragment, isSync, fromDocument);
    }

    private void openDeleteDownloadedFileConfirmDialogue(final HashMap params, final Fragment fragment, final boolean isFromNotification, final int fromDocument) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.do_you_want_to_delete)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(mActivity.getResources().getString(R.string.yes), new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes acts only for fromDocument 23; for any other value, the dialog just
                        // closes. The params map and flag are handed on unchanged, together with
                        // true and "3".
                        if (fromDocument == 23) {
                            Project_BO.addFilesDataToDb(params, (BaseActivity) mActivity, isFromNotification, true, "3");
                        }
                    }
                })
                .setNegativeButton(mActivity.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            // No closes the dialog and changes nothing.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public void onBackPress(String selectedPath) {
        // ArrayList.remove(Object) drops only the first entry equal to selectedPath, so a prefix
        // added twice needs two back presses before it is gone. A path that is not in the list
        // leaves the list unchanged.
        if (pageName != null)
            pageName.remove(selectedPath);
    }

    /**
     * Opens the comment view of the current file in the web viewer. The URL is built from
     * currentFilesFolderListVO, so a file must already be selected; a null record throws and the
     * exception is only printed.
     */
    private void onCommentListItemClick(CommentMessageVO mMessageVO) {
        try {
            // Base URL looked up for the file's project; the query string below is then filled
            // from the selected record's ids.
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
            String filescommentURL = adoddleURL + "/adoddle/viewer/fileView.jsp" + "?projectId=" + currentFilesFolderListVO
                    .getProjectId() + "&folderId=" + currentFilesFolderListVO.getFolderId()
                    + "&revisionId=" + currentFilesFolderListVO.getRevisionId() + "&applicationId=3"
                    + "&application_Id=3" + "&documentId=" + currentFilesFolderListVO
                    .getDocumentId() + "&toOpen=FromFile&dcId=" + currentFilesFolderListVO
                    .getDcId() + "&documentTypeId=" + currentFilesFolderListVO
                    .getDocumentTypeId() + "&viewerId=" + currentFilesFolderListVO
                    .getViewerId() + "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=true&isNewUI=true&isMarkOffline=false";
            // FOR is FOR_FILE_COMMENTS_VIEW here, while the String overload below sets both FOR
            // and isFrom to FOR_FILE_VIEW_AMESSAGE.
            Bundle bundle = new Bundle();
            bundle.putString("url", filescommentURL);
            bundle.putString("fileName", currentFilesFolderListVO.getUploadFilename());
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_COMMENTS_VIEW);
            bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
            PhoneWebViewFragment mFragment = PhoneWebViewFragment.newInstance();
            mFragment.setArguments(bundle);
            mNavController.push(mFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onListItemClicked(Object object, int position) {
        try {
            appBarLayout.setExpanded(true);
            // Before the click is handled, the visible project list or comment/association list is
            // asked to set its scroll position; other children are left alone.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment instanceof PhoneProjectListFragment) {
                ((PhoneProjectListFragment) fragment).setScrollPosition();
            } else if (fragment instanceof PhoneFileCommentAssocFormListFragment) {
                ((PhoneFileCommentAssocFormListFragment) fragment).setScrollPosition();
            }
            // Dispatch by item type: a project clears permissionValue and opens its files, a
            // comment opens the comment view, and a form opens the associated form. Other types do
            // nothing beyond the steps above.
            if (object instanceof ProjectDetailsVO) {
                permissionValue = null;
                onItemClicked((ProjectDetailsVO) object);
            } else if (object instanceof CommentMessageVO) {
                onCommentListItemClick((CommentMessageVO) object);
            } else if (object instanceof FormDetailsVO) {
                onAssocListItemClick((FormDetailsVO) object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from openCommentListFromLink. It builds the same comment-view URL as the private
     * overload from currentFilesFolderListVO, which callFragmentAfterFilter sets for file links,
     * and tags the bundle as a message-driven file view.
     */
    public void onCommentListItemClick(String docId, String msgId) {
        try {
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
            String filescommentURL = adoddleURL + "/adoddle/viewer/fileView.jsp" + "?projectId=" + currentFilesFolderListVO
                    .getProjectId() + "&documentId=" + currentFilesFolderListVO.getDocumentId() + "&folderId=" + currentFilesFolderListVO
                    .getFolderId() + "&revisionId=" + currentFilesFolderListVO
                    .getRevisionId() + "&applicationId=3" + "&application_Id=3" + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=" + currentFilesFolderListVO
                    .getDcId() + "&documentTypeId=" + currentFilesFolderListVO
                    .getDocumentTypeId() + "&viewerId=" + currentFilesFolderListVO
                    .getViewerId() + "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=true&isNewUI=true&isMarkOffline=false";
            Bundle bundle = new Bundle();
            bundle.putString("url", filescommentURL);
            bundle.putString("fileName", currentFilesFolderListVO.getUploadFilename());
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("isFrom", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
            bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
            PhoneWebViewFragment mFragment = PhoneWebViewFragment.newInstance();
            mFragment.setArguments(bundle);
            mNavController.push(mFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens an associated form in the web viewer. The form, message, comm, form type, draft flag,
     * message type code, originator and parent message come from the clicked form, while project,
     * folder and revision come from currentFilesFolderListVO.
     */
    private void onAssocListItemClick(FormDetailsVO mFormDetailsVO) {
        try {
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
            String projectId = currentFilesFolderListVO.getProjectId();
            String formId = mFormDetailsVO.getFormId();
            String folderId = currentFilesFolderListVO.getFolderId();
            String revisionId = currentFilesFolderListVO.getRevisionId();

            // msgId appears twice in this query string, after revisionId and after hformTypeId,
            // both times with the same value; isDraft is the boolean's text, "true" or "false".
            String filescommentURL = adoddleURL + "/adoddle/viewer/mobileapp/view.jsp" + "?projectId=" + projectId
                    + "&formID=" + formId + "&folderId=" + folderId
                    + "&revisionId=" + revisionId + "&msgId=" + mFormDetailsVO.getMsgId() + "" + "&applicationId=3"
                    + "&application_Id=3" + "&callFor=viewForm&isAndroid=true&isNewUI=true&commId=" + mFormDetailsVO.getCommId() + "&hformTypeId=" + mFormDetailsVO.getFormTypeId()
                    + "&msgId=" + mFormDetailsVO.getMsgId() + "&isDraft=" + mFormDetailsVO.isDraft() + "" +
                    "&msgTypeCode=" + mFormDetailsVO.getMsgTypeCode() + "&originatorId=" + mFormDetailsVO.getOriginatorId() + "&parentmsgId=" + mFormDetailsVO.getParentMsgId();

            Bundle bundle = new Bundle();
            bundle.putString("url", filescommentURL);
            bundle.putString("fileName", currentFilesFolderListVO.getUploadFilename());
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_ASSOC_FORM_VIEW);
            bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
            PhoneWebViewFragment mFragment = PhoneWebViewFragment.newInstance();
            mFragment.setArguments(bundle);
            mNavController.push(mFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A project click resets the selection to project level (isWorkspace "1", no folder) before
     * privileges are requested and the listener is told, so the file list pushed below is built
     * for the project root.
     */
    private void onItemClicked(ProjectDetailsVO mGetProjectVO) {
        try {
            projectId = mGetProjectVO.getProjectID();
            isWorkspace = "1";
            folderId = null;
            projectTitle = mGetProjectVO.getProjectName();
            // Requested with the new project id; the clicked project's privilege string is stored
            // afterwards.
            callPrivilegeForProject(projectId);
            projectPrivilege = mGetProjectVO.getPrivilege();
            mIProjectActionsListener.onProjectSelected(projectId, null, mGetProjectVO);
            // This local shadows the field: this.projectId keeps the full id, and the breadcrumb
            // gets the part before the first "$$".
            String projectId = this.projectId.split("\\$\\$")[0];
            pageName.add(projectId);
            // Stores the project's viewer id in the "key_viewid" preference.
            CommonUtilities.putPrefString(mActivity, "key_viewid", mGetProjectVO.projectViewerId);
            openFilesListFragment(null);
            // Geo settings are requested with the full project id after the list has been pushed.
            getGeoEnableWorkspaceSettingData(this.projectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watch-notification version of the project click: the same reset, with the project taken from
     * the notification and no ProjectDetailsVO, so projectPrivilege is not updated. The event is
     * passed on, so openFilesListFragment then also opens the notification's folder.
     */
    public void onProjectItemClicked(WatchNotificationEvent mWatchNotificationEvent) {
        try {
            projectId = mWatchNotificationEvent.getWatchNotificationVO().getProject_id();
            isWorkspace = "1";
            folderId = null;
            projectTitle = mWatchNotificationEvent.getWatchNotificationVO().getProject_name();
            callPrivilegeForProject(projectId);
            mIProjectActionsListener.onProjectSelected(projectId, null, null);
            String projectId = this.projectId.split("\\$\\$")[0];
            pageName.add(projectId);
            openFilesListFragment(mWatchNotificationEvent);
            getGeoEnableWorkspaceSettingData(this.projectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base class handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doTask(Bundle data) {
        try {
            // A null task makes the String switch throw; the catch prints it. Unknown task names
            // do nothing.
            String task = data.getString("task");
            // Created up front for the two list tasks; the AssociateForm task does not use it.
            PhoneFileCommentAssocFormListFragment mPhoneFileCommentAssocFormListFragment = PhoneFileCommentAssocFormListFragment.newInstance();
            switch (task) {
                case "AssociateForm": {
                    // The project id is taken from the file JSON sent with the task; a null or
                    // empty JSON sends no request.
                    String json = data.getString("filesFolderListVOJson");
                    if (json != null && !json.isEmpty()) {
                        FilesFolderListVO vo = new Gson().fromJson(json, FilesFolderListVO.class);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("projectId", vo.getProjectId());
                        Files_BO.getFormTypesForProject(this, params);
                    }

                }
                break;
                case "commentList": {
                    // Comments and associations share one list fragment type, and only the bundle
                    // from the base class differs between them.
                    mPhoneFileCommentAssocFormListFragment.setArguments(getBundleForFileCommentList());
                    mNavController.push(mPhoneFileCommentAssocFormListFragment);
                }
                break;

                case "assocList": {
                    mPhoneFileCommentAssocFormListFragment.setArguments(getBundleForFileAssocFormList());
                    mNavController.push(mPhoneFileCommentAssocFormListFragment);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(final String responseData, ResponseVO response) {
        // The base class handles the reply first; this override then adds the phone navigation,
        // all inside one runnable on the main thread.
        super.updateChange(responseData, response);
        try {
            // These codes route the reply: BUSINESS_CATEGORY picks the outer case,
            // BUSINESS_TASK_TYPE the middle one, and OPERATION_TYPE the inner one. Codes that
            // match no case do nothing.
            final String operationId = response.getOPERATION_TYPE();
            final String tabId = response.getBUSINESS_CATEGORY();
            final String taskid = response.getBUSINESS_TASK_TYPE();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty category skips all handling.
                    if (tabId != null && !tabId.isEmpty()) {
                        switch (tabId) {
                            case "-1": {
                                switch (operationId) {
                                    case "2": {
                                        AdoddleLog.e("Response Data: ", responseData);

                                        try {
                                            // Only a non-empty string that is valid JSON is
                                            // parsed; anything else is ignored.
                                            if (CommonUtilities.checkIsStringValid(responseData) && CommonUtilities.isJSONValid(responseData)) {
                                                final JSONObject jsonObject = new JSONObject(responseData);
                                                // A reply with exceptionMessage shows an error
                                                // dialog that cannot be cancelled, and its OK button
                                                // ends the activity and its task affinity with
                                                // finishAffinity. This code already runs on the main
                                                // thread, so the inner runOnUiThread runs straight
                                                // away.
                                                if (jsonObject.has("exceptionMessage")) {
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(mActivity).setTitle(R.string.error).setMessage(jsonObject.getString("exceptionMessage")).setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        mActivity.finishAffinity();
                                                                    }
                                                                }).setIcon(android.R.drawable.ic_dialog_alert).create();
                                                                mAlertDialog.setCancelable(false);
                                                                mAlertDialog.setCanceledOnTouchOutside(false);
                                                                mAlertDialog.show();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Share-link replies: a folder link opens that
                                                    // folder's file list, and a file link opens the file
                                                    // viewer. Any other notificationLinkFor value only
                                                    // changes projectId.
                                                    if (jsonObject.has("notificationLinkFor")) {
                                                        final NotificationLinkVO notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                                        projectId = notificationLinkVO.getProjectId();
                                                        String notificationType = jsonObject.getString("notificationLinkFor");
                                                        switch (notificationType) {
                                                            case "FOLDER_SHARELINK": {
                                                                folderId = notificationLinkVO.getFolderId();
                                                                isWorkspace = "0";
                                                                openFilesListFragment(null);
                                                            }
                                                            break;
                                                            case "FILES_SHARELINK": {
                                                                // The whole reply is mapped to FileEmailLinkVO for
                                                                // its document id and document details.
                                                                FileEmailLinkVO mFileEmailLinkVO = new Gson().fromJson(jsonObject.toString(), FileEmailLinkVO.class);
                                                                String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO.getProjectId());
                                                                // In this URL dcId, documentTypeId and viewerId are
                                                                // fixed values rather than taken from the file.
                                                                String filescommentURL = adoddleURL + "/adoddle/viewer/fileView.jsp" + "?projectId=" + notificationLinkVO
                                                                        .getProjectId() + "&revisionId=" + notificationLinkVO.getRevisionId() + "&documentId=" + mFileEmailLinkVO.getDocumentId() + "&folderId=" + notificationLinkVO
                                                                        .getFolderId() + "&applicationId=3" + "&application_Id=3" + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                                                                UserSessionProfile mUserSessionProfile = CommonUtilities.getUsp();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("ASessionID", mUserSessionProfile.getaSessionId());
                                                                bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                                                                bundle.putString("adoddleUrl", adoddleURL);
                                                                bundle.putString("url", filescommentURL);
                                                                bundle.putString("filteredprojectStr", filteredprojectStr);
                                                                bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
                                                                // Unlike callFragmentAfterFilter, this path does not
                                                                // make the linked file the current file; its details
                                                                // reach the viewer only as this JSON.
                                                                bundle.putString("filesFolderListVOJson", new Gson().toJson(mFileEmailLinkVO.getDocumentDetailsVO()));
                                                                bundle.putString("privilege", privilege);
                                                                bundle.putString("projectId", projectId);
                                                                PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                                                                fragment.setArguments(bundle);
                                                                mNavController.push(fragment);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                    case "9":
                                        try {
                                            if (CommonUtilities.checkIsStringValid(responseData) && CommonUtilities.isJSONValid(responseData)) {
                                                // Operation "9" reply: a JSON array. The loop leaves
                                                // the last object in jsonObject, and an empty array
                                                // leaves the empty object, which has no projectId,
                                                // so no request follows.
                                                JSONArray jsonArray = new JSONArray(responseData);
                                                JSONObject jsonObject = new JSONObject();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    jsonObject = jsonArray.getJSONObject(i);
                                                }
                                                if (jsonObject != null && jsonObject.has("projectId")) {
                                                    getFileOrFormData(jsonObject);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                            break;
                            case "1": {
                                switch (taskid) {
                                    case "2": {
                                        switch (operationId) {
                                            case "3": {
                                                // Operation "3" refreshes the visible file list, if
                                                // that is what the container shows, and always runs
                                                // checkDuplicateFiles with the response.
                                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                if (fragment instanceof PhoneFileFolderListFragment) {
                                                    ((PhoneFileFolderListFragment) fragment)
                                                            .refreshList(true, true, false);
                                                }
                                                checkDuplicateFiles(response);
                                            }
                                            break;

                                            case "8":
                                                // Besides the validity checks, a body of exactly
                                                // "500" is ignored.
                                                if (CommonUtilities.checkIsStringValid(responseData) && CommonUtilities.isJSONValid(responseData) && !responseData.equals("500")) {

                                                    // Form types feed a picker dialog; tapping one
                                                    // closes it and opens the create-form dialog for
                                                    // that type on the current file.
                                                    ArrayList<FormTypeVO> formTypeArray = new Gson().fromJson(responseData, new TypeToken<ArrayList<FormTypeVO>>() {
                                                    }.getType());

                                                    AdapterFormTypesForProjectList mAdapterFormTypesForProjectList = new AdapterFormTypesForProjectList(mActivity, formTypeArray);
                                                    final Dialog dialog = new Dialog(mActivity);
                                                    dialog.setContentView(R.layout.assoc_form_type_item);
                                                    ListView mListView = dialog.findViewById(R.id.lvAppsType);
                                                    mListView.setAdapter(mAdapterFormTypesForProjectList);
                                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            dialog.dismiss();
                                                            openCreateForm(formTypeArray.get(position));
                                                        }
                                                    });
                                                    dialog.setCancelable(true);
                                                    dialog.setTitle(R.string.forms);
                                                    dialog.show();

                                                }
                                                break;

                                            case "10": {
                                                if (CommonUtilities.checkIsStringValid(responseData) && CommonUtilities.isJSONValid(responseData) && !responseData.equals("500")) {
                                                    final HashMap<String, String> map = new Gson().fromJson(responseData, new TypeToken<HashMap<String, String>>() {
                                                    }.getType());
                                                    final String localOfflinePath = map.get("filePath");
                                                    final String fileName = map.get("fileName");
                                                    // When the web viewer is on top, the file is copied
                                                    // to external downloads instead of being opened.
                                                    if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PhoneWebViewFragment) {
                                                        DownloadFileUtils.copyFileToExternalDownload(getActivity(), localOfflinePath, fileName);
                                                    } else {
                                                        String attachFileContentType = "";
                                                        // Same rules as in
                                                        // handleDownloadInternalAttachmentFile: the type
                                                        // comes from the text after the last dot (none
                                                        // without a dot).
                                                        String fileExt = localOfflinePath != null && localOfflinePath.lastIndexOf(".") >= 0 ? localOfflinePath.substring(localOfflinePath.lastIndexOf(".")) : "";
                                                        if (fileExt.contains("mp3"))
                                                            attachFileContentType = "audio/mp3";
                                                        else if (fileExt.contains("mp4"))
                                                            attachFileContentType = "video/mp4";
                                                        else if (fileExt.contains("m4a"))
                                                            attachFileContentType = "audio/m4a";
                                                        else if (fileExt.contains("3gp"))
                                                            attachFileContentType = "audio/3gp";
                                                        // A null path or a missing file ends the branch
                                                        // without any message.
                                                        if (localOfflinePath != null) {
                                                            File file = new File(localOfflinePath);
                                                            if (file.exists()) {
                                                                String packageName = "";
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                Uri uri;
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                    uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                                    intent.setDataAndType(uri, attachFileContentType);
                                                                } else {
                                                                    uri = Uri.fromFile(file);
                                                                    intent.setDataAndType(uri, attachFileContentType);
                                                                }
                                                                // Each app that can view the type gets read and
                                                                // write grants on the URI, but this app's own
                                                                // package is left out of the chooser.
                                                                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                                ArrayList<Intent> targetShareIntents = new ArrayList<Intent>();
                                                                for (ResolveInfo resInfo : resInfoList) {
                                                                    packageName = resInfo.activityInfo.packageName;
                                                                    mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                                                    if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                                        Intent targetedShareIntent = new Intent(Intent.ACTION_VIEW);
                                                                        targetedShareIntent.setPackage(packageName);
                                                                        targetedShareIntent.setDataAndType(uri, attachFileContentType);
                                                                        targetShareIntents.add(targetedShareIntent);
                                                                    }
                                                                }
                                                                AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));

                                                                // An unknown type, or no viewer other than this app,
                                                                // shows the not-supported dialog.
                                                                if (attachFileContentType.equals("") || targetShareIntents.size() <= 0) {
                                                                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                                                    alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                                    alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                                    alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    dialog.dismiss();

                                                                                }
                                                                            });
                                                                    alertDialog.show();
                                                                } else {
                                                                    // The first targeted intent becomes the chooser's
                                                                    // base and the rest go in EXTRA_INITIAL_INTENTS;
                                                                    // with a single viewer, that array is empty.
                                                                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Open file with");
                                                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                                                    startActivity(chooserIntent);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                            break;
                                            case "29": {
                                                // Operation "29" is handled by
                                                // handleDownloadInternalAttachmentFile and operation
                                                // "31" by handleDownloadZipInnerFile.
                                                handleDownloadInternalAttachmentFile(responseData);
                                            }
                                            break;
                                            case "31": {
                                                handleDownloadZipInnerFile(responseData);
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an operation "29" download reply with the same steps as the "10" branch: a JSON map
     * with filePath and fileName that is copied to downloads when the web viewer shows, and
     * otherwise opened in another app through a chooser. Null, empty and "500" bodies are ignored,
     * and any failure is printed.
     */
    private void handleDownloadInternalAttachmentFile(String responseData) {
        try {
            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                final HashMap<String, String> map = new Gson().fromJson(responseData, new TypeToken<HashMap<String, String>>() {
                }.getType());
                final String localOfflinePath = map.get("filePath");
                final String fileName = map.get("fileName");
                // Checked against the child shown at the moment the reply arrives.
                if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PhoneWebViewFragment) {
                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), localOfflinePath, fileName);
                } else {
                    String attachFileContentType = "";
                    // The content type comes from the text from the last dot on, matched
                    // case-sensitively with contains(). "/x/clip.mp4" gives "video/mp4", but
                    // "clip.MP4" gives "" and ends in the unsupported-file dialog.
                    String fileExt = localOfflinePath != null && localOfflinePath.lastIndexOf(".") >= 0 ? localOfflinePath.substring(localOfflinePath.lastIndexOf(".")) : "";
                    if (fileExt.contains("mp3"))
                        attachFileContentType = "audio/mp3";
                    else if (fileExt.contains("mp4"))
                        attachFileContentType = "video/mp4";
                    else if (fileExt.contains("m4a"))
                        attachFileContentType = "audio/m4a";
                    else if (fileExt.contains("3gp"))
                        attachFileContentType = "audio/3gp";
                    // Nothing happens, and no message appears, for a null path or a file that is
                    // not on disk.
                    if (localOfflinePath != null) {
                        File file = new File(localOfflinePath);
                        if (file.exists()) {

                            String packageName = "";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri;
                            // A content URI from Android N on, a file URI before; both carry the
                            // type derived above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                intent.setDataAndType(uri, attachFileContentType);
                            } else {
                                uri = Uri.fromFile(file);
                                intent.setDataAndType(uri, attachFileContentType);
                            }
                            // Grants go to every app that resolves the intent, including this one;
                            // only other packages are offered in the chooser.
                            List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            ArrayList<Intent> targetShareIntents = new ArrayList<Intent>();
                            for (ResolveInfo resInfo : resInfoList) {
                                packageName = resInfo.activityInfo.packageName;
                                mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                if (!"com.fennorio.Adoddle".equals(packageName)) {
                                    Intent targetedShareIntent = new Intent(Intent.ACTION_VIEW);
                                    targetedShareIntent.setPackage(packageName);
                                    targetedShareIntent.setDataAndType(uri, attachFileContentType);
                                    targetShareIntents.add(targetedShareIntent);
                                }
                            }
                            AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));

                            // No usable type or no other viewer ends in the not-supported dialog
                            // with a single OK button.
                            if (attachFileContentType.equals("") || targetShareIntents.size() <= 0) {
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();

                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // One viewer gives a chooser with just that app; more viewers are
                                // added as initial intents.
                                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Open file with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void pushWebViewFragment(Fragment fragment) {
        // Web views the base class builds are pushed onto this fragment's navigation stack.
        mNavController.push(fragment);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        ProgressBar mProgressBar = null;
        String tabId = requestVO.getBUSINESS_CATEGORY();
        String taskId = requestVO.getBUSINESS_TASK_TYPE();
        String operationId = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (tabId) {
            case "1": {
                switch (operationId) {
                    case "3":
                    case "8":
                    case "10":
                    case "29":
                    case "31":
                        mProgressBar = showRightProgressBar(requestVO);
                        break;
                }
            }
            break;

            case "9": {
                switch (operationId) {
                    case "13":
                        mProgressBar = showRightProgressBar(requestVO);
                        break;
                }
            }
            break;
        }
        return mProgressBar;
    }

    /**
     * Opens the full-screen create-form dialog for the chosen form type, bound to
     * currentFilesFolderListVO.
     */
    private void openCreateForm(FormTypeVO vo) {
        try {
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
            String projectId = currentFilesFolderListVO.getProjectId();
            String formTypeId = vo.getFormTypeID();
            String folderId = currentFilesFolderListVO.getFolderId();
            String revisionId = currentFilesFolderListVO.getRevisionId();

            // formSelectRadiobutton joins dcId, projectId and formTypeId with "_" and ends with
            // "_", so dcId 1, project "5" and type "77" give "1_5_77_". Only the upload name is
            // URI-encoded.
            String createAssocFormURL = adoddleURL + "/adoddle/apps" + "?action_id=903&formSelectRadiobutton="
                    + currentFilesFolderListVO.getDcId() + "_" + projectId + "_" + formTypeId
                    + "_&application_Id=3&revisionId=" + revisionId + "&folderId=" + folderId
                    + "&docName=" + Uri.encode(currentFilesFolderListVO.getUploadFilename()) + "&fileSize="
                    + currentFilesFolderListVO.getFileSize() + "" + "&applicationId=3" +
                    "&application_Id=3" + "&isAndroid=true&isNewUI=true&isFromWhere=6";

            // Listing fields of the current file sent along with the form. fileSize gets a "KB"
            // suffix, and the flag image is always flag_0.
            HashMap<String, String> assocDocListForMobile = new HashMap<>();

            assocDocListForMobile.put("projectId", currentFilesFolderListVO.getProjectId());
            assocDocListForMobile.put("revisionId", currentFilesFolderListVO.getRevisionId());
            assocDocListForMobile.put("folderId", currentFilesFolderListVO.getFolderId());
            assocDocListForMobile.put("fileName", currentFilesFolderListVO.getFileName());
            assocDocListForMobile.put("docRef", currentFilesFolderListVO.getDocRef());
            assocDocListForMobile.put("fileSize", currentFilesFolderListVO.getFileSize() + "KB");
            assocDocListForMobile.put("documentFolderPath", currentFilesFolderListVO.getDocumentFolderPath());
            assocDocListForMobile.put("flagTypeImageName", "flag_type/flag_0.png");
            assocDocListForMobile.put("fileType", currentFilesFolderListVO.getFileType());
            assocDocListForMobile.put("description", currentFilesFolderListVO.getDescription());
            assocDocListForMobile.put("purposeOfIssue", currentFilesFolderListVO.getPurposeOfIssue());
            assocDocListForMobile.put("status", currentFilesFolderListVO.getStatus());
            assocDocListForMobile.put("revisionNum", currentFilesFolderListVO.getRevisionNum());
            assocDocListForMobile.put("commentImgName", currentFilesFolderListVO.getCommentImgName());
            assocDocListForMobile.put("attachmentImgName", currentFilesFolderListVO.getAttachmentImgName());
            assocDocListForMobile.put("assocFormImgName", currentFilesFolderListVO.getAssocFormImgName());
            assocDocListForMobile.put("publisherImage", currentFilesFolderListVO.getPublisherImage());
            assocDocListForMobile.put("chkStatusImgName", currentFilesFolderListVO.getChkStatusImgName());
            assocDocListForMobile.put("publishDate", currentFilesFolderListVO.getPublishDate());

            // Gson writes each backslash as two. The Java literal "\\\\" is those two characters,
            // so the replace turns them back into one: a path a\b is written as a\\b and comes
            // back as a\b.
            String jsonData = new Gson().toJson(assocDocListForMobile);
            if (jsonData != null) {
                jsonData = jsonData.replace("\\\\", "\\");
            }

            Bundle bundle = new Bundle();
            bundle.putString("createAssocFormURL", createAssocFormURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putString("assocDocList", jsonData);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
            bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
            // Kept in the field so onActionCompleted and onActionCancle can close it.
            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            // The full-screen size is set after show(), once the dialog's window has been set up.
            createCommentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionCompleted(Bundle data) {
        try {
            // With data, the dialog is closed and the visible list may be refreshed: FROM 17
            // reloads comments and 18 reloads associations, each only when the child is
            // PhoneFileCommentAssocFormListFragment. Over a web viewer nothing is reloaded. Null
            // data pops the top screen.
            if (data != null) {
                if (createCommentdialog != null && createCommentdialog.isShowing()) {
                    createCommentdialog.dismiss();
                }
                int callFor = data.getInt("FROM");
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                switch (callFor) {
                    case 17: {
                        if (fragment instanceof PhoneWebViewFragment) {

                        } else {
                            if (fragment instanceof PhoneFileCommentAssocFormListFragment) {
                                ((PhoneFileCommentAssocFormListFragment) fragment).getFileComments(currentFilesFolderListVO, (PhoneFileCommentAssocFormListFragment) fragment);
                            }
                        }
                    }
                    break;

                    case 18: {
                        if (fragment instanceof PhoneWebViewFragment) {

                        } else {
                            if (fragment instanceof PhoneFileCommentAssocFormListFragment) {
                                ((PhoneFileCommentAssocFormListFragment) fragment).getFileAssociations(currentFilesFolderListVO, (PhoneFileCommentAssocFormListFragment) fragment);
                            }
                        }
                    }
                    break;
                }
            } else {
                pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionCompleted() {
        // When online, the attachment files under the folder named by the current revision id are
        // removed.
        if (CommonUtilities.isUserOnline(mActivity)) {
            String revID = getStrRevisionId();
            String folderName = revID;
            CommonUtilities.removeAttachmentFiles(folderName);
        }
        // An open dialog is only closed; without one, the top screen is popped.
        if (createCommentdialog != null && createCommentdialog.isShowing()) {
            createCommentdialog.dismiss();
        } else {
            pop();
        }
    }

    @Override
    public void onActionCancle() {
        // Badges are refreshed first, then the same cleanup and close-or-pop as in
        // onActionCompleted().
        updateBadges(mActivity);
        if (CommonUtilities.isUserOnline(mActivity)) {
            String revID = getStrRevisionId();
            String folderName = revID;
            CommonUtilities.removeAttachmentFiles(folderName);
        }
        if (createCommentdialog != null && createCommentdialog.isShowing()) {
            createCommentdialog.dismiss();
        } else {
            pop();
        }
    }

    public void onMarkupClick(String docId) {
        try {
            // Cancelling comes first, closing the dialog or popping a screen, so processMarkupId
            // runs with the screen underneath.
            onActionCancle();
            processMarkupId(docId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items of its own.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void openFilesListFragment(final WatchNotificationEvent mWatchNotificationEvent) {
        try {
            // Each call pushes a new file list built from the current selection fields;
            // saveFilePath is set only when the breadcrumb has entries.
            PhoneFileFolderListFragment mPhoneFileFolderListFragment = PhoneFileFolderListFragment.newInstance();
            Bundle bundle = getBundleForFileListFragment();
            if (pageName.size() > 0) bundle.putString("saveFilePath", TextUtils.join("_", pageName));
            mPhoneFileFolderListFragment.setArguments(bundle);
            // The list also gets the project privilege map held by the base class.
            mPhoneFileFolderListFragment.setProjectPreviligeMap(hmProjectPrivilege);
            mNavController.push(mPhoneFileFolderListFragment);
            // For a watch notification, 500 ms after the project list is pushed, the selection
            // switches to the notification's folder and a second list is pushed. The nested call
            // passes null, so at most one extra level opens, and with a null event the runnable
            // does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mWatchNotificationEvent != null) {

                        PhoneBaseFileFragment.this.projectId = mWatchNotificationEvent.getWatchNotificationVO().getProject_id();
                        PhoneBaseFileFragment.this.folderId = mWatchNotificationEvent.getWatchNotificationVO().getFolder_id();
                        isWorkspace = "0";
                        PhoneBaseFileFragment.this.projectTitle = mWatchNotificationEvent.getWatchNotificationVO().getProject_name();
                        folderTitle = mWatchNotificationEvent.getWatchNotificationVO().getFolder_name();
                        // Revision ids are replaced only when the event has some; otherwise the
                        // earlier value stays.
                        if (mWatchNotificationEvent.getRevisionIds() != null && !mWatchNotificationEvent.getRevisionIds().isEmpty()) {
                            watchRevisionIds = mWatchNotificationEvent.getRevisionIds();
                        }

                        // This local holds the prefix of the folder id, not of the project id; the
                        // breadcrumb then has both levels.
                        String projectId = PhoneBaseFileFragment.this.folderId.split("\\$\\$")[0];
                        pageName.add(projectId);
                        openFilesListFragment(null);
                    }
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateClick() {
        try {
            // Opens a full-screen dialog to create a comment on the current file. The URL takes
            // the file's project, folder, document and revision ids, and FROM is
            // FROM_CREATE_DISCUSSION.
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
            String createCommentURL = adoddleURL + "/adoddle/view/comment/view.jsp?project_id=" + currentFilesFolderListVO.getProjectId() + "&folder_id=" + currentFilesFolderListVO.getFolderId() + "&doctId=" + currentFilesFolderListVO.getDocumentId() + "&docRevisionId=" + currentFilesFolderListVO.getRevisionId() + "&applicationId=3" + "&application_Id=3" + "&createType=1&isAndroid=true&isNewUI=true";
            Bundle bundle = new Bundle();
            bundle.putString("createCommentURL", createCommentURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_DISCUSSION);
            bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
            createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
            createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createCommentdialog.setCancelable(true);
            createCommentdialog.show();
            createCommentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createAppsAndDefectsByFAB() {

    }

    @Override
    public void onMaximizeClick(View view) {

    }

    public void setProjectLevelFilter() {
        // Reports project "-1" as selected, but only when a listener is set.
        if (mIProjectActionsListener != null) {
            mIProjectActionsListener.onProjectSelected("-1", null, null);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO mMessageVO){

    }

    public void callFragmentAfterFilter(final NotificationLinkVO notificationLinkVO) {
        try {
            // The branch is decided by the JSON in the arguments, which is parsed again here; a
            // missing key gives a null string, and the JSONObject constructor then throws, which
            // is caught below.
            String emailLinkData = bundle.getString("emailLinkData");
            final JSONObject jsonObject = new JSONObject(emailLinkData);
            // exceptionMessage brings up the same blocking error dialog as in updateChange, whose
            // OK ends the task with finishAffinity.
            if (jsonObject.has("exceptionMessage")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(mActivity).setTitle(mActivity.getResources().getString(R.string.error)).setMessage(jsonObject.getString("exceptionMessage")).setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mActivity.finishAffinity();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).create();
                            mAlertDialog.setCancelable(false);
                            mAlertDialog.setCanceledOnTouchOutside(false);
                            mAlertDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (jsonObject.has("notificationLinkFor")) {
                    final NotificationLinkVO notificationLinkVO1 = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                    projectId = notificationLinkVO1.getProjectId();
                    String notificationType = jsonObject.getString("notificationLinkFor");
                    switch (notificationType) {
                        case "FOLDER_SHARELINK": {
                            folderId = notificationLinkVO1.getFolderId();
                            isWorkspace = "0";
                            // Unlike the folder link in updateChange, the project title is set
                            // here from projectName ("" when absent).
                            projectTitle = jsonObject.optString("projectName");
                            openFilesListFragment(null);
                        }
                        break;
                        case "FILES_SHARELINK": {
                            FileEmailLinkVO mFileEmailLinkVO = new Gson().fromJson(jsonObject.toString(), FileEmailLinkVO.class);
                            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO1.getProjectId());
                            String filescommentURL = adoddleURL + "/adoddle/viewer/fileView.jsp" + "?projectId=" + notificationLinkVO1
                                    .getProjectId() + "&revisionId=" + notificationLinkVO1.getRevisionId() + "&documentId=" + mFileEmailLinkVO.getDocumentId() + "&folderId=" + notificationLinkVO1
                                    .getFolderId() + "&applicationId=3" + "&application_Id=3" + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=false&isNewUI=true";
                            UserSessionProfile mUserSessionProfile = CommonUtilities.getUsp();
                            Bundle bundle = new Bundle();
                            bundle.putString("ASessionID", mUserSessionProfile.getaSessionId());
                            bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                            bundle.putString("adoddleUrl", adoddleURL);
                            bundle.putString("url", filescommentURL);
                            bundle.putString("filteredprojectStr", filteredprojectStr);
                            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
                            // The linked file becomes the current file, so later comment and
                            // association actions use it.
                            currentFilesFolderListVO = mFileEmailLinkVO.getDocumentDetailsVO();
                            bundle.putString("filesFolderListVOJson", new Gson().toJson(mFileEmailLinkVO.getDocumentDetailsVO()));
                            bundle.putString("privilege", privilege);
                            bundle.putString("projectId", projectId);
                            // Link type 8 also adds FROM_LINK and the commentID and commentMsgId
                            // values, each "" when absent.
                            if(notificationLinkVO1.getLinkTypeId() == 8){
                                bundle.putBoolean("FROM_LINK",true);
                                bundle.putString("commentID",jsonObject.optString("commentID"));
                                bundle.putString("commentMsgId",jsonObject.optString("commentMsgId"));
                            }
                            PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                            fragment.setArguments(bundle);
                            mNavController.push(fragment);
                        }
                        break;
                    }
                }
            }
            // Removing the key keeps onActivityCreated from handling the same link again. If
            // parsing threw earlier, the key stays.
            bundle.remove("emailLinkData");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClickPlanView(Bundle bundle) {

    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    @Override
    public void onClickAssociateForm() {
        // Requests the form types of the current file's project, as the AssociateForm task does
        // with its own JSON; a file must be selected first.
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", currentFilesFolderListVO.getProjectId());
        Files_BO.getFormTypesForProject(this, params);
    }

    @Override
    public void onClickResponseForm() {

    }

    /**
     * Opens the discussion a mailed link names (docId is its commentID, msgId its commentMsgId) on
     * the linked file.
     */
    public void openCommentListFromLink(String docId,String msgId){
        // Passes both values on; that method builds its URL from currentFilesFolderListVO.
        onCommentListItemClick(docId,msgId);
    }

    /**
     * Opens the notified file in the web viewer. isMarkOffline tells whether a local copy exists
     * for the notification's project, folder, document and extension, and the watch record itself
     * is serialized as filesFolderListVOJson.
     */
    public void onFileNotificationClick(WatchNotificationVO mWatchNotificationVO) {
        try {
            appBarLayout.setExpanded(true);
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(mWatchNotificationVO.getProject_id());

            String fileExtension = CommonUtilities.getFileExtension(mWatchNotificationVO.getUpload_filename());

            boolean isMarkOffline = CommonUtilities.isFileAvailable(getActivity(), mWatchNotificationVO.getProject_id(), mWatchNotificationVO.getFolder_id(), mWatchNotificationVO.getDoc_id(), fileExtension);
            String filescommentURL = adoddleURL + "/adoddle/viewer/fileView.jsp" + "?projectId=" + mWatchNotificationVO
                    .getProject_id() + "&revisionId=" + mWatchNotificationVO.getRevision_id() + "&documentId=" + mWatchNotificationVO.getDoc_id() + "&folderId=" + mWatchNotificationVO
                    .getFolder_id() + "&applicationId=3" + "&application_Id=3" + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true&isMarkOffline=" + isMarkOffline;
            // A null profile throws on the next call and is printed, so nothing opens.
            UserSessionProfile mUserSessionProfile = CommonUtilities.getUsp(mActivity);
            Bundle bundle = new Bundle();
            bundle.putString("ASessionID", mUserSessionProfile.getaSessionId());
            bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
            bundle.putString("adoddleUrl", adoddleURL);
            bundle.putString("url", filescommentURL);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
            bundle.putString("filesFolderListVOJson", new Gson().toJson(mWatchNotificationVO));
            bundle.putString("privilege", privilege);
            bundle.putString("projectId", mWatchNotificationVO.getProject_id());
            PhoneWebViewFragment fragment = new PhoneWebViewFragment();
            fragment.setArguments(bundle);
            mNavController.push(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the PDF controller without pushing it; setListOfFragment uses it for the defect tab.
     * The path is the same as in openFileInSoldeBex, but here the offline-PDF flag depends only on
     * the file existing.
     */
    public Fragment getPdfFileControllerFragment(FilesFolderListVO currentFile) {
        // Same local PDF path as the method above that pushes the PDF controller for offline
        // files.
        String extArray[] = {FilenameUtils.getExtension(currentFile.getPdfFilePath())};
        String fileName = currentFile.getDocumentId().split("\\$\\$")[0] + "." + extArray[0];
        String path = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0] + "/" + currentFile.getProjectId().split("\\$\\$")[0] + "/File/" + fileName;
        if ((new File(path)).exists()) {
            currentFile.setOfflinePdfAvailable(true);
        } else {
            currentFile.setOfflinePdfAvailable(false);
        }
        // Compared with the offline PDF path above, the rubber stamp and free highlighter are left
        // out here, and the line tool is added to the secondary modes.
        ToolManager.ToolMode[] modes = new ToolManager.ToolMode[]{FORM_TEXT_FIELD_CREATE, FORM_CHECKBOX_CREATE, FORM_SIGNATURE_CREATE, ToolManager.ToolMode.FILE_ATTACHMENT_CREATE, ToolManager.ToolMode.SOUND_CREATE, TEXT_LINK_CREATE, ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP, TEXT_ANNOT_CREATE};
        ToolManager.ToolMode[] secondaryModes = new ToolManager.ToolMode[]{TEXT_CREATE, INK_CREATE, RECT_CREATE,LINE_CREATE};
        PdfFileControllerFragment controllerFragment = new PdfFileControllerFragment(2, path, modes, secondaryModes, CustomizationModeFor.FILE_TAB);
        controllerFragment.setFileData(currentFile);
        return controllerFragment;
    }

    private void makeHashValueCall(AMessageHistoryVO mMessageObj) {
        try {
            // Sends [{"projectId": ..., "commId": ...}] as fieldValueJson with false as the last
            // argument. The operation "9" branch of updateChange looks for the same two keys in
            // the array it receives.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", mMessageObj.getProjectId());
            jsonObject.put("commId", mMessageObj.getCommId());
            jsonArray.put(jsonObject);
            HashMap<String, String> params = new HashMap<>();
            params.put("fieldValueJson", jsonArray.toString());
            WatchNotification_BO.getHashValueFromServer(this, params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getFileOrFormData(JSONObject jsonObject) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("appType", "0");
            params.put("entityTypeId", "4");
            // updateData joins the project and comm ids with "#", so project "12" and comm "34"
            // give "12#34". A missing key throws JSONException, which is printed.
            params.put("updateData", jsonObject.getString("projectId") + "#" + jsonObject.getString("commId"));
            params.put("action_id", "174");
            Task_BO.getFileOrFormData(this, params, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartSyncAnimation() {

    }

    @Override
    public void onMoreClickAttach(String att) {

    }

    @Override
    public void onLocationModeClick(Bundle bundle) {

    }

    @Override
    public void onMoveUpClick() {

    }

    @Override
    public void onDefectFormBackpressed() {
        // Passes the back press to the activity; with no activity attached, nothing happens.
        try {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view, int pos) {

    }

    @Override
    public void onLongClick(View view, int pos) {

    }

    @Override
    public void openProjectListFragment() {

    }

    @Override
    public void openFolderListFragment(WatchNotificationEvent mWatchNotificationEvent) {

    }
}
