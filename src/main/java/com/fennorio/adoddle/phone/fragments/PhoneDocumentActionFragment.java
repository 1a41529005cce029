/*
 * Shows a paged list of incomplete file actions in a RecyclerView and reports the total count to
 * the parent fragment's tab. onCreateView builds the list once and requests page 1. A scroll
 * listener then requests the next page of 25 when the user nears the end. The listener,
 * getDocumentIncompleteAction and updateChange share the loading flag, currentPageNo and the row
 * list. Responses come back through updateChange, which works on the UI thread and replaces the
 * rows when the offset is 0 and appends them otherwise. refreshList and removeItemFromList reload
 * from offset 0.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.DocRespVO_IncActions;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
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

import org.json.JSONObject;

public class PhoneDocumentActionFragment extends Fragment implements NativeChangeListener {

    private Activity activity;
    private RecyclerView rvActionList;
    private Phone_Adapter_ActionList adapter_incompleteActionsList;
    /**
     * True when no page request from the scroll listener is pending. The listener clears it before
     * asking for a page, and updateChange sets it again.
     */
    private boolean loading = true;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows loaded so far. updateChange may swap this reference for the parsed response list, so
     * the adapter is always handed a copy.
     */
    private ArrayList<DocumentDetailsVO_Actions> listDocumentActionList = new ArrayList<>();
    private TextView tvDefaultMessage;
    private Bundle bundle;
    private int latestScroll;
    private TabTitleListener tabTitleListener;
    /**
     * One-based page number. The request offset is always (currentPageNo - 1) * 25, whatever batch
     * size is asked for.
     */
    private int currentPageNo = 1;
    /**
     * Total reported by the last response, and 0 before any arrives. While the list is empty this
     * equals its size, so scrolling cannot trigger paging until the first response lands.
     */
    private int totalDocs;
    /**
     * Kept across view recreation so the layout is inflated, and page 1 requested, only the first
     * time onCreateView runs.
     */
    private View view;
    //---------Log
    private long time;

    public static PhoneDocumentActionFragment newInstance(Bundle args) {
        PhoneDocumentActionFragment fragment = new PhoneDocumentActionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
        activity = getActivity();
        // The parent fragment must implement TabTitleListener, otherwise this cast throws while
        // attaching.
        tabTitleListener = (TabTitleListener) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second onCreateView reuses the cached view and keeps the loaded rows instead of
        // fetching again.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_incomplete_action_item, container, false);
                tvDefaultMessage = (TextView) view
                        .findViewById(R.id.tvDefaultMessage);
                rvActionList = (RecyclerView) view.findViewById(R.id.rvActionList);
                mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
                rvActionList.setLayoutManager(mLayoutManager);
                rvActionList.addItemDecoration(new SimpleDividerItemDecoration(activity));
                rvActionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        latestScroll = mLayoutManager.findFirstVisibleItemPosition();
                        if (dy > 0) //check for scroll down
                        {
                            // Every row is loaded, so there is nothing more to page in.
                            if (listDocumentActionList.size() == totalDocs) {
                                return;
                            }
                            int visibleItemCount = mLayoutManager.getChildCount();
                            int totalItemCount = mLayoutManager.getItemCount();
                            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                            // The loading flag allows one page request at a time. It is cleared
                            // here and set again in updateChange when the response arrives.
                            if (loading) {
                                // Fires when the last visible row is within 10 of the end. For
                                // example, 8 visible rows starting at position 17 of 35 gives 25
                                // >= 25.
                                if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount - 10)) {
                                    loading = false;
                                    // The page number must move first, because
                                    // getDocumentIncompleteAction works out the offset from it.
                                    currentPageNo = currentPageNo + 1;
                                    if (adapter_incompleteActionsList != null) {
                                        // Adds a loading footer row after the last data row.
                                        // updateChange removes it again whatever the outcome.
                                        adapter_incompleteActionsList.addRemoveFooterView(true);
                                        adapter_incompleteActionsList.notifyItemInserted(listDocumentActionList.size());
                                    }
                                    getDocumentIncompleteAction(25);
                                }
                            }

                        }
                    }
                });
                // Starts from the first page, offset 0, with one page of 25.
                currentPageNo = 1;
                getDocumentIncompleteAction(25);
                adapter_incompleteActionsList = new Phone_Adapter_ActionList(listDocumentActionList, activity, getParentFragment());
                rvActionList.setAdapter(adapter_incompleteActionsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pushes the current count to the parent's first tab. On first creation totalDocs is still
        // 0 here.
        tabTitleListener.setTabTitle(0, totalDocs);
    }

    @Override
    public void updateChange(final String json, final ResponseVO responseVO) {
        AdoddleLog.e("Files Action list response", String.valueOf(System.currentTimeMillis() - time));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter_incompleteActionsList != null) {
                        // The footer goes before the result is checked, so a failed request does
                        // not leave a spinner row behind.
                        adapter_incompleteActionsList.addRemoveFooterView(false);
                        adapter_incompleteActionsList.notifyDataSetChanged();
                    }

                    // Success needs both a 200 code and a non-empty body. Only this branch sets
                    // loading back after a normal page load.
                    if (responseVO.getRESPONSE_DATA().getCODE() == 200 && !TextUtils.isEmpty(json)) {
                        loading = true;
                        if (json != null && !json.isEmpty()) {
                            DocRespVO_IncActions incompleteActions = new Gson().fromJson(json, DocRespVO_IncActions.class);
                            // The tab count follows the server total on every successful response,
                            // including appended pages.
                            totalDocs = incompleteActions.getTotalDocs();
                            tabTitleListener.setTabTitle(0, totalDocs);
                            if (incompleteActions.getRecordStartFrom() == 0) {
                                // A batch larger than 25 comes from refreshList(true). The page
                                // number is rebuilt from the returned size, for example 60 items /
                                // 25 = page 2, and rows past the last full page are dropped so the
                                // next page follows on from the kept rows.
                                if (incompleteActions.getRecordBatchSize() > 25) {
                                    currentPageNo = Math.max(1, (incompleteActions.getData().size()) / 25);
                                    listDocumentActionList.clear();
                                    if (incompleteActions.getData().size() > currentPageNo * 25) {
                                        incompleteActions.getData().subList(currentPageNo * 25, incompleteActions.getData().size()).clear();
                                    }
                                }
                                // The list reference becomes the response's own list, and later
                                // pages are appended to that object.
                                listDocumentActionList = incompleteActions.getData();
                            } else {
                                // A nonzero offset means a follow-on page, so its rows are added
                                // after the existing ones.
                                listDocumentActionList.addAll(incompleteActions.getData());
                            }
                            AdoddleLog.e("Response:::::::", json);
                            // The adapter gets a snapshot, so changes to listDocumentActionList
                            // reach the screen only through the next addData.
                            adapter_incompleteActionsList.addData(new ArrayList<>(listDocumentActionList));
                            // Refreshes the adapter a second time half a second later, after the
                            // snapshot has been handed over.
                            rvActionList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter_incompleteActionsList != null) {
                                        adapter_incompleteActionsList.notifyDataSetChanged();
                                    }
                                }
                            }, 500);
                        }
                    } else if (!loading) {
                        loading = true;
                        currentPageNo = currentPageNo - 1;
                    }
                    // The default message shows only when no rows remain after handling the
                    // response, whether it succeeded or not.
                    if (listDocumentActionList.isEmpty()) {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                        tvDefaultMessage
                                .setText(activity.getResources().getString(R.string.default_message_action));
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
        // The spinner is only attached to a FrameLayout root view. Before the view exists, null is
        // returned and the spinner is not attached.
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        View rootView = getView();
        if (rootView != null) {
            ((FrameLayout) rootView).addView(progressBar);
            return progressBar;
        }
        return null;
    }

    /**
     * Builds the request parameters and sends them through Actions_BO, with this fragment as the
     * listener that updateChange serves. For example, page 3 with a batch of 25 sends offset 50.
     */
    private void getDocumentIncompleteAction(int recordBatchSize) {
        try {
            HashMap<String, String> inParamsMap = new HashMap<String, String>();
            inParamsMap.put("currentPageNo", String.valueOf(currentPageNo));
            inParamsMap.put("applicationId", "3");
            inParamsMap.put("recordStartFrom", String.valueOf((currentPageNo - 1) * 25));
            inParamsMap.put("recordBatchSize", String.valueOf(recordBatchSize));
            inParamsMap.put("indexSearchFields", CommonUtilities.getActionRequiredField());
            AdoddleLog.e("Called:::::", "Calling" + !TextUtils.isEmpty((CharSequence) ApplicationStore.getFilterMap().get("action_filter_str")));
            // Email link data in the arguments narrows the request to the project and folder from
            // the link, sorted by status.
            if (bundle != null && bundle.containsKey("emailLinkData")) {
                inParamsMap.put("sortField", "status");
                inParamsMap.put("sortOrder", "asc");
                inParamsMap.put("appType", "1");
                try {
                    // Starts outside 1 and 2, so a missing or unrecognised notificationLinkFor
                    // sends no request and shows the default message.
                    int permission = -8;
                    String dataJson = bundle.getString("emailLinkData");
                    JSONObject jsonObject = new JSONObject(dataJson);
                    if (jsonObject.has("notificationLinkFor")) {
                        String notificationLinkFor = jsonObject.getString("notificationLinkFor");
                        switch (notificationLinkFor) {
                            // Files links carry the link fields in the top-level JSON, parsed as a
                            // FileEmailLinkVO.
                            case "FILES_SHARELINK":
                                FileEmailLinkVO fileEmailLinkVO = new Gson().fromJson(dataJson, FileEmailLinkVO.class);
                                inParamsMap.put("projectId", fileEmailLinkVO.getNotificationLinkVO().getProjectId());
                                inParamsMap.put("folderId", fileEmailLinkVO.getNotificationLinkVO().getFolderId());
                                permission = fileEmailLinkVO.getNotificationLinkVO().getLinkTypeId();
                                break;
                            case "FORMS_SHARELINK":
                                // Forms links nest the link object under notificationLinkVO, and
                                // the folder comes from instanceGroupId instead.
                                NotificationLinkVO notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                inParamsMap.put("projectId", notificationLinkVO.getProjectId());
                                inParamsMap.put("folderId", jsonObject.optString("instanceGroupId"));
                                permission = notificationLinkVO.getLinkTypeId();
                                break;
                        }
                    }
                    if (permission == 1 || permission == 2) {
                        /** listingType 1 action **/
                        inParamsMap.put("listingType", "1");
                        // Asks for a progress indicator only on an empty list while the fragment
                        // is marked visible to the user.
                        Actions_BO.getIncompleteActions(this, inParamsMap, listDocumentActionList.isEmpty()
                                && getUserVisibleHint() ? true : false);
                        tvDefaultMessage.setVisibility(View.GONE);
                    } else {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without link data, the progress flag is on only for the first load into an empty
                // list.
                if (listDocumentActionList.isEmpty()) {
                    Actions_BO.getFileIncompleteActions(this, inParamsMap, true);
                } else {
                    Actions_BO.getFileIncompleteActions(this, inParamsMap, false);
                }
            }
            // The timer starts after the call is handed to Actions_BO, so the logged duration is
            // measured from here.
            time = System.currentTimeMillis();
            AdoddleLog.e("Files Action list start", String.valueOf(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshList() {
        // Clears the list and fetches one fresh page of 25.
        refreshList(false);
    }

    /**
     * With actionCompleted true, the current rows stay on screen and the whole loaded range,
     * rounded up to whole pages of 25, is requested again from offset 0. For example, 49 rows gives
     * a batch of 50. Otherwise the list and tab count are cleared first and one page of 25 is
     * fetched.
     */
    public void refreshList(boolean actionCompleted) {
        if (!actionCompleted) {
            listDocumentActionList.clear();
            // The adapter receives the same list object here, not a copy, so it is empty as well.
            adapter_incompleteActionsList.addData(listDocumentActionList);
            adapter_incompleteActionsList.notifyDataSetChanged();
            // The tab shows 0 until the reload's response sets the real total.
            tabTitleListener.setTabTitle(0, 0);
        }
        if (bundle != null) {
            // Once removed, every later refresh uses the plain file-actions request instead of the
            // link-scoped one.
            bundle.remove("emailLinkData");
        }
        currentPageNo = 1;
        // An empty list falls back to a batch of 25 even when actionCompleted is true.
        getDocumentIncompleteAction(actionCompleted && !listDocumentActionList.isEmpty() ? ((listDocumentActionList.size() + 24) / 25) * 25 : 25);
    }

    /**
     * Drops a row locally and then reloads everything loaded so far. For example, 50 rows minus
     * one leaves 49, so a batch of 50 is requested. If the server returns 49 rows, updateChange
     * sets the page to 49 / 25 = 1 and trims the list to 25.
     */
    public void removeItemFromList(int position) {
        // An index at or past the end is ignored, but the reload still happens.
        if (listDocumentActionList != null && listDocumentActionList.size() > position) {
            listDocumentActionList.remove(position);
        }
        if (adapter_incompleteActionsList != null) {
            adapter_incompleteActionsList.notifyDataSetChanged();
        }
        refreshList(true);
    }
}
