/*
 * Shows a paged list of incomplete discussion actions in a tablet tab. Rows are requested 25 at a
 * time through Actions_BO, and the reply comes back in updateChange. onActivityCreated asks for
 * page 1, and the list view's end-of-list callback loadData asks for further pages until the
 * loaded count equals totalDocs. refreshList either empties the list or, for NotificationVO events
 * from EventBus, reloads the rows already shown. Each successful reply is parsed with Gson on the
 * UI thread, merged into listDocumentActionList, and its total goes to the parent fragment's tab
 * title at index 2. The parent fragment is cast to TabTitleListener in onAttach and to
 * AdapterView.OnItemClickListener in onCreateView.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_IncompleteActionsList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.ActionListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.CommentRespVO_IncActions;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TabletDiscussionActionFragment extends Fragment implements NativeChangeListener, TabletCustomListView.EndlessListener {

    /**
     * The list view and the adapter are given this same list object, so clearing or appending in
     * place changes what is shown; onEvent(ActionListEvent) replaces the reference with the
     * event's list and builds a new adapter for it.
     */
    private ArrayList<CommentDetailsVO_Actions> listDocumentActionList = new ArrayList<>();
    private TabletCustomListView rvActionList;
    private Tablet_Adapter_IncompleteActionsList adapter_incompleteActionsList;
    private TextView tvDefaultMessage;
    private Activity activity;
    private TabTitleListener tabTitleListener;
    /**
     * One-based page number; the request offset is (currentPageNo - 1) * 25, so page 3 starts at
     * row 50.
     */
    private int currentPageNo = 1;
    /**
     * Cached so the layout is inflated once per fragment instance; later onCreateView calls return
     * the same view and list.
     */
    private View view;
    private Bundle bundle;
    /**
     * Total row count from the last successful reply; loadData stops paging once the list size
     * equals it.
     */
    private int totalDocs;
    /**
     * Start time of the latest request, used only to log the elapsed milliseconds in updateChange.
     */
    private long time;

    /**
     * The bundle may carry "emailLinkData", which switches getDiscussionIncompleteAction to the
     * email-link request.
     */
    public static TabletDiscussionActionFragment newInstance(Bundle bundle) {
        TabletDiscussionActionFragment fragment = new TabletDiscussionActionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments, activity and parent fragment are captured here; the cast throws
        // ClassCastException if the parent fragment does not implement TabTitleListener.
        bundle = getArguments();
        activity = getActivity();
        tabTitleListener = (TabTitleListener) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, as TabletDocumentActionFragment, so a posted
        // notification reaches onEvent(NotificationVO).
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the bus stops delivering events once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_incomplete_action_item, container, false);

                tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);
                rvActionList = view.findViewById(R.id.rvActionList);
                // Row clicks go to the parent fragment, which is also passed to the adapter.
                rvActionList.setOnItemClickListener((AdapterView.OnItemClickListener) getParentFragment());
                adapter_incompleteActionsList = new Tablet_Adapter_IncompleteActionsList(activity, listDocumentActionList, getParentFragment());
                rvActionList.setAdapter(adapter_incompleteActionsList);
                // Registers this fragment as the EndlessListener, so reaching the end of the list
                // calls loadData.
                rvActionList.setListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the activity is created, paging restarts and the first 25 rows are requested.
        currentPageNo = 1;
        getDiscussionIncompleteAction(25);

    }

    @Override
    public void updateChange(final String response, final ResponseVO respVO) {
        AdoddleLog.e("Discu Action list response",String.valueOf(System.currentTimeMillis()-time));
        // The list and its views are changed inside runOnUiThread, whichever thread delivers the
        // reply.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a 200 code changes the rows; any other reply leaves them as they are,
                    // and only the empty message and the footer are updated.
                    if (respVO.getRESPONSE_DATA().getCODE() == 200.0) {

                        CommentRespVO_IncActions commentRespVOIncActions = new Gson().fromJson(response, CommentRespVO_IncActions.class);
                        totalDocs = commentRespVOIncActions.getTotalDocs();
                        // A reply starting at row 0 replaces the whole list.
                        if (commentRespVOIncActions.getRecordStartFrom() == 0) {
                            listDocumentActionList.clear();
                            // A batch larger than 25 comes from a notification refresh, so
                            // currentPageNo becomes the number of whole pages received; e.g. 60
                            // rows give page 2, and the next loadData asks for page 3 from row 50,
                            // which the trimming branch below then overlaps cleanly.
                            if (commentRespVOIncActions.getRecordBatchSize() > 25) {
                                currentPageNo = commentRespVOIncActions.getData().size() / 25;
                            }
                        } else if (commentRespVOIncActions.getRecordStartFrom() < listDocumentActionList.size()) {
                            // A page starting inside the loaded rows replaces them from its start row.
                            listDocumentActionList.subList(commentRespVOIncActions.getRecordStartFrom(), listDocumentActionList.size()).clear();
                        }
                        // Tab index 2 receives the server total, not the loaded count.
                        tabTitleListener.setTabTitle(2, commentRespVOIncActions.getTotalDocs());
                        // Appended after any clearing or trimming above, so rows keep the server's
                        // order.
                        listDocumentActionList.addAll(commentRespVOIncActions.getData());

                        if (listDocumentActionList != null && listDocumentActionList.size() > 0) {
                            // The list view is given the whole merged list, then the adapter is
                            // told to redraw.
                            rvActionList.addNewData(listDocumentActionList);
                            adapter_incompleteActionsList.notifyDataSetChanged();
                        }
                    }
                    // The empty message is shown only when no rows are loaded and the fragment is
                    // still added; otherwise it is hidden, including after a failed reply that
                    // left rows in place.
                    if (listDocumentActionList != null && listDocumentActionList.size() == 0 && isAdded() && !isDetached()) {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    } else {
                        tvDefaultMessage.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs even if parsing threw, so the loading footer added in loadData is
                    // removed and the load-more state is reset for the next page.
                    rvActionList.removeFooterview();
                    rvActionList.setLoadmore(false);
                }
            }
        });
    }


    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The root view is cast to FrameLayout so the spinner can be laid over the list; with no
        // view yet, null is returned and no spinner is shown.
        ProgressBar spinner = CommonUtilities.getCommonProgressBar(getActivity());
        View mLayout = getView();
        if (mLayout != null) {
            FrameLayout frameLayout = (FrameLayout) mLayout;
            frameLayout.addView(spinner);
        } else {
            spinner = null;
        }
        return spinner;
    }


    /**
     * Builds the request parameters and sends one of two requests: the email-link request, or the
     * plain discussion request; batchSize sets only recordBatchSize.
     */
    private void getDiscussionIncompleteAction(int batchSize) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("currentPageNo", String.valueOf(currentPageNo));
            parameters.put("applicationId", "3");
            // The offset always uses pages of 25, whatever batchSize is; a refresh sets page 1, so
            // it starts at row 0.
            parameters.put("recordStartFrom", "" + ((currentPageNo - 1) * 25));
            parameters.put("recordBatchSize", String.valueOf(batchSize));
            // The email-link path is taken only when the arguments hold "emailLinkData" and the
            // stored filter map has a non-empty "action_filter_str".
            if (bundle != null && bundle.containsKey("emailLinkData") &&
                    !TextUtils.isEmpty((CharSequence) ApplicationStore.getFilterMap().get("action_filter_str"))) {
                parameters.put("sortField", "status");
                parameters.put("sortOrder", "asc");
                parameters.put("appType", "1");
                // Stays -8 if the JSON has no notificationLinkFor or names another link kind,
                // which leads to the empty message and no request.
                int notificationLinkFor = -8;
                try {
                    String json = bundle.getString("emailLinkData");
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("notificationLinkFor")) {
                        String notificationLinkString = jsonObject.getString("notificationLinkFor");
                        Gson gson = new Gson();
                        switch (notificationLinkString) {
                            // A file share link is parsed from the whole JSON; a form share link
                            // parses the nested notificationLinkVO string and takes folderId from
                            // instanceGroupId, which optString turns into an empty string when
                            // absent.
                            case "FILES_SHARELINK":
                                FileEmailLinkVO fileEmailLinkVO = gson.fromJson(json, FileEmailLinkVO.class);
                                parameters.put("projectId", fileEmailLinkVO.getNotificationLinkVO().getProjectId());
                                parameters.put("folderId", fileEmailLinkVO.getNotificationLinkVO().getFolderId());
                                notificationLinkFor = fileEmailLinkVO.getNotificationLinkVO().getLinkTypeId();
                                break;
                            case "FORMS_SHARELINK":
                                NotificationLinkVO notificationLinkVO = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                parameters.put("projectId", notificationLinkVO.getProjectId());
                                parameters.put("folderId", jsonObject.optString("instanceGroupId"));
                                notificationLinkFor = notificationLinkVO.getLinkTypeId();
                                break;
                        }
                    }

                    // Only link type 3 sends a request, with listingType 32; the boolean argument
                    // is true only for the first load while the tab is visible to the user.
                    if (notificationLinkFor == 3) {
                        parameters.put("listingType", "32");
                        Actions_BO.getIncompleteActions(this, parameters,
                                (listDocumentActionList.isEmpty() && getUserVisibleHint()));
                        tvDefaultMessage.setVisibility(View.GONE);
                    } else {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The boolean argument is true only while no rows are loaded, i.e. for the first
                // page or after a full refresh.
                if (listDocumentActionList.isEmpty())
                    Actions_BO.getDiscussionIncompleteActions(TabletDiscussionActionFragment.this, parameters,
                            true);
                else
                    Actions_BO.getDiscussionIncompleteActions(TabletDiscussionActionFragment.this, parameters,
                            false);
            }
            time=System.currentTimeMillis();
            AdoddleLog.e("Discu Action list start",String.valueOf(Calendar.getInstance().getTime()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A full refresh: the list is emptied and page 1 is fetched again.
     */
    public void refreshList() {
        refreshList(false);
    }

    /**
     * For a full refresh, the rows, the adapter and the tab count are cleared before the request,
     * so the tab shows 0 until the reply arrives.
     */
    public void refreshList(boolean isNotficationUpdate) {
        if (!isNotficationUpdate) {
            listDocumentActionList.clear();
            adapter_incompleteActionsList.notifyDataSetChanged();
            tabTitleListener.setTabTitle(2, 0);
        }
        currentPageNo = 1;
        // A notification refresh keeps the loaded rows and asks for all of them again from row 0
        // in one batch of whole pages of 25, so the next page follows on; e.g. 60 loaded rows
        // request recordBatchSize 75 with recordStartFrom 0. Otherwise the list is emptied and 25
        // rows are requested.
        getDiscussionIncompleteAction(isNotficationUpdate && !listDocumentActionList.isEmpty() ? ((listDocumentActionList.size() + 24) / 25) * 25 : 25);
    }

    /**
     * Called by the list view at the end of the list; it adds the loading footer and asks for the
     * next 25 rows.
     */
    @Override
    public void loadData(Adapter adapter) {
        // Also returns before the first reply, when both the list size and totalDocs are still 0.
        if(listDocumentActionList.size()==totalDocs) return;
        rvActionList.setLoadingView(R.layout.progress_bar_footer);
        currentPageNo++;
        getDiscussionIncompleteAction(25);
    }

    @Subscribe
    public void onEvent(NotificationVO notificationVO) {
        refreshList(true);
    }

    /**
     * Replaces the rows with the list carried by the event and sets a new adapter that gets this
     * fragment, not the parent, as its third argument; later replies then update that list.
     */
    @Subscribe
    public void onEvent(ActionListEvent actionListEvent) {
        try {

            listDocumentActionList = actionListEvent.getIncompleteActionsList();
            adapter_incompleteActionsList = new Tablet_Adapter_IncompleteActionsList(activity, listDocumentActionList, this);
            rvActionList.setAdapter(adapter_incompleteActionsList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the row at position, which throws IndexOutOfBoundsException for a bad index, then
     * reloads the remaining rows; e.g. 24 rows left request a batch of 25 from row 0.
     */
    public void removeItemFromList(int position) {
        if (listDocumentActionList != null) {
            listDocumentActionList.remove(position);
        }
        if (adapter_incompleteActionsList != null) {
            adapter_incompleteActionsList.notifyDataSetChanged();
        }
        refreshList(true);
    }
}
