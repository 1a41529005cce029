/*
 * Carries a CommentMessageVO list given at construction and replaceable through setListComments.
 * Both store the reference unchanged, with no copy or null check, so callers share one list.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.CommentMessageVO;

import java.util.ArrayList;

public class ModelCommentListTaskEvent {
  private ArrayList<CommentMessageVO> listComments;

  public ModelCommentListTaskEvent(ArrayList<CommentMessageVO> listComments) {
    this.listComments = listComments;
  }

  public ArrayList<CommentMessageVO> getListComments() {
    return listComments;
  }

  public void setListComments(ArrayList<CommentMessageVO> listComments) {
    this.listComments = listComments;
  }
}
