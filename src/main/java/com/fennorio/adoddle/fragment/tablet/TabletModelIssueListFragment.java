/*
 * Shows the issues of one model document, taken from the shared Models_BO.listModelDocs at the
 * index passed in the arguments, and drives the TabletHsfViewFragment that the parent fragment
 * holds in R.id.frameContainer. When the fragment is created it highlights the revision of the
 * document's first issue. Tapping an issue opens that revision's local .hsf file, or starts a
 * download whose result comes back as an EventBus event. The fragment listens on EventBus only
 * from onActivityCreated to onDestroyView. Its subscribers show a thumbnail dialog, refresh the
 * list after a sync, and highlight revisions again once a multi-file load completes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.AsyncTasks.ModelHSFDownloadTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.adapter.Adapter_ModelViewList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.LoadMultipleFileTaskEvent;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelIssueListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public ListView lvModelViewList;
	/**
	 * URIs most recently built by setHsfView or reloadModel.
	 */
	private List<Uri> listuri = new ArrayList<Uri>();
	Activity activity;
	Dialog commentViewDialog;
	/**
	 * Id values from the arguments; each is cut at its first "$$" before it is used in a path or
	 * URI.
	 */
	String model_id, worksetId, folderId, modelName, revisionId, aSessionId,
			projectName, projectId;
	private boolean has_views, has_discussions;
	/**
	 * Index into Models_BO.listModelDocs; onItemClick has a parameter of the same name that hides
	 * this field.
	 */
	int position;
	private ArrayList<ModelDocsVO> listModelDocs = new ArrayList<ModelDocsVO>();
	Adapter_ModelViewList adapter_modelViewList;
	/**
	 * Issues of the selected document; onCreate also stores the same list in Models_BO.listViews.
	 */
	private List<ModelIssueVO> listModelIssues;

	private OnModelViewListListener modelViewListListener;

	String upNavigationTitle;
	/**
	 * Revisions currently shown. setHsfView adds the first issue's revision, and onItemClick
	 * replaces the contents with the tapped revision.
	 */
	private ArrayList<String> viewRevisionIds = new ArrayList<String>();
	private static final String TAG = "TabletModelIssueListFragment";
	private TextView tvUp;
	private RelativeLayout LLBack;
	private IBackListener mIBackListener;

	/**
	 * The parent fragment must implement this, since onAttach casts it without a check.
	 */
	public interface OnModelViewListListener {

		public void onOpenModelviewListFragment(List<Uri> uriList,
				ArrayList worksetIds);
	}

	/**
	 * Loads the latest revision of every workset in Models_BO.listWS as several models, then
	 * highlights the revisions that the document list expects. The parent's frame container must
	 * hold a TabletHsfViewFragment, because the cast below is made without an instanceof test.
	 */
	public void reloadModel() {
	    TabletHsfViewFragment hsfViewFragment;
	    Fragment hsfFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
	    ArrayList<String> worksetIds = new ArrayList<String>();
	    ModelDocsVO modelDocVO = listModelDocs.get(position);

	    // Get the latest revision ids present in the Model Doc Details response 
	    ArrayList<String> expectedRevisionIds = BimModelUtilities.getLatestRevIDsFromDocRefList(listModelDocs, true, worksetIds);
	    // Get the latet revision ids from the workset list
	    ArrayList<String> availableRevIds = BimModelUtilities.getLatestRevIDsFromWorksetList(Models_BO.listWS, true);
	    // Get uri list from worksets
	    listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id.split("\\$\\$")[0], Models_BO.listWS, availableRevIds);
	    // Starting process to load multiple models
	    hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
	    // Highlight ids are cut at the first "$$", so "123$$4" becomes "123".
	    ArrayList<String> highLightRevIds = new ArrayList<String>();
	    // for handling the highlighting of views properly
        for (String revId: expectedRevisionIds) {
            String[] splRevId = revId.split("\\$\\$");
            highLightRevIds.add(splRevId[0]);
        }
        // Models are shown first so there is something to highlight.
        hsfViewFragment.showMultipleModel(listuri, availableRevIds);
        hsfViewFragment.highlightRevisons(highLightRevIds);
	}
	
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		activity = (Activity)context;
		modelViewListListener = (OnModelViewListListener) getParentFragment();
		listModelDocs = Models_BO.listModelDocs;
		mIBackListener = (IBackListener) getParentFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdoddleLog.d(TAG, "Inside onCreate");
		try {
			

			projectId = getArguments().getString("projectId");
			model_id = getArguments().getString("model_id");
			worksetId = getArguments().getString("worksetId");
			folderId = getArguments().getString("folderId");
			has_views = getArguments().getBoolean("has_views");
			has_discussions = getArguments().getBoolean("has_discussions");
			position = getArguments().getInt("position");
			projectName = getArguments().getString("projectName");
			modelName = getArguments().getString("modelName");
			upNavigationTitle = getArguments().getString(
					"upNavigationTitle");
			
			// One list is stored both in the shared Models_BO.listViews and in this fragment.
			Models_BO.listViews = listModelIssues = Models_BO.listModelDocs.get(position).getIfcObjects();
			// Must run after the arguments are read, since it uses position, model_id, worksetId
			// and folderId.
			setHsfView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Builds the URI list for the first issue's revision and highlights it; no model is loaded
	 * here. The document needs at least one IFC object, or get(0) throws. Highlighting only
	 * happens when the container holds a TabletHsfViewFragment.
	 */
	private void setHsfView(){
		TabletHsfViewFragment hsfViewFragment;
		Fragment hsfFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
		// setting hsf view....
		ModelDocsVO modelDocVO = listModelDocs.get(position);
		ModelIssueVO modelIssueVO = modelDocVO.getIfcObjects().get(0);
		viewRevisionIds.add(modelIssueVO.getRevId());
		listuri = BimModelUtilities.getListOfUriFromRevisionIds(model_id.split("\\$\\$")[0], worksetId.split("\\$\\$")[0], folderId.split("\\$\\$")[0],	viewRevisionIds);
		hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
		//adding revision id in highlight list
		ArrayList<String> highlightRevisions = new ArrayList<String>();
		for(Object revid : viewRevisionIds){
			String rev = (String)revid; 
			String[] nodeR = rev.split("\\$\\$");
			highlightRevisions.add(nodeR[0]);
		}
		
		if (hsfFragment instanceof TabletHsfViewFragment)
			hsfViewFragment.highlightRevisons(highlightRevisions);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AdoddleLog.d(TAG, "Inside onCreateView");
		// The layout is inflated with no parent, so the container's layout parameters are not
		// applied.
		View view = inflater.inflate(com.fennorio.adoddle.R.layout.tablet_model_list_layout, null);
		lvModelViewList = (ListView) view.findViewById(com.fennorio.adoddle.R.id.lvList);
		lvModelViewList.setOnItemClickListener(this);
		LLBack = (RelativeLayout) view.findViewById(com.fennorio.adoddle.R.id.uplayout);
		LLBack.setOnClickListener(this);
		tvUp = (TextView) view.findViewById(com.fennorio.adoddle.R.id.tvUp);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AdoddleLog.d(TAG, "Inside onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Registering here and unregistering in onDestroyView keeps events from arriving while the
		// fragment has no view.
		EventBus.getDefault().register(this);
		tvUp.setText(Models_BO.listModelDocs.get(position).getName());
		// The adapter is only created for a non-empty list, so adapter_modelViewList may stay
		// null.
		if (listModelIssues != null && listModelIssues.size() > 0) {
			adapter_modelViewList = new Adapter_ModelViewList(activity,
					listModelIssues);
			lvModelViewList.setAdapter(adapter_modelViewList);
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
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Subscribe
	public void onEvent(ModelHSFDownloadTaskEvent event){

		List<Uri> listUri = event.getListUri();
		
	
		TabletHsfViewFragment hsfViewFragment;
		Fragment hsfFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
		if (hsfFragment instanceof TabletHsfViewFragment) {
			hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
			hsfViewFragment.unloadModel();
			hsfViewFragment.showSingleModel(listUri.get(0), revisionId);
			
		}
		
		
		
	}
	
	@Subscribe
	public void onEvent(SyncModelResponseVO model_ResponseVO) {
		if (getParentFragment() instanceof IModelSyncListener) {
			((IModelSyncListener) getParentFragment()).updateCurrentModelIssueList(listModelIssues, model_ResponseVO);
			if (this.adapter_modelViewList != null)
				this.adapter_modelViewList.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.fennorio.adoddle.R.id.ivheaderCancel) {
			CommonUtilities.dismissDialog(commentViewDialog);
		} else if (id == com.fennorio.adoddle.R.id.uplayout) {
		    TabletHsfViewFragment hsfViewFragment;
            Fragment hsfFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (hsfFragment instanceof TabletHsfViewFragment)
                hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
            else
                hsfViewFragment = null;
            if (hsfViewFragment != null)
                hsfViewFragment.unloadModel();
			mIBackListener.onMoveUpClicked();
		}
	}

	
	@Subscribe
	public void onEvent(Bitmap bmp){
		
		// Adds 0.5 before the int cast so positive values round to the nearest pixel. For example,
		// a dimension of 49.5 pixels gives 49.5 + 0.5 = 50.
		int widthVal = (int) (getResources().getDimension(
				com.fennorio.adoddle.R.dimen.thumb_width_height)
				+ 0.5f);
		int heightVal = (int) (getResources().getDimension(
				com.fennorio.adoddle.R.dimen.thumb_width_height)
				+ 0.5f);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View dlgView = inflater.inflate(com.fennorio.adoddle.R.layout.dialog_thumbnail_layout, null,
				false);
		ImageView iv = (ImageView) dlgView.findViewById(com.fennorio.adoddle.R.id.ivViewThumbnail);
		iv.setImageBitmap(bmp);
		dialog.setContentView(dlgView);
		dialog.setCancelable(true);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.RIGHT;
		wmlp.y = widthVal; // y position
		if(bmp!=null)
			dialog.show();
		dialog.getWindow().setLayout(widthVal, heightVal);
		
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter position, not the field, picks both the adapter item and listModelIssues,
		// so both lists must be in the same order.
		Object obj = lvModelViewList.getItemAtPosition(position);
		try {
			if(obj instanceof ModelIssueVO){
				lvModelViewList.setItemChecked(position, true);
				view.setSelected(true);
				view.setPressed(true);
				view.setBackgroundResource(com.fennorio.adoddle.R.drawable.list_item_selector);
				revisionId = listModelIssues.get(position).getRevId();
				// Reset so that a later LoadMultipleFileTaskEvent highlights only this revision.
				viewRevisionIds.clear();
				viewRevisionIds.add(revisionId);
				// These values are given to the download task in this order: project, model,
				// workset, folder, revision.
				List<String> dataList = new ArrayList<>();
				dataList.add(projectId);
				dataList.add(model_id);
				dataList.add(worksetId);
				dataList.add(folderId);
				dataList.add(revisionId);
	            String userId = CommonUtilities.getLoginVO().getUsp().getUser_id();
	            String[] splUserId = userId.split("\\$\\$");
	            // Each id is cut at "$$". For example, user "7$$x", model "12$$a", workset "3",
	            // folder "5" and revision "9$$b" give LOCAL_HSF_FILE_PATH +
	            // "7/Models/12/3/5/9.hsf".
	            String fileLocalPath = IAdoddleConstants.LOCAL_HSF_FILE_PATH + splUserId[0] + "/Models/"
	                    + model_id.split("\\$\\$")[0] + "/" + worksetId.split("\\$\\$")[0] + "/".concat(folderId.split("\\$\\$")[0]) +
	                    "/" + revisionId.split("\\$\\$")[0] + ".hsf";
	            if (!CommonUtilities.isFileExist(fileLocalPath)) {
	                // The file is not local, so the task downloads it; the model is shown later by
	                // the ModelHSFDownloadTaskEvent subscriber.
	                new ModelHSFDownloadTask(getActivity()).execute(dataList);
	            } else {
	                File hsfFile = new File(fileLocalPath);
	                Uri uri = Uri.fromFile(new File(hsfFile.getPath()));
	                TabletHsfViewFragment hsfViewFragment;
	                Fragment hsfFragment =  getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
	                if (hsfFragment instanceof TabletHsfViewFragment) {
	                    hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
	                    // The previous model is unloaded before the cached file is shown.
	                    hsfViewFragment.unloadModel();
	                    hsfViewFragment.showSingleModel(uri, revisionId);
	                }
	            }
			}
		
			
		} catch (Exception ex) {
			// Any failure, such as missing login data, is only printed, and the viewer keeps its
			// current state.
			ex.printStackTrace();
		}
	}
	
	@Subscribe
	public void onEvent(LoadMultipleFileTaskEvent event){
		TabletHsfViewFragment hsfViewFragment;
		Fragment hsfFragment = this.getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
		if (hsfFragment instanceof TabletHsfViewFragment) {
			hsfViewFragment = (TabletHsfViewFragment) hsfFragment;
			//adding revision id in highlight list
			if (event.isTaskCompleted()) {
	            ArrayList<String> highlightRevisions = new ArrayList<String>();
	            for (String rev: viewRevisionIds) {
	                // Each entry is cut at the first "$$" before highlighting.
	                String[] splRev = rev.split("\\$\\$");
	                highlightRevisions.add(splRev[0]);
	            }
	            hsfViewFragment.highlightRevisons(highlightRevisions);
			}
			
		}
	}
}
