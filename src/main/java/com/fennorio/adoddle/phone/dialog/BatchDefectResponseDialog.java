/*
 * A dialog that sends one response or status change for several selected forms at once, built on
 * DefectResponseDialog. On send it builds a single parameter map and passes it to
 * Defect_BO.changeDefectStatusWithBatchProcessing with itself as the listener, then shows a
 * spinner. If isContainOtherForms is false, the map holds flat response fields. If it is true, the
 * map holds a JSON "formDetails" string of comma-joined ids. The reply arrives in updateChange,
 * which closes the spinner, reports delegations or success, tells the IBatchProcessCallBack and
 * dismisses the dialog. EventBus registration in onCreate is paired with unregistration in
 * onDetachedFromWindow.
 */
package com.fennorio.adoddle.phone.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IBatchProcessCallBack;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.BatchDefectsResponse;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BatchDefectResponseDialog extends DefectResponseDialog implements NativeChangeListener {

    /**
     * The spinner is created in onCreate, shown after the batch request is started, and dismissed
     * in updateChange when operation "34" returns.
     */
    private ProgressDialog mProgressDialog;

    private HashMap<String, String> jsonDataMap = new HashMap<>();
    /**
     * Holds a copy of the caller's list, so later changes to that list alter neither the title
     * count nor the ids that are sent.
     */
    private final ArrayList<FormDetailsVO> mlistFormDetailsVO;
    /**
     * A status name that setLayoutViews preselects in the spinner, compared ignoring case.
     */
    private final String selectedStatus;
    /**
     * Receives the cancel, confirm and finished notifications that this dialog forwards.
     */
    private IBatchProcessCallBack mIBatchProcessCallBack;

    public BatchDefectResponseDialog(Context context, List<PFStatusVO> listStatus, Fragment fragment, ArrayList<FormDetailsVO> mlistFormDetailsVO
            , PFStatusVO pfStatusVO, String projectId, String selectedStatus, IBatchProcessCallBack mIBatchProcessCallBack) {
        super(context, fragment);
        this.listStatus = listStatus;
        this.mlistFormDetailsVO = new ArrayList<>(mlistFormDetailsVO);
        // pfStatusVO must not be null, because its name is read straight away.
        this.currentStatusName = pfStatusVO.getStatusName();
        this.fragment = fragment;
        this.selectedStatusVO = pfStatusVO;
        this.projectId = projectId;
        this.selectedStatus = selectedStatus;
        this.mIBatchProcessCallBack = mIBatchProcessCallBack;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Must stay paired with the unregister in onDetachedFromWindow so the dialog is not
            // kept as a subscriber after it closes.
            EventBus.getDefault().register(this);
            LoginVO loginVO = CommonUtilities.getLoginVO(getContext());
            // The title shows how many items are being answered, for example "3" for three
            // selected forms.
            setTitle(String.format(mActivity.getString(R.string.input_int_item_selected_to_respond),
                    mlistFormDetailsVO.size()));
            usp = loginVO.getUsp();
            mProgressDialog = new ProgressDialog(mActivity, R.style.CustomProgressSpinner);
            setLayoutViews();
        } catch (Exception e) {
            // Any failure during setup is only logged, so the dialog can still appear half set up.
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setLayoutViews() {
        super.setLayoutViews();
        // Selects the first status whose name matches selectedStatus. If none matches, the spinner
        // keeps the selection set by the parent.
        for(int statusIndex=0; statusIndex < listStatus.size(); statusIndex++) {
            if(listStatus.get(statusIndex).getStatusName().equalsIgnoreCase(selectedStatus)) {
                spinnerStatus.setSelection(statusIndex);
                break;
            }
        }
        // The attachment area is hidden when the selection includes other form types and shown
        // otherwise.
        if(CommonUtilities.isContainOtherForms(mlistFormDetailsVO)){
            layoutAttachment.setVisibility(View.GONE);
            mAttachmentList.setVisibility(View.GONE);
        } else {
            layoutAttachment.setVisibility(View.VISIBLE);
            mAttachmentList.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt over aListofAttachement here, replacing whatever the parent
        // created.
        mTabletAdapterAttachement = new Tablet_Adapter_Attachement(mActivity, aListofAttachement, fragment,false,null);
        mAttachmentList.setAdapter(mTabletAdapterAttachement);
    }

    @Override
    public void onClick(View view) {
        // The parent handles the shared buttons first; this override only adds the batch send.
        super.onClick(view);
        try {
            if (view.getId() == R.id.btnSend) {
                if (validate()) {
                    // More than 10 attachments blocks sending with a toast; exactly 10 is allowed.
                    if (aListofAttachement != null && aListofAttachement.size() > 10) {
                        CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.attachment_add_limit_msg), 10), 1);
                    } else {
                        CommonUtilities.hideKeyboard(mActivity, view);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        // Each attachment path is stored under its own index key. For example,
                        // three attachments give upFile_0, upFile_1 and upFile_2, with
                        // isUploadAttachmentInTemp "true".
                        if (aListofAttachement != null && aListofAttachement.size() > 0) {
                            hashMap.put("isUploadAttachmentInTemp", "true");
                            for (int index = 0; index < aListofAttachement.size(); index++) {
                                hashMap.put("upFile_" + index, aListofAttachement.get(index).getAttachmentpath());
                            }
                        } else {
                            hashMap.put("isUploadAttachmentInTemp", "false");
                        }

                        HashMap<String, Object> mFormDetailsMap = new HashMap<>();

                        // The flat response fields are sent only when the selection has no other
                        // form types.
                        if (!CommonUtilities.isContainOtherForms(mlistFormDetailsVO)) {
                            hashMap.put("project_id", projectId);
                            hashMap.put("applicationId", "3");
                            hashMap.put("isFromAndroidApp", "true");
                            // A status named "Open" (any case) sends the fixed id "1001" instead
                            // of the status's own id; every other status sends getStatusId.
                            if (selectedStatusVO != null && selectedStatusVO.getStatusName().equalsIgnoreCase("Open")) {
                                hashMap.put("status_id", "1001");
                            } else {
                                hashMap.put("status_id", selectedStatusVO.getStatusId());
                            }
                            hashMap.put("status_name", selectedStatusVO.getStatusName());
                            hashMap.put("descedit", descedit.getText().toString());
                            hashMap.put("msg_type_id", 2);
                            hashMap.put("msg_type_code", "RES");
                            hashMap.put("isResponseRequired", "true");
                            hashMap.put("formAction", "create");
                            hashMap.put("observationIds", CommonUtilities.getDefectAndSiteTaskFormObservationIds(mlistFormDetailsVO));
                        }

                        // Only forms for which checkFormIsOtherType is true are joined, and a
                        // separator is added only after the first entry. For example, forms with
                        // type ids 5 and 7 give "5,7"; other forms in the same selection are
                        // skipped.
                        if (CommonUtilities.isContainOtherForms(mlistFormDetailsVO)) {
                            String mFormTypeIds = "";
                            String mMsgIds = "";
                            String mFormIds = "";
                            for (FormDetailsVO requestVO : mlistFormDetailsVO) {
                                if (CommonUtilities.checkFormIsOtherType(requestVO)) {
                                    if (mFormTypeIds.isEmpty()) {
                                        mFormTypeIds = String.valueOf(requestVO.getFormTypeId());
                                    } else {
                                        mFormTypeIds = mFormTypeIds + "," + requestVO.getFormTypeId();
                                    }

                                    if (mMsgIds.isEmpty()) {
                                        mMsgIds = String.valueOf(CommonUtilities.getPlainValue(requestVO.getMsgId()));
                                    } else {
                                        mMsgIds = mMsgIds + "," + CommonUtilities.getPlainValue(requestVO.getMsgId());
                                    }

                                    if (mFormIds.isEmpty()) {
                                        mFormIds = String.valueOf(CommonUtilities.getPlainValue(requestVO.getFormId()));
                                    } else {
                                        mFormIds = mFormIds + "," + CommonUtilities.getPlainValue(requestVO.getFormId());
                                    }
                                }
                            }
                            mFormDetailsMap.put("formTypeId", mFormTypeIds);
                            mFormDetailsMap.put("messageId", mMsgIds);
                            mFormDetailsMap.put("selectedFormId", mFormIds);
                            mFormDetailsMap.put("applicationId", "3");
                            mFormDetailsMap.put("action_id", 572);
                            mFormDetailsMap.put("newStatusReason", descedit.getText().toString());
                            mFormDetailsMap.put("projectId", projectId);
                            mFormDetailsMap.put("project_id", projectId);
                            mFormDetailsMap.put("notifyAllUsers", "off");
                            mFormDetailsMap.put("isCloseOut", true);
                            mFormDetailsMap.put("statusName", selectedStatusVO.getStatusName());
                            mFormDetailsMap.put("statusId", selectedStatusVO.getStatusId());
                            // The nested map travels as one JSON string under "formDetails", not
                            // as separate request fields.
                            String myMapStylingJSONString = new Gson().toJson(mFormDetailsMap);
                            hashMap.put("formDetails", myMapStylingJSONString);
                        }

                        // Both project id keys are set on every path, overwriting any earlier
                        // value with the same projectId.
                        hashMap.put("projectId", projectId);
                        hashMap.put("project_id", projectId);
                        // The reply comes back through updateChange, where the spinner shown on
                        // the next line is closed.
                        Defect_BO.changeDefectStatusWithBatchProcessing(this, hashMap, false);
                        DialogueHelper.showDialog(mProgressDialog, mActivity, true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancel and confirm events from the parent dialog are passed straight to the batch callback.
     */
    @Override
    void onDismissCustomEvent() {
        mIBatchProcessCallBack.onCancelClick();
    }

    @Override
    void onConfirmClickEvent() {
        mIBatchProcessCallBack.onConfirmClick();
    }

    /**
     * The work is moved to the UI thread because it touches dialogs and toasts. Only operation
     * type "34" is handled; any other type does nothing.
     */
    @Override
    public void updateChange(String responseData, ResponseVO mResponseVO) {
        mActivity.runOnUiThread(() -> {
            try {
                switch (mResponseVO.getOPERATION_TYPE()) {
                    case "34":
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // With an invalid responseData the spinner is already closed, but the callback is
                        // not told and the dialog stays open.
                        if (CommonUtilities.checkIsStringValid(responseData)) {
                            // When offline, parsing and messages are skipped, but the callback is
                            // still told and the dialog is still dismissed.
                            if (CommonUtilities.isUserOnline(mActivity)) {
                                try {
                                    // The parsed JSON is the DATA of mResponseVO, not the
                                    // responseData string that was checked above.
                                    BatchDefectsResponse response = new Gson().fromJson(mResponseVO.getRESPONSE_DATA().getDATA(),
                                            new TypeToken<BatchDefectsResponse>() {
                                            }.getType());

                                    // The delegation dialog is shown whenever any delegation data
                                    // is returned, even if some items also succeeded.
                                    if(!response.getDelegationData().isEmpty()){
                                        DialogueHelper.openDefectSyncDelegatedDialogue(mActivity, response.getDelegationData());
                                    }

                                    // The success toast appears only with no delegations, no
                                    // failures and at least one success.
                                    if(response.getDelegationData().isEmpty() && response.getFailure().isEmpty() && response.getSuccess().size() > 0){
                                        CommonUtilities.showToast(mActivity, mActivity.getString(R.string.batch_process_successful_message), 1);
                                    }

                                } catch (Exception e) {
                                    // A parse failure is only logged; control still reaches the
                                    // callback and the dismissal below.
                                    e.printStackTrace();
                                }
                            }
                            if(mIBatchProcessCallBack != null){
                                mIBatchProcessCallBack.onProceedSuccessFully();
                            }
                            dismiss();
                        }
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The parent fragment must implement IDoublePane; otherwise this cast throws.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) fragment.getParentFragment()).showRightProgressBar(requestVO);
    }

    @Override
    @Subscribe
    public void onEvent(ActivityEvent activityEvent) {
        // Events received through the registration in onCreate are handled by the parent's logic
        // unchanged.
        super.onEvent(activityEvent);
    }
}
