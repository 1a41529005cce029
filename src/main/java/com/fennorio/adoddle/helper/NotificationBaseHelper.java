package com.fennorio.adoddle.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Base of the helpers that FirebaseNotificationMessagingService picks for a push message by its
 * eventCategory; each subclass turns the message into its notification or sync.
 */
public abstract class NotificationBaseHelper {

    protected Context mContext;
    protected RemoteMessage remoteMessage;

    public NotificationBaseHelper(Context mContext, RemoteMessage remoteMessage) {
        this.mContext = mContext;
        this.remoteMessage = remoteMessage;
    }

    public abstract void proceedNotification();

    /**
     * A push can start the process without any screen, so the native libraries that the business
     * objects call are loaded here.
     */
    protected void loadSOLibraries() {
        try {
            System.loadLibrary("json");
            System.loadLibrary("http");
            System.loadLibrary("AsiteSqlite");
            System.loadLibrary("myLib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the bitmap to the circle inscribed in it, for the notification's large icon.
     */
    protected Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
