/*
 * Abstract base fragment for the quality tab, which uses tab id 3 throughout. It hosts a
 * right-hand filter drawer, reacts to event-bus events, and handles native responses. Those
 * responses are dispatched in updateChange by category, task type and operation type codes. They
 * store project privileges, refresh the form list, or open or copy a downloaded file. It also
 * builds the bundles that start defect and form creation from quality plan parameters. A subclass
 * must assign mDrawerLayout and frameFilter before calling setDrawer. onAttach and onCreate set up
 * the listener and LocationProvider that later callbacks use.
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

import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.filter.fragments.FormFilterFragment;
import com.fennorio.adoddle.filter.models.FilterResponceTO;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.LocationProvider;
import com.fennorio.adoddle.interfaces.IFileChooserListener;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.interfaces.IQualityPlanBaseOperationListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityActivity;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;
import com.fennorio.adoddle.models.QualityPlanListVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the web-view push and the form-list refresh. This class both implements
 * ITabActionListener and registers itself as one, so filter callbacks come back here.
 */
public abstract class CommonQualityFragment extends CommonAppDefectBaseFragment implements NativeChangeListener, ITabActionListener {

    protected ProjectDetailsVO _currentProjectDetailsVO;
    /**
     * Set to this in onAttach and handed to the FormFilterFragment in setDrawer, so the filter
     * reports apply and close events back to this fragment.
     */
    public ITabActionListener iTabActionListener;
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout frameFilter;
    private FilterResponceTO mFilterResponseTO;
    public final int QualityAppType = 13;
    protected String strQualityId;
    /**
     * Defaults to 0 until setAppType or an AppTypeSelectEvent sets it. toggleFilterDrawer will not
     * open the drawer while the value is 0.
     */
    protected int selectedAppType;
    protected LocationProvider locationProvider;
    public ProjectDetailsVO mProjectDetailsVO;
    protected ProjectFormTypeVO mSelectedProjectFormTypeVO;
    protected QualityPlanListVO currentSelectedPlan;
    protected FormDetailsVO currentSelectedForm;
    protected IProjectActionsListener mIProjectActionsListener;
    /**
     * privilege is refreshed from ApplicationStore's project privilege map in the privilege branch
     * of updateChange, and is copied into the file-view bundle.
     */
    protected String folderId, privilege, folderTitle;
    /**
     * This field hides the parent's projectId. setProjectId writes both copies, while the
     * project-selection event handler writes only this one.
     */
    public String projectId;
    public IQualityPlanBaseOperationListener mIQualityPlanBaseOperationListener;

    protected FilesFolderListVO selectedFileVO;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IProjectActionsListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mIProjectActionsListener = (IProjectActionsListener) context;
        iTabActionListener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance with this as its callback.
        // onRequestPermissionsResult, onActivityResult and getCurrentLocation all forward to this
        // instance, so they rely on onCreate having run.
        locationProvider = new LocationProvider(mActivity, this);
    }


    public String getAppTypeID() {
        // Returns the same string as getAppType, for example "0" before any app type is chosen.
        return String.valueOf(selectedAppType);
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projId) {
        projectId = projId;
        if (this instanceof CommonAppDefectBaseFragment) {
            // Parent-class code reads its own projectId field, not this one, so the assignment
            // through super keeps both views of the project in step.
            super.projectId = projId;
        }
    }

    protected abstract void pushWebViewFragment(Fragment webViewFragment);


    protected abstract void refreshFormList();

    /**
     * frameFilter and mDrawerLayout must already be set by the subclass, because they are
     * dereferenced without null checks.
     */
    protected void setDrawer() {
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // On dual-pane layouts the filter panel takes half the screen width; for example, 1600
            // px wide gives an 800 px panel.
            int width = metrics.widthPixels / 2;
            // The cast requires frameFilter to be a direct child of the DrawerLayout, since only
            // then are its layout params DrawerLayout.LayoutParams.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter.getLayoutParams();
            params.width = width;
            frameFilter.setLayoutParams(params);
        }
        Bundle localBundle = new Bundle();
        // The tab id is supplied both as the "currentTab" argument and through set_selectedTab, so
        // the filter sees tab 3 either way.
        localBundle.putInt("currentTab", 3);
        FormFilterFragment mFormFilterFragment = new FormFilterFragment();
        mFormFilterFragment.set_selectedTab(3);
        mFormFilterFragment.setTabActionListener(iTabActionListener);
        mFormFilterFragment.setArguments(localBundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replacing, rather than adding, keeps a single filter fragment in the framefilter
        // container when setDrawer runs again.
        transaction.replace(R.id.framefilter, mFormFilterFragment);
        // commit throws once state has been saved. commitAllowingStateLoss then still installs
        // the filter, but the change is not part of the saved state.
        if (getChildFragmentManager().isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }

        // The drawer tag works as a flag read on close. A non-empty string makes onDrawerClosed
        // apply the filter. An empty string skips the apply once and restores DRAWER_TAG.
        mDrawerLayout.setTag(DRAWER_TAG);
        // Locked closed stops the user from swiping the filter open; it is still opened
        // programmatically through openDrawer in toggleFilterDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Example: after onApplyFilterSuccessFull receives an empty filter JSON, the tag
                // is "". The next close then skips applyFilter and resets the tag, so a later
                // close applies again.
                if (mDrawerLayout.getTag() instanceof String) {
                    if (!((String) mDrawerLayout.getTag()).isEmpty()) {
                        if (mFormFilterFragment != null) {
                            mFormFilterFragment.applyFilter();
                        }
                    } else {
                        mDrawerLayout.setTag(DRAWER_TAG);
                    }
                }
                // The keyboard is hidden on every close, whichever tag branch ran, so filter text
                // input does not leave it showing.
                CommonUtilities.hideKeyboard(mActivity, drawerView);
                // handleBottomBar is called with false on close and true on open, keeping the
                // bottom bar in step with the drawer state.
                handleBottomBar(false);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                handleBottomBar(true);

            }
        });
    }

    public void toggleFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(frameFilter)) {
            mDrawerLayout.closeDrawer(frameFilter);
        } else {
            // The drawer opens only when the app type string is not "0"; with the field's default
            // of 0, a toggle on a closed drawer does nothing.
            if (!getAppType().equalsIgnoreCase("0")) {
                mDrawerLayout.openDrawer(frameFilter);
            }
        }
    }

    public boolean isDrawerOpen() {
        // Throws if called before the subclass has assigned mDrawerLayout, since there is no null
        // check here.
        return mDrawerLayout.isDrawerOpen(frameFilter);

    }

    public void closeFilterDrawer() {

        // Posting to the main looper lets any thread call this; the close runs after the current
        // main-thread work.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The views are checked inside the posted task because the fragment's views may be
            // gone by the time it runs.
            if (mDrawerLayout != null && frameFilter != null) {
                if (mDrawerLayout.isDrawerOpen(frameFilter)) {
                    mDrawerLayout.closeDrawer(frameFilter);
                }
            }
        });


    }


    @Override
    @Subscribe
    public void onEvent(HtmlEvent event) {
        // Overridden only so that EventBus finds a @Subscribe method in this class; handling is
        // left to the parent.
        super.onEvent(event);
    }

    @Override
    @Subscribe
    public void onEvent(CreateDefectEvent event) {

        // Only creation results for tab 3 are handled here; events for other tabs pass through
        // untouched.
        if (event.getTabId() == 3) {
            String resp = event.getResponse();
            // The literal response "500" marks failure. Any other non-null value is treated as a
            // created form and shown online (openOnline true).
            if (!resp.equalsIgnoreCase("500")) {
                onFormCreatedSuccessFully(resp, event.getResponseVO(), true);
            } else {
                onFormFailed(resp);
                CommonUtilities.showToast(mActivity, getResources().getString(R.string.create_defect_error), Toast.LENGTH_LONG);
            }

            // The tablet progress dialog is dismissed after both success and failure, but only
            // while the quality plan is the current screen.
            if (isCurrentFragmentQualityPlan() && this instanceof TabletBaseQualityFragment) {
                ((TabletBaseQualityFragment) this).dismissProgressDialog();
            }
        }
    }


    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        // The parent sees every response first. The work below is posted to the UI thread because
        // it touches fragments, dialogs and activities.
        super.updateChange(responseData, responseVO);
        try {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (responseData == null || responseData.isEmpty() || responseData.equals("{}")) {

                    } else if (responseData.equals("[]")) {

                    }

                    // Only category "11" with task type "2" is handled; other combinations fall
                    // through and do nothing here.
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "11":

                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {

                                        // Privilege response: a flat JSON object of string values
                                        // that is copied into ApplicationStore's project-wide
                                        // privilege map.
                                        case "9":
                                            try {
                                                Gson gson = new Gson();
                                                Type listType = new TypeToken<HashMap<String, String>>() {
                                                }.getType();
                                                HashMap<String, String> dataMap = gson.fromJson(responseData, listType);

                                                HashMap<String, String> privilegeMap = new HashMap<String, String>();

                                                privilegeMap.putAll(dataMap);
                                                // When the response has a "privileges" key and a
                                                // project is known, the map is reduced to one entry
                                                // keyed by the project id before "$$". For example,
                                                // "123$$x" with privileges "p" becomes {"123": "p"}.
                                                if (projectId != null && privilegeMap.get("privileges") != null) {
                                                    String priv = privilegeMap.get("privileges");
                                                    privilegeMap.clear();
                                                    privilegeMap.put(projectId.split("\\$\\$")[0], priv);

                                                }
                                                // The same map object is posted and then emptied by
                                                // the loop below, so a subscriber that keeps the
                                                // reference will later see it empty.
                                                EventBus.getDefault().post(new SingleProjectPrivilegeEvent(privilegeMap));

                                                // Each entry is moved into the application-wide map.
                                                // Removal goes through the iterator because removing
                                                // through the map while iterating would throw
                                                // ConcurrentModificationException.
                                                Iterator<Map.Entry<String, String>> iterator = privilegeMap.entrySet().iterator();
                                                while (iterator.hasNext()) {
                                                    Map.Entry<String, String> entry = iterator.next();
                                                    System.out.println(entry.getKey() + " = " + entry.getValue());
                                                    ApplicationStore.getProjectPrivilegeMap().put(entry.getKey(), entry.getValue());
                                                    iterator.remove(); // avoids a ConcurrentModificationException
                                                }

                                                // privilege changes only if the global map now holds
                                                // an entry for the current project's base id;
                                                // otherwise it keeps its previous value.
                                                if (projectId != null && ApplicationStore.getProjectPrivilegeMap() != null && ApplicationStore.getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]) != null)
                                                    privilege = ApplicationStore.getProjectPrivilegeMap().get(projectId.split("\\$\\$")[0]);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        case "17":
                                            try {
                                                // Exceptions from the subclass refresh are caught so
                                                // that a failure does not escape the UI-thread
                                                // runnable.
                                                refreshFormList();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "49":
                                            // Operation 49 is an internal attachment, 52 a file
                                            // inside a zip, and 48 a regular file download; each
                                            // has its own handler below.
                                            handleDownloadInternalAttachmentFile(responseData);
                                            break;

                                        case "52":
                                            handleDownloadZipInnerFile(responseData);
                                            break;

                                        case "48":
                                            handleResponseDownloadFile(responseData);
                                            break;
                                    }
                            }

                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleResponseDownloadFile(String responseData) {
        String mimeType = "";
        try {
            // The string "500" signals a failed download, so such responses are ignored, as are
            // null and empty ones.
            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                Gson gson = new Gson();

                Type listType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // The response must be a JSON object of strings carrying "filePath" and
                // "fileName".
                final HashMap<String, String> dataMap = gson.fromJson(responseData, listType);


                String pathOfFile = dataMap.get("filePath");
                String fileName = dataMap.get("fileName");

                Fragment currentFragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                // When a web view fragment fills frameContainer, the file is copied to the
                // external download area instead of being handed to a viewer app.
                if (currentFragment instanceof TabletWebViewFragment || currentFragment instanceof DefectWebViewFragment) {
                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), pathOfFile, fileName);
                } else {
                    // The extension runs from the last dot; for example, "/x/rec.m4a" gives ".m4a"
                    // and then "audio/m4a". A path without a dot makes substring throw, which the
                    // outer catch absorbs, so nothing opens.
                    String fileEndsWith = pathOfFile.substring(pathOfFile.lastIndexOf("."));
                    Uri uriTypeTwo;
                    // Only these four media extensions get a MIME type. Anything else leaves
                    // mimeType empty, which leads to the "not supported" dialog below.
                    if (fileEndsWith.contains("mp3")) {
                        mimeType = "audio/mp3";
                    } else if (fileEndsWith.contains("mp4")) {
                        mimeType = "video/mp4";
                    } else if (fileEndsWith.contains("m4a")) {
                        mimeType = "audio/m4a";
                    } else if (fileEndsWith.contains("3gp")) {
                        mimeType = "audio/3gp";
                    }

                    if (pathOfFile != null) {
                        final File file = new File(pathOfFile);
                        if (file.exists()) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                intent.setDataAndType(uri, mimeType);
                                uriTypeTwo = uri;
                            } else {
                                uriTypeTwo = Uri.fromFile(file);
                                intent.setDataAndType(uriTypeTwo, mimeType);
                            }
                            final PackageManager packageManager = mActivity.getPackageManager();
                            // Lists every activity that can view this URI and type. Each becomes
                            // its own explicit intent below, after read and write access to the
                            // URI is granted to that package.
                            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            List<Intent> listEmails = new ArrayList<>();
                            for (ResolveInfo info : resInfo) {
                                final String packageName = info.activityInfo.packageName;
                                final Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                //Grant all apps read and write permission to the uri
                                mActivity.grantUriPermission(packageName, uriTypeTwo, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                //Check if the package is our app, skip if so (we don't want to open our own app)
                                if (!"com.fennorio.Adoddle".equals(packageName)) {
                                    //Set intent to new app
                                    newIntent.setPackage(packageName);
                                    //Pass uri from file provider with intent
                                    newIntent.setDataAndType(uriTypeTwo, mimeType);
                                    //Add new intent to list
                                    listEmails.add(newIntent);
                                }
                            }
                            AdoddleLog.d("App Size", String.valueOf(resInfo.size()));
                            // The chooser opens only with a known MIME type and at least one
                            // outside app. The first intent is the chooser target and the rest
                            // become initial intents.
                            if (!mimeType.equals("") && listEmails.size() > 0) {

                                Intent chooserIntent = Intent.createChooser(listEmails.remove(0), "Open file with");

                                //Add remaining intents
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, listEmails.toArray(new Parcelable[]{}));

                                //Call start activity with new chooser intent
                                startActivity(chooserIntent);
                            } else {
                                // Shown when the type is unknown or no other app can open the
                                // file, so the user gets feedback instead of nothing.
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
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
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    private void handleDownloadInternalAttachmentFile(String responseData) {
        String mimeType = "";
        try {
            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                Gson gson = new Gson();

                Type listType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                final HashMap<String, String> dataMap = gson.fromJson(responseData, listType);
                String pathOfFile = dataMap.get("filePath");
                String fileName = dataMap.get("fileName");

                // Unlike the regular download path, only TabletWebViewFragment triggers the copy
                // here; any other fragment goes on to open the file.
                Fragment currentFragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (currentFragment instanceof TabletWebViewFragment) {
                    DownloadFileUtils.copyFileToExternalDownload(getActivity(), pathOfFile, fileName);
                } else {
                    // Same dot-based extension-to-MIME mapping as the regular download, with the
                    // same result for paths without a dot.
                    String fileEndsWith = pathOfFile.substring(pathOfFile.lastIndexOf("."));
                    Uri uriTypeTwo;
                    if (fileEndsWith.contains("mp3")) {
                        mimeType = "audio/mp3";
                    } else if (fileEndsWith.contains("mp4")) {
                        mimeType = "video/mp4";
                    } else if (fileEndsWith.contains("m4a")) {
                        mimeType = "audio/m4a";
                    } else if (fileEndsWith.contains("3gp")) {
                        mimeType = "audio/3gp";
                    }

                    if (pathOfFile != null) {
                        final File file = new File(pathOfFile);
                        if (file.exists()) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                intent.setDataAndType(uri, "video/*");
                                uriTypeTwo = uri;
                            } else {
                                uriTypeTwo = Uri.fromFile(file);
                                intent.setDataAndType(uriTypeTwo, mimeType);
                            }

                            final PackageManager packageManager = mActivity.getPackageManager();
                            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            List<Intent> listEmails = new ArrayList<>();
                            for (ResolveInfo info : resInfo) {
                                final String packageName = info.activityInfo.packageName;
                                final Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                //Grant all apps read and write permission to the uri
                                mActivity.grantUriPermission(packageName, uriTypeTwo, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                //Check if the package is our app, skip if so (we don't want to open our own app)
                                if (!"com.fennorio.Adoddle".equals(packageName)) {
                                    //Set intent to new app
                                    newIntent.setPackage(packageName);
                                    //Pass uri from file provider with intent
                                    newIntent.setDataAndType(uriTypeTwo, mimeType);
                                    //Add new intent to list
                                    listEmails.add(newIntent);
                                }
                            }
                            AdoddleLog.d("App Size", String.valueOf(resInfo.size()));
                            // Same rule as the regular download: a known MIME type and at least
                            // one outside app are needed for the chooser; otherwise the dialog is
                            // shown.
                            if (!mimeType.equals("") && listEmails.size() > 0) {

                                Intent chooserIntent = Intent.createChooser(listEmails.remove(0), "Open file with");

                                //Add remaining intents
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, listEmails.toArray(new Parcelable[]{}));

                                //Call start activity with new chooser intent
                                startActivity(chooserIntent);
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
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
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    public void handleDownloadZipInnerFile(String response) {
        try {
            // The response must be valid JSON, which is checked before Gson parses it, so
            // malformed responses are ignored without reaching Gson.
            if (!CommonUtilities.isNullOrEmpty(response) && CommonUtilities.isJSONValid(response)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> dataMap = gson.fromJson(response, listType);
                String filePath = dataMap.get("filePath");
                // The name comes from the last path segment; for example, "/a/b/doc.pdf" gives
                // "doc.pdf". Zip inner files are always copied to downloads and never opened
                // directly.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                // requireActivity throws when the fragment is detached; the catch below absorbs
                // that, so the copy is skipped.
                DownloadFileUtils.copyFileToExternalDownload(requireActivity(), filePath, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startStopSyncIcon() {
        // The animation starts only if the quality-tab sync is not already marked as running, and
        // the mark is then set so later calls do not restart it.
        if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_QUALITYTAB)) {
            startSyncAnimation();
            ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_QUALITYTAB);
        }
    }

    public void startSyncAnimation() {
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.rotateimage);
        // fillAfter keeps the rotation's final transform after the animation ends.
        anim.setFillAfter(true);
        // The icon is looked up in the activity's layout, not the fragment's, and is animated only
        // when it exists and is an ImageView.
        final View viewById = mActivity.findViewById(R.id.ivSyncall);
        if (viewById != null && viewById instanceof ImageView) {
            ImageView imgV = (ImageView) viewById;
            imgV.startAnimation(anim);
        }
    }

    protected void checkSyncStatusAndStop(ResponseVO responseVO, int task) {

        // setSyncStop is reached only when SUCCESS is "true" or "false" in any case. Other values
        // leave the task marked as syncing.
        if (responseVO.getSUCCESS().equalsIgnoreCase("true") || responseVO.getSUCCESS().equalsIgnoreCase("false"))
            if (ApplicationStore.setSyncStop(task) == 0) {
                StopSyncAnimation();
            }
    }

    protected void StopSyncAnimation() {
        try {
            // Posted to the UI thread because this runs from response callbacks, and view
            // animations must be changed on the main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final View viewById = mActivity.findViewById(R.id.ivSyncall);
                    if (viewById != null && viewById instanceof ImageView) {
                        ImageView imgV = (ImageView) viewById;
                        imgV.clearAnimation();

                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    protected String saveHTMLTextToFileApp(String txt) {

        try {
            // The selected form type takes priority. Without one, currentSelectedForm supplies the
            // id and must not be null; otherwise the catch returns null.
            if (mSelectedProjectFormTypeVO != null) {
                // The file name uses the form type id before "$$". For example, "456$$ab" gives
                // "456_html.txt" in listing directory 3, and the returned path is that directory
                // plus the same name.
                FileHelper.writeFile(txt, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt", 3);
                String filePathText = FileHelper.getListingDirectory(3).getAbsolutePath() + "/" + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt";
                return filePathText;
            } else {
                FileHelper.writeFile(txt, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt", 3);
                String filePathText = FileHelper.getListingDirectory(3).getAbsolutePath() + "/" + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt";
                return filePathText;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    protected String saveJSONDataToFileApp(String data) {

        // Same naming as the HTML variant but with "_json.txt". There is no catch here, so write
        // failures or a null currentSelectedForm propagate to the caller.
        if (mSelectedProjectFormTypeVO != null) {
            FileHelper.writeFile(data, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt", 3);
            String filePathText = FileHelper.getListingDirectory(3).getAbsolutePath() + "/" + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt";
            return filePathText;
        } else {
            FileHelper.writeFile(data, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt", 3);
            String filePathText = FileHelper.getListingDirectory(3).getAbsolutePath() + "/" + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt";
            return filePathText;
        }

    }

    public void doDownLoadFile(HashMap<String, ?> paramMap) {

        // This fragment is passed as the callback target; a downloaded file is handled in
        // updateChange under operation 48.
        Quality_BO.downloadFile(this, paramMap, true);

    }

    public void doDownLoadZipFile(String zipInnerPathJson) {
        Gson gson = new Gson();

        Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // If the JSON parses to null, an empty parameter map is still sent to doDownLoadFile.
        HashMap<String, String> zipInnerObjMap = gson.fromJson(zipInnerPathJson, mapType);

        HashMap<String, Object> paramMap = new HashMap<>();
        if (zipInnerObjMap != null) {
            // Only these five keys are forwarded; any other fields in the zip-inner JSON are
            // dropped.
            paramMap.put("projectId", zipInnerObjMap.get("projectId"));
            paramMap.put("folderId", zipInnerObjMap.get("folderId"));
            paramMap.put("documentId", zipInnerObjMap.get("documentId"));
            paramMap.put("revisionId", zipInnerObjMap.get("revisionId"));
            paramMap.put("fileName", zipInnerObjMap.get("fileName"));
        }
        doDownLoadFile(paramMap);
    }

    public void doDownLoadInternalAttachmentFile(HashMap<String, String> paramMap) {

        Quality_BO.downloadInternalAttachmentFile(this, paramMap, true);
    }

    public void doDownloadZipInnerFile(HashMap<String, Object> paramMap) {


        try {
            // Failures starting the request are swallowed and only logged.
            Quality_BO.downloadZipInnerFile(this, paramMap, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFilterVO(FilterResponceTO filterVO) {
        // Stores the filter response object; it is not read anywhere in this class.
        this.mFilterResponseTO = filterVO;
    }


    @Override
    public void onApplyFilterSuccessFull(int tabId, String jsonValue) {

        // Only tab 3 filter results are handled; other tab ids do nothing.
        if (tabId == 3) {
            // Must run before the drawer closes because onDrawerClosed reads the tag. A non-empty
            // filter JSON applies on close; an empty one skips it once.
            mDrawerLayout.setTag(jsonValue != null && !jsonValue.isEmpty() ? DRAWER_TAG : "");
            closeFilterDrawer();
            // Filter state is recorded with the current app type before AppsRefreshEvent asks
            // listeners to reload.
            filterStateChange(tabId, jsonValue, getAppType());
            EventBus.getDefault().post(new AppsRefreshEvent());
            CommonUtilities.hideKeyboard(mActivity, null);

        }
    }


    @Override
    public String getAppType() {
        // Identical to getAppTypeID: the numeric app type as a string, so toggleFilterDrawer
        // compares it against "0".
        return String.valueOf(selectedAppType);
    }

    public void setAppType(int selected_app_type) {
        this.selectedAppType = selected_app_type;
    }

    @Subscribe
    public void onEvent(AppTypeSelectEvent event) {
        // Only the field changes; the drawer or filter does not react until the next toggle or
        // apply.
        selectedAppType = event.getAppType();
    }

    //Event fire when user select project
    @Subscribe
    public void onEvent(ProjectListFragmentEvent event) {
        if (event.getTabId() == 3) {
            // Assigns only this class's projectId; setProjectId is what also updates the parent's
            // copy.
            projectId = event.getProjectId();
            if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
                Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.framefilter);
                // The filter fragment is told of the new project only when it is a
                // BaseFilterFragment, which the FormFilterFragment installed by setDrawer must be
                // for the notice to arrive.
                if (mFragment instanceof BaseFilterFragment) {
                    ((BaseFilterFragment) mFragment).onProjectSelectedNotify(projectId, event.getProjectDetailsVO());
                }

            }
        }
    }


    @Override
    public String getFolderId() {
        return folderId;
    }


    @Override
    public void closeFilter(int tabId) {
        // tabId is ignored; the drawer is always closed, through the posted main-thread task.
        closeFilterDrawer();
    }

    protected void openCreateDefectXsnFragment(Bundle bundle, QualityPlanEventParametersVO paramVO) {
        try {
            // The four JSON strings are kept in parent fields and also written to files. Both the
            // raw JSON and the file paths are handed on when the form opens.
            defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson");
            recentDefectList = bundle.getString("recentDefectList");
            defectManageTypeJson = bundle.getString("defectManageTypeJson");
            defectParamJsonList = bundle.getString("defectParamJsonList");
            // Creation permission is set without a check; a missing form type is handled later by
            // the permission dialog.
            hasCreateDefectPermission = true;

            filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);
            filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
            filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);
            filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);

            try {
                // An empty or missing site location id gives 0. A non-numeric one is logged and
                // leaves locationId at its previous value.
                if (paramVO.getLocation().getSiteLocationId() != null && paramVO.getLocation().getSiteLocationId().length() > 0) {
                    locationId = Integer.parseInt(paramVO.getLocation().getSiteLocationId());
                } else {
                    locationId = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            dcId = paramVO.getDcId();

            CREATE_DEFECT_FROM = 12;
            setFilesFolderListVOByLocation();
            // When a folder entry exists for the location, its location tree overrides both the
            // page number and the location id parsed above.
            if (mFilesFolderListVO != null) {
                mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
                pdfPageNum = mPFLocationTreeVO.getPageNumber();
                locationId = mPFLocationTreeVO.getLocationId();
            }
            // Cleared first. It is null afterwards only when setProjectFormTypeData fails, which
            // sends the flow to showPermissionDialogue instead of the form.
            mProjectFormTypeVO = null;
            setProjectFormTypeData(paramVO);

            if (mProjectFormTypeVO != null) {
                openCreateXSNFormFragment(mProjectFormTypeVO, paramVO);
            } else {
                showPermissionDialogue();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void openCreateXSNFormFragment(ProjectFormTypeVO projectFormVO, QualityPlanEventParametersVO paramVO) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("project_id", projectId);
            // These keys describe the form type and data centre for the creation screen, and
            // tabTypeId 3 marks the quality tab.
            bundle.putInt("dcId", paramVO.getDcId());
            bundle.putString("appBuilderId", projectFormVO.getAppBuilderCode());
            bundle.putString("formTypeCode", projectFormVO.getCode());
            bundle.putString("formTypeName", projectFormVO.getFormTypeName());
            bundle.putString("template_type_id", String.valueOf(projectFormVO.getTemplateType()));
            bundle.putInt("tabTypeId", 3);

            if (mFilesFolderListVO != null) {
                // The location and folder come from the folder entry resolved in
                // openCreateDefectXsnFragment, and are omitted when none was found.
                bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            }

            if (projectFormVO != null) {
                bundle.putString("formTypeId", projectFormVO.getFormTypeID());
                bundle.putString("instanceGroupId", projectFormVO.getInstanceGroupId());
                bundle.putString("form_type_name", projectFormVO.getFormTypeName());
            }

            // Under these keys the bundle carries the saved file paths, while the raw JSON strings
            // are passed as separate arguments below.
            bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
            bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
            bundle.putString("defectParamJsonList", filePathDefectParamJson);
            bundle.putString("recentDefectList", filePathRecentDefectJSON);

            // A missing deliverable activity throws here; the catch below stops the form from
            // opening and only logs it.
            bundle.putString("deliverableActivityId", paramVO.getDeliverableActivity().getDeliverableActivityId());
            bundle.putString("planId", paramVO.getPlanId());

            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setProjectFormTypeData(QualityPlanEventParametersVO qualityPlanEventParametersVO) {
        // A fresh object replaces any earlier one, so no fields carry over from a previous form
        // type.
        mProjectFormTypeVO = new ProjectFormTypeVO();
        try {
            QualityActivity activity = qualityPlanEventParametersVO.getActivity();
            mProjectFormTypeVO.setFormTypeID(activity.getFormTypeId());
            mProjectFormTypeVO.setProjectID(qualityPlanEventParametersVO.getProjectId());
            mProjectFormTypeVO.setAppBuilderCode(activity.getAppBuilderCode());
            mProjectFormTypeVO.setInstanceGroupId(activity.getInstanceGroupId());
            mProjectFormTypeVO.setAppTypeId(activity.getAppTypeId());
            mProjectFormTypeVO.setFormTypeCode(activity.getFormTypeCode());
            // Both code and formTypeCode take the activity's form type code;
            // openCreateXSNFormFragment reads getCode for "formTypeCode".
            mProjectFormTypeVO.setCode(activity.getFormTypeCode());
            mProjectFormTypeVO.setFormTypeName(activity.getFormTypeName());
            mProjectFormTypeVO.setTemplateType(activity.getTemplate_type_id());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing activity, leaves the field null, which makes the
            // caller show the permission dialog.
            mProjectFormTypeVO = null;
        }
    }

    protected void isNeedToDestroyPlanWebView(Boolean isNeedToDestroyWebView) {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        // The flag is forwarded only when the plan web view is the fragment now in frameContainer;
        // otherwise the call does nothing.
        if (currentFragment != null && currentFragment instanceof QualityPlanWebViewFragment) {
            ((QualityPlanWebViewFragment) currentFragment).setNeedToDestroyWebView(isNeedToDestroyWebView);
        }
    }

    public Bundle getBundleForViewFileInBrava(FilesFolderListVO fileVO) {
        String adoddleurl = CommonUtilities.getDCWiseAdoddleURL(fileVO.getProjectId());
        String fileExtension = CommonUtilities.getFileExtension(fileVO.getFileName());
        // Local availability decides the isMarkOffline value sent in the URL.
        boolean isFileAvailable = CommonUtilities.isFileAvailable(getActivity(), fileVO.getProjectId(), fileVO.getFolderId(), fileVO.getDocumentId(), fileExtension);
        // The URL is built from the data-centre base URL of the file's project plus ids from
        // fileVO and ApplicationStore's comma-separated filtered project ids.
        String urlStr = adoddleurl + "/adoddle/viewer/fileView.jsp?" + "projectId=" + fileVO.getProjectId() + "&revisionId=" + fileVO.getRevisionId() + "&documentId=" + fileVO.getDocumentId() + "&folderId=" + fileVO.getFolderId() + "&hasOnlineViewerSupport=true&toOpen=FromFile&dcId=1&documentTypeId=" + fileVO.getDocumentTypeId() + "&viewerId=0&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isNewUI=true&isMarkOffline=" + isFileAvailable + "&applicationId=3&application_Id=3" + "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated();
        UserSessionProfile usp = CommonUtilities.getUsp();
        Bundle bundle = new Bundle();
        bundle.putString("ASessionID", usp.getaSessionId());
        bundle.putInt("isFrom", IAdoddleConstants.FROM_FILE);
        bundle.putString("adoddleUrl", adoddleurl);
        bundle.putString("url", urlStr);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_VIEW);
        bundle.putString("filesFolderListVOJson", new Gson().toJson(fileVO));
        // privilege holds whatever the last privilege response stored for the current project, or
        // null if none arrived.
        bundle.putString("privilege", privilege);
        bundle.putString("projectId", fileVO.getProjectId());
        return bundle;
    }

    @Override
    public void callPrivilegeForProject(String projID) {
        // Null or empty ids make no request. The user id is cut at "$$" the same way project ids
        // are elsewhere in this class.
        if (projID != null && projID.length() > 0) {
            String userId = CommonUtilities.getUsp(mActivity).getUser_id();
            HashMap<String, String> commentsMap = new HashMap<String, String>();
            commentsMap.put("projectId", projID);
            commentsMap.put("userId", userId.split("\\$\\$")[0]);
            Quality_BO.getProjectPrivilegeList(commentsMap, this, false);
        }
    }

    @Override
    public void onFormCreatedSuccessFully(String response, ResponseVO responseVO, boolean openOnline) {
        try {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            // Only the plan web view is updated; other fragments in frameContainer ignore the
            // creation result.
            if (currentFragment instanceof QualityPlanWebViewFragment) {
                QualityPlanWebViewFragment webViewFrag = (QualityPlanWebViewFragment) currentFragment;
                // With PARAMDATA present, the cell is updated only if it holds
                // "deliverableActivityId". A null responseVO or PARAMDATA makes a plain update
                // with no id.
                if (responseVO != null && responseVO.getRESPONSE_DATA().getPARAMDATA() != null) {

                    JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                    if (jsonObject.has("deliverableActivityId")) {
                        Object data = jsonObject.get("deliverableActivityId");
                        webViewFrag.updateDeliverableActivityCell(data.toString());
                    }
                } else {
                    webViewFrag.updateDeliverableActivityCell();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getStrQualityId() {
        return strQualityId;
    }

    public void setStrQualityId(String strQualityId) {
        this.strQualityId = strQualityId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location permission request is forwarded to the provider; other request codes
        // are dropped here.
        if (requestCode == LocationProvider.LOCATION_PERMISSION_REQUEST) {
            locationProvider.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent handles every result first; only the connection-failure resolution code also
        // goes to the location provider.
        if (requestCode == LocationProvider.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
            locationProvider.onActivityResult(requestCode, resultCode);
        }
    }

    protected void getCurrentLocation(IFileChooserListener iFileChooserListener) {
        try {
            // When the provider exists and location has not been denied, permission is checked
            // first. The callback opens the camera whatever success value it receives.
            if (locationProvider != null && !locationProvider.isDeniedLocationPermission()) {
                locationProvider.checkAndAskLocationPermission(success -> iFileChooserListener.openCamera(), true);
            } else {
                // Without a provider, or with location denied, the camera opens straight away with
                // no location request.
                iFileChooserListener.openCamera();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
