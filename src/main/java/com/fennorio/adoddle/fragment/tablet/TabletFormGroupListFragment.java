/*
 * Lists the form type groups of one app type within a project and forwards row taps to the parent
 * fragment. onActivityCreated reads the project and app type from the arguments and asks
 * Apps_BO.getAppTypeFormTree to fetch them, with this fragment as listener. updateChange parses
 * the reply into the shared static Apps_BO.listFormTypeGroup and shows its first inner list. While
 * attached, EventBus events can replace the list (ProjectListEvent) or clear and refetch it
 * (ProjectFilterEvent). An "executingFor" plus "INSTANCEGROUPID" pair in the arguments opens the
 * matching group, and those keys are then removed.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FormGroupList;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletFormGroupListFragment extends Fragment implements NativeChangeListener, View.OnClickListener {
	/**
	 * After a fetch this is the same list object as Apps_BO.listFormTypeGroup.get(0), so clearing
	 * it in refreshList also empties that shared inner list.
	 */
	private ArrayList<FormTypeGroupVO> listProject = new ArrayList<>();
	private RelativeLayout	LLBack;

	private ListView lvProject,lvProjectField;
	private TextView tvDefaultMessage;
	/**
	 * This is the fragment's own arguments bundle, not a copy, so keys removed from it are also
	 * gone for later getArguments() calls, including the one in refreshList.
	 */
	private Bundle onCreateBundle;
	public String projectId = "";
	public String folderId = "";
	public String isWorkspace = "0";
	public String appTypeId = "";
	public String dcId = "";
	public boolean isFromExchange=false;
	public String executeFor="";

	Object paramsArray[] = new Object[1];
	Tablet_Adapter_FormGroupList adapter;
	ProgressDialog progressDialog;
	/**
	 * The row last tapped in the list built by updateChange, or -1; the next reply scrolls back to
	 * it.
	 */
	private int selectedPosition = -1;
	private Activity activity;

	private OnFormGroupListItemClickListener mOnFormGroupListItemClickListener;
	IBackListener mIBackListener;
	/**
	 * Only the up/back layout has a handler, and it asks the parent to move up a level.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.uplayout:
				mIBackListener.onMoveUpClicked();
				break;

		}
	}
	public interface OnFormGroupListItemClickListener {
		void onFormGroupListItemClick(FormTypeGroupVO formTypeGroupVO, int position);
	}

	public TabletFormGroupListFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;

		// Registration happens before the view exists, so a ProjectListEvent can arrive while
		// lvProject is null. The parent must implement OnFormGroupListItemClickListener and
		// IBackListener, or these casts throw.
		EventBus.getDefault().register(this);
		mOnFormGroupListItemClickListener = (OnFormGroupListItemClickListener) getParentFragment();
		mIBackListener = (IBackListener) getParentFragment();
	}

	@Override
	public void onDetach() {
		// Pairs with the registration in onAttach, so a detached fragment receives no further
		// events.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			try {
				onCreateBundle = getArguments();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_project_list, null);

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
			if (onCreateBundle != null) {
				projectId = onCreateBundle.getString("projectId");
				// appTypeId is stored as an int argument and turned into a string: 12 becomes
				// "12", and a missing key reads as 0, giving "0".
				appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
				isFromExchange=onCreateBundle.getBoolean("isFromExchange");
				executeFor= onCreateBundle.getString("executeFor");
				Apps_BO.getAppTypeFormTree(this, appTypeId, projectId, isFromExchange);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setLayoutViews(View view) {

		lvProject = (ListView) view.findViewById(R.id.lvProject);
		LLBack  = (RelativeLayout) view.findViewById(R.id.uplayout);
		LLBack.setOnClickListener(this);
		tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);

	}


	/**
	 * A body that is null, empty or "{}" skips parsing, so the previous rows stay. Otherwise the
	 * body is a JSON array of arrays of groups, stored statically in Apps_BO and shown from its
	 * first inner list. Exceptions in the UI-thread work are caught and printed.
	 */
	@Override
	public void updateChange(final String responseData, final ResponseVO responseVO) {
		try {
			CommonUtilities.dismissDialog(progressDialog);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (responseData != null && !responseData.equals("") && !responseData.equals("{}")) {

							Apps_BO.listFormTypeGroup = new Gson().fromJson(responseData,new TypeToken<ArrayList<ArrayList<FormTypeGroupVO>>>() {}.getType());

							if (Apps_BO.listFormTypeGroup != null && Apps_BO.listFormTypeGroup.size() > 0 ) {
								listProject = Apps_BO.listFormTypeGroup.get(0);

								adapter = new Tablet_Adapter_FormGroupList(activity, listProject);

								lvProject.setAdapter(adapter);

								// The scroll is posted so it runs after the current UI work that
								// applied the new adapter.
								if (selectedPosition>-1){
									lvProject.post(new Runnable() {
										@Override
										public void run() {
											// Scroll the previously selected row back into view
											lvProject.smoothScrollToPosition(selectedPosition);
										}
									});
								}
								// Open the form group requested through "executingFor" / "INSTANCEGROUPID"
								if (onCreateBundle != null) {
									if (onCreateBundle.get("executingFor") != null) {
									if (onCreateBundle.get("INSTANCEGROUPID") != null) {
										// i is the index of the inner list in listFormTypeGroup;
										// the row position is looked up within that inner list.
										for (int i = 0; i < Apps_BO.listFormTypeGroup.size(); i++) {
											for (FormTypeGroupVO formTypeGroupVO : Apps_BO.listFormTypeGroup.get(i)) {
												for (ProjectFormTypeVO fromTypeVo : formTypeGroupVO.getFormType_List()) {
													// After a match the keys are removed, so later
													// iterations compare against null, equalsIgnoreCase
													// returns false, and the parent is called at most
													// once. The break leaves only the form type loop.
													if (fromTypeVo.getInstanceGroupId().equalsIgnoreCase((String) onCreateBundle.get("INSTANCEGROUPID"))) {
														formTypeGroupVO.setSelectedFormType(onCreateBundle.getString("INSTANCEGROUPID"));
														mOnFormGroupListItemClickListener.onFormGroupListItemClick(formTypeGroupVO, Apps_BO.listFormTypeGroup.get(i).indexOf(formTypeGroupVO));
														onCreateBundle.remove("executingFor");
														onCreateBundle.remove("INSTANCEGROUPID");
													break;
													}
												}
											}
										}
									}
									}
								}


								// Records the tapped position for scroll restoration, marks the
								// row, and forwards the group with its position in listProject.
								lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
										selectedPosition = position;
										AdoddleLog.d("LOG", " Selected project detail || " + String.valueOf(listProject.get(position)));
										view.setSelected(true);
										view.setPressed(true);
										view.setBackgroundResource(R.drawable.list_item_selector);
										mOnFormGroupListItemClickListener.onFormGroupListItemClick(listProject.get(position), position);

									}
								});
							}
							}


						// The empty message shows only when the list holds no rows and the
						// fragment is still attached; otherwise the text is cleared.
						if (listProject!=null && listProject.size() == 0 && isAdded() && !isDetached())
							tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
						else
							tvDefaultMessage.setText("");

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
		return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
	}

	@Subscribe
	public void onEvent(ProjectListEvent mEvent) {
		// The event is accepted only when its first element is a non-empty list whose first item
		// is a FormTypeGroupVO. For example [[groupA, groupB]] passes, while [[]] or [] is
		// ignored. The new list is kept even before the view exists.
		ArrayList arrResult = mEvent.getCommonList();
		AdoddleLog.d("Log", "size || " + arrResult.size());
		if (arrResult.size() > 0 && ((ArrayList) arrResult.get(0)).size() > 0 && (((ArrayList) arrResult.get(0)).get(0) instanceof FormTypeGroupVO)) {

			listProject = (ArrayList<FormTypeGroupVO>) arrResult.get(0);
			if (lvProject == null)
				return;
			adapter = new Tablet_Adapter_FormGroupList(activity, listProject);
			lvProject.setAdapter(adapter);

			// Unlike the listener in updateChange, this one does not update selectedPosition.
			lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					AdoddleLog.d("LOG", " Selected project detail || " + String.valueOf(listProject.get(position)));
					view.setSelected(true);
					view.setPressed(true);
					view.setBackgroundResource(R.drawable.list_item_selector);
					mOnFormGroupListItemClickListener.onFormGroupListItemClick(listProject.get(position),position);
				}
			});

			if (arrResult.size() > 1) {
				Gson gson = new Gson();
				String commentId = gson.toJson(arrResult.get(1));
			}
		}
	}

	@Subscribe
	public void onEvent(ProjectFilterEvent mEvent) {
		AdoddleLog.d("Log", "Project Filter Project list");
		try {
			refreshList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Subscribe
	public void onEvent(AppsRefreshEvent mEvent) {
	}

	/**
	 * Empties the rows and notifies the adapter so the list clears at once, then re-reads the
	 * arguments and refetches; updateChange fills it again. Earlier key removals acted on this
	 * same bundle, so a group that was already opened by request is not opened again.
	 */
	private void refreshList() {
		if (listProject != null)
			listProject.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		try {
			onCreateBundle = getArguments();
			if (onCreateBundle != null) {
				projectId = onCreateBundle.getString("projectId");
				appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
				isFromExchange=onCreateBundle.getBoolean("isFromExchange");
				executeFor= onCreateBundle.getString("executeFor");
				Apps_BO.getAppTypeFormTree(this, appTypeId, projectId, isFromExchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
