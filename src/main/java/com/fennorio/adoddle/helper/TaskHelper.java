/*
 * Builds a request JSON from a TaskHelperVO and sends it through HTTPUtilities, either blocking
 * and returning the response string, or asynchronously with this helper passed along to receive
 * the reply. notifyChange takes the raw response JSON, parses it into a ResponseVO, clears any
 * progress UI, re-decodes the payload text and then routes it by response code and by the
 * category, task type and operation triple. Depending on the route, the result goes to the
 * listener registered under the response's task id in the static taskMap, to an error, sync or
 * privilege dialog, or to an EventBus event. Sync-stop counters kept in ApplicationStore decide
 * when a SyncStopEvent is posted. The progress dialog is created in the constructor, and the
 * progress bar is set by submitTask and hidden by notifyChange, so a request and its response
 * share this instance's state.
 */
package com.fennorio.adoddle.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.fennorio.adoddle.BusinessObjects.LocationFailVo;
import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.dialog.UploadFailedDialog;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.SyncStopEvent;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DownloadFailedMessageVO;
import com.fennorio.adoddle.models.Offline.SyncFileFolderDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseData;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.SSOModel;
import com.fennorio.adoddle.models.dms.TaskHelperVO;
import com.fennorio.adoddle.models.error.ErrorVO;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.services.UploadFilesNotificationService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskHelper {
	/**
	 * May be null for callers with no screen; notifyChange then skips every UI step and only the
	 * branch at the activity == null check can deliver a result.
	 */
	private final Activity activity;
	/**
	 * One map shared by every TaskHelper, taken from ApplicationStore when the class loads; it is
	 * keyed by the numeric TASK_ID of a response, and only some branches of notifyChange remove
	 * the entry they deliver to.
	 */
	private final static ConcurrentHashMap<Long, NativeChangeListener> taskMap = ApplicationStore.getTaskMap();
	/**
	 * Kept per helper: the code 228 branch creates it once and reuses it, while the
	 * download-failure branch replaces it with a new dialog each time.
	 */
	private PrivilegeValidateDialogue mPrivilegeValidateDialogue;
	/**
	 * Only showDialog and the dismissal in notifyChange touch it; notifyChange checks it for null
	 * and for isShowing before dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Whatever the caller's showProgressBar returned for the last request that used it;
	 * notifyChange hides it on the UI thread.
	 */
	private ProgressBar mProgressBar;

	public TaskHelper(final Activity activity) {
		super();
		this.activity = activity;
		if (activity != null) {
			try {
				// runOnUiThread runs this at once when the constructor is called on the UI thread
				// and posts it otherwise, so the dialog may be assigned a moment after the
				// constructor returns.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog = new ProgressDialog(activity, R.style.CustomProgressSpinner);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the request and returns the raw response on the calling thread, with no progress UI
	 * and no taskMap routing.
	 */
	public String submitTaskBlocking(TaskHelperVO input) {
		NativeChangeListener callingObject = input.getCallingObject();
		RequestVO req = input.getReq();
		String requestsJson = CommonUtilities.generateRequestJson(req,
				callingObject);
		// Starts as the empty string, so callers get "" rather than null when no request JSON was
		// produced and nothing was sent.
		String responseJson = new String();

		if (requestsJson != null && !requestsJson.isEmpty())
			responseJson = HTTPUtilities.performTaskBlocking(requestsJson);

		return responseJson;
	}

	public void submitTask(TaskHelperVO input) {
		NativeChangeListener callingObject = input.getCallingObject();
		RequestVO req = input.getReq();
		String requestsJson = CommonUtilities.generateRequestJson(req,
				callingObject);
		// Progress UI is shown before the request goes out; when loading is not required the
		// request is still sent, just without any indicator.
		if (input.isLoadingRequired()) {
			// These requests use the blocking progress dialog instead of the caller's progress bar
			if (callingObject instanceof InLineDefectResponseDialog ||
					("3".equals(req.getBUSINESS_CATEGORY()) && "2".equals(req.getBUSINESS_TASK_TYPE()) &&
					"10".equals(req.getTASK_DATA().getOPERATION_TYPE())) || "-1".equals(req.getBUSINESS_CATEGORY())
					|| ("3".equals(req.getBUSINESS_CATEGORY()) && "2".equals(req.getBUSINESS_TASK_TYPE()) &&
					"29".equals(req.getTASK_DATA().getOPERATION_TYPE()))
					|| "8".equals(req.getBUSINESS_CATEGORY()) && "2".equals(req.getBUSINESS_TASK_TYPE()) && (
					"9".equals(req.getTASK_DATA().getOPERATION_TYPE()) || "10".equals(req.getTASK_DATA()
							.getOPERATION_TYPE()))){
				// Taken when the caller is an InLineDefectResponseDialog, the category is "-1",
				// the category is "3" with task type "2" and operation "10" or "29", or the
				// category is "8" with task type "2" and operation "9" or "10". The last group
				// needs no parentheses because && binds tighter than ||. For example, category
				// "3", type "2", operation "5" falls to the else branch and uses the caller's
				// progress bar.
				DialogueHelper.showDialog(progressDialog, activity,false);
			}
			else
				mProgressBar = callingObject.showProgressBar(req);

		}
		// Nothing is sent when the generated JSON is null or empty; this helper and an empty
		// second argument go to performTask along with the JSON.
		if (requestsJson != null && !requestsJson.isEmpty())
			HTTPUtilities.performTask(this, "", requestsJson);
	}

	/**
	 * Any exception escaping the inner handlers is logged by the outer catch and the response is
	 * dropped. This includes unparsable JSON, a missing RESPONSE_DATA or a non-numeric TASK_ID.
	 */
	public void notifyChange(final String response) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ResponseVO>() {
            }.getType();
			final ResponseVO responseVO = gson.fromJson(response, type);

			// Reading RESPONSE_DATA here means a response without it throws before any dialog is
			// dismissed, ending in the outer catch.
			AdoddleLog.i("Task Helper:notifyChange::", "Response Code:::" + responseVO.getRESPONSE_DATA().getCODE());

            // The blocking dialog is dismissed for every parsed response, whatever its code,
            // before any routing happens.
            if(progressDialog != null && progressDialog.isShowing())
                CommonUtilities.dismissDialog(progressDialog);
			if(activity != null){
				// View visibility is changed on the UI thread; this runnable may run after the
				// routing below when notifyChange is called from another thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String business_Category = responseVO.getBUSINESS_CATEGORY();
						String operation_Type = responseVO.getOPERATION_TYPE();
						String business_Task_Type = responseVO.getBUSINESS_TASK_TYPE();
						// Only category "1", task type "1", operation "3" may keep the bar
						// visible; every other combination falls to a default branch that hides it
						// at once.
						switch (business_Category) {
							case "1":
								switch (business_Task_Type) {
									case "1":
										switch (operation_Type) {
											case "3":
												String responses = responseVO.getRESPONSE_DATA().getDATA();
												// The literal "500" is treated like an empty
												// payload, so the bar is left untouched in that
												// case.
												if (responses != null && !responses.isEmpty() && !responses.equals("500")) {
													try {
														FileMarkOfflineEvent syncStopEvent = new FileMarkOfflineEvent();
														JSONObject offlineResponse = new JSONObject(responses);
														// With syncDocumentData present, the bar is hidden
														// only when the first entry's syncStatus is 1. For
														// example, a first entry with syncStatus 0 leaves it
														// visible. Without that key, an event with
														// markOffline false is posted instead.
														if (offlineResponse.has("syncDocumentData")) {
															Gson gson = new Gson();
															Type type = new TypeToken<SyncFileResponceVO>() {}.getType();
															SyncFileResponceVO syncFileResponceVO = gson.fromJson(responses, type);
															ArrayList<SyncFileFolderDataVO> syncFileFolderDataVOS = syncFileResponceVO.getSyncDocumentData();
															if (syncFileFolderDataVOS != null && syncFileFolderDataVOS.size() > 0
																	&& syncFileFolderDataVOS.get(0).getSyncStatus() == 1) {
																if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
																	mProgressBar.setVisibility(View.GONE);
																}
															}
														} else {
															syncStopEvent.setMarkOffline(false);
															EventBus.getDefault().post(syncStopEvent);
														}

													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												break;
											default:
												if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
													mProgressBar.setVisibility(View.GONE);
												}
												break;
										}
										break;
									default:
										if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
											mProgressBar.setVisibility(View.GONE);
										}
										break;
								}
								break;
							default:
								if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
									mProgressBar.setVisibility(View.GONE);
								}
								break;
						}

					}
				});
			}

			// The payload's characters are turned back into ISO-8859-1 bytes and decoded as UTF-8,
			// so text whose UTF-8 bytes were read one character per byte is restored. For example,
			// "é" arrives as the two chars "Ã©" (bytes C3 A9) and becomes "é".
			responseVO.getRESPONSE_DATA().setDATA(new String(responseVO.getRESPONSE_DATA().getDATA().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			// FILTERED_PROJECTS is optional and gets the same re-decoding only when present.
			if (responseVO.getRESPONSE_DATA().getFILTERED_PROJECTS() != null)
				responseVO.getRESPONSE_DATA().setFILTERED_PROJECTS(new String(responseVO.getRESPONSE_DATA().getFILTERED_PROJECTS().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));

			String status = responseVO.getSUCCESS();
			String taskIdString = responseVO.getTASK_ID();
			// Without a task id no listener can be found, so such responses get only the progress
			// handling above.
			if (taskIdString != null && !taskIdString.equals("")) {
				long taskId = Long.parseLong(taskIdString);

				ResponseData responseData = responseVO.getRESPONSE_DATA();
				// CODE is a double compared with integer literals, so a value like 200.0 matches
				// exactly while 200.5 matches nothing.
				final double code = responseData.getCODE();

				// SUCCESS only has to be non-null; its value is not checked. The listener receives
				// the re-decoded DATA, its exceptions are swallowed, and the taskMap entry stays
				// in place.
				if (status != null && code == 200) {
					try {
						String data = responseData.getDATA();
						NativeChangeListener listener = taskMap.get(taskId);

						listener.updateChange(data, responseVO);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.gc();
				} else if (code == 401 || code == 403 || code == 409) {
					if (activity instanceof BaseActivity) {
						try {
							// The contains check avoids parsing DATA as JSON unless it mentions
							// httpCode; if getInt fails, the catch below still shows the same
							// dialog.
							if (code == 403 && responseData.getDATA().contains("httpCode")) {
								JSONObject jsonObject = new JSONObject(responseData.getDATA());
								if (jsonObject.has("httpCode") && jsonObject.getInt("httpCode") == 1001) {
									AdoddleLog.i("Task Helper::", "MDM user inactive::===" + jsonObject);
									if (CommonUtilities.getUserID(activity) != null) {
										try {
											String loginID = CommonUtilities.getUserID(activity);
											// Read with a default of 0, and sent as a string such
											// as "0".
											int loginCloud = CommonUtilities.getPrefInt(activity, "loginUserType", 0);
											JSONArray userDetailsArray = new JSONArray();
											JSONObject userDetailObj = new JSONObject();
											userDetailObj.put("userId", loginID);
											userDetailObj.put("userCloud", "" + loginCloud);
											userDetailsArray.put(userDetailObj);
											// The request parameter looks like userDetails =
											// [{"userId":"<id>","userCloud":"0"}], one entry for
											// the current user.
											HashMap<String, String> paramsMap = new HashMap<>();
											paramsMap.put("userDetails", userDetailsArray.toString());
											Login_BO.removeInactiveUserDetail((NativeChangeListener) activity, paramsMap);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Shown whether or not the inactive-user removal ran.
							showErrorDialog(activity, activity.getResources().getString(R.string.err_title_session_expired), activity.getResources().getString(R.string.err_msg_inactive_user));
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorDialog(activity, activity.getResources().getString(R.string.err_title_session_expired), activity.getResources().getString(R.string.err_msg_inactive_user));
						}
					} else {
						try {
							showErrorDialog(activity, activity.getResources().getString(R.string.err_title_session_expired), activity.getResources().getString(R.string.err_msg_inactive_user));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}
				}
					else if (code == 803) {
						// Only category "3", task type "2" with operation "2" or "10" shows
						// anything for 803. DATA is parsed as an ErrorVO and its message is shown;
						// the builder is made here, and only show() is posted to the UI thread.
						if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("3") && responseVO.getBUSINESS_TASK_TYPE().equalsIgnoreCase("2")
								&& (responseVO.getOPERATION_TYPE().equalsIgnoreCase("2") || responseVO.getOPERATION_TYPE().equalsIgnoreCase("10"))
								&& activity != null && responseVO.getRESPONSE_DATA().getDATA() != null){
							Gson g = new Gson();
							ErrorVO mRespErrorVO = g.fromJson(responseVO.getRESPONSE_DATA().getDATA().toString(), ErrorVO.class);
							final AlertDialog.Builder mBuilder = DialogueHelper.showErrorDialog(activity, mRespErrorVO.getErrorMessage());
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBuilder.show();
								}
							});
						}

					} else if (code == 1000) { // SSO end point api response.
						// Nothing happens when cloud login is enabled. Otherwise the message
						// depends on ssoEnabled: the restricted-login text when SSO is off and the
						// restricted-cloud-login text when it is on. A LoginActivity also gets its
						// login button re-enabled.
						if (activity != null && responseVO.getRESPONSE_DATA().getDATA() != null) {
							try {
								String responseObj = responseVO.getRESPONSE_DATA().getDATA().toString();
								Gson g = new Gson();
								Type type1 = new TypeToken<SSOModel>() {}.getType();
								SSOModel model = g.fromJson(responseObj, type1);
								if (!model.isEnableCloudLogin()) {
									String errorMsg = !model.isSsoEnabled() ? activity.getString(R.string.error_restricted_login) : activity.getString(R.string.error_restricted_cloud_login);
									final AlertDialog.Builder mBuilder = DialogueHelper.showErrorDialog(activity, errorMsg);
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mBuilder.show();
										}
									});
									if (activity instanceof LoginActivity) {
										((LoginActivity) activity).enableLoginButton();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Every code not handled above is routed first by whether an activity
						// exists and then by the category, task type and operation triple;
						// exceptions in any branch are printed and swallowed.
						try {
							if (activity == null) {
								// With no activity, only category "1", type "2", operation "3"
								// with code 1504 is delivered, and only to an
								// UploadFilesNotificationService listener; the entry is kept.
								if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("1") && responseVO.getBUSINESS_TASK_TYPE().equalsIgnoreCase(
										"2") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("3")) {
									if (responseVO.getRESPONSE_DATA() != null) {
										if (code == 1504) /// call this when activity null
										{
											NativeChangeListener l = taskMap.get(taskId);
											if (l instanceof UploadFilesNotificationService)
												l.updateChange(responseVO.getRESPONSE_DATA().getDATA(), responseVO);
										}
									}
								}
							} else {
								// Both the 228 path and the location-failure path below fall
								// through to the defect-tab sync-stop count afterwards.
								if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("3") && responseVO.getBUSINESS_TASK_TYPE().equalsIgnoreCase(
										"1") && (responseVO.getOPERATION_TYPE().equalsIgnoreCase("2") || responseVO.getOPERATION_TYPE()
										.equalsIgnoreCase("5"))) {
									if (responseVO.getRESPONSE_DATA().getCODE() == 228) {
										// The main-looper Handler lets the dialog be shown from
										// any calling thread, after a 200 ms delay.
										Handler mHandler = new Handler(Looper.getMainLooper());
										mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														// Built once per helper and shown only when not
														// already showing, so repeated 228 responses do not
														// stack dialogs.
														if (mPrivilegeValidateDialogue == null) {
															mPrivilegeValidateDialogue = new PrivilegeValidateDialogue(activity, new IPrivilegeDialogueListener() {
																@Override
																public void onPrivilegeDialogueClose(Dialog bu) {
																	bu.dismiss();
																}
															}, activity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null);
														}
														if (!mPrivilegeValidateDialogue.isShowing()) {
															mPrivilegeValidateDialogue.show();
														}
														mHandler.removeCallbacks(this);
														mPrivilegeValidateDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
															@Override
															public void onDismiss(DialogInterface dialog) {
															}
														});
													}
												}, 200

										);
									} else {
										if (responseVO.getRESPONSE_DATA() != null) {
											String result = responseVO.getRESPONSE_DATA().getDATA();
											Type listType = new TypeToken<ArrayList<LocationFailVo>>() {
											}.getType();
											// Reuses the outer Gson. For example, [{A, syncStatus
											// 0}, {B, syncStatus 1}] yields failedListName ["A"],
											// which is listed in the dialog.
											ArrayList<LocationFailVo> syncLocationFailedList = gson.fromJson(result, listType);
											ArrayList<String> failedListName = new ArrayList<>();
											for (LocationFailVo locationFail : syncLocationFailedList) {
												if (locationFail.getSyncStatus() == 0) {
													failedListName.add(locationFail.getLocationName());
												}
											}
											// Only 1504 and 1505 show a dialog; each picks the
											// listed-names version when any location failed and a
											// generic version otherwise. Other codes skip the
											// dialog but are still delivered below.
											if (code == 1504) // for location fail........
											{
												if (failedListName.size() > 0) {
													DialogueHelper.showSyncError(activity, activity.getResources().getString(R.string.msg_ofline_sync_of_defect_location), failedListName, activity.getResources()
															.getString(R.string.msg_failed_to_mark_location), activity.getResources().getString(R.string.app_name));
												} else { //  some techical issue to mark location........
													DialogueHelper.showSyncError(activity, activity.getResources().getString(R.string.msg_ofline_sync_of_defect_location_technical_issue), null, activity.getResources()
															.getString(R.string.msg_failed_to_mark_location), activity.getResources().getString(R.string.app_name));
												}
											} else if (code == 1505) { // some technical issue in sync of location fail
												if (failedListName.size() > 0) {
													DialogueHelper.showSyncError(activity, activity.getResources().getString(R.string.msg_something_went_wrong_with_offline_sync_for_site), failedListName, activity.getResources()
															.getString(R.string.please_hit_the_sync_button), activity.getResources().getString(R.string.app_name));
												} else {
													DialogueHelper.showSyncError(activity, activity.getString(R.string.something_want_wrong_with_offline_sync_for_some_sites), null,
															activity.getResources().getString(R.string.please_hit_the_sync_button), activity.getResources().getString(R.string.app_name));
												}
											}
										}
										// The listener gets DATA and its entry is removed, so a
										// later response with the same id finds no listener.
										if (taskMap != null) {
											NativeChangeListener l = taskMap.get(taskId);
											l.updateChange(responseVO.getRESPONSE_DATA().getDATA(), responseVO);
											taskMap.remove(taskId);
										}
									}
									// setSyncStop returns the remaining count for the tab, and the
									// stop event is posted only when that count reaches 0.
									int syncStopCount = ApplicationStore.setSyncStop(IAdoddleConstants.SYNC_DEFECTTAB);
									AdoddleLog.d("LOG", "stop sync count || " + syncStopCount);
									if (syncStopCount == 0) {// for all sync list folder stop
										SyncStopEvent syncStopEvent = new SyncStopEvent(responseVO);
										EventBus.getDefault().post(syncStopEvent);
									}
								} else
								{
									if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("2") && responseVO.getBUSINESS_TASK_TYPE()
											.equalsIgnoreCase(
													"1") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("1")) // offline quality sync stop
									{
										int syncStopCount = ApplicationStore.setSyncStop(IAdoddleConstants.SYNC_APPTAB);
										AdoddleLog.d("LOG", "stop sync count || " + syncStopCount);
										if (syncStopCount == 0) {// for all sync list folder stop
											// A non-BaseActivity makes the cast throw and the
											// catch posts the event anyway, so the event is held
											// back only while a BaseActivity reports
											// isQualitySyncRunning.
											try {
												if (!((BaseActivity) activity).isQualitySyncRunning) {
													SyncStopEvent syncStopEvent = new SyncStopEvent(responseVO);
													EventBus.getDefault().post(syncStopEvent);
												}
											} catch (Exception e) {
												if (syncStopCount == 0) {// for all sync list folder stop
													SyncStopEvent syncStopEvent = new SyncStopEvent(responseVO);
													EventBus.getDefault().post(syncStopEvent);
												}
											}
										}
									} else {
										if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("11") && responseVO.getBUSINESS_TASK_TYPE()
												.equalsIgnoreCase(
														"1") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("2")) // offline design sync stop
										{
											int syncStopCount = ApplicationStore.setSyncStop(IAdoddleConstants.SYNC_QUALITYTAB);
											AdoddleLog.d("LOG", "stop sync count || " + syncStopCount);
											if (syncStopCount == 0) {// for all sync list folder stop
												SyncStopEvent syncStopEvent = new SyncStopEvent(responseVO);
												EventBus.getDefault().post(syncStopEvent);
											}
										} else {
											// These four triples deliver the marker "error_data"
											// instead of DATA and then drop the entry: 2/2/5,
											// 11/2/5, 3/2/12 and 1/2/6.
											if ((responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("2") && responseVO.getBUSINESS_TASK_TYPE()
													.equalsIgnoreCase("2") && responseVO.getOPERATION_TYPE()
													.equalsIgnoreCase("5"))
													|| (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("11") && responseVO.getBUSINESS_TASK_TYPE()
													.equalsIgnoreCase("2") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("5")) ||
													(responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase
															("3") && responseVO.getBUSINESS_TASK_TYPE()
															.equalsIgnoreCase(
																	"2") && responseVO.getOPERATION_TYPE()
															.equalsIgnoreCase(
																	"12")) ||
													(responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase
															("1") && responseVO.getBUSINESS_TASK_TYPE()
															.equalsIgnoreCase(
																	"2") && responseVO.getOPERATION_TYPE()
															.equalsIgnoreCase
																	("6")))
											{
												if (taskMap != null) {
													NativeChangeListener l = taskMap.get(taskId);
													l.updateChange("error_data", responseVO);
													taskMap.remove(taskId);
												}
											} else if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("1") && responseVO.getBUSINESS_TASK_TYPE()
													.equalsIgnoreCase(
															"2") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("3"))
											{
												// Only code 1504 acts: an
												// UploadFilesNotificationService gets the data, any
												// other listener gets the upload-failed dialog, and
												// the entry is removed either way.
												if (responseVO.getRESPONSE_DATA() != null) {

													if (code == 1504)
													{
														String data = responseData.getDATA();
														if (taskMap != null) {
															NativeChangeListener l = taskMap.get(taskId);
															if (l instanceof UploadFilesNotificationService) {
																l.updateChange(responseVO.getRESPONSE_DATA().getDATA(), responseVO);
															} else {
																showFileUploadFailedDialog(activity, data);
															}
															taskMap.remove(taskId);
														}
													}
												}
											} else {
												// Applies to 0/2/2 or 11/2/14, and only with code
												// 1504; the upload-failed dialog is shown for both,
												// but only category "11" also notifies its listener,
												// with failures ignored.
												if (((responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase(
														"0") && responseVO.getBUSINESS_TASK_TYPE().equalsIgnoreCase(
														"2") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("2"))
														|| (responseVO.getBUSINESS_CATEGORY()
														.equalsIgnoreCase("11") && responseVO.getBUSINESS_TASK_TYPE()
														.equalsIgnoreCase(
																"2") && responseVO.getOPERATION_TYPE().equalsIgnoreCase("14"))) && code == 1504) {
													if (responseVO.getRESPONSE_DATA() != null) {
														String data = responseData.getDATA();
														try {
															if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("11")) {
																taskMap.get(taskId).updateChange(data, responseVO);
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														showFileUploadFailedDialog(activity, data);
													}
												} else {
													// Category "1", task type "1", operation "7": code
													// 1504 shows the first download failure's exception
													// text, and any other code counts down the file-tab
													// sync and posts the stop event at zero.
													if (responseVO.getBUSINESS_CATEGORY().equalsIgnoreCase("1") && responseVO.getBUSINESS_TASK_TYPE().equalsIgnoreCase("1")
															&& responseVO.getOPERATION_TYPE().equalsIgnoreCase("7")) {
														if (responseVO.getRESPONSE_DATA() != null && code == 1504) {
															activity.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Gson gson = new Gson();
																	Type type = new TypeToken<ArrayList<DownloadFailedMessageVO>>() {}.getType();
																	final ArrayList<DownloadFailedMessageVO> downfailedMessageVOS = gson.fromJson(responseVO.getRESPONSE_DATA().getDATA(), type);

																	// Replaces the stored dialog, so a later 228
																	// response reuses this instance instead of creating
																	// its own.
																	mPrivilegeValidateDialogue = new PrivilegeValidateDialogue(activity, new IPrivilegeDialogueListener() {
																		@Override
																		public void onPrivilegeDialogueClose(Dialog bu) {
																			bu.dismiss();
																		}
																	}, downfailedMessageVOS.get(0).getExceptionString(), null);
																	mPrivilegeValidateDialogue.show();
																	mPrivilegeValidateDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
																		@Override
																		public void onDismiss(DialogInterface dialog) {
																		}
																	});
																}
															});
														} else {
															int syncStopCount = ApplicationStore.setSyncStop(IAdoddleConstants.SYNC_FILETAB);
															if (syncStopCount == 0) {// for all sync list folder stop
																SyncStopEvent syncStopEvent = new SyncStopEvent(responseVO);
																EventBus.getDefault().post(syncStopEvent);
															}
														}
													} else {
														// Any remaining combination passes DATA to its
														// listener unchanged and leaves the entry in place.
														String data = responseData.getDATA();
														taskMap.get(taskId).updateChange(data, responseVO);
													}
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		} catch (Exception e) {
			AdoddleLog.e("Taskhelper", e.getMessage());
		}
	}

	/**
	 * Built on the UI thread, and shown only while the activity is neither finishing nor
	 * destroyed; its window is then set to full width and content height.
	 */
	private void showFileUploadFailedDialog(final Activity activity, final String response) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UploadFailedDialog uploadFailedDialog = new UploadFailedDialog(activity, response);
					uploadFailedDialog.setTitle(activity.getResources().getString(R.string.dialog_upload_title));
					uploadFailedDialog.setCancelable(true);
					if (!activity.isFinishing() && !activity.isDestroyed())
						uploadFailedDialog.show();
					uploadFailedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null activity. An empty title is replaced by the app name, and both title
	 * and message are rendered from HTML.
	 */
	private void showErrorDialog(final Activity activity, final String title, final String errorMessage) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						if (title.isEmpty())
							builder.setTitle(activity.getString(R.string.app_name));
						else
							builder.setTitle(Html.fromHtml(title));
						builder.setMessage(Html.fromHtml(errorMessage));
						// The dialog cannot be cancelled, so OK is the only way out; for a
						// BaseActivity it logs out with false before dismissing.
						builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (activity instanceof BaseActivity) {
									((BaseActivity) activity).performLogOut(false);
									dialog.dismiss();
								}
							}
						});
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setCancelable(false);
						// Showing is skipped for a finishing activity, so the dialog is built but
						// never displayed.
						if (!activity.isFinishing()) {
							builder.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
