/*
 * Hosts the phone's main screen: a left drawer for tab choices, a right drawer for notifications,
 * and a central container in which FragNavController swaps between nine tab root fragments built
 * once in onCreate. Drawer picks arrive in onTabSelectedListener, which either runs an action or
 * calls showTab, and showTab keeps currentSelectedTab, the title, the filter menu and the sync
 * button in step. Server answers come back through updateChange, which routes them by category,
 * task type and operation to the drawer, the filter, the project filter dialog or the sync state.
 * The project filter is a round trip: getProjectList asks, setProjectFilterData fills the dialog,
 * saveProjectFilter sends the choice, and onProjectFilterSaved rebuilds every tab with it.
 */
package com.fennorio.adoddle.phone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Filters_BO;
import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.activities.NotificationFragment;
import com.fennorio.adoddle.activities.SettingsActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_ProjectFilterList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.fragment.CommonAppBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.CommonQualityFragment;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.CommonBaseTaskFragment;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.DrawerSliderListener;
import com.fennorio.adoddle.models.AsitePopupTO;
import com.fennorio.adoddle.models.AsitePopupVO;
import com.fennorio.adoddle.models.DrawerItem;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.ProjectFilterVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.controller.FragNavController;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseHNSFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseModelFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseQualityFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSiteDashboardFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseTaskFragment;
import com.fennorio.adoddle.phone.interfaces.ISlideMenuItemClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Phone home. The drawer (NavigationDrawerFragment) picks a tab; each tab is a
 * phone/fragments/PhoneBase*Fragment kept in its own stack by a FragNavController, so a tab keeps
 * its place when the user comes back to it. Defects and apps opened from a file are pushed on the
 * files tab, so back returns to the file.
 */
public class BasePhoneActivity extends BaseActivity implements ISlideMenuItemClickListener, IFragmentTransactions, BaseActivity.IDynamicModuleListener, Tablet_Adapter_ProjectFilterList.IProjectFilterAdapterOperationListener {

    /**
     * The drawer's tab ids, in the order of the controller's stacks; 556 is the defect view.
     */
    private static final int[] TABS = {1, 2, 3, 5, 7, 8, 9, 10, 556};

    /**
     * Owns one back stack per entry of TABS; its tab indexes are positions in TABS, so tabIndex
     * and TABS[...] convert between ids and indexes.
     */
    private FragNavController mNavController;
    private DrawerLayout mDrawerLayout;
    private FrameLayout leftSideFrame, rightSideFrame;
    private AppCompatTextView tvabTitle;
    private LinearLayout llDefectIcons;
    /**
     * Project filter string handed to every tab fragment as its filteredprojectStr argument;
     * replaced when the server confirms a new filter.
     */
    private String filteredprojectStr;
    /**
     * The open project filter dialog; the view fields below are fetched again each time a new
     * dialog is built.
     */
    private Dialog projectFilterDialog;
    private ExpandableListView lvProjectFilter;
    private EditText edtSearchText;
    private Tablet_Adapter_ProjectFilterList mProjectFilterAdapter;
    /**
     * Groups shown in the project filter; cleared and refilled from each answer, and reused when
     * Clear All rebuilds the adapter.
     */
    private final ArrayList<ProjectFilterVO> projectFilterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on the tablet, the pinned tab wins; without one the plan picks the start tab:
        // plans 1 and 15 start on the tasks, every other plan on the site dashboard.
        int pinnedTab = CommonUtilities.getPrefInt(this, CommonUtilities.getUserSpecificKey(this, "Key_pinned_item"), 0);
        // A missing user subscription counts as plan 0, which leads to the site dashboard.
        int planId = CommonUtilities.getUsp(this) != null ? CommonUtilities.getUsp(this).subscriptionPlanId : 0;
        // A pinned id that is not a tab here (tabIndex gives -1) is ignored; for example, a pinned
        // 4 under plan 15 starts on tab 10.
        if (pinnedTab != 0 && tabIndex(pinnedTab) >= 0) {
            currentSelectedTab = pinnedTab;
        } else {
            currentSelectedTab = planId == 1 || planId == 15 ? 10 : 1;
        }
        // The chosen start tab is written back as the pin, so an unknown or missing pin is
        // replaced by the plan default next time.
        CommonUtilities.putPrefInt(this, CommonUtilities.getUserSpecificKey(this, "Key_pinned_item"), currentSelectedTab);
        super.onCreate(savedInstanceState);
        // The extras are read only after super.onCreate, and they override the pin: a task
        // notification always opens tasks, and an email link opens the defect view only when the
        // start tab is snagging.
        if (bundle.getBoolean("isFromTaskNotification")) {
            currentSelectedTab = 10;
        } else if (currentSelectedTab == 2 && bundle.containsKey("emailLinkData")) {
            // a defect link opens the defect view
            currentSelectedTab = 556;
        }
        // Must be set before the tab fragments are built, because createTabFragment copies it into
        // each fragment's arguments.
        filteredprojectStr = bundle.getString("filteredprojectStr", "");

        setContentView(R.layout.activity_base_phone);
        setLayoutViews();

        List<Fragment> rootFragments = new ArrayList<>();
        for (int tab : TABS) {
            // All nine roots are made now; only the start tab gets a copy of the activity's
            // extras, and the rest get empty bundles.
            rootFragments.add(createTabFragment(tab, tab == currentSelectedTab ? new Bundle(bundle) : new Bundle()));
        }
        // Gets the same savedInstanceState that onSaveInstanceState fills through mNavController,
        // so those two calls must stay paired.
        mNavController = new FragNavController(savedInstanceState, getSupportFragmentManager(), R.id.frameContainer, rootFragments);

        // On a restore the fragment manager brings back the two drawer fragments itself, so they
        // are added only on a fresh start.
        if (savedInstanceState == null) {
            replaceFragment(new NavigationDrawerFragment(), R.id.frameLeftSlide, null, false, null, false, null);
            replaceFragment(new NotificationFragment(), R.id.frameRightSlide, null, false, null, false, null);
        }
        setLayout();
        setFromNotification();
        // Goes through the drawer handler so that the drawers are closed and the tab is shown with
        // its title, filter and sync state set.
        onTabSelectedListener(currentSelectedTab, false);
        // Asks for the drawer's tab list; the answer comes back as 0/2/14 in updateChange.
        getNavigationItems();
    }

    private void setLayoutViews() {
        actionbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(actionbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvabTitle = (AppCompatTextView) findViewById(R.id.tvabTitle);
        llDefectIcons = (LinearLayout) findViewById(R.id.llDefectIcons);
        ivSyncAll = (ImageView) findViewById(R.id.ivSyncall);
        ivSyncBackImage = (ImageView) findViewById(R.id.ivSyncBackImage);
        flSynclayout = (FrameLayout) findViewById(R.id.rlSynclayout);
        // The sync button acts on whichever tab is current at the moment of the tap.
        flSynclayout.setOnClickListener(v -> callSyncForTab());
        ivNotification_alert = (TextView) findViewById(R.id.notification_alert);
        tvWatchBadge = (TextView) findViewById(R.id.tvWatchBadge);
        // The bell opens or closes the right drawer.
        findViewById(R.id.flDefectsImage).setOnClickListener(v -> notificationToggle());

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        leftSideFrame = (FrameLayout) findViewById(R.id.frameLeftSlide);
        rightSideFrame = (FrameLayout) findViewById(R.id.frameRightSlide);
        DrawerSliderListener drawerToggle = new DrawerSliderListener(this, mDrawerLayout, actionbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Only the bell opens the notifications.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    private Fragment createTabFragment(int tab, Bundle arguments) {
        Fragment fragment;
        switch (tab) {
            case 1:
                fragment = new PhoneBaseSiteDashboardFragment();
                break;
            case 2:
                fragment = new PhoneBaseSnaggingFragment();
                break;
            case 3:
                fragment = new PhoneBaseQualityFragment();
                break;
            case 5:
                fragment = new PhoneBaseHNSFragment();
                break;
            case 7:
                fragment = new PhoneBaseFileFragment();
                break;
            case 8:
                fragment = new PhoneBaseAppFragment();
                break;
            case 9:
                fragment = new PhoneBaseModelFragment();
                break;
            case 10:
                fragment = new PhoneBaseTaskFragment();
                break;
            // Any id without its own case, 556 included, gets the defect fragment.
            default:
                fragment = new PhoneBaseDefectFragment();
                break;
        }
        // Always written, so this overwrites any filteredprojectStr a caller put in the bundle.
        arguments.putString("filteredprojectStr", filteredprojectStr);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Linear lookup of a tab id's position in TABS, for example tabIndex(556) is 8; -1 means the
     * id is not a tab. onCreate and onTabSelectedListener check for -1, and the other callers pass
     * ids taken from TABS.
     */
    private static int tabIndex(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == tab) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 556 shares the snagging title; 10 and any unknown id fall through to tasks.
     */
    private int titleOf(int tab) {
        switch (tab) {
            case 1:
                return R.string.dashboard;
            case 2:
            case 556:
                return R.string.snagging;
            case 3:
                return R.string.qualityforms;
            case 5:
                return R.string.health_safety;
            case 7:
                return R.string.files;
            case 8:
                return R.string.apps;
            case 9:
                return R.string.collab_bim;
            default:
                return R.string.tasks;
        }
    }

    /**
     * Drawer choices: a tab id, or 333 project filter, 559 log out, 563 settings, 564 messages,
     * 565 profile.
     */
    @Override
    public void onTabSelectedListener(int index, boolean animate) {
        closeDrawers();
        // The action cases are matched before the default, so an id equal to one of these
        // constants never reaches showTab from here, and a remaining id that is not in TABS is
        // ignored.
        switch (index) {
            case IAdoddleConstants.PROJECT_FILTER:
                getProjectList();
                break;
            case IAdoddleConstants.LOGOUT:
                onLogOutButtonClick();
                break;
            case IAdoddleConstants.SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case IAdoddleConstants.DISCUSSIONSTAB:
                openMessages();
                break;
            case IAdoddleConstants.PROFILE:
                openProfileActivity();
                break;
            case IAdoddleConstants.MODELTAB:
                // onModuleInstalled, below, is what shows tab 9.
                downloadDynamicModule();
                break;
            default:
                if (tabIndex(index) >= 0) {
                    showTab(index);
                }
                break;
        }
    }

    private void showTab(int tab) {
        // Set before anything else because getFilterData, called below, reads it.
        currentSelectedTab = tab;
        mNavController.switchTab(tabIndex(tab));
        setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, titleOf(tab)));
        // Tabs 1 and 9 get no filter menu. For example, tab 9 hides the filter but keeps sync on,
        // while tab 10 shows the filter but turns sync off.
        boolean hasFilter = tab == 2 || tab == 556 || tab == 3 || tab == 5 || tab == 7 || tab == 8 || tab == 10;
        toggleFilterMenu(hasFilter);
        setSyncEnableDisable(tab != 1 && tab != 10);
        setSyncIcon();
        if (hasFilter) {
            getFilterData();
        }
        if (tab == 7) {
            // as the tablet's file tab: the saved file filters for the saved filter list
            Filters_BO.INSTANCE.getSavedFileFilter(this);
        }
    }

    /**
     * The drawer's project filter, as on the tablet: the user's projects (6/2/1) in a dialog; Done
     * keeps the choice on the server (6/2/2) and in the stored login.
     */
    private void getProjectList() {
        // The project filter is blocked while copy mode is on, and the unsaved defect message is
        // shown instead.
        if (CommonUtilities.isCopyModeEnable()) {
            DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
            return;
        }
        // A second tap while the dialog is showing does nothing, so no second request is sent.
        if (projectFilterDialog != null && projectFilterDialog.isShowing()) {
            return;
        }
        projectFilterDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        projectFilterDialog.setContentView(R.layout.project_filter_dialogue);
        // These fields now point at this dialog's views, which setProjectFilterData and the search
        // listener use.
        lvProjectFilter = projectFilterDialog.findViewById(R.id.lvProjectsFilter);
        edtSearchText = projectFilterDialog.findViewById(R.id.edtSearchBox);
        TextView clearAll = projectFilterDialog.findViewById(R.id.clearAll);
        TextView clear = projectFilterDialog.findViewById(R.id.clear);
        // The close icon refocuses the search box and shows the keyboard; the dialog is left
        // through the back image or the background.
        projectFilterDialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
            edtSearchText.requestFocus();
            CommonUtilities.showKeyBoard(edtSearchText);
        });
        clearAll.setOnClickListener(v -> {
            // also drops the search narrowing: the adapter is built again from the loaded list
            if (mProjectFilterAdapter != null) {
                mProjectFilterAdapter.clearSelection();
            }
            mProjectFilterAdapter = new Tablet_Adapter_ProjectFilterList(this, projectFilterList);
            lvProjectFilter.setAdapter(mProjectFilterAdapter);
            CommonUtilities.hideKeyboard(this, v);
        });
        clear.setOnClickListener(v -> {
            if (mProjectFilterAdapter != null) {
                mProjectFilterAdapter.clearSelection();
            }
        });
        // Tapping the background or the back image hides the keyboard and dismisses the dialog
        // without saving.
        View.OnClickListener close = v -> {
            CommonUtilities.hideKeyboard(this, v);
            projectFilterDialog.dismiss();
        };
        projectFilterDialog.findViewById(R.id.dialoguemainview).setOnClickListener(close);
        projectFilterDialog.findViewById(R.id.img_back).setOnClickListener(close);
        // Done passes the tapped view to saveProjectFilter, which uses it to hide the keyboard.
        projectFilterDialog.findViewById(R.id.btn_submitFilter).setOnClickListener(this::saveProjectFilter);
        edtSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the clear buttons are off while a search narrows the list
                for (TextView button : new TextView[]{clearAll, clear}) {
                    button.setEnabled(s.length() == 0);
                    button.setTextColor(getResources().getColor(s.length() > 0 ? R.color.lighter_gray : R.color.black));
                }
                if (mProjectFilterAdapter != null) {
                    mProjectFilterAdapter.filterData(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        projectFilterDialog.show();
        // The spinner stays until setProjectFilterData handles the answer.
        projectFilterDialog.findViewById(R.id.dialog_progressbar).setVisibility(View.VISIBLE);
        CommonUtilities.hideKeyboard(this, edtSearchText);
        // The answer comes back through updateChange as 6/2/1.
        Project_BO.getAllFilterProjectList(this);
    }

    /**
     * The projects of the filter (6/2/1): the favourite and all-projects entries, then the selected
     * projects; the others are suggested. With the favourites chosen, a favourite (imgId 1) is
     * suggested, as Done leaves it out.
     */
    private void setProjectFilterData(String responseData) {
        // An answer that arrives before any dialog was built is dropped.
        if (lvProjectFilter == null) {
            return;
        }
        ArrayList<AsitePopupVO> projects = new Gson().fromJson(responseData, AsitePopupTO.class).getData();
        ArrayList<AsitePopupVO> selected = new ArrayList<>(), suggested = new ArrayList<>();
        boolean favouritesChosen = false;
        // The first loop places only the two special entries, so -2 (favourites) ends up first and
        // -1 (all projects) after it, wherever they sit in the answer, and favouritesChosen is
        // known before the second loop runs.
        for (AsitePopupVO project : projects) {
            if ("-2".equals(project.getId())) {
                selected.add(0, project);
                favouritesChosen = project.isSelected();
            } else if ("-1".equals(project.getId())) {
                selected.add(project);
            }
        }
        // Example: -1, A (selected, imgId 1), -2 (selected), B (selected), C gives Selected [-2,
        // -1, B] and Suggested [A, C].
        for (AsitePopupVO project : projects) {
            if (!"-2".equals(project.getId()) && !"-1".equals(project.getId())) {
                (project.isSelected() && !(favouritesChosen && project.getImgId() == 1) ? selected : suggested).add(project);
            }
        }
        projectFilterList.clear();
        // The Selected group is always added, even when empty; the Suggested group is added only
        // when it has entries.
        projectFilterList.add(new ProjectFilterVO(selected, "Selected Projects"));
        if (!suggested.isEmpty()) {
            projectFilterList.add(new ProjectFilterVO(suggested, "Suggested Projects"));
        }
        // A fresh adapter over projectFilterList replaces any earlier one.
        mProjectFilterAdapter = new Tablet_Adapter_ProjectFilterList(this, projectFilterList);
        lvProjectFilter.setAdapter(mProjectFilterAdapter);
        projectFilterDialog.findViewById(R.id.dialog_progressbar).setVisibility(View.GONE);
    }

    /**
     * Done: all projects wins over single choices; without a choice the favourites are kept.
     */
    private void saveProjectFilter(View view) {
        // Entries are id:value pairs joined with "|", for example "12:Alpha|15:Beta".
        ArrayList<String> chosen = new ArrayList<>();
        // With no adapter yet, nothing is chosen: projectsData goes out empty and the stored
        // filter becomes null.
        if (mProjectFilterAdapter != null) {
            if (mProjectFilterAdapter.isAllProjectSelected()) {
                chosen.add("-1:All Projects");
                CommonUtilities.showToast(this, getString(R.string.toast_all_project_selected), 1);
            } else if (mProjectFilterAdapter.getSelectedList().size() > 0) {
                for (AsitePopupVO project : mProjectFilterAdapter.getSelectedList()) {
                    // While the favourites are chosen, selected projects with imgId 1 are left
                    // out.
                    if (!(mProjectFilterAdapter.isFavouriteProjectSelected() && project.getImgId() == 1)) {
                        chosen.add(project.getId() + ":" + project.getValue());
                    }
                }
            } else {
                chosen.add("-2:Favourite Projects");
            }
        }
        HashMap<String, String> input = new HashMap<>();
        input.put("projectsData", TextUtils.join("|", chosen));
        // Sends the choice to the server; onProjectFilterSaved runs when the 6/2/2 answer arrives.
        Project_BO.setAllProjectsToDB(input, this);
        // The stored login is updated now, both in preferences and in memory, before the server
        // answers.
        LoginVO loginVO = CommonUtilities.getLoginVO(this);
        loginVO.setFilterproject(chosen.isEmpty() ? null : TextUtils.join("|", chosen));
        CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(loginVO));
        CommonUtilities.putLoginVO(loginVO);
        CommonUtilities.hideKeyboard(this, view);
        FileHelper.deleteAllFilterFiles();
        projectFilterDialog.dismiss();
        Toast.makeText(this, getString(R.string.filter_update_success_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * The server kept the project filter (6/2/2): every tab starts again with it, and the drawer
     * names the chosen projects.
     */
    private void onProjectFilterSaved(String responseData) {
        // The answer text itself becomes the new filter string and replaces what Done stored
        // locally.
        filteredprojectStr = responseData;
        ApplicationStore.setFilterProject(filteredprojectStr);
        refreshNotificationCount();
        LoginVO loginVO = CommonUtilities.getLoginVO(this);
        loginVO.setFilterproject(filteredprojectStr);
        CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(loginVO));
        // The shown tab's id is read before the roots are replaced, and that tab is shown again
        // afterwards.
        int shownTab = TABS[mNavController.getCurrentTab()];
        for (int tab : TABS) {
            // Every root is rebuilt with empty arguments plus the new filter, so arguments that
            // came from links or notifications are dropped.
            mNavController.replaceRoot(tabIndex(tab), createTabFragment(tab, new Bundle()));
        }
        currentSelectedTab = -1;
        showTab(shownTab);
        Fragment drawer = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
        // The drawer's project line is rewritten from the new filter string.
        if (drawer instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) drawer).setSelectedProjectText(CommonUtilities.getPlanFilterText(filteredprojectStr));
        }
    }

    @Override
    public void onProjectItemClick() {
        // Tapping a project clears the search focus and hides the keyboard so that the list can be
        // seen.
        if (edtSearchText != null) {
            edtSearchText.clearFocus();
        }
        CommonUtilities.hideKeyboard(this, edtSearchText);
    }

    /**
     * The network went or came back (NetworkStateChangeReceiver, or working offline): the native
     * core is told, as on the tablet, so that offline it answers from what was synced; back online,
     * the projects' data centre addresses are asked again.
     */
    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        AdoddleUtilities.onNetworkChange(event.isOnline());
        if (event.isOnline())
            Project_BO.getDCWiseUrl(this);
    }

    /**
     * Puts a new root with these arguments on a tab and shows it.
     */
    private void openTabWithArguments(int tab, Bundle arguments) {
        // The tab's old root is replaced, so what the tab showed before is gone; createTabFragment
        // also adds filteredprojectStr to the arguments.
        mNavController.replaceRoot(tabIndex(tab), createTabFragment(tab, arguments));
        currentSelectedTab = -1;
        showTab(tab);
    }

    @Override
    public void onLogOutButtonClick() {
        performLogOut(true);
    }

    private void openMessages() {
        PackageManager pm = getPackageManager();
        // The separate messaging app is opened when it is installed; otherwise its store page is
        // opened in a viewer.
        Intent launchIntent = pm.getLaunchIntentForPackage("com.fennorio.amessage");
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fennorio.amessage")));
        }
    }

    private void closeDrawers() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    private void notificationToggle() {
        if (mDrawerLayout.isDrawerOpen(rightSideFrame)) {
            mDrawerLayout.closeDrawer(rightSideFrame);
        } else {
            mDrawerLayout.openDrawer(rightSideFrame);
            // Opening the notifications also hides the watch badge text.
            setWatchTextInvisible();
        }
    }

    @Override
    protected void closeNotificationDrawer() {
        // Checks for null so that a call made before the layout exists does nothing.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(rightSideFrame)) {
            mDrawerLayout.closeDrawer(rightSideFrame);
        }
    }

    /**
     * A watch notification opens its file or folder in the files tab.
     */
    @Override
    @Subscribe
    public void onEvent(WatchNotificationEvent watchNotificationEvent) {
        // The base handling runs first; EventBus delivers on the posting thread, so the tab switch
        // and the fragment call are moved to the UI thread.
        super.onEvent(watchNotificationEvent);
        runOnUiThread(() -> {
            showTab(7);
            Fragment fragment = mNavController.getCurrentFrag();
            // Only a PhoneBaseFileFragment on show opens the item; any other fragment leaves the
            // event unanswered here.
            if (fragment instanceof PhoneBaseFileFragment) {
                ((PhoneBaseFileFragment) fragment).onProjectItemClicked(watchNotificationEvent);
            }
        });
    }

    /**
     * The tab's sync: defects and files through the network check, apps and forms, quality plans,
     * models.
     */
    private void callSyncForTab() {
        // Tabs 1 and 10, and any other id, fall to the default and start no sync.
        switch (currentSelectedTab) {
            case 2:
            case 556:
            case 7:
                CheckNetWorkAndCallDefectSync(currentSelectedTab);
                break;
            case 3:
                // A quality sync that is already running is not started again; the same holds for
                // apps below.
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_QUALITYTAB)) {
                    callSyncAllQualityPlan();
                }
                break;
            case 5:
            case 8:
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB)) {
                    callSyncAppForApp();
                }
                break;
            case 9:
                // A running model sync is asked to stop; otherwise one starts.
                HashMap<String, Object> data = new HashMap<>();
                // Example: while a model sync runs, isStopAll is true and no new start is marked;
                // when idle it is false, the animation starts and the status is set before the
                // call.
                data.put("isStopAll", ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB));
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB)) {
                    startSyncAnimation();
                    ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_MODELTAB);
                }
                Models_BO.syncAllModels(this, data);
                break;
            default:
                break;
        }
    }

    public void setActionBarTitle(String title) {
        // A null title is ignored, so the title shown before stays.
        if (tvabTitle != null && title != null) {
            tvabTitle.setText(title);
        }
    }

    /**
     * True while a defect or app opened from a file is on top of the files tab.
     */
    public boolean checkFragmentFromFileTab() {
        // Any stack deeper than one on the files tab counts, such as a defect or app pushed by
        // openFromFileTab.
        return mNavController.getCurrentTab() == tabIndex(7) && mNavController.getCurrentStack().size() > 1;
    }

    /**
     * Asks for the filter of the tab: from the server when online, from the stored data offline.
     */
    public void getFilterData() {
        if (CommonUtilities.isUserOnline(this)) {
            // Online, the answer comes back as x/4/1 in updateChange and goes to setSearchContent.
            getFilterAttributeValues();
            return;
        }
        // Offline, tab 10 and the tabs without filters get nothing.
        switch (currentSelectedTab) {
            case 7:
                Files_BO.checkForOfflineData(this, new HashMap<>(), false);
                break;
            case 2:
            case 556:
                Defect_BO.checkForOfflineData(this, new HashMap<>(), false);
                break;
            case 3:
                Quality_BO.checkForOfflineData(this, new HashMap<>(), false);
                break;
            case 5:
            case 8:
                Apps_BO.checkForOfflineData(this, new HashMap<>(), false);
                break;
            default:
                break;
        }
    }

    public void hidePlan_ListIcon() {
        if (llDefectIcons != null) {
            llDefectIcons.setVisibility(View.GONE);
        }
    }

    public void openDefectTab(FormDetailsVO mFormDetailsVO) {
        openFromFileTab(new PhoneBaseDefectFragment(), mFormDetailsVO, 556);
    }

    public void openAppsTab(FormDetailsVO mFormDetailsVO) {
        openFromFileTab(new PhoneBaseAppFragment(), mFormDetailsVO, 8);
    }

    /**
     * Pushes the form's screen instead of switching tabs; currentSelectedTab becomes 556 or 8, so
     * the title and the sync button follow the form while the controller stays on its current tab.
     */
    private void openFromFileTab(Fragment fragment, FormDetailsVO mFormDetailsVO, int tab) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isViewFromFileTab", true);
        // Taken from the form, so this is null if the form carries no project id.
        mBundle.putString("project_id", mFormDetailsVO.getProjectId());
        mBundle.putSerializable("formDetails", mFormDetailsVO);
        mBundle.putString("filteredprojectStr", filteredprojectStr);
        fragment.setArguments(mBundle);
        mNavController.push(fragment);
        currentSelectedTab = tab;
        setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, titleOf(tab)));
    }

    public void switchToDefectTab(Bundle bundle) {
        // The snagging entries below do the same thing: a new root built with the caller's bundle.
        openTabWithArguments(556, bundle);
    }

    public void switchToSnaggingTab(Bundle bundle) {
        openTabWithArguments(2, bundle);
    }

    public void openSnaggingModule(Bundle bundle) {
        openTabWithArguments(2, bundle);
    }

    public void openQualityTab() {
        showTab(3);
    }

    public void openHealthNSafety() {
        showTab(5);
    }

    /**
     * Back closes an open drawer, then leaves a defect or app opened from a file as a whole, then
     * goes back inside the tab. At the root of a tab the app goes to the background.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(leftSideFrame) || mDrawerLayout.isDrawerOpen(rightSideFrame)) {
            closeDrawers();
            return;
        }
        Fragment current = mNavController.getCurrentFrag();
        if (!checkFragmentFromFileTab() && current instanceof BaseFragment && innerStackSize((BaseFragment) current) > 1) {
            ((BaseFragment) current).pop();
        } else if (mNavController.getCurrentStack().size() > 1) {
            // Example: on the files tab with a pushed defect, this pop returns to the file screen,
            // currentSelectedTab goes from 556 back to 7, and the title goes back to Files.
            mNavController.pop();
            currentSelectedTab = TABS[mNavController.getCurrentTab()];
            setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, titleOf(currentSelectedTab)));
        } else {
            // At a tab's root the home screen is brought up; the activity is not finished, so it
            // comes back where it was.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    private static int innerStackSize(BaseFragment fragment) {
        // Any exception from stackSize reads as 0, so that tab falls through to the controller's
        // stack.
        try {
            return fragment.stackSize();
        } catch (Exception e) {
            // a tab without an inner stack
            return 0;
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, int containerId, Bundle bundle, boolean addToBackStack, String title, boolean isChildFragment, Fragment childFragment) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager manager;
        // A child transaction needs a child fragment that is attached; otherwise the request is
        // dropped without an error.
        if (isChildFragment) {
            if (childFragment == null || !childFragment.isAdded()) {
                return;
            }
            manager = childFragment.getChildFragmentManager();
        } else {
            manager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, fragment, title);
        if (addToBackStack) {
            transaction.addToBackStack(title);
        }
        // commitAllowingStateLoss lets this run after the state is saved without throwing, but
        // such a change may be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard_activity, menu);
        // The menu's own sync item stays hidden; sync runs from the toolbar's sync layout.
        menu.findItem(R.id.menuItemSync).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The filter item opens or closes the filter drawer of the tab on show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filterMenuSearch) {
            Fragment fragment = mNavController.getCurrentFrag();
            // The types are checked in this order and the first match wins; the item is consumed
            // even when none matches.
            if (fragment instanceof CommonDefectBaseFragment) {
                ((CommonDefectBaseFragment) fragment).toggleFilterDrawer();
            } else if (fragment instanceof CommonFileBaseFragment) {
                ((CommonFileBaseFragment) fragment).toggleFilterDrawer(CommonFileBaseFragment.FiltersOptionMenu.CONTENT_FILTER);
            } else if (fragment instanceof CommonAppBaseFragment) {
                ((CommonAppBaseFragment) fragment).toggleFilterDrawer();
            } else if (fragment instanceof CommonQualityFragment) {
                ((CommonQualityFragment) fragment).toggleFilterDrawer();
            } else if (fragment instanceof CommonBaseTaskFragment) {
                ((CommonBaseTaskFragment) fragment).toggleFilterDrawer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action and defect counts go to the drawer's tabs.
     */
    @Override
    public void updateBadge(BadgeEvent event) {
        super.updateBadge(event);
        // The drawer is updated on the UI thread, since the event may arrive from elsewhere.
        runOnUiThread(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
            if (fragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) fragment).updateBadges(event);
            }
        });
    }

    /**
     * As on the tablet, the drawer shows the user's photo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
        if (fragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) fragment).setProfilePictureToImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the controller's stacks into the bundle that onCreate later hands back to it.
        mNavController.onSaveInstanceState(outState);
    }

    private void getNavigationItems() {
        HashMap<String, String> mInput = new HashMap<>();
        mInput.put("userId", CommonUtilities.getUserID(this, false));
        // userCloud is the stored login user type, or 0 when unset.
        mInput.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
        Login_BO.getDrawerTabs(this, mInput);
    }

    public void setDefaultPin(DrawerItem item) {
        HashMap<String, String> mInput = new HashMap<>();
        mInput.put("userId", CommonUtilities.getUserID(this, false));
        mInput.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
        mInput.put("editionId", item.getAdoddleEdition().getEditionId());
        mInput.put("tabId", String.valueOf(item.getTabId()));
        // The answer comes back as 0/2/15 in updateChange.
        Login_BO.setDefaultDrawerTab(this, mInput);
    }

    /**
     * Drawer tabs (0/2/14) and the pinned tab (0/2/15) go to the drawer; a tab's filter fields
     * (x/4/1) go to its filter.
     */
    @Override
    public void updateChange(String responseData, ResponseVO vo) {
        super.updateChange(responseData, vo);
        // An answer without a ResponseVO is handled only by the base class.
        if (vo == null) {
            return;
        }
        runOnUiThread(() -> {
            try {
                // Checks run in order and the first match wins; only the x/4 and x/1 branches
                // ignore the category. For example, 6/2/1 skips the first three and fills the
                // project filter, and a task type 1 answer from any category ends its sync.
                if ("0".equals(vo.getBUSINESS_CATEGORY()) && "2".equals(vo.getBUSINESS_TASK_TYPE())
                        && ("14".equals(vo.getOPERATION_TYPE()) || "15".equals(vo.getOPERATION_TYPE()))) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
                    if (fragment instanceof NavigationDrawerFragment) {
                        ((NavigationDrawerFragment) fragment).updateChange(responseData, vo);
                    }
                    // After a pin change the tab list is asked for again, so the drawer shows the
                    // new pin.
                    if ("15".equals(vo.getOPERATION_TYPE())) {
                        getNavigationItems();
                    }
                } else if ("4".equals(vo.getBUSINESS_TASK_TYPE()) && "1".equals(vo.getOPERATION_TYPE())) {
                    setSearchContent(responseData, currentSelectedTab, vo);
                } else if ("4".equals(vo.getBUSINESS_TASK_TYPE()) && "2".equals(vo.getOPERATION_TYPE())) {
                    setValidateString(vo.getRESPONSE_DATA().getDATA(), "true".equalsIgnoreCase(vo.getSUCCESS()), vo.getRESPONSE_DATA().getPARAMDATA());
                } else if ("6".equals(vo.getBUSINESS_CATEGORY()) && "2".equals(vo.getBUSINESS_TASK_TYPE()) && "1".equals(vo.getOPERATION_TYPE())) {
                    setProjectFilterData(responseData);
                } else if ("6".equals(vo.getBUSINESS_CATEGORY()) && "2".equals(vo.getBUSINESS_TASK_TYPE()) && "2".equals(vo.getOPERATION_TYPE())) {
                    onProjectFilterSaved(responseData);
                } else if ("1".equals(vo.getBUSINESS_TASK_TYPE())) {
                    checkSyncAnswer(vo);
                }
            } catch (Exception e) {
                // A failing handler is printed and dropped, so one bad answer does not stop later
                // ones.
                e.printStackTrace();
            }
        });
    }

    /**
     * The answers of the tab syncs end their sync status: files 753, apps 754, defects 756,
     * models 757, quality plans 758.
     */
    private void checkSyncAnswer(ResponseVO vo) {
        // Categories without a case, such as 6, leave every sync status as it is.
        switch (vo.getBUSINESS_CATEGORY()) {
            case "1":
                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_FILETAB);
                break;
            case "2":
                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_APPTAB);
                break;
            case "3":
                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_DEFECTTAB);
                break;
            case "5":
                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_MODELTAB);
                break;
            case "11":
                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_QUALITYTAB);
                if ("true".equalsIgnoreCase(vo.getSUCCESS())) {
                    // Only a successful quality answer clears isQualitySyncRunning; a failed one
                    // leaves it set.
                    isQualitySyncRunning = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onModuleInstalled() {
        // Shows the models tab on the UI thread once the module is installed.
        runOnUiThread(() -> showTab(9));
    }

    @Override
    public void onModuleFailed() {
    }
}
