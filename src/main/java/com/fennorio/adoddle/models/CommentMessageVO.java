/*
 * Exposes comment fields and a MessageVO list directly as public fields, without accessors or
 * checks.
 */
package com.fennorio.adoddle.models;

import java.util.ArrayList;

public class CommentMessageVO {
   public String comment_id;
   public boolean is_read;
   public String comment_num;
   public String model_id;
   public String revision_id;
   public int reply_count;
   public ArrayList<MessageVO> messageVO;
}
