/*
 * Shows a paged list of forms on a tablet screen, inside a parent fragment that must handle its
 * callbacks. onActivityCreated and refreshList() build a shared request map from the fragment
 * arguments and send it through Apps_BO. The answer comes back in updateChange: the first page
 * builds a new adapter, and later pages are appended to the list. Scrolling to the end calls
 * loadData, which asks for the next block of 25 while the total count from the server is not yet
 * reached. EventBus events, received between onStart and onStop, trigger reloads, network state
 * changes and icon changes, and the sync methods mark offline pins on forms already loaded.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FormsList;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.SyncFormTypeResponseVO;
import com.fennorio.adoddle.models.Offline.SyncFormVo;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.receiver.IntentResultReceiver;
import com.fennorio.adoddle.services.GetMoreFormsService;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the Apps_BO callback through NativeChangeListener, as the receiver for
 * GetMoreFormsService results, and as the end-of-list listener for TabletCustomListView.
 */
public class TabletFormListFragment extends Fragment implements NativeChangeListener, IntentResultReceiver.Receiver,
        TabletCustomListView.EndlessListener,View.OnClickListener {


    /**
     * Inflated only once per fragment instance; onCreateView hands back the same view after that,
     * so the lookups in setLayoutViews run only once.
     */
    private View mView;
    private TabletCustomListView lvForms;
    private Activity activity;
    private TextView tvFormTitle;
    private TextView tvDefaultMessage;

    private ListView lvProjectField;
    /**
     * Replaced by setDataInListview on each first-page response; several methods read it as null
     * until the first page has arrived.
     */
    Tablet_Adapter_FormsList adapter;

    Bundle args;
    private ImageView ivCreateForm;
    public ImageView ivMaximize;


    public String projectId = null, folderId = "", isWorkspace = "0";
    public String appTypeId = "", dcId = "";
    public String executeFor = "";
    /**
     * Read only for the "x of y" paging label in onCreateView and onReceiveResult; updateChange
     * uses totalDocs instead.
     */
    public String totalCount = null;

    View formLoadFooterView;
    private TextView tvPaging;
    /**
     * One request map changed in place by every load; keys put by earlier loads stay in it unless
     * a later load overwrites them.
     */
    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    Object[] paramsArray = new Object[1];
    /**
     * Page number starting at 1; a request for page n starts at record (n - 1) * 25, so page 3
     * starts at 50.
     */
    int _currentPage = 1;
    /**
     * Read from the "Formslistfrom" argument; it picks which Apps_BO call is made and which
     * arguments are copied into paramsMap.
     */
    int formsListFrom = 0;
    /**
     * Total record count taken from the first-page response; loadData stops asking for pages once
     * listForm.size() equals it.
     */
    private long totalDocs;
    private IntentResultReceiver mReceiver;
    /**
     * Holds the forms of the current first page; the sync-pin methods mark their changes on this
     * list.
     */
    private ArrayList<FormDetailsVO> listForm = new ArrayList<FormDetailsVO>();
    /**
     * Form type passed back to the parent when the create icon is tapped; it is set through
     * setCreateNewIcon.
     */
    ProjectFormTypeVO selectedProjectFormTypeVO;

    /**
     * Implemented by the parent fragment, which onAttach casts to this type. It is passed to the
     * list adapter for row actions, and the create icon calls onCreateFormButtonClick.
     */
    public interface OnFormListItemClickListener {
        public void onFormListItemClick(FormDetailsVO mFormDetailsVO);

        public void onStatusChangeClick(FormDetailsVO mFormDetailsVO);

        public void onAttachDocsClick(FormDetailsVO mFormDetailsVO);

        public void onViewInfoClick(FormDetailsVO mFormDetailsVO);

        public void onCreateFormButtonClick(ProjectFormTypeVO selectedProjectFormTypeVO);

        public void onFormThreadClick(FormDetailsVO mFormDetailsVO);
        public void onDeleteDraftForm(FormDetailsVO mFormDetailsVO);

    }

    OnHeaderClickListener mOnHeaderClickListener;
    private OnFormListItemClickListener mOnProjectSelectedListener;

    /**
     * Only the maximize icon is wired to this listener; the click goes to the parent's
     * OnHeaderClickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ivMaximize){
            mOnHeaderClickListener.onMaximizeClick(v);
        }
    }

    public TabletFormListFragment() {
    }

    /**
     * The parent fragment must implement both OnFormListItemClickListener and
     * OnHeaderClickListener, or these casts throw ClassCastException while the fragment attaches.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (Activity) activity;
        mOnProjectSelectedListener = (OnFormListItemClickListener) getParentFragment();
        mOnHeaderClickListener=(OnHeaderClickListener)getParentFragment();
    }

    /**
     * May run before the view exists; in that case only the form type is stored, and
     * onActivityCreated later shows the icon after a delay.
     */
    public void setCreateNewIcon(ProjectFormTypeVO formTypeVO, boolean isCreateOptionAvailable) {
        if (ivCreateForm != null) {
            ivCreateForm.setVisibility(isCreateOptionAvailable ? View.VISIBLE : View.INVISIBLE);
        }
        selectedProjectFormTypeVO = formTypeVO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            args = getArguments();
            projectId = args == null ? "" : args.getString("projectId");

            // Sets the paging defaults for the first request: a batch of 25 starting at record 0
            // on page 1.
            paramsMap.put("recordBatchSize", 25);
            paramsMap.put("currentPage", String.valueOf(_currentPage));
            paramsMap.put("recordStartFrom", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A null args reaches args.getString below and throws, and the catch then skips the title
        // and paging setup.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tablet_form_list, null);
            try {
                setLayoutViews(mView);

                // reuse the already loaded list when the view is recreated
                if (listForm != null && listForm.size() > 0) {
                    adapter = new Tablet_Adapter_FormsList(activity, listForm, mOnProjectSelectedListener, false);
                    lvForms.setUpAdapter(adapter);
                    lvForms.setListener(this);
                    lvForms.getCount();
                }

                if(getActivity() instanceof DashboardActivity && adapter != null){
                    adapter.setActivityBus(((DashboardActivity) getActivity()).getAcitivtyBus());
                }

                if (args.getString("projectname") != null) {
                    tvFormTitle.setText(args.getString("projectname", "Forms"));
                }
                // Uses the format string R.string.input_int_of_str with the adapter's row count
                // and the totalCount text, for example 25 and "80".
                if(totalCount!=null && totalCount.length()>0 && adapter!=null) {
                    tvPaging.setText(String.format(getString(R.string.input_int_of_str),adapter.getCount(),totalCount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads from page 1 with a map supplied by the caller. That map becomes the shared paramsMap
     * and must contain instanceGroupId, because the call to toString on its value throws when the
     * key is missing.
     */
    public void refreshList(HashMap<String, Object> params) {

        _currentPage = 1;

        if (listForm != null)
            listForm.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        args.putString("instanceGroupId", params.get("instanceGroupId").toString());
        paramsMap = params;
        setSortingOrder(paramsMap);
        paramsMap.put("recordBatchSize", 25);
        paramsMap.put("currentPage", String.valueOf(_currentPage));
        // The start index for page 1 works out to (1 - 1) * 25 = 0.
        paramsMap.put("recordStartFrom", String.valueOf((_currentPage - 1) * 25));
        Apps_BO.getFormsList(paramsMap, this, true);
    }

    /**
     * Called by TabletCustomListView when the list reaches its end. It moves to the next page and
     * shows a progress footer, which updateChange removes once the page arrives.
     */
    @Override
    public void loadData(Adapter adapter) {

        try {
            AdoddleLog.d("LOG", "Data on load #####################");

            // Loads more only while the server total differs from the loaded count; with 60 total
            // and 50 loaded it asks for page 3, starting at record 50.
            if (totalDocs != listForm.size()) {
                _currentPage++;
                lvForms.setLoadingView(R.layout.progress_bar_footer);
                paramsMap.put("recordBatchSize", 25);
                paramsMap.put("currentPage", String.valueOf(_currentPage));
                // Fragment differentiation
                switch (formsListFrom) {
                    // The value 51 uses the apps list request; the values 52 to 55 use the forms
                    // request with a recomputed start index.
                    case 51:

                        paramsMap.put("recordStartFrom", String.valueOf((_currentPage - 1) * 25));
                        setSortingOrder(paramsMap);
                        Apps_BO.getAllAppsList(paramsMap, this, false);

                        break;
                    case 52:
                    case 53:
                    case 54:
                    case 55:

                        paramsMap.put("recordStartFrom", String.valueOf((_currentPage - 1) * 25));
                        setSortingOrder(paramsMap);
                        Apps_BO.getFormsList(paramsMap, this, false);
                        break;
                    // Other values keep whatever recordStartFrom paramsMap already holds.
                    default:
                        setSortingOrder(paramsMap);
                        Apps_BO.getFormsList(paramsMap, this, false);
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request from this fragment is sorted by update timestamp, newest first; the sort keys
     * are written again before each call.
     */
    private void setSortingOrder(HashMap<String, Object> map) {
        map.put("sortField", "updated");
        map.put("sortOrder", "desc");
        map.put("sortFieldType", "timestamp");
    }

    /**
     * Handles results from GetMoreFormsService, which come as a JSON array of forms in
     * "resultData" or as an error text in Intent.EXTRA_TEXT.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        switch (resultCode) {
            case GetMoreFormsService.STATUS_FINISHED:
                String results = resultData.getString("resultData");
                if (results != null && !results.isEmpty()) {
                    Gson gson = new Gson();
                    // This local list shadows the field, so the parsed forms go only to the list
                    // view and the listForm field is left as it was.
                    ArrayList<FormDetailsVO> listForm = gson.fromJson(results, new TypeToken<ArrayList<FormDetailsVO>>() {
                    }.getType());
                    if (listForm != null && !listForm.isEmpty()) {
                        lvForms.addNewData(listForm);
                        lvForms.removeFooterview();
                    }
                    if(totalCount!=null && adapter!=null) {
                        tvPaging.setText(String.format(getString(R.string.input_int_of_str),adapter.getCount(),totalCount));
                    }
                    // Assumes an adapter already exists; this branch is only expected after a
                    // first page has been shown.
                    adapter.notifyDataSetChanged();
                }
                break;
            case GetMoreFormsService.STATUS_ERROR:
                lvForms.removeFooterview();
                String error = resultData.getString(Intent.EXTRA_TEXT);
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    /**
     * Finds the child views and wires the create and maximize icons; it must run before any method
     * that uses lvForms or tvPaging.
     */
    private void setLayoutViews(View mainView) {
        lvForms = (TabletCustomListView) mainView.findViewById(R.id.lvFormsList);
        tvFormTitle = (TextView) mainView.findViewById(R.id.tvFormTitle);
        tvPaging = (TextView) mainView.findViewById(R.id.tvPaging);
        ivCreateForm = (ImageView) mainView.findViewById(R.id.ivCreate);
        tvDefaultMessage= (TextView) mainView.findViewById(R.id.tvDefaultMessage);
        ivCreateForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnProjectSelectedListener.onCreateFormButtonClick(selectedProjectFormTypeVO);
            }
        });

        //maximize minimize click
        ivMaximize = (ImageView) mainView.findViewById(R.id.ivMaximize);
        ivMaximize.setOnClickListener(this);
        // The icon shows minimize when the singleton reports a maximized state for either key 8 or
        // key 556.
        boolean isMaximize = MinimizeMaximizeSingleton.getInstance().isMaximize(8);

      isMaximize = isMaximize || MinimizeMaximizeSingleton.getInstance().isMaximize(556);
        ivMaximize.setImageResource(isMaximize ? R.drawable.minimize : R.drawable.maximize);
    }

    /**
     * Called by Apps_BO with the raw JSON text. All work is moved to the UI thread because it
     * changes views and the list.
     */
    @Override
    public void updateChange(final String responseData, ResponseVO a_responseVO) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AdoddleLog.d("LOG", "results || " + responseData);
                        // An empty response or "{}" is ignored, so neither the footer nor the
                        // message changes.
                        if (responseData != null && !responseData.isEmpty() && !responseData.equalsIgnoreCase("{}")) {
                            // On a failed request the page counter is rolled back, so the next
                            // scroll to the end asks for the same page again (page 3 goes back to
                            // 2).
                            if (responseData.equalsIgnoreCase("error_data")) {
                                if (_currentPage > 1) {
                                    _currentPage--;
                                }
                                lvForms.removeFooterview();
                                return;
                            }
                            Gson gson = new Gson();
                            AJSONObject ajObj = gson.fromJson(responseData, AJSONObject.class);
                            final ArrayList<FormDetailsVO> formList = ajObj.data;

                            if (lvForms!=null) {
                                lvForms.setLoadmore(false);
                            }

                            // A response with no data array removes the footer, and shows the
                            // no-data message only when it was a first-page request.
                            if(ajObj.data==null && isAdded() && !isDetached()){
                                lvForms.removeFooterview();
                                if(ajObj.recordStartFrom==0 && isAdded() && !isDetached()){
                                    tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
                                }else{
                                    tvDefaultMessage.setText("");
                                }
                            }

                            // A start index of 0 marks a first page. It replaces listForm and the
                            // adapter, shows "count of totalDocs", and stores totalDocs for
                            // loadData.
                            if (ajObj.recordStartFrom == 0) {
                                if (ajObj.data != null) {
                                    listForm = ajObj.data;
                                    setDataInListview(listForm);
                                }
                                tvPaging.setText(String.format(getString(R.string.input_of), listForm.size(), ajObj.totalDocs));

                                totalDocs = ajObj.totalDocs;

                            } else {
                                // Later pages are appended to the list view, and the label uses
                                // the adapter's count against the totalDocs stored from page 1.
                                if (ajObj.data != null && !ajObj.data.isEmpty()) {
                                    ArrayList<FormDetailsVO> listForm = ajObj.data;
                                    lvForms.addNewData(listForm);
                                }
                                lvForms.removeFooterview();
                                if (adapter != null) {
                                    tvPaging.setText(String.format(getString(R.string.input_of), adapter.getCount(), totalDocs));
                                }

                                adapter.notifyDataSetChanged();

                            }

                            // This check runs again after both branches. An empty listForm shows
                            // the no-data message; any other state clears it, so the earlier text
                            // can be overwritten.
                            if(listForm !=null && listForm.size() ==0 && isAdded() && !isDetached()){
                                tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
                            }else{
                                tvDefaultMessage.setText("");
                            }
                            // Tells subscribers that a filtered load has finished; this is posted
                            // for every non-empty response except "error_data".
                            EventBus.getDefault().post(new CompleteFilteredDataLoading());
                        }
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
     * The parent fragment must implement IDoublePane, and its right-pane progress bar is used for
     * this fragment's requests.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) this.getParentFragment()).showRightProgressBar(requestVO);
    }

    /**
     * Posts the event on each resume so that listeners can show the filter control again.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * Makes the first request once the host activity exists; page 1 is set again here in case an
     * earlier load advanced the counter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The 500 ms delay shows the create icon after layout, but only when a form type was set
        // before this point.
        if (selectedProjectFormTypeVO != null && ivCreateForm != null) {
            ivCreateForm.postDelayed(() -> ivCreateForm.setVisibility(View.VISIBLE), 500);
        }

        _currentPage = 1;
        Bundle args = this.args;
        if (args != null) {
            formsListFrom = args.getInt("Formslistfrom");
            // The cases fall through: 55 and 54 add the folder and position, then 53 adds
            // projectId and sets isFromExchange again from the arguments. 52 sends only appTypeId
            // and the sort keys, and other values make no request.
            switch (formsListFrom) {
                case 51:
                    setSortingOrder(paramsMap);
                    Apps_BO.getAllAppsList(paramsMap, this, true);
                    return;
                case 52:
                    break;
                case 55:
                    paramsMap.put("instanceGroupId", args.getString("instanceGroupId"));
                case 54:
                    paramsMap.put("instanceGroupId", args.getString("instanceGroupId"));
                    paramsMap.put("isFromExchange", false);
                    paramsMap.put("position", args.getInt("position"));
                case 53:
                    paramsMap.put("projectId", args.getString("projectId"));
                    paramsMap.put("isFromExchange", args.getBoolean("isFromExchange", false));
                    break;
                default:
                    return;
            }

            paramsMap.put("appTypeId", String.valueOf(args.getInt("appTypeId")));
            setSortingOrder(paramsMap);
            Apps_BO.getFormsList(paramsMap, this, true);
            // The folder sent in FolderSelectEvent is null unless the map holds an
            // instanceGroupId, either from case 54 or 55 or from an earlier load.
            folderId = paramsMap.get("instanceGroupId") != null ? (String) paramsMap.get("instanceGroupId") : null;
            EventBus.getDefault().post(new FolderSelectEvent(folderId, 8));
        }
    }

    /**
     * Builds a new adapter over the first page's list and sets this fragment as the end-of-list
     * listener, so loadData starts working only after a first page has loaded.
     */
    private void setDataInListview(ArrayList<FormDetailsVO> listForm) {
        adapter = new Tablet_Adapter_FormsList(activity, listForm, mOnProjectSelectedListener, false);
        lvForms.setUpAdapter(adapter);
        lvForms.setListener(this);
        AdoddleLog.e("LOG", "Data is set in the adapter");

        if(getActivity() instanceof DashboardActivity){
            adapter.setActivityBus(((DashboardActivity)getActivity()).getAcitivtyBus());
        }
    }


    /**
     * A project filter change reloads from page 1, using the current arguments.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter Project list");
        try {
            refreshList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(ProjectListEvent projectListEvent) {
    }

    /**
     * Switches to the main looper before reloading, because this event may be delivered on another
     * thread.
     */
    @Subscribe
    public void onEvent(AppsRefreshEvent appsRefreshEvent) {

        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> refreshList());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Clears the shown rows, resets paging and repeats the argument-based request from
     * onActivityCreated. Unlike that method, it posts no FolderSelectEvent.
     */
    public void refreshList() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (listForm != null)
                        listForm.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    _currentPage = 1;

                    // Reads the arguments again, so any changes made since creation, such as the
                    // instanceGroupId written by refreshList(params), are used.
                    args = TabletFormListFragment.this.getArguments();
                    paramsMap.put("recordBatchSize", 25);
                    paramsMap.put("currentPage", String.valueOf(_currentPage));
                    paramsMap.put("recordStartFrom", "0");


                    if (args != null) {
                        // Fragment differentiation
                        formsListFrom = args.getInt("Formslistfrom");
                        switch (formsListFrom) {

                            case 51:
                                setSortingOrder(paramsMap);
                                Apps_BO.getAllAppsList(paramsMap, TabletFormListFragment.this, true);
                                return;
                            case 52:
                                break;
                            case 55:
                                paramsMap.put("instanceGroupId", args.getString("instanceGroupId"));
                            case 54:
                                paramsMap.put("instanceGroupId", args.getString("instanceGroupId"));
                                paramsMap.put("isFromExchange", false);
                                paramsMap.put("position", args.getInt("position"));

                            case 53:
                                paramsMap.put("projectId", args.getString("projectId"));
                                paramsMap.put("isFromExchange", args.getBoolean("isFromExchange", false));
                                break;
                            default:
                                return;

                        }
                        paramsMap.put("appTypeId", String.valueOf(args.getInt("appTypeId")));
                        setSortingOrder(paramsMap);
                        Apps_BO.getFormsList(paramsMap, TabletFormListFragment.this, true);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity stored in onAttach, which is null before the first attach.
     */
    @Override
    public Context getContext() {
        return this.activity;
    }

    /**
     * Reads a sync response and sets pin states on the loaded forms by id. Each id is compared on
     * its part before "$$", so "123$$x" matches "123".
     */
    public void updateSyncFormList(String body) {
        ArrayList<String> blueList = new ArrayList<>();
        ArrayList<String> blueCrossList = new ArrayList<>();
        SyncFormTypeResponseVO typeResponseVO = new Gson().fromJson(body, new TypeToken<SyncFormTypeResponseVO>() {
        }.getType());
        AdoddleLog.d("LOG", "Response Data in File listing || " + typeResponseVO);
        for (int i = 0; i < typeResponseVO.getFormData().size(); i++) {
            // Status 1 is applied to the list at once, 0 and 2 are collected and applied together,
            // and any other status is skipped.
            switch (typeResponseVO.getFormData().get(i).getSyncStatus()) {
                case 0:
                    blueCrossList.add(typeResponseVO.getFormData().get(i).getFormId().split("\\$\\$")[0]);
                    break;
                case 1:
                    updateListWithGreenPin(typeResponseVO.getFormData().get(i).getFormId().split("\\$\\$")[0]);
                    break;
                case 2:
                    blueList.add(typeResponseVO.getFormData().get(i).getFormId().split("\\$\\$")[0]);
                    break;
            }

        }
        if (blueList.size() > 0) {
            updateListWithBluePin(blueList);
        }
        if (blueCrossList.size() > 0) {
            updateListWithBlueCrossPin(blueCrossList);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Marks every loaded form whose id prefix is in the list as offline with sync status 0;
     * contains() compares with case.
     */
    private void updateListWithBlueCrossPin(ArrayList<String> blueCrossList) {
        for (int i = 0; i < listForm.size(); i++) {
            if (blueCrossList.contains(listForm.get(i).getFormId().split("\\$\\$")[0])) {
                listForm.get(i).setIsMarkOffline(true);
                listForm.get(i).setSyncStatus(0);
            }
        }
    }

    /**
     * Marks every matching loaded form as offline with sync status 2.
     */
    private void updateListWithBluePin(ArrayList<String> blueList) {
        for (int i = 0; i < listForm.size(); i++) {
            if (blueList.contains(listForm.get(i).getFormId().split("\\$\\$")[0])) {
                listForm.get(i).setIsMarkOffline(true);
                listForm.get(i).setSyncStatus(2);
            }
        }
    }

    /**
     * Stops at the first form whose id prefix matches, ignoring case, and marks it offline with
     * sync status 1.
     */
    private void updateListWithGreenPin(String s) {
        for (int i = 0; i < listForm.size(); i++) {
            if (listForm.get(i).getFormId().split("\\$\\$")[0].equalsIgnoreCase(s.split("\\$\\$")[0])) {
                listForm.get(i).setIsMarkOffline(true);
                listForm.get(i).setSyncStatus(1);
                break;
            }
        }
    }

    /**
     * Clears the offline mark and sets sync status 0 on each loaded form whose id prefix matches a
     * given form id, ignoring case.
     */
    public void removeSyncData(ArrayList<SyncFormVo> formVoArrayList) {
        for (SyncFormVo syncFormVo : formVoArrayList) {
            for (FormDetailsVO formDetailsVO : listForm) {
                if (formDetailsVO.getFormId().split("\\$\\$")[0].equalsIgnoreCase(syncFormVo.getFormId())) {
                    formDetailsVO.setMarkOffline(false);
                    formDetailsVO.setSyncStatus(0);
                }
            }
        }
        // Needs an adapter; calling this before the first page has loaded throws a
        // NullPointerException.
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the online state to the adapter; the event is dropped when no adapter exists yet.
     */
    @Subscribe
    public void onEvent(NetworkChangeEvent messageEvent) {
        if (adapter != null) {
            adapter.setIsOnline(messageEvent.isOnline());
        }
    }

    /**
     * Landscape shows the maximize icon and portrait shows minimize, whatever state the singleton
     * holds.
     */
    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        if (ivMaximize != null) {
            ivMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
    }
}
