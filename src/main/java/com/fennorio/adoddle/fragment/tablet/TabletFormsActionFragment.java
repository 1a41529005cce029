/*
 * Shows a tab's paged list of forms with incomplete actions, fetched in pages of 25 rows through
 * Actions_BO. Each reply comes back to updateChange, which applies it on the UI thread.
 * onActivityCreated loads the first page, loadData asks for the next page when the list view
 * reaches its end, and refreshList reloads either from scratch or all held rows in one request.
 * The parent fragment must implement TabTitleListener and AdapterView.OnItemClickListener; it
 * receives the total count for tab 1 and the row clicks. When the arguments carry an email link
 * and an action filter string is set, the request is narrowed to the linked project and folder
 * instead.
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

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_IncompleteActionsList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.ActionListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormRespVO_IncActions;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TabletFormsActionFragment extends Fragment implements NativeChangeListener, TabletCustomListView.EndlessListener {

    private View view;
    private Activity activity;
    /**
     * Start time of the latest request in milliseconds, read by updateChange to log how long the
     * reply took.
     */
    private long time;
    private TextView tvDefaultMessage;
    private TabletCustomListView rvActionList;
    private Tablet_Adapter_IncompleteActionsList adapter_incompleteActionsList;
    /**
     * This list is handed to the adapter and is cleared and appended in place. Only
     * onEvent(ActionListEvent) swaps in another list, and it builds a new adapter when it does.
     */
    private ArrayList<FormDetailsVO> listDocumentActionList = new ArrayList<>();
    private Bundle bundle;
    private TabTitleListener tabTitleListener;
    /**
     * currentPageNo is 1-based and gives the request offset (page - 1) * 25. totalDocs is the
     * server total from the latest reply and ends paging in loadData.
     */
    private int currentPageNo = 1, totalDocs;

    public TabletFormsActionFragment() {
    }

    public static TabletFormsActionFragment newInstance(Bundle data) {
        TabletFormsActionFragment fragment = new TabletFormsActionFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments and activity are kept here because onCreateView and the request code read
        // them. The cast throws ClassCastException unless the parent fragment implements
        // TabTitleListener.
        bundle = getArguments();
        activity = getActivity();
        tabTitleListener = ((TabTitleListener) getParentFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, as TabletDocumentActionFragment, so a posted
        // notification reaches onEvent(NotificationVO).
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is created again the
        // same view, list view and adapter are returned and the held rows stay.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_incomplete_action_item, container, false);
                tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);
                rvActionList = view.findViewById(R.id.rvActionList);
                // The parent must implement AdapterView.OnItemClickListener, or this cast throws
                // and the catch returns a view whose list has no adapter.
                rvActionList.setOnItemClickListener((AdapterView.OnItemClickListener) getParentFragment());
                adapter_incompleteActionsList = new Tablet_Adapter_IncompleteActionsList(activity, listDocumentActionList, getParentFragment());
                rvActionList.setAdapter(adapter_incompleteActionsList);
                rvActionList.setListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation starts again from the first page of 25.
        currentPageNo = 1;
        getFormsIncompleteAction(25);
    }

    @Override
    public void updateChange(final String result, final ResponseVO response) {
        AdoddleLog.e("Forms Action list response", String.valueOf(System.currentTimeMillis() - time));
        // The reply is applied on the UI thread because it touches the list view, the adapter and
        // the tab title.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a 200 reply is parsed. Any other code leaves the rows as they are, but
                    // the empty-message check and the footer cleanup below still run.
                    if (response.getRESPONSE_DATA().getCODE() == 200) {
                        FormRespVO_IncActions result_IncActions = (new Gson()).fromJson(result, FormRespVO_IncActions.class);

                        totalDocs = result_IncActions.getTotalDocs();
                        // A reply from offset 0 starts a new list. When a load-more refresh asked
                        // for more than one page, the page number is set to the whole pages
                        // received so loadData continues after them: 75 rows gives page 3, and the
                        // next loadData asks for page 4 at offset 75.
                        if (result_IncActions.getRecordStartFrom() == 0) {
                            listDocumentActionList.clear();
                            if (result_IncActions.getRecordBatchSize() > 25) {
                                currentPageNo = result_IncActions.getData().size() / 25;
                            }
                        }
                        // Tab 1 of the parent shows the server total, not the number of rows held
                        // here.
                        tabTitleListener.setTabTitle(1, result_IncActions.getTotalDocs());
                        List<FormDetailsVO> removeData = new ArrayList<>();
                        List<FormDetailsVO> data = result_IncActions.getData();
                        List<ActionVO> actions1 = new ArrayList<>();
                        for (FormDetailsVO formDetailsVO : data) {
                            List<ActionVO> actions = formDetailsVO.getActions();
                            // actions1 is reused for every form, so it is cleared before
                            // collecting that form's leading actions.
                            actions1.clear();
                            // Drop the leading actions up to the first one with status 0
                            if (actions != null) {
                                for (ActionVO action : actions) {
                                    if (action.getActionStatus() == 0)
                                        break;
                                    actions1.add(action);
                                }
                            }
                            // removeAll drops every element equal to a collected one. For example,
                            // statuses 1, 2, 0, 3 lose the first two actions and keep 0 and 3.
                            if (!actions1.isEmpty())
                                formDetailsVO.getActions().removeAll(actions1);
                        }

                        if (!removeData.isEmpty() && data != null)
                            data.removeAll(removeData);
                        // Rows are appended, so a load-more page extends the list and a reply from
                        // offset 0 refills the list cleared above.
                        listDocumentActionList.addAll(data);
                        if ((listDocumentActionList != null && listDocumentActionList.size() > 0)) {
                            rvActionList.addNewData(listDocumentActionList);
                            adapter_incompleteActionsList.notifyDataSetChanged();
                        }
                    }

                    // The empty message shows only while the fragment is still added, and also
                    // after a non-200 reply when no rows are held.
                    if ((listDocumentActionList != null && listDocumentActionList.size() == 0) && (isAdded() && !isDetached()))
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    else
                        tvDefaultMessage.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs even when parsing fails, so the load-more footer is removed and
                    // paging is re-enabled.
                    rvActionList.removeFooterview();
                    rvActionList.setLoadmore(false);
                }
            }
        });
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        // The bar is added on top of the fragment's root, which must be a FrameLayout for the
        // cast. With no view yet, the caller gets null.
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        View view = this.getView();
        if (view != null) {
            FrameLayout r1 = (FrameLayout) view;
            r1.addView(progressBar);
            return progressBar;
        }
        return null;
    }

    /**
     * Builds the request for one page and sends it through one of two Actions_BO calls. The offset
     * always counts pages of 25, while batchSize sets how many rows are asked for, so a refresh
     * can ask for several pages from offset 0.
     */
    private void getFormsIncompleteAction(int batchSize) {
        try {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("action_id", 307 + "");
            dataMap.put("currentPageNo", currentPageNo + "");
            dataMap.put("applicationId", "3");
            dataMap.put("actionsNotRequiredFor", "2");
            // Page 3 gives offset 50, whatever batchSize is.
            dataMap.put("recordStartFrom", String.valueOf((currentPageNo - 1) * 25));
            dataMap.put("recordBatchSize", String.valueOf(batchSize));
            // This is the plain listing unless the arguments carry an email link and an action
            // filter string is set. The flag passed is true only when no rows are held yet, that
            // is on the first load or after a full refresh.
            if (bundle == null || !bundle.containsKey("emailLinkData") || TextUtils.isEmpty((CharSequence) ApplicationStore.getFilterMap().get("action_filter_str"))) {
                if (listDocumentActionList.isEmpty())
                    Actions_BO.getFormsIncompleteActions(this, dataMap, true);
                else Actions_BO.getFormsIncompleteActions(this, dataMap, false);
            } else {
                // The email-link request is sorted by status, ascending.
                dataMap.put("sortField", "status");
                dataMap.put("sortOrder", "asc");
                dataMap.put("appType", "1");
                try {
                    String emailLink = bundle.getString("emailLinkData");
                    // The start value matches neither accepted link type, so JSON without a known
                    // notificationLinkFor shows the empty message and sends nothing.
                    int notificationLinkTypeId = -8;
                    JSONObject jsonObject = new JSONObject(emailLink);
                    if (jsonObject.has("notificationLinkFor")) {
                        switch (jsonObject.getString("notificationLinkFor")) {
                            // A file share link carries its project and folder inside the
                            // notificationLinkVO parsed from the whole JSON.
                            case "FILES_SHARELINK":
                                FileEmailLinkVO fileEmailLinkVO = (new Gson()).fromJson(emailLink, FileEmailLinkVO.class);
                                dataMap.put("projectId", fileEmailLinkVO.getNotificationLinkVO().getProjectId());
                                dataMap.put("folderId", fileEmailLinkVO.getNotificationLinkVO().getFolderId());
                                notificationLinkTypeId = fileEmailLinkVO.getNotificationLinkVO().getLinkTypeId();
                                break;
                            // A form share link holds notificationLinkVO as a JSON string of its
                            // own and takes the folder from instanceGroupId, which becomes an
                            // empty string when absent.
                            case "FORMS_SHARELINK":
                                NotificationLinkVO notificationLinkVO = (new Gson()).fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                dataMap.put("projectId", notificationLinkVO.getProjectId());
                                dataMap.put("folderId", jsonObject.optString("instanceGroupId"));
                                notificationLinkTypeId = notificationLinkVO.getLinkTypeId();
                                break;
                        }
                    }
                    // Only link types 4 and 5 send a request. The user-visible hint keeps the
                    // first-load flag false for a tab that is not currently shown.
                    if (notificationLinkTypeId == 4 || notificationLinkTypeId == 5) {
                        dataMap.put("listingType", "31");
                        Actions_BO.getIncompleteActions(this, dataMap, listDocumentActionList.isEmpty() && getUserVisibleHint());
                        tvDefaultMessage.setVisibility(View.GONE);
                    } else {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Malformed JSON ends here: nothing is sent and the empty message keeps its
                    // earlier state.
                    e.printStackTrace();
                }
            }
            // Recorded after sending, for the elapsed-time log in updateChange.
            time = System.currentTimeMillis();
            AdoddleLog.e("Forms Action list start", String.valueOf(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshList() {
        // The no-argument form is a full refresh.
        this.refreshList(false);
    }

    /**
     * A full refresh empties the list and resets the tab count to 0. A load-more refresh keeps the
     * rows and asks again from offset 0 for the held rows rounded up to whole pages of 25. For
     * example, 60 held rows gives one request for 75.
     */
    public void refreshList(boolean isLoadMore) {
        if (!isLoadMore) {
            listDocumentActionList.clear();
            adapter_incompleteActionsList.notifyDataSetChanged();
            tabTitleListener.setTabTitle(1, 0);
        }
        // Both kinds restart at page 1, so the request comes from offset 0 and updateChange clears
        // the list before adding the reply.
        currentPageNo = 1;
        int batchSize = 25;
        if (isLoadMore && !listDocumentActionList.isEmpty()) {
            // Rounds up to a multiple of 25. With no rows held, a load-more refresh asks for a
            // single page.
            batchSize = ((listDocumentActionList.size() + 24) / 25) * 25;
        }
        getFormsIncompleteAction(batchSize);
    }

    @Override
    public void loadData(Adapter adapter) {
        // Stops once every row the server reported is held. With totalDocs still 0 and no rows
        // held, this also returns.
        if (listDocumentActionList.size() == totalDocs)
            return;
        // The footer stays until updateChange removes it in its finally block.
        rvActionList.setLoadingView(R.layout.progress_bar_footer);
        currentPageNo++;
        getFormsIncompleteAction(25);
    }

    @Subscribe
    public void onEvent(NotificationVO notificationVO) {
        // A notification reloads all held rows in one request without clearing them first.
        refreshList(true);
    }

    @Subscribe
    public void onEvent(ActionListEvent actionListEvent) {
        try {
            // The event's list replaces the field, so later pages and refreshes fill that list.
            // The new adapter gets this fragment, not the parent, as its third argument.
            this.listDocumentActionList = actionListEvent.getIncompleteActionsList();
            Tablet_Adapter_IncompleteActionsList actionsAdapter = new Tablet_Adapter_IncompleteActionsList(activity, listDocumentActionList, this);
            rvActionList.setAdapter(actionsAdapter);
            adapter_incompleteActionsList = actionsAdapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is removed at once for immediate feedback. The held rows are then reloaded so the
     * list and count match the server. For example, 30 rows minus one gives a request for 50 from
     * offset 0.
     */
    public void removeItemFromList(int position) {
        if (listDocumentActionList != null) {
            // position must be a valid index, since nothing here catches the exception remove
            // throws otherwise.
            listDocumentActionList.remove(position);
        }
        if (adapter_incompleteActionsList != null) {
            adapter_incompleteActionsList.notifyDataSetChanged();
        }
        refreshList(true);
    }
}
