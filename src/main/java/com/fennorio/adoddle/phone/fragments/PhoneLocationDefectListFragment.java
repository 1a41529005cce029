/*
 * Shows the locations and defects under one location of a project, plus a second list of defects
 * with incomplete actions that a toggle swaps in. Requests go out through Defect_BO, Actions_BO
 * and Project_BO with this fragment as the listener. Replies come back to updateChange, and
 * offline fetch results to updateOfflineData; both fill adapter section 0 (locations) and section
 * 1 (defects). Scrolling to the end asks for the next 25 rows, gated by the shared loading flag.
 * Long presses open location selection for offline sync or removal, or defect selection for batch
 * status changes.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.SyncOptionsDialog;
import com.fennorio.adoddle.event.ActionCountRefreshEvent;
import com.fennorio.adoddle.event.DefectSyncStatusEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.event.InCompleteDefectActions;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.filter.utilites.DefectFormTypeFilter;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IBatchProcessCallBack;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FilesFolderCombineVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LocationsDefectsCombineVO;
import com.fennorio.adoddle.models.Offline.SyncBaseDefectDataVO;
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.FormStatusVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.adapters.PhoneAdapter_LocationDefectList;
import com.fennorio.adoddle.phone.dialog.BatchDefectResponseDialog;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneListFragListener;
import com.fennorio.adoddle.phone.listSections.DefectsSection;
import com.fennorio.adoddle.phone.listSections.LocationsSection;
import com.fennorio.adoddle.phone.listSections.Section;
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.views.PhoneCustomExpandableListview;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.apache.cordova.LOG;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLocationDefectListFragment extends Fragment implements NativeChangeListener, PhoneCustomExpandableListview.EndlessListener, View.OnClickListener, IPhoneListFragListener, Tablet_Adapter_Attachement.OnAttachListAction, CompoundButton.OnCheckedChangeListener,OfflineFetchListener{
    /**
     * Shared by both action-mode callbacks and passed to every section built here, so selection
     * state is cleared through it before an offline save.
     */
    private final MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Page number of the location/defect list. Pages are 25 rows, so recordStartFrom is (page - 1)
     * * 25; for example, page 3 starts at row 50. The scroll listener works the page out from the
     * rows already loaded instead of just adding one.
     */
    private int _currentPage = 1;
    private RecyclerView rvLocationDefectsView;
    private RecyclerView rvIncompleteDefects;
    private DrawerLayout drawer;
    private PhoneAdapter_LocationDefectList phoneAdapter_locationDefectList;
    private PhoneAdapter_LocationDefectList phoneAdapter_InCompleteDefectList;
    /**
     * Both pull-to-refresh layouts run the same full reload, and their spinners are stopped by the
     * matching reply branches in updateChange.
     */
    private SwipeRefreshLayout swipeRefreshLayout, srInCompleteLayout;

    /**
     * Only one of these two containers is visible at a time, chosen by the incomplete toggle in
     * onCheckedChanged.
     */
    private RelativeLayout rlInCompleteDefectFormList, rlNormalDefectFormList;
    private ProgressBar mProgressBar;
    private ImageView ivPlanView, ivLocationView;
    private LinearLayout llDefectsIcons;
    private String locationId;
    private String title;
    /**
     * Plan file paths from the arguments, passed on unchanged in the bundle that opens the plan
     * view.
     */
    private String pdfFilePath, xfdfFilePath;
    private String selectedLocationAnnotationId = "";
    private String selectedLocationTitle = "";
    /**
     * Scroll metrics for the main list (plain names) and the incomplete list (names ending in 1).
     * They are refreshed on each downward scroll to decide whether the last row is on screen.
     */
    private int totalItemCount, visibleItemCount, pastVisiblesItems, totalItemCount1, visibleItemCount1, pastVisiblesItems1;
    /**
     * Single gate for page loads on both lists. A scroll listener clears it when it sends a page
     * request, and the reply branches of updateChange and updateOfflineData set it again, so only
     * one load-more runs at a time across both lists.
     */
    private boolean loading = true;

    private Activity mActivity;
    private IDefectActionListener callback;
    private IPhoneListFragListener mIPhoneDefectListFragListener;
    private boolean isInPlanViewMode, hasCreateDefectPermission;

    /**
     * isFileLoadMore tells the reply handlers to append the returned page to the rows already
     * shown instead of replacing them; each handler clears it after appending.
     */
    private boolean isFileLoadMore, isCalibrated, isFileUploaded;
    /**
     * isActionModeOn is true while location selection is shown, and isDefectActionMode while
     * defect selection is shown. onClickItemClick uses them to route taps, and the sync listing
     * updates skip redrawing while location selection is active.
     */
    private boolean isActionModeOn = false;
    private boolean isDefectActionMode = false;
    private FilesFolderCombineVO filesFolderCombineVO;
    private String projectId, revisionId, documentId;
    public String folderId;
    private ArrayList<FilesFolderListVO> filesFolderList = new ArrayList<>();
    private ICreateFormListener mCreateFormListener;
    private LocationsDefectsCombineVO locationsDefectsCombineVO;
    private String isWorkspace;
    private String permissionValue;
    private LinearLayoutManager mLayoutManager;
    /**
     * The action mode shown most recently, set by either callback's onCreateActionMode. It is not
     * reset when the mode ends, so the null checks only cover the time before any mode has
     * started.
     */
    private ActionMode currentMode;
    /**
     * Raw mirror of the rows in the main list, locations followed by defects, kept in step with
     * the sections. In updateChange its size decides whether a fresh reply is merged into the rows
     * or replaces them.
     */
    private ArrayList locationDefectList = new ArrayList();
    private ArrayList<FormDetailsVO> formDetailsList;
    /**
     * Number of selected location rows shown in the location action mode's title; it is reset to 0
     * when that mode starts or ends.
     */
    private int selectedItems = 0;
    private TextView tvDefaultMessage;
    private SwitchCompat toggleShowIncomplete;
    private FrameLayout flShowInComplete;
    /**
     * Status of the first defect picked in defect selection. Later picks must have the same status
     * text, and it is cleared when the mode ends.
     */
    private PFStatusVO selectedDefectStatus = null;
    private BatchDefectResponseDialog batchDefectResponseDialog;

    /**
     * Action-mode callbacks for picking location rows to save offline or to remove from offline.
     */
    private final ModalMultiSelectorCallback mSelectionMode = new ModalMultiSelectorCallback(mMultiSelector) {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Starting location selection resets the count. currentMode is set here, during
            // startSupportActionMode, so the caller can use it right after that call returns.
            super.onCreateActionMode(actionMode, menu);
            isActionModeOn = true;
            currentMode = actionMode;
            selectedItems = 0;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            super.onDestroyActionMode(actionMode);
            AdoddleLog.d("LOG", "on Destroy actionmode");
            isActionModeOn = false;
            selectedItems = 0;
            // Ending the mode clears the adapter's data and takes the section at position 0 out of
            // selection mode; the cast expects a LocationsSection in that slot.
            phoneAdapter_locationDefectList.cleardata();
            LocationsSection locationsSection = (LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
            locationsSection.setIsInActionMode(false);
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.item_selection) {

                // The adapter reports the kind of selection. A null isRemoveFromOffline flag ends
                // the mode with nothing done. True leads to the unsync confirmation, and false
                // leads to the sync options.
                HashMap<String, Boolean> multipleItemsSelection = phoneAdapter_locationDefectList.CheckMixedSelection();
                if (multipleItemsSelection.get("isRemoveFromOffline") == null) {
                    actionMode.finish();
                    return false;
                }

                if(multipleItemsSelection.get("isRemoveFromOffline"))
                {
                    new AlertDialog.Builder(mActivity).
                            setTitle(getString(R.string.confirmation_message)).
                            setMessage(mActivity.getResources().getString(R.string.unsync_confirmation_message_defect)).
                            setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //Remove Offline Data
                                    if (CommonUtilities.isUserOnline(mActivity)) {
                                        // Builds a comma list of the selected location ids; for
                                        // example, ids 12 and 15 give "12,15," and the trailing
                                        // comma is cut to "12,15". With no selection the string
                                        // stays empty and is sent as it is.
                                        ArrayList<FilesFolderListVO> selectedData = phoneAdapter_locationDefectList.getSelectedData();

                                        final HashMap<String, Object> params = new HashMap<>();
                                        String strLocationIDs = "";
                                        for (FilesFolderListVO filesFolderListVO : selectedData) {
                                            strLocationIDs = strLocationIDs + filesFolderListVO.getPfLocationTreeDetail().getLocationId() + ",";
                                        }
                                        strLocationIDs = strLocationIDs.contains(",") ? strLocationIDs.substring(0, strLocationIDs.lastIndexOf(",")) : strLocationIDs;
                                        params.put("locationId", strLocationIDs);

                                        // The project id comes from the first selected row only.
                                        if (selectedData != null && selectedData.isEmpty() == false) {
                                            params.put("projectId", selectedData.get(0).getProjectId());
                                        }
                                        // The count request runs asynchronously with this fragment
                                        // as listener, so the removal is not done in this handler,
                                        // and the action mode stays open until the reply is
                                        // handled.
                                        Defect_BO.getOffLineDefectCounts(PhoneLocationDefectListFragment.this, params, false);
                                    }
                                }
                            }).
                            setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    actionMode.finish();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
                else {
                    // 600: connected over mobile data, 601: connected over Wi-Fi
                    switch (CommonUtilities.isConnectedTo(mActivity)) {
                        // On mobile data the per-user key is the user id plus
                        // "_mobile_sync_setting". When it is already set, the user sees a data-use
                        // warning before the sync options. Otherwise a dialog asks for permission
                        // and stores it on OK, so later saves skip that question.
                        case CommonUtilities.CONNECTED_MOBILE:
                            if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
                                builder.setTitle(mActivity.getResources().getString(R.string.app_name));
                                builder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new SyncOptionsDialog(mActivity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                            @Override
                                            public void onOkButtonClick(boolean isOnlyPlanSync) {
                                                // Order matters: the adapter's selected rows are
                                                // read for onSaveOffline before the adapter
                                                // selection is cleared. Finishing the mode last runs
                                                // onDestroyActionMode, which clears the adapter data
                                                // again.
                                                mMultiSelector.clearSelections();
                                                onSaveOffline(phoneAdapter_locationDefectList.getSelectedData(), isOnlyPlanSync);
                                                phoneAdapter_locationDefectList.clearSelection();
                                                actionMode.finish();
                                            }
                                        }).show();
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog1, int which) {
                                        dialog1.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                        new SyncOptionsDialog(mActivity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                            @Override
                                            public void onOkButtonClick(boolean isOnlyPlanSync) {
                                                mMultiSelector.clearSelections();
                                                onSaveOffline(phoneAdapter_locationDefectList.getSelectedData(), isOnlyPlanSync);
                                                phoneAdapter_locationDefectList.clearSelection();
                                                actionMode.finish();
                                            }
                                        }).show();
                                    }
                                });

                                // Cancel on the permission dialog ends the mode, while cancel on
                                // the warning dialog above only closes the dialog and keeps the
                                // selection.
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog1, int which) {
                                        dialog1.dismiss();
                                        actionMode.finish();
                                    }
                                });
                                alertDialog.show();
                            }
                            break;
                        // On Wi-Fi the sync options open directly. Any other connection result
                        // matches no case, so nothing happens and the mode stays open.
                        case CommonUtilities.CONNECTED_WIFI:
                            new SyncOptionsDialog(mActivity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                @Override
                                public void onOkButtonClick(boolean isOnlyPlanSync) {
                                    mMultiSelector.clearSelections();
                                    onSaveOffline(phoneAdapter_locationDefectList.getSelectedData(), isOnlyPlanSync);
                                    phoneAdapter_locationDefectList.clearSelection();
                                    actionMode.finish();
                                }
                            }).show();
                            break;
                    }
                }
            }
            // Every path reports the item as not handled; the dialogs above do the work.
            return false;
        }
    };

    /**
     * Rows of defects with incomplete actions. The incomplete-list replies refill it, and a
     * load-more appends to it.
     */
    private ArrayList<FormDetailsVO> listIncompleteDefects = new ArrayList<>();
    /**
     * Defect whose status is being changed inline, or whose project statuses were requested on a
     * long press. When set, its project id is the key under which arriving statuses are cached.
     */
    private FormDetailsVO mSelectedObservation;
    /**
     * Inline status dialog. It is kept so that a form-update reply can dismiss it and attachment
     * callbacks reach it before the batch dialog.
     */
    private InLineDefectResponseDialog mInLineDefectResponseDialog;
    /**
     * Last parsed incomplete-list reply; its recordStartFrom tells whether a reply is a first
     * page.
     */
    private AJSONObject incompleteDefectsJsonObject;
    /**
     * Page of the incomplete list. refreshData and onActivityCreated reset it to 1, and the
     * incomplete scroll listener raises it.
     */
    private int incomplete_currentPage;
    /**
     * totaltime is the start time used in timing logs. totalDocs is the total defect count from
     * the last list reply and stops paging once that many rows are loaded.
     */
    private long totaltime = 0, totalDocs = 0;
    private TabletViewDefectFormFragment.OnAttachmentItemClickListener mOnAttachmentItemClickListener;

    /**
     * Holds the location list under LOCATION_STR and the defect list under DEFECT_STR, as last
     * stored by the reply handlers. A load-more appends to the stored defect list.
     */
    private HashMap<String, Object> defect_Location_data_map = new HashMap<>();
    private String LOCATION_STR = "LOCATION_LIST";
    private String DEFECT_STR = "DEFECTLISTING";
    private Button btnStatus;
    private FloatingActionButton fabCreateDefect;
    /**
     * Form parameter map, read from a JSON file in onCreate or replaced by JsonParamEvent. The
     * create button checks one entry of it before allowing defect creation.
     */
    private HashMap defectParamJsonList = new HashMap();
    private String filteredprojectStr;

    private Boolean isPlanViewEnable;
    private boolean isMarkOffline=false;
    /**
     * First visible row of each list at the last scroll. The offline reload uses it to put the
     * main list back in place.
     */
    private int latestScroll =0,latestScroll1=0;

    /**
     * Raw per-form status entries from the batch status reply. getValidBatchFormList uses them to
     * keep the forms that appear in the reply.
     */
    private List<FormStatusVO> batchSelectedFormsStatusVoList;
    /**
     * Status choices offered in the batch submenu. While this is non-empty, a tap on the
     * change-status item does not fetch statuses again.
     */
    private ArrayList<PFStatusVO> mSelectedListStatus;

    /**
     * Creates the fragment with an empty argument bundle. With that bundle, the string settings
     * read in onCreate are null and the flags are false.
     */
    public static PhoneLocationDefectListFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLocationDefectListFragment fragment = new PhoneLocationDefectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handle ActionItem Click Event.
     */
    private final ModalMultiSelectorCallback mDefectSelectionMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            // Marks defect selection as active, so onClickItemClick treats taps as picks and a
            // status reply fills the batch menu instead of showing the inline popup.
            isDefectActionMode = true;
            currentMode = actionMode;

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

            super.onDestroyActionMode(actionMode);
            AdoddleLog.d("LOG", "on Destroy actionmode");
            isDefectActionMode = false;


            //redefine the action mode
            phoneAdapter_locationDefectList.clearDefectSelection();
            // Both adapters are reset because the picks may have been made in either list,
            // depending on the toggle.
            phoneAdapter_InCompleteDefectList.clearDefectSelection();
            // Each defects section at position 1 leaves selection mode and loses its status name
            // and form type, so the next long press sets them afresh. A missing section is
            // skipped.
            DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);

            if (defectsSection != null) {
                defectsSection.setIsInActionMode(false);
                defectsSection.setSelectStatusName(null);
                defectsSection.setSelectedFormType(0);
            }

            DefectsSection defectsSection2 = (DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1);

            if (defectsSection2 != null) {
                defectsSection2.setIsInActionMode(false);
                defectsSection2.setSelectStatusName(null);
                defectsSection2.setSelectedFormType(0);
            }

            // Clearing the source status lets the next first pick choose any status again.
            selectedDefectStatus = null;

        }


        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

            try {
                // When the status choices are already known, a tap on the change-status item is
                // left unhandled here, so no new status request starts.
                if (mSelectedListStatus != null && !mSelectedListStatus.isEmpty() && menuItem.getTitle() != null && String.valueOf(menuItem.getTitle()).equalsIgnoreCase(getResources().getString(R.string.change_status))) {
                    return false;
                }
                // The change-status item clears its submenu and asks for the statuses that fit the
                // picks in whichever list the toggle shows.
                if (menuItem.getItemId() == R.id.menuChangeStatus) {
                    currentMode.getMenu().getItem(0).getSubMenu().clear();
                    proceedForBatchProcessing((toggleShowIncomplete.isChecked() ? phoneAdapter_InCompleteDefectList : phoneAdapter_locationDefectList).getDefectSelectedData());
                }  else {
                    if (menuItem.getTitle() == null || String.valueOf(menuItem.getTitle()) == null && String.valueOf(menuItem.getTitle()).trim().isEmpty()) {
                        return false;
                    }

                    // Any other item is a status entry of the submenu; its title becomes the
                    // target status passed to the batch dialog.
                    List<FormDetailsVO> formVOList = (toggleShowIncomplete.isChecked() ? phoneAdapter_InCompleteDefectList : phoneAdapter_locationDefectList).getDefectSelectedData();
                    ArrayList<FormDetailsVO> validFormList = getValidBatchFormList(formVOList);

                    // Picks that include other form types get a placeholder source status with an
                    // empty name and id -1 in place of the picked status.
                    if (CommonUtilities.isContainOtherForms(validFormList)) {
                        PFStatusVO statusVO = new PFStatusVO();
                        statusVO.setStatusName("");
                        statusVO.setStatusId(-1);
                        selectedDefectStatus = statusVO;
                    }

                    // Without a source status there is nothing to change from, so the tap is
                    // ignored.
                    if (selectedDefectStatus == null) {
                        return false;
                    }
                    // The dialog gets the status choices, the filtered forms, the source status
                    // and the target title. Each of its callbacks ends the action mode.
                    batchDefectResponseDialog = new BatchDefectResponseDialog(mActivity,
                            mSelectedListStatus,
                            PhoneLocationDefectListFragment.this,
                            validFormList,
                            selectedDefectStatus, projectId,
                            (String) menuItem.getTitle(),
                            new IBatchProcessCallBack() {
                                @Override
                                public void onConfirmClick() {
                                    if (currentMode != null) {
                                        currentMode.finish();
                                    }
                                }

                                @Override
                                public void onCancelClick() {
                                    if (currentMode != null) {
                                        currentMode.finish();
                                    }

                                }

                                @Override
                                public void onProceedSuccessFully() {
                                    if (currentMode != null) {
                                        currentMode.finish();
                                    }

                                    // After a successful batch, the list reloads as a
                                    // pull-to-refresh 2500 ms later and a count-refresh event is
                                    // posted. The Handler is bound to the calling thread's looper.
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    refreshData(true, false);
                                                }
                                            },
                                            2500);
                                    EventBus.getDefault().post(new ActionCountRefreshEvent());
                                }
                            });

                    batchDefectResponseDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Casts the parent fragment to IDefectActionListener, the attachment click listener and
     * ICreateFormListener, so the parent must implement all three or attaching throws
     * ClassCastException; a missing parent leaves them null. The fragment registers itself as the
     * list listener that every section it builds receives.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (IDefectActionListener) getParentFragment();
        mActivity = (Activity) context;
        this.mIPhoneDefectListFragListener = this;
        this.mOnAttachmentItemClickListener = (TabletViewDefectFormFragment.OnAttachmentItemClickListener) getParentFragment();
        this.mCreateFormListener = (ICreateFormListener) getParentFragment();
    }


    /**
     * Ends any open action mode and unregisters from EventBus, matching the registration in
     * onStart, so no events arrive while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (currentMode != null) {
            currentMode.finish();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads every setting from the arguments, so getArguments must not return null. The "filePath"
     * key becomes pdfFilePath. When a defectParamJsonList path is present, Gson parses that file's
     * text into a raw HashMap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        _currentPage = 1;
        projectId = bundle.getString("projectId");
        folderId = bundle.getString("folderId");
        revisionId = bundle.getString("revisionId");
        documentId = bundle.getString("documentId");
        isWorkspace = bundle.getString("isWorkspace");
        permissionValue = bundle.getString("permissionValue");
        locationId = bundle.getString("locationId");
        isFileUploaded = bundle.getBoolean("isFileUploaded");
        isCalibrated = bundle.getBoolean("isCalibrated");
        selectedLocationAnnotationId = bundle.getString("selectedLocationAnnotationId");
        selectedLocationTitle = bundle.getString("selectedLocationTitle");
        title = bundle.getString("title");
        isPlanViewEnable = bundle.getBoolean("isPlanViewEnable");
        pdfFilePath = bundle.getString("filePath");
        xfdfFilePath = bundle.getString("xfdfFilePath");
        hasCreateDefectPermission = bundle.getBoolean("hasCreateDefectPermission");
        isMarkOffline = bundle.getBoolean("isMarkOffline");
        filteredprojectStr = bundle.getString("filteredProject");
        if (bundle.containsKey("defectParamJsonList") && bundle.getString("defectParamJsonList") != null) {
            String defectParamListJsonFile = bundle.getString("defectParamJsonList");
            String jsonData = (String) FileHelper.readFile(new File(defectParamListJsonFile));
            defectParamJsonList = new Gson().fromJson(jsonData, new TypeToken<HashMap>() {
            }.getType());
        }
    }


    /**
     * Kept across view recreation, so onCreateView inflates and wires the layout only once and
     * later calls return the same view.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (mView == null) {
                mView = inflater.inflate(R.layout.location_and_defects_list, null);
                setLayoutViews(mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Asks the parent for project privileges once the view exists; without a parent listener this
     * is skipped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (callback != null) {
            callback.getProjectPrivilege();
        }
    }

    /**
     * Returns the activity cached in onAttach, so callers of getContext get the activity itself.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Posts FilterVisibilityEvent(true) on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));

    }

    /**
     * Finds this layout's views and three views from the activity's layout, so the activity must
     * contain llDefectIcons, ivPlanView and ivLocationView. Both swipe layouts run
     * refreshData(true, false), which reloads both lists.
     */
    private void setLayoutViews(View mView1) {
        ImageView imvThumbnail= mView1.findViewById(R.id.imvThumbnail);
        imvThumbnail.setOnClickListener(this);
        flShowInComplete = mView1.findViewById(R.id.flShowInComplete);
        toggleShowIncomplete = mView1.findViewById(R.id.toggleShowIncomplete);
        // The toggle listener is attached here, before onStart restores the saved state, so
        // restoring a different value also runs onCheckedChanged.
        toggleShowIncomplete.setOnCheckedChangeListener(this);

        tvDefaultMessage = mView1.findViewById(R.id.tvDefaultMessage);
        llDefectsIcons = mActivity.findViewById(R.id.llDefectIcons);

        ivPlanView = mActivity.findViewById(R.id.ivPlanView);
        ivLocationView = mActivity.findViewById(R.id.ivLocationView);
        ivPlanView.setColorFilter(Color.argb(255, 255, 255, 255));
        fabCreateDefect = (FloatingActionButton) mView1.findViewById(R.id.fabCreateDefect);
        fabCreateDefect.setVisibility(View.VISIBLE);
        fabCreateDefect.setOnClickListener(this);

        rlNormalDefectFormList = mView1.findViewById(R.id.rlNormalDefectFormList);
        rlInCompleteDefectFormList = mView1.findViewById(R.id.rlInCompleteDefectFormList);
        swipeRefreshLayout = mView1.findViewById(R.id.swipeRefreshLayout);
        srInCompleteLayout = mView1.findViewById(R.id.srInCompleteLayout);
        srInCompleteLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.toolbar_blue));
        swipeRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.toolbar_blue));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData(true, false);
        });
        srInCompleteLayout.setOnRefreshListener(() -> {
            refreshData(true, false);
        });
        setRecyclerView(mView1);

    }

    /**
     * Creates one adapter per list from locationsDefectsCombineVO, which nothing has assigned when
     * this first runs; the reply handlers add sections 0 and 1 later. Each list gets a scroll
     * listener that hides the create button while scrolling down, shows it otherwise, and asks for
     * the next page once the last row is visible.
     */
    private void setRecyclerView(View view) {
        rvLocationDefectsView = (RecyclerView) view.findViewById(R.id.rvDefectsLocationList);
        rvIncompleteDefects = view.findViewById(R.id.rvIncompleteDefectFormList);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fabCreateDefect.getLayoutParams();
        rvIncompleteDefects.setLayoutManager(new LinearLayoutManager(mActivity));

        phoneAdapter_InCompleteDefectList = new PhoneAdapter_LocationDefectList(locationsDefectsCombineVO);
        rvIncompleteDefects.setAdapter(phoneAdapter_InCompleteDefectList);

        mLayoutManager = new LinearLayoutManager(mActivity);
        phoneAdapter_locationDefectList = new PhoneAdapter_LocationDefectList(locationsDefectsCombineVO);
        rvLocationDefectsView.setLayoutManager(mLayoutManager);
        rvLocationDefectsView.setAdapter(phoneAdapter_locationDefectList);

        rvIncompleteDefects.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rvIncompleteDefects, int dx, int dy) {
                latestScroll1 = ((LinearLayoutManager) rvIncompleteDefects.getLayoutManager()).findFirstVisibleItemPosition();
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount1 = ((LinearLayoutManager) rvIncompleteDefects.getLayoutManager()).getChildCount();
                    totalItemCount1 = ((LinearLayoutManager) rvIncompleteDefects.getLayoutManager()).getItemCount();
                    pastVisiblesItems1 = ((LinearLayoutManager) rvIncompleteDefects.getLayoutManager()).findFirstVisibleItemPosition();
                    fabCreateDefect.hide();
                    if (loading) {
                        // The end counts as reached when visible + first visible >= total; for
                        // example, 8 visible rows starting at row 17 of 25 give 25 >= 25.
                        if ((visibleItemCount1 + pastVisiblesItems1) >= totalItemCount1) {
                            loading = false;
                            try {
                                // Shows the progress footer of the defects section while the page
                                // loads; the reply hides it again.
                                if (phoneAdapter_InCompleteDefectList != null && phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1) != null) {
                                    ((DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1)).setFooterViewHide(false);
                                    phoneAdapter_InCompleteDefectList.notifyDataSetChanged();
                                }
                                isFileLoadMore = true;
                                // Advances the incomplete page; for example, page 2 asks from row
                                // 25. The batch size comes from the preference keyed by
                                // currentPageFilePath("INCOMPLETELIST") plus "_size" (default 25),
                                // while the start offset always steps by 25.
                                incomplete_currentPage = incomplete_currentPage + 1;
                                final HashMap<String, Object> params = new HashMap<>();
                                params.put("currentPageNo", String.valueOf(incomplete_currentPage));
                                params.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
                                params.put("recordBatchSize", String.valueOf(CommonUtilities.getPrefInt(mActivity, currentPageFilePath("INCOMPLETELIST") + "_size", 25)));

                                // Filters are added only when set, so an empty project, location
                                // or folder id is left out of the request.
                                if (projectId != null && !projectId.equals(""))
                                    params.put("selectedProjectIds", projectId);

                                if (locationId != null && !locationId.equals(""))
                                    params.put("locationId", locationId);

                                if (folderId != null && !folderId.isEmpty() && !folderId.equals(""))
                                    params.put("folderId", folderId);



                                Defect_BO.getIncompleteDefectList(PhoneLocationDefectListFragment.this, params, false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    fabCreateDefect.show();
                }
            }
        });

        rvLocationDefectsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                latestScroll = mLayoutManager.findFirstVisibleItemPosition();
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    fabCreateDefect.hide();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            try {
                                if (phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null) {
                                    // If the section already holds totalDocs rows, no request is
                                    // sent. Otherwise the page comes from the rows loaded; for
                                    // example, 50 rows give 50 / 25 + 1 = 3, asking from row 50.
                                    if (((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().size() == (int) totalDocs)
                                        return;
                                    else
                                        _currentPage = (((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().size() / 25) + 1;

                                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).setFooterViewHide(false);
                                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                                }
                                isFileLoadMore = true;
                                final HashMap<String, Object> params = new HashMap<>();
                                if (projectId != null && !projectId.equals(""))
                                    params.put("projectId", projectId);

                                // A folder id of "0" is not sent. The other keys are fixed for
                                // this request, with a batch of 25 and newest-updated-first
                                // sorting from setListSorting.
                                if (folderId != null && !folderId.equalsIgnoreCase("0"))
                                    params.put("folderId", folderId);

                                params.put("isWorkspace", "0");
                                params.put("locationId", locationId);
                                params.put("applicationId", "3");
                                params.put("currentPageNo", String.valueOf(_currentPage));
                                params.put("recordStartFrom", (_currentPage - 1) * 25);
                                params.put("recordBatchSize", 25);
                                params.put("isIncludeSubFolder", "true");
                                params.put("requestFor", "2");
                                setListSorting(params);
                                Defect_BO.getLocationAndDefectData(PhoneLocationDefectListFragment.this, params, false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    fabCreateDefect.show();
                }
            }
        });
    }

    /**
     * Sends the first requests: page 1 of the incomplete list, page 1 of the location/defect list,
     * and the incomplete action count when online. It also tells a PhoneBaseDefectFragment parent
     * which location is current, expands the app bar, and reopens location selection if the
     * selector is still selectable.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            setHasOptionsMenu(true);
            if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment)
                ((PhoneBaseDefectFragment) getParentFragment()).setLatestVO(locationId);
            // Behavior to hide and show appbar
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            // consumed receives the scroll the behavior used and is not read afterwards; without a
            // behavior on the app bar's layout parameters, the forced scroll is skipped.
            final int[] consumed = new int[2];
            if (behavior != null) {
                // Scroll the view up so the toolbar can scroll off-screen.
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }

            // A selector that is still selectable, such as after the view was rebuilt, reopens
            // location selection without clearing its picks on prepare.
            if (mMultiSelector.isSelectable()) {
                mSelectionMode.setClearOnPrepare(false);
                ((AppCompatActivity) getActivity()).startSupportActionMode(mSelectionMode);
            }
            super.onActivityCreated(savedInstanceState);
            // Only the listed permission values show the create icon; any other or missing value
            // leaves it as the layout sets it.
            if (permissionValue != null && !permissionValue.equals("")) {
                if (permissionValue.equals("1023") ||
                        permissionValue.equals("239") ||
                        permissionValue.equals("111")) {
                    getView().findViewById(R.id.ivCreate).setVisibility(View.VISIBLE);
                }
            }
            if (title != null)
                ((TextView) getView().findViewById(R.id.tvLocationName)).setText(title);

            // Starts the timer used by the timing logs and begins the incomplete list at page 1,
            // also asking for template data.
            incomplete_currentPage = 1;
            totaltime = System.currentTimeMillis();
            final HashMap<String, Object> params = new HashMap<>();
            params.put("currentPageNo", String.valueOf(incomplete_currentPage));
            params.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
            params.put("recordBatchSize", String.valueOf(CommonUtilities.getPrefInt(mActivity, currentPageFilePath("INCOMPLETELIST") + "_size", 25)));

            if (projectId != null && !projectId.equals(""))
                params.put("selectedProjectIds", projectId);

            if (locationId != null && !locationId.equals(""))
                params.put("locationId", locationId);

            if (folderId != null && !folderId.isEmpty() && !folderId.equals(""))
                params.put("folderId", folderId);

            params.put("isRequiredTemplateData", "true");




            Defect_BO.getIncompleteDefectList(PhoneLocationDefectListFragment.this, params, true);

            EventBus.getDefault().post(new FolderSelectEvent(locationId, 556));
            _currentPage = 1;
            final HashMap<String, Object> params1 = new HashMap<>();
            if (projectId != null && !projectId.equals(""))
                params1.put("projectId", projectId);
            if (folderId != null)
                params1.put("folderId", folderId);
            params1.put("isWorkspace", isWorkspace);
            params1.put("locationId", locationId);
            params1.put("applicationId", "3");
            params1.put("currentPageNo", _currentPage);
            params1.put("recordStartFrom", 0);
            // The first page size comes from the preference keyed by
            // currentPageFilePath("DEFECTLIST") plus "_size" (default 25). Unlike the scroll
            // request, folderId is sent whenever it is not null, and isWorkspace comes from the
            // arguments.
            params1.put("recordBatchSize", String.valueOf(CommonUtilities.getPrefInt(mActivity, currentPageFilePath("DEFECTLIST") + "_size", 25)));
            params1.put("isIncludeSubFolder", "true");
            params1.put("requestFor", "0");
            params1.put("isRequiredTemplateData", "true");
            setListSorting(params1);
            Defect_BO.getLocationAndDefectData(PhoneLocationDefectListFragment.this, params1, false);


            // mActivity must implement NativeChangeListener, since it receives the count reply.
            if(CommonUtilities.isUserOnline(mActivity)){
                Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) mActivity, false, new HashMap<String, Object>(), "1");
            }
            flShowInComplete.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers with EventBus before restoring the toggle, so events posted from here on reach
     * this fragment, and any sticky LocationAndDefectListEvent is delivered at once. The user id
     * is the part before "$$" (for example, "123$$abc" gives "123"). The saved per-user toggle
     * state is applied and announced.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
            String loggedInUserID = CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0];
            toggleShowIncomplete.setChecked(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, loggedInUserID));
            EventBus.getDefault().post(new InCompleteDefectActions(CommonUtilities.isInCompleteDefectsVisibilityAsUser(mActivity, loggedInUserID)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds newest-updated-first sorting to a request; each location/defect and files request here
     * uses it.
     */
    private void setListSorting(HashMap<String, Object> params) {

        params.put("sortField", "updated");
        params.put("sortOrder", "desc");
        params.put("sortFieldType", "timestamp");

    }

    /**
     * Receives replies to requests made with this fragment as listener and handles each on the UI
     * thread. The reply is routed by its business category, task type and operation type strings,
     * and codes not listed are ignored. Exceptions are printed per branch, so a bad reply leaves
     * the list as it was.
     */
    @Override
    public void updateChange(final String ResponseData, final ResponseVO vo) {

        try {

            AdoddleLog.d("LOG", "ResponseData || " + ResponseData);
            mActivity.runOnUiThread(() -> {
                    switch (vo.getBUSINESS_CATEGORY()) {
                        case "3":
                            switch (vo.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                        switch (vo.getOPERATION_TYPE()) {
                                            // Operation "2" stores the files-and-folders reply
                                            // when it has documentData, reopens paging and ends a
                                            // load-more; the rows on screen are not changed here.
                                            case "2":
                                                try {
                                                    if (ResponseData != null && !ResponseData.isEmpty()) {
                                                        if ((new JSONObject(ResponseData)).has("documentData")) {
                                                            Gson gson = new Gson();
                                                            filesFolderCombineVO = gson.fromJson(ResponseData, FilesFolderCombineVO.class);
                                                            loading = true;

                                                            if (isFileLoadMore) {
                                                                AdoddleLog.v("LOG", " IN response Loadmore");

                                                                isFileLoadMore = false;


                                                            }//if(isFileLoadMore)
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // Operation "20" is the location and defect list
                                            // reply. A missing list becomes an empty one, and
                                            // totalDocs records the full defect count for paging.
                                            case "20":{
                                                try {
                                                    if (ResponseData != null && !ResponseData.isEmpty()) {
                                                        Gson gson = new Gson();
                                                        locationsDefectsCombineVO = gson.fromJson(ResponseData, LocationsDefectsCombineVO.class);
                                                        if(filesFolderList==null){filesFolderList=new ArrayList<>();}
                                                        filesFolderList = locationsDefectsCombineVO.getLocationTreeList() != null ? locationsDefectsCombineVO.getLocationTreeList() : new ArrayList<>();

                                                        if(formDetailsList==null){formDetailsList = new ArrayList<>();;}
                                                        formDetailsList = locationsDefectsCombineVO.getObservationData().data != null ? locationsDefectsCombineVO.getObservationData().data : new ArrayList<>();
                                                        totalDocs = locationsDefectsCombineVO.getObservationData().totalDocs;
                                                        // The defect-form check runs once per activity: the
                                                        // activity flag is set first, so later replies skip
                                                        // it.
                                                        if(!((BaseActivity) mActivity).isCheckedOnlyDefectFromInFilter){
                                                            ((BaseActivity) mActivity).isCheckedOnlyDefectFromInFilter = true;
                                                            isVerifyProjectHasDefectForm();
                                                        }
                                                        // The request parameters come back with the reply,
                                                        // so refreshData's forPullToResponse and
                                                        // isNeedToClearData flags are read here.
                                                        String strParamData = vo.getRESPONSE_DATA().getPARAMDATA();
                                                        JSONObject mparamObj = new JSONObject(strParamData);

                                                        // A load-more reply appends the page to the defects
                                                        // section, the raw mirror and the stored defect
                                                        // list; locations are not touched.
                                                        if (isFileLoadMore) {
                                                            if (formDetailsList != null) {

                                                                DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                                                defectsSection.getObservationData().addAll(formDetailsList);
                                                                locationDefectList.addAll(formDetailsList);

                                                            }
                                                            if (defect_Location_data_map.get(DEFECT_STR) != null) {
                                                                ArrayList<FormDetailsVO> listDefectData = (ArrayList<FormDetailsVO>) defect_Location_data_map.get(DEFECT_STR);
                                                                if (listDefectData != null)
                                                                    listDefectData.addAll(formDetailsList);
                                                            }

                                                            isFileLoadMore = false;

                                                        } else {

                                                            // The default message shows only when both the
                                                            // location list and the defect list are empty.
                                                            if (filesFolderList != null && filesFolderList.isEmpty() && formDetailsList != null && formDetailsList.isEmpty())
                                                                showDefaultMessage();
                                                            else
                                                                hideDefaultMessage();


                                                            // When rows are already on screen and the request
                                                            // carried neither flag, the reply is merged into
                                                            // them by processExistingData. Otherwise both
                                                            // sections are rebuilt from the reply.
                                                            if (locationDefectList != null && locationDefectList.size() != 0 && !mparamObj.optBoolean("forPullToResponse", false) && !mparamObj.optBoolean("isNeedToClearData", false)) {

                                                                processExistingData(filesFolderList, formDetailsList, vo);
                                                            } else {

                                                                locationDefectList = new ArrayList<>();

                                                                // Sections are created on the first reply, locations
                                                                // at position 0 and defects at 1; later replies only
                                                                // replace their data.
                                                                if(phoneAdapter_locationDefectList.getDataFromMapForPosition(0)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(0 ) instanceof LocationsSection) {
                                                                    LocationsSection locationsSection = (LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
                                                                    locationsSection.setLocationData(filesFolderList);
                                                                    locationDefectList.addAll(filesFolderList);

                                                                }else {

                                                                    phoneAdapter_locationDefectList.addSections(0, new LocationsSection(mActivity, 0, "LOCATIONS", 0, filesFolderList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row,mIPhoneDefectListFragListener));
                                                                    locationDefectList.addAll(filesFolderList);
                                                                }
                                                                defect_Location_data_map.put(LOCATION_STR, filesFolderList);




                                                                if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1 ) instanceof DefectsSection) {
                                                                    DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                                                    defectsSection.setObservationData(formDetailsList);

                                                                    locationDefectList.addAll(formDetailsList);

                                                                }else {
                                                                    // The new section gets a copy, so later changes to
                                                                    // formDetailsList do not reach it. It allows
                                                                    // creation only when a project id is set and the
                                                                    // user may create defects.
                                                                    ArrayList<FormDetailsVO> tempList1 = new ArrayList<>();


                                                                    tempList1.addAll(formDetailsList);
                                                                    phoneAdapter_locationDefectList.addSections(1, new DefectsSection(mActivity, 0, "DEFECTS", 0, tempList1, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, mIPhoneDefectListFragListener,this,projectId != null && !projectId.equals("") && hasCreateDefectPermission,locationId));
                                                                    locationDefectList.addAll(tempList1);
                                                                }
                                                                defect_Location_data_map.put(DEFECT_STR, formDetailsList);


                                                                // A PhoneBaseDefectFragment parent keeps its own
                                                                // list of current locations, which is replaced with
                                                                // this reply's list.
                                                                if(getParentFragment() instanceof PhoneBaseDefectFragment){
                                                                   ((PhoneBaseDefectFragment)getParentFragment()).currentLocationList = ((PhoneBaseDefectFragment)getParentFragment()).currentLocationList != null?((PhoneBaseDefectFragment)getParentFragment()).currentLocationList:new ArrayList<>();
                                                                   ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.clear();
                                                                   ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.addAll(filesFolderList);

                                                                }

                                                                phoneAdapter_locationDefectList.notifyDataSetChanged();
                                                            }


                                                        }
                                                    // Posted for both load-more and fresh replies;
                                                    // paging then reopens and the pull-to-refresh
                                                    // spinner stops.
                                                    EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                                    AdoddleLog.d("LOG", "Total Time taken for Observation list || " + (System.currentTimeMillis() - totaltime));

                                                    loading = true;
                                                    swipeRefreshLayout.setRefreshing(false);

                                                    }//if(ResponseData != null && ResponseData.isEmpty() == false)
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The footer is hidden even when parsing failed, so
                                                // a failed page does not leave the spinner row
                                                // showing.
                                                if (phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null) {
                                                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).setFooterViewHide(true);
                                                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                                                }
                                                break;
                                            }
                                            // Operation "26" only redraws the main list.
                                            case "26":
                                                if (phoneAdapter_locationDefectList != null)
                                                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                                                break;

                                            // Operation "24" carries a project's statuses under
                                            // statusStyleVO. They are cached under the remembered
                                            // defect's project, or this fragment's project when
                                            // none is remembered, and only when the main list has
                                            // a defects section.
                                            case "24":
                                                try {
                                                    if (ResponseData != null && !ResponseData.isEmpty()) {
                                                        JSONArray jArry = new JSONObject(ResponseData).getJSONArray("statusStyleVO");
                                                        List<PFStatusVO> statusVOList = new Gson().fromJson(jArry.toString(), new TypeToken<List<PFStatusVO>>() {
                                                        }.getType());
                                                        Section sections = phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                                        if (sections instanceof DefectsSection) {
                                                            if (mSelectedObservation != null) {
                                                                CommonUtilities.insertStatusByProjectId(mSelectedObservation.getProjectId(), statusVOList);
                                                            } else {
                                                                CommonUtilities.insertStatusByProjectId(projectId, statusVOList);
                                                            }
                                                            // In defect selection the statuses fill the batch
                                                            // submenu; when the request came from the
                                                            // change-status item, the form status list is
                                                            // cleared and the submenu opened. Outside that mode
                                                            // they feed the inline popup next to the remembered
                                                            // status button.
                                                            if (currentMode != null && isDefectActionMode) {
                                                                //handle for menu options
                                                                setDefectStatusMenuForBatch(statusVOList);


                                                                String strParamData = vo.getRESPONSE_DATA().getPARAMDATA();
                                                                JSONObject mparamObj = new JSONObject(strParamData);
                                                                if (mparamObj.has("isFromMenuOptionClick")) {
                                                                    boolean isFromMenuOptionClick = mparamObj.getBoolean("isFromMenuOptionClick");
                                                                    if (isFromMenuOptionClick) {
                                                                        if(batchSelectedFormsStatusVoList!=null)
                                                                            batchSelectedFormsStatusVoList.clear();
                                                                        checkBatchStatusListAndPerformClick(statusVOList);
                                                                    }
                                                                }
                                                            } else {
                                                                if (mSelectedObservation != null) {
                                                                    ((DefectsSection) sections).showPopUp(statusVOList, mSelectedObservation, btnStatus);
                                                                }

                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            // Operation "27" is the incomplete list reply. A
                                            // load-more appends the page. A fresh reply clears the
                                            // list and section and fills them again, creating the
                                            // section on first use, and enables the toggle only
                                            // when the reply has rows.
                                            case "27":
                                                try {
                                                    if (ResponseData != null && !ResponseData.isEmpty()) {

                                                        Gson gson = new Gson();
                                                        Type type = new TypeToken<AJSONObject>() {
                                                        }.getType();
                                                        this.incompleteDefectsJsonObject = gson.fromJson(ResponseData, type);

                                                        if (isFileLoadMore) {
                                                            if (incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.isEmpty() == false) {

                                                                DefectsSection defectsSection = (DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1);
                                                                defectsSection.getObservationData().addAll(incompleteDefectsJsonObject.data);
                                                                listIncompleteDefects.addAll(incompleteDefectsJsonObject.data);


                                                            }
                                                            isFileLoadMore = false;

                                                        } else {
                                                            ArrayList<FormDetailsVO> tempList = incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.isEmpty() == false ? incompleteDefectsJsonObject.data : new ArrayList<>();

                                                            // The default message still follows the main list's
                                                            // data, not this reply.
                                                            if (filesFolderList != null && filesFolderList.isEmpty() && formDetailsList != null && formDetailsList.isEmpty())
                                                                showDefaultMessage();
                                                            else
                                                                hideDefaultMessage();

                                                            if (listIncompleteDefects == null) {
                                                                listIncompleteDefects = new ArrayList<>();
                                                            }
                                                            listIncompleteDefects.clear();
                                                            if ((DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1) != null && ((DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1)).getObservationData() != null) {
                                                                ((DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1)).getObservationData().clear();
                                                            }

                                                            if (phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
                                                                listIncompleteDefects.addAll(tempList);
                                                                DefectsSection defectsSection = (DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1);
                                                                // The section gets its own copy of the rows,
                                                                // separate from listIncompleteDefects.
                                                                defectsSection.getObservationData().addAll(new ArrayList<>(tempList));
                                                            } else {

                                                                listIncompleteDefects.addAll(tempList);
                                                                phoneAdapter_InCompleteDefectList.addSections(1, new DefectsSection(mActivity, 0, "DEFECTS", 0, new ArrayList<>(listIncompleteDefects), mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, mIPhoneDefectListFragListener,this,projectId != null && !projectId.equals("") && hasCreateDefectPermission,locationId));


                                                            }

                                                            if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                                                                toggleShowIncomplete.setEnabled(true);
                                                                toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                            } else {
                                                                toggleShowIncomplete.setEnabled(false);
                                                                toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                            }

                                                        }
                                                        // The spinner, footer and paging gate are reset for
                                                        // both load-more and fresh replies.
                                                        srInCompleteLayout.setRefreshing(false);
                                                        AdoddleLog.d("LOG", "Total Time taken for InComplete Action list || " + (System.currentTimeMillis() - totaltime));

                                                        if (phoneAdapter_InCompleteDefectList != null && phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1) != null) {
                                                            ((DefectsSection) phoneAdapter_InCompleteDefectList.getDataFromMapForPosition(1)).setFooterViewHide(true);
                                                        }
                                                        phoneAdapter_InCompleteDefectList.notifyDataSetChanged();
                                                        loading = true;
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                        // Operation "19" stores the observation list in the
                                        // application store under the part of the revision id
                                        // before "$$". A reply of "500", one containing errorCode,
                                        // or one not marked successful is dropped.
                                        case "19":
                                            ArrayList<PFObservationVO> listPFObservationVO;
                                            try {
                                                if (ResponseData != null && !ResponseData.isEmpty()) {
                                                    if (ResponseData.equals("500") || ResponseData.contains("errorCode")) {
                                                        return;
                                                    } else {
                                                        if (vo.getSUCCESS().equalsIgnoreCase("true")) {
                                                            Gson gson = new Gson();
                                                            Type type = new TypeToken<ArrayList<PFObservationVO>>() {
                                                            }.getType();
                                                            listPFObservationVO = gson.fromJson(ResponseData, type);
                                                            if (revisionId != null) {
                                                                ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], listPFObservationVO);
                                                            }

                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        // Operation "10" passes a form update to the create-form
                                        // listener and closes the inline status dialog; a reply of
                                        // "500" is ignored.
                                        case "10":
                                            if (!ResponseData.equalsIgnoreCase("500")) {
                                                mCreateFormListener.onFormUpdatedSuccessFully(ResponseData);
                                                if (mInLineDefectResponseDialog != null)
                                                    mInLineDefectResponseDialog.dismiss();
                                            }
                                            break;

                                        // Operation "28" reads UnsyncDefectCount. Above zero, the
                                        // user confirms before the selected locations go through
                                        // onSaveOffline; at zero they go straight through. Either
                                        // way the adapter selection is read before it is cleared,
                                        // and the mode then ends. Parse errors are swallowed.
                                        case "28":
                                            try {
                                                if (ResponseData != null && !ResponseData.isEmpty() && !ResponseData.equals("500")) {

                                                    JSONObject json = new JSONObject(ResponseData);
                                                    if (json.getInt("UnsyncDefectCount") > 0) {
                                                        new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert).
                                                                setTitle(mActivity.getResources().getString(R.string.confirmation_message)).
                                                                setMessage(mActivity.getResources().getString(R.string.unsync_delete_confirmation_message)).
                                                                setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        mMultiSelector.clearSelections();
                                                                        onSaveOffline(phoneAdapter_locationDefectList.getSelectedData(), false);
                                                                        phoneAdapter_locationDefectList.clearSelection();
                                                                        currentMode.finish();
                                                                    }
                                                                }).
                                                                setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        currentMode.finish();
                                                                    }
                                                                }).setIcon(android.R.drawable.ic_dialog_alert).show();
                                                    } else {
                                                        mMultiSelector.clearSelections();
                                                        onSaveOffline(phoneAdapter_locationDefectList.getSelectedData(), false);
                                                        phoneAdapter_locationDefectList.clearSelection();
                                                        currentMode.finish();
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                            break;

                                        // Operation "55" hands the per-form status list to
                                        // handleResponseGetStatusList, which fills the batch
                                        // submenu.
                                        case "55":
                                            handleResponseGetStatusList(ResponseData);
                                            break;
                                    }//switch OPERATION_TYPE
                                    break;
                            }
                            // category "3" responses are also checked for the incomplete actions result below
                        case "4":
                            switch (vo.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (vo.getOPERATION_TYPE()) {
                                        // Operation "7" refills listIncompleteDefects and sets the
                                        // toggle's text and enabled state, keeping it enabled
                                        // during a load-more. When the toggle is on, these rows
                                        // are shown in the main list's defects section.
                                        case "7":
                                            if (ResponseData != null) {
                                                try {

                                                    if (ResponseData.isEmpty()) {
                                                        return;
                                                    }
                                                    this.incompleteDefectsJsonObject = new Gson().fromJson(ResponseData, new TypeToken<AJSONObject>() {
                                                    }.getType());

                                                    if (listIncompleteDefects == null) {
                                                        listIncompleteDefects = new ArrayList<>();
                                                    }
                                                    listIncompleteDefects.clear();
                                                    listIncompleteDefects.addAll(incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.isEmpty() == false ? incompleteDefectsJsonObject.data : new ArrayList<>());



                                                    if (!isFileLoadMore && listIncompleteDefects.isEmpty()) {
                                                        toggleShowIncomplete.setEnabled(false);
                                                        toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                    } else {
                                                        toggleShowIncomplete.setEnabled(true);
                                                        toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                    }

                                                    if (toggleShowIncomplete.isChecked()) {
                                                        // A first-page reply (recordStartFrom 0) empties the
                                                        // main list first, so old rows do not stay above the
                                                        // new ones.
                                                        if(incompleteDefectsJsonObject!=null && incompleteDefectsJsonObject.recordStartFrom == 0){

                                                            locationDefectList.clear();

                                                            if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null)
                                                                ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).clearData();

                                                            phoneAdapter_locationDefectList.notifyDataSetChanged();
                                                        }
                                                        if (isFileLoadMore) {
                                                            if (listIncompleteDefects != null && !listIncompleteDefects.isEmpty()) {
                                                                DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                                                defectsSection.getObservationData().addAll(listIncompleteDefects);

                                                                locationDefectList.addAll(listIncompleteDefects);
                                                            }

                                                            isFileLoadMore = false;

                                                        } else {
                                                            if (filesFolderList != null && filesFolderList.isEmpty() && formDetailsList != null && formDetailsList.isEmpty())
                                                                showDefaultMessage();
                                                            else
                                                                hideDefaultMessage();


                                                            // The raw mirror is replaced by a new list that
                                                            // holds only these rows.
                                                            locationDefectList = new ArrayList<>();

                                                            if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1 ) instanceof DefectsSection) {
                                                                DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                                                defectsSection.getObservationData().addAll(listIncompleteDefects);
                                                                locationDefectList.addAll(listIncompleteDefects);

                                                            }else {

                                                                    phoneAdapter_locationDefectList.addSections(1, new DefectsSection(mActivity, 0, "DEFECTS", 0, new ArrayList<>(listIncompleteDefects), mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, mIPhoneDefectListFragListener,this,projectId != null && !projectId.equals("") && hasCreateDefectPermission,locationId));

                                                                    locationDefectList.addAll(listIncompleteDefects);
                                                                }
                                                        }

                                                    }
                                                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                                                    loading = true;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                    }
                            }
                    }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the status submenu once statuses are known. With none, it closes the menu and shows a
     * toast; otherwise it triggers the change-status item by id. It does nothing before any action
     * mode has started.
     */
    private void checkBatchStatusListAndPerformClick(List<PFStatusVO> batchAvailableFormsStatusVo) {
        if(currentMode==null){
            return;
        }
        if(batchAvailableFormsStatusVo ==null || batchAvailableFormsStatusVo.isEmpty()){
            currentMode.getMenu().close();
            Toast.makeText(mActivity, getResources().getString(R.string.str_no_status_available), Toast.LENGTH_LONG).show();
            return;
        }

        currentMode.getMenu().performIdentifierAction(R.id.menuChangeStatus, 0);
    }

    /**
     * Parses the per-form status list for a batch. The raw entries are kept for
     * getValidBatchFormList, then reduced to unique statuses, sorted and put in the submenu. An
     * invalid reply leaves the choices null, which ends in the no-status toast.
     */
    private void  handleResponseGetStatusList(String responseData){
        try {
            if (batchSelectedFormsStatusVoList == null) {
                batchSelectedFormsStatusVoList = new ArrayList<>();
            }
            batchSelectedFormsStatusVoList.clear();
            mSelectedListStatus = null;

            if (CommonUtilities.checkIsStringValid(responseData)) {
                AdoddleLog.e("Status list response ", responseData);
                Type type = new TypeToken<List<FormStatusVO>>() {
                }.getType();
                List<FormStatusVO> formStatusList = new Gson().fromJson(responseData, type);

                batchSelectedFormsStatusVoList.addAll(formStatusList);
                ArrayList tempList = CommonUtilities.getUniqueStatusList(formStatusList);
                Collections.sort(tempList);
                 mSelectedListStatus = new ArrayList<>(tempList);
                setStatusListInBatchMenu();
            }
            checkBatchStatusListAndPerformClick(mSelectedListStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // handle menu for batch process
    private void setStatusListInBatchMenu() {
        // Rebuilds the submenu of the first action-mode item with one entry per status name,
        // replacing earlier entries; an action mode must exist. onActionItemClicked later passes
        // these titles to the batch dialog as the target status.
        if(mSelectedListStatus!=null){
            Menu batchMenu = currentMode.getMenu();
            MenuItem modelItem = batchMenu.getItem(0);
            Menu statusListMenu = modelItem.getSubMenu();
            statusListMenu.clear();
            for (PFStatusVO vo : mSelectedListStatus) {
                MenuItem menuItem =  statusListMenu.add(vo.getStatusName());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }
    }

    //Batch Processing Changes
    private ArrayList<FormDetailsVO> getValidBatchFormList(List<FormDetailsVO> formList) {
        // Chooses the forms a batch may change. Without per-form statuses, or when no other form
        // types are picked, it returns a copy of the list if it has no other form types and an
        // empty list otherwise. With statuses and other types, it keeps, for each status entry in
        // order, the first form whose plain form id matches that entry's selected form id.
        ArrayList<FormDetailsVO> finalFormList = new ArrayList<>();

        try {
            if (batchSelectedFormsStatusVoList == null || batchSelectedFormsStatusVoList.isEmpty() || formList == null || (!CommonUtilities.isContainOtherForms(formList))) {
                if (formList != null && !CommonUtilities.isContainOtherForms(formList)) {
                    for (FormDetailsVO vo : formList) {
                        finalFormList.add(vo);
                    }
                }
                return finalFormList;
            }


                for (FormStatusVO vo : batchSelectedFormsStatusVoList) {
                    for (FormDetailsVO formDetailsVO: formList) {
                        if(CommonUtilities.getPlainValue(formDetailsVO.getFormId()).equals(String.valueOf(vo.getSelectedFormId()))) {
                            finalFormList.add(formDetailsVO);
                            break;
                        }
                    }

                }
            } catch(Exception e){
                e.printStackTrace();
            }
            return finalFormList;

    }

    /**
     * Requests statuses for the picked defects. With any other form type, it asks for per-form
     * statuses using ids taken from the picks. Otherwise it uses the project's statuses: it
     * fetches them when they are not cached or when online, and reads the cache offline.
     * isFromMenuOptionClick lets the status reply open the submenu.
     */
    private void proceedForBatchProcessing(List<FormDetailsVO> defectsSelectedData) {

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("projectId", projectId);

            boolean isContainOtherForms = CommonUtilities.isContainOtherForms(defectsSelectedData);

                if (isContainOtherForms) {
                    map.put("formTypeId", CommonUtilities.getFormTypeIdFromList(defectsSelectedData));
                    map.put("msgId", CommonUtilities.getMsgIdFromList(defectsSelectedData));
                    map.put("sWorkspace", 0);
                    map.put("currentPageNo", 0);
                    map.put("action_id", 571);
                    map.put("commId", CommonUtilities.getcommIdFromList(defectsSelectedData));
                    map.put("isFormSearch",false);
                    Defect_BO.getStatusListForBatchProcess(this, map, true);
                    return;
                } else {
                    map.put("selectedProjectIds", projectId);
                    map.put("isFromMenuOptionClick", true);
                    if (!CommonUtilities.isStatusAvailableByProjectId(projectId)) {
                        Defect_BO.getStatusesByProjectId(PhoneLocationDefectListFragment.this, map, true);
                    } else {
                        if (!CommonUtilities.isUserOnline(mActivity)) {
                            List<PFStatusVO> statusVOList = CommonUtilities.getStatusByProjectId(projectId);
                            setDefectStatusMenuForBatch(statusVOList);
                        } else {
                            Defect_BO.getStatusesByProjectId(PhoneLocationDefectListFragment.this, map, true);
                        }
                    }
             }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the batch choices from a copy of the project statuses. Unless the source status is
     * named Resolved, a Verified entry is dropped, and the source status itself is always removed.
     * For example, Open, Resolved and Verified with source Open leave Resolved, while source
     * Resolved leaves Open and Verified. With no source status the full list is shown.
     */
    private void setDefectStatusMenuForBatch(List<PFStatusVO> statusVOList) {
        mSelectedListStatus = new ArrayList<>(statusVOList);

            if (selectedDefectStatus != null) {
                if(!selectedDefectStatus.getStatusName().equalsIgnoreCase("Resolved")) {
                if(selectedDefectStatus.getStatusName().equalsIgnoreCase("Open"))
                {
                    Iterator<PFStatusVO> iterator = mSelectedListStatus.iterator();
                    while (iterator.hasNext()) {
                        PFStatusVO pfStatusVO = iterator.next();
                        if(pfStatusVO.getStatusName().equalsIgnoreCase("Verified"))
                        iterator.remove();
                    }

                }
                else
                {
                    Iterator<PFStatusVO> iterator = mSelectedListStatus.iterator();
                    while (iterator.hasNext()) {
                        PFStatusVO pfStatusVO = iterator.next();
                        if(pfStatusVO.getStatusName().equalsIgnoreCase("Verified"))
                        iterator.remove();
                    }
                }
                }

                Iterator<PFStatusVO> li = mSelectedListStatus.listIterator();
                while (li.hasNext()) {
                    PFStatusVO pfstatus = li.next();
                    if (pfstatus != null) {
                        if (pfstatus.getStatusName().equalsIgnoreCase(selectedDefectStatus.getStatusName())) {
                            li.remove();
                        }
                    }
                }
            }

            setStatusListInBatchMenu();

    }

    /**
     * Sends the chosen locations to addLocationDataToDb with the folder, location, revision and
     * name of each. When the adapter reports isForSync, it adds sync settings (plans always, the
     * form list unless only plans were chosen) and posts SyncStartEvent; otherwise both are left
     * out. The activity must implement NativeChangeListener.
     */
    private void onSaveOffline(ArrayList<FilesFolderListVO> location_data,Boolean isOnlyPlanSync) {
        LOG.d("LOG", "list size() || " + location_data);
        try {

            AdoddleLog.d("LOG", "Size of the filefolder list || " + location_data.size());
            final ArrayList<HashMap> marklist = new ArrayList<>();
            for (int i = 0; i < location_data.size(); i++) {
                HashMap hm = new HashMap<>();
                hm.put("folderId", location_data.get(i).getFolderId());
                hm.put("locationId", location_data.get(i).getPfLocationTreeDetail().getLocationId());
                hm.put("revisionId",location_data.get(i).getPfLocationTreeDetail().getRevisionId());
                hm.put("LocationName", location_data.get(i).getFolder_title());
                marklist.add(hm);
            }
            final HashMap<String, Object> params = new HashMap<>();
            params.put("applicationId", "3");

            params.put("projectId", projectId);
            params.put("folderData", marklist);
            if(phoneAdapter_locationDefectList.isForSync()) {

                HashMap<String, Object> mediaMap = new HashMap<>();
                mediaMap.put("isPlanDownloadRequired", true);
                if (!isOnlyPlanSync) {
                    mediaMap.put("isFormListRequired", true);
                }else{
                    mediaMap.put("isFormListRequired", false);
                }
                params.put("syncSettingData",mediaMap);
            }

            String loggedInUserID = CommonUtilities.getUsp(mActivity).getUser_id().split("\\$\\$")[0];
            HashMap<String, Boolean> mediaSettingsMap = new Gson().fromJson(CommonUtilities.getPrefString(mActivity, "isMediaSyncEnable"), new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            // The media setting map is keyed by user id. A missing preference or user entry sends
            // false and leaves allow_media_sync unchanged.
            if (mediaSettingsMap != null && mediaSettingsMap.containsKey(loggedInUserID) == true) {
                boolean isMediaSyncEnable = (boolean) mediaSettingsMap.get(loggedInUserID);
                CommonUtilities.putPrefBoolean(mActivity, "allow_media_sync", isMediaSyncEnable);
                params.put("isMediaSyncEnable", isMediaSyncEnable);
            } else {
                params.put("isMediaSyncEnable",false);
            }

            if(phoneAdapter_locationDefectList.isForSync())
                EventBus.getDefault().post(new SyncStartEvent());
            Defect_BO.addLocationDataToDb(params, (NativeChangeListener) mActivity, phoneAdapter_locationDefectList.isForSync(), "2");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a selection from a long press. A defect row opens defect selection unless it is
     * closed out. Any other row opens location selection when online and adds one to the count.
     * startSupportActionMode calls onCreateActionMode at once, which sets currentMode before it is
     * used below.
     */
    @Override
    public void onLongClickItemClick(Object object, int position) {
        try {

            if (object instanceof FormDetailsVO) {

                mSelectedListStatus = null;
                FormDetailsVO defectsListItem = (FormDetailsVO) object;
                DefectsSection defectSection = (DefectsSection) (toggleShowIncomplete.isChecked() ? phoneAdapter_InCompleteDefectList : phoneAdapter_locationDefectList).getDataFromMapForPosition(1);
                if(defectsListItem.isCloseOut())
                {
                    CommonUtilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.msg_checkout_verified));
                    return;
                }
                else {
                    ((AppCompatActivity) mActivity).startSupportActionMode(mDefectSelectionMode);
                    defectSection.setIsInActionMode(true);

                    // Only the first long press in a mode sets the source status and inflates the
                    // menu; later ones just add the row. Regular forms take the row's status
                    // style, or a status built from its text and id (-1 when the id is missing).
                    // Other form types leave the source status unset.
                    if (selectedDefectStatus == null) {
                        if (!CommonUtilities.checkFormIsOtherType((FormDetailsVO) object)) {
                            if (defectsListItem.getStatusRecordStyle() != null)
                                selectedDefectStatus = defectsListItem.getStatusRecordStyle();
                            else {
                                PFStatusVO pfStatusVO = new PFStatusVO();
                                pfStatusVO.setStatusName(defectsListItem.getStatusText());
                                if (defectsListItem.getStatusId() != null) {
                                    pfStatusVO.setStatusId(Integer.parseInt(defectsListItem.getStatusId()));
                                } else {
                                    pfStatusVO.setStatusId(-1);
                                }
                                selectedDefectStatus = pfStatusVO;

                            }

                            defectSection.setSelectStatusName(selectedDefectStatus.getStatusName());
                        }
                        //Inflate Menu according to there privilege
                        MenuInflater menuInflater = currentMode.getMenuInflater();
                        menuInflater.inflate(R.menu.defect_status_menu, currentMode.getMenu());

                        HashMap<String, Object> getStatusByProjectVO = new HashMap<>();
                        getStatusByProjectVO.put("selectedProjectIds", defectsListItem.getProjectId());
                        // When the project's statuses are not cached, they are fetched, and the
                        // row is remembered so the reply is cached under its project.
                        if (!CommonUtilities.isStatusAvailableByProjectId(defectsListItem.getProjectId())) {
                            mSelectedObservation = defectsListItem;
                            Defect_BO.getStatusesByProjectId(PhoneLocationDefectListFragment.this, getStatusByProjectVO, true);
                        }


                    }//if(pfStatusVO == null)


                    // Form type 1 marks a selection of regular defects and 2 a selection of other
                    // form types, so onClickItemClick can reject mixed picks.
                    if (!CommonUtilities.checkFormIsOtherType((FormDetailsVO) object))
                        defectSection.setSelectedFormType(1);
                    else
                        defectSection.setSelectedFormType(2);


                    // The row is picked in whichever list the toggle shows, and the title shows
                    // that list's selected count.
                    if (toggleShowIncomplete.isChecked()) {
                        phoneAdapter_InCompleteDefectList.setSelectedItem(position, (FormDetailsVO) object);
                        String title = String.format(getString(R.string.input_int_selected_items), phoneAdapter_InCompleteDefectList.getSelectedDefectCount());
                        currentMode.setTitle(title);
                    } else {
                        phoneAdapter_locationDefectList.setSelectedItem(position, (FormDetailsVO) object);
                        String title = String.format(getString(R.string.input_int_selected_items), phoneAdapter_locationDefectList.getSelectedDefectCount());
                        currentMode.setTitle(title);
                    }
                }

            } else {
                // Location selection needs a connection; offline the long press does nothing.
                if (getActivity() != null && !CommonUtilities.isUserOnline(getActivity())) {
                    return;
                }
                ((AppCompatActivity) mActivity).startSupportActionMode(mSelectionMode);

                LocationsSection locationSection = (LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
                locationSection.setIsInActionMode(true);
                selectedItems++;
                AdoddleLog.d("LOG", "On Long Item selectedItems || " + selectedItems);
                String title = String.format(getString(R.string.input_int_selected_items), selectedItems);
                currentMode.setTitle(title);

                if (phoneAdapter_locationDefectList != null) {
                    // The adapter's answer sets the menu. An unmixed selection of offline rows
                    // gets the remove menu, and one of other rows gets the add menu. A mixed or
                    // unknown selection gets an empty menu.
                    HashMap<String, Boolean> multipleItemsSelection = phoneAdapter_locationDefectList.setSelectedItem(position, locationSection.getLocationData().get(position));
                    AdoddleLog.d("LOG", "On Long Item createdsv gvfsdvgds || " + selectedItems);
                    if (multipleItemsSelection.get("isMixedSelected") != null && !multipleItemsSelection.get("isMixedSelected")) {

                        if (phoneAdapter_locationDefectList.isMarkedOfffline(position)) {
                            MenuInflater menuInflater = currentMode.getMenuInflater();
                            menuInflater.inflate(R.menu.removetoofflinemenu_snagging, currentMode.getMenu());
                        } else {
                            AdoddleLog.d("LOG", "On Long Item createdsv gvfsdvgds weet464646 || " + selectedItems);
                            MenuInflater menuInflater = currentMode.getMenuInflater();
                            menuInflater.inflate(R.menu.addtoofflinemenu_snagging, currentMode.getMenu());
                        }
                    } else {
                        AdoddleLog.d("LOG", "On Long Item on finishing " + selectedItems);
                        currentMode.getMenu().clear();
                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a tap. In location selection it toggles a location row, and in defect selection a
     * defect row; otherwise a PhoneBaseDefectFragment parent handles the tap.
     */
    @Override
    public void onClickItemClick(Object object, int position) {
        AdoddleLog.d("Log", "List item click || " + position);
        if (isActionModeOn) {
            // Defect rows cannot join a location selection.
            if (object instanceof FormDetailsVO){
                return;
            }
            try {
                if (phoneAdapter_locationDefectList != null) {
                    AdoddleLog.d("Log", "List item click dhdhnrthjrt || " + position);

                    /*
                     * Getting if Location selection is mixed or not
                     * (From different location or different node).
                     * Enabling folder function on moving of selection
                     * to multiple location otherwise enables files function
                     * on selection from same location.
                     */

                    HashMap<String, Boolean> multipleItemsSelection = new HashMap<>();

                    MenuInflater menuInflater = mActivity.getMenuInflater();

                    // Unselected rows are added and counted up; selected ones are removed and
                    // counted down. The menu is rebuilt from the adapter's answer, and a count of
                    // zero ends the mode.
                    if (!phoneAdapter_locationDefectList.isSelected(position)) {
                        selectedItems++;
                        multipleItemsSelection = phoneAdapter_locationDefectList.setSelectedItem(position, (FilesFolderListVO) object);
                    } else {
                        selectedItems--;
                        multipleItemsSelection = phoneAdapter_locationDefectList.removeSelected(position, (FilesFolderListVO) object);
                    }

                    /*
                     * ActionMode Menu is set according to number of selection (item)
                     */
                    AdoddleLog.d("Log", "List item click dhdhnrthjrt 3457356|| " + position);

                    currentMode.getMenu().clear();
                    if (multipleItemsSelection.get("isMixedSelected") != null && !multipleItemsSelection.get("isMixedSelected")) {
                        if (multipleItemsSelection.get("isRemoveFromOffline") != null && multipleItemsSelection.get("isRemoveFromOffline")) {
                            menuInflater.inflate(R.menu.removetoofflinemenu_file, currentMode.getMenu());
                        }else{
                            menuInflater.inflate(R.menu.addtoofflinemenu_snagging, currentMode.getMenu());
                        }
                    } else {
                        currentMode.getMenu().clear();
                    }

                    AdoddleLog.d("Log", "List item click dhdhnrthjrt dryre57457457 || " + position);

                    try {
                        if (currentMode != null) {
                            currentMode.setTitle(String.format(this.getString(R.string.input_int_item_selected), selectedItems));
                            if (selectedItems == 0)
                                currentMode.finish();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isDefectActionMode) {
            if(object instanceof FormDetailsVO){
                FormDetailsVO defectsListItem = (FormDetailsVO) object;
                // Only defects that pass validateFormForBatchProcess can be picked; others are
                // ignored without a message.
                if(validateFormForBatchProcess(defectsListItem)) {

                    DefectsSection defectSection = (DefectsSection) (toggleShowIncomplete.isChecked() ? phoneAdapter_InCompleteDefectList : phoneAdapter_locationDefectList).getDataFromMapForPosition(1);
                    // A pick of the other kind than the first pick is ignored, for example a
                    // regular defect while the selection holds other form types.
                    if((defectSection.getSelectedFormType() == 1 && CommonUtilities.checkFormIsOtherType((FormDetailsVO) object)) || (defectSection.getSelectedFormType() == 2 && !CommonUtilities.checkFormIsOtherType((FormDetailsVO) object)))
                        return;


                    if(defectsListItem.isCloseOut())
                    {
                        CommonUtilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.msg_checkout_verified));
                        return;
                    }
                    // Clearing the choices makes the next change-status tap fetch statuses for the
                    // new selection.
                    mSelectedListStatus = null;

                    if (toggleShowIncomplete.isChecked()) {
                        if (phoneAdapter_InCompleteDefectList != null) {
                            //for the first time selection allow user to select
                            if (!phoneAdapter_InCompleteDefectList.isDefectSelected(position)) {
                                // An unselected row joins when its status matches the source
                                // status ignoring case and spaces. It also joins when no source is
                                // set and it is a regular form, which then sets the source, or
                                // when it is another form type; otherwise the tap is ignored. A
                                // selected row is removed.
                                if (selectedDefectStatus != null && selectedDefectStatus.getStatusName()!=null &&  selectedDefectStatus.getStatusName().trim().equalsIgnoreCase(defectsListItem.getStatus())) {

                                    phoneAdapter_InCompleteDefectList.setSelectedItem(position, defectsListItem);
                                } else if (selectedDefectStatus == null && !CommonUtilities.checkFormIsOtherType(defectsListItem)) {
                                    if (defectsListItem.getStatusRecordStyle() != null)
                                        selectedDefectStatus = defectsListItem.getStatusRecordStyle();
                                    else {
                                        PFStatusVO pfStatusVO = new PFStatusVO();
                                        pfStatusVO.setStatusName(defectsListItem.getStatusText());
                                        if (defectsListItem.getStatusId() != null) {
                                            pfStatusVO.setStatusId(Integer.parseInt(defectsListItem.getStatusId()));
                                        } else {
                                            pfStatusVO.setStatusId(-1);
                                        }
                                        selectedDefectStatus = pfStatusVO;
                                    }
                                    defectSection.setSelectStatusName(selectedDefectStatus.getStatusName());
                                    phoneAdapter_InCompleteDefectList.setSelectedItem(position, defectsListItem);
                                } else if (CommonUtilities.checkFormIsOtherType(defectsListItem)) {
                                    phoneAdapter_InCompleteDefectList.setSelectedItem(position, defectsListItem);
                                }
                            } else {
                                phoneAdapter_InCompleteDefectList.removeSelected(position, defectsListItem);

                            }
                            // The title follows the selected count, and removing the last row ends
                            // the mode.
                            if (this.currentMode != null) {
                                if (phoneAdapter_InCompleteDefectList.getSelectedDefectCount() > 0) {
                                    String title = String.format(getString(R.string.input_int_item_selected), phoneAdapter_InCompleteDefectList.getSelectedDefectCount());
                                    this.currentMode.setTitle(title);
                                } else {
                                    this.currentMode.finish();
                                }
                            }
                        }
                    } else {
                        if (phoneAdapter_locationDefectList != null) {
                            if (!phoneAdapter_locationDefectList.isDefectSelected(position)) {
                                if (selectedDefectStatus != null && selectedDefectStatus.getStatusName()!=null &&  selectedDefectStatus.getStatusName().trim().equalsIgnoreCase(defectsListItem.getStatus())) {
                                    phoneAdapter_locationDefectList.setSelectedItem(position, defectsListItem);
                                } else if (selectedDefectStatus == null && !CommonUtilities.checkFormIsOtherType(defectsListItem)) {
                                    if (defectsListItem.getStatusRecordStyle() != null)
                                        selectedDefectStatus = defectsListItem.getStatusRecordStyle();
                                    else {
                                        PFStatusVO pfStatusVO = new PFStatusVO();
                                        pfStatusVO.setStatusName(defectsListItem.getStatusText());
                                        if (defectsListItem.getStatusId() != null) {
                                            pfStatusVO.setStatusId(Integer.parseInt(defectsListItem.getStatusId()));
                                        } else {
                                            pfStatusVO.setStatusId(-1);
                                        }
                                        selectedDefectStatus = pfStatusVO;
                                    }

                                    defectSection.setSelectStatusName(selectedDefectStatus.getStatusName());
                                    phoneAdapter_locationDefectList.setSelectedItem(position, defectsListItem);
                                } else if (CommonUtilities.checkFormIsOtherType(defectsListItem)) {
                                    phoneAdapter_locationDefectList.setSelectedItem(position, defectsListItem);
                                }

                            } else {
                                phoneAdapter_locationDefectList.removeSelected(position, defectsListItem);

                            }


                            if (this.currentMode != null) {
                                if (phoneAdapter_locationDefectList.getSelectedDefectCount() > 0) {
                                    String title = String.format(getString(R.string.input_int_item_selected), phoneAdapter_locationDefectList.getSelectedDefectCount());
                                    this.currentMode.setTitle(title);
                                } else {
                                    this.currentMode.finish();
                                }
                            }
                        }
                    }
                }
            }
        }
        else {

            if (getParentFragment() instanceof PhoneBaseDefectFragment) {
                ((PhoneBaseDefectFragment) getParentFragment()).onListItemClicked(object, position);
            }
        }
    }

    private boolean validateFormForBatchProcess(FormDetailsVO defectsListItem) {

        // Other form types always qualify; regular defects need an open action, as checked by
        // isHasIncompleteAction.
        if(!CommonUtilities.checkFormIsOtherType(defectsListItem))
        {
            return isHasIncompleteAction(defectsListItem);
        }
        return true;

    }

    private boolean isHasIncompleteAction(FormDetailsVO defectsListItem1) {

        // Returns true when the defect has an action with status 0 and an id other than 7, and no
        // source status name is set or the defect's status text matches it ignoring case. No
        // actions, or no such action, gives false.
        List<ActionVO> actionList = defectsListItem1.getActions();
        if (actionList != null) {
            List<ActionVO> actions = defectsListItem1.getActions();
            if (actions != null && !actions.isEmpty()) {
                try {

                    for (int i = 0; i < actions.size(); i++) {
                        ActionVO actionVO = actions.get(i);
                        if (actionVO != null && actionVO.getActionStatus() == 0) {
                            if (actionVO.getActionId() != 7)
                                if (selectedDefectStatus == null || TextUtils.isEmpty(selectedDefectStatus.getStatusName()) || (defectsListItem1.getStatusText() != null && defectsListItem1.getStatusText().equalsIgnoreCase(selectedDefectStatus.getStatusName())))
                                    return true;
                        } else {
                            continue;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    public void onInLineStatusItemClick(Object object, int position, PFStatusVO pfStatusVO, List<PFStatusVO> pfStatusVOList) {
        // Opens the inline response dialog for the tapped defect and chosen status, keeping it so
        // a form-update reply can close it.
        mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, pfStatusVOList, this, (FormDetailsVO) object, pfStatusVO);
        mInLineDefectResponseDialog.setCancelable(true);
        mInLineDefectResponseDialog.show();

    }

    @Override
    public void onInLineStatusButtonClick(FormDetailsVO formDetailsVO, Button btnStatusText) {
        // Remembers the defect and its status button for the status reply, then opens by template.
        // Template 2 with the SNG-DEF app builder id opens the defect in a web view. Template 1
        // with that id shows the status popup, fetching statuses first when not cached, and
        // anything else opens as another form. The parent must be a CommonDefectBaseFragment for
        // the web view paths.
        formDetailsVO.setToOpen(TaskURLHelper.getActionNameFromActions(formDetailsVO.getActions()));
        mSelectedObservation = formDetailsVO;
        btnStatus = btnStatusText;
        Bundle bundle = new Bundle();
        bundle.putString("project_id", formDetailsVO.getProjectId());
        bundle.putLong("observationId", formDetailsVO.getObservationId());
        bundle.putString("formId", formDetailsVO.getFormId());
        bundle.putString("msgId", formDetailsVO.getMsgId());
        bundle.putString("toOpen", formDetailsVO.getToOpen());

        if(formDetailsVO.getTemplateType() == 2 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {

            bundle.putString("defect_form_title", "Defect Form");
            ((CommonDefectBaseFragment)getParentFragment()).openDefectViewInWebView(bundle,formDetailsVO);
        }

        else if(formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {

            HashMap<String, Object> getStatusByProjectVO = new HashMap<>();
            getStatusByProjectVO.put("selectedProjectIds", formDetailsVO.getProjectId());
            if (!CommonUtilities.isStatusAvailableByProjectId(formDetailsVO.getProjectId())) {
                Defect_BO.getStatusesByProjectId(this, getStatusByProjectVO, true);
            } else {
                List<PFStatusVO> statusVOList = CommonUtilities.getStatusByProjectId(formDetailsVO.getProjectId());
                DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                // Cached statuses show at once in the popup of the main list's defects section.
                defectsSection.showPopUp(statusVOList, mSelectedObservation, btnStatusText);
            }
        }
        else
            ((CommonDefectBaseFragment)getParentFragment()).openDefectViewInWebviewForOtherForms(bundle,formDetailsVO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabCreateDefect:
                try {

                    // Creation is blocked only when the parameter map holds that status entry and
                    // it is empty. A missing map or entry lets creation go ahead, and the parent
                    // must be a PhoneBaseDefectFragment.
                    if (defectParamJsonList != null) {
                        if (defectParamJsonList.containsKey("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS")) {
                            String result = (String) defectParamJsonList.get("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS");
                            if (result.isEmpty()) {
                                DialogueHelper.showError(mActivity, mActivity.getResources().getString(R.string.message_defect_status_configure), mActivity.getString(R.string.app_name));
                                return;
                            }
                        }

                    }
                    ((PhoneBaseDefectFragment) getParentFragment()).createAppsAndDefectsFromListing(locationId,isCalibrated);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ivPlanView: {
                try {
                    // With EventBus's default posting mode, this fragment's onEvent(Boolean) runs
                    // during post, so isInPlanViewMode is already true when it goes into the
                    // bundle below.
                    EventBus.getDefault().post(true);
                    Bundle bundle = new Bundle();
                    if(getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
                        // Step pairs are copied with the first value turned into a string; for
                        // example, Pair(5, x) becomes Pair("5", x).
                        ArrayList<Pair> stepList1 = new ArrayList<>();
                        for (Object item : ((PhoneBaseDefectFragment) getParentFragment()).stepList) {
                            Pair stepItem = (Pair) item;
                            stepList1.add(new Pair(String.valueOf(stepItem.getFirst()), stepItem.getSecond()));
                        }

                        bundle.putSerializable("stepItemList", stepList1);
                        bundle.putSerializable("locationVO",((PhoneBaseDefectFragment) getParentFragment()).mFilesFolderListVO);
                        bundle.putSerializable("projectDetailsVO",((PhoneBaseDefectFragment) getParentFragment()).mProjectDetailsVO);
                    }
                    bundle.putString("filePath", pdfFilePath);
                    bundle.putString("revisionId", revisionId);
                    bundle.putString("xfdfFilePath", xfdfFilePath);
                    if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty())
                        bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                    if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty())
                        bundle.putString("selectedLocationTitle", selectedLocationTitle);
                    bundle.putBoolean("isCalibrated", isCalibrated);
                    bundle.putBoolean("isFileUploaded", isFileUploaded);
                    bundle.putString("project_id", projectId);
                    bundle.putString("locationId", locationId);
                    bundle.putString("revisionId", revisionId);
                    bundle.putString("documentId", documentId);
                    bundle.putString("folderId", folderId);
                    bundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
                    bundle.putBoolean("isMarkOffline", isMarkOffline);
                    // The callback opens the plan view, and the activity's plan icon is then
                    // swapped for the location icon.
                    callback.onClickPlanView(bundle);
                    ivPlanView.setVisibility(View.GONE);
                    ivLocationView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.imvThumbnail:
                if(getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
                    ((PhoneBaseDefectFragment) getParentFragment()).openSnaggingFragment();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Any Boolean posted on EventBus sets the plan view flag; both plan view handlers post true.
     */
    @Subscribe
    public void onEvent(Boolean isInPlanViewModeStatus) {
        isInPlanViewMode = isInPlanViewModeStatus;
    }

    /**
     * Tints both view items black. With plan view disabled, both are hidden. Otherwise plan view
     * shows when online or when the location is marked offline, and location view stays hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuPlanView = menu.findItem(R.id.menuPlanView);
        menuPlanView.getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        MenuItem menuLocationView = menu.findItem(R.id.menuLocationView);
        menuLocationView.getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        if(!isPlanViewEnable){
            menuPlanView.setVisible(false);
            menuLocationView.setVisible(false);
        }else{
            if(menuPlanView!=null && menuLocationView!=null) {
                if (CommonUtilities.isUserOnline(mActivity)) {
                    menuPlanView.setVisible(true);
                    menuLocationView.setVisible(false);
                } else {
                    if(isMarkOffline) {
                        menuPlanView.setVisible(true);
                        menuLocationView.setVisible(false);
                    }else {
                        menuPlanView.setVisible(false);
                        menuLocationView.setVisible(false);
                    }

                }
            }
        }
        }

    /**
     * Opens the plan view with the same bundle as the plan icon click, but without swapping the
     * activity's icons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuPlanView:
                try {
                    EventBus.getDefault().post(true);
                    Bundle bundle = new Bundle();
                    if(getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
                        ArrayList<Pair> stepList1 = new ArrayList<>();
                        for (Object item1 : ((PhoneBaseDefectFragment) getParentFragment()).stepList) {
                            Pair stepItem = (Pair) item1;
                            stepList1.add(new Pair(String.valueOf(stepItem.getFirst()), stepItem.getSecond()));
                        }

                        bundle.putSerializable("stepItemList", stepList1);
                        bundle.putSerializable("locationVO",((PhoneBaseDefectFragment) getParentFragment()).mFilesFolderListVO);
                        bundle.putSerializable("projectDetailsVO",((PhoneBaseDefectFragment) getParentFragment()).mProjectDetailsVO);
                    }
                    bundle.putString("filePath", pdfFilePath);
                    bundle.putString("revisionId", revisionId);
                    bundle.putString("xfdfFilePath", xfdfFilePath);
                    if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty())
                        bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                    if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty())
                        bundle.putString("selectedLocationTitle", selectedLocationTitle);
                    bundle.putBoolean("isCalibrated", isCalibrated);
                    bundle.putBoolean("isFileUploaded", isFileUploaded);
                    bundle.putString("project_id", projectId);
                    bundle.putString("locationId", locationId);
                    bundle.putString("revisionId", revisionId);
                    bundle.putString("documentId", documentId);
                    bundle.putString("folderId", folderId);
                    bundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
                    bundle.putBoolean("isMarkOffline", isMarkOffline);
                    callback.onClickPlanView(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * showDefaultMessage and hideDefaultMessage switch between the empty message and the main
     * list; the incomplete list is not affected.
     */
    private void showDefaultMessage() {
        tvDefaultMessage.setVisibility(View.VISIBLE);
        rvLocationDefectsView.setVisibility(View.GONE);
    }

    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
        rvLocationDefectsView.setVisibility(View.VISIBLE);
    }


    /**
     * Applies a sync report to the rows on screen. Location entries are sorted by status into
     * success (1), progress (0) and failed (2) id lists, with each location's progress kept by id;
     * observations are sorted the same way. Matching rows get that status as text and are marked
     * offline, with success taking precedence over progress and progress over failed.
     * Synchronized, so two reports do not interleave.
     */
    public synchronized void addSyncDefectListing(final SyncBaseDefectDataVO syncBaseDefectDataVO) {
        ArrayList<Integer> success_locationIds = new ArrayList<>();
        ArrayList<Integer> progress_locationIds = new ArrayList<>();
        ArrayList<Long> success_observationIds = new ArrayList<>();
        ArrayList<Integer> failed_locationIds = new ArrayList<>();
        ArrayList<Long> failed_observationIds = new ArrayList<>();


        ArrayList<Long> progress_observationIds = new ArrayList<>();
        HashMap<Integer, Float> intHashMap = new HashMap<>();
        for (SyncDefectDataVO vo : syncBaseDefectDataVO.getSyncLocationData()) {
            intHashMap.put(Integer.valueOf(vo.getLocationId()), vo.getSyncProccess());
            if (vo.getSyncStatus() == 1) {
                success_locationIds.add(Integer.valueOf(vo.getLocationId()));
            } if (vo.getSyncStatus() == 0) {
                progress_locationIds.add(Integer.valueOf(vo.getLocationId()));
            } if (vo.getSyncStatus() == 2) {
                failed_locationIds.add(Integer.valueOf(vo.getLocationId()));
            }



        }

        for (SyncDefectDataVO vo : syncBaseDefectDataVO.getSyncObservationData()) {

            if (vo.getSyncStatus() == 1) {
                success_observationIds.add(Long.valueOf(vo.getObservationId()));
            }
            if (vo.getSyncStatus() == 2) {
                failed_observationIds.add(Long.valueOf(vo.getObservationId()));
            }
                if(vo.getSyncStatus() == 0){
                    progress_observationIds.add(Long.valueOf(vo.getObservationId()));
                    }
        }

        boolean isNotifyDataSetChanged = false;
        if (phoneAdapter_locationDefectList.getDataFromMapForPosition(0) instanceof LocationsSection && phoneAdapter_locationDefectList.getDataFromMapForPosition(0) != null && ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData() != null) {
            for (int i = 0; i < ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().size(); i++) {
                FilesFolderListVO vo = ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i);
                // A location with no progress entry gets 0.
                if (success_locationIds.contains(vo.getPfLocationTreeDetail().getLocationId())) {
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setLastSyncStatus("1");
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setIsMarkOffline(true);
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setSyncProccess(intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) != null ? intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) : (float) 0);
                }else if (progress_locationIds.contains(vo.getPfLocationTreeDetail().getLocationId())) {
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setLastSyncStatus("0");
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setIsMarkOffline(true);
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setSyncProccess(intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) != null ? intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) : (float) 0);

                } else if (failed_locationIds.contains(((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).getPfLocationTreeDetail().getLocationId())) {
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setLastSyncStatus("2");
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setIsMarkOffline(true);
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setSyncProccess(intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) != null ? intHashMap.get(vo.getPfLocationTreeDetail().getLocationId()) : (float) 0);

                }
            }
            isNotifyDataSetChanged = true;
        }
        if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData() != null) {
            for (int i = 0; i < ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().size(); i++) {

                if (success_observationIds.contains(((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).getObservationId())) {
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setLastSyncStatus("1");
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setIsMarkOffline(true);
                } else if (progress_observationIds.contains(((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).getObservationId())) {
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setLastSyncStatus("0");
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setIsMarkOffline(true);
                } else if (failed_observationIds.contains(((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).getObservationId())) {
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setLastSyncStatus("2");
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setIsMarkOffline(true);
                }
            }
            isNotifyDataSetChanged = true;
        }

        // The flag ends up true whenever the adapter exists, so only location selection holds back
        // the redraw, keeping the picks as shown.
        if (phoneAdapter_locationDefectList != null)
            isNotifyDataSetChanged = true;
        if (isNotifyDataSetChanged & !isActionModeOn)
            phoneAdapter_locationDefectList.notifyDataSetChanged();


    }

    /**
     * Applies a removal report. Locations and observations whose entry has status 0 are reset to
     * status "0" and no longer marked offline, and locations also lose their remove-offline
     * option. The redraw waits while location selection is active.
     */
    public void removeSyncDefectListing(SyncBaseDefectDataVO mLocationDefectUnsyncData) {
        ArrayList<Integer> success_locationIds = new ArrayList<>();
        ArrayList<Long> failed_observationIds = new ArrayList<>();
        for(SyncDefectDataVO vo : mLocationDefectUnsyncData.getSyncLocationData()){

            if(vo.getSyncStatus() == 0 ){
                success_locationIds.add(Integer.valueOf(vo.getLocationId()));
            }
        }

        for(SyncDefectDataVO vo : mLocationDefectUnsyncData.getSyncObservationData()){
            if(vo.getSyncStatus() == 0 )
                failed_observationIds.add(Long.valueOf(vo.getObservationId()));
        }

        boolean isNotifyDataSetChanged = false;
        if(phoneAdapter_locationDefectList.getDataFromMapForPosition(0) instanceof LocationsSection && phoneAdapter_locationDefectList.getDataFromMapForPosition(0) != null && ((LocationsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData() != null) {
            for (int i = 0; i < ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().size(); i++) {
                if (success_locationIds.contains(((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).getPfLocationTreeDetail().getLocationId())) {
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setLastSyncStatus("0");
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setIsMarkOffline(false);
                    ((LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0)).getLocationData().get(i).setCanRemoveOffline(false);
                }
            }
            isNotifyDataSetChanged = true;
        }
        if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && ((DefectsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData() != null) {
            for (int i = 0; i < ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().size(); i++) {
                if (failed_observationIds.contains(((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).getObservationId())) {
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setLastSyncStatus("0");
                    ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().get(i).setIsMarkOffline(false);
                }
            }
            isNotifyDataSetChanged = true;
        }

        if(phoneAdapter_locationDefectList!=null)
            isNotifyDataSetChanged = true;
        if(isNotifyDataSetChanged & !isActionModeOn)
            phoneAdapter_locationDefectList.notifyDataSetChanged();
    }


    /**
     * Attachment callbacks go to the inline dialog once one has been opened, and otherwise to the
     * batch dialog.
     */
    @Override
    public void OnRowRemove(DocumentVO model, int position) {
        if (mInLineDefectResponseDialog != null)
            mInLineDefectResponseDialog.OnRowRemove(model, position);
        else if (batchDefectResponseDialog != null) {
            batchDefectResponseDialog.OnRowRemove(model, position);
        }
    }


    /**
     * Passes a tapped attachment to the parent's attachment listener together with this project
     * id.
     */
    @Override
    public void OnPictureClick(DocumentVO documentVO, int position) {
        try {
            mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyAttachmentDataSetChanged() {
        if (mInLineDefectResponseDialog != null)
            mInLineDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        else if (batchDefectResponseDialog != null) {
            batchDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        }
    }

    /**
     * Reloads both lists from the first page. For the main list the batch size keeps the rows
     * already shown, with at least 100 for pull-to-refresh and 25 otherwise: 60 rows give 100 and
     * 140 give 140 on a pull, and 10 give 25 otherwise. The flags are sent so that the reply
     * rebuilds rather than merges, and any open action mode ends.
     */
    public void refreshData(boolean isFromPullToResponse, boolean isNeedToClearData) {
        try {
            incomplete_currentPage = 1;
            if (phoneAdapter_InCompleteDefectList != null && !isFromPullToResponse) {
                try {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Clearing is posted to the main looper so that adapter changes happen on the
                    // UI thread.
                    mainHandler.post(() -> phoneAdapter_InCompleteDefectList.cleardata());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            getInCompleteRecentDefects();
            /*Load Locations and Observation list*/

            if (phoneAdapter_locationDefectList != null && !isFromPullToResponse) {
                try {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> phoneAdapter_locationDefectList.cleardata());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final HashMap<String, Object> params = new HashMap<>();
            if (projectId != null && !projectId.equals(""))
                params.put("projectId", projectId);
            if (folderId != null)
                params.put("folderId", folderId);
            params.put("isWorkspace", isWorkspace);
            params.put("locationId", locationId);
            params.put("applicationId", "3");
            params.put("currentPageNo", 1);
            int start_index_for_fetch =0,size_of_fetch=0;
            if(phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null){
                start_index_for_fetch = 0;
                size_of_fetch = ((DefectsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).getObservationData().size();
            }
            params.put("recordStartFrom", start_index_for_fetch);
            if(isFromPullToResponse) {
                size_of_fetch = size_of_fetch <= 100 ? 100 : size_of_fetch;
                params.put("recordBatchSize", size_of_fetch);
                params.put("forPullToResponse", true);
            }else {
                size_of_fetch = size_of_fetch <= 25 ? 25 : size_of_fetch;
                params.put("recordBatchSize", size_of_fetch);

                if (mActivity != null && !mActivity.isDestroyed()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationDefectList = locationDefectList != null? locationDefectList : new ArrayList<>();
                            locationDefectList.clear();
                            if (phoneAdapter_locationDefectList != null) {
                                if (phoneAdapter_locationDefectList.getDataFromMapForPosition(0) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(0) instanceof LocationsSection) {
                                    LocationsSection locationsSection = (LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
                                    locationsSection.getLocationData().clear();
                                }
                                if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null) {
                                    DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                    defectsSection.getObservationData().clear();
                                }
                                phoneAdapter_locationDefectList.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }

            // isNeedToClearData makes the list reply rebuild the sections even when rows are
            // shown.
            if(isNeedToClearData){
                params.put("isNeedToClearData", true);
            }
            params.put("isIncludeSubFolder", "true");
            params.put("requestFor", "0");
            params.put("isRequiredTemplateData", "true");
            setListSorting(params);
            Defect_BO.getLocationAndDefectData(PhoneLocationDefectListFragment.this, params, isFromPullToResponse?false:true);

            if (this.currentMode != null) {

                this.currentMode.finish();

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Switching lists ends any action mode first, because its picks belong to the list being
     * hidden. The choice is saved per user (id before "$$") and announced with
     * InCompleteDefectActions.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (currentMode != null)
            currentMode.finish();

        if (isChecked) {
            rlInCompleteDefectFormList.setVisibility(View.VISIBLE);
            rlNormalDefectFormList.setVisibility(View.GONE);
        } else {
            rlInCompleteDefectFormList.setVisibility(View.GONE);
            rlNormalDefectFormList.setVisibility(View.VISIBLE);
        }

        String loggedInUserID = CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0];
        CommonUtilities.setInCompleteDefectsVisibilityAsUser(mActivity, loggedInUserID, isChecked);
        EventBus.getDefault().post(new InCompleteDefectActions(isChecked));
    }


    /**
     * Recomputes create permission from the event's form types and copies both to a
     * CommonDefectBaseFragment parent. It then updates the defects section's permission and
     * redraws.
     */
    @Subscribe
    public void onEvent(FormTypeEvent event) {
        ArrayList<ProjectFormTypeVO> listFormTypes = new ArrayList<>();
        listFormTypes.addAll(event.getListFormTypes());
        hasCreateDefectPermission = checkCreateFormPermission(listFormTypes);

        if (getParentFragment() != null && getParentFragment() instanceof CommonDefectBaseFragment) {
            ((CommonDefectBaseFragment) getParentFragment()).hasCreateDefectPermission = hasCreateDefectPermission;

            if (((CommonDefectBaseFragment) getParentFragment()).listFormTypes == null) {
                ((CommonDefectBaseFragment) getParentFragment()).listFormTypes = new ArrayList<>();
            }

            ((CommonDefectBaseFragment) getParentFragment()).listFormTypes.clear();
            ((CommonDefectBaseFragment) getParentFragment()).listFormTypes.addAll(listFormTypes);

        }
        if (phoneAdapter_locationDefectList != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null) {
            DefectsSection section = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
            section.setPermission(hasCreateDefectPermission);
            phoneAdapter_locationDefectList.notifyDataSetChanged();
        }

    }

    /**
     * No form types means no permission. Online always allows; offline uses canCreateForm of the
     * first form type only.
     */
    private boolean checkCreateFormPermission(ArrayList<ProjectFormTypeVO> lisProjectFormTypeVOS) {

        boolean createFormPermission = false;
        if (lisProjectFormTypeVOS != null && !lisProjectFormTypeVOS.isEmpty()) {

            ProjectFormTypeVO mProjectFormTypeVO = lisProjectFormTypeVOS.get(0);
            if (CommonUtilities.isUserOnline(mActivity)) {
                createFormPermission = true;
            } else if (mProjectFormTypeVO != null) {
                createFormPermission = mProjectFormTypeVO.isCanCreateForm();
            }


        }

        return createFormPermission;
    }

    /**
     * Clears the incomplete rows and requests the page in incomplete_currentPage with a fixed
     * batch of 25; after refreshData resets the page, this is the first page. The reply appends
     * instead of replacing if a load-more flag is still set.
     */
    public void getInCompleteRecentDefects() {
        /*For Unresolved Actions**/
        listIncompleteDefects.clear();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("currentPageNo", String.valueOf(incomplete_currentPage));
        params.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
        params.put("recordBatchSize", 25);
        if (projectId != null && !projectId.equals(""))
            params.put("selectedProjectIds", projectId);

        if (locationId != null && !locationId.equals(""))
            params.put("locationId", locationId);


        if (folderId != null && !folderId.isEmpty() && !folderId.equals(""))
            params.put("folderId", folderId);

        params.put("isRequiredTemplateData", "true");
        Defect_BO.getIncompleteDefectList(PhoneLocationDefectListFragment.this, params, false);
    }


    /**
     * Reports where to go back to: the folder id before "$$" when it is set and not "0", else the
     * project id before "$$". Nothing happens without a listener or when both ids are missing.
     */
    public void onBack(){
        if(mCreateFormListener!=null){
             if(folderId!=null && !folderId.equalsIgnoreCase("0") && !folderId.isEmpty()) {
                 mCreateFormListener.onBackPress(folderId.split("\\$\\$")[0]);
             }else if(projectId!=null){
                 mCreateFormListener.onBackPress(projectId.split("\\$\\$")[0]);
             }
        }
    }

    /**
     * Merges a reload into the rows on screen without clearing them. The merge runs on the main
     * thread and changes the adapter's lists there, and the adapter is redrawn in onComplete.
     * Exceptions thrown inside reach onError, which logs them and redraws the list.
     */
    private void processExistingData(final ArrayList<FilesFolderListVO> filesFolderList, final ArrayList<FormDetailsVO> formDetailsList, ResponseVO response) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                ArrayList<FilesFolderListVO> exising_LocationList = new ArrayList<>();

                if(phoneAdapter_locationDefectList.getDataFromMapForPosition(0)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(0) instanceof LocationsSection) {

                    LocationsSection locSection = (LocationsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
                    if(locSection!= null &&  locSection.getLocationData() != null)
                    {
                        exising_LocationList.addAll(locSection.getLocationData());
                        //Merge new Data to Exising Data
                        for(FilesFolderListVO temp : filesFolderList){
                            // Locations merge by location id: a match is replaced in place and a
                            // new one appended. For example, [L1, L2] with [L2', L3] becomes [L1,
                            // L2', L3].
                            int indexPos = Iterables.indexOf(exising_LocationList, new Predicate<FilesFolderListVO>() {
                                @Override
                                public boolean apply(FilesFolderListVO input) {
                                    return input.getPfLocationTreeDetail().getLocationId() == temp.getPfLocationTreeDetail().getLocationId();
                                }
                            });

                            if(indexPos != -1)
                            {
                                exising_LocationList.set(indexPos,temp);

                            } else {
                                exising_LocationList.add(temp);
                            }

                        }
                        locSection.setLocationData(exising_LocationList);

                    }


                }
                // The stored location list is the reply's list, while the stored defect list below
                // is the merged one.
                defect_Location_data_map.put(LOCATION_STR, filesFolderList);



                ArrayList<FormDetailsVO> exising_DefectList = new ArrayList<>();


                if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {

                    DefectsSection exising_defectsSection = (DefectsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                    if(exising_defectsSection!=null &&  exising_defectsSection.getObservationData() != null)
                    {
                        exising_DefectList.addAll(exising_defectsSection.getObservationData());

                        //Merge/ADD new Data to Exising Data
                        for(FormDetailsVO temp : formDetailsList){
                            // Defects match by observation id, or by an existing form id equal to
                            // the new row's offline form id. Matches are replaced in place and new
                            // rows go to the top; for example, [A, B] with [B', C] becomes [C, A,
                            // B'].
                            int indexPos  = Iterables.indexOf(exising_DefectList, new Predicate<FormDetailsVO>() {
                                @Override
                                public boolean apply(FormDetailsVO input) {
                                    return input.getObservationId() == temp.getObservationId() || input.getFormId().equalsIgnoreCase(temp.getOfflineFormId());
                                }
                            });

                            if( indexPos != -1)
                            {
                                exising_DefectList.set(indexPos,temp);

                            } else{
                                exising_DefectList.add(0,temp);
                            }

                        }

                        if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
                            DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);

                                defectsSection.setObservationData(exising_DefectList);

                            }

                        defect_Location_data_map.put(DEFECT_STR, exising_DefectList);
                        }
                    }


                // A PhoneBaseDefectFragment parent receives the merged location list.
                if(getParentFragment() instanceof PhoneBaseDefectFragment){
                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList = ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList!=null?((PhoneBaseDefectFragment) getParentFragment()).currentLocationList:new ArrayList<>();

                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.clear();
                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.addAll(exising_LocationList);
                }


                e.onComplete();
            }
        });

        Observer<Integer> observer = new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer i) {
                //Nothing To proccess here

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(phoneAdapter_locationDefectList!= null){
                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {

                if(phoneAdapter_locationDefectList!= null){
                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                }

            }
        };
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);


    }
    /**
     * Builds the key for saved page sizes from the project page list joined with "_". An empty
     * list gives "FilteredProjects" when a filtered-project string is set and no project id is
     * given, or "All" otherwise. For example, ["7", "9"] with "DEFECTLIST" give
     * "7_9_defects_DEFECTLIST.json". Without a listener it returns null, and callers then read the
     * key "null_size".
     */
    private String currentPageFilePath(String FilePrefix){
        String pageFilePath = null;
        if (mCreateFormListener != null && filteredprojectStr != null && !filteredprojectStr.isEmpty() && projectId == null) {
            String f1 = mCreateFormListener.getProjectPageList().size() > 0 ? TextUtils.join("_", mCreateFormListener.getProjectPageList()) : "FilteredProjects";
            pageFilePath = f1 + "_defects_" + FilePrefix + ".json";
        }
        else if (mCreateFormListener != null) {
            String f1 = mCreateFormListener.getProjectPageList().size() > 0 ? TextUtils.join("_", mCreateFormListener.getProjectPageList()) : "All";
            pageFilePath = f1 + "_defects_" + FilePrefix + ".json";
        }

        return pageFilePath;
    }

    /**
     * Uses the parent as IDoublePane for the progress bar, so the parent must implement it.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        return ((IDoublePane)getParentFragment()).showRightProgressBar(request);
    }

    /**
     * Load-more for the expandable list: advances the page and requests the next 25 files and
     * folders, newest first. The reply arrives in updateChange with isFileLoadMore set.
     */
    @Override
    public void loadData(BaseExpandableListAdapter listAdapter) {
        AdoddleLog.d("LOG", "On Load More");
        AdoddleLog.e("LOG", " Load data");
        try {
            isFileLoadMore = true;
            _currentPage = _currentPage + 1;
            HashMap<String, Object> params = new HashMap<>();
            if (projectId != null && !projectId.equals(""))
                params.put("projectId", projectId);
            if (folderId != null && !folderId.equalsIgnoreCase("0"))
                params.put("folderId", folderId);
            params.put("isWorkspace", "0");
            params.put("action_id", "2");
            params.put("isJson", "true");
            params.put("isFromAndroidApp", "true");
            params.put("applicationId", "3");
            params.put("isIncludeSubFolder", "true");

            params.put("isFolderDataReq", "false");
            params.put("isDocumentDataReq", "true");
            params.put("isOtherDocAttributesReq", "true");
            params.put("currentPageNo", String.valueOf(_currentPage));
            params.put("recordStartFrom", (_currentPage - 1) * 25);
            params.put("recordBatchSize", 25);
            setListSorting(params);

            Project_BO.getCombinedFilesFolderData(params, PhoneLocationDefectListFragment.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky, so the last posted LocationAndDefectListEvent is delivered again when this fragment
     * registers in onStart. Each delivery runs a data-clearing refresh on the main looper.
     */
    @Subscribe(sticky = true)
    public void onEvent(LocationAndDefectListEvent locationAndDefectListEvent) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> refreshData(false, true));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Replaces the parameter map used by the create button check with the event's JSON.
     */
    @Subscribe
    public void onEvent(JsonParamEvent jsonParamEvent) {
        defectParamJsonList = new Gson().fromJson(jsonParamEvent.getDefectParamJsonList(), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * Applies one auto-sync result to the defect rows on an io thread and redraws on the main
     * thread. A returned defect whose offline form id matches a row's form id replaces the row at
     * that index in the defects section. Otherwise a status with a matching offline form id
     * updates that row's server sync state. Only the first match is handled, and errors in the
     * worker are dropped.
     */
    @Subscribe
    public void onEvent(DefectSyncStatusEvent autoSyncResponseVO){
        try {
                if ((formDetailsList != null && autoSyncResponseVO.getAutoSyncResponseVO().getDefectStatus() != null) || (autoSyncResponseVO.getAutoSyncResponseVO().getDefectVO() != null)) {
                    Observable<Integer> observable = Observable.create(e -> {

                        for (int i = 0; i < formDetailsList.size(); i++) {
                            FormDetailsVO formDetailsVO = formDetailsList.get(i);
                            if (!TextUtils.isEmpty(formDetailsVO.getFormId())) {
                                if (autoSyncResponseVO.getAutoSyncResponseVO().getDefectVO()!=null && formDetailsVO.getFormId().equalsIgnoreCase(autoSyncResponseVO.getAutoSyncResponseVO().getDefectVO().getOfflineFormId())) {
                                    if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection ){
                                        DefectsSection defectsSection = (DefectsSection)phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                                        defectsSection.getObservationData().set(i,autoSyncResponseVO.getAutoSyncResponseVO().getDefectVO());

                                    }
                                    break;
                                }else if(!TextUtils.isEmpty(formDetailsVO.getFormId())&&autoSyncResponseVO.getAutoSyncResponseVO().getDefectStatus() != null&&formDetailsVO.getFormId().equalsIgnoreCase(autoSyncResponseVO.getAutoSyncResponseVO().getDefectStatus().getOfflineFormId())) {
                                    formDetailsVO.setIsServerSyncStatus(autoSyncResponseVO.getAutoSyncResponseVO().getDefectStatus().getIsServerSyncStatus());
                                    break;
                                }
                            }
                        }
                        e.onNext(1);
                        e.onComplete();
                    });
                    Observer<Integer> observer = new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Integer i) {

                            if(phoneAdapter_locationDefectList!= null)
                                phoneAdapter_locationDefectList.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    };
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the defect-form-only check for this project and redraws the main list when the check
     * reports back.
     */
    private void isVerifyProjectHasDefectForm() {
        new DefectFormTypeFilter(mActivity,projectId).isDefectFormOnly(new DefectFormTypeFilter.LocationNotifyListener() {
            @Override
            public void onNotifyData() {
                if(phoneAdapter_locationDefectList!=null){
                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The plan icon belongs to the activity, so it is hidden when this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ivPlanView != null) {
            ivPlanView.setVisibility(View.GONE);
        }
    }

    /**
     * Project watching plays no part in this list, so the callback does nothing.
     */
    @Override
    public void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> list, boolean isCurrentlyWatching) {
    }

    /**
     * Handles offline fetch results, ignored once the fragment is detached. A location/defect
     * result refills both lists, and when the toggle is off rebuilds both sections, restores the
     * last scroll position and sets the toggle from the incomplete rows. An incomplete result
     * refills listIncompleteDefects and sets the toggle; when the toggle is on, it shows those
     * rows in the main defects section.
     */
    @Override
    public void updateOfflineData(Object mResponseDataObj, String updateTAG) {
        if (!isAdded()) {
            return;
        }
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.GONE);
        if(mResponseDataObj instanceof LocationsDefectsCombineVO){
            locationsDefectsCombineVO =(LocationsDefectsCombineVO) mResponseDataObj;

            if(filesFolderList==null){filesFolderList=new ArrayList<>();}
            filesFolderList.clear();
            filesFolderList.addAll(locationsDefectsCombineVO.getLocationTreeList() != null ? locationsDefectsCombineVO.getLocationTreeList() : new ArrayList<>());

            if(formDetailsList==null){formDetailsList = new ArrayList<>();;}
            formDetailsList.clear();
            formDetailsList.addAll(locationsDefectsCombineVO.getObservationData().data != null ? locationsDefectsCombineVO.getObservationData().data : new ArrayList<>());

            if(!toggleShowIncomplete.isChecked()) {
                // A first-page result (recordStartFrom 0) clears the main list before the new rows
                // are added.
                if (locationsDefectsCombineVO.getObservationData() != null && locationsDefectsCombineVO.getObservationData().recordStartFrom == 0) {

                    locationDefectList.clear();

                    if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null)
                        ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).clearData();

                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                }

                if (filesFolderList != null && filesFolderList.isEmpty() && formDetailsList != null && formDetailsList.isEmpty())
                    showDefaultMessage();
                else
                    hideDefaultMessage();


                locationDefectList = new ArrayList<>();
                if (phoneAdapter_locationDefectList.getDataFromMapForPosition(0) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(0) instanceof LocationsSection) {
                    LocationsSection locationsSection = (LocationsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(0);
                    locationsSection.setLocationData(filesFolderList);
                    locationDefectList.addAll(filesFolderList);

                } else {

                    phoneAdapter_locationDefectList.addSections(0, new LocationsSection(mActivity, 0, "LOCATIONS", 0, filesFolderList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, mIPhoneDefectListFragListener));
                    locationDefectList.addAll(filesFolderList);
                }
                if (phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1) instanceof DefectsSection) {
                    DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                    defectsSection.getObservationData().addAll(formDetailsList);
                    locationDefectList.addAll(formDetailsList);

                } else {
                    ArrayList<FormDetailsVO> tempList1 = new ArrayList<>();

                    tempList1.addAll(formDetailsList);
                    phoneAdapter_locationDefectList.addSections(1, new DefectsSection(mActivity, 0, "DEFECTS", 0, tempList1, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, mIPhoneDefectListFragListener, this, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId));
                    locationDefectList.addAll(tempList1);
                }

                if (getParentFragment() instanceof PhoneBaseDefectFragment) {
                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList = ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList != null ? ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList : new ArrayList<>();
                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.clear();
                    ((PhoneBaseDefectFragment) getParentFragment()).currentLocationList.addAll(filesFolderList);
                }
                if (phoneAdapter_locationDefectList != null)
                    phoneAdapter_locationDefectList.notifyDataSetChanged();


                // Returns the list to the row that was first visible at the last scroll.
                rvLocationDefectsView.getLayoutManager().scrollToPosition(latestScroll);

                if (listIncompleteDefects.isEmpty()) {
                    toggleShowIncomplete.setEnabled(false);
                    toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                } else {
                    toggleShowIncomplete.setEnabled(true);
                    toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                }

            }
            AdoddleLog.d("LOG", "Total Time taken for offline Observation Action list || " + (System.currentTimeMillis() - totaltime));
        }else if(mResponseDataObj instanceof AJSONObject){
            this.incompleteDefectsJsonObject = (AJSONObject) mResponseDataObj;

            if(listIncompleteDefects == null) {
                listIncompleteDefects = new ArrayList<>();
            }
            listIncompleteDefects.clear();
            listIncompleteDefects.addAll(incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.isEmpty() == false ? incompleteDefectsJsonObject.data : new ArrayList<>());


                if (listIncompleteDefects.isEmpty()) {
                    toggleShowIncomplete.setEnabled(false);
                    toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                } else {
                    toggleShowIncomplete.setEnabled(true);
                    toggleShowIncomplete.setText(getString(R.string.incomplete_actions));
                }

            /*For Incomplete Actions Flow**/
            if(toggleShowIncomplete.isChecked()){
                if(incompleteDefectsJsonObject!=null && incompleteDefectsJsonObject.recordStartFrom == 0){

                    locationDefectList.clear();

                    if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1) != null)
                        ((DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1)).clearData();

                    phoneAdapter_locationDefectList.notifyDataSetChanged();
                }

                if (filesFolderList != null && filesFolderList.isEmpty() && formDetailsList != null && formDetailsList.isEmpty())
                    showDefaultMessage();
                else
                    hideDefaultMessage();


                locationDefectList = new ArrayList<>();
                if(phoneAdapter_locationDefectList.getDataFromMapForPosition(1)!= null && phoneAdapter_locationDefectList.getDataFromMapForPosition(1 ) instanceof DefectsSection) {
                    DefectsSection defectsSection = (DefectsSection) phoneAdapter_locationDefectList.getDataFromMapForPosition(1);
                    defectsSection.getObservationData().addAll(listIncompleteDefects);
                    locationDefectList.addAll(listIncompleteDefects);

                }else {

                    phoneAdapter_locationDefectList.addSections(1, new DefectsSection(mActivity, 0, "DEFECTS", 0, new ArrayList<>(listIncompleteDefects), mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, mIPhoneDefectListFragListener, this, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId));

                    locationDefectList.addAll(listIncompleteDefects);
                }
            }

            AdoddleLog.d("LOG", "Total Time taken for  offline InComplete Action list || " + (System.currentTimeMillis() - totaltime));

            this.phoneAdapter_locationDefectList.notifyDataSetChanged();
            // Reopens paging for the next scroll.
            loading = true;

        }
    }
}
