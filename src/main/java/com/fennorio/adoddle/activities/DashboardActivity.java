/*
 * Runs the tablet dashboard screen. It opens the screen chosen at launch inside frameContainer,
 * routes the Back key through the nested fragment hosts, and turns server responses and EventBus
 * events into list refreshes, drawer updates and sync-animation changes. Work starts from three
 * entry points: setLayoutViews during creation, onBackPressed (also reached by posting
 * OnBackPressEvent), and updateChange, which first lets the parent class handle a response and
 * then hops to the UI thread to switch on category, task type and operation codes. A project
 * filter dialog is built on demand, filled when a category "6" operation "1" response arrives, and
 * saved by its Done button. Inherited fields such as currentSelectedTab, filteredprojectStr,
 * bundle and notificationLinkVO are shared state that several methods both read and replace.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_ProjectFilterList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.customeWebViews.BaseWebViewFragment;
import com.fennorio.adoddle.customeWebViews.FileWebViewFragment;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.enums.EActivityType;
import com.fennorio.adoddle.event.ActionFilterEvent;
import com.fennorio.adoddle.event.AutoSyncNotificationEvent;
import com.fennorio.adoddle.event.BadgeEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.OnBackPressEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.event.SyncStopEvent;
import com.fennorio.adoddle.event.UpdateMessageCountEvent;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppBaseFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.CommonHNSFragment;
import com.fennorio.adoddle.fragment.CommonQualityFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormAssociationFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.QualityPlanListFragment;
import com.fennorio.adoddle.fragment.QualityPlanWebViewFragment;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.fragment.soldebex.PdfFileControllerFragment;
import com.fennorio.adoddle.fragment.tablet.AssociationFolderListFragment;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.FileAssociationFragment;
import com.fennorio.adoddle.fragment.tablet.SiteDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletActionListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletActionWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletAppTypeListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseActionsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseAppsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseCDEDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileAssocCommentFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseHNSFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseModelCommentViewListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseModelFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseTasksFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileAssocCommentListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFolderListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFormGroupListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFormTypeListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletHsfViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletLocationListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletModelDocRefFragment;
import com.fennorio.adoddle.fragment.tablet.TabletModelIssueListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletModelListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletModelWorksetListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletTaskListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AsitePopupTO;
import com.fennorio.adoddle.models.AsitePopupVO;
import com.fennorio.adoddle.models.DownloadFailedMessageVO;
import com.fennorio.adoddle.models.DrawerItem;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.Offline.RemoveSyncResponceVO;
import com.fennorio.adoddle.models.Offline.SyncBaseDefectDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.Offline.SyncFormTypeResponseVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.Offline.SyncQualityPlanResponceVO;
import com.fennorio.adoddle.models.ProjectFilterVO;
import com.fennorio.adoddle.models.RequestTaskDataVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.ProjectFieldVO;
import com.fennorio.adoddle.phone.fragments.CreateEditTaskFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.receiver.DownloadUserImageReceiver;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.store.FilterStore;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.livefront.bridge.Bridge;
import com.soldebex.pdf.tools.CustomToolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements the project filter adapter's row callback (onProjectItemClick) and the native
 * response callback (updateChange). Besides the fields declared below, it relies on inherited
 * fields such as llFilter, tvabTitle, currentSelectedTab, filteredprojectStr and badgeEvent, which
 * are shared with BaseDashboardActivity.
 */
public class DashboardActivity extends BaseDashboardActivity implements DownloadUserImageReceiver.Receiver, NativeChangeListener, Tablet_Adapter_ProjectFilterList.IProjectFilterAdapterOperationListener {
    /**
     * This field and the next four belong to the project filter dialog. openProjectFilterDialogue
     * reassigns them each time it builds a new dialog, and they stay null until the first one is
     * built. That is why setProjectFilterData checks lvProjectFilter before using any of them.
     */
    private ExpandableListView lvProjectFilter;
    private Tablet_Adapter_ProjectFilterList mProjectFilterAdapter;
    /**
     * Only one filter dialog is shown at a time. openProjectFilterDialogue returns early while
     * this one is showing, and processDoneClickofFilter dismisses it once the choice is saved.
     */
    private Dialog dialog;
    private EditText edtSearchText;
    private ProgressBar mProgressbarFilterDialog;
    private ProjectFieldVO mProjectFieldVO;
    /**
     * Handed out through getAcitivtyBus so that other components can observe a map of string-keyed
     * values. Within this class the LiveData is only created and returned, never posted to.
     */
    private MutableLiveData<HashMap<String, Object>> mBusData = new MutableLiveData<>();
    /**
     * Holds a copy of the grouped project list from the last filter response. The Clear all button
     * rebuilds the adapter from this copy, so the full list comes back even after a search has
     * narrowed what the adapter shows.
     */
    ArrayList<ProjectFilterVO> tmpprojectsFilterList = new ArrayList<>();

    /**
     * Bridge.restoreInstanceState runs before any setup, so whatever state Bridge brings back is
     * in place when the layout code reads it. On a fresh start, where savedInstanceState is null,
     * Bridge.clear discards anything it still held for this activity. If the launching Intent has
     * no extras, getExtras() returns null and the getString call throws. The catch only prints
     * that exception, so the remaining setup steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //restoring state
        Bridge.restoreInstanceState(this, savedInstanceState);
        try {
            getNavigationItems();
            // The filter string is read before setLayoutViews because the 556 branch there, and
            // the open*Tab helpers, copy it into the bundles of the fragments they open.
            filteredprojectStr = getIntent().getExtras().getString("filteredprojectStr");
            setLayoutViews();
            setFromNotification();
            if (savedInstanceState == null) {
                Bridge.clear(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // saving state
            Bridge.saveInstanceState(this, outState);
            if (outState != null)
                outState.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same LiveData instance for the activity's whole lifetime. Observers attached at
     * different times therefore share one stream.
     */
    public MutableLiveData<HashMap<String, Object>> getAcitivtyBus() {
        return mBusData;
    }


    /**
     * Every resume refreshes the profile picture in the navigation drawer before the cached badge
     * counts are applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setProfilePicture();
        // The drawer is in place now: counts that came before it are applied.
        if (badgeEvent != null) {
            onEvent(badgeEvent);
        }
    }

    /**
     * Sets the filter bar's state for the current connectivity and runs the inherited layout
     * setup. It then opens the first screen by switching on currentSelectedTab. Values with no
     * case, including 5, leave frameContainer as the inherited setup left it. At the end it builds
     * the profile-image request for the current user.
     */
    private void setLayoutViews() {
        Bundle extras = getIntent().getExtras();
        // When the device is online the filter bar is enabled, focusable and clickable. When
        // offline it is disabled, so the project filter can't be opened without a connection.
        // onEvent(NetworkChangeEvent) later flips these same flags when connectivity changes.
        if (CommonUtilities.isUserOnline(DashboardActivity.this)) {
            extras.getString("filteredproject");
            llFilter.setEnabled(true);
            llFilter.setFocusable(true);
            llFilter.setClickable(true);
            llFilter.setEnabled(true);
        } else {
            llFilter.setEnabled(false);
            llFilter.setClickable(false);
            llFilter.setEnabled(false);
        }
        // The click handler only acts while copy mode is on, showing the unsaved-defect message.
        // In every other case a tap on the bar does nothing here, and the try/catch just prints
        // any error from the copy-mode check.
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (CommonUtilities.isCopyModeEnable()) {
                        DialogueHelper.showError(DashboardActivity.this, getString(R.string.unsaved_defect_message));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setEnableFilter(false);
        super.setLayout();
        // A bundle carrying isFromTaskNotification set to true overrides whatever tab was stored
        // with 10. The switch below routes 10 to onActionClick. For example, a task notification
        // launch opens the actions screen even if the stored value was 7.
        if (this.bundle != null && this.bundle.containsKey("isFromTaskNotification") && this.bundle.getBoolean("isFromTaskNotification"))
            currentSelectedTab = 10;

        // Each value calls exactly one opener. Values 2 and 6 share onNewNavigationItemClick, and
        // 3 is the only case that passes no value and calls openQualityFragment. Cases 10 and 556
        // also set up the sync image, the pane and the filter menu before opening their screen.
        switch (currentSelectedTab) {
            case 1:
                onDashBoardClick(currentSelectedTab);
                break;
            case 2:
                onNewNavigationItemClick(currentSelectedTab);
                break;
            case 6:
                onNewNavigationItemClick(currentSelectedTab);
                break;
            case 7:
                onFileClick(currentSelectedTab);
                break;
            case 8:
                onAppClick(currentSelectedTab);
                break;
            case 3:
                openQualityFragment();
                break;
            case 9:
                onModelClick(currentSelectedTab);
                break;
            // The steps run in this order: show the sync-all image, expand the pane, check sync
            // status for this value, hide the filter menu, and only then call onActionClick.
            case 10:
                showSyncAllImage(true);
                togglePaneLayout(true);
                checkSyncStatus(currentSelectedTab);
                toggleFilterMenu(false);
                onActionClick(currentSelectedTab);
                break;
            // This branch shows the filter menu. A notification link takes priority: the from-link
            // flag is set before its project is selected. Whenever setValidateString next runs
            // with hasAccess true, it will then call callFragmentAfterFilter on the defect host
            // with that same link.
            case 556:
                showSyncAllImage(true);
                togglePaneLayout(true);
                checkSyncStatus(currentSelectedTab);
                toggleFilterMenu(true);
                if (notificationLinkVO != null) {
                    ApplicationStore.setIsFromLink(true);
                    onProjectSelected(notificationLinkVO.getProjectId(), null, null);
                } else {
                    // With no link, an online device asks for the filter attribute values. An
                    // offline device instead calls Defect_BO.checkForOfflineData with an empty
                    // filter map and false.
                    if (CommonUtilities.isUserOnline(this)) {
                        getFilterAttributeValues();
                    } else {
                        HashMap<String, String> mFilterValues = new HashMap<>();
                        Defect_BO.checkForOfflineData(this, mFilterValues, false);
                    }
                }
                // mBundle is the activity's own bundle object, not a copy. project_id and
                // filteredprojectStr are therefore written into this.bundle as well, and stay
                // there for anything that reads the bundle later.
                TabletBaseDefectFragment tabletBaseDefectFragment = new TabletBaseDefectFragment();
                Bundle mBundle = this.bundle;
                mBundle.putString("project_id", projectId);
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                replaceFragment(tabletBaseDefectFragment, R.id.frameContainer, mBundle, true, null, false, null);
                break;
            case 564:
                onDiscussionClick(currentSelectedTab);
                break;
            default:
        }

        // Builds the profile-image request. The user id and the current time in milliseconds go to
        // getProfileImageFromUserId, and the session id from getUsp is attached to the Glide
        // request as an ASessionID cookie header.
        String userId = CommonUtilities.getUserID(this, false);
        long currentTime = System.currentTimeMillis();
        userId = CommonUtilities.getProfileImageFromUserId(userId, currentTime);
        String aSessionId = CommonUtilities.getUsp(this).aSessionId;

        GlideUrl glideUrl = new GlideUrl(userId, new LazyHeaders.Builder().addHeader("Cookie", "ASessionID=" + aSessionId).build());
    }

    /**
     * Opens the defect host over the current screen for one form chosen elsewhere. The projectId
     * field gets the getPlainValue form of the id, while the bundle passes the id exactly as
     * getProjectId returns it. isViewFromFileTab is set in the bundle; onBackPressed has a
     * separate isFromFileTab path for this host that pops back toward the previous screen. Any
     * exception, such as a null mFormDetailsVO, is printed and nothing opens.
     */
    public void openDefectTab(FormDetailsVO mFormDetailsVO) {
        try {
            projectId = CommonUtilities.getPlainValue(mFormDetailsVO.getProjectId());
            TabletBaseDefectFragment tabletBaseDefectFragment = new TabletBaseDefectFragment();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isViewFromFileTab", true);
            mBundle.putString("project_id", mFormDetailsVO.getProjectId());
            mBundle.putSerializable("formDetails", mFormDetailsVO);
            mBundle.putString("filteredprojectStr", filteredprojectStr);
            replaceFragment(tabletBaseDefectFragment, R.id.frameContainer, mBundle, true, TabletBaseDefectFragment.class.getName(), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as openDefectTab but opens the apps host. The TabletBaseAppsFragment
     * branch of onBackPressed has a matching isFromFileTab path that unwinds the child stack first
     * and then the activity-level entry.
     */
    public void openAppsTab(FormDetailsVO mFormDetailsVO) {
        try {
            projectId = CommonUtilities.getPlainValue(mFormDetailsVO.getProjectId());
            TabletBaseAppsFragment mTabletBaseAppsFragment = new TabletBaseAppsFragment();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isViewFromFileTab", true);
            mBundle.putString("project_id", mFormDetailsVO.getProjectId());
            mBundle.putSerializable("formDetails", mFormDetailsVO);
            mBundle.putString("filteredprojectStr", filteredprojectStr);
            replaceFragment(mTabletBaseAppsFragment, R.id.frameContainer, mBundle, true, TabletBaseAppsFragment.class.getName(), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the filter dialog with the grouped list built from a category "6" operation "1"
     * response. It does nothing if no dialog has been built yet, because lvProjectFilter is null
     * until then. The copy list is cleared before the new items are added, so entries don't pile
     * up across responses. A fresh adapter then replaces any earlier one, which drops any
     * selection or search filter that adapter held. Finally the loading spinner is hidden.
     */
    private void setProjectFilterData(ArrayList<ProjectFilterVO> mInputList) {
        if (lvProjectFilter != null) {
            if (tmpprojectsFilterList != null) {
                tmpprojectsFilterList.clear();
            }
            tmpprojectsFilterList.addAll(mInputList);
            mProjectFilterAdapter = new Tablet_Adapter_ProjectFilterList(this, mInputList);
            lvProjectFilter.setAdapter(mProjectFilterAdapter);
            mProgressbarFilterDialog.setVisibility(View.GONE);
        }
    }


    /**
     * Builds and shows the full-screen translucent project filter dialog, wires up its controls,
     * and then starts the load. The list is filled later by setProjectFilterData. The pane is
     * expanded on every call, even when the method returns early because a dialog is already
     * showing. This keeps repeated taps from stacking dialogs.
     */
    private void openProjectFilterDialogue() {
        togglePaneLayout(true);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(DashboardActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.project_filter_dialogue);
        lvProjectFilter = dialog.findViewById(R.id.lvProjectsFilter);
        edtSearchText = dialog.findViewById(R.id.edtSearchBox);
        TextView mClearAll = dialog.findViewById(R.id.clearAll);
        TextView tvClear = dialog.findViewById(R.id.clear);
        Button mBtnDone = dialog.findViewById(R.id.btn_submitFilter);
        ImageView mImgBack = dialog.findViewById(R.id.img_back);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        mProgressbarFilterDialog = dialog.findViewById(R.id.dialog_progressbar);
        // The ivClose icon does not dismiss the dialog. It moves focus to the search box and opens
        // the keyboard.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearchText.requestFocus();
                CommonUtilities.showKeyBoard(edtSearchText);
            }
        });
        edtSearchText.setFocusable(true);
        edtSearchText.setFocusableInTouchMode(true);

        // Clear all drops the selection and then rebuilds the adapter from tmpprojectsFilterList,
        // so it also undoes any search filtering. Clear, wired below, only drops the selection and
        // leaves the filtered view as it is.
        mClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProjectFilterAdapter != null) {
                    mProjectFilterAdapter.clearSelection();
                }
                mProjectFilterAdapter = new Tablet_Adapter_ProjectFilterList(DashboardActivity.this, tmpprojectsFilterList);
                lvProjectFilter.setAdapter(mProjectFilterAdapter);
                CommonUtilities.hideKeyboard(DashboardActivity.this, view);
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProjectFilterAdapter != null) {
                    mProjectFilterAdapter.clearSelection();
                }
            }
        });

        // Tapping the dialog's root layout or the back image hides the keyboard and dismisses the
        // dialog without saving. Only the Done button persists a choice.
        RelativeLayout mDialoguemainview = dialog.findViewById(R.id.dialoguemainview);
        mDialoguemainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtilities.hideKeyboard(DashboardActivity.this, view);
                dialog.dismiss();
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.hideKeyboard(DashboardActivity.this, v);
                dialog.dismiss();
            }
        });

        // Turns the adapter's selection into two parallel lists: mList holds plain values and
        // mSelectedData holds id:value pairs. With All Projects chosen they become ["-1"] and
        // ["-1:All Projects"]. With entries 12/Alpha and 15/Beta chosen they become
        // ["Alpha","Beta"] and ["12:Alpha","15:Beta"]. With nothing chosen, the favourite marker
        // ["-2"] is used. If no adapter exists yet, both lists stay empty and the saved filter
        // becomes null.
        mBtnDone.setOnClickListener(view -> {
            ArrayList<String> mList = new ArrayList<>();
            ArrayList<String> mSelectedData = new ArrayList<>();
            if (mProjectFilterAdapter != null) {
                if (mProjectFilterAdapter.isAllProjectSelected()) {
                    mList.add("-1");
                    mSelectedData.add("-1:All Projects");
                    // All Projects wins over any individual rows that are also selected, and a
                    // toast confirms the choice.
                    CommonUtilities.showToast(DashboardActivity.this, getString(R.string.toast_all_project_selected), 1);
                } else if (mProjectFilterAdapter.getSelectedList().size() > 0) {
                    for (AsitePopupVO mAsitePopupVO : mProjectFilterAdapter.getSelectedList()) {
                        // While the favourite group is selected, rows with imgId 1 are skipped.
                        // This matches the response parser, which shows those rows under Suggested
                        // Projects whenever the "-2" entry is selected.
                        if (mProjectFilterAdapter.isFavouriteProjectSelected() && mAsitePopupVO.getImgId() == 1)
                            continue;
                        mList.add(mAsitePopupVO.getValue());
                        mSelectedData.add(mAsitePopupVO.getId() + ":" + mAsitePopupVO.getValue());
                    }
                } else {
                    mList.add("-2");
                    mSelectedData.add("-2:Favourite Projects");
                }
            }
            processDoneClickofFilter(view, mList, mSelectedData);
        });
        // Only onTextChanged does real work: each keystroke re-filters the adapter and toggles the
        // two Clear buttons. The other two callbacks only log.
        edtSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AdoddleLog.d("LOG", "Text before start ++");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AdoddleLog.d("LOG", "Text changed ++");
                searchProjectInDefault(s, mClearAll, tvClear);
            }

            @Override
            public void afterTextChanged(Editable s) {
                AdoddleLog.d("LOG", "after change");
            }
        });
        // The dialog is shown and the spinner started before the request goes out. The spinner
        // therefore stays visible until setProjectFilterData hides it, and the keyboard is hidden
        // so the search box doesn't open it on display.
        dialog.show();
        mProgressbarFilterDialog.setVisibility(View.VISIBLE);
        CommonUtilities.hideKeyboard(DashboardActivity.this, edtSearchText);
        Project_BO.getAllFilterProjectList(DashboardActivity.this);
    }

    /**
     * While the search box holds any text, both Clear buttons are disabled and drawn light grey.
     * Clearing the text re-enables them in black, so a clear always works on the unfiltered list.
     * The adapter is filtered with the same text on every change, including when the text becomes
     * empty.
     */
    private void searchProjectInDefault(CharSequence s, TextView mClearAll, TextView mClear) {
        if (s.length() > 0) {
            mClearAll.setEnabled(false);
            mClearAll.setTextColor(getResources().getColor(R.color.lighter_gray));
            mClear.setEnabled(false);
            mClear.setTextColor(getResources().getColor(R.color.lighter_gray));
        } else {
            mClearAll.setEnabled(true);
            mClearAll.setTextColor(getResources().getColor(R.color.black));
            mClear.setEnabled(true);
            mClear.setTextColor(getResources().getColor(R.color.black));
        }

        if (mProjectFilterAdapter != null) {
            mProjectFilterAdapter.filterData(s);
        }
    }

    /**
     * Saves the chosen filter in three places: the database through Project_BO.setAllProjectsToDB
     * under key projectsData, the LoginVO JSON in the loginVOJson preference, and the in-memory
     * LoginVO through putLoginVO. Both stores get the id:value pairs joined by "|", for example
     * "12:Alpha|15:Beta". When mList is empty, LoginVO stores null, while the database still
     * receives the empty joined string. Cached filter files are then deleted, the dialog closes,
     * and a success toast is shown.
     */
    private void processDoneClickofFilter(View view, ArrayList<String> mList, ArrayList<String> mData) {

        //set the updated project list to DB
        HashMap<String, String> mInput = new HashMap<>();
        mInput.put("projectsData", TextUtils.join("|", mData));
        Project_BO.setAllProjectsToDB(mInput, this);

        //updating shared value
        LoginVO mLoginVO = CommonUtilities.getLoginVO(DashboardActivity.this);
        if (mList.size() > 0) {
            mLoginVO.setFilterproject(TextUtils.join("|", mData));
        } else {
            mLoginVO.setFilterproject(null);
        }

        CommonUtilities.putPrefString(DashboardActivity.this, "loginVOJson", new Gson().toJson(mLoginVO));
        CommonUtilities.putLoginVO(mLoginVO);
        CommonUtilities.hideKeyboard(DashboardActivity.this, view);

        //deleting old filter file
        FileHelper.deleteAllFilterFiles();
        dialog.dismiss();
        Toast.makeText(this, getString(R.string.filter_update_success_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passes the Back key down through the host fragment in frameContainer. Each host keeps its
     * own child FragmentManager with a list pane (frameList) and a detail pane (frameContainer).
     * The branch for that host type looks at what the two panes show and decides whether to close
     * a drawer, pop one or two child entries, pop the activity-level entry, or send the app to the
     * home screen with minimizeApp. super.onBackPressed() is only a fallback inside a branch. Any
     * exception ends the press with a printed trace.
     */
    @Override
    public void onBackPressed() {
        // The pane is expanded on every Back press before anything else, including presses that
        // return early further down.
        togglePaneLayout(true);
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            Fragment mFragment = mFragmentManager.findFragmentById(R.id.frameContainer);
            // Nothing happens when no host is attached, so Back never finishes the activity from
            // an empty frame.
            if (mFragment == null || !mFragment.isAdded()) {
                return;
            }
            //update badges if a webview is open
            checkWebviewAndUpdateBadge(mFragment);

            // Dashboard host: with one child entry left, the app is sent to the background instead
            // of leaving an empty host. Viewers and editors pop one child entry, and the site
            // dashboard also backgrounds the app. The plain popBackStack calls in this branch are
            // queued and run after this method returns, while the plan-view and web-view cases
            // near the end use popBackStackImmediate.
            if (mFragment != null && mFragment instanceof TabletBaseDashboardFragment) {
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }

                if (mFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                    minimizeApp();
                } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                    if (mBaseFragment instanceof TabletViewDefectFormFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof SiteDashboardFragment && mBaseFragment.isVisible()) {
                        minimizeApp();
                    } else if (mBaseFragment instanceof CreateEditTaskFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof TaskWebViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof DefectWebViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof FormWebViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof TabletActionWebViewFragment && mBaseFragment.isVisible()) {

                        TabletActionWebViewFragment tabletActionWebViewFragment = (TabletActionWebViewFragment) mBaseFragment;
                        // When the action web view is showing a file, the first Back closes only
                        // that file view. A second Back pops the action itself.
                        if (tabletActionWebViewFragment.isInViewFile()) {
                            tabletActionWebViewFragment.hideViewFile();
                        } else {
                            mFragment.getChildFragmentManager().popBackStack();
                        }
                    } else if (mBaseFragment instanceof TabletBaseFileAssocCommentFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mBaseFragment instanceof TabletPlanViewFragment && mBaseFragment.isVisible()) {
                        // While copy mode is on, Back is refused with the unsaved-defect message
                        // and the plan view stays open. The same guard appears in most branches
                        // that can show TabletPlanViewFragment.
                        if (CommonUtilities.isCopyModeEnable()) {
                            DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                            return;
                        }
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                    } else if ((mBaseFragment instanceof DefectWebViewFragment ||
                            mBaseFragment instanceof AttachmentViewFragment ||
                            mBaseFragment instanceof TabletWebViewFragment
                            || mBaseFragment instanceof PhoneWebViewFragment || mBaseFragment instanceof CreateDefectFormFragment) && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseActionsFragment) {
                // Actions host: only the action web view gets special handling, with the same
                // file-view-first rule as in the dashboard branch. One child entry backgrounds the
                // app, and anything else falls to super.onBackPressed().
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }

                if (mFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                    minimizeApp();
                } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                    if (mBaseFragment instanceof TabletActionWebViewFragment && mBaseFragment.isVisible()) {
                        TabletActionWebViewFragment tabletActionWebViewFragment = (TabletActionWebViewFragment) mBaseFragment;
                        if (tabletActionWebViewFragment.isInViewFile()) {
                            tabletActionWebViewFragment.hideViewFile();
                        } else {
                            mFragment.getChildFragmentManager().popBackStack();
                        }
                    } else {
                        super.onBackPressed();
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseTasksFragment) {
                // Tasks host: an open filter drawer takes the first Back and is closed by
                // toggleFilterDrawer. With one child entry, or when the task list is the detail,
                // the app is backgrounded. Task editors, attachments and task web views pop
                // immediately.
                if (((TabletBaseTasksFragment) mFragment).isDrawerOpen()) {
                    ((TabletBaseTasksFragment) mFragment).toggleFilterDrawer();
                    return;
                }

                Fragment mFragListData = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }

                if (mFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                    minimizeApp();
                } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                    if (mBaseFragment instanceof TabletTaskListFragment && mBaseFragment.isVisible()) {
                        minimizeApp();
                    } else if (mBaseFragment instanceof CreateEditTaskFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                    } else if (mBaseFragment instanceof AttachmentViewFragment && mBaseFragment.isVisible()) {
                        ((TabletBaseTasksFragment) mFragment).getChildFragmentManager().popBackStackImmediate();
                    } else if (mBaseFragment instanceof TaskWebViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseDefectFragment) {
                // Defect host: an open filter drawer is closed first. When the host was opened
                // from another tab (isFromFileTab) or from quality (isFromQuality), Back unwinds
                // the child stack and then pops the activity-level entry to return to the screen
                // that opened it. Every other case goes through the pane-pair checks further down.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (((CommonDefectBaseFragment) mFragment).isDrawerOpen()) {
                    ((CommonDefectBaseFragment) mFragment).closeFilterDrawer();
                } else {
                    int mBackStackSize = mFragment.getChildFragmentManager().getBackStackEntryCount();
                    // For example, when the host was opened through openDefectTab and the viewed
                    // form is its only child entry, mBackStackSize is 1. The activity-level entry
                    // is popped and the previous host returns. If a second entry such as an
                    // attachment is on top, only that child entry is popped.
                    if (mFragment != null && ((TabletBaseDefectFragment) mFragment).isFromFileTab) {
                        if (mBackStackSize > 1) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    } else if (mFragment != null && ((TabletBaseDefectFragment) mFragment).isFromQuality) {
                        // In the quality path, Back from a form or web view shown beside the
                        // location list pops inside the host. From anywhere else, the title is
                        // reset to the localized qualityforms string and the host itself is
                        // popped.
                        if (mFragList instanceof TabletLocationListFragment && mFragList.isVisible() && (mBaseFragment instanceof CreateDefectFormFragment || mBaseFragment instanceof TabletWebViewFragment
                                || mBaseFragment instanceof TabletViewDefectFormFragment || mBaseFragment instanceof DefectWebViewFragment) && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            tvabTitle.setText(NavigationSlideMenuHelper.Companion.getLocalizedString(this, R.string.qualityforms));
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    }

                    if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                        return;
                    }
                    try {
                        // The project list shown beside the defect list is treated as the top
                        // level. The app is backgrounded and the method returns immediately, which
                        // skips both the project reset below and updateMapData.
                        if (mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletDefectFormListFragment && mBaseFragment.isVisible()) {
                            minimizeApp();
                            return;
                        } else if (mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletViewDefectFormFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if (mFragList instanceof TabletLocationListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletDefectFormListFragment && mBaseFragment.isVisible()) {
                            ((TabletLocationListFragment) mFragList).onBackPress();

                            // After the location list has stepped back through the call above, a
                            // host that reports it needs a new fragment gets selectedPosition set
                            // to -1 in its arguments before openFragmentFromSnagging reloads it.
                            // Otherwise the child stack is popped through the named
                            // STACK_LOCATION_LIST_FRAGMENT entry. The flag 1 is
                            // POP_BACK_STACK_INCLUSIVE, so that named entry is removed too.
                            if (((TabletBaseDefectFragment) mFragment).isNeedToLoadNewFragment()) {
                                mFragment.getArguments().putInt("selectedPosition", -1);
                                ((TabletBaseDefectFragment) mFragment).openFragmentFromSnagging();
                            } else {
                                mFragment.getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, 1);
                            }
                        } else if (mFragList instanceof TabletLocationListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletViewDefectFormFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if (mBaseFragment instanceof TabletPlanViewFragment && mBaseFragment.isVisible()) {
                            if (CommonUtilities.isCopyModeEnable()) {
                                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                                return;
                            }
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mFragList instanceof TabletLocationListFragment && mFragList.isVisible()) && (mBaseFragment instanceof CreateDefectFormFragment ||
                                mBaseFragment instanceof DefectWebViewFragment) && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mFragList instanceof TabletLocationListFragment && mFragList.isVisible()) && (mBaseFragment instanceof FormWebViewFragment && mBaseFragment.isVisible())) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mBaseFragment instanceof DefectWebViewFragment) && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if (mBaseFragment instanceof TabletWebViewFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if (mBaseFragment instanceof AttachmentViewFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if (mBaseFragment instanceof PhoneWebViewFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            super.onBackPressed();
                        }
                        // After the pops, if the list pane now holds the project list,
                        // onProjectSelected is called with project id "-1" and null for the other
                        // two arguments.
                        if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                            onProjectSelected("-1", null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletSnaggingFragment) {
                // TabletSnaggingFragment host: here mFragList holds the host's frameContainer
                // fragment, and the copy-mode guard applies only while that fragment is a visible
                // plan view. The checks then run in order: isMinimizeApp backgrounds the app, a
                // visible attachment is popped, handleBackPress returning true backgrounds the
                // app, and otherwise nothing more happens. handleBackPress is only called when the
                // first two checks fail.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (mFragList instanceof TabletPlanViewFragment && mFragList.isVisible()) {
                    if (CommonUtilities.isCopyModeEnable()) {
                        DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                        return;
                    }
                }
                if (((TabletSnaggingFragment) mFragment).isMinimizeApp()) {
                    minimizeApp();
                    return;
                } else if (mFragList instanceof AttachmentViewFragment && mFragList.isVisible()) {
                    mFragment.getChildFragmentManager().popBackStackImmediate();
                } else if (((TabletSnaggingFragment) mFragment).handleBackPress()) {
                    minimizeApp();
                    return;
                } else if (((TabletSnaggingFragment) mFragment).isSnaggingLocationLayout()) {
                    return;
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseFileFragment) {
                // File host: an open drawer is closed first, and the isFromDefectTab path mirrors
                // the defect host's isFromFileTab path. A quality-opened file host pops the
                // activity-level entry but does not return, so the project-list check below still
                // runs. In this host the top level is two child entries rather than one, so an
                // mBackStackSize of 2 backgrounds the app.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (((CommonFileBaseFragment) mFragment).isDrawerOpen()) {
                    ((CommonFileBaseFragment) mFragment).closeFilterDrawer();
                } else {
                    int mBackStackSize = mFragment.getChildFragmentManager().getBackStackEntryCount();
                    if (mFragment != null && ((TabletBaseFileFragment) mFragment).isFromDefectTab) {
                        if (mBackStackSize > 1) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    } else if (mFragment != null && ((TabletBaseFileFragment) mFragment).isFromQualityTab) {
                        getSupportFragmentManager().popBackStack();
                    } else if (mBackStackSize == 2) {
                        minimizeApp();
                    } else {
                        if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                            return;
                        }
                        // With the folder list beside the file list, the folder list steps back
                        // first. Then two child entries are popped immediately, one after the
                        // other.
                        if (mFragList instanceof TabletFolderListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletFileListFragment && mBaseFragment.isVisible()) {
                            ((TabletFolderListFragment) mFragList).onBackPress();
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mFragList instanceof TabletFolderListFragment || mFragList instanceof TabletProjectListFragment) &&
                                (mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof FileWebViewFragment
                                        || mBaseFragment instanceof BaseWebViewFragment
                                        || mBaseFragment instanceof PdfFileControllerFragment || mBaseFragment instanceof AttachmentViewFragment
                                        || mBaseFragment instanceof TabletPlanViewFragment || mBaseFragment instanceof DefectWebViewFragment)) {
                            // A TabletWebViewFragment is popped only while
                            // checkCreateWebviewVisibility returns true. When it returns false,
                            // this Back press pops nothing in this branch.
                            if (mBaseFragment instanceof TabletWebViewFragment) {
                                if (((TabletWebViewFragment) mBaseFragment).checkCreateWebviewVisibility()) {
                                    mFragment.getChildFragmentManager().popBackStackImmediate();
                                    // After the pop, the list pane is shown again unless the new
                                    // detail is another viewer. Two independent checks can show
                                    // it: one needs MinimizeMaximizeSingleton to report not
                                    // maximized for 7 and the device to be in landscape, the other
                                    // needs ExpandedSingleton to report not maximized for 7.
                                    // Either check alone is enough.
                                    Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    if (fragment != null && !(fragment instanceof DefectWebViewFragment) && !(fragment instanceof PdfFileControllerFragment) && !(fragment instanceof TabletWebViewFragment)) {
                                        if (!MinimizeMaximizeSingleton.getInstance().isMaximize(7) && CommonUtilities.isInLandScapeMode(this)) {
                                            mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                        }
                                        if (!ExpandedSingleton.getInstance().isMaximize(7))
                                            mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (mBaseFragment instanceof DefectWebViewFragment) {
                                mFragment.getChildFragmentManager().popBackStackImmediate();
                                Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                if (fragment != null && !(fragment instanceof DefectWebViewFragment) && !(fragment instanceof PdfFileControllerFragment) && !(fragment instanceof TabletWebViewFragment)) {
                                    if (!MinimizeMaximizeSingleton.getInstance().isMaximize(7) && CommonUtilities.isInLandScapeMode(this)) {
                                        mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                    }
                                    if (!ExpandedSingleton.getInstance().isMaximize(7))
                                        mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                }
                            } else if (mBaseFragment instanceof AttachmentViewFragment) {
                                // An attachment viewer always makes the list pane visible again,
                                // and does so before the pop.
                                mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                mFragment.getChildFragmentManager().popBackStackImmediate();
                            } else {
                                // The remaining viewer types (FileWebViewFragment,
                                // BaseWebViewFragment, PdfFileControllerFragment,
                                // TabletPlanViewFragment) restore the list pane only in landscape
                                // when not maximized for 7, and then pop.
                                if (!MinimizeMaximizeSingleton.getInstance().isMaximize(7) && CommonUtilities.isInLandScapeMode(this)) {
                                    mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                }
                                mFragment.getChildFragmentManager().popBackStackImmediate();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                    if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                        onProjectSelected("-1", null, null);
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseAppsFragment) {
                // Apps host: same shape as the file host, with its own isFromFileTab path and two
                // child entries as the top level. A form list beside a form-type, group or project
                // list pops two child entries. A form web view pops one entry and then restores
                // the list pane, unless the new detail is a plan view or another
                // TabletWebViewFragment, using the maximize checks for 8.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (((CommonAppBaseFragment) mFragment).isDrawerOpen()) {
                    ((CommonAppBaseFragment) mFragment).closeFilterDrawer();
                } else {

                    int mBackStackSize = mFragment.getChildFragmentManager().getBackStackEntryCount();
                    if (mFragment != null && ((TabletBaseAppsFragment) mFragment).isFromFileTab) {
                        if (mBackStackSize > 1) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    }

                    if (mBackStackSize == 2) {
                        minimizeApp();
                    } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                        if ((mFragList instanceof TabletFormTypeListFragment || mFragList instanceof TabletProjectListFragment || mFragList instanceof TabletFormGroupListFragment) && mFragList.isVisible()
                                && mBaseFragment instanceof TabletFormListFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mFragList instanceof TabletFormTypeListFragment || mFragList instanceof TabletProjectListFragment
                                || mFragList instanceof TabletFormGroupListFragment || mFragList instanceof TabletAppTypeListFragment) && mFragList.isVisible()
                                && (mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof FormWebViewFragment || mBaseFragment instanceof BaseWebViewFragment)
                                && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                            Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                            if (fragment instanceof TabletPlanViewFragment || fragment instanceof TabletWebViewFragment) {

                            } else {
                                if (!MinimizeMaximizeSingleton.getInstance().isMaximize(8) && CommonUtilities.isInLandScapeMode(this))
                                    mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                if (!ExpandedSingleton.getInstance().isMaximize(8))
                                    mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                            }
                        } else if (mBaseFragment instanceof TabletPlanViewFragment && mBaseFragment.isVisible()) {
                            if (CommonUtilities.isCopyModeEnable()) {
                                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                                return;
                            }
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mBaseFragment instanceof AttachmentViewFragment || mBaseFragment instanceof DefectWebViewFragment || mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof CreateDefectFormFragment || mBaseFragment instanceof TabletViewDefectFormFragment || mBaseFragment instanceof PhoneWebViewFragment) && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            super.onBackPressed();
                        }
                    }
                    // The reset differs by list pane. A project list passes the host's current app
                    // type id as the second argument, while an app type list passes "0".
                    if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                        onProjectSelected("-1", ((TabletBaseAppsFragment) mFragment).getAppTypeID(), null);
                    } else if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletAppTypeListFragment) {
                        onProjectSelected("-1", "0", null);
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseHNSFragment) {
                // TabletBaseHNSFragment host: follows the same rules as the apps host, step for
                // step. The one difference is that AttachmentViewFragment is missing from the
                // final pop list, so an attachment here falls to super.onBackPressed().
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (((CommonHNSFragment) mFragment).isDrawerOpen()) {
                    ((CommonHNSFragment) mFragment).closeFilterDrawer();
                } else {

                    int mBackStackSize = mFragment.getChildFragmentManager().getBackStackEntryCount();
                    if (mFragment != null && ((TabletBaseHNSFragment) mFragment).isFromFileTab) {
                        if (mBackStackSize > 1) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    }

                    if (mBackStackSize == 2) {
                        minimizeApp();
                    } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                        if ((mFragList instanceof TabletFormTypeListFragment || mFragList instanceof TabletProjectListFragment || mFragList instanceof TabletFormGroupListFragment) && mFragList.isVisible()
                                && mBaseFragment instanceof TabletFormListFragment && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mFragList instanceof TabletFormTypeListFragment || mFragList instanceof TabletProjectListFragment
                                || mFragList instanceof TabletFormGroupListFragment || mFragList instanceof TabletAppTypeListFragment) && mFragList.isVisible()
                                && (mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof FormWebViewFragment || mBaseFragment instanceof BaseWebViewFragment)
                                && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                            Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                            if (fragment instanceof TabletPlanViewFragment || fragment instanceof TabletWebViewFragment) {

                            } else {
                                if (!MinimizeMaximizeSingleton.getInstance().isMaximize(8) && CommonUtilities.isInLandScapeMode(this))
                                    mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                                if (!ExpandedSingleton.getInstance().isMaximize(8))
                                    mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                            }
                        } else if (mBaseFragment instanceof TabletPlanViewFragment && mBaseFragment.isVisible()) {
                            if (CommonUtilities.isCopyModeEnable()) {
                                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                                return;
                            }
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else if ((mBaseFragment instanceof DefectWebViewFragment || mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof CreateDefectFormFragment || mBaseFragment instanceof TabletViewDefectFormFragment || mBaseFragment instanceof PhoneWebViewFragment) && mBaseFragment.isVisible()) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            super.onBackPressed();
                        }
                    }
                    if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                        onProjectSelected("-1", ((TabletBaseHNSFragment) mFragment).getAppTypeID(), null);
                    } else if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletAppTypeListFragment) {
                        onProjectSelected("-1", "0", null);
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseQualityFragment) {
                // Quality host: an open drawer is closed first, then the isFromFileTab path is
                // checked. If the list pane is hidden while the plan list is the detail, Back only
                // makes the list pane visible again and pops nothing.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (((CommonQualityFragment) mFragment).isDrawerOpen()) {
                    ((CommonQualityFragment) mFragment).closeFilterDrawer();
                } else {
                    int mBackStackSize = mFragment.getChildFragmentManager().getBackStackEntryCount();
                    if (mFragment != null && ((TabletBaseQualityFragment) mFragment).isFromFileTab) {
                        if (mBackStackSize > 1) {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                        return;
                    }
                    if (mBaseFragment instanceof QualityPlanListFragment && mFragment.getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
                        mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                    } else if (mBackStackSize == 2) {
                        // At two child entries, with a project chosen and its plan list showing, a
                        // project list holding exactly one project backgrounds the app. Otherwise
                        // selectedProjectId is cleared to "", the host's project id is set to
                        // "-1", the plan list's bundle is emptied and refreshed with a new empty
                        // Bundle, and a ProjectFilterEvent is posted. With no project chosen, two
                        // entries background the app.
                        if (((TabletBaseQualityFragment) mFragment).selectedProjectId != null && ((TabletBaseQualityFragment) mFragment).selectedProjectId.length() > 0
                                && mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && mBaseFragment instanceof QualityPlanListFragment && mBaseFragment.isVisible()) {
                            if (((TabletProjectListFragment) mFragList).listProject != null && ((TabletProjectListFragment) mFragList).listProject.size() == 1) {
                                minimizeApp();
                            } else {
                                ((TabletBaseQualityFragment) mFragment).selectedProjectId = "";
                                ((TabletBaseQualityFragment) mFragment).setProjectId("-1");
                                ((QualityPlanListFragment) mBaseFragment).getBundle().clear();
                                ((QualityPlanListFragment) mBaseFragment).refreshListOnProjectSelection(false, new Bundle());
                                EventBus.getDefault().post(new ProjectFilterEvent());
                            }
                        } else {
                            minimizeApp();
                        }
                    } else if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                        return;
                    } else if (mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && mBaseFragment instanceof QualityPlanListFragment && mBaseFragment.isVisible()) {
                        ((TabletBaseQualityFragment) mFragment).selectedProjectId = "-1";
                        ((TabletBaseQualityFragment) mFragment).setProjectId("-1");
                        // When there are more than two entries, Back from the plan list beside the
                        // project list sets both ids to "-1" and posts ProjectFilterEvent instead
                        // of popping anything.
                        EventBus.getDefault().post(new ProjectFilterEvent());
                    } else if (mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletBaseFileFragment && mBaseFragment.isVisible()) {
                        // A file host nested in the quality detail pane handles its own viewer. A
                        // TabletWebViewFragment, or a visible attachment, is popped inside the
                        // nested host and the method returns at once. Otherwise the nested host
                        // itself is popped.
                        Fragment mBaseFragment1 = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (mBaseFragment1 instanceof TabletWebViewFragment || (mBaseFragment1 instanceof AttachmentViewFragment && mBaseFragment1.isVisible())) {
                            mBaseFragment.getChildFragmentManager().popBackStackImmediate();
                            return;
                        } else {
                            mFragment.getChildFragmentManager().popBackStackImmediate();
                        }
                    } else if (mFragList instanceof TabletProjectListFragment && mFragList.isVisible() && (mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof FormWebViewFragment
                            || mBaseFragment instanceof QualityPlanWebViewFragment || mBaseFragment instanceof BaseWebViewFragment) && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                        Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (fragment instanceof TabletPlanViewFragment || fragment instanceof TabletWebViewFragment || fragment instanceof QualityPlanWebViewFragment) {

                        } else {
                            if (!MinimizeMaximizeSingleton.getInstance().isMaximize(3) && CommonUtilities.isInLandScapeMode(this))
                                mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                            if (!ExpandedSingleton.getInstance().isMaximize(3))
                                mFragment.getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
                        }
                    } else if (mBaseFragment instanceof TabletPlanViewFragment && mBaseFragment.isVisible()) {
                        // The usual copy-mode guard applies here as well. After the plan view is
                        // popped, a QualityPlanWebViewFragment underneath gets its header title
                        // set back to the localized qualityforms string.
                        if (CommonUtilities.isCopyModeEnable()) {
                            DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                            return;
                        }
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                        if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanWebViewFragment) {
                            setHeaderTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, R.string.qualityforms));
                        }
                    } else if ((mBaseFragment instanceof AttachmentViewFragment || mBaseFragment instanceof DefectWebViewFragment ||
                            mBaseFragment instanceof QualityPlanWebViewFragment || mBaseFragment instanceof TabletWebViewFragment ||
                            mBaseFragment instanceof CreateDefectFormFragment || mBaseFragment instanceof TabletViewDefectFormFragment || mBaseFragment instanceof PhoneWebViewFragment || mBaseFragment instanceof FormAssociationFragment) && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                    } else if (mFragList instanceof AssociationFolderListFragment && mFragList.isVisible() && mBaseFragment instanceof FileAssociationFragment && mBaseFragment.isVisible()) {
                        // A file association shown beside the association folder list pops two
                        // child entries. When that uncovers a QualityPlanWebViewFragment, the list
                        // pane is hidden again.
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                        mFragment.getChildFragmentManager().popBackStackImmediate();
                        if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanWebViewFragment) {
                            mFragment.getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                        }

                    } else {
                        super.onBackPressed();
                    }
                    if (mFragment.getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                        onProjectSelected("-1", ((TabletBaseQualityFragment) mFragment).getAppTypeID(), null);
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseModelFragment) {
                // Model host: one child entry backgrounds the app. From TabletHsfViewFragment, the
                // model list queues two pops, and the workset list pops through the named
                // STACK_MODEL_WORKSET_LIST_FRAGMENT entry with flag 1, so that entry goes as well.
                // The doc-ref and issue lists queue a single pop.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (!mBaseFragment.isAdded()) {
                    return;
                }
                if (mFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
                    minimizeApp();
                } else if (mBaseFragment != null && mBaseFragment.isAdded()) {
                    if (mFragList instanceof TabletModelListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletHsfViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                        mFragment.getChildFragmentManager().popBackStack();
                    } else if (mFragList instanceof TabletModelWorksetListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletHsfViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack(TabletBaseModelFragment.STACK_MODEL_WORKSET_LIST_FRAGMENT, 1);
                    } else if (mFragList instanceof TabletModelDocRefFragment && mFragList.isVisible() && mBaseFragment instanceof TabletHsfViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();

                    } else if (mFragList instanceof TabletModelIssueListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletHsfViewFragment && mBaseFragment.isVisible()) {
                        mFragment.getChildFragmentManager().popBackStack();
                    } else {
                        super.onBackPressed();
                    }

                    // Whichever of these three list types is in the list pane gets reloadModel.
                    // The popBackStack calls above are queued, so this lookup runs before they are
                    // applied.
                    Fragment currentFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                    if (currentFragment instanceof TabletModelDocRefFragment) {
                        ((TabletModelDocRefFragment) currentFragment).reloadModel();
                    } else if (currentFragment instanceof TabletModelIssueListFragment) {
                        ((TabletModelIssueListFragment) currentFragment).reloadModel();
                    } else if (currentFragment instanceof TabletModelWorksetListFragment) {
                        ((TabletModelWorksetListFragment) currentFragment).reloadModel();
                    }
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseFileAssocCommentFragment) {
                // Comment host: from a TabletWebViewFragment beside the comment list, two child
                // pops are queued and the host itself is popped immediately, which uncovers the
                // file host beneath. If that file host shows a TabletWebViewFragment beside its
                // project list, that view is popped as well, so one Back goes past both viewers.
                Fragment mFragList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                    return;
                }
                if (mFragList instanceof TabletFileAssocCommentListFragment && mFragList.isVisible() && mBaseFragment instanceof TabletWebViewFragment && mBaseFragment.isVisible()) {
                    mFragment.getChildFragmentManager().popBackStack();
                    mFragment.getChildFragmentManager().popBackStack();
                    getSupportFragmentManager().popBackStackImmediate();
                    Fragment mFragmentListFile = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                    if (mFragmentListFile != null && mFragmentListFile instanceof TabletBaseFileFragment) {
                        Fragment mFrameListFile = mFragmentListFile.getChildFragmentManager().findFragmentById(R.id.frameList);
                        Fragment mFrameContainerFile = mFragmentListFile.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (mFrameListFile != null && mFrameListFile instanceof TabletProjectListFragment) {
                            if (mFrameContainerFile != null && mFrameContainerFile instanceof TabletWebViewFragment) {
                                mFragmentListFile.getChildFragmentManager().popBackStackImmediate();
                            }
                        }
                    }
                } else {
                    super.onBackPressed();
                }
            } else if (mFragment != null && mFragment instanceof TabletBaseModelCommentViewListFragment) {
                // The model comment list host is simply popped at the activity level.
                getSupportFragmentManager().popBackStack();
            }
            // Runs after every branch that doesn't return early, and schedules the delayed
            // plan-map refresh.
            updateMapData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the task to the background by starting the home screen (ACTION_MAIN with
     * CATEGORY_HOME) instead of finishing. The dashboard and its fragment stacks stay in place for
     * when the user comes back. FLAG_ACTIVITY_NEW_TASK starts the launcher in its own task. A
     * SecurityException is logged, and that press then has no effect.
     */
    private void minimizeApp() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } catch (java.lang.SecurityException e) {
            AdoddleLog.e("BasePhoneActivity", e.getMessage());
        }
    }

    /**
     * Skips null and destroyed activities and anything that is not a BaseActivity. Otherwise it
     * asks the activity to reload its badge counts through callForUpdatingBadges.
     */
    private void updateBadges(Activity activity) {
        if (activity == null || activity.isDestroyed())
            return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).callForUpdatingBadges(activity);
        }
    }

    /**
     * Badges are refreshed only when the host's detail pane holds one of the six web view types
     * listed. An empty or detached pane, or any other detail fragment, leaves them unchanged.
     * getActivity() here returns this activity.
     */
    private void checkWebviewAndUpdateBadge(Fragment mFragment) {
        try {
            Fragment mBaseFragment = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                return;
            }

            if (mBaseFragment instanceof TabletWebViewFragment || mBaseFragment instanceof PhoneWebViewFragment || mBaseFragment instanceof FormWebViewFragment || mBaseFragment instanceof DefectWebViewFragment ||
                    mBaseFragment instanceof TaskWebViewFragment || mBaseFragment instanceof TabletActionWebViewFragment)
                updateBadges(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the parent class has handled a finished request, routes it by its BUSINESS_CATEGORY,
     * BUSINESS_TASK_TYPE and OPERATION_TYPE codes. All the work is posted with runOnUiThread
     * because it touches fragments and views. mBaseFragment is read once and is the host in
     * frameContainer. Most cases look one level deeper into its child panes and update only
     * fragments of the expected types, so a response for a screen not on display changes nothing.
     * A null responseData skips everything, including the sync-stop checks at the end.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO vo) {
        super.updateChange(responseData, vo);
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (responseData != null) {
                            Fragment mBaseFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                            switch (vo.getBUSINESS_CATEGORY()) {
                                case "1":
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        case "1":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "3":
                                                    // Category "1", task "1": each handled operation
                                                    // first stops the file sync indicator, then passes
                                                    // the raw JSON to a TabletFileListFragment in the
                                                    // host's detail pane. If updateSyncData throws, the
                                                    // sync failure dialog is built from this same
                                                    // response.
                                                    checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_FILETAB);
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFromMainMenuFileFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        if (mFromMainMenuFileFrag instanceof TabletFileListFragment) {
                                                            AdoddleLog.v("LOG", "Inner file notify ");
                                                            try {
                                                                ((TabletFileListFragment) mFromMainMenuFileFrag).updateSyncData(responseData);
                                                            } catch (Exception e) {
                                                                showSyncFailedErrorDailog(vo);
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    break;
                                                // Operations "2" and "7" act only when the JSON has
                                                // a syncDocumentData key. They update the file list
                                                // in the detail pane and the folder list in the list
                                                // pane.
                                                case "2":
                                                case "7":
                                                    checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_FILETAB);
                                                    try {
                                                        JSONObject syncUploader = new JSONObject(responseData);
                                                        if (syncUploader.has("syncDocumentData") && mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                            Fragment mFromMainMenuFileFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                            if (mFromMainMenuFileFrag instanceof TabletFileListFragment) {
                                                                AdoddleLog.v("LOG", "Inner file notify vdvd");
                                                                ((TabletFileListFragment) mFromMainMenuFileFrag).updateSyncData(responseData);
                                                            }
                                                            Fragment mFromMainMenuFolderFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                            if (mFromMainMenuFolderFrag instanceof TabletFolderListFragment) {
                                                                Log.wtf("LOG", "Inner folder notify xn");
                                                                ((TabletFolderListFragment) mFromMainMenuFolderFrag).updateSyncFolderData(responseData);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        showSyncFailedErrorDailog(vo);
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        // Task "3" removes items. The JSON is parsed into
                                        // RemoveSyncResponceVO once, before switching on the
                                        // operation. Operation "3" removes documents only.
                                        // Operations "2" and "7" remove documents from the detail
                                        // pane and folders from the list pane, each only when that
                                        // list is non-empty.
                                        case "3":
                                            checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_FILETAB);
                                            RemoveSyncResponceVO mGetFolderFilesResponce = new Gson().fromJson(responseData, new TypeToken<RemoveSyncResponceVO>() {
                                            }.getType());
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "3":
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFromMainMenuFileFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        if (mFromMainMenuFileFrag instanceof TabletFileListFragment && mGetFolderFilesResponce.getRemoveDocumentData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner File Notify ");
                                                            ((TabletFileListFragment) mFromMainMenuFileFrag).removeSyncData(mGetFolderFilesResponce.getRemoveDocumentData());
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                case "7":
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFrameContainer = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        Fragment mFrameList = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                        if (mFrameContainer instanceof TabletFileListFragment && mGetFolderFilesResponce.getRemoveDocumentData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner File Notify ");
                                                            ((TabletFileListFragment) mFrameContainer).removeSyncData(mGetFolderFilesResponce.getRemoveDocumentData());
                                                        }
                                                        if (mFrameList instanceof TabletFolderListFragment && mGetFolderFilesResponce.getRemoveFolderData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner Folder Notify ");
                                                            ((TabletFolderListFragment) mFrameList).removeSyncData(mGetFolderFilesResponce.getRemoveFolderData());
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        // Task "4", operation "1", is a search result. It is
                                        // applied through setSearchContent with 7 only when its
                                        // TASK_ID equals the value saved under
                                        // file_filter_last_taskID, so a reply to any earlier
                                        // search is ignored. Operation "2" passes the validation
                                        // data on to setValidateString, with SUCCESS compared to
                                        // "true" ignoring case.
                                        case "4":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                    if (ApplicationStore.getFilterMap() != null && ApplicationStore.getFilterMap().get("file_filter_last_taskID") != null &&
                                                            ApplicationStore.getFilterMap().get("file_filter_last_taskID").equalsIgnoreCase(vo.getTASK_ID())) {
                                                        setSearchContent(responseData, 7, vo);
                                                    }
                                                    break;
                                                case "2":
                                                    setValidateString(vo.getRESPONSE_DATA().getDATA(), vo.getSUCCESS().equalsIgnoreCase("true"), vo.getRESPONSE_DATA().getPARAMDATA());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                                // Category "6" handles the project filter. Operation "1" fills the
                                // dialog, "2" applies a new filter string and may rebuild the
                                // current screen, and "3" puts the selected project names in the
                                // drawer.
                                case "6":
                                    switch (vo.getOPERATION_TYPE()) {
                                        case "1": {
                                            // Two passes build the dialog's groups. The first pass
                                            // finds the marker entries: "-2" goes to the front of
                                            // mAllProjectList and records whether it is selected,
                                            // while "-1" goes after it and only its presence is
                                            // recorded. That loop stops early once both flags are
                                            // true. The second pass sorts the real projects into
                                            // selected and unselected.
                                            AsitePopupTO mAsitePopupTO = new Gson().fromJson(responseData, AsitePopupTO.class);
                                            ArrayList<ProjectFilterVO> mProjectFilterList = new ArrayList<>();
                                            ArrayList<AsitePopupVO> mSelectedProject = new ArrayList<>();
                                            ArrayList<AsitePopupVO> mUnselectedProject = new ArrayList<>();
                                            ArrayList<AsitePopupVO> mAllProjectList = new ArrayList<>();
                                            boolean isFavSelected = false;
                                            boolean isAllSelected = false;
                                            for (AsitePopupVO temp : mAsitePopupTO.getData()) {
                                                if (temp.getId().equalsIgnoreCase("-2")) {
                                                    mAllProjectList.add(0, temp);
                                                    isFavSelected = temp.isSelected();
                                                } else if (temp.getId().equalsIgnoreCase("-1")) {
                                                    mAllProjectList.add(temp);
                                                    isAllSelected = true;
                                                }
                                                if (isFavSelected && isAllSelected)
                                                    break;
                                            }
                                            for (AsitePopupVO temp : mAsitePopupTO.getData()) {
                                                if (!temp.getId().equalsIgnoreCase("-2") && !temp.getId().equalsIgnoreCase("-1")) {

                                                    // While the "-2" entry is selected, a selected
                                                    // project with imgId 1 is listed as unselected. For
                                                    // example, data [-1, -2 selected, A selected with
                                                    // imgId 1, B selected, C] gives Selected Projects
                                                    // [-2, -1, B] and Suggested Projects [A, C].
                                                    if (temp.isSelected()) {
                                                        if (isFavSelected && temp.getImgId() == 1) {
                                                            mUnselectedProject.add(temp);
                                                        } else {
                                                            mSelectedProject.add(temp);
                                                        }
                                                    } else {
                                                        mUnselectedProject.add(temp);
                                                    }
                                                }
                                            }
                                            mSelectedProject.addAll(0, mAllProjectList);
                                            mProjectFilterList.add(new ProjectFilterVO(mSelectedProject, "Selected Projects"));
                                            // Suggested Projects is added only when it has
                                            // entries. Selected Projects is always added, even
                                            // when it is empty.
                                            if (mUnselectedProject.size() > 0)
                                                mProjectFilterList.add(new ProjectFilterVO(mUnselectedProject, "Suggested Projects"));
                                            setProjectFilterData(mProjectFilterList);
                                            break;
                                        }
                                        // The response body is the new filter string. It is stored
                                        // in the field, in ApplicationStore and in the loginVOJson
                                        // preference, and notification counts are refreshed. The
                                        // request's PARAMDATA is parsed again to read
                                        // isForAMessage: true means the screen is not rebuilt and
                                        // only the drawer text changes.
                                        case "2": {
                                            filteredprojectStr = responseData;
                                            ApplicationStore.setFilterProject(filteredprojectStr);
                                            refreshNotificationCount();
                                            LoginVO mLoginVO = CommonUtilities.getLoginVO(DashboardActivity.this);
                                            mLoginVO.setFilterproject(filteredprojectStr);
                                            CommonUtilities.putPrefString(DashboardActivity.this, "loginVOJson", new Gson().toJson(mLoginVO));
                                            RequestTaskDataVO mRequestTaskDataVO = new Gson().fromJson(vo.getRESPONSE_DATA().getPARAMDATA(), RequestTaskDataVO.class);
                                            Map dict = mRequestTaskDataVO.getDATA();

                                            boolean isRefreshListByPassingToServer = true;
                                            if (dict.containsKey("isForAMessage")) {
                                                isRefreshListByPassingToServer = !((Boolean) dict.get("isForAMessage")).booleanValue();
                                            }

                                            if (isRefreshListByPassingToServer) {
                                                FragmentManager fm = getSupportFragmentManager();
                                                // With a null name and POP_BACK_STACK_INCLUSIVE, the
                                                // first call empties the whole activity-level back
                                                // stack. The count is then zero at the next check,
                                                // so the loop ends after one pass.
                                                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                                                    fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                }
                                                // The current screen is then reopened from scratch
                                                // according to currentSelectedTab, and both 2 and
                                                // 556 go to onDefectClick. For 10, a non-empty saved
                                                // action filter string is re-applied by posting
                                                // ActionFilterEvent instead of reopening the actions
                                                // screen. Values with no case leave the frame empty
                                                // after the pop.
                                                switch (currentSelectedTab) {
                                                    case 1:
                                                        openBaseDashboardFragment();
                                                        break;
                                                    case 2:
                                                        onDefectClick(currentSelectedTab);
                                                        break;
                                                    case 556:
                                                        onDefectClick(currentSelectedTab);
                                                        break;

                                                    case 7:
                                                        onFileClick(currentSelectedTab);
                                                        break;

                                                    case 8:
                                                        onAppClick(currentSelectedTab);
                                                        break;

                                                    case 3:
                                                        openQualityFragment();
                                                        break;

                                                    case 5:
                                                        openHNSFragment();
                                                        break;

                                                    case 6:
                                                        openCDEDashboardFragment();
                                                        break;
                                                    case 9:
                                                        onModelClick(currentSelectedTab);
                                                        break;
                                                    case 10:
                                                        if (ApplicationStore.getFilterMap().get("action_filter_str") != null
                                                                && !ApplicationStore.getFilterMap().get("action_filter_str").isEmpty()) {
                                                            ActionFilterEvent mActionFilterEvent = new ActionFilterEvent();
                                                            EventBus.getDefault().post(mActionFilterEvent);
                                                        } else
                                                            onActionClick(currentSelectedTab);
                                                        break;
                                                    case 564:
                                                        onDiscussionClick(currentSelectedTab);
                                                        break;
                                                }
                                            }

                                            // Runs whether or not the screen was rebuilt, passing
                                            // the list that getPlanFilterText builds from the new
                                            // filter string to the drawer.
                                            setSelectedDrawerText(CommonUtilities.getPlanFilterText(filteredprojectStr));
                                            break;
                                        }
                                        // The body is a "|"-separated list of id:name pairs, and
                                        // each part containing a ":" contributes its second
                                        // ":"-separated field. For example, "12:Alpha|15:Beta"
                                        // yields [Alpha, Beta], and an empty body yields an empty
                                        // list. The drawer text and the filter bar are updated
                                        // only when the title view exists.
                                        case "3": {
                                            AdoddleLog.d("LOG", "Responce || " + responseData);
                                            ArrayList<String> mSelectedProjectNames = new ArrayList<>();
                                            for (String mProjectData : responseData.split("\\|")) {
                                                if (mProjectData != null && !mProjectData.isEmpty() && mProjectData.split("\\:").length > 1) {
                                                    mSelectedProjectNames.add(mProjectData.split("\\:")[1]);
                                                }
                                            }
                                            if (tvabTitle != null) {
                                                mSelectedProjectNames.isEmpty();
                                                setSelectedDrawerText(mSelectedProjectNames);
                                                llFilter.setEnabled(true);
                                                llFilter.setClickable(true);
                                                llFilter.setFocusable(true);
                                                tvabTitle.setFocusable(true);
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    break;

                                // Category "3" mirrors the file handling for defects. Task "1"
                                // stops the defect sync indicator and adds synced data, task "3"
                                // removes data, and task "4" handles search and validation
                                // results.
                                case "3":
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        case "1":
                                            checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_DEFECTTAB);
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "5":
                                                case "2": {
                                                    SyncBaseDefectDataVO syncObj = new Gson().fromJson(responseData, new TypeToken<SyncBaseDefectDataVO>() {
                                                    }.getType());
                                                    // A TabletSnaggingFragment host receives only the
                                                    // location data, and then the runnable returns. That
                                                    // return also skips the sync-stop checks after the
                                                    // switch. Other hosts get observation data in the
                                                    // detail pane and location data in the list pane,
                                                    // each only when it is non-empty.
                                                    if (mBaseFragment != null && mBaseFragment instanceof TabletSnaggingFragment) {
                                                        if (syncObj.getSyncLocationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner Folder Notify ");
                                                            ((TabletSnaggingFragment) mBaseFragment).addSyncData(syncObj.getSyncLocationData());
                                                        }
                                                        return;
                                                    }
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFromMainMenuDefectFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        Fragment mFrameListDefects = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                        if (mFromMainMenuDefectFrag instanceof TabletDefectFormListFragment && syncObj.getSyncObservationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner File Notify ");
                                                            ((TabletDefectFormListFragment) mFromMainMenuDefectFrag).addSyncData(syncObj.getSyncObservationData());
                                                        }
                                                        if (mFrameListDefects instanceof TabletLocationListFragment && syncObj.getSyncLocationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner Folder Notify ");
                                                            ((TabletLocationListFragment) mFrameListDefects).addSyncData(syncObj.getSyncLocationData());
                                                        }
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        case "3":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "2": {
                                                    SyncBaseDefectDataVO syncObj = new Gson().fromJson(responseData, new TypeToken<SyncBaseDefectDataVO>() {
                                                    }.getType());
                                                    if (mBaseFragment != null && mBaseFragment instanceof TabletSnaggingFragment) {
                                                        if (syncObj.getSyncLocationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner Folder Notify ");
                                                            ((TabletSnaggingFragment) mBaseFragment).removeSyncData(syncObj.getSyncLocationData());
                                                        }
                                                        return;
                                                    }
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFromMainMenuDefectFrag = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        Fragment mFrameListDefects = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                        if (mFromMainMenuDefectFrag instanceof TabletDefectFormListFragment && syncObj.getSyncObservationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner File Notify ");
                                                            ((TabletDefectFormListFragment) mFromMainMenuDefectFrag).removeSyncData(syncObj.getSyncObservationData());
                                                        }
                                                        if (mFrameListDefects instanceof TabletLocationListFragment && syncObj.getSyncLocationData().size() > 0) {
                                                            AdoddleLog.v("LOG", "Inner Folder Notify ");
                                                            ((TabletLocationListFragment) mFrameListDefects).removeSyncData(syncObj.getSyncLocationData());
                                                        }
                                                    }
                                                    break;
                                                }
                                                case "5":
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        // Follows the same stale-search rule as the file case,
                                        // keyed by defect_filter_last_taskID and passed to
                                        // setSearchContent with 556.
                                        case "4":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                    if (ApplicationStore.getFilterMap() != null && ApplicationStore.getFilterMap().get("defect_filter_last_taskID") != null &&
                                                            ApplicationStore.getFilterMap().get("defect_filter_last_taskID").equalsIgnoreCase(vo.getTASK_ID())) {
                                                        setSearchContent(responseData, 556, vo);
                                                    }
                                                    break;
                                                case "2":
                                                    setValidateString(vo.getRESPONSE_DATA().getDATA(), vo.getSUCCESS().equalsIgnoreCase("true"), vo.getRESPONSE_DATA().getPARAMDATA());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                                // Category "5" hands model results to subscribers over EventBus
                                // instead of touching fragments. Added models are posted with
                                // forSync true once the model sync indicator has been stopped, and
                                // deleted models are posted with forSync false.
                                case "5":
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        case "1":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                case "2": {
                                                    checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_MODELTAB);
                                                    SyncModelResponseVO mSyncModelResponseVO = new Gson().fromJson(responseData,
                                                            new TypeToken<SyncModelResponseVO>() {}.getType());
                                                    mSyncModelResponseVO.setForSync(true);
                                                    EventBus.getDefault().post(mSyncModelResponseVO);
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        case "3":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1": {
                                                    SyncModelResponseVO mDeleteSyncModelResponseVO = new Gson().fromJson(responseData,
                                                            new TypeToken<SyncModelResponseVO>() {}.getType());
                                                    mDeleteSyncModelResponseVO.setForSync(false);
                                                    EventBus.getDefault().post(mDeleteSyncModelResponseVO);
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                                // Category "2" updates the app lists. Operations "5" and "1" pass
                                // JSON holding formData to the form-type list pane and the form
                                // list detail pane. Operation "9" removes form types and forms,
                                // each only when its list is non-empty. Task "4" follows the
                                // stale-search rule keyed by app_filter_last_taskID, passing 8.
                                case "2":
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        case "1":
                                            checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_APPTAB);
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "5":
                                                case "1":
                                                    try {
                                                        JSONObject syncObj = new JSONObject(responseData);
                                                        if (syncObj.has("formData") && mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                            Fragment mFromAppType = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                            if (mFromAppType instanceof TabletFormTypeListFragment) {
                                                                AdoddleLog.v("LOG", "Inner file notify vdvd");
                                                                ((TabletFormTypeListFragment) mFromAppType).updateSyncFormType(responseData);
                                                            }

                                                            Fragment mFromAppList = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                            if (mFromAppList instanceof TabletFormListFragment) {
                                                                ((TabletFormListFragment) mFromAppList).updateSyncFormList(responseData);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        showSyncFailedErrorDailog(vo);
                                                        e.printStackTrace();
                                                    }
                                                    break;

                                                case "9": {
                                                    SyncFormTypeResponseVO mGetFolderFilesResponce = new Gson().fromJson(responseData, new TypeToken<SyncFormTypeResponseVO>() {
                                                    }.getType());
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                        Fragment mFromAppType = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                                                        if (mFromAppType instanceof TabletFormTypeListFragment && mGetFolderFilesResponce.getFormTypeData().size() > 0) {
                                                            ((TabletFormTypeListFragment) mFromAppType).removeSyncData(mGetFolderFilesResponce.getFormTypeData());
                                                        }

                                                        Fragment mFromAppFormsList = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                        if (mFromAppFormsList instanceof TabletFormListFragment && mGetFolderFilesResponce.getFormData().size() > 0) {
                                                            if (mFromAppFormsList != null) {
                                                                ((TabletFormListFragment) mFromAppFormsList).removeSyncData(mGetFolderFilesResponce.getFormData());
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        case "4":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                    if (ApplicationStore.getFilterMap() != null && ApplicationStore.getFilterMap().get("app_filter_last_taskID") != null &&
                                                            ApplicationStore.getFilterMap().get("app_filter_last_taskID").equalsIgnoreCase(vo.getTASK_ID())) {
                                                        setSearchContent(responseData, 8, vo);
                                                    }
                                                    break;
                                                case "2":
                                                    setValidateString(vo.getRESPONSE_DATA().getDATA(), vo.getSUCCESS().equalsIgnoreCase("true"), vo.getRESPONSE_DATA().getPARAMDATA());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                                case "11":
                                    // Category "11" responses continue into case "4" below after
                                    // this switch.
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        // Follows the stale-search rule keyed by
                                        // quality_filter_last_taskID, passing 3 to
                                        // setSearchContent.
                                        case "4":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                    if (ApplicationStore.getFilterMap() != null && ApplicationStore.getFilterMap().get("quality_filter_last_taskID") != null
                                                            && ApplicationStore.getFilterMap().get("quality_filter_last_taskID").equalsIgnoreCase(vo.getTASK_ID())) {
                                                        setSearchContent(responseData, 3, vo);
                                                    }
                                                    break;
                                                case "2":
                                                    setValidateString(vo.getRESPONSE_DATA().getDATA(), vo.getSUCCESS().equalsIgnoreCase("true"), vo.getRESPONSE_DATA().getPARAMDATA());
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;

                                        // planDataList is emptied first. JSON holding syncPlanData
                                        // then goes to a QualityPlanListFragment in the detail
                                        // pane, and a SUCCESS of "TRUE" in any case clears
                                        // isQualitySyncRunning. A JSON error shows the sync
                                        // failure dialog.
                                        case "1":
                                            checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_QUALITYTAB);
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "1":
                                                case "2":
                                                    try {
                                                        if (planDataList != null && planDataList.size() > 0)
                                                            planDataList.clear();
                                                        JSONObject mJsonObject = new JSONObject(responseData);
                                                        if (mJsonObject.has("syncPlanData")) {
                                                            if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null) {
                                                                Fragment mTabletBaseQualityFragment = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                                if (mTabletBaseQualityFragment instanceof QualityPlanListFragment) {
                                                                    ((QualityPlanListFragment) mTabletBaseQualityFragment).updateSyncFormList(responseData);
                                                                }
                                                            }
                                                            if (vo.getSUCCESS().equalsIgnoreCase("TRUE")) {
                                                                isQualitySyncRunning = false;
                                                            }

                                                        }
                                                    } catch (Exception e) {
                                                        showSyncFailedErrorDailog(vo);
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                case "3":
                                                    try {
                                                        SyncQualityPlanResponceVO mGetFolderFilesResponce = new Gson().fromJson(responseData, new TypeToken<SyncQualityPlanResponceVO>() {
                                                        }.getType());
                                                        if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null
                                                                && mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanListFragment) {
                                                            mGetFolderFilesResponce.getSyncPlanData().size();
                                                        }
                                                    } catch (JsonSyntaxException e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;

                                        case "3":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "3": {
                                                    SyncQualityPlanResponceVO mQualityPlanResponce = new Gson().fromJson(responseData, new TypeToken<SyncQualityPlanResponceVO>() {
                                                    }.getType());
                                                    if (mBaseFragment != null && mBaseFragment.getChildFragmentManager() != null
                                                            && mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof QualityPlanListFragment) {
                                                        mQualityPlanResponce.getSyncPlanData().size();
                                                    }
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                    // falls through to the "4" handling

                                case "4":
                                    // Only task "4" with operation "2" does anything here: the
                                    // validation data and parameters go to setValidateString.
                                    if (vo.getBUSINESS_TASK_TYPE().equals("4") && vo.getOPERATION_TYPE().equals("2")) {
                                        setValidateString(vo.getRESPONSE_DATA().getDATA(), vo.getSUCCESS().equalsIgnoreCase("true"), vo.getRESPONSE_DATA().getPARAMDATA());
                                    }
                                    break;

                                // Category "0", task "2": operations "14" and "15" are forwarded
                                // to the navigation drawer, and "15" also requests the drawer tabs
                                // again through getNavigationItems.
                                case "0":
                                    switch (vo.getBUSINESS_TASK_TYPE()) {
                                        case "2":
                                            switch (vo.getOPERATION_TYPE()) {
                                                case "14":
                                                    sendDrawerEvent(responseData, vo);
                                                    break;
                                                case "15":
                                                    sendDrawerEvent(responseData, vo);
                                                    getNavigationItems();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // These sync-stop checks run after the switch for every response that
                            // reaches this point, whichever case handled it. The snagging-host
                            // returns above skip them.
                            if (vo.getBUSINESS_CATEGORY().equalsIgnoreCase("1") && vo.getOPERATION_TYPE().equalsIgnoreCase("7")) {
                                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_FILETAB);
                            }
                            if (vo.getBUSINESS_CATEGORY().equalsIgnoreCase("2") && vo.getBUSINESS_TASK_TYPE().equalsIgnoreCase("1") && vo.getOPERATION_TYPE().equalsIgnoreCase("1")) {
                                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_APPTAB);
                            }
                            if (vo.getBUSINESS_CATEGORY().equalsIgnoreCase("11") && vo.getBUSINESS_TASK_TYPE().equalsIgnoreCase("1")
                                    && (vo.getOPERATION_TYPE().equalsIgnoreCase("2") || vo.getOPERATION_TYPE().equalsIgnoreCase("1"))) {
                                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_QUALITYTAB);
                            }
                            if (vo.getBUSINESS_CATEGORY().equalsIgnoreCase("3") && vo.getOPERATION_TYPE().equalsIgnoreCase("5")) {
                                checkSyncStatusAndStop(vo, IAdoddleConstants.SYNC_DEFECTTAB);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception during routing, such as a null code or JSON that can't be
                        // parsed, is printed and that response is dropped.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Login_BO for the drawer tabs of the current user. userCloud is the loginUserType
     * preference converted to a string, and it is "0" when the preference is unset.
     */
    private void getNavigationItems() {
        HashMap<String, String> mInput = new HashMap<String, String>();
        mInput.put("userId", CommonUtilities.getUserID(this, false));
        mInput.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
        Login_BO.getDrawerTabs(this, mInput);
    }

    /**
     * Sends the same user fields, plus the item's edition id and tab id, to
     * Login_BO.setDefaultDrawerTab.
     */
    public void setDefaultPin(DrawerItem item) {
        HashMap mInput = new HashMap<String, String>();
        mInput.put("userId", CommonUtilities.getUserID(this, false));
        mInput.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
        mInput.put("editionId", item.getAdoddleEdition().getEditionId());
        mInput.put("tabId", String.valueOf(item.getTabId()));
        Login_BO.setDefaultDrawerTab(this, mInput);
    }

    /**
     * Forwards a response to the drawer in frameLeftSlide. It does nothing when that slot doesn't
     * hold a NavigationDrawerFragment.
     */
    private void sendDrawerEvent(String responseData, ResponseVO vo) {
        final Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
        if (mFragment != null && mFragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) mFragment).updateChange(responseData, vo);
        }
    }

    /**
     * Called from onResume, so the drawer picture is reloaded every time the screen comes back. It
     * does nothing when the drawer isn't attached.
     */
    private void setProfilePicture() {
        final Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
        if (mFragment != null && mFragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) mFragment).setProfilePictureToImage();
        }

    }

    /**
     * Opens the project filter. The pane is collapsed with false first, then copy mode blocks the
     * dialog with the unsaved-defect message. openProjectFilterDialogue expands the pane again
     * when it runs.
     */
    public void getProjectList() {
        togglePaneLayout(false);
        try {
            if (CommonUtilities.isCopyModeEnable()) {
                DialogueHelper.showError(this, getString(R.string.unsaved_defect_message));
                return;
            }
            openProjectFilterDialogue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every BadgeEvent is cached in badgeEvent before being forwarded, so onResume can apply the
     * latest one again. The zero-count event posted by the offline branch of the network handler
     * also arrives here.
     */
    @Subscribe
    public void onEvent(BadgeEvent event) {
        badgeEvent = event;
        try {
            final Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
            if (mFragment != null && mFragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) mFragment).updateBadges(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the project-name list to the drawer. Callers pass an empty list when offline and the
     * filtered project names when online.
     */
    private void setSelectedDrawerText(List<String> planFilterText) {
        final Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frameLeftSlide);
        if (mFragment != null && mFragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) mFragment).setSelectedProjectText(planFilterText);
        }
    }

    /**
     * Shows the first failure message from a failed sync. RESPONSE_DATA.DATA must be a JSON array
     * of DownloadFailedMessageVO, and only element 0's exception string is shown. An empty array
     * throws IndexOutOfBoundsException at get(0); in updateChange the outer catch absorbs it. The
     * dialog's close callback dismisses it.
     */
    public void showSyncFailedErrorDailog(ResponseVO vo) {
        ArrayList<DownloadFailedMessageVO> messageData = new Gson().fromJson(vo.getRESPONSE_DATA().getDATA(), new TypeToken<ArrayList<DownloadFailedMessageVO>>() {
        }.getType());
        PrivilegeValidateDialogue privilegeValidateDialogue =
                new PrivilegeValidateDialogue(this,
                        new IPrivilegeDialogueListener() {
                            @Override
                            public void onPrivilegeDialogueClose(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, messageData.get(0).getExceptionString(), null);
        privilegeValidateDialogue.show();
        privilegeValidateDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * After the parent's handling, a granted result (hasAccess true) refreshes whichever host is
     * on screen, and a refusal changes nothing here. When the from-link flag is set, the host gets
     * callFragmentAfterFilter with notificationLinkVO if one exists, or the no-argument form
     * otherwise. When the flag is not set, the host's current list is refreshed. The flag is
     * cleared at the end of every granted call, and is left unchanged on a refusal.
     */
    @Override
    public void setValidateString(String string, boolean hasAccess, String paramdata) {
        super.setValidateString(string, hasAccess, paramdata);
        if (hasAccess) {
            Fragment mBaseFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (mBaseFragment instanceof TabletBaseDefectFragment) {
                TabletBaseDefectFragment mTabletBaseDefectFragment = (TabletBaseDefectFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                if (ApplicationStore.isFromLink()) {
                    if (notificationLinkVO != null)
                        mTabletBaseDefectFragment.callFragmentAfterFilter(notificationLinkVO);
                    else
                        mTabletBaseDefectFragment.callFragmentAfterFilter();
                } else {
                    // For the defect host, updateMapData runs before the defect list is refreshed
                    // with all three flags set to true.
                    mTabletBaseDefectFragment.updateMapData();
                    Fragment mFragmentList = mTabletBaseDefectFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (mFragmentList instanceof TabletDefectFormListFragment)
                        ((TabletDefectFormListFragment) mFragmentList).refreshAllList(true, true, true);
                }
            } else if (mBaseFragment instanceof TabletBaseFileFragment) {
                TabletBaseFileFragment mTabletBaseFileFragment = (TabletBaseFileFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                if (ApplicationStore.isFromLink()) {
                    if (notificationLinkVO != null)
                        mTabletBaseFileFragment.callFragmentAfterFilter(notificationLinkVO);
                    else
                        mTabletBaseFileFragment.callFragmentAfterFilter();
                } else {
                    Fragment mFragmentList = mTabletBaseFileFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (mFragmentList instanceof TabletFileListFragment)
                        ((TabletFileListFragment) mFragmentList).refreshList(true);
                }
            } else if (mBaseFragment instanceof TabletBaseAppsFragment) {
                TabletBaseAppsFragment mTabletBaseAppsFragment = (TabletBaseAppsFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                if (ApplicationStore.isFromLink()) {
                    if (notificationLinkVO != null)
                        mTabletBaseAppsFragment.callFragmentAfterFilter(notificationLinkVO);
                    else
                        mTabletBaseAppsFragment.callFragmentAfterFilter();
                } else {
                    Fragment mFragmentList = mTabletBaseAppsFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (mFragmentList instanceof TabletFormListFragment)
                        ((TabletFormListFragment) mFragmentList).refreshList();
                }
            } else if (mBaseFragment instanceof TabletBaseQualityFragment) {
                TabletBaseQualityFragment mTabletBaseQualityFragment = (TabletBaseQualityFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                // The quality host behaves differently. Without notificationLinkVO, a from-link
                // call does nothing, and the normal refresh passes false.
                if (ApplicationStore.isFromLink()) {
                    if (notificationLinkVO != null)
                        mTabletBaseQualityFragment.callFragmentAfterFilter(notificationLinkVO);
                } else {
                    Fragment mFragmentList = mTabletBaseQualityFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (mFragmentList instanceof QualityPlanListFragment)
                        ((QualityPlanListFragment) mFragmentList).refreshList(false);
                }
            } else if (mBaseFragment instanceof TabletBaseActionsFragment) {
                TabletBaseActionsFragment mTabletBaseActionsFragment = (TabletBaseActionsFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                Fragment mFragmentList = mTabletBaseActionsFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (mFragmentList instanceof TabletActionListFragment)
                    ((TabletActionListFragment) mFragmentList).refreshAllList();
            } else if (currentSelectedTab == 10) {
                // When no host matches but currentSelectedTab is 10, a new actions host is opened
                // with a copy of bundle plus the filter string. An empty validation string then
                // removes emailLinkData from the activity's bundle. Because this happens after the
                // copy was taken, the opened fragment still receives emailLinkData.
                TabletBaseActionsFragment mTabletBaseActionsFragment = new TabletBaseActionsFragment();
                Bundle mBundle = new Bundle(bundle);
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                replaceFragment(mTabletBaseActionsFragment, R.id.frameContainer, mBundle, true, null, false, null);
                if (string.isEmpty())
                    bundle.remove("emailLinkData");
            }
            ApplicationStore.setIsFromLink(false);
        }
    }

    //NetworkChangeEvent Subscriber
    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        // Handles a connectivity change in three steps: reset shared sync and filter state, switch
        // online or offline services and UI, then rebuild the host on screen and start auto sync
        // with the reason networkChange. mFragment is read once at the start, so the rebuild
        // checks use the host that was showing when the event arrived.
        try {
            final Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            // An open TabletHsfViewFragment is unloaded before anything else changes.
            if (mFragment instanceof TabletBaseModelFragment) {
                Fragment mFrameContainer = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (mFrameContainer instanceof TabletHsfViewFragment) {
                    ((TabletHsfViewFragment) mFrameContainer).unloadModel();
                }
            }
            AdoddleUtilities.onNetworkChange(event.isOnline());
            // The app tab filter is flagged for clearing, and both sync maps are cleared on every
            // change, so all sync state tracked before the switch is dropped.
            FilterStore.Companion.setNeedToClearAppTabFilter(true);
            ApplicationStore.clearSyncMap();
            ApplicationStore.clearAutoSyncMap();
            if (event.isOnline()) {
                Project_BO.getDCWiseUrl(this);
                if (llFilter != null && tvabTitle != null) {
                    llFilter.setClickable(true);
                    llFilter.setEnabled(true);
                    llFilter.setFocusable(true);
                }
                // Filter attribute values are fetched again only when currentSelectedTab is 556,
                // 7, 8 or 3.
                if (currentSelectedTab == 556 || currentSelectedTab == 7 || currentSelectedTab == 8
                        || currentSelectedTab == 3)
                    getFilterAttributeValues();

                //For Updating ProjectName of Offline to Online
                Project_BO.getOfflineToOnlineProjectsFromDB(new HashMap<>(), this);

                HashMap<String, String> mTaskAction = new HashMap<>();
                //Re-apply the saved file auto sync setting
                boolean isAutoSyncOn = CommonUtilities.getSharedPreferences().getBoolean(CommonUtilities.getUserID(this) + "_file_auto_sync_setting", true);
                // The file auto-sync setting is read for each user from the key made of the user
                // id plus "_file_auto_sync_setting". It defaults to on and is then applied through
                // saveAutoSyncSetting.
                saveAutoSyncSetting(isAutoSyncOn);


                //Getting total incomplete action count every time network is onLine
                if (CommonUtilities.isUserOnline(this)) {
                    // Action counts are requested only when isUserOnline also reports online, and
                    // UpdateMessageCountEvent asks subscribers to refresh their message counts.
                    Actions_BO.getTotalInCompleteActionCount(this, false, mTaskAction, "2");
                    EventBus.getDefault().post(new UpdateMessageCountEvent()); //Updating action Message Count
                }

                // The socket is reconnected only when it isn't already connected. In the offline
                // branch, it is closed only when it is connected.
                if (!ApplicationStore.isSocketConnected())
                    ApplicationStore.reconnect();

                //Updating selected project list on "Change in NetworkChange"
                setSelectedDrawerText(CommonExtensionKt.getFilteredProjectList(this));

            } else {
                setSelectedDrawerText(new ArrayList<String>());

                if (ApplicationStore.isSocketConnected())
                    closeSocketConnection();

                if (tvabTitle != null) {
                    tvabTitle.setFocusable(false);
                    llFilter.setClickable(false);
                    llFilter.setEnabled(false);
                    llFilter.setFocusable(false);

                    //This is used to make unread message count 0, If Offline
                    BadgeEvent mBadgeEvent = new BadgeEvent(0, 0, 0);
                    EventBus.getDefault().post(mBadgeEvent);

                    // The unread defect-action counter in preferences and the launcher badge are
                    // set to zero as well. All of these offline resets happen only when the title
                    // view exists.
                    CommonUtilities.putPrefInt(this, "unread_message_count_for_defect_actions", 0);
                    CommonUtilities.setBadge(this, 0);
                }
            }
            // Each host type is checked separately, except that the apps, quality and model hosts
            // form one else-if chain. The TabletBaseHNSFragment, snagging, defect and task hosts
            // receive a fresh Bundle containing only filteredprojectStr.
            setSyncIcon();
            if (mFragment instanceof TabletBaseDashboardFragment)
                ((TabletBaseDashboardFragment) mFragment).openTabletDashBoardFragment();

            if (mFragment instanceof TabletBaseCDEDashboardFragment)
                ((TabletBaseCDEDashboardFragment) mFragment).openTabletDashBoardFragment();

            if (mFragment instanceof TabletBaseHNSFragment) {
                Bundle mBundle = new Bundle();
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                ((TabletBaseHNSFragment) mFragment).refreshOnNetworkChangeEvent(mBundle);
            }

            if (mFragment instanceof TabletSnaggingFragment) {
                Bundle mBundle = new Bundle();
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                openTabletSnaggingFragment(mBundle);
            }

            if (mFragment instanceof TabletBaseDefectFragment) {
                Bundle mBundle = new Bundle();
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                openTabletBaseDefectFragment(mBundle);
            }

            if (mFragment instanceof TabletBaseFileFragment)
                openBaseFileFragment();
            if (mFragment instanceof TabletBaseAppsFragment)
                openBaseAppFragment();
            else if (mFragment instanceof TabletBaseQualityFragment)
                openQualityFragment();
            else if (mFragment instanceof TabletBaseModelFragment)
                openBaseModelFragment();
            if (mFragment instanceof TabletBaseTasksFragment) {
                Bundle mBundle = new Bundle();
                mBundle.putString("filteredprojectStr", filteredprojectStr);
                openBaseTaskFragment(mBundle);
            }

            //Start Auto Sync on Net Change Event
            startAutoSync("networkChange");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //StopSyncEvent Subscribed
    @Subscribe
    public void onEvent(SyncStopEvent mSyncStopEvent) {
        // Sync start and stop events only toggle the sync animation.
        StopSyncAnimation();
    }

    @Subscribe
    public void onEvent(SyncStartEvent mSyncStartEvent) {
        startSyncAnimation();
    }

    @Override
    public void onProjectItemClick() {
        // Called by the filter adapter when a row is tapped. It takes focus away from the search
        // box and hides the keyboard, and a null search field is skipped for the focus step.
        try {
            if (edtSearchText != null) {
                edtSearchText.clearFocus();
            }
            CommonUtilities.hideKeyboard(DashboardActivity.this, edtSearchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void onEvent(AutoSyncNotificationEvent mAutoSyncNotificationEvent) {
        // Runs on the UI thread. Request 0 records an auto sync as started for the file tab, and
        // request 1 carries a result. Only results with category "1", task "1" and operation "8"
        // are handled; other results and other request values are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mAutoSyncNotificationEvent.getRequest()) {
                    case 0:
                        ApplicationStore.setAutoSyncstart(IAdoddleConstants.SYNC_FILETAB);
                        break;
                    case 1:
                        Fragment mFragment = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                        if (mFragment != null && mFragment.getChildFragmentManager() != null) {
                            Fragment mFrameContainer = mFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                            Fragment mFrameList = mFragment.getChildFragmentManager().findFragmentById(R.id.frameList);
                            switch (mAutoSyncNotificationEvent.getResponseVO().getBUSINESS_CATEGORY()) {
                                case "1":
                                    switch (mAutoSyncNotificationEvent.getResponseVO().getBUSINESS_TASK_TYPE()) {
                                        case "1":
                                            switch (mAutoSyncNotificationEvent.getResponseVO().getOPERATION_TYPE()) {
                                                case "8":
                                                    try {
                                                        JSONObject syncUploader = new JSONObject(mAutoSyncNotificationEvent.getResponseData());
                                                        if (syncUploader.has("syncDocumentData")) {
                                                            // Documents are merged into the file list and the
                                                            // sync animation starts. If no document has
                                                            // syncStatus 2, the animation is stopped after 1000
                                                            // ms; otherwise it keeps running. For example,
                                                            // statuses [1, 2] leave it running, and [1, 1] stop
                                                            // it one second later.
                                                            if (mFrameContainer instanceof TabletFileListFragment) {
                                                                AdoddleLog.v("LOG", "Inner file notify ");
                                                                ((TabletFileListFragment) mFrameContainer).updateSyncData(mAutoSyncNotificationEvent.getResponseData());
                                                                Boolean isConverting = false;
                                                                SyncFileResponceVO mSyncFileResponceVO = new Gson().fromJson(mAutoSyncNotificationEvent.getResponseData(), new TypeToken<SyncFileResponceVO>() {
                                                                }.getType());
                                                                for (SyncFileFolderDataVO documentdata : mSyncFileResponceVO.getSyncDocumentData()) {
                                                                    if (documentdata.getSyncStatus() == 2) {
                                                                        isConverting = true;
                                                                    }
                                                                }

                                                                startSyncAnimation();

                                                                Boolean finalIsConverting = isConverting;
                                                                // This Handler binds to the looper of the thread
                                                                // creating it, which here is the UI thread inside
                                                                // runOnUiThread, so the delayed stop also runs
                                                                // there.
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (!finalIsConverting) {
                                                                            StopSyncAnimation();
                                                                        }
                                                                    }
                                                                }, 1000);

                                                            }
                                                        }
                                                        // Folder data goes to a TabletFolderListFragment
                                                        // found in the detail pane (frameContainer).
                                                        if (syncUploader.has("syncFolderData")) {
                                                            if (mFrameContainer instanceof TabletFolderListFragment) {
                                                                Log.wtf("LOG", "Inner folder notify xn");
                                                                ((TabletFolderListFragment) mFrameContainer).updateSyncFolderData(mAutoSyncNotificationEvent.getResponseData());
                                                            }
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // A SUCCESS of "true" or "false", in any case, ends
                                                    // one auto sync, and setAutoSyncStop returns how
                                                    // many are still running. The file list and folder
                                                    // list are refreshed only when that count reaches 0
                                                    // on a successful result, so overlapping syncs
                                                    // refresh once at the end. Any other SUCCESS value
                                                    // leaves the count unchanged.
                                                    if (mAutoSyncNotificationEvent.getResponseVO().getSUCCESS().equalsIgnoreCase("true") || mAutoSyncNotificationEvent.getResponseVO().getSUCCESS().equalsIgnoreCase("false")) {
                                                        int currentSyncOp = ApplicationStore.setAutoSyncStop(IAdoddleConstants.SYNC_FILETAB);
                                                        AdoddleLog.d("LOG", "stop Auto sync count || " + currentSyncOp);
                                                        if (currentSyncOp == 0 && mFrameContainer != null && mAutoSyncNotificationEvent.getResponseVO().getSUCCESS().equalsIgnoreCase("TRUE")) {
                                                            if (mFrameContainer instanceof TabletFileListFragment)
                                                                ((TabletFileListFragment) mFrameContainer).refreshList(false);
                                                            if (mFrameList instanceof TabletFolderListFragment)
                                                                ((TabletFolderListFragment) mFrameList).refreshList(false);
                                                        }
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Opens the file tab for a watch notification and then dispatches it by activity type. The
     * right-side drawer is closed first if it is open. After 1000 ms, if frameContainer holds a
     * TabletBaseFileFragment, file-level activity types go to onFileNotificationClick and
     * folder-level types go to onProjectListItemClick. Other types, or any other host, drop the
     * notification.
     */
    @Override
    @Subscribe
    public void onEvent(WatchNotificationEvent mWatchNotificationEvent) {
        super.onEvent(mWatchNotificationEvent);
        if (mDrawerLayout.isDrawerOpen(rightSideFrame)) {
            mDrawerLayout.closeDrawer(rightSideFrame);
        }

        onFileClick(7);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment mFragmentList = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                if (mFragmentList != null && mFragmentList instanceof TabletBaseFileFragment) {
                    switch (EActivityType.getClass(mWatchNotificationEvent.getWatchNotificationVO().getActivityTypeId())) {
                        case NEW_FILE_UPLOAD:
                        case FILE_DISTRIBUTION:
                        case REVISION_UPLOAD:
                        case DEACTIVATE_FILE:
                        case REACTIVATE_FILE:
                        case FILE_STATUS_CHANGE:
                        case COMMENT:
                        case DOCUMENT_MOVE:
                        case EDIT_ATTRIBUTES:
                        case FILE_CLEAR_ACTION:
                        case FILE_DOWNLOAD:
                        case FILE_DEACTIVATE_ACTION:
                        case FILE_REACTIVATE_ACTION:
                        case LINKING_FILE:
                            ((TabletBaseFileFragment) mFragmentList).onFileNotificationClick(mWatchNotificationEvent.getWatchNotificationVO());
                            break;
                        case EDIT_FOLDER:
                        case MOVE_FOLDER:
                        case CREATE_FOLDER:
                        case DEACTIVATE_FOLDER:
                        case REACTIVATE_FOLDER:
                        case FILE_CHANGED_IN_FOLDER:
                            ((TabletBaseFileFragment) mFragmentList).onProjectListItemClick(mWatchNotificationEvent);
                            break;

                        default:
                            break;
                    }
                }
            }
        }, 1000);
    }


    @Subscribe
    public void onEvent(OnBackPressEvent mOnBackPressEvent) {
        // Posting an OnBackPressEvent runs all of the onBackPressed logic above, including the
        // pane expansion and updateMapData.
        onBackPressed();
    }

    private void updateMapData() {
        // Refreshes map data one second after a Back press. It returns at once if the activity is
        // finishing or no host is attached, and only dashboard, apps, defect and snagging hosts
        // are considered. When the delay ends, the host's detail pane must still be a
        // TabletPlanViewFragment and copy mode must be off. The host then gets updateMapData if it
        // is a CommonDefectBaseFragment or CommonAppDefectBaseFragment. The host reference is
        // captured before the delay, so the same host is checked even if it was replaced
        // meanwhile.
        try {
            if (isFinishing())
                return;
            Fragment mBaseFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (mBaseFragment == null || !mBaseFragment.isAdded()) {
                return;
            }

            if (mBaseFragment != null && (mBaseFragment instanceof TabletBaseDashboardFragment ||
                    mBaseFragment instanceof TabletBaseAppsFragment || mBaseFragment instanceof TabletBaseDefectFragment || mBaseFragment instanceof TabletSnaggingFragment)) {
                new Handler().postDelayed(() -> {
                    try {
                        Fragment mFragment = mBaseFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (mFragment != null && mFragment instanceof TabletPlanViewFragment) {
                            if (!CustomToolManager.isCopyMode) {
                                if (mBaseFragment instanceof CommonDefectBaseFragment) {
                                    ((CommonDefectBaseFragment) mBaseFragment).updateMapData();
                                } else if (mBaseFragment instanceof CommonAppDefectBaseFragment) {
                                    ((CommonAppDefectBaseFragment) mBaseFragment).updateMapData();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a file host for one file. isViewFromDefectTab is set in the bundle, and the back
     * handler's isFromDefectTab path for this host unwinds toward the previous screen. The method
     * has no catch, so a null filesFolderListVO throws out to the caller.
     */
    public void openFileTab(FilesFolderListVO filesFolderListVO) {
        TabletBaseFileFragment tabletBaseFileFragment = new TabletBaseFileFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isViewFromDefectTab", true);
        mBundle.putString("project_id", filesFolderListVO.getProjectId());
        mBundle.putSerializable("FileVo", filesFolderListVO);
        mBundle.putString("filteredprojectStr", filteredprojectStr);
        replaceFragment(tabletBaseFileFragment, R.id.frameContainer, mBundle, true, TabletBaseFileFragment.class.getName(), false, null);

    }

    /**
     * A null message, or a missing title view, leaves the current title unchanged.
     */
    public void setHeaderTitle(String message) {
        if (tvabTitle != null) {
            if (message != null) {
                tvabTitle.setText(message);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN while some view has focus, a TabletSnaggingFragment host receives
        // that view and the event so it can hide the keyboard. The event always continues to
        // super.dispatchTouchEvent, so normal touch handling still runs.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (view != null) {
                    Fragment mInnerChildFragment = getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                    if (mInnerChildFragment != null) {

                        if (mInnerChildFragment instanceof TabletSnaggingFragment) {
                            ((TabletSnaggingFragment) mInnerChildFragment).hideKeyboard(view, ev);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy(), drops whatever Bridge holds for this activity. Any error from
        // that is only printed.
        super.onDestroy();
        try {
            Bridge.clear(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }

    @Override
    public Activity getActivity() {
        // Returns this activity. checkWebviewAndUpdateBadge passes it to updateBadges.
        return this;
    }

}
