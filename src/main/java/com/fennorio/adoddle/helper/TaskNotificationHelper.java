/*
 * Turns a task push into two grouped notifications: a summary under a fixed id and the task's own
 * notification under an id taken from the task id. Both open the same PendingIntent. Nothing is
 * shown when no user id is stored or the payload has no resource_id, and any failure while
 * building or posting is printed and swallowed.
 */
package com.fennorio.adoddle.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.TaskNotificationActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows a task push (eventCategory 5) for the signed-in user. Tapping it opens
 * TaskNotificationActivity with the task id (resource_id) and project id (project_id) of the
 * payload, which logs in and opens the task.
 */
public class TaskNotificationHelper extends NotificationBaseHelper {

    /** Summary id of the task notification group. */
    private static final int TASK_NOTIFICATION_GROUP_ID = 501;

    public TaskNotificationHelper(Context context, RemoteMessage remoteMessage) {
        super(context, remoteMessage);
    }

    @Override
    public void proceedNotification() {
        String userId = CommonUtilities.getUserID(mContext);
        Map<String, String> data = remoteMessage.getData();
        // An empty or missing user id, or a payload without resource_id, ends the method before
        // any notification or intent is built.
        if (userId == null || userId.isEmpty() || data.get("resource_id") == null) {
            return;
        }
        try {
            String taskId = data.get("resource_id");
            Intent intent = new Intent(mContext, TaskNotificationActivity.class);
            intent.putExtra("taskID", taskId);
            intent.putExtra("projectID", data.get("project_id"));
            // The context may not be an activity, and starting an activity from a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the part before the first "$$" is hashed, e.g. "1234$$abc" gives
            // "1234".hashCode(). A later push for the same task reuses the id and replaces its
            // notification. The id is also the PendingIntent request code, so intents that differ
            // only in their extras stay separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes
            // the extras of a matching one.
            int notificationId = taskId.split("\\$\\$")[0].hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String title = data.get("title") != null ? data.get("title") : mContext.getString(R.string.tasks);
            String body = data.get("body") != null ? data.get("body") : "";
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O, and creating the same channel id
            // again on each push is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("Task_notifications", "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The summary has a title but no text; it stands for the "TASK_NOTIFICATIONS" group
            // where the system bundles grouped notifications.
            NotificationCompat.Builder summary = new NotificationCompat.Builder(mContext, "Task_notifications")
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notification_home)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroup("TASK_NOTIFICATIONS")
                    .setGroupSummary(true);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "Task_notifications")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.drawable.notification_home)
                    .setLargeIcon(getCircleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_icon)))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroup("TASK_NOTIFICATIONS");
            // The summary is posted before the child under the fixed id 501, so all task pushes
            // share one summary that each new push replaces.
            notificationManager.notify(TASK_NOTIFICATION_GROUP_ID, summary.build());
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
