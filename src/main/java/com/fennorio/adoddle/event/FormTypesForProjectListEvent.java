/*
 * Wraps a FormTypeVO list in a public field, which the constructor stores by reference without
 * copying or null checks.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.FormTypeVO;

import java.util.ArrayList;

public class FormTypesForProjectListEvent {
  public ArrayList<FormTypeVO> listFormTypesForProject;

  public FormTypesForProjectListEvent(ArrayList<FormTypeVO> list) {
    this.listFormTypesForProject = list;
  }
}
