/*
 * Shows one project's form types in a tablet list pane and reports row taps and create-form clicks
 * to the parent fragment. Arguments name a position in the shared Apps_BO.listFormTypeGroup data,
 * and the form type list is taken from that position; a row whose instance group id matches the
 * FORMTYPEID argument is scrolled to and clicked automatically. While online, a multi-select
 * action mode lets the user add or remove form types for offline sync: network checks and the
 * mobile-data preference lead to a confirmation dialog, and then onSaveFormType builds a nested
 * request map for Apps_BO.markAsOfflineFormType. updateSyncFormType and removeSyncData apply sync
 * results back onto the rows' offline flags and refresh the adapter. The parent fragment must
 * implement OnFormTypeListItemClickListener, IBackListener and IDoublePane, and the EventBus
 * registration lasts from onAttach to onDetach.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FormTypeList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.Offline.FormTypeSyncVO;
import com.fennorio.adoddle.models.Offline.SyncFormTypeVo;
import com.fennorio.adoddle.models.Offline.SyncFormTypeVoRespone;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletFormTypeListFragment extends Fragment implements
		NativeChangeListener, View.OnClickListener
{
	private ListView lvProject;
	private RelativeLayout LLBack;
	/**
	 * Rows shown by the adapter; replaced by the list taken from Apps_BO in onActivityCreated and
	 * refreshList, and mutated in place by the sync update methods.
	 */
	private ArrayList<ProjectFormTypeVO> listFormType = new ArrayList<ProjectFormTypeVO>();
	Tablet_Adapter_FormTypeList adapter;
	private Activity activity;
	private TextView tvDefaultMessage;
	private ImageView ivCreateForm;
	private Bundle onCreateBundle;
	public String projectId = "";
	public String folderId = "";
	public String isWorkspace = "0";
	public String appTypeId = "";
	public String dcId = "";
	public boolean isFromExchange = false;
	public String executeFor = "";
	/**
	 * Filled from the fragment arguments in onActivityCreated and refreshList, then stored as the
	 * only element of paramsArray.
	 */
	HashMap<String, Object> paramsMap = new HashMap<String, Object>();
	Object[] paramsArray = new Object[1];
	private ActionMode actionMode;
	private OnFormTypeListItemClickListener mOnFormTypeListItemClickListener;
	private ProjectFormTypeVO _selectedProjectFormTypeVO;
	IBackListener mIBackListener;
	private int position;
	/**
	 * Index of the highlighted or tapped row; -1 means no row is selected, which blocks the
	 * delayed auto-click and the scroll in fillListView.
	 */
	private int selectedPosition=-1;
	private String strFORMTYPEID;
	private boolean IsActionModeOn;

	/**
	 * Callbacks to the parent fragment for row taps, for whether the create-form button should
	 * show, and for create-form clicks.
	 */
	public interface OnFormTypeListItemClickListener
	{
		public void onFormTypeListItemClick(ProjectFormTypeVO projectFormDataVO);

		public void onSetFormTypeVO(ProjectFormTypeVO projectFormDataVO,
									boolean showCreateForm);

		public void onCreateFormButtonClick(
				ProjectFormTypeVO selectedProjectFormTypeVO);
	}

	@Override
	public void onClick(View v)
	{
		// Only the header layout has this fragment as its click listener, so a tap on the header
		// asks the parent to move up a level.
		int id = v.getId();
		if (id == R.id.uplayout)
		{
			mIBackListener.onMoveUpClicked();
		}

	}
	/**
	 * Parses a sync response and updates each row's sync status, offline mark and removal flags;
	 * ids are compared only up to the first literal "$$", so "123$$abc" matches "123".
	 */
	public void updateSyncFormType(String responseData) {


		ArrayList<String> syncedformTypeList = new ArrayList<>();
		ArrayList<String> markAsOfflineformTypeList = new ArrayList<>();
		Gson mgson = new Gson();

		Type type = new TypeToken<SyncFormTypeVoRespone>()
		{}.getType();

		// The JSON must hold a formTypeData list; every entry is read by index through
		// getFormTypeData() inside the loop.
		SyncFormTypeVoRespone syncFormTypeResponse =  mgson.fromJson(responseData, type);
		AdoddleLog.d("LOG", "Response Data in folder listing || " + syncFormTypeResponse);


		for(int i=0;i<syncFormTypeResponse.getFormTypeData().size();i++)
		{
			// Status 1 updates one row straight away, while status 2 and 0 ids are collected and
			// applied to every matching row after the loop.
			if(syncFormTypeResponse.getFormTypeData().get(i).getSyncStatus()==1)
			{
				updateListWithGreenPin(syncFormTypeResponse.getFormTypeData().get(i).getFormTypeId());
			}
			if(syncFormTypeResponse.getFormTypeData().get(i).getSyncStatus()==2)
			{
				syncedformTypeList.add(syncFormTypeResponse.getFormTypeData().get(i).getFormTypeId().split("\\$\\$")[0]);
			}
			if(syncFormTypeResponse.getFormTypeData().get(i).getSyncStatus()==0)
			{
				markAsOfflineformTypeList.add(syncFormTypeResponse.getFormTypeData().get(i).getFormTypeId().split("\\$\\$")[0]);
			}


		}
		if(syncedformTypeList.size()>0)
			updateListWithBluePin(syncedformTypeList);

		if(markAsOfflineformTypeList.size()>0)
			updateFolderListWithBlueCrossPin(markAsOfflineformTypeList);


		// The row objects are changed in place, so the adapter only needs a redraw, not a new
		// list.
		if(adapter!=null)
			adapter.notifyDataSetChanged();

	}

	/**
	 * Every row whose id prefix is in the list gets status 0 but stays marked offline and
	 * removable.
	 */
	private void updateFolderListWithBlueCrossPin(ArrayList<String> markAsOfflineformTypeList) {
		for(int i=0;i<listFormType.size();i++)
		{
			if(markAsOfflineformTypeList.contains(listFormType.get(i).getFormTypeID().split("\\$\\$")[0]))
			{
				listFormType.get(i).setMarkOffline(true);
				listFormType.get(i).setSyncStatus(0);
				listFormType.get(i).setCanRemoveOffline(true);

			}

		}

	}

	/**
	 * Every row whose id prefix is in the list gets status 2 and is marked offline and removable.
	 */
	private void updateListWithBluePin(ArrayList<String> syncedformTypeList) {
		for(int i=0;i<listFormType.size();i++)
		{
			if(syncedformTypeList.contains(listFormType.get(i).getFormTypeID().split("\\$\\$")[0]))
			{
				listFormType.get(i).setSyncStatus(2);
				listFormType.get(i).setMarkOffline(true);
				listFormType.get(i).setCanRemoveOffline(true);

			}

		}
	}

	/**
	 * Case-insensitive match on the part before "$$" on both sides; the loop stops at the first
	 * matching row, so only one row is changed per call.
	 */
	private void updateListWithGreenPin(String formTypeId) {
		for(int j=0;j<listFormType.size();j++){
			if(listFormType.get(j).getFormTypeID().split("\\$\\$")[0].equalsIgnoreCase(formTypeId.split("\\$\\$")[0])){
				listFormType.get(j).setSyncStatus(1);
				listFormType.get(j).setMarkOffline(true);
				listFormType.get(j).setCanRemoveOffline(true);
				break;
			}
		}

	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Stored so that getContext, dialogs and menu inflation can use the host activity.
		activity = (Activity) context;
		EventBus.getDefault().register(this);
		// Both casts throw ClassCastException unless the parent fragment implements these
		// interfaces.
		mOnFormTypeListItemClickListener = (OnFormTypeListItemClickListener) getParentFragment();
		mIBackListener=(IBackListener) getParentFragment();
	}

	@Override
	public void onDetach()
	{
		// Pairs with the registration in onAttach so the bus holds no reference after the fragment
		// is detached.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Arguments are only cached here; they are read in onActivityCreated, once the
			// activity exists.
			onCreateBundle = getArguments();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (onCreateBundle != null)
		{
			projectId = onCreateBundle.getString("projectId");
			// getInt returns 0 for a missing key, so appTypeId becomes "0" rather than empty;
			// position also defaults to 0.
			appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
			isFromExchange = onCreateBundle.getBoolean("isFromExchange");
			executeFor = onCreateBundle.getString("executeFor");
			position = onCreateBundle.getInt("position");

			paramsMap.put("projectId", projectId);
			paramsMap.put("appTypeId", appTypeId);
			paramsMap.put("isFromExchange", isFromExchange);
			paramsMap.put("executeFor", executeFor);
			paramsMap.put("position", position);
			paramsArray[0] = paramsMap;
			strFORMTYPEID = onCreateBundle.getString("FORMTYPEID");
			// Takes the form types from the first group at the given position only when that group
			// exists and is long enough; otherwise the field keeps its earlier list.
			if (Apps_BO.listFormTypeGroup != null
					&& Apps_BO.listFormTypeGroup.size() > 0
					&& Apps_BO.listFormTypeGroup.get(0) != null
					&& Apps_BO.listFormTypeGroup.get(0).size() > position) {
				listFormType = Apps_BO.listFormTypeGroup.get(0).get(position)
						.getFormType_List();
			}

			// Must run after the view exists, because the observer is bound to
			// getViewLifecycleOwner().
			subscribeActivityBus();

			// Needs the views from onCreateView, which runs before onActivityCreated.
			fillListView();

		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_project_list, null);

		try
		{
			// A failure here is only logged, which leaves the list, message and header fields
			// null.
			setLayoutViews(v);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Ends an open selection mode so its menu does not outlive the fragment's views.
		if(actionMode!=null)
		{
			actionMode.finish();
			actionMode.getMenu().clear();
		}

	}

	private void setLayoutViews(View v1)
	{
		lvProject = (ListView) v1.findViewById(R.id.lvProject);
		View headerLayout = v1.findViewById(R.id.uplayout);
		// The create-form icon sits inside the header layout and starts hidden; this code never
		// sets it back to visible.
		ivCreateForm = (ImageView) headerLayout.findViewById(R.id.ivCreate);
		ivCreateForm.setVisibility(View.GONE);

		ivCreateForm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdoddleLog.e("Log", "Create Form Clicked");
				// Passes the form type from the last row tap, which is null until a row has been
				// tapped.
				mOnFormTypeListItemClickListener
						.onCreateFormButtonClick(_selectedProjectFormTypeVO);
			}
		});

		tvDefaultMessage = (TextView) v1.findViewById(R.id.tvDefaultMessage);
		LLBack = (RelativeLayout) v1.findViewById(R.id.uplayout);
		// The same header view that holds ivCreate also handles back navigation through onClick.
		LLBack.setOnClickListener(this);
	}

	private void subscribeActivityBus()
	{
		// The observer follows the fragment's view lifecycle, and reacts only
		// to messages whose keyReceiverFragment is 1.
		if (getActivity() instanceof DashboardActivity)
		{
			((DashboardActivity) getActivity()).getAcitivtyBus().observe(
					getViewLifecycleOwner(), new Observer<HashMap<String, Object>>()
					{
						@Override
						public void onChanged(HashMap<String, Object> hashMap)
						{
							// A message counts only when keyReceiverFragment is 1; a missing key
							// is read as 0 and ignored.
							if (hashMap == null)
							{
								return;
							}
							int intent;
							intent = hashMap.get("keyReceiverFragment") == null ? 0
									: (int) hashMap.get("keyReceiverFragment");
							if (intent == 1)
							{
								Boolean turnOnActionMode = (Boolean) hashMap
										.get("doTurmOnActiomMode");
								toggleActionMode(turnOnActionMode);
							}
						}
					});
		}
	}

	/**
	 * Only a true value has any effect: it finishes an open action mode and clears its menu; false
	 * does nothing.
	 */
	private void toggleActionMode(boolean IsActionModeToBeOn)
	{
		if (IsActionModeToBeOn)
		{
			if (actionMode != null)
			{
				actionMode.finish();
				actionMode.getMenu().clear();
			}
		}
	}

	@Override
	public void updateChange(String responseData, ResponseVO responseVO)
	{

	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO)
	{
		// Progress for requests from this list is shown in the parent pane's left progress bar.
		return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
	}

	@Subscribe
	public void onEvent(ProjectFilterEvent projectFilterEvent)
	{
		// A project filter change rebuilds the list from the fragment arguments and the shared
		// Apps_BO data.
		AdoddleLog.d("Log", "Project Filter Project list");
		try
		{
			refreshList();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void setListSelectionMode() {
		try {
			if (lvProject != null) {

				// Multi-select with the contextual action bar is allowed only on a mobile or Wi-Fi
				// connection; any other connection result gives plain single choice.
				int resourcTypeSize = CommonUtilities.isConnectedTo(activity);

				if (resourcTypeSize != CommonUtilities.CONNECTED_MOBILE && resourcTypeSize != CommonUtilities.CONNECTED_WIFI) {
					lvProject.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				} else {
					lvProject.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void refreshList() {
		// The current list is cleared and redrawn first, so if the Apps_BO guard below fails, the
		// rows stay empty and the no-data message is shown.
		if(listFormType!=null)
		listFormType.clear();
		if(adapter!=null)
		adapter.notifyDataSetChanged();

		try {
			// Same argument handling as onActivityCreated, repeated so that a filter event reloads
			// from the current arguments.
			onCreateBundle = getArguments();
			if (onCreateBundle != null) {
				projectId = onCreateBundle.getString("projectId");
				appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
				isFromExchange = onCreateBundle
						.getBoolean("isFromExchange");
				executeFor = onCreateBundle.getString("executeFor");
				position = onCreateBundle.getInt("position");

				paramsMap.put("projectId", projectId);
				paramsMap.put("appTypeId", appTypeId);
				paramsMap.put("isFromExchange", isFromExchange);
				paramsMap.put("executeFor", executeFor);
				paramsMap.put("position", position);
				paramsArray[0] = paramsMap;
				if (Apps_BO.listFormTypeGroup != null
						&& Apps_BO.listFormTypeGroup.size() > 0
						&& Apps_BO.listFormTypeGroup.get(0) != null
						&& Apps_BO.listFormTypeGroup.get(0).size() > position) {
					listFormType = Apps_BO.listFormTypeGroup.get(0)
							.get(position).getFormType_List();
				}

				fillListView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the activity stored in onAttach rather than the framework's context, so it is null
	 * until the fragment attaches.
	 */
	public Context getContext()
	{
		return activity;
	}
	private void fillListView()
	{
		// Choice mode is set before the adapter and the multi-choice listener are installed.
		setListSelectionMode();
		// Because && binds tighter than ||, the message shows for a null list, or for an empty
		// list only while the fragment is added and not detached; an empty list in any other state
		// takes the else branch.
		if (listFormType == null || listFormType.size() == 0 && isAdded() && ! isDetached())
		{
			tvDefaultMessage.setText(activity.getResources().getString(
					R.string.data_not_available_message));
		} else
		{
			tvDefaultMessage.setText("");
			for(int i=0;i<listFormType.size();i++){
				// Finds the first row whose instance group id equals FORMTYPEID, ignoring case; a
				// null FORMTYPEID matches nothing, and selectedPosition then keeps its earlier
				// value.
				if (listFormType.get(i).getInstanceGroupId().equalsIgnoreCase(strFORMTYPEID))
				{
					selectedPosition=i;
					break;
				}
			}
			adapter = new Tablet_Adapter_FormTypeList(activity, listFormType);
			lvProject.setAdapter(adapter);
			// Scrolling is posted so that it runs after the list has laid out with the new
			// adapter.
			if(selectedPosition > -1)
			lvProject.post(()->{
				lvProject.smoothScrollToPosition(selectedPosition);
			});
			// After 500 ms the adapter's highlight is set and, if FORMTYPEID was given and the
			// index is in range, a tap is simulated; this reaches the item click listener set
			// below, because that listener is installed before the delay ends.
			new Handler().postDelayed(() -> {
				adapter.setSelectedItemPosition(selectedPosition);
				if (!(strFORMTYPEID == null) && selectedPosition > -1
						&& selectedPosition < lvProject.getAdapter().getCount()) {
					lvProject.performItemClick(
							lvProject.getAdapter().getView(selectedPosition, null, null),
							selectedPosition,
							lvProject.getAdapter().getItemId(selectedPosition));
				}

			}, 500);
			// A tap records the row, tells the parent, and decides whether creating a form is
			// allowed for that type.
			lvProject.setOnItemClickListener((adapterView, view, currentSelectedPosition, l) -> {
				selectedPosition = currentSelectedPosition;
				AdoddleLog
						.d("LOG", " Selected project detail || " + listFormType.get(selectedPosition));
				mOnFormTypeListItemClickListener
						.onFormTypeListItemClick(listFormType.get(selectedPosition));
				// To check that if list item click then set Create Form Button Visiblity
				if (listFormType.get(selectedPosition).isCanCreateForm()
						&& (listFormType.get(selectedPosition).getCreateFormsLimit() == 0 ? true
						: listFormType.get(selectedPosition).getCreateFormsLimit() > listFormType.get(selectedPosition).getCreatedFormsCount()))
				{
					mOnFormTypeListItemClickListener.onSetFormTypeVO(listFormType.get(selectedPosition),true);
				} else
				{
					mOnFormTypeListItemClickListener.onSetFormTypeVO(listFormType.get(selectedPosition),false);
				}
				_selectedProjectFormTypeVO = listFormType.get(selectedPosition);
			});

			lvProject.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				// Running count of checked rows, shown in the action bar title and reset when the
				// mode starts or an action is clicked.
				int nr = 0;

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
													  int position, long id, boolean checked) {
					try {
						if (adapter != null) {
							MenuInflater inflater = activity.getMenuInflater();
							HashMap<String, Boolean> isMixedHashMap = new HashMap<String, Boolean>();
							// The adapter's own selection state, not the checked flag, decides
							// whether this change adds or removes the row.
							if (!adapter.isSelected(position)) {
								nr += 1;
								isMixedHashMap = adapter.setNewSelection(
										position, checked);
							} else {
								nr -= 1;
								isMixedHashMap = adapter.removeSelection(position);
							}
							mode.getMenu().clear();

							// The menu is rebuilt on each change: with no mixed selection, remove
							// or add is chosen by isRemoveFromOffline; with a mixed selection, or
							// no flag, the menu stays empty.
							if (isMixedHashMap.get("isMixedSelected") != null
									&& !isMixedHashMap.get("isMixedSelected")) {
								if (isMixedHashMap.get("isRemoveFromOffline") != null
										&& isMixedHashMap
										.get("isRemoveFromOffline")) {
									inflater.inflate(
											R.menu.removetoofflinemenu_form,
											mode.getMenu());
								} else {
									inflater.inflate(
											R.menu.addtoofflinemenu_form, mode.getMenu());
								}

							} else {
								mode.getMenu().clear();
							}

							// Set the title (i.e. 'n selected') of the mode
							// bar.
							mode.setTitle(String.format(getString(R.string.input_int_item_selected), nr));

							// Offline, the selection item is hidden; this expects item_selection
							// to be in the menu just inflated.
							if (!CommonUtilities
									.isUserOnline(activity)) {
								mode.getMenu()
										.findItem(R.id.item_selection)
										.setVisible(false);
							}
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					try {
						// Kept in the field so that other methods and dialogs can finish this mode
						// later.
						actionMode = mode;

						if (adapter.getSelectionMap() != null) {
							Set<Integer> checkBoxPosition = adapter
									.getSelectionMap().keySet();
							ArrayList<Integer> checkBoxPositionList = new ArrayList<Integer>(
									checkBoxPosition);

							// Unchecks every position the adapter still holds, so an earlier
							// selection does not carry into the new mode.
							for (int i : checkBoxPositionList) {
								lvProject.setItemChecked(i, false);
							}
						}
						// Close previous INSELECTION mode
						IsActionModeOn = true;
						adapter.clearSelection();
						lvProject.clearChoices();
						adapter.notifyDataSetChanged();
						nr = 0;
						// The add menu is shown first; onItemCheckedStateChanged swaps it as rows
						// are checked.
						activity.getMenuInflater().inflate(
								R.menu.addtoofflinemenu_form, menu);

						if (adapter != null)
							adapter.setInSelectionMode();

					}catch (Exception e){
						e.printStackTrace();
					}
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
												   MenuItem item) {
					try {
						nr = 0;

						if (adapter != null) {

							// When the selection is marked for removal, the user confirms before
							// the save; otherwise the add path first goes through the network and
							// mobile-data checks.
							if (adapter.CheckMixedSelection().get(
									"isRemoveFromOffline")) {
								new android.app.AlertDialog.Builder(
										activity)
										.setTitle(R.string.confirmation_message)
										.setMessage(

												activity.getResources()
														.getString(R.string.unsync_confirmation_message))
										.setPositiveButton(
												activity.getString(R.string.btn_yes),
												(arg0, arg1) -> onSaveFormType(adapter
														.passSelection()))
										.setNegativeButton(
												activity.getString(R.string.btn_no),
												(arg0, arg1) -> mode.finish())
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.show();

							} else {
								int connectionType = CommonUtilities.isConnectedTo(activity);
								// Passes the stored actionMode field rather than mode; both refer
								// to the mode set in onCreateActionMode.
								checkConnectionAndSaveData(connectionType, actionMode);


							}

						}

					}catch (Exception e){
						e.printStackTrace();
					}


					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Ending the mode clears the adapter's selection; selection state lives in the
					// adapter, not only in the ListView.
					IsActionModeOn = false;
					actionMode.finish();
					if (adapter != null) {
						adapter.clearSelection();
					}
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

			});
		}
	}
	/**
	 * Confirms the offline sync: OK sends the adapter's selection to onSaveFormType and ends the
	 * mode, and Cancel only ends it.
	 */
	private void showWarningOnLongPressed(ActionMode actionMode) {
		final ActionMode mode = actionMode;
		AlertDialog alertDialog = new AlertDialog.Builder(
				this.getActivity()).create();

		// Set alertDialog Title
		alertDialog.setTitle(this.getActivity().getResources().getString(R.string.note));

		// SetAlert Dialog Message
		alertDialog.setMessage(this.getActivity().getResources()
				.getString(R.string.msg_offline_sync_warning));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSaveFormType(adapter
										.passSelection());
						mode.finish();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mode.finish();
					}
				});

		alertDialog.show();
	}
	/**
	 * On mobile data, the per-user preference named from the user id plus "_mobile_sync_setting"
	 * decides whether to warn straight away or first ask to allow mobile sync; Wi-Fi warns
	 * straight away; any other result does nothing and leaves the action mode open.
	 */
	private void checkConnectionAndSaveData(int connectionType, ActionMode actionMode) {

		switch (connectionType) {
			case CommonUtilities.CONNECTED_MOBILE:
				boolean isMobileSyncON = CommonUtilities
						.getPrefBoolean(activity, CommonUtilities
								.getUserID(activity) + "_mobile_sync_setting");
				if (isMobileSyncON) {

					showWarningOnLongPressed(actionMode);
				} else {

					// SHOW DIALOG TO ENABLE MOBILE DATA SETTING

					AlertDialog alertDialog = new AlertDialog.Builder(
							activity).create();

					// SET ALERTDIALOG TITLE
					alertDialog.setTitle(activity.getResources().getString(
							R.string.app_name));

					// SET ALERT DIALOG MESSAGE
					alertDialog.setMessage(activity.getResources().getString(
							R.string.allow_permission_mobile_data_dialog));

					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							activity.getString(R.string.btn_ok),
							(dialog,which) -> {
								// Accepting turns the preference on for this user, so the next
								// mobile-data sync goes straight to the warning.
								CommonUtilities
										.putPrefBoolean(activity,
												CommonUtilities
														.getUserID(activity)
														+ "_mobile_sync_setting",
												true);

								// The sync icon is refreshed only when the host is a BaseActivity.
								if (TabletFormTypeListFragment.this.getActivity() instanceof BaseActivity)
									((BaseActivity) TabletFormTypeListFragment.this.getActivity()).setSyncIcon();
								showWarningOnLongPressed(actionMode);

							});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							activity.getString(R.string.btn_cancel),
							(dialog, which) -> {
								dialog.dismiss();
								actionMode.finish();
							});

					alertDialog.show();
				}
				break;
			case CommonUtilities.CONNECTED_WIFI:
				showWarningOnLongPressed(actionMode);
				break;
			default:
				break;
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Ends selection mode when the page becomes hidden, so the action bar does not stay over
		// another page.
		if (!isVisibleToUser && actionMode != null) {

			actionMode.finish();
			actionMode.getMenu().clear();
		}

	}
	public void clearActionMode(){
		try{
			if (actionMode != null)

			{

				actionMode.finish();
				actionMode.getMenu().clear();
			}
			if (adapter != null) {
				// Resets the highlight to none and clears both the ListView's checked rows and the
				// adapter's selection.
				selectedPosition=-1;
				adapter.setSelectedItemPosition(selectedPosition);
				lvProject.clearChoices();
				lvProject.invalidateViews();
				lvProject.requestLayout();
				adapter.clearSelection();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void clearTitleAndSelection(){
		// Clearing runs only when getChildFragmentManager returns a non-null manager.
		if (getChildFragmentManager() != null){
			clearActionMode();
		}
	}


	@SuppressWarnings("unchecked")
	private void onSaveFormType(ArrayList<ProjectFormTypeVO> list) {

		// Put form type wise data
		AdoddleLog.i("LOG", "list " + list);

		try {
			HashMap<String, Object> hashmapData = new HashMap<>();
			ArrayList<HashMap<String, Object>> formTypeList = new ArrayList<>();
			AdoddleLog.i("Log", "selectedData " + list);
			for (ProjectFormTypeVO projectFormTypeVO: list) {
				HashMap<String, Object> formTypeMap = new HashMap<>();
				// Every form type entry carries the same batch size, read from CommonUtilities for
				// this context.
				formTypeMap.put("recordBatchSize",
						CommonUtilities.getFormBatchCount(getContext()));
				formTypeMap.put("instanceGroupId",
						projectFormTypeVO.getInstanceGroupId());
				formTypeMap.put("formTypeId",
						projectFormTypeVO.getFormTypeID());
				formTypeMap.put("formTypeName",
						projectFormTypeVO.getFormTypeName());
				formTypeList.add(formTypeMap);
			}

			ArrayList<HashMap<String, Object>> projectList = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> projectMap = new HashMap<>();
			projectMap.put("projectId", projectId);
			projectMap.put("formTypeData", formTypeList);
			projectList.add(projectMap);
			HashMap<String, Object> appTypeMap = new HashMap<>();
			appTypeMap.put("appType", appTypeId);
			appTypeMap.put("projectData", projectList);
			ArrayList<HashMap<String, Object>> appTypeList = new ArrayList<>();
			appTypeList.add(appTypeMap);
			hashmapData.put("appTypeData", appTypeList);

			// isCurrentMarkAsOffline from the adapter separates the two cases; only when it is
			// false is edition_id "1" added for app type "9" and the sync-start state and event
			// sent before the request.
			if (!adapter.isCurrentMarkAsOffline) {
				if (appTypeId.equals("9")) {
					hashmapData.put("edition_id", "1");
				}
			}

			if(!adapter.isCurrentMarkAsOffline) {
				ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_APPTAB);
				EventBus.getDefault().post(
						new SyncStartEvent());
			}
			// The response goes to the host activity, which must implement NativeChangeListener,
			// or this cast throws.
			Apps_BO.markAsOfflineFormType(hashmapData,
					(NativeChangeListener) activity,adapter.isCurrentMarkAsOffline);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Subscribe
	public void onEvent(AppsRefreshEvent appsRefreshEvent) { }

	/**
	 * Clears the offline marks and sync status of rows whose id, up to the first "$$", matches a
	 * removed id; removed ids are compared whole, without splitting.
	 */
	public void removeSyncData(ArrayList<FormTypeSyncVO> removedIds)
	{
		ArrayList<String> unsyncedFormType = new ArrayList<>();

		for(FormTypeSyncVO folderVO:removedIds)
		{
			unsyncedFormType.add(folderVO.getFormTypeId());

		}

		for(int i=0;i<listFormType.size();i++)
		{

			if(unsyncedFormType.contains(listFormType.get(i).getFormTypeID().split("\\$\\$")[0]))
			{
				listFormType.get(i).setMarkOffline(false);
				listFormType.get(i).setCanRemoveOffline(false);
				listFormType.get(i).setSyncStatus(0);
				// The adapter's sync map is keyed by row index, so the same index i is removed
				// there.
				if(adapter!=null)
					adapter.removeFromSyncMap(i);
			}

		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		// Finishes any open selection mode once the rows have been updated.
		if (actionMode != null)

		{

			actionMode.finish();
			actionMode.getMenu().clear();
		}
	}
}
