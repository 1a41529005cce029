/*
 * Base fragment for app and form listing screens: it runs the right-hand filter drawer, serves the
 * web view's offline mark and unmark callbacks, and handles the server responses that come back
 * from the business-object calls. The JavaScript callbacks parse their JSON into selectedFileVO
 * and build request maps. They hand these to Files_BO with this fragment as the listener, so the
 * replies arrive in updateChange. updateChange switches on category, task type and operation codes
 * on the UI thread. From there it refreshes the list, opens files, stops the sync animation or
 * posts a FileMarkOfflineEvent. EventBus subscribers keep selectedAppType, projectId and folderId
 * current and pass tab-8 project and folder picks to the filter child fragment. Subclasses supply
 * refreshFormList and pushWebViewFragment, and must assign frameFilter and mDrawerLayout before
 * setDrawer runs.
 */
package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.customeWebViews.FormWebViewFragment;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.filter.fragments.FormFilterFragment;
import com.fennorio.adoddle.filter.models.FilterResponceTO;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Abstract: subclasses provide the list refresh and the way a FormWebViewFragment is shown. The
 * class is also its own ITabActionListener, so filter callbacks return to onApplyFilterSuccessFull
 * and closeFilter.
 */
public abstract class CommonAppBaseFragment extends CommonAppDefectBaseFragment implements
        IFileViewJSPTaskListener, NativeChangeListener, ITabActionListener {
    /**
     * Container for the filter fragment inside mDrawerLayout; it is also the drawer view that
     * open, close and isDrawerOpen act on, so it must be set before any drawer method runs.
     */
    protected FrameLayout frameFilter;
    public String projectId;
    protected String folderId;
    /**
     * Set to this in onAttach and handed to the FormFilterFragment, so the filter's apply and
     * close actions call back into this class.
     */
    public ITabActionListener iTabActionListener;
    /**
     * Taken from the host context in onAttach; a host activity that does not implement
     * IProjectActionsListener makes the cast throw ClassCastException.
     */
    protected IProjectActionsListener mIProjectActionsListener;
    protected IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    protected ProjectFormTypeVO mSelectedProjectFormTypeVO;
    protected DrawerLayout mDrawerLayout;
    public CordovaInterfaceForField cordovaInterface = null;
    protected FormDetailsVO currentSelectedForm;
    protected ProjectDetailsVO _currentProjectDetailsVO;
    /**
     * Numeric app type, set by setAppType or an AppTypeSelectEvent and read back as a string; the
     * value 0 stops toggleFilterDrawer from opening the drawer.
     */
    protected int selectedAppType;
    private FilterResponceTO mFilterResponseTO;
    /**
     * Overwritten by each offline JavaScript callback with the file parsed from its JSON, so it
     * holds the most recently touched file.
     */
    protected FilesFolderListVO selectedFileVO;
    protected String strFormId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mIProjectActionsListener = (IProjectActionsListener) context;
        iTabActionListener = this;
    }

    /**
     * Returns the same decimal string as getAppType, e.g. selectedAppType 2 gives "2".
     */
    public String getAppTypeID() {
        return String.valueOf(selectedAppType);
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    //for offline
    @Override
    public void getFileFolderVO(String jsVars) {
        // Only strings that carry the checkIsMarkOffline marker are handled; any other call is
        // ignored with no event posted.
        if (jsVars.contains("js-frame:checkIsMarkOffline:")) {
            // Keeps the text after the marker, e.g. "js-frame:checkIsMarkOffline:{...}" gives
            // "{...}", which is then parsed as a FilesFolderListVO.
            jsVars = jsVars.split("js-frame:checkIsMarkOffline:")[1];
            if (jsVars != null) {
                Gson mGson = new Gson();
                selectedFileVO = mGson.fromJson(jsVars, FilesFolderListVO.class);
                String fileExtenssion = CommonUtilities.getFileExtension(selectedFileVO.getFileNameWithExt());
                // Looks for a local copy using the file's project, folder and document ids plus
                // the extension from its name; the boolean result travels in the event so
                // subscribers can show the current offline state.
                boolean isAvailable = CommonUtilities.isFileAvailable(getActivity(), selectedFileVO.getProjectId(), selectedFileVO.getFolderId(), selectedFileVO.getDocumentId(), fileExtenssion);
                FileMarkOfflineEvent mEvent = new FileMarkOfflineEvent(isAvailable);
                EventBus.getDefault().post(mEvent);
            }
        }
    }

    /**
     * Needs mActivity, frameFilter and mDrawerLayout already assigned, because it resizes the
     * drawer, installs the filter fragment and adds a listener.
     */
    protected void setDrawer() {
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // On dual-pane layouts the drawer is half the screen width, using integer division:
            // 1600 pixels gives 800, and 1601 also gives 800.
            int width = (outMetrics.widthPixels) / 2;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter.getLayoutParams();
            params.width = width; // drawer takes half of the screen width
            frameFilter.setLayoutParams(params);
        }

        FormFilterFragment mFormFilterFragment = new FormFilterFragment();
        // The filter fragment gets this fragment's listener, so applying or closing a filter calls
        // onApplyFilterSuccessFull or closeFilter here.
        mFormFilterFragment.setTabActionListener(iTabActionListener);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framefilter, mFormFilterFragment);
        // commit() throws IllegalStateException once the host's state has been saved. In that
        // case commitAllowingStateLoss still installs the filter fragment, but that change may be
        // lost if the state is restored.
        if (getChildFragmentManager().isStateSaved()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
        // Starts with DRAWER_TAG as the tag; onDrawerClosed reads the tag to decide whether
        // closing should apply the filter.
        mDrawerLayout.setTag(DRAWER_TAG);
        // LOCKED_CLOSED on the right edge stops swipe gestures from opening the drawer; it opens
        // only through openDrawer in toggleFilterDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // A non-empty String tag makes closing apply the filter. An empty tag, set by
                // onApplyFilterSuccessFull when there is no filter JSON, skips applyFilter once
                // and restores BaseFragment.DRAWER_TAG so the next close applies again. A tag that
                // is not a String does neither.
                if (mDrawerLayout.getTag() instanceof String) {
                    if (!((String) mDrawerLayout.getTag()).isEmpty()) {
                        if (mFormFilterFragment != null)
                            mFormFilterFragment.applyFilter();
                    } else {
                        mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
                    }
                }

                // On close the soft keyboard is hidden, and handleBottomBar gets false, the
                // counterpart of the true it receives while the drawer is open.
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

    /**
     * Closing is always allowed, but opening is blocked when the app type is "0", e.g.
     * selectedAppType 0 leaves a closed drawer closed.
     */
    public void toggleFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(frameFilter)) {
            mDrawerLayout.closeDrawer(frameFilter);
        } else {
            if (!getAppType().equalsIgnoreCase("0")) {
                mDrawerLayout.openDrawer(frameFilter);
            }
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(frameFilter);
    }

    /**
     * Posts the close to the main looper so background callers can use it. Because the close runs
     * later, the null checks guard against views that are gone by then, and an already closed
     * drawer is left alone.
     */
    public void closeFilterDrawer() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if ((mDrawerLayout != null) && (frameFilter != null) && mDrawerLayout.isDrawerOpen(frameFilter)) {
                mDrawerLayout.closeDrawer(frameFilter);
            }
        });
    }

    @Override
    public void updateChange(String responseData, final ResponseVO responseVO) {
        super.updateChange(responseData, responseVO);
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "2":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        // Category 2, task 2, operation 17 reloads the list
                                        // through the subclass's refreshFormList, and any
                                        // exception from it is logged.
                                        case "17":
                                            //all forms delete status is successfully
                                            try {
                                                refreshFormList();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        // Category 2, task 2, operation 15 opens a downloaded
                                        // attachment whose path is in the response's
                                        // ATTACHMENT_PATH key.
                                        case "15":
                                            try {
                                                AdoddleLog.v("LOG", "response || " + responseData);
                                                Gson mGson = new Gson();
                                                // Parsed into a raw HashMap, so a missing
                                                // ATTACHMENT_PATH gives a null path; new File(null)
                                                // then throws NullPointerException, which the catch
                                                // below logs.
                                                HashMap mDownloadFileResponceModel = mGson.fromJson(responseData, HashMap.class);
                                                String filePath = (String) mDownloadFileResponceModel.get("ATTACHMENT_PATH");
                                                File mFile = new File(filePath);
                                                // A path to a file that does not exist is ignored
                                                // silently.
                                                if (mFile.exists()) {
                                                    CommonUtilities.openFileInViewer(mFile, mActivity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case "1":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        // Category 1, task 2, operation 10 carries filePath and
                                        // fileName for a downloaded file, which is either opened
                                        // in an outside app or copied to downloads.
                                        case "10":
                                            // The body must be non-empty, valid JSON and not the
                                            // literal "500"; anything else is dropped without
                                            // feedback.
                                            if (CommonUtilities.checkIsStringValid(responseData) && CommonUtilities.isJSONValid(responseData) && !responseData.equals("500")) {
                                                Gson mGson = new Gson();
                                                java.lang.reflect.Type token = new TypeToken<HashMap<String, String>>() {
                                                }.getType();
                                                HashMap<String, String> mDownloadFileResponceModel = mGson.fromJson(responseData, token);
                                                String filePath = mDownloadFileResponceModel.get("filePath");
                                                String fileName = mDownloadFileResponceModel.get("fileName");
                                                // This lookup uses the com.fennorio.Adoddle.R
                                                // resource class; when the child in frameContainer
                                                // is a tablet or phone web-view fragment, the file
                                                // goes to DownloadFileUtils instead of a viewer.
                                                Fragment f = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);

                                                if (!(f instanceof TabletWebViewFragment) && !(f instanceof PhoneWebViewFragment)) {
                                                    String type = "";
                                                    // The extension keeps its dot, e.g. "/d/clip.mp4"
                                                    // gives ".mp4" and the type "video/mp4". A path with
                                                    // no dot gives "" and the type stays "".
                                                    String strFileExt = filePath != null && filePath.lastIndexOf(".") >= 0
                                                            ? filePath.substring(filePath.lastIndexOf(".")) : "";
                                                    if (strFileExt.contains("mp3")) {
                                                        type = "audio/mp3";
                                                    } else if (strFileExt.contains("mp4")) {
                                                        type = "video/mp4";
                                                    } else if (strFileExt.contains("m4a")) {
                                                        type = "audio/m4a";
                                                    } else if (strFileExt.contains("3gp")) {
                                                        type = "audio/3gp";
                                                    }

                                                    if (null != filePath) {
                                                        final File file = new File(filePath);
                                                        if (file.exists()) {
                                                            Uri uri = null;
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                                intent.setDataAndType(uri, "video/*");
                                                            } else {
                                                                uri = Uri.fromFile(file);
                                                                intent.setDataAndType(uri, type);
                                                            }
                                                            PackageManager pm = mActivity.getPackageManager();

                                                            // Lists every activity that can handle the view
                                                            // intent; each one gets read and write permission on
                                                            // the URI, and each one outside this app's own
                                                            // package gets an explicit intent with the computed
                                                            // type.
                                                            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                            List<Intent> intentList = new ArrayList<Intent>();
                                                            for (ResolveInfo resInfo : activities) {
                                                                String packageName = resInfo.activityInfo.packageName;
                                                                // Grant permission
                                                                mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                                // Check the package name is own apps package name or not
                                                                if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                                    // Initialize a new intent to display a app chooser dialog every time
                                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                                    i.setPackage(packageName);
                                                                    i.setDataAndType(uri, type);
                                                                    intentList.add(i);
                                                                }
                                                            }
                                                            AdoddleLog.d("App Size", String.valueOf(activities.size()));
                                                            // The chooser needs a known type and at least one
                                                            // outside app. With three handlers, one of them this
                                                            // app, two intents remain: the first becomes the
                                                            // chooser's target and the other goes into
                                                            // EXTRA_INITIAL_INTENTS. An unlisted extension such
                                                            // as ".pdf" always ends in the warning dialog.
                                                            if (!type.equals("") && intentList.size() > 0) {
                                                                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Open file with");
                                                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                                                                startActivity(chooserIntent);
                                                            } else {
                                                                // no supported viewer: show a warning message
                                                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                alertDialog.show();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Inside a web-view fragment the file is copied to
                                                    // the external download area under fileName rather
                                                    // than opened.
                                                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), filePath, fileName);
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                // Category 1, task 1, operation 3 is the reply to the offline mark
                                // or unmark request sent by Files_BO.singleFileDownloadAndRemove.
                                case "1":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "3":
                                            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                                try {
                                                    FileMarkOfflineEvent mMarkOfflineEvent = new FileMarkOfflineEvent();
                                                    // Runs before the JSON is parsed, so the APPTAB sync
                                                    // animation can stop even when parsing later throws.
                                                    checkSyncStatusAndStop(responseVO, IAdoddleConstants.SYNC_APPTAB);
                                                    JSONObject jsonObject = new JSONObject(responseData);
                                                    if (jsonObject.has("syncDocumentData")) {
                                                        SyncFileResponceVO mSyncFileResponceVO;
                                                        Gson gson = new Gson();
                                                        java.lang.reflect.Type token = new TypeToken<SyncFileResponceVO>() {
                                                        }.getType();
                                                        mSyncFileResponceVO = gson.fromJson(responseData, token);
                                                        ArrayList<SyncFileFolderDataVO> syncDocumentData = mSyncFileResponceVO.getSyncDocumentData();
                                                        // The file is reported as offline only when the
                                                        // first syncDocumentData entry has sync status 1; an
                                                        // empty list or any other status posts no event and
                                                        // shows no toast.
                                                        if (syncDocumentData != null && syncDocumentData.size() > 0 && syncDocumentData.get(0).getSyncStatus() == 1) {
                                                            mMarkOfflineEvent.setMarkOffline(true);
                                                            EventBus.getDefault().post(mMarkOfflineEvent);
                                                            CommonUtilities.showToast(mActivity, mActivity.getString(R.string.file_marked), Toast.LENGTH_LONG);
                                                        }
                                                    } else {
                                                        // A reply without syncDocumentData, such as the one
                                                        // to a remove request, posts markOffline false.
                                                        mMarkOfflineEvent.setMarkOffline(false);
                                                        EventBus.getDefault().post(mMarkOfflineEvent);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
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
     * Called on the UI thread once category 2, task 2, operation 17 confirms the delete;
     * exceptions it throws are logged, not passed on.
     */
    protected abstract void refreshFormList();

    /**
     * Check Sync with syncId is finished then Stop Animation from UI
     *
     * @param responseVO
     */
    protected void checkSyncStatusAndStop(ResponseVO responseVO, int syncId) {

        if ((responseVO.getSUCCESS().equalsIgnoreCase("true") || responseVO.getSUCCESS().equalsIgnoreCase("false"))) {
            int isSyncStop = ApplicationStore.setSyncStop(syncId);
            if (isSyncStop == 0) {
                StopSyncAnimation();
            }
        }
    }

    /**
     * Stop Sync Animation from UI
     */
    protected void StopSyncAnimation() {
        // Runs on the UI thread because callers such as checkSyncStatusAndStop may run elsewhere;
        // a missing view, or one that is not an ImageView, is skipped.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = mActivity.findViewById(R.id.ivSyncall);
                    ImageView imageView = null;
                    if (view instanceof ImageView) {
                        imageView = (ImageView) view;
                        if (imageView != null) {
                            imageView.clearAnimation();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //for offline
    @Override
    public void onClickMarkOffline(String jsVars) {
        // The local projectId and folderId shadow the fields, so marking a file offline leaves the
        // fragment's current project and folder as they were.
        Gson mGson = new Gson();
        selectedFileVO = mGson.fromJson(jsVars, FilesFolderListVO.class);
        String projectId = selectedFileVO.getProjectId();
        String folderId = selectedFileVO.getFolderId();
        String fileId = selectedFileVO.getDocumentId();
        ProjectDataListVo mProjectDataListVo = new ProjectDataListVo();
        mProjectDataListVo.setProject_Id(projectId);
        ArrayList<ProjectDataListVo> project_Data_List = new ArrayList<>();
        FolderDataListVo mFolderDataListVo = new FolderDataListVo();
        mFolderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> mDoc_Ids = new ArrayList<>();
        mDoc_Ids.add(fileId);
        mFolderDataListVo.setDoc_Ids(mDoc_Ids);
        ArrayList<FolderDataListVo> mFolderDataListVos = new ArrayList<>();
        mFolderDataListVos.add(mFolderDataListVo);
        mProjectDataListVo.setmFolderDataListVo(mFolderDataListVos);
        project_Data_List.add(mProjectDataListVo);
        // Request shape shared with onClickRemoveOffline: applicationId "3", deviceTypeId "1", the
        // device id, and a single project holding one folder with one document id.
        HashMap hashMap = new HashMap<>();
        hashMap.put("applicationId", "3");
        hashMap.put("project_data_list", project_Data_List);
        hashMap.put("deviceId", ApplicationStore.getDeviceID());
        hashMap.put("deviceTypeId", "1");

        // Only mobile data needs confirmation; any other connection state starts the animation and
        // sends the request at once.
        if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_MOBILE) {
            // The consent flag is stored per user under userId + "_mobile_sync_setting", e.g. user
            // 42 reads "42_mobile_sync_setting".
            boolean isMobileSync = CommonUtilities.getPrefBoolean(mActivity, (CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting"));
            // Without stored consent the user is asked once; OK saves consent and sends the
            // request, Cancel sends nothing. With consent stored, or with a null project id, the
            // warning dialog shows instead.
            if (!isMobileSync && projectId != null) {

                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtilities.putPrefBoolean(mActivity, (CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting"), true);
                                // The animation is started before the request so the reply in
                                // updateChange has a running APPTAB sync to stop.
                                startStopSyncOnDownload();
                                Files_BO.singleFileDownloadAndRemove(CommonAppBaseFragment.this, hashMap, false);
                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            } else {
                showMobileWarningDialogue(hashMap);
            }
        } else {
            //start Animation
            startStopSyncOnDownload();
            Files_BO.singleFileDownloadAndRemove(this, hashMap, false);
        }
    }

    /**
     * Showing mobile data usage warning dialogue
     *
     * @param hashMap
     */
    private void showMobileWarningDialogue(HashMap hashMap) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
        alertDialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startStopSyncOnDownload();
                Files_BO.singleFileDownloadAndRemove(CommonAppBaseFragment.this, hashMap, false);
            }
        });
        alertDialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Intentionally empty: this fragment performs no FAB create action.
     */
    @Override
    public void createAppsAndDefectsByFAB() {
    }

    /**
     * Start the Sync Animation
     */
    protected void startStopSyncOnDownload() {
        boolean isSyncactive = ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB);
        if (!isSyncactive) {
            // Start animation
            startSyncAnimation();
            ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_APPTAB);
        }
    }

    /**
     * Make a Animation on the Sync button
     */
    public void startSyncAnimation() {
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.rotateimage);
        // fillAfter keeps the view in its final rotated state after the animation ends instead of
        // snapping back.
        anim.setFillAfter(true);
        View view = mActivity.findViewById(R.id.ivSyncall);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
                imageView.startAnimation(anim);
            }
        }
    }

    //for offline
    @Override
    public void onClickRemoveOffline(String jsVars) {
        // Builds the same one-document request as onClickRemoveOffline's sibling, adds
        // deleteDataFromDevice true, and sends it with no connectivity prompt and no animation
        // start.
        Gson mGson = new Gson();
        selectedFileVO = mGson.fromJson(jsVars, FilesFolderListVO.class);
        String projectId = selectedFileVO.getProjectId();
        String folderId = selectedFileVO.getFolderId();
        String fileId = selectedFileVO.getDocumentId();
        ProjectDataListVo mProjectDataListVo = new ProjectDataListVo();
        mProjectDataListVo.setProject_Id(projectId);

        ArrayList<ProjectDataListVo> project_Data_List = new ArrayList<>();
        FolderDataListVo mFolderDataListVo = new FolderDataListVo();
        mFolderDataListVo.setFolder_Ids(folderId);
        ArrayList<String> mDoc_Ids = new ArrayList<>();
        mDoc_Ids.add(fileId);
        mFolderDataListVo.setDoc_Ids(mDoc_Ids);
        ArrayList<FolderDataListVo> mFolderDataListVos = new ArrayList<>();
        mFolderDataListVos.add(mFolderDataListVo);
        mProjectDataListVo.setmFolderDataListVo(mFolderDataListVos);
        project_Data_List.add(mProjectDataListVo);
        HashMap hashMap = new HashMap<>();
        hashMap.put("applicationId", "3");
        hashMap.put("project_data_list", project_Data_List);
        hashMap.put("deviceId", ApplicationStore.getDeviceID());
        hashMap.put("deviceTypeId", "1");
        hashMap.put("deleteDataFromDevice", true);
        Files_BO.singleFileDownloadAndRemove(this, hashMap, false);
    }

    /**
     * The file name comes from the part of the form type id before the first "$$", e.g. "123$$abc"
     * gives "123_html.txt", written to listing directory 8. mSelectedProjectFormTypeVO wins over
     * currentSelectedForm, and the absolute path is returned. Any exception, including both
     * sources being null, returns null.
     */
    protected String saveHTMLTextToFileApp(String htmlText) {
        try {
            if (mSelectedProjectFormTypeVO != null) {
                FileHelper.writeFile(htmlText, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt", 8);

                return FileHelper.getListingDirectory(8)
                        .getAbsolutePath()
                        + "/"
                        + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt";
            } else {
                FileHelper.writeFile(htmlText, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt", 8);

                return FileHelper.getListingDirectory(8)
                        .getAbsolutePath()
                        + "/"
                        + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same naming and fallback as saveHTMLTextToFileApp but with the suffix "_json.txt", e.g.
     * "123$$abc" gives "123_json.txt". There is no try block, so exceptions from writing or a null
     * form reach the caller.
     */
    protected String saveJSONDataToFileApp(String jsonString) {
        if (mSelectedProjectFormTypeVO != null) {
            FileHelper.writeFile(jsonString, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt", 8);

            return FileHelper.getListingDirectory(8)
                    .getAbsolutePath()
                    + "/"
                    + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt";
        } else {
            FileHelper.writeFile(jsonString, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt", 8);

            return FileHelper.getListingDirectory(8)
                    .getAbsolutePath()
                    + "/"
                    + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt";
        }
    }

    /**
     * Passes the caller's map unchanged to Apps_BO.downloadFile, with this fragment as the
     * listener for the reply.
     */
    public void doDownLoadFile(HashMap params) {
        Apps_BO.downloadFile(CommonAppBaseFragment.this, params, true);

    }

    /**
     * Sends the draft's app type, project, form type and form ids; the reply comes back through
     * this fragment as listener.
     */
    public void onDeleteDraftForm(FormDetailsVO formDetailsVO) {
        HashMap hashMap = new HashMap();
        hashMap.put("appTypeId", formDetailsVO.getAppTypeId());
        hashMap.put("projectId", formDetailsVO.getProjectId());
        hashMap.put("formTypeId", formDetailsVO.getFormTypeId());
        hashMap.put("formId", formDetailsVO.getFormId());
        Apps_BO.deleteDraftFromListing(hashMap, CommonAppBaseFragment.this);
    }

    /**
     * Keeps the latest filter response for this fragment; it replaces any earlier one.
     */
    public void setFilterVO(FilterResponceTO filterResponseTO) {
        mFilterResponseTO = filterResponseTO;
    }

    /**
     * Each of these click handlers logs the form title and opens a FormWebViewFragment in a
     * different IAdoddleConstants mode.
     */
    public void onStatusChangeClick(FormDetailsVO fromDetailVO) {
        AdoddleLog.i("LOG || ", "onStatusChangeClick : " + fromDetailVO.getTitle());
        openFormWebViewFragment(fromDetailVO, IAdoddleConstants.FORM_CHANGE_STATUS);
    }

    public void onFormThreadClick(FormDetailsVO fromDetailVO) {
        AdoddleLog.i("LOG || ", "onFormThreadClick : " + fromDetailVO.getTitle());
        openFormWebViewFragment(fromDetailVO, IAdoddleConstants.FORM_FORM_THREAD);
    }

    public void onAttachDocsClick(FormDetailsVO fromDetailVO) {
        AdoddleLog.i("LOG || ", "onAttachDocsClick : " + fromDetailVO.getTitle());
        openFormWebViewFragment(fromDetailVO, IAdoddleConstants.FORM_ATTACH_DOCS);

    }

    public void onViewInfoClick(FormDetailsVO fromDetailVO) {
        AdoddleLog.i("LOG || ", "onViewInfoClick : " + fromDetailVO.getTitle());
        openFormWebViewFragment(fromDetailVO, IAdoddleConstants.FORM_VIEW_INFO);
    }

    /**
     * The fragment gets an empty argument Bundle, and pushWebViewFragment in the subclass decides
     * where it is shown.
     */
    private void openFormWebViewFragment(FormDetailsVO formDetailsVO, int fromView) {
        FormWebViewFragment fwvFragment = new FormWebViewFragment();
        fwvFragment.setFromDetailVO(formDetailsVO);
        fwvFragment.setArguments(new Bundle());
        fwvFragment.setOpenFrom(fromView);
        pushWebViewFragment(fwvFragment);
    }

    @Override
    public void onApplyFilterSuccessFull(int selectedTabId, String appliedFilterJson) {
        if (selectedTabId == 8) {
            // The tag must be set before closeFilterDrawer. The close is posted to the main
            // thread, and onDrawerClosed reads the tag to decide whether to call applyFilter. An
            // empty appliedFilterJson sets "", so that close skips applyFilter.
            mDrawerLayout.setTag(appliedFilterJson != null && !appliedFilterJson.isEmpty() ? DRAWER_TAG : "");
            closeFilterDrawer();
            filterStateChange(selectedTabId, appliedFilterJson, getAppType());
            EventBus.getDefault().post(new AppsRefreshEvent());
            CommonUtilities.hideKeyboard(mActivity, null);
        }
    }

    @Override
    public String getAppType() {
        return String.valueOf(selectedAppType);
    }

    @Subscribe
    public void onEvent(AppTypeSelectEvent appTypeSelectEvent) {
        selectedAppType = appTypeSelectEvent.getAppType();
    }

    @Subscribe
    public void onEvent(ProjectListFragmentEvent projectListFragmentEvent) {
        if (projectListFragmentEvent.getTabId().intValue() == 8) {
            projectId = projectListFragmentEvent.getProjectId();
            if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
                Fragment frag = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (frag instanceof BaseFilterFragment) {
                    ((BaseFilterFragment) frag).onProjectSelectedNotify(projectId, projectListFragmentEvent.getProjectDetailsVO());
                }
            }
        }
    }

    @Subscribe
    public void onEvent(FolderSelectEvent folderListFragmentEvent) {
        if (folderListFragmentEvent.getTabId().intValue() == 8) {
            folderId = folderListFragmentEvent.getFolderId();
            if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
                Fragment frag = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (frag instanceof BaseFilterFragment) {
                    ((BaseFilterFragment) frag).onFolderSelectedNotify(folderId);
                }
            }
        }
    }

    @Override
    public String getFolderId() {
        return folderId;
    }

    /**
     * Sets the same field as the AppTypeSelectEvent handler; the most recent of the two calls
     * wins.
     */
    public void setAppType(int selectedAppType) {
        this.selectedAppType = selectedAppType;
    }

    @Override
    public void closeFilter(int mTabId) {
        closeFilterDrawer();
    }

    /**
     * Copies projectId, folderId, documentId, revisionId and fileName from the JSON into a new
     * map, with missing keys stored as null. JSON that parses to null still sends the request with
     * an empty map.
     */
    public void doDownLoadZipFile(String json) {
        Gson mGson = new Gson();
        java.lang.reflect.Type token = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> mDocumentData = mGson.fromJson(json, token);
        HashMap<String, String> hashMap = new HashMap<>();
        if (mDocumentData != null) {
            String projectId = mDocumentData.get("projectId");
            String folderId = mDocumentData.get("folderId");
            String documentId = mDocumentData.get("documentId");
            String revisionId = mDocumentData.get("revisionId");
            String fileName = mDocumentData.get("fileName");
            hashMap.put("projectId", projectId);
            hashMap.put("folderId", folderId);
            hashMap.put("documentId", documentId);
            hashMap.put("revisionId", revisionId);
            hashMap.put("fileName", fileName);
        }
        Files_BO.downloadFile(CommonAppBaseFragment.this, hashMap, true);
    }

    /**
     * Subclasses choose how the form web view is shown; openFormWebViewFragment relies on it for
     * every form action.
     */
    protected abstract void pushWebViewFragment(Fragment fwvFragment);
}
