/*
 * Lists the saved views of one model and shows a thumbnail of a view when its row is tapped.
 * onCreate asks Models_BO for the views of the project and model named in the arguments. The
 * answer arrives either through updateChange or as a ModelTabViewListTaskEvent on the event bus,
 * and both replace listModelTabViews and rebuild the adapter. A tap loads the thumbnail from the
 * server when online, or from a local PNG path when offline. A Bitmap posted on the bus is shown
 * in a square dialog, and a SyncModelResponseVO lets the parent fragment update the current list.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.AsyncTasks.ModelViewThumbnailTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Model_RevisionList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ModelTabViewListTaskEvent;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelViewListFragment extends Fragment implements AdapterView.OnItemClickListener, NativeChangeListener {

    /**
     * Host activity from onAttach, used for adapters, the thumbnail task, dialogs and
     * runOnUiThread.
     */
    private Activity mActivity;
    private TabletCustomListView lvModelRevisions;

    /**
     * Kept in step with the adapter: onItemClick indexes this list by the tapped row's position,
     * so every path that swaps the adapter also swaps this list.
     */
    private ArrayList<ViewVO> listModelTabViews = new ArrayList<>();

    private String projectId;
    private String model_id;

    private TextView tvDefaultMessage;

    Tablet_Adapter_Model_RevisionList adapter_ModelTabViewsList;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and should hold "projectId" and "model_id"; a missing
        // key gives null IDs in the request map.
        projectId = getArguments().getString("projectId");
        model_id = getArguments().getString("model_id");

        HashMap<String, String> mValues = new HashMap<>();
        mValues.put("projectId", projectId);
        mValues.put("model_id", model_id);
        mValues.put("modelId", model_id);


        // This fragment is passed as the listener, and updateChange's category "5", task "2",
        // operation "8" branch handles the view list that comes back.
        Models_BO.getModelViews(this, mValues);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_tablet_model_comm_revision, null);
        setLayoutViews(layoutView);
        // EventBus throws if an object registers twice, so registration is guarded; onDestroyView
        // unregisters, which lets a recreated view register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return layoutView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setLayoutViews(View parentView) {

        lvModelRevisions = parentView.findViewById(R.id.lvModelCommentRevisionList);
        lvModelRevisions.setOnItemClickListener(this);
        tvDefaultMessage = parentView.findViewById(R.id.tvDefaultMessage);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewVO viewVO = listModelTabViews.get(position);
        // Disabled revision IDs come from the worksets held in the static Models_BO.listWS, so
        // rows of disabled views ignore taps.
        ArrayList<String> listDisableRevIds = BimModelUtilities.getdisableRevIdsForWorksetList(Models_BO.listWS);
        if (BimModelUtilities.isViewEnable(listDisableRevIds, viewVO)) {
            lvModelRevisions.setItemChecked(position, true);
            view.setSelected(true);
            view.setPressed(true);
            view.setBackgroundResource(R.drawable.list_item_selector);

            ModelViewThumbnailTask modelViewThumbnailTask = new ModelViewThumbnailTask(mActivity);
            if (CommonUtilities.isUserOnline(mActivity)) {
                // Online path: the data-centre base URL for the view's project joined with the
                // view's relative thumbnail path.
                modelViewThumbnailTask.execute(CommonUtilities.getDCWiseAdoddleURL(viewVO.getProjectId()) + viewVO.getViewThumbnailPath());
            } else {
                UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();

                // Each ID keeps only the text before its first "$$", for example "42$$7" becomes
                // "42"; an ID without "$$" is kept whole, and the null checks avoid calling split
                // on null.
                String userId = usp.getUser_id() != null ? usp.getUser_id().split("\\$\\$")[0] : null;
                String modelId = viewVO.getModelId() != null ? viewVO.getModelId().split("\\$\\$")[0] : null;
                String viewId = viewVO.getViewId() != null ? viewVO.getViewId().split("\\$\\$")[0] : null;

                // Offline path built from the trimmed IDs: LOCAL_HSF_FILE_PATH + user + "/Models/"
                // + model + "/Views/Thumbnails/" + view + ".png".
                modelViewThumbnailTask.execute(IAdoddleConstants.LOCAL_HSF_FILE_PATH + userId + "/Models/" + modelId + "/Views/Thumbnails/" + viewId + ".png");
            }
        }
    }

    /**
     * Any ModelTabViewListTaskEvent posted while the view is registered replaces whatever
     * updateChange loaded earlier.
     */
    @Subscribe
    public void onEvent(ModelTabViewListTaskEvent event) {
        // Like the operation "8" branch of updateChange. A null or empty list shows
        // the default message and replaces any earlier adapter with an empty one.
        listModelTabViews = event.getListModelTabViews();
        if (listModelTabViews != null && !listModelTabViews.isEmpty()) {
            hideDefaultMessage();
            adapter_ModelTabViewsList = new Tablet_Adapter_Model_RevisionList(mActivity, listModelTabViews);
            lvModelRevisions.setUpAdapter(adapter_ModelTabViewsList);

        } else {
            listModelTabViews = new ArrayList<>();
            adapter_ModelTabViewsList = new Tablet_Adapter_Model_RevisionList(mActivity, listModelTabViews);
            lvModelRevisions.setUpAdapter(adapter_ModelTabViewsList);
            showDefaultMessage();
        }
    }


    @Subscribe
    public void onEvent(Bitmap mBitmap) {

        float scale = getActivity().getResources().getDisplayMetrics().density;
        int mWidth = (int) (getResources().getDimension(R.dimen.thumb_width_height) * scale + 0.5f);
        int mHeight = (int) (getResources().getDimension(R.dimen.thumb_width_height) * scale + 0.5f);

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_thumbnail_layout, null, false);
        ImageView viewImage = view.findViewById(R.id.ivViewThumbnail);
        viewImage.setImageBitmap(mBitmap);
        dialog.setContentView(view);

        dialog.setCancelable(true);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The dialog is a square 70% of the screen width on both sides; a 1080-pixel-wide screen
        // gives 756 by 756.
        int width = outMetrics.widthPixels * 7 / 10;
        int height = outMetrics.widthPixels * 7 / 10;

        // A null bitmap builds the dialog but never shows it.
        if (mBitmap != null) {
            dialog.show();
        }

        Window window = dialog.getWindow();
        window.setLayout(width, height);
    }


    private void showDefaultMessage() {
        tvDefaultMessage.setVisibility(View.VISIBLE);
    }

    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
    }


    @Subscribe
    public void onEvent(SyncModelResponseVO syncModelResponseVO) {
        // Only a parent that implements IModelSyncListener receives the sync result together with
        // the current view list; the adapter is refreshed only once a list has loaded and created
        // it.
        if (getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelViewList(listModelTabViews, syncModelResponseVO);
            if (adapter_ModelTabViewsList != null) {
                adapter_ModelTabViewsList.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void updateChange(final String responseData, final ResponseVO responseVo) {
        try {
            /*Called when response comes from executing task in worker thread */
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        /*When view list is received*/
                        switch (responseVo.getBUSINESS_CATEGORY()) {
                            // Only category "5", task type "2", operation "8" is handled; every
                            // other combination falls out of the switches and does nothing.
                            case "5":
                                switch (responseVo.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVo.getOPERATION_TYPE()) {
                                            case "8":

                                                /* Parse List of ViewVO from JSON String */
                                                Gson gModel = new Gson();


                                                // The anonymous TypeToken subclass keeps the generic
                                                // element type, so Gson builds ViewVO objects rather
                                                // than maps.
                                                Type typeModel = new TypeToken<ArrayList<ViewVO>>() {
                                                }.getType();
                                                listModelTabViews = gModel.fromJson(responseData, typeModel);

                                                /*If view list is empty or null then default message is displayed*/
                                                if (listModelTabViews != null && !listModelTabViews.isEmpty()) {
                                                    hideDefaultMessage();
                                                    adapter_ModelTabViewsList = new Tablet_Adapter_Model_RevisionList(mActivity, listModelTabViews);
                                                    lvModelRevisions.setUpAdapter(adapter_ModelTabViewsList);

                                                } else {
                                                    // Here only the message is shown; the adapter is not
                                                    // replaced as it is in the event handler.
                                                    showDefaultMessage();
                                                }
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
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane, since the cast is unchecked; the
        // progress bar comes from its right pane.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

}
