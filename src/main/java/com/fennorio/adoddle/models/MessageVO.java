/*
 * Holds one message or comment as public fields: flags for privacy, read, link, draft and approval
 * state, author, approver and proxy names, creation and due dates, counts of associated items, and
 * lists of markups and recipients. Nothing here keeps related fields in step; callers set and read
 * each one directly.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;
import java.util.Date;

public class MessageVO {
    public boolean is_private;
    public int link_type;
    /**
     * An int here, while MarkupVO keeps markup_id as a String.
     */
    public int markup_id;
    public boolean is_read;
    public String comment_num;
    public boolean is_link;
    public String msg_approver_name;
    public int msg_approve_proxy_user_id;
    /**
     * markupVOList and recipientVoList are null until assigned; there is no accessor, so callers
     * use the field itself.
     */
    public ArrayList<MarkupVO> markupVOList;

    public String author_fname;
    public String parent_message_id;
    public int message_type_id;
    public String author_image;
    /**
     * comment_due_date is a mutable Date, and comment_due_date_str is a separate string; changing
     * one does not update the other.
     */
    public Date comment_due_date;
    public String comment_creation_date_str;
    public String comment_due_date_str;
    public int proxy_user_id;
    public String proxy_user_name;
    public String proxy_user_org;
    public ArrayList<UserActionVO> recipientVoList;
    public int show_tree;
    public String comment_msg_id;
    public int sub_treeNo;
    public String author_name, author_name_initials, org_name, org_name_initials, comment_creation_date,
            comment_creation_date_time_str, approver_name, approver_org_name, comment_approve_date_str,
            comment_id_txt, comment_title, encoded_comment_title, comment_text;
    public int commentTypeId;
    public int msg_approve_user_id;
    public String msg_author_id;
    public String msg_created_before;

    /**
     * hasMarkup is set on its own and is not derived from markupVOList, so the two can disagree if
     * only one is set.
     */
    public boolean hasMarkup;
    public boolean has_Response;
    public boolean is_approved, is_draft;
    /**
     * These counts default to 0 and are not checked against any list held here.
     */
    public int user_type_id, msg_approve_user_type_id, no_of_assoc_docs, no_of_assoc_views, no_of_assoc_forms, no_of_attach_docs, no_of_assoc_workpackages;
    public String msg_approver_org_name;

    public String authorNameFullWithComment;
    public String authorNameInitialsWithComment;

}
