/*
 * Builds server requests for project, folder, file and workspace data, and uploads files. Most
 * methods fill a parameter map and hand it, with a listener and a category, task type and
 * operation type code, to RequestBuilder.Builder, then call execute(). Those methods return
 * nothing; any reply is left to the builder and listener. The getProjectList variants without a
 * listener instead call CommonUtilities.fetchServerData themselves and parse the JSON body with
 * Gson, returning the list under the "data" key. Many methods read the session ID from
 * CommonUtilities.getLoginVO().getUsp(), so a logged-in session is expected before they are
 * called.
 */
package com.fennorio.adoddle.BusinessObjects;

import android.app.Activity;
import android.widget.Toast;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.HttpUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields and only static methods, so callers need no instance and there is no shared state
 * here.
 */
public class Project_BO {

	/**
	 * The list parsed from this call's reply is returned directly. The result is null when the
	 * body is null or empty, or when any step throws, because exceptions are logged and swallowed.
	 */
	public static ArrayList<ProjectDetailsVO> getProjectList() {

		// The session ID travels only in this map, while applicationId 3 and projectIds -1 are
		// sent both here and in the query string below.
		HashMap<String, String> hmap = new HashMap<String, String>();
		hmap.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
		hmap.put("isFromAndroidApp", "true");
		hmap.put("applicationId", "3");
		hmap.put("projectIds", "-1");

		HashMap<String, ArrayList<ProjectDetailsVO>> result = null;
		ArrayList<ProjectDetailsVO> projectDetailsVOList = null;
		String entityFromWebService;
		String playload = "isFromAndroidApp=true&getJsonResult=true&applicationId=3&projectIds=-1&checkHashing=false";
		String serviceURL = IAdoddleURLConstants.PROJECT_LIST_URL
				+ "?" + playload;
		try {
			// The "jni" and "http_get" arguments are passed straight through to fetchServerData,
			// which decides how to use them.
			entityFromWebService = CommonUtilities.fetchServerData(serviceURL,
					hmap, "jni", "http_get");
			if (entityFromWebService != null
					&& !entityFromWebService.isEmpty()) {
				// Gson maps the top-level JSON object to a map from key to project list, so a body
				// like {"data":[...]} yields the projects under "data".
				result = new Gson()
						.fromJson(
								entityFromWebService,
								new TypeToken<HashMap<String, ArrayList<ProjectDetailsVO>>>() {
								}.getType());
				projectDetailsVOList = result.get("data");
				// If the reply has no "data" key, the list is null and size() throws a
				// NullPointerException. The catch below logs it, so the method returns null.
				AdoddleLog.i("ArrayList length: ", String.valueOf(projectDetailsVOList.size()));
			}
		} catch (Exception e) {
			AdoddleLog.e(Project_BO.class.getCanonicalName(), e.getMessage());
		}
		return projectDetailsVOList;
	}

	/*
	 * To get all projects. Goes through the request builder when a listener
	 * is given, otherwise fetches and returns the list directly.
	 */
	public static ArrayList<ProjectDetailsVO> getProjectList(
			final NativeChangeListener nativeListener,
			HashMap<String, String> postParams, final boolean isLoadingRequired) {
		// The profile is read outside the try block, so a failure to get the login reaches the
		// caller instead of being logged.
		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();

		// These puts change the caller's own map, so the caller sees the five added keys after the
		// call. The same map is sent on either branch below.
		postParams.put("isFromAndroidApp", "true");
		postParams.put("applicationId", "3");
		postParams.put("getJsonResult", "true");
		postParams.put("isPrivilegesRequired", "false");
		postParams.put("includeIsWatchingData", "true");

		HashMap<String, ArrayList<ProjectDetailsVO>> result = null;
		ArrayList<ProjectDetailsVO> projectDetailsVOList = null;
		String entityFromWebService;
		String playload = "isFromAndroidApp=true&getJsonResult=true&applicationId=3";
		String serviceURL = IAdoddleURLConstants.PROJECT_LIST_URL + "?"
				+ playload;
		ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> projectMap = new HashMap<String, String>();
		projectMap.put("ASessionID", usp.getaSessionId());
		projectList.add(projectMap);
		try {
			// With a listener, the map goes to the builder and the method returns null at once,
			// since the list is only set on the other branch.
			if(nativeListener != null) {
				new RequestBuilder.Builder(nativeListener,
						postParams)
						.setBusinessCategory("1")
						.setBusinessTaskType("2")
						.setOperationType("1")
						.setIsLoadingRequired(isLoadingRequired)
						.execute();
			} else {
			// Without a listener, postParams is sent as built, including the five fixed keys
			// above, and the reply is parsed the same way as in the no-argument overload.
			entityFromWebService = CommonUtilities.fetchServerData(serviceURL,
					postParams, "jni", "http_get");
			if (entityFromWebService != null
					&& !entityFromWebService.isEmpty()) {
				result = new Gson()
						.fromJson(
								entityFromWebService,
								new TypeToken<HashMap<String, ArrayList<ProjectDetailsVO>>>() {
								}.getType());
				projectDetailsVOList = result.get("data");
				AdoddleLog.i("ArrayList length: ", String.valueOf(projectDetailsVOList.size()));
			} }
		} catch (Exception e) {
			AdoddleLog.e(Project_BO.class.getCanonicalName(), e.getMessage());
		}
		return projectDetailsVOList;
	}

	/*
	 * To get all projects for Save Attachment Screen.
	 */
	public static void getSaveAttachmentProjectList(HashMap<String, String> postParams, 
			final NativeChangeListener nativeListener,	final boolean isLoadingRequired) {
		// The caller's map is changed even when the listener is null, in which case the keys are
		// added but no request is made.
		postParams.put("isFromAndroidApp", "true");
		postParams.put("applicationId", "3");
		postParams.put("getJsonResult", "true");

		if (nativeListener != null) {
			new RequestBuilder.Builder(nativeListener, postParams)
					.setBusinessCategory("1")
					.setBusinessTaskType("2")
					.setOperationType("1")
					.setIsLoadingRequired(isLoadingRequired)
					.execute();
		}
	}

	public static void getSaveProjectList(final NativeChangeListener nativeListener,
			final boolean isLoadingRequired) {
		// The map is built here rather than taken from the caller, with projectIds set to -1 and
		// no session ID added.
		final HashMap<String, String> postParams = new HashMap<String, String>();
		CommonUtilities.getLoginVO().getUsp();

		postParams.put("isFromAndroidApp", "true");
		postParams.put("applicationId", "3");
		postParams.put("projectIds", "-1");

		HashMap<String, ArrayList<ProjectDetailsVO>> result = null;
		ArrayList<ProjectDetailsVO> projectDetailsVOList = null;
		String entityFromWebService;
		String playload = "isFromAndroidApp=true&getJsonResult=true&applicationId=3";
		String serviceURL = IAdoddleURLConstants.PROJECT_LIST_URL + "?"
				+ playload;
		try {
			// With a listener, the request goes through the builder with loading turned off.
			if (nativeListener != null) {
				new RequestBuilder.Builder(nativeListener, postParams)
						.setBusinessCategory("1")
						.setBusinessTaskType("2")
						.setOperationType("1")
						.setIsLoadingRequired(false).execute();
			} else {
				entityFromWebService = CommonUtilities.fetchServerData(
						serviceURL, postParams, "jni", "http_get");
				if (entityFromWebService != null
						&& !entityFromWebService.isEmpty()) {
					result = new Gson()
							.fromJson(
									entityFromWebService,
									new TypeToken<HashMap<String, ArrayList<ProjectDetailsVO>>>() {
									}.getType());
					projectDetailsVOList = result.get("data");
					AdoddleLog.i("ArrayList length: ",
							String.valueOf(projectDetailsVOList.size()));
				}
			}
		} catch (Exception e) {
			AdoddleLog.e(Project_BO.class.getCanonicalName(), e.getMessage());
		}
	}

	/**
	 * Returns the raw response string from the privileges GET for one project, or null when the
	 * request throws. The project ID is used twice: for "42", the URL is GET_USER_PRIV_BY_PROJECT
	 * + "/42", and projectId=42 is also sent as a parameter.
	 */
	public static String getUserPrivilegeOnWorkspace(String projectId) {

		String privilegesFromProject = null;

		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
		Map<String, String> getParams = new HashMap<String, String>();
		getParams.put("ASessionID", usp.getaSessionId());
		getParams.put("projectId", projectId);

		try {
			privilegesFromProject = HttpUtilities.execDynamicRequest_Get(
					IAdoddleURLConstants.GET_USER_PRIV_BY_PROJECT
							+ "/" + projectId,
					getParams);

			AdoddleLog.d("Priviliges", privilegesFromProject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privilegesFromProject;
	}
	
	/**
	 * Returns the HTTP status as a string when the server reports at least one uploaded file, and
	 * "" otherwise. When the device is offline, nothing is sent and "" is returned at once.
	 */
	public static String uploadFilesToFolder(String projectId, String folderId,
			ArrayList<String> filePaths, final Activity mActivity) {
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		String responseJson = "";

		//Check for connection
		boolean isConnected = CommonUtilities.isUserOnline(mActivity);		
		if(isConnected) {
			
			UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
			final HashMap<String, String> postParamsForFile = new HashMap<String, String>();
			postParamsForFile.put("ASessionID", usp.getaSessionId());
			postParams.put("ASessionID", usp.getaSessionId());
			
			postParams.put("projId", projectId);
			// A null folder ID or "0", compared case-insensitively, leaves folderId out of the
			// request entirely.
			if (folderId == null || folderId.equalsIgnoreCase("0")) {
				// do nothing
			} else {
				postParams.put("folderId", folderId);
			}
			postParams.put("isMac", "0");
			// totalFiles is the list size, so three paths give "3". The path list is also put in
			// the map as filePath and passed as a separate argument.
			postParams.put("totalFiles", String.valueOf(filePaths.size()));
			postParams.put("filePath", filePaths);

			try {
				// The base URL comes from getDCWiseAdoddleURL for this project ID, with
				// SIMPLE_UPLOAD appended.
				HashMap<String, Object> resHashMap = HttpUtilities
						.execDynamicMultipartRequestForSimpleUpload(
								CommonUtilities
										.getDCWiseAdoddleURL(projectId)
										+ IAdoddleURLConstants.SIMPLE_UPLOAD,
								postParams, filePaths);
				// The response JSON is read as an array, and only its first element is inspected.
				// An empty array makes get(0) throw, which the catch logs, leaving "" as the
				// result.
				ArrayList<LinkedTreeMap<String, Object>> responseArrayList = new Gson()
						.fromJson(resHashMap.get("responseJson").toString(),
								ArrayList.class);
				boolean isFileUploadSuccess = false;
				LinkedTreeMap<String, Object> responseObjMap = responseArrayList
						.get(0);
				String sucessFiles[] = null;
				// Success needs a non-null "sucess_files" entry that parses to a non-empty string
				// array. For example, ["a.pdf"] sets success, while [] or a missing key leaves it
				// false.
				if (responseObjMap.get("sucess_files") != null
						&& (sucessFiles = new Gson().fromJson(responseObjMap
								.get("sucess_files").toString(),
								new TypeToken<String[]>() {
								}.getType())).length > 0) {
					isFileUploadSuccess = true;
					// The status is cast to Integer, so a non-Integer status value throws here and
					// ends in the catch with "" returned.
					responseJson = "" + ((Integer) resHashMap.get("status")).intValue();

				}
				if (!isFileUploadSuccess) {
					// The failure toast is posted through runOnUiThread because Android UI work
					// must run on the main thread, and this method may be called from another
					// thread.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(mActivity, mActivity
									.getResources().getString(
											R.string.file_upload_fail),
									Toast.LENGTH_LONG);
							toast.show();
						}
					});
				}
			} catch (Exception e) {
				AdoddleLog.e("Project_BO", e.getMessage());
				e.printStackTrace();
			}
		}
		return responseJson;
	}

	/**
	 * Sends only when a listener is given, using the caller's map as is with no session ID added.
	 * An exception while building or executing is printed, not thrown.
	 */
	public static void getCombinedFilesFolderData(HashMap postParams,final NativeChangeListener nativeListener, final boolean isLoadingRequired) {
		if(nativeListener != null) {
			try {
				new RequestBuilder.Builder(nativeListener, postParams)
						.setBusinessCategory("1")
						.setBusinessTaskType("2")
						.setOperationType("2")
						.setIsLoadingRequired(isLoadingRequired)
						.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only applicationId is sent, in category "6". With a null listener, nothing is sent apart
	 * from the debug log line.
	 */
	public static void getAllFilterProjectList(final NativeChangeListener nativeListener) {
		CommonUtilities.getLoginVO().getUsp();

		HashMap<String, String> postParams = new HashMap<String, String>();
		AdoddleLog.d("LOG", "result || ");
		if(nativeListener != null) {
			postParams.put("applicationId", "3");
			new RequestBuilder.Builder(nativeListener,
					postParams)
					.setBusinessCategory("6")
					.setBusinessTaskType("2")
					.setOperationType("1")
					.setIsLoadingRequired(false)
					.execute();
		}
	}

	/**
	 * Method used to fetch dc wise url from server, call will be passed to
	 * request builder with the required parameters.
	 * 
	 */
	public static void getDCWiseUrl(final NativeChangeListener nativeListener) {
		// Only getAllProjects=true is sent; no session ID or applicationId is added, and the
		// listener is passed on without a null check.
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("getAllProjects", "true");
		new RequestBuilder.Builder(nativeListener, postParams)
				.setBusinessCategory("1")
				.setBusinessTaskType("2")
				.setOperationType("5")
				.setIsLoadingRequired(false).execute();

	}
	

	/**
	 * Method is used to request folder data with the given operationType.
	 * When isSyncStart is set, sync is marked as started and a sync request
	 * is made; otherwise a getter request is made.
	 * 
	 */
	public static void addFolderDataToDb(HashMap<String, String> httpPostParams,
			final NativeChangeListener postRequestTaskListeners, boolean isSyncStart,
			String operationType) {
		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
		// Any ASessionID the caller put in the map is replaced, and the caller's map keeps the new
		// value after the call.
		httpPostParams.put("ASessionID", usp.getaSessionId());

		// The sync-start flag is set before the request is built and executed.
		if (isSyncStart) {
			ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_FILETAB);
		}
		// isSyncStart true selects task type "1", and false selects "3". Loading is always off.
		new RequestBuilder.Builder(
				postRequestTaskListeners,
				httpPostParams)
				.setBusinessCategory("1")
				.setBusinessTaskType(
						!isSyncStart ? "3"
								: "1")
				.setOperationType(operationType).setIsLoadingRequired(false)
				.execute();
	}

	/**
	 * Method is used to request project data with the given operationType.
	 * The business category depends on requestTaskType; isSyncStart selects
	 * a sync request instead of a getter request.
	 * 
	 */
	public static void addProjectDataToDb(HashMap<String, String> params,
			int requestTaskType,
			final NativeChangeListener postRequestTaskListeners, boolean isSyncStart,
			String operationType) {
		
		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
		params.put("ASessionID", usp.getaSessionId());
		
		String projectCategoryType = "";
		// requestTaskType picks the category: 5 gives "3", 12 gives "2", and any other value gives
		// "1". For example, 12 with isSyncStart false sends category "2" and task type "3". Unlike
		// the folder and file methods, no sync flag is set here.
		switch (requestTaskType) {
		case 5:
			projectCategoryType = "3";
			break;
		case 12:
			projectCategoryType = "2";
			break;
		default:
			projectCategoryType = "1";
			break;
		}

		new RequestBuilder.Builder(
				postRequestTaskListeners,
				params)
				.setBusinessCategory(projectCategoryType)
				.setBusinessTaskType(
						!isSyncStart ? "3"
								: "1")
				.setOperationType(operationType).setIsLoadingRequired(false)
				.execute();

	}

	/**
	 * Method is used to request files data with the given operationType.
	 * When isSyncStart is set, sync is marked as started and a sync request
	 * is made; otherwise a getter request is made.
	 * 
	 */
	public static void addFilesDataToDb(HashMap postParams,
			final NativeChangeListener postRequestTaskListeners, boolean isSyncStart, boolean deleteDataFromDevice,
			String operationType) {
		UserSessionProfile usp = CommonUtilities.getLoginVO().getUsp();
		postParams.put("ASessionID", usp.getaSessionId());

		// The key is only added when the flag is true, and it is stored as a Boolean, which is why
		// this map is raw. A false flag sends no key at all.
		if (deleteDataFromDevice)
			postParams.put("deleteDataFromDevice", deleteDataFromDevice);

		// As in addFolderDataToDb, the sync flag is set before the request starts, and isSyncStart
		// chooses task type "1" over "3".
		if (isSyncStart) {
			ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_FILETAB);
		}
		new RequestBuilder.Builder(
				postRequestTaskListeners,
				postParams)
				.setBusinessCategory("1")
				.setBusinessTaskType(
						!isSyncStart ? "3"
								: "1")
				.setOperationType(operationType).setIsLoadingRequired(false)
				.execute();
	}

	public static void setAllProjectsToDB(HashMap<String, String> httpPostParams,
			final NativeChangeListener postRequestTaskListeners) {
		ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hmap = new HashMap<String, String>();
		// The caller's map is sent unchanged in category "6" with operation "2". With a null
		// listener, nothing is sent.
		if (postRequestTaskListeners != null) {
			new RequestBuilder.Builder(postRequestTaskListeners, httpPostParams)
					.setBusinessCategory("6")
					.setBusinessTaskType("2")
					.setOperationType("2")
					.setIsLoadingRequired(false).execute();
		}
	}

	public static void setGetProjectsFromDB(
			HashMap<String, String> httpPostParams,
			final NativeChangeListener postRequestTaskListeners) {
		ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hmap = new HashMap<String, String>();

		// Same category "6" request as setAllProjectsToDB, but with operation "4".
		if (postRequestTaskListeners != null) {
			new RequestBuilder.Builder(postRequestTaskListeners, httpPostParams)
					.setBusinessCategory("6")
					.setBusinessTaskType("2")
					.setOperationType("4")
					.setIsLoadingRequired(false).execute();
		}
	}

	public static void getOfflineToOnlineProjectsFromDB(
			HashMap<String, String> httpPostParams,
			final NativeChangeListener postRequestTaskListeners) {
		ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hmap = new HashMap<String, String>();

		// Same category "6" request as setAllProjectsToDB, but with operation "3".
		if (postRequestTaskListeners != null) {
			new RequestBuilder.Builder(postRequestTaskListeners, httpPostParams)
					.setBusinessCategory("6")
					.setBusinessTaskType("2")
					.setOperationType("3")
					.setIsLoadingRequired(false).execute();
		}
	}


	public static void getFolderPermission(HashMap httpPostParams,
			final NativeChangeListener postRequestTaskListeners,boolean isLoadingRequired) {


		// The caller's map goes to the builder as is, in category "-1", with no null check on the
		// listener and no session ID added.
		new RequestBuilder.Builder(postRequestTaskListeners, httpPostParams)
				.setBusinessCategory("-1")
				.setBusinessTaskType("2")
				.setOperationType("10")
				.setIsLoadingRequired(isLoadingRequired)
				.execute();
	}

	/**
	 * Sends projectsDetail as a JSON string with the project IDs and two setting fields, plus the
	 * endpoint path under CALLING_URL. For example, projectIds "12,34" gives
	 * {"projectIds":"12,34","settingFields":"enableGeoTagging,projectid"}.
	 */
	public static void getWorkSpaceSettingDetails(final NativeChangeListener nativeListener, String projectIds) {
		if (nativeListener != null) {
			try {
				// The try block is needed because JSONObject.put declares the checked
				// JSONException. Any exception is printed, and no request is sent.
				JSONObject projectDetailsJson = new JSONObject();
				projectDetailsJson.put("projectIds", projectIds);
				projectDetailsJson.put("settingFields", "enableGeoTagging,projectid");

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("projectsDetail", projectDetailsJson.toString());
				params.put("CALLING_URL", "/commonapi/workspace/getWorkspacesInformationSettings");
				new RequestBuilder.Builder(nativeListener, params)
						.setBusinessCategory("-1")
						.setBusinessTaskType("6")
						.setIsLoadingRequired(false)
						.setOperationType("2")
						.setOperationType("2")
						.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
