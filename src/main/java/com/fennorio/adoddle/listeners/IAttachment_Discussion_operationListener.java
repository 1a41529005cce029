package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskDiscussionVO;

/**
 * Interface to be implemented for listening Attachment action.
 */
public interface IAttachment_Discussion_operationListener {
    /*** Click listener operation performed on Attachment list item click*/
    void onAttachmentClick(int position, TaskAttachmentVO attachmentItem);

    /***Click listener operation performed on Attachment list item click removed*/
    void onAttachmentRemove(int position, TaskAttachmentVO attachmentItem);

    /***Click listener operation performed on Discussion list item click removed*/
    void onDiscussionRemove(int position, TaskDiscussionVO discussionItem);
}
