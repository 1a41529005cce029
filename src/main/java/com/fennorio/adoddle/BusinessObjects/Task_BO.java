/*
 * Forwards task requests: each method hands the caller's listener and parameter map to
 * RequestBuilder.Builder, in business category "9" with task type "2". The methods differ only in
 * the operation type code, and codes 1 to 17 are each used by exactly one method. Every method
 * passes the caller's loading flag through, returns nothing and calls execute() without checking
 * for a null listener or adding a session ID. Only getTaskList changes the caller's map.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.HashMap;

public class Task_BO {

	/**
	 * Uses operation "1", with the caller's map sent unchanged.
	 */
	public static void getChannelList(final NativeChangeListener nativeChangeListener, HashMap httpPostParams, boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("1")
				.execute();
	}

	public static void getTaskList(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		// applicationId "3" is written into the caller's map, replacing any earlier value, and
		// stays there after the call.
		httpPostParams.put("applicationId", "3");
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("9")
				.execute();
	}

	/**
	 * Uses operation "10", with no extra keys added.
	 */
	public static void getTaskPrivileges(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("10")
				.execute();
	}

	/**
	 * Status and priority lists use operations "2" and "3" respectively.
	 */
	public static void getTaskStatusList(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("2")
				.execute();
	}

	public static void getTaskPriorityList(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("3")
				.execute();
	}

	/**
	 * Reading discussions uses operation "7", while adding one uses "5".
	 */
	public static void getTaskDiscussionList(NativeChangeListener nativeChangeListener, HashMap httpPostParams, boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("7")
				.execute();
	}

	/**
	 * Attachment list requests use operation "8".
	 */
	public static void getTaskAttachmentList(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("8")
				.execute();
	}

	/**
	 * Typed as HashMap<String,String>, unlike most methods here, so callers must supply string
	 * values.
	 */
	public static void getTaskAssigneeUserList(NativeChangeListener nativeChangeListener, HashMap<String,String> httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("11")
				.execute();
	}

	/**
	 * Create and update share one operation, "4", so the parameters the caller sends must carry
	 * whatever tells them apart.
	 */
	public static void createUpdateTask(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("4")
				.execute();
	}

	public static void addDiscussionToTask(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("5")
				.execute();
	}

	/**
	 * Task history uses operation "6".
	 */
	public static void getTaskHistoryDate(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("6")
				.execute();
	}

	/**
	 * Typed as HashMap<String,String> and sent with operation "13".
	 */
	public static void getFileOrFormData(NativeChangeListener nativeChangeListener, HashMap<String,String> httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("13")
				.execute();
	}

	/**
	 * Files go through the same builder path with operation "12", not through the multipart upload
	 * used by Project_BO.uploadFiles.
	 */
	public static void uploadFiles(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("12")
				.execute();
	}

	//Get project list for tasks
	public static void getProjectList(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		// Uses operation "15" in category "9", separate from the category "1" project-list
		// requests in Project_BO.
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("15")
				.execute();
	}

	/**
	 * Tab channels use operation "16", distinct from the plain channel list's "1".
	 */
	public static void getTabChannelList(NativeChangeListener nativeChangeListener, HashMap httpPostParams, boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("16")
				.execute();
	}

	/**
	 * Typed as HashMap<String,String>, with operation "14" for a single task's detail.
	 */
	public static void getTaskDetailFromTaskID(NativeChangeListener nativeChangeListener, HashMap<String,String> httpPostParams,boolean isLoadingRequired){
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("14")
				.execute();
	}

	public static void getTaskChannelDetail(NativeChangeListener nativeChangeListener, HashMap httpPostParams,boolean isLoadingRequired){
		// Channel detail uses operation "17", the highest code among these methods.
		new RequestBuilder.Builder(nativeChangeListener, httpPostParams)
				.setIsLoadingRequired(isLoadingRequired)
				.setBusinessCategory("9")
				.setBusinessTaskType("2")
				.setOperationType("17")
				.execute();
	}
}
