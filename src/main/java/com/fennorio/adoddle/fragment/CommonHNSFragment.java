/*
 * Abstract base fragment that hosts a right-side filter drawer holding a FormFilterFragment and
 * turns web-view and native callbacks into business-object calls whose responses come back through
 * updateChange. onAttach makes the host activity the project-actions listener and this fragment
 * the tab-action listener, which setDrawer then hands to the filter child. EventBus subscribers
 * store the app type, project and folder, and pass the project and folder on to the filter child.
 * Mark-offline and remove-offline clicks send a nested request map to Files_BO; the reply stops
 * the sync spinner and posts a FileMarkOfflineEvent. Form actions build a FormWebViewFragment that
 * subclasses show through pushWebViewFragment, and subclasses also supply refreshFormList.
 */
package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.customeWebViews.FormWebViewFragment;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.filter.fragments.FormFilterFragment;
import com.fennorio.adoddle.filter.models.FilterResponceTO;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public abstract class CommonHNSFragment extends CommonAppBaseFragment implements IFileViewJSPTaskListener, NativeChangeListener, ITabActionListener {

  /**
   * setAppType always copies this value into selectedAppType, whatever tab id it is given.
   */
  public int HNSApptype = 9;
  /**
   * Set to this fragment in onAttach and passed to the filter child in setDrawer, so setDrawer
   * must run after onAttach.
   */
  public ITabActionListener iTabActionListener;
  public String projectId;
  public ProjectDetailsVO mProjectDetailsVO;
  /**
   * Starts at 0, and toggleFilterDrawer will not open the drawer while it is 0; it is changed by
   * AppTypeSelectEvent and by setAppType.
   */
  protected int selectedAppType;
  protected ProjectDetailsVO _currentProjectDetailsVO;
  protected String folderId;
  /**
   * Replaced by each getFileFolderVO, onClickMarkOffline and onClickRemoveOffline call, so it
   * holds the most recently handled file.
   */
  protected FilesFolderListVO selectedFileVO;
  /**
   * When non-null, the save-to-file helpers take their form type id from this in preference to
   * currentSelectedForm.
   */
  protected ProjectFormTypeVO mSelectedProjectFormTypeVO;
  protected FormDetailsVO currentSelectedForm;
  private FilterResponceTO mFilterResponseTO;
  protected IProjectActionsListener mIProjectActionsListener;
  protected IPhoneBaseOperationListener mIPhoneBaseOperationListener;
  /**
   * mDrawerLayout and frameFilter must be assigned by the subclass before setDrawer,
   * toggleFilterDrawer or isDrawerOpen are called; only closeFilterDrawer checks them for null.
   */
  protected DrawerLayout mDrawerLayout;
  protected FrameLayout frameFilter;
  /**
   * The subclass decides where the FormWebViewFragment built by openFormWebViewFragment is shown.
   */
  abstract protected void pushWebViewFragment(Fragment fragment);

  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host activity does not implement
    // IProjectActionsListener.
    mIProjectActionsListener = (IProjectActionsListener) context;
    iTabActionListener = this;
  }

  public String getAppTypeID() {
    return String.valueOf(this.selectedAppType);
  }

  public String getProjectId() {
    return this.projectId;
  }

  public void getFileFolderVO(String value) {
    // Only messages carrying the checkIsMarkOffline prefix are handled, and value must be
    // non-null; the text after the prefix is parsed as a FilesFolderListVO JSON object.
    if (!value.contains("js-frame:checkIsMarkOffline:"))
      return;

    String _value = value.split("js-frame:checkIsMarkOffline:")[1];
    if (_value != null) {
      selectedFileVO = new Gson().fromJson(_value, FilesFolderListVO.class);
      String fileExtension = CommonUtilities.getFileExtension(selectedFileVO.getFileNameWithExt());
      // Local availability is checked from the project, folder and document ids plus the extension
      // of the file name. The boolean result is posted as a FileMarkOfflineEvent for subscribers
      // to use.
      boolean isFileAvailable = CommonUtilities.isFileAvailable(mActivity, selectedFileVO.getProjectId(), selectedFileVO.getFolderId(), selectedFileVO.getDocumentId(), fileExtension);

      FileMarkOfflineEvent event = new FileMarkOfflineEvent(isFileAvailable);
      EventBus.getDefault().post(event);
    }
  }

  @Override
  protected void setDrawer() {
    // On dual-pane layouts the filter pane takes half the screen width; for example, a 1600 px
    // wide display gives an 800 px drawer.
    if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
      Display display = mActivity.getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      int width = outMetrics.widthPixels / 2;
      DrawerLayout.LayoutParams params =
          (DrawerLayout.LayoutParams) frameFilter.getLayoutParams();
      params.width = width;
      frameFilter.setLayoutParams(params);
    }
    Bundle b = new Bundle();
    // The tab number 5 is given both as an argument and through the setter, and
    // onApplyFilterSuccessFull and the event subscribers react only to that same value.
    b.putInt("currentTab", 5);
    FormFilterFragment mFormFilterFragment = new FormFilterFragment();
    mFormFilterFragment.set_selectedTab(5);
    mFormFilterFragment.setTabActionListener(iTabActionListener);
    mFormFilterFragment.setArguments(b);
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.framefilter, mFormFilterFragment);

    // After the state has been saved, a plain commit throws IllegalStateException, so the
    // transaction is committed allowing state loss instead.
    if (getChildFragmentManager().isStateSaved()) {
      transaction.commitAllowingStateLoss();
    } else {
      transaction.commit();
    }

    // The tag acts as a flag: a non-empty string makes onDrawerClosed apply the filter. An empty
    // string, set by onApplyFilterSuccessFull when the filter text is empty, skips it once and is
    // reset to DRAWER_TAG.
    mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
    // Locked closed, the user cannot swipe the drawer open; it opens only through the programmatic
    // openDrawer call in toggleFilterDrawer.
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerClosed(View drawerView) {
        if (mDrawerLayout.getTag() instanceof String) {
          if (!((String) (mDrawerLayout.getTag())).isEmpty()) {
            if (mFormFilterFragment != null)
              mFormFilterFragment.applyFilter();
          } else {
            mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
          }
        }
        CommonUtilities.hideKeyboard(mActivity, drawerView);
        // The bottom bar is shown again on close and hidden on open through handleBottomBar.
        handleBottomBar(false);
      }

      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        handleBottomBar(true);
      }

    });
  }

  @Override
  public void toggleFilterDrawer() {
    if (mDrawerLayout.isDrawerOpen(frameFilter)) {
      mDrawerLayout.closeDrawer(frameFilter);
    } else {
      // The drawer does not open while the app type is "0", but an open drawer can still be
      // closed.
      if (!getAppType().equalsIgnoreCase("0")) {
        mDrawerLayout.openDrawer(frameFilter);
      }
    }
  }

  @Override
  public boolean isDrawerOpen() {
    return mDrawerLayout.isDrawerOpen(frameFilter);
  }

  @Override
  public void closeFilterDrawer() {
    // The close is posted to the main looper so this method can be called from background
    // callbacks; the null checks run when the posted task executes.
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(() -> {
      if (mDrawerLayout != null && frameFilter != null) {
        if (mDrawerLayout.isDrawerOpen(frameFilter)) {
          mDrawerLayout.closeDrawer(frameFilter);
        }
      }
    });

  }

  @Override
  public void updateChange(String response, ResponseVO responceVO) {
    // The superclass handles the response first. The rest is chosen by three nested codes,
    // business category, task type and operation type, and runs on the UI thread.
    super.updateChange(response, responceVO);
    try {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          switch (responceVO.getBUSINESS_CATEGORY()) {
            case "2":
              switch (responceVO.getBUSINESS_TASK_TYPE()) {
                case "2":
                  switch (responceVO.getOPERATION_TYPE()) {
                    case "15":
                      try {
                        AdoddleLog.v("LOG","response || "+response);
                        // The response is expected to be a JSON object with an ATTACHMENT_PATH
                        // string. A missing key gives a null path, so new File throws; that
                        // exception is caught and printed, and nothing opens.
                        HashMap _data = new Gson().fromJson(response, HashMap.class);
                        String _filpath = (String) _data.get("ATTACHMENT_PATH");
                        File file = new File(_filpath);
                        if (file.exists()) {
                          CommonUtilities.openFileInViewer(file, mActivity);
                        }
                      } catch (Exception ex) {
                        ex.printStackTrace();
                      }
                      break;
                    case "17":
                      try {
                        // Operation "17" only asks the subclass to reload its form list.
                        refreshFormList();
                      } catch (Exception ex) {
                        ex.printStackTrace();
                      }
                      break;
                    default:
                      break;
                  }
                  break;
                default:
                  break;
              }
              break;
            case "1":
              switch (responceVO.getBUSINESS_TASK_TYPE()) {
                case "1":
                  switch (responceVO.getOPERATION_TYPE()) {
                    case "3":
                      // An empty response, a null response or the literal "500" is ignored without
                      // stopping the sync spinner.
                      if (response != null && !response.isEmpty() && !response.equals("500")) {
                        try {
                          FileMarkOfflineEvent event = new FileMarkOfflineEvent();
                          // The spinner is stopped before the JSON is parsed, so a parse failure
                          // still ends the animation.
                          checkSyncStatusAndStop(responceVO, IAdoddleConstants.SYNC_APPTAB);
                          JSONObject jsonObject = new JSONObject(response);
                          if (jsonObject.has("syncDocumentData")) {
                            Gson gson = new Gson();
                            SyncFileResponceVO model = gson.fromJson(response,
                                new TypeToken<SyncFileResponceVO>() {
                                }.getType());
                            ArrayList<SyncFileFolderDataVO> documentDataVOList = model.getSyncDocumentData();
                            if (documentDataVOList != null && documentDataVOList.size() > 0) {
                              // Only the first sync entry is examined. A sync status of 1 posts a
                              // mark-offline event set to true and shows a toast; any other status
                              // posts nothing.
                              SyncFileFolderDataVO fileVO = documentDataVOList.get(0);
                              if (fileVO.getSyncStatus() == 1) {
                                event.setMarkOffline(true);
                                EventBus.getDefault().post(event);
                                CommonUtilities.showToast(mActivity, mActivity.getString(R.string.file_marked), Toast.LENGTH_LONG);
                              }
                            }
                          } else {
                            // A response without syncDocumentData posts an event with the
                            // mark-offline flag set to false.
                            event.setMarkOffline(false);
                            EventBus.getDefault().post(event);
                          }
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                      break;
                    default:
                      break;
                  }
                  break;
                default:
                  break;
              }
              break;
            default:
              break;
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClickMarkOffline(String fileVO) {
    // Builds the request as one project holding one folder holding one document id, along with
    // device details. The local projectId hides the field of the same name.
    selectedFileVO = new Gson().fromJson(fileVO, FilesFolderListVO.class);
    String projectId = selectedFileVO.getProjectId();
    String folderId = selectedFileVO.getFolderId();
    String docId = selectedFileVO.getDocumentId();

    ProjectDataListVo projectList = new ProjectDataListVo();
    projectList.setProject_Id(projectId);
    FolderDataListVo folderList = new FolderDataListVo();
    folderList.setFolder_Ids(folderId);
    ArrayList<String> docData = new ArrayList<>();
    docData.add(docId);
    folderList.setDoc_Ids(docData);
    ArrayList<FolderDataListVo> mFolderDataList = new ArrayList<>();
    mFolderDataList.add(folderList);
    projectList.setmFolderDataListVo(mFolderDataList);
    ArrayList<ProjectDataListVo> mProjectDataList = new ArrayList<>();
    mProjectDataList.add(projectList);
    HashMap _data = new HashMap();
    _data.put("applicationId", "3");
    _data.put("project_data_list", mProjectDataList);
    _data.put("deviceId", ApplicationStore.getDeviceID());
    _data.put("deviceTypeId", "1");

    // On a mobile-data connection, a true per-user "<userId>_mobile_sync_setting" preference with
    // a non-null project id leads to the permission dialog. Otherwise the warning dialog is shown
    // instead. Any other connection sends the request straight away.
    if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_MOBILE) {
      if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities
          .getUserID(mActivity) + "_mobile_sync_setting") && projectId != null) {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
        alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
            mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                CommonUtilities.putPrefBoolean(mActivity, CommonUtilities
                    .getUserID(mActivity) + "_mobile_sync_setting", true);

                startStopSyncOnDownload();

                // Passing this fragment as the listener sends the reply to updateChange, which
                // stops the spinner started just before.
                Files_BO.singleFileDownloadAndRemove(CommonHNSFragment.this, _data, false);

              }
            });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
            mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

              }
            });
        alertDialog.show();
      } else {
        showMobileWarningDialogue(_data);
      }
    } else {
      startStopSyncOnDownload();
      Files_BO.singleFileDownloadAndRemove(CommonHNSFragment.this, _data, false);
    }
  }

  public void onClickRemoveOffline(String fileVO) {
    selectedFileVO = new Gson().fromJson(fileVO, FilesFolderListVO.class);
    String projectId = selectedFileVO.getProjectId();
    String folderId = selectedFileVO.getFolderId();
    String docId = selectedFileVO.getDocumentId();

    ProjectDataListVo projectList = new ProjectDataListVo();
    projectList.setProject_Id(projectId);
    FolderDataListVo folderList = new FolderDataListVo();
    folderList.setFolder_Ids(folderId);
    ArrayList<String> docData = new ArrayList<>();
    docData.add(docId);
    folderList.setDoc_Ids(docData);
    ArrayList<FolderDataListVo> mFolderDataList = new ArrayList<>();
    mFolderDataList.add(folderList);
    projectList.setmFolderDataListVo(mFolderDataList);
    ArrayList<ProjectDataListVo> mProjectDataList = new ArrayList<>();
    mProjectDataList.add(projectList);
    HashMap _data = new HashMap();
    _data.put("applicationId", "3");
    _data.put("project_data_list", mProjectDataList);
    _data.put("deviceId", ApplicationStore.getDeviceID());
    _data.put("deviceTypeId", "1");
    // This flag is the only difference from the mark-offline request. No connection check is made
    // here and the sync spinner is not started.
    _data.put("deleteDataFromDevice", true);

    Files_BO.singleFileDownloadAndRemove(CommonHNSFragment.this, _data, false);
  }

  /**
   * Confirming starts the spinner and sends the prepared request; cancelling only dismisses, so
   * nothing is sent.
   */
  private void showMobileWarningDialogue(final HashMap dataToBeSend) {
    androidx.appcompat.app.AlertDialog.Builder builder;
    builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
    builder.setTitle(mActivity.getResources().getString(R.string.app_name));
    builder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        startStopSyncOnDownload();
        Files_BO.singleFileDownloadAndRemove(CommonHNSFragment.this, dataToBeSend, false);
      }
    });
    builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

      }
    });
    androidx.appcompat.app.AlertDialog dialog = builder.create();
    dialog.show();
  }

  protected void startStopSyncOnDownload() {
    // The spinner starts and the sync is marked as started only when no app-tab sync is already
    // running, so repeated clicks do not restart the animation.
    if (!ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_APPTAB)) {
      startSyncAnimation();
      ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_APPTAB);
    }
  }

  public void startSyncAnimation() {
    Animation rotateAnimationopen = AnimationUtils.loadAnimation(mActivity, R.anim.rotateimage);
    // fillAfter keeps the rotated image in its last frame when the animation ends. If the activity
    // has no ivSyncall ImageView, nothing happens.
    rotateAnimationopen.setFillAfter(true);
    // getting a reference of gif imageview

    View v = mActivity.findViewById(R.id.ivSyncall);
    if (v != null) {
      if (v instanceof ImageView) {
        ImageView gifImage = (ImageView) v;
        if (gifImage != null)
          gifImage.startAnimation(rotateAnimationopen);
      }
    }
  }

  protected void checkSyncStatusAndStop(ResponseVO responceVO, int syncType) {
    // The condition holds only when SUCCESS equals "true" or "false", ignoring case; a null
    // SUCCESS throws NullPointerException.
    if ((responceVO.getSUCCESS().equalsIgnoreCase("true") || (responceVO.getSUCCESS().equalsIgnoreCase("false")))) {

      // The spinner is cleared only when ApplicationStore.setSyncStop returns 0 for this sync
      // type.
      if (ApplicationStore.setSyncStop(syncType) == 0) {
        StopSyncAnimation();
      }

    }
  }

  protected void StopSyncAnimation() {
    try {
      // The stop is posted to the UI thread so it can be called from response callbacks on any
      // thread.
      mActivity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          View v = mActivity.findViewById(R.id.ivSyncall);
          if (v != null) {
            if (v instanceof ImageView) {
              ImageView gifImage = (ImageView) v;
              if (gifImage != null) {
                gifImage.clearAnimation();
              }
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected String saveHTMLTextToFileApp(String response) {
    try {
      if (mSelectedProjectFormTypeVO != null) {
        // The file name is the part of the form type id before the first "$$" plus a suffix; for
        // example "123$$abc" becomes "123_html.txt". The returned path is built the same way
        // inside listing directory 8.
        FileHelper.writeFile(response, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt", 8);
        return FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_html.txt";
      } else {
        FileHelper.writeFile(response, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt", 8);
        return FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_html.txt";
      }
    } catch (Exception ex) {
      // Any failure, including both form sources being null, is printed and leads to a null
      // return.
      ex.printStackTrace();
    }
    return null;
  }

  protected String saveJSONDataToFileApp(String response) {
    // Same naming as the HTML variant with a "_json.txt" suffix, but there is no try block, so
    // exceptions reach the caller.
    if (mSelectedProjectFormTypeVO != null) {
      FileHelper.writeFile(response, mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt", 8);
      return FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + mSelectedProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0] + "_json.txt";
    } else {
      FileHelper.writeFile(response, currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt", 8);
      return FileHelper.getListingDirectory(8).getAbsolutePath() + "/" + currentSelectedForm.getFormTypeId().split("\\$\\$")[0] + "_json.txt";
    }
  }

  @Override
  public void doDownLoadFile(HashMap htmlData) {
    // This fragment is passed as the listener, so the download result is delivered to its
    // callbacks.
    Apps_BO.downloadFile(CommonHNSFragment.this, htmlData, true);
  }

  @Override
  public void onDeleteDraftForm(FormDetailsVO draftFormVO) {
    // The draft is identified to Apps_BO.deleteDraftFromListing by its app type, project, form
    // type and form ids.
    HashMap apiParamMap = new HashMap();
    apiParamMap.put("appTypeId", draftFormVO.getAppTypeId());
    apiParamMap.put("projectId", draftFormVO.getProjectId());
    apiParamMap.put("formTypeId", draftFormVO.getFormTypeId());
    apiParamMap.put("formId", draftFormVO.getFormId());
    Apps_BO.deleteDraftFromListing(apiParamMap, CommonHNSFragment.this);
  }

  public void setFilterVO(FilterResponceTO _filterResponseTO) {
    mFilterResponseTO = _filterResponseTO;
  }

  @Override
  public void onStatusChangeClick(FormDetailsVO formdetailsVO) {
    // Each of the four form actions differs only in the open-from constant handed to
    // openFormWebViewFragment.
    AdoddleLog.i("LOG || ", "onStatusChangeClick : " + formdetailsVO.getTitle());
    openFormWebViewFragment(formdetailsVO, IAdoddleConstants.FORM_CHANGE_STATUS);
  }

  public void onFormThreadClick(FormDetailsVO formdetailsVO) {
    AdoddleLog.i("LOG || ", "onFormThreadClick : " + formdetailsVO.getTitle());
    openFormWebViewFragment(formdetailsVO, IAdoddleConstants.FORM_FORM_THREAD);
  }

  @Override
  public void onAttachDocsClick(FormDetailsVO formdetailsVO) {
    AdoddleLog.i("LOG || ", "onAttachDocsClick : " + formdetailsVO.getTitle());
    openFormWebViewFragment(formdetailsVO, IAdoddleConstants.FORM_ATTACH_DOCS);
  }

  @Override
  public void onViewInfoClick(FormDetailsVO formdetailsVO) {
    AdoddleLog.i("LOG || ", "onViewInfoClick : " + formdetailsVO.getTitle());
    openFormWebViewFragment(formdetailsVO, IAdoddleConstants.FORM_VIEW_INFO);
  }

  private void openFormWebViewFragment(FormDetailsVO formdetailsVO, int fromViewInfo) {
    FormWebViewFragment mFormWebViewFragment = new FormWebViewFragment();
    mFormWebViewFragment.setFromDetailVO(formdetailsVO);
    Bundle mBundle = new Bundle();
    // An empty bundle is attached. The form and the open-from constant are given through setters
    // and decide what the web view shows.
    mFormWebViewFragment.setArguments(mBundle);
    mFormWebViewFragment.setOpenFrom(fromViewInfo);
    pushWebViewFragment(mFormWebViewFragment);
  }

  public void onApplyFilterSuccessFull(int appType, String filtText) {
    // Only app type 5, the tab the filter drawer was set up with, is handled; other values are
    // ignored.
    if (appType == 5) {
      // The tag is set before the close is posted, so the drawer-closed listener reads the new
      // value.
      mDrawerLayout.setTag(filtText != null && !filtText.isEmpty() ? DRAWER_TAG : "");
      closeFilterDrawer();
      filterStateChange(appType, filtText, getAppType());
      // After the filter state is updated, an AppsRefreshEvent is posted so subscribers reload
      // their listings.
      EventBus.getDefault().post(new AppsRefreshEvent());
      CommonUtilities.hideKeyboard(mActivity, null);
    }
  }

  public String getAppType() {
    return String.valueOf(this.selectedAppType);
  }

  /**
   * These subscribers receive events only while this instance is registered with EventBus.
   */
  @Subscribe
  public void onEvent(AppTypeSelectEvent event) {
    selectedAppType = event.getAppType();

  }

  @Subscribe
  public void onEvent(ProjectListFragmentEvent event) {
    // Events for other tab ids are ignored. The project id is stored first, then passed with its
    // details to the filter child if that child is a BaseFilterFragment.
    if (event.getTabId() == 5) {
      projectId = event.getProjectId();
      if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
        Fragment framefilter = getChildFragmentManager().findFragmentById(R.id.framefilter);
        if (framefilter instanceof BaseFilterFragment) {
          BaseFilterFragment frg = (BaseFilterFragment) framefilter;
          frg.onProjectSelectedNotify(projectId, event.getProjectDetailsVO());
        }
      }
    }
  }

  @Subscribe
  public void onEvent(FolderSelectEvent event) {
    if (event.getTabId() == 5) {
      // Like the project event, the folder id is stored and then forwarded to the filter child.
      folderId = event.getFolderId();
      if (getChildFragmentManager().findFragmentById(R.id.framefilter) != null) {
        Fragment framefilter = getChildFragmentManager().findFragmentById(R.id.framefilter);
        if (framefilter instanceof BaseFilterFragment) {
          BaseFilterFragment frg = (BaseFilterFragment) framefilter;
          frg.onFolderSelectedNotify(folderId);
        }
      }
    }
  }

  public String getFolderId() {
    return folderId;
  }

  public void setAppType(int tabId) {
    // The tabId argument is not read; the stored app type always becomes HNSApptype.
    this.selectedAppType = HNSApptype;
  }

  abstract protected void refreshFormList();

  public void closeFilter(int filter) {
    // The filter argument is ignored, and the drawer is closed through the same posted close as
    // closeFilterDrawer.
    closeFilterDrawer();
  }
}
