/*
 * Hosts the tablet file browser, with a left list panel (frameList) for projects and then folders,
 * and a right container (frameContainer) for the file list or a file viewer. Taps from the child
 * list fragments arrive through the listener interfaces and update the shared selection state:
 * projectId, folderId, isWorkspace, the titles, pageList and currentFilesFolderListVO. The lists
 * are then rebuilt or a viewer is pushed, mostly through the host activity's IFragmentTransactions
 * with this fragment as parent. Online files open in a web viewer, and offline ones in a local PDF
 * or attachment viewer whose path is built under local storage. Server replies come back through
 * updateChange, which refreshes lists, opens downloaded media or follows email share links on the
 * UI thread, while two singletons keyed by 7 record whether the list panel is collapsed.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.activities.BaseDashboardActivity;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.customeWebViews.BaseWebViewFragment;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.soldebex.PdfFileControllerFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.IBaseFileListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AttachmentVO;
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
import com.fennorio.adoddle.models.emailShareLink.FolderEmailLink;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.CustomizationModeFor;
import com.soldebex.pdf.tools.ToolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent of every child fragment it opens: it passes itself as parent to IFragmentTransactions, so
 * list and viewer fragments land in its child FragmentManager and share its back stack.
 * isFromDefectTab and isFromQualityTab switch it to a single-file mode with no project navigation.
 */
public class TabletBaseFileFragment extends CommonFileBaseFragment implements TabletProjectListFragment.OnProjectListItemClickListener, TabletFolderListFragment.ITabletFolderListFragOperations, TabletFileListFragment.OnFileItemClickListener, DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener, IFragmentTransactions, TabletWebViewFragment.OnFormTypeClickListener, TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener, OnHeaderClickListener, IBaseFileListener, NativeChangeListener, View.OnClickListener {

    /**
     * Cached root view, inflated once and reused across onCreateView calls; onDestroyView detaches
     * it from its parent so it can be added again later.
     */
    View view;

    FrameLayout flList;
    ProgressDialog progressDialog;
    /**
     * Host activity, cast in onAttach; most fragment swaps go through it with this fragment as
     * parent, so they run on the child FragmentManager.
     */
    private IFragmentTransactions mFragmentTransactions;

    /*Fragment stack Title's*/
    private String STACK_FOLDER_LIST_FRAGMENT = "TabletFolderListFragment";
    /**
     * Back-stack names; the folder-list name is also what onMoveUpClick pops back to, so the two
     * uses must stay equal.
     */
    private String STACK_FILE_LIST_FRAGMENT = "TabletFileListFragment";

    /**
     * Navigation trail of id prefixes, taken as the text before the first "$$", with one entry per
     * project or folder opened. List fragments receive it joined with "_" as saveFilePath, e.g.
     * ["12", "40"] becomes "12_40". onBackPress removes entries, and getProjectPageList hands out
     * this same list object.
     */
    ArrayList<String> pageList = new ArrayList<>();

    /*Check If Fragment Calls From Defect Or Quality Tab*/
    public boolean isFromDefectTab = false;
    public boolean isFromQualityTab = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so this fragment's
     * state comes from its arguments in onCreate instead.
     */
    public TabletBaseFileFragment() {

    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        // Does nothing until onAttach has set the host. Otherwise the fragment goes into
        // frameContainer of this fragment's child manager and is always added to the back stack.
        if (mFragmentTransactions != null) {
            /*Use this for Stack Name and Tag OR Fragment List Title Name*/
            String fragmentName = fragment.getClass().getSimpleName().toString();
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, fragmentName, true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // IFragmentTransactions, so this fragment can only be attached to such an activity.
        mFragmentTransactions = (IFragmentTransactions) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags stay false when the arguments or keys are missing. They must be read here,
        // before onCreateView and onViewCreated, which branch on them.
        if (getArguments() != null) {
            isFromDefectTab = getArguments().getBoolean("isViewFromDefectTab", false);
            isFromQualityTab = getArguments().getBoolean("isViewFromQualityTab", false);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout root gets no layout params from the
        // container. The view outlives onDestroyView and is handed back on the next onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_file,
                    null);

            try {
                frameFilter = (FrameLayout) view.findViewById(R.id.framefilter);

                // The drawer is configured only in normal browsing; in defect or quality mode the
                // drawer layout is still looked up, but setDrawer is skipped.
                if (!isFromQualityTab && !isFromDefectTab) {
                    mDrawerLayout = (DrawerLayout) view
                            .findViewById(R.id.drawer_layout);
                    setDrawer();
                } else {
                    mDrawerLayout = (DrawerLayout) view
                            .findViewById(R.id.drawer_layout);
                }


                // Opens the project list and the file list only on first creation, when the child
                // manager holds no fragments. After recreation the restored children are kept, and
                // the list panel is hidden only when a web viewer is on top.
                if (!(isFromDefectTab) && !isFromQualityTab && (getChildFragmentManager().getFragments() == null
                        || getChildFragmentManager().getFragments().size() == 0)) {
                    openProjectListFragment();
                    openFilesListFragment(null);
                } else {
                    //when maximizing file viewer
                    if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletWebViewFragment) {
                        view.findViewById(R.id.frameList).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view != null) {
            // Reuse path: a view that still has a parent cannot be added to a new container, so
            // every child of the old parent is removed first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        //when not in landscape, hide the left list panel
        if (!CommonUtilities.isInLandScapeMode(mActivity) && getView() != null && getView().findViewById(R.id.frameList) != null) {
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            ExpandedSingleton.getInstance().setMapMaximize(7, true);
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(7, true);
        } else {
            ExpandedSingleton.getInstance().setMapMaximize(7, false);
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(7, false);
        }

        // Start from a message history entry. When online, the message and login JSON strings are
        // parsed, the login is stored and a hash-value request is sent with this fragment as
        // callback; when offline, only a toast is shown.
        if (bundle != null && bundle.containsKey("isFromAMessageApp")) {
            if (CommonUtilities.isUserOnline(mActivity)) {
                Gson gson = new Gson();
                AMessageHistoryVO aMessageHistoryVO = (AMessageHistoryVO) gson.fromJson(bundle.getString("data"),
                        new TypeToken<AMessageHistoryVO>() {
                        }.getType());
                LoginVO loginVO = (LoginVO) gson.fromJson(bundle.getString("loginData"), new TypeToken<LoginVO>() {
                }.getType());
                CommonUtilities.putLoginVO(loginVO);
                makeHashValueCall(aMessageHistoryVO);
            } else {
                CommonUtilities.showToast(mActivity, mActivity.getString(R.string.offline_view_file_from_amessage), Toast.LENGTH_LONG);
            }
        }

        // Start from an email share link. The stored JSON is read from the inherited bundle and
        // passed to callFragmentAfterFilter, which parses it again and removes the key afterwards;
        // a JSONException here is only printed.
        if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            try {
                String data = bundle.getString("emailLinkData");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject emailLinkData = new JSONObject(data);
                    Gson gson = new Gson();
                    callFragmentAfterFilter(gson.fromJson(emailLinkData.getString("notificationLinkVO"), NotificationLinkVO.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Single-file mode skips the lists and opens the file passed as the serializable "FileVo"
        // argument, following the same online or offline route as a tap in the file list.
        if (isFromDefectTab || isFromQualityTab) {
            view.findViewById(R.id.frameList).setVisibility(View.GONE);
            onFileItemClick((FilesFolderListVO) getArguments().getSerializable("FileVo"));
        }
    }

    @Override
    public void openProjectListFragment() {
        TabletProjectListFragment projectListFragment = new TabletProjectListFragment();
        // With an email link pending, the inherited bundle is passed on with selectedTab added, so
        // the project list receives the link data too; otherwise a fresh bundle carries only
        // selectedTab 11.
        if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            bundle.putInt("selectedTab", 11);
            mFragmentTransactions.replaceFragment(projectListFragment, R.id.frameList, bundle, true, null, true, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("selectedTab", 11);
            mFragmentTransactions.replaceFragment(projectListFragment, R.id.frameList, bundle, true, null, true, this);
        }
    }

    @Override
    public void openFilesListFragment(WatchNotificationEvent watchNotificationEvent) {
        try {
            TabletFileListFragment fileFragment = new TabletFileListFragment();
            // Each call builds a new file list from the current selection state, so callers must
            // update projectId, folderId and pageList before calling.
            Bundle bd = getBundleForFileListFragment();
            // saveFilePath is added only when the trail is non-empty; an empty list leaves the key
            // absent rather than set to an empty string.
            if (pageList.size() > 0) {
                bd.putString("saveFilePath", TextUtils.join("_", pageList));
            }

            if (watchNotificationEvent != null) {
                bd.putString("selectedDocID", watchNotificationEvent.getWatchNotificationVO().getDoc_id());
            }

            fileFragment.setProjectPreviligeMap(hmProjectPrivilege);
            bd.putString("filteredprojectStr", filteredprojectStr);

            // Replaces frameContainer in the child manager under the file-list back-stack name.
            // Exceptions while building or committing are only printed.
            mFragmentTransactions.replaceFragment(fileFragment, R.id.frameContainer, bd, true, STACK_FILE_LIST_FRAGMENT, true, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFolderListFragment(WatchNotificationEvent watchNotificationEvent) {
        try {
            TabletFolderListFragment folderFragment = new TabletFolderListFragment();

            // The folder list goes into the left panel, frameList, under the back-stack name that
            // onMoveUpClick pops to.
            Bundle bd = getBundleForFolderListFragment();
            if (pageList.size() > 0) {
                bd.putString("saveFilePath", TextUtils.join("_", pageList));
            }

            folderFragment.setProjectPreviligeMap(hmProjectPrivilege);

            // Forwards a pending email link, which stays in the inherited bundle until
            // callFragmentAfterFilter removes it after opening the lists.
            if (bundle.containsKey("emailLinkData")) {
                bd.putString("emailLinkData", bundle.getString("emailLinkData"));
            }
            mFragmentTransactions.replaceFragment(folderFragment, R.id.frameList, bd, true, STACK_FOLDER_LIST_FRAGMENT, true, this);

            // A runnable is posted 500 ms later on the main thread on every call, but it only acts
            // for a notification. It then selects the notification's folder and reopens both lists
            // with null, whose own posted runnables do nothing, so the drill-down happens once.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (watchNotificationEvent != null) {
                        // isWorkspace "0" matches what a folder tap sets. The folder's id prefix
                        // is pushed to pageList before the lists are rebuilt, so their
                        // saveFilePath includes it.
                        projectId = watchNotificationEvent.getWatchNotificationVO().getProject_id();
                        folderId = watchNotificationEvent.getWatchNotificationVO().getFolder_id();
                        isWorkspace = "0";
                        projectTitle = watchNotificationEvent.getWatchNotificationVO().getProject_name();
                        folderTitle = watchNotificationEvent.getWatchNotificationVO().getFolder_name();

                        pageList.add(folderId.split("\\$\\$")[0]);

                        // Revision ids are stored only when present and non-empty; otherwise an
                        // earlier watchRevisionIds value stays until removeRevisionIDs clears it.
                        if (watchNotificationEvent.getRevisionIds() != null && !watchNotificationEvent.getRevisionIds().isEmpty()) {
                            watchRevisionIds = watchNotificationEvent.getRevisionIds();
                        }

                        openFolderListFragment(null);
                        openFilesListFragment(null);
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO) {
        try {
            projectId = projectDetailsVO.getProjectID();
            isWorkspace="1";
            folderId = null;
            folderTitle = null;
            projectTitle = projectDetailsVO.getProjectName();

            // The listener hears about the project, with its full details, before privileges are
            // requested and before any list is rebuilt.
            mIProjectActionsListener.onProjectSelected(projectId, null, projectDetailsVO);

            callPrivilegeForProject(projectId);


            pageList.add(projectId.split("\\$\\$")[0]);

            /*Set project Viewer Id*/
            CommonUtilities.putPrefString(mActivity, "key_viewid", projectDetailsVO.projectViewerId);
            openFolderListFragment(null);
            openFilesListFragment(null);

            getGeoEnableWorkspaceSettingData(projectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notification version of a project tap, with the same state reset. The listener gets no
     * project details and no viewer id is saved. The event is passed on, so the folder list drills
     * into the notification's folder after its delay and the file list receives the document id.
     */
    public void onProjectListItemClick(WatchNotificationEvent wne) {
        try {
            projectId = wne.getWatchNotificationVO().getProject_id();
            isWorkspace="1";
            folderId = null;
            folderTitle = null;
            projectTitle = wne.getWatchNotificationVO().getProject_name();

            mIProjectActionsListener.onProjectSelected(projectId, null, null);

            callPrivilegeForProject(projectId);

            pageList.add(projectId.split("\\$\\$")[0]);

            openFolderListFragment(wne);
            openFilesListFragment(wne);
            getGeoEnableWorkspaceSettingData(projectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void pushWebViewFragment(Fragment fragment) {
        if (getView() != null && getView().findViewById(R.id.frameList) != null) {
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
        }
        mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, fragment.getArguments(), true, null, true, this);
    }

    @Override
    public void onBackPress(String s) {
        // Called as a child list is popped. ArrayList.remove(Object) drops the first equal entry
        // and does nothing when the id is absent.
        if (pageList != null) {
            pageList.remove(s);
        }
    }

    @Override
    public void onFolderListItemClick(FilesFolderListVO filesFolderListVO) {
        try {
            folderId = filesFolderListVO.getFolderId();
            isWorkspace = "0";
            permissionValue = filesFolderListVO.getPermission_value();
            folderTitle = filesFolderListVO.getFolder_title();

            pageList.add(folderId.split("\\$\\$")[0]);
            openFolderListFragment(null);
            openFilesListFragment(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoveUpClick() {
        try {
            // Acts only when a visible folder list sits in frameList next to a visible file list;
            // any other pairing, such as a viewer on top, leaves the stack alone.
            Fragment f1 = getChildFragmentManager().findFragmentById(R.id.frameList);
            Fragment f2 = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if (f1 instanceof TabletFolderListFragment && f1.isVisible() && f2 instanceof TabletFileListFragment && f2.isVisible()) {
                // Pops back through the latest folder-list entry, inclusive. When that exposes the
                // project list again, the listener is told with project id "-1" and no details.
                if (getChildFragmentManager().popBackStackImmediate(STACK_FOLDER_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                    Fragment f3 = getChildFragmentManager().findFragmentById(R.id.frameList);
                    if (f3 instanceof TabletProjectListFragment) {
                        mIProjectActionsListener.onProjectSelected("-1", null, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileItemClick(FilesFolderListVO filesFolderListVONew) {
        final FilesFolderListVO filesFolderListVO = filesFolderListVONew;

        UserSessionProfile usp = CommonUtilities.getUsp(mActivity);
        // For a user session profile on plan 1, files of document type 4 or 6 are refused with the
        // permission dialog and nothing else changes; a null profile skips this check.
        if (usp != null) {
            if (usp.getSubscriptionPlanId() == 1) {
                if (filesFolderListVO.getDocumentTypeId() == 4 || filesFolderListVO.getDocumentTypeId() == 6) {
                    DialogueHelper.showBIMPermissionDialog(getActivity(), getActivity().getString(R.string.msg_dont_have_bim_enabled));
                    return;
                }
            }
        }
        try {
            // The quality-tab flag is copied onto the file object only when true, so false never
            // overwrites a value already set on it.
            if (isFromQualityTab) {
                filesFolderListVO.setFromQualityTab(isFromQualityTab);
            }
            currentFilesFolderListVO = filesFolderListVO;
            callPrivilegeForProject(currentFilesFolderListVO.getProjectId());

            String filePath = filesFolderListVO.getFileName();
            String extension = null;
            if (filePath != null) {
                extension = filePath.substring(filePath.lastIndexOf(".") + 1);
            }
            // Offline, files with project viewer id "7" open locally and the list panel is hidden:
            // offline-uploaded ones from their upload path, others from the stored PDF. Any other
            // viewer id goes to the generic offline opener.
            if (!CommonUtilities.isUserOnline(mActivity)) {
                if (filesFolderListVO.getProjectViewerId() != null && filesFolderListVO.getProjectViewerId().equals("7")) {
                    /*For Uploaded File Open From Fiile List Otherwise From Pdf File*/
                    if (filesFolderListVO.isOfflineUploaded()) {
                        openNonUploadedFile(filesFolderListVO);
                    } else {
                        openFileInSoldeBex(filesFolderListVO);
                    }
                    if (getView().findViewById(R.id.frameList) != null) {
                        getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                    }
                } else {
                    CommonUtilities.openFileWhenOffline(filesFolderListVO, mActivity);
                }
            } else {
                // Online, the web viewer replaces the container with the bundle built for this
                // file, and the geo workspace settings are loaded for the file's project.
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                Bundle bundle = getBundleForViewFileInBrava(isFromQualityTab);
                TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
                mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
                getGeoEnableWorkspaceSettingData(currentFilesFolderListVO.projectId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFileInSoldeBex(FilesFolderListVO filesFolderListVO) {
        // Takes the extension from the PDF path and the name from getViewFilePath, giving
        // <storage>/<loginUserType>_<user id prefix>/<project id prefix>/File/<id prefix>.<ext>.
        // For example, user type 1, user "55$$x", project "9$$y", document "77$$z" and a .pdf path
        // give .../1_55/9/File/77.pdf.
        String extention = FilenameUtils.getExtension(filesFolderListVO.getPdfFilePath());
        String viewFileName = getViewFilePath(filesFolderListVO, extention);
        String localOfflinePdfPath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/"
                + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_"
                + CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0]
                + "/" + filesFolderListVO.getProjectId().split("\\$\\$")[0] + "/File/" + viewFileName;
        // The availability flag is recomputed from the file's presence on every open, so a copy
        // deleted since the last open reads false; the controller opens either way.
        if (new File(localOfflinePdfPath).exists()) {
            filesFolderListVO.setOfflinePdfAvailable(true);
        } else {
            filesFolderListVO.setOfflinePdfAvailable(false);
        }
        // Ten tool modes go to the controller together with an empty disabled list, and both
        // arrays are rebuilt for each open.
        ToolManager.ToolMode[] toolModes = new ToolManager.ToolMode[]{ToolManager.ToolMode.FORM_TEXT_FIELD_CREATE, ToolManager.ToolMode.FORM_CHECKBOX_CREATE,
                ToolManager.ToolMode.FORM_SIGNATURE_CREATE, ToolManager.ToolMode.FILE_ATTACHMENT_CREATE, ToolManager.ToolMode.SOUND_CREATE, ToolManager.ToolMode.TEXT_LINK_CREATE,
                ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP, ToolManager.ToolMode.RUBBER_STAMPER, ToolManager.ToolMode.FREE_HIGHLIGHTER, ToolManager.ToolMode.TEXT_ANNOT_CREATE};
        ToolManager.ToolMode[] disabledToolModes = new ToolManager.ToolMode[]{};
        getView().findViewById(R.id.frameList).setVisibility(View.GONE);
        // Only ExpandedSingleton is marked here. Unless MinimizeMaximizeSingleton also marks key
        // 7, manageLeftSideVisibility can still show the list in landscape after this viewer is
        // popped.
        ExpandedSingleton.getInstance().setMapMaximize(7, true);
        PdfFileControllerFragment pdfFileControllerFragment = new PdfFileControllerFragment(2, localOfflinePdfPath, toolModes, disabledToolModes, CustomizationModeFor.FILE_TAB);
        pdfFileControllerFragment.setFileData(filesFolderListVO);
        mFragmentTransactions.replaceFragment(pdfFileControllerFragment, R.id.frameContainer, null, true, null, true, this);
    }

    private String getViewFilePath(FilesFolderListVO filesFolderListVO, String extention) {
        // Quality-tab files are named by revision id and all others by document id, each cut at
        // the first "$$"; e.g. revision "301$$q" with extension pdf gives "301.pdf". An empty
        // extension from FilenameUtils leaves a trailing dot.
        String viewFileName = "";
        if (isFromQualityTab) {
            viewFileName = filesFolderListVO.getRevisionId().split("\\$\\$")[0] + "." + extention;
        } else {
            viewFileName = filesFolderListVO.getDocumentId().split("\\$\\$")[0] + "." + extention;
        }
        return viewFileName;
    }

    public void openSecondaryFileInSoldebex(String localOfflinePdfPath) {
        // Opens a caller-supplied local path in the attachment viewer, with no title and no check
        // that the file exists.
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = localOfflinePdfPath;
        AttachmentViewFragment attachmentViewFragment = AttachmentViewFragment.newInstance(attachmentVO, "");
        mFragmentTransactions.replaceFragment(attachmentViewFragment, R.id.frameContainer, null, true, null, true, this);
    }

    /**
     * Same path as openFileInSoldeBex but without the "/File/" segment. Here the extension comes
     * from the file name rather than the pdf path.
     */
    public void openNonUploadedFile(FilesFolderListVO filesFolderListVO) {
        // Unlike the stored-PDF opener, nothing here checks that the file exists, and the file's
        // title is copied onto the attachment.
        String extention = FilenameUtils.getExtension(filesFolderListVO.getFileName());
        String viewFileName = getViewFilePath(filesFolderListVO, extention);
        String localOfflinePdfPath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/"
                + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_"
                + CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0]
                + "/" + filesFolderListVO.getProjectId().split("\\$\\$")[0]  + "/" + viewFileName;
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = localOfflinePdfPath;
        attachmentVO.setTitle(filesFolderListVO.getTitle());
        AttachmentViewFragment attachmentViewFragment = AttachmentViewFragment.newInstance(attachmentVO, "");
        mFragmentTransactions.replaceFragment(attachmentViewFragment, R.id.frameContainer, null, true, null, true, this);
    }

    /**
     * Opens a watched file online straight from a notification, without the file list, so
     * currentFilesFolderListVO is left unchanged.
     */
    public void onFileNotificationClick(WatchNotificationVO watchNotificationVO) {
        try {
            callPrivilegeForProject(watchNotificationVO.getProject_id());

            getView().findViewById(R.id.frameList).setVisibility(View.GONE);

            // The base URL is looked up per project. isMarkOffline reports whether a local copy
            // exists, found by project, folder, document and the extension of the uploaded file
            // name.
            String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(watchNotificationVO.getProject_id());
            String fileName = watchNotificationVO.getUpload_filename();
            String fileType = CommonUtilities.getFileExtension(fileName);

            boolean isFileAvailable = CommonUtilities.isFileAvailable(getActivity(),
                    watchNotificationVO.getProject_id(),
                    watchNotificationVO.getFolder_id(),
                    watchNotificationVO.getDoc_id(), fileType);
            String urlForWebView =
                    adoddleURL + "/adoddle/viewer/fileView.jsp?projectId=" + watchNotificationVO.getProject_id() + "&revisionId=" + watchNotificationVO.getRevision_id() +
                            "&documentId=" + watchNotificationVO.getDoc_id() + "&folderId=" + watchNotificationVO.getFolder_id() + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId="
                            + watchNotificationVO.getDocument_type_id() + "&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true" + "&isMarkOffline=" + isFileAvailable;

            UserSessionProfile usp = CommonUtilities.getUsp(mActivity);

            // Unlike a file-list tap, the notification object itself is serialized under
            // filesFolderListVOJson, together with the session id, URL and project id.
            Bundle bundle = new Bundle();
            bundle.putString("ASessionID", usp.getaSessionId());
            bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
            bundle.putString("adoddleUrl", adoddleURL);
            bundle.putString("url", urlForWebView);
            bundle.putString("filteredprojectStr", filteredprojectStr);
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
            bundle.putString("filesFolderListVOJson", new Gson().toJson(watchNotificationVO));
            bundle.putString("privilege", privilege);
            bundle.putString("projectId", watchNotificationVO.getProject_id());
            TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
            mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMaximizeClick(View mViewMaximize) {
        if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(7, false);
            ((ImageView) mViewMaximize).setImageResource(R.drawable.maximize);
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            ExpandedSingleton.getInstance().setMapMaximize(7, false);
        } else {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(7, true);
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            ((ImageView) mViewMaximize).setImageResource(R.drawable.minimize);
            ExpandedSingleton.getInstance().setMapMaximize(7, true);
        }
    }

    @Override
    public void onStartSyncAnimation() {
        // The cast expects the host to extend BaseDashboardActivity; any other host throws
        // ClassCastException here.
        BaseDashboardActivity activity = (BaseDashboardActivity) mActivity;
        activity.startSyncAnimation();
    }

    public void offlineAppAssociationClick(FormDetailsVO formDetailsVO) {
        // App type "2", compared ignoring case, goes to the defect tab, and any other or null type
        // goes to the apps tab. A host that is not a DashboardActivity makes the cast fail, which
        // is caught and printed.
        try {
            if (formDetailsVO.getAppType() != null && formDetailsVO.getAppType().equalsIgnoreCase("2")) {
                ((DashboardActivity) mActivity).openDefectTab(formDetailsVO);
            } else {
                ((DashboardActivity) mActivity).openAppsTab(formDetailsVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownLoadDeleteConfirmClick(HashMap params, Fragment fragment, boolean isSyncBtnClick, int from) {
        // Nothing is deleted until the user confirms in the dialog below.
        openDeleteDownloadedFileConfirmDialogue(params, fragment, isSyncBtnClick, from);
    }

    @Override
    public void onDownLoadAddMobileDataConfirmClick(Map params, Fragment fragment, boolean isSyncBtnClick, int from) {

    }

    /**
     * Only "Yes" with from equal to 23 makes the database call, passing the params, the caller's
     * sync flag, true and "3"; other from values close the dialog with no effect, and "No" just
     * dismisses it.
     */
    private void openDeleteDownloadedFileConfirmDialogue(final HashMap params, final Fragment fragment, final boolean isSyncBtnClick, final int from) {
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.confirm_delete))
                .setMessage(mActivity.getResources().getString(R.string.do_you_want_to_delete))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(mActivity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (from == 23) {
                            Project_BO.addFilesDataToDb(params, (BaseActivity) mActivity, isSyncBtnClick, true, "3");
                        }
                    }

                })
                .setNegativeButton(mActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public void onLocationModeClick(Bundle taskBundle) {

    }

    @Override
    public void onMoreClickAttach(String s) {

    }

    @Override
    public void onFileUploadClick() {
        // From API 23 permissions are granted at run time, so the chooser opens here only when
        // shouldCheckPermission returns false; older versions open it directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!shouldCheckPermission()) {
                openFileChooser();
            }
        } else {
            openFileChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActionCompleted() {
        try {
            // After a create action in the viewer, a TabletWebViewFragment is popped only while
            // its create web view is visible, and a DefectWebViewFragment always. Either way the
            // list panel is then restored as far as the singletons allow.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment instanceof TabletWebViewFragment) {
                if (((TabletWebViewFragment) fragment).checkCreateWebviewVisibility()) {
                    getChildFragmentManager().popBackStackImmediate();
                    manageLeftSideVisibility();
                }
            } else if (fragment instanceof DefectWebViewFragment) {
                getChildFragmentManager().popBackStackImmediate();
                manageLeftSideVisibility();
            }

            // When online, attachment files for the current revision are cleared after every
            // completion, whichever branch ran.
            if (CommonUtilities.isUserOnline(mActivity)) {
                CommonUtilities.removeAttachmentFiles(getStrRevisionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever shows the panel, never hides it. It is shown in landscape when
     * MinimizeMaximizeSingleton has key 7 unset, and in any orientation when ExpandedSingleton has
     * it unset; after a portrait start both are set, so it stays hidden.
     */
    private void manageLeftSideVisibility() {
        if (!MinimizeMaximizeSingleton.getInstance().isMaximize(7)) {
            /*Condition to check landscape*/
            boolean isInLandScapeMode = CommonUtilities.isInLandScapeMode(mActivity);
            if (isInLandScapeMode) {
                getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            }
        }
        if (!ExpandedSingleton.getInstance().isMaximize(7)) {
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActionCancle() {
        try {
            // Badges are refreshed first, whichever branch follows.
            updateBadges(mActivity);
            Fragment mWebViewFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // In quality mode with a fragment in the container, the whole cancel goes to the
            // activity's back press instead of a pop here.
            if (isFromQualityTab && mWebViewFragment != null && mActivity != null && mActivity instanceof DashboardActivity) {
                ((DashboardActivity) mActivity).onBackPressed();
            } else {
                if (mWebViewFragment instanceof TabletWebViewFragment) {
                    if (((TabletWebViewFragment) mWebViewFragment).checkCreateWebviewVisibility()) {
                        getChildFragmentManager().popBackStackImmediate();
                        // After the pop, the panel comes back only when the newly exposed
                        // container fragment exists and is none of the three viewer types. A
                        // further viewer below, or an empty container, keeps it hidden.
                        if (getChildFragmentManager().findFragmentById(R.id.frameContainer) != null && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PdfFileControllerFragment)
                                && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof DefectWebViewFragment)
                                && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletWebViewFragment)) {
                            manageLeftSideVisibility();
                        }
                    }
                } else if (mWebViewFragment instanceof DefectWebViewFragment) {
                    getChildFragmentManager().popBackStackImmediate();
                    if (getChildFragmentManager().findFragmentById(R.id.frameContainer) != null && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PdfFileControllerFragment)
                            && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof DefectWebViewFragment)
                            && !(getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletWebViewFragment)) {
                        manageLeftSideVisibility();
                    }
                }
            }
            if (CommonUtilities.isUserOnline(mActivity)) {
                CommonUtilities.removeAttachmentFiles(getStrRevisionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMarkupClick(String markUpId) {
        /*Cancel The View File From File List FragMent*/
        try {
            // The viewer is cancelled first, so the markup id is processed only after the cancel
            // has run.
            onActionCancle();
            processMarkupId(markUpId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO documentVO) {

    }

    @Override
    public void doTask(Bundle bundle) {
        String task = bundle.getString("task");
        bundle.remove("isFrom");
        bundle.putString("filteredprojectStr", filteredprojectStr);
        switch (task) {
            case "commentList":
                // Both list tasks call this class's own replaceFragment with isChildFragment
                // false, so the fragment goes into frameContainer of the activity's support
                // FragmentManager, not this fragment's child manager.
                replaceFragment(new TabletBaseFileAssocCommentFragment(), R.id.frameContainer, bundle, true, null, false, null);
                break;
            case "assocList":
                replaceFragment(new TabletBaseFileAssocCommentFragment(), R.id.frameContainer, bundle, true, null, false, null);
                break;
            case "AssociateForm":
                // Form types are requested for the file's project with the current container
                // fragment as callback, and only when that fragment implements
                // NativeChangeListener; missing or empty JSON skips the request.
                String jsonOfFilesFolderListVO = bundle.getString("filesFolderListVOJson");
                if (jsonOfFilesFolderListVO != null && !jsonOfFilesFolderListVO.isEmpty()) {
                    FilesFolderListVO mFilesFolderListVO = new Gson().fromJson(jsonOfFilesFolderListVO, FilesFolderListVO.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("projectId", mFilesFolderListVO.getProjectId());
                    Fragment mFragment=getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if(mFragment!=null && mFragment instanceof NativeChangeListener)
                    Files_BO.getFormTypesForProject((NativeChangeListener) mFragment, params);
                }
                break;
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, int container, Bundle bundle, boolean addToBackStack, String fragmentName, boolean isChildFragment, Fragment parentFragment) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        final FragmentManager fragmentManager = isChildFragment ? parentFragment.getChildFragmentManager() : getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentName);
        }
        try {
            // commit() throws IllegalStateException once the host has saved its state, so
            // commitAllowingStateLoss is used then. That change can be lost if the activity is
            // later restored.
            if (fragmentManager.isStateSaved()) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        } catch (IllegalStateException e1) {
            // Also covers a commit that still throws IllegalStateException after the check above.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void openCreateForm(FormTypeVO formTypeVO) {
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
        String urlToOpen = adoddleUrl + "/adoddle/apps?action_id=903&formSelectRadiobutton="
                + currentFilesFolderListVO.getDcId() + "_" + currentFilesFolderListVO.getProjectId() + "_" + formTypeVO.getFormTypeID() + "_&application_Id=3&revisionId=" +
                currentFilesFolderListVO.getRevisionId() + "&folderId=" + currentFilesFolderListVO.getFolderId()+ "&docName=" + Uri.encode(currentFilesFolderListVO.getUploadFilename()) +
                "&fileSize=" + currentFilesFolderListVO.getFileSize() + "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true&isFromWhere=6";

        String json;
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // Describes the current file for the new form; fileSize gets a "KB" suffix and the flag
        // image is fixed at flag_0.
        HashMap<String, String> assocDocList = new HashMap<>();
        assocDocList.put("projectId", currentFilesFolderListVO.getProjectId());
        assocDocList.put("revisionId", currentFilesFolderListVO.getRevisionId());
        assocDocList.put("folderId", currentFilesFolderListVO.getFolderId());
        assocDocList.put("fileName", currentFilesFolderListVO.getFileName());
        assocDocList.put("docRef", currentFilesFolderListVO.getDocRef());
        assocDocList.put("fileSize", currentFilesFolderListVO.getFileSize() + "KB");
        assocDocList.put("documentFolderPath", currentFilesFolderListVO.getDocumentFolderPath());
        assocDocList.put("flagTypeImageName", "flag_type/flag_" + 0 + ".png");
        assocDocList.put("fileType", currentFilesFolderListVO.getFileType());
        assocDocList.put("description", currentFilesFolderListVO.getDescription());
        assocDocList.put("purposeOfIssue", currentFilesFolderListVO.getPurposeOfIssue());
        assocDocList.put("status", currentFilesFolderListVO.getStatus());
        assocDocList.put("revisionNum", currentFilesFolderListVO.getRevisionNum());
        assocDocList.put("commentImgName", currentFilesFolderListVO.getCommentImgName());
        assocDocList.put("attachmentImgName", currentFilesFolderListVO.getAttachmentImgName());
        assocDocList.put("assocFormImgName", currentFilesFolderListVO.getAssocFormImgName());
        assocDocList.put("publisherImage", currentFilesFolderListVO.getPublisherImage());
        assocDocList.put("chkStatusImgName", currentFilesFolderListVO.getChkStatusImgName());
        assocDocList.put("publishDate", currentFilesFolderListVO.getPublishDate());

        Gson gson = new Gson();
        json = gson.toJson(assocDocList);

        // Gson writes each backslash inside a value as a pair of backslashes. The replace
        // collapses every pair back to one, so a path a\b that Gson wrote as a\\b is sent as a\b.
        if (json != null) {
            json = json.replace("\\\\", "\\");
        }

        Bundle bd = new Bundle();
        bd.putString("url", urlToOpen);
        bd.putString("assocDocList", json);
        // The request goes only to a visible TabletWebViewFragment in the container; otherwise the
        // URL and JSON are built and then dropped.
        if (fragmentContainer != null && fragmentContainer.isVisible() && fragmentContainer instanceof TabletWebViewFragment) {
            ((TabletWebViewFragment) fragmentContainer).createAssocForm(bd);
        }
    }

    @Override
    public void onCreateClick() {
        String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
        String urlForComment = adoddleURL + "/adoddle/view/comment/view.jsp?project_id=" + currentFilesFolderListVO.getProjectId() + "&folder_id=" +
                currentFilesFolderListVO.getFolderId() + "&doctId=" + currentFilesFolderListVO.getDocumentId() + "&docRevisionId=" +
                currentFilesFolderListVO.getRevisionId() + "&applicationId=3&application_Id=3&createType=1&isAndroid=true&isNewUI=true";
        Bundle bundle = new Bundle();
        bundle.putString("createCommentURL", urlForComment);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragmentContainer != null && fragmentContainer.isVisible() && fragmentContainer instanceof TabletWebViewFragment) {
            ((TabletWebViewFragment) fragmentContainer).createComment(bundle);
        }
    }

    public void openCommentListFromLink(Bundle data) {
        // Leads into doTask's commentList branch; the caller's bundle is modified in place.
        data.putString("task", "commentList");
        data.putString("privilege", privilege);
        doTask(data);
    }

    @Override
    public void updateChange(String data, ResponseVO responseVO) {
        super.updateChange(data, responseVO);

        String operationType = responseVO.getOPERATION_TYPE();
        String businessCategory = responseVO.getBUSINESS_CATEGORY();
        String taskType = responseVO.getBUSINESS_TASK_TYPE();
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (businessCategory) {
                        // Category "1": task type "3" refreshes the file list if it is the
                        // container fragment, and task type "2" branches further on the operation
                        // type.
                        case "1":
                            switch (taskType) {
                                case "3":
                                    Fragment f2 = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    if (f2 instanceof TabletFileListFragment) {
                                        ((TabletFileListFragment) f2).refreshList(true);
                                    }
                                    break;
                                case "2":
                                    switch (operationType) {
                                        // Operation "3" refreshes the file list when present and
                                        // then checks the reply for duplicate files, even when the
                                        // container holds another fragment.
                                        case "3":
                                            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                            if (fragment instanceof TabletFileListFragment) {
                                                ((TabletFileListFragment) fragment).refreshList(true);
                                            }
                                            checkDuplicateFiles(responseVO);
                                            break;
                                        case "31":
                                            //handle download zip inner file
                                            handleDownloadZipInnerFile(data);
                                            break;
                                        case "29":
                                            //handle download internal file attachment
                                            handleDownloadInternalAttachmentFile(data);
                                            break;

                                        case "10":
                                            // handle download video and audio
                                            if (CommonUtilities.checkIsStringValid(data) && CommonUtilities.isJSONValid(data) && !data.equals("500")) {
                                                Gson gson = new Gson();
                                                HashMap<String, String> response = gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                                                }.getType());
                                                String downloadFilePath = response.get("filePath");
                                                String downloadFileName = response.get("fileName");

                                                // With the web viewer on top, the file is copied to
                                                // external downloads instead of being opened.
                                                if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletWebViewFragment) {
                                                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), downloadFilePath, downloadFileName);
                                                } else {
                                                    String mimeType = "";
                                                    // The extension keeps its dot and is matched by
                                                    // containment in the order mp3, mp4, m4a, 3gp; e.g.
                                                    // "/d/clip.mp4" gives ".mp4" and video/mp4. A path
                                                    // with no dot or another type leaves the MIME type
                                                    // empty.
                                                    String fileExt = downloadFilePath != null && downloadFilePath.lastIndexOf(".") >= 0 ? downloadFilePath.substring(downloadFilePath.lastIndexOf(".")) : "";
                                                    if (fileExt.contains("mp3")) {
                                                        mimeType = "audio/mp3";
                                                    } else if (fileExt.contains("mp4")) {
                                                        mimeType = "video/mp4";
                                                    } else if (fileExt.contains("m4a")) {
                                                        mimeType = "audio/m4a";
                                                    } else if (fileExt.contains("3gp")) {
                                                        mimeType = "audio/3gp";
                                                    }
                                                    if (downloadFilePath != null) {
                                                        File file = new File(downloadFilePath);
                                                        if (file.exists()) {
                                                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                                            Uri uri;
                                                            // From API 24 file URIs can't be shared with other
                                                            // apps, so a FileProvider content URI with read
                                                            // permission is used; older versions use the file
                                                            // URI directly.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                                intent.setDataAndType(uri, mimeType);
                                                            } else {
                                                                uri = Uri.fromFile(file);
                                                                intent.setDataAndType(uri, mimeType);
                                                            }

                                                            // Every app that can view the URI is granted read
                                                            // and write access, but this app's own package is
                                                            // left out of the chooser list.
                                                            List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                            ArrayList<Intent> intentArrayList = new ArrayList<>();

                                                            for (ResolveInfo resolveInfo : resInfoList) {
                                                                String packageName = resolveInfo.activityInfo.packageName;
                                                                mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
                                                                if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                                    intent1.setPackage(packageName);
                                                                    intent1.setDataAndType(uri, mimeType);
                                                                    intentArrayList.add(intent1);
                                                                }
                                                            }

                                                            AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));

                                                            // The first remaining intent becomes the chooser's
                                                            // target and the rest its initial intents. An empty
                                                            // MIME type, or no other app, falls back to the
                                                            // not-supported alert.
                                                            if (!mimeType.equals("") && intentArrayList.size() > 0) {
                                                                Intent chooserIntent = Intent.createChooser(intentArrayList.remove(0), "Open file with");
                                                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArrayList.toArray(new Parcelable[]{}));
                                                                startActivity(chooserIntent);
                                                            } else {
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
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                        // Category "-1": operation "2" handles email share-link data, and
                        // operation "9" handles a hash-value array.
                        case "-1":
                            switch (operationType) {
                                case "2":
                                    AdoddleLog.e("Response Data: ", data);
                                    try {
                                        if (CommonUtilities.checkIsStringValid(data)) {
                                            if (CommonUtilities.isJSONValid(data)) {
                                                // Acts only on valid JSON with SUCCESS "true" and a
                                                // notificationLinkFor key; projectId is updated from
                                                // the link before the link type is checked.
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                                    JSONObject object = new JSONObject(data);
                                                    if (object.has("notificationLinkFor")) {
                                                        Gson gson = new Gson();
                                                        NotificationLinkVO notificationLinkVO = gson.fromJson(object.getString("notificationLinkVO"), NotificationLinkVO.class);
                                                        projectId = notificationLinkVO.getProjectId();
                                                        String notificationLinkFor = object.getString("notificationLinkFor");
                                                        switch (notificationLinkFor) {
                                                            // A folder link selects that folder as a
                                                            // non-workspace and rebuilds both lists; it sets no
                                                            // titles, unlike the same case in
                                                            // callFragmentAfterFilter.
                                                            case "FOLDER_SHARELINK":
                                                                folderId = notificationLinkVO.getFolderId();
                                                                isWorkspace = "0";
                                                                openFolderListFragment(null);
                                                                openFilesListFragment(null);
                                                                break;
                                                            case "FILES_SHARELINK":
                                                                // A file link hides the panel and opens the web
                                                                // viewer with documentTypeId fixed at 1, using the
                                                                // link's document details as the file JSON.
                                                                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                                                                FileEmailLinkVO fileEmailLinkVO = gson.fromJson(object.toString(), FileEmailLinkVO.class);

                                                                String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO.getProjectId());
                                                                String urlForWebView =
                                                                        adoddleURL + "/adoddle/viewer/fileView.jsp?projectId=" + notificationLinkVO.getProjectId() + "&revisionId=" + notificationLinkVO.getRevisionId() +
                                                                                "&documentId=" + fileEmailLinkVO.getDocumentId() + "&folderId=" + notificationLinkVO.getFolderId() + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                                                                UserSessionProfile usp = CommonUtilities.getUsp();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("ASessionID", usp.getaSessionId());
                                                                bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                                                                bundle.putString("adoddleUrl", adoddleURL);
                                                                bundle.putString("url", urlForWebView);
                                                                bundle.putString("filteredprojectStr", filteredprojectStr);
                                                                bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
                                                                bundle.putString("filesFolderListVOJson", new Gson().toJson(fileEmailLinkVO.getDocumentDetailsVO()));
                                                                bundle.putString("privilege", privilege);
                                                                bundle.putString("projectId", projectId);
                                                                TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
                                                                // Inside the Runnable, a plain this would refer to
                                                                // the Runnable, so the fragment is named explicitly
                                                                // as parent.
                                                                mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, null, true, TabletBaseFileFragment.this);
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "9":
                                    if (CommonUtilities.checkIsStringValid(data) && CommonUtilities.isJSONValid(data)) {
                                        try {
                                            JSONArray array = new JSONArray(data);

                                            // keep the last entry of the array
                                            JSONObject object = new JSONObject();
                                            for (int i = 0; i < array.length(); i++) {
                                                object = array.getJSONObject(i);
                                            }

                                            // An empty array leaves the fresh empty object, which
                                            // has no projectId, so no request is made.
                                            if (object != null && object.has("projectId")) {
                                                getFileOrFormData(object);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same open-or-copy flow as operation "10" in updateChange, except that with the web viewer on
     * top the copy goes to FileUtils.copyFileToExternalStorage. The reply must be non-empty and
     * not "500"; a malformed one makes Gson throw, and the outer catch prints it.
     */
    private void handleDownloadInternalAttachmentFile(String responseData) {
        try {
            if (responseData != null && !responseData.isEmpty()) {
                if (!responseData.equals("500")) {
                    Gson gson = new Gson();
                    HashMap<String, String> response = gson.fromJson(responseData, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    String downloadFilePath = response.get("filePath");
                    String downloadFileName = response.get("fileName");

                    if (getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletWebViewFragment) {
                        FileUtils.copyFileToExternalStorage(getActivity(), downloadFilePath, downloadFileName);
                    } else {
                        String mimeType = "";
                        String fileExt = downloadFilePath != null && downloadFilePath.lastIndexOf(".") >= 0 ? downloadFilePath.substring(downloadFilePath.lastIndexOf(".")) : "";
                        if (fileExt.contains("mp3")) {
                            mimeType = "audio/mp3";
                        } else if (fileExt.contains("mp4")) {
                            mimeType = "video/mp4";
                        } else if (fileExt.contains("m4a")) {
                            mimeType = "audio/m4a";
                        } else if (fileExt.contains("3gp")) {
                            mimeType = "audio/3gp";
                        }
                        if (downloadFilePath != null) {
                            File file = new File(downloadFilePath);
                            if (file.exists()) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                    intent.setDataAndType(uri, mimeType);
                                } else {
                                    uri = Uri.fromFile(file);
                                    intent.setDataAndType(uri, mimeType);
                                }

                                // Each resolved app is granted access to the URI, while the
                                // chooser lists only other packages.
                                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                ArrayList<Intent> intentArrayList = new ArrayList<>();

                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
                                    if (!"com.fennorio.Adoddle".equals(packageName)) {
                                        intent1.setPackage(packageName);
                                        intent1.setDataAndType(uri, mimeType);
                                        intentArrayList.add(intent1);
                                    }
                                }

                                AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));

                                if (!mimeType.equals("") && intentArrayList.size() > 0) {
                                    Intent chooserIntent = Intent.createChooser(intentArrayList.remove(0), "Open file with");
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArrayList.toArray(new Parcelable[]{}));
                                    startActivity(chooserIntent);
                                } else {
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
                                }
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
    public ArrayList<String> getProjectPageList() {
        return pageList;
    }

    @Override
    public void removeRevisionIDs() {
        watchRevisionIds = null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        String businessCategory = requestVO.getBUSINESS_CATEGORY();
        String taskType = requestVO.getBUSINESS_TASK_TYPE();
        String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (businessCategory) {
            case "1":
                switch (operationType) {
                    case "3":
                    case "8":
                    case "10":/*Save Play*/
                    case "29":/*Download Internal File Attachment*/
                    case "31":/*zip inner file*/
                        return showRightProgressBar(requestVO);
                }

                break;
            case "9":
                switch (operationType) {
                    case "13":
                        return showRightProgressBar(requestVO);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Replays an email share link from the stored emailLinkData; the argument is overwritten by
     * the link parsed from that JSON. The key is removed from the inherited bundle at the end,
     * after the lists are opened, so openFolderListFragment can still forward it and later calls
     * do not replay the link.
     */
    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            String data = bundle.getString("emailLinkData");
            JSONObject notificationLinkData = new JSONObject(data);
            if (notificationLinkData.has("notificationLinkFor")) {
                Gson gson = new Gson();
                notificationLinkVO = gson.fromJson(notificationLinkData.getString("notificationLinkVO"), NotificationLinkVO.class);
                projectId = notificationLinkVO.getProjectId();
                String notificationLinkFor = notificationLinkData.getString("notificationLinkFor");
                switch (notificationLinkFor) {
                    case "FOLDER_SHARELINK":
                        folderId = notificationLinkVO.getFolderId();
                        isWorkspace = "0";
                        // Folder links set both titles: the project name from the link JSON, empty
                        // if missing, and the folder title from the same data read as
                        // FolderEmailLink.
                        projectTitle = notificationLinkData.optString("projectName");
                        folderTitle = new Gson().fromJson(data, FolderEmailLink.class).getFolderVO().getFolderTitle();
                        openFolderListFragment(null);
                        openFilesListFragment(null);
                        break;
                    case "FILES_SHARELINK":
                        // File links also set currentFilesFolderListVO from the link's document
                        // details, so forms and comments can then be created on the linked file.
                        getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                        FileEmailLinkVO fileEmailLinkVO = gson.fromJson(notificationLinkData.toString(), FileEmailLinkVO.class);
                        String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(notificationLinkVO.getProjectId());
                        String urlForWebView =
                                adoddleURL + "/adoddle/viewer/fileView.jsp?projectId=" + notificationLinkVO.getProjectId() + "&revisionId=" + notificationLinkVO.getRevisionId() +
                                        "&documentId=" + fileEmailLinkVO.getDocumentId() + "&folderId=" + notificationLinkVO.getFolderId() + "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=1&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true";
                        UserSessionProfile usp = CommonUtilities.getUsp();
                        // This local bundle shadows the inherited field, which is why the key
                        // removal below uses this.bundle.
                        Bundle bundle = new Bundle();
                        bundle.putString("ASessionID", usp.getaSessionId());
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
                        bundle.putString("adoddleUrl", adoddleURL);
                        bundle.putString("url", urlForWebView);
                        bundle.putString("filteredprojectStr", filteredprojectStr);
                        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
                        currentFilesFolderListVO = fileEmailLinkVO.getDocumentDetailsVO();
                        bundle.putString("filesFolderListVOJson", new Gson().toJson(fileEmailLinkVO.getDocumentDetailsVO()));
                        bundle.putString("privilege", privilege);
                        bundle.putString("projectId", projectId);
                        TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
                        mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
                        if (notificationLinkVO.getLinkTypeId() == 8) {
                            bundle.putBoolean("FROM_LINK", true);
                            bundle.putString("commentID", notificationLinkData.optString("commentID"));
                            bundle.putString("commentMsgId", notificationLinkData.optString("commentMsgId"));

                        }
                        break;
                    default:
                        break;
                }
            }

            this.bundle.remove("emailLinkData");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAssociateForm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", currentFilesFolderListVO.getProjectId());
        Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (mFragment != null && mFragment instanceof NativeChangeListener) {
            Files_BO.getFormTypesForProject((NativeChangeListener) mFragment, params);
        }
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        if (getView() != null && getView().findViewById(R.id.frameList) != null) {
            Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            boolean isVisible = false;
            if ((fragmentContainer instanceof TabletWebViewFragment || fragmentContainer instanceof BaseWebViewFragment) && fragmentContainer.isVisible()) {
                isVisible = true;
            }
            if (event.isLandScape()) {
                getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
            if (isVisible) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDefectFormBackpressed() {
    }


    @Override
    public void onDestroyView() {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }

        super.onDestroyView();
    }

    /**
     * Sends a one-element JSON array of projectId and commId as fieldValueJson, e.g.
     * [{"projectId":"12","commId":"34"}], with this fragment as callback.
     */
    private void makeHashValueCall(AMessageHistoryVO aMessageHistoryVO) {
        try {
            JSONArray hashValueArr = new JSONArray();
            JSONObject hashValueobj = new JSONObject();
            hashValueobj.put("projectId", aMessageHistoryVO.getProjectId());
            hashValueobj.put("commId", aMessageHistoryVO.getCommId());
            hashValueArr.put(hashValueobj);
            HashMap<String, String> params = new HashMap<>();
            params.put("fieldValueJson", hashValueArr.toString());
            WatchNotification_BO.getHashValueFromServer(this, params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests file or form data for the object picked in updateChange, joining its projectId and
     * commId with '#', e.g. "12#34"; the other three values are fixed. A missing key throws
     * JSONException, which is printed, and nothing is sent.
     */
    private void getFileOrFormData(JSONObject object) {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("appType", "0");
            param.put("entityTypeId", "4");
            param.put("updateData", object.getString("projectId") + "#" + object.getString("commId"));
            param.put("action_id", "174");
            Task_BO.getFileOrFormData(this, param, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> lstOfInActivityFragment) {

    }

    @Override
    public void createAppsAndDefectsByFAB() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClickPlanView(Bundle b) {

    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    @Override
    public void onClickResponseForm() {

    }

}
