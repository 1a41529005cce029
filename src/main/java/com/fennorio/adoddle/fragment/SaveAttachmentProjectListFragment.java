/*
 * Fetches a list of projects and shows it in a RecyclerView that the action-bar search text
 * filters, with a fallback message when the list turns out empty. onActivityCreated sends the
 * request with this fragment as the listener. Results come back either as a SaveProjectListEvent
 * on EventBus, registered from onAttach to onDestroy, or through updateChange, which switches on
 * business category and operation type. Each result path parses or takes the list, drops
 * incomplete entries and binds a fresh adapter. All paths share listProject, the adapter and two
 * saved scroll positions. setBaseListener has to be called before a result arrives, because each
 * new adapter is built with whatever baseListener holds at that moment.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Workspace;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.SaveProjectListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IPhoneProjectListFragListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Adapter_SaveAttachmentProjectList;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * updateChange comes from NativeChangeListener, while onProjectsSelectedForWatch and
 * showProgressBar come from the workspace adapter's listener interface.
 */
public class SaveAttachmentProjectListFragment extends Fragment implements NativeChangeListener,
        Tablet_Adapter_Workspace.IWorkSpaceAdapterOperationListener {

    /**
     * Only refresh writes to this map, adding appTypeId for tab 12. onActivityCreated and refresh
     * declare local maps of the same name, so the requests they send don't use this field.
     */
    private final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    /**
     * Holds the first visible item, updated on every scroll, and is applied again each time
     * onEvent or operation type 1 binds a new adapter.
     */
    private int scrollposition;
    private View mView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView rvProjectList;
    private TextView tvDefaultMessage;
    private Adapter_SaveAttachmentProjectList adapterProjectList;
    /**
     * Each result replaces this list outright. Its emptiness decides the flag that refresh passes
     * and whether the default message shows.
     */
    private ArrayList<ProjectDetailsVO> listProject = new ArrayList<>();
    /**
     * Read from the arguments. Values 11 and 12 choose the request in refresh, and 11 and 5 choose
     * the default message text.
     */
    private int selectedTab;
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private SearchView searchView;
    /**
     * Only setScrollPosition sets this. It is applied at the end of every updateChange run, after
     * any other scrolling.
     */
    private int listScrollPosition;
    /**
     * Kept so refresh can read appTypeId later; newInstance stores only selectedTab, so that
     * lookup falls back to Bundle's default of 0.
     */
    private Bundle bundle;
    private Activity mActivity;
    private IPhoneProjectListFragListener baseListener;

    /**
     * Putting the tab into the arguments lets it survive when the fragment is recreated, since
     * onCreate reads it back from there.
     */
    public static SaveAttachmentProjectListFragment newInstance(int selectedTab) {
        Bundle args = new Bundle();
        args.putInt("selectedTab", selectedTab);
        SaveAttachmentProjectListFragment fragment = new SaveAttachmentProjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is matched by unregistering in onDestroy, which runs before onDetach,
        // so a later re-attach can register again without hitting EventBus's
        // duplicate-registration error.
        EventBus.getDefault().register(this);
        // The hosting context must be an Activity, otherwise this cast throws a
        // ClassCastException.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            selectedTab = bundle.getInt("selectedTab");
        }
        // Without this the fragment's onCreateOptionsMenu would never be called, and the search
        // view would not be set up.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {

        // This runs before super.onDetach so that mView and searchView are still available to hide
        // the keyboard and collapse the search view.
        closeKeyBoard();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView call returns the same RecyclerView
        // and adapter. setLayoutViews then runs only once, and the divider and scroll listener are
        // not added twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_save_attachment_project_list, container, false);
            setLayoutViews(mView);
        }
        return mView;
    }

    private void setLayoutViews(View view) {
        rvProjectList = (RecyclerView) view.findViewById(R.id.rvProjectList);
        // setScrollPosition later casts getLayoutManager() back to LinearLayoutManager, which
        // depends on this being the manager that is set.
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvProjectList.setLayoutManager(mLayoutManager);
        rvProjectList.addItemDecoration(new SimpleDividerItemDecoration(
                mActivity));
        tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
        rvProjectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, if items 0 to 4 have scrolled off the top, scrollposition becomes
                // 5, and the next rebind scrolls back to item 5.
                scrollposition = mLayoutManager.findFirstVisibleItemPosition();
            }
        });
    }

    /**
     * The empty override leaves the menu as onCreateOptionsMenu built it each time the menu is
     * prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        // Associate searchable configuration with the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            // If the menu lacks this item, searchView keeps any instance from an earlier menu or
            // stays null, and the setup below is skipped.
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint(getActivity().getResources().getString(
                    R.string.search_projects));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    AdoddleLog.i("onQueryTextSubmit", query);

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    AdoddleLog.i("onQueryTextChange", newText);
                    // Text typed before the first result arrives does nothing, because there is no
                    // adapter yet. Each keystroke filters only the adapter bound at that moment.
                    if (adapterProjectList != null) {
                        adapterProjectList.getFilter().filter(newText);
                    }
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            // This local map hides the field of the same name. It carries the service URLs and an
            // extension flag of "1".
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("isFromExtention", "1");
            paramsMap.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
            paramsMap.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
            paramsMap.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
            paramsMap.put("Task_URL", IAdoddleURLConstants.TASK_URL);
            paramsMap.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
            if (listProject.isEmpty()) {
                // This fragment is passed as the listener, so whatever it receives back is handled
                // by updateChange or the other callbacks.
                Project_BO.getSaveAttachmentProjectList(paramsMap, this, true);
            } else {
                Project_BO.getSaveAttachmentProjectList(paramsMap, this, true);
            }
        } catch (Exception e) {
            // A failure here is only printed, so the list stays empty and no message or list
            // change is shown.
            e.printStackTrace();
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(SaveProjectListEvent event) {
        listProject = event.getProjectDetailsVO_list();
        if (listProject != null) {
            // Decrementing i after a removal re-checks the slot the next item shifted into. For [A
            // with null name, B], A is removed at i=0, i becomes -1 and then 0, and B is checked
            // next.
            for (int i = 0; i < listProject.size(); i++) {

                // Entries with a null name or a negative project id are dropped.
                if (listProject.get(i).getProjectName() == null || listProject.get(i).getiProjectId() < 0) {
                    listProject.remove(i);
                    i--;
                }
            }

            // The adapter is built with baseListener as it stands now, so setting the listener
            // later won't reach this adapter.
            adapterProjectList = new Adapter_SaveAttachmentProjectList(event.getProjectDetailsVO_list(), baseListener);
            rvProjectList.setAdapter(adapterProjectList);
            // After the new adapter is bound, the list scrolls back to the first item that was
            // visible last time it scrolled.
            rvProjectList.getLayoutManager().scrollToPosition(scrollposition);
        }
    }

    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {

        try {
            // The category is read before posting, so a null responseVO throws here and is caught
            // by the outer catch without touching any views.
            final String busCat = responseVO.getBUSINESS_CATEGORY();
            // The view updates are posted to the UI thread because this callback changes the
            // RecyclerView and TextView.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {

                        try {

                            // A null category throws in this string switch and is caught at the
                            // second level. Categories other than 1, 2 and 3 skip straight to the
                            // empty-state check.
                            switch (busCat) {
                                case "1":
                                    String operation_TYPE = responseVO.getOPERATION_TYPE();
                                    // Operation type 1 rebinds the list, 4 only logs the raw data,
                                    // and any other type changes nothing.
                                    switch (operation_TYPE) {
                                        case "1":
                                            // A null or empty response leaves the previous list
                                            // and adapter in place.
                                            if (responseData != null && !responseData.isEmpty()) {
                                                try {
                                                    Gson gson = new Gson();
                                                    Type type = new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                                    }.getType();
                                                    listProject = gson.fromJson(responseData, type);

                                                    if (listProject != null) {
                                                        for (int i = 0; i < listProject.size(); i++) {

                                                            // This path drops only entries with a null name, so
                                                            // entries with negative ids are kept, unlike in
                                                            // onEvent and category 3.
                                                            if (listProject.get(i).getProjectName() == null) {
                                                                listProject.remove(i);
                                                                i--;
                                                            }
                                                        }

                                                        adapterProjectList = new Adapter_SaveAttachmentProjectList(listProject, baseListener);
                                                        rvProjectList.setAdapter(adapterProjectList);
                                                        rvProjectList.getLayoutManager().scrollToPosition(scrollposition);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        case "4":
                                            AdoddleLog.d("LOG", "Data || " + responseData);
                                            break;
                                    }
                                    break;
                                case "3":

                                    try {
                                        if (responseData != null && !responseData.isEmpty()) {
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                            }
                                                    .getType();
                                            listProject = gson.fromJson(responseData, type);

                                            for (int i = 0; i < listProject.size(); i++) {

                                                if (listProject.get(i).getProjectName() == null || listProject.get(i).getiProjectId() < 0) {
                                                    listProject.remove(i);
                                                    i--;
                                                }
                                            }

                                            adapterProjectList = new Adapter_SaveAttachmentProjectList(listProject, baseListener);
                                            rvProjectList.setAdapter(adapterProjectList);
                                            // An existing touch listener gets the new list, and it
                                            // is removed before being added again so it is never
                                            // registered twice.
                                            if (mListRecyclerTouchListener != null) {
                                                mListRecyclerTouchListener.setDataList(listProject);
                                                rvProjectList.removeOnItemTouchListener(mListRecyclerTouchListener);
                                                rvProjectList.addOnItemTouchListener(mListRecyclerTouchListener);
                                            } else {

                                                // The parent must be a PhoneBaseDefectFragment.
                                                // Otherwise the cast throws after the adapter is
                                                // already bound, and the catch below only prints it.
                                                mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvProjectList, (PhoneBaseDefectFragment) getParentFragment(), listProject);
                                                rvProjectList.addOnItemTouchListener(mListRecyclerTouchListener);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                case "2":
                                    try {

                                        // Only a non-empty response replaces the list. Otherwise
                                        // the current list is filtered and bound again.
                                        if(responseData != null && !responseData.isEmpty())
                                        {
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<ArrayList<ProjectDetailsVO>>() {
                                            }.getType();
                                            listProject = gson.fromJson(responseData, type);
                                        }

                                        for (int i = 0; i < listProject.size(); i++) {
                                            if (listProject.get(i).getProjectName() == null) {
                                                listProject.remove(i);
                                                i--;
                                            }
                                        }

                                        adapterProjectList = new Adapter_SaveAttachmentProjectList(listProject, baseListener);
                                        rvProjectList.setAdapter(adapterProjectList);
                                        // Only an existing touch listener is re-attached; none is
                                        // created on this path.
                                        if (mListRecyclerTouchListener != null) {
                                            rvProjectList.removeOnItemTouchListener(mListRecyclerTouchListener);
                                            rvProjectList.addOnItemTouchListener(mListRecyclerTouchListener);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    break;
                            }
                            try {
                                // A null list is not treated as empty, so it takes the else branch
                                // and the list view stays shown.
                                if (listProject != null && listProject.isEmpty()) {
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even after any exception above and scrolls to listScrollPosition,
                    // which overrides the scroll to scrollposition that a rebind just applied.
                    if (rvProjectList != null) {
                        rvProjectList.getLayoutManager().scrollToPosition(listScrollPosition);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watch selections are ignored here.
     */
    @Override
    public void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> selectedProjects,
                                           boolean isCurrentlyWatching) {
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        ProgressBar progressBar = null;

        // The parent fragment must implement IDoublePane. A missing or wrong parent throws here
        // without being caught, and the parent's progress bar is returned.
        progressBar = ((IDoublePane) getParentFragment()).showRightProgressBar(request);

        return progressBar;
    }

    public void refresh() {
        try {
            // Only tabs 11 and 12 send a request; any other tab does nothing.
            switch (selectedTab) {
                case 11:
                    // The last argument is true while nothing has been loaded yet and false once a
                    // list exists.
                    if (listProject.isEmpty()) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        Project_BO.getProjectList(this, paramsMap, true);
                    } else {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        Project_BO.getProjectList(this, paramsMap, false);
                    }

                    break;
                case 12:
                    // With no appTypeId in the arguments this gives "0". A null bundle throws, and
                    // the exception is caught below, so no request is sent.
                    String appTypeId = String.valueOf(bundle.getInt(
                            "appTypeId"));
                    paramsMap.put("appTypeId", appTypeId);

                    if (listProject.isEmpty()) {
                        Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, true);
                    } else {
                        Apps_BO.getAppsWorkspaceTreeList(this, appTypeId, false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDefaultMessage() {

        // Tab values other than 11 and 5 keep whatever text the TextView already holds.
        switch (selectedTab) {

            case 11:
                tvDefaultMessage.setText(getString(R.string.default_message_file));
                break;

            case 5:
                tvDefaultMessage.setText(getString(R.string.default_message_defect));
                break;
        }
        tvDefaultMessage.setVisibility(View.VISIBLE);
        rvProjectList.setVisibility(View.GONE);
    }

    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
        rvProjectList.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the scroll listener, this records the first completely visible item, which is
     * RecyclerView.NO_POSITION (-1) if no item is fully visible.
     */
    public void setScrollPosition() {
        if (rvProjectList != null)
            listScrollPosition = ((LinearLayoutManager) rvProjectList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Must be called before results arrive, since each adapter gets the listener only when it is
     * constructed.
     */
    public void setBaseListener(IPhoneProjectListFragListener baseListener) {
        this.baseListener = baseListener;
    }

    /**
     * Does nothing before the view exists. An expanded search view is collapsed and loses focus,
     * so it starts iconified when shown again.
     */
    public void closeKeyBoard() {
        if (mView != null) {
            CommonUtilities.hideKeyboard(mActivity, mView);
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
                searchView.clearFocus();
            }

        }
    }
}
