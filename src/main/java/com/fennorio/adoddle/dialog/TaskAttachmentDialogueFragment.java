/*
 * Lists a task's attachments in a bottom sheet, with a divider between rows. Callers pass the list
 * with setAttachmentData and the outer listener with setListListener before the view is created.
 * The fragment hands itself to the adapter as its listener and forwards removal and click events
 * to the outer listener. It then refreshes the list and closes the sheet when the list empties or
 * after an attachment is clicked.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_AttachmentList;
import com.fennorio.adoddle.listeners.IAttachment_Discussion_operationListener;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskDiscussionVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class TaskAttachmentDialogueFragment extends BottomSheetDialogFragment implements IAttachment_Discussion_operationListener {
    /**
     * Cached, so onCreateView inflates only once and returns the same view on later calls for this
     * instance.
     */
    private View view;
    private Activity mActivity;
    private RecyclerView rvData;
    private TextView title;

    private LinearLayoutManager mLayoutManager;
    private Adapter_Task_AttachmentList mAdapter_task_attachmentList;
    private ArrayList<TaskAttachmentVO> attachmentData;

    /**
     * listListener belongs to the caller; mIAttachment_discussion_operationListener is this
     * fragment itself, handed to the adapter so events pass through here first.
     */
    private IAttachment_Discussion_operationListener listListener;
    private IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener;

    private ArrayList<TaskAttachmentVO> mTaskAttachmentVOS = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be an Activity; it serves as the context for the layout manager, the
        // divider and the adapter.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIAttachment_discussion_operationListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            // If inflating or setLayout throws, the trace is printed, and the returned view may be
            // null or only partly set up.
            try {
                view = inflater.inflate(R.layout.fragment_task_dialogue_list, container, false);
                setLayout();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title-less window for the bottom sheet's dialog, requested once the view exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private void setLayout() {

        rvData = (RecyclerView) view.findViewById(R.id.rvData);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvData.setLayoutManager(mLayoutManager);
        rvData.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        title = view.findViewById(R.id.title);
        title.setText(R.string.attachments);

        setData();
    }

    private void setData() {

        // The adapter gets the list reference held at this point, so setAttachmentData must be
        // called before the view is created.
        mAdapter_task_attachmentList = new Adapter_Task_AttachmentList(mActivity, attachmentData, mIAttachment_discussion_operationListener);
        rvData.setAdapter(mAdapter_task_attachmentList);
    }

    public void setAttachmentData(ArrayList<TaskAttachmentVO> attachmentVOS) {
        this.attachmentData = attachmentVOS;
    }

    public void setListListener(IAttachment_Discussion_operationListener listListener) {

        this.listListener = listListener;
    }

    /**
     * The fragment removes nothing itself: it relies on the outer listener to update
     * attachmentData, then refreshes and closes once the size reaches 0. Example: removing the
     * only attachment leaves size 0 and dismisses the sheet.
     */
    @Override
    public void onAttachmentRemove(int position, @NotNull TaskAttachmentVO attValueObject) {

        listListener.onAttachmentRemove(position, attValueObject);
        if (attachmentData != null && mAdapter_task_attachmentList != null) {
            mAdapter_task_attachmentList.notifyDataSetChanged();
        }

        if(attachmentData.size() == 0){
            dismiss();
        }
    }

    @Override
    public void onDiscussionRemove(int position, @NotNull TaskDiscussionVO discussionVO) {

    }

    @Override
    public void onAttachmentClick(int position, @NotNull TaskAttachmentVO attValueObject) {

        // Forwards the click, then closes the sheet, so every attachment click ends this sheet.
        listListener.onAttachmentClick(position, attValueObject);
        dismiss();
    }
}
