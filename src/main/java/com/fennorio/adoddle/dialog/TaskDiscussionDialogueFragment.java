/*
 * Shows a bottom sheet that lists task discussions in a RecyclerView and passes row removals on to
 * a host listener. The host gives the list with setDiscussionsData and the remover with
 * setListListener before the sheet is shown. onCreateView then inflates the layout once, sets up
 * the list and hands the data and the fragment itself to the adapter. When the adapter reports a
 * removal, the fragment forwards it, redraws the rows and closes itself once the list is empty.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_DiscussionList;
import com.fennorio.adoddle.listeners.IAttachment_Discussion_operationListener;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskDiscussionVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class TaskDiscussionDialogueFragment extends BottomSheetDialogFragment implements IAttachment_Discussion_operationListener {

    private RecyclerView rvData;
    private LinearLayoutManager mLayoutManager;
    private Adapter_Task_DiscussionList mAdapter_task_discussionList;
    private Activity mActivity;
    /**
     * Starts empty, so the adapter gets a non-null list even if setDiscussionsData is never
     * called. setDiscussionsData replaces it by reference.
     */
    private ArrayList<TaskDiscussionVO> discussionsData = new ArrayList<>();
    private View view;
    private TextView title;
    /**
     * Set to this fragment in onCreate, which runs before onCreateView, so the adapter gets a
     * non-null callback and row actions come back to this fragment's handlers.
     */
    private IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener;
    /**
     * Host that carries out removals; onDiscussionRemove forwards each request to it.
     */
    private IAttachment_Discussion_operationListener listListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the context is an Activity; the activity
        // builds the layout manager, divider and adapter.
        mActivity = (Activity) context;
    }

    public TaskDiscussionDialogueFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIAttachment_discussion_operationListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call, and later calls return the same
        // view. If inflation throws, the error is printed and null is returned.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_task_dialogue_list, container, false);
                setLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setLayout() {
        rvData = (RecyclerView) view.findViewById(R.id.rvData);
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvData.setLayoutManager(mLayoutManager);
        rvData.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.discussions);
        setData();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the title bar from the dialog window that hosts the sheet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }


    private void setData() {

        mAdapter_task_discussionList=new Adapter_Task_DiscussionList(mActivity,discussionsData,mIAttachment_discussion_operationListener);
        rvData.setAdapter(mAdapter_task_discussionList);

    }
    /**
     * Must be called before onCreateView, because setData hands the list held at that moment to
     * the adapter. A list set later never reaches it.
     */
    public void setDiscussionsData(ArrayList<TaskDiscussionVO> discussionsData) {
        this.discussionsData = discussionsData;
    }

    @Override
    public void onAttachmentClick(int position, TaskAttachmentVO vo) {
    }

    public void setListListener(IAttachment_Discussion_operationListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public void onDiscussionRemove(int position, TaskDiscussionVO vo) {
        // The empty check below sees a removal only if the listener removes the item from the same
        // list object this fragment holds.
        listListener.onDiscussionRemove(position, vo);
        if (discussionsData != null && mAdapter_task_discussionList != null) {
            mAdapter_task_discussionList.notifyDataSetChanged();
        }
        // Closes the sheet once nothing is left; for example, removing the only discussion takes
        // the size from 1 to 0.
        if (discussionsData.size() == 0) {
            dismiss();
        }
    }

    @Override
    public void onAttachmentRemove(int position, TaskAttachmentVO vo) {

    }
}
