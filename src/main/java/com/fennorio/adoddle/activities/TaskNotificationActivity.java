/*
 * Opens a task from a notification by logging in automatically, fetching the task's details and
 * then starting the main screen with them. onCreate stores the task and project ids and calls
 * Login_BO.autoLoggedInUser with this activity as the listener. Every result arrives in
 * updateChange, which moves to the UI thread and dispatches on the response's category, task type
 * and operation codes. The 0/2/3 response schedules getTaskDetail, the 9/2/14 response stores the
 * task detail and checks the user's project filter, and the 6/2/2 response starts the main screen
 * with the stored detail, so it depends on the 9/2/14 step having run first.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.task.CreateTaskResponseTO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class TaskNotificationActivity extends AppCompatActivity implements NativeChangeListener {

    /**
     * strTaskDetail is set only by the 9/2/14 response and read when the 6/2/2 response navigates.
     */
    private String strTaskDetail, strTaskID, strProjectID;

    private boolean isForListing;

    static {
        System.loadLibrary("json");
        System.loadLibrary("http");
        System.loadLibrary("AsiteSqlite");
        System.loadLibrary("myLib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        strTaskID = bundle.getString("taskID");
        strProjectID = bundle.getString("projectID");
        final HashMap<String,String> params = new HashMap<>();
        // A WebView is created only to read the default user agent string and is destroyed at
        // once. The string goes to the auto-login request as "UserAgent".
        WebView mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        final String userAgent = settings.getUserAgentString();
        mWebView.destroy();
        params.put("UserAgent", userAgent);
        Login_BO.autoLoggedInUser(this,params,false);
    }

    private void getTaskDetail(){
        try {
            HashMap<String,String> params = new HashMap<>();
            // Both ids may carry a "$$" suffix, and only the part before the first "$$" is sent,
            // e.g. "123$$abc" becomes "123". The project id is optional, but a null task id throws
            // and is only printed, so no request is made.
            if (strProjectID != null) {
                params.put("projectId", strProjectID.split("\\$\\$")[0]);
            }
            params.put("taskIds", strTaskID.split("\\$\\$")[0]);
            Task_BO.getTaskDetailFromTaskID(this,params,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addProjectInFilter(String strData) {
        try {
            LoginVO loginVO = CommonUtilities.getLoginVO(this);
            // With no saved filter, navigation happens directly with an empty project string.
            if (!TextUtils.isEmpty(loginVO.getFilterproject())) {
                Gson gson = new Gson();
                String json = strData;
                Type type = new TypeToken<ArrayList<CreateTaskResponseTO>>() {
                }.getType();
                // The response is parsed as a JSON array of task objects.
                ArrayList<CreateTaskResponseTO> arrListAppointment = gson.fromJson(json, type);

                if (loginVO.getFilterproject() != null) {
                    // Only the first task in the response is checked. The id without its "$$"
                    // suffix is compared exactly with each saved entry's id. A missing project is
                    // appended as "|id:name" and saved, and navigation then waits for the save
                    // callback.
                    if (!arrListAppointment.isEmpty() && arrListAppointment.get(0) != null && arrListAppointment.get(0).getProjectDetails() != null && arrListAppointment.get(0).getProjectDetails().getProjectId() != null && !isProjectInFilter(loginVO.getFilterproject(), arrListAppointment.get(0).getProjectDetails().getProjectId().split("\\$\\$")[0])) {
                        // The full project id, suffix included, is appended with its name. For
                        // example, filter "11$$a:Alpha" and project "22$$b" named "Beta" give
                        // "11$$a:Alpha|22$$b:Beta".
                        String projectData = loginVO.getFilterproject() + "|" + arrListAppointment.get(0).getProjectDetails().getProjectId() + ":" + arrListAppointment.get(0).getProjectDetails().getName();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("projectsData", projectData);
                        Project_BO.setAllProjectsToDB(params, this);
                    } else {
                        navigateToMainActivity(strData, loginVO.getFilterproject());
                    }
                }
            } else {
                navigateToMainActivity(strData, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static boolean isProjectInFilter(String filter, String projectId) {
        // Entries are separated by "|" and each begins with the id before ":". The id's "$$"
        // suffix is dropped before an exact comparison, so "11$$a:Alpha|22$$b:Beta" with projectId
        // "22" matches the second entry.
        for (String entry : filter.split("\\|")) {
            if (entry.split("\\:")[0].split("\\$\\$")[0].equals(projectId)) {
                return true;
            }
        }
        return false;
    }

    private void navigateToMainActivity(String strResults, String projectData) {
        Class activity;
        // Dual-pane layouts open DashboardActivity, and other layouts open BasePhoneActivity.
        boolean isDualPane = getResources().getBoolean(R.bool.isDualPane);
        if (isDualPane) {
            activity = DashboardActivity.class;
        } else {
            activity = BasePhoneActivity.class;
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra("for", "actions");
        intent.putExtra("isUserChanged", false);
        ArrayList<String> projectName = new ArrayList<>();
        // Collects the text after the first ":" of each "|" entry, so "11:Alpha|22:Beta" yields
        // "Alpha,Beta" in "filteredproject". Entries without ":" are skipped, and any text after a
        // second ":" is dropped.
        if (!TextUtils.isEmpty(projectData)) {
            String[] strProject = projectData.split("\\|");
            for (String str : strProject) {
                if (str != null && !str.isEmpty() && str.split("\\:").length > 1) {
                    projectName.add(str.split("\\:")[1]);
                }
            }
        }
        // The filter extras are set only when at least one name was found.
        if (!projectName.isEmpty()) {
            intent.putExtra("filteredproject", TextUtils.join(",", projectName));
            intent.putExtra("filteredprojectStr", projectData);
        }
        intent.putExtra("isFromTaskNotification", true);
        intent.putExtra("taskNotificationPayLoad", strResults);
        intent.putExtra("task_isForListing",isForListing);
        // NEW_TASK combined with CLEAR_TASK starts the target as the root of a fresh task,
        // replacing any activities already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateChange(final String strResults, final ResponseVO responseVO) {
        // Results may arrive on another thread, so handling is moved to the UI thread. Codes that
        // match no case are ignored, and exceptions are printed.
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "9":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "14":
                                            AdoddleLog.v("LOG", "Results : " + strResults);
                                            strTaskDetail = strResults;
                                            addProjectInFilter(strResults);
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case "6":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "2":
                                            // strTaskDetail here is the value stored by the
                                            // earlier 9/2/14 response, and strResults is treated
                                            // as the "|"-separated project data for the filter
                                            // extras.
                                            navigateToMainActivity(strTaskDetail, strResults);
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case "0":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "3":
                                            // The detail request is delayed by one second on the
                                            // main looper.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getTaskDetail();
                                                }
                                            }, 1000);
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }catch (Exception e){ e.printStackTrace();}
            }
        });
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Returns null, so no progress bar is supplied for requests.
        return null;
    }
}
