/*
 * Hosts a native 3D model viewer inside a fragment. On the first onCreateView it loads native
 * libraries, builds a surface view and adds it to the layout when model URIs were supplied through
 * setListUri. When the surface is created it is bound, and onSurfaceBind starts a background task
 * that loads every path, but only while mShouldLoadFile is set; lifecycle callbacks and toolbar
 * clicks turn that flag on and off. Toolbar buttons switch the surface between text-markup,
 * freehand and camera modes, and the parent fragment receives save requests and save results.
 * Public methods let the parent reload models, views or highlights through further tasks that
 * share the progress dialog and the icon bar.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.LoadMultipleFileTaskEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.hps.AndroidMobileSurfaceView;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.hps.CustomEventListener;
import com.fennorio.adoddle.hps.SaveTextViewDialogFragment;
import com.fennorio.adoddle.hps.ViewerUtils;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.WorkspaceSettingTO;
import com.fennorio.adoddle.phone.listeners.IModelHsfViewListener;
import com.fennorio.adoddle.phone.listeners.IModelLayerNavigationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneHsfViewFragment extends Fragment
        implements AndroidMobileSurfaceView.Callback, SurfaceHolder.Callback, CustomEventListener, View.OnClickListener, SaveTextViewDialogFragment.SaveTextViewDialogListener, NativeChangeListener {

    private final String TAG = this.getClass().getName();
    /**
     * Filesystem paths of the models to load, built from listuri. Its indexes must line up with
     * viewRevisionIds because the load tasks pair the two by position. Being final, it survives
     * view recreation, and a non-empty list makes onCreateView leave loading off.
     */
    private final List<String> mlistFilePath = new ArrayList<>();
    /**
     * Gate read by onSurfaceBind and surfaceDestroyed. It is set true when onCreateView builds a
     * fresh path list, and by onDestroyView while isDestroying holds. onPause, resetFlag, the
     * revisions and comments clicks, saved-state restore and showMultipleModel all set it false.
     */
    private boolean mShouldLoadFile = false;
    /**
     * Bundle key for the native surface pointer. onSaveInstanceState writes it and onCreateView
     * reads it back.
     */
    private static final String MOBILE_SURFACE_POINTER_KEY = "mobileSurfaceId";
    private static final int MOBILE_SURFACE_GUI_ID = 0;
    private Activity activity;
    /**
     * Parallel to listuri. An entry may carry extra text after "$$", which the load tasks strip
     * before passing the id on.
     */
    private ArrayList<String> viewRevisionIds = new ArrayList<>();
    private AndroidUserMobileSurfaceView mSurfaceView;
    private ImageView ivLayer;
    private View rootView;
    private IModelHsfViewListener mListeners;
    private ProgressDialog mProgress;
    private List<Uri> listuri;
    private LinearLayout llModelIcons;
    private ImageView textMarkUpView;
    private ImageView lineMarkUpView;
    private ImageView orbitView;
    private ImageView saveMarkUpView;
    /**
     * Starts true. The revisions and comments clicks and resetFlag clear it, so onDestroyView no
     * longer re-arms loading.
     */
    private boolean isDestroying = true;

    /**
     * Read from the fragment arguments in onCreate. If a key is absent, the flag stays false.
     */
    public boolean hasViews, hasComments;
    private ProgressDialog progressDialog;
    private WorkspaceSettingTO mWorkspaceSettingTO;

    /**
     * Must be called before onCreateView for models to be loaded and the surface to be added. Both
     * lists are stored by reference.
     */
    public void setListUri(List<Uri> listuri, ArrayList<String> viewRevisionIds) {
        this.listuri = listuri;
        this.viewRevisionIds = viewRevisionIds;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, and the parent fragment must implement both listener
        // interfaces. Otherwise these casts throw ClassCastException during attach.
        activity = (Activity) context;
        mListeners = (IModelHsfViewListener) getParentFragment();
        IModelLayerNavigationListener mListenerFile = (IModelLayerNavigationListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdoddleLog.d(TAG, "Inside OnCreateView");
        try {
            // The root view is cached across view recreation, so the whole setup runs once per
            // fragment instance. Later calls return the cached view and turn loading off.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_tablet_hsf, container, false);
                Context context = getContext();
                try {
                    // Refreshes app info so classes and libraries from installed split modules
                    // become reachable, then creates a package context. If the package is not
                    // found, the plain fragment context is used for loading native libraries.
                    SplitInstallHelper.updateAppInfo(getContext());
                    context = getContext().createPackageContext(getContext().getPackageName(), 0);
                    AdoddleLog.d("TAG", "Dynamic Module INSTALLED::" + context.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ViewerUtils.LoadNativeLibs(context);
                long fileListPointer = 0;
                // Existing paths mean a model was already set up, so loading stays off. Otherwise
                // paths are built from listuri: for example, two URIs give two paths and arm
                // loading.
                if (mlistFilePath != null && mlistFilePath.size() > 0)
                    mShouldLoadFile = false;
                else {
                    if (listuri != null) {
                        for (int i = 0; i < listuri.size(); i++) {
                            mlistFilePath.add(listuri.get(i).getPath());
                        }
                    }
                    mShouldLoadFile = true;
                }
                Application application = activity.getApplication();
                // On restore, the saved native surface pointer goes to the constructor and loading
                // stays off. The model is expected to live in that surface. On a fresh start the
                // pointer is 0.
                if (savedInstanceState != null) {
                    fileListPointer = savedInstanceState.getLong(MOBILE_SURFACE_POINTER_KEY);
                    mShouldLoadFile = false;
                }
                // The fragment is both the surface's bind Callback and its CustomEventListener.
                // The holder callback routes surface creation and destruction back here.
                mSurfaceView = new AndroidUserMobileSurfaceView(
                        application,
                        this,
                        0,
                        fileListPointer
                );
                mSurfaceView.setCustomEventListener(this);
                mSurfaceView.getHolder().addCallback(this);
                FrameLayout mobileViewer = (FrameLayout) rootView.findViewById(R.id.frameHPS);
                setLayoutViews(rootView);
                // The surface is attached only when URIs exist. Otherwise a centred placeholder
                // text is shown and every toolbar icon is disabled. Without an attached surface,
                // surfaceCreated never fires and no load starts.
                if (listuri != null && !listuri.isEmpty()) {
                    mobileViewer.addView(mSurfaceView);
                } else {
                    TextView textView = new TextView(activity);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(getString(R.string.no_model_view));
                    mobileViewer.addView(textView);
                    for (int i = 0; i < llModelIcons.getChildCount(); i++) {
                        llModelIcons.getChildAt(i).setEnabled(false);
                    }
                }
            }else{
                mShouldLoadFile = false;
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
            // Works on views owned by the activity. The layer icon is hidden, and the app bar is
            // expanded and then sent a large upward pre-scroll through its behavior so it is shown
            // fully. The consumed array receives the amounts the behavior used.
            ivLayer = (ImageView) activity.findViewById(R.id.ivLayer);
            ivLayer.setVisibility(View.GONE);
            CoordinatorLayout myCoordinator = (CoordinatorLayout) activity.findViewById(R.id.myCoordinator);
            AppBarLayout mAppBarLayout = (AppBarLayout) activity.findViewById(R.id.appBarLayout);
            mAppBarLayout.setExpanded(true, true);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            int[] consumed = new int[2];

            // The behavior is null when the app bar's layout params carry none; the scroll is then
            // skipped.
            if (behavior != null) {
                behavior.onNestedPreScroll(myCoordinator, mAppBarLayout, null, 0, -1000, consumed
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Wires the four toolbar buttons to onClick and clears their selection. Offline, the buttons
     * are only dimmed to half alpha and stay clickable, so onClick checks connectivity again.
     */
    private void setLayoutViews(View rootView) {
        llModelIcons = (LinearLayout) rootView.findViewById(R.id.llModelIcons);
        textMarkUpView = (ImageView) rootView.findViewById(R.id.ivModelTextMarkup);
        textMarkUpView.setOnClickListener(this);
        textMarkUpView.setSelected(false);
        lineMarkUpView = (ImageView) rootView.findViewById(R.id.ivModelLineMarkup);
        lineMarkUpView.setOnClickListener(this);
        lineMarkUpView.setSelected(false);
        orbitView = (ImageView) rootView.findViewById(R.id.ivModelOrbitMode);
        orbitView.setOnClickListener(this);
        orbitView.setSelected(false);
        saveMarkUpView = (ImageView) rootView.findViewById(R.id.ivModelSaveMarkup);
        saveMarkUpView.setOnClickListener(this);
        saveMarkUpView.setSelected(false);
        if (!CommonUtilities.isUserOnline(activity)) {
            saveMarkUpView.setAlpha(0.5f);
            textMarkUpView.setAlpha(0.5f);
            lineMarkUpView.setAlpha(0.5f);
            orbitView.setAlpha(0.5f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only the native pointer is saved, not the path list. On restore it is handed back to
            // the surface constructor and reloading is skipped.
            if (mSurfaceView != null) {
                outState.putLong(MOBILE_SURFACE_POINTER_KEY, mSurfaceView.getSurfacePointer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceBind(boolean b) {
        AdoddleLog.d(TAG, "Inside onSurfaceBind");
        // On a failed bind, a toast is shown and nothing loads. On success, the whole path list is
        // loaded in the background, but only when the flag is armed.
        if (!b) {
            showToast("C++ bind() failed to initialize");
            return;
        } else {
            if (mShouldLoadFile) {
                new LoadFileAsyncTask().execute(mlistFilePath);
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the holder creates a surface, so returning to the fragment binds again.
        // Whether files reload depends on mShouldLoadFile at that moment.
        mSurfaceView.bind();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Destruction is forwarded to the surface only while loading is armed, the same flag that
        // decides reloading on the next bind.
        if (mShouldLoadFile) {
            mSurfaceView.surfaceDestroyedFromFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // All four selections are cleared first, so at most one button is selected afterwards. An
        // offline click leaves none selected and the surface mode unchanged.
        textMarkUpView.setSelected(false);
        lineMarkUpView.setSelected(false);
        orbitView.setSelected(false);
        saveMarkUpView.setSelected(false);
        switch (v.getId()) {
            case R.id.ivModelTextMarkup:
                if (CommonUtilities.isUserOnline(activity)) {
                    mSurfaceView.SetTextMarkupMode();
                    textMarkUpView.setSelected(true);
                }
                break;
            case R.id.ivModelLineMarkup:
                if (CommonUtilities.isUserOnline(activity)) {
                    mSurfaceView.SetFreehandMarkupMode();
                    lineMarkUpView.setSelected(true);
                }
                break;
            case R.id.ivModelOrbitMode:
                if (CommonUtilities.isUserOnline(activity)) {
                    mSurfaceView.SetCameraMode();
                    orbitView.setSelected(true);
                }
                break;
            case R.id.ivModelSaveMarkup:
                if (CommonUtilities.isUserOnline(activity)) {
                    // Saving is delegated to the parent, which receives this fragment and the
                    // surface. The result returns later through updateChange.
                    mListeners.onSaveModelClicked(PhoneHsfViewFragment.this, mSurfaceView);
                }
                break;
            // These two only clear the load flag and isDestroying. The view can then be torn down
            // and rebuilt without onDestroyView re-arming a model reload.
            case R.id.ivModelRevisions:
            case R.id.ivModelComments:
                mShouldLoadFile = false;
                isDestroying = false;
                break;
        }
    }

    @Override
    public void onSaveView(DialogFragment dialog) {
        // The dialog must be a SaveTextViewDialogFragment, or the cast throws. The name the user
        // entered is saved into the pending text markup.
        SaveTextViewDialogFragment saveFragment = (SaveTextViewDialogFragment) dialog;
        String viewName = saveFragment.getViewName();
        mSurfaceView.SaveTextViewWithText(viewName);
    }

    @Override
    public void onCancelView() {
        mSurfaceView.CancelTextViewInTextMarkup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onCreate");
        // Arguments must be set when the fragment is created, or getArguments() returns null and
        // this throws. setHasOptionsMenu makes onPrepareOptionsMenu run for this fragment.
        int position = getArguments().getInt("position");
        int from = getArguments().getInt("from");
        hasViews = getArguments().getBoolean("hasViews");
        hasComments = getArguments().getBoolean("hasComments");
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AdoddleLog.d(TAG, "Inside onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdoddleLog.d(TAG, "Inside onDestroy");
        // This relies on onActivityCreated having set ivLayer.
        ivLayer.setVisibility(View.GONE);
        // Releases the native model before hiding the toolbar. llModelIcons is null when
        // onCreateView failed before setLayoutViews ran.
        unloadModel();
        if (llModelIcons != null)
            llModelIcons.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AdoddleLog.d(TAG, "Inside onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdoddleLog.d(TAG, "Inside onDestroyView");
        // Re-arms the flag that surfaceDestroyed and onSurfaceBind check. A later onCreateView
        // that reuses the cached root sets it back to false.
        if (isDestroying)
            mShouldLoadFile = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdoddleLog.d(TAG, "Inside onPause");
        // Disarming here keeps a surface that is recreated on resume from starting another full
        // load when it binds again.
        mShouldLoadFile = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        AdoddleLog.d(TAG, "Inside onResume");
    }

    private void showToast(String toastString) {
        // Uses the application context, so the toast does not hold the activity.
        android.widget.Toast.makeText(activity.getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateTextMarkupEvent() {
        // Called by the surface's event listener. The naming dialog opens only in text-markup
        // mode, and its outcome returns through onSaveView or onCancelView.
        if (mSurfaceView.IsInTextMarkupMode()) {
            DialogFragment saveFragment = new SaveTextViewDialogFragment();
            saveFragment.show(getActivity().getSupportFragmentManager(), "SaveTextViewDialogFragment");
        }
    }

    /**
     * Both calls are skipped when the surface view was never created.
     */
    public void unloadModel() {
        if (mSurfaceView != null) {
            mSurfaceView.clearTouches();
            mSurfaceView.UnloadModel();
        }
    }

    /**
     * Replaces the path list with the new URIs and disarms the bind-time load. The two lists must
     * have matching sizes, since the task pairs them by index. Raw lists are passed because the
     * task's parameter type is List<String>.
     */
    public void showMultipleModel(List<Uri> listuri, List viewRevisionIds) {
        mlistFilePath.clear();
        mSurfaceView.clearTouches();
        mShouldLoadFile = false;
        for (int i = 0; i < listuri.size(); i++) {
            mlistFilePath.add(listuri.get(i).getPath());
        }
        new LoadMultipleFileAsyncTask().execute(mlistFilePath, viewRevisionIds);
    }

    public void showSingleModel(Uri modelUri, String viewRevisionId) {
        mSurfaceView.clearTouches();
        // Loads one model in the background. The revision id is passed as given, without the "$$"
        // split used by the list loaders.
        new LoadSingleFileAsyncTask().execute(modelUri.getPath(), viewRevisionId);
    }

    public void highlightRevisons(ArrayList<String> revisionList) {
        // Sends the revision list to the surface for highlighting. This task shows no dialog of
        // its own.
        new HighlightModelAsyncTask().execute(revisionList);
    }

    public void showModelView(String viewPath) {
        mSurfaceView.clearTouches();
        new LoadViewFileAsyncTask().execute(viewPath);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each of the four items is made visible, and its icon is tinted black with SRC_ATOP.
        // Offline, only the comment and discussion items are disabled; layer and revisions stay
        // usable.
        MenuItem ivLayer = menu.findItem(R.id.menuItemModelLayer);
        ivLayer.setVisible(true);
        ivLayer.getIcon().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);

        MenuItem ivRevision = menu.findItem(R.id.viewRevisions);
        ivRevision.setVisible(true);
        ivRevision.getIcon().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);

        MenuItem ivComment = menu.findItem(R.id.createModelComment);
        ivComment.setVisible(true);
        ivComment.getIcon().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);

        MenuItem ivDiscussion = menu.findItem(R.id.viewDiscussions);
        ivDiscussion.setVisible(true);
        ivDiscussion.getIcon().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);

        if (!CommonUtilities.isUserOnline(activity)) {
            menu.findItem(R.id.createModelComment).setEnabled(false);
            menu.findItem(R.id.viewDiscussions).setEnabled(false);
        }
    }

    /**
     * Same effect as tapping revisions or comments: no load on bind, and no re-arm when the view
     * is destroyed.
     */
    public void resetFlag() {
        mShouldLoadFile = false;
        isDestroying = false;
    }

    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        try {
            // Dismisses the dialog opened by showProgressBar on the calling thread, then switches
            // to the UI thread to dispatch.
            if (progressDialog != null) {
                CommonUtilities.dismissDialog(progressDialog);
                progressDialog = null;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Only one category, task type and operation type combination is acted on:
                        // the raw response and the parsed workspace settings go to the parent.
                        // Every other response is ignored.
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "5":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "5":
                                                AdoddleLog.i("Model View Saved", "Model view Saved");
                                                mListeners.onModelSaved(responseData, mWorkspaceSettingTO);
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestObj) {
        // The dialog is kept in progressDialog so updateChange can dismiss it. No ProgressBar is
        // returned.
        progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, activity, false);
        return null;
    }

    public void setWorkspaceSettingResponseJson(String workspaceDetails) {
        Gson gson = new Gson();
        // Parsed with Gson into a settings object. If no settings arrive before a save response,
        // onModelSaved receives null.
        mWorkspaceSettingTO = gson.fromJson(workspaceDetails, WorkspaceSettingTO.class);
    }

    /**
     * Loads each existing path in order, paired by index with viewRevisionIds, so that list needs
     * at least as many entries. Missing files are skipped without notice. The split keeps only the
     * text before the first "$$": "rev1$$x" becomes "rev1".
     */
    class LoadFileAsyncTask extends AsyncTask<List<String>, Void[], Boolean> {
        /**
         * Created when the task is constructed, which happens on the UI thread in onSurfaceBind.
         */
        final ProgressDialog lfProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogueHelper.showDialog(lfProgress, activity, false);
        }

        @Override
        protected Boolean doInBackground(List<String>... listFileNames) {
            boolean thumbNailId = true;
            List<String> listPaths = listFileNames[0];
            for (int i = 0; i < listPaths.size(); i++) {
                File loadModelFile = new File(listPaths.get(i));
                if (loadModelFile.exists())
                    mSurfaceView.loadFile(listPaths.get(i), viewRevisionIds.get(i).split("\\$\\$")[0]);
            }
            return thumbNailId;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (!result) {
                showToast(getString(R.string.file_failed_to_load));
            }
            CommonUtilities.dismissDialog(lfProgress);
            // The toolbar is revealed only after loading, whatever happened to individual files.
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    class LoadMultipleFileAsyncTask extends AsyncTask<List<String>, Void[], Boolean> {
        final ProgressDialog lProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogueHelper.showDialog(lProgress, activity, false);
        }

        @Override
        protected Boolean doInBackground(List<String>... listFileNames) {
            boolean thumbNailId = true;
            List<String> listPaths = listFileNames[0];
            // The second execute argument carries the revision ids, paired by index with the paths
            // exactly as in LoadFileAsyncTask.
            List viewRevisionIds = listFileNames[1];
            for (int i = 0; i < listPaths.size(); i++) {
                File mFile = new File(listPaths.get(i));
                if (mFile.exists())
                    mSurfaceView.loadFile(listPaths.get(i), ((String) viewRevisionIds.get(i)).split("\\$\\$")[0]);
            }
            return thumbNailId;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            CommonUtilities.dismissDialog(lProgress);
            llModelIcons.setVisibility(View.VISIBLE);
            if (!result) {
                showToast(getString(R.string.file_failed_to_load));
            }
            // Posted after every run so subscribers learn the multi-model load finished.
            EventBus.getDefault().post(new LoadMultipleFileTaskEvent(true));
        }
    }

    private class LoadSingleFileAsyncTask extends AsyncTask<String, Void[], Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mProgress is shared with LoadViewFileAsyncTask and created only if none is showing.
            // Overlapping tasks then share one dialog, and whichever finishes first dismisses it
            // and clears the field.
            if (mProgress == null) {
                mProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);
                DialogueHelper.showDialog(mProgress, activity, false);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean thumbNailId = true;
            String singleFilePath = params[0];
            String viewRevisionIds = params[1];
            mSurfaceView.loadFile(singleFilePath, viewRevisionIds);
            return thumbNailId;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (!result) {
                showToast(getString(R.string.file_failed_to_load));
            }
            if (mProgress != null) {
                CommonUtilities.dismissDialog(mProgress);
                mProgress = null;
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    private class HighlightModelAsyncTask extends AsyncTask<ArrayList<String>, Void[], Boolean> {
        ProgressDialog hprogress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... listFileNames) {
            boolean thumbNailId = true;
            ArrayList<String> viewList = listFileNames[0];
            // The surface call runs off the UI thread. Afterwards the toolbar is made visible
            // again.
            mSurfaceView.highlightModel(viewList);
            return thumbNailId;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (!result) {
                showToast(getString(R.string.file_failed_to_load));
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }

    }

    private class LoadViewFileAsyncTask extends AsyncTask<String, Void[], Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgress == null) {
                mProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);
                DialogueHelper.showDialog(mProgress, activity, false);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean thumbNailId = true;
            String fileName = params[0];
            File loadViewFile = new File(fileName);
            // A view path that does not exist leaves the surface unchanged, and the dialog is
            // still dismissed.
            if (loadViewFile.exists())
                mSurfaceView.LoadViewFromPath(fileName);
            return thumbNailId;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (!result) {
                showToast(getString(R.string.file_failed_to_load));
            }
            if (mProgress != null) {
                CommonUtilities.dismissDialog(mProgress);
                mProgress = null;
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

}
