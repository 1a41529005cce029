package com.fennorio.adoddle.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.Native.DefectManagerUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.adapter.Adapter_LocationApps;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.tablet.CoreWebviewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.TaskHelper;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.BIMProjectModelVO;
import com.fennorio.adoddle.models.DCWiseProjectURLVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.HttpNativeVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestTaskDataVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.FormStatusVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.models.dms.TaskHelperVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.views.ChooserBottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.tools.CustomToolManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: the request path to the native core (request JSON, task
 * ids, submitting through TaskHelper), the logged-in session, preferences (one file, the default
 * shared preferences, which the settings screens also use), connectivity, dialogs, files and the
 * small domain rules that many screens repeat.
 */
public class CommonUtilities {

    /** Sync service arguments: what to sync and which part of the app it belongs to. */
    public static final int OFFLINE_SYNC = 1;
    public static final int OFFLINE_ENTITY_LIST = 2;
    public static final int DMS = 1;
    public static final int PROJECTS = 2;

    /** Uri the camera writes to; read back when the capture returns without data. */
    public static Uri mCapturedImageURI;
    /** True while the web form asked for an inline (field) attachment rather than a plain one. */
    public static boolean isInlineAttachment = false;
    /** Values of the last chooser request, handed on to the drawing screen. */
    public static HashMap<String, String> dataMap;
    public static boolean isAllowMultiple;
    public static boolean isFromNotification;

    private static final String PREF_LOGIN_VO_JSON = "loginVOJson";
    private static final Gson REQUEST_GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Task ids only grow, starting from the clock, so no two requests of a run share one. */
    private static final AtomicLong LAST_TASK_ID = new AtomicLong(System.currentTimeMillis());
    private static final HashMap<String, List<PFStatusVO>> statusByProjectId = new HashMap<>();
    private static LoginVO loginVO;

    // ------------------------------------------------------------------ request path

    /**
     * Builds the request for the native core: category, task type and operation, the session
     * cookies, the parameters, whether the user works online, and a new unique TASK_ID.
     */
    @SuppressWarnings("unchecked")
    public static RequestVO generateRequestVO(String businessCategory, String businessTaskType, String operationType,
                                              ArrayList<? extends Map> cookies, Map params) {
        RequestTaskDataVO taskData = new RequestTaskDataVO();
        if (cookies != null)
            taskData.setCOOKIES((ArrayList<Map<String, String>>) cookies);
        taskData.setOPERATION_TYPE(operationType);
        if (params != null)
            taskData.setDATA(params);
        taskData.setOnline(isUserOnline(ApplicationStore.getContext()));

        RequestVO req = new RequestVO();
        req.setTASK_ID(String.valueOf(LAST_TASK_ID.incrementAndGet()));
        req.setBUSINESS_CATEGORY(businessCategory);
        req.setBUSINESS_TASK_TYPE(businessTaskType);
        req.setTASK_DATA(taskData);
        return req;
    }

    /**
     * Registers the listener under the request's TASK_ID, so TaskHelper.notifyChange can route the
     * answer back to it, and returns the request JSON.
     */
    public static String generateRequestJson(RequestVO req, NativeChangeListener listener) {
        if (req == null)
            return "";
        if (listener != null)
            ApplicationStore.getTaskMap().put(Long.parseLong(req.getTASK_ID()), listener);
        return REQUEST_GSON.toJson(req);
    }

    /**
     * For a call that waits for its answer: no listener is registered, and isOnline says whether
     * the core answers from the server or from its local store.
     */
    public static String generateRequestJsonForBlocking(RequestVO req, boolean isOnline) {
        if (req == null)
            return "";
        req.getTASK_DATA().setOnline(isOnline);
        return REQUEST_GSON.toJson(req);
    }

    public static void submitTask(TaskHelperVO taskHelperVO) {
        NativeChangeListener callingObject = taskHelperVO.getCallingObject();
        Activity activity = callingObject != null ? callingObject.getActivity() : null;
        new TaskHelper(activity).submitTask(taskHelperVO);
    }

    /**
     * JSON the native HTTP calls take: the URL, the session cookie and the parameters as post
     * data.
     */
    public static String getRequestJson(String url, HashMap<String, String> params) {
        HttpNativeVO httpNativeVO = new HttpNativeVO();
        httpNativeVO.setURL(url);
        ArrayList<HashMap<String, String>> cookies = new ArrayList<>();
        if (params != null && params.get("ASessionID") != null) {
            HashMap<String, String> cookie = new HashMap<>();
            cookie.put("ASessionID", params.get("ASessionID"));
            cookies.add(cookie);
        }
        httpNativeVO.setCOOKIES(cookies);
        httpNativeVO.setHEADERS(new ArrayList());
        ArrayList<HashMap<String, String>> postData = new ArrayList<>();
        if (params != null)
            postData.add(params);
        httpNativeVO.setPOSTDATA(postData);
        return REQUEST_GSON.toJson(httpNativeVO);
    }

    /**
     * Plain HTTP request from Java on the calling thread. A post sends the parameters form-encoded;
     * a get sends only the URL. ASessionID from the parameters (or the session) goes as a cookie.
     * Returns the body, or "" when the request fails. via ("jni" or "android") names the stack
     * the caller was written for; both go the same way here.
     */
    public static String fetchServerData(String url, Map params, String via, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            String sessionId = params != null && params.get("ASessionID") != null ? String.valueOf(params.get("ASessionID")) : null;
            if (sessionId == null && getUsp() != null)
                sessionId = getUsp().getaSessionId();
            if (sessionId != null)
                connection.setRequestProperty("Cookie", "ASessionID=" + sessionId);
            if ("http_post".equalsIgnoreCase(method)) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] body = encodeParams(params).getBytes(StandardCharsets.UTF_8);
                OutputStream os = connection.getOutputStream();
                os.write(body);
                os.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int code = connection.getResponseCode();
            InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return is == null ? "" : readFully(is);
        } catch (Exception e) {
            AdoddleLog.e("CommonUtilities", "fetchServerData " + url + " : " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String encodeParams(Map params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readFully(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1)
            out.write(buffer, 0, n);
        is.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** True once the native libraries answer in this process. */
    public static boolean checkLibraryLoaded() {
        try {
            DefectManagerUtilities.getPDFNetLicenseKey();
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** The base URL of the data centre that serves the project: its own (1/2/5, kept by BaseActivity), else the configured one. */
    public static String getDCWiseAdoddleURL(String projectId) {
        DCWiseProjectURLVO urls = getDCWiseProjectURLs(projectId);
        return urls != null ? urls.getAdoddleBaseUrl() : IAdoddleURLConstants.ADODDLE_URL;
    }

    public static String getDCWiseCollabURL(String projectId) {
        DCWiseProjectURLVO urls = getDCWiseProjectURLs(projectId);
        return urls != null ? urls.getCollabBaseUrl() : IAdoddleURLConstants.COLLAB_URL;
    }

    private static DCWiseProjectURLVO getDCWiseProjectURLs(String projectId) {
        Object map = ApplicationStore.getApplicationData(IAdoddleConstants.DC_WISE_PROJECT_URL_MAP);
        return IAdoddleConstants.IS_DC_WISE_ENABLE && map instanceof Map ? ((Map<String, DCWiseProjectURLVO>) map).get(getPlainValue(projectId)) : null;
    }

    // ------------------------------------------------------------------ session

    public static LoginVO getLoginVO() {
        return getLoginVO(ApplicationStore.getContext());
    }

    /** The logged-in user; after a restart it is read back from the stored login JSON. */
    public static LoginVO getLoginVO(Context context) {
        if (loginVO == null && context != null) {
            String json = getPrefString(context, PREF_LOGIN_VO_JSON);
            if (json != null && !json.isEmpty())
                loginVO = new Gson().fromJson(json, LoginVO.class);
        }
        return loginVO;
    }

    public static void putLoginVO(LoginVO mLoginVO) {
        loginVO = mLoginVO;
    }

    public static UserSessionProfile getUsp() {
        return getUsp(ApplicationStore.getContext());
    }

    public static UserSessionProfile getUsp(Context context) {
        LoginVO vo = getLoginVO(context);
        return vo != null ? vo.getUsp() : null;
    }

    public static boolean isUserLoggedIn(Context context) {
        return getUsp(context) != null;
    }

    /** The user id without its "$$" suffix, or "" without a session. */
    public static String getUserID(Context context) {
        return getUserID(context, false);
    }

    /** withSuffix keeps the id as the server issued it ("123$$abc"); otherwise the plain id. */
    public static String getUserID(Context context, boolean withSuffix) {
        UserSessionProfile usp = getUsp(context);
        if (usp == null || usp.getUser_id() == null)
            return "";
        return withSuffix ? usp.getUser_id() : getPlainValue(usp.getUser_id());
    }

    /** A preference key of this user's own, e.g. "123_Key_pinned_item". */
    public static String getUserSpecificKey(Context context, String key) {
        return getUserID(context) + "_" + key;
    }

    /** Same per-user key, also per cloud, for settings the user sets. */
    public static String getUniqKeyforUser(Context context, String key) {
        return getPrefInt(context, "loginUserType", 0) + "_" + getUserID(context) + "_" + key;
    }

    /** Key-lite subscribers may only read (subscriptionPlanId KEY_LITE). */
    public static boolean isKeyLiteSubscriber() {
        UserSessionProfile usp = getUsp();
        return usp != null && usp.getSubscriptionPlanId() == IAdoddleConstants.KEY_LITE;
    }

    public static String getProfileImageFromUserId(String userId, long time) {
        String url = IAdoddleURLConstants.ADODDLE_URL + "/adoddle/profileimage?userId=" + getPlainValue(userId) + "&v=";
        return time > 0 ? url + time : url;
    }

    /** The profile photo USP_BO.saveUserImage stored, or the default one. */
    public static Bitmap getUserBitmap(Activity activity) {
        try {
            UserSessionProfile usp = getUsp(activity);
            String id = getPlainValue(usp.getUser_id());
            File file = new File(IAdoddleConstants.LOCAL_PROFILE_PHOTO_PATH + "/" + getPrefInt(activity, "loginUserType", 0)
                    + "_" + id + "/" + id + "." + getFileExt(usp.getUserImageName()));
            Bitmap kept = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
            if (kept != null)
                return kept;
        } catch (Exception e) {
            // no photo kept: the default one
        }
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user_image);
    }

    public static boolean isInCompleteDefectsVisibilityAsUser(Context context, String userId) {
        return getPrefBoolean(context, IAdoddleConstants.PREF_INCOMPLETE_DEFECT + "_" + userId, false);
    }

    public static void setInCompleteDefectsVisibilityAsUser(Context context, String userId, boolean isVisible) {
        putPrefBoolean(context, IAdoddleConstants.PREF_INCOMPLETE_DEFECT + "_" + userId, isVisible);
    }

    // ------------------------------------------------------------------ connectivity

    public static final int CONNECTED_MOBILE = 600;
    public static final int CONNECTED_WIFI = 601;
    public static final int NOT_CONNECTED = 602;

    /** 600 on mobile data, 601 on wifi or another network, 602 with no connection. */
    public static int isConnectedTo(Context context) {
        if (context == null)
            return NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected())
            return NOT_CONNECTED;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? CONNECTED_MOBILE : CONNECTED_WIFI;
    }

    /**
     * The user works online: not logged in offline, not switched to work offline, and a network
     * is there.
     */
    public static boolean isUserOnline(Context context) {
        if (context == null)
            return false;
        Object offlineLogin = ApplicationStore.getApplicationData(IAdoddleConstants.OFFLINE_LOGIN_MAP);
        if (offlineLogin instanceof Map && !((Map) offlineLogin).isEmpty())
            return false;
        if (getPrefBoolean(context, getUserID(context) + "_" + IAdoddleConstants.KEY_PREF_WORK_OFFLINE, false))
            return false;
        return isConnectedTo(context) != NOT_CONNECTED;
    }

    public static void showOfflineAlertDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.app_name), context.getString(R.string.internet_connection_not_available));
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Puts the session cookies on the URL for the web views. */
    public static CookieManager getCookieManager(Activity activity, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        UserSessionProfile usp = getUsp(activity);
        if (usp != null && url != null) {
            cookieManager.setCookie(url, "ASessionID=" + usp.getaSessionId());
            if (usp.getRH_JSessionID() != null)
                cookieManager.setCookie(url, "JSESSIONID=" + usp.getRH_JSessionID());
        }
        cookieManager.setCookie(url, "applicationId=3");
        cookieManager.flush();
        return cookieManager;
    }

    // ------------------------------------------------------------------ preferences

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationStore.getContext());
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A separate named preference file. */
    public static SharedPreferences getSharedPreferenceObject(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBooleanToPref(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return getPrefBoolean(context, key, false);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key) {
        return getPrefInt(context, key, 0);
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** A null value removes the key. */
    public static void putPrefString(Context context, String key, String value) {
        if (value == null)
            removePrefString(context, key);
        else
            prefs(context).edit().putString(key, value).apply();
    }

    public static void removePrefString(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Number of recent defects the create form offers, from the settings (default 5). */
    public static int getRecentDefectCount(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString("pref_recent_defect_count", "5"));
        } catch (Exception e) {
            return 5;
        }
    }

    /** Forms fetched per batch, from the settings. */
    public static int getFormBatchCount(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString(IAdoddleConstants.PREF_KEY_SYNC_FORM_COUNT,
                    IAdoddleConstants.DEFAULT_FORM_SYNC_BATCH_SIZE));
        } catch (Exception e) {
            return Integer.parseInt(IAdoddleConstants.DEFAULT_FORM_SYNC_BATCH_SIZE);
        }
    }

    /** Keeps a caught exception with its place, for the log the user can send. */
    public static void cacheException(Context context, Exception e, String place) {
        AdoddleLog.e(place, String.valueOf(e));
    }

    // ------------------------------------------------------------------ strings and json

    public static boolean checkIsStringValid(String value) {
        return value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null");
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean CheckWhetherStringIsZero(String value) {
        try {
            return value != null && Double.parseDouble(value.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int convertStringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The part before "$$": "123$$abc" gives "123". */
    public static String getPlainValue(String value) {
        if (value == null)
            return null;
        return value.split("\\$\\$")[0];
    }

    public static boolean isJSONValid(String text) {
        if (text == null)
            return false;
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /** The first object of a JSON array, or the text itself when it is not an array. */
    public static String getObjectFromJsonArray(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray())
                return element.getAsJsonArray().size() > 0 ? element.getAsJsonArray().get(0).toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The query parameters of a URL, decoded. */
    public static HashMap<String, Object> getHashmapFromUrl(String url) {
        HashMap<String, Object> map = new HashMap<>();
        if (url == null)
            return map;
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            int idx = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(idx > 0 ? pair.substring(0, idx) : pair, "UTF-8");
                String value = idx > 0 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
                map.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** "John Smith" gives "JS"; a single name gives its first letter. */
    public static String getInitialsFromUserName(String userName) {
        if (userName == null || userName.trim().isEmpty())
            return "";
        String[] parts = userName.trim().split("\\s+");
        String initials = parts[0].substring(0, 1);
        if (parts.length > 1)
            initials += parts[parts.length - 1].substring(0, 1);
        return initials.toUpperCase(Locale.getDefault());
    }

    /** Initials of a display name such as "John Smith, Org": the organisation part is dropped. */
    public static String getInitialsFromString(String displayName) {
        if (displayName == null)
            return "";
        return getInitialsFromUserName(displayName.split(",")[0]);
    }

    /** Comma-separated project ids of a filter string such as "12$$a:Alpha|34$$b:Beta". */
    public static String getProjectIdsFromResponse(String filteredProjects) {
        StringBuilder ids = new StringBuilder();
        if (filteredProjects != null) {
            for (String entry : filteredProjects.split("\\|")) {
                if (entry.isEmpty())
                    continue;
                if (ids.length() > 0)
                    ids.append(',');
                ids.append(entry.split(":")[0]);
            }
        }
        return ids.toString();
    }

    /** Project names of the same filter string, for the drawer title. */
    public static List<String> getPlanFilterText(String filteredProjects) {
        List<String> names = new ArrayList<>();
        if (filteredProjects != null) {
            for (String entry : filteredProjects.split("\\|")) {
                String[] values = entry.split(":");
                if (values.length > 1)
                    names.add(values[1]);
            }
        }
        return names;
    }

    // ------------------------------------------------------------------ dates and numbers

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /** The date daysBack days ago in the given format. */
    public static String getDateBeforeWeek(String format, int daysBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysBack);
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }

    public static String changeDateFormat(String fromFormat, String toFormat, String date, Locale locale) {
        if (date == null)
            return "";
        try {
            return new SimpleDateFormat(toFormat, locale).format(new SimpleDateFormat(fromFormat, locale).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** Creation date of a form made offline, in the form the server stores. */
    public static String offlineFormCreationDate() {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** How long ago: "5 min ago", "2 hrs ago", "3 days ago". */
    public static String getDifferenceInDate(Date from, Date to) {
        long seconds = Math.max(0, (to.getTime() - from.getTime()) / 1000);
        long minutes = seconds / 60, hours = minutes / 60, days = hours / 24;
        if (days > 0)
            return days + (days == 1 ? " day ago" : " days ago");
        if (hours > 0)
            return hours + (hours == 1 ? " hr ago" : " hrs ago");
        if (minutes > 0)
            return minutes + " min ago";
        return "Just now";
    }

    /** 65000 gives "01:05"; an hour or more gives "1:01:05". */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600, minutes = (totalSeconds % 3600) / 60, seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    public static int getRandomNumber() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /** Four digits, used to name an attached document. */
    public static String generateRandomNumberForDocument() {
        return String.valueOf(1000 + new Random().nextInt(9000));
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getFileSizeInReadableFormat(long size) {
        if (size <= 0)
            return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return String.format(Locale.ENGLISH, "%.1f %s", size / Math.pow(1024, group), units[group]);
    }

    // ------------------------------------------------------------------ files

    /** "a/b.PDF" gives "pdf"; no dot gives "". */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0)
            return "";
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
    }

    /** Extension of a file name or URL, without a query string. */
    public static String getFileExt(String fileName) {
        if (fileName == null)
            return "";
        String name = fileName.contains("?") ? fileName.substring(0, fileName.indexOf('?')) : fileName;
        name = name.substring(name.lastIndexOf('/') + 1);
        return getFileExtension(name);
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
        return type != null ? type : "*/*";
    }

    public static boolean checkIfImage(String fileName) {
        String ext = getFileExtension(fileName);
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("webp");
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isNeedToDownload(String path) {
        return !isFileExist(path);
    }

    public static String getApplicationDataPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /** Where captures and copies are kept before they are uploaded. */
    public static String getDownloadExternalDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Folder of the signed-in user's offline files of a project. */
    private static String getUserProjectPath(Context context, String projectId) {
        return IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + getPrefInt(context, "loginUserType", 0) + "_"
                + getUserID(context) + "/" + getPlainValue(projectId);
    }

    /** A file marked offline is kept as <project>/File/<documentId>.<ext>. */
    public static boolean isFileAvailable(Context context, String projectId, String folderId, String documentId, String extension) {
        if (projectId == null || documentId == null)
            return false;
        return new File(getUserProjectPath(context, projectId) + "/File/" + getPlainValue(documentId) + "." + extension).exists();
    }

    public static void openFileWhenOffline(FilesFolderListVO filesFolderListVO, Activity activity) {
        String extension = getFileExtension(filesFolderListVO.getUploadFilename() != null
                ? filesFolderListVO.getUploadFilename() : filesFolderListVO.getFileName());
        File file = new File(getUserProjectPath(activity, filesFolderListVO.getProjectId()) + "/File/"
                + getPlainValue(filesFolderListVO.getDocumentId()) + "." + extension);
        if (file.exists())
            openFileInViewer(file, activity);
        else
            showToast(activity, activity.getString(R.string.offline_file_not_available), Toast.LENGTH_LONG);
    }

    /** Hands the file to an app that can show it. */
    public static void openFileInViewer(File file, Activity activity) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, IAdoddleConstants.FILE_PROVIDER, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(file.getName()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_file_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPlayStoreForUpdateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Number of files (not folders) among the selected items. */
    public static int getSelectedFileList(List<FilesFolderListVO> selected) {
        int count = 0;
        if (selected != null) {
            for (FilesFolderListVO vo : selected) {
                if (vo != null && vo.getRevisionId() != null)
                    count++;
            }
        }
        return count;
    }

    /** Index fields a file listing asks the server for. */
    public static String getRequiredFilesFields() {
        return "document_id,revision_id,folder_id,project_id,doc_ref,title,filename,revision_num,status_name,"
                + "publisher_name,publisher_id,publish_date,filesize,document_type_id,viewer_id,is_latest,"
                + "has_attachment,has_markup,purpose_of_issue,is_active";
    }

    /** Index fields an action listing asks the server for. */
    public static String getActionRequiredField() {
        return "action_id,action_name,action_status,action_date,due_date,distributor_name,recipient_name,"
                + "project_id,project_name,resource_id,resource_parent_id,title,doc_ref,entity_type";
    }

    // ------------------------------------------------------------------ dialogs, toasts, keyboard

    public static void showToast(Context context, String message, int duration) {
        if (context == null || message == null)
            return;
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context.getApplicationContext(), message, duration).show());
        else
            Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    /** A toast that stays readable over the screen: the message in the app's dark frame. */
    public static void showCustomToast(Context context, String message, int duration) {
        showToast(context, message, duration);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        showAlertDialogWithListener(context, title, message, (dialog, which) -> dialog.dismiss());
    }

    public static void showAlertDialogWithListener(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context == null)
            return;
        Runnable show = () -> {
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return;
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.ok), listener)
                    .show();
        };
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(show);
        else
            show.run();
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A centred spinner for a screen's own loading state; the caller adds it to its layout. */
    public static ProgressBar getCommonProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        View target = view;
        if (target == null && context instanceof Activity)
            target = ((Activity) context).getCurrentFocus();
        if (target == null && context instanceof Activity)
            target = ((Activity) context).getWindow().getDecorView();
        if (target != null)
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showKeyBoard(EditText editText) {
        if (editText == null)
            return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setTextSafely(TextView textView, String text) {
        if (textView != null)
            textView.setText(text != null ? text : "");
    }

    public static boolean isInLandScapeMode(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect((bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                (bitmap.getWidth() + size) / 2, (bitmap.getHeight() + size) / 2);
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), paint);
        return output;
    }

    /** Flag image of a language such as "en_GB", served next to the app's other images. */
    public static String getCountryImageFromLanguageId(String languageId) {
        return IAdoddleURLConstants.ADODDLE_URL + "/images/flags/" + languageId + ".png";
    }

    public static void setLocale(Context context, String languageId) {
        if (languageId == null || languageId.isEmpty())
            return;
        Locale locale = DateUtilities.getLocaleFromLanguageId(languageId);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The app's launcher badge: the count is kept for the launcher to read. */
    public static void setBadge(Context context, int count) {
        putPrefInt(context, "badge_count", count);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static boolean appInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName()))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    // ------------------------------------------------------------------ actions, statuses, form types

    /** An action still to do: status 0 and not the "for information" action (id 7). */
    private static boolean isPending(ActionVO action) {
        return action != null && action.getActionStatus() == 0 && action.getActionId() != 7;
    }

    public static boolean hasPendingAction(List<ActionVO> actions) {
        return getPendingActionDataObject(actions) != null;
    }

    /** The pending action due first. */
    public static ActionVO getPendingActionDataObject(List<ActionVO> actions) {
        ActionVO first = null;
        if (actions != null) {
            for (ActionVO action : actions) {
                if (isPending(action) && (first == null || ActionVO.actionDateComparator.compare(action, first) < 0))
                    first = action;
            }
        }
        return first;
    }

    /** The action a list row shows: the first pending one. */
    public static ActionVO getAction(List<ActionVO> actions) {
        return getPendingActionDataObject(actions);
    }

    /** Time left, e.g. "3 days", "5 hours", "-2 days": overdue red, due today amber, else green. */
    public static int getColorFromActionTime(String actionTime) {
        if (actionTime == null || actionTime.trim().isEmpty())
            return R.color.dot_green;
        String time = actionTime.trim().toLowerCase(Locale.ENGLISH);
        if (time.startsWith("-") || time.contains("overdue") || time.contains("ago"))
            return R.color.dot_red;
        if (time.contains("hour") || time.contains("min") || time.startsWith("0 "))
            return R.color.dot_amber;
        return R.color.dot_green;
    }

    public static boolean checkObjectIsDefectOrNot(ProjectFormTypeVO formTypeVO) {
        return formTypeVO != null && IAdoddleConstants.APP_BUILDER_ID.equalsIgnoreCase(formTypeVO.getAppBuilderCode());
    }

    /** The defect form type of the list, or null. */
    public static ProjectFormTypeVO checkListAndReturnDefectObject(List<ProjectFormTypeVO> formTypes) {
        if (formTypes != null) {
            for (ProjectFormTypeVO formTypeVO : formTypes) {
                if (checkObjectIsDefectOrNot(formTypeVO))
                    return formTypeVO;
            }
        }
        return null;
    }

    /**
     * What the plan view's pin menu offers: 0 nothing, 1 defects only, 2 other forms only, 3 both
     * (the values CustomPan's menu reads).
     */
    public static int getMenuOption(List<ProjectFormTypeVO> formTypes) {
        boolean hasDefect = false, hasOther = false;
        if (formTypes != null) {
            for (ProjectFormTypeVO formTypeVO : formTypes) {
                if (checkObjectIsDefectOrNot(formTypeVO))
                    hasDefect = true;
                else if (formTypeVO != null)
                    hasOther = true;
            }
        }
        return hasDefect && hasOther ? 3 : hasDefect ? 1 : hasOther ? 2 : 0;
    }

    /** Statuses of a form, from "1001 # Open, 1002 # Closed". */
    public static ArrayList<PFStatusVO> getStatusList(String formStatus) {
        ArrayList<PFStatusVO> list = new ArrayList<>();
        if (formStatus == null)
            return list;
        for (String entry : formStatus.split("\\s*[,|;]\\s*(?=-?\\d+\\s*#)")) {
            String[] parts = entry.split("#", 2);
            if (parts.length < 2)
                continue;
            PFStatusVO statusVO = new PFStatusVO();
            statusVO.setStatusId(convertStringToInt(parts[0]));
            statusVO.setStatusName(parts[1].trim());
            list.add(statusVO);
        }
        return list;
    }

    /** Every status that occurs in the selected forms' lists, once each by name. */
    public static ArrayList<PFStatusVO> getUniqueStatusList(List<FormStatusVO> formStatusList) {
        LinkedHashMap<String, PFStatusVO> unique = new LinkedHashMap<>();
        if (formStatusList != null) {
            for (FormStatusVO formStatusVO : formStatusList) {
                if (formStatusVO.getStatusList() == null)
                    continue;
                for (PFStatusVO statusVO : formStatusVO.getStatusList()) {
                    if (statusVO.getStatusName() != null && !unique.containsKey(statusVO.getStatusName()))
                        unique.put(statusVO.getStatusName(), statusVO);
                }
            }
        }
        return new ArrayList<>(unique.values());
    }

    /** The current status can't be chosen as the new one. */
    public static void setStatusChangeLogic(List<PFStatusVO> statuses, String currentStatusName) {
        if (statuses == null)
            return;
        for (PFStatusVO statusVO : statuses)
            statusVO.setDeactive(statusVO.getStatusName() != null && statusVO.getStatusName().equalsIgnoreCase(currentStatusName));
    }

    public static void insertStatusByProjectId(String projectId, List<? extends PFStatusVO> statuses) {
        statusByProjectId.put(getPlainValue(projectId), new ArrayList<>(statuses));
    }

    public static List<PFStatusVO> getStatusByProjectId(String projectId) {
        return statusByProjectId.get(getPlainValue(projectId));
    }

    public static boolean isStatusAvailableByProjectId(String projectId) {
        List<PFStatusVO> list = getStatusByProjectId(projectId);
        return list != null && !list.isEmpty();
    }

    public static void clearStatusByProjectId() {
        statusByProjectId.clear();
    }

    /** Form type names chosen in the defect filter, comma separated ("" when none). */
    public static String getFormTypeNamesFromDefectFilter() {
        StringBuilder names = new StringBuilder();
        try {
            Object filter = ApplicationStore.getFilterMap().get(IAdoddleConstants.DEFECT_FILTER_STORE_KEY);
            if (filter == null || ((String) filter).isEmpty())
                return "";
            JSONArray queries = new JSONObject((String) filter).optJSONArray("filterQueryVOs");
            for (int i = 0; queries != null && i < queries.length(); i++) {
                JSONObject query = queries.getJSONObject(i);
                if (!"form_type_name".equals(query.optString("indexField", query.optString("fieldName"))))
                    continue;
                JSONObject popupTo = query.optJSONObject("popupTo");
                JSONArray data = popupTo != null ? popupTo.optJSONArray("data") : null;
                for (int j = 0; data != null && j < data.length(); j++) {
                    String value = data.getJSONObject(j).optString("value");
                    if (value.isEmpty())
                        continue;
                    if (names.length() > 0)
                        names.append(',');
                    names.append(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names.toString();
    }

    public static String getFormTypeNameDefectFilter() {
        return getFormTypeNamesFromDefectFilter();
    }

    /** Android 13+ reads media by type; older versions need storage and camera. */
    public static String[] getPermissionList() {
        if (android.os.Build.VERSION.SDK_INT >= 33)
            return new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO};
        return new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    // ------------------------------------------------------------------ notifications

    /** Watch notification text: who did what to which file, in bold when shown as HTML. */
    public static String getFullText(WatchNotificationVO vo, boolean isHtml) {
        String by = vo.getActivityBy() != null ? vo.getActivityBy() : "";
        String activity = vo.getActivityName() != null ? vo.getActivityName().toLowerCase(Locale.getDefault()) : "";
        String file = vo.getUpload_filename() != null ? vo.getUpload_filename() : "";
        String folder = vo.getFolder_name() != null ? vo.getFolder_name() : "";
        if (isHtml)
            return "<b>" + by + "</b> " + activity + " <b>" + file + "</b> in " + folder;
        return by + " " + activity + " " + file + " in " + folder;
    }

    /** Text for several notifications at once: the first one and how many more. */
    public static String getFullTextForbulk(WatchNotificationVO vo, int count, boolean isHtml) {
        String text = getFullText(vo, isHtml);
        return count > 1 ? text + " and " + (count - 1) + " more" : text;
    }

    // ------------------------------------------------------------------ choosers and attachments

    /** The screen inside a parent fragment's container: the form's web view, when one is open. */
    private static Fragment getWebViewFragment(Fragment parent) {
        return parent.getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * The camera/video/audio/file sheet. Its choice comes back to the host (the fragment when
     * given, else the activity) with request code 1010.
     */
    @SuppressWarnings("unchecked")
    public static void showFileChooserWithCustomCamera(Activity activity, Fragment fragment, boolean isAllowMultiple,
                                                       boolean isFromWebView, HashMap<String, ?> data) {
        Context context = fragment != null ? fragment.getActivity() : activity;
        Object host = fragment != null ? fragment : activity;
        if (context == null)
            return;
        new ChooserBottomSheetDialog<>(context, isAllowMultiple, isFromWebView, (HashMap<String, String>) data, host).show();
    }

    /** The system file picker, answered with request code 1010. */
    public static void showFileChooser(Activity activity, Fragment fragment, boolean isAllowMultiple) {
        Intent intent = FileUtils.createGetContentIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isAllowMultiple);
        CommonUtilities.isAllowMultiple = isAllowMultiple;
        if (fragment != null)
            fragment.startActivityForResult(intent, 1010);
        else if (activity != null)
            activity.startActivityForResult(intent, 1010);
    }

    private static boolean isDrawableImage(Context context, Uri uri) {
        String mimeType = FileUtils.getMimeType(context, uri);
        return mimeType != null && (mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/png")
                || mimeType.equalsIgnoreCase("image/jpg") || mimeType.equalsIgnoreCase("image/bmp"));
    }

    /**
     * The answer of the 1010 chooser for a form: pictures go to the drawing screen first (it
     * answers the parent with 7777); other files go straight to the web view's callback, or to the
     * parent's 7777 handling when no web view asked.
     */
    public static void handleCameraOrGallaryImagePick(Intent data, Activity activity, Fragment parent, ValueCallback<Uri[]> callback) {
        ArrayList<Uri> picked = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++)
                picked.add(data.getClipData().getItemAt(i).getUri());
        } else if (data != null && data.hasExtra("imagecapturepathList")) {
            ArrayList<Uri> captured = data.getParcelableArrayListExtra("imagecapturepathList");
            if (captured != null)
                picked.addAll(captured);
        } else {
            picked.add(data == null || data.getDataString() == null ? mCapturedImageURI : data.getData());
        }
        ArrayList<Uri> images = new ArrayList<>();
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<Uri> otherDocuments = new ArrayList<>();
        for (Uri uri : picked) {
            if (uri == null)
                continue;
            if (isDrawableImage(activity, uri)) {
                images.add(uri);
                imagePaths.add(FileUtils.getPath(activity, uri));
            } else {
                otherDocuments.add(uri);
            }
        }
        if (!images.isEmpty()) {
            Intent intent = new Intent().setClassName(activity, "com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity");
            intent.putStringArrayListExtra("DrawActivity", imagePaths);
            intent.putParcelableArrayListExtra("drawActivity_uri", images);
            if (!otherDocuments.isEmpty())
                intent.putParcelableArrayListExtra("otherDocumentList", otherDocuments);
            intent.putExtra("modified", 0);
            intent.putExtra("isFromCamera", data != null && data.getIntExtra("isCamera", 0) == IAdoddleConstants.IS_FROM_CAMERA);
            intent.putExtra("isAllowMultiple", isAllowMultiple);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (dataMap != null && dataMap.size() > 0)
                intent.putExtra("dataMap", dataMap);
            parent.startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
        } else if (callback != null) {
            attachedOnlineFileList(parent, otherDocuments);
            callback.onReceiveValue(otherDocuments.toArray(new Uri[0]));
            if (isUserOnline(activity) && data != null && data.getStringExtra("strResourceId") != null)
                addAttachmentToMap(data.getStringExtra("strResourceId"), otherDocuments);
        } else if (!otherDocuments.isEmpty()) {
            parent.onActivityResult(IAdoddleConstants.DRAW_REQUEST_FOR_FORMS, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("imagePathList", otherDocuments));
        }
    }

    /** Files attached to a resource (form, task, file) while it is open, kept to clean up after. */
    public static void addAttachmentToMap(String resourceId, ArrayList<Uri> uris) {
        if (resourceId == null || uris == null)
            return;
        ArrayList<Uri> list = ApplicationStore.getAttachmentMap().get(resourceId);
        if (list == null) {
            list = new ArrayList<>();
            ApplicationStore.getAttachmentMap().put(resourceId, list);
        }
        list.addAll(uris);
    }

    /** Deletes the local copies attached to the resource once it is saved or left. */
    public static void removeAttachmentFiles(String resourceId) {
        ArrayList<Uri> list = resourceId != null ? ApplicationStore.getAttachmentMap().remove(resourceId) : null;
        if (list == null)
            return;
        for (Uri uri : list) {
            if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null)
                new File(uri.getPath()).delete();
        }
    }

    /**
     * Calls a method the form screens (the web view fragments: tablet, phone, defect, form, task,
     * action and quality-plan pages) each declare with the same name and parameters. Returns its
     * result, or null when the screen on top is not a form or has no such method.
     */
    private static Object callOnForm(Fragment web, String method, Class<?>[] types, Object... args) {
        if (!(web instanceof CoreWebviewFragment))
            return null;
        try {
            return web.getClass().getMethod(method, types).invoke(web, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object formField(Fragment web, String field) {
        try {
            return web.getClass().getField(field).get(web);
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the open form which files were attached, so it can show them again. */
    public static void attachedOnlineFileList(Fragment parent, ArrayList<Uri> uris) {
        Fragment web = getWebViewFragment(parent);
        for (Uri uri : uris)
            callOnForm(web, "attachedOnlineFileList", new Class<?>[]{String.class}, FileUtils.getPath(parent.requireActivity(), uri));
    }

    /**
     * Uploads a file for a form's attachment list. The answer (2/2/18) comes to the parent, which
     * hands it to the form through sendOnlineAttachmentDataToForms; "files" names the entry.
     */
    public static void getOnlineAttachmentParams(Fragment parent, String path) {
        Fragment web = getWebViewFragment(parent);
        File file = new File(path);
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectId", dataMap != null ? dataMap.get("projectId") : null);
        params.put("attachTempFolderId", formField(web, "tmpFolderId"));
        params.put("isForReply", Boolean.TRUE.equals(formField(web, "isForReply")));
        params.put("files", generateRandomNumberForDocument());
        params.put("fileName", file.getName());
        params.put("UploadFile", path);
        params.put("fileSize", file.length());
        Apps_BO.createFormOnlineAttachment(params, (NativeChangeListener) parent);
    }

    /**
     * Uploads a file for one attachment field of the form; the answer (2/2/36) comes back to the
     * parent with the field's id.
     */
    @SuppressWarnings("unchecked")
    public static void createInlineAttachmentOnline(Fragment parent, String path) {
        HashMap<String, Object> params = (HashMap<String, Object>) callOnForm(getWebViewFragment(parent),
                "getParamsForInlineAttachment", new Class<?>[]{String.class}, path);
        if (params != null)
            Apps_BO.createFormInlineAttachment(params, (NativeChangeListener) parent);
    }

    /** The uploaded file goes into the form's attachment list. */
    public static void sendOnlineAttachmentDataToForms(Fragment parent, String files, String data) {
        callOnForm(getWebViewFragment(parent), "passOnlineAttachedFiles", new Class<?>[]{String.class, String.class}, files, data);
    }

    /** The uploaded file goes into its attachment field. */
    public static void sendInlineAttachmentOnlineDataToForms(Fragment parent, String fileName, JSONObject data) {
        callOnForm(getWebViewFragment(parent), "passInlineAttachedFiles", new Class<?>[]{String.class, JSONObject.class}, fileName, data);
    }

    /** Offline, the local file fills the attachment field and is uploaded with the form later. */
    @SuppressWarnings("unchecked")
    public static void sendInlineAttachmentOfflineDataToForms(Fragment parent, String path) {
        Fragment web = getWebViewFragment(parent);
        HashMap<String, Object> params = (HashMap<String, Object>) callOnForm(web, "getParamsForInlineAttachment",
                new Class<?>[]{String.class}, path);
        if (params == null)
            return;
        try {
            File file = new File(path);
            JSONObject data = new JSONObject();
            data.put("fieldId", params.get("fieldId"));
            data.put("attachTempFolderId", params.get("attachTempFolderId"));
            data.put("fileName", file.getName());
            data.put("filePath", path);
            data.put("fileSize", file.length());
            data.put("isOffline", true);
            ((CoreWebviewFragment) web).passOfflineInlineAttachedFiles(path, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Offline, each local file joins the form's attachment list. */
    public static void sendMultipleDataToForms(ArrayList<Uri> uris, Activity activity, Fragment parent) {
        Fragment web = getWebViewFragment(parent);
        for (Uri uri : uris)
            callOnForm(web, "passOfflineAttachedFiles", new Class<?>[]{String.class}, FileUtils.getPath(activity, uri));
    }

    /** Stops and frees a form web view when its screen goes; client is the page's web view client. */
    public static void destroyWebView(CordovaWebView cordovaWebView, SystemWebView systemWebView, Object client) {
        try {
            if (systemWebView != null) {
                systemWebView.stopLoading();
                systemWebView.clearHistory();
            }
            if (cordovaWebView != null)
                cordovaWebView.handleDestroy();
            else if (systemWebView != null)
                systemWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lets the user pick which of several form types to create. */
    public static void openDialogForSelectApptype(FragmentActivity activity, ArrayList<ProjectFormTypeVO> formTypes,
                                                  boolean isPhone, IRecyclerItemActionListener listener) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        AlertDialog[] dialog = new AlertDialog[1];
        recyclerView.setAdapter(new Adapter_LocationApps(activity, formTypes, new IRecyclerItemActionListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                dismissDialog(dialog[0]);
                listener.onItemClick(view, position, object);
            }

            @Override
            public void onLongClick(View view, int position, Object object) {
                listener.onLongClick(view, position, object);
            }
        }, false));
        dialog[0] = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.select_app_type))
                .setView(recyclerView)
                .setNegativeButton(activity.getString(R.string.cancel), (d, which) -> d.dismiss())
                .create();
        dialog[0].show();
        if (isPhone && dialog[0].getWindow() != null)
            dialog[0].getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** While a defect pin is being copied on the plan, leaving the plan is blocked. */
    public static boolean isCopyModeEnable() {
        return CustomToolManager.isCopyMode;
    }

    /** Worksets of a model listing (the answer's ifcObject.ifcObjects); the list and the model's flags are kept for the model screens. */
    public static List<ModelWorksetVO> getListOfModelWorkset(String response) {
        ArrayList<ModelWorksetVO> list = new ArrayList<>();
        try {
            com.google.gson.JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            com.google.gson.JsonObject ifcObject = root.has("ifcObject") && root.get("ifcObject").isJsonObject()
                    ? root.getAsJsonObject("ifcObject") : root;
            if (ifcObject.has("ifcObjects"))
                list = new Gson().fromJson(ifcObject.get("ifcObjects"), new TypeToken<ArrayList<ModelWorksetVO>>() {
                }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Models_BO.listWS = list;
        try {
            Models_BO.bimProjectModelVO = new Gson().fromJson(response, BIMProjectModelVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The kind of a push notification: 556 defects (app type 2), otherwise 10 actions. */
    public static int getNotificationType(NotificationPayLoadVO payload) {
        return payload != null && "2".equals(payload.getAppType()) ? 556 : 10;
    }

    /** The kind of the notification whose payload an opened screen was given. */
    public static int getNotificationType(Bundle bundle) {
        try {
            return getNotificationType(new Gson().fromJson(bundle.getString("notificationPayload"), NotificationPayLoadVO.class));
        } catch (Exception e) {
            return 10;
        }
    }

    // ------------------------------------------------------------------ forms of a batch

    /** A form that is neither a defect nor a site task. */
    public static boolean checkFormIsOtherType(FormDetailsVO form) {
        String appBuilderId = form.getAppBuilderId();
        return !IAdoddleConstants.APP_BUILDER_ID.equalsIgnoreCase(appBuilderId)
                && !IAdoddleConstants.APP_BUILDER_ID_SITE_TASK.equalsIgnoreCase(appBuilderId);
    }

    public static boolean isContainOtherForms(List<FormDetailsVO> forms) {
        for (FormDetailsVO form : forms) {
            if (checkFormIsOtherType(form))
                return true;
        }
        return false;
    }

    /** Comma-separated values of the other-type forms, in list order. */
    private static String joinOtherForms(List<FormDetailsVO> forms, java.util.function.Function<FormDetailsVO, String> value) {
        StringBuilder joined = new StringBuilder();
        for (FormDetailsVO form : forms) {
            if (!checkFormIsOtherType(form))
                continue;
            if (joined.length() > 0)
                joined.append(',');
            joined.append(value.apply(form));
        }
        return joined.toString();
    }

    public static String getFormTypeIdFromList(List<FormDetailsVO> forms) {
        return joinOtherForms(forms, FormDetailsVO::getFormTypeId);
    }

    public static String getMsgIdFromList(List<FormDetailsVO> forms) {
        return joinOtherForms(forms, form -> getPlainValue(form.getMsgId()));
    }

    public static String getcommIdFromList(List<FormDetailsVO> forms) {
        return joinOtherForms(forms, form -> getPlainValue(form.getCommId()));
    }

    /** Observation ids of the defects and site tasks of the list, comma separated. */
    public static String getDefectAndSiteTaskFormObservationIds(List<FormDetailsVO> forms) {
        StringBuilder ids = new StringBuilder();
        for (FormDetailsVO form : forms) {
            if (checkFormIsOtherType(form))
                continue;
            if (ids.length() > 0)
                ids.append(',');
            ids.append(form.getObservationId());
        }
        return ids.toString();
    }
}
