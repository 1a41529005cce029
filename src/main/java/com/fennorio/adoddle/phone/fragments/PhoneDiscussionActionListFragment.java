/*
 * Shows a paged list of incomplete discussion actions in a RecyclerView, fetching 25 rows per page
 * through Actions_BO and receiving each result in updateChange as the NativeChangeListener. The
 * first page is requested once the activity is created, and the scroll listener requests the next
 * page when the user nears the end, using the loading flag so scrolling asks for one page at a
 * time. A response starting at row 0 replaces the list and later ones append, and the total count
 * is pushed to the parent fragment's tab title. When the arguments carry email link data, the
 * request is built from that link instead, and refreshList drops the link and starts again from
 * page 1.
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
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.CommentRespVO_IncActions;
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

public class PhoneDiscussionActionListFragment extends Fragment implements NativeChangeListener {

    /**
     * Created once in setLayout; most uses check it for null because setLayout does not run if
     * inflation throws.
     */
    private Phone_Adapter_ActionList adapter_incompleteActionsList;
    /**
     * Rows loaded so far, in page order; its size compared with totalDocs decides whether more
     * pages remain.
     */
    private ArrayList<CommentDetailsVO_Actions> listDocumentActionList = new ArrayList<>();
    private RecyclerView rvActionList;
    private LinearLayoutManager mLayoutManager;
    /**
     * True while no scroll-triggered request is waiting; cleared when the scroll listener asks for
     * a page and set again on every response, success or failure.
     */
    private boolean loading = true;
    /**
     * 1-based page number; the request offset is (currentPageNo - 1) * 25, so page 3 starts at row
     * 50.
     */
    private int currentPageNo = 1;
    private int latestScroll;
    private Activity activity;
    private View view;
    /**
     * Time in milliseconds when the last request was sent, used only to log how long the response
     * took.
     */
    private long time;
    /**
     * Total row count reported by the server; 0 until the first successful response.
     */
    private int totalDocs;
    private TextView tvDefaultMessage;
    /**
     * Fragment arguments; may hold emailLinkData, a JSON string that switches requests to a
     * link-based listing until refreshList removes it.
     */
    private Bundle bundle;
    private TabTitleListener tabTitleListener;

    /**
     * Arguments set here are read back in onAttach, so emailLinkData must be put in this bundle to
     * open the list from a shared link.
     */
    public static PhoneDiscussionActionListFragment newInstance(Bundle bundle) {
        PhoneDiscussionActionListFragment fragment = new PhoneDiscussionActionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
        activity = getActivity();
        // The parent fragment must implement TabTitleListener, or this cast throws
        // ClassCastException when the fragment attaches.
        tabTitleListener = (TabTitleListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the view is recreated, so
        // the list, adapter and scroll listener are set up once; if inflation or setup throws, the
        // error is printed and the returned view may be null.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_incomplete_action_item, container, false);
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
        // Pages forward only when scrolling down, more rows remain on the server, no scroll
        // request is pending, and the last visible row is within 10 of the end.
        rvActionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                latestScroll = mLayoutManager.findFirstVisibleItemPosition();
                if (dy > 0) //check for scroll down
                {
                    final int visibleItemCount = mLayoutManager.getChildCount();
                    final int totalItemCount = mLayoutManager.getItemCount();
                    final int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if ((listDocumentActionList.size() != totalDocs)) {
                        if (loading) {
                            // With 25 items, 8 visible and the first at position 8, 8 + 8 = 16 is
                            // at least 25 - 10 = 15, so the next page is asked for.
                            if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount - 10)) {
                                // Clearing loading blocks further scroll requests until the
                                // response to this request sets it back to true.
                                loading = false;
                                currentPageNo++;
                                if (adapter_incompleteActionsList != null) {
                                    // The footer row goes after the last data row, hence the
                                    // insert at position size(); updateChange removes it when the
                                    // response comes back.
                                    adapter_incompleteActionsList.addRemoveFooterView(true);
                                    adapter_incompleteActionsList.notifyItemInserted(listDocumentActionList.size());
                                }
                                getDiscussionIncompleteAction(25);
                            }
                        }
                    }
                }
            }
        });

        adapter_incompleteActionsList = new Phone_Adapter_ActionList(listDocumentActionList, activity, getParentFragment());
        rvActionList.setAdapter(adapter_incompleteActionsList);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty list loads page 1, while a list kept from before only needs its tab count
        // restored.
        if (listDocumentActionList.isEmpty()) {
            currentPageNo = 1;
            getDiscussionIncompleteAction(25);
        } else {
            tabTitleListener.setTabTitle(2, totalDocs);
        }
    }

    @Override
    public void updateChange(final String response, final ResponseVO responseVO) {

        AdoddleLog.e("Discussion Action list response", String.valueOf(System.currentTimeMillis() - time));
        // All view and adapter work for the response is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter_incompleteActionsList != null) {
                        // The loading footer is removed first, whether or not the response
                        // succeeded.
                        adapter_incompleteActionsList.addRemoveFooterView(false);
                        adapter_incompleteActionsList.notifyDataSetChanged();
                    }

                    // Success needs code 200 in the response data and a non-empty body; anything
                    // else goes to the rollback branch below.
                    if (responseVO.getRESPONSE_DATA().getCODE() == 200 && !TextUtils.isEmpty(response)) {


                        loading = true;

                        if (response != null && !response.isEmpty()) {
                            CommentRespVO_IncActions comments = new Gson().fromJson(response, CommentRespVO_IncActions.class);
                            totalDocs = comments.getTotalDocs();
                            tabTitleListener.setTabTitle(2, totalDocs);
                            // A start of row 0 means page 1 or a reload from the top, so the
                            // response replaces the list; any other start is appended after the
                            // existing rows.
                            if (comments.getRecordStartFrom() == 0) {
                                // A batch above 25 comes from a searched refresh, so the page
                                // number is set from the rows returned: 75 rows gives page 3, and
                                // the next scroll asks for rows from 75.
                                if (comments.getRecordBatchSize() > 25) {
                                    currentPageNo = comments.getData().size() / 25;
                                    listDocumentActionList.clear();
                                }
                                listDocumentActionList = comments.getData();
                            } else {
                                listDocumentActionList.addAll(comments.getData());
                            }
                            // The adapter receives the whole list after every successful response,
                            // then the recycled view pool is cleared and the list redrawn.
                            adapter_incompleteActionsList.addData(listDocumentActionList);
                            if (adapter_incompleteActionsList != null) {
                                rvActionList.getRecycledViewPool().clear();
                                adapter_incompleteActionsList.notifyDataSetChanged();
                            }
                        }

                        AdoddleLog.e("Discussion Action list data load", String.valueOf(Calendar.getInstance().getTime()));
                    } else {
                        // A page that did not load is asked for again on the next scroll.
                        loading = true;
                        // Page 1 is never decremented, keeping the counter 1-based; a failed page
                        // 4 sets it back to 3, and the next scroll asks for page 4 again.
                        if (currentPageNo > 1) {
                            currentPageNo--;
                        }
                    }

                    // The empty message is decided after every response, failures included, from
                    // the rows currently held.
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
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        View view = getView();
        // The progress bar is added to the root view, which must be a FrameLayout for this cast;
        // null is returned when the view does not exist yet.
        if (view != null) {
            ((FrameLayout) view).addView(progressBar);
            return progressBar;
        }
        return null;
    }

    /**
     * Builds the paging filters and starts the request whose result arrives in updateChange;
     * batchSize sets how many rows to fetch, but the offset always follows 25-row pages.
     */
    private void getDiscussionIncompleteAction(int batchSize) {
        try {
            HashMap<String, String> filtersMap = new HashMap<>();
            filtersMap.put("currentPageNo", String.valueOf(currentPageNo));
            filtersMap.put("applicationId", "3");
            filtersMap.put("recordStartFrom", String.valueOf((currentPageNo - 1) * 25));
            filtersMap.put("recordBatchSize", String.valueOf(batchSize));

            // Link data switches to a status-sorted listing for the project and folder named in
            // the link.
            if (bundle != null && bundle.containsKey("emailLinkData")) {
                filtersMap.put("sortField", "status");
                filtersMap.put("sortOrder", "asc");
                filtersMap.put("appType", "1");
                // Since -8 is not 3, a missing or unrecognised notificationLinkFor shows the
                // default message and sends no request.
                int linkType = -8;

                try {
                    final String notificationJsonString = bundle.getString("emailLinkData");
                    JSONObject jsonObject = new JSONObject(notificationJsonString);
                    if (jsonObject.has("notificationLinkFor")) {

                        switch (jsonObject.getString("notificationLinkFor")) {
                            // For file links the whole JSON maps to FileEmailLinkVO, whose nested
                            // link object supplies project, folder and link type.
                            case "FILES_SHARELINK":
                                final FileEmailLinkVO fileEmailLinkVO = new Gson().fromJson(notificationJsonString, FileEmailLinkVO.class);
                                filtersMap.put("projectId", fileEmailLinkVO.getNotificationLinkVO().getProjectId());
                                filtersMap.put("folderId", fileEmailLinkVO.getNotificationLinkVO().getFolderId());
                                linkType = fileEmailLinkVO.getNotificationLinkVO().getLinkTypeId();
                                break;

                            case "FORMS_SHARELINK":
                                // For form links the nested notificationLinkVO is itself parsed
                                // from a JSON string, and the outer instanceGroupId is sent as
                                // folderId.
                                NotificationLinkVO notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                filtersMap.put("projectId", notificationLinkVO.getProjectId());
                                filtersMap.put("folderId", jsonObject.optString("instanceGroupId"));
                                linkType = notificationLinkVO.getLinkTypeId();
                                break;
                        }
                    }

                    // link type 3 is a discussion link
                    if (linkType == 3) {
                        filtersMap.put("listingType", "32");
                        // The last argument is true only when the list is empty and the fragment
                        // is visible to the user.
                        Actions_BO.getIncompleteActions(this, filtersMap, !(!listDocumentActionList.isEmpty() || !getUserVisibleHint()));
                        tvDefaultMessage.setVisibility(View.GONE);
                    } else {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (listDocumentActionList.isEmpty()) {
                // Without link data the last argument is true only for a load into an empty list.
                Actions_BO.getDiscussionIncompleteActions(this, filtersMap, true);
            } else {
                Actions_BO.getDiscussionIncompleteActions(this, filtersMap, false);
            }
            // Recorded after the request is started, so the logged duration is measured from this
            // point.
            time = System.currentTimeMillis();
            AdoddleLog.e("Discu Action list start", String.valueOf(Calendar.getInstance().getTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshList() {
        refreshList(false);
    }

    public void refreshList(boolean isSearchedList) {
        if (!isSearchedList) {
            listDocumentActionList.clear();
            adapter_incompleteActionsList.addData(listDocumentActionList);
            adapter_incompleteActionsList.notifyDataSetChanged();
            tabTitleListener.setTabTitle(2, 0);
        }
        // Link data is dropped so this load and later ones use the plain discussion listing.
        bundle.remove("emailLinkData");
        currentPageNo = 1;
        // A searched refresh reloads from row 0 with a batch as large as the rows already shown,
        // rounded up to whole pages of 25, so no rows are lost and the next page follows on.
        getDiscussionIncompleteAction(isSearchedList && !listDocumentActionList.isEmpty() ?
                ((listDocumentActionList.size() + 24) / 25) * 25 : 25);
    }

    public void removeItemFromList(int position) {
        if (listDocumentActionList != null) {
            // position must lie within the list, or remove throws IndexOutOfBoundsException; the
            // whole list is then redrawn rather than a single row.
            listDocumentActionList.remove(position);
        }

        if (adapter_incompleteActionsList != null) {
            adapter_incompleteActionsList.notifyDataSetChanged();
        }
    }
}
