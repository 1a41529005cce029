/*
 * Shows the subfolders of one project or folder as a list inside a parent fragment, which must
 * implement ITabletFolderListFragOperations and IDoublePane. When the activity is created it
 * builds a page-1 listing request for Project_BO and, when online, also starts OfflineFetchTask to
 * read a cached JSON copy of the same page. Rows arrive through updateChange (request replies),
 * updateOfflineData (cache) or a FilesFolderListEvent, and each of these replaces listFolders, the
 * list the adapter renders. A multi-choice action mode lets the user make selected folders
 * available offline or start and stop watching them. Sync replies then update the pins on the rows
 * in listFolders. EventBus registration starts in onAttach or onCreateView and ends in
 * onDestroyView.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.AsyncTasks.OfflineFetchTask;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FolderList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.event.FilesFolderListEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectPrivilegeEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.models.FilesFolderCombineVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.Offline.RemoveSyncDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.OfflineDataFetchVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.watchNotification.WatchRequestVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's operation listener, the click handler for the list and the up bar, the
 * receiver of request replies (NativeChangeListener) and the receiver of cached data
 * (OfflineFetchListener).
 */
public class TabletFolderListFragment extends Fragment implements NativeChangeListener, Tablet_Adapter_FolderList.IFolderListAdapterOperationListener,
		View.OnClickListener, AdapterView.OnItemClickListener, OfflineFetchListener {

	/**
	 * Rows currently shown. Each server, cache or event result replaces this reference, and the
	 * adapter is built over it, so the sync helpers below change the rows in place and only need
	 * notifyDataSetChanged.
	 */
	ArrayList<FilesFolderListVO> listFolders = new ArrayList<FilesFolderListVO>();
	private ListView lvFolders;
	private ImageView ivCreate;

	private RelativeLayout LLBack;
	private TextView tvUp, tvDefaultMessage;

	/**
	 * Filled from the fragment arguments in onCreate. Ids may carry a "$$" suffix, so the code
	 * splits on "$$" and uses the first part whenever it compares or sends an id.
	 */
	private String folderTitle, folderId, projectId, permissionValue,
			isWorkspace, projectTitle, saveFilePath;

	Tablet_Adapter_FolderList adapter_folderList;
	private FilesFolderCombineVO filesFolderCombineVO;
	private Activity activity;
	private ActionMode aMode;
	/**
	 * True from onCreateActionMode until onDestroyActionMode. While it is true,
	 * updateSyncFolderData does not refresh the adapter.
	 */
	private boolean isActionModeOn;
	/**
	 * -1 means no row. It is set by onItemClick and, after a watch reply, to the last visible row.
	 * updateOfflineData scrolls back to it.
	 */
	private int selectedPosition = -1;

	/**
	 * Checked with contains(",81,"), so the token must be enclosed in commas to match. It comes
	 * from the arguments and is replaced by SingleProjectPrivilegeEvent.
	 */
	private String privilege;
	/**
	 * Replaced whole by ProjectPrivilegeEvent or setProjectPreviligeMap.
	 */
	private HashMap<String, ProjectDetailsVO> hmProjectPrivilege = new HashMap<String, ProjectDetailsVO>();
	ITabletFolderListFragOperations mITabletFolderListFragOperations;

	ProgressDialog progressDialog;

	/**
	 * Implemented by the parent fragment, which onAttach takes from getParentFragment().
	 * Navigation, upload and the sync animation are delegated to it.
	 */
	public interface ITabletFolderListFragOperations {

		void onFolderListItemClick(FilesFolderListVO filesFolderListVO);

		void onMoveUpClick();

		void onFileUploadClick();

		void onBackPress(String folderId);

		ArrayList<String> getProjectPageList();

		void onStartSyncAnimation();
	}

	@Override
	public void onAttach(Context context) {
		// If the parent fragment does not implement ITabletFolderListFragOperations, the cast
		// throws ClassCastException. If there is no parent, the field stays null and the calls
		// made through it fail.
		super.onAttach(context);
		activity = (Activity) context;
		mITabletFolderListFragOperations = (ITabletFolderListFragOperations) getParentFragment();
		// onCreateView registers only when not yet registered, because greenrobot EventBus throws
		// if the same subscriber registers twice.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onOfflineFolderDataSelected(ArrayList<FilesFolderListVO> listFolderData, boolean isAvailableOffline) {
		// Sends the selected folders to Project_BO to be added to or removed from offline storage.
		// Only adding is gated by privileges: a project with no privilege string, a privilege
		// string without ",81,", or a selection made only of folders whose permission value is
		// "23" shows a dialog and sends nothing. Any exception, such as a null projectId in the
		// split below, is only printed, and no request is made.
		try {
			AdoddleLog.d("LOG","    Size of the filefolder list || " + listFolderData.size());
			ArrayList<String> foldersIds = new ArrayList<>();
			// Collapses the ids to unique prefixes. For example "101$$a", "101$$b" and "205$$c"
			// give ["101", "205"].
			for(int i=0; i< listFolderData.size(); i++)
			{
				if(!foldersIds.contains(listFolderData.get(i).getFolderId().split("\\$\\$")[0]))
				{
					foldersIds.add(listFolderData.get(i).getFolderId().split("\\$\\$")[0]);
				}
			}
			if(isAvailableOffline)
			{
				if(projectId != null && privilege == null)
				{
					showProjectPrevilegeDialogue(activity.getResources().getString(R.string.project_files_no_privilige_error_message),null,true);
					return;
				}
				else if(projectId != null && privilege != null)
				{
					if(!privilege.contains(",81,"))
					{
						showProjectPrevilegeDialogue(activity.getResources().getString(R.string.project_files_no_privilige_error_message), null, true);
						return;
					}
				}
				// Uses checkFolderViewPermission, which is also true for an empty selection, so an
				// empty list shows the dialog too.
				if(checkFolderViewPermission(listFolderData))
				{
					if(adapter_folderList != null)
					{
						// Clears the adapter's selection before the dialog, which finishes the
						// action mode when it closes.
						adapter_folderList.clearSelection();
					}
					showProjectPrevilegeDialogue(activity.getResources().getString(R.string.project_folder_view_only_permission_message),null,true);
					return;
				}
			}
			HashMap<String, String> params = new HashMap();
			params.put("applicationId", "3");
			params.put("projectId", projectId.split("\\$\\$")[0]);
			// The unique prefixes are joined with commas, so ["101", "205"] becomes "101,205".
			params.put("folderId", TextUtils.join(",", foldersIds));
			params.put("deviceId", ApplicationStore.getDeviceID());
			params.put("deviceTypeId", "1");
			// The preference key is made per user, and a missing value counts as false.
			String mPrefsSyncCommentKey = CommonUtilities.getUniqKeyforUser(getContext(), "key_sync_comment_attachment");
			Boolean isSynCommentAttachment =CommonUtilities.getPrefBoolean(getActivity(),mPrefsSyncCommentKey, false);
			params.put("isSyncAttachmentForCommentEnable", String.valueOf(isSynCommentAttachment));
			if(isAvailableOffline)
			{
				// The parent starts its sync animation only when folders are being added, not
				// removed.
				mITabletFolderListFragOperations.onStartSyncAnimation();
			}
			// Takes the host activity, not this fragment, as the NativeChangeListener, so the
			// activity must implement it or the cast throws into the catch below.
			Project_BO.addFolderDataToDb(params,(NativeChangeListener) this.activity,isAvailableOffline,"2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when every item's permission value equals "23", ignoring case. It returns false at
	 * the first other value, and true for an empty list.
	 */
	private boolean checkFolderViewPermission(ArrayList<FilesFolderListVO> listFolderData) {
		for(FilesFolderListVO item : listFolderData)
		{
			if(!item.getPermission_value().equalsIgnoreCase("23"))
				return false;
		}
		return true;
	}

	@Override
	public void onWatchableDataSelected(ArrayList<FilesFolderListVO> selectionList, boolean isWatching) {
		HashMap<String, String> hmParams = new HashMap<>();
		HashMap<String, Object> params = new HashMap<>();
		ArrayList<WatchRequestVO> resourceList = new ArrayList<>();

		for (FilesFolderListVO filesFolderListVO : selectionList) {
			resourceList.add(new WatchRequestVO(Integer.valueOf(1),
					Integer.valueOf(Integer.parseInt(filesFolderListVO.getFolderId().split("\\$\\$")[0])), Integer.valueOf(2),
					filesFolderListVO.getProjectId(),
					Integer.valueOf(Integer.parseInt(filesFolderListVO.getProjectId().split("\\$\\$")[0]))));
		}
		params.put("resourceVOList", resourceList);
		// The body is the JSON of {"resourceVOList": [...]} placed under "watchDetails".
		hmParams.put("watchDetails", new Gson().toJson(params));
		// isWatching selects operation "6", otherwise "5". updateChange answers "5" with the
		// watch-start message and "6" with the watch-stop message.
		WatchNotification_BO.startStopWatchNotifications(this, hmParams,false, isWatching ? "6" : "5");

	}

	@Override
	public void onClick(View view) {
		// Tapping the up bar first reports the current folder or project id through onBackPress
		// and then asks the parent to move up. The case falls into default, which only breaks.
		switch (view.getId()) {
			case R.id.uplayout:
				onBackPress();
				mITabletFolderListFragOperations.onMoveUpClick();
			default:
				break;
		}
	}

	@Subscribe
	public void onEvent(ProjectPrivilegeEvent event) {
		// The reference is replaced, not merged.
		hmProjectPrivilege = event.getProjectPrivilege();
	}

	public void setProjectPreviligeMap(HashMap<String, ProjectDetailsVO> hmProjectPrivilege){
		this.hmProjectPrivilege = hmProjectPrivilege;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Marks the tapped row as selected and remembers its position. Once a FilesFolderListEvent
		// installs its own click listener, this method is no longer called for list taps.
		view.setSelected(true);
		view.setPressed(true);
		view.setBackgroundResource(R.drawable.list_item_selector);
		selectedPosition = position;
		// The empty-list guard stops get(position) from running on a list cleared by refreshList.
		if (listFolders != null && listFolders.size() > 0) {
			mITabletFolderListFragOperations.onFolderListItemClick(listFolders.get(position));
		}
	}

	public void removeSyncData(ArrayList<RemoveSyncDataVO> removeSyncData) {
		// Ids from removeSyncData are compared as given against the "$$" prefix of each row id.
		// Matching rows lose their offline and removable flags and get sync status "0".
		ArrayList<String> folderIds = new ArrayList<>();
		for(RemoveSyncDataVO item : removeSyncData)
		{
			folderIds.add(item.getFolderId());
		}
		for(int i=0; i<listFolders.size(); i++)
		{
			if(folderIds.contains(listFolders.get(i).getFolderId().split("\\$\\$")[0]))
			{
				listFolders.get(i).setIsMarkOffline(false);
				listFolders.get(i).setCanRemoveOffline(false);
				listFolders.get(i).setLastSyncStatus("0");
				if(adapter_folderList != null)
					adapter_folderList.removeFromSyncMap(i);
			}
		}
		if(adapter_folderList != null)
			adapter_folderList.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(SingleProjectPrivilegeEvent event) {
		// Looks up the privilege string by the project id prefix. If there is no entry, privilege
		// becomes null, and onOfflineFolderDataSelected then refuses to add folders offline.
		if(projectId != null)
		{
			privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);
		}
		// Applies the choice mode again for the current connection.
		setListSetSelectionMode();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments throw into the catch, so every field read after the failure stays
		// null.
		try {

			Bundle arg = getArguments();
			projectId = arg.getString("projectId");
			folderId = arg.getString("folderId");
			isWorkspace = arg.getString("isWorkspace");
			permissionValue = arg.getString("permissionValue");
			projectTitle = arg.getString("projectTitle");
			folderTitle = arg.getString("folderTitle");
			privilege = arg.getString("privilege");

			saveFilePath = arg.getString("saveFilePath");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without a parent.
		View view = inflater.inflate(R.layout.fragment_project_list, null);
		// onDestroyView unregisters, and a recreated view does not pass through onAttach again, so
		// registration is repeated here when needed.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		try {

			setLayoutViews(view);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {

			// With no folderId the header shows the project title, otherwise the folder title. A
			// non-empty project title always wins when the arguments contain "emailLinkData".
			if (folderId == null && projectTitle != null && !projectTitle.isEmpty()) {
				tvUp.setText(projectTitle);
			}	else if (folderId != null && folderTitle != null && !folderTitle.isEmpty()) {
				tvUp.setText(folderTitle);
			}
			if (getArguments().containsKey("emailLinkData") && !TextUtils.isEmpty(projectTitle))
				tvUp.setText(projectTitle);

			HashMap<String, Object> map = new HashMap<String, Object>();

			// An empty projectId and a folderId of "0" are left out of the request.
			if (projectId != null && !projectId.equals("")) {
				map.put("projectId", projectId);
			}
			if (folderId != null && !folderId.equalsIgnoreCase("0")) {
				map.put("folderId", folderId);
			}
			map.put("isWorkspace", isWorkspace);
			map.put("action_id", "2");
			map.put("isJson", "true");
			map.put("isFromAndroidApp", "true");
			map.put("applicationId", "3");
			map.put("isIncludeSubFolder", "false");
			map.put("isFolderDataReq", "true");
			map.put("isDocumentDataReq", "false");
			map.put("isOtherDocAttributesReq", "true");
			// Asks for the first page only: 25 records starting at 0.
			map.put("currentPageNo", 1);
			map.put("recordStartFrom", 0);
			map.put("recordBatchSize", 25);

			//Fetching data for offline
			if(CommonUtilities.isUserOnline(activity)) {
				// When online, reads the cached page file in the background. The rows come back
				// through updateOfflineData.
				String url = FileHelper.getListingDirectory(7).getAbsolutePath() + "/" + currentPageFilePath();
				OfflineFetchTask offlineFetchTask = new OfflineFetchTask();
				offlineFetchTask.execute(new OfflineDataFetchVO(url, this));
			}
			File listingFile = new File(FileHelper.getListingDirectory(7).getAbsolutePath() + "/" + currentPageFilePath());
			// The progress indicator is requested only when no cached file exists. With a cache,
			// the cached rows can appear first and the request then refreshes them quietly.
			Project_BO.getCombinedFilesFolderData(map, this, !listingFile.exists());


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Finishes an open action mode so its selection state does not outlive the view.
		if(aMode != null)
			aMode.finish();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(aMode != null)
			aMode.finish();
	}

	private void setLayoutViews(View view) {

		// Looks up the views and sets the starting choice mode. Mobile data and Wi-Fi allow the
		// multi-choice action mode, and any other state allows only single choice.
		LLBack = (RelativeLayout) view.findViewById(R.id.uplayout);
		LLBack.setOnClickListener(this);
		tvUp = (TextView) view.findViewById(R.id.tvUp);
		lvFolders = (ListView) view.findViewById(R.id.lvProject);
		ivCreate = (ImageView) view.findViewById(R.id.ivCreate);

		ivCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mITabletFolderListFragOperations.onFileUploadClick();
			}
		});
		switch (CommonUtilities.isConnectedTo(activity)) {
		case CommonUtilities.CONNECTED_MOBILE:
			lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			break;
		case CommonUtilities.CONNECTED_WIFI:
			lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			break;
		case CommonUtilities.NOT_CONNECTED:
			// single selection only
			lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			break;
		default:
			lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			break;
		}
		// selectedCount and showToast belong to this listener and are reset each time an action
		// mode is created.
		lvFolders.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			int selectedCount = 0;
			boolean showToast = false;
			@Override
			public void onItemCheckedStateChanged(ActionMode mode,int position, long id, boolean checked) {
				// Chooses the action-mode menu from the flags the adapter returns for the current
				// selection.
				try {
					if (adapter_folderList != null) {

						// On mobile data, a check does not build a selection. The mode switches to
						// single choice, is finished and cleared, and the row is clicked with a
						// view freshly made by the adapter, so it opens the folder.
						switch (CommonUtilities
								.isConnectedTo(activity)) {
						case CommonUtilities.CONNECTED_MOBILE:
							// no multiple selection here: leave the action mode and treat it as a plain click
							lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
							mode.finish();
							if(adapter_folderList != null)
							adapter_folderList.clearSelection();
							lvFolders.performItemClick(
									lvFolders.getAdapter()
											.getView(position, null,
													null),
									position,
									lvFolders.getAdapter()
											.getItemId(position));
							return;
						default:
							break;
						}

						MenuInflater inflater = activity.getMenuInflater();
						HashMap<String, Boolean> mixedSelection = new HashMap<String, Boolean>();
						// Toggles using the adapter's own selected state rather than the checked
						// argument, and keeps selectedCount in step. For example, checking rows 0
						// and 2 and then 0 again leaves the count at 1.
						if(!adapter_folderList.isSelected(position)) {
							selectedCount++;
							mixedSelection = adapter_folderList.setNewSelection(position, checked);
						}else{
							selectedCount--;
							mixedSelection = adapter_folderList.removeSelection(position);
						}

						mode.getMenu().clear();

						MenuItem mi;
						// Three outcomes. If the offline state is not mixed, the add or remove
						// menu is shown with the watch item. If only the watch state is uniform,
						// the add menu is shown with item_selection hidden. Otherwise the menu
						// stays empty.
						if(mixedSelection.get("isMixedSelected") != null && !mixedSelection.get("isMixedSelected")){

							if(mixedSelection.get("isRemoveFromOffline") != null && mixedSelection.get("isRemoveFromOffline")){
								// The hint toast appears once per action mode, because showToast
								// is reset after the first one, and never on mobile data.
								if (CommonUtilities.isConnectedTo(activity) != CommonUtilities.CONNECTED_MOBILE)
									if(showToast) {
										Toast.makeText(activity, R.string.remove_this_folder_from_offline,
												Toast.LENGTH_SHORT).show();
										showToast = false;
									}
								inflater.inflate(R.menu.removetoofflinemenu_file, mode.getMenu());

							} else {
								if (CommonUtilities.isConnectedTo(activity) != CommonUtilities.CONNECTED_MOBILE)
									if(showToast){
										Toast.makeText(activity, R.string.make_this_folder_to_be_available_offline,
											Toast.LENGTH_SHORT).show();
										showToast = false;
									}
								inflater.inflate(R.menu.addtoofflinemenu_file, mode.getMenu());

							}
							mi = mode.getMenu().findItem(R.id.item_watch);

							// The watch item is hidden for a mixed watch selection. Otherwise its
							// icon and title offer stop or start, according to IsWatching.
							if(mixedSelection.get("IsWatchSelectionMixed").equals(true)){
								mi.setVisible(false);
							}else {
								mi.setVisible(true);
								if (mixedSelection.get("IsWatching").equals(true)) {
									mi.setIcon(R.drawable.stop_watching);
									mi.setTitle(R.string.stopwatching);
								} else {
									mi.setIcon(R.drawable.start_watching);
									mi.setTitle(R.string.startwatching);
								}
							}
						} else if(mixedSelection.get("IsWatchSelectionMixed") != null && !mixedSelection.get("IsWatchSelectionMixed")){
							inflater.inflate(R.menu.addtoofflinemenu_file, mode.getMenu());
							mode.getMenu().findItem(R.id.item_selection).setVisible(false);
							mi = mode.getMenu().findItem(R.id.item_watch);

							if(mixedSelection.get("IsWatchSelectionMixed").equals(true)){
								mi.setVisible(false);
							}else {
								mi.setVisible(true);
								if (mixedSelection.get("IsWatching").equals(true)) {
									mi.setIcon(R.drawable.stop_watching);
									mi.setTitle(R.string.stopwatching);
								} else {
									mi.setIcon(R.drawable.start_watching);
									mi.setTitle(R.string.startwatching);
								}
							}
						} else {

								mode.getMenu().clear();

						}
						// For example, with 3 rows selected the title is the
						// input_int_item_selected string formatted with 3. The compare item is
						// always hidden.
						mode.setTitle(String.format(getString(R.string.input_int_item_selected),selectedCount));
						mi = mode.getMenu().findItem(R.id.item_compare);
						mi.setVisible(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				try {
					// Keeps the mode in aMode so that dialogs and lifecycle methods can finish it,
					// resets the count and starts with the add-offline menu.
					isActionModeOn = true;
					selectedCount = 0;
					aMode = mode;
					MenuInflater inflater = mode.getMenuInflater();
					inflater.inflate(R.menu.addtoofflinemenu_file, menu);

					if (adapter_folderList != null) {
						adapter_folderList.setInSelectionMode();
					}
					showToast = true;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returns false to show that the menu was not changed here.
				return false;
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				// item_selection sends the selection to the adapter once the connection allows it.
				// On Wi-Fi that happens at once. On mobile data it happens after a confirmation
				// dialog, or after a permission dialog that stores the user's consent. With no
				// connection nothing happens. item_watch passes the selection for watching and
				// leaves the mode open.
				int id = item.getItemId();
				switch (id) {
					case R.id.item_selection:
						try {

							switch (CommonUtilities
									.isConnectedTo(activity)) {
								case CommonUtilities.CONNECTED_MOBILE:
									// The confirmation branch needs the per-user mobile-sync
									// preference plus a known projectId and privilege. Otherwise
									// the permission dialog below is shown, even if consent was
									// given before.
									if (CommonUtilities
											.getPrefBoolean(
													activity,
													CommonUtilities
															.getUserID(activity)
															+ "_mobile_sync_setting")
											&& projectId != null && privilege != null) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												activity);
										builder.setTitle(activity.getResources().getString(
												R.string.app_name));
										builder.setMessage(activity.getResources().getString(
												R.string.mobile_data_alert));
										builder.setPositiveButton(getString(R.string.ok),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// passSelection runs before mode.finish(), because
														// finishing calls onDestroyActionMode, which clears
														// the adapter's selection.
														selectedCount = 0;
														if (adapter_folderList != null)
															adapter_folderList.passSelection();
														mode.finish();
													}
												});
										builder.setNegativeButton(
												getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														// Cancel only closes the dialog, so the action mode
														// and its selection stay.
														dialog.dismiss();
													}
												});
										builder.create().show();
									} else {

										final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
												activity).create();
										alertDialog.setTitle(activity.getResources().getString(
												R.string.app_name));
										alertDialog
												.setMessage(activity
														.getResources()
														.getString(
																R.string.allow_permission_mobile_data_dialog));
										alertDialog
												.setButton(
														android.app.AlertDialog.BUTTON_POSITIVE,
														getString(R.string.ok),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Stores consent under
																// "<userId>_mobile_sync_setting", the same key the
																// confirmation branch checks.
																CommonUtilities
																		.putPrefBoolean(
																				activity,
																				CommonUtilities
																						.getUserID(activity)
																						+ "_mobile_sync_setting",
																				true);
																selectedCount = 0;
																if (adapter_folderList != null)
																	adapter_folderList.passSelection();
																mode.finish();
															}
														});
										alertDialog
												.setButton(
														android.app.AlertDialog.BUTTON_NEGATIVE,
														getString(R.string.cancel),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																// Cancelling here also ends the action mode.
																mode.finish();
															}
														});
										alertDialog.show();
									}
									break;
								case CommonUtilities.CONNECTED_WIFI:
									selectedCount = 0;
									if (adapter_folderList != null)
										adapter_folderList.passSelection();
									mode.finish();
									break;
								default:
									break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.item_watch:
						adapter_folderList.passSelectionForWatchFunctionality();
						break;
				}

				// Returns false, so the click is not marked as handled here.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Every way out of the mode, including finish() calls elsewhere, ends up here and
				// clears the selection.
				isActionModeOn = false;
				if (adapter_folderList != null) {
					adapter_folderList.clearSelection();
				}
			}
		});
		lvFolders.setOnItemClickListener(this);
		tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
	}

	@Subscribe
	public void onEvent(FilesFolderListEvent event) {
		// Takes over the list from the event. An empty or null folder list leaves the previous
		// adapter in place, and a non-empty list gets a new adapter.
		if (event != null) {
			filesFolderCombineVO = event.getFilesFolderCombineVO();
			listFolders = filesFolderCombineVO.getFolderData();

			if (listFolders != null && listFolders.size() > 0) {
				adapter_folderList = new Tablet_Adapter_FolderList(activity, this,listFolders);
				lvFolders.setAdapter(adapter_folderList);
				// Replaces the fragment's click listener with one that only forwards the row, so
				// selectedPosition and the row highlight are no longer updated.
				lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						if (listFolders != null && listFolders.size() > 0) {
							mITabletFolderListFragOperations
									.onFolderListItemClick(listFolders
											.get(position));
						}

					}
				});
			}
		}
	}

	private void showProjectPrevilegeDialogue(String message, ArrayList<FilesFolderListVO> listSelectedFiles, boolean isNeedTofinishActionMode){
		// Both the close button and the dismiss listener finish the action mode when
		// isNeedTofinishActionMode is set. The dismiss path waits 500 ms before finishing.
		PrivilegeValidateDialogue dialogue = new PrivilegeValidateDialogue(activity, new IPrivilegeDialogueListener() {
			@Override
			public void onPrivilegeDialogueClose(Dialog dialog) {
				if(aMode != null && isNeedTofinishActionMode)
					aMode.finish();
				dialog.dismiss();
			}
		}, message, listSelectedFiles);
		dialogue.show();
		dialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (aMode != null && isNeedTofinishActionMode)
							aMode.finish();
					}
				},500);
			}
		});
	}
	@Override
	public void updateChange(final String responceData, final ResponseVO vo) {
		try {
			// Closes any progress dialog, then handles the reply on the UI thread. Empty replies
			// are ignored.
			CommonUtilities.dismissDialog(progressDialog);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(responceData)) {
						try {
							int index = 0;
							// Dispatches on category, task type and operation, which are all
							// strings. Category "1", task "2", operation "2" is a listing or sync
							// reply. Category "-1", task "2", operation "5" or "6" is a watch
							// reply.
							switch (vo.getBUSINESS_CATEGORY()) {

							case "1":
								switch (vo.getBUSINESS_TASK_TYPE()) {
									case "2":
										switch(vo.getOPERATION_TYPE()){
											case "5":
												AdoddleLog.d("LOG","Responce Data || "+responceData);
												break;
											case "2": {
												JSONObject jObject = new JSONObject(responceData);
												if (jObject.has("folderData")) {
													// A listing reply reuses the adapter through
													// replaceData when one exists, and sets it on the
													// ListView if none is set.
													filesFolderCombineVO = new Gson()
															.fromJson(
																	responceData,
																	FilesFolderCombineVO.class);
													listFolders = filesFolderCombineVO.getFolderData();

													if (listFolders != null
															&& listFolders.size() > 0) {
														if(adapter_folderList == null)
														{
															adapter_folderList = new Tablet_Adapter_FolderList(activity, TabletFolderListFragment.this,listFolders);
															lvFolders.setAdapter(adapter_folderList);
														}else
														{
															adapter_folderList.replaceData(listFolders);
															if(lvFolders.getAdapter() == null)
																lvFolders.setAdapter(adapter_folderList);
															adapter_folderList.notifyDataSetChanged();
														}
														tvDefaultMessage.setVisibility(View.GONE);
													} else if (listFolders.size() == 0 && activity != null) {
														tvDefaultMessage.setVisibility(View.VISIBLE);
														tvDefaultMessage.setText(activity.getString(R.string.no_folder_data));
													}
													// Writes the new rows to the page cache that
													// onActivityCreated reads on the next open.
													saveDataIntoFile(listFolders);
												} else if (jObject.has("syncDocumentData")) {
													// A sync reply goes to every visible sibling
													// fragment of a known type, this one included, so
													// file and folder panes update their pins together.
													if (getParentFragment() != null && getParentFragment().getChildFragmentManager().getFragments().size() > 0) {
														List<Fragment> fragments = getParentFragment().getChildFragmentManager().getFragments();
														while (index < fragments.size()) {
															{
																if (fragments.get(index) != null) {
																	if (fragments.get(index).isVisible() && fragments
																	.get(index) instanceof TabletFileListFragment) {
																		((TabletFileListFragment) fragments.get(index)).updateSyncData(responceData);
																	}
																	if (fragments.get(index).isVisible() && fragments
																			.get(index) instanceof TabletFolderListFragment) {
																		((TabletFolderListFragment) fragments.get(index)).updateSyncFolderData(responceData);
																	}
																}
															}
															index++;
														}
													}
												}
												break;
											}

										}
										break;
									default:
										break;
								}
								break;

							case "-1":
								switch (vo.getBUSINESS_TASK_TYPE()) {
									case "2":

										switch (vo.getOPERATION_TYPE()) {

											case "5":

												// Remembers the last visible row so
												// updateOfflineData can scroll back to it. On
												// success the list is then fetched again without a
												// progress indicator.
												selectedPosition = lvFolders.getLastVisiblePosition();

												if (vo.getSUCCESS().equalsIgnoreCase("true")) {

													refreshList(false);
													Toast.makeText(activity, activity.getString(R.string.watch_start_message), Toast.LENGTH_SHORT).show();

												} else {
													Toast.makeText(activity, activity.getString(R.string.watch_start_error_message), Toast.LENGTH_SHORT).show();
												}
												break;

											case "6":
												selectedPosition = lvFolders.getLastVisiblePosition();

												if (vo.getSUCCESS().equalsIgnoreCase("true")) {

													refreshList(false);
													Toast.makeText(activity, activity.getString(R.string.watch_stop_message), Toast.LENGTH_SHORT).show();

												} else {
													Toast.makeText(activity, activity.getString(R.string.watch_stop_error_message), Toast.LENGTH_SHORT).show();
												}
												break;

											default:
												break;
										}

									default:
										break;
								}

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Applies the choice mode again after every non-empty reply.
						setListSetSelectionMode();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * method used to dump the json in file
	 * @param listFolders
	 */
	private void saveDataIntoFile(ArrayList<FilesFolderListVO> listFolders) {
		// Write errors are only printed, so the screen keeps working without a cache.
		try {
			FileHelper.writeDataInFile(listFolders,currentPageFilePath(), 7);
			AdoddleLog.v("LOG", "Object Writing in file || " +currentPageFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * provide path, json is dumped in file for current page
	 */
	private String currentPageFilePath() {
		// Builds "<saveFilePath>_folders.json", for example "p12_f34" gives
		// "p12_f34_folders.json". It returns "" when there is no saveFilePath, and null when the
		// parent callbacks are missing. The same name is used for reading in onActivityCreated and
		// for writing here.
		if (mITabletFolderListFragOperations != null) {
			if (saveFilePath != null) {
				return saveFilePath + "_folders.json";
			} else {
				return "";
			}
		}
		return null;
	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {
		// Shows progress in the parent's left pane. The parent must implement IDoublePane.
		return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
	}
	public void updateSyncFolderData(String responseData) {
		// Applies one sync reply to the pins. Status 1 marks a folder green (sync status "1") at
		// once. Status 2 folders get blue pins (status "2") and status 0 folders get blue cross
		// pins (status "0"); both are collected and applied in batches after the loop. Every
		// handled row ends up marked offline and removable.
		ArrayList<String> tempSyncFolderIds = new ArrayList<>();
		ArrayList<String> tempRemoveSyncIds = new ArrayList<>();
		Type type = new TypeToken<SyncFileResponceVO>() {}.getType();
		SyncFileResponceVO syncFileResponceVOList = new Gson().fromJson(responseData, type);
		AdoddleLog.d("LOG","Response Data in folder listing || "+syncFileResponceVOList);
		for(int i=0; i < syncFileResponceVOList.getSyncFolderData().size(); i++)
		{
			// This only points at one of the two lists for the current item.
			ArrayList<String> syncFolderIds;
			if(syncFileResponceVOList.getSyncFolderData().get(i).getSyncStatus() == 1)
			{
				updateListWithGreenPin(syncFileResponceVOList.getSyncFolderData().get(i).getFolderId());
			}
			if(syncFileResponceVOList.getSyncFolderData().get(i).getSyncStatus() == 2)
			{
				syncFolderIds = tempSyncFolderIds;
				syncFolderIds.add(syncFileResponceVOList.getSyncFolderData().get(i).getFolderId().split("\\$\\$")[0]);
			}
			if(syncFileResponceVOList.getSyncFolderData().get(i).getSyncStatus() == 0)
			{
				syncFolderIds = tempRemoveSyncIds;
				syncFolderIds.add(syncFileResponceVOList.getSyncFolderData().get(i).getFolderId().split("\\$\\$")[0]);
			}
		}
		if(tempSyncFolderIds.size() > 0)
			updateListWithBluePin(tempSyncFolderIds);
		if(tempRemoveSyncIds.size() > 0)
			updateFolderListWithBlueCrossPin(tempRemoveSyncIds);
		// The adapter is not refreshed while an action mode is open. The updated rows appear on
		// the next refresh.
		if(adapter_folderList != null && !isActionModeOn)
			adapter_folderList.notifyDataSetChanged();

	}
	private void updateFolderListWithBlueCrossPin(ArrayList<String> folderIds) {
		// Marks every row whose id prefix is in folderIds.
		for (int i = 0; i < listFolders.size(); i++) {
			if(folderIds.contains(listFolders.get(i).getFolderId().split("\\$\\$")[0]))
			{
				listFolders.get(i).setIsMarkOffline(true);
				listFolders.get(i).setLastSyncStatus("0");
				listFolders.get(i).setCanRemoveOffline(true);
			}
		}
	}

	private void updateListWithBluePin(ArrayList<String> syncFolderIds) {
		// Marks every row whose id prefix is in syncFolderIds.
		for (int i = 0; i < listFolders.size(); i++) {
			if(syncFolderIds.contains(listFolders.get(i).getFolderId().split("\\$\\$")[0]))
			{
				listFolders.get(i).setLastSyncStatus("2");
				listFolders.get(i).setIsMarkOffline(true);
				listFolders.get(i).setCanRemoveOffline(true);
			}
		}
	}

	private void updateListWithGreenPin(String folderId) {
		// Compares id prefixes ignoring case and stops at the first match, so only one row
		// changes.
		for(int i=0; i<listFolders.size(); i++)
		{
			if(listFolders.get(i).getFolderId().split("\\$\\$")[0].equalsIgnoreCase(folderId.split("\\$\\$")[0]))
			{
				listFolders.get(i).setLastSyncStatus("1");
				listFolders.get(i).setIsMarkOffline(true);
				listFolders.get(i).setCanRemoveOffline(true);
				break;
			}
		}
	}

	private void setListSetSelectionMode() {
		// Uses the same mapping as setLayoutViews. It is called again because a mobile-data check
		// switches the list to single choice.
		switch (CommonUtilities.isConnectedTo(activity)) {
			case CommonUtilities.CONNECTED_MOBILE:
				lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
				break;
			case CommonUtilities.CONNECTED_WIFI:
				lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
				break;
			case CommonUtilities.NOT_CONNECTED:
				lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				break;
			default:
				lvFolders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				break;
		}
	}

	@Subscribe
	public void onEvent(ProjectFilterEvent event) {
		AdoddleLog.d("Log","Project Filter Project list");
		try {
			// Reloads with progress, which also empties the list first.
			refreshList(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshList(boolean isShowProgress) {
		// With progress, the current list is cleared in place and the adapter refreshed, so old
		// rows disappear before the reload. Without progress, they stay until the reply arrives.
		if(listFolders != null && isShowProgress)
		{
			listFolders.clear();
		}
		if(adapter_folderList != null && isShowProgress){
			adapter_folderList.notifyDataSetChanged();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (projectId != null && !projectId.equals("")) {
			map.put("projectId", projectId);
		}
		if (folderId != null && !folderId.equalsIgnoreCase("0")) {
			map.put("folderId", folderId);
		}
		map.put("isWorkspace", isWorkspace);
		map.put("action_id", "2");
		map.put("isJson", "true");
		map.put("isFromAndroidApp", "true");
		map.put("applicationId", "3");
		map.put("isIncludeSubFolder", "false");
		map.put("isFolderDataReq", "true");
		map.put("isDocumentDataReq", "false");
		map.put("isOtherDocAttributesReq", "true");
		map.put("currentPageNo", 1);
		map.put("recordStartFrom", 0);
		map.put("recordBatchSize", 25);
		// Sends the same page-1 request as onActivityCreated. The reply arrives in updateChange.
		Project_BO.getCombinedFilesFolderData(map, this, isShowProgress);

	}
	public void onBackPress() {

		// Reports the folder id prefix if there is one, otherwise the project id prefix. Nothing
		// is sent when both ids are null or the parent callbacks are missing.
		if (mITabletFolderListFragOperations != null) {

			if (folderId != null) {
				mITabletFolderListFragOperations
						.onBackPress(folderId.split("\\$\\$")[0]);
			} else if (projectId != null) {
				mITabletFolderListFragOperations
						.onBackPress(projectId.split("\\$\\$")[0]);
			}

		}

	}

	@Override
	public void updateOfflineData(Object objects, String dataType) {
		// Shows cached rows from OfflineFetchTask. Only an ArrayList is accepted, and it always
		// gets a new adapter.
		if(objects!=null){
			if(objects instanceof  ArrayList){
				listFolders = (ArrayList<FilesFolderListVO>) objects;
				if (listFolders != null && listFolders.size() > 0) {
					adapter_folderList = new Tablet_Adapter_FolderList(activity, this,listFolders);
					lvFolders.setAdapter(adapter_folderList);
					if(selectedPosition > -1) {
						// The scroll is posted so that it runs after the ListView has laid out the
						// new adapter.
						lvFolders.post(new Runnable() {
							@Override
							public void run() {
								lvFolders.smoothScrollToPosition(selectedPosition);
							}
						});
					}
					tvDefaultMessage.setVisibility(View.GONE);

				} else if (listFolders.size() == 0) {
					if (activity != null) {
						tvDefaultMessage.setVisibility(View.VISIBLE);
					}
					tvDefaultMessage.setText(activity.getString(R.string.no_folder_data));
				}
			}
		}
	}
}
