/*
 * Serves the stored user session's data to other callers through a content provider. A query
 * builds a request from the saved UserSessionProfile and preferences, sends it through
 * HTTPUtilities, and returns the response data as JSON. The result is a one-row cursor with a
 * single LoginData column. The isLibraryLoaded flag, set in onCreate, decides whether this
 * provider loads the native libraries itself and whether query adds cloud URLs and local paths to
 * the request. Insert, update and delete change nothing.
 */
package com.fennorio.adoddle.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.enums.ELoginType;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class AdoddleContentProvider extends ContentProvider {
    /**
     * Authority and base URI that clients use to address this provider. query never inspects the
     * URI, so any path under the authority gets the same result.
     */
    public static final String AUTHORITY = "com.fennorio.adoddle.providers";
    public static final Uri URI_ADODDLE = Uri.parse("content://" + AUTHORITY + "/adoddle");
    /**
     * Result of the library check at creation. When false, onCreate loaded the native libraries
     * here, and query also loads the cloud URL properties and adds paths and URLs to the request.
     */
    private boolean isLibraryLoaded;

    @Override
    public boolean onCreate() {
        isLibraryLoaded = CommonUtilities.checkLibraryLoaded();

        if (!isLibraryLoaded) {
            // The four native libraries are loaded only when the check reports them absent, so
            // they are not loaded a second time.
            System.loadLibrary("json");
            System.loadLibrary("http");
            System.loadLibrary("AsiteSqlite");
            System.loadLibrary("myLib");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();

        // Without a context no preferences can be read, so the query yields null.
        if (context == null) return null;
        try {
            // Stores this provider's context in ApplicationStore only if none is set yet. An
            // existing context is left in place.
            if (ApplicationStore.getContext() == null)
                ApplicationStore.setContext(context);

            // Without a stored UserSessionProfile, the query returns null before building any
            // request.
            if (CommonUtilities.getUsp(context) == null) return null;


            UserSessionProfile usp = CommonUtilities.getUsp(context);
            ArrayList<HashMap<String, String>> sessionSwadData = new ArrayList<>();
            HashMap<String, String> sessionAD_Data = new HashMap<>();
            if (usp != null) {
                sessionAD_Data.put("ASessionID", usp.getaSessionId());
                sessionSwadData.add(sessionAD_Data);
            }

            if (!isLibraryLoaded) {
                // The stored loginUserType selects the cloud whose live URLs are loaded. The
                // mapping is 0 asite, 1 mta, 2 uae, 3 ksa, 4 sandbox, 5 canada and 6 hongkong. Any
                // other value, and a missing preference (default 0), falls back to asite.
                switch (CommonUtilities.getPrefInt(context, "loginUserType", 0)) {
                    case 0:
                        IAdoddleURLConstants.loadProperty("asite", "live", context);
                        break;
                    case 1:
                        IAdoddleURLConstants.loadProperty("mta", "live", context);
                        break;
                    case 2:
                        IAdoddleURLConstants.loadProperty("uae", "live", context);
                        break;
                    case 3:
                        IAdoddleURLConstants.loadProperty("ksa", "live", context);
                        break;
                    case 4:
                        IAdoddleURLConstants.loadProperty("sandbox", "live", context);
                        break;
                    case 5:
                        IAdoddleURLConstants.loadProperty("canada", "live", context);
                        break;
                    case 6:
                        IAdoddleURLConstants.loadProperty("hongkong", "live", context);
                        break;
                    default:
                        IAdoddleURLConstants.loadProperty("asite", "live", context);
                        break;
                }
            }
            // The request always carries the user id and the cloud number. The database and
            // storage paths and the five service URLs are added only when the libraries were
            // loaded here.
            HashMap<String, Object> value = new HashMap<>();
            value.put("userId", CommonUtilities.getUsp(context).getUser_id());
            value.put("userCloud", CommonUtilities.getPrefInt(context, "loginUserType", 0));

            if (!isLibraryLoaded) {
                value.put("dbPath", IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
                value.put("applicationPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
                value.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
                value.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
                value.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
                value.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
                value.put("Task_URL", IAdoddleURLConstants.TASK_URL);
            }

            // When no loginType preference is stored, the value defaults to that of
            // CLOUD_LOGIN_TYPE.
            int loginType = ELoginType.CLOUD_LOGIN_TYPE.getValue();
            value.put("loginType", CommonUtilities.getPrefInt(context, "loginType", loginType));

            String requestJson = CommonUtilities.generateRequestJsonForBlocking(
                    CommonUtilities.generateRequestVO("0", "2", "10", sessionSwadData, value), false);

            String responseJson = null;
            // The HTTP call is skipped for a null or empty request, and the query then ends in
            // null below.
            if (requestJson != null && !requestJson.isEmpty())
                responseJson = HTTPUtilities.performTaskBlocking(requestJson);

            if (responseJson == null || responseJson.isEmpty()) {
                return null;
            }

            // Only RESPONSE_DATA from the parsed response is serialised back to JSON and placed in
            // the cursor's single row.
            ResponseVO response = new Gson().fromJson(responseJson, new TypeToken<ResponseVO>() {
            }.getType());
            String[] columns = new String[]{"LoginData"};
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new String[]{new Gson().toJson(response.getRESPONSE_DATA())});
            return cursor;
        } catch (Exception e) {
            // Any failure while building, sending or parsing is printed, and the query returns
            // null, the same as the early exits.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same fixed string for every URI.
        return "Adoddle";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The write operations do nothing. delete and update report zero rows, and insert returns
        // null.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
