/*
 * Stores push notifications per user in a local SQLite table and answers queries, counts and
 * deletes against it. Each public database operation opens the shared handle through openDB,
 * filters rows by the signed-in user's ID from getUserId, and closes the handle in a finally block
 * through closeDB. Inserts and most deletes report back to the INotificationDBListener, which must
 * be set with setNotificationDBListener before those calls. Callers share one instance obtained
 * through newInstance.
 */
package com.fennorio.adoddle.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.interfaces.INotificationDBListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String KEY_ID = "id";
    private final String KEY_DIST_LIST_ID = "dist_list_id";
    private final String KEY_USER_ID = "user_id";
    private final String KEY_NOTIFICATION_ID = "notification_id";
    private final String KEY_NOTIFICATION_PAYLOAD = "notification_payload";
    private final String KEY_NOTIFICATION_TYPE = "notification_type";

    private static final String TABLE_NOTIFICATION = "NOTIFICATION";
    /**
     * Process-wide instance handed out by newInstance.
     */
    private static DatabaseHelper mDatabaseHelper;
    private static final String DB_PATH = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/Notification";
    private INotificationDBListener mINotificationDBListener;

    private static final int DB_VERSION = 1;
    private static final String DATABASE_NAME = "AdoddleNotification";

    /**
     * Each row holds the user ID as text; dist_list_id, notification_id and type are integers, and
     * SQLite assigns id.
     */
    private final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NOTIFICATION +
            "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_DIST_LIST_ID + " INTEGER, " +
            KEY_USER_ID + " TEXT, " +
            KEY_NOTIFICATION_ID + " INTEGER, " +
            KEY_NOTIFICATION_PAYLOAD + " TEXT, " +
            KEY_NOTIFICATION_TYPE + " INTEGER" +
            ");";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
        AdoddleLog.i("DB Helper Constructor", "Database Created");
    }


    /**
     * Lazily creates the single instance with the first Context passed in; later calls return that
     * instance and ignore their argument.
     */
    public static DatabaseHelper newInstance(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(context);
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AdoddleLog.i("DatabaseHelper OnCreate", "Table Created");
        // Runs once, when the database file is first created, so the table exists before any
        // query.
        db.execSQL(CREATE_TABLE_QUERY);

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Cached writable handle shared by all operations; null means closed, so the next openDB
     * reopens it.
     */
    private SQLiteDatabase database = null;

    /**
     * Reuses the cached handle when present, otherwise asks SQLiteOpenHelper for a writable one.
     * An SQLException is printed and the current field value, possibly null, is returned.
     */
    private SQLiteDatabase openDB() {
        try {
            if (database == null) {
                database = this.getWritableDatabase();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return database;
    }

    private void closeDB() {
        try {
            if (database != null && database.isOpen()) {
                // close() shuts the helper's open database; clearing the field afterward makes the
                // next openDB fetch a fresh handle.
                close();
                database=null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            database=null;
        }
    }

    public void addNotification(NotificationVO notificationVO) {

        try {
            openDB();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_USER_ID, notificationVO.getUserId());
            contentValues.put(KEY_DIST_LIST_ID, notificationVO.getDist_list_id());
            contentValues.put(KEY_NOTIFICATION_ID, notificationVO.getNotificationId());
            contentValues.put(KEY_NOTIFICATION_PAYLOAD, notificationVO.getNotificationPayload());
            contentValues.put(KEY_NOTIFICATION_TYPE, notificationVO.getNotificationType());

            // The listener is notified only after insert runs; an SQLException skips the
            // notification, and closeDB runs either way.
            database.insert(TABLE_NOTIFICATION, null, contentValues);
            mINotificationDBListener.onInserted();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Returns the current user's rows of one type; with no signed-in user it returns an empty list
     * without touching the database. dist_list_id is not copied into the value objects.
     */
    public ArrayList<NotificationVO> getNotifications(int type) {
        ArrayList<NotificationVO> notificationVOArrayList = new ArrayList<>();
        NotificationVO notificationVO = null;

        try {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                openDB();
                Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_USER_ID + "=? AND " + KEY_NOTIFICATION_TYPE + "=?;", new String[]{userId, String.valueOf(type)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        notificationVO = new NotificationVO();

                        notificationVO.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                        notificationVO.setUserId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                        notificationVO.setNotificationId(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_ID)));
                        notificationVO.setNotificationPayload(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_PAYLOAD)));
                        notificationVO.setNotificationType(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_TYPE)));

                        notificationVOArrayList.add(notificationVO);
                    }
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return notificationVOArrayList;
    }

    /**
     * Groups the user's rows for the two types 10 and 556, keyed by type. Each
     * getNotifications(type) call opens and closes the handle itself.
     */
    public HashMap<Integer,ArrayList<NotificationVO>> getNotifications() {
        HashMap<Integer,ArrayList<NotificationVO>> notificationVOArrayList = new HashMap<>();

        try {
            openDB();
            notificationVOArrayList.put(10,getNotifications(10));
            notificationVOArrayList.put(556,getNotifications(556));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return notificationVOArrayList;
    }

    /**
     * Counts all of the user's rows by running a full SELECT and reading the cursor's row count;
     * returns 0 when no user is signed in.
     */
    public int getNotificationCount() {
        int count = 0;
        try {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                openDB();
                Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_USER_ID + "=?;", new String[]{userId});
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return count;
    }

    /**
     * Same as the count above, narrowed to one notification type.
     */
    public int getNotificationCount(int type) {
        int count = 0;
        try {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                openDB();
                Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_USER_ID + "=? AND " + KEY_NOTIFICATION_TYPE + "=?;", new String[]{userId, String.valueOf(type)});
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }

        return count;
    }

    /**
     * Takes the part of the stored user ID before the first "$$": for example, "1234$$xyz" yields
     * "1234", and an ID without "$$" is returned whole. Returns "" when the login or user data is
     * missing.
     */
    private String getUserId() {
        LoginVO loginVO = CommonUtilities.getLoginVO();
        String userId = "";
        if (loginVO != null && loginVO.getUsp() != null && loginVO.getUsp().getUser_id() != null) {
            userId = loginVO.getUsp().getUser_id().split("\\$\\$")[0];
        }
        return userId;
    }

    /**
     * Copies the file at oldPath + name to newPath + name in 1 KB chunks, creating the target
     * directories first. The paths are joined by plain concatenation, so both directory paths need
     * a trailing separator. Errors are logged, not thrown.
     */
    public void getDatabaseFileToSdCard(String oldPath, String name, String newPath) {
        try {
            File file = new File(newPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            try (InputStream localInputStream = new FileInputStream(oldPath + name);
                 OutputStream localOutputStream = new FileOutputStream(newPath + name)) {
                byte[] arrayOfByte = new byte[1024];
                int i;
                while ((i = localInputStream.read(arrayOfByte)) != -1) {
                    localOutputStream.write(arrayOfByte, 0, i);
                }
            }
        } catch (FileNotFoundException ex) {
            AdoddleLog.e("tag", ex.getMessage());
        } catch (Exception e) {
            AdoddleLog.e("tag", e.getMessage());
        }
    }

    /**
     * Removes every row of the current user; unlike the other deletes, it does not notify the
     * listener.
     */
    public void deleteNotifications() {
        try {
            openDB();
            database.delete(TABLE_NOTIFICATION, KEY_USER_ID + "=?", new String[]{getUserId()});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Removes the user's rows of one type, then notifies the listener.
     */
    public void deleteNotifications(int type) {
        try {
            openDB();
            database.delete(TABLE_NOTIFICATION, KEY_USER_ID + "=? AND " + KEY_NOTIFICATION_TYPE + "=?", new String[]{getUserId(), String.valueOf(type)});
            mINotificationDBListener.onDeleted();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Matches on notification_id, not the row id, so every row of the user with that notification
     * ID is removed.
     */
    public void deleteNotification(int notificationId) {
        try {
            openDB();
            database.delete(TABLE_NOTIFICATION, KEY_USER_ID + "=? AND " +
                    KEY_NOTIFICATION_ID + "=?", new String[]{getUserId(), String.valueOf(notificationId)});
            mINotificationDBListener.onDeleted();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Returns the notification_id of the last matching row the cursor visits, then deletes all of
     * the user's rows with that dist_list_id. For example, rows with notification IDs 7 and 9
     * return 9. Returns -1 when nothing matches or an SQLException occurs.
     */
    public int deleteNotificationByDistListId(int distListId) {
        int notificationId = -1;
        try {
            openDB();
            Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_USER_ID + "=? AND " + KEY_DIST_LIST_ID + "=?;", new String[]{getUserId(), String.valueOf(distListId)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    notificationId = cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_ID));
                }
                cursor.close();
            }

            database.delete(TABLE_NOTIFICATION, KEY_USER_ID + "=? AND " +
                    KEY_DIST_LIST_ID + "=?", new String[]{getUserId(), String.valueOf(distListId)});
            mINotificationDBListener.onDeleted();
        } catch (SQLException e) {
            e.printStackTrace();
            // The finally block still closes the handle before this -1 is returned.
            return -1;
        } finally {
            closeDB();
        }
        return notificationId;
    }

    /**
     * Must be called before addNotification or any delete that notifies, since those methods call
     * the listener directly.
     */
    public void setNotificationDBListener(INotificationDBListener notificationDBListener) {
        mINotificationDBListener = notificationDBListener;
    }

}
