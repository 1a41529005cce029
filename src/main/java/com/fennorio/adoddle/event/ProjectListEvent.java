/*
 * Carries either a general list or a file-and-folder list with related data, depending on which
 * constructor is used. The first two constructors set commonList, and the second also sets the
 * public extraParams. The third sets filesFolderDataList, obj, isAfterUploaded and
 * projectDetailsVO_list instead. Any field a constructor skips stays null or false until a setter
 * fills it.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectListEvent {
  /**
   * The list is raw, so its element type is unchecked and readers must cast.
   */
  private ArrayList commonList;
  private ArrayList<FilesFolderListVO> filesFolderDataList = null;

  private Object obj;
  private boolean isAfterUploaded;

  /**
   * Public and null unless the two-argument constructor or a direct assignment sets it; it has no
   * getter or setter.
   */
  public HashMap extraParams = null;
  private ArrayList<ProjectDetailsVO> projectDetailsVO_list;


  public ProjectListEvent(ArrayList commonList) {
    this.commonList = commonList;
  }

  public ProjectListEvent(ArrayList commonList, HashMap extraParams) {
    this.commonList = commonList;
    this.extraParams = extraParams;
  }

  public ProjectListEvent(ArrayList<FilesFolderListVO> filesFolderDataList, Object obj, boolean isAfterUploaded, ArrayList<ProjectDetailsVO> projectDetailsVO_list) {
    this.filesFolderDataList = filesFolderDataList;
    this.obj = obj;
    this.isAfterUploaded = isAfterUploaded;
    this.projectDetailsVO_list = projectDetailsVO_list;
  }

  public ArrayList getCommonList() {
    return commonList;
  }

  public void setCommonList(ArrayList commonList) {
    this.commonList = commonList;
  }

  /**
   * Returns the raw ArrayList type, so callers lose the FilesFolderListVO element type.
   */
  public ArrayList getFilesFolderDataList() {
    return filesFolderDataList;
  }

  public void setFilesFolderDataList(ArrayList<FilesFolderListVO> filesFolderDataList) {
    this.filesFolderDataList = filesFolderDataList;
  }

  public Object getObj() {
    return obj;
  }

  public void setObj(Object obj) {
    this.obj = obj;
  }

  public boolean isAfterUploaded() {
    return isAfterUploaded;
  }

  public void setAfterUploaded(boolean afterUploaded) {
    isAfterUploaded = afterUploaded;
  }

  public ArrayList<ProjectDetailsVO> getProjectDetailsVO_list() {
    return projectDetailsVO_list;
  }

  public void setProjectDetailsVO_list(ArrayList<ProjectDetailsVO> projectDetailsVO_list) {
    this.projectDetailsVO_list = projectDetailsVO_list;
  }
}
