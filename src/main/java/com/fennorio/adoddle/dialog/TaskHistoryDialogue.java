/*
 * Shows a full-screen dialog listing a task's history entries in a RecyclerView with dividers.
 * Both constructors store the caller's context as the activity. The list comes from the second
 * constructor or from setTaskHistoryData. onCreate sets the layout, stretches the window and
 * builds the adapter from whatever list is held at that moment. Tapping the title or the back icon
 * closes the dialog.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_HistoryList;
import com.fennorio.adoddle.models.task.TaskHistoryDataVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class TaskHistoryDialogue extends Dialog{

    private Activity mActivity;
    private RecyclerView rvHistoryList;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<TaskHistoryDataVO> mTaskHistoryDataVOS = new ArrayList<>();
    private TextView tvhistoryTitle;
    private ImageView ivBackHistory;
    private RelativeLayout rlHistoryheader;


    /**
     * Uses a theme chosen by the caller and starts with the empty list, so entries must come from
     * setTaskHistoryData before the dialog is first shown.
     */
    public TaskHistoryDialogue(Context ctx,int themeId) {
        super(ctx,themeId);
        mActivity = (Activity) ctx;
    }


    public TaskHistoryDialogue(Context context, ArrayList<TaskHistoryDataVO> mTaskHistoryDataVOS) {
        // Uses the platform's translucent theme without a title bar.
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        mActivity = (Activity)context;
        this.mTaskHistoryDataVOS=mTaskHistoryDataVOS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_task_history);
        // Makes the window fill the screen in both directions instead of taking the theme's
        // default size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setLayout();
    }

    private void setLayout() {
        rvHistoryList = (RecyclerView) findViewById(R.id.rvHistoryList);
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvHistoryList.setLayoutManager(mLayoutManager);
        rvHistoryList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        // The adapter takes the list held now, so the rows already built don't change if
        // setTaskHistoryData is called afterwards.
        Adapter_Task_HistoryList mAdapter_task_historyList= new Adapter_Task_HistoryList(mActivity,mTaskHistoryDataVOS);
        rvHistoryList.setAdapter(mAdapter_task_historyList);
        tvhistoryTitle=(TextView)findViewById(R.id.tvhistoryTitle);
        ivBackHistory=(ImageView)findViewById(R.id.backHistory);
        rlHistoryheader=(RelativeLayout)findViewById(R.id.rlHistoryheader);
        tvhistoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivBackHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Takes effect only if called before onCreate runs, since setLayout reads the field once.
     */
    public void setTaskHistoryData(ArrayList<TaskHistoryDataVO> mTaskHistoryDataVOS) {
        this.mTaskHistoryDataVOS=mTaskHistoryDataVOS;
    }
}
