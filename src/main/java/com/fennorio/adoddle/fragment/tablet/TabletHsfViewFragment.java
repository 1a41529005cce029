/*
 * Shows one or more model files on a tablet inside a native-backed surface view, with a toolbar
 * for markup modes, comments, saved views and maximizing. The host calls setListUri before the
 * view is created; onCreateView turns the uris into file paths and builds the surface,
 * surfaceCreated binds it, and onSurfaceBind starts LoadFileAsyncTask when mShouldLoadFile is set.
 * Saved views follow a request chain: the revisions icon asks Models_BO for the view list,
 * updateChange receives it and opens a popup, and a picked item requests the view file, which a
 * later updateChange loads. The mShouldLoadFile and isDestroying flags are shared by the lifecycle
 * callbacks, click handlers and public setters, and together they decide whether the next bind
 * reloads the files.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.AsyncTasks.ModelViewThumbnailTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Model_RevisionList;
import com.fennorio.adoddle.event.LoadMultipleFileTaskEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.hps.AndroidMobileSurfaceView;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.hps.CustomEventListener;
import com.fennorio.adoddle.hps.SaveTextViewDialogFragment;
import com.fennorio.adoddle.hps.ViewerUtils;
import com.fennorio.adoddle.hps.ViewsDialogFragment;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelListeners;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.models.WorkspaceSettingTO;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.BimModelUtilities;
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
 * Acts as the surface view's bind callback, the SurfaceHolder callback, the text-markup event
 * listener, the toolbar click listener, the save-text-view dialog listener, the receiver of server
 * responses through updateChange, and the provider of request progress bars.
 */
public class TabletHsfViewFragment extends Fragment implements AndroidMobileSurfaceView.Callback, SurfaceHolder.Callback, CustomEventListener, View.OnClickListener, SaveTextViewDialogFragment.SaveTextViewDialogListener, NativeChangeListener, IDoublePane {

    private final String TAG = getClass().getName();
    /**
     * Always passed to the surface view constructor as its GUI id; no other value is used.
     */
    private static final long MOBILE_SURFACE_GUI_ID = 0;
    /**
     * Bundle key under which onSaveInstanceState stores the surface pointer and onCreateView reads
     * it back.
     */
    private static final String MOBILE_SURFACE_POINTER_KEY = "mobileSurfaceId";

    private Activity activity;
    private AndroidUserMobileSurfaceView mSurfaceView;

    /**
     * File paths built from listuri. If it is still filled when the view is recreated,
     * onCreateView skips reloading.
     */
    private List<String> mlistFilePath = new ArrayList<>();
    /**
     * Decides whether onSurfaceBind starts LoadFileAsyncTask and whether surfaceDestroyed is
     * passed on to the surface view. It is set true when paths are freshly collected or when
     * onDestroyView runs with isDestroying set. It is cleared on pause, on restored state, in
     * showMultipleModel, on the comments and revisions clicks, and in resetFlag.
     */
    private boolean mShouldLoadFile = false;
    /**
     * Set through setListUri. When it is null or empty, onCreateView shows the no-model text
     * instead of the surface.
     */
    private List<Uri> listuri;
    private LinearLayout llModelIcons;
    private ImageView textMarkUpView, lineMarkUpView, orbitView, saveMarkUpView, ivModelRevisions, ivMaximize;

    /**
     * Read from the fragment arguments in onCreate. They decide whether the revisions and comments
     * icons act or only show a toast.
     */
    public boolean hasViews, hasComments;

    private PopupWindow popupWindow;
    private String projectId, model_id;
    private WorkspaceSettingTO mWorkspaceSettingTO;
    private IModelListeners mListeners;
    /**
     * Shared by LoadSingleFileAsyncTask and LoadViewFileAsyncTask. When it is non-null a dialog is
     * already showing, so a task started while another runs reuses it instead of opening a second
     * one. The task that finishes dismisses it and sets it back to null.
     */
    private ProgressDialog mProgress;

    /**
     * Matches the file list by position: entry i is the revision id for file i. LoadFileAsyncTask
     * reads it by file index, so it needs at least as many entries as there are paths.
     */
    private ArrayList<String> viewRevisionIds = new ArrayList<>();
    private OnHeaderClickListener mOnHeaderClickListener;
    /**
     * True by default. onDestroyView raises mShouldLoadFile only while this is still true. The
     * comments and revisions clicks and resetFlag clear it, so leaving for those screens does not
     * force a reload.
     */
    private boolean isDestroying = true;
    /**
     * Filled from the view list response. The popup adapter shows it, and each clicked position
     * indexes into it.
     */
    private ArrayList<ViewVO> listModelTabViews = new ArrayList<>();

    /**
     * Sets the model file uris and their view revision ids
     *
     * @param listUri: model file uris
     * @param viewRevisionIds: view revision ids, one for each uri
     */
    public void setListUri(List<Uri> listUri, ArrayList<String> viewRevisionIds) {
        // Only takes effect if called before onCreateView, because the uris are turned into paths
        // there and only while mlistFilePath is empty.
        this.listuri = listUri;
        this.viewRevisionIds = viewRevisionIds;
    }

    /**
     * Override onAttach Method
     * Here we get instance of getParent  fragment and type cast it to IModelListeners and OnHeaderClickListener
     *
     * @param context: Context Object
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is kept for dialogs, toasts, menus and running code on
        // the UI thread.
        this.activity = (Activity) context;
        // The parent fragment must implement both IModelListeners and OnHeaderClickListener,
        // otherwise these casts throw when the fragment attaches.
        mListeners = (IModelListeners) getParentFragment();
        mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
    }

    /**
     * Override OnCreateView Method
     * Here collect the file paths from the uris, create the mobile surface view and add it,
     * or a no model message when there are no uris, to the frame
     *
     * @param inflater:  LayoutInflater object
     * @param container: Fragment Container
     * @param savedInstanceState: Bundle Object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdoddleLog.d(TAG, "Inside OnCreateView");
        View rootview = inflater.inflate(R.layout.fragment_tablet_hsf, container, false);

        try {
            // The native libraries are loaded before the surface view that depends on them is
            // built.
            ViewerUtils.LoadNativeLibs(getContext());
            // Paths left over from an earlier view mean the files were already handed to the
            // surface, so no load is queued. Otherwise the paths come from listuri. For example,
            // two uris on first creation give two paths and mShouldLoadFile true.
            if (mlistFilePath != null && mlistFilePath.size() > 0) {
                mShouldLoadFile = false;
            } else {
                // The null check sits in the loop condition, so a null listuri adds nothing, yet
                // the flag below is still set true.
                for (int i = 0; listuri != null && i < listuri.size(); i++) {
                    if (mlistFilePath != null)
                        mlistFilePath.add(listuri.get(i).getPath());
                }
                mShouldLoadFile = true;
            }
            Application application = activity.getApplication();
            long mSurfaceGuiId = MOBILE_SURFACE_GUI_ID;
            long mSurfacePointerId = 0;

            // With saved state the surface view is built around the saved native pointer instead
            // of 0, and no file load is queued, because the model was already loaded into that
            // surface.
            if (savedInstanceState != null) {
                // Re-associate with the surface saved in onSaveInstanceState
                mSurfacePointerId = savedInstanceState.getLong(MOBILE_SURFACE_POINTER_KEY);
                mShouldLoadFile = false;
            }

            mSurfaceView = new AndroidUserMobileSurfaceView(application, this, mSurfaceGuiId, mSurfacePointerId);

            mSurfaceView.setCustomEventListener(this);
            // Registering the holder callback makes surfaceCreated fire, and surfaceCreated
            // triggers bind.
            mSurfaceView.getHolder().addCallback(this);

            FrameLayout frame = rootview.findViewById(R.id.frameHPS);

            setLayoutViews(rootview);

            // With no uris the surface view is never added to the frame, so surfaceCreated and
            // bind never run and nothing loads. Every toolbar child is disabled as well.
            if (listuri == null || listuri.isEmpty()) {
                TextView textView = new TextView(activity);
                textView.setGravity(Gravity.CENTER);
                textView.setText(getString(R.string.no_model_view));
                frame.addView(textView);
                for (int i = 0; i < llModelIcons.getChildCount(); i++) {
                    View view = llModelIcons.getChildAt(i);
                    view.setEnabled(false);
                }
            } else {
                frame.addView(mSurfaceView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootview;
    }


    /**
     * This method is used to set views
     * here we are adding views like text, line,oriatation mode,save,comment,Create comment, maximize,
     * minimze if user is not online set alpha 0.5 to all buttons
     * set on click listener on all views
     *
     * @param view: Root view
     */
    private void setLayoutViews(View view) {
        // Caches the toolbar views in fields. onClick, onDestroy and the tasks use them later, so
        // this must run during onCreateView.
        llModelIcons = (LinearLayout) view.findViewById(R.id.llModelIcons);
        textMarkUpView = (ImageView) view.findViewById(R.id.ivModelTextMarkup);
        textMarkUpView.setOnClickListener(this);
        textMarkUpView.setSelected(false);
        lineMarkUpView = (ImageView) view.findViewById(R.id.ivModelLineMarkup);
        lineMarkUpView.setOnClickListener(this);
        lineMarkUpView.setSelected(false);
        orbitView = (ImageView) view.findViewById(R.id.ivModelOrbitMode);
        orbitView.setOnClickListener(this);
        orbitView.setSelected(false);
        saveMarkUpView = (ImageView) view.findViewById(R.id.ivModelSaveMarkup);
        saveMarkUpView.setOnClickListener(this);
        saveMarkUpView.setSelected(false);
        // The comment icons are kept only as locals. Outside this method they are reached only
        // through their ids in onClick.
        ImageView ivModelComments = (ImageView) view.findViewById(R.id.ivModelComments);
        ivModelComments.setOnClickListener(this);
        ivModelComments.setVisibility(View.VISIBLE);

        ImageView ivModelCreateComments = (ImageView) view.findViewById(R.id.ivModelCreateComments);
        ivModelCreateComments.setOnClickListener(this);
        ivModelRevisions = (ImageView) view.findViewById(R.id.ivModelRevisions);
        ivModelRevisions.setOnClickListener(this);
        ivModelRevisions.setVisibility(View.VISIBLE);
        ivMaximize = view.findViewById(R.id.ivMaximize);
        ivMaximize.setOnClickListener(this);
        // Shows the minimize icon when the singleton reports the maximized state for the id passed
        // here or the device is not in landscape. Otherwise it shows the maximize icon.
        boolean isMax = (MinimizeMaximizeSingleton.getInstance().isMaximize(9) ||
                !CommonUtilities.isInLandScapeMode(activity));
        ivMaximize.setImageResource(isMax ? R.drawable.minimize : R.drawable.maximize);
        // Going offline only dims the icons. The real gate is the online check repeated in
        // onClick. The revisions and maximize icons are not dimmed.
        if (!CommonUtilities.isUserOnline(activity)) {
            saveMarkUpView.setAlpha(0.5f);
            textMarkUpView.setAlpha(0.5f);
            lineMarkUpView.setAlpha(0.5f);
            orbitView.setAlpha(0.5f);
            ivModelComments.setAlpha(0.5f);
            ivModelCreateComments.setAlpha(0.5f);
        }
    }

    /**
     * Override onActivityCreated Method
     * Here we perform some operation when activity is created
     *
     * @param savedInstanceState: Bundle object
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onActivityCreated");
    }

    /**
     * Override onSaveInstanceState Method
     * Here we perform some operation when onSaveInstanceState is called
     *
     * @param outState: Bundle Object
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the native surface pointer so onCreateView can rebuild the surface view around
        // the same surface after recreation.
        super.onSaveInstanceState(outState);
        try {
            // Save the current surface pointer ID so it can be re-associated if this fragment is changed
            // due to an orientation change.
            if (mSurfaceView != null)
                outState.putLong(MOBILE_SURFACE_POINTER_KEY, mSurfaceView.getSurfacePointer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    /**
     * Called once the surface view finishes binding. On failure it shows a toast and loads
     * nothing. On success it loads mlistFilePath only when a load is queued.
     */
    @Override
    public void onSurfaceBind(boolean result) {
        AdoddleLog.d(TAG, "Inside onSurfaceBind");
        if (!result) {
            showToast("C++ bind() failed to initialize");
            return;
        }
        if (mShouldLoadFile) {
            // The whole path list goes in as the single varargs element, which the task reads as
            // params[0].
            new LoadFileAsyncTask().execute(mlistFilePath);
        }
    }


    /**
     * surfaceCreated  method
     * here use to bind surface view
     *
     * @param holder: SurfaceHolder object
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The outcome of bind comes back asynchronously through onSurfaceBind.
        mSurfaceView.bind();
        AdoddleLog.d(TAG, "Inside onSurfaceCreated");
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface view is told about destruction only while a load is queued. After onPause
        // clears the flag, this call is skipped.
        if (mShouldLoadFile)
            mSurfaceView.surfaceDestroyedFromFragment();
    }


    /**
     * OnClick method for Model Views
     *
     * @param v: View Object
     */
    @Override
    public void onClick(View v) {
        // All four mode toggles are cleared first, so at most one shows as selected. A click on
        // any other icon also clears them.
        textMarkUpView.setSelected(false);
        lineMarkUpView.setSelected(false);
        orbitView.setSelected(false);
        saveMarkUpView.setSelected(false);
        switch (v.getId()) {
            case R.id.ivModelTextMarkup:
                // Each mode switch happens only online. An offline click still leaves every toggle
                // unselected.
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
                // Saving is delegated to the parent, which receives both this fragment and the
                // surface view.
                if (CommonUtilities.isUserOnline(activity))
                    mListeners.onSaveModelClicked(this, mSurfaceView);
                break;
            case R.id.ivModelComments:
                if (CommonUtilities.isUserOnline(activity)) {
                    // Both flags are cleared before the parent opens the comment list, so
                    // destroying this view on the way does not queue a reload.
                    if (hasComments) {
                        mShouldLoadFile = false;
                        isDestroying = false;
                        mListeners.onModelCommentListIconClicked();
                    } else
                        CommonUtilities.showToast(activity, getString(R.string.toast_no_comment), Toast.LENGTH_LONG);
                }
                break;
            case R.id.ivModelCreateComments:
                if (CommonUtilities.isUserOnline(activity))
                    mListeners.onCreateCommentClicked();
                break;
            case R.id.ivModelRevisions:


                // This icon is not gated on being online. The request sends the model id under
                // both model_id and modelId, and the reply comes back through updateChange.
                if (hasViews) {
                    mShouldLoadFile = false;
                    isDestroying = false;
                    HashMap<String, String> headerMaps = new HashMap<>();
                    headerMaps.put("projectId", projectId);
                    headerMaps.put("model_id", model_id);
                    headerMaps.put("modelId", model_id);
                    Models_BO.getModelViews(this, headerMaps);
                } else {
                    CommonUtilities.showToast(activity, getString(R.string.toast_no_views), Toast.LENGTH_LONG);
                }

                break;
            case R.id.ivMaximize:
                // Maximizing is left to the parent fragment.
                mOnHeaderClickListener.onMaximizeClick(v);
                break;
        }
    }


    /**
     * Override onSaveView for TextViews
     *
     * @param dialog : DialogFragment object
     */
    @Override
    public void onSaveView(DialogFragment dialog) {
        // The dialog must be a SaveTextViewDialogFragment. The name typed in it becomes the text
        // of the text view the surface places.
        String edittext = ((SaveTextViewDialogFragment) dialog).getViewName();
        mSurfaceView.SaveTextViewWithText(edittext);
    }


    /**
     * Override onCancelView method for TextViews
     */
    @Override
    public void onCancelView() {
        // Tells the surface to drop the text view it was placing when the dialog is cancelled.
        mSurfaceView.CancelTextViewInTextMarkup();
    }


    /**
     * Override onCreate Method
     *
     * @param savedInstanceState: Bundle Object
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onCreate");
        // Without arguments the flags stay false and the ids stay null. With arguments, a missing
        // key yields the same defaults.
        if (getArguments() != null) {
            hasViews = getArguments().getBoolean("hasViews");
            hasComments = getArguments().getBoolean("hasComments");
            projectId = getArguments().getString("projectId");
            model_id = getArguments().getString("model_id");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // OrientationChangeEvent is delivered only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    /**
     * Override onStop Method
     * here we perform some operation when activity on Stop is called
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        AdoddleLog.d(TAG, "Inside onStop");
    }

    /**
     * Override onDestroy Method
     * here we perform some operation like hides LLModelIcons
     * when activity on Destroy is called
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdoddleLog.d(TAG, "Inside onDestroy");
        // llModelIcons is set in setLayoutViews during onCreateView. Hiding it here keeps the
        // toolbar out of sight until a load task makes it visible again.
        llModelIcons.setVisibility(View.GONE);
    }

    /**
     * Override onDetach Method
     * here we perform some operation when activity onDetach is called
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AdoddleLog.d(TAG, "Inside onDetach");
    }

    /**
     * Override onDestory View method
     * if isDestroying is still set, the files are loaded again on the next surface bind
     * and unregister eventbus
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdoddleLog.d(TAG, "Inside onDestroyView");
        // Queues a reload for the next bind unless a comments or revisions click, or resetFlag,
        // has cleared isDestroying.
        if (isDestroying) {
            mShouldLoadFile = true;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Override onPause Method
     * here we perform some operation when activity on Pause is called
     */
    @Override
    public void onPause() {
        super.onPause();
        AdoddleLog.d(TAG, "Inside onPause");
        // Clearing the flag stops a bind after resume from reloading and stops surfaceDestroyed
        // from being forwarded.
        mShouldLoadFile = false;
    }

    /**
     * Override onResume Method
     * here we perform some operation when activity on Resume is called
     */
    @Override
    public void onResume() {
        super.onResume();
        AdoddleLog.d(TAG, "Inside onResume");
    }

    /**
     * This method is used to finish the activity
     */
    public void finishAll() {
        activity.finish();
    }

    /**
     * This method is used to show toast
     *
     * @param toastString:String Object
     */
    private void showToast(String toastString) {
        // Uses the application context, so the toast does not keep a reference to the activity.
        Toast.makeText(activity.getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }


    /**
     * For Ellipsis Menu
     *
     * @param item
     */

    @Override
    public void onPrepareOptionsMenu(Menu item) {
        // Inflates model_menu into the given menu each time the menu is prepared.
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.model_menu, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items repeat the toolbar modes but skip the online check and the selection
        // state. The save item is consumed without doing anything.
        switch (item.getItemId()) {
            case R.id.menu_orbitmode:
                mSurfaceView.SetCameraMode();
                return true;

            case R.id.menu_linemarkup:
                mSurfaceView.SetFreehandMarkupMode();
                return true;

            case R.id.menu_openmarkup:
                // This shows the dialog listing the views
                ViewsDialogFragment dialog = new ViewsDialogFragment();
                dialog.show(getActivity().getSupportFragmentManager(), "ViewsDialogFragment");
                return true;

            case R.id.menu_textmarkup:
                mSurfaceView.SetTextMarkupMode();
                return true;

            case R.id.menu_savemarkup:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreateTextMarkupEvent() {
        // Called by the surface view through CustomEventListener. The naming dialog opens only in
        // text markup mode, and its result comes back through onSaveView or onCancelView.
        if (mSurfaceView.IsInTextMarkupMode()) {
            // If the user wants to place a TextView, then load in and display the SaveTextViewDialogFragment
            // which is an alert dialog
            SaveTextViewDialogFragment dialog = new SaveTextViewDialogFragment();
            dialog.show(getActivity().getSupportFragmentManager(), "SaveTextViewDialogFragment");
        }
    }


    public void unloadModel() {
        // Does nothing when the surface view was never built.
        if (mSurfaceView != null) {
            mSurfaceView.clearTouches();
            mSurfaceView.UnloadModel();
        }
    }

    public void showMultipleModel(List<Uri> uriList, List<String> revisionIds) {
        // Replaces the current paths and clears the flag, so a later bind does not reload the old
        // list. revisionIds must line up with uriList by position, and mSurfaceView must already
        // exist.
        mlistFilePath.clear();
        mSurfaceView.clearTouches();
        mShouldLoadFile = false;
        for (int i = 0; i < uriList.size(); i++) {
            mlistFilePath.add(uriList.get(i).getPath());
        }
        // The two lists arrive in the task as params[0] and params[1].
        new LoadMultipleFileAsyncTask().execute(mlistFilePath, revisionIds);
    }

    public void showSingleModel(Uri uri, String viewRevisionId) {
        mSurfaceView.clearTouches();
        // The path and revision id are passed as params[0] and params[1]. Unlike the list loaders,
        // the id is used as given, without splitting on the separator.
        new LoadSingleFileAsyncTask().execute(uri.getPath(), viewRevisionId);
    }

    public void highlightRevisons(ArrayList<String> revisionIds) {
        // The surface view does the highlighting on a background thread behind a progress dialog.
        new HighlightModelAsyncTask().execute(revisionIds);
    }

    /**
     * Loads the initial file list on a background thread. The revision ids are read from the
     * fragment field viewRevisionIds. Its progress dialog is created when the task is built, which
     * happens on the UI thread in onSurfaceBind.
     */
    class LoadFileAsyncTask extends AsyncTask<List<String>, Void[], Boolean> {
        final ProgressDialog lfProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogueHelper.showDialog(lfProgress, activity, false);
        }

        @Override
        protected Boolean doInBackground(List<String>... params) {
            List<String> filePath = params[0];
            // With an empty list the surface is asked to load once, with empty path and revision
            // arguments.
            if (filePath.size() == 0) {
                mSurfaceView.loadFile("", "");

            } else {
                for (int ij = 0; ij < filePath.size(); ij++) {
                    // Missing files are skipped, but the index still advances, so the revision ids
                    // stay aligned. For paths [a, b] with ids ["r1$$x", "r2$$y"] and a missing,
                    // only b is loaded, with id "r2".
                    if (new File(filePath.get(ij)).exists()) {
                        // The revision id is the part before the "$$" separator
                        String revId = viewRevisionIds.get(ij).split("\\$\\$")[0];

                        mSurfaceView.loadFile(filePath.get(ij), revId);
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (!success) {
                showToast(getString(R.string.file_failed_to_load));
            }

            CommonUtilities.dismissDialog(lfProgress);
            // The toolbar becomes visible only after loading ends, which undoes the hiding done in
            // onDestroy.
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same loop as LoadFileAsyncTask, but the revision ids come from the second task argument
     * instead of the fragment field.
     */
    class LoadMultipleFileAsyncTask extends AsyncTask<List<String>, Void[], Boolean> {
        final ProgressDialog lProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogueHelper.showDialog(lProgress, activity, false);
        }

        @Override
        protected Boolean doInBackground(List<String>... params) {
            List<String> filePath = params[0];
            List<String> viewRevisionIds = params[1];
            for (int ij = 0; ij < filePath.size(); ij++) {
                if (new File(filePath.get(ij)).exists()) {
                    // The revision id is the part before the "$$" separator
                    String revId = viewRevisionIds.get(ij).split("\\$\\$")[0];

                    mSurfaceView.loadFile(filePath.get(ij), revId);
                }
            }
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            CommonUtilities.dismissDialog(lProgress);

            llModelIcons.setVisibility(View.VISIBLE);
            if (!success) {
                showToast(getString(R.string.file_failed_to_load));
            }
            // After the dialog closes, announces on the default EventBus that the multi-file load
            // has finished.
            EventBus.getDefault().post(new LoadMultipleFileTaskEvent(true));
        }
    }

    /**
     * AsyncTasks
     */
    private class LoadSingleFileAsyncTask extends AsyncTask<String, Void[], Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog that is already showing, so only the task that created it is the
            // first to dismiss it.
            if (mProgress == null) {
                mProgress = new ProgressDialog(activity, R.style.CustomProgressSpinner);
                DialogueHelper.showDialog(mProgress, activity, false);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String filePath = params[0];
            String viewRevisionId = params[1];
            if (new File(filePath).exists()) {
                mSurfaceView.loadFile(filePath, viewRevisionId);
            }
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (!success) {
                showToast(getString(R.string.file_failed_to_load));
            }
            if (mProgress != null) {
                CommonUtilities.dismissDialog(mProgress);
                mProgress = null;
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the revision id list to the surface for highlighting. The dialog reference is nulled
     * after dismissal.
     */
    class HighlightModelAsyncTask extends AsyncTask<ArrayList<String>, Void[], Boolean> {
        ProgressDialog hprogress = new ProgressDialog(activity, R.style.CustomProgressSpinner);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogueHelper.showDialog(hprogress, activity, false);
        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            ArrayList<String> revisonids = params[0];
            mSurfaceView.highlightModel(revisonids);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (!success) {
                showToast(getString(R.string.file_failed_to_load));
            }
            if (hprogress != null) {
                CommonUtilities.dismissDialog(hprogress);
                hprogress = null;
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    /* Load a model view file returned by the server */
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
            String filePath = params[0];
            if (new File(filePath).exists()) {
                mSurfaceView.LoadViewFromPath(filePath);
            }
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            if (!success) {
                showToast(getString(R.string.file_failed_to_load));
            }
            if (mProgress != null) {
                CommonUtilities.dismissDialog(mProgress);
                mProgress = null;
            }
            llModelIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the host queue or cancel the load that onSurfaceBind performs.
     */
    public void setShouldLoadFile(boolean shouldLoadFile) {
        mShouldLoadFile = shouldLoadFile;
    }

    /**
     * Same effect as the comments and revisions clicks: no reload on the next bind, and none
     * queued when the view is destroyed.
     */
    public void resetFlag() {
        mShouldLoadFile = false;
        isDestroying = false;
    }

    /**
     * Called in when ever activity receive response
     *
     * @param response
     * @param responseVO
     */

    @Override
    public void updateChange(final String response, final ResponseVO responseVO) {
        try {
            // Responses can arrive off the UI thread, so all handling is posted to it. Only
            // category "5" with task type "2" is handled, split by operation type. Any other code
            // is ignored.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "5":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":


                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "8":
                                                // The field is replaced by whatever parses, even
                                                // null. The popup opens only when at least one view
                                                // came back.
                                                listModelTabViews = new Gson().fromJson(response, new TypeToken<ArrayList<ViewVO>>() {
                                                }.getType());
                                                if (listModelTabViews != null && !listModelTabViews.isEmpty())
                                                    showModelViewList();
                                                break;

                                            case "5":
                                                AdoddleLog.i("Model View Saved", "Model view Saved");
                                                // Passes the saved response on with the workspace
                                                // settings. These stay null unless
                                                // setWorkspaceSettingResponseJson was called.
                                                mListeners.onModelSaved(response, mWorkspaceSettingTO);
                                                break;

                                            case "9":
                                                // A reply without FilePath or FileExtention throws,
                                                // and the catch below only prints it. The extension
                                                // check ignores case, so "HSF" also loads into the
                                                // surface. Any other extension goes to the thumbnail
                                                // task.
                                                String fileUrlPath = new JSONObject(response).getString("FilePath");
                                                if (new JSONObject(response).getString("FileExtention").equalsIgnoreCase("hsf"))
                                                    new LoadViewFileAsyncTask().execute(fileUrlPath);
                                                else
                                                    new ModelViewThumbnailTask(activity).execute(fileUrlPath);
                                                break;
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
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Requests always show their progress bar over the model frame.
        return showRightProgressBar(requestVO);
    }

    @Override
    public ProgressBar showLeftProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public ProgressBar showRightProgressBar(RequestVO requestVO) {
        // Adds a new progress bar over frameHPS each time this is called. getView must be non-null
        // here.
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        FrameLayout frame = getView().findViewById(R.id.frameHPS);
        if (frame != null) {
            frame.addView(progressBar);
            return progressBar;
        }
        return null;
    }

    /**
     * Builds a new popup on every call, listing listModelTabViews and anchored below the revisions
     * icon.
     */
    private void showModelViewList() {
        popupWindow = new PopupWindow(activity);
        Tablet_Adapter_Model_RevisionList modelRevisionListAdapter = new Tablet_Adapter_Model_RevisionList(activity, listModelTabViews);
        final ListView listViewSort = new ListView(activity);
        listViewSort.setAdapter(modelRevisionListAdapter);
        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed on every click, but the file is requested only for views
                // that the workset check allows. The reply returns through updateChange.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ViewVO viewVO = listModelTabViews.get(position);
                    if (BimModelUtilities.isViewEnable(BimModelUtilities.getdisableRevIdsForWorksetList(Models_BO.listWS), viewVO)) {
                        listViewSort.setItemChecked(position, true);
                        view.setSelected(true);
                        view.setPressed(true);
                        view.setBackgroundResource(R.drawable.list_item_selector);
                        HashMap<String, String> headerMaps = new HashMap<>();
                        headerMaps.put("projectId", projectId);
                        headerMaps.put("modelId", model_id);
                        headerMaps.put("viewId", viewVO.viewId);
                        Models_BO.getModelViewsFile(TabletHsfViewFragment.this, headerMaps);
                    }
                }
            }
        });

        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Focusable so the popup takes input focus, including the back key, while it is open.
        popupWindow.setFocusable(true);
        // Both sizes come from the screen width. For a 1600 px wide screen the popup is 400 px
        // wide and 533 px tall.
        popupWindow.setWidth(outMetrics.widthPixels / 4);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.transparent_white)));
        popupWindow.setHeight(outMetrics.widthPixels / 3);
        popupWindow.setContentView(listViewSort);
        popupWindow.showAsDropDown(ivModelRevisions, 0, 0);
    }

    public void setWorkspaceSettingResponseJson(String response) {
        // The parsed settings are passed to the parent in updateChange when a save is confirmed.
        mWorkspaceSettingTO = new Gson().fromJson(response, WorkspaceSettingTO.class);
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        // The icon can be null before onCreateView has run. Landscape shows the maximize icon, and
        // any other orientation shows minimize.
        if (ivMaximize != null) {
            ivMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
    }
}
