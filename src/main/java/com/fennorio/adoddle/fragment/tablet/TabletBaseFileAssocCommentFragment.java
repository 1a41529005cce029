/*
 * Hosts a tablet split view for a single file: a comment/association list in the frameList pane
 * and a web view in the frameContainer pane, both created as child fragments when the view is
 * built. The children report back through the listener interfaces this class implements. List
 * requests go through Files_BO with the list fragment as the result listener. Item clicks and
 * create actions build server URLs from the file last set in currentFilesFolderListVO and pass
 * them to the visible web view fragment. File-chooser results from the web view are returned
 * through stored ValueCallbacks in onActivityResult.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.AsyncTasks.FormTypesForProjectListTask;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabletBaseFileAssocCommentFragment extends BaseFragment
		implements TabletFileAssocCommentListFragment.ICommentAssocList,
		TabletFileAssocCommentListFragment.OnCommentListItemClickListener,
		TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
		DocumentViewClient.IDocumentWebViewActionsListener,
		ChromeClient.OnNativeFileChooserListener,
		TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener,
		TabletFileAssocCommentListFragment.OnAssocListItemClickListener,
		IFragmentTransactions, TabletWebViewFragment.OnFormTypeClickListener,
		OnHeaderClickListener {

	/**
	 * Project filter string read from the arguments in onCreate and forwarded in the bundles for
	 * the web view's create and form-view pages.
	 */
	String filteredprojectStr;
	/**
	 * Request code for the single-Uri chooser path in onActivityResult; the array-callback path
	 * uses 1010 instead.
	 */
	private static final int FILECHOOSER_RESULTCODE = 6666;
	private OnFragmentInteractionListener mListener;
	private IFragmentTransactions mFragmentTransactions;
	private Activity mActivity;
	private Uri mCapturedImageURI;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallbackArray;
	/**
	 * File whose comments or associations were last requested; set only by getFileComments and
	 * getFileAssociations. Every URL builder and refresh reads it, so it must be set before any
	 * click or doTask reaches them, or they throw NullPointerException.
	 */
	private FilesFolderListVO currentFilesFolderListVO;

	public TabletBaseFileAssocCommentFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			filteredprojectStr = getArguments().getString("filteredprojectStr");
		}
	}

	/**
	 * Builds both child panes each time the view is created, passing the same argument bundle to
	 * each. openCommentViewFragment writes filteredprojectStr into that bundle, so the arguments
	 * must be non-null here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_base_assoc_comments,
				container, false);

		Bundle bundle = getArguments();
		openCommentListFragment(bundle);
		openCommentViewFragment(bundle);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list pane starts hidden, so the web view fills the screen until onMaximizeClick
		// shows the list.
		getView().findViewById(R.id.frameList).setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts a FilterVisibilityEvent with false on every resume, not only the first, so
		// subscribers receive it again after returning from another screen.
		EventBus.getDefault().post(new FilterVisibilityEvent(false));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement IFragmentTransactions, because both child panes are
			// placed through mFragmentTransactions. A failed cast is rethrown as
			// ClassCastException naming the context.
			mActivity = (Activity) context;
			mFragmentTransactions = (IFragmentTransactions) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Passes this fragment as the target with the child-manager flag set. Under the contract of
	 * replaceFragment below, that flag places the list in this fragment's child manager, which is
	 * where later lookups of R.id.frameList search.
	 */
	void openCommentListFragment(Bundle bundle) {
		Fragment fragment = new TabletFileAssocCommentListFragment();
		mFragmentTransactions.replaceFragment(fragment, R.id.frameList, bundle,
				true, null, true, this);
	}

	void openCommentViewFragment(Bundle bundle) {
		Fragment fragment = new TabletWebViewFragment();
		bundle.putString("filteredprojectStr", filteredprojectStr);
		mFragmentTransactions.replaceFragment(fragment,
				com.fennorio.Adoddle.R.id.frameContainer, bundle, true, null,
				true, this);
	}

	/**
	 * Records the file as current, then requests its comments using its document, revision, folder
	 * and project ids. Files_BO delivers the result to the given listener, not to this fragment.
	 */
	@Override
	public void getFileComments(FilesFolderListVO filesFolderListVO,
								NativeChangeListener listener) {
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		currentFilesFolderListVO = filesFolderListVO;
		requestDataMap.put("documentId", filesFolderListVO.getDocumentId());
		requestDataMap.put("revisionId", filesFolderListVO.getRevisionId());
		requestDataMap.put("folderId", filesFolderListVO.getFolderId());
		requestDataMap.put("projectId", filesFolderListVO.getProjectId());
		Files_BO.getFilesComments(listener, requestDataMap);
	}

	/**
	 * Same request as getFileComments with viewType fixed to DOC. It also replaces
	 * currentFilesFolderListVO, so both list modes always work on the most recently requested
	 * file.
	 */
	@Override
	public void getFileAssociations(FilesFolderListVO filesFolderListVO,
									NativeChangeListener listener) {
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		currentFilesFolderListVO = filesFolderListVO;
		requestDataMap.put("documentId", filesFolderListVO.getDocumentId());
		requestDataMap.put("revisionId", filesFolderListVO.getRevisionId());
		requestDataMap.put("folderId", filesFolderListVO.getFolderId());
		requestDataMap.put("projectId", filesFolderListVO.getProjectId());
		requestDataMap.put("viewType", "DOC");
		Files_BO.getFileAssociations(listener, requestDataMap);
	}

	/**
	 * Builds the file viewer URL for the current file; the clicked comment object is not part of
	 * the URL. The page loads only when a visible TabletWebViewFragment occupies frameContainer;
	 * otherwise the click has no effect.
	 */
	@Override
	public void onCommentListItemClick(CommentMessageVO commentMessageVO) {
		String url = CommonUtilities
				.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId())
				+ "/adoddle/viewer/fileView.jsp?projectId="
				+ currentFilesFolderListVO.getProjectId()
				+ "&folderId="
				+ currentFilesFolderListVO.getFolderId()
				+ "&revisionId="
				+ currentFilesFolderListVO.getRevisionId()
				+ "&applicationId=3&application_Id=3&documentId="
				+ currentFilesFolderListVO.getDocumentId()
				+ "&toOpen=FromFile&dcId="
				+ currentFilesFolderListVO.getDcId()
				+ "&documentTypeId="
				+ currentFilesFolderListVO.getDocumentTypeId()
				+ "&viewerId="
				+ currentFilesFolderListVO.getViewerId()
				+ "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=true&isNewUI=true&isMarkOffline=false";

		Bundle bundle = new Bundle();
		bundle.putString("CommentDetailUrl", url);
		bundle.putString("fileName",
				currentFilesFolderListVO.getUploadFilename());

		Fragment fragment = getChildFragmentManager().findFragmentById(
				com.fennorio.Adoddle.R.id.frameContainer);
		if (fragment != null && fragment.isVisible()) {
			if (fragment instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragment).loadCommentDetail(bundle);
			}
		}
	}

	/**
	 * Same viewer URL as the other overload with the parameters in a different order; commentId
	 * and commentMsgId are not added to it.
	 */
	@Override
	public void onCommentListItemClick(String commentId, String commentMsgId) {
		String url = CommonUtilities
				.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId())
				+ "/adoddle/viewer/fileView.jsp?projectId="
				+ currentFilesFolderListVO.getProjectId()
				+ "&documentId="
				+ currentFilesFolderListVO.getDocumentId()
				+ "&folderId="
				+ currentFilesFolderListVO.getFolderId()
				+ "&revisionId="
				+ currentFilesFolderListVO.getRevisionId()
				+ "&applicationId=3&application_Id=3&hasOnlineViewerSupport=true&toOpen=FromFile&dcId="
				+ currentFilesFolderListVO.getDcId()
				+ "&documentTypeId="
				+ currentFilesFolderListVO.getDocumentTypeId()
				+ "&viewerId="
				+ currentFilesFolderListVO.getViewerId()
				+ "&ios=true&toOpen=false&hasOnlineViewerSupport=true&isFromFileViewForDomain=true&isAndroid=true&isFromComm=true&isNewUI=true&isMarkOffline=false";

		Bundle bundle = new Bundle();
		bundle.putString("CommentDetailUrl", url);
		bundle.putString("fileName",
				currentFilesFolderListVO.getUploadFilename());

		Fragment fragment = getChildFragmentManager().findFragmentById(
				com.fennorio.Adoddle.R.id.frameContainer);
		if (fragment != null && fragment.isVisible()) {
			if (fragment instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragment).loadCommentDetail(bundle);
			}
		}
	}

	/**
	 * The bundle must carry a "task" string, because switching on a null String throws
	 * NullPointerException. Unrecognised tasks do nothing.
	 */
	@Override
	public void doTask(Bundle bundle) {
		String task = bundle.getString("task");
		bundle.remove("isFrom");
		switch (task) {
			// Re-fetches associations for the current file and sends them straight to the list
			// fragment, which serves as the NativeChangeListener. Nothing happens if frameList
			// holds another fragment or is empty.
			case "assocList": // getFileAssociations
				Fragment fragment = getChildFragmentManager().findFragmentById(
						R.id.frameList);
				if (fragment != null && fragment instanceof TabletFileAssocCommentListFragment) {
					TabletFileAssocCommentListFragment iCommentAssocList =
							(TabletFileAssocCommentListFragment) fragment;
					getFileAssociations(currentFilesFolderListVO,
							iCommentAssocList);
				}
				break;
			case "commentList": // getFileComments
				Fragment fragment1 = getChildFragmentManager()
						.findFragmentById(R.id.frameList);
				if (fragment1 != null && fragment1 instanceof TabletFileAssocCommentListFragment) {
					TabletFileAssocCommentListFragment iCommentAssocList =
							(TabletFileAssocCommentListFragment) fragment1;
					getFileComments(currentFilesFolderListVO,
							iCommentAssocList);
				}
				break;
			// Rebuilds the file from JSON only to read its project id, then starts the form-type
			// lookup for that project. A missing or empty JSON string skips the lookup.
			case "AssociateForm":
				String json = bundle.getString("filesFolderListVOJson");
				if (json != null && !json.isEmpty()) {
					FilesFolderListVO filesFolderListVO = new Gson().fromJson(json, FilesFolderListVO.class);
					FormTypesForProjectListTask formTypesForProjectListTask = new FormTypesForProjectListTask(getActivity());
					formTypesForProjectListTask.execute(filesFolderListVO.getProjectId());
				}
				break;
		}
	}

	/**
	 * After the web view reports a finished action, the comment list is reloaded so a newly added
	 * comment appears.
	 */
	@Override
	public void onActionCompleted() {
		Fragment fragment = getChildFragmentManager().findFragmentById(
				R.id.frameList);
		if (fragment != null && fragment instanceof TabletFileAssocCommentListFragment) {
			TabletFileAssocCommentListFragment iCommentAssocList =
					(TabletFileAssocCommentListFragment) fragment;
			getFileComments(currentFilesFolderListVO, iCommentAssocList);
		}
	}

	@Override
	public void onActionCancle() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameList);
		if (fragment != null && fragment instanceof TabletFileAssocCommentListFragment
				&& getView().findViewById(R.id.frameList).getVisibility() == View.VISIBLE) {
			((TabletFileAssocCommentListFragment) fragment).clearSelection();
		} else {
			if (getActivity() != null)
				getActivity().onBackPressed();
		}
	}

	/**
	 * Stored until onActivityResult handles request code 1010, which answers and clears it.
	 */
	@Override
	public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
		mFilePathCallbackArray = filePathCallbackArray;
	}

	@Override
	public void onCreateClick() {
		// Lock ids are a comma-separated list of activity numbers. For "4,7", both 4 and 7 are
		// compared with ACTIVITY_ADD_COMMENT; a match shows the lock toast and returns before any
		// URL is built. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
		if (currentFilesFolderListVO.isActivityLocked()
				&& currentFilesFolderListVO.getLockActivityIds() != null
				&& !currentFilesFolderListVO.getLockActivityIds().isEmpty()) {
			String[] lockIds = currentFilesFolderListVO.getLockActivityIds()
					.split("\\,");
			for (int i = 0; i < lockIds.length; i++) {
				if (Integer.parseInt(lockIds[i]) == IAdoddleConstants.ACTIVITY_ADD_COMMENT) {
					CommonUtilities.showToast(mActivity, mActivity
							.getResources()
							.getString(R.string.file_comment_lock_message), 1);
					return;
				}
			}
		}
		// Create-comment page for the current document and revision; createType=1 is passed
		// through unchanged to the server.
		String url = CommonUtilities
				.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId())
				+ "/adoddle/view/comment/view.jsp?project_id="
				+ currentFilesFolderListVO.getProjectId()
				+ "&folder_id="
				+ currentFilesFolderListVO.getFolderId()
				+ "&doctId="
				+ currentFilesFolderListVO.getDocumentId()
				+ "&docRevisionId="
				+ currentFilesFolderListVO.getRevisionId()
				+ "&applicationId=3&application_Id=3&createType=1&isAndroid=true&isNewUI=true";

		Bundle bundle = new Bundle();
		bundle.putString("createCommentURL", url);
		bundle.putString("filteredprojectStr", filteredprojectStr);

		Fragment fragment = getChildFragmentManager().findFragmentById(
				com.fennorio.Adoddle.R.id.frameContainer);
		if (fragment != null && fragment.isVisible()) {
			if (fragment instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragment).createComment(bundle);
			}
		}
	}

	/**
	 * Builds the form-view URL from both the current file and the selected association's form,
	 * message, type and originator ids. The URL goes to the web view's viewFormDetail together
	 * with the file name and project filter.
	 */
	@Override
	public void onAssocListItemClick(FormDetailsVO selectedFormDetailsVO) {
		String url = CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId()) +
				"/adoddle/viewer/mobileapp/view.jsp?projectId=" + currentFilesFolderListVO.getProjectId() +
				"&formID=" + selectedFormDetailsVO.getFormId() + "&folderId=" + currentFilesFolderListVO.getFolderId() +
				"&revisionId=" + currentFilesFolderListVO.getRevisionId() + "&msgId=" + selectedFormDetailsVO.getMsgId() +
				"&applicationId=3&application_Id=3&callFor=viewForm&&isAndroid=true" +
				"&isNewUI=true&commId=" + selectedFormDetailsVO.getCommId() + "&hformTypeId=" +
				selectedFormDetailsVO.getFormTypeId() + "&msgId=" + selectedFormDetailsVO.getMsgId() + "&isDraft=" +
				selectedFormDetailsVO.isDraft() + "&msgTypeCode=" + selectedFormDetailsVO.getMsgTypeCode() +
				"&originatorId=" + selectedFormDetailsVO.getOriginatorId() + "&parentmsgId=" + selectedFormDetailsVO.getParentMsgId();
		Bundle bundle = new Bundle();
		bundle.remove("CommentDetailUrl");
		bundle.putString("url", url);
		bundle.putString("fileName",
				currentFilesFolderListVO.getUploadFilename());
		bundle.putString("filteredprojectStr", filteredprojectStr);

		Fragment fragment = getChildFragmentManager().findFragmentById(
				com.fennorio.Adoddle.R.id.frameContainer);
		if (fragment != null && fragment.isVisible()) {
			if (fragment instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragment).viewFormDetail(bundle);
			}
		}
	}

	/**
	 * With isChildFragMgr set, targetFragment must be non-null and its child manager is used.
	 * Without the flag, the activity's support manager is used, so the fragment must be attached.
	 * Arguments are set only for a non-null bundle, which leaves any existing arguments in place.
	 */
	@Override
	public void replaceFragment(Fragment fragment, int viewGroupId,
								Bundle bundle, boolean isAddToBackStack,
								String tag, boolean isChildFragMgr, Fragment targetFragment) {
		FragmentTransaction fragmentTransaction;
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		FragmentManager fragmentManager;
		if (isChildFragMgr) {
			fragmentManager = targetFragment.getChildFragmentManager();
		} else {
			fragmentManager = getActivity().getSupportFragmentManager();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(viewGroupId, fragment);
		if (isAddToBackStack) {
			fragmentTransaction.addToBackStack(tag);
		}
		// commit throws IllegalStateException once state has been saved, so
		// commitAllowingStateLoss is used then. The change can be lost if the activity is
		// recreated.
		try {
			if (fragmentManager.isStateSaved()) {
				fragmentTransaction.commitAllowingStateLoss();
			} else {
				fragmentTransaction.commit();
			}
		} catch (IllegalStateException e) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void setListOfFragment(List<Fragment> fragmentList) {

	}

	/**
	 * formSelectRadiobutton joins dcId, projectId and formTypeID with underscores and ends with
	 * one. For ids 1, 200 and 30 this gives "1_200_30_". Only the file name is URI-encoded, so "My
	 * plan.pdf" is sent as "My%20plan.pdf".
	 */
	@Override
	public void openCreateForm(FormTypeVO formTypeVO) {
		String url = CommonUtilities
				.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId())
				+ "/adoddle/apps?action_id=903&formSelectRadiobutton="
				+ currentFilesFolderListVO.getDcId()
				+ "_"
				+ currentFilesFolderListVO.getProjectId()
				+ "_"
				+ formTypeVO.getFormTypeID()
				+ "_&application_Id=3"
				+ "&revisionId="
				+ currentFilesFolderListVO.getRevisionId()
				+ "&folderId=" + currentFilesFolderListVO.getFolderId()
				+ "&docName=" + Uri.encode(currentFilesFolderListVO.getUploadFilename())
				+ "&fileSize=" + currentFilesFolderListVO.getFileSize()
				+ "&isAndroid=true&isNewUI=true";

		Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		if (fragment != null && fragment.isVisible()) {
			if (fragment instanceof TabletWebViewFragment) {
				((TabletWebViewFragment) fragment).createAssocForm(bundle);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Uri[] results = null;
		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final List<Intent> galleryIntents = new ArrayList<Intent>();
		ApplicationStore.isUsingNativeFileChooser();
		try {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;

				Uri result = null;

				try {
					if (resultCode == Activity.RESULT_OK) {
						result = intent == null || intent.getDataString() == null ? mCapturedImageURI
								: intent.getData();
						result = Uri.parse("file:///"
								+ FileUtils.getPath(getActivity(), result));
					}
				} catch (Exception e) {
					com.fennorio.adoddle.helper.AdoddleLog
							.e(com.fennorio.adoddle.helper.AdoddleLog.Exception,
									e.getMessage());
				}

				// The callback is answered even when result is null (cancel or failure), then
				// cleared. WebView expects each chooser request to be answered before it opens
				// another.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			// Array-callback chooser path: one Uri on RESULT_OK, taken from the intent or else the
			// captured camera URI, and null on any other result code.
			if (requestCode == 1010) {
				if (null == mFilePathCallbackArray) {
					return;
				}

				results = new Uri[1];
				try {
					if (resultCode != Activity.RESULT_OK) {
						results = null;
					} else {
						results[0] = intent == null || intent.getDataString() == null ? mCapturedImageURI
								: intent.getData();
					}
				} catch (Exception e) {
					com.fennorio.adoddle.helper.AdoddleLog
							.e(com.fennorio.adoddle.helper.AdoddleLog.Exception,
									e.getMessage());
				}

				mFilePathCallbackArray.onReceiveValue(results);
				mFilePathCallbackArray = null;
			}
		} catch (Exception e) {
			com.fennorio.adoddle.helper.AdoddleLog.e(
					com.fennorio.adoddle.helper.AdoddleLog.Exception, e.getMessage());
		}

	}

	/**
	 * Toggles the list pane. Showing the list switches the icon to the maximize drawable; hiding
	 * it switches to minimize. The view passed in must be an ImageView.
	 */
	@Override
	public void onMaximizeClick(View view) {
		if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
			getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
			((ImageView) view).setImageResource(R.drawable.maximize);
		} else {
			getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			((ImageView) view).setImageResource(R.drawable.minimize);
		}
	}

	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(Uri uri);
	}
}
