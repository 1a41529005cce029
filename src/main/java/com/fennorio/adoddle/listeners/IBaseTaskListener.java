package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.models.task.TaskVO;

/**
 * Callbacks from the task screens. Positions are list indices, and onChannelClick passes an
 * untyped Object that the handler must cast.
 */
public interface IBaseTaskListener {
    /* Load Task Create form*/
    void onCreateTaskButtonClick();

    /*Click listener on Project*/
    void onProjectClick(int position, ChatProjectVO chatProjectVO);

    /*Click listener on Channel*/
    void onChannelClick(int position, Object object);

    /*Click listener on Add Attachment Icon Action*/
    void onAddAttachmentClick();

    /*Click listener on Task header List Task Element*/
    void onTaskClick(int position, TaskVO taskVO);


    /* Current filter */
    TaskFilterByVO getCurrentFilterVO();


    /*Action Click Listener on List Task Element*/
    void onActionStatusClick(int position, TaskVO taskVO);

    /*Callback on Task created successfully*/
    void onTaskCreatedSuccessfully();

    /*Method to handle navigation for attached attachments*/
    void onFileAppItemClick(int position, TaskVO taskVO);

    /* Call back for on Edit Task Cancel Button Click*/
    void onEditTaskCancelClick();

    /*Method to handle the navigation on edit task from task list adapter*/
    void setOnEditTaskAttachmentClickListener(TaskAttachmentVO taskAttachmentVO);

    /**
     * Opens the history of the task at the given position.
     */
    void onTaskHistoryClick(int position, TaskVO taskVO);
}
