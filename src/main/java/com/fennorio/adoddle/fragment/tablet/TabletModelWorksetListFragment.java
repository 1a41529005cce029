/*
 * Lists the worksets of one model, starts the download of their HSF files and passes a selected
 * workset or the downloaded model to the parent fragment. onCreate requests the workset list. The
 * operation "7" reply parses the worksets, works out the latest revision IDs and file URIs, starts
 * TabletModelHSFDownloadTask and fills the list. A later ModelHSFDownloadTaskEvent is stored and
 * triggers a workspace-settings request, and the operation "10" reply passes that event's URIs and
 * revision IDs, with the reply data, to the parent to open the HSF view. The parent fragment must
 * implement OnModelWorkSpaceListener, IModelListeners, IBackListener and IDoublePane, because each
 * is cast without a check.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.AsyncTasks.tablet.TabletModelHSFDownloadTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.adapter.Adapter_ModelWorkSetList;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelListeners;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.BIMProjectModelVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelWorksetListFragment extends Fragment implements View.OnClickListener, NativeChangeListener, AdapterView.OnItemClickListener {
	String upNavigationTitle, modelName, projectName, userModelName;

    /**
     * Implemented by the parent fragment: one callback opens a workset's documents from a Bundle,
     * the other opens the HSF view for the downloaded files.
     */
    public interface OnModelWorkSpaceListener {
		void OnOpenModelDocRef(Bundle bundle);

		void OnOpenHsfViewFromWorkset(ArrayList<String> revisionIds, List<Uri> listUri, String responseData);
		
	}

	OnModelWorkSpaceListener modelWorkSpaceListener;

	private IModelListeners mListener;
	/**
	 * Saved by the download event handler and read later by updateChange's operation "10" branch,
	 * so that branch needs the event to have arrived first.
	 */
	private ModelHSFDownloadTaskEvent modelHSFDownloadTaskEvent;

	private static final String TAG = "TabletModelWorksetListFragment";
	private RelativeLayout LLBack;
	Activity activity;
	String aSessionId;
	private List<ModelWorksetVO> listModelWorkset;
	ModelWorksetVO modelWorksetVO;
	Adapter_ModelWorkSetList adapterModelWorkSetList;
	private boolean has_views, has_discussions;
	private String model_id;
	private String project_Id;
	int position = -1;
	/**
	 * Last row the user tapped, or -1 if none; onActivityCreated uses it to restore the highlight
	 * and recompute revisions when the view is rebuilt.
	 */
	int changedPosition = -1;
	/**
	 * Latest revision IDs and their file URIs, set by downloadHsfFiles and onActivityCreated and
	 * handed to the HSF view by setHsfView.
	 */
	private ArrayList<String> viewRevisionIds;
	private List<Uri> listuri;
	private IBackListener mIBackListener;

	private BIMProjectModelVO bimProjectModelVO;

	public ListView lvModelWorksetList;
	private TextView tvUp;

	public Dialog commentViewDialog;

	/**
	 * Unloads the model only when the parent's frameContainer holds a TabletHsfViewFragment;
	 * otherwise it does nothing.
	 */
	public void reloadModel() {
        Fragment hsfViewFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (hsfViewFragment instanceof TabletHsfViewFragment) {
            ((TabletHsfViewFragment) hsfViewFragment).unloadModel();
        }
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
		// Unchecked casts: getParentFragment() must be non-null and implement all three
		// interfaces, or attaching throws ClassCastException.
		modelWorkSpaceListener = (OnModelWorkSpaceListener) getParentFragment();
		mListener = (IModelListeners) getParentFragment();
		mIBackListener = (IBackListener) getParentFragment();
		// Registered at attach so download events arrive even before a view exists; onDestroyView
		// unregisters, and onCreateView registers again when the view is recreated.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			project_Id = getArguments().getString("projectId");
			model_id = getArguments().getString("model_id");

			projectName = getArguments().getString("projectName");
			modelName = getArguments().getString("modelName");

			userModelName = getArguments().getString("userModelName");
			upNavigationTitle = getArguments().getString("upNavigationTitle");

			position = getArguments().getInt("position");

			HashMap<String, String> mValues = new HashMap<>();
			mValues.put("project_id", project_Id);
			mValues.put("model_id", model_id);
			// This fragment is the listener; the workset list comes back through updateChange's
			// operation "7" branch.
			Models_BO.getListOfModelWorkset(mValues, this);

			setHsfView();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * If Model WorkSet List is displayed in DoublePaneLayout if Current opened
	 * fragment is HsfViewFragment then it will show the Model related to that
	 * Workspace
	 */
	private void setHsfView() {
		// The HSF viewer lives in the parent fragment's frameContainer, so the parent's child
		// fragment manager is searched.
		Fragment fmHsfView = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
		/*If instance of Fragment is HsfviewFragment than show model is called*/
		if (fmHsfView instanceof TabletHsfViewFragment) {
			((TabletHsfViewFragment) fmHsfView).showMultipleModel(listuri, viewRevisionIds);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AdoddleLog.d(TAG, "Inside onCreateView");
		View layoutView = inflater.inflate(com.fennorio.adoddle.R.layout.tablet_model_list_layout, null);
		lvModelWorksetList = layoutView.findViewById(com.fennorio.adoddle.R.id.lvList);
		lvModelWorksetList.setOnItemClickListener(TabletModelWorksetListFragment.this);
		LLBack = layoutView.findViewById(com.fennorio.adoddle.R.id.uplayout);
		LLBack.setOnClickListener(this);
        tvUp = layoutView.findViewById(com.fennorio.adoddle.R.id.tvUp);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

		return layoutView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AdoddleLog.d(TAG, "Inside onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		tvUp.setText(modelName);
		// On a rebuilt view after a tap, revisions and URIs are recomputed from the retained
		// workset list and the parent is told of the new revision IDs.
		if (changedPosition > -1) {
			adapterModelWorkSetList.setPosition(changedPosition);

			viewRevisionIds = BimModelUtilities.getLatestRevIDsFromWorksetList(listModelWorkset, true);
			mListener.onRevisionIdsChanged(viewRevisionIds);

            // Only the part of the model ID before its first "$$" goes into the file URIs, for
            // example "15$$3" gives "15".
            String model_id2 = model_id.split("\\$\\$")[0];

			listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id2, listModelWorkset, viewRevisionIds);
		}

		// The adapter is rebuilt from the list kept across view recreation, and the tapped row is
		// marked again on the new adapter.
		if (listModelWorkset != null && listModelWorkset.size() > 0) {
			adapterModelWorkSetList = new Adapter_ModelWorkSetList(activity, listModelWorkset);
			lvModelWorksetList.setAdapter(adapterModelWorkSetList);
			if (changedPosition > -1) {
				adapterModelWorkSetList.setPosition(changedPosition);
			}

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AdoddleLog.d(TAG, "Inside onAttach");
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
		// Unregisters here rather than in onDetach; until onCreateView runs again this fragment
		// gets no events.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(ModelHSFDownloadTaskEvent modelHSFDownloadTaskEvent) {
		this.modelHSFDownloadTaskEvent = modelHSFDownloadTaskEvent;

		HashMap<String, String> mValues = new HashMap<>();
		mValues.put("projectId", project_Id);
		mValues.put("userId", CommonUtilities.getUserID(activity, false));
		// Asks for workspace settings for this project and user; the reply is handled by the
		// operation "10" branch, which reads the event saved just above.
		Models_BO.getWorkspaceSettings(this, mValues);

	}

	@Subscribe
	public void onEvent(SyncModelResponseVO syncModelResponseVO) {
		if (getParentFragment() instanceof IModelSyncListener) {
			((IModelSyncListener) getParentFragment()).updateCurrentModelWorkSetList(listModelWorkset, syncModelResponseVO);
			if (adapterModelWorkSetList != null) {
				adapterModelWorkSetList.notifyDataSetChanged();
			}
		}
	}

	@Subscribe
	public void onEvent(Bitmap mBitmap) {

		// Size is the dimension in pixels, rounded to a whole pixel. The height equals the width.
		int mWidth = (int) (getResources().getDimension(com.fennorio.adoddle.R.dimen.thumb_width_height) + 0.5f);
		// Unlike the view-list fragment, no density scaling or screen fraction is applied; the
		// dialog is exactly the thumbnail dimension on each side.
		int mHeight = (int) (getResources().getDimension(com.fennorio.adoddle.R.dimen.thumb_width_height) + 0.5f);

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = dialog.getLayoutInflater().inflate(com.fennorio.adoddle.R.layout.dialog_thumbnail_layout, null, false);
		ImageView viewImage = view.findViewById(com.fennorio.adoddle.R.id.ivViewThumbnail);
		viewImage.setImageBitmap(mBitmap);
		dialog.setContentView(view);

		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog sits on the right edge, moved down along the y axis by the same pixel count
		// as its width.
		wl.gravity = Gravity.RIGHT;
		wl.y = mWidth;

		// A null bitmap builds the dialog but does not show it.
		if (mBitmap != null) {
			dialog.show();
		}

		window.setLayout(mWidth, mHeight);

	}

	/** Called when a view has been clicked. */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == com.fennorio.adoddle.R.id.ivheaderCancel) {
			CommonUtilities.dismissDialog(commentViewDialog);
		} else if (id == com.fennorio.adoddle.R.id.uplayout) {
			// The up bar hands navigation back to the parent through IBackListener.
			mIBackListener.onMoveUpClicked();
		}

	}

	@Override
	public void updateChange(final String responseData, final ResponseVO responseVO) {

        String operationType = responseVO.getOPERATION_TYPE();
        String businessCategory = responseVO.getBUSINESS_CATEGORY();
        String businessTaskType = responseVO.getBUSINESS_TASK_TYPE();

        switch (businessCategory) {
            case "5":
                switch (businessTaskType) {
                    case "2":
                        switch (operationType) {
                            case "10":
                                /*called from executing task in worker thread */
                                AdoddleLog.d("LOG", "Responce data || " + responseData);
                                // The event's map is positional: key 0 holds the list of file URIs
                                // and key 1 the revision IDs, read through unchecked casts.
                                final Map<Integer, Object> mValues = modelHSFDownloadTaskEvent.getmValues();
                                final List<Uri> listUri = (List<Uri>) mValues.get(0);
                                final ArrayList<String> revisionIds = (ArrayList<String>) mValues.get(1);

                                // The parent's callback touches views, so it runs on the UI
                                // thread, while this reply arrives on a worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        modelWorkSpaceListener.OnOpenHsfViewFromWorkset(revisionIds, listUri, responseData);
                                    }
                                });
                                break;
                            case "7":
                                /*When model workset list is received*/
                                try {
                                    if (responseData != null && !responseData.isEmpty() && responseVO.getBUSINESS_CATEGORY().equals("5")) {
                                        // The static Models_BO.bimProjectModelVO is read at this
                                        // point as well, and supplies has_views and
                                        // has_discussions here and in onItemClick.
                                        listModelWorkset = CommonUtilities.getListOfModelWorkset(responseData);
                                        mListener.onModelWorksetListLoaded();
                                        bimProjectModelVO = Models_BO.bimProjectModelVO;
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Starts the file download before the list is
                                                // filled; this runs inside the UI runnable because
                                                // downloadHsfFiles also starts an AsyncTask.
                                                downloadHsfFiles();
                                                // parseBoolean returns true only for "true" in any
                                                // case; null or any other text gives false.
                                                has_views = Boolean.parseBoolean(bimProjectModelVO.getHas_views());
                                                has_discussions = Boolean.parseBoolean(bimProjectModelVO.getHas_discussions());
                                                if (listModelWorkset != null && listModelWorkset.size() > 0) {
                                                    adapterModelWorkSetList = new Adapter_ModelWorkSetList(activity, listModelWorkset);
                                                    lvModelWorksetList.setAdapter(adapterModelWorkSetList);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                        }
                        break;

                }
                break;
        }
    }

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {
		return ((IDoublePane)getParentFragment()).showRightProgressBar(requestVO);
	}



	private void downloadHsfFiles() {
		// Revision IDs are taken first because the URI list is built from them.
		viewRevisionIds = BimModelUtilities.getLatestRevIDsFromWorksetList(listModelWorkset, true);

        String model_id2 = model_id.split("\\$\\$")[0];

		listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id2, listModelWorkset, viewRevisionIds);
		mListener.onRevisionIdsChanged(viewRevisionIds);
		// Positional arguments for the download task: project ID, the full model ID with any "$$"
		// part kept, then the worksets.
		List<Object> mValues = new ArrayList<>();
		mValues.add(project_Id);
		mValues.add(model_id);
		mValues.add(listModelWorkset);
		new TabletModelHSFDownloadTask(getActivity()).execute(mValues);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Recorded before the checks below, so a tap on a non-workset row or a blocked workset
			// still counts as the last tapped row.
			changedPosition = position;
			/*If user clicks on WorkSet Item*/
			if (lvModelWorksetList.getItemAtPosition(position) instanceof ModelWorksetVO) {
				modelWorksetVO = listModelWorkset.get(position);
				// A permission of "0" blocks the row; a null permission is allowed through.
				if (modelWorksetVO.getPermission() == null || !modelWorksetVO.getPermission().equals("0")) {
					lvModelWorksetList.setItemChecked(position, true);
					view.setSelected(true);
					view.setPressed(true);
					view.setBackgroundResource(com.fennorio.adoddle.R.drawable.list_item_selector);

					Bundle bundle = new Bundle();
					bundle.putString("projectId", project_Id);
					bundle.putString("model_id", model_id);
					bundle.putString("worksetId", modelWorksetVO.getWorksetId());
					bundle.putString("folderId", modelWorksetVO.getFolderId());
					bundle.putInt("position", position);

					// Boolean.valueOf is true only for "true" in any case; bimProjectModelVO must
					// already be set by the operation "7" reply.
					bundle.putBoolean("has_discussions", Boolean.valueOf(bimProjectModelVO.getHas_discussions()));
					bundle.putBoolean("has_views", Boolean.valueOf(bimProjectModelVO.getHas_views()));

					bundle.putString("projectName", projectName);
					bundle.putString("modelName", modelName);

					
					// The next screen's up-navigation title is the user-facing model name, not the
					// upNavigationTitle argument this fragment received.
					bundle.putString("upNavigationTitle", userModelName);
					
					modelWorkSpaceListener.OnOpenModelDocRef(bundle);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
