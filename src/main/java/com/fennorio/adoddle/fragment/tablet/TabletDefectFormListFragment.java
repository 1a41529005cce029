/*
 * Shows a tablet list of defect forms and a second list of forms with incomplete actions, switched
 * by a toggle saved per user, and lets the user change form statuses singly or for a multi-row
 * selection in an action mode. Requests go through Defect_BO and Actions_BO with this fragment as
 * the NativeChangeListener; updateChange parses each reply on the UI thread, branching on business
 * category and operation type to build, extend or merge the adapters. The parent fragment, cast in
 * onAttach, receives row clicks, plan-view and create requests and the loaded rows. EventBus
 * events trigger reloads, sync updates and permission changes, and both lists page by 25 rows.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectFormList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.ActionCountRefreshEvent;
import com.fennorio.adoddle.event.DefectSyncStatusEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.event.InCompleteDefectActions;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.LocationRefreshEvent;
import com.fennorio.adoddle.event.ObservationListEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IBatchProcessCallBack;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IWorkspaceSettingsListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IFilterListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.FormStatusVO;
import com.fennorio.adoddle.models.dms.ObservationVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.dialog.BatchDefectResponseDialog;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletDefectFormListFragment extends Fragment implements View.OnClickListener, Tablet_Adapter_DefectFormList.OnDefectFormListItemListener, NativeChangeListener, TabletCustomListView.EndlessListener, Tablet_Adapter_Attachement.OnAttachListAction, IFilterListener, CompoundButton.OnCheckedChangeListener, OfflineFetchListener {
    /**
     * Handed to ModalMultiSelectorCallback when mDefectSelectionMode is built. The per-row
     * selection that this fragment reads back comes from the adapters, through isSelected,
     * getSelectCount and getSelectedItems, not from this object.
     */
    private final MultiSelector mMultiSelector = new MultiSelector();
    private TabletCustomListView lvDefectForm, lvInCompleteDefectForm;
    private SetObervationListListener mSetObservationListener;
    /**
     * Filled only by the reply to operation type "4" and cleared by refreshAllList when firstTime
     * is true; no list view in this fragment is bound to it.
     */
    private ArrayList<ObservationVO> listDefectForm = new ArrayList<>();
    /**
     * Rows of the normal defect list. Whenever the field is given a new list object (first page,
     * offline data), a new adapter is built over it. Other paths change it in place with clear,
     * set, add or addAll and then call notifyDataSetChanged on the existing adapter.
     */
    private ArrayList<FormDetailsVO> listObservations = new ArrayList<>();
    /**
     * Parameter map read either from the file whose path comes in the arguments or from a
     * JsonParamEvent. The add-defect button looks up one key in it to decide whether form statuses
     * are configured; a null map skips that check.
     */
    private HashMap defectParamJsonList = new HashMap();
    private TextView tvDefaultMessage, tvDefectCount, tvDefaultMessageIncomplete;
    private Activity activity;
    private Tablet_Adapter_DefectFormList adapterDefectFormList, adapterIncompleteDefectFormList;
    private ImageView ivPlanView;
    private OnHeaderClickListener mOnHeaderClickListener;
    private ActionMode currentMode;
    /**
     * Both flags come from the arguments in onCreate. With isFromSnagging set and a non-empty
     * selectedStatusName, every normal-list request becomes a status-wise request, and
     * isfromDashboard picks the open-status variant for the first load only.
     */
    public boolean isFromSnagging = false;
    public boolean isfromDashboard = false;
    LinearLayout llActionButtonList, llTitleHeader;
    private ImageView ivMaximize;
    ImageView ivSnagging;
    private ImageView ivAddDefect;
    ImageView ivDefectImage;
    TextView tvBackSnagging;
    TextView tvLocationName;
    private View fragmentView;
    private ProgressBar mProgressBar, mProgressBar1;
    private SwitchCompat toggleShowIncomplete;
    /**
     * Set true whenever any reply reaches updateChange and false after loadData sends a page
     * request. pullToRefresh does nothing while it is false, so a swipe is ignored from the start
     * until the first reply arrives and again between a paging request and its reply.
     */
    private boolean mIsSwipeEnable;
    private boolean isFileUploaded;
    private File filepath, xfdfFilePath;
    private ICreateFormListener mCreateFormListener;
    private String revisionId;
    private String folderId;
    private String projectId;
    private String documentId;
    /**
     * observation_currentPage is the 1-based page of the normal list. filteredLocationId only
     * records the last id passed to filterDefectListByLocationID.
     */
    private int observation_currentPage,filteredLocationId;

    private boolean isCalibrated;
    private String filteredprojectStr;

    private AJSONObject defectListJsonObject;
    private boolean isPlanViewEnable;
    public String locationId;
    /**
     * Empty by default and overwritten from the arguments in setDataFromBundle. Both values are
     * copied into plan-view bundles only when they are non-null and non-empty.
     */
    private String selectedLocationAnnotationId = "";
    private String selectedLocationTitle = "";
    private boolean isInPlanViewMode;
    private FrameLayout flShowInComplete, frameHeader;
    RelativeLayout rlNormalDefectFormList, rlInCompleteDefectFormList;
    private ArrayList<FormDetailsVO> listIncompleteDefects = new ArrayList<>();
    private AJSONObject incompleteDefectsJsonObject;
    private boolean hasCreateDefectPermission;
    private SwipeRefreshLayout mSwipeRefreshLayout, srInCompleteLayout;
    /**
     * 1-based page of the incomplete list; each request derives recordStartFrom as (page - 1) *
     * 25, so page 3 starts at row 50.
     */
    private int incomplete_currentPage;
    LinearLayout llMain;
    private InLineDefectResponseDialog mInLineDefectResponseDialog;
    ShimmerFrameLayout shimmerFrameLayout;

    private boolean isMarkOffline;

    private TabletViewDefectFormFragment.OnAttachmentItemClickListener mOnAttachmentItemClickListener;
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    /**
     * Status of the first regular form chosen in the action mode. Later regular rows join the
     * selection only when their status matches this name. It is cleared when the action mode is
     * created and when it is destroyed, and replaced by an empty-named placeholder when other-type
     * forms are batch processed.
     */
    private PFStatusVO selectedDefectStatus;
    /**
     * True between onCreateActionMode and onDestroyActionMode. While true, a tap on an eligible
     * row toggles its selection instead of opening it, and the status reply of operation "24"
     * fills the batch menu instead of showing a row popup.
     */
    private boolean isDefectActionMode;

    /**
     * Statuses offered in the Change Status submenu. Null means they must be fetched again: every
     * selection change resets it to null, so the next tap on Change Status clears the submenu and
     * starts a new status request for the current selection.
     */
    private ArrayList<PFStatusVO> mSelectedListStatus;
    private String selectedStatusName, notInStatusFields;
    /**
     * Set by refreshObservationList in status-filtered snagging mode. The next first-page
     * observation reply then replaces the rows in place, keeps the adapter, clears the flag and
     * returns early. Any other status-wise request clears it before sending.
     */
    boolean isRefreshList;
    private BatchDefectResponseDialog batchDefectResponseDialog;
    /**
     * Per-form status entries parsed from the reply to operation type "55". getValidBatchFormList
     * uses the selected form ids in them to decide which other-type forms go into the batch
     * dialog.
     */
    private List<FormStatusVO> batchSelectedFormsStatusVoList;
    private OnDefectFormListItemListener mOnDefectFormListItemListener;
    /**
     * User id under which the toggle state for the incomplete list is saved and read back. Filled
     * in the finally block of setDataFromBundle and again lazily in onCheckedChanged when still
     * empty.
     */
    private String planUserId = "";
    private IWorkspaceSettingsListener mIWorkspaceSettingsListener;
    private IDefectActionListener callback;

    /**
     * Implemented by the parent fragment, which receives listObservations after each
     * observation-list reply that carries a body.
     */
    public interface SetObervationListListener {
        void setObservationList(ArrayList<FormDetailsVO> observationArrayList);
    }

    /**
     * Implemented by the parent fragment. The two row-click methods open a row, and
     * getProjectPageList supplies the names that currentPageFilePath joins into the key for the
     * saved page size and page file.
     */
    public interface OnDefectFormListItemListener {
        public void onDefectListRowClick(PFObservationDetailsVO pfObservationDetailsVO, int position);

        public void onDefectListRowClick(FormDetailsVO formDetailsVO, int position);

        ArrayList<String> getProjectPageList();

    }

    /**
     * The inline dialog field is checked first, so it receives the call whenever it is non-null;
     * the batch dialog gets it only while no inline dialog has been created, since neither field
     * is reset in this class.
     */
    @Override
    public void OnRowRemove(DocumentVO documentVO, int pos) {
        if (mInLineDefectResponseDialog != null) {
            mInLineDefectResponseDialog.OnRowRemove(documentVO, pos);
        } else if (batchDefectResponseDialog != null) {
            batchDefectResponseDialog.OnRowRemove(documentVO, pos);
        }
    }

    /**
     * Forwards the tapped attachment to the parent's listener together with this fragment's
     * projectId. If the parent cast in onAttach failed, the listener is null and the resulting
     * exception is only printed.
     */
    @Override
    public void OnPictureClick(DocumentVO documentVO, int pos) {
        try {
            mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId,
                    null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyAttachmentDataSetChanged() {
        if (mInLineDefectResponseDialog != null) {
            mInLineDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        } else if (batchDefectResponseDialog != null) {
            batchDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        }
    }

    /**
     * Delegates to the normal list adapter's Filter with the status string; the incomplete list is
     * not filtered here.
     */
    @Override
    public void filterList(String status) {
        if (adapterDefectFormList != null) {
            adapterDefectFormList.getFilter().filter(status);
        }
    }

    /**
     * Outside the action mode, or when the row fails validateFormForBatchProcess (a regular form
     * without a matching open action), the tap opens the row through the parent. Inside the mode
     * an eligible tap adds or removes the row from the visible list's selection, and rows linked
     * to quality or already closed out are refused with an alert.
     */
    @Override
    public void onListItemListClick(FormDetailsVO mSelectedObservation, int position) {
        try {
            if (isDefectActionMode && validateFormForBatchProcess(mSelectedObservation)) {
                // Checked before close-out, so a row that is both linked to quality and closed out
                // shows the quality message.
                if(mSelectedObservation.isAvailableInQuality()){
                    CommonUtilities.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),activity.getResources().getString(R.string.err_msg_form_from_quality_associated));
                    return;
                }else if (mSelectedObservation.isCloseOut()) {
                    CommonUtilities.showAlertDialog(activity,  getString(R.string.app_name), getString(R.string.msg_checkout_verified));
                    return;
                } else {

                    // Forms of a different type than the current selection cannot be added
                    if (getCurrentAdapter(toggleShowIncomplete.isChecked()).getSelectedFormType() == 1 &&
                            CommonUtilities.checkFormIsOtherType(mSelectedObservation)
                            || getCurrentAdapter(toggleShowIncomplete.isChecked()).getSelectedFormType() == 2 &&
                            !CommonUtilities.checkFormIsOtherType(mSelectedObservation)
                    ) {
                        // The adapter's form type is 1 once regular defects were selected first
                        // and 2 once other-type forms were; a mismatched row is ignored without a
                        // message. Type 0, set when the action mode ends, lets either kind
                        // through, though this path is only reached during the mode.
                        return;
                    }

                    // Any change to the selection invalidates the loaded statuses, so the next
                    // Change Status tap fetches them again for the new set of rows.
                    mSelectedListStatus = null;

                    if (toggleShowIncomplete.isChecked()) {
                        // A second tap on an already selected row removes it from the selection.
                        if (adapterIncompleteDefectFormList.isSelected(position)) {
                            adapterIncompleteDefectFormList.removeSelectedItem(position, mSelectedObservation);
                        } else {
                            // A regular row joins only when its status equals the chosen status
                            // name after trimming, ignoring case. Example: with "Open" chosen, a
                            // row whose getStatus is "open" is added while a "Resolved" row is
                            // silently left out. Other-type rows reach the last branch instead.
                            if (selectedDefectStatus != null && selectedDefectStatus.getStatusName() != null && selectedDefectStatus.getStatusName().trim().equalsIgnoreCase(mSelectedObservation.getStatus())) {
                                adapterIncompleteDefectFormList.setSelectedItem(position, mSelectedObservation);
                            } else if (selectedDefectStatus == null && !CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                                if (mSelectedObservation.getStatusRecordStyle() != null) {
                                    selectedDefectStatus = mSelectedObservation.getStatusRecordStyle();
                                } else {
                                    PFStatusVO pfStatusVO = new PFStatusVO();
                                    pfStatusVO.setStatusName(mSelectedObservation.getStatusText());
                                    if (mSelectedObservation.getStatusId() != null) {
                                        pfStatusVO.setStatusId(Integer.parseInt(mSelectedObservation.getStatusId()));
                                    } else {
                                        pfStatusVO.setStatusId(-1);
                                    }
                                    selectedDefectStatus = pfStatusVO;
                                }

                                adapterIncompleteDefectFormList.setSelectedItem(position, mSelectedObservation);
                            } else if (CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                                adapterIncompleteDefectFormList.setSelectedItem(position, mSelectedObservation);
                            }
                        }
                        // The title shows the new selection count. Deselecting the last row
                        // finishes the mode, and onDestroyActionMode then clears every selection
                        // and the chosen status.
                        if (currentMode != null) {
                            if (adapterIncompleteDefectFormList.getSelectCount() > 0) {
                                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), adapterIncompleteDefectFormList.getSelectCount()));
                            } else {
                                currentMode.finish();
                            }
                        }

                    } else {
                        // Same rules as the incomplete branch above, applied to the normal list's
                        // adapter.
                        if (adapterDefectFormList.isSelected(position)) {
                            adapterDefectFormList.removeSelectedItem(position, mSelectedObservation);
                        } else {
                            if (selectedDefectStatus != null && selectedDefectStatus.getStatusName() != null && selectedDefectStatus.getStatusName().trim().equalsIgnoreCase(mSelectedObservation.getStatus())) {
                                adapterDefectFormList.setSelectedItem(position, mSelectedObservation);
                            } else if (selectedDefectStatus == null && !CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                                if (mSelectedObservation.getStatusRecordStyle() != null) {
                                    selectedDefectStatus = mSelectedObservation.getStatusRecordStyle();
                                } else {
                                    PFStatusVO pfStatusVO = new PFStatusVO();
                                    pfStatusVO.setStatusName(mSelectedObservation.getStatusText());
                                    if (mSelectedObservation.getStatusId() != null) {
                                        pfStatusVO.setStatusId(Integer.parseInt(mSelectedObservation.getStatusId()));
                                    } else {
                                        pfStatusVO.setStatusId(-1);
                                    }

                                    selectedDefectStatus = pfStatusVO;
                                }
                                adapterDefectFormList.setSelectedItem(position, mSelectedObservation);
                            } else if (CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                                adapterDefectFormList.setSelectedItem(position, mSelectedObservation);
                            }
                        }
                        if (currentMode != null) {
                            if (adapterDefectFormList.getSelectCount() > 0) {
                                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), adapterDefectFormList.getSelectCount()));
                            } else {
                                currentMode.finish();
                            }
                        }
                    }
                }
            } else {
                // Opens the row through the parent fragment, which also receives taps made in the
                // action mode on rows that are not eligible for batch processing.
                mOnDefectFormListItemListener.onDefectListRowClick(mSelectedObservation, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the selection action mode, except on closed-out rows. The code after
     * startSupportActionMode uses currentMode and relies on onCreateActionMode having run during
     * that call, which also clears selectedDefectStatus. The pressed row then seeds the chosen
     * status and form type and becomes the first selected row.
     */
    @Override
    public void onListItemLongClick(FormDetailsVO mSelectedObservation, int position) {
        if (mSelectedObservation.isCloseOut()) {
            CommonUtilities.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.msg_checkout_verified));
        } else {
            ((AppCompatActivity) activity).startSupportActionMode(mDefectSelectionMode);
            mSelectedListStatus = null;
            // onCreateActionMode has just cleared selectedDefectStatus, so this block normally
            // runs. For regular forms the chosen status is taken from the pressed row as in
            // onListItemListClick; for other-type forms it stays null and is passed to the adapter
            // as null.
            if(selectedDefectStatus==null){
                //condition is added to identify form type
                if (!CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                    if (mSelectedObservation.getStatusRecordStyle() != null) {
                        selectedDefectStatus = mSelectedObservation.getStatusRecordStyle();
                    } else {
                        PFStatusVO pfStatusVO = new PFStatusVO();
                        pfStatusVO.setStatusName(mSelectedObservation.getStatusText());
                        if (mSelectedObservation.getStatusId() != null) {
                            pfStatusVO.setStatusId(Integer.parseInt(mSelectedObservation.getStatusId()));
                        } else {
                            pfStatusVO.setStatusId(-1);
                        }

                        selectedDefectStatus = pfStatusVO;
                    }
                }

                // Only the adapter of the visible list is told the chosen status; the other
                // adapter keeps whatever it had.
                if(toggleShowIncomplete.isChecked()){
                    adapterIncompleteDefectFormList.setSelectStatus(selectedDefectStatus);
                }else{
                    adapterDefectFormList.setSelectStatus(selectedDefectStatus);
                }
                // The inflated menu's first item holds the submenu that setStatusListInBatchMenu
                // later fills with status names.
                currentMode.getMenuInflater().inflate(com.fennorio.adoddle.R.menu.defect_status_menu, currentMode.getMenu());

                // Project statuses are fetched only when not cached for the row's project. The row
                // is kept in mSelectedObservation so the reply to operation "24" caches the
                // statuses under that row's project, and because the action mode is active the
                // reply fills the batch menu without opening it.
                HashMap<String, String> param = new HashMap<>();
                param.put("selectedProjectIds", mSelectedObservation.getProjectId());
                // When the statuses are already cached nothing is requested here; the submenu is
                // filled later when Change Status is tapped.
                if (!CommonUtilities.isStatusAvailableByProjectId(mSelectedObservation.getProjectId())) {
                    this.mSelectedObservation = mSelectedObservation;
                    Defect_BO.getStatusesByProjectId(this, param, true);
                }
            }

            // Records type 1 or 2 in the current adapter before the row is added, so later taps
            // are checked against the kind of form pressed first.
            setSelectedFormType(getCurrentAdapter(toggleShowIncomplete.isChecked()), mSelectedObservation);
            if (toggleShowIncomplete.isChecked()) {
                adapterIncompleteDefectFormList.setSelectedItem(position, mSelectedObservation);
                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), adapterIncompleteDefectFormList.getSelectCount() + ""));
            } else {
                adapterDefectFormList.setSelectedItem(position, mSelectedObservation);
                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), adapterDefectFormList.getSelectCount() + ""));
            }
        }
    }

    /**
     * Picks the forms that go into the batch dialog. With other-type forms in the selection and a
     * non-empty per-form status reply, each status entry adds its first selected form whose plain
     * form id equals its selected form id, in reply order. Without other-type forms every selected
     * form is copied. Other-type forms with no reply give an empty list. Example: reply ids 7 and
     * 9 over selected forms 9, 7, 8 gives 7, 9.
     */
    private ArrayList<FormDetailsVO> getValidBatchFormList(List<FormDetailsVO> listFormDetailsVOS) {
        ArrayList<FormDetailsVO> mUpdatedList = new ArrayList<>();
        try {
            // isContainOtherForms decides between per-form matching and copying the whole
            // selection.
            if (batchSelectedFormsStatusVoList != null && !batchSelectedFormsStatusVoList.isEmpty() && listFormDetailsVOS != null && CommonUtilities.isContainOtherForms(listFormDetailsVOS)) {
                for (FormStatusVO formStatusVO : batchSelectedFormsStatusVoList) {
                    for (FormDetailsVO vo : listFormDetailsVOS) {
                        if (CommonUtilities.getPlainValue(vo.getFormId()).equals(String.valueOf(formStatusVO.getSelectedFormId()))) {
                            mUpdatedList.add(vo);
                            break;
                        }
                    }
                }
            } else if (listFormDetailsVOS != null && !CommonUtilities.isContainOtherForms(listFormDetailsVOS)) {
                // Regular defects need no per-form filtering, so the selection is copied as it is.
                for (FormDetailsVO vo : listFormDetailsVOS) {
                    mUpdatedList.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mUpdatedList;
    }

    /**
     * Starts loading statuses for the selected rows. Selections with other-type forms ask the
     * server for per-form statuses (reply type "55"); pure defect selections use the project
     * status list, fetched when not cached or when online, and built straight from the cache when
     * offline. Replies then open the Change Status submenu.
     */
    private void proceedForBatchProcessing(List<FormDetailsVO> listFormDetailsVOS) {
        try {
            HashMap param = new HashMap();
            param.put("projectId", projectId);

            // The ids are gathered from every selected form; action_id is sent as the fixed value
            // 571 and the paging fields as 0.
            if (CommonUtilities.isContainOtherForms(listFormDetailsVOS)) {
                param.put("formTypeId", CommonUtilities.getFormTypeIdFromList(listFormDetailsVOS));
                param.put("msgId", CommonUtilities.getMsgIdFromList(listFormDetailsVOS));
                param.put("sWorkspace", 0);
                param.put("currentPageNo", 0);
                param.put("action_id", 571);
                param.put("commId", CommonUtilities.getcommIdFromList(listFormDetailsVOS));
                param.put("isFormSearch", false);
                Defect_BO.getStatusListForBatchProcess(this, param, true);
            } else {
                // The statuses come from this fragment's projectId, not from the selected rows'
                // own projects. isFromMenuOptionClick is echoed back in the reply's parameter data
                // and makes the operation "24" handler open the submenu.
                param.put("selectedProjectIds", projectId);
                param.put("isFromMenuOptionClick", true);
                // Cleared so that the operation "24" reply caches the statuses under projectId
                // rather than under the project of a previously tapped row.
                mSelectedObservation = null;
                if (!CommonUtilities.isStatusAvailableByProjectId(projectId)) {
                    Defect_BO.getStatusesByProjectId(this, param, true);
                }else{
                    // With a cached list an online user still refetches, so the menu reflects the
                    // server; offline the cache is used and the submenu is filled but not opened
                    // here.
                    if(CommonUtilities.isUserOnline(activity)){
                        Defect_BO.getStatusesByProjectId(this, param, true);
                    }else{
                        setDefectStatusMenuForBatch(CommonUtilities.getStatusByProjectId(projectId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies sync results to the normal list: each row whose observation id is reported gets last
     * sync status "1", "0" or "2" from the result and is marked offline. Ids are parsed with
     * Long.parseLong in the first loop, so a non-numeric id throws out of this method before any
     * row is changed.
     */
    public void addSyncData(ArrayList<SyncDefectDataVO> list_result) {
        ArrayList<Long> listUpdate = new ArrayList<Long>();
        ArrayList<Long> listStop = new ArrayList<Long>();
        ArrayList<Long> listOffline = new ArrayList<Long>();

        // Status codes 1, 2 and 0 are sorted into separate id lists; entries with any other status
        // are ignored.
        for (SyncDefectDataVO syncDefectDataVO : list_result) {
            if (syncDefectDataVO.getSyncStatus() == 1) {
                listUpdate.add(Long.parseLong(syncDefectDataVO.getObservationId()));
            }

            if (syncDefectDataVO.getSyncStatus() == 2) {
                listOffline.add(Long.parseLong(syncDefectDataVO.getObservationId()));
            }
            if (syncDefectDataVO.getSyncStatus() == 0) {
                listStop.add(Long.parseLong(syncDefectDataVO.getObservationId()));
            }
        }


        if (listObservations != null) {
            for (int i = 0; i < listObservations.size(); i++) {

                // contains boxes the row's observation id to a Long, so matching is by value. An
                // id present in several lists takes the first branch that matches: update before
                // stop before offline. Example: id 42 reported both as 1 and 0 ends with status
                // "1".
                if (listUpdate.contains(listObservations.get(i).getObservationId())) {
                    listObservations.get(i).setLastSyncStatus("1");
                    listObservations.get(i).setIsMarkOffline(true);
                } else if (listStop.contains(listObservations.get(i).getObservationId())) {
                    listObservations.get(i).setLastSyncStatus("0");
                    listObservations.get(i).setIsMarkOffline(true);

                } else if (listOffline.contains(listObservations.get(i).getObservationId())) {
                    listObservations.get(i).setLastSyncStatus("2");
                    listObservations.get(i).setIsMarkOffline(true);

                }
            }
        }

        // Only the normal list is redrawn; rows of the incomplete list are not touched by this
        // method.
        if(adapterDefectFormList!=null)
        adapterDefectFormList.notifyDataSetChanged();
    }

    /**
     * Only entries with sync status 0 matter here: their rows get last sync status "0" and lose
     * the offline mark, the reverse of the stop branch in addSyncData.
     */
    public void removeSyncData(ArrayList<SyncDefectDataVO> list_result) {
        ArrayList<Long> listStop = new ArrayList<Long>();

        for (SyncDefectDataVO syncDefectDataVO : list_result) {
            if (syncDefectDataVO.getSyncStatus() == 0) {
                listStop.add(Long.parseLong(syncDefectDataVO.getObservationId()));
            }
        }

        if (listObservations != null) {
            for (int i = 0; i < listObservations.size(); i++) {

                // Long boxing of the row id makes this a value comparison against the parsed ids.
                if (listStop.contains(listObservations.get(i).getObservationId())) {
                    listObservations.get(i).setLastSyncStatus("0");
                    listObservations.get(i).setIsMarkOffline(false);
                }
            }

        }

        if(adapterDefectFormList!=null)
        adapterDefectFormList.notifyDataSetChanged();
    }

    /**
     * Type 1 marks a selection of regular defects and 2 a selection of other-type forms;
     * onListItemListClick rejects rows of the other kind while the type is set.
     */
    private void setSelectedFormType(Tablet_Adapter_DefectFormList adapterDefectFormList, FormDetailsVO mSelectedObservation) {
        if (adapterDefectFormList != null) {
            if (!CommonUtilities.checkFormIsOtherType(mSelectedObservation)) {
                adapterDefectFormList.setSelectedFormType(1);
            } else {
                adapterDefectFormList.setSelectedFormType(2);
            }
        }
    }

    /**
     * true picks the incomplete-list adapter, matching the toggle state callers pass in; either
     * adapter may still be null before its first reply.
     */
    private Tablet_Adapter_DefectFormList getCurrentAdapter(boolean isIncompleteFormList) {
        return isIncompleteFormList ? adapterIncompleteDefectFormList : adapterDefectFormList;
    }


    /**
     * Builds the batch submenu from the given statuses. Entries named "Verified" are removed
     * unless the chosen status is "Resolved", and the entry equal to the chosen status is always
     * removed. Example: Open, Resolved and Verified with "Open" chosen leave only Resolved; with
     * "Resolved" chosen, Open and Verified remain. With no chosen status the full list is shown.
     */
    private void setDefectStatusMenuForBatch(List<PFStatusVO> listStatuses) {

        // The copy keeps the removals below from changing the list the caller passed in.
        mSelectedListStatus = new ArrayList<>(listStatuses);

        if (selectedDefectStatus != null) {


            // The Open branch and the other-name branch both remove Verified, so only a chosen
            // status of Resolved keeps Verified in the menu.
            if (!selectedDefectStatus.getStatusName().equalsIgnoreCase("Resolved")) {
                if (selectedDefectStatus.getStatusName().equalsIgnoreCase("Open")) {
                    Iterator itr2 = mSelectedListStatus.iterator();
                    while (itr2.hasNext()) {
                        PFStatusVO stringVO2 = (PFStatusVO) itr2.next();
                        if (stringVO2.getStatusName().equalsIgnoreCase("Verified"))
                            itr2.remove();
                    }
                } else {
                    Iterator itr3 = mSelectedListStatus.iterator();
                    while (itr3.hasNext()) {
                        PFStatusVO stringVO2 = (PFStatusVO) itr3.next();
                        if (stringVO2.getStatusName().equalsIgnoreCase("Verified"))
                            itr3.remove();
                    }
                }
            }

            // Removes the current status, compared ignoring case, since moving forms to the status
            // they already have is not offered; null entries are skipped.
            Iterator itr = mSelectedListStatus.listIterator();
            while (itr.hasNext()) {
                PFStatusVO stringVO = (PFStatusVO) itr.next();
                if (stringVO != null)
                    if (stringVO.getStatusName().equalsIgnoreCase(selectedDefectStatus.getStatusName())) {
                        itr.remove();
                    }
            }
        }
        // Rebuilds the submenu even when no status was chosen, so other-type flows also get a
        // menu.
        setStatusListInBatchMenu();
    }

    /**
     * Switches between the normal and incomplete lists. Any open action mode is finished first
     * because its selection belongs to the list that is being hidden. The count label and empty
     * message are refreshed for the list being shown, the choice is saved for the current user,
     * and InCompleteDefectActions carries the new state to subscribers.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Finishing the mode runs onDestroyActionMode, which clears both adapters' selections and
        // the chosen status.
        if (currentMode != null) {
            currentMode.finish();
        }
        if (isChecked) {
            // The label shows loaded rows against the server's total, for example 25 of 140 for
            // the first page of the incomplete list.
            if (incompleteDefectsJsonObject != null && listIncompleteDefects != null)
                tvDefectCount.setText(String.format(getString(R.string.input_of), listIncompleteDefects.size(), incompleteDefectsJsonObject.totalDocs));

            rlNormalDefectFormList.setVisibility(View.GONE);
            rlInCompleteDefectFormList.setVisibility(View.VISIBLE);
        } else {
            if (defectListJsonObject != null && listObservations != null)
                tvDefectCount.setText(String.format(getString(R.string.input_of), listObservations.size(), defectListJsonObject.totalDocs));
            // An empty normal list shows the default message; otherwise any old message is
            // cleared.
            if(listObservations.size()==0){
                tvDefaultMessage.setText(activity.getResources().getString(R.string.default_message_defect));
            }else{
                tvDefaultMessage.setText("");
            }
            rlNormalDefectFormList.setVisibility(View.VISIBLE);
            rlInCompleteDefectFormList.setVisibility(View.GONE);
        }

        // The user id may still be empty if setDataFromBundle has not run, so it is looked up here
        // before the state is saved.
        if(planUserId==null || planUserId.isEmpty()) planUserId = CommonUtilities.getUserID(activity, true) ;
        if (planUserId != null) {
            // The saved value is read back by toggleLayout in every onStart.
            CommonUtilities.setInCompleteDefectsVisibilityAsUser(activity, planUserId, isChecked);
        }
        // Posted on every change, whether it came from the user or from setChecked calls made in
        // code such as toggleLayout or the reply handlers.
        EventBus.getDefault().post(new InCompleteDefectActions(isChecked));
    }

    /**
     * Keeps the host activity and casts the parent fragment to the listener interfaces this class
     * calls. The parent must implement IDefectActionListener, OnDefectFormListItemListener and
     * OnHeaderClickListener: a failed cast throws before EventBus registration, the exception is
     * only printed, and the fragment then receives no events. A null parent gives null listeners
     * without an exception.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.activity = (Activity) context;
            // Used after view creation to ask the parent for project privileges and to open the
            // plan view.
            callback = (IDefectActionListener) getParentFragment();
            mOnDefectFormListItemListener = ((OnDefectFormListItemListener) getParentFragment());
            mOnHeaderClickListener = ((OnHeaderClickListener) getParentFragment());
            // Balanced by the unregister call in onDestroy, not in onDetach.
            EventBus.getDefault().register(this);
            mOnAttachmentItemClickListener = (TabletViewDefectFormFragment.OnAttachmentItemClickListener) getParentFragment();
            mCreateFormListener = (ICreateFormListener) getParentFragment();
            // Optional: the workspace settings listener is set only when the parent implements it,
            // and is null-checked wherever it is used.
            if (getParentFragment() instanceof IWorkspaceSettingsListener) {
                mIWorkspaceSettingsListener = (IWorkspaceSettingsListener) getParentFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved toggle state each time the fragment starts, so the list the user chose
     * last is shown again.
     */
    @Override
    public void onStart() {
        super.onStart();
        toggleLayout();
    }

    /**
     * Reads the snagging and status-filter options. The fragment must be created with arguments:
     * getArguments() is dereferenced here without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting calling  from  DashBoard.
        if(getArguments().containsKey("isfromDashboard")){
            isfromDashboard = getArguments().getBoolean("isfromDashboard", false);
        }
        // Missing keys give false and an empty status name, which keeps the normal list requests.
        isFromSnagging = getArguments().getBoolean("isFromSnagging", false);
        selectedStatusName = getArguments().getString("selectedStatusName", "");
        // notInStatusFields stays null unless the key is present, and addParameterForStatusFilter
        // sends it only when non-null.
        if(getArguments().get("notInStatusFields")!=null){
            notInStatusFields = getArguments().getString("notInStatusFields",null);
        }

    }

    /**
     * The inflated view is kept in fragmentView and returned again on later calls, so a fragment
     * whose view is recreated keeps the same widgets, listeners and adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setLayoutViews runs only on the first inflate, so findViewById and listener wiring
        // happen once per fragment instance.
        if (fragmentView == null) { // no view yet, inflate
            try {
                fragmentView = inflater.inflate(R.layout.fragment_defectformlist, null);
                setLayoutViews(fragmentView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return fragmentView;
    }

    /**
     * Asks the parent for the project privileges once the view exists; callback is null when the
     * parent cast failed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.getProjectPrivilege();
        }
    }

    /**
     * Runs the first load after the host activity exists. Argument values are read into fields,
     * the existing rows are redrawn, the plan-view and add buttons are set, the incomplete list is
     * requested when empty, and page 1 of the normal list is requested, or a status-wise list in
     * snagging mode. Snagging parents also get a reduced header.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        try {
            // Must run before the requests below, which read projectId, locationId and folderId
            // from the fields it fills.
            setDataFromBundle();
            // A reused view may still hold rows from an earlier load; they are redrawn while the
            // new request is in flight.
            if (listObservations != null && !listObservations.isEmpty()) {
                adapterDefectFormList.notifyDataSetChanged();
            }
            if (listIncompleteDefects != null && !listIncompleteDefects.isEmpty()) {
                adapterIncompleteDefectFormList.notifyDataSetChanged();
            }

            // Offline, the plan view is offered only when the location is marked offline as well
            // as plan-view enabled.
            if(CommonUtilities.isUserOnline(activity)){//if user is online
                ivPlanView.setVisibility(isPlanViewEnable ? View.VISIBLE : View.GONE);
            } else {//if user is offline
                ivPlanView.setVisibility(isPlanViewEnable && isMarkOffline ? View.VISIBLE : View.GONE);
            }

            // The add button needs a project; with no projectId it is hidden.
            if (projectId != null && !projectId.isEmpty()) {
                ivAddDefect.setVisibility(View.VISIBLE);
            } else {
                ivAddDefect.setVisibility(View.GONE);
            }

            // The incomplete list is requested only while it is empty and no status filter is
            // active. Its batch size comes from a saved preference, default 25, whose key is the
            // page-file name plus "_size"; for example the page list P1, P2 gives
            // "P1_P2_defects_INCOMPLETELIST.json_size".
            if (listIncompleteDefects.isEmpty()) {
                if(selectedStatusName==null || selectedStatusName.length()==0) {
                    incomplete_currentPage = 1;
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("currentPageNo", String.valueOf(incomplete_currentPage));
                    param.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
                    param.put("recordBatchSize", String.valueOf(CommonUtilities.getPrefInt(activity, currentPageFilePath("INCOMPLETELIST") + "_size", 25)));
                    if (projectId != null && !projectId.equals("")) {
                        param.put("selectedProjectIds", projectId);
                    }
                    if (locationId != null && !locationId.equals("")) {
                        param.put("locationId", locationId);
                    }
                    if (folderId != null && !folderId.isEmpty() && !folderId.equals("")) {
                        param.put("folderId", folderId);
                    }
                    Defect_BO.getIncompleteDefectList(this, param, true);
                }

            }
            // Page 1 of the normal list, starting at row 0 and sorted by last update, newest
            // first.
            observation_currentPage = 1;
            HashMap<String, String> param = new HashMap<>();
            if (projectId != null && !projectId.isEmpty()) {
                param.put("projectId", projectId);
            }
            if (folderId != null && !folderId.isEmpty()) {
                param.put("folderId", folderId);
            }
            if (locationId != null && !locationId.isEmpty()) {
                param.put("locationId", locationId);
            }
            param.put("currentPageNo", String.valueOf(observation_currentPage));
            param.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));
            // Uses the saved page size for the normal list, with the same key scheme and default
            // 25 as the incomplete list.
            param.put("recordBatchSize", String.valueOf(CommonUtilities.getPrefInt(activity, currentPageFilePath("DEFECTLIST") + "_size", 25)));
            setListSortingOrder(param);
            // Shows placeholder rows only when the parent is the snagging fragment; stopShimmer
            // undoes it when the observation reply arrives.
            startShimmer();

            // Status-filtered snagging mode: the toggle is forced off, the count and location
            // label are hidden, and the location label text is set to the status name followed by
            // the defects title. The reply still goes through the observation-list branch of
            // updateChange.
            if(isFromSnagging && selectedStatusName.length()>0) {
                toggleShowIncomplete.setChecked(false);
                isRefreshList = false;
                addParameterForStatusFilter(param);
                tvDefaultMessage.setText("");
                tvDefaultMessageIncomplete.setText("");
                tvLocationName.setVisibility(View.GONE);
                tvDefectCount.setVisibility(View.GONE);
                tvLocationName.setText(String.format("%s %s", selectedStatusName, getString(R.string.tab_defects)));
                // Only this first load distinguishes the dashboard; paging and refreshes later
                // always use getStatusWiseFormsList.
                if(isfromDashboard)                   Defect_BO.getOpenStatusWiseFormList(param ,this,false);
                else
                    Defect_BO.getStatusWiseFormsList(param, this, false);

            }else{
                Defect_BO.getObservationList(param, this, true);
            }
            // The action count reply goes to the activity, which must implement
            // NativeChangeListener; a failed cast lands in the catch below and skips the remaining
            // steps of this block.
            if (CommonUtilities.isUserOnline(activity))
                Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) (activity), false, new HashMap<>(), "1");
            flShowInComplete.setVisibility(View.VISIBLE);

            if (isInPlanViewMode && isPlanViewEnable) {
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filepath.toString());
                bundle.putString("revisionId", revisionId);
                bundle.putString("xfdfFilePath", xfdfFilePath.toString());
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
            }
            // The maximize state is looked up under the key 556, the same key that the snagging
            // button resets.
            boolean isMaximize = MinimizeMaximizeSingleton.getInstance().isMaximize(556);
            ivMaximize.setImageResource(isMaximize ? R.drawable.minimize : R.drawable.maximize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the snagging header is applied even if the loading steps
        // above failed.
        if(isFromSnagging && (getParentFragment() instanceof TabletSnaggingFragment)){
            llActionButtonList.setVisibility(View.GONE);
            flShowInComplete.setVisibility(View.GONE);
            tvBackSnagging.setVisibility(View.VISIBLE);
            llMain.setDividerDrawable(null);
            llTitleHeader.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
            frameHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            ivDefectImage.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list with 16 placeholder rows and starts the shimmer, only under a snagging
     * parent; elsewhere it does nothing.
     */
    private void startShimmer(){
        try {
            if(isFromSnagging && (getParentFragment() instanceof TabletSnaggingFragment)) {
                tvDefaultMessage.setText("");
                tvDefaultMessageIncomplete.setText("");
                addPlaceHolder();
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                lvDefectForm.setVisibility(View.GONE);
                shimmerFrameLayout.startShimmer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called at the start of every observation-list reply; outside a snagging parent it changes
     * nothing.
     */
    private void stopShimmer(){
        try {
            if(isFromSnagging && (getParentFragment() instanceof TabletSnaggingFragment)) {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                lvDefectForm.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the navigation arguments into fields, builds the plan file paths, and loads the
     * parameter map from the file named in the arguments. The user id is always refreshed in the
     * finally block, even when reading the file or parsing fails.
     */
    private void setDataFromBundle() {
        try {
            Bundle extra = getArguments();

            if (extra != null) {
                projectId = extra.getString("project_id");
                locationId = extra.getString("locationId");
                isPlanViewEnable = extra.getBoolean("isPlanViewEnable");
                folderId = extra.getString("folderId");
                isFileUploaded = extra.getBoolean("isFileUploaded");
                isInPlanViewMode = extra.getBoolean("isInPlanViewMode");
                isCalibrated = extra.getBoolean("isCalibrated");
                selectedLocationAnnotationId = extra.getString("selectedLocationAnnotationId");
                selectedLocationTitle = extra.getString("selectedLocationTitle");
                hasCreateDefectPermission = extra.getBoolean("hasCreateDefectPermission");
                isMarkOffline = extra.getBoolean("isMarkOffline");
                filteredprojectStr = extra.getString("filteredProject");

                // A revision id gives both PDF and XFDF paths for that project revision.
                if (extra.getString("revisionId") != null) {
                    revisionId = getArguments().getString("revisionId");
                    documentId = getArguments().getString("documentId");
                    filepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId);
                }

                // For an uploaded file the paths are built again, even if revisionId is still
                // null.
                if (isFileUploaded) {
                    filepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId);
                }

                // The argument holds a file path, not the JSON itself; a missing path leaves the
                // text empty.
                String mPath = extra.getString("defectParamJsonList");
                String defectParamJsonList = "";
                if (mPath != null) {
                    File mFile = new File(mPath);
                    if (FileHelper.readFile(mFile) != null) {
                        defectParamJsonList = (String) FileHelper.readFile(mFile);
                    }
                }

                // Gson returns null for the empty text, so without a readable file the map field
                // becomes null and the add button skips its configuration check.
                Type gsonType = new TypeToken<HashMap>() {
                }.getType();
                this.defectParamJsonList = new Gson().fromJson(defectParamJsonList, gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the block above threw, so the toggle preference always has a
            // user id to work with.
            planUserId = CommonUtilities.getUserID(activity, true);
        }
    }

    /**
     * Every normal-list request sorts by the timestamp field "updated" in descending order, so
     * newest changes come first.
     */
    private void setListSortingOrder(HashMap<String, String> param) {
        param.put("sortField", "updated");
        param.put("sortOrder", "desc");
        param.put("sortFieldType", "timestamp");
    }

    /**
     * Redraws the normal list so row changes made while the fragment was paused show up.
     */
    @Override
    public void onResume() {
        AdoddleLog.e("LOG", "On resumeonResume of HomeFragment");

        if (adapterDefectFormList != null)
            adapterDefectFormList.notifyDataSetChanged();
        super.onResume();
        // Posted after super.onResume on every resume; subscribers use it to show the filter.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * An action mode belongs to this view, so it is finished with it; onDestroy and onDetach do
     * the same in case the mode is still open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentMode != null) {
            currentMode.finish();
        }
    }

    /**
     * Reads the saved toggle state for the current user and shows the matching list. setChecked
     * fires onCheckedChanged only when the value actually changes, which in turn saves the state
     * and posts InCompleteDefectActions.
     */
    private void toggleLayout() {
        try {
            if(planUserId!=null && toggleShowIncomplete!=null) {
                boolean isInCompleteEnable = CommonUtilities.isInCompleteDefectsVisibilityAsUser(activity, planUserId);
                // Does nothing before planUserId or the views exist, for example if onStart ran
                // before the view was built.
                toggleShowIncomplete.setChecked(isInCompleteEnable);
                rlInCompleteDefectFormList.setVisibility(isInCompleteEnable ? View.VISIBLE : View.GONE);
                rlNormalDefectFormList.setVisibility(isInCompleteEnable ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus, matching the registration in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events posted between onDetach and onDestroy can still reach this fragment, since
        // unregistering happens only here.
        EventBus.getDefault().unregister(this);
        if (currentMode != null) {
            currentMode.finish();
        }
    }

    /**
     * A mode left open after detach would call into a fragment without an activity, so it is
     * finished here as well.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (currentMode != null) {
            currentMode.finish();
        }
    }

    /**
     * Looks up the widgets and wires their listeners once per inflated view. The normal list's
     * endless listener is set later, each time its adapter is rebuilt, while the incomplete list
     * gets it here and again with each new adapter.
     */
    private void setLayoutViews(View view) {
        flShowInComplete = (FrameLayout) view.findViewById(R.id.flShowInComplete);
        frameHeader = (FrameLayout) view.findViewById(R.id.frameHeader);
        lvDefectForm = (TabletCustomListView) view.findViewById(R.id.lvDefectForm);
        lvInCompleteDefectForm = (TabletCustomListView) view.findViewById(R.id.lvIncompleteDefectFormList);
        // The incomplete list calls loadData when it needs another page.
        lvInCompleteDefectForm.setListener(this);
        rlNormalDefectFormList = (RelativeLayout) view.findViewById(R.id.rlNormalDefectFormList);
        rlInCompleteDefectFormList = (RelativeLayout) view.findViewById(R.id.rlInCompleteDefectFormList);
        llMain = view.findViewById(R.id.llMain);
        shimmerFrameLayout = view.findViewById(R.id.shimmerFrame);

        tvBackSnagging = view.findViewById(R.id.tvBackSnagging);
        tvBackSnagging.setOnClickListener(this);
        ivSnagging = view.findViewById(R.id.ivSnagging);
        ivSnagging.setOnClickListener(this);
        ivAddDefect = view.findViewById(R.id.ivAddDefect);
        ivAddDefect.setOnClickListener(this);
        toggleShowIncomplete = view.findViewById(R.id.toggleShowIncomplete);
        toggleShowIncomplete.setOnCheckedChangeListener(this);
        ivPlanView = view.findViewById(R.id.ivPlanView);
        ivPlanView.setOnClickListener(this);
        tvDefectCount = view.findViewById(R.id.tvDefectCount);
        llActionButtonList = view.findViewById(R.id.llActionButtonList);
        llTitleHeader = view.findViewById(R.id.llTitleHeader);
        ivDefectImage = view.findViewById(R.id.ivDefectImage);
        tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);
        tvLocationName = view.findViewById(R.id.tvLocationName);
        tvDefaultMessageIncomplete = view.findViewById(R.id.tvDefaultMessageIncomplete);
        // The context menu is registered on the normal list only.
        activity.registerForContextMenu(lvDefectForm);
        ivSnagging.setVisibility(View.VISIBLE);

        ivMaximize = view.findViewById(R.id.ivMaximize);
        ivMaximize.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srLayout);
        srInCompleteLayout = (SwipeRefreshLayout) view.findViewById(R.id.srInCompleteLayout);
        srInCompleteLayout.setColorSchemeColors(activity.getResources().getColor(R.color.toolbar_blue));
        mSwipeRefreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.toolbar_blue));
        // Both swipe layouts trigger the same large-batch reload; pullToRefresh picks the list
        // from the toggle state.
        mSwipeRefreshLayout.setOnRefreshListener(() -> pullToRefresh(true));
        srInCompleteLayout.setOnRefreshListener(() -> pullToRefresh(true));
    }

    /**
     * Reloads the visible list after a swipe, and only when mIsSwipeEnable is set. The normal list
     * keeps its rows and asks for a batch of at least 100 flagged for pull, so the reply replaces
     * the list; the incomplete list restarts at page 1 with a batch of at least 100.
     */
    private void pullToRefresh(boolean isLargeBatch) {
        try {
            // While disabled the swipe is ignored and its spinner is not reset here; it is stopped
            // by the next reply instead.
            if (mIsSwipeEnable) {
                if (!toggleShowIncomplete.isChecked()) {
                    // firstTime false keeps the current rows on screen until the reply arrives and
                    // skips the incomplete reload.
                    refreshAllList(isLargeBatch, false, false);
                } else {
                    // Page 1 with the large batch makes the first-page branch of the reply rebuild
                    // the incomplete adapter.
                    incomplete_currentPage = 1;
                    getInCompleteRecentDefects(isLargeBatch, false);
                }
                // Any selection refers to rows that are about to be replaced, so the action mode
                // is ended.
                if (currentMode != null) {
                    currentMode.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the header buttons: add defect, maximize, plan view, snagging and back from
     * snagging. The add and plan-view paths hand their work to the parent fragment.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivAddDefect:
                try {
                    // When the parameter map holds that status-configuration key with an empty
                    // value, form statuses are not set up and an error is shown instead of opening
                    // the create flow. The cast to String throws for a non-string value, which the
                    // catch prints.
                    if (defectParamJsonList != null && defectParamJsonList.containsKey("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS") &&
                            ((String) defectParamJsonList.get("xdoc_0_1_4_17_5_my:DS_ALL_FORMSTATUS")).isEmpty()) {
                        DialogueHelper.showError(activity, activity.getResources().getString(R.string.message_defect_status_configure), activity.getString(R.string.app_name));
                    } else {
                        ((TabletBaseDefectFragment) getParentFragment()).createAppsAndDefectsFromListing(locationId, isCalibrated);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Maximize handling is left to the parent through OnHeaderClickListener.
            case R.id.ivMaximize:
                mOnHeaderClickListener.onMaximizeClick(v);
                break;
            case R.id.ivPlanView:
                // A Boolean posted on the default bus reaches every Boolean subscriber, this
                // fragment included, whose onEvent(Boolean) sets isInPlanViewMode to true.
                EventBus.getDefault().post(true);
                Bundle bundle = new Bundle();
                // The step list, location and project details are copied only from a
                // TabletBaseDefectFragment parent; the step pairs are copied one by one into a new
                // list before being put in the bundle.
                if (getParentFragment()!=null && getParentFragment() instanceof TabletBaseDefectFragment) {
                    ArrayList<Pair<String, Object>> stepItemList = new ArrayList<>();

                    for (Pair<String, Object> stringStringPair : ((TabletBaseDefectFragment) getParentFragment()).stepList) {
                        stepItemList.add(new Pair<>(stringStringPair.getFirst(), stringStringPair.getSecond()));
                    }

                    bundle.putSerializable("stepItemList", stepItemList);
                    bundle.putSerializable("locationVO", ((TabletBaseDefectFragment) getParentFragment()).mFilesFolderListVO);
                    bundle.putSerializable("projectDetailsVO", ((TabletBaseDefectFragment) getParentFragment()).mProjectDetailsVO);
                }
                // Requires filepath and xfdfFilePath to have been set by setDataFromBundle, that
                // is a revision id or an uploaded file; this case has no try block, so toString on
                // a null path throws.
                bundle.putString("filePath", filepath.toString());
                bundle.putString("revisionId", revisionId);
                bundle.putString("xfdfFilePath", xfdfFilePath.toString());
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
                // The parent opens the plan view from this bundle; callback is null when the
                // parent cast in onAttach failed.
                callback.onClickPlanView(bundle);
                break;

            // Snagging opens only from a TabletBaseDefectFragment parent, and other parents ignore
            // the tap.
            case R.id.ivSnagging:

                if (getParentFragment()!=null && getParentFragment() instanceof TabletBaseDefectFragment){
                    // Resets the maximize state under the key 556 before the snagging view opens.
                    MinimizeMaximizeSingleton.getInstance().setMapMaximize(556,false);
                    ((TabletBaseDefectFragment) getParentFragment()).openSnaggingFragment();
                }
                break;
            // Back from snagging is forwarded to a TabletSnaggingFragment parent.
            case R.id.tvBackSnagging:

                if (getParentFragment()!=null && getParentFragment() instanceof TabletSnaggingFragment){
                    ((TabletSnaggingFragment)getParentFragment()).onBackPressFromDefectFormList();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Last row acted on through the status button or a long press. The operation "24" reply caches
     * statuses under its project and shows its popup; the field keeps its value until replaced or
     * cleared by a batch status request.
     */
    private FormDetailsVO mSelectedObservation;
    /**
     * Button of the tapped row, kept so the status popup can be anchored to it when the statuses
     * arrive later.
     */
    private Button btnStatus;
    /**
     * Opens the full-screen inline response dialog for the chosen status of one row. The dialog is
     * kept in a field so attachment callbacks reach it, and workspace settings are requested for
     * the row's project.
     */
    @Override
    public void onInLineStatusItemClick(Object selectedObject, int position, PFStatusVO statusVO, List<PFStatusVO> statusVOList) {
        FormDetailsVO formDetailsVO = (FormDetailsVO) selectedObject;
        mInLineDefectResponseDialog = new InLineDefectResponseDialog(activity, statusVOList, this, formDetailsVO, statusVO);
        mInLineDefectResponseDialog.setCancelable(true);
        mInLineDefectResponseDialog.show();
        mInLineDefectResponseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The settings listener is optional and null when the parent does not implement it.
        if(mIWorkspaceSettingsListener!=null) mIWorkspaceSettingsListener.getWorkspaceSettings(formDetailsVO.getProjectId());

    }

    /**
     * Handles the status button of one row. Quality-linked rows are refused; otherwise the row's
     * action name is stored as toOpen, and the template type with its app builder id decides the
     * route: template 2 opens the defect web view, template 1 shows a status popup, and any other
     * form opens the other-form web view.
     */
    @Override
    public void onInLineStatusButtonClick(FormDetailsVO mSelectedObservation, Button btnStatus) {
        if(mSelectedObservation.isAvailableInQuality()){
            CommonUtilities.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),activity.getResources().getString(R.string.err_msg_form_from_quality_associated));
            return;
        }
        // toOpen is derived from the row's actions and passed on in the extras as well as on the
        // row.
        mSelectedObservation.setToOpen(TaskURLHelper.getActionNameFromActions(mSelectedObservation.getActions()));
        this.mSelectedObservation = mSelectedObservation;
        this.btnStatus = btnStatus;

        Bundle extras = new Bundle();
        extras.putString("project_id", mSelectedObservation.getProjectId());
        extras.putLong("observationId", mSelectedObservation.getObservationId());
        extras.putString("formId", mSelectedObservation.getFormId());
        extras.putString("msgId", mSelectedObservation.getMsgId());
        extras.putString("toOpen", mSelectedObservation.getToOpen());

        // Both defect routes need the app builder id "SNG-DEF", compared ignoring case; a null id
        // sends the row to the other-form view.
        if (mSelectedObservation.getTemplateType() == 2 && (mSelectedObservation.getAppBuilderId() != null && mSelectedObservation.getAppBuilderId().equalsIgnoreCase("SNG-DEF"))) {
            extras.putString("defect_form_title", "Defect Form");
            ((CommonDefectBaseFragment) getParentFragment()).openDefectViewInWebView(extras,mSelectedObservation);

        } else if (mSelectedObservation.getTemplateType() == 1 && (mSelectedObservation.getAppBuilderId() != null && mSelectedObservation.getAppBuilderId().equalsIgnoreCase("SNG-DEF"))) {
            // With cached statuses the popup opens at once; otherwise the operation "24" reply
            // opens it, because outside the action mode that handler calls showPopUp with the
            // saved row and button.
            HashMap<String, String> param = new HashMap<>();
            param.put("selectedProjectIds", mSelectedObservation.getProjectId());
            // The popup is always shown from the normal list's adapter, whichever list the row
            // came from.
            if (!CommonUtilities.isStatusAvailableByProjectId(mSelectedObservation.getProjectId())) {
                Defect_BO.getStatusesByProjectId(this, param, true);
            }else{
                List<PFStatusVO> mList = CommonUtilities.getStatusByProjectId(mSelectedObservation.getProjectId());
                adapterDefectFormList.showPopUp(mList, this.mSelectedObservation, btnStatus);
            }
        } else {
            ((CommonDefectBaseFragment) getParentFragment()).openDefectViewInWebviewForOtherForms(extras, mSelectedObservation);
        }

        // Runs for all three routes, after the route has been opened.
        try {
            if(mIWorkspaceSettingsListener!=null) mIWorkspaceSettingsListener.getWorkspaceSettings(mSelectedObservation.getProjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for every server reply to requests sent with this fragment as listener. The work
     * is posted to the UI thread and branches on business category, then task and operation type,
     * to parse and show incomplete lists, observation pages, plan observations, project statuses,
     * form updates and per-form batch statuses.
     */
    @Override
    public void updateChange(String json, final ResponseVO responseDataVO) {
        try {

            String category = responseDataVO.getBUSINESS_CATEGORY();
            final String operationsType = responseDataVO.getOPERATION_TYPE();
            final String server_response = json;
            // Any reply, including an error, enables pull-to-refresh again after loadData disabled
            // it.
            mIsSwipeEnable = true;
            // Views and adapters are only touched from the UI thread, and all branches below run
            // inside this Runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {


                        // Category "4", task "2", operation "7" carries the incomplete action
                        // list; category "3" carries the defect operations handled below.
                        switch (category) {

                            // Category "4" handles only task "2", operation "7"; other task or
                            // operation types fall through without effect.
                            case "4":
                                switch (responseDataVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseDataVO.getOPERATION_TYPE()) {
                                            // incomplete action list
                                            case "7": {
                                                if (server_response != null && !server_response.isEmpty()) {


                                                    Type type = new TypeToken<AJSONObject>() {
                                                    }.getType();
                                                    incompleteDefectsJsonObject = (AJSONObject) new Gson().fromJson(server_response, type);
                                                    // An empty or missing first page disables the toggle
                                                    // and labels it as having no incomplete actions; an
                                                    // empty later page only restores the normal label.
                                                    // The early return skips setLoadmore(false) and the
                                                    // spinner reset at the end of this case.
                                                    if (incompleteDefectsJsonObject.data == null && isAdded() && !isDetached()) {
                                                        if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                            toggleShowIncomplete.setChecked(false);
                                                            tvDefaultMessageIncomplete.setText("");
                                                            toggleShowIncomplete.setEnabled(false);
                                                            toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                        } else {
                                                            toggleShowIncomplete.setEnabled(true);
                                                            tvDefaultMessageIncomplete.setText("");
                                                            toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                        }
                                                        lvInCompleteDefectForm.removeFooterview();
                                                        // Leaves this reply after removing the footer; the
                                                        // rest of the case does not run for a null data
                                                        // page.
                                                        return;
                                                    } else if (incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.size() == 0 && isAdded() && !isDetached()) {
                                                        if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                            toggleShowIncomplete.setChecked(false);
                                                            tvDefaultMessageIncomplete.setText("");
                                                            toggleShowIncomplete.setEnabled(false);
                                                            toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                        } else {
                                                            toggleShowIncomplete.setEnabled(true);
                                                            tvDefaultMessageIncomplete.setText("");
                                                            toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                        }
                                                        lvInCompleteDefectForm.removeFooterview();
                                                        return;
                                                    } else if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                        if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                                                            // The toggle label is re-enabled only when the
                                                            // frameList container holds a
                                                            // TabletProjectListFragment.
                                                            if (getFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                                                                toggleShowIncomplete.setEnabled(true);
                                                                tvDefaultMessageIncomplete.setText("");
                                                                toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                            }
                                                            // The field now refers to the parsed list, so later
                                                            // in-place changes and the new adapter both work on
                                                            // it.
                                                            listIncompleteDefects = incompleteDefectsJsonObject.data;
                                                            adapterIncompleteDefectFormList = new Tablet_Adapter_DefectFormList(activity, listIncompleteDefects, TabletDefectFormListFragment.this, false, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId);
                                                            lvInCompleteDefectForm.setUpAdapter(adapterIncompleteDefectFormList);
                                                            lvInCompleteDefectForm.setListener(TabletDefectFormListFragment.this);
                                                            tvDefectCount.setText(String.format(getString(R.string.input_of), adapterIncompleteDefectFormList.getCount(), incompleteDefectsJsonObject.totalDocs));
                                                        }
                                                    } else {
                                                        // Later pages go to addNewData on the list view
                                                        // instead of rebuilding the adapter, and the count
                                                        // is refreshed from the adapter.
                                                        if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                                                            ArrayList<FormDetailsVO> listNew = incompleteDefectsJsonObject.data;
                                                            lvInCompleteDefectForm.addNewData(listNew);
                                                            lvInCompleteDefectForm.removeFooterview();
                                                            tvDefectCount.setText(String.format(getString(R.string.input_of), adapterIncompleteDefectFormList.getCount(), incompleteDefectsJsonObject.totalDocs));
                                                        }
                                                        adapterIncompleteDefectFormList.notifyDataSetChanged();
                                                    }
                                                    // Clears the list view's loading state so the next
                                                    // scroll can request another page.
                                                    lvInCompleteDefectForm.setLoadmore(false);
                                                }
                                                // Stops the pull spinner of the incomplete list for
                                                // every reply that reaches this point.
                                                srInCompleteLayout.setRefreshing(false);
                                                break;
                                            }
                                        }
                                        break;
                                }
                                break;
                            case "3":
                                switch (operationsType) {

                                    // observation list
                                    case "12":
                                    case "59":
                                        // Placeholder rows are removed before parsing so the real
                                        // list is visible for any outcome.
                                        stopShimmer();
                                        if (server_response != null && !server_response.isEmpty()) {
                                            Type type = new TypeToken<AJSONObject>() {}.getType();
                                            defectListJsonObject = (AJSONObject) new Gson().fromJson(server_response, type);
                                            // A page without data shows the default message and
                                            // disables the toggle when it is the first page; later
                                            // pages re-enable it. Execution continues below, where
                                            // an empty first page rebuilds the adapter over an
                                            // empty list.
                                            if (defectListJsonObject.data == null && isAdded() && !isDetached()) {
                                                if (defectListJsonObject.recordStartFrom == 0) {
                                                    tvDefaultMessage.setText(activity.getResources().getString(R.string.default_message_defect));
                                                    toggleShowIncomplete.setClickable(false);
                                                    toggleShowIncomplete.setEnabled(false);
                                                } else {
                                                    toggleShowIncomplete.setClickable(true);
                                                    toggleShowIncomplete.setEnabled(true);
                                                }
                                                lvDefectForm.removeFooterview();
                                            } else if (defectListJsonObject.data != null && defectListJsonObject.data.size() == 0 && isAdded() && !isDetached()) {
                                                if (defectListJsonObject.recordStartFrom == 0) {
                                                    tvDefaultMessage.setText(activity.getResources().getString(R.string.default_message_defect));
                                                    toggleShowIncomplete.setClickable(false);
                                                    toggleShowIncomplete.setEnabled(false);
                                                } else {
                                                    tvDefaultMessage.setText("");
                                                    toggleShowIncomplete.setClickable(true);
                                                    toggleShowIncomplete.setEnabled(true);
                                                }
                                                lvDefectForm.removeFooterview();
                                            }

                                            // The request parameters are echoed in the reply and
                                            // read here to learn whether it answers a
                                            // pull-to-refresh.
                                            JSONObject paramData = new JSONObject(responseDataVO.getRESPONSE_DATA().getPARAMDATA());

                                            // First page of the normal list: the list is refreshed
                                            // in place, replaced, or merged with the existing rows
                                            // depending on isRefreshList and the pull flag.
                                            if (defectListJsonObject.recordStartFrom == 0) {
                                                // A status-wise refresh replaces the rows in place,
                                                // keeps the current adapter and returns, so
                                                // setLoadmore, the parent update, the spinner reset,
                                                // the default message and
                                                // CompleteFilteredDataLoading are all skipped for
                                                // this reply.
                                                if (isRefreshList) {
                                                    listObservations.clear();
                                                    if (defectListJsonObject.data != null)
                                                        listObservations.addAll(defectListJsonObject.data);
                                                    tvDefectCount.setText(String.format(getString(R.string.input_string_of), listObservations != null ? listObservations.size() : "0", defectListJsonObject.totalDocs));
                                                    adapterDefectFormList.notifyDataSetChanged();
                                                    isRefreshList = false;
                                                    return;
                                                }
                                                // refreshAllList sends this flag as the string
                                                // "true" or "false"; optBoolean accepts that string
                                                // form, and requests without the key read as false.
                                                boolean forPullToResponse =  paramData.optBoolean("forPullToResponse", false);

                                                // With rows already on screen and no pull flag, the
                                                // page is merged by observation id or offline form
                                                // id. Example: rows X(5) and Y(6) with a reply Z(7),
                                                // X'(5) become Z, X', Y. Otherwise the list is
                                                // replaced and a new adapter built.
                                                if (listObservations != null && !listObservations.isEmpty() && !forPullToResponse) {
                                                    processExistingData(defectListJsonObject.data);
                                                }else {
                                                    // An empty first page leaves a new empty list, so
                                                    // the adapter and the parent both get a valid list
                                                    // object.
                                                    if (defectListJsonObject.data != null && !defectListJsonObject.data.isEmpty()) {
                                                        listObservations = defectListJsonObject.data;
                                                    } else {
                                                        if (!toggleShowIncomplete.isChecked()) {
                                                            tvDefectCount.setText(getString(R.string.zero_of_zero));
                                                        }
                                                        listObservations = new ArrayList<>();

                                                    }
                                                    // Create permission for the adapter needs a project
                                                    // id and hasCreateDefectPermission, read at the time
                                                    // the adapter is built.
                                                    adapterDefectFormList = new Tablet_Adapter_DefectFormList(activity, listObservations, TabletDefectFormListFragment.this, false, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId);
                                                    lvDefectForm.setUpAdapter(adapterDefectFormList);
                                                    lvDefectForm.setListener(TabletDefectFormListFragment.this);
                                                    if (!toggleShowIncomplete.isChecked()) {
                                                        tvDefectCount.setText(String.format(getString(R.string.input_string_of), listObservations != null ? listObservations.size() : "0", defectListJsonObject.totalDocs));
                                                    }
                                                }

                                            } else {
                                                // Later pages go to addNewData together with the
                                                // server total, and the footer is removed against
                                                // that total.
                                                if (defectListJsonObject.data != null && !defectListJsonObject.data.isEmpty()) {
                                                    ArrayList<FormDetailsVO> listNew = defectListJsonObject.data;
                                                    lvDefectForm.addNewData(listNew, (int) defectListJsonObject.totalDocs);
                                                    lvDefectForm.removeFooterview((int) defectListJsonObject.totalDocs);
                                                }
                                                // The count uses the adapter's row count, or the
                                                // string "0" when no adapter exists yet.
                                                tvDefectCount.setText(String.format(getString(R.string.input_string_of), adapterDefectFormList != null ? adapterDefectFormList.getCount() : "0", defectListJsonObject.totalDocs));
                                                adapterDefectFormList.notifyDataSetChanged();
                                            }
                                            lvDefectForm.setLoadmore(false);
                                            // The parent is cast on every reply, so it must
                                            // implement SetObervationListListener; a failed cast
                                            // lands in the catch below.
                                            mSetObservationListener = (SetObervationListListener) (TabletDefectFormListFragment.this.getParentFragment());
                                            mSetObservationListener.setObservationList(listObservations);
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                        // An empty normal list, while it is visible, shows the
                                        // default message and a zero-of-zero count; otherwise the
                                        // message is cleared.
                                        if (!toggleShowIncomplete.isChecked() && listObservations != null && listObservations.size() == 0 && isAdded() && !isDetached()) {
                                            tvDefaultMessage.setText(activity.getResources().getString(R.string.default_message_defect));
                                            tvDefectCount.setText(getString(R.string.zero_of_zero));
                                        } else
                                            tvDefaultMessage.setText("");
                                        // Posted after every reply of these two operation types,
                                        // whether or not it had a body, except the in-place
                                        // refresh that returned early above.
                                        EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                        break;

                                    case "4":
                                        // Parses the reply into listDefectForm only; nothing is
                                        // displayed from it here.
                                        listDefectForm = (ArrayList<ObservationVO>) new Gson().fromJson(
                                                server_response, new TypeToken<ArrayList<ObservationVO>>() {
                                                }.getType());
                                        mSetObservationListener = (SetObervationListListener) (TabletDefectFormListFragment.this.getParentFragment());
                                        if (listDefectForm != null && !listDefectForm.isEmpty()) {

                                        }
                                        break;
                                    // observations of the plan revision are cached in the application store
                                    case "19":

                                        // The literal "500" marks a failed response, so it is
                                        // skipped like an empty one.
                                        if (server_response != null && !server_response.isEmpty() && !server_response.equals("500")) {
                                            if (revisionId != null && !revisionId.isEmpty() && !server_response.contains("errorCode") && responseDataVO.getSUCCESS().equalsIgnoreCase(Boolean.TRUE.toString())) {
                                                ArrayList<PFObservationVO> pfObservationVOS = (ArrayList<PFObservationVO>) new Gson().fromJson(
                                                        server_response, new TypeToken<ArrayList<PFObservationVO>>() {
                                                        }.getType());
                                                if (revisionId != null) {
                                                    // The cache key is the part of revisionId before the
                                                    // first "$$"; for example "123$$4" stores the
                                                    // observations under "123".
                                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], pfObservationVOS);
                                                }
                                            }
                                        }

                                        break;

                                    // status list of a project
                                    case "24":
                                        try {
                                            // Statuses are read from the "statusStyleVO" array of
                                            // the reply; a reply without that array throws
                                            // JSONException and is only printed.
                                            JSONArray jsonArray = new JSONObject(server_response).getJSONArray("statusStyleVO");
                                            List<PFStatusVO> mListStatus = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PFStatusVO>>() {
                                            }.getType());
                                            // Statuses are cached under the project of the last
                                            // remembered row if one exists, otherwise under this
                                            // fragment's project. The field keeps the last clicked
                                            // row until it is replaced or a batch fetch clears it.
                                            if (mSelectedObservation != null) {
                                                CommonUtilities.insertStatusByProjectId(mSelectedObservation.getProjectId(), mListStatus);
                                            } else {
                                                CommonUtilities.insertStatusByProjectId(projectId, mListStatus);
                                            }
                                            // In the action mode the statuses fill the batch
                                            // submenu instead of a popup.
                                            if (currentMode != null && isDefectActionMode) {
                                                setDefectStatusMenuForBatch(mListStatus);
                                                JSONObject paramData = new JSONObject(responseDataVO.getRESPONSE_DATA().getPARAMDATA());

                                                // Only requests made from proceedForBatchProcessing
                                                // set this flag. Their reply clears the per-form
                                                // status list, since regular defects need no
                                                // per-form filtering, and opens the Change Status
                                                // submenu or shows a toast when no status is left.
                                                if (paramData.has("isFromMenuOptionClick") && paramData.getBoolean("isFromMenuOptionClick")) {
                                                    if (batchSelectedFormsStatusVoList != null) {
                                                        batchSelectedFormsStatusVoList.clear();
                                                    }
                                                    checkBatchStatusListAndPerformClick(mListStatus);
                                                }
                                            } else if (mSelectedObservation != null) {
                                                adapterDefectFormList.showPopUp(mListStatus, mSelectedObservation, btnStatus);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "10":
                                        // A "500" reply shows a generic error toast; anything else
                                        // is passed to the create-form listener and closes the
                                        // inline dialog if one exists.
                                        if (!server_response.equalsIgnoreCase("500")) {
                                            mCreateFormListener.onFormUpdatedSuccessFully(server_response);
                                            if (mInLineDefectResponseDialog != null)
                                                mInLineDefectResponseDialog.dismiss();
                                        } else {
                                            CommonUtilities.showToast(activity, activity.getResources().getString(R.string.error_message), 0);
                                        }
                                        break;
                                    // incomplete defect list
                                    case "27":
                                        // Same shape as the incomplete action list above, with
                                        // these differences: the first page clears the existing
                                        // incomplete list before replacing it, the count changes
                                        // only while that list is shown, and the empty-page
                                        // message is set to the no-actions text.
                                        if (server_response != null && !server_response.isEmpty()) {
                                            Type type = new TypeToken<AJSONObject>() {
                                            }.getType();
                                            incompleteDefectsJsonObject = (AJSONObject) new Gson().fromJson(server_response, type);
                                            // With no data at all the first page also makes the
                                            // toggle unclickable, but unlike the empty-array
                                            // branch it does not uncheck it.
                                            if (incompleteDefectsJsonObject.data == null && isAdded() && !isDetached()) {
                                                if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                    toggleShowIncomplete.setClickable(false);
                                                    tvDefaultMessageIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                    toggleShowIncomplete.setEnabled(false);
                                                    toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                } else {
                                                    toggleShowIncomplete.setClickable(true);
                                                    toggleShowIncomplete.setEnabled(true);
                                                    tvDefaultMessageIncomplete.setText("");
                                                    toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                }
                                                lvInCompleteDefectForm.removeFooterview();
                                                return;
                                            } else if (incompleteDefectsJsonObject.data != null && incompleteDefectsJsonObject.data.size() == 0 && isAdded() && !isDetached()) {
                                                if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                    toggleShowIncomplete.setChecked(false);
                                                    tvDefaultMessageIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                    toggleShowIncomplete.setEnabled(false);
                                                    toggleShowIncomplete.setText(getString(R.string.no_incomplete_actions));
                                                } else {
                                                    toggleShowIncomplete.setEnabled(true);
                                                    tvDefaultMessageIncomplete.setText("");
                                                    toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                }
                                                lvInCompleteDefectForm.removeFooterview();
                                                return;
                                            } else if (incompleteDefectsJsonObject.recordStartFrom == 0) {
                                                // The null check covers lists left null by
                                                // updateOfflineData after an offline response
                                                // without data.
                                                if (listIncompleteDefects != null) {
                                                    listIncompleteDefects.clear();
                                                }
                                                if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                                                    if (getFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                                                        toggleShowIncomplete.setEnabled(true);
                                                        tvDefaultMessageIncomplete.setText("");
                                                        toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                                    }
                                                    listIncompleteDefects = incompleteDefectsJsonObject.data;
                                                    adapterIncompleteDefectFormList = new Tablet_Adapter_DefectFormList(activity, listIncompleteDefects, TabletDefectFormListFragment.this, false, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId);
                                                    lvInCompleteDefectForm.setUpAdapter(adapterIncompleteDefectFormList);
                                                    lvInCompleteDefectForm.setListener(TabletDefectFormListFragment.this);
                                                    if (toggleShowIncomplete.isChecked()) {
                                                        tvDefectCount.setText(String.format(getString(R.string.input_of), adapterIncompleteDefectFormList.getCount(), incompleteDefectsJsonObject.totalDocs));
                                                    }

                                                    if (listIncompleteDefects != null && listIncompleteDefects.size() == 0 && isAdded() && !isDetached()) {
                                                        tvDefaultMessageIncomplete.setText(activity.getResources().getString(R.string.default_message_defect));
                                                    } else
                                                        tvDefaultMessageIncomplete.setText("");
                                                } else if (toggleShowIncomplete.isChecked()) {
                                                    tvDefectCount.setText(R.string.zero_of_zero);
                                                }
                                            } else {
                                                // Later pages go to addNewData, and the count is
                                                // updated even while the normal list is shown.
                                                if (incompleteDefectsJsonObject.data != null && !incompleteDefectsJsonObject.data.isEmpty()) {
                                                    ArrayList<FormDetailsVO> listNew = incompleteDefectsJsonObject.data;
                                                    lvInCompleteDefectForm.addNewData(listNew);
                                                    lvInCompleteDefectForm.removeFooterview();
                                                    tvDefectCount.setText(String.format(getString(R.string.input_of), adapterIncompleteDefectFormList.getCount(), incompleteDefectsJsonObject.totalDocs));
                                                }
                                                adapterIncompleteDefectFormList.notifyDataSetChanged();
                                            }
                                            lvInCompleteDefectForm.setLoadmore(false);
                                            srInCompleteLayout.setRefreshing(false);
                                        }
                                        break;

                                    // calling method to check list and perform click of CHANGE_STATUS
                                    case "55":
                                        // Batch status handling is kept in
                                        // handleResponseGetStatusList, which also opens the
                                        // submenu.
                                        handleResponseGetStatusList(server_response);
                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // A failed parse still removes the incomplete list's loading footer and
                        // redraws the normal list, so neither list stays in a loading state.
                        lvInCompleteDefectForm.removeFooterview();
                        if(adapterDefectFormList!=null)
                            adapterDefectFormList.notifyDataSetChanged();
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the Change Status submenu in code when there are statuses to offer; with none it
     * closes the menu and tells the user. Does nothing without an active action mode.
     */
    private void checkBatchStatusListAndPerformClick(List<PFStatusVO> statusVOList) {
        if (currentMode != null) {
            if (statusVOList != null && !statusVOList.isEmpty()) {

                // performIdentifierAction opens the submenu as if the user had tapped Change
                // Status, and onActionItemClicked then lets it open because the status list is
                // loaded.
                currentMode.getMenu().performIdentifierAction(R.id.menuChangeStatus, 0);
            } else {
                // A null list, which handleResponseGetStatusList leaves after an invalid reply,
                // also takes this branch.
                currentMode.getMenu().close();
                Toast.makeText(activity, getResources().getString(R.string.str_no_status_available), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the reply to operation type "55" into the per-form status list and the unique sorted
     * status list for the batch submenu, then opens the submenu or reports that no status exists.
     */
    private void handleResponseGetStatusList(String server_response) {
        try {
            if (batchSelectedFormsStatusVoList == null) {
                batchSelectedFormsStatusVoList = new ArrayList<>();
            }
            // Entries from an earlier selection are dropped before the new reply is added.
            batchSelectedFormsStatusVoList.clear();
            mSelectedListStatus = null;
            if (CommonUtilities.checkIsStringValid(server_response)) {
                AdoddleLog.e("Status list response ", server_response);
                Type listType = new TypeToken<List<FormStatusVO>>() {}.getType();
                List<FormStatusVO> statusVOS = new Gson().fromJson(server_response, listType);
                batchSelectedFormsStatusVoList.addAll(statusVOS);
                // Statuses shared by several forms appear once, and the list is sorted with the
                // natural order of PFStatusVO.
                ArrayList<PFStatusVO> mStatusList = CommonUtilities.getUniqueStatusList(statusVOS);
                Collections.sort(mStatusList);
                mSelectedListStatus = new ArrayList<>(mStatusList);
                setStatusListInBatchMenu();
            }
            // Called even when the reply was invalid; the null status list then closes the menu
            // with a toast.
            checkBatchStatusListAndPerformClick(mSelectedListStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the entries of the first menu item's submenu with one item per status name; a null
     * list leaves the submenu as it is. The item titles are the status names that
     * onActionItemClicked later passes to the batch dialog.
     */
    private void setStatusListInBatchMenu() {
        if (mSelectedListStatus != null) {
            // getItem(0) is the Change Status item inflated from defect_status_menu, so the layout
            // of that menu decides which submenu is filled.
            Menu mMenu = currentMode.getMenu().getItem(0).getSubMenu();
            mMenu.clear();
            for (PFStatusVO mPFStatusVO : mSelectedListStatus) {
                mMenu.add(mPFStatusVO.getStatusName()).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        }
    }

    /**
     * This merges fresh rows into the shown list on the main thread. A row matching by observation
     * id, or whose form id equals the incoming offline form id, is replaced in place. Any other
     * row is inserted at the top. Unmatched rows A then B end up as B, A at the top. The
     * adapter is refreshed on completion and on error.
     */
    private void processExistingData(ArrayList<FormDetailsVO> oldList) {
        // The emitter does all the merging and never emits an item; only onComplete or onError
        // follows.
        Observable<Integer> observable = Observable.create(
                emitter -> {
                    if (listObservations != null && !listObservations.isEmpty()) {
                        for (FormDetailsVO oldVO : oldList) {


                            // Matches either the same observation id or a row whose form id equals
                            // the incoming offline form id, ignoring case, so a row created
                            // offline is replaced by its server copy. A null form id on a listed
                            // row throws here, ending in onError, which still redraws what was
                            // merged so far.
                            int index = Iterables.indexOf(listObservations,
                                    vo -> vo.getObservationId() == oldVO.getObservationId() || vo.getFormId().equalsIgnoreCase(oldVO.getOfflineFormId()));
                            if (index != -1) {
                                listObservations.set(index, oldVO);
                            } else {
                                // Each unmatched row is inserted at index 0, so unmatched rows end
                                // up in reverse reply order at the top.
                                listObservations.add(0, oldVO);
                            }
                        }
                    }
                    emitter.onComplete();
                }
        );

        Observer<Integer> observer = new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (adapterDefectFormList != null)
                    adapterDefectFormList.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                if (adapterDefectFormList != null)
                    adapterDefectFormList.notifyDataSetChanged();
            }
        };
        // Both subscription and observation use the main-thread scheduler, so the merge runs on
        // the UI thread, the same thread that redraws the adapter.
        observable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }


    /**
     * Builds the name of the page file, also used with "_size" as a preference key. The project
     * page list is joined with underscores; when it is empty the prefix is "FilteredProjects" for
     * filtered projects without a projectId and "All" otherwise. Example: P1 and P2 with
     * "DEFECTLIST" give "P1_P2_defects_DEFECTLIST.json".
     */
    private String currentPageFilePath(String param) {

        if (mOnDefectFormListItemListener != null){
            // Only the case of filtered projects without a single projectId changes the fallback
            // prefix; an explicit projectId always uses "All".
            if (filteredprojectStr != null && !filteredprojectStr.isEmpty() && projectId==null){
                return (mOnDefectFormListItemListener.getProjectPageList().size() > 0 ? TextUtils.join("_", mOnDefectFormListItemListener.getProjectPageList()) : "FilteredProjects") + "_defects_" + param + ".json";
            }else{
                return (mOnDefectFormListItemListener.getProjectPageList().size() > 0 ? TextUtils.join("_", mOnDefectFormListItemListener.getProjectPageList()) : "All") + "_defects_" + param + ".json";
            }
        }
        // Without the parent listener the name is null, and callers concatenating it get the text
        // "null" in the key.
        return null;
    }

    /**
     * The parent must implement IDoublePane, since it supplies the progress bar for every request
     * sent with this fragment as listener.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) (getParentFragment())).showRightProgressBar(requestVO);
    }

    /**
     * Endless-scroll callback that requests the next page of the visible list, stopping when the
     * loaded count equals the server total. The normal list starts at its current size; the
     * incomplete list derives the page from its size divided by 25.
     */
    @Override
    public void loadData(Adapter adapter) {
        try {
            if (toggleShowIncomplete.isChecked()) {
                // A missing earlier reply leaves incompleteDefectsJsonObject null; the exception
                // is caught and no page is requested.
                if (incompleteDefectsJsonObject.totalDocs == listIncompleteDefects.size()) {
                    return;
                }

                // Integer division gives the next page: 50 loaded rows give page 3, starting at
                // row 50.
                incomplete_currentPage = listIncompleteDefects.size() / 25 + 1;

                HashMap param = new HashMap();
                param.put("currentPageNo", String.valueOf(incomplete_currentPage));
                param.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
                // Paging always uses 25 rows, regardless of the saved page size used for the first
                // load.
                param.put("recordBatchSize", 25);
                if (projectId != null && !projectId.equals("")) {
                    param.put("selectedProjectIds", projectId);
                }
                if (locationId != null && !locationId.equals("")) {
                    param.put("locationId", locationId);
                }
                if (folderId != null && !folderId.isEmpty() && !folderId.equals("")) {
                    param.put("folderId", folderId);
                }

                // The footer shows while the page loads, and the reply handlers remove it.
                lvInCompleteDefectForm.setLoadingView(R.layout.progress_bar_footer);
                Defect_BO.getIncompleteDefectList(this, param, false);
            } else {

                // Without any reply yet there is no total, so the request proceeds even for an
                // empty list.
                if (defectListJsonObject != null && defectListJsonObject.totalDocs == listObservations.size()) {
                    return;
                }

                // The page number is informational here; recordStartFrom below uses the actual
                // size, so 130 loaded rows request page 6 starting at row 130.
                observation_currentPage = listObservations.size() / 25 + 1;

                lvDefectForm.setLoadingView(R.layout.progress_bar_footer);
                HashMap<String, String> param = new HashMap<>();
                if (projectId != null && !projectId.isEmpty()) {
                    param.put("projectId", projectId);
                }
                if (folderId != null && !folderId.isEmpty()) {
                    param.put("folderId", folderId);
                }
                if (locationId != null && !locationId.isEmpty()) {
                    param.put("locationId", locationId);
                }
                param.put("currentPageNo", String.valueOf(observation_currentPage));
                // Starting from the current size keeps paging continuous after large pull batches
                // that are not multiples of 25.
                param.put("recordStartFrom", String.valueOf(listObservations.size()));
                param.put("recordBatchSize", String.valueOf(25));
                setListSortingOrder(param);
                // Paging in status-filtered mode always uses getStatusWiseFormsList.
                if (isFromSnagging && selectedStatusName.length()>0) {
                    isRefreshList = false;
                    addParameterForStatusFilter(param);
                    Defect_BO.getStatusWiseFormsList(param, this, false);
                } else {
                    Defect_BO.getObservationList(param, this, false);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a request was sent or an exception was caught; the early returns above
        // leave the swipe state unchanged.
        mIsSwipeEnable = false;

    }

    /**
     * Filters the normal list by a location id on the UI thread and records the id; nothing
     * happens before the adapter exists.
     */
    public void filterDefectListByLocationID(int id) {
        try {
            if (adapterDefectFormList != null) {
                // The filter call and the field update both run inside the posted Runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filteredLocationId = id;
                        adapterDefectFormList.getFilter().filter(String.valueOf(id));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the normal list from page 1. In status-filtered snagging mode it asks for as many
     * rows as are loaded, at most 100, and lets the reply replace them in place. Otherwise it
     * clears the rows on the UI thread, waits two seconds and requests at least 25 rows with full
     * progress.
     */
    public void refreshObservationList() {
        observation_currentPage = 1;
        HashMap<String, String> param = new HashMap<>();
        if (projectId != null && !projectId.isEmpty()) {
            param.put("projectId", projectId);
        }
        if (folderId != null && !folderId.isEmpty()) {
            param.put("folderId", folderId);
        }
        if (locationId != null && !locationId.isEmpty()) {
            param.put("locationId", locationId);
        }
        param.put("currentPageNo", String.valueOf(observation_currentPage));
        param.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));
        setListSortingOrder(param);
        try {
            // The status-wise branch does not wait and does not clear the rows first.
            if(isFromSnagging && selectedStatusName.length()>0){
                // isRefreshList guards against a second refresh while one is pending; the reply
                // handler clears it.
                if(!isRefreshList){
                    // The batch size follows the loaded count capped at 100: 40 rows ask for 40,
                    // 150 ask for 100, and an empty list asks for 0.
                    int size = listObservations.size()<=100?listObservations.size():100;
                    isRefreshList = true;
                    param.put("recordBatchSize", String.valueOf(size));
                    addParameterForStatusFilter(param);
                    Defect_BO.getStatusWiseFormsList(param ,this,false);
                }
            }else{
                // The size is read before the posted clear runs, so a list of 60 rows is reloaded
                // with one 60-row request.
                param.put("recordBatchSize", String.valueOf(listObservations.size() > 25 ? listObservations.size() : 25));
                if (activity != null && !activity.isDestroyed()) {
                    // The clear is skipped when the activity is gone, and the request below is
                    // still sent.
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if(listObservations!=null)
                                        listObservations.clear();
                                    if(adapterDefectFormList!=null)
                                        adapterDefectFormList.notifyDataSetChanged();
                                }
                            }
                    );
                }
                // Thread.sleep blocks whichever thread calls this method for two seconds before
                // the request is sent.
                Thread.sleep(2*1000);
                Defect_BO.getObservationList(param, this, true);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * A project filter change resets both lists and reloads them with full progress.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter defect");
        try {
            refreshAllList(true, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the normal list from page 1 and, on a first load, the incomplete list too. firstTime
     * clears all three lists, deletes the saved page file and refreshes the adapters before the
     * request. Argument values are read again so the ids match the current navigation, and the
     * pull flag sent with the request tells the reply handler to replace rather than merge.
     */
    public void refreshAllList(boolean isLargeBatch, boolean firstTime, boolean isShowFullBarProgress) {
        try {
            // Without firstTime the old rows stay visible until the reply replaces them.
            if (listDefectForm != null && firstTime) {
                listDefectForm.clear();
            }

            if (listObservations != null && firstTime) {
                listObservations.clear();
            }

            if (listIncompleteDefects != null && firstTime) {
                listIncompleteDefects.clear();
            }

            try {

                if (adapterDefectFormList != null && firstTime)
                    adapterDefectFormList.notifyDataSetChanged();

                if (adapterIncompleteDefectFormList != null && firstTime)
                    adapterIncompleteDefectFormList.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
            observation_currentPage = 1;
            // The saved page file of the normal list lives in the listing directory for the key
            // 556; a missing file is ignored.
            if(firstTime){
                File mFile = new File(FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + currentPageFilePath("DEFECTLIST"));
                if(mFile.exists())mFile.delete();
            }

            // Only ids, plan flags and file paths are read again; the snagging and status options
            // from onCreate stay as they were.
            Bundle bundle = getArguments();

            if (bundle != null) {
                projectId = bundle.getString("project_id");
                locationId = bundle.getString("locationId");
                isPlanViewEnable = bundle.getBoolean("isPlanViewEnable");
                folderId = bundle.getString("folderId");
                isFileUploaded = bundle.getBoolean("isFileUploaded");

                if (bundle.getString("revisionId") != null) {
                    revisionId = getArguments().getString("revisionId");
                    documentId = getArguments().getString("documentId");
                    filepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId);
                }
                if (isFileUploaded) {
                    filepath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId);
                }
            }

            HashMap<String, String> param = new HashMap<>();
            if (projectId != null && !projectId.isEmpty()) {
                param.put("projectId", projectId);
            }
            if (folderId != null && !folderId.isEmpty()) {
                param.put("folderId", folderId);
            }
            if (locationId != null && !locationId.isEmpty()) {
                param.put("locationId", locationId);
            }
            param.put("currentPageNo", String.valueOf(observation_currentPage));
            param.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));
            // The flag is sent as the string "true" or "false" and read back with optBoolean in
            // the reply handler.
            param.put("forPullToResponse", String.valueOf(isLargeBatch));
            // Large batches cover all loaded rows with a minimum of 100. With firstTime the list
            // was just cleared, so the batch is always 100; without it, 250 loaded rows ask for
            // 250.
            if (isLargeBatch) {
                param.put("recordBatchSize", String.valueOf(listObservations.size() > 100 ? listObservations.size() : 100));
            } else {
                param.put("recordBatchSize", String.valueOf(25));
            }

            setListSortingOrder(param);
            // In status-filtered mode the request goes to the status-wise call and
            // isShowFullBarProgress is not used.
            if(isFromSnagging && selectedStatusName.length()>0){
                isRefreshList = false;
                addParameterForStatusFilter(param);
                Defect_BO.getStatusWiseFormsList(param ,this,false);
            }else{
                Defect_BO.getObservationList(param, this, isShowFullBarProgress);
            }
            // Only first-time reloads refresh the incomplete list, and refreshInCompleteList does
            // nothing in snagging mode.
            if (firstTime)
                refreshInCompleteList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts the incomplete list at page 1 with a 25-row batch; skipped entirely in snagging
     * mode.
     */
    public void refreshInCompleteList() {
        if(isFromSnagging)return;
        incomplete_currentPage = 1;
        getInCompleteRecentDefects(false, true);
    }

    /**
     * Receives every Boolean posted on the default bus, including the true posted by the plan-view
     * button, and stores it as the plan-view mode.
     */
    @Subscribe
    public void onEvent(Boolean isInPlanView) {
        isInPlanViewMode = isInPlanView;
    }

    /**
     * Updates the create permission from the posted form types, passes it to the normal list's
     * adapter and replaces the parent's form type list. Adapters built later read the same field,
     * while an existing incomplete adapter is not updated here.
     */
    @Subscribe
    public void onEvent(FormTypeEvent event) {
        ArrayList<ProjectFormTypeVO> listFormTypes = new ArrayList<>();
        listFormTypes.addAll(event.getListFormTypes());
        // The list is copied first, so the parent's list below does not share an object with the
        // event.
        hasCreateDefectPermission = checkCreateFormPermission(listFormTypes);
        if (adapterDefectFormList != null)
            adapterDefectFormList.setPermission(hasCreateDefectPermission);

        // A parent that is not a CommonDefectBaseFragment keeps its own form types.
        if (getParentFragment() != null && getParentFragment() instanceof CommonDefectBaseFragment) {
            if (((CommonDefectBaseFragment) getParentFragment()).listFormTypes == null)
                ((CommonDefectBaseFragment) getParentFragment()).listFormTypes = new ArrayList<>();

            ((CommonDefectBaseFragment) getParentFragment()).listFormTypes.clear();
            ((CommonDefectBaseFragment) getParentFragment()).listFormTypes.addAll(listFormTypes);
        }

    }

    /**
     * An empty or null list gives false. When the list is non-empty an online user always gets
     * true; offline, the first form type's canCreate flag decides. Example: offline with a first
     * type that cannot create gives false even if later types could.
     */
    private boolean checkCreateFormPermission(ArrayList<ProjectFormTypeVO> listFormTypes) {
        if (listFormTypes != null && !listFormTypes.isEmpty()) {
            ProjectFormTypeVO formTypeVO = listFormTypes.get(0);
            // Checked before the flag, so an online result does not depend on the form type at
            // all.
            if(CommonUtilities.isUserOnline(activity))return true;
            if (formTypeVO != null && formTypeVO.isCanCreateForm()) {
                return true;
            }
        }

        return false;
    }

    @Subscribe
    public void onEvent(ObservationListEvent observationListEvent) {
    }

    /**
     * Called with an offline response to display the data on the UI.
     */
    @Override
    public void updateOfflineData(final Object offlineResponse, final String key) {

        try {
            // Any progress bar this fragment holds is hidden before the offline data is shown.
            if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.GONE);
            if (mProgressBar1 != null && mProgressBar1.getVisibility() == View.VISIBLE)
                mProgressBar1.setVisibility(View.GONE);

            // The key decides which list the offline data belongs to; responses of other types are
            // ignored.
            if (offlineResponse instanceof AJSONObject) {
                if (key.contains("DEFECTLIST")) {
                    try {
                        defectListJsonObject = (AJSONObject) offlineResponse;
                        if (defectListJsonObject != null) {
                            listObservations = defectListJsonObject.data;
                            if (listObservations != null && !listObservations.isEmpty()) {
                                adapterDefectFormList = new Tablet_Adapter_DefectFormList(activity, listObservations, this, false, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId);
                                lvDefectForm.setUpAdapter(adapterDefectFormList);
                                lvDefectForm.setListener(this);
                                tvDefectCount.setText(String.format(getString(R.string.input_string_of), listObservations != null ? listObservations.size() : "0", (int) defectListJsonObject.totalDocs));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (key.contains("INCOMPLETELIST")) {
                    try {
                        incompleteDefectsJsonObject = (AJSONObject) offlineResponse;

                        if (incompleteDefectsJsonObject != null) {
                            listIncompleteDefects = incompleteDefectsJsonObject.data;
                            if (listIncompleteDefects != null && !listIncompleteDefects.isEmpty()) {
                                // The incomplete toggle is re-enabled only when the frameList
                                // container holds a TabletProjectListFragment, as in the online
                                // reply.
                                if (getFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                                    toggleShowIncomplete.setEnabled(true);
                                    tvDefaultMessageIncomplete.setText("");
                                    toggleShowIncomplete.setText(getString(R.string.incomplete_actions_mobile));
                                }
                                adapterIncompleteDefectFormList = new Tablet_Adapter_DefectFormList(activity, listIncompleteDefects, this, false, projectId != null && !projectId.equals("") && hasCreateDefectPermission, locationId);
                                lvInCompleteDefectForm.setUpAdapter(adapterIncompleteDefectFormList);
                                lvInCompleteDefectForm.setListener(this);
                                tvDefectCount.setText(String.format(getString(R.string.input_of), adapterIncompleteDefectFormList.getCount(), (int) incompleteDefectsJsonObject.totalDocs));


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests the incomplete list at the page held in incomplete_currentPage, which callers set
     * first. A large batch covers all loaded rows with a minimum of 100, a normal one is 25 rows.
     * Nothing is sent in snagging mode.
     */
    public void getInCompleteRecentDefects(boolean isLargeBatch,boolean isForPullToRefresh) {
        if(isFromSnagging)return;

        HashMap param1 = new HashMap();
        param1.put("currentPageNo", String.valueOf(incomplete_currentPage));
        param1.put("recordStartFrom", String.valueOf((incomplete_currentPage - 1) * 25));
        // Example: 140 loaded rows ask for 140, 30 rows ask for 100.
        if (isLargeBatch) {
            param1.put("recordBatchSize", listIncompleteDefects != null && listIncompleteDefects.size() > 100 ? listIncompleteDefects.size() : 100);
        } else {
            param1.put("recordBatchSize", 25);
        }
        if (projectId != null && !projectId.equals("")) {
            param1.put("selectedProjectIds", projectId);
        }
        if (locationId != null && !locationId.equals("")) {
            param1.put("locationId", locationId);
        }
        if (folderId != null && !folderId.isEmpty() && !folderId.equals("")) {
            param1.put("folderId", folderId);
        }

        // Sent without a full-screen progress bar; the reply arrives as category "3", operation
        // "27".
        Defect_BO.getIncompleteDefectList(this, param1, false);
    }


    /**
     * Other-type forms are always eligible for batch selection; regular defects need an open
     * action, checked by isHasIncompleteAction.
     */
    private boolean validateFormForBatchProcess(FormDetailsVO formDetailsVO) {
        if(!CommonUtilities.checkFormIsOtherType(formDetailsVO)){
            return isHasIncompleteAction(formDetailsVO);
        }
        return true;
    }

    /**
     * Returns true when the form has an action with status 0 whose action id is not 7, provided
     * either no status is chosen yet or the form's status text equals the chosen name, ignoring
     * case. Example: with "Open" chosen, a "Resolved" form with an open action is not eligible.
     */
    private boolean isHasIncompleteAction(FormDetailsVO formDetailsVO) {
        List<ActionVO> actionList = formDetailsVO.getActions();
        if (actionList != null) {

            for (int i = 0; i < formDetailsVO.getActions().size(); i++) {
                ActionVO actionVO = formDetailsVO.getActions().get(i);
                // Null actions and actions with any other status or with id 7 are skipped.
                if (actionVO != null && actionVO.getActionStatus() == 0 && actionVO.getActionId() != 7) {
                    // An empty chosen status name is treated like no chosen status.
                    if (selectedDefectStatus == null || TextUtils.isEmpty(selectedDefectStatus.getStatusName())) {
                        return true;
                    } else {
                        if (formDetailsVO.getStatusText() != null && formDetailsVO.getStatusText().equalsIgnoreCase(selectedDefectStatus.getStatusName())) {
                            return true;
                        }
                    }
                }
            }
        }


        return false;
    }



    /**
     * Callback of the selection action mode. Creating the mode switches the visible adapter into
     * selection mode, destroying it resets both adapters, and menu taps either load statuses or
     * open the batch dialog for the chosen status.
     */
    private final ModalMultiSelectorCallback mDefectSelectionMode = new ModalMultiSelectorCallback(mMultiSelector) {
        // Sets currentMode before the menu exists; onListItemLongClick inflates the menu after
        // this returns.
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            isDefectActionMode = true;
            currentMode = actionMode;
            // Each new mode starts without a chosen status, so the first selected row sets it.
            selectedDefectStatus = null;
            if(toggleShowIncomplete.isChecked()){
                if(adapterIncompleteDefectFormList!=null)adapterIncompleteDefectFormList.setSelectionModeEnable(isDefectActionMode);
            }else{
                if(adapterDefectFormList!=null)adapterDefectFormList.setSelectionModeEnable(isDefectActionMode);
            }

            return true;
        }

        // Resets both adapters, not just the visible one: selection mode off, no chosen status,
        // empty selection and form type 0.
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            super.onDestroyActionMode(actionMode);
            AdoddleLog.d("LOG", "on Destroy actionmode");
            isDefectActionMode = false;

            // Each adapter may still be null if its list never loaded.
            if(adapterIncompleteDefectFormList!=null) {
                adapterIncompleteDefectFormList.setSelectionModeEnable(isDefectActionMode);
                adapterIncompleteDefectFormList.setSelectStatus(null);
                adapterIncompleteDefectFormList.clearSelection();
                adapterIncompleteDefectFormList.setSelectedFormType(0);
            }

            if(adapterDefectFormList!=null) {
                adapterDefectFormList.setSelectionModeEnable(isDefectActionMode);
                adapterDefectFormList.setSelectStatus(null);
                adapterDefectFormList.clearSelection();
                adapterDefectFormList.setSelectedFormType(0);
            }

            selectedDefectStatus = null;
        }

        // Handles taps in the action mode menu. Tapping Change Status with statuses loaded does
        // nothing here, so the submenu opens. Tapping it without statuses clears the submenu and
        // starts loading them. Tapping a status entry, whose title is the status name, opens the
        // batch dialog for the eligible selected forms.
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, final MenuItem menuItem) {
            try {
                // Only a Change Status tap with a loaded, non-empty status list skips this block.
                if (mSelectedListStatus == null || mSelectedListStatus.isEmpty() || menuItem.getTitle() == null || !String.valueOf(menuItem.getTitle()).equalsIgnoreCase(getResources().getString(R.string.change_status))) {
                    if (menuItem.getItemId() == R.id.menuChangeStatus) {
                        // Old entries are removed so the user cannot pick a status from a previous
                        // selection while the new list loads.
                        currentMode.getMenu().getItem(0).getSubMenu().clear();
                        List<FormDetailsVO> listFormDetailsVOS = getCurrentAdapter(toggleShowIncomplete.isChecked()).getSelectedItems();
                        proceedForBatchProcessing(listFormDetailsVOS);
                    } else {
                        if(menuItem.getTitle()==null || String.valueOf(menuItem.getTitle())==null && String.valueOf(menuItem.getTitle()).trim().isEmpty()) return false;

                        // Reads the selection from the adapter of the visible list.
                        List<FormDetailsVO> list = getCurrentAdapter(toggleShowIncomplete.isChecked()).getSelectedItems();
                        ArrayList<FormDetailsVO> validList = getValidBatchFormList(list);
                        // Other-type forms carry their own statuses, so an empty-named placeholder
                        // with id -1 stands in as the chosen status.
                        if (CommonUtilities.isContainOtherForms(validList)) {
                            PFStatusVO pfStatusVO = new PFStatusVO();
                            pfStatusVO.setStatusName("");
                            pfStatusVO.setStatusId(-1);
                            selectedDefectStatus = pfStatusVO;
                        }

                        // For regular defects the chosen status comes from the first selected row;
                        // when it is null no dialog opens.
                        if (selectedDefectStatus != null) {
                            batchDefectResponseDialog = new BatchDefectResponseDialog(activity, mSelectedListStatus, TabletDefectFormListFragment.this, validList, selectedDefectStatus, projectId, (String) menuItem.getTitle(), new IBatchProcessCallBack() {
                                // Cancel, confirm and success all finish the action mode; success
                                // also reloads both lists and asks other screens to refresh counts
                                // and locations.
                                @Override
                                public void onCancelClick() {
                                    if (currentMode != null) {
                                        currentMode.finish();
                                    }
                                }

                                @Override
                                public void onConfirmClick() {
                                    if(currentMode!=null)
                                        currentMode.finish();
                                }

                                @Override
                                public void onProceedSuccessFully() {
                                    if (currentMode != null)
                                        currentMode.finish();
                                    // Keeps the current rows while reloading with a large batch,
                                    // then reloads the incomplete list separately because
                                    // firstTime is false.
                                    refreshAllList(true, false, true);
                                    refreshInCompleteList();
                                    EventBus.getDefault().post(new ActionCountRefreshEvent());
                                    EventBus.getDefault().post(new LocationRefreshEvent());
                                }
                            });
                            batchDefectResponseDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves item handling, such as opening the submenu, to the menu
            // itself.
            return false;
        }
    };



    /**
     * Sticky, so an event posted before registration is delivered when this fragment registers in
     * onAttach.
     */
    @Subscribe(sticky = true)
    public void onEvent(LocationAndDefectListEvent event) {
       try {

           // The full reload is posted to the main looper, because sticky delivery can happen
           // during registration, before the view exists.
           new Handler(Looper.getMainLooper()).post(() -> refreshAllList(true, true, true)
           );

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Landscape shows the maximize icon, portrait the minimize icon; the icon is skipped before
     * the view exists.
     */
    @Subscribe
    public void onEvent(OrientationChangeEvent orientationChangeEvent) {
        if (ivMaximize != null) {
            ivMaximize.setImageResource(orientationChangeEvent.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }

    }

    /**
     * Replaces the parameter map read from the arguments with the posted JSON; the add button uses
     * the new map.
     */
    @Subscribe
    public void onEvent(JsonParamEvent jsonParamEvent) {
        Type gsonType = new TypeToken<HashMap<String, String>>() {}.getType();
        defectParamJsonList = new Gson().fromJson(jsonParamEvent.getDefectParamJsonList(), gsonType);
    }


    /**
     * Applies one auto-sync result to the normal list. The first row whose form id equals the
     * synced offline form id gets the new server sync status, and when that status is 1 and the
     * returned defect has the same offline form id, the row is replaced by it. The list is redrawn
     * on the main thread.
     */
    @Subscribe
    public void onEvent(DefectSyncStatusEvent event) {

        try {
            // The event is ignored when it carries neither a status nor a defect.
            if (event.getAutoSyncResponseVO().getDefectStatus() != null || event.getAutoSyncResponseVO().getDefectVO() != null) {
                Observable<Integer> observable = Observable.create(
                        e -> {
                            int index = -1;
                            for (int i = 0; i < listObservations.size(); i++) {
                                FormDetailsVO oldVO = listObservations.get(i);


                                // Rows without a form id are skipped; only the first match is
                                // updated because the loop breaks after it.
                                if (!TextUtils.isEmpty(oldVO.getFormId()) && oldVO.getFormId().equalsIgnoreCase(event.getAutoSyncResponseVO().getDefectStatus().getOfflineFormId())) {
                                    index = i;
                                    oldVO.setIsServerSyncStatus(event.getAutoSyncResponseVO().getDefectStatus().getIsServerSyncStatus());
                                    // The row is replaced only once the server reports status 1
                                    // for it, keeping the offline row otherwise.
                                    if (oldVO.getIsServerSyncStatus() == 1 && event.getAutoSyncResponseVO().getDefectVO() != null && oldVO.getFormId().equalsIgnoreCase(event.getAutoSyncResponseVO().getDefectVO().getOfflineFormId())) {
                                        listObservations.set(index, event.getAutoSyncResponseVO().getDefectVO());
                                    }
                                    break;
                                }


                            }

                            // The redraw happens in onNext, so a row that was not found still
                            // triggers one notifyDataSetChanged.
                            e.onNext(1);
                            e.onComplete();
                        }
                );

                Observer<Integer> observer = new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {

                        if (adapterDefectFormList != null)
                            adapterDefectFormList.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                // Both scheduling steps use the main thread, so the list is read and changed on
                // the same thread the adapter uses.
                observable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shimmer frame with a vertical column of placeholder rows; the loop bounds 0 to 15
     * inclusive give 16 rows. Old children are removed first so repeated calls do not stack rows.
     */
    private void addPlaceHolder() {
        shimmerFrameLayout.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(shimmerFrameLayout.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        shimmerFrameLayout.addView(linearLayout);

        // The rows are inflated against the column without attaching, then added one by one.
        for (int i = 0; i <= 15; i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_placeholder_defect_form, linearLayout, false);
            linearLayout.addView(itemView);
        }
    }

    /**
     * Adds the status filter to a list request: the status name, the excluded status fields when
     * present, the field columns from the stored defect filter response and the search project ids
     * from the arguments. Nothing is added while the status name is empty.
     */
    private void addParameterForStatusFilter(HashMap<String,String> param){
        if(selectedStatusName.length()>0) {
            try {
                param.put("filterStatus", selectedStatusName);
                if(notInStatusFields!=null){
                    param.put("notInStatusFields", notInStatusFields);
                }
                // Send the fields columns from the filter preference.
                JSONObject filterObject = new JSONObject(ApplicationStore.getFilterMap().get("defect_filter_response"));
                // If the stored filter response is missing or not valid JSON, the exception skips
                // fieldsColumns and searchProjectIds, while filterStatus and notInStatusFields are
                // already in the map.
                if (filterObject.has("fieldsColumns")) {
                    param.put("fieldsColumns", filterObject.getJSONArray("fieldsColumns").toString());
                }
                // Put searchProjectIds
                if (getArguments() != null && getArguments().get("searchProjectIds") != null) {
                    // Defaults to an empty string when the argument exists but is not a string.
                    param.put("searchProjectIds", getArguments().getString("searchProjectIds", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
