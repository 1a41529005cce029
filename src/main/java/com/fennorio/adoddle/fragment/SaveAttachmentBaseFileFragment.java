/*
 * Runs the pick-a-destination flow inside OpenWithAttachementActivity or
 * ShareWithAttachmentActivity: the user picks a project, then a folder, and the file paths held in
 * uploadPaths are handed to UploadFilesNotificationService for that folder. A project list
 * fragment is the first child; project clicks and folder clicks update the selection fields kept
 * on CommonFileBaseFragment (projectId, folderId, isWorkspace, permissionValue and others), then
 * push a SaveAttachmentFolderListFragment built from them through mNavController. Opening a file
 * stores it in currentFilesFolderListVO, and the comment, associated-form and create-form screens
 * read it afterwards. Activity results go to the Cordova plugin, to the simple-upload call, or to
 * whichever pending WebView file-chooser callback is set.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.OpenWithAttachementActivity;
import com.fennorio.adoddle.activities.ShareWithAttachmentActivity;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.tablet.TabletFileAssocCommentListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.IBaseFileListener;
import com.fennorio.adoddle.listeners.IPhoneProjectListFragListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FolderDetailsVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.phone.dialog.CreateCommentDialog;
import com.fennorio.adoddle.phone.fragments.PhoneFileCommentAssocFormListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneFileFolderListFragListener;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.services.UploadFilesNotificationService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.DBUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;

/**
 * Many listener interfaces are implemented so that child fragments, web views and dialogs can all
 * report back to this one host; only the selection, upload, viewing and form paths have real
 * bodies.
 */
public class SaveAttachmentBaseFileFragment extends CommonFileBaseFragment implements
		IPhoneFileFolderListFragListener,
		IListRecyclerClickListener,
		OnHeaderClickListener,
		TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
		DocumentViewClient.IDocumentWebViewActionsListener,
		ChromeClient.OnNativeFileChooserListener,
		IBaseFileListener,
		TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener,
		NativeChangeListener,
		IWebViewActionListener,
		IPhoneProjectListFragListener {
	/**
	 * Bundle key under which both factories store their int argument.
	 */
	public static final String ARGS_INSTANCE = "com.fennorio.adoddle";
	static DBUtilities dbUtilities = new DBUtilities();
	private CreateCommentDialog createCommentdialog;
	/**
	 * SQLite file holding the recentFolderAccess table; table creation and the insert use this
	 * field, while the update fallback in onFileUploadClick rebuilds the same path inline.
	 */
	static String databasePath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
			+ "/AdoddleUserDB.db";
	/**
	 * Intent for the last upload service start, carrying the JSON parameters under the
	 * "paramasMap" extra.
	 */
	private Intent mServiceIntent;
	FrameLayout flbasefile;
	private IPhoneProjectListFragListener mIPhoneProjectListFragListener;

	private boolean hasSubFolder;
	/**
	 * Cached root view, so inflation, the action bar title and setLayoutViews run once per
	 * fragment instance even when onCreateView is called again after a back navigation.
	 */
	private View mView;
	private Menu menu;
	private String STACK_FILE_LIST_FRAGMENT = "TabletFileListFragment";
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * Created in setLayoutViews, so it stays null until onCreateView has run; onActivityResult
	 * reads it whenever the native chooser is off.
	 */
	public  CordovaInterfaceForField cordovaInterface = null;

	public static SaveAttachmentBaseFileFragment newInstance(int value) {

		final Bundle bundle = new Bundle();
		bundle.putInt(ARGS_INSTANCE, value);
		final SaveAttachmentBaseFileFragment myFragment = new SaveAttachmentBaseFileFragment();
		myFragment.setArguments(bundle);
		return myFragment;
	}

	/**
	 * hasSubFolder and folderId are assigned on the instance rather than in the arguments bundle,
	 * so only the int value is carried in the arguments.
	 */
	public static SaveAttachmentBaseFileFragment newInstance(int value,
														 boolean hasSubFolder, String folderId) {

		final Bundle bundle = new Bundle();
		bundle.putInt(ARGS_INSTANCE, value);
		final SaveAttachmentBaseFileFragment myFragment = new SaveAttachmentBaseFileFragment();
		myFragment.setArguments(bundle);
		myFragment.hasSubFolder = hasSubFolder;
		myFragment.folderId = folderId;
		return myFragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		mActivity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a listener reference so setListOfFragment can give it to the project list, which
		// routes project clicks back to onProjectListItemClick.
		mIPhoneProjectListFragListener = this;
		// Creates the recent-folder table with a composite key of folderId and projectId; the same
		// column string is passed again to the insert in onFileUploadClick.
		DBUtilities.createTableThroughAndroid(new FolderDetailsVO(), "recentFolderAccess", "PRIMARY KEY(folderId,projectId)", 
				"isPublic,hasSubFolder,permissionId,generateURI,isMarkForDoc,isMarkFully,isSync,isFavourite,folder_title", databasePath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_save_attachment_base_file, null);
			// A "from" value of "openWith" (any case) means the host is
			// OpenWithAttachementActivity; any other value, null included, casts to
			// ShareWithAttachmentActivity, so any other host activity throws here.
			if(from != null && from.equalsIgnoreCase("openWith")){
				((OpenWithAttachementActivity) mActivity).setActionBarTitle(actionBarlabel);
			}else {
				((ShareWithAttachmentActivity) mActivity).setActionBarTitle(actionBarlabel);
			}
			setLayoutViews(mView);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setListOfFragment(List<Fragment> listFragment) {
		// The project list is the only starting fragment; 11 is passed as its instance argument.
		SaveAttachmentProjectListFragment objPhoneProjectListFrag = SaveAttachmentProjectListFragment.newInstance(11);
		objPhoneProjectListFrag.setBaseListener(mIPhoneProjectListFragListener);
		listFragment.add(objPhoneProjectListFrag);
	}

	private void setLayoutViews(View view) {
		// This container's current child is what onListItemClicked, onActionCompleted and
		// onProjectListItemClick look up with findFragmentById.
		this.flbasefile = (FrameLayout) view.findViewById(R.id.frameContainer);
		this.cordovaInterface = new CordovaInterfaceForField(mActivity);
	}

	@Override
	public void onFolderListItemClick(FilesFolderListVO filesFolderListVO) {
		// A folder click selects a folder inside the current project, so isWorkspace becomes "0"
		// (project-level clicks use "1"). The fields must be set before openFilesListFragment,
		// because that method builds its bundle from them.
		try {
			this.folderId = filesFolderListVO.getFolderId();
			this.hasSubFolder = filesFolderListVO.isHasSubFolder();
			this.isWorkspace = "0";
			this.permissionValue = filesFolderListVO.getPermission_value();
			this.folderTitle = filesFolderListVO.getFolder_title();
			this.folderPath = filesFolderListVO.getFolderPath();
			this.openFilesListFragment(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFileItemClick(FilesFolderListVO filesFolderListVO) {
		this.appBarLayout.setExpanded(true);
		// Stored for later use, because the associated-form view and the create-form URL read
		// project, folder, revision and file name from this object.
		this.currentFilesFolderListVO = filesFolderListVO;
		// Offline, the file is opened locally. Online, a TabletWebViewFragment is pushed with the
		// bundle from getBundleForViewFileInBrava(false).
		if(!CommonUtilities.isUserOnline(mActivity)){
			CommonUtilities.openFileWhenOffline(filesFolderListVO, mActivity);
		}else {
			Bundle mBundle = getBundleForViewFileInBrava(false);
			TabletWebViewFragment fragment = new TabletWebViewFragment();
			fragment.setArguments(mBundle);
			mNavController.push(fragment);
		}
	}

	@Override
	public void onFileUploadClick() {
		// Does nothing unless the saveAtttachement flag is set.
		if(saveAtttachement) {
			FolderDetailsVO folderDetailsVO = new FolderDetailsVO();
			folderDetailsVO.setFolderId(folderId);
			folderDetailsVO.setFolderTitle(folderTitle);
			folderDetailsVO.setProjectId(projectId);
			folderDetailsVO.setAcessTime(String.valueOf(System.currentTimeMillis()));
			folderDetailsVO.setPermissionValue("1023");
			folderDetailsVO.setFolderPath(folderPath);
			// Records the chosen folder as recently accessed. If the insert throws, the row is
			// treated as already present and only its accessTime is updated.
			try {
				DBUtilities.insertDataThroughAndroid(folderDetailsVO, "recentFolderAccess", null, "isPublic,hasSubFolder,permissionId,generateURI,isMarkForDoc,isMarkFully,isSync,isFavourite,folder_title", databasePath);

			} catch (Exception e) {
				HashMap<String, String> updateFolderMap = new HashMap<String, String>();
				// Only the text before the first "$$" is kept; for example "4711$$ab" becomes
				// "4711". The update's where clause matches on folderId alone, with the id quoted
				// by sqlEscapeString.
				updateFolderMap.put("folderId", folderId.split("\\$\\$")[0]);
				updateFolderMap.put("projectId", projectId.split("\\$\\$")[0]);
				updateFolderMap.put("accessTime", String.valueOf(System.currentTimeMillis()));
				DBUtilities.updateDataInTableThroughAndroid("recentFolderAccess", (HashMap) updateFolderMap, "where folderId = " + DatabaseUtils.sqlEscapeString(folderDetailsVO.getFolderId().split("\\$\\$")[0]), IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
						+ "/AdoddleUserDB.db");

			}
			// Parameters for the upload service: service URLs, the pending uploadPaths, the target
			// projectId and folderId, and the user id when it can be read.
			final HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("isFromExtention", "1");
			paramsMap.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
			paramsMap.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
			paramsMap.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
			paramsMap.put("Task_URL", IAdoddleURLConstants.TASK_URL);
			paramsMap.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
			paramsMap.put("isMac", "0");
			paramsMap.put("filePaths", uploadPaths);
			paramsMap.put("projectId", projectId);
			paramsMap.put("folderId", folderId);
			try {
				String userId = CommonUtilities.getUserID(mActivity);
				// A null user id, or an exception while reading it, leaves the userId key out of
				// the map.
				if(userId !=null){
					paramsMap.put("userId", userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			Gson gson = new Gson();
			// The map is sent to the service as a single JSON string extra instead of separate
			// extras.
			String paramasMap = gson.toJson(paramsMap);
			mServiceIntent = new Intent(getActivity(), UploadFilesNotificationService.class);
			mServiceIntent.putExtra("paramasMap", paramasMap);
			mActivity.startService(mServiceIntent);
			Toast.makeText(
					mActivity,
					mActivity
							.getResources()
							.getString(
									R.string.msg_file_upload_started),
					Toast.LENGTH_LONG).show();
			// The host activity is finished right after the service start and the toast, so the
			// upload is left entirely to the service.
			mActivity.finish();
		}
	}
	@Override
	public void onDownLoadDeleteConfirmClick(HashMap<String, Object> params,
			Fragment fragment, boolean isSync, int fromDocument) {
		// Delegates to the confirmation dialog, which passes isSync on as displayStatus.
		openDeleteDownloadedFileConfirmDialogue(params, fragment, isSync, fromDocument);
		
	}

	/**
	 * Asks the user to confirm deleting a downloaded file.
	 */
	private void openDeleteDownloadedFileConfirmDialogue(final HashMap<String, Object> params, final Fragment fragment, final boolean displayStatus, final int fromDocument) {
		new AlertDialog.Builder(mActivity)
		.setTitle(R.string.confirm_delete)
		.setMessage(R.string.do_you_want_to_delete)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(mActivity.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only fromDocument 23 acts on OK; any other value closes the dialog
						// without changing anything.
						if(fromDocument == 23){
							Project_BO.addFilesDataToDb(params, SaveAttachmentBaseFileFragment.this, displayStatus, true, "3");
						}

					}
				})
		.setNegativeButton(mActivity.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}

	@Override
	public void onListItemClicked(Object clickedObject, int position) {
		// Before routing the click, the current list child's scroll position is saved so returning
		// to it keeps its place.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
		if(fragment instanceof SaveAttachmentProjectListFragment){
			final SaveAttachmentProjectListFragment frag = (SaveAttachmentProjectListFragment) fragment;
			frag.setScrollPosition();
		}else if(fragment instanceof PhoneFileCommentAssocFormListFragment){
			final PhoneFileCommentAssocFormListFragment frag = (PhoneFileCommentAssocFormListFragment) fragment;
			frag.setScrollPosition();
		}

		if (clickedObject instanceof ProjectDetailsVO) {
			// Cleared so that a folder permission from an earlier selection does not carry into
			// the newly chosen project.
			permissionValue = null;
			onItemClicked((ProjectDetailsVO)clickedObject);
		} else if (clickedObject instanceof FormDetailsVO) {
			FormDetailsVO formDetailsVO = (FormDetailsVO) clickedObject;
			onAssocListItemClick(formDetailsVO);
		}
	}
	/**
	 * Handle click on the assoc form list item click
	 * @param clickedObject
	 */
	private void onAssocListItemClick(final FormDetailsVO clickedObject) {
		// Built entirely from currentFilesFolderListVO, so onFileItemClick must have run first;
		// otherwise this line throws a NullPointerException. Only the file's values are taken from
		// the current file, and the form's values from the clicked item.
		final String parentUrl = "" + CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId()) + 
				"/adoddle/viewer/mobileapp/view.jsp?" + "projectId=" + currentFilesFolderListVO.getProjectId()
				+ "&formID=" + clickedObject.getFormId() + "&folderId=" + currentFilesFolderListVO.getFolderId()
				+ "&revisionId=" + currentFilesFolderListVO.getRevisionId() + "&msgId=" + clickedObject.getMsgId() 
				+ "&callFor=viewForm&isAndroid=true&isNewUI=true&commId=" + clickedObject.getCommId()+ "&hformTypeId="+ clickedObject.getFormTypeId()+"&msgId="+clickedObject.getMsgId()+"&isDraft="+clickedObject.isDraft()+"&msgTypeCode="+clickedObject.getMsgTypeCode()+"&originatorId="+clickedObject.getOriginatorId()+"&parentmsgId="+clickedObject.getParentMsgId()+"&applicationId=3&application_Id=3";
		Bundle bundle = new Bundle();
		bundle.putString("url", parentUrl);
		bundle.putString("fileName", currentFilesFolderListVO.getUploadFilename());
		bundle.putString("filteredprojectStr", filteredprojectStr);
		// The FOR value tells the web view fragment it is showing an associated form.
		bundle.putInt("FOR", IAdoddleConstants.FOR_FILE_ASSOC_FORM_VIEW);
		bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
		PhoneWebViewFragment phoneWebViewFragment = PhoneWebViewFragment.newInstance();
		phoneWebViewFragment.setArguments(bundle);
		mNavController.push(phoneWebViewFragment);
		
	}
	/**
	 * Selects a project at workspace level: isWorkspace becomes "1" and folderId is cleared, then
	 * the folder list is pushed. onProjectListItemClick does the same after closing the keyboard.
	 */
	public void onItemClicked(ProjectDetailsVO projectDetailsVO) {
		try {
			this.projectId = projectDetailsVO.getProjectID();
			this.isWorkspace = "1";
			this.folderId = null;
			this.projectTitle = projectDetailsVO.getProjectName();
			this.openFilesListFragment(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<Uri> imageUriList = new ArrayList<>();
		ArrayList<String> imagePathList = new ArrayList<>();

		// With the Cordova chooser in use, the result goes to its plugin first. This needs
		// cordovaInterface, which onCreateView sets up.
		if (!ApplicationStore.isUsingNativeFileChooser()) {
			CordovaPlugin plugin = cordovaInterface.getCordovaPlugin();
			if (plugin != null) {
				plugin.onActivityResult(requestCode, resultCode, data);
			}
		}

		try {
			// Simple upload: several picked items arrive in ClipData, a single one in getData(). A
			// null intent means the camera was used, so the captured image URI is taken instead.
			if (requestCode == SIMPLE_UPLOAD_REQUEST_CODE
					&& resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Get the Image from data

					if (data.getClipData() != null) {
						ClipData mClipData = data.getClipData();
						for (int i = 0; i < mClipData.getItemCount(); i++) {
							ClipData.Item item = mClipData.getItemAt(i);
							Uri uri = item.getUri();
							// The list starts empty and i counts up from 0, so add(i, uri) appends
							// in ClipData order.
							imageUriList.add(i, uri);
						}

					} else if (data.getData() != null) {
						imageUriList.add(data.getData());
					}
				} else {
					Uri mImageCaptureUri = mCapturedImageURI;
					imageUriList.add(mImageCaptureUri);
				}

				if (imageUriList.size() > 0) {
					for (int i = 0; i < imageUriList.size(); i++) {
						// Each content URI is turned into a filesystem path for the upload
						// request.
						imagePathList.add(FileUtils.getPath(mActivity, imageUriList.get(i)));
					}
				}

				// isWorkspace is fixed to "0" here, whatever the current field holds, and the
				// collected paths are uploaded straight to the current project and folder.
				HashMap<String, Object> reqMap = new HashMap<>();
				reqMap.put("projectId", projectId);
				reqMap.put("folderId", folderId);
				reqMap.put("isWorkspace", "0");
				reqMap.put("executeFor", "simpleUpload");
				reqMap.put("filePaths", imagePathList);
				reqMap.put("loadDataFromServer", true);
				reqMap.put("isMac", 0);

				Files_BO.uploadFiles(SaveAttachmentBaseFileFragment.this, reqMap, true);
			}

			if (requestCode == FILECHOOSER_RESULTCODE) {
				// With no pending single-URI WebView callback there is nothing to deliver, so the
				// whole method returns here.
				if (null == mUploadMessage)
					return;
				Uri result = null;
				try {
					if (resultCode == Activity.RESULT_OK) {
						if (data == null) {
							result = mCapturedImageURI;
						} else {
							result = data.getData();
						}
						// Only a successful result is turned into a file URI from its resolved
						// path. On cancel, result stays null and the callback receives null.
						result = Uri.parse("file:///"
								+ FileUtils.getPath(mActivity,
								result));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
				}
				try {
					mUploadMessage.onReceiveValue(result);
					// Cleared after delivery so that a later result cannot reach a callback that
					// has already been answered.
					mUploadMessage = null;
				} catch (Exception e) {
					e.printStackTrace();
					AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
				}
			}
			if (requestCode == 1010) {
				// Answers the array callback saved by onNativeFileChooserOpen; this branch reads
				// the captured image from CommonUtilities rather than the inherited field.
				if (null == mFilePathCallbackArray)
					return;
				Uri[] result = new Uri[1];
				if (resultCode != Activity.RESULT_OK) {
					// On cancel, the callback gets null instead of an array; on success it gets a
					// one-element array.
					result = null;
				}else {
					try {
						if (data == null) {
							result[0] = CommonUtilities.mCapturedImageURI;
						}else {
							result[0] = data.getData();
						}
					} catch (Exception e) {
						e.printStackTrace();
						AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
					}

				}
				mFilePathCallbackArray.onReceiveValue(result);
				// Cleared so that each saved callback receives exactly one value.
				mFilePathCallbackArray = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
		}
	}

	@Override
	public void doTask(Bundle bundle) {
		// A missing "task" makes the string switch throw NullPointerException; unknown task names
		// are ignored.
		String task = bundle.getString("task");
		PhoneFileCommentAssocFormListFragment frag = PhoneFileCommentAssocFormListFragment.newInstance();
		switch (task) {
			case "commentList":
				frag.setArguments(getBundleForFileCommentList());
				mNavController.push(frag);
				break;
			case "assocList":
				frag.setArguments(getBundleForFileAssocFormList());
				mNavController.push(frag);
				break;
			case "AssociateForm":
				// Only the projectId is taken from the JSON. The form types load asynchronously
				// and come back through updateChange.
				String filesFolderListVOJson = bundle.getString("filesFolderListVOJson");
				if (filesFolderListVOJson != null && !filesFolderListVOJson.isEmpty()) {
					FilesFolderListVO filesFolderListVO = new Gson().fromJson(filesFolderListVOJson, FilesFolderListVO.class);
					final HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("projectId", filesFolderListVO.getProjectId());
					Files_BO.getFormTypesForProject(SaveAttachmentBaseFileFragment.this, requestMap);
				}
				break;
		}
	}

	@Override
	public void updateChange(final String data, final ResponseVO responseVO) {
		try {
			// A null responseVO throws here and is caught below; the code that follows runs on the
			// UI thread because it builds a dialog.
			final String operationType = responseVO.getOPERATION_TYPE();
			final String businessCategory = responseVO.getBUSINESS_CATEGORY();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The form-type picker opens only for business category "1" with operation "8"
					// and non-empty data other than "500"; every other response is ignored.
					if(businessCategory != null && !businessCategory.isEmpty() && businessCategory.equals("1")){
						if(operationType != null && !operationType.isEmpty() && operationType.equals("8")){
							if(data != null && !data.isEmpty() && !data.equals("500")){

								Gson gson = new Gson();
								final ArrayList<FormTypeVO> listFormTypesForProject = gson.fromJson(data, new TypeToken<ArrayList<FormTypeVO>>(){}.getType());
								final AdapterFormTypesForProjectList adapterFormTypesForProjectList =
										new AdapterFormTypesForProjectList(mActivity, listFormTypesForProject);
								final Dialog dialog = new Dialog(mActivity);
								dialog.setContentView(R.layout.assoc_form_type_item);
								ListView lvFormTypeItem = (ListView) dialog.findViewById(R.id.lvAppsType);
								lvFormTypeItem.setAdapter(adapterFormTypesForProjectList);
								lvFormTypeItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										dialog.dismiss();
										// The dialog is closed before the create-form dialog opens
										// for the chosen type.
										final FormTypeVO typeVO = listFormTypesForProject.get(position);
										openCreateForm(typeVO);
									}
								});
								dialog.setCancelable(true);
								dialog.setTitle(mActivity.getResources().getString(R.string.forms));
								dialog.show();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openCreateForm(FormTypeVO formTypeVO) {
		// formSelectRadiobutton joins dcId, projectId and formTypeId with underscores plus a
		// trailing one; for example dcId 1, project 20 and type 300 give "1_20_300_". Only the
		// file name is URI-encoded.
		final String appUrl =
				CommonUtilities.getDCWiseAdoddleURL(currentFilesFolderListVO.getProjectId()) + "/adoddle/apps"
						+ "?" + "action_id=903&" + "formSelectRadiobutton="
						+ currentFilesFolderListVO.getDcId() + "_" + currentFilesFolderListVO.getProjectId() + "_" + formTypeVO.getFormTypeID() + "_"
						+ "&application_Id=3" + "&revisionId=" + currentFilesFolderListVO.getRevisionId()
						+ "&folderId=" + currentFilesFolderListVO.getFolderId() + "&docName="
						+ Uri.encode(currentFilesFolderListVO.getUploadFilename()) + "&fileSize=" + currentFilesFolderListVO.getFileSize()
						+ "&applicationId=3&application_Id=3&isAndroid=true&isNewUI=true";
		Bundle bundle = new Bundle();
		bundle.putString("createAssocFormURL", appUrl);
		bundle.putString("filteredprojectStr", filteredprojectStr);
		bundle.putInt("FROM", IAdoddleConstants.FROM_CREATE_ASSOC_FORM);
		bundle.putString("projectId", currentFilesFolderListVO.getProjectId());
		// Kept in a field so that onActionCompleted and onActionCancle can dismiss it.
		createCommentdialog = new CreateCommentDialog(mActivity, this, bundle);
		createCommentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		createCommentdialog.setCancelable(true);
		createCommentdialog.show();
		// The window is resized to full screen after show(), once its window is in use.
		createCommentdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onActionCompleted(Bundle bundle) {
		// A null bundle means there is nothing to refresh, so the navigation stack is popped
		// instead.
		if (bundle != null) {
			if (createCommentdialog != null && createCommentdialog.isShowing()) {
				createCommentdialog.dismiss();
			}
			// getInt returns 0 when FROM is missing, and that value falls through the switch
			// unless one of the constants equals 0.
			int from = bundle.getInt("FROM");
			final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
			switch (from) {
				case IAdoddleConstants.FROM_CREATE_ASSOC_FORM:
					// After a form is created, the associated-form list is reloaded for the
					// current file, but only when that list is the visible child.
					if(!(fragment instanceof TabletWebViewFragment) && fragment instanceof PhoneFileCommentAssocFormListFragment){
						final PhoneFileCommentAssocFormListFragment frag =
								(PhoneFileCommentAssocFormListFragment) fragment;
						frag.getFileAssociations(currentFilesFolderListVO, frag);
					}
					break;
				case IAdoddleConstants.FROM_CREATE_DISCUSSION:
					if(!(fragment instanceof TabletWebViewFragment) && fragment instanceof PhoneFileCommentAssocFormListFragment){
						final PhoneFileCommentAssocFormListFragment frag =
								(PhoneFileCommentAssocFormListFragment) fragment;
						// After a discussion is created, the comment list is reloaded in the same
						// way.
						frag.getFileComments(currentFilesFolderListVO, frag);
					}
					break;
			}
		} else {
			pop();
		}
	}

	@Override
	public void onActionCancle() {
		// Cancelling first closes the create dialog if it is showing; only when no dialog is up
		// does it pop navigation.
		if (createCommentdialog != null && createCommentdialog.isShowing()) {
			createCommentdialog.dismiss();
		}else {
			pop();
		}
	}

	@Override
	public void onNativeFileChooserOpen(
			ValueCallback<Uri[]> filePathCallbackArray) {
		// Saved until the request-code-1010 branch of onActivityResult answers it.
		mFilePathCallbackArray = filePathCallbackArray;

	}

	@Override
	public void openFilesListFragment(WatchNotificationEvent watchNotificationEvent) {
		try {
			SaveAttachmentFolderListFragment fileListFragment = SaveAttachmentFolderListFragment.newInstance();
			// The base bundle carries the current selection fields, with the pending upload paths
			// and permission added; the event argument is not used.
			Bundle mBundle = getBundleForFileListFragment();
			mBundle.putStringArrayList("uploadPath", uploadPaths);
			mBundle.putString("permissionValue", permissionValue);
			fileListFragment.setArguments(mBundle);
			mNavController.push(fileListFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void popBackStack() {
		pop();
	}

	/**
	 * This and the later listener callbacks have empty bodies; showProgressBar and
	 * getProjectPageList return null, so callers must allow for null from this fragment.
	 */
	@Override
	public void openFolderListFragment(WatchNotificationEvent watchNotificationEvent) {

	}

	@Override
	public void openProjectListFragment() {

	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {
		return null;
	}

	@Override
	public void removeRevisionIDs() {
	}

	@Override
	public void onBackPress(String navigateFrom) {

	}

	@Override
	public ArrayList<String> getProjectPageList() {
		return null;
	}

	@Override
	public void onMaximizeClick(View v) {
	}

	@Override
	public void onCreateClick() {
	}

	@Override
	public void onMoveUpClick() {

	}

	@Override
	public void onAttachDocsClick(FilesFolderListVO vo, int position) {

	}

	@Override
	public void onDefectFormBackpressed() {

	}

	@Override
	public void onStatusChangeClick(FilesFolderListVO filesFolderListVO, int position) {

	}


	@Override
	public void onMoreClickAttach(String navigateFrom) {

	}

	@Override
	public void onActionCompleted() {
	}

	@Override
	public void onCommentThreads(FilesFolderListVO vo, int position) {

	}

	@Override
	public void onFileDetailClick(FilesFolderListVO vo, int position) {

	}

	@Override
	public void replaceFragment(Fragment fragment, Bundle bundle) {

	}

	@Override
	public void onClickMarkOffline(String showType) {

	}

	@Override
	public void onClickRemoveOffline(String showType) {

	}

	@Override
	public void onClickPlanView(Bundle args) {

	}

	@Override
	public void onClickPlanView(File profilePlanPdf, File markupfile, String revisionId) {

	}

	@Override
	public void onStartSyncAnimation() {

	}

	@Override
	public void onClickAssociateForm() {

	}

	@Override
	public void onClickResponseForm() {

	}

	@Override
	public void createAppsAndDefectsByFAB() {

	}

	@Override
	public void getFileFolderVO(String fileFolderListVOJson) {

	}

	@Override
	public void onLocationModeClick(Bundle bundle) {

	}

	@Override
	public void onClick(View v, int position) {

	}

	@Override
	public void onLongClick(View v, int position) {

	}

	@Override
	protected void pushWebViewFragment(Fragment webViewFragment) {

	}

	@Override
	public void OnPictureClicked(DocumentVO documentVO) {

	}

	@Override
	public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO) {
		try {
			// The project list's keyboard is closed before leaving it; the rest matches
			// onItemClicked, which resets folderId and sets workspace level "1" before pushing the
			// folder list.
			final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
			if(fragment != null && fragment instanceof SaveAttachmentProjectListFragment){
				final SaveAttachmentProjectListFragment frag = (SaveAttachmentProjectListFragment) fragment;
				frag.closeKeyBoard();
			}
			this.projectId = projectDetailsVO.getProjectID();
			this.isWorkspace = "1";
			this.folderId = null;
			this.projectTitle = projectDetailsVO.getProjectName();
			this.openFilesListFragment(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
