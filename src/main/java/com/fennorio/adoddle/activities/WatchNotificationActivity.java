/*
 * Starts from a watch notification: it loads four native libraries, reads the notification
 * payload, a listing flag and revision ids from its launch extras, and starts an automatic login.
 * Responses arrive through updateChange, which runs its work on the UI thread and acts on just two
 * code combinations. One sends the stored payload to WatchNotification_BO to fetch a hash value.
 * The other opens the dashboard or the phone home screen in a fresh task, passing the response
 * text and the stored extras. The fields set in onCreate are read by those handlers.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchNotificationActivity extends AppCompatActivity implements NativeChangeListener {

  private String strNotification = "";
  private boolean isForListing;
  private String strRevisionIds;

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
    strNotification = bundle.getString("watchNotificationPayLoad");
    isForListing = bundle.getBoolean("isForListing");
    strRevisionIds = bundle.getString("revisionIds");
    HashMap<String,String> headerDetails = new HashMap<>();
    // The UserAgent header is the default user agent of a WebView created just for this lookup.
    headerDetails.put("UserAgent",new WebView(WatchNotificationActivity.this).getSettings().
        getUserAgentString());
    Login_BO.autoLoggedInUser(WatchNotificationActivity.this,headerDetails,false);
  }

  private void geteHashedValue() {
    HashMap<String, String> headerDetails = new HashMap<String, String>();
    // The notification payload saved in onCreate is sent under the fieldValueJson key.
    headerDetails.put("fieldValueJson", strNotification);
    WatchNotification_BO.getHashValueFromServer(WatchNotificationActivity.this, headerDetails, true);
  }

  @Override
  public void updateChange(String result, final ResponseVO mResponseVO) {
    // Handling is posted to the UI thread because it starts activities and reads resources,
    // whatever thread calls updateChange.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try{
            switch (mResponseVO.getBUSINESS_CATEGORY()) {

              // Category "0" with task type "2" and operation "3" triggers the hash request.
              case "0":

                if (mResponseVO.getBUSINESS_TASK_TYPE().equals("2")) {
                  if (mResponseVO.getOPERATION_TYPE().equals("3")) {
                    geteHashedValue();
                  }
                }
                break;

              // Category "-1" with task type "2" and operation "9" opens the main screen with the
              // response.
              case "-1":

                if (mResponseVO.getBUSINESS_TASK_TYPE().equals("2")) {
                  if (mResponseVO.getOPERATION_TYPE().equals("9")) {
                    AdoddleLog.v("LOG", "Results : " + result);
                    boolean isDualPane = getResources().getBoolean(R.bool.isDualPane);
                    Intent intent;
                    // The isDualPane resource decides between the dashboard and the phone
                    // activity.
                    if (isDualPane) {
                      intent = new Intent(WatchNotificationActivity.this, DashboardActivity.class);
                    } else {
                      intent = new Intent(WatchNotificationActivity.this, BasePhoneActivity.class);
                    }
                    intent.putExtra("for", "actions");
                    intent.putExtra("isUserChanged", false);
                    LoginVO mLoginVO = CommonUtilities.getLoginVO(WatchNotificationActivity.this);
                    ArrayList<String> splitList = new ArrayList<>();
                    // The filter string is split on "|", and each item contributes the part after
                    // its first ":". For example, "A:12|B:34" yields 12 and 34, joined below as
                    // "12,34". Empty items and items without a ":" are skipped.
                    if (!TextUtils.isEmpty(mLoginVO.getFilterproject())) {
                      for (String item : mLoginVO.getFilterproject().split("\\|")) {
                        if (item != null && !item.isEmpty() && item.split("\\:").length > 1) {
                          splitList.add(item.split("\\:")[1]);
                        }
                      }
                    }
                    // Both filter extras are added only when at least one project id was found.
                    if (!splitList.isEmpty()) {
                      intent.putExtra("filteredproject", TextUtils.join(",", splitList));
                      intent.putExtra("filteredprojectStr",mLoginVO.getFilterproject());
                    }
                    intent.putExtra("isFromWatchNotification",true);
                    intent.putExtra("wathcNotificationPayLoad",result);
                    intent.putExtra("watch_isForListing",isForListing);
                    intent.putExtra("watch_revisionIds",strRevisionIds);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // NEW_TASK together with CLEAR_TASK replaces the existing task, so the opened
                    // screen becomes its root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                  }
                }
                break;

              default:
                break;
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * No progress bar is shown for requests made from this screen.
   */
  @Override public ProgressBar showProgressBar(RequestVO mRequestVO) {
    return null;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public Context getContext() {
    return this;
  }
}
