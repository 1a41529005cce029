/*
 * Shows a paged list of projects for the tab code passed in its arguments. On tab 5 it also shows
 * a second, paged list of incomplete defect actions, and a toggle picks which of the two is
 * visible. onCreate reads the tab and a filter string, and onCreateView wires the views only once.
 * onActivityCreated sends the first request through the business-object class for that tab, and
 * the scroll listeners ask for later pages. Responses reach updateChange, which switches on
 * business category and operation type on the UI thread and rebuilds or extends the lists and
 * adapters. Page counters and the isProjectLoading and loading flags, shared by the listeners and
 * handlers, keep paging to one request at a time.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Workspace;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.event.InCompleteDefectActions;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.event.ProjectPrivilegeEvent;
import com.fennorio.adoddle.event.SavedFilterListReceivedEvent;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.models.watchNotification.WatchRequestVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.AdapterProjectList;
import com.fennorio.adoddle.phone.adapters.PhoneAdapter_LocationDefectList;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.interfaces.IPhoneListFragListener;
import com.fennorio.adoddle.phone.listSections.DefectsSection;
import com.fennorio.adoddle.phone.listSections.Section;
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the adapter, section, dialog, offline and network listener interfaces so every
 * callback lands on this one object. Item clicks and status actions are passed on to the parent
 * fragment according to its type.
 */
public class PhoneProjectListFragment extends Fragment implements
		NativeChangeListener, Tablet_Adapter_Workspace.IWorkSpaceAdapterOperationListener,
		CompoundButton.OnCheckedChangeListener,IPhoneListFragListener, Tablet_Adapter_Attachement.OnAttachListAction, OfflineFetchListener,
		View.OnClickListener {

	/**
	 * Host activity captured in onAttach. It serves as context, runs response handling through
	 * runOnUiThread and reads preferences, so most methods assume the fragment is attached.
	 */
	private Activity mActivity;
	private View mView;
	/**
	 * Rows of rvProjectList. Some responses replace it outright and paged responses append to it.
	 * Whether it is empty decides between the first-load and reload paths and whether the default
	 * message is shown.
	 */
	private ArrayList<ProjectDetailsVO> listProject = new ArrayList<>();
	/**
	 * Rows for the incomplete-actions list. When it is empty the toggle is disabled and may feed
	 * the default message.
	 */
	private ArrayList<FormDetailsVO> listIncompleteDefects = new ArrayList<>();
	private final ArrayList<FormDetailsVO> listTempDefects = new ArrayList<>();
	/**
	 * Last parsed incomplete-actions payload. Its data list feeds listIncompleteDefects, and
	 * saveVOToFile writes the whole object to disk.
	 */
	private AJSONObject incompleteDefectsJsonObject;
	private RecyclerView rvProjectList;
	private AdapterProjectList adapterProjectList;
	private PhoneAdapter_LocationDefectList phoneAdapter_locationDefectList;
	/**
	 * One selector shared by the action-mode callback and by every DefectsSection built here.
	 */
	private final MultiSelector mMultiSelector = new MultiSelector();
	private LinearLayoutManager mLayoutManager, incompleteLayoutManager;
	/**
	 * First visible positions recorded on every scroll event. updateChange scrolls rvProjectList
	 * back to latestScroll after swapping adapters so the user keeps their place.
	 */
	private int latestScroll, latestScrollForIncompleteAction;
	/**
	 * Numeric tab code from the arguments. It chooses which requests are sent and which dividers,
	 * headers, buttons and empty-state texts are used.
	 */
	private int selectedTab;
    /**
     * isProjectLoading gates project paging: the scroll listener fires only while it is true and
     * clears it. Response handling sets it true again when a page brings rows and false when a
     * page is empty, which ends paging. isFileLoadMore marks the pending incomplete-actions
     * request as a page to append rather than replace.
     */
    private boolean isActionModeOn,isProjectLoading= true,isFileLoadMore;
	/**
	 * Same kind of gate for the incomplete-actions list. It is cleared when a next page is
	 * requested and set again after each incomplete-actions response.
	 */
	private boolean loading = true;
	/**
	 * Filter string from the arguments. Only whether it is empty is used, to choose the fallback
	 * file-name prefix in currentPageFilePath.
	 */
	private String filteredprojectStr;
	private Bundle bundle;
	private ActionMode currentMode;
	private RecyclerView rvIncompleteDefects;
	private SwitchCompat toggleShowIncomplete;
	private FrameLayout flShowInComplete;
	private TextView tvDefaultMessage;
    /**
     * The four list counters start at -1 and resetPaging sets them to 0. callNextpage increments a
     * counter before using it, so the first next page starts at 25 and the second at 50.
     * incomplete_currentPage counts from 1.
     */
    private int qualityPageNumber = -1, defectPageNumber = -1, filePageNumber = -1,
			appPageNumber = -1, incomplete_currentPage;
    /**
     * Status button and observation stored by onInLineStatusButtonClick. The status response
     * (operation 24) uses them to show the popup on that button.
     */
    private android.widget.Button btnStatus;
	private IPhoneListFragListener mIPhoneListFragListener;
    private LinearLayoutCompat llQualityHeader;
    private RelativeLayout rlDefectHeader;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int selectedItems;
	private SearchView searchViewProject;
	private FormDetailsVO mSelectedObservation;

	/**
	 * Created in onInLineStatusItemClick. A successful operation 10 dismisses it, and OnRowRemove
	 * passes row removals to it.
	 */
	private InLineDefectResponseDialog mInLineDefectResponseDialog;

	/**
	 * Action-mode callback for multi-select. While a mode is active, isActionModeOn is true and
	 * currentMode holds the mode so onDestroyView can finish it. Ending the mode takes the adapter
	 * out of selection mode.
	 */
	private final ModalMultiSelectorCallback mSelectionMode = new ModalMultiSelectorCallback(
			this.mMultiSelector) {
		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			super.onCreateActionMode(actionMode, menu);
			isActionModeOn = true;
			currentMode = actionMode;
			selectedItems = 0;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			super.onDestroyActionMode(actionMode);
			selectedItems = 0;
			isActionModeOn = false;
			if (adapterProjectList != null) {
				adapterProjectList.setInSelectionMode(false);
			}
			adapterProjectList.clearSelection();
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode,
				MenuItem menuItem) {
			// Only the watch item is acted on. The selection is handed to the adapter before it is
			// cleared, because clearing first would leave nothing to hand over. The shared
			// selector is also cleared so the sections are not left holding selections.
			if (menuItem.getItemId() == R.id.item_watch) {
				if (adapterProjectList != null) {
					adapterProjectList.passSelection();
					adapterProjectList.clearSelection();
				}
				PhoneProjectListFragment.this.mMultiSelector.clearSelections();
				actionMode.finish();
			}
			return true;
		}
	};
	/**
	 * Time of the last onActivityCreated, used only to log how long responses took.
	 */
	long timeTaken = 0;

	/**
	 * Filled with batch size, start and appTypeId for tabs 12 and 21. Inside refresh a local map
	 * with the same name hides this field.
	 */
	private final HashMap<String, Object> paramsMap = new HashMap<>();
	private String appTypeId;

	/**
	 * The keys stored here are the ones onCreate reads. onCreate reads the arguments without a
	 * null check, so the fragment needs to be built through this factory.
	 */
	public static PhoneProjectListFragment newInstance(int iSelectedTab,
													   String allProjectList) {
		Bundle bundle = new Bundle();
		bundle.putInt("selectedTab", iSelectedTab);
		bundle.putString("filteredprojectStr", allProjectList);
		PhoneProjectListFragment fragment = new PhoneProjectListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

 	@Override
 	public void onAttach(Context context) {
 		super.onAttach(context);
 		mActivity = getActivity();
		// Adapters and sections built later receive this fragment itself as their list listener.
		mIPhoneListFragListener = this;
 	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
		selectedTab = bundle.getInt("selectedTab");
		filteredprojectStr = bundle.getString("filteredprojectStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(
                    R.layout.fragment_phone_projectlist, container, false);
            setLayoutViews(mView);
        }
        return mView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tabs 2 and 5 show the incomplete toggle and restore its state from the per-user
		// preference. The posted event tells subscribers the current state.
		if (selectedTab == 2 || selectedTab == 5) {
			flShowInComplete.setVisibility(View.VISIBLE);
			// The user id is cut at the first "$$", so "123$$abc" becomes the key "123".
			String userId = CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id().split("\\$\\$")[0];
			toggleShowIncomplete.setChecked(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId));
			EventBus.getDefault().post(new InCompleteDefectActions(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId)));
		}
	}

    /**
     * Looks up and wires every view once. flShowInComplete is hidden at the end of this method and
     * shown later only for tabs that use the toggle.
     */
    private void setLayoutViews(View view) {
        rlDefectHeader = (RelativeLayout) view.findViewById(R.id.rlDefectHeader);
        llQualityHeader = view.findViewById(R.id.llQualityHeader);
		searchViewProject = (SearchView) view.findViewById(R.id.searchViewProject);
		ImageView btnCreateNew = (ImageView) view.findViewById(R.id.imvThumbnail);
		btnCreateNew.setOnClickListener(this);
		// The create-new button appears only on tabs 5 and 2. onClick opens snagging only when the
		// parent is a PhoneBaseDefectFragment.
		if (selectedTab == 5 || selectedTab == 2) {
			btnCreateNew.setVisibility(View.VISIBLE);
		} else {
			btnCreateNew.setVisibility(View.GONE);
		}
		rvProjectList = (RecyclerView) view.findViewById(R.id.rvProjectList);
		mLayoutManager = new LinearLayoutManager(mActivity);
		rvProjectList.setLayoutManager(mLayoutManager);

		// Tabs 12, 20, 21 and 3 get no row dividers.
		if (!(selectedTab == 12 || selectedTab == 20 || selectedTab == 21 || selectedTab == 3))
			rvProjectList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

		rvProjectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				try {
					// Recorded on every scroll, in either direction, so updateChange can restore
					// it.
					latestScroll = mLayoutManager.findFirstVisibleItemPosition();
					if (dy > 0) {
						int visibleItemCount = mLayoutManager.getChildCount();
						int totalItemCount = mLayoutManager.getItemCount();
						int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

						if (isProjectLoading) {
							// Fires once the last visible row is within 10 of the end. With 25
							// rows loaded, 8 visible and the first at 8: 8 + 8 = 16 ≥ 25 − 10 =
							// 15, so the next page is requested.
							if ((visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 10)) {
								// Cleared before the request so later scroll events can't send a
								// second request. The response handling sets it again.
								isProjectLoading = false;
								((AdapterProjectList)
										rvProjectList.getAdapter()).setLoadMore(true);
								AdoddleLog.i("Scrolling", "on Load More Calling on Project Listing");
								callNextpage();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	// End addOnScrollListener


		/**
		 * Incomplete Defects list
		 */
		rvIncompleteDefects = (RecyclerView) view.findViewById(R.id.rvIncompleteDefects);
		incompleteLayoutManager = new LinearLayoutManager(mActivity);
		rvIncompleteDefects.setLayoutManager(incompleteLayoutManager);
		rvIncompleteDefects.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
		phoneAdapter_locationDefectList = new PhoneAdapter_LocationDefectList(null);
		rvIncompleteDefects.setAdapter(phoneAdapter_locationDefectList);

		rvIncompleteDefects.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				try {
					latestScrollForIncompleteAction = incompleteLayoutManager.findFirstVisibleItemPosition();
					if (dy > 0) {
						int visibleItemCount = incompleteLayoutManager.getChildCount();
						int totalItemCount = incompleteLayoutManager.getItemCount();
						int firstVisibleItemPosition = incompleteLayoutManager.findFirstVisibleItemPosition();
						if (loading) {
							// Unlike the project list, this fires only when the last row itself is
							// visible, with no 10-row margin.
							if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
								loading = false;
								// The section stored under key 1 is the DefectsSection added by
								// the response handling. Its footer is shown while the next page
								// loads.
								if (phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null)
								{
									((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).setFooterViewHide(false);
									phoneAdapter_locationDefectList.notifyDataSetChanged();
								}
								// isFileLoadMore tells the response handling to append. The page
								// is raised here, and passing true keeps
								// getInCompleteRecentDefects from resetting it to 1.
								isFileLoadMore = true;
								incomplete_currentPage = incomplete_currentPage + 1;
								getInCompleteRecentDefects(true, false);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	// End addOnScrollListener

		tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);
		toggleShowIncomplete = view.findViewById(R.id.toggleShowIncomplete);
		toggleShowIncomplete.setOnCheckedChangeListener(this);
		flShowInComplete = view.findViewById(R.id.flShowInComplete);

		// Hidden by default. onViewCreated and setInCompleteActionMode show it for the tabs that
		// use the toggle.
		flShowInComplete.setVisibility(View.GONE);

		/**
		 * Swipe refresh layout
		 */
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh calls refresh(true). On tab 5 that reloads only the incomplete actions.
		// updateChange stops the spinner.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(true);
			}
		});

		if (selectedTab == 21) {
		    llQualityHeader.setVisibility(View.VISIBLE);
		    rlDefectHeader.setVisibility(View.GONE);
        }

        // Submitting is consumed and text changes are ignored, so typing does no filtering here.
        searchViewProject.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		// The close button clears the query without submitting it, drops focus and collapses the
		// search view.
		searchViewProject.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("called", "this is called.");
				searchViewProject.setQuery("", false);
				searchViewProject.clearFocus();
				searchViewProject.setIconified(true);
			}
		});
	}

	/**
	 * Requests the next page for the current tab. Tabs 11 and 5 raise their counter first and ask
	 * for 25 rows from counter × 25. For example, filePageNumber going from 1 to 2 sends
	 * recordStartFrom "50". Tabs 12 and 21 request their whole tree again. Other tabs do nothing.
	 */
	private void callNextpage() {
		switch (selectedTab) {
			case 11:
				filePageNumber = filePageNumber + 1;
				HashMap<String, String> paramsMapFile = new HashMap<>();
				paramsMapFile.put("recordBatchSize", String.valueOf(25));
				paramsMapFile.put("recordStartFrom", String.valueOf(filePageNumber
						* 25));
				// The value passed on is the negation, so the progress flag sent is true only when
				// listProject is empty.
				boolean isShowProgressbar = !(listProject.isEmpty());
				Project_BO.getProjectList(this, paramsMapFile, !isShowProgressbar);
				break;
			case 5:
				defectPageNumber = defectPageNumber + 1;
				HashMap<String, String> paramsMapDefect = new HashMap<>();
				paramsMapDefect.put("recordBatchSize", String.valueOf(25));
				paramsMapDefect.put("recordStartFrom", String.valueOf(defectPageNumber * 25));
				boolean isShowProgressbarDefect = !(listProject.isEmpty());

				// When the list has rows or the incomplete list is toggled on, projects load
				// without a progress indicator.
				if (isShowProgressbarDefect || toggleShowIncomplete.isChecked()) {
					Defect_BO.getFieldEnabledProjects(this, paramsMapDefect, false);
				} else {
					Defect_BO.getFieldEnabledProjects(this, paramsMapDefect, true);
				}
				break;
			case 12:
				appPageNumber = appPageNumber + 1;
				// newInstance does not store appTypeId, so unless it is added to the arguments
				// elsewhere, getInt gives 0 here.
				appTypeId = String.valueOf(bundle.getInt("appTypeId"));
				paramsMap.put("appTypeId", appTypeId);
				boolean showProgress = (listProject.isEmpty());
				Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, showProgress);
				break;
			case 21:
                qualityPageNumber = qualityPageNumber + 1;
                appTypeId = String.valueOf(bundle.getInt("appTypeId"));
                paramsMap.put("appTypeId", appTypeId);
				boolean showProgressEquality = (listProject.isEmpty());
				Quality_BO.getQualityWorkspaceTreeList(this, showProgressEquality);
				break;
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new ProjectListFragmentEvent(null, selectedTab, null));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			CoordinatorLayout mCoordinator = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
			AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
			appBarLayout.setExpanded(true, true);
			AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
			int[] consumed = new int[2];
			if (behavior != null) {
				// Feeding the behaviour a pre-scroll of −1000 in the expanding direction pushes
				// the app bar fully open, following the setExpanded call above.
				behavior.onNestedPreScroll(mCoordinator, appBarLayout, null, 0, -1000, consumed);
			}
			if (mActivity != null && mActivity instanceof BasePhoneActivity) {
				((BasePhoneActivity) mActivity).hidePlan_ListIcon();
			}
			timeTaken = System.currentTimeMillis();
			if (listProject.isEmpty()) {
				resetPaging();
			}
			switch (selectedTab) {
				case 5:
					// Incomplete actions are fetched only when none are held, starting at page 1
					// with progress shown.
					if (listIncompleteDefects.isEmpty()) {
						incomplete_currentPage = 1;
						getInCompleteRecentDefects(false, true);
					}
					HashMap<String, String> paramsMapDefect = new HashMap<>();
					paramsMapDefect.put("recordBatchSize", String.valueOf(25));
					paramsMapDefect.put("recordStartFrom", "0");
					if (listProject.isEmpty()) {
						Defect_BO.getFieldEnabledProjects(this, paramsMapDefect, true);
					} else {
						// The reload-all batch goes with a call to the parent's
						// setProjectLevelFilter, which happens only on this path.
						paramsMapDefect.put("recordBatchSize", String.valueOf(listProject.size()));
						Defect_BO.getFieldEnabledProjects(this, paramsMapDefect, false);
						if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment)
							((PhoneBaseDefectFragment) getParentFragment()).setProjectLevelFilter();
					}
					// Each tab posts ProjectListFragmentEvent with its own fixed code: 556, 7, 3
					// or 8.
					EventBus.getDefault().post(new ProjectListFragmentEvent("", 556, null));
					break;
				case 11:
					HashMap<String, String> paramsSet = new HashMap<>();
					paramsSet.put("recordBatchSize", String.valueOf(25));
					paramsSet.put("recordStartFrom", "0");
					if (listProject.isEmpty()) {
						Project_BO.getProjectList(this, paramsSet, true);
					} else {
						paramsSet.put("recordBatchSize", String.valueOf(listProject.size()));
						Project_BO.getProjectList(this, paramsSet, false);
						if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseFileFragment)
							((PhoneBaseFileFragment) getParentFragment()).setProjectLevelFilter();
					}
					((BasePhoneActivity) mActivity).setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(getActivity(),R.string.files));
					EventBus.getDefault().post(new ProjectListFragmentEvent("", 7, null));
					break;
				case 21:
					appTypeId = String.valueOf(bundle.getInt("appTypeId"));
					paramsMap.put("recordBatchSize",
							String.valueOf(25));
					paramsMap.put("recordStartFrom", "0");
					paramsMap.put("appTypeId", appTypeId);

					if (listProject.isEmpty()) {
						Quality_BO.getQualityWorkspaceTreeList(this, true);
					} else {
						paramsMap.put("recordBatchSize", String.valueOf(listProject.size()));
						Quality_BO.getQualityWorkspaceTreeList(this, false);
					}
					EventBus.getDefault().post(new ProjectListFragmentEvent("", 3, null));
					break;
				case 12:
					appTypeId = String.valueOf(bundle.getInt("appTypeId"));
					paramsMap.put("recordBatchSize",
							String.valueOf(25));
					paramsMap.put("recordStartFrom", "0");
					paramsMap.put("appTypeId", appTypeId);

					if (listProject.isEmpty()) {
						Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, true);
					} else {
						paramsMap.put("recordBatchSize", String.valueOf(listProject.size()));
						Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, false);
					}
					EventBus.getDefault().post(new ProjectListFragmentEvent("", 8, null));
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the four list counters to 0 from their initial −1. The incomplete-actions page is left
	 * untouched.
	 */
	private void resetPaging() {
		filePageNumber = appPageNumber = defectPageNumber = qualityPageNumber = 0;
	}

	@Override
	public void onStart() {
        super.onStart();
		EventBus.getDefault().register(this);
		setInCompleteActionMode();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Acts only on tab 5. Online, it shows the toggle and restores its saved state. Offline, it
	 * hides and unchecks the toggle and posts false. setChecked fires onCheckedChanged only when
	 * the state actually changes, and that call saves the preference and posts the event again.
	 */
	public void setInCompleteActionMode() {
		if (selectedTab == 5) {
			if (CommonUtilities.isUserOnline(mActivity)) {
				flShowInComplete.setVisibility(View.VISIBLE);
				String userId = CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id().split("\\$\\$")[0];
				toggleShowIncomplete.setChecked(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId));
				EventBus.getDefault().post(new InCompleteDefectActions(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId)));
			} else {
				flShowInComplete.setVisibility(View.GONE);
				toggleShowIncomplete.setChecked(false);
				EventBus.getDefault().post(new InCompleteDefectActions(false));
			}
		}
	}

	@Override
	public void updateChange(final String response, final ResponseVO responseVO) {
		long start_TimeToRender = System.currentTimeMillis();
		AdoddleLog.e("LOG", "time taken to get data||||  " + (start_TimeToRender -
                timeTaken) + "|| size() ||" + listProject.size());
        try {
			// A null category makes the string switch throw. The catch inside run still lets the
			// scroll restore and spinner stop run.
			String businessCategory = responseVO.getBUSINESS_CATEGORY();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						switch (businessCategory) {
							// Category 11 replaces the list with the parsed array. It drops rows
							// with no name or whose plain project id is "-1", then attaches a new
							// adapter. That adapter is set only on the view, not stored in
							// adapterProjectList. An empty response keeps the current list.
							case "11":
								try {
									if (response != null && !response.isEmpty()) {
										listProject = new Gson().fromJson(response,
												new TypeToken<ArrayList<ProjectDetailsVO>>() {}.
														getType());
									}
									// After a removal, i steps back so the row that shifted into
									// slot i is checked too. For [A(no name), B(no name), C], A is
									// removed, B moves to 0 and is removed, and C stays.
									for (int i = 0; i < listProject.size(); i++) {
										if (listProject.get(i).getProjectName() == null ||
												(listProject.get(i).getProjectID() != null && CommonUtilities.getPlainValue(listProject.get(i).getProjectID()).equalsIgnoreCase("-1"))) {
											listProject.remove(i);
											i--;
										}
									}

									AdapterProjectList projectAdapter = new AdapterProjectList(listProject, mIPhoneListFragListener, selectedTab);
									rvProjectList.setAdapter(projectAdapter);

									EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
							// Category 2 works like category 11 but filters only rows with no
							// name.
							case "2":
								try {
									if (response != null && !response.isEmpty()) {
										listProject = new Gson().fromJson(response,
												new TypeToken<ArrayList<ProjectDetailsVO>>() {}.
														getType());
									}
									long end = System.currentTimeMillis();
									AdoddleLog.e("LOG", "time taken to render ||||  " + (end - start_TimeToRender) + "|| size() ||" + listProject.size());
									for (int i = 0; i < listProject.size(); i++) {
										if (listProject.get(i).getProjectName() == null) {
											listProject.remove(i);
											i--;
										}
									}

									AdapterProjectList projectAdapter = new AdapterProjectList(listProject, mIPhoneListFragListener, selectedTab);
									rvProjectList.setAdapter(projectAdapter);

									EventBus.getDefault().post(new CompleteFilteredDataLoading());
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case "1":
								switch (responseVO.getOPERATION_TYPE()) {
									case "1":
										if (response != null && !response.isEmpty()) {
											try {
												// JSONTokener.nextValue peeks at the top-level type.
												// An object carrying SyncDocumentData is converted
												// to a string map and passed to
												// Project_BO.addProjectDataToDb with the code "4".
												// Otherwise the response is read as a project array.
												if (new JSONTokener(response).nextValue() instanceof JSONObject) {
													if (new JSONObject(response).has("SyncDocumentData")) {
														HashMap<String, String> syncData = new Gson().fromJson(response,
																new TypeToken<HashMap<String, String>>() {
																}.getType());
														Project_BO.addProjectDataToDb(syncData, selectedTab,
																PhoneProjectListFragment.this, true, "4");
													}
												} else {
													ArrayList<ProjectDetailsVO> filterProjectList =
															new Gson().fromJson(response,
																	new TypeToken<ArrayList<ProjectDetailsVO>>() {
																	}.getType());
													// First load: the parsed array becomes the list,
													// rows with no name are removed, the incomplete list
													// is hidden, and a stored adapter is built with
													// paging re-enabled.
													if (listProject.isEmpty()) {
														listProject = filterProjectList;
														for (int i = 0; i < listProject.size(); i++) {
															if (listProject.get(i).getProjectName() == null) {
																listProject.remove(i);
																i--;
															}
														}
														long end = System.currentTimeMillis();
														AdoddleLog.e("LOG", "time taken to render ||||  " + (end - start_TimeToRender) + "|| size() ||" + listProject.size());

														rvIncompleteDefects.setVisibility(View.GONE);
														rvProjectList.setVisibility(View.VISIBLE);
														adapterProjectList = new AdapterProjectList(
																listProject, mIPhoneListFragListener, selectedTab);
														rvProjectList.setAdapter(adapterProjectList);
														isProjectLoading = true;
													} else {
														// On a later page (filePageNumber not 0) with at
														// most 25 rows, rows equal to incoming ones are
														// first removed from the list, so re-sent projects
														// move to the end instead of appearing twice.
														// Otherwise, for example the reload-all batch from
														// page 0, the list is cleared and refilled.
														if (filePageNumber != 0 &&
																filterProjectList.size() <= 25) {
															removeDuplicate(filterProjectList);
														} else {
															listProject.clear();
														}
														listProject.addAll(filterProjectList);
														// An empty page shows a toast and stops further
														// paging. A non-empty page lets the scroll listener
														// fire again.
														if (filterProjectList == null || filterProjectList.isEmpty()) {
															CommonUtilities.showToast(mActivity, getResources()
																	.getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT);
															isProjectLoading = false;
														} else {
															isProjectLoading = true;
														}
													}
												}
												// Hides the load-more footer whatever the outcome,
												// and the resulting list is posted as project
												// privileges.
												if (adapterProjectList != null) {
													adapterProjectList.setLoadMore(false);
												}
												createProjectPrivilege(listProject);
												EventBus.getDefault().post(new CompleteFilteredDataLoading());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										break;
									// Operation 4 results are only logged.
									case "4":
										AdoddleLog.d("LOG", "Data || " + response);
										break;
								}
								break;
							// The defect-project path mirrors operation 1 of category 1. It also
							// drops rows with a negative iProjectId, merges by defectPageNumber
							// and notifies the stored adapter. Visibility then follows the toggle.
							case "3":
								try {
									switch (responseVO.getOPERATION_TYPE()) {
										case "1":
											try {
												if (response != null && !response.isEmpty()) {
													if (listProject.isEmpty()) {
														listProject = new Gson()
																.fromJson(
																		response,
																		new TypeToken<ArrayList<ProjectDetailsVO>>() {
																		}.getType());
														for (int i = 0; i < listProject.size(); i++) {
															if (listProject.get(i).getProjectName() == null || listProject.get(i).getiProjectId() < 0) {
																listProject.remove(i);
																i--;
															}
														}
														long end = System.currentTimeMillis();
														AdoddleLog.e("LOG", "time taken to render ||||  " + (end - start_TimeToRender) + "|| size() ||" + listProject.size());
														adapterProjectList = new AdapterProjectList(listProject, mIPhoneListFragListener, selectedTab);
														rvProjectList.setAdapter(adapterProjectList);
														isProjectLoading = true;
													} else {
														ArrayList<ProjectDetailsVO> newList = new Gson()
																.fromJson(
																		response,
																		new TypeToken<ArrayList<ProjectDetailsVO>>() {
																		}.getType());
														for (int i = 0; i < newList.size(); i++) {
															if (newList.get(i).getProjectName() == null || newList.get(i).getiProjectId() < 0) {
																newList.remove(i);
																i--;
															}
														}
														// Merge rule: a later defect page with at most 25
														// rows removes matches before appending. Page 0 or a
														// larger batch replaces the list.
														if (defectPageNumber != 0 && (newList == null || newList.size() <= 25)) {
															removeDuplicate(newList);
														} else {
															listProject.clear();
														}
														if (newList != null && !newList.isEmpty()) {
															listProject.addAll(newList);
															isProjectLoading = true;
														} else {
															CommonUtilities.showToast(mActivity, getResources().getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT);
															isProjectLoading = false;
														}
														if (adapterProjectList != null) {
															adapterProjectList.notifyDataSetChanged();
														}
													}
													if (adapterProjectList != null) {
														adapterProjectList.setLoadMore(false);
													}
													if (toggleShowIncomplete.isChecked()) {
														rvProjectList.setVisibility(View.GONE);
														rvIncompleteDefects.setVisibility(View.VISIBLE);
													} else {
														rvIncompleteDefects.setVisibility(View.GONE);
														rvProjectList.setVisibility(View.VISIBLE);
													}
													EventBus.getDefault().post(new CompleteFilteredDataLoading());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										// Statuses for the project of the observation stored by
										// onInLineStatusButtonClick. They are cached by project
										// id, so later taps on that project skip the request, then
										// shown as a popup on the stored button. The popup appears
										// only if the section under key 1 is a DefectsSection.
										case "24":
											try {
												if (response != null && !response.isEmpty()) {
													Gson gson = new Gson();
													JSONObject formresponseJSON = new JSONObject(response);
													JSONArray statusStyleArray = formresponseJSON.getJSONArray("statusStyleVO");
													String statusStyleVOListStr = statusStyleArray.toString();
													List<PFStatusVO> listStatus = gson.fromJson(statusStyleVOListStr,
															new TypeToken<List<PFStatusVO>>() {
															}.getType());

													Section section = phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
													if (section instanceof DefectsSection) {
														CommonUtilities.insertStatusByProjectId(mSelectedObservation.getProjectId(), listStatus);
														((DefectsSection) section).showPopUp(listStatus, mSelectedObservation, btnStatus);
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											break;
										// Any response other than the text "500" counts as
										// success. The parent defect fragment is told, and the
										// response dialog is closed.
										case "10":
											if (!response.equalsIgnoreCase("500")) {
												if (getParentFragment() instanceof PhoneBaseDefectFragment) {
													((PhoneBaseDefectFragment) getParentFragment())
															.onFormUpdatedSuccessFully(response);
												}
												if (mInLineDefectResponseDialog != null) {
													mInLineDefectResponseDialog.dismiss();
												}
											}
											break;
										// A page of incomplete actions. Non-empty data replaces
										// listIncompleteDefects. Empty data gives an empty list on
										// a first page but keeps the old one when appending. After
										// an append, listIncompleteDefects holds only the latest
										// page, while the section holds all the rows.
										case "27":
											try {
												if (response != null && !response.isEmpty()) {
													incompleteDefectsJsonObject = new Gson().fromJson(response,
															new TypeToken<AJSONObject>() {
															}.getType());

													if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
														listIncompleteDefects = incompleteDefectsJsonObject.data;
													} else {
														if (!isFileLoadMore) {
															listIncompleteDefects = new ArrayList<FormDetailsVO>();
														}
													}
													// Append path: rows are added to the section's data
													// and the footer is hidden. If data is null the
													// handler returns at once, so loading stays false
													// and no further page is requested.
													if (isFileLoadMore) {
														// Nothing more to append for this page
														if (incompleteDefectsJsonObject.data == null) {
															return;
														}
														if (listIncompleteDefects != null) {
															((DefectsSection) phoneAdapter_locationDefectList
																	.getDataFromMapForPosition(1)).getObservationData()
																	.addAll(incompleteDefectsJsonObject.data);
														}
														if (phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null) {
															((DefectsSection) phoneAdapter_locationDefectList
																	.getDataFromMapForPosition(1)).setFooterViewHide(true);
															phoneAdapter_locationDefectList.notifyDataSetChanged();
														}
														isFileLoadMore = false;
													} else {
														// First page: with no rows the toggle is disabled,
														// relabelled and unchecked. If it was checked,
														// unchecking saves false and posts the change
														// through onCheckedChanged.
														if (listIncompleteDefects != null && listIncompleteDefects.isEmpty()) {
															toggleShowIncomplete.setEnabled(false);
															toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
															toggleShowIncomplete.setChecked(false);
														} else {
															toggleShowIncomplete.setEnabled(true);
															toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
														}
														// The section under key 1 is reused when present,
														// otherwise created with this fragment as its
														// listeners.
														if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
															((DefectsSection) phoneAdapter_locationDefectList
																	.getDataFromMapForPosition(1)).setObservationData(listIncompleteDefects);
														} else {
															phoneAdapter_locationDefectList.addSections(1,
																	new DefectsSection(mActivity, 0, "DEFECTS", 0,
																			listIncompleteDefects, mMultiSelector,
																			R.layout.phone_filefolder_list_header_item_row,
																			R.layout.folder_list_item_row,
																			R.layout.progress_bar_footer,
																			mIPhoneListFragListener,
																			PhoneProjectListFragment.this, false, null));
														}
														// The page is written to the cache file only when no
														// defect filter string is set, so the file holds the
														// unfiltered list.
														if (ApplicationStore.getFilterMap().get("defect_filter_str") == null || ApplicationStore.getFilterMap().get("defect_filter_str").isEmpty()) {
															saveVOToFile(incompleteDefectsJsonObject, "INCOMPLETELIST");
														}
													}
													swipeRefreshLayout.setRefreshing(false);
													long end_Time = System.currentTimeMillis();
													AdoddleLog.e("LOG", "time taken to incomplete Action ||||  " + (end_Time - timeTaken));
													if (toggleShowIncomplete.isChecked()) {
														rvProjectList.setVisibility(View.GONE);
														rvIncompleteDefects.setVisibility(View.VISIBLE);
													} else {
														rvProjectList.setVisibility(View.VISIBLE);
														rvIncompleteDefects.setVisibility(View.GONE);
													}

													phoneAdapter_locationDefectList.notifyDataSetChanged();
													loading = true;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							// Category 4, task 2, operation 7 handles the same incomplete-actions
							// payload. It does not return early when appended data is null and
							// does not touch the footer.
							case "4":
								switch (responseVO.getBUSINESS_TASK_TYPE()) {
									case "2":
										switch (responseVO.getOPERATION_TYPE()) {
											case "7":
												try {
													if (response != null && !response.isEmpty()) {
														incompleteDefectsJsonObject = new Gson().fromJson(response,
																new TypeToken<AJSONObject>() {
																}.getType());

														if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
															listIncompleteDefects = incompleteDefectsJsonObject.data;
														} else {
															if (!isFileLoadMore) {
																listIncompleteDefects = new ArrayList<FormDetailsVO>();
															}
														}
														if (isFileLoadMore) {
															if (incompleteDefectsJsonObject.data != null) {
																((DefectsSection) phoneAdapter_locationDefectList
																		.getDataFromMapForPosition(1)).getObservationData()
																		.addAll(incompleteDefectsJsonObject.data);
															}
															isFileLoadMore = false;
														} else {
															if (listIncompleteDefects != null && listIncompleteDefects.isEmpty()) {
																toggleShowIncomplete.setEnabled(false);
																toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
																toggleShowIncomplete.setChecked(false);
															} else {
																toggleShowIncomplete.setEnabled(true);
																toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
															}
															if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
																((DefectsSection) phoneAdapter_locationDefectList
																		.getDataFromMapForPosition(1)).setObservationData(listIncompleteDefects);
															} else {
																phoneAdapter_locationDefectList.addSections(1,
																		new DefectsSection(mActivity, 0, "DEFECTS", 0,
																				listIncompleteDefects, mMultiSelector,
																				R.layout.phone_filefolder_list_header_item_row,
																				R.layout.folder_list_item_row,
																				R.layout.progress_bar_footer,
																				mIPhoneListFragListener,
																				PhoneProjectListFragment.this, false, null));
															}
															if (ApplicationStore.getFilterMap().get("defect_filter_str") == null || ApplicationStore.getFilterMap().get("defect_filter_str").isEmpty()) {
																saveVOToFile(incompleteDefectsJsonObject, "INCOMPLETELIST");
															}
														}
														long end_Time = System.currentTimeMillis();
														AdoddleLog.e("LOG", "time taken to incomplete Action ||||  " + (end_Time - timeTaken));
														if (toggleShowIncomplete.isChecked()) {
															rvProjectList.setVisibility(View.GONE);
															rvIncompleteDefects.setVisibility(View.VISIBLE);
														} else {
															rvProjectList.setVisibility(View.VISIBLE);
															rvIncompleteDefects.setVisibility(View.GONE);
														}

														phoneAdapter_locationDefectList.notifyDataSetChanged();
														loading = true;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
										}
										break;
								}
								break;
							// Watch start (5) and stop (6) results. A SUCCESS of "true", in any
							// case, reloads through refresh(false) and shows the matching toast.
							// Anything else shows the error toast.
							case "-1":
								switch (responseVO.getBUSINESS_TASK_TYPE()) {
									case "2": {
										switch (responseVO.getOPERATION_TYPE()) {
											// Start Stop watch Function
											case "5":
												if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
													refresh(false);
													Toast.makeText(mActivity, mActivity.getString(R.string.watch_start_message), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(mActivity, mActivity.getString(R.string.watch_start_error_message), Toast.LENGTH_SHORT).show();
												}
												break;
											case "6":
												if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
													refresh(false);
													Toast.makeText(mActivity, mActivity.getString(R.string.watch_stop_message), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(mActivity, mActivity.getString(R.string.watch_stop_error_message), Toast.LENGTH_SHORT).show();
												}
												break;
										}
									}
									break;
								}
								break;
						}
						// The default message appears only when both lists are empty. Otherwise
						// hideDefaultMessage shows the list chosen by the toggle.
						try {
							if ((listIncompleteDefects != null
									&& listIncompleteDefects.isEmpty()) &&
									(listProject != null && listProject.isEmpty())) {
								showDefaultMessage();
							} else {
								hideDefaultMessage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Restores the first visible row recorded by the scroll listener after the
					// adapter swap.
					if (rvProjectList != null) {
						rvProjectList.getLayoutManager().scrollToPosition(latestScroll);
					}
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes any existing cache file at the computed path in listing directory 556, then writes
	 * fileVO there. It also saves the size under "<path>_size" as the larger of the row count and
	 * 25: 40 rows store 40 and 10 rows store 25. A null fileVO leaves the file deleted and writes
	 * nothing.
	 */
	private void saveVOToFile(AJSONObject fileVO, String chunkSize) {
		try {
			if ((new File(FileHelper.getListingDirectory(556).getAbsolutePath() + '/' +
					currentPageFilePath(chunkSize))).exists()) {
				new File(FileHelper.getListingDirectory(556).getAbsolutePath() + '/' +
						currentPageFilePath(chunkSize)).delete();
			}
			if (fileVO == null) {
				AdoddleLog.v("LOG", "Object is Null for write");
				return;
			}
			FileHelper.writeDataInFile(fileVO, currentPageFilePath(chunkSize), 556);
			AdoddleLog.v("LOG", "Object writting in file || " + currentPageFilePath(chunkSize));
			int size = 25;
			if (fileVO instanceof AJSONObject) {
				size = (fileVO.data.size() >= 25) ? fileVO.data.size() : 25;
			}
			CommonUtilities.putPrefInt(mActivity, currentPageFilePath(chunkSize) + "_size", size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the cache file name from the parent's project page list joined with "_". For [101,
	 * 205] and "INCOMPLETELIST" that gives "101_205_defects_INCOMPLETELIST.json". With an empty
	 * page list the prefix is "FilteredProjects" when a filter string was passed, otherwise "All".
	 * It returns null when the parent is not a PhoneBaseDefectFragment.
	 */
	private String currentPageFilePath(String chunkSize) {
		if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
			if (filteredprojectStr != null && !filteredprojectStr.isEmpty()) {
				return ((((PhoneBaseDefectFragment) getParentFragment()).
						getProjectPageList().size() > 0) ?
						TextUtils.join("_", ((PhoneBaseDefectFragment) getParentFragment()).getProjectPageList()) :
						"FilteredProjects") + "_defects_" + chunkSize + ".json";
			} else {
				return (((PhoneBaseDefectFragment) getParentFragment()).getProjectPageList()
						.size() > 0 ?
						TextUtils.join("_", ((PhoneBaseDefectFragment) getParentFragment()).getProjectPageList())
						: "All") +
						"_defects_" + chunkSize + ".json";
			}
		}
		return null;
	}

	/**
	 * CollectionUtils.select is used only to visit each entry of newList. The predicate removes
	 * the first element equal to that entry from listProject and always returns false, so the
	 * selected result is empty and discarded. newList itself is not changed.
	 */
	private void removeDuplicate(ArrayList<ProjectDetailsVO> newList) {
		if (newList == null || listProject == null) {
			return;
		}
		CollectionUtils.select(newList, new Predicate<ProjectDetailsVO>() {
			@Override
			public boolean evaluate(ProjectDetailsVO cartEntry) {
				listProject.remove(cartEntry);
				return false;
			}
		});


	}

	/**
	 * Keys each project by its id cut at the first "$$", so a later project with the same key
	 * replaces an earlier one. The map is posted in a ProjectPrivilegeEvent. A project with no id
	 * would throw, and the caller's catch handles it.
	 */
	public void createProjectPrivilege(ArrayList<ProjectDetailsVO> filterProjectList) {
		HashMap<String, ProjectDetailsVO> privilegeHashMap = new HashMap<>();
		for (ProjectDetailsVO vo : filterProjectList) {
			privilegeHashMap.put(vo.getProjectID().split("\\$\\$")[0], vo);
		}
		ProjectPrivilegeEvent projectPrivilegeEvent = new ProjectPrivilegeEvent();
		projectPrivilegeEvent.setProjectPrivilege(privilegeHashMap);
		EventBus.getDefault().post(projectPrivilegeEvent);
	}

	@Override
	public ProgressBar showProgressBar(RequestVO requestVO) {
		return ((IDoublePane)getParentFragment()).showRightProgressBar(requestVO);
	}

	@Override
    public void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> listSelectedProject,
                                           boolean isStop) {
		HashMap<String, Object> params = new HashMap<>();
		HashMap<String, ArrayList<WatchRequestVO>> listResourceVO = new HashMap<>();
		ArrayList<WatchRequestVO> pendingAction = new ArrayList<>();
        for (ProjectDetailsVO vo : listSelectedProject) {
            WatchRequestVO resource = new WatchRequestVO(-1, vo.getProjectID().split("\\$\\$")[0], 1, vo.getProjectID(), -1);
            pendingAction.add(resource);
        }
		listResourceVO.put("resourceVOList", pendingAction);
		String watchRequestVOString = new Gson().toJson(listResourceVO);
		params.put("watchDetails", watchRequestVOString);
		WatchNotification_BO.startStopWatchNotifications(this, params, false, isStop
				? "6" : "5");
	}

	/**
	 * Reloads the current tab and allows project paging again. On tab 5 with a spinner it reloads
	 * only the incomplete actions from page 1. Without one, it clears the projects and requests
	 * the first 25 with progress. If online, it re-reads and re-saves the toggle preference
	 * unchanged and reloads the incomplete actions. If offline, it hides the toggle. Tab 11
	 * restarts from page 0, and tabs 12 and 21 reload their trees with progress.
	 */
	public void refresh(boolean isShowProgressbar) {
		try {
			isProjectLoading = true;
			switch (selectedTab) {
				case 5:
					if (isShowProgressbar) {
						getInCompleteRecentDefects(false, false);
					} else {
						defectPageNumber = 0;
						if (listProject != null) {
							listProject.clear();
						}
						HashMap<String, String> paramsMap = new HashMap<>();
						paramsMap.put("recordBatchSize", String.valueOf(25));
						paramsMap.put("recordStartFrom", "0");
						if (listProject.isEmpty()) {
							Defect_BO.getFieldEnabledProjects(this, paramsMap, true);
						} else {
							Defect_BO.getFieldEnabledProjects(this, paramsMap, false);
						}
						if (CommonUtilities.isUserOnline(mActivity)) {
							flShowInComplete.setVisibility(View.VISIBLE);
							String userId = CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id().split("\\$\\$")[0];
							toggleShowIncomplete.setChecked(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId));
							CommonUtilities.setInCompleteDefectsVisibilityAsUser(mActivity, userId, CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, userId));
							getInCompleteRecentDefects(false, true);
						} else {
							flShowInComplete.setVisibility(View.GONE);
							toggleShowIncomplete.setChecked(false);
						}
					}
					break;
                case 11:
                    filePageNumber = 0;
                    if(listProject != null) {
                        listProject.clear();
                    }
					HashMap<String, String> paramsMapFile = new HashMap<>();
					paramsMapFile.put("recordBatchSize", String.valueOf(25));
					paramsMapFile.put("recordStartFrom", "0");
					if (listProject.isEmpty()) {
						Project_BO.getProjectList(this, paramsMapFile, !isShowProgressbar);
					} else {
						Project_BO.getProjectList(this, paramsMapFile, false);
					}
					break;
				case 12:
					appTypeId = String.valueOf(bundle.getInt("appTypeId"));
					paramsMap.put("appTypeId", appTypeId);
					Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, true);
					break;
				case 21:
					appTypeId = String.valueOf(bundle.getInt("appTypeId"));
					paramsMap.put("appTypeId", appTypeId);
					Quality_BO.getQualityWorkspaceTreeList(this, true);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Picks the empty-state text by tab, leaving the text as it was for other tabs, then hides
     * both lists.
     */
    private void showDefaultMessage() {
        switch (selectedTab) {
            case 21:
                tvDefaultMessage.setText(getString(R.string.no_projectdata_available));
                break;
            case 5:
                tvDefaultMessage.setText(getString(R.string.default_message_defect));
                break;
            case 11:
                tvDefaultMessage.setText(getString(R.string.default_message_file));
                break;
            case 12:
                tvDefaultMessage.setText(getString(R.string.default_message_app));
                break;
        }
        tvDefaultMessage.setVisibility(View.VISIBLE);
        rvProjectList.setVisibility(View.GONE);
        rvIncompleteDefects.setVisibility(View.GONE);
    }

    /**
     * Shows only the list the toggle selects. The other list keeps whatever visibility it had.
     */
    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
        if (toggleShowIncomplete.isChecked()) {
            rvIncompleteDefects.setVisibility(View.VISIBLE);
        } else {
            rvProjectList.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The current call stack is captured so the check below can tell a restored state apart
		// from a user change. Skipping restored changes keeps the saved preference from being
		// overwritten and no event from being posted. A real change swaps the lists, saves the
		// choice for the user and posts it.
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		Log.v("LOG", "Last Effect || " + stackTrace);
		// Ignore changes made while the view state is being restored
		for (StackTraceElement element : stackTrace) {
			if (element.getMethodName().equalsIgnoreCase("onRestoreInstanceState")) {
				return;
			}
		}
		if (isChecked) {
			rvProjectList.setVisibility(View.GONE);
			rvIncompleteDefects.setVisibility(View.VISIBLE);
		} else {
			rvProjectList.setVisibility(View.VISIBLE);
			rvIncompleteDefects.setVisibility(View.GONE);
		}
		String userId = CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id().split("\\$\\$")[0];
		CommonUtilities.setInCompleteDefectsVisibilityAsUser(mActivity, userId, isChecked);
		EventBus.getDefault().post(new InCompleteDefectActions(isChecked));
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentMode != null)
            currentMode.finish();
    }

	@Override
	public void OnPictureClick(DocumentVO doc_vo, final int pos) {

	}

	@Override
	public void OnRowRemove(DocumentVO doc_vo, final int position) {
		mInLineDefectResponseDialog.OnRowRemove(doc_vo, position);
	}

	@Override
	public void onClickItemClick(Object object, int position) {
		if (getParentFragment() instanceof PhoneBaseDefectFragment) {
			((PhoneBaseDefectFragment) getParentFragment()).onListItemClicked(object, position);
		} else if (getParentFragment() instanceof PhoneBaseFileFragment) {
			((PhoneBaseFileFragment) getParentFragment()).onListItemClicked(object, position);
		} else if (getParentFragment() instanceof PhoneBaseAppFragment) {
			((PhoneBaseAppFragment) getParentFragment()).onListItemClicked(object, position);
		} else if (getParentFragment() instanceof PhoneBaseHNSFragment) {
			((PhoneBaseHNSFragment) getParentFragment()).onListItemClicked(object, position);
		} else if (getParentFragment() instanceof PhoneBaseQualityFragment) {
			((PhoneBaseQualityFragment) getParentFragment()).onListItemClicked(object, position);
		}
	}

	@Override
	public void onInLineStatusItemClick(final Object object, int position, PFStatusVO statusVO,
	                                    List<PFStatusVO> listStatus) {

		mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, listStatus, this,
				(FormDetailsVO) object, statusVO);
		mInLineDefectResponseDialog.setCancelable(true);
		mInLineDefectResponseDialog.show();
	}

	@Override
	public void onInLineStatusButtonClick(FormDetailsVO mSelectedObservation, android.widget.Button btnStatus) {
		mSelectedObservation.setToOpen(TaskURLHelper.getActionNameFromActions(mSelectedObservation.getActions()));

		this.mSelectedObservation = mSelectedObservation;
		this.btnStatus = btnStatus;
		if (mSelectedObservation.getTemplateType() == 2
				&& mSelectedObservation.getAppBuilderId() != null
				&&  mSelectedObservation.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
			Bundle bundle = new Bundle();
			bundle.putString("project_id", mSelectedObservation.getProjectId());
			bundle.putLong("observationId", mSelectedObservation.getObservationId());
			bundle.putString("formId", mSelectedObservation.getFormId());
			bundle.putString("msgId", mSelectedObservation.getMsgId());
			bundle.putString("defect_form_title", "Defect Form");
			bundle.putString("toOpen", mSelectedObservation.getToOpen());
			((CommonDefectBaseFragment) getParentFragment()).openDefectViewInWebView(bundle,
					mSelectedObservation);
		} else if (mSelectedObservation.getTemplateType() == 1
				&& mSelectedObservation.getAppBuilderId() != null
				&& mSelectedObservation.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
			HashMap<String, String> param = new HashMap<>();
			param.put("selectedProjectIds", mSelectedObservation.getProjectId());
			if (!CommonUtilities.isStatusAvailableByProjectId(mSelectedObservation.getProjectId())) {
				Defect_BO.getStatusesByProjectId(this, param, true);
			} else {
				List<PFStatusVO> listStatus = CommonUtilities.getStatusByProjectId(mSelectedObservation.getProjectId());
				Section section = phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
				((DefectsSection) section).showPopUp(listStatus, this.mSelectedObservation, btnStatus);
			}
		}
	}

	@Override
	public void onLongClickItemClick(Object object, int position) {

	}

	@Override
    public void onNotifyAttachmentDataSetChanged() {}

	/**
	 * A non-append call resets to page 1. The start is (page − 1) × 25, so page 3 starts at 50.
	 * The response handlers read isFileLoadMore to choose between appending and replacing.
	 */
	public void getInCompleteRecentDefects(boolean isLoadMore, boolean isShowprogess) {
		if (!isLoadMore) {
			incomplete_currentPage = 1;
		}
		HashMap<String, Object> param_map = new HashMap<>();
		param_map.put("currentPageNo", String.valueOf(incomplete_currentPage));
		param_map.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) *
				25));
		param_map.put("recordBatchSize", 25);
		Defect_BO.getIncompleteDefectList(this, param_map, isShowprogess);
	}

	public void setScrollPosition() {

	}

	@Override
    public void updateOfflineData(Object responseData, String dataType) {
        if (responseData instanceof AJSONObject) {
            AJSONObject jsonObjectData = ((AJSONObject) responseData);
            incompleteDefectsJsonObject = jsonObjectData;

            if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                listIncompleteDefects = incompleteDefectsJsonObject.data;
            }
            if (listIncompleteDefects != null && listIncompleteDefects.isEmpty()) {
                toggleShowIncomplete.setEnabled(false);
                toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                toggleShowIncomplete.setChecked(false);
            } else {
                toggleShowIncomplete.setEnabled(true);
                toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
            }
            if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
                ((DefectsSection) phoneAdapter_locationDefectList
                        .getDataFromMapForPosition(1)).setObservationData(listIncompleteDefects);
            } else {
                phoneAdapter_locationDefectList.addSections(1,
                        new DefectsSection(mActivity, 0, "DEFECTS", 0,
                                listIncompleteDefects, mMultiSelector,
                        R.layout.phone_filefolder_list_header_item_row,
                                R.layout.folder_list_item_row,
                                R.layout.progress_bar_footer,
                        mIPhoneListFragListener,
                                PhoneProjectListFragment.this, false, null));
            }
            if (toggleShowIncomplete.isChecked()) {
                rvProjectList.setVisibility(View.GONE);
                rvIncompleteDefects.setVisibility(View.VISIBLE);
            } else {
                rvProjectList.setVisibility(View.VISIBLE);
                rvIncompleteDefects.setVisibility(View.GONE);
            }

            phoneAdapter_locationDefectList.notifyDataSetChanged();
            loading = true;
        }
    }

	@Subscribe(sticky = true)
	public void onEvent(DefectListRefreshEvent event) {
		getInCompleteRecentDefects(false, true);
	}

	@Subscribe
	public void onEvent(SavedFilterListReceivedEvent event) {
		if (selectedTab == 11) {
			((BaseActivity)mActivity).checkAndShowFilterMessageAlert(event.getResponseData(),
					(CommonFileBaseFragment) getParentFragment());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imvThumbnail) {
			if (getParentFragment() != null &&
					getParentFragment() instanceof PhoneBaseDefectFragment) {
				((PhoneBaseDefectFragment)getParentFragment()).openSnaggingFragment();
			}
		}
	}
}
