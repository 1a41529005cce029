/*
 * When a push message arrives and a user ID is stored, this helper loads native libraries, shows a
 * grouped system notification, and then posts a badge event. The notification comes from a JSON
 * array of watch notifications in the message data and opens WatchNotificationActivity with that
 * payload. Batch messages share one fixed notification ID, so each new batch replaces the last
 * one. Single messages use the first item's own ID. A WatchNotificationReceiveEvent goes to the
 * default EventBus only when the message carries a messageCount. Of the NativeChangeListener
 * callbacks, only getContext returns something; the others return null or do nothing.
 */
package com.fennorio.adoddle.helper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.WatchNotificationActivity;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.WatchNotificationReceiveEvent;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Helper class for receiving watch notifications
 */
public class WatchNotificationHelper extends NotificationBaseHelper implements NativeChangeListener {
    /**
     * Serves as both notification ID and PendingIntent request code for batches, so with
     * FLAG_UPDATE_CURRENT a later batch replaces the earlier notification and its intent extras.
     */
    private int MULTIPLE_WATCHNOTIFICATION_ID = 5352;

    public WatchNotificationHelper(Context context, RemoteMessage remoteMessage) {
        super(context, remoteMessage);
    }

    @Override
    public void proceedNotification() {
        // Nothing is shown and no event is posted unless a non-null, non-empty user ID is stored.
        if (CommonUtilities.getUserID(mContext) != null && !CommonUtilities.getUserID(mContext).isEmpty() && !CommonUtilities.getUserID(mContext).equalsIgnoreCase("")) {
            loadSOLibraries();
            showNotification();
            incrementBadgeLogic();
        }
    }

    private void showNotification() {
        try {
            Gson gson = new Gson();
            // The payload is a JSON array under "instantNotificationjson". A missing key makes
            // Gson return null, which hits the early return, and malformed JSON throws into the
            // catch below.
            WatchNotificationVO[] watchNotificationVOS = gson.fromJson(remoteMessage.getData().get("instantNotificationjson"), WatchNotificationVO[].class);
            if (watchNotificationVOS == null || watchNotificationVOS.length == 0)
                return;

            Intent newIntent = new Intent(mContext, WatchNotificationActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context, and together
            // with CLEAR_TASK it replaces any existing task for the activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent;
            String notificationData;
            int notificationID;

            // Only an "isBatch" value equal to "true", ignoring case, takes the batch path.
            // Absence or any other value is treated as a single notification.
            if (remoteMessage.getData().get("isBatch") != null && remoteMessage.getData().get("isBatch").equalsIgnoreCase("true")) {
                newIntent.putExtra("watchNotificationPayLoad", new Gson().toJson(watchNotificationVOS));
                newIntent.putExtra("notificationId", MULTIPLE_WATCHNOTIFICATION_ID);
                newIntent.putExtra("isForListing", true);
                newIntent.putExtra("revisionIds", remoteMessage.getData().get("revision_id"));
                // FLAG_IMMUTABLE exists from API 23 (M), so older devices get FLAG_UPDATE_CURRENT
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(mContext, MULTIPLE_WATCHNOTIFICATION_ID, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(mContext, MULTIPLE_WATCHNOTIFICATION_ID, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The summary text is built from the first item plus the parsed count, e.g. "3"
                // becomes 3. A missing or non-numeric messageCount throws NumberFormatException,
                // which the catch swallows, so nothing is posted.
                notificationData = CommonUtilities.getFullTextForbulk(watchNotificationVOS[0], Integer.parseInt(remoteMessage.getData().get("messageCount")), false);
                notificationID = MULTIPLE_WATCHNOTIFICATION_ID;
            } else {
                // Only the first element is forwarded, wrapped in a one-element array so the
                // activity receives the same array format as in batch mode.
                newIntent.putExtra("watchNotificationPayLoad", new Gson().toJson(new WatchNotificationVO[]{watchNotificationVOS[0]}));
                newIntent.putExtra("notificationId", watchNotificationVOS[0].getId());
                newIntent.putExtra("isForListing", false);
                newIntent.putExtra("revisionIds", watchNotificationVOS[0].getRevision_id());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Using the item's id as request code keeps PendingIntents for different items
                    // apart, while a repeated id updates the existing one.
                    pendingIntent = PendingIntent.getActivity(mContext, watchNotificationVOS[0].getId(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(mContext, watchNotificationVOS[0].getId(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notificationData = CommonUtilities.getFullText(watchNotificationVOS[0], false);
                notificationID = watchNotificationVOS[0].getId();
            }

            Bitmap largeIcon = getCircleBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.home_icon));
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder groupBuilder, builder;
            // Notification channels are mandatory from Android O, and there the channel's sound
            // governs alerts. Re-creating an existing channel ID does not create a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                groupBuilder = new NotificationCompat.Builder(mContext, "Watch_notifications");
                builder = new NotificationCompat.Builder(mContext, "Watch_notifications");

                NotificationChannel notificationChannel = new NotificationChannel("Watch_notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(soundUri, null);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                groupBuilder = new NotificationCompat.Builder(mContext);
                builder = new NotificationCompat.Builder(mContext);
            }

            // The summary carries the generated text as its title and the same tap intent as the
            // child notification.
            groupBuilder
                    .setContentTitle(notificationData)
                    .setSmallIcon(R.drawable.notification_home)
                    .setLargeIcon(largeIcon)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData))
                    .setAutoCancel(true).setContentIntent(pendingIntent);

            // Marks this notification as the group summary that collapses all children posted with
            // the same group key.
            groupBuilder.setGroupSummary(true).setGroup("WATCH_NOTIFICATIONS");

            builder
                    .setAutoCancel(true)
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData))
                    .setSmallIcon(R.drawable.notification_home)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent);
            builder.setGroup("WATCH_NOTIFICATIONS");

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                // With GROUP_ALERT_SUMMARY, only the summary sounds or vibrates for the group, not
                // each child.
                builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
                builder.setSound(null);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setSound(soundUri);
            }
            builder.setSound(soundUri);
            // The summary is always posted under the same constant ID, so each message replaces
            // the previous summary before the child is posted.
            notificationManager.notify(IAdoddleConstants.WATCH_NOTIFICATION_GROUP_ID, groupBuilder.build());
            notificationManager.notify(notificationID, builder.build());
        } catch (Exception ex) {
            // Any failure stops posting and is only printed; proceedNotification still goes on to
            // the badge step.
            ex.printStackTrace();
        }
    }

    private void incrementBadgeLogic() {
        // The event is posted only when messageCount is present. The data is copied into a new
        // HashMap for the event.
        if (remoteMessage.getData().get("messageCount") != null) {
            EventBus.getDefault().post(new WatchNotificationReceiveEvent(new HashMap<>(remoteMessage.getData()), remoteMessage, null));
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Activity getActivity() {
        // No activity is tied to this helper, so callers receive null.
        return null;
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {

    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // No progress UI is shown from a push handler; returns null.
        return null;
    }
}
