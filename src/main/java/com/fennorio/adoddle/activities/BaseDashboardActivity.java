/*
 * Runs the tablet dashboard screen: a drawer layout with a navigation list on the left, a
 * notification panel on the right and a main frame where each tab's fragment is swapped in. The
 * inherited currentSelectedTab ties it together, because each navigation callback sets it, puts a
 * fragment in the main frame through replaceFragment, and then calls checkSyncStatus, which sets
 * the toolbar sync icon for that id. A tap on the sync control sends the same id to
 * callSyncAllToTab. The inherited bundle field is shared across the openers and carries
 * emailLinkData and project values from one call to the next. Some openers pass a copy of it and
 * some pass it as it is. The views must be bound in onCreate before any callback runs, since the
 * callbacks use them without null checks.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import butterknife.ButterKnife;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.BusinessObjects.Filters_BO;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.BusinessObjects.Quality_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.dialog.AboutDialog;
import com.fennorio.adoddle.event.AutoSyncMobileSetting;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.fragment.CommonAppBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.CommonQualityFragment;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.CommonBaseTaskFragment;
import com.fennorio.adoddle.fragment.tablet.OnClickListener;
import com.fennorio.adoddle.fragment.tablet.TabletBaseActionsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseAppsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseCDEDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseHNSFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseModelFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseTasksFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.DrawerSliderListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.SlidingPaneLayoutView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class BaseDashboardActivity extends BaseActivity implements OnClickListener, IFragmentTransactions, TabletBaseModelFragment.IBaseModelOperationListener, NativeChangeListener, BaseActivity.IDynamicModuleListener {
    /**
     * Lets the shared progress-bar helper get this screen as its Activity context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Main content frame that holds each tab's fragment. showProgressBar and removeProgressBar
     * also add their spinner here and take it away again.
     */
    private FrameLayout frameContainer;
    /**
     * Watch-badge area in the toolbar. A tap on it opens or closes the notification drawer, as the
     * bell icon does.
     */
    private RelativeLayout rlWatchNotificationLayout;
    public AppCompatTextView tvabTitle;
	public LinearLayout llFilter;
    public static final String STACK_LOCATION_LIST_FRAGMENT = "TabletLocationListFragment";
    /**
     * Slider for Tablet
     */
    private SlidingPaneLayoutView slidingPaneLayout;
    /**
     * Copied into every tab fragment's arguments under "filteredprojectStr". No code here assigns
     * it, so it keeps whatever value the rest of the class gives it.
     */
    String filteredprojectStr;
    /**
     * Put into fragment arguments under "project_id" by the dashboard, CDE, defect,
     * health-and-safety, app, quality and model openers.
     */
    protected String projectId;
    /**
     * Holds both side panels. The left one is the navigation drawer and the right one is the
     * notification drawer, which setDrawer locks closed so only code can open it.
     */
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout rightSideFrame;
    protected FrameLayout leftSideFrame;
    private ArrayList<String> listSuggestion = new ArrayList<String>();

    /**
     * The pinned tab is chosen and saved before super.onCreate runs, so the inherited set-up
     * already sees a valid currentSelectedTab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

       // Reads the pin under a per-user key. A null or zero result counts as no pin.
       Integer lastSelected = CommonUtilities.getPrefInt(this,CommonUtilities.getUserSpecificKey(this,"Key_pinned_item"));


        // With no pin, plan 1 starts on tab 6, plan 15 starts on tab 10 and any other plan starts
        // on tab 1. For example, plan 3 gives tab 1.
        if (lastSelected == null || lastSelected==0) {
            int planId = CommonUtilities.getUsp(this).subscriptionPlanId;
            if (planId == 15 || planId == 1) {
                if (planId == 1) {
                    currentSelectedTab = 6;
                } else {
                    currentSelectedTab = 10;
                }
            } else {
                currentSelectedTab = 1;
            }
        }
        else{

            currentSelectedTab = lastSelected;
        }

        // Writes the result back, so a first launch without a pin keeps this default from now on.
        CommonUtilities.putPrefInt(this,CommonUtilities.getUserSpecificKey(this,"Key_pinned_item"),currentSelectedTab);

        super.onCreate(savedInstanceState);


        //Perform action as per plan onCreate
        if (subscriptionPlanId == 15) {
            currentSelectedTab = 10;
        }

        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        // If view binding fails, the exception is only printed. The activity stays open with
        // whatever views were set up before the failure.
        try {
            setLayoutViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize Views
     */
    private void setLayoutViews() {
        Display display;
        actionbar = (Toolbar) findViewById(R.id.actionBar);

        setSupportActionBar(actionbar);
        ivNotification_alert = (TextView) findViewById(R.id.notification_alert);
        // The alert icon is a glyph from the bundled icon font, not an image, so it needs this
        // typeface to show.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        ivNotification_alert.setTypeface(font);
        ivNotification_alert.setTextColor(getResources().getColor(R.color.white));
        ivNotification_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationToggle();

            }
        });

        tvWatchBadge = (TextView) findViewById(R.id.tvWatchBadge);
        tvWatchBadge.setVisibility(View.GONE);

        rlWatchNotificationLayout = (RelativeLayout) findViewById(R.id.flDefectsImage);

        rlWatchNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationToggle();

            }
        });
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // Screen width divided by three, for example 1920 px gives 640 px. This only sizes the
        // local sliding-pane params.
        int width = widthPixels / 3;

        SlidingPaneLayout.LayoutParams slidingPanelLayoutParams = new SlidingPaneLayout.LayoutParams(width, SlidingPaneLayout.LayoutParams.MATCH_PARENT);

        slidingPaneLayout = (SlidingPaneLayoutView) findViewById(R.id.drawer_layout);

        final FrameLayout leftSlideFrame = ((FrameLayout) findViewById(R.id.frameLeftSlide));

        // Puts the navigation list into the left frame before the drawer is set up.
        // replaceFragment does not use mDrawerLayout, so this order works.
        openTabletLeftSlideFragment();

        final ImageView ivMyFavourites = (ImageView) findViewById(R.id.ivToggle);

        ivSyncAll = (ImageView) findViewById(R.id.ivSyncall);
        ivSyncAll.setImageResource(R.drawable.icon_sync_all_via_wifi);
        ivSyncAll.setColorFilter(ContextCompat.getColor(this, R.color.color_icon));
        ivSyncBackImage = (ImageView) findViewById(R.id.ivSyncBackImage);
        ivQualityRefresh = (ImageView) findViewById(R.id.ivQualityRefresh);

        flSynclayout = ((FrameLayout) findViewById(R.id.rlSynclayout));
        flSynclayout.setClickable(false);
        // A tap on the sync control starts the sync mapped to the current tab. While copy mode is
        // on, it shows an error instead and starts nothing.
        flSynclayout.setOnClickListener(v -> {


            if (CommonUtilities.isCopyModeEnable()) {
                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                return;
            }
            callSyncAllToTab(currentSelectedTab);
        });

        // Flips the left drawer. If it is open, togglePaneLayout(true) closes it, and if it is
        // closed, togglePaneLayout(false) opens it. mDrawerLayout is only read when the tap
        // happens, which is after setDrawer has run.
        ivMyFavourites.setOnClickListener(v -> {
            if (CommonUtilities.isCopyModeEnable()) {
                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                return;
            }
            togglePaneLayout(mDrawerLayout.isDrawerOpen(findViewById(R.id.frameLeftSlide)));
        });


        tvabTitle = (AppCompatTextView) findViewById(R.id.tvabTitle);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llSearchComponentContainer = (LinearLayout) findViewById(R.id.llSearchComponentContainer);

        rlSearchToolContainer = (RelativeLayout) findViewById(R.id.rlSearchToolContainer);
        rlSearchToolContainer.setVisibility(View.GONE);
        btnDone = (ImageView) findViewById(R.id.btnDone);

        btnDone.setVisibility(View.GONE);



        frameContainer = (FrameLayout) findViewById(R.id.frameContainer);

        ivBackDefectSearch = (ImageView) findViewById(R.id.backSearch);
        ivBackDefectSearch.setVisibility(View.GONE);

        rlDatePickerContainer = (FrameLayout) findViewById(R.id.fmDatePickerContainer);

        rightSideFrame = (FrameLayout) findViewById(R.id.frameRightSlide);
        leftSideFrame = (FrameLayout) findViewById(R.id.frameLeftSlide);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // Has to run last, because setDrawer uses rightSideFrame, leftSideFrame and mDrawerLayout,
        // which are assigned just above.
        setDrawer();

    }

    /**
     * Sizes both drawers, locks the right one, and puts the notification fragment inside it.
     */
    private void setDrawer() {

        DrawerSliderListener mDrawerToggle = new DrawerSliderListener(this, mDrawerLayout, actionbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // The right drawer is always half the current width. For example, a 1920×1200 landscape
        // screen gives 960 px.
        int width = widthPixels / 2;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) rightSideFrame.getLayoutParams();
        params.width = width;
        rightSideFrame.setLayoutParams(params);


        // The left drawer uses half of the height in landscape and half of the width in portrait.
        // On 1920×1200 that is 600 px in either orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DrawerLayout.LayoutParams params1 = (DrawerLayout.LayoutParams) leftSideFrame.getLayoutParams();
            width = displayMetrics.heightPixels / 2;
            params1.width = width;
            leftSideFrame.setLayoutParams(params1);
        } else {
            DrawerLayout.LayoutParams params1 = (DrawerLayout.LayoutParams) leftSideFrame.getLayoutParams();
            width = displayMetrics.widthPixels / 2;
            params1.width = width;
            leftSideFrame.setLayoutParams(params1);
        }
        // With LOCK_MODE_LOCKED_CLOSED, a swipe cannot open the notification drawer. Only
        // openDrawer from notificationToggle can open it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // Raises the drawer layout above its sibling views so the drawers draw on top of the
        // content.
        mDrawerLayout.bringToFront();
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
        NotificationFragment notificationFragment = new NotificationFragment();
        fragmentTransaction1.replace(R.id.frameRightSlide, notificationFragment);
        // If state was already saved, commitAllowingStateLoss lets the notification fragment still
        // be placed.
        if (fragmentManager1.isStateSaved()) {
            fragmentTransaction1.commitAllowingStateLoss();
        } else {
            fragmentTransaction1.commit();
        }

    }

    /**
     * Flips the notification drawer. Opening it also closes a task fragment's filter drawer, so
     * the two panels never show together, and then hides the watch text.
     */
    private void notificationToggle() {

        if (mDrawerLayout.isDrawerOpen(rightSideFrame)) {

            mDrawerLayout.closeDrawer(rightSideFrame);
        } else {
            mDrawerLayout.openDrawer(rightSideFrame);
            // findFragmentById gives null when the frame is empty. The instanceof check then
            // fails, so nothing is closed.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment instanceof CommonBaseTaskFragment)
                ((CommonBaseTaskFragment) fragment).closeFilterDrawer();
            setWatchTextInvisible();
        }

    }

    /**
     * Call the respective sync on click of the icon on global toolbar
     *
     * @param currentSelectedTab
     *            Current Selected Tab
     */
    private void callSyncAllToTab(int currentSelectedTab) {

        // Matches the same tab ids that checkSyncStatus uses. Ids not listed, such as 1, 6 and 10,
        // do nothing.
        switch (currentSelectedTab) {

            // The defect variants 556 and 2 and the file tab 7 all go through
            // CheckNetWorkAndCallDefectSync with their own id.
            case 556:
            case 2: {
                CheckNetWorkAndCallDefectSync(currentSelectedTab);
            }
            break;
            case 3:// CALL SYNC API FOR QUALITY,
                // Quality and app syncs start only if no sync of that kind is already running, so
                // a second tap while syncing has no effect.
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_QUALITYTAB)) {
                    callSyncAllQualityPlan();
                }
                break;
            case 5:// CALL SYNC API FOR App,
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB)) {
                    callSyncAppForApp();
                }
                break;
            case 8:// CALL SYNC API FOR App,
                if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB)) {
                    callSyncAppForApp();
                }
                break;
            // On the model tab the tap toggles. If a model sync is running, it sends
            // isStopAll=true. Otherwise it marks the sync as started, starts the spinner and sends
            // isStopAll=false. syncAllModels is called in both cases.
            case 9:
                HashMap<String, Object> data = new HashMap<String, Object>();
                if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB)) {
                    data.put("isStopAll", true);
                } else {
                    data.put("isStopAll", false);
                    startSyncAnimation();
                    ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_MODELTAB);
                }
                Models_BO.syncAllModels(this, data);
                break;
            case 7:
                CheckNetWorkAndCallDefectSync(currentSelectedTab);
                break;
            default:
                break;
        }

    }

    /**
     * Open the TabletFragment in Slider
     */
    private void openTabletLeftSlideFragment() {

        Fragment fragment = new NavigationDrawerFragment();

        replaceFragment(fragment,R.id.frameLeftSlide,null,false,null,false,null);

    }

    /**
     * open settingActvity from the slider list
     */
    private void openSettingActivity() {

        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);

    }


    /**
     * open About Dialog fragment
     */
    private void showAboutDialogue() {
        try {
            AboutDialog dialog = new AboutDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * open Adoddle official Website help to user
     */
    private void showHelp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IAdoddleURLConstants.HELP1_URL));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDashBoardClick(int id) {

        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = id;
        showSyncAllImage(false);
        togglePaneLayout(true);
        openBaseDashboardFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(false);

    }

    /**
     * Clears the minimize/maximize state kept by the singleton.
     */
    protected void showSyncAllImage(boolean isShow) {

        MinimizeMaximizeSingleton.getInstance().clearMap();

    }

    /**
     * Base Fragment for Task
     */
    @Override
    public void onActionClick(int id) {
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = id;
        showSyncAllImage(true);
        togglePaneLayout(true);
        // Marks the task filter as applied before the task fragment is made.
        isTaskFilterApplied = true;
        openBaseTaskFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);
        // the tasks' filter needs no fields from the server, so nothing else enables it
        setEnableFilter(true);
    }

    /**
     * Adds filteredprojectStr to the shared bundle, gives the fragment a copy, and then empties
     * the shared bundle. The fragment keeps its arguments, and any leftover keys such as
     * emailLinkData are dropped for later openers.
     */
    private void openBaseTaskFragment() {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.tasks));
        Fragment fragment = new TabletBaseTasksFragment();
        bundle.putString("filteredprojectStr", filteredprojectStr);
        replaceFragment(fragment, R.id.frameContainer,new Bundle(bundle),true,null,false,null);

        bundle.clear();
    }

    /**
     * Writes filteredprojectStr into the caller's own bundle and passes that bundle itself as the
     * arguments. The shared bundle is not touched.
     */
    public void openBaseTaskFragment(Bundle bundle) {

        Fragment fragment = new TabletBaseTasksFragment();
        bundle.putString("filteredprojectStr", filteredprojectStr);
        replaceFragment(fragment,R.id.frameContainer, bundle,true,null,false,null);

    }

    /**
     * Base Fragment for Defect
     */
    @Override
    public void onDefectClick(int id) {
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = id;
        showSyncAllImage(true);
        togglePaneLayout(true);
        openBaseDefectFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);

    }

    /**
     * Base Application Fragment
     */
    @Override
    public void onAppClick(int id) {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.apps));
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = id;
        showSyncAllImage(true);
        togglePaneLayout(true);
        openBaseAppFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);
        // If a notification link is pending, the link's project is selected with its app type. A
        // missing or zero "appTypeId" gives "1", and 4 gives "4". Without a link, filter
        // attributes are fetched online, or offline app data is checked.
        if (notificationLinkVO != null && linkJsonObject != null) {
            ApplicationStore.setIsFromLink(true);

            try {
                // getInt throws if "appTypeId" is missing. The exception is printed, and no filter
                // fetch follows on this path.
                onProjectSelected(notificationLinkVO.getProjectId(), String.valueOf(linkJsonObject.getInt("appTypeId") != 0 ? linkJsonObject.getInt("appTypeId") : 1), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (CommonUtilities.isUserOnline(this)) {
                getFilterAttributeValues();
            } else {
                Apps_BO.checkForOfflineData(this, new HashMap<>(), false);
            }
        }
    }

    /**
     * Base FileFragment
     */
    @Override
    public void onFileClick(int id) {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.files));
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = id;
        togglePaneLayout(true);
        showSyncAllImage(true);
        // Loads the saved file filter before the file fragment is built, so the fragment can use
        // it when it starts.
        Filters_BO.INSTANCE.getSavedFileFilter(this);
        openBaseFileFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);
    }

    /**
     * Discussion
     */
    @Override
    public void onDiscussionClick(int id) {
        // getLaunchIntentForPackage returns null when the messaging package is not installed. In
        // that case its store listing opens instead.
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.fennorio.amessage");
        if (launchIntent != null) {
            startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fennorio.amessage")));
        }
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
    }

    /*HElp */
    @Override
    public void onHelpClick(int id) {
        showHelp();
    }

    @Override
    public void onLogoutClick(int id) {

        performLogOut(true);

    }

    /*About section*/
    @Override
    public void onAboutClick(int id) {
        showAboutDialogue();
    }

    @Override
    public void onSettingsClick(int id) {
        togglePaneLayout(true);
        openSettingActivity();
    }

    @Override
    public void onProfileClick(int id) {
        togglePaneLayout(true);
        openProfileActivity();
    }

    /*.Method Which handles on left side panel navigation */

    @Override
    public void onNewNavigationItemClick(int currentSelectedTab) {
        // The field is set before the switch, but some branches replace it. Snagging ends as 556
        // or 2 from openBaseDefectFragment, quality as 3 and health-and-safety as 5. Ids with no
        // case only close the left drawer.
        this.currentSelectedTab = currentSelectedTab;
        switch (currentSelectedTab) {
            case IAdoddleConstants.SITE_DASHBOARD_TAB:
                onDashBoardClick(this.currentSelectedTab);
                break;

            case IAdoddleConstants.SNAGGING_TAB:
                openBaseDefectFragment();
                // This reads this.currentSelectedTab after openBaseDefectFragment has changed it,
                // so the icon follows the defect variant that was actually opened.
                checkSyncStatus(this.currentSelectedTab);
                toggleFilterMenu(Boolean.FALSE);
                break;

            case IAdoddleConstants.QUALITY_TAB:
               openQualityFragment();
                break;

            case IAdoddleConstants.HEALTH_SAFETY_TAB:
               openHNSFragment();
                break;

            case IAdoddleConstants.CDE_DASHBOARD_TAB:
                // Only the fragment is swapped here. The title, sync icon and drawers stay as they
                // were, and the tab id keeps the CDE constant.
                openCDEDashboardFragment();
                break;

        }

        if (mDrawerLayout.isDrawerOpen(leftSideFrame))
            mDrawerLayout.closeDrawer(leftSideFrame);

    }

    @Override
    public void onModelClick(int id) {
        // The model tab needs a dynamic module. The fragment opens in onModuleInstalled once the
        // module is ready.
        downloadDynamicModule();
    }

    /**
     * true closes the left drawer and false opens it. The keyboard is hidden first in both cases,
     * so it does not stay over the drawer.
     */
    protected void togglePaneLayout(boolean show) {

        CommonUtilities.hideKeyboard(this, mDrawerLayout);
        if (show) {
            mDrawerLayout.closeDrawer(findViewById(R.id.frameLeftSlide));
        } else {
            // Before opening, the drawer layout is raised so the left drawer draws above the
            // content frame.
            mDrawerLayout.bringToFront();
            mDrawerLayout.openDrawer(findViewById(R.id.frameLeftSlide));
        }
    }

    /**
     * Checks sync status
     *
     **/
    protected void checkSyncStatus(int situation) {

        // The icon is reset first, and the branches below may then override it.
        setSyncIcon();

        // 602: no network connection
        if (CommonUtilities.isConnectedTo(this) == CommonUtilities.NOT_CONNECTED) {
            ivSyncBackImage.setVisibility(View.GONE);
            ivSyncAll.setImageResource(R.drawable.icon_sync_all_no_network);
            ivSyncAll.setColorFilter(ContextCompat.getColor(this, R.color.color_icon));
            StopSyncAnimation();
            flSynclayout.setClickable(false);
            return;

        } else if (ApplicationStore.isStartAutoSyncAll()) {

            return;
        }

        if (null != flSynclayout) {
            // Sync tabs enable the control and show the spinner only while their sync is running.
            // Quality and app also count an auto-sync. CDE (6), dashboard (1) and project
            // selection (564) disable it. Tab 10 only stops the animation. Other ids leave the
            // control as it is.
            switch (situation) {
                case 7:
                    setSyncEnableDisable(true);
                    if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_FILETAB)) {
                        startSyncAnimation();
                    } else {
                        StopSyncAnimation();
                    }
                    break;
                case 556:
                case 2:
                    setSyncEnableDisable(true);
                    if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_DEFECTTAB)) {
                        startSyncAnimation();
                    } else {
                        StopSyncAnimation();
                    }
                    break;
                case 3:
                    setSyncEnableDisable(true);
                    if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_QUALITYTAB) || ApplicationStore.getAutoSyncstatus(IAdoddleConstants.SYNC_QUALITYTAB)) {
                        startSyncAnimation();
                    } else {
                        StopSyncAnimation();
                    }
                    break;
                case 10:
                    StopSyncAnimation();
                    ivSyncAll.clearAnimation();
                    break;
                case 5:
                case 8:
                    setSyncEnableDisable(true);
                    if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB) || ApplicationStore.getAutoSyncstatus(IAdoddleConstants.SYNC_APPTAB)) {
                        startSyncAnimation();
                    } else {
                        StopSyncAnimation();
                    }
                    break;
                case 9:
                    setSyncEnableDisable(true);
                    if (ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB)) {
                        startSyncAnimation();
                    } else {
                        StopSyncAnimation();
                    }
                    break;
                case 6:// CDE
                    StopSyncAnimation();
                    setSyncEnableDisable(false);
                    break;
                case 1: // Dashboard
                case 564:// project Selection
                    StopSyncAnimation();
                    setSyncEnableDisable(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches filter data and then opens the defect view. Which fragment and tab id are used
     * depends on whether the shared bundle holds emailLinkData.
     */
    public void openBaseDefectFragment() {

        // The title is set 100 ms later on this thread's looper, after this method returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.snagging));
            }
        }, 100);

        if (CommonUtilities.isUserOnline(this)) {
            getFilterAttributeValues();
        } else {
            Defect_BO.checkForOfflineData(this, new HashMap<>(), false);
        }

        Bundle retBundle = new Bundle();
        CommonDefectBaseFragment defectBaseFragment;

        // A pending email link moves from the shared bundle into this fragment's arguments, so it
        // is used once. It opens the full defect fragment as tab 556. Without a link, the snagging
        // fragment opens as tab 2.
        if (bundle.containsKey("emailLinkData")) {
            retBundle.putString("emailLinkData", bundle.getString("emailLinkData"));
            bundle.remove("emailLinkData");
            currentSelectedTab = 556;
            defectBaseFragment = new TabletBaseDefectFragment();

        } else {
            currentSelectedTab = 2;
            defectBaseFragment = new TabletSnaggingFragment();
        }
        retBundle.putString("project_id", projectId);
        retBundle.putString("filteredprojectStr", filteredprojectStr);

        // retBundle is always new, so project_id and filteredprojectStr reach the fragment without
        // passing through the shared bundle.
        replaceFragment(defectBaseFragment, R.id.frameContainer, retBundle,true,null,false,null);

    }

    public void openHNSFragment(){

        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.health_safety));
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        // Health-and-safety uses tab id 5, so the sync control and checkSyncStatus treat it the
        // same as the app tab.
        currentSelectedTab = 5;
        showSyncAllImage(true);
        togglePaneLayout(true);
        Fragment fragment = new TabletBaseHNSFragment();
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        // The copy keeps the fragment's arguments separate from later edits to the shared bundle.
        // project_id and filteredprojectStr stay in the shared bundle afterwards.
        replaceFragment(fragment, R.id.frameContainer,new Bundle(bundle),true,null,false,null);
        // The copy carries any emailLinkData to the fragment, which handles it once, so it is
        // removed from the shared bundle as the defect tab does.
        bundle.remove("emailLinkData");
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);
        // Same link handling as onAppClick. A pending link selects its project and app type, and
        // otherwise filter values are fetched online or app data is checked offline.
        if (notificationLinkVO != null && linkJsonObject != null) {
            ApplicationStore.setIsFromLink(true);

            try {
                onProjectSelected(notificationLinkVO.getProjectId(), String.valueOf(linkJsonObject.getInt("appTypeId") != 0 ? linkJsonObject.getInt("appTypeId") : 1), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (CommonUtilities.isUserOnline(this)) {
                getFilterAttributeValues();
            } else {
                Apps_BO.checkForOfflineData(this, new HashMap<>(), false);
            }
        }

    }

    /**
     * A local Bundle hides the shared field here, so opening the dashboard leaves any pending
     * emailLinkData in place.
     */
    protected void openBaseDashboardFragment() {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.dashboard));
        TabletBaseDashboardFragment fragment = new TabletBaseDashboardFragment();

        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        replaceFragment(fragment, R.id.frameContainer, bundle,true,null,false,null);

    }
    protected void openCDEDashboardFragment() {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.dashboard));
        TabletBaseCDEDashboardFragment fragment = new TabletBaseCDEDashboardFragment();

        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        replaceFragment(fragment, R.id.frameContainer, bundle,true,null,false,null);

    }

    /**
     * The caller supplies the arguments. A null bundle is allowed, and replaceFragment then skips
     * setArguments.
     */
    public void openTabletBaseDefectFragment(Bundle retBundle) {
        currentSelectedTab = 556;
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.snagging));
        if (CommonUtilities.isUserOnline(this)) {
            getFilterAttributeValues();

        } else {
            Defect_BO.checkForOfflineData(this, new HashMap<>(), false);
        }

        replaceFragment(new TabletBaseDefectFragment(), R.id.frameContainer, retBundle,true,null,false,null);

    }

    public void openTabletSnaggingFragment(Bundle retBundle) {
        currentSelectedTab = 2;
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.snagging));
        if (CommonUtilities.isUserOnline(this)) {
            getFilterAttributeValues();

        } else {
            Defect_BO.checkForOfflineData(this, new HashMap<>(), false);
        }

        replaceFragment(new TabletSnaggingFragment(), R.id.frameContainer, retBundle,true,null,false,null);

    }

    public void openBaseFileFragment() {

        // With a pending link and a link object, the link's project is selected with no app type,
        // and emailLinkData stays in the bundle for the fragment. A link without a link object is
        // removed, and the normal filter fetch runs.
        if (bundle.containsKey("emailLinkData") && notificationLinkVO != null) {
            ApplicationStore.setIsFromLink(true);
            onProjectSelected(notificationLinkVO.getProjectId(), null, null);

        } else {
            if (bundle.containsKey("emailLinkData")) {
                bundle.remove("emailLinkData");
            }
            if (CommonUtilities.isUserOnline(this)) {
                getFilterAttributeValues();

            } else {
                Files_BO.checkForOfflineData(this, new HashMap<>(), false);
            }

        }
        TabletBaseFileFragment fragment = new TabletBaseFileFragment();
        bundle.putString("filteredprojectStr", filteredprojectStr);

        // The shared bundle itself, not a copy, becomes the file fragment's arguments.
        replaceFragment(fragment, R.id.frameContainer, bundle,true,null,false,null);

    }

    public void openBaseAppFragment() {
        TabletBaseAppsFragment fragment = new TabletBaseAppsFragment();

        // The app and quality openers also pass the shared bundle directly, with the project
        // values written into it.
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        replaceFragment(fragment, R.id.frameContainer,bundle,true,null,false,null);

    }
    public void openQualityFragment(){

        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.qualityforms));
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = 3;
        showSyncAllImage(true);
        togglePaneLayout(true);
        openBaseQualityFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(true);
        if (notificationLinkVO != null && linkJsonObject != null) {
            ApplicationStore.setIsFromLink(true);

            try {
                onProjectSelected(notificationLinkVO.getProjectId(), String.valueOf(linkJsonObject.getInt("appTypeId") != 0 ? linkJsonObject.getInt("appTypeId") : 1), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (CommonUtilities.isUserOnline(this)) {
                getFilterAttributeValues();
            } else {
                Quality_BO.checkForOfflineData(this, new HashMap<>(), false);
            }
        }

    }

    public void openBaseQualityFragment() {

        TabletBaseQualityFragment fragment = new TabletBaseQualityFragment();

        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);

        replaceFragment(fragment, R.id.frameContainer,bundle,true,null,false,null);

    }

    /**
     * A fresh local bundle is used, and only emailLinkData is taken from the shared one. The key
     * is removed there so the link is used once.
     */
    private void openBaseActionFragment() {
        Fragment fragment = new TabletBaseActionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filteredprojectStr", filteredprojectStr);
        if (this.bundle.containsKey("emailLinkData")) {
            bundle.putString("emailLinkData", this.bundle.getString("emailLinkData"));
            this.bundle.remove("emailLinkData");
        }
        replaceFragment(fragment, R.id.frameContainer,bundle,true,null,false,null);

    }



    public void openBaseModelFragment() {
        Fragment fragment = new TabletBaseModelFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("project_id", projectId);
        bundle1.putString("filteredprojectStr", filteredprojectStr);

        replaceFragment(fragment,R.id.frameContainer,bundle1,true,null,false,null);

    }

    @Override
    public void replaceFragment(Fragment fragment, int frameContainer, Bundle bundle, boolean addTobackStack, String stackName, boolean isChildFragment, Fragment childFragment) {
        // Arguments are set even when the transaction is skipped below.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager manager = null;
        // With isChildFragment, childFragment must be non-null. If it is not yet added, manager
        // stays null and nothing is committed.
        if(isChildFragment) {
            if (childFragment.isAdded()) {
                manager = childFragment.getChildFragmentManager();
            }
        }else{
            manager = getSupportFragmentManager();
        }
        if(manager != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(frameContainer, fragment, stackName);
            if (addTobackStack) {
                fragmentTransaction.addToBackStack(stackName);
            }
            // commitAllowingStateLoss does not throw after onSaveInstanceState. If the state is
            // later restored, this transaction can be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onModelFilterCallBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping with a null name and the inclusive flag is the library idiom for dropping the
        // whole back stack. The count is read again on each pass, so the model fragment is then
        // added on an empty stack.
        for (int x = 0; x < fragmentManager.getBackStackEntryCount(); x++) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showSyncAllImage(false);
        togglePaneLayout(true);
        openBaseModelFragment();
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        super.updateChange(responseData, responseVO);

    }

    @Override
    protected void closeNotificationDrawer() {

        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
    }


    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        final ProgressBar mProgressBar = CommonUtilities.getCommonProgressBar(BaseDashboardActivity.this.getActivity());

        if (frameContainer != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    frameContainer.addView(mProgressBar);
                }
            });
            return mProgressBar;
        }
        return null;
    }

    @Override
    protected void removeProgressBar(ProgressBar mProgressBar) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mProgressBar != null) {
                    frameContainer.removeView(mProgressBar);
                }
                // FLAG_NOT_TOUCHABLE is cleared in every case, including a null bar, so the window
                // accepts touches again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


    /**
     * Creates the Menu Item
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            getMenuInflater().inflate(R.menu.menu_dashboard_activity, menu);
            // The menu is kept in the inherited baseMenu field. MenuBuilder's optional-icon flag
            // makes icons show in the overflow list as well.
            baseMenu = menu;
            if (baseMenu instanceof MenuBuilder) {
                ((MenuBuilder) baseMenu).setOptionalIconsVisible(true);
            }

            // The sync icon is refreshed here because the menu exists only from this point on.
            checkSyncStatus(currentSelectedTab);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, returning true still shows whatever menu there is.
            return true;
        }
    }

    /**
     * Get the selected menu option.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The sync item uses the same tab mapping as the toolbar sync control.
        switch (item.getItemId()) {

            case R.id.menuItemSync: {
                callSyncAllToTab(currentSelectedTab);
                return true;
            }
            // Opens or closes the filter drawer of the tab on show.
            case R.id.filterMenuSearch: {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                // The first matching fragment type wins. For files, the content filter is opened.
                // Any other fragment ignores the tap, but the item still counts as handled.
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
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onInserted() {
        super.onInserted();
    }

    @Override
    public void onDeleted() {
        super.onDeleted();
    }

    /**
     * EventBus delivers this when the auto-sync setting changes, and the sync icon is then redrawn
     * from the new setting.
     */
    @Subscribe
    public void onEvent(AutoSyncMobileSetting event) {
        setSyncIcon();
    }

    @Override
    public void onModuleInstalled() {
        tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(BaseDashboardActivity.this,R.string.collab_bim));
        if (mDrawerLayout.isDrawerOpen(rightSideFrame))
            mDrawerLayout.closeDrawer(rightSideFrame);
        currentSelectedTab = 9;
        showSyncAllImage(false);
        togglePaneLayout(true);
        openBaseModelFragment();
        checkSyncStatus(currentSelectedTab);
        toggleFilterMenu(false);
    }

    /**
     * A failed module install leaves the current tab and screen as they are.
     */
    @Override
    public void onModuleFailed() {

    }

    @Override
    public void updateBadge(BadgeEvent event) {
    }

}
