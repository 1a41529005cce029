/*
 * Hosts the phone actions screen: a ViewPager of four child pages (files, apps, discussions,
 * tasks) with a TabLayout, plus a RecyclerView of incomplete actions. onCreate reads the e-mail
 * link's linkTypeId from the arguments. onActivityCreated builds the pager, pulls the app bar
 * toward expanded, removes an acted-on item using values stored earlier by setScrollPolsition,
 * selects the tab matching linkTypeId and requests the incomplete-action count when online.
 * EventBus events, registered in onAttach and unregistered in onDestroy, replace the list adapter,
 * refresh the child lists or record cancel and badge state. updateChange parses a server response
 * into the shared list on the UI thread, and tab titles are span-styled custom TextViews with an
 * optional count suffix.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.ViewPagerAdapter;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ActionCancel;
import com.fennorio.adoddle.event.ActionFilterEvent;
import com.fennorio.adoddle.event.ActionListEvent;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.TabTitleListener;
import com.fennorio.adoddle.models.DiscussionActionsTO;
import com.fennorio.adoddle.models.DocumentActionsTO;
import com.fennorio.adoddle.models.FormActionsTO;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.models.emailShareLink.FolderEmailLink;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ActionList;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActionListFragment extends Fragment implements AdapterView.OnItemClickListener, NativeChangeListener, TabTitleListener {

    /**
     * Callback that onItemClick forwards the clicked object to; any exception from the call is
     * caught and printed there.
     */
    private OnActionsItemClickListener mOnActionsItemClickListener;
    /**
     * position and ACTION_FROM are written by setScrollPolsition and read in onActivityCreated to
     * pick which child list drops which row.
     */
    private int position, ACTION_FROM;
    /**
     * Compared in onActivityCreated against fixed IDs: 13 with documents, 0 with comments, and 0
     * or 7 with forms.
     */
    private int _currentActionID;
    private Activity activity;
    /**
     * The adapter built in onEvent(ActionListEvent) is handed this same object; updateChange
     * clears and refills it in place and then notifies that adapter.
     */
    private ArrayList incompleteActionsList = new ArrayList();
    private Object action_object;
    private Phone_Adapter_ActionList adapter_incompleteActionsList;
    private RecyclerView actionListView;
    private TextView tvDefaultMessage, tvBadgeInfo;
    private BadgeEvent badgeEvent;
    /**
     * Cached root view: onCreateView inflates only while this is null, so view lookups and the
     * scroll listener are set up once per fragment instance.
     */
    private View fragmentView;
    private boolean fromCancel;
    private Bundle mBundle;
    /**
     * Default link type; no switch in onActivityCreated or updateChange has a case for -8, so it
     * selects no tab and parses nothing, and refreshAllList resets to it.
     */
    private int linkTypeId = -8;
    private ViewPager vpActionsList;
    private TabLayout tabLayout;
    /**
     * Built once in setupViewPager and reused on later calls, so the child fragments are not
     * recreated.
     */
    private ViewPagerAdapter adapter;
    /**
     * latestScroll is the first visible row, kept by the scroll listener and restored by
     * updateChange's default branch; totalDocs holds the count from the last parsed response.
     */
    private int latestScroll, totalDocs;
    private LinearLayoutManager mLayoutManager;
    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one, which stops
     * listeners stacking up on repeated calls.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The arguments bundle is read by onCreate and copied into every child page in setupViewPager.
     */
    public static PhoneActionListFragment newInstance(Bundle data) {
        PhoneActionListFragment phoneActionListFragment = new PhoneActionListFragment();
        phoneActionListFragment.setArguments(data);
        return phoneActionListFragment;
    }

    //remember the clicked action so it can be removed from the list later
    public void setScrollPolsition(int currentActionID, int clickedPos, int ACTION_FROM, Object actionObject) {
        // These values take effect only when onActivityCreated next runs, which compares them and
        // removes the row.
        this._currentActionID = currentActionID;
        this.position = clickedPos;
        this.ACTION_FROM = ACTION_FROM;
        this.action_object = actionObject;
    }

    /**
     * Acts only on the page currently shown; if that page is the task tab, or any type other than
     * the three list fragments, nothing is removed.
     */
    public void refreshList(int pos) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) vpActionsList.getAdapter();
        Fragment fragment = adapter.getItem(vpActionsList.getCurrentItem());

        if (fragment instanceof PhoneDocumentActionFragment) {
            ((PhoneDocumentActionFragment) fragment).removeItemFromList(pos);
        } else if (fragment instanceof PhoneFormActionListFragment) {
            ((PhoneFormActionListFragment) fragment).removeItemFromList(pos);
        } else if (fragment instanceof PhoneDiscussionActionListFragment) {
            ((PhoneDiscussionActionListFragment) fragment).removeItemFromList(pos);
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws here. Registering in
     * onAttach and unregistering in onDestroy keeps event delivery alive while the view is
     * destroyed and rebuilt.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBundle stays null when no arguments were set; later code checks it before reading
        // emailLinkData.
        mBundle = getArguments();
        Bundle args = getArguments();
        // getJSONObject throws when notificationLinkVO is absent, and that exception is caught, so
        // linkTypeId stays -8. optInt yields 0 for a missing or non-numeric value, and 0 matches
        // no case in the later switches.
        if (args != null && args.containsKey("emailLinkData")) {
            try {
                String linkData = args.getString("emailLinkData");
                JSONObject jsonObject = new JSONObject(linkData);
                JSONObject LinkVO = jsonObject.getJSONObject("notificationLinkVO");
                if (LinkVO != null) {
                    linkTypeId = LinkVO.optInt("linkTypeId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEvent(ActionCancel event) {
        // Only recorded here; onActivityCreated resets it to false.
        this.fromCancel = event.isBlActionCancle();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps the RecyclerView, its layout manager and
        // the single scroll listener intact.
        if (fragmentView == null) {
            try {
                // Inflated with a null root, so the layout's root layout params are not applied
                // until the container attaches the view.
                fragmentView = inflater.inflate(R.layout.fragment_tablet_action_list, null);
                actionListView = fragmentView.findViewById(R.id.lvActionList);
                tvDefaultMessage = fragmentView.findViewById(R.id.tvDefaultMessage);
                tvBadgeInfo = fragmentView.findViewById(R.id.tvBadgeInfo);

                vpActionsList = fragmentView.findViewById(R.id.vpActionsList);
                tabLayout = fragmentView.findViewById(R.id.tabs);

                mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
                actionListView.setLayoutManager(mLayoutManager);
                actionListView.addItemDecoration(new SimpleDividerItemDecoration(activity));

                actionListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Recorded on every scroll so updateChange can return the list to this row
                        // after a refresh.
                        latestScroll = mLayoutManager.findFirstVisibleItemPosition();
                        AdoddleLog.d("LOG", "Scroll position changed || " + latestScroll);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Must run before the adapter lookup below, which reads vpActionsList's adapter.
            setupViewPager(vpActionsList);

            CoordinatorLayout coordinator = (CoordinatorLayout) activity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();

            // consumed receives how much of the pre-scroll the behavior used; the values are not
            // read afterwards.
            int [] consumed = new int[2];
            consumed[0]=0;
            consumed[1]=0;
            if(behavior != null) {
                // A dy of -1000 is a large upward pre-scroll, which moves the app bar toward its
                // fully expanded position before the lists show.
                behavior.onNestedPreScroll(coordinator, appBarLayout, null, 0, -1000, consumed);
            }

            // Only the page currently shown is checked, so a matching removal is skipped when
            // another tab is selected.
            ViewPagerAdapter adapter = (ViewPagerAdapter) vpActionsList.getAdapter();
            Fragment fragment = adapter.getItem(vpActionsList.getCurrentItem());

            // Example: after setScrollPolsition(13, 4, ACTION_FROM_DOCUMENT, obj), row 4 is
            // removed, but only if the current page is the document list.
            if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_DOCUMENT && _currentActionID == 13) {
                //Remove an item for which action has been taken
                if (fragment instanceof PhoneDocumentActionFragment)
                    ((PhoneDocumentActionFragment) fragment).removeItemFromList(position);
            }

            if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_COMMENT && _currentActionID == 0) {
                if (fragment instanceof PhoneDiscussionActionListFragment)
                    ((PhoneDiscussionActionListFragment) fragment).removeItemFromList(position);
            }

            // Forms accept two action IDs, 0 or 7; comments accept only 0.
            if (ACTION_FROM == IAdoddleConstants.ACTION_FROM_FORM && (_currentActionID == 0 || _currentActionID == 7)) {
                if (fragment instanceof PhoneFormActionListFragment)
                    ((PhoneFormActionListFragment) fragment).removeItemFromList(position);
            }

            // Null until the first ActionListEvent builds the adapter.
            if (adapter_incompleteActionsList != null) {
                adapter_incompleteActionsList.notifyDataSetChanged();
            }

            fromCancel = false;

            try {
                // Default paging and sort parameters: page 1, first 30 records, sorted by status
                // ascending.
                HashMap filterMap = new HashMap<>();
                filterMap.put("sortField", "status");
                filterMap.put("sortOrder", "asc");
                filterMap.put("recordBatchSize", "30");
                filterMap.put("recordStartFrom", "0");
                filterMap.put("currentPageNo", "1");
                filterMap.put("appType", "1");

                if (mBundle != null && mBundle.containsKey("emailLinkData")) {
                    try {
                        String value = mBundle.getString("emailLinkData");
                        JSONObject jObj = new JSONObject(value);
                        // Link data without notificationLinkFor, or with an unmatched value, adds
                        // no project or folder entries.
                        if (jObj.has("notificationLinkFor")) {
                            String link_for = jObj.getString("notificationLinkFor");
                            switch (link_for) {
                                case "FOLDER_SHARELINK":
                                    FolderEmailLink link = new Gson().fromJson(value, FolderEmailLink.class);
                                    break;
                                case "FILES_SHARELINK":
                                    FileEmailLinkVO linkVO = new Gson().fromJson(value, FileEmailLinkVO.class);
                                    // File links carry projectId and folderId inside the nested
                                    // notificationLinkVO.
                                    filterMap.put("projectId", linkVO.getNotificationLinkVO().getProjectId());
                                    filterMap.put("folderId", linkVO.getNotificationLinkVO().getFolderId());
                                    break;
                                case "FORMS_SHARELINK":
                                    // getString returns the nested object's JSON text, which Gson
                                    // then parses into NotificationLinkVO.
                                    String projectMetaData = jObj.getString("notificationLinkVO");
                                    NotificationLinkVO notificationLinkVO = new Gson().fromJson(projectMetaData, NotificationLinkVO.class);
                                    filterMap.put("projectId", notificationLinkVO.getProjectId());
                                    // optString gives an empty string when instanceGroupId is
                                    // absent.
                                    filterMap.put("folderId", jObj.optString("instanceGroupId"));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // open the tab that matches the e-mail link type
                switch (linkTypeId) {
                    // Page indexes follow the order in setupViewPager (0 files, 1 apps, 2
                    // discussions). Any other value, including -8 and 0, keeps the tab restored
                    // from ApplicationStore.
                    case 4:
                    case 5:
                        vpActionsList.setCurrentItem(1);
                        break;
                    case 3:
                        vpActionsList.setCurrentItem(2);
                        break;
                    case 1:
                    case 2:
                        vpActionsList.setCurrentItem(0);
                        break;
                }

                HashMap<String, String> filterSearch = new HashMap<>();
                // The count is requested only when online. The host activity is cast to
                // NativeChangeListener, so it must implement that interface.
                if (CommonUtilities.isUserOnline(activity)) {
                    Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) activity, false, filterSearch, "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        if(adapter == null) {
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            // Each page gets its own copy of the arguments, so removing emailLinkData from mBundle
            // in refreshAllList does not change what the children hold.
            adapter.addFrag(PhoneDocumentActionFragment.newInstance(new Bundle(mBundle)), getString(R.string.action_bar_title_file));
            adapter.addFrag(PhoneFormActionListFragment.newInstance(new Bundle(mBundle)), getString(R.string.str_apps));
            adapter.addFrag(PhoneDiscussionActionListFragment.newInstance(new Bundle(mBundle)), getString(R.string.action_bar_title_discussions));
            adapter.addFrag(PhoneBaseTaskFragment.newInstance(0, new Bundle(mBundle)), getString(R.string.action_bar_title_task));
        }

        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive, so the getItem casts in
        // refreshList and refreshAllList find fragments that still exist.
        viewPager.setOffscreenPageLimit(3);
        // Restores the tab saved by onPageSelected below, so the last choice survives rebuilding
        // the pager.
        viewPager.setCurrentItem(ApplicationStore.getLastSelectedActionTab());
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab so only the newly selected one is drawn in white.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    setSelectedTab(i, i == position);
                }
                ApplicationStore.setLastSelectedActionTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // setupWithViewPager creates the tabs from the adapter. Only the first three get custom
        // title views here, so the task tab has none and setSelectedTab skips it.
        tabLayout.setupWithViewPager(vpActionsList);
        setTabTitle(0, 0);
        setTabTitle(1, 0);
        setTabTitle(2, 0);
    }

    /**
     * The custom TextView is created on first use and reused after. Example: position 1 with count
     * 150 shows the apps title followed by "(99+)", and count 0 shows no suffix. Positions outside
     * 0–2 produce an empty title.
     */
    public void setTabTitle(int position, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            TextView titleView;

            if (tab.getCustomView() == null) {
                titleView = new TextView(activity);
                tab.setCustomView(titleView);
                titleView.setGravity(Gravity.CENTER);
                titleView.setLines(1);
                titleView.setMaxLines(1);
            } else {
                titleView = (TextView) tab.getCustomView();
            }

            StringBuilder sb = new StringBuilder();
            switch (position) {
                case 0:
                    sb.append(getString(R.string.action_bar_title_file));
                    break;
                case 1:
                    sb.append(getString(R.string.str_apps));
                    break;
                case 2:
                    sb.append(getString(R.string.action_bar_title_discussions));
                    break;
            }

            // start marks where the title ends, so the title and count suffix get separate spans.
            int start = sb.length();
            if (count > 0) {
                String c = (count > 99) ? "99+" : String.valueOf(count);
                sb.append("(" + c + ")");
            }

            SpannableString ss = new SpannableString(sb);
            ss.setSpan(new RelativeSizeSpan(0.8f), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour follows the tab selected when this runs: white for that tab, lighter_gray
            // for the rest.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, tabLayout.getSelectedTabPosition() == position ? R.color.white : R.color.lighter_gray)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (start < sb.toString().length())
                ss.setSpan(new RelativeSizeSpan(0.7f), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView _titleView = titleView;
            // Posted to the UI thread so this can be called from callbacks on other threads, such
            // as TabTitleListener updates.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _titleView.setText(ss, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }

    /**
     * Splits the current text at the first "(" to restyle the title and count apart, without
     * needing the count again. Example: a 5-character title followed by "(12)" gives index 5, so
     * the title gets 0.8 size and bold, and "(12)" gets 0.7.
     */
    private void setSelectedTab(int position, boolean selected) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        TextView titleView = (TextView) tab.getCustomView();
        if (titleView != null) {
            String tabTitle = titleView.getText().toString();

            int index = (tabTitle.contains("(")) ? tabTitle.indexOf("(") : tabTitle.length();
            SpannableString ss = new SpannableString(tabTitle);
            ss.setSpan(new RelativeSizeSpan(0.8f), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(selected ? Color.WHITE : Color.LTGRAY), 0, tabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (index < tabTitle.length())
                ss.setSpan(new RelativeSizeSpan(0.7f), index, tabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.setText(ss, TextView.BufferType.SPANNABLE);
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            Object o = parent.getItemAtPosition(position);
            mOnActionsItemClickListener.onActionListItemClick(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(ActionListEvent actionListEvent) {
        try {
            incompleteActionsList = actionListEvent.getIncompleteActionsList();
            Phone_Adapter_ActionList actionListAdapter = new Phone_Adapter_ActionList(incompleteActionsList, activity, getParentFragment());
            adapter_incompleteActionsList = actionListAdapter;
            actionListView.setAdapter(actionListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnActionsItemClickListener {
        public void onActionListItemClick(Object object);
    }

    /**
     * Parses the response for the item type of linkTypeId, using the same type-to-tab mapping as
     * the tab switch in onActivityCreated. For a known link type the shared list is cleared first, so an unparsable
     * response leaves it empty.
     */
    public void updateChange(final String resp, ResponseVO responseVO) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the UI thread because the list is changed and the adapter
                        // notified here. Example: with linkTypeId 4 the response is parsed as
                        // FormActionsTO, and totalDocs and the list come from it.
                        if (linkTypeId >= 1 && linkTypeId <= 5)
                            incompleteActionsList.clear();
                        switch (linkTypeId) {
                            case 3:
                                DiscussionActionsTO discussionActionsTO = new Gson().fromJson(resp, DiscussionActionsTO.class);
                                totalDocs = discussionActionsTO.getTotalDocs();
                                if (discussionActionsTO.getData() != null) {
                                    incompleteActionsList.addAll(discussionActionsTO.getData());
                                }
                                break;
                            case 4:
                            case 5:
                                FormActionsTO formActionsTO = new Gson().fromJson(resp, FormActionsTO.class);
                                totalDocs = formActionsTO.getTotalDocs();
                                if (formActionsTO.getData() != null) {
                                    incompleteActionsList.addAll(formActionsTO.getData());
                                }
                                break;
                            case 1:
                            case 2:
                                DocumentActionsTO documentActionsTO = new Gson().fromJson(resp, DocumentActionsTO.class);
                                totalDocs = documentActionsTO.getTotalDocs();
                                if (documentActionsTO.getData() != null) {
                                    incompleteActionsList.addAll(documentActionsTO.getData());
                                }
                                break;
                            default:
                                // Reached for -8 and other unmatched types: nothing is parsed, and
                                // the list only scrolls back to the last recorded first-visible
                                // row.
                                actionListView.getLayoutManager().scrollToPosition(latestScroll);
                                break;
                        }
                        if (adapter_incompleteActionsList != null) {
                            adapter_incompleteActionsList.notifyDataSetChanged();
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

    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane, otherwise this cast throws.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter Action list");
        // A project filter change reloads every child list through refreshAllList.
        refreshAllList(false);
    }

    public void refreshAllList(boolean isHideProgress) {
        // Dropping emailLinkData stops later reads of mBundle, such as onActivityCreated on view
        // recreation, from reapplying the link filters.
        mBundle.remove("emailLinkData");
        // If an action filter string is set, only an ActionFilterEvent is posted and the children
        // are left alone; otherwise the link type resets and the three list pages each refresh.
        if (ApplicationStore.getFilterMap().get("action_filter_str") != null && !ApplicationStore.getFilterMap().get("action_filter_str").isEmpty()) {
            EventBus.getDefault().post(new ActionFilterEvent());
        } else {
            linkTypeId = -8;
            try {
                // The casts rely on the page order built in setupViewPager; a failed cast is
                // caught and printed, and any pages not yet refreshed are skipped.
                ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) vpActionsList.getAdapter();
                ((PhoneDocumentActionFragment) viewPagerAdapter.getItem(0)).refreshList();
                ((PhoneFormActionListFragment) viewPagerAdapter.getItem(1)).refreshList();
                ((PhoneDiscussionActionListFragment) viewPagerAdapter.getItem(2)).refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEvent(BadgeEvent event) {
        // Only stored here.
        badgeEvent = event;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(NotificationVO event) {
        // Any NotificationVO event re-requests incomplete actions with empty filters, passing this
        // fragment as the NativeChangeListener.
        Actions_BO.getIncompleteActions(this, new HashMap<String, String>(), false);
    }
}
