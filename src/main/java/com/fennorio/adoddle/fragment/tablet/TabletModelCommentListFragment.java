/*
 * Lists the comments of one model in the left pane of an IDoublePane parent and shows a chosen
 * comment in the TabletWebViewFragment of its detail frame. The project and model come from the
 * arguments read in onCreate. onActivityCreated and refreshData send the same request through
 * Models_BO, and updateChange fills the list from the JSON reply and opens the first comment. A
 * ModelCommentListTaskEvent on the EventBus can also replace the list, and tapping a row builds
 * that comment's view URL and hands it to the detail frame.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Model_CommentList;
import com.fennorio.adoddle.event.ModelCommentListTaskEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelCommentListFragment extends Fragment implements
        AdapterView.OnItemClickListener, NativeChangeListener {

	private String projectId;
	private String model_id;
	private String projectName;
	private String model_name;
	private TabletCustomListView lvModelComment;
	private Activity mActivity;
	private ArrayList<CommentMessageVO> listModelCommentMessageVO = new ArrayList<>();
	/**
	 * Last comment opened, set by openCommentMessage.
	 */
	private CommentMessageVO mCommentMessageVO;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Registration lasts from attach until onDestroyView, so events posted after the view is
		// destroyed are not delivered here.
		EventBus.getDefault().register(this);
		mActivity = (Activity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments; without them these calls throw
		// NullPointerException.
		projectId = getArguments().getString("projectId");
		model_id = getArguments().getString("model_id");
		projectName = getArguments().getString("projectName");
		model_name = getArguments().getString("model_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_tablet_model_comm_revision, null);
		setLayoutViews(rootView);
		return rootView;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        HashMap<String, String> profileParams = new HashMap<String, String>();
        // model_id and modelId carry the same id under both names, and this fragment is passed for
        // both listener parameters.
        profileParams.put("projectId", projectId);
        profileParams.put("model_id", model_id);
        profileParams.put("modelId", model_id);
        Models_BO.getModelComments(profileParams, this, this);
	}

    @Override
	public void onDestroyView() {
		super.onDestroyView();

		EventBus.getDefault().unregister(this);
	}

	private void setLayoutViews(View view) {
		lvModelComment = (TabletCustomListView) view
				.findViewById(R.id.lvModelCommentRevisionList);
		lvModelComment.setOnItemClickListener(this);
	}

	@Subscribe
	public void onEvent(ModelCommentListTaskEvent event) {
		// The event's list replaces the held one, so later taps index into it. Unlike
		// updateChange, no comment is opened automatically.
		listModelCommentMessageVO = event.getListComments();
		Tablet_Adapter_Model_CommentList model_CommentList = new Tablet_Adapter_Model_CommentList(
				mActivity, listModelCommentMessageVO);
		lvModelComment.setUpAdapter(model_CommentList);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the held list, which must match the rows of the adapter last set.
		CommentMessageVO mCommentMessageVO = listModelCommentMessageVO
				.get(position);
		openCommentMessage(mCommentMessageVO);
	}
	

	/**
	 * Only the project name is encoded; the other query values are appended as they are. The
	 * comment supplies commID and model_id, while modelID comes from the fragment's arguments.
	 */
	private String generateViewCommentURL(CommentMessageVO mCommentDataMapVO) {
		String projectId = this.projectId;
		String url = CommonUtilities.getDCWiseAdoddleURL(projectId);
		CommonUtilities.getLoginVO().getUsp()
				.getaSessionId();

		url += "/adoddle/view/models/viewmodel.jsp?projectId=" + this.projectId;
		url += "&commID=" + mCommentDataMapVO.comment_id;
		url += "&model_id=" + mCommentDataMapVO.model_id;
		url += "&project_name=" + Uri.encode(projectName);
		url += "&modelID=" + model_id + "&callFor=comments";
		url += "&applicationId=3";
		url += "&isAndroid=true";
		AdoddleLog.e("Comment Url ", url);
		return url;
	}

	private void openCommentMessage(CommentMessageVO mCommentDataMapVO) {

		// Stored before the detail frame is checked, so it changes even when no web view is found.
		this.mCommentMessageVO = mCommentDataMapVO;

		String url = generateViewCommentURL(mCommentDataMapVO);

		// The detail view is looked up in the parent's child fragment manager. If that frame holds
		// no TabletWebViewFragment, the URL is built but not shown.
		Fragment fragment1 = getParentFragment()
				.getChildFragmentManager().findFragmentById(
						R.id.frameCommentViewDetail);

		if (fragment1 instanceof TabletWebViewFragment) {
			TabletWebViewFragment fragment = (TabletWebViewFragment) fragment1;
			Bundle bundle = new Bundle();
			bundle.putString("CommentDetailUrl",url);
			fragment.loadCommentDetail(bundle);
		}
	}

	@Override
	public void updateChange(final String result, final ResponseVO response) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A null or empty reply, a failed one (its body is a message, not comments), or one
				// that comes after the fragment has left, keeps the current list.
				if(result != null && !result.isEmpty() && isAdded() && response.getRESPONSE_DATA().getCODE() == 200){
					// The TypeToken keeps the element type, so Gson builds CommentMessageVO
					// objects rather than maps.
					Type listType = new TypeToken<ArrayList<CommentMessageVO>>(){}.getType();
					listModelCommentMessageVO = (new Gson()).fromJson(result, listType);
					Tablet_Adapter_Model_CommentList model_CommentList = new Tablet_Adapter_Model_CommentList(
							mActivity, listModelCommentMessageVO);
					lvModelComment.setAdapter(model_CommentList);
					// Opening the first comment fills the detail frame as soon as the list
					// arrives. An empty list leaves the frame unchanged.
					if(listModelCommentMessageVO.size() > 0){
						CommentMessageVO mCommentDataMapVO = listModelCommentMessageVO.get(0);
						openCommentMessage(mCommentDataMapVO);
					}
				}
			}
		});
	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {

		// The parent fragment must implement IDoublePane, and the bar is shown in its left pane.
		return ((IDoublePane) getParentFragment())
				.showLeftProgressBar(requestVO);
	}

	public void refreshData() {

		HashMap<String, String> profileParams = new HashMap<String, String>();
		profileParams.put("projectId", projectId);
        profileParams.put("model_id", model_id);
        profileParams.put("modelId", model_id);
        Models_BO.getModelComments(profileParams, this, this);
	}

}
