/*
 * Shows incomplete actions in a list and in a three-tab pager of document, app and discussion
 * action child fragments. Notification link JSON in the arguments sets linkTypeId, which picks the
 * starting tab and how updateChange parses the server response. setScrollPolsition must run before
 * onActivityCreated, because it records the action that onActivityCreated removes from the visible
 * tab and the scroll offset that updateChange restores. EventBus events replace the list, force a
 * refresh on project filter changes, or only store a flag. The parent fragment must implement
 * OnActionsItemClickListener and IDoublePane, and the host activity is cast to
 * NativeChangeListener for the count request.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.ViewPagerAdapter;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_IncompleteActionsList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ActionCancel;
import com.fennorio.adoddle.event.ActionListEvent;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.DiscussionActionsTO;
import com.fennorio.adoddle.models.DocumentActionsTO;
import com.fennorio.adoddle.models.FormActionsTO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.IncompleteActionsVO;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this fragment class contains logic for all the action list which included Forms,Documents & Discussion action
 */

public class TabletActionListFragment extends Fragment implements AdapterView.OnItemClickListener, NativeChangeListener, TabTitleListener {

    /**
     * Cached root view; onCreateView returns it unchanged on later calls, so the views are
     * inflated and looked up only once per fragment instance.
     */
    private View fragmentView;
    private ListView actionListView;
    /**
     * Raw list that mixes document, comment and form rows; updateChange clears and refills it, and
     * an ActionListEvent swaps in a different list object.
     */
    private ArrayList incompleteActionsList = new ArrayList<>();
    /**
     * Adapter created by the latest updateChange; onActivityCreated and refreshAllList call
     * notifyDataSetChanged on it when it exists.
     */
    Tablet_Adapter_IncompleteActionsList adapter_incompleteActionsList;
    Activity activity;
    private TextView tvDefaultMessage;
    private TextView tvBadgeInfo;
    private TextView tvChangeFilter;
    /**
     * Argument bundle; each child tab gets its own copy, and refreshAllList removes the e-mail
     * link data from it.
     */
    private Bundle mBundle;
    private int totalDocs;
    /**
     * These three are written by setScrollPolsition and read in onActivityCreated to decide which
     * child list drops the item at position.
     */
    private int position;
    private int ACTION_FROM;
    private int _currentActionID;
    /**
     * First visible row and its pixel offset from the list's top padding, restored after every
     * response in updateChange.
     */
    private int index;
    private int listScrollPosition;
    private BadgeEvent badgeEvent;
    private ViewPager vpActionsList;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private Object action_object;
    // link type from the notification e-mail data
    private int linkTypeId = -8;
    /**
     * Set from ActionCancel events and reset to false in onActivityCreated.
     */
    private boolean fromCancel;

    /**
     * Implemented by the parent fragment, which onAttach casts to this type; a parent that does
     * not implement it causes a ClassCastException there.
     */
    public interface OnActionsItemClickListener {
        void onActionListItemClick(Object value, int position);
    }

    OnActionsItemClickListener mOnActionsItemClickListener;

    /**
     * Removes the item at position only from the child tab that is currently visible; the other
     * tabs keep their rows, and nothing happens if the child is none of the three types.
     */
    public void refreshList(int position) {
        // vpActionsList must already have its adapter, which setupViewPager sets in
        // onActivityCreated; before that, getAdapter returns null and this line throws.
        Fragment childFragmentItem = ((ViewPagerAdapter) vpActionsList.getAdapter()).getItem(vpActionsList.getCurrentItem());
        if (childFragmentItem instanceof TabletDocumentActionFragment) {
            TabletDocumentActionFragment file_fragmentlist = ((TabletDocumentActionFragment) childFragmentItem);
            file_fragmentlist.removeItemFromList(position);
        } else if (childFragmentItem instanceof TabletFormsActionFragment) {
            TabletFormsActionFragment form_fragmentlist = ((TabletFormsActionFragment) childFragmentItem);
            form_fragmentlist.removeItemFromList(position);
        } else if (childFragmentItem instanceof TabletDiscussionActionFragment) {
            TabletDiscussionActionFragment discussion_fragmentlist = ((TabletDiscussionActionFragment) childFragmentItem);
            discussion_fragmentlist.removeItemFromList(position);
        }
    }

    /**
     * Saves the list scroll state before an action is opened. Example: first visible row 5 whose
     * top is at -30 px with 8 px top padding gives index 5 and offset -38, which updateChange
     * later passes to setSelectionFromTop.
     */
    public void setScrollPolsition(int _actionId, int position, int action_from, Object action_object) {

        // Before onCreateView the list is null, so the previous index and offset are kept.
        if (actionListView != null) {
            index = actionListView.getFirstVisiblePosition();
            View v = actionListView.getChildAt(0);
            // With no child row visible the offset falls back to 0.
            listScrollPosition = (v == null) ? 0 : (v.getTop() - actionListView.getPaddingTop());
        }

        this._currentActionID = _actionId;
        this.position = position;
        this.ACTION_FROM = action_from;
        this.action_object = action_object;
    }
    @Subscribe
    public void onEvent(ActionCancel actionCancel){
        fromCancel = actionCancel.isBlActionCancle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity; it is used for UI-thread posting, adapters and the
        // online check.
        activity = (Activity) context;
        mOnActionsItemClickListener = (OnActionsItemClickListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscriptions cover the
        // whole fragment lifetime and not only the view's.
        EventBus.getDefault().register(this);
        mBundle = getArguments();
        // Reads linkTypeId from the notificationLinkVO object in the emailLinkData JSON.
        // org.json's optInt gives 0 when the key is absent, which matches no case. Malformed JSON
        // or a missing notificationLinkVO is caught, and -8 is kept.
        if (getArguments() != null) {
            if (getArguments().containsKey("emailLinkData") && !TextUtils.isEmpty(getArguments().getString("emailLinkData"))) {
                String emailLinkData = getArguments().getString("emailLinkData");
                try {
                    JSONObject response = new JSONObject(emailLinkData);
                    JSONObject linkObject = response.getJSONObject("notificationLinkVO");
                    linkTypeId = linkObject.optInt("linkTypeId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            try {
                // Inflated without a parent, so the layout is not attached to container here.
                fragmentView = inflater.inflate(R.layout.fragment_tablet_action_list, null);
                actionListView = fragmentView.findViewById(R.id.lvActionList);
                tvDefaultMessage = fragmentView.findViewById(R.id.tvDefaultMessage);
                tvBadgeInfo = fragmentView.findViewById(R.id.tvBadgeInfo);
                tvChangeFilter = fragmentView.findViewById(R.id.tvChangeFilter);
                vpActionsList = fragmentView.findViewById(R.id.vpActionsList);
                tabLayout = fragmentView.findViewById(R.id.tabs);
                actionListView.setOnItemClickListener(this);
                // Tabs are bound before the pager has an adapter; setupViewPager supplies it later
                // in onActivityCreated.
                tabLayout.setupWithViewPager(vpActionsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentView;
    }

    // set tabs to viewpager
    private void setupViewPager(ViewPager viewPager) {
        boolean firstSetup = adapter == null;
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            adapter.addFrag(TabletDocumentActionFragment.newInstance(new Bundle(mBundle)), getString(R.string.action_bar_title_file));
            adapter.addFrag(TabletFormsActionFragment.newInstance(new Bundle(mBundle)), getString(R.string.str_apps));
            adapter.addFrag(TabletDiscussionActionFragment.newInstance(new Bundle(mBundle)), getString(R.string.action_bar_title_discussions));
        }
        viewPager.setAdapter(adapter);
        // Three keeps every child fragment alive while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        // Reopens the tab stored in ApplicationStore; onActivityCreated may override it from
        // linkTypeId.
        viewPager.setCurrentItem(ApplicationStore.getLastSelectedActionTab());
        // The listener is added only when the adapter is first created, so calling this again
        // after the view is recreated does not stack duplicate listeners.
        if (firstSetup) viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Persists the chosen tab so the next setup restores it.
                ApplicationStore.setLastSelectedActionTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager(vpActionsList);
        // The child is taken before the linkTypeId switch below changes the tab, so a removal
        // applies to the tab restored from ApplicationStore.
        Fragment childFragmentItem = ((ViewPagerAdapter) vpActionsList.getAdapter()).getItem(vpActionsList.getCurrentItem());

        // Each branch removes the stored position only when the action's origin and action id
        // match the values checked and the visible child has the matching type; otherwise nothing
        // is removed.
        if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_DOCUMENT) {
            if (this._currentActionID == 13 &&
                    childFragmentItem instanceof TabletDocumentActionFragment) {
                TabletDocumentActionFragment file_fragmentlist = (TabletDocumentActionFragment) childFragmentItem;
                file_fragmentlist.removeItemFromList(this.position);
            }
        }

        if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_COMMENT) {
            if (this._currentActionID == 0 &&
                    childFragmentItem instanceof TabletDiscussionActionFragment) {
                TabletDiscussionActionFragment discussion_fragmentlist = (TabletDiscussionActionFragment) childFragmentItem;
                discussion_fragmentlist.removeItemFromList(this.position);
            }
        }

        if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_FORM) {
            // Form actions accept either of two action ids here, unlike the single id checked for
            // documents and comments.
            if (this._currentActionID == 0 ||
                    this._currentActionID == 7) {


                if (childFragmentItem instanceof TabletFormsActionFragment) {
                    TabletFormsActionFragment form_fragmentlist = ((TabletFormsActionFragment) childFragmentItem);
                    form_fragmentlist.removeItemFromList(this.position);
                }

            }
        }
        if (adapter_incompleteActionsList != null) {
            adapter_incompleteActionsList.notifyDataSetChanged();
        }
        fromCancel = false;
        try {
            // Link types 1 and 2 open documents (tab 0), 4 and 5 open apps (tab 1), and 3 opens
            // discussions (tab 2); any other value leaves the restored tab selected.
            switch (linkTypeId) {
                case 1:
                case 2:
                    vpActionsList.setCurrentItem(0);
                    break;

                case 4:
                case 5:
                    vpActionsList.setCurrentItem(1);
                    break;

                case 3:
                    vpActionsList.setCurrentItem(2);
                    break;
            }
            HashMap<String, String> javaOptions = new HashMap<>();
            // The count is requested only when the user is online, with the activity as the
            // callback; a failed cast or request error is caught below.
            if (CommonUtilities.isUserOnline(activity))
                // load the incomplete actions count
            Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) activity, false, javaOptions, "1");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the clicked row object and its position to the parent fragment.
        Object incompleteAction = parent.getItemAtPosition(position);
        mOnActionsItemClickListener.onActionListItemClick(incompleteAction, position);
    }

    @Subscribe
    public void onEvent(ActionListEvent event) {
        // After this assignment the field refers to the event's list, so updateChange and
        // refreshAllList clear and refill that same list object.
        try {
            incompleteActionsList = event.getIncompleteActionsList();
            Tablet_Adapter_IncompleteActionsList actionsListAdapter = new Tablet_Adapter_IncompleteActionsList(activity, incompleteActionsList, TabletActionListFragment.this);
            actionListView.setAdapter(actionsListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(final String response, final ResponseVO responseVO) {

        // get the json response form server and parse it in to GSON format  and return the UI according to responce.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clearing first makes each response replace the previous rows instead of
                        // adding to them.
                        incompleteActionsList.clear();
                        //if the associate actions is comming from mail
                        switch (linkTypeId) {
                            case 1:
                            case 2: {
                                // Document-link responses also set totalDocs, which the other link
                                // types overwrite with their own totals.
                                DocumentActionsTO field = new Gson().fromJson(response, DocumentActionsTO.class);
                                totalDocs = field.getTotalDocs();
                                if (field.getData() != null)
                                    incompleteActionsList.addAll(field.getData());
                            }
                            break;
                            case 4:
                            case 5: {
                                FormActionsTO FormActionsTO = new Gson().fromJson(response, FormActionsTO.class);
                                totalDocs = FormActionsTO.getTotalDocs();
                                if (FormActionsTO.getData() != null)
                                    incompleteActionsList.addAll(FormActionsTO.getData());
                            }
                            break;
                            case 3: {
                                DiscussionActionsTO discussionActionsTO = new Gson().fromJson(response, DiscussionActionsTO.class);
                                totalDocs = discussionActionsTO.getTotalDocs();
                                if (discussionActionsTO.getData() != null)
                                    incompleteActionsList.addAll(discussionActionsTO.getData());
                            }
                            break;
                            default: {
                                // Gson returns null for an empty response string, which the null
                                // check below covers. Rows are added in order: documents, then
                                // comments, then filtered forms.
                                IncompleteActionsVO incompleteActions = new Gson().fromJson(response, IncompleteActionsVO.class);
                                if (incompleteActions != null) {
                                    if (incompleteActions.getDocuments() != null && incompleteActions.getDocuments().getData() != null && !incompleteActions.getDocuments().getData().isEmpty())
                                        incompleteActionsList.addAll(incompleteActions.getDocuments().getData());

                                    if (incompleteActions.getComments() != null && incompleteActions.getComments().getData() != null && !incompleteActions.getComments().getData().isEmpty())
                                        incompleteActionsList.addAll(incompleteActions.getComments().getData());

                                    if (incompleteActions.getCommunications() != null && incompleteActions.getCommunications().getData() != null && !incompleteActions.getCommunications().getData().isEmpty()) {
                                        //store the valid actions
                                        List<FormDetailsVO> formList = incompleteActions.getCommunications().getData();
                                        List<FormDetailsVO> validFieldbookFormList = new ArrayList<>();
                                        List<FormDetailsVO> alreadyDoneFormList = new ArrayList<>();

                                        //arrange the field book and app
                                        for (FormDetailsVO formDetailsVO : formList) {
                                            if (formDetailsVO.getAppType().equalsIgnoreCase("Field")) {
                                                validFieldbookFormList.add(formDetailsVO);//  onnly fieldbook form
                                            } else {
                                                List<ActionVO> actions = formDetailsVO.getActions();
                                                List<ActionVO> alreadyDoneActionList = new ArrayList<>();
                                                if (actions != null) {
                                                    // Collects actions from the start while their status
                                                    // is non-zero and stops at the first 0. Example:
                                                    // statuses [2, 1, 0, 3] remove the first two and
                                                    // keep [0, 3]; the trailing 3 stays because scanning
                                                    // has stopped.
                                                    for (ActionVO actionVO : actions) {
                                                        if (actionVO.getActionStatus() != 0) {
                                                            alreadyDoneActionList.add(actionVO);
                                                        } else {
                                                            break;// stop at the first pending action
                                                        }
                                                    }
                                                }
                                                if (!alreadyDoneActionList.isEmpty()) //// removing done actions
                                                    formDetailsVO.getActions().removeAll(alreadyDoneActionList);
                                            }
                                        }
                                        // formList is non-null here because of the earlier check,
                                        // and the Field forms are removed from it.
                                        if (!(validFieldbookFormList.isEmpty()) && formList != null) {
                                            formList.removeAll(validFieldbookFormList);
                                        }
                                        // formList is the response object's own list, edited in
                                        // place, then appended after documents and comments.
                                        incompleteActionsList.addAll(formList);
                                    }
                                }
                            }
                        }
                        // A new adapter is set for every result, so an empty result also
                        // replaces the previous rows.
                        if (incompleteActionsList != null) {
                            // The new adapter also becomes the field that refreshAllList and
                            // onActivityCreated notify.
                            adapter_incompleteActionsList = new Tablet_Adapter_IncompleteActionsList(activity, incompleteActionsList, TabletActionListFragment.this);
                            actionListView.setAdapter(adapter_incompleteActionsList);
                        }

                        // The empty-state message shows only for an empty result while the
                        // fragment is added and not detached; in every other case it is hidden.
                        if (incompleteActionsList != null && incompleteActionsList.size() == 0 && isAdded() && !isDetached()) {
                            tvDefaultMessage.setVisibility(View.VISIBLE);
                        } else {
                            tvDefaultMessage.setVisibility(View.GONE);
                        }

                        if (actionListView != null) {
                            // to retain the scroll position we have added this
                            actionListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    actionListView.setSelectionFromTop(index, listScrollPosition);
                                }
                            }, 10);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane, or this cast throws.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

    //This method is called when project filter is changed.
    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        AdoddleLog.d("Log", "Project Filter Action list");
        refreshAllList();
    }

    /**
     * Drops the e-mail link so the next response is parsed as the combined default. It then
     * empties the rows and asks each of the three children, fetched by their fixed indexes, to
     * reload.
     */
    public void refreshAllList() {

        mBundle.remove("emailLinkData");
        // Resets linkTypeId so updateChange takes its default branch and onActivityCreated keeps
        // the restored tab.
        linkTypeId = -8;
        if (incompleteActionsList != null)
            incompleteActionsList.clear();
        if (adapter_incompleteActionsList != null)
            adapter_incompleteActionsList.notifyDataSetChanged();
        try {
            // The casts rely on the child order set in setupViewPager; any mismatch or missing
            // adapter is caught below.
            TabletDocumentActionFragment file_fragmentlist = (TabletDocumentActionFragment) ((ViewPagerAdapter) vpActionsList.getAdapter()).getItem(0);
            file_fragmentlist.refreshList();

            TabletFormsActionFragment form_fragmentlist = (TabletFormsActionFragment) ((ViewPagerAdapter) vpActionsList.getAdapter()).getItem(1);
            form_fragmentlist.refreshList();

            TabletDiscussionActionFragment discussion_fragmentlist = (TabletDiscussionActionFragment) ((ViewPagerAdapter) vpActionsList.getAdapter()).getItem(2);
            discussion_fragmentlist.refreshList();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onEvent(BadgeEvent event) {
        // Only stores the latest badge event.
        badgeEvent = event;
    }

    @Subscribe
    public void onEvent(NotificationVO notificationVO) {
    }

    @Override
    public void setTabTitle(final int position, int count) {
        final TabLayout.Tab tabAt = tabLayout.getTabAt(position);
        final StringBuilder tabTitle = new StringBuilder();
        switch (position) {
            case 0:
                tabTitle.append(getString(R.string.action_bar_title_file));
                break;
            case 1:
                tabTitle.append(getString(R.string.str_apps));
                break;
            case 2:
                tabTitle.append(getString(R.string.action_bar_title_discussions));
                break;
        }
        if (count > 0) {
            String total_count = (count > 99) ? "99+" : String.valueOf(count);
            tabTitle.append("(" + total_count + ")");
        }
        // The text is set through runOnUiThread, so callers on other threads can update the tab.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabAt.setText(tabTitle);
            }
        });
    }
}
