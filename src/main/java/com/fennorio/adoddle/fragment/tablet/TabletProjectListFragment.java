/*
 * Shows the left-pane list of projects or workspaces on a tablet two-pane screen, picking the kind
 * of list and its request from the integer "selectedTab" argument (5, 11, 21 or 12).
 * onActivityCreated registers with EventBus and sends the first request through a business-object
 * class, passing the fragment itself as listener. Replies arrive in updateChange, which parses the
 * JSON into listProject, drops unusable rows, builds a Tablet_Adapter_Workspace and wires row taps
 * to the parent fragment's OnProjectListItemClickListener. Scrolling to the end calls callNextPage
 * for the next 25-row batch, and refreshList empties the list and starts again from offset 0. A
 * multi-choice action mode lets the user pick projects to start or stop watching, and the result
 * of that request triggers a refresh.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Workspace;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectListEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.event.ProjectPrivilegeEvent;
import com.fennorio.adoddle.event.WorkspaceListEvent;
import com.fennorio.adoddle.fragment.QualityPlanListFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.watchNotification.WatchRequestVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.EndLessListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the reply listener for business-object requests, takes watch selections back from its
 * adapter, and handles the tap on the move-up row.
 */
public class TabletProjectListFragment extends Fragment implements
        NativeChangeListener,
        Tablet_Adapter_Workspace.IWorkSpaceAdapterOperationListener,
        View.OnClickListener {

    /**
     * Dismissed at the start of every updateChange call, before the reply is handled.
     */
    ProgressDialog progressDialog;
    private Activity activity;
    private View fragmentView;
    /**
     * Read from the arguments in onCreate and read again in refreshList. It chooses the request
     * type, the visibility of the up row, and how a tapped row is highlighted. Any value other
     * than 5, 11, 21 or 12 matches no case, so nothing is requested.
     */
    private int selectedTab;
    /**
     * Set only when checkAndSetSelectedProject finds exactly one project, and then passed on to a
     * TabletBaseQualityFragment parent.
     */
    public String projectId = "";
    public String folderId = "";
    public String isWorkspace = "0";

    /**
     * Filled for tabs 21 and 12 from the int argument "appTypeId", turned into a String. A missing
     * key gives "0".
     */
    public String appTypeId = "";

    public String dcId = "";
    public boolean isFromExchange = false;
    /**
     * Taken from the "executeFor" argument for tabs 21 and 12. It is null when the key is missing.
     */
    public String executeFor = "";
    /**
     * A field map, separate from the local maps of the same name inside methods. Tabs 21 and 12
     * write appTypeId and executeFor into it before each workspace-tree request. Both keys are
     * overwritten on each call, so the map never grows past two entries.
     */
    HashMap<String, Object> paramsMap = new HashMap<>();
    Object[] paramsArray = new Object[1];
    /**
     * Rebuilt on each full load. A load-more reply instead grows listProject in place and calls
     * notifyDataSetChanged on this existing adapter.
     */
    Tablet_Adapter_Workspace adapter;

    /**
     * The only view that registers this click listener is the up row, and only for tabs 21 and 12.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uplayout:
                // mIBackListener is assigned only in the tab 21 and 12 branches, which are the
                // same tabs that make the up row clickable.
                mIBackListener.onMoveUpClicked();
                break;
        }
    }

    /**
     * The list's end-of-scroll callback drives paging through callNextPage.
     */
    private EndLessListView lvProject;
    /**
     * Null means no page has been loaded yet. onActivityCreated and the paging branches of
     * updateChange test for null to decide between a first load and appending a page.
     */
    public ArrayList<ProjectDetailsVO> listProject;
    /**
     * Kept so that onDestroyView can end an open selection mode.
     */
    private ActionMode actionMode;
    private ListView lvProjectField;
    private IBackListener mIBackListener;
    private RelativeLayout LLBack;
    /**
     * Cast from the parent fragment in onAttach. A parent that does not implement the interface
     * makes that cast throw.
     */
    private OnProjectListItemClickListener mOnProjectListItemClickListener;
    private TextView tvDefaultMessage;
    /**
     * Read again for tabs 21 and 12 on every page request, so it must still hold the arguments
     * when paging.
     */
    private Bundle onCreateBundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity. This reference is later used for runOnUiThread,
        // resources, toasts and the menu inflater.
        activity = (Activity) context;
        mOnProjectListItemClickListener = (OnProjectListItemClickListener) getParentFragment();
    }

    /**
     * The adapter calls this with the chosen projects and whether they are currently watched. It
     * builds one WatchRequestVO per project and sends them all as a single Gson-serialised
     * request.
     */
    @Override
    public void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> listProjVOs, boolean isCurrentlyWatching) {
        try {
            // Local map of String parameters that hides the field of the same name. Only
            // "watchDetails" is put into it.
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            ArrayList<WatchRequestVO> list = new ArrayList<WatchRequestVO>();
            for (ProjectDetailsVO projectDetailsVO : listProjVOs) {

                // The second argument is the part of the project ID before the first "$$", so an
                // ID of "123$$abc" gives "123". The full ID is passed as well.
                list.add(new WatchRequestVO(-1, projectDetailsVO.getProjectID().split("\\$\\$")[0], 1,
                        projectDetailsVO.getProjectID(), -1));
            }
            // The list is wrapped under "resourceVOList" and the whole map is sent as one JSON
            // string under "watchDetails".
            map.put("resourceVOList", list);
            paramsMap.put("watchDetails", new Gson().toJson(map));
            // The operation type sent is "6" when stopping a watch and "5" when starting. The
            // reply arrives in updateChange under category "-1", task type "2".
            WatchNotification_BO.startStopWatchNotifications(this, paramsMap, false, isCurrentlyWatching ? "6" : "5");
        } catch (Exception e) {
            // An exception, such as a project whose ID is null reaching split, is printed, and
            // then no watch request is sent.
            e.printStackTrace();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When there are no arguments, getInt throws a NullPointerException that is caught here.
        // selectedTab then stays 0, which matches no case, so the fragment loads nothing.
        super.onCreate(savedInstanceState);
        try {
            onCreateBundle = getArguments();
            selectedTab = onCreateBundle.getInt("selectedTab");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflated view is kept in a field and reused when the view is created again. The
            // list, adapter and scroll state therefore survive the fragment going to the back
            // stack and returning.
            if (fragmentView == null) {
                // Inflated with no parent root, so the layout params of the layout's root element
                // are not applied here.
                fragmentView = inflater.inflate(R.layout.fragment_project_list, null);
                setLayoutViews(fragmentView);
            } else if (fragmentView != null) {
                // A view can have only one parent, so a reused view must leave its old container
                // before it is returned. removeAllViews clears every child of that container, not
                // just this view.
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentView;
    }

    /**
     * The counters start at -1. The first load raises its counter to 0 and asks for offset 0, so
     * the first scroll-triggered call raises it to 1 and asks for offset 25.
     */
    private int filePageNumber = -1;
    private int defectPageNumber = -1;
    /**
     * Reset by resetPaging, but not advanced by any paging path in this class.
     */
    private int appPageNumber = -1;
    /**
     * Stays false until a paging reply arrives, so the end-of-list callback cannot fire a request
     * before the first page has landed.
     */
    private boolean isProjectShouldLoadMore = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Guarded because the same instance can come back from the back stack. onDestroyView
            // unregisters it each time the view is torn down.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Tabs 5 and 11 request only while listProject is null, so a view restored with a list
            // already loaded does not request again. Tabs 21 and 12 request every time.
            switch (selectedTab) {
                case 5:

                    if (listProject == null) {
                        // Raises the defect counter from -1 to 0 to match the offset 0 sent here.
                        defectPageNumber++;
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("recordBatchSize", String.valueOf(25));
                        paramsMap.put("recordStartFrom", String.valueOf(0));
                        // The third argument is true when the list is null or empty. Inside this
                        // null check it is always true.
                        Defect_BO.getFieldEnabledProjects(this, paramsMap, (listProject == null || listProject.isEmpty()) ? true : false);

                    }

                    // Posts a ProjectListFragmentEvent carrying a code specific to each tab, for
                    // subscribers elsewhere. This happens even when no request was sent.
                    EventBus.getDefault().post(new ProjectListFragmentEvent("", 556, null));
                    break;
                case 11:

                    if (listProject == null) {


                        filePageNumber++;
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("recordBatchSize", String.valueOf(25));
                        paramsMap.put("recordStartFrom", String.valueOf(0));

                        Project_BO.getProjectList(this, paramsMap, (listProject == null || listProject.isEmpty()) ? true : false);
                    }
                    EventBus.getDefault().post(new ProjectListFragmentEvent("", 7, null));
                    break;
                case 21:

                    // getInt returns 0 for a missing key, so appTypeId becomes "0" in that case.
                    appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                    executeFor = onCreateBundle.getString("executeFor");

                    paramsMap.put("appTypeId", appTypeId);
                    paramsMap.put("executeFor", executeFor);
                    Quality_BO.getQualityWorkspaceTreeList(this, (listProject == null || listProject.isEmpty()) ? true : false);


                    // Tabs 21 and 12 need the parent as an IBackListener so that the up row can
                    // move up a level. A parent of another type makes this cast throw, and the
                    // outer catch then skips the event post below it.
                    mIBackListener = (IBackListener) getParentFragment();
                    EventBus.getDefault().post(new ProjectListFragmentEvent("", 3, null));
                    break;
                case 12:

                    appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                    executeFor = onCreateBundle.getString("executeFor");
                    paramsMap.put("appTypeId", appTypeId);
                    paramsMap.put("executeFor", executeFor);
                    Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, (listProject == null || listProject.isEmpty()) ? true : false);


                    mIBackListener = (IBackListener) getParentFragment();
                    EventBus.getDefault().post(new ProjectListFragmentEvent("", 8, null));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets to 0 rather than -1 because refreshList sends offset 0 itself without raising a
     * counter. The next scroll then raises the counter to 1 and asks for offset 25.
     */
    private void resetPaging() {
        filePageNumber = 0;
        appPageNumber = 0;
        defectPageNumber = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Finishing the mode runs onDestroyActionMode, which clears the adapter's selection before
        // the view goes away.
        if (actionMode != null)
            actionMode.finish();
        // Pairs with the guarded register in onActivityCreated. The kept fragmentView lets the
        // next onActivityCreated register again cleanly.
        EventBus.getDefault().unregister(this);
    }

    private void setLayoutViews(View fragmentView) {

        // The up row starts hidden for every tab. The switch below shows it only for tabs 21 and
        // 12 when the screen calls for it.
        LLBack = fragmentView.findViewById(R.id.uplayout);
        LLBack.setVisibility(View.GONE);

        lvProject = (EndLessListView) fragmentView.findViewById(R.id.lvProject);
        // Fires when the user reaches the end of the list. The footer added here is removed by the
        // append branches of updateChange when the next page arrives.
        lvProject.setListener(new EndLessListView.EndlessListener() {
            @Override
            public void loadData() {
                if (isProjectShouldLoadMore) {
                    lvProject.setFooter();
                    callNextPage();
                }
            }
        }, false);

        // Long-press multi-selection is handled by mulitChoiceListener, declared lower in this
        // class.
        lvProject.setMultiChoiceModeListener(mulitChoiceListener);
        tvDefaultMessage = (TextView) fragmentView.findViewById(R.id.tvDefaultMessage);
        switch (selectedTab) {
            case 5:
                LLBack = fragmentView.findViewById(R.id.uplayout);
                LLBack.setVisibility(View.GONE);

                break;
            case 21:
            case 12:
                LLBack = fragmentView.findViewById(R.id.uplayout);
                LLBack.setOnClickListener(this);
                // The cast needs the host activity to be DashboardActivity. The row stays hidden
                // when the dashboard's current tab is 5 or 3 or when the parent is a
                // TabletBaseQualityFragment, and is shown otherwise.
                if (((DashboardActivity) getActivity()).currentSelectedTab == 5
                        || ((DashboardActivity) getActivity()).currentSelectedTab == 3
                        || getParentFragment() instanceof TabletBaseQualityFragment
                ) {
                    LLBack.setVisibility(View.GONE);

                } else {
                    LLBack.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    /**
     * Called only from the end-of-list callback while isProjectShouldLoadMore is true. Tabs 5 and
     * 11 advance their counter and ask for the next batch of 25 rows. Tabs 21 and 12 have no
     * offset and request the whole tree again.
     */
    private void callNextPage() {
        switch (selectedTab) {
            case 5:

                defectPageNumber++;
                HashMap<String, String> defectParams = new HashMap<String, String>();
                defectParams.put("recordBatchSize", String.valueOf(25));
                // With defectPageNumber going from 0 to 1, the offset is 1 * 25 = 25. The next
                // call gives 2 * 25 = 50.
                defectParams.put("recordStartFrom", String.valueOf(defectPageNumber * 25));

                // After a first page has loaded the list is non-empty, so the third argument is
                // false here.
                Defect_BO.getFieldEnabledProjects(this, defectParams, (listProject == null || listProject.isEmpty()) ? true : false);

                break;
            case 11:

                filePageNumber++;
                HashMap<String, String> paramsData = new HashMap<String, String>();
                paramsData.put("recordBatchSize", String.valueOf(25));
                paramsData.put("recordStartFrom", String.valueOf(filePageNumber * 25));
                Project_BO.getProjectList(this, paramsData, (listProject == null || listProject.isEmpty()) ? true : false);

                break;
            case 21:

                // The arguments are read again on each call, so onCreateBundle must still be set
                // when paging tab 21 or 12.
                appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                executeFor = onCreateBundle.getString("executeFor");

                paramsMap.put("appTypeId", appTypeId);
                paramsMap.put("executeFor", executeFor);
                Quality_BO.getQualityWorkspaceTreeList(this, (listProject == null || listProject.isEmpty()) ? true : false);

                mIBackListener = (IBackListener) getParentFragment();
                break;
            case 12:

                appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                executeFor = onCreateBundle.getString("executeFor");
                paramsMap.put("appTypeId", appTypeId);
                paramsMap.put("executeFor", executeFor);
                Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, (listProject == null || listProject.isEmpty()) ? true : false);
                mIBackListener = (IBackListener) getParentFragment();
                break;
        }
    }

    /**
     * Receives the raw JSON reply and its ResponseVO. The work moves onto the main thread because
     * it touches views. The business category picks the branch: "11" and "2" replace the whole
     * list, "3" and "1" (operation "1") page in batches, and "-1" reports a watch result. Every
     * branch then installs the row-tap handler and updates the empty-list message.
     */
    @Override
    public void updateChange(String data, ResponseVO result) {
        try {
            // Runs before the category is read, so the dialog is dismissed even for categories
            // that match no case.
            CommonUtilities.dismissDialog(progressDialog);
            String businessCategory = result.getBUSINESS_CATEGORY();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String businessTastType = "";
                        switch (businessCategory) {


                            case "11":
                                try {

                                    // Empty or null data leaves the previous listProject in place.
                                    if (data != null && !data.isEmpty()) {
                                        listProject = new Gson().fromJson(data, new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                        }.getType());
                                    }

                                    // The condition reads as "name is null, or the ID is present
                                    // and its plain value is -1", because && binds tighter than
                                    // ||. Such rows are dropped.
                                    for (int i = 0; i < listProject.size(); i++) {
                                        if (listProject.get(i).getProjectName() == null || listProject.get(i).getProjectID() != null &&
                                                CommonUtilities.getPlainValue(listProject.get(i).getProjectID()).equalsIgnoreCase("-1")) {


                                            listProject.remove(i);
                                            // Steps back after a removal because the next row
                                            // shifts into the freed index. With [A(null name), B],
                                            // removing A moves B to index 0, and i-- then the
                                            // loop's ++ check index 0 again, so B is tested.
                                            i--;
                                        }
                                    }
                                    if (listProject != null && !listProject.isEmpty()) {
                                        adapter = new Tablet_Adapter_Workspace(activity, TabletProjectListFragment.this, listProject, selectedTab);
                                        lvProject.setAdapter(adapter);
                                        // Only this full-reload branch tries to pre-select a
                                        // project for the parent.
                                        checkAndSetSelectedProject();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Replaces the list, drops rows without a name, then drops the first
                            // remaining row only if its iProjectId is -1. Later rows with -1 are
                            // kept.
                            case "2":
                                try {

                                    if (data != null && !data.isEmpty()) {
                                        listProject = new Gson().fromJson(data, new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                        }.getType());
                                    }
                                    for (int index = 0; index < listProject.size(); index++) {
                                        if (listProject.get(index).getProjectName() == null) {

                                            listProject.remove(index);
                                            index--;
                                        }
                                    }
                                    if (listProject != null && !listProject.isEmpty()) {
                                        if (listProject.size() > 0 && listProject.get(0).getiProjectId() == -1)
                                            listProject.remove(0);

                                        adapter = new Tablet_Adapter_Workspace(activity, TabletProjectListFragment.this, listProject, selectedTab);
                                        lvProject.setAdapter(adapter);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Paged project list. A null listProject means this is the first page,
                            // which replaces the list and builds a new adapter. Otherwise the
                            // batch is appended to the existing list.
                            case "3":
                                try {

                                    if (data != null && !data.isEmpty()) {
                                        if (listProject == null) {
                                            listProject = new Gson().fromJson(data, new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                            }.getType());

                                            if (listProject != null && !listProject.isEmpty()) {
                                                if (listProject.size() > 0 && listProject.get(0).getiProjectId() == -1)
                                                    listProject.remove(0);

                                                adapter = new Tablet_Adapter_Workspace(activity, TabletProjectListFragment.this, listProject, selectedTab);
                                                lvProject.setAdapter(adapter);
                                                lvProject.setLoadMore(false);
                                            }
                                            // Set after a first page even when the page was empty,
                                            // so scrolling can still ask for more.
                                            isProjectShouldLoadMore = true;
                                        } else {
                                            ArrayList<ProjectDetailsVO> newList = new Gson().fromJson(data, new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                            }.getType());
                                            // Each appended batch can begin with a row whose
                                            // iProjectId is -1. That row is removed before
                                            // merging, and only when it comes first.
                                            if (newList.size() > 0 && newList.get(0).getiProjectId() == -1)
                                                newList.remove(0);

                                            listProject.addAll(newList);
                                            // An empty batch ends paging and shows a toast, so the
                                            // end-of-list callback stops sending requests.
                                            if (newList == null || newList.isEmpty()) {
                                                CommonUtilities.showToast(activity, getResources().getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT);
                                                isProjectShouldLoadMore = false;
                                            } else {
                                                isProjectShouldLoadMore = true;
                                            }
                                            // Removes the footer that loadData added before
                                            // calling callNextPage.
                                            lvProject.removeFooter();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Watch replies. Only task type "2" is handled, and within it
                            // operation "5" (start) or "6" (stop), matching the codes sent by
                            // onProjectsSelectedForWatch.
                            case "-1":
                                businessTastType = result.getBUSINESS_TASK_TYPE();
                                switch (businessTastType) {


                                    case "2":

                                        String processType = result.getOPERATION_TYPE();
                                        switch (processType) {
                                            case "5":
                                                // Success is the string "true", compared ignoring
                                                // case. On success refreshList reloads from offset 0
                                                // so that the rows show their new watch state, and a
                                                // toast reports the result either way.
                                                if (result.getSUCCESS().equalsIgnoreCase("true")) {
                                                    refreshList();
                                                    Toast.makeText(activity, activity.getString(R.string.watch_start_message), Toast.LENGTH_SHORT).show();

                                                } else
                                                    Toast.makeText(activity, activity.getString(R.string.watch_start_error_message), Toast.LENGTH_SHORT).show();
                                                break;
                                            case "6":
                                                if (result.getSUCCESS().equalsIgnoreCase("true")) {
                                                    refreshList();
                                                    Toast.makeText(activity, activity.getString(R.string.watch_stop_message), Toast.LENGTH_SHORT).show();
                                                } else
                                                    Toast.makeText(activity, activity.getString(R.string.watch_stop_error_message), Toast.LENGTH_SHORT).show();
                                                break;

                                        }


                                        break;
                                }
                                break;

                            case "1":
                                String processType = result.getOPERATION_TYPE();
                                switch (processType) {
                                    case "4":
                                        // Operation "4" only logs the data and changes nothing on
                                        // screen.
                                        AdoddleLog.d("LOG", "Data || " + data);

                                        break;
                                    case "1":
                                        if (data != null && !data.isEmpty()) {
                                            try {
                                                // nextValue reads just the first JSON value. A
                                                // top-level object is treated as sync data, and a
                                                // top-level array is treated as a page of projects.
                                                JSONTokener jsonTokener = new JSONTokener(data);
                                                Object json = jsonTokener.nextValue();

                                                if (json instanceof JSONObject) {
                                                    JSONObject jsonObject = new JSONObject(data);
                                                    // An object without "SyncDocumentData" is ignored.
                                                    // An object with it is read as a String-to-String
                                                    // map and handed to Project_BO.addProjectDataToDb
                                                    // with this fragment as listener.
                                                    if (jsonObject.has("SyncDocumentData")) {
                                                        HashMap<String, String> folderData = new Gson().
                                                                fromJson(data, new TypeToken<HashMap<String, String>>() {
                                                                }.getType());
                                                        Project_BO.addProjectDataToDb(folderData, selectedTab, TabletProjectListFragment.this, true, "4");
                                                    }

                                                } else {
                                                    ArrayList<ProjectDetailsVO> newList = new Gson().fromJson(data, new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                                    }.getType());

                                                    // The same first-page-or-append logic as category
                                                    // "3". Here the list is adopted directly from the
                                                    // parsed batch.
                                                    if (listProject == null) {
                                                        listProject = newList;

                                                        if (listProject != null && !listProject.isEmpty()) {
                                                            if (listProject.size() > 0 && listProject.get(0).getiProjectId() == -1)
                                                                listProject.remove(0);

                                                            adapter = new Tablet_Adapter_Workspace(activity, TabletProjectListFragment.this, listProject, selectedTab);
                                                            lvProject.setAdapter(adapter);
                                                            lvProject.setLoadMore(false);
                                                        }
                                                        isProjectShouldLoadMore = true;
                                                    } else {
                                                        listProject.addAll(newList);
                                                        if (newList == null || newList.isEmpty()) {
                                                            isProjectShouldLoadMore = false;
                                                            CommonUtilities.showToast(activity, getResources().getString(R.string.no_projectdata_available), Toast.LENGTH_SHORT);
                                                        } else {
                                                            isProjectShouldLoadMore = true;
                                                        }
                                                        lvProject.removeFooter();
                                                        adapter.notifyDataSetChanged();
                                                    }

                                                }
                                                // Runs after either shape of reply and posts the
                                                // privilege map built from whatever listProject
                                                // holds at that point.
                                                createProjectPrivilege(listProject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;

                                }

                                break;


                        }
                        try {
                            // Installed again after every reply, whatever the category, so a tap
                            // always refers to the current listProject and adapter.
                            lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {

                                    try {
                                        // For tab 21 only, the previously selected row is
                                        // un-highlighted when a different row is tapped and the
                                        // adapter still has an item at the old position.
                                        if (selectedTab == 21 &&
                                                TabletProjectListFragment.this.selectedPosition > -1 &&
                                                TabletProjectListFragment.this.selectedPosition != position
                                                && lvProject != null &&
                                                adapter.getItem(TabletProjectListFragment.this.selectedPosition) != null) {

                                            /**
                                             * Handling Unneccessory parent UI updations
                                             */
                                            int start = lvProject.getFirstVisiblePosition();
                                            int end = lvProject.getLastVisiblePosition();

                                            // getChildAt counts only visible rows, so the old
                                            // position is turned into a child index. With the
                                            // first visible row at 10 and the old selection at 12,
                                            // the child is index 2. The text is reset and the
                                            // model flag cleared only when the old row is on
                                            // screen.
                                            if (TabletProjectListFragment.this.selectedPosition >= start && TabletProjectListFragment.this.selectedPosition <= end) {


                                                View view1 = lvProject.getChildAt(TabletProjectListFragment.this.selectedPosition - start);
                                                if (view1 != null) {
                                                    TextView textView = (TextView) view1.findViewById(R.id.txtListItem);
                                                    if (textView != null) {
                                                        textView.setTextColor(activity.getResources().getColor(R.color.black));
                                                    }
                                                }
                                                listProject.get(TabletProjectListFragment.this.selectedPosition).setSelected(false);

                                            }
                                        }
                                        // The fragment and the adapter both hold the same tapped
                                        // position.
                                        TabletProjectListFragment.this.selectedPosition = position;
                                        adapter.selectedItemPosition = TabletProjectListFragment.this.selectedPosition;

                                        // Tab 21 marks the choice with the text colour and the
                                        // model's selected flag. Other tabs use the view's
                                        // selected and pressed state with a selector background.
                                        if (selectedTab == 21) {
                                            TextView textView = (TextView) view.findViewById(R.id.txtListItem);
                                            textView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                                            listProject.get(position).setSelected(true);
                                        } else {

                                            view.setSelected(true);
                                            view.setPressed(true);
                                            view.setBackgroundResource(R.drawable.list_item_selector);
                                        }


                                        // The bounds and null check keep the parent from being
                                        // notified with a row that is not in the list.
                                        if (listProject != null && listProject.size() > position && listProject.get(position) != null) {
                                            AdoddleLog.d("LOG", " Selected project detail || " + listProject.get(position).getProjectName());
                                            mOnProjectListItemClickListener.onProjectListItemClick(listProject.get(position));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The message shows only when the list exists but is empty and the
                        // fragment is attached. A null list clears the message instead.
                        if (listProject != null && listProject.size() == 0 && TabletProjectListFragment.this.isAdded() && !TabletProjectListFragment.this.isDetached())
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

    /**
     * Builds a map from each project's ID prefix before "$$" to its project and posts it as a
     * ProjectPrivilegeEvent. Prefixes that repeat keep only the later project: "77$$x" followed by
     * "77$$y" leaves "77" pointing to the second one.
     */
    public void createProjectPrivilege(ArrayList<ProjectDetailsVO> projectDetailsVOS) {
        HashMap<String, ProjectDetailsVO> hashMap = new HashMap<>();
        for (ProjectDetailsVO item : projectDetailsVOS) {
            hashMap.put(item.getProjectID().split("\\$\\$")[0], item);
        }
        ProjectPrivilegeEvent privilegeEvent = new ProjectPrivilegeEvent();
        privilegeEvent.setProjectPrivilege(hashMap);
        EventBus.getDefault().post(privilegeEvent);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestBO) {
        // The progress bar belongs to the parent, which must implement IDoublePane.
        return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestBO);
    }


    /**
     * Replaces the list with the one carried by the event, without filtering, and installs a
     * simpler tap handler. With no thread mode given, EventBus delivers on the posting thread, so
     * these view updates depend on the event being posted from the main thread.
     */
    @Subscribe
    public void onEvent(WorkspaceListEvent event) {
        listProject = event.getProjectDetailsVOs();
        adapter = new Tablet_Adapter_Workspace(activity, this, listProject, selectedTab);
        lvProject.setAdapter(adapter);
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // This handler has no bounds check and no tab-21 text highlight. Tab 21 rows get
                // no selection styling here.
                AdoddleLog.d("LOG", " Selected project detail || " + listProject.get(position).getProjectName());
                /**
                 * Handling Unneccessory parent UI updations
                 */
                if (selectedTab != 21) {
                    view.setSelected(true);
                    view.setPressed(true);
                    view.setBackgroundResource(R.drawable.list_item_selector);
                }
                mOnProjectListItemClickListener.onProjectListItemClick(listProject.get(position));
            }
        });
    }

    /**
     * Uses only the first element of the event's list, cast to a project list. Rows with a null
     * name are removed before a new adapter and tap handler are installed. An empty event list
     * changes nothing.
     */
    @Subscribe
    public void onEvent(final ProjectListEvent event) {
        final ArrayList<Object> commonList = event.getCommonList();
        if (commonList.size() > 0) {
            AdoddleLog.d("Log", "size || " + commonList.size());
            listProject = (ArrayList<ProjectDetailsVO>) commonList.get(0);
            if (listProject != null && listProject.size() > 0) {

                for (int i = 0; i < listProject.size(); i++) {
                    if (listProject.get(i).getProjectName() == null) {
                        listProject.remove(i);
                        // Steps back after a removal so the row that shifts into this index is
                        // still checked.
                        i--;
                    }
                }
                adapter = new Tablet_Adapter_Workspace(activity, this, listProject, selectedTab);
                lvProject.setAdapter(adapter);
                lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        AdoddleLog.d("LOG", " Selected project detail || " + listProject.get(position).getProjectName());
                        if (selectedTab != 21) {
                            view.setSelected(true);
                            view.setPressed(true);
                            view.setBackgroundResource(R.drawable.list_item_selector);
                        }
                        mOnProjectListItemClickListener.onProjectListItemClick(listProject.get(position));
                    }
                });
            }
            if (commonList.size() > 1 && commonList.get(1) != null) {
                new Gson().toJson(commonList.get(1));
            }
        }


    }

    /**
     * A filter change reloads the current tab from offset 0 through refreshList.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        AdoddleLog.d("Log", "Project Filter Project list");

        try {
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * -1 means no row is selected. It is set by a row tap, and by checkAndSetSelectedProject after
     * a category "11" load.
     */
    public int selectedPosition = -1;

    /**
     * Drives long-press multi-selection for watching. The adapter tracks which rows are chosen and
     * reports whether the selection is all watched, all unwatched, or mixed, and the action menu
     * is rebuilt to match.
     */
    AbsListView.MultiChoiceModeListener mulitChoiceListener = new AbsListView.MultiChoiceModeListener() {
        // Counts selected rows: reset when the mode starts, raised on a new selection and lowered
        // on a removal.
        int nr = 0;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            try {
                nr = 0;
                if (adapter != null) {
                    adapter.setInSelectionMode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true lets the selection mode start.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.item_watch:
                    try {
                        if (adapter != null) {
                            // Hands the current selection to the adapter. Finishing the mode
                            // afterwards runs onDestroyActionMode, which clears the selection.
                            adapter.passSelection();
                        }
                        mode.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework that the menu was not changed here. Menu changes are made
            // in onItemCheckedStateChanged instead.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                adapter.clearSelection();
            }
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            // Each toggle is decided from the adapter's own record of the row, not from the
            // checked flag, and the menu is then cleared and rebuilt.
            try {
                MenuInflater inflater = activity.getMenuInflater();
                HashMap<String, Object> data = new HashMap<>();
                if (adapter != null) {
                    HashMap<String, Boolean> hashMap = null;
                    if (!adapter.isSelected(position)) {
                        nr++;
                        hashMap = adapter.addNewSelectionToWatch(lvProject, position, checked);
                    } else {
                        nr--;
                        hashMap = adapter.removeSelection(position);
                    }
                    mode.getMenu().clear();

                    // A menu appears only when the map says the selection is not mixed. The single
                    // watch item is then shown with a stop icon if the selected rows are watched
                    // and a start icon if not. A mixed selection or a missing flag leaves the menu
                    // empty.
                    if (hashMap.get("isMixedSelected") != null && !hashMap.get("isMixedSelected")) {

                        inflater.inflate(R.menu.addtoofflinemenu_file, mode.getMenu());
                        mode.getMenu().findItem(R.id.item_watch).setVisible(true);
                        if (hashMap.get("isWatching"))
                            mode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.stop_watching);
                        else
                            mode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.start_watching);


                        mode.getMenu().findItem(R.id.item_selection).setVisible(false);

                        // The icon is tinted white so that it stands out on the action mode bar.
                        mode.getMenu().findItem(R.id.item_watch).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);


                    } else {
                        mode.getMenu().clear();


                    }


                    mode.setTitle(R.string.item_selected_1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * A list of exactly one project is auto-selected and its ID is pushed to a
     * TabletBaseQualityFragment parent and to the QualityPlanListFragment in that parent's frame
     * container. Otherwise the parent's remembered project is looked for, starting at index 1, and
     * marked when found.
     */
    private void checkAndSetSelectedProject() {
        try {
            if (listProject.size() == 1 && adapter.getCount() == 1) {
                selectedPosition = 0;
                projectId = listProject.get(0).getProjectID();
                listProject.get(0).setSelected(true);
                adapter.selectedItemPosition = 0;
                if (getParentFragment() instanceof TabletBaseQualityFragment) {
                    ((TabletBaseQualityFragment) getParentFragment()).setProjectId(projectId);
                    ((TabletBaseQualityFragment) getParentFragment()).selectedProjectId = projectId;
                    Fragment fragment = ((TabletBaseQualityFragment) getParentFragment()).getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                    if (fragment instanceof QualityPlanListFragment) {
                        ((QualityPlanListFragment) fragment).setProjectId(projectId);
                    }
                }
            } else {
                // Starts at -1 so that the adapter shows no selection when the remembered ID is
                // not found or the parent is of another type.
                selectedPosition = -1;

                for (int j = 1; j < listProject.size(); j++) {
                    if (getParentFragment() instanceof TabletBaseQualityFragment && ((TabletBaseQualityFragment) getParentFragment()).selectedProjectId.equals(listProject.get(j).getProjectID())) {
                        selectedPosition = j;
                        listProject.get(j).setSelected(true);
                        break;
                    }
                }
                adapter.selectedItemPosition = selectedPosition;

            }
            // Redraws the rows after the selection flags and position have changed.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns paging back on, resets the counters, then empties and nulls listProject so that the
     * next paged reply is taken as a first page. Clearing the list first makes the old adapter
     * show an empty list until the reply arrives.
     */
    private void refreshList() {
        isProjectShouldLoadMore = true;
        resetPaging();
        if (listProject != null) {
            listProject.clear();
            listProject = null;
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();

        onCreateBundle = getArguments();
        // Without arguments, the default project list is requested from offset 0 with the third
        // argument true.
        if (onCreateBundle == null) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("recordBatchSize", String.valueOf(25));
            paramsMap.put("recordStartFrom", String.valueOf(0));
            Project_BO.getProjectList(this, paramsMap, true);

        } else if (onCreateBundle.containsKey("selectedTab")) {
            selectedTab = onCreateBundle.getInt("selectedTab");
            switch (selectedTab) {

                case 5:

                    HashMap<String, String> defectParams = new HashMap<String, String>();
                    defectParams.put("recordBatchSize", String.valueOf(25));
                    defectParams.put("recordStartFrom", String.valueOf(0));

                    Defect_BO.getFieldEnabledProjects(this, defectParams, true);

                    break;
                case 11:


                    HashMap<String, String> paramsData = new HashMap<String, String>();
                    paramsData.put("recordBatchSize", String.valueOf(25));
                    paramsData.put("recordStartFrom", String.valueOf(0));
                    Project_BO.getProjectList(this, paramsData, true);
                    break;
                case 21:
                    appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                    executeFor = onCreateBundle.getString("executeFor");
                    paramsMap.put("appTypeId", appTypeId);
                    paramsMap.put("executeFor", executeFor);
                    Quality_BO.getQualityWorkspaceTreeList(this, true);
                    break;
                case 12:
                    appTypeId = String.valueOf(onCreateBundle.getInt("appTypeId"));
                    executeFor = onCreateBundle.getString("executeFor");
                    paramsMap.put("appTypeId", appTypeId);
                    paramsMap.put("executeFor", executeFor);

                    Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, true);

                    break;
            }
        }
    }


    /**
     * Implemented by the parent fragment, which receives the project the user tapped.
     */
    public interface OnProjectListItemClickListener {
        public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO);
    }
}
