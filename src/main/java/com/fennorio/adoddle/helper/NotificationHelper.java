/*
 * Turns a Firebase push message into a system notification for the logged-in user.
 * proceedNotification calls showNotification, which checks the "show_notification" preference and
 * the login state, parses the message data, and continues only when the recipient id matches the
 * stored user id's part before "$$". It then updates badge counts, stores a NotificationVO and
 * posts it on EventBus. The stored count for the message's type decides between the payload's own
 * title and body and a grouped summary once the grouping limit is reached. Every posted
 * notification opens LoginActivity with the payload JSON, and the method ends by calling
 * Login_BO.autoLoggedInUser with this helper as listener.
 */
package com.fennorio.adoddle.helper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.interfaces.INotificationDBListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NotificationHelper extends NotificationBaseHelper implements NativeChangeListener, INotificationDBListener {

    private Context mContext;
    private RemoteMessage remoteMessage;
    private DatabaseHelper databaseHelper;
    /**
     * Set by parsePayLoadData. It is read later by generateNotificationVO and by the tap intent,
     * so parsing must happen before either of them.
     */
    private String notificationPayLoadjson;

    public NotificationHelper(Context context, RemoteMessage remoteMessage) {
        super(context, remoteMessage);
        mContext = context;
        this.remoteMessage = remoteMessage;
        // Registered so that database insert and delete callbacks reach the empty onInserted and
        // onDeleted below.
        databaseHelper = DatabaseHelper.newInstance(context);
        databaseHelper.setNotificationDBListener(this);

    }

    @Override
    public void proceedNotification() {
        showNotification();
    }

    /**
     * Synchronized so that two messages on one helper do not interleave their database count and
     * notify calls. Any exception, such as a missing payload, is printed and the notification is
     * skipped.
     */
    public synchronized void showNotification() {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean show_notification = sharedPref.getBoolean("show_notification", true);
            if (show_notification && CommonUtilities.isUserLoggedIn(mContext)) {
                //getting logged in user_id
                String activeUserId = null;
                String prefString = CommonUtilities.getPrefString(mContext, "loginVOJson");
                Gson gson = new Gson();
                Type type = new TypeToken<LoginVO>() {
                }.getType();
                LoginVO ob = gson.fromJson(prefString, type);
                String userId = ob.getUsp().getUser_id();
                if (userId != null && !userId.isEmpty()) {
                    // Keeps only the part before "$$"; for example, "123$$abc" becomes "123",
                    // which is the form compared with the recipient id.
                    activeUserId = userId.split("\\$\\$")[0];
                }

                // Returns null when the message has no data; the next call then throws into the
                // catch, so nothing is shown.
                NotificationPayLoadVO notificationPayLoadVO = parsePayLoadData();
                String receipentUserId = notificationPayLoadVO.getRecipient_id();

                loadSOLibraries();

                //This is important line
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                if (activeUserId != null && !activeUserId.isEmpty() && receipentUserId != null && !receipentUserId.isEmpty() && receipentUserId.equals(activeUserId)) {
                    int badgeCount = -1;
                    int notificationId;
                    String title = "";
                    String message = "";
                    if (notificationPayLoadVO.getBadge() != null) {
                        // For example, a badge of "3" with 2 unread messages stores 3 for defect
                        // actions and sets the app badge to 5; -1 means the payload carried no
                        // badge.
                        badgeCount = Integer.parseInt(notificationPayLoadVO.getBadge());
                    }
                    if (badgeCount != -1) {
                        CommonUtilities.putPrefInt(mContext, "unread_message_count_for_defect_actions", badgeCount);
                        badgeCount += CommonUtilities.getPrefInt(mContext, "unread_message_count_for_message", 0);
                        CommonUtilities.setBadge(mContext, badgeCount);
                    }
                    NotificationVO notificationVO = generateNotificationVO(notificationPayLoadVO);
                    // Random id for a single notification; the grouped branch below replaces it
                    // with the type number.
                    notificationId = CommonUtilities.getRandomNumber();
                    notificationVO.setNotificationId(notificationId);
                    insertNotificationsToDB(notificationVO);

                    int notificationType = CommonUtilities.getNotificationType(notificationPayLoadVO);

                    // Read after the insert above, so the count includes this message.
                    int notificationCount = databaseHelper.getNotificationCount(notificationType);

                    String groupKey;

                    // From 4 notifications of one type on, show a single grouped notification for that type
                    if (notificationCount >= IAdoddleConstants.NOTIFICATION_GROUPING_LIMIT) {
                        if (notificationType == 10) {
                            message = String.format(mContext.getString(R.string.input_int_task_notification), notificationCount);
                            title = mContext.getString(R.string.tasks);
                        } else if (notificationType == 556) {
                            message = String.format(mContext.getString(R.string.input_int_defect_notification), notificationCount);
                            title = mContext.getString(R.string.sites);
                        } else if (notificationType == 564) {
                            message = String.format(mContext.getString(R.string.input_int_task_notification), notificationCount);
                            title = mContext.getString(R.string.tasks);
                        }
                        groupKey = notificationType + "";
                        notificationId = notificationType;
                    } else {
                        title = notificationPayLoadVO.getTitle();
                        message = notificationPayLoadVO.getBody();
                        groupKey = notificationId + "";
                    }

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("isFromNotification", true);
                    intent.putExtra("notificationPayload", notificationPayLoadjson);
                    intent.putExtra("notificationId", notificationId);
                    int intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    intent.addFlags(intentFlags);
                    // Tells LoginActivity whether to open a list for the type or the single
                    // payload.
                    intent.putExtra("isForListing", notificationCount >= IAdoddleConstants.NOTIFICATION_GROUPING_LIMIT);

                    PendingIntent pIntent;

                    // The request code is the notification id, so each id gets its own
                    // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras when an id is
                    // reused. FLAG_IMMUTABLE is added only from API 23 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    NotificationCompat.Builder builder;

                    NotificationCompat.Builder individualBuilder;

                    Bitmap mLargeIconForNotification = getCircleBitmap(BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.home_icon));
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationManager notificationManager =
                            (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    // From API 26 on, a notification must belong to a channel. Creating a channel
                    // with the same id again leaves the existing one in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        //For Android Oreo or higher
                        builder = new NotificationCompat.Builder(mContext, "Normal_notifications");
                        individualBuilder = new NotificationCompat.Builder(mContext, "Normal_notifications");

                        NotificationChannel channel = new NotificationChannel("Normal_notifications", "Notifications",
                                NotificationManager.IMPORTANCE_DEFAULT);

                        channel.setSound(soundUri, null);

                        notificationManager.createNotificationChannel(channel);
                    } else {
                        builder = new NotificationCompat.Builder(mContext);
                        individualBuilder = new NotificationCompat.Builder(mContext);
                    }

                    builder.setContentTitle(title)
                            .setSmallIcon(R.drawable.notification_home)
                            .setLargeIcon(mLargeIconForNotification)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                            .setAutoCancel(true)
                            .setContentIntent(pIntent);

                    // The summary is always posted under NOTIFICATION_GROUP_ID, so each new
                    // message replaces the previous summary instead of stacking it.
                    builder.setGroupSummary(true).setGroup("NOTIFICATIONS");


                    individualBuilder.setAutoCancel(true)
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setSmallIcon(R.drawable.notification_home)
                            .setLargeIcon(mLargeIconForNotification)
                            .setContentIntent(pIntent)
                            .setGroup(groupKey);
                    // This second setGroup call overrides groupKey, so every individual
                    // notification joins the "NOTIFICATIONS" group of the summary.
                    individualBuilder.setGroup("NOTIFICATIONS");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        individualBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        individualBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
                        individualBuilder.setSound(null);
                    } else {
                        individualBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        individualBuilder.setSound(soundUri);
                    }

                    // Runs after both branches, so the individual notification carries the default
                    // sound on every API level.
                    individualBuilder.setSound(soundUri);
                    // In the grouped case, every stored notification of this type is cancelled
                    // first, so only the one at the type id remains visible.
                    if (notificationCount >= IAdoddleConstants.NOTIFICATION_GROUPING_LIMIT) {
                        ArrayList<NotificationVO> notifications = databaseHelper.getNotifications(notificationType);
                        for (int i = 0; i < notifications.size(); i++) {
                            notificationManager.cancel(notifications.get(i).getNotificationId());
                        }
                        notificationManager.notify(IAdoddleConstants.NOTIFICATION_GROUP_ID, builder.build());
                        notificationManager.notify(notificationId, individualBuilder.build());
                    } else {
                        notificationManager.notify(IAdoddleConstants.NOTIFICATION_GROUP_ID, builder.build());
                        notificationManager.notify(notificationId, individualBuilder.build());
                    }

                    HashMap<String, String> mapData = new HashMap<>();

                    // Passes this helper as the NativeChangeListener. Its callbacks below do
                    // nothing, return null, or return the stored context.
                    Login_BO.autoLoggedInUser(this, mapData, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param message to insert into Local SQLite Database
     */
    private void insertNotificationsToDB(NotificationVO message) {
        // The row is added and the database is closed before the EventBus post, so subscribers
        // only hear about a message that was stored. If the add throws, nothing is posted.
        try {
            databaseHelper.addNotification(message);
            databaseHelper.close();


            EventBus.getDefault().post(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the message's data map to JSON with Gson and then into the payload object, keeping
     * the JSON in the field. It returns null when the map is empty or parsing fails.
     */
    private NotificationPayLoadVO parsePayLoadData() {
        Gson gsonInput = null;
        NotificationPayLoadVO notificationPayLoadVO = null;
        try {
            if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                notificationPayLoadjson = new Gson().toJson(remoteMessage.getData());
                gsonInput = new Gson();
                notificationPayLoadVO = gsonInput.fromJson(notificationPayLoadjson, NotificationPayLoadVO.class);
                AdoddleLog.d("NotificationHelper Json", "Json -> " + notificationPayLoadjson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationPayLoadVO;
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    /**
     * Also supplies the resources used for the large icon in showNotification.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Parses dist_list_id as an int. A missing or non-numeric value throws, and showNotification's
     * catch then skips the notification.
     */
    private NotificationVO generateNotificationVO(NotificationPayLoadVO notificationPayLoadVO) {
        String userId = String.valueOf(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0]);
        NotificationVO tempNotificationVO = new NotificationVO();
        tempNotificationVO.setUserId(userId);
        int notificationType = CommonUtilities.getNotificationType(notificationPayLoadVO);
        tempNotificationVO.setDist_list_id(Integer.parseInt(notificationPayLoadVO.getDist_list_id()));
        tempNotificationVO.setNotificationType(notificationType);
        tempNotificationVO.setNotificationPayload(notificationPayLoadjson);
        return tempNotificationVO;
    }

    @Override
    public void onInserted() {
    }

    @Override
    public void onDeleted() {
    }
}
