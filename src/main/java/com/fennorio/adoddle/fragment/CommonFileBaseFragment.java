/*
 * Base fragment for file screens. It hosts a right-side filter drawer and turns picker, camera and
 * drawing results into uploads or into answers for a pending web view file-chooser callback. It
 * also builds the bundles and parameter maps for viewing, downloading, offline marking and markup
 * requests sent through Files_BO or Quality_BO. Replies arrive in updateChange, which moves to the
 * UI thread and routes them by category, task and operation codes to event bus posts, a privilege
 * cache, or a child fragment in frameContainer. projectId, folderId, privilege and
 * currentFilesFolderListVO are shared by these paths, and setDrawer must run before
 * toggleFilterDrawer.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.EmailNotification_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.customeWebViews.FileWebViewFragment;
import com.fennorio.adoddle.dialog.FileChooserDialog;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity;
import com.fennorio.adoddle.event.FileFilterSelectEvent;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FilesFolderListEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.event.ProjectPrivilegeEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.filter.fragments.FileFilterFragment;
import com.fennorio.adoddle.filter.fragments.SavedFilterListFragment;
import com.fennorio.adoddle.fragment.soldebex.Annot;
import com.fennorio.adoddle.fragment.soldebex.PdfFileControllerFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.ExifInterfaceHelper;
import com.fennorio.adoddle.helper.LocationProvider;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.interfaces.ISavedFilterActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FileUploadResponseVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.models.emailShareLink.FolderEmailLink;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneFileFolderListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply pushWebViewFragment, which every web view path here ends in. mDrawerLayout and
 * frameFilter must be assigned before setDrawer or the toggle methods run, because those methods
 * dereference them without null checks; only closeFilterDrawer tests them.
 */
public abstract class CommonFileBaseFragment extends CommonAppDefectBaseFragment
        implements ChromeClient.OnNativeFileChooserListener, ActivityCompat.OnRequestPermissionsResultCallback,
        NativeChangeListener, IFileViewJSPTaskListener, ITabActionListener {

    /**
     * The drawer and its filter panel; setDrawer sizes the panel, and every open, close and toggle
     * call targets frameFilter as the drawer view.
     */
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout frameFilter;
    /**
     * Starts as null. onActivityResult calls getCordovaPlugin on it whenever the native file
     * chooser is not in use, so it must be set before any activity result arrives in that mode.
     */
    public CordovaInterfaceForField cordovaInterface = null;
    /**
     * Set in onAttach and used as the Context for dialogs, resources, preferences and location;
     * most methods assume the fragment is attached.
     */
    protected Activity mActivity;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Read from the "project_id" argument in onCreate and replaced by ProjectListFragmentEvent;
     * privilege lookups use only the part before the first "$$".
     */
    protected String projectId;
    /**
     * Request code for the simple upload flow: in onActivityResult, the chosen files are checked
     * with isValidFileName and the valid ones are uploaded to projectId and folderId.
     */
    public static final int SIMPLE_UPLOAD_REQUEST_CODE = 1011;
    /**
     * Replaced as a whole map, not merged, each time a ProjectPrivilegeEvent arrives.
     */
    protected HashMap<String,ProjectDetailsVO> hmProjectPrivilege = new HashMap<>();
    protected LocationProvider locationProvider;
    /**
     * The file the current action works on. Most request builders read it without a null check, so
     * it must be set before they are called; isFromQualityTab is the one reader that tolerates
     * null.
     */
    protected FilesFolderListVO currentFilesFolderListVO;
    protected String filteredprojectStr;
    protected String folderId;
    protected String folderPath;
    protected boolean saveAtttachement;
    protected ArrayList<String> uploadPaths;
    /**
     * Passed unchanged into both the file list and the folder list bundles.
     */
    protected String watchRevisionIds;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        EventBus.getDefault().register(this);
        mIProjectActionsListener = (IProjectActionsListener) context;
        // The fragment acts as its own tab action listener, and setDrawer hands this reference to
        // the content filter fragment.
        iTabActionListener = this;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        projectId = bundle.getString("project_id");
        saveAtttachement = bundle.getBoolean("saveAtttachement");
        uploadPaths = bundle.getStringArrayList("uploadPath");
        filteredprojectStr = bundle.getString("filteredprojectStr");
        actionBarlabel = bundle.getString("actionBarlabel");
        privilege = bundle.getString("privilege");
        from = bundle.getString("from");
        // LocationProvider is built here rather than in a field initializer because it needs
        // mActivity, which is only set once onAttach has run.
        locationProvider = new LocationProvider(mActivity, this);
    }

    protected void setDrawer() {
        // On dual-pane layouts the filter panel takes half the screen width: for example, a
        // display 1600 px wide gives a panel 800 px wide. Phone layouts keep the width from the
        // layout file.
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels / 2;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter
                    .getLayoutParams();
            params.width = width;
            frameFilter.setLayoutParams(params);
        }
        // Each call makes new filter fragments, so toggleFilterDrawer always uses the pair from
        // the latest setDrawer call.
        mFileFilterFragment = new FileFilterFragment();
        mFileFilterFragment.setTabActionListener(iTabActionListener);
        mSavedFilterFragment = new SavedFilterListFragment();
        mSavedFilterFragment.setSavedFilterActionListener(new ISavedFilterActionListener() {
            @Override
            public void closeFilter(int from) {
                closeFilterDrawer();
            }

            @Override
            public void onApplyFilterSuccessFull(int from, String encodedJsonFilter) {
                // Only a source code of 7 applies the saved filter; any other value is ignored
                // here.
                if (from == 7) {
                    appliedSavedFilter(encodedJsonFilter);
                }
            }
        });

        // A non-empty tag tells onDrawerClosed to apply the active filter when the drawer closes.
        // appliedSavedFilter sets an empty tag to skip that step once.
        mDrawerLayout.setTag(DRAWER_TAG);
        // Locking the right drawer closed stops users from swiping it open. openDrawer and
        // closeDrawer still work when called from code, which is how toggleFilterDrawer drives it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                // With a non-empty tag, whichever filter fragment is attached under its enum-name
                // tag applies its filter. With an empty tag nothing is applied, and the tag is
                // reset to DRAWER_TAG so the next close applies the filter again.
                if (mDrawerLayout.getTag() instanceof String) {
                    final String tag = (String) mDrawerLayout.getTag();
                    if (!tag.isEmpty()) {
                        FragmentManager _fm = getChildFragmentManager();
                        if (_fm.findFragmentByTag(String.valueOf(FiltersOptionMenu.CONTENT_FILTER)) instanceof FileFilterFragment) {
                            if (mFileFilterFragment != null)
                                mFileFilterFragment.applyFilter();
                        }

                        if (_fm.findFragmentByTag(String.valueOf(FiltersOptionMenu.SAVED_FILTER)) instanceof SavedFilterListFragment) {
                            if (mSavedFilterFragment != null)
                                mSavedFilterFragment.applyFilter();
                        }
                    } else {
                        mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
                    }
                }

                // Closing always hides the keyboard and restores the bottom bar; opening hides the
                // bar through handleBottomBar(true).
                CommonUtilities.hideKeyboard(mActivity, drawerView);
                handleBottomBar(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                handleBottomBar(true);
            }
        });
    }

    public void appliedSavedFilter(String encodedJsonFilter) {
        // The tag must be set before the close is posted. An empty or null filter gives an empty
        // tag, so onDrawerClosed skips applyFilter and only restores the tag.
        mDrawerLayout.setTag(encodedJsonFilter != null && !encodedJsonFilter.isEmpty() ? DRAWER_TAG : "");
        closeFilterDrawer();
        // Records the new filter state with source 7 and app type "4", then posts
        // FilesFolderListEvent(null) so listeners reload the list.
        filterStateChange(7, encodedJsonFilter, getAppType());
        EventBus.getDefault().post(new FilesFolderListEvent(null));
        // The sticky post keeps the latest saved filter on the bus, so subscribers that register
        // later still receive it.
        EventBus.getDefault().postSticky(new FileFilterSelectEvent(encodedJsonFilter, FiltersOptionMenu.SAVED_FILTER));
        CommonUtilities.hideKeyboard(mActivity, null);
    }

    /**
     * Created in setDrawer; onDrawerClosed checks it for null before applying.
     */
    private FileFilterFragment mFileFilterFragment;
    public SavedFilterListFragment mSavedFilterFragment;
    /**
     * Request code paired with mUploadMessage: onActivityResult answers that single-Uri callback
     * once and then clears it.
     */
    public static final int FILECHOOSER_RESULTCODE = 6666;
    /**
     * Each pending web view callback must get exactly one onReceiveValue call and is then set to
     * null; the result handlers follow this on every branch they reach.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mFilePathCallbackArray;
    protected String folderTitle;
    protected String isWorkspace;
    protected String strRevisionId;
    protected Object activityResultKeepRunning;
    protected Object keepRunning;
    protected String permissionValue;
    protected String actionBarlabel;
    protected String privilege;
    protected String projectPrivilege;
    protected String projectTitle;
    protected IProjectActionsListener mIProjectActionsListener;
    /**
     * Static, so all instances share it. It holds the camera output URI and is the fallback when a
     * result intent carries no data; openFileChooser resets it to null before each chooser.
     */
    public static Uri mCapturedImageURI;
    protected String from;
    public ITabActionListener iTabActionListener;

    /**
     * The fragment tag is the enum name, which onDrawerClosed uses to find the fragment. commit
     * throws IllegalStateException once state has been saved, so commitAllowingStateLoss is used
     * then; it still applies the change, but it may be lost if the fragment is restored.
     */
    public void toggleFilterDrawer(FiltersOptionMenu fragmentFiltersOptionMenu) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (fragmentFiltersOptionMenu == FiltersOptionMenu.SAVED_FILTER) {
            fragmentTransaction.replace(R.id.framefilter, mSavedFilterFragment, String.valueOf(FiltersOptionMenu.SAVED_FILTER));
        } else {
            fragmentTransaction.replace(R.id.framefilter, mFileFilterFragment, String.valueOf(FiltersOptionMenu.CONTENT_FILTER));
        }
        if (getChildFragmentManager().isStateSaved()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
        // The drawer's current open state decides what happens, so calling this while the drawer
        // is already open swaps the fragment and closes the drawer.
        toggleFilterDrawer();
    }

    public void toggleFilterDrawer() {
        // The drawer opens or closes frameFilter from whichever state it is in; isDrawerOpen
        // reports the same state for callers.
        if (mDrawerLayout.isDrawerOpen(frameFilter))
            mDrawerLayout.closeDrawer(frameFilter);
        else
            mDrawerLayout.openDrawer(frameFilter);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(frameFilter);
    }

    public void closeFilterDrawer() {
        // Posting to the main looper lets callers on any thread close the drawer. The null and
        // open checks run when the post executes, by which time the views may be gone.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(() -> {
            if (mDrawerLayout != null && frameFilter != null && mDrawerLayout.isDrawerOpen(frameFilter)) {
                mDrawerLayout.closeDrawer(frameFilter);
            }
        });
    }

    /**
     * Unlike the folder list bundle, this one also carries projectPrivilege; otherwise both copy
     * the same navigation fields.
     */
    protected Bundle getBundleForFileListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("folderId", folderId);
        bundle.putString("isWorkspace", isWorkspace);
        bundle.putString("folderTitle", folderTitle);
        bundle.putString("projectTitle", projectTitle);
        bundle.putString("permissionValue", permissionValue);
        bundle.putString("privilege", privilege);
        bundle.putString("projectPrivilege", projectPrivilege);
        bundle.putString("watchRevisionIds", watchRevisionIds);
        return bundle;
    }

    @Subscribe
    public void onEvent(ProjectPrivilegeEvent event) {
        hmProjectPrivilege = event.getProjectPrivilege();
    }

    /**
     * Same keys as the file list bundle except projectPrivilege.
     */
    protected Bundle getBundleForFolderListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("folderId", folderId);
        bundle.putString("isWorkspace", isWorkspace);
        bundle.putString("permissionValue", permissionValue);
        bundle.putString("projectTitle", projectTitle);
        bundle.putString("folderTitle", folderTitle);
        bundle.putString("privilege", privilege);
        bundle.putString("watchRevisionIds", watchRevisionIds);
        return bundle;
    }

    @Override
    public void getFileFolderVO(String paramsJson) {

    }

    /**
     * With openWithSinglePDFViewer the documentId URL parameter carries the revision id, and the
     * offline check looks up the revision. Otherwise both use the document id. Example: revision
     * "R2" and document "D1" give "&revisionId=R2&documentId=R2" with the flag and
     * "&revisionId=R2&documentId=D1" without it.
     */
    protected Bundle getBundleForViewFileInBrava(boolean openWithSinglePDFViewer) {
        String url;
        boolean isFileExist;
        String adoddleUrl = CommonUtilities
                .getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId());
        String fileExtension = CommonUtilities.getFileExtension(currentFilesFolderListVO
                .getFileName());
        String revisionId = currentFilesFolderListVO.getDocumentId();
        if (openWithSinglePDFViewer) {
            revisionId = currentFilesFolderListVO.getRevisionId();
            isFileExist = CommonUtilities
                    .isFileAvailable(CommonFileBaseFragment.this.getActivity(), currentFilesFolderListVO.getProjectId(),
                            currentFilesFolderListVO.getFolderId(), currentFilesFolderListVO
                                    .getRevisionId(), fileExtension);
        } else {
            isFileExist = CommonUtilities
                    .isFileAvailable(CommonFileBaseFragment.this.getActivity(), currentFilesFolderListVO.getProjectId(),
                            currentFilesFolderListVO.getFolderId(), currentFilesFolderListVO
                                    .getDocumentId(), fileExtension);
        }
        // isMarkOffline in the URL is the result of the local file check above, and projectids is
        // the comma-separated list of filtered projects from ApplicationStore.
        url = adoddleUrl + "/adoddle/viewer/fileView.jsp?projectId=" + currentFilesFolderListVO.getProjectId()
                + "&revisionId=" + currentFilesFolderListVO.getRevisionId()
                + "&documentId=" + revisionId
                + "&folderId=" + currentFilesFolderListVO.getFolderId()
                + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId="
                + currentFilesFolderListVO.getDocumentTypeId()
                + "&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true&isMarkOffline="
                + isFileExist + "&applicationId=3&application_Id=3&projectids="
                + ApplicationStore.getFilterProjectsIdCommaSeparated();
        // getUsp must return a session profile, because its session id is read without a null
        // check.
        UserSessionProfile us = CommonUtilities.getUsp();
        Bundle bundle = new Bundle();
        bundle.putString("ASessionID", us.getaSessionId());
        bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
        bundle.putString("adoddleUrl", adoddleUrl);
        bundle.putString("url", url);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
        // The viewer gets the whole current file object as Gson JSON, so it can rebuild the
        // FilesFolderListVO without another lookup.
        bundle.putString("filesFolderListVOJson", new Gson().toJson
                (currentFilesFolderListVO));
        bundle.putString("privilege", privilege);
        bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
        return bundle;
    }

    /**
     * The comments list gets the serialized file, the filtered project string and the privilege;
     * the associated forms bundle further down only carries the file JSON and its FOR code.
     */
    protected Bundle getBundleForFileCommentList() {
        Bundle bundle = new Bundle();
        bundle.putString("filesFolderListVOJson", new Gson()
                .toJson(currentFilesFolderListVO));
        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_COMMENTS_LIST);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putString("privilege", privilege);
        return bundle;
    }

    protected Bundle getBundleForFileAssocFormList() {
        Bundle bundle = new Bundle();
        bundle.putString("filesFolderListVOJson", new Gson().toJson(currentFilesFolderListVO));
        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_ASSOC_FORM_LIST);
        return bundle;
    }

    protected void openFileChooser() {
        // Cleared first so that a cancelled or data-less result cannot reuse the URI from an
        // earlier capture.
        mCapturedImageURI = null;
        new FileChooserDialog<>(mActivity, this, projectId, listener -> {
            try {
                // Before opening the camera, location permission is requested unless it was
                // already denied. The camera opens in the callback whatever the answer, because
                // isGranted is not checked; failures while doing so are only printed.
                if (locationProvider != null && !locationProvider.isDeniedLocationPermission()) {
                    locationProvider.checkAndAskLocationPermission(
                            isGranted -> listener.openCamera(), true);
                } else {
                    listener.openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            ArrayList<Uri> selectedFile = new ArrayList<Uri>();
            ArrayList<String> strSelectedFile = new ArrayList();
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                CordovaPlugin plugin = this.cordovaInterface.getCordovaPlugin();
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, data);
                }
            }

            try {
                // Location-settings resolution results go only to the location provider, and the
                // method returns at once.
                if (requestCode == LocationProvider.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
                    locationProvider.onActivityResult(requestCode, resultCode);
                    return;
                }
                boolean isCaptured = false;
                // An OK result can carry a ClipData list for a multiple pick, a single data URI,
                // or nothing. Nothing means a camera capture, so mCapturedImageURI is used and
                // isCaptured marks it for geotagging.
                if (requestCode == SIMPLE_UPLOAD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // Index i is always the current list size, so add(i, uri) appends the
                            // items in pick order.
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri uri = clipData.getItemAt(i).getUri();
                                selectedFile.add(i, uri);
                            }
                        } else if (data.getData() == null) {
                            selectedFile.add(mCapturedImageURI);
                            isCaptured = true;
                        } else {
                            selectedFile.add(data.getData());
                        }
                    } else {
                        selectedFile.add(mCapturedImageURI);
                        isCaptured = true;
                    }
                    if (selectedFile.size() > 0) {
                        for (int i = 0; i < selectedFile.size(); i++) {
                            // Each URI becomes a file system path through FileUtils.getPath, and
                            // all later checks and the upload work on these paths.
                            String attachmentFilePath = FileUtils.getPath(mActivity, selectedFile.get(i));
                            strSelectedFile.add(attachmentFilePath);
                        }
                    }
                    // Paths that fail isValidFileName are removed through the iterator, which
                    // avoids ConcurrentModificationException, and their names are collected.
                    // Example: if the second of two picked paths fails, the dialog lists its file
                    // name and only the first path is uploaded.
                    final ArrayList<String> invalidFileNameList = new ArrayList<>();
                    Iterator<String> attachmentFilePath = strSelectedFile.iterator();
                    while (attachmentFilePath.hasNext()) {
                        String next = attachmentFilePath.next();
                        if (!FileUtils.isValidFileName(next)) {
                            invalidFileNameList.add(new File(next).getName());
                            attachmentFilePath.remove();
                        }
                    }
                    if (invalidFileNameList.size() > 0) {
                        DialogueHelper.showInvalidUploadFileDialogue(mActivity, invalidFileNameList);
                    }
                    if (strSelectedFile.size() > 0) {
                        // Only camera captures in projects with geotagging on get the current
                        // location written in first; isCaptured is set only on the single-item
                        // branches, so there is exactly one path here.
                        if (isCaptured && ApplicationStore.isEnableGeoTaggingAsPerProjectId(mActivity, projectId)) {
                            checkAndSetCurrentLocation(strSelectedFile);
                        } else {
                            uploadFiles(projectId, folderId, strSelectedFile, false);
                        }
                    }
                }
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    // With no pending single-Uri callback there is nothing to answer, and the
                    // method returns.
                    if (null == this.mUploadMessage)
                        return;
                    Uri result = null;
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            result = null;
                        } else {
                            result = data == null || data.getDataString() == null ? mCapturedImageURI : data.getData();
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }
                    // The callback is answered and cleared whether or not the conversion above
                    // succeeded.
                    this.mUploadMessage.onReceiveValue(result);
                    this.mUploadMessage = null;
                }

                // Results from the drawing screens answer the array callback. The URIs are
                // recorded with attachedOnlineFileList and, when online, added to the attachment
                // map under strRevisionId. An empty list or a cancel answers with an empty array.
                if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                    if (resultCode == Activity.RESULT_OK) {
                        AdoddleLog.i("LOG", "uri" + data);
                        if (data != null && data.hasExtra("imagePathList")) {
                            ArrayList<Uri> imagePathList = data.getParcelableArrayListExtra("imagePathList");
                            if (this.mFilePathCallbackArray != null) {
                                if (imagePathList.size() > 0) {
                                    CommonUtilities.attachedOnlineFileList(CommonFileBaseFragment.this, imagePathList);
                                    this.mFilePathCallbackArray.onReceiveValue(imagePathList.toArray(new Uri[imagePathList.size()]));
                                    if (CommonUtilities.isUserOnline(mActivity)) {
                                        CommonUtilities.addAttachmentToMap(strRevisionId, imagePathList);
                                    }
                                } else {
                                    this.mFilePathCallbackArray.onReceiveValue(new Uri[0]);
                                }
                            }
                            this.mFilePathCallbackArray = null;
                        } else {
                            // Without an imagePathList extra, the single URI comes from the intent
                            // data, or from CommonUtilities.mCapturedImageURI, which is a
                            // different field from this class's static mCapturedImageURI.
                            Uri[] result = new Uri[]{data == null || data.getDataString() == null ? CommonUtilities.mCapturedImageURI : data.getData()};
                            if (this.mFilePathCallbackArray != null) {
                                ArrayList<Uri> imagePathList = new ArrayList<>();
                                imagePathList.add(result[0]);
                                CommonUtilities.attachedOnlineFileList(CommonFileBaseFragment.this, imagePathList);
                                this.mFilePathCallbackArray.onReceiveValue(result);
                                if (CommonUtilities.isUserOnline(mActivity)) {
                                    CommonUtilities.addAttachmentToMap(strRevisionId, imagePathList);
                                }
                            }
                        }
                        // Cleared on every branch of this block so the same callback is never
                        // answered twice.
                        this.mFilePathCallbackArray = null;
                    } else {
                        if (this.mFilePathCallbackArray != null) {
                            this.mFilePathCallbackArray.onReceiveValue(new Uri[0]);
                        }
                        this.mFilePathCallbackArray = null;
                    }
                }

                // Request code 1010 is a multi-file pick for the web view. Image files are sent on
                // to the multi-image drawing screen, and the callback is answered later under
                // DRAW_REQUEST_FOR_FORMS. A cancel answers null here, while a cancelled drawing
                // answers an empty array.
                if (requestCode == 1010) {
                    if (null == this.mFilePathCallbackArray)
                        return;
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            this.mFilePathCallbackArray.onReceiveValue(null);
                            this.mFilePathCallbackArray = null;
                        } else {
                            ArrayList<Uri> imagePathList = new ArrayList<>();
                            ArrayList<String> imagePathStrList = new ArrayList<>();
                            ArrayList<Uri> otherDocumentList = new ArrayList<>();
                            try {
                                // Three input shapes are handled: a ClipData list, an
                                // "imagecapturepathList" extra, or a single data URI with the
                                // captured URI as fallback. Each URI is sorted by MIME type, and
                                // only JPEG, PNG, JPG and BMP count as images.
                                if (data != null && data.getClipData() != null) {
                                    int count = data.getClipData().getItemCount();

                                    // imagePathList starts empty and grows by one each pass, so
                                    // get(i) is always the URI just added.
                                    for (int i = 0; i < count; i++) {
                                        imagePathList.add(data.getClipData().getItemAt(i).getUri());
                                        String mimeType = FileUtils.getMimeType(mActivity, imagePathList.get(i));
                                        if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg")
                                                || mimeType.equalsIgnoreCase("image/png") || mimeType.equalsIgnoreCase("image/jpg") || mimeType.equalsIgnoreCase("image/bmp"))) {
                                            imagePathStrList.add(FileUtils.getPath(mActivity, imagePathList.get(i)));
                                        } else {
                                            otherDocumentList.add(imagePathList.get(i));
                                        }
                                    }
                                } else {
                                    if (data != null && data.hasExtra("imagecapturepathList")) {
                                        ArrayList<Uri> imagePathListTemp = data.getParcelableArrayListExtra("imagecapturepathList");
                                        int count2 = imagePathListTemp.size();

                                        for (int i = 0; i < count2; i++) {
                                            imagePathList.add(imagePathListTemp.get(i));
                                            String mimeType = FileUtils.getMimeType(mActivity, imagePathList.get(i));
                                            if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg")
                                                    || mimeType.equalsIgnoreCase("image/png") || mimeType.equalsIgnoreCase("image/jpg") || mimeType.equalsIgnoreCase("image/bmp"))) {
                                                imagePathStrList.add(FileUtils.getPath(mActivity, imagePathList.get(i)));
                                            } else {
                                                otherDocumentList.add(imagePathList.get(i));
                                            }
                                        }
                                    } else {
                                        Uri[] result = new Uri[]{data == null || data.getDataString() == null ? CommonUtilities.mCapturedImageURI : data.getData()};
                                        imagePathList.add(result[0]);
                                        String mimeType = FileUtils.getMimeType(mActivity, result[0]);
                                        if (mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg") ||
                                                mimeType.equalsIgnoreCase("image/png") ||
                                                mimeType.equalsIgnoreCase("image/jpg") ||
                                                mimeType.equalsIgnoreCase("image/bmp"))) {
                                            boolean isFromCamera = false;
                                            if (data != null && data.hasExtra("isCamera")) {
                                                isFromCamera = data.getIntExtra("isCamera", 0) == IAdoddleConstants.IS_FROM_CAMERA;

                                            }
                                            imagePathStrList.add(FileUtils.getPath(mActivity, result[0]));
                                        } else {
                                            otherDocumentList.add(result[0]);
                                        }
                                    }
                                }
                                // imagePathList holds every URI, images and others, while
                                // imagePathStrList holds only image paths. Example: two JPEGs and
                                // one PDF give two image paths, one other document and three URIs,
                                // all passed to the drawing screen.
                                if (imagePathStrList.size() > 0 && imagePathList.size() > 0) {
                                    boolean isCamera = false;
                                    if (data != null && data.hasExtra("isCamera")) {
                                        isCamera = data.getIntExtra("isCamera", 0) == IAdoddleConstants.IS_FROM_CAMERA;
                                    }
                                    // The callback stays pending here because the drawing result
                                    // answers it later.
                                    openMultiImageDrawingActivity(imagePathStrList, otherDocumentList, imagePathList, 0, isCamera);
                                } else {
                                    // With no images, the non-image documents answer the callback
                                    // directly, so the drawing step is skipped.
                                    if (this.mFilePathCallbackArray != null) {
                                        CommonUtilities.attachedOnlineFileList(CommonFileBaseFragment.this, otherDocumentList);
                                        this.mFilePathCallbackArray.onReceiveValue(otherDocumentList.toArray(new Uri[otherDocumentList.size()]));
                                        if (CommonUtilities.isUserOnline(mActivity)) {
                                            CommonUtilities.addAttachmentToMap(strRevisionId, otherDocumentList);
                                        }
                                    }
                                    this.mFilePathCallbackArray = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }
                }

                return;
            } catch (Exception e) {
                e.printStackTrace();
                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndSetCurrentLocation(ArrayList<String> strSelectedFile) {
        // Only the first path gets the EXIF location, which covers the single camera capture that
        // leads here. The upload starts in the helper's callback so it runs after the location is
        // written.
        new ExifInterfaceHelper(strSelectedFile.get(0)).setCurrentLocation(mActivity, locationProvider,
                () -> uploadFiles(projectId, folderId, strSelectedFile, false));
    }

    /**
     * Opens the single-image drawing screen. REORDER_TO_FRONT brings an existing DrawActivity
     * instance forward instead of stacking a new one. Its result comes back under
     * DRAW_REQUEST_FOR_FORMS.
     */
    private void openDrawingActivity(String strPath, Uri imgUri, int isModified, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", strPath);
        intent.putExtra("drawActivity_uri", imgUri);
        intent.putExtra("modified", isModified);
        intent.putExtra("isFromCamera", isFromCamera);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    private void openMultiImageDrawingActivity(ArrayList<String> strPathList, ArrayList<Uri> otherDocumentList, ArrayList<Uri> imagePathList, int isModified, Boolean isFromCamera) {
        Intent intent = new Intent(mActivity, MultipleImageDrawActivity.class);
        intent.putStringArrayListExtra("DrawActivity", strPathList);
        intent.putParcelableArrayListExtra("drawActivity_uri", imagePathList);
        // The "otherDocumentList" and "dataMap" extras are added only when not empty, so the
        // drawing screen must treat both as optional.
        if (otherDocumentList.size() > 0) {
            intent.putParcelableArrayListExtra("otherDocumentList", otherDocumentList);
        }
        intent.putExtra("modified", isModified);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (CommonUtilities.dataMap != null && CommonUtilities.dataMap.size() > 0) {
            intent.putExtra("dataMap", CommonUtilities.dataMap);
        }
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        this.mFilePathCallbackArray = filePathCallbackArray;

    }

    protected boolean shouldCheckPermission() {
        // True when any permission from CommonUtilities.getPermissionList still needs to be
        // requested.
        return CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Location permission results go to the provider. For request code 10, only the first
            // grant result decides whether the file chooser reopens, and a denial is only logged.
            case LocationProvider.LOCATION_PERMISSION_REQUEST:
                locationProvider.onRequestPermissionsResult(requestCode, grantResults);
                break;
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileChooser();
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onAttach, so a destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles an "emailLinkData" argument at most once: after the link request is sent, the key is
     * removed from the arguments so later calls do not send it again. JSON without
     * "notificationLinkFor", or JSON that fails to parse, leaves the key in place.
     */
    public void callFragmentAfterFilter() {

        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("emailLinkData")) {
                try {
                    String notificationData = data.getString("emailLinkData");
                    JSONObject jsonObjectData = new JSONObject(notificationData);

                    if (jsonObjectData.has("notificationLinkFor")) {
                        HashMap<String, String> params = new HashMap<>();
                        // Link types other than the two folder and file share links add no
                        // notificationLinkUrl, but the request is still sent with only
                        // CALLING_URL.
                        switch (jsonObjectData.getString("notificationLinkFor")) {
                            case "FOLDER_SHARELINK":
                                FolderEmailLink folderEmailLink = new Gson().fromJson(notificationData, FolderEmailLink.class);
                                params.put("notificationLinkUrl", folderEmailLink.getPortalDirectLink());
                                break;
                            case "FILES_SHARELINK":
                                FileEmailLinkVO fileEmailLink = new Gson().fromJson(notificationData, FileEmailLinkVO.class);
                                params.put("notificationLinkUrl", fileEmailLink.getPortalDirectLink());
                                break;
                        }

                        params.put("CALLING_URL", "/commonapi/pfprojectfieldservice/getNotificationLinkDetails");
                        EmailNotification_BO.getLinkDataIfIsLogin(CommonFileBaseFragment.this, params, true);
                        data.remove("emailLinkData");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void callPrivilegeForProject(String projectId) {
        // A null or empty id sends no request. The user id is cut at the first "$$", so "123$$abc"
        // becomes "123". The request goes to Quality_BO when the current file came from the
        // quality tab and to Files_BO otherwise.
        if (projectId != null && projectId.length() > 0) {
            String userId = CommonUtilities.getUsp(mActivity).getUser_id();
            HashMap<String, String> params = new HashMap<>();
            params.put("projectId", projectId);
            params.put("userId", userId.split("\\$\\$")[0]);
            if (isFromQualityTab()) {
                Quality_BO.getProjectPrivilegeList(params, CommonFileBaseFragment.this, false);
            } else {
                Files_BO.getProjectPrivilege(CommonFileBaseFragment.this, params, false);
            }
        }
    }

    @Override
    public void onClickRemoveOffline(String paramsJson) {
        String projId = currentFilesFolderListVO.getProjectId();
        String folderId = currentFilesFolderListVO.getFolderId();
        String docId = currentFilesFolderListVO.getDocumentId();
        ProjectDataListVo projDataListObj = new ProjectDataListVo();
        projDataListObj.setProject_Id(projId);
        FolderDataListVo folderDataObject = new FolderDataListVo();
        folderDataObject.setFolder_Ids(folderId);
        ArrayList<String> fileId = new ArrayList<>();
        fileId.add(docId);
        folderDataObject.setDoc_Ids(fileId);
        ArrayList<FolderDataListVo> folderDataObjectUniqueList = new ArrayList<>();
        folderDataObjectUniqueList.add(folderDataObject);
        projDataListObj.setmFolderDataListVo(folderDataObjectUniqueList);
        ArrayList<ProjectDataListVo> projDataListObjUniqueList = new ArrayList<>();
        projDataListObjUniqueList.add(projDataListObj);
        HashMap<String, Object> singleFileDownloadRemoveMap = new HashMap<String, Object>();
        singleFileDownloadRemoveMap.put("applicationId", "3");
        singleFileDownloadRemoveMap.put("project_data_list", projDataListObjUniqueList);
        singleFileDownloadRemoveMap.put("deviceId", ApplicationStore.getDeviceID());
        singleFileDownloadRemoveMap.put("deviceTypeId", "1");
        singleFileDownloadRemoveMap.put("deleteDataFromDevice", true);
        Files_BO.singleFileDownloadAndRemove(CommonFileBaseFragment.this, singleFileDownloadRemoveMap, false);

    }

    public void doDownLoadFile(String paramsJson) {

        // Gson returns null for null input, so the fields of the current file then supply the ids
        // and file name; otherwise every value comes from the JSON map, and missing keys become
        // null.
        HashMap<String, String> paramsMap = new Gson().fromJson(paramsJson,
                new TypeToken<HashMap<String, String>>() {
                }.getType());

        HashMap<String, String> downloadFile = new HashMap<String, String>();

        if (paramsMap != null) {
            downloadFile.put("projectId", paramsMap.get("projectId"));
            downloadFile.put("folderId", paramsMap.get("folderId"));
            downloadFile.put("documentId", paramsMap.get("documentId"));
            downloadFile.put("revisionId", paramsMap.get("revisionId"));
        } else {
            downloadFile.put("projectId", currentFilesFolderListVO.getProjectId());
            downloadFile.put("folderId", currentFilesFolderListVO.getFolderId());
            downloadFile.put("documentId", currentFilesFolderListVO.getDocumentId());
            downloadFile.put("revisionId", currentFilesFolderListVO.getRevisionId());
        }

        downloadFile.put("fileName", paramsMap != null ? paramsMap.get("fileName") : currentFilesFolderListVO.getFileName());
        Files_BO.downloadFile(CommonFileBaseFragment.this, downloadFile, true);
    }

    public void doDownLoadInternalAttachmentFile(String paramsJson) {
        // A null parse falls back to the current file's ids. action_id "197" is then added to
        // whichever map is used, including a parsed one.
        HashMap<String, String> paramsMap = new Gson().fromJson(paramsJson,
                new TypeToken<HashMap<String, String>>() {}.getType());

        if(paramsMap == null){
            paramsMap = new HashMap<>();
            paramsMap.put("projectId",currentFilesFolderListVO.getProjectId());
            paramsMap.put("folderId",currentFilesFolderListVO.getFolderId());
            paramsMap.put("documentId",currentFilesFolderListVO.getDocumentId());
            paramsMap.put("revisionId",currentFilesFolderListVO.getRevisionId());
        }
        paramsMap.put("action_id", "197");
        Files_BO.downloadInternalAttachmentFile(CommonFileBaseFragment.this, paramsMap, true);
    }

    public void doDownloadZipInnerFile(HashMap<String, Object> paramsMap) {
        try {
            // Any exception while starting the request is printed and swallowed.
            Files_BO.downloadZipInnerFile(CommonFileBaseFragment.this, paramsMap, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickMarkOffline(final String paramsJson) {
        ProjectDataListVo projDataListObj = new ProjectDataListVo();
        FolderDataListVo folderDataObject = new FolderDataListVo();
        ArrayList<String> fileId = new ArrayList<>();
        ArrayList<FolderDataListVo> folderDataObjectUniqueList = new ArrayList<>();
        ArrayList<ProjectDataListVo> projDataListObjUniqueList = new ArrayList<>();
        HashMap<String, Object> singleFileDownloadRemoveMap = new HashMap<>();

        String projId = currentFilesFolderListVO.getProjectId();
        String folderId = currentFilesFolderListVO.getFolderId();
        String docId = currentFilesFolderListVO.getDocumentId();
        projDataListObj.setProject_Id(projId);
        folderDataObject.setFolder_Ids(folderId);
        fileId.add(docId);
        folderDataObject.setDoc_Ids(fileId);

        folderDataObjectUniqueList.add(folderDataObject);
        projDataListObj.setmFolderDataListVo(folderDataObjectUniqueList);
        projDataListObjUniqueList.add(projDataListObj);
        singleFileDownloadRemoveMap.put("applicationId", "3");
        singleFileDownloadRemoveMap.put("project_data_list", projDataListObjUniqueList);
        singleFileDownloadRemoveMap.put("deviceId", ApplicationStore.getDeviceID());
        singleFileDownloadRemoveMap.put("deviceTypeId", "1");
        // 600: connected over mobile data
        if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_MOBILE) {
            // The preference key is per user, so accepting the dialog on one account does not
            // affect another.
            boolean is = CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting");
            // The permission dialog appears only while the per-user mobile sync preference is
            // still off and both projId and privilege are set. All other mobile-data cases show
            // the plain warning instead.
            if (!is && projId != null && privilege != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once the user accepts, the preference stays true, so later mobile-data
                        // requests for this user get showMobileWarningDialogue instead of this
                        // dialog.
                        CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                        startStopSyncOnDownload();
                        Files_BO.singleFileDownloadAndRemove(CommonFileBaseFragment.this, singleFileDownloadRemoveMap, false);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                showMobileWarningDialogue(singleFileDownloadRemoveMap);
            }
        } else {
            startStopSyncOnDownload();
            Files_BO.singleFileDownloadAndRemove(CommonFileBaseFragment.this, singleFileDownloadRemoveMap, false);
        }

    }

    private void showMobileWarningDialogue(HashMap paramsMap) {
        // Confirms each mobile-data download: OK starts the sync animation and sends the same
        // request map, and Cancel only dismisses.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startStopSyncOnDownload();
                Files_BO.singleFileDownloadAndRemove(CommonFileBaseFragment.this, paramsMap, false);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * paramsJson is passed through as the "toOpen" value. commentMsgId is the current time in
     * milliseconds, so each request gets a new value. Only the quality tab path adds revisionId.
     */
    public void viewFileForDiscussionOrAttachment(String paramsJson) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("projectId", currentFilesFolderListVO.getProjectId());
        paramsMap.put("documentId", currentFilesFolderListVO.getDocumentId());
        paramsMap
                .put("commentMsgId", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("toOpen", paramsJson);

        if (isFromQualityTab()) {
            paramsMap.put("revisionId", currentFilesFolderListVO.getRevisionId());
            Quality_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        } else {
            Files_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        }
    }

    /**
     * Same request as viewFileForDiscussionOrAttachment, plus createdMarkupName so the viewer
     * knows which markup was just created.
     */
    public void viewFileForOpenCreateComment(String pramamsJson, String callingName) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("projectId", currentFilesFolderListVO.getProjectId());
        paramsMap.put("documentId", currentFilesFolderListVO.getDocumentId());
        paramsMap.put("commentMsgId", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("toOpen", pramamsJson);
        paramsMap.put("createdMarkupName", callingName);
        if (isFromQualityTab()) {
            paramsMap.put("revisionId", currentFilesFolderListVO.getRevisionId());
            Quality_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        } else {
            Files_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        }
    }

    /**
     * Adds commentMsgIdToExpand with the caller's comment id, while commentMsgId is still a fresh
     * timestamp.
     */
    public void viewFileForCommentHighlight(String toOpen, String commentMsgId) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("projectId", currentFilesFolderListVO.getProjectId());
        paramsMap.put("documentId", currentFilesFolderListVO.getDocumentId());
        paramsMap.put("commentMsgId", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("toOpen", toOpen);
        paramsMap.put("commentMsgIdToExpand", commentMsgId);

        if (isFromQualityTab()) {
            paramsMap.put("revisionId", currentFilesFolderListVO.getRevisionId());
            Quality_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        } else {
            Files_BO.viewFile(CommonFileBaseFragment.this, paramsMap, true);
        }
    }

    /**
     * toOpenFor is read from the original request's PARAMDATA. If that parse fails, the key is
     * left out and the page still opens. Dual pane passes the view mode as "isFrom" and phone as
     * "FOR", with the same constant.
     */
    public void openDiscussionInWebView(String url, String resultData, ResponseVO responseVO) {
        Bundle bundle = new Bundle();
        try {
            HashMap<String, String> paramsMap = new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(),
                    new TypeToken<HashMap<String, String>>() {
                    }
                            .getType());
            bundle.putString("toOpenFor", paramsMap.get("toOpen").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putString("url", url);
        bundle.putString("projectId", currentFilesFolderListVO.projectId);
        bundle.putString("documentId", currentFilesFolderListVO.getDocumentId());
        bundle.putBoolean("isFromQualityTab", currentFilesFolderListVO.isFromQualityTab());
        bundle.putBoolean("isAvailableInQuality", currentFilesFolderListVO.isAvailableInQuality());
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            bundle.putInt("isFrom", IAdoddleConstants.FOR_FILE_OFFLINE_VIEW);
            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
            webViewFragment.setArguments(bundle);
            pushWebViewFragment(webViewFragment);
        } else {
            bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_OFFLINE_VIEW);
            PhoneWebViewFragment webViewFragment = PhoneWebViewFragment
                    .newInstance();
            webViewFragment.setArguments(bundle);
            pushWebViewFragment(webViewFragment);
        }
    }


    /**
     * The string argument is used directly as the document id, not parsed as JSON.
     */
    public void getAllMarkupList(String paramsJson) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("documentId", paramsJson);
        params.put("projectId", currentFilesFolderListVO.projectId);
        params.put("revisionId", currentFilesFolderListVO.getRevisionId());
        if (isFromQualityTab()) {
            Quality_BO.getAllMarkupList(CommonFileBaseFragment.this, params, false);
        } else {
            Files_BO.getAllMarkupList(CommonFileBaseFragment.this, params, false);
        }
    }

    /**
     * The string argument is used directly as the markup id.
     */
    public void clearTempData(String paramsJson) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("markupId", paramsJson);
        if (isFromQualityTab()) {
            Quality_BO.clearTempMarkupData(CommonFileBaseFragment.this, params, false);
        } else {
            Files_BO.clearTempMarkupData(CommonFileBaseFragment.this, params, false);
        }
    }

    /**
     * Always goes through Files_BO, whichever tab the current file came from.
     */
    public void getPdfFileForCompare(String projectId, String revision) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("revisionId", revision);
        Files_BO.getPdfFileForCompare(CommonFileBaseFragment.this, params, false);
    }

    public void getProjectWorkSpaceSetting(String projectId) {
        HashMap<String, String> projectWorkSpace = new HashMap<String, String>();
        projectWorkSpace.put("projectId", projectId);
        projectWorkSpace.put("userId", CommonUtilities.getUserID(getActivity()));
        if (isFromQualityTab()) {
            Quality_BO.getWorkSpaceSettings(CommonFileBaseFragment.this,
                    projectWorkSpace, false);
        } else {
            Files_BO.getWorkSpaceSettings(CommonFileBaseFragment.this,
                    projectWorkSpace, false);
        }
    }

    /**
     * Map keys come from the Annot's own name getters, so the key names are set by Annot and not
     * here.
     */
    public void saveAnnotationOnLocalChange(Annot annot) {
        HashMap<String, String> saveAnnotation = new HashMap<String, String>();
        saveAnnotation.put(annot.getIdName(), annot.getId());
        saveAnnotation.put(annot.getOpName(), annot.getOp());
        saveAnnotation.put(annot.getParentidName(), annot.getParentId());
        saveAnnotation.put(annot.getxfdfName(), annot.getXfdf());
        saveAnnotation.put(annot.getmarkupidName(), annot.getMarkupId());
        saveAnnotation.put(annot.getAuthorName(), annot.getAuthor());
        if (isFromQualityTab()) {
            Quality_BO.saveLocalChangeDatas(CommonFileBaseFragment.this, saveAnnotation, false);
        } else {
            Files_BO.saveLocalChangeDatas(CommonFileBaseFragment.this, saveAnnotation, false);
        }

    }

    public void saveMarkupData(HashMap<String, String> saveMarkupData) {
        if (isFromQualityTab()) {
            Quality_BO.saveMarkupDatas(CommonFileBaseFragment.this, saveMarkupData, false);
        } else {
            Files_BO.saveMarkupDatas(CommonFileBaseFragment.this, saveMarkupData, false);
        }
    }

    /**
     * Looks for the PDF controller in this fragment's own child manager, while
     * sendDataToFileController searches one level through the parent manager's container fragment.
     * Any other fragment, or an exception, is ignored.
     */
    public void processMarkupId(String pdfMarkupId) {
        try {
            Fragment _fragment = getChildFragmentManager()
                    .findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (_fragment instanceof PdfFileControllerFragment) {
                PdfFileControllerFragment pdfFileControllerFragment = (PdfFileControllerFragment) _fragment;
                pdfFileControllerFragment.handleMarkups(pdfMarkupId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(final String dbresult, final ResponseVO responseVO) {
        super.updateChange(dbresult, responseVO);
        try {
            mActivity.runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "1":
                        case "11":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "1":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "3":
                                            // An empty result or the literal string "500" is
                                            // treated as failure and skips all handling, including
                                            // stopping the sync animation.
                                            if (dbresult != null && !dbresult.isEmpty() && !dbresult.equals("500")) {
                                                try {
                                                    FileMarkOfflineEvent fileMarkOfflineEvent = new FileMarkOfflineEvent();
                                                    final int SYNCTYPE = IAdoddleConstants.SYNC_FILETAB;
                                                    // The sync status is checked before parsing, so the
                                                    // animation can stop even if the JSON below fails to
                                                    // parse.
                                                    checkSyncStatusAndStop(responseVO, SYNCTYPE);
                                                    JSONObject jSonObject = new JSONObject(dbresult);

                                                    if (jSonObject.has("syncDocumentData")) {
                                                        Type listType = new TypeToken<SyncFileResponceVO>() {
                                                        }.getType();
                                                        SyncFileResponceVO mSyncFileResponceVO = new Gson().fromJson(dbresult, listType);
                                                        ArrayList<SyncFileFolderDataVO> syncdocumentdataList = mSyncFileResponceVO.getSyncDocumentData();
                                                        // Only the first sync entry's status is read. A
                                                        // status of 1 posts a marked-offline event and shows
                                                        // a toast, and other statuses post nothing.
                                                        if (syncdocumentdataList != null && syncdocumentdataList.size() > 0 && syncdocumentdataList.get(0).getSyncStatus() == 1) {
                                                            fileMarkOfflineEvent.setMarkOffline(true);
                                                            EventBus.getDefault().post(fileMarkOfflineEvent);
                                                            CommonUtilities.showToast(mActivity, mActivity.getString(R.string.file_marked), Toast.LENGTH_LONG);
                                                        }
                                                    } else {
                                                        // A reply without syncDocumentData posts an event
                                                        // with the offline flag false.
                                                        fileMarkOfflineEvent.setMarkOffline(false);
                                                        EventBus.getDefault().post(fileMarkOfflineEvent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        case "4":
                                            if (responseVO.getOPERATION_TYPE().equals("5")) {
                                                HashMap<String, String> filterParamsMap = new Gson().fromJson(
                                                        responseVO.getRESPONSE_DATA().getPARAMDATA(),
                                                        new TypeToken<HashMap<String, String>>() {
                                                        }.getType());
                                                appliedSavedFilter(filterParamsMap.get("filterJson"));
                                            }
                                            break;
                                    }
                                    break;
                                case "2":
                                    // isData is false for null, empty, "{}" and "[]", so the
                                    // handlers that check it skip empty replies.
                                    boolean isData = false;
                                    if (dbresult != null && !dbresult.isEmpty() && !dbresult.equals("{}") && !dbresult.equals("[]"))
                                        isData = true;

                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "9":
                                        case "11":
                                            try {
                                                HashMap<String, String> privilegeMap = new Gson().fromJson(dbresult,
                                                        new TypeToken<HashMap<String, String>>() {
                                                        }.getType());
                                                HashMap<String, String> privilegeForProjectMap = new HashMap<>();
                                                privilegeForProjectMap.putAll(privilegeMap);
                                                // When the reply has a "privileges" entry and
                                                // projectId is set, the map is reduced to one entry
                                                // keyed by the project id before "$$". Example:
                                                // projectId "55$$x" and {"privileges":"P"} give
                                                // {"55":"P"}. Otherwise the reply map is used as is.
                                                if (projectId != null && privilegeForProjectMap.get("privileges") != null) {
                                                    String mPrivilege = privilegeForProjectMap.get("privileges");
                                                    privilegeForProjectMap.clear();
                                                    privilegeForProjectMap.put(projectId.split("\\$\\$")[0], mPrivilege);
                                                }
                                                // The event is posted before the loop below copies
                                                // each entry into the ApplicationStore privilege map
                                                // and removes it from privilegeForProjectMap.
                                                EventBus.getDefault().post(new SingleProjectPrivilegeEvent(privilegeForProjectMap));
                                                Iterator iterator = privilegeForProjectMap.entrySet().iterator();
                                                while (iterator.hasNext()) {
                                                    Map.Entry entry = (Map.Entry) iterator.next();
                                                    System.out.println(entry.getKey() + " = " + entry.getValue());
                                                    ApplicationStore.getProjectPrivilegeMap().put((String) entry.getKey(), (String) entry.getValue());
                                                    iterator.remove();
                                                }
                                                // privilege is refreshed from the shared store only
                                                // when that store has an entry for this project;
                                                // otherwise the old value stays.
                                                if (projectId != null) {
                                                    if (ApplicationStore.getProjectPrivilegeMap() != null && ApplicationStore
                                                            .getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]) != null)
                                                        privilege = ApplicationStore.getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "12":
                                        case "19":
                                        case "24":
                                        case "29":
                                            try {
                                                // These codes reach the PDF controller only with
                                                // non-empty data and a response code of 200.
                                                if (isData && responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                                    sendDataToFileController(dbresult, responseVO);
                                                }
                                            } catch (Exception e) {
                                                AdoddleLog.e("Error", e.getMessage());
                                            }
                                            break;
                                        case "15":
                                            try {
                                                // PDF compare data is forwarded without the isData
                                                // or code check that the other cases apply.
                                                processGetPdfFileData(dbresult, responseVO);
                                            } catch (Exception e) {
                                                AdoddleLog.e("Error", e.getMessage());
                                            }
                                            break;
                                        case "17":
                                        case "27":
                                            try {
                                                if (isData && responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                                    // HTML replies are written to a file first, and the
                                                    // viewer then opens the file's URL.
                                                    processViewHTMLResponse(dbresult, responseVO);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "21":
                                        case "31":
                                            try {
                                                if (isData && responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                                    sendDataToFileController(dbresult, responseVO);
                                                }
                                            } catch (Exception e) {
                                                AdoddleLog.e("Error", e.getMessage());
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case "9":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "13":
                                            // Only the first file in the returned list is opened.
                                            // Its viewer URL has its own flag set, different from
                                            // getBundleForViewFileInBrava, and both the "isFrom"
                                            // and "FOR" keys are set for either layout.
                                            if (!TextUtils.isEmpty(dbresult)) {
                                                try {
                                                    ArrayList<FilesFolderListVO> filesFolderListVOS = new Gson()
                                                            .fromJson(dbresult,
                                                                    new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                                    }.getType());
                                                    if (filesFolderListVOS != null && filesFolderListVOS.size() > 0) {
                                                        FilesFolderListVO filesFolderListVO = filesFolderListVOS.get(0);

                                                        String adoddleUrl = CommonUtilities
                                                                .getDCWiseAdoddleURL(filesFolderListVO
                                                                        .getProjectId());

                                                        String url = adoddleUrl
                                                                + "/adoddle/viewer/fileView.jsp?projectId=" + filesFolderListVO.getProjectId()
                                                                + "&revisionId=" + filesFolderListVO.getRevisionId()
                                                                + "&documentId=" + filesFolderListVO.getDocumentId()
                                                                + "&folderId=" + filesFolderListVO.getFolderId()
                                                                + "&applicationId=3&application_Id=3&isFromComm=true&hasOnlineViewerSupport=true&dcId=1&viewerId=0&isAndroid=true&isNewUI=true";
                                                        UserSessionProfile us = CommonUtilities.getUsp();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("ASessionID",
                                                                us.getaSessionId());
                                                        bundle.putInt("isFrom", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);
                                                        bundle.putString("adoddleUrl", adoddleUrl);
                                                        bundle.putString("url", url);
                                                        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE);

                                                        if (mActivity.getResources()
                                                                .getBoolean(R.bool.isDualPane)) {
                                                            TabletWebViewFragment webViewFragment = new TabletWebViewFragment();
                                                            webViewFragment.setArguments(bundle);
                                                            pushWebViewFragment(webViewFragment);
                                                        } else {
                                                            PhoneWebViewFragment webViewFragment = PhoneWebViewFragment.newInstance();
                                                            webViewFragment.setArguments(bundle);
                                                            pushWebViewFragment(webViewFragment);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                    }
                            }
                            break;


                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void handleDownloadZipInnerFile(String paramsJson) {
        try {
            // Copies a local file into the public downloads folder under the name after its last
            // slash: "/a/b/c.pdf" becomes "c.pdf", and a path with no slash keeps the whole
            // string. Invalid or empty JSON does nothing.
            if (!CommonUtilities.isNullOrEmpty(paramsJson) && CommonUtilities.isJSONValid(paramsJson)) {
                HashMap<String, Object> paramsMap = new Gson().fromJson(paramsJson, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String filePath = (String) paramsMap.get("filePath");
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                DownloadFileUtils.copyFileToExternalDownload(requireActivity(), filePath, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processGetPdfFileData(String dbresult, ResponseVO responseVO) {
        // The compare result goes to the list fragment nested in the container fragment of the
        // parent manager: TabletFileListFragment on dual pane, PhoneFileFolderListFragment on
        // phone. If any other fragment is there, the data is dropped.
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Fragment _childFragment;
            Fragment _fragment = getFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (_fragment != null) {
                _childFragment = _fragment.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (_childFragment instanceof TabletFileListFragment) {
                    TabletFileListFragment fileListFragment = (TabletFileListFragment) _childFragment;
                    fileListFragment.documentReceivedForCompare(dbresult, responseVO);
                }
            }
        } else {
            Fragment _childFragment;
            Fragment _fragment = getFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (_fragment != null) {
                _childFragment = _fragment.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (_childFragment instanceof PhoneFileFolderListFragment) {
                    PhoneFileFolderListFragment fileListFragment = (PhoneFileFolderListFragment) _childFragment;
                    fileListFragment.documentReceivedForCompare(dbresult, responseVO);
                }
            }
        }
    }


    private void sendDataToFileController(String dbresult, ResponseVO responseVO) {
        // Both layouts do the same lookup, and the reply goes only to a PdfFileControllerFragment
        // found in the nested container.
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Fragment _childFragment;
            Fragment _fragment = getFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (_fragment != null) {
                _childFragment = _fragment.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (_childFragment instanceof PdfFileControllerFragment) {
                    PdfFileControllerFragment pdfFileControllerFragment = (PdfFileControllerFragment) _childFragment;
                    pdfFileControllerFragment.updateChange(dbresult, responseVO);
                }
            }
        } else {
            Fragment _childFragment;
            Fragment _fragment = getFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (_fragment != null) {
                _childFragment = _fragment.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (_childFragment instanceof PdfFileControllerFragment) {
                    PdfFileControllerFragment pdfFileControllerFragment = (PdfFileControllerFragment) _childFragment;
                    pdfFileControllerFragment.updateChange(dbresult, responseVO);
                }
            }
        }
    }

    /**
     * The enum names double as child fragment tags, and onDrawerClosed relies on them to find the
     * active filter fragment.
     */
    public enum FiltersOptionMenu {
        CONTENT_FILTER,
        SAVED_FILTER
    }

    // checking for server sync occurs
    protected void startStopSyncOnDownload() {
        // The animation starts and the sync is marked only when no file tab sync is already
        // running, so repeated downloads do not restart it.
        final int SYNCTYPE = IAdoddleConstants.SYNC_FILETAB;
        if (!ApplicationStore.getSyncstatus(SYNCTYPE)) {
            startSyncAnimation();
            ApplicationStore.setSyncstart(SYNCTYPE);
        }

    }

    public void startSyncAnimation() {
        // setFillAfter keeps the icon at its last rotation. If the activity has no sync icon, or
        // it is not an ImageView, nothing happens.
        Animation rotate = AnimationUtils.loadAnimation(mActivity, R.anim.rotateimage);
        rotate.setFillAfter(true);
        View mView = mActivity.findViewById(R.id.ivSyncall);
        if (mView != null && mView instanceof ImageView) {
            ImageView mImageView = (ImageView) mView;
            mImageView.startAnimation(rotate);
        }
    }

    protected void checkSyncStatusAndStop(ResponseVO responseVO, int SYNCTYPE) {

        // The animation stops only when SUCCESS is "true" or "false", ignoring case, and
        // ApplicationStore.setSyncStop returns 0 for this sync type.
        if ((responseVO.getSUCCESS().equalsIgnoreCase("true") || responseVO
                .getSUCCESS().equalsIgnoreCase("false"))
                && ApplicationStore.setSyncStop(SYNCTYPE) == 0) {
            StopSyncAnimation();
        }
    }

    protected void StopSyncAnimation() {
        try {
            // Posts to the UI thread, so callers on worker threads can use it, and clearAnimation
            // resets the rotation.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    View mView = mActivity.findViewById(R.id.ivSyncall);
                    if (mView != null && mView instanceof ImageView) {
                        ImageView mImageView = (ImageView) mView;
                        if (mImageView != null)
                            mImageView.clearAnimation();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each of these click handlers logs the file title and opens the file web view in a different
     * mode constant; the position argument is not forwarded.
     */
    public void onStatusChangeClick(FilesFolderListVO mfileFolderListVO, int position) {
        AdoddleLog.i("LOG || ", "onStatusChangeClick : " + mfileFolderListVO.getTitle());
        openFileWebViewFragment(mfileFolderListVO, position, IAdoddleConstants.FILE_CHANGE_STATUS);
    }

    public void onCommentThreads(FilesFolderListVO mfileFolderListVO, int position) {
        AdoddleLog.i("LOG || ", "onCommentThreads : " + mfileFolderListVO.getTitle());
        openFileWebViewFragment(mfileFolderListVO, position, IAdoddleConstants.FILE_COMMENT_THREAD);
    }

    public void onAttachDocsClick(FilesFolderListVO mfileFolderListVO, int position) {
        AdoddleLog.i("LOG || ", "onAttachDocsClick : " + mfileFolderListVO.getTitle());
        openFileWebViewFragment(mfileFolderListVO, position, IAdoddleConstants.FILE_ATTACH_DOCS);
    }

    public void onFileDetailClick(FilesFolderListVO mfileFolderListVO, int position) {
        AdoddleLog.i("LOG || ", "onFileDetailClick : " + mfileFolderListVO.getTitle());
        openFileWebViewFragment(mfileFolderListVO, position, IAdoddleConstants.FILE_FILE_DETAIL);
    }

    private void openFileWebViewFragment(FilesFolderListVO mfileFolderListVO, int position, int from) {

        // The file object and the mode go in through setters, and the arguments bundle is left
        // empty.
        FileWebViewFragment fileWebViewFragment = new FileWebViewFragment();
        fileWebViewFragment.setFileFolderListVO(mfileFolderListVO);
        fileWebViewFragment.setArguments(new Bundle());
        fileWebViewFragment.setOpenFrom(from);
        pushWebViewFragment(fileWebViewFragment);

    }

    private void processViewHTMLResponse(String dbresult, ResponseVO responseVO) {
        try {
            // The HTML is written under the fixed name FileView.html in the local database
            // directory. The callback URL that the writer returns is what opens in the web view.
            if (dbresult != null && !dbresult.isEmpty()) {
                FileWriteUtils.WriteIntoFile(dbresult, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "FileView.html", null,
                        (callbackUrl, refId) -> {
                            openDiscussionInWebView(callbackUrl, dbresult, responseVO);
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApplyFilterSuccessFull(int from, String encodedJsonFilter) {
        if (from == 7) {
            mDrawerLayout.setTag(encodedJsonFilter != null && !encodedJsonFilter.isEmpty() ? DRAWER_TAG : "");
            closeFilterDrawer();
            filterStateChange(from, encodedJsonFilter, getAppType());
            EventBus.getDefault().post(new FilesFolderListEvent(null));
            CommonUtilities.hideKeyboard(mActivity, null);
        }
    }

    @Override
    public String getAppType() {
        // The app type "4" is what filterStateChange receives from the filter handlers in this
        // class.
        return "4";
    }

    @Override
    public void createAppsAndDefectsByFAB() {

    }

    @Override
    public String getFolderId() {
        return folderId;
    }

    @Subscribe
    public void onEvent(ProjectListFragmentEvent event) {

        if (event.getTabId() == 7) {
            projectId = event.getProjectId();
            if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (fragment instanceof BaseFilterFragment) {
                    BaseFilterFragment baseFilterFragment = (BaseFilterFragment) fragment;
                    baseFilterFragment.onProjectSelectedNotify(projectId, event.getProjectDetailsVO());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        // Only the saved filter item is handled here; every other item goes to the superclass,
        // whose return value is passed on.
        switch (item.getItemId()) {
            case R.id.savedFilter: {
                toggleFilterDrawer(FiltersOptionMenu.SAVED_FILTER);
                break;
            }

            default: {
                isHandled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return isHandled;
    }

    @Subscribe
    public void onEvent(FolderSelectEvent event) {
        // Same pattern as the project event: for tab 7, folderId is updated and a filter fragment
        // in the panel is notified.
        if (event.getTabId() == 7) {
            folderId = event.getFolderId();
            if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (fragment instanceof BaseFilterFragment) {
                    BaseFilterFragment baseFilterFragment = (BaseFilterFragment) fragment;
                    baseFilterFragment.onFolderSelectedNotify(folderId);
                }
            }
        }
    }

    @Override
    public void closeFilter(int from) {
        closeFilterDrawer();
    }

    public boolean isFromQualityTab() {
        // With no current file this returns false, so requests go to Files_BO.
        if (currentFilesFolderListVO != null) {
            return currentFilesFolderListVO.isFromQualityTab();
        }
        return false;
    }

    /**
     * strRevisionId is the key under which picked attachments are added to the attachment map in
     * onActivityResult.
     */
    public String getStrRevisionId() {
        return strRevisionId;
    }

    public void setStrRevisionId(String strRevisionId) {
        this.strRevisionId = strRevisionId;
    }

    /**
     * Called to show every web view this class builds, for the tablet, phone and file detail
     * variants alike.
     */
    protected abstract void pushWebViewFragment(Fragment webViewFragment);

    /**
     * Reads only the first upload result in the DATA list; an empty list throws, and the exception
     * is logged. For more than one duplicate the message lists the file names, for example
     * "x/a.pdf" and "b.pdf" give " a.pdf, b.pdf", while a single duplicate shows only the base
     * message.
     */
    protected void checkDuplicateFiles(ResponseVO responseVO) {
        try {
            Type type = new TypeToken<List<FileUploadResponseVO>>() {}.getType();
            FileUploadResponseVO data = new Gson().<List<FileUploadResponseVO>>fromJson(responseVO.getRESPONSE_DATA().getDATA(),type).get(0);
            String duplicateFiles = " ";
            String message = "";

            if (data != null && data.getDuplicateFiles() != null
                    && data.getDuplicateFiles().size() > 0) {

                if (data.getDuplicateFiles().size() > 1) {
                    for (String duplicateFile : data.getDuplicateFiles()) {
                        int slashLastIndex = duplicateFile.lastIndexOf('/');
                        if (slashLastIndex != -1) {
                            duplicateFiles += duplicateFile.substring(slashLastIndex + 1) + ", ";
                        } else {
                            duplicateFiles += duplicateFile + ", ";
                        }
                    }
                    // Removes the ", " added after the last name.
                    duplicateFiles = (duplicateFiles.length() > 0) ? duplicateFiles.substring(0,
                            duplicateFiles.length() - 2) : duplicateFiles;

                    message = getString(R.string.files_are_already_updated_msg) + duplicateFiles;
                } else {
                    message = getString(R.string.files_are_already_updated_msg);
                }

                // Confirming re-uploads the duplicate paths with forceToReplace set, using
                // projectId and folderId from the original request's PARAMDATA; a missing key
                // gives an empty string.
                DialogueHelper.showErrorDialogYesNO(getActivity(), message, (dialog, which) -> {
                    try {
                        try {

                            JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                            String projectId = jsonObject.optString("projectId");
                            String folderId = jsonObject.optString("folderId");
                            uploadFiles(projectId, folderId, data.getDuplicateFiles(), true);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }).create().show();
            }

        } catch (Exception e) {
            AdoddleLog.e("CommonFileBaseFragment", e.getMessage());
        }
    }

    /**
     * The flag is a boxed Boolean and is unboxed here, so it must not be null. forceToReplace is
     * added only when it is true, and the other upload fields are fixed for every call.
     */
    private void uploadFiles(String projectId, String folderId, List<String> strSelectedFile, Boolean b) {
        HashMap<String, Object> simpleUploadMap = new HashMap<>();
        simpleUploadMap.put("projectId", projectId);
        simpleUploadMap.put("folderId", folderId);
        simpleUploadMap.put("isWorkspace", "0");
        simpleUploadMap.put("executeFor", "simpleUpload");
        simpleUploadMap.put("filePaths", strSelectedFile);
        simpleUploadMap.put("loadDataFromServer", true);
        simpleUploadMap.put("isFromExtention", "1");
        simpleUploadMap.put("isMac", 0);
        if (b) {
            simpleUploadMap.put("forceToReplace", b);
        }
        Files_BO.uploadFiles(CommonFileBaseFragment.this, simpleUploadMap, true);
    }
}
