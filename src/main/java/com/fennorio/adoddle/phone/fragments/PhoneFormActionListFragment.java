/*
 * Shows a paged list of form actions in a RecyclerView and loads it through Actions_BO, with this
 * fragment getting each reply back as a NativeChangeListener. Loading starts in onActivityCreated,
 * and the scroll listener asks for further pages as the user nears the end, with currentPageNo
 * setting the start record in steps of 25. updateChange parses each JSON reply and either replaces
 * the list or appends to it. It then trims each form's leading actions and passes the rows to the
 * adapter and the total to the parent fragment's tab title. The loading flag, currentPageNo and
 * totalDocs are shared by the scroll listener, the request builder and the reply handler.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormRespVO_IncActions;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ActionList;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhoneFormActionListFragment extends Fragment implements NativeChangeListener {
    private Activity activity;
    private View view;
    private TextView tvDefaultMessage;
    private RecyclerView rvActionList;
    private Phone_Adapter_ActionList adapter_incompleteActionsList;
    /**
     * Rows backing the adapter; a reply starting at record 0 swaps in a new list object, later
     * replies extend it.
     */
    private ArrayList<FormDetailsVO> listDocumentActionList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * One-based page index; each request starts at record (currentPageNo - 1) * 25.
     */
    private int currentPageNo;
    /**
     * True while no scroll-triggered page request is pending.
     */
    private boolean loading = true;
    /**
     * Position of the first visible row, updated on every scroll event.
     */
    private int latestScroll;
    /**
     * Total row count reported by the server; scroll paging stops once the list holds this many
     * rows.
     */
    private int totalDocs = 0;
    /**
     * Fragment arguments; an "emailLinkData" entry switches requests to share-link mode until a
     * refresh removes it.
     */
    private Bundle bundle;
    /**
     * Time the last request was sent, in milliseconds, logged against the reply time in
     * updateChange.
     */
    private long time;
    private TabTitleListener tabTitleListener;

    public static PhoneFormActionListFragment newInstance(Bundle data) {
        PhoneFormActionListFragment fragment = new PhoneFormActionListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Paging always starts at page 1.
     */
    public PhoneFormActionListFragment() {
        currentPageNo = 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
        activity = getActivity();
        // The parent fragment must implement TabTitleListener, since this cast fails otherwise and
        // every reply reports its total through it.
        tabTitleListener = (TabTitleListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a recreated fragment view reuses the same views,
        // adapter and rows; onActivityCreated relies on this when the list is not empty.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_incomplete_action_item,
                        container, false);
                setLayout(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void setLayout(View view) {
        tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);
        rvActionList = view.findViewById(R.id.rvActionList);
        mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        rvActionList.setLayoutManager(mLayoutManager);
        rvActionList.addItemDecoration(new SimpleDividerItemDecoration(activity));
        rvActionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                latestScroll = mLayoutManager.findFirstVisibleItemPosition();

                // Paging is checked only while scrolling down.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Stops once every row the server reported is loaded.
                    if (listDocumentActionList.size() == totalDocs) {
                        return;
                    }
                    if (loading) {
                        // Prefetches when the last visible row is within 10 of the end. For
                        // example, 5 visible rows from position 12 with 25 loaded gives 17 >= 15,
                        // so page 2 is requested.
                        if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 10)) {
                            // This acts as a gate so only one page request is in flight. It opens
                            // again when the response to this request arrives.
                            loading = false;
                            currentPageNo++;
                            if (adapter_incompleteActionsList != null) {
                                // A footer row is appended after the last row while the page
                                // loads; updateChange removes it on every reply.
                                adapter_incompleteActionsList.addRemoveFooterView(true);
                                adapter_incompleteActionsList.notifyItemInserted(listDocumentActionList.size());
                            }
                            getFormIncompleteAction(25);
                        }
                    }
                }
            }
        });
        // The adapter gets the same list object, so changes to it in place show after a notify
        // call.
        adapter_incompleteActionsList = new Phone_Adapter_ActionList(listDocumentActionList, activity, getParentFragment());
        rvActionList.setAdapter(adapter_incompleteActionsList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts from the first page unless a reused view already holds rows.
        if (listDocumentActionList.isEmpty()) {
            currentPageNo = 1;
            getFormIncompleteAction(25);
        } else {
            // A reused view keeps its rows, so only the tab count needs restoring from the stored
            // total.
            tabTitleListener.setTabTitle(1, totalDocs);
        }
    }

    @Override
    public void updateChange(final String data, final ResponseVO responseVO) {
        AdoddleLog.e("Forms Action list response", String.valueOf(System.currentTimeMillis() - time));
        // Replies may arrive off the main thread, so all list and view changes run on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter_incompleteActionsList != null) {
                        adapter_incompleteActionsList.addRemoveFooterView(false);
                        adapter_incompleteActionsList.notifyDataSetChanged();
                    }
                    // A code other than 200, or an empty body, leaves the list unchanged, and a
                    // page that did not load is asked for again on the next scroll.
                    if (responseVO.getRESPONSE_DATA().getCODE() == 200.0 && !TextUtils.isEmpty(data)) {
                        // Reopens the paging gate closed by the scroll listener.
                        loading = true;
                        if (data != null && !data.isEmpty()) {
                            FormRespVO_IncActions incompleteActionVO = new Gson()
                                    .fromJson(data, FormRespVO_IncActions.class);
                            totalDocs = incompleteActionVO.getTotalDocs();
                            tabTitleListener.setTabTitle(1, totalDocs);
                            // A reply starting at record 0 is a first load or a refresh, so it
                            // replaces the list rather than appending.
                            if (incompleteActionVO.getRecordStartFrom() == 0) {
                                if (incompleteActionVO.getRecordBatchSize() > 25) {
                                    // A batch above 25 only comes from a paginated refresh, so the
                                    // page counter is set from the rows reloaded. For example, 75
                                    // rows returned at once gives 75 / 25 = 3, and the next scroll
                                    // asks for page 4, starting at record 75.
                                    currentPageNo = incompleteActionVO.getData().size() / 25;
                                    listDocumentActionList.clear();
                                }
                                listDocumentActionList = incompleteActionVO.getData();
                            } else {
                                // Later pages are appended in the order they arrive.
                                listDocumentActionList.addAll(incompleteActionVO.getData());
                            }
                            // Drop the leading actions up to the first one with status 0
                            for (FormDetailsVO folderDetailsVO : listDocumentActionList) {
                                List<ActionVO> actionVOList = folderDetailsVO.getActions();
                                ArrayList<ActionVO> actionVOS_remove = new ArrayList<>();
                                if (actionVOList != null) {
                                    for (ActionVO actionVO : actionVOList) {
                                        if (actionVO.getActionStatus() == 0) {
                                            break;
                                        }
                                        actionVOS_remove.add(actionVO);
                                    }
                                }
                                if (!actionVOS_remove.isEmpty()) {
                                    folderDetailsVO.getActions().removeAll(actionVOS_remove);
                                }
                            }
                            // Passes the current list to the adapter, which may now be a new
                            // object after a reply from record 0.
                            adapter_incompleteActionsList.addData(listDocumentActionList);
                            if (adapter_incompleteActionsList != null) {
                                // Recycled holders are dropped so every row is bound again from
                                // the updated data.
                                rvActionList.getRecycledViewPool().clear();
                                adapter_incompleteActionsList.notifyDataSetChanged();
                            }
                        }
                        AdoddleLog.e("Forms Action list data load", String.valueOf(Calendar.getInstance().getTime()));
                    } else if (!loading) {
                        loading = true;
                        currentPageNo--;
                    }

                    // With no rows, the default action message replaces the empty list.
                    if (listDocumentActionList.isEmpty()) {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                        tvDefaultMessage.setText(activity.getResources().getString(R.string.default_message_action));
                    } else {
                        tvDefaultMessage.setVisibility(View.GONE);
                        tvDefaultMessage.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Adds a shared progress bar to the root view, which must be a FrameLayout; before the
        // view exists nothing is added and null is returned.
        ProgressBar commonProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        View rootView = getView();
        if (rootView != null) {
            ((FrameLayout) rootView).addView(commonProgressBar);
            return commonProgressBar;
        } else
            return null;
    }

    /**
     * Builds the request parameters and sends them down one of two paths: share-link mode when the
     * arguments hold link data, the plain forms listing otherwise. The start record comes from
     * currentPageNo alone, so the batch size can be larger than a page.
     */
    private void getFormIncompleteAction(int recordBatchSize) {
        try {
            HashMap<String, String> values = new HashMap<>();
            values.put("currentPageNo", String.valueOf(currentPageNo));
            values.put("applicationId", "3");
            values.put("actionsNotRequiredFor", "2");
            // For example, page 3 starts at record (3 - 1) * 25 = 50.
            values.put("recordStartFrom", String.valueOf((currentPageNo - 1) * 25));
            values.put("recordBatchSize", String.valueOf(recordBatchSize));
            if (bundle != null && bundle.containsKey("emailLinkData")) {
                values.put("sortField", "status");
                values.put("sortOrder", "asc");
                values.put("appType", "1");
                try {
                    String linkData = bundle.getString("emailLinkData");
                    JSONObject oNotification = new JSONObject(linkData);
                    // Starts at a value that matches neither accepted link type, so a missing or
                    // unrecognised notificationLinkFor sends no request and shows the default
                    // message.
                    int linkTypeId = -8;
                    if (oNotification.has("notificationLinkFor")) {
                        String linkFor = oNotification.getString("notificationLinkFor");
                        // The two link formats differ: a file link is parsed as a whole, while a
                        // form link parses the nested notificationLinkVO string and takes the
                        // folder from instanceGroupId.
                        switch (linkFor) {
                            case "FILES_SHARELINK":
                                FileEmailLinkVO fileEmailLinkVO = new Gson().fromJson(linkData, FileEmailLinkVO.class);
                                values.put("projectId", fileEmailLinkVO.getNotificationLinkVO().getProjectId());
                                values.put("folderId", fileEmailLinkVO.getNotificationLinkVO().getFolderId());
                                linkTypeId = fileEmailLinkVO.getNotificationLinkVO().getLinkTypeId();
                                break;
                            case "FORMS_SHARELINK":
                                NotificationLinkVO emailNotificationLinkVO = new Gson().fromJson(oNotification.getString("notificationLinkVO"), NotificationLinkVO.class);
                                values.put("projectId", emailNotificationLinkVO.getProjectId());
                                values.put("folderId", oNotification.optString("instanceGroupId"));
                                linkTypeId = emailNotificationLinkVO.getLinkTypeId();
                                break;
                        }
                    }
                    if (linkTypeId == 4 || linkTypeId == 5) {
                        values.put("listingType", "31");
                        // The last argument is true only when the list is empty and the fragment
                        // is visible to the user.
                        Actions_BO.getIncompleteActions(this, values, listDocumentActionList.isEmpty() && getUserVisibleHint());
                        tvDefaultMessage.setVisibility(View.GONE);
                    } else
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The last argument is true only for the first load into an empty list.
                if (listDocumentActionList.isEmpty()) {
                    Actions_BO.getFormsIncompleteActions(this, values, true);
                } else {
                    Actions_BO.getFormsIncompleteActions(this, values, false);
                }
            }
            // Set after the request is issued and used to time its reply.
            time = System.currentTimeMillis();
            AdoddleLog.e("Forms Action list start", String.valueOf(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain refresh clears the list and reloads the first page of 25.
     */
    public void refreshList() {
        refreshList(false);
    }

    public void refreshList(boolean isPaginate) {
        if (!(isPaginate)) {
            // Clears the rows shown and resets the tab count to 0 until the reply arrives.
            listDocumentActionList.clear();
            adapter_incompleteActionsList.addData(listDocumentActionList);
            adapter_incompleteActionsList.notifyDataSetChanged();
            tabTitleListener.setTabTitle(1, 0);
        }
        // Link mode is dropped on any refresh, so later requests use the plain forms listing.
        bundle.remove("emailLinkData");
        // The reply to this request starts at record 0, so updateChange replaces the list and, for
        // a batch above 25, sets the page counter again.
        currentPageNo = 1;
        // A paginated refresh reloads every row shown so far as one batch from the start, rounded
        // up to whole pages of 25 so the next page follows on. For example, 60 loaded rows means a
        // batch of 75 starting at record 0. A plain refresh asks for 25.
        getFormIncompleteAction((isPaginate && !listDocumentActionList.isEmpty()) ? ((listDocumentActionList.size() + 24) / 25) * 25 : 25);
    }

    /**
     * Removes the row at a zero-based position and redraws the whole list; the position must be
     * within the list size, since ArrayList.remove throws otherwise.
     */
    public void removeItemFromList(int position) {
        if (listDocumentActionList != null)
            listDocumentActionList.remove(position);

        if (adapter_incompleteActionsList != null)
            adapter_incompleteActionsList.notifyDataSetChanged();
    }
}
