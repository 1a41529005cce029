/*
 * Abstract phone host fragment that keeps one navigation stack of child fragments, which
 * subclasses supply through setListOfFragment. onAttach stores the activity, onCreate uses it to
 * build the DatabaseHelper, and onActivityCreated builds the FragNavController inside
 * frameContainer and switches to the first fragment, so this call order matters. pop and
 * clearStack work on the controller's current stack; at the root they send the app to the home
 * screen or refresh the root list instead. It also clears stored notifications, shows progress
 * bars, records filter strings and moves the app bar.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.fragment.tablet.SiteDashboardFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DatabaseHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.INotificationDBListener;
import com.fennorio.adoddle.interfaces.IWorkspaceSettingsListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.phone.controller.FragNavController;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements IDoublePane, IWorkspaceSettingsListener {
    /**
     * Fixed at 0: it is the tab the controller opens, and the list must hold more than this many
     * fragments before a controller is built.
     */
    private final int INDEX_BASE;

    private List<Fragment> listfragments;
    /**
     * Set by resetTab and read once in onActivityCreated; it is cleared there after the stack is
     * emptied, so one request resets the tab once.
     */
    public boolean isReset;
    protected FragNavController mNavController;
    protected Activity mActivity;
    public static String DRAWER_TAG = "drawer";
    protected AppBarLayout appBarLayout;
    public BaseFragment() {
        INDEX_BASE = 0;
        listfragments = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context is an Activity; onCreate and the UI helpers below rely on mActivity
        // being set here first.
        mActivity = (Activity) context;
    }

    protected Bundle bundle;
    protected DatabaseHelper databaseHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The helper reports to the activity only when the activity implements
        // INotificationDBListener; otherwise no listener is set.
        databaseHelper = DatabaseHelper.newInstance(mActivity);
        if (mActivity instanceof INotificationDBListener) {
            databaseHelper.setNotificationDBListener((INotificationDBListener) mActivity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
            // The subclass fills listfragments; if it adds nothing, no controller is created and
            // the navigation methods below have none to use.
            setListOfFragment(listfragments);
            if (listfragments.size() > INDEX_BASE) {
                // The controller lives as long as this fragment instance, so a later
                // onActivityCreated does not rebuild it and only clears its stack when resetTab
                // was called.
                if (null == mNavController) {
                    mNavController = new FragNavController(savedInstanceState, getChildFragmentManager(), com.fennorio.Adoddle.R.id.frameContainer, listfragments);
                    mNavController.switchTab(INDEX_BASE);
                } else if (isReset) {
                    mNavController.clearStack();
                    isReset = false;
                }
            }
            // When opened from a notification, a listing request deletes every stored notification
            // of the derived type, while a single item deletes only the one with notificationId.
            if (bundle.getBoolean("isFromNotification")) {
                if (bundle.getBoolean("isForListing")) {
                    int notificationType = CommonUtilities.getNotificationType(bundle);
                    databaseHelper.deleteNotifications(notificationType);
                } else {
                    int notificationId = bundle.getInt("notificationId");
                    databaseHelper.deleteNotification(notificationId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void setListOfFragment(List<Fragment> listOfFragment);


    /**
     * With more than one fragment on the current stack this goes back one level; at the root it
     * minimizes the app instead of finishing the activity.
     */
    public void pop() {
        if (mNavController.getCurrentStack().size() > 1) {
            mNavController.pop();
        } else {
            minimizeApp();
        }
    }

    /**
     * Same rule as pop(), but the controller pops by the given fragment tag.
     */
    public void pop(String fragmentTag) {
        if (mNavController.getCurrentStack().size() > 1) {
            mNavController.pop(fragmentTag);
        } else {
            minimizeApp();
        }
    }

    public int stackSize() {
        return mNavController.getCurrentStack().size();
    }

    private void minimizeApp() {
        try {
            // Starts the launcher's home screen; FLAG_ACTIVITY_NEW_TASK makes it run in its own
            // task, and a SecurityException is only logged.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } catch (SecurityException e) {
            AdoddleLog.e("BasePhoneActivity", e.getMessage());
        }
    }

    public void resetTab() {
        isReset = true;
    }

    public void clearStack() {
        try {
            Stack<Fragment> fragmentStack = mNavController.getCurrentStack();
            // With only the root fragment left there is nothing to pop, so the root list is
            // refreshed through the call that matches its type. Snagging clears its filter data
            // before refreshing, and an unlisted type is left unchanged. With deeper stacks the
            // controller clears back to the root.
            if (fragmentStack.size() == 1) { // top most list.
                Fragment topMostFragment = fragmentStack.firstElement();
                if (topMostFragment instanceof SiteDashboardFragment) {
                    ((SiteDashboardFragment) topMostFragment).refreshDefectList(true);
                } else if (topMostFragment instanceof PhoneTaskListFragment) {
                    ((PhoneTaskListFragment) topMostFragment).refreshList();
                } else if (topMostFragment instanceof PhoneProjectListFragment) {
                    ((PhoneProjectListFragment) topMostFragment).refresh(false);
                } else if (topMostFragment instanceof PhoneActionListFragment) {
                    ((PhoneActionListFragment) topMostFragment).refreshAllList(false);
                } else if (topMostFragment instanceof PhoneModelListFragment) {
                    ((PhoneModelListFragment) topMostFragment).refreshAllList();
                } else if (topMostFragment instanceof PhoneAppTypeListFragment) {
                    ((PhoneAppTypeListFragment) topMostFragment).refresh(true);
                } else if (topMostFragment instanceof PhoneSnaggingFragment) {
                    ((PhoneSnaggingFragment) topMostFragment).clearAfterFilterData();
                    ((PhoneSnaggingFragment) topMostFragment).refreshList();
                }
            } else {
                mNavController.clearStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a shared progress bar to the left list frame on the UI thread and returns it so the
     * caller can remove it later. The bar may be returned before the posted add has run, and null
     * means the view has no frameList.
     */
    @Override
    public ProgressBar showLeftProgressBar(RequestVO objRequestVo) {
        final ProgressBar mProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        final FrameLayout listFrame = (FrameLayout) getView().findViewById(R.id.frameList);
        if (listFrame != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listFrame.addView(mProgressBar);
                }
            });
            return mProgressBar;
        }
        return null;
    }

    @Override
    public ProgressBar showRightProgressBar(RequestVO objRequestVo) {
        final ProgressBar mProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        // Same as the left bar, but it uses frameContainer, the frame that holds the navigation
        // stack's fragments.
        final FrameLayout listFrame = (FrameLayout) getView().findViewById(com.fennorio.Adoddle.R.id.frameContainer);
        if (listFrame != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listFrame.addView(mProgressBar);
                }
            });
            return mProgressBar;
        }
        return null;
    }

    /**
     * Counts only the non-null child fragments; three or more means the user has gone deeper than
     * the project level, for example 3 gives true and 2 gives false.
     */
    public boolean ifNotAtProjectLevel() {
        ArrayList<Fragment> fList = new ArrayList<>();
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            if (getChildFragmentManager().getFragments().get(i) != null)
                fList.add(getChildFragmentManager().getFragments().get(i));
        }
        if (fList.size() > 2) {
            return true;
        } else {
            fList.clear();
            return false;
        }
    }

    /**
     * Stores the filter string under a key for the module; quality and app-type keys end in
     * appTypeId, so each app type keeps its own filter, e.g. 8 with "12" gives
     * "app_filter_str_apptype_12".
     */
    protected void filterStateChange(int moduleType, String strFilter, String appTypeId) {
        switch (moduleType) {
            case 3:  // quality.
                ApplicationStore.getFilterMap().put("quality_filter_str_apptype_" + appTypeId, strFilter);
                break;
            case 7:  // file.
                ApplicationStore.getFilterMap().put("file_filter_str", strFilter);
                break;
            case 556: // issue/defect.
                ApplicationStore.getFilterMap().put("defect_filter_str", strFilter);
                break;
            case 8: //App type.
                ApplicationStore.getFilterMap().put("app_filter_str_apptype_" + appTypeId, strFilter);
                break;
            default:
                break;
        }
        // Posted for every module type, including ones that stored nothing.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    public void handleBottomBar(boolean isExpand) {
        // Does nothing in dual-pane layouts; single-pane layouts drive the app bar through its
        // CoordinatorLayout behavior.
        if (!mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            CoordinatorLayout myCoordinator = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout myAppBar = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) myAppBar.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if (isExpand) {
                if (behavior != null) {
                    // A fling of vertical velocity 10000, passed as already consumed, is handed
                    // straight to the app bar behavior.
                    behavior.onNestedFling(myCoordinator, myAppBar, null, 0, 10000,
                            true);
                }
            } else {
                // Expands the bar with animation, then feeds a pre-scroll of dy -1000; consumed
                // only satisfies the method signature and is not read afterwards.
                myAppBar.setExpanded(true, true);
                int[] consumed = new int[2];
                if (behavior != null) {
                    behavior.onNestedPreScroll(myCoordinator, myAppBar, null, 0, -1000, consumed);
                }
            }
        }
    }

    @Override
    public void getWorkspaceSettings(String projectId) {
        // Workspace settings are requested through the geo-tagging check below, so the same online
        // and cache rules apply.
        getGeoEnableWorkspaceSettingData(projectId);
    }

    protected void getGeoEnableWorkspaceSettingData(String projectId) {
        try {
            // A request is sent only when online, with a non-empty project id, and when the
            // geo-tagging map has no entry for the plain id, so a cached project is not fetched
            // again. The activity must implement NativeChangeListener to receive the result.
            if (CommonUtilities.isUserOnline(mActivity) && !projectId.isEmpty() &&
                    !ApplicationStore.getProjectGeoTaggingEnableMap().containsKey(CommonUtilities.getPlainValue(projectId))) {
                Project_BO.getWorkSpaceSettingDetails((NativeChangeListener) mActivity, projectId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateBadges(Activity activity) {
        // Badges are refreshed only through a live BaseActivity; null, destroyed or other
        // activities are ignored.
        if (null != activity && !activity.isDestroyed() && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.callForUpdatingBadges(activity);
        }
    }
}
