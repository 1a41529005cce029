/*
 * Static helpers for model data. Most of them add fixed keys to a request map and pass it to
 * RequestBuilder, which reports back through the given NativeChangeListener.
 * getModelComments(String, String) and getModelViews(String, String) instead fetch the response
 * themselves and parse it with Gson. Every asynchronous method sets a category, a task type and an
 * operation code before execute(). Those that add keys change the caller's map in place.
 * getHSFFile is the only method that writes to disk: it downloads a file into a folder per user
 * and per model, and later calls return the stored copy.
 */
package com.fennorio.adoddle.BusinessObjects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.BIMProjectModelVO;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Models_BO {
    private static final String TAG = Models_BO.class.getSimpleName();
    /**
     * Public and static, so one copy is shared across the whole app process; the lists start empty
     * rather than null.
     */
    public static BIMProjectModelVO bimProjectModelVO;
    public static ArrayList<ModelWorksetVO> listWS = new ArrayList<ModelWorksetVO>();
    public static ArrayList<ModelDocsVO> listModelDocs = new ArrayList<ModelDocsVO>();
    public static List<ModelIssueVO> listViews = new ArrayList<ModelIssueVO>();

    /**
     * Adds the action id and a batch size of 25 to the caller's map. The request is sent only when
     * the listener is not an Activity; with an Activity listener nothing is sent and no callback
     * arrives.
     */
    public static void getListOfModels(HashMap map, NativeChangeListener listener, boolean isLoadingRequired) {
        map.put("action_id", "601");
        map.put("recordBatchSize", 25);
        try {
            if (!(listener instanceof Activity)) {
                new RequestBuilder.Builder(listener, map).setBusinessCategory("5").setBusinessTaskType("2").
                        setOperationType("1").setIsLoadingRequired(isLoadingRequired).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new map rather than changing the caller's. If project_id or model_id is missing
     * from the caller's map, toString throws a NullPointerException before the try block, so it
     * reaches the caller.
     */
    public static void getListOfModelWorkset(HashMap map, NativeChangeListener listener) {
        HashMap<String, String> m = new HashMap<>();
        m.put("action_id", "714");
        m.put("projectId", map.get("project_id").toString());
        m.put("model_id", map.get("model_id").toString());
        m.put("modelVersionID", "-1");

        try {
            if (!(listener instanceof Activity)) {
                new RequestBuilder.Builder(listener, m).setBusinessCategory("5").setBusinessTaskType("2").
                        setOperationType("7").setIsLoadingRequired(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the local HSF file for one model entity, downloading it first when it is absent and
     * the user is online. The local path keeps only the part of each id before the first "$$", so
     * user id "42$$a" and model id "7$$b" give LOCAL_HSF_FILE_PATH + "42/Models/7/…", while the
     * URL keeps the full ids. If the user is offline and no copy is stored, the returned File
     * points to a path that does not exist. If an exception is thrown before the path is built,
     * null is returned.
     */
    public static File getHSFFile(String projectId, String modelId, String modelVerId, String moeityKey, String moeityName, Activity activity) {
        AdoddleLog.d(TAG, "getHSFFile---> Enter");
        HashMap<String, String> requestHeaderMap = new HashMap<String, String>();
        UserSessionProfile vo = CommonUtilities.getLoginVO().getUsp();
        requestHeaderMap.put("ASessionID", vo.getaSessionId());
        String urlStr = CommonUtilities.getDCWiseAdoddleURL(projectId) + IAdoddleURLConstants.MODEL_HSF_DOWNLOAD_URL +
                projectId + "/" + modelId + "/" + moeityKey + "/" + moeityName + "?ASessionID=" + vo.getaSessionId();
        File hsfFile = null;
        try {
            FileOutputStream out = null;
            InputStream inputStream = null;
            String userId = vo.getUser_id().split("\\$\\$")[0];
            String modelKey = modelId.split("\\$\\$")[0];
            String modelVersionId = modelVerId.split("\\$\\$")[0];
            String moeityid = moeityKey.split("\\$\\$")[0];
            String moeNm = moeityName.split("\\$\\$")[0];

            File hsfFilepath = new File(IAdoddleConstants.LOCAL_HSF_FILE_PATH + userId
                    + "/Models/" + modelKey + "/" + modelVersionId + "/" + moeityid);
            hsfFile = new File(hsfFilepath + "/" + moeNm + ".hsf");
            // A previously downloaded file is reused as is
            if (hsfFile.exists())
                return hsfFile;
            // Runs even when the user is offline, and its result is not checked; a failure to
            // create the folders only shows up when FileOutputStream throws.
            hsfFilepath.mkdirs();
            if (CommonUtilities.isUserOnline(activity)) {

                // Opening the stream creates an empty file at the stored path. If the download
                // does not finish, the finally block deletes it, so a partial file is never
                // returned as a stored copy on the next call.
                out = new FileOutputStream(hsfFile);
                boolean isComplete = false;
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(urlStr);
                    httpget.setHeader("Cookie", "ASessionID=" + vo.getaSessionId());
                    HttpResponse resp = client.execute(httpget);
                    // A status other than 200 aborts before any bytes are written. The IOException
                    // leaves isComplete false, which deletes the file below, and is then caught by
                    // the outer handler.
                    if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException("HSF download failed with status " + resp.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = resp.getEntity();
                    inputStream = entity.getContent();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.flush();
                    // Closing here lets an error during close count as a failed download; closing
                    // the same streams again in the finally block has no further effect.
                    out.close();
                    inputStream.close();
                    isComplete = true;
                } finally {
                    closeQuietly(out);
                    closeQuietly(inputStream);
                    if (!isComplete) {
                        hsfFile.delete();
                    }
                }
                return hsfFile;
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdoddleLog.d(TAG, "getHSFFile---> Exit");
        return hsfFile;
    }

    /**
     * Returns the parsed list directly instead of going through a listener. If fetching or parsing
     * throws, the empty list created first is returned. If Gson returns null for a null response,
     * the size log throws, that exception is also caught, and null is returned.
     */
    public static ArrayList<CommentMessageVO> getModelComments(String projectId, String modelId) {
        ArrayList<CommentMessageVO> listCommentMessageVO = new ArrayList<CommentMessageVO>();
        HashMap<String, String> requestHeaderMap = new HashMap<String, String>();
        requestHeaderMap.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        requestHeaderMap.put("applicationId", "3");
        requestHeaderMap.put("action_id", "152");
        requestHeaderMap.put("projectId", projectId);
        requestHeaderMap.put("model_id", modelId);
        requestHeaderMap.put("modelId", modelId);
        requestHeaderMap.put("viewType", "MODEL");
        requestHeaderMap.put("modelVersionID", "-1");

        try {
            String response = CommonUtilities.fetchServerData(CommonUtilities.getDCWiseAdoddleURL(projectId) + IAdoddleURLConstants.FORM_LIST_URL, requestHeaderMap, "jni", "http_post");
            Gson json = new Gson();
            listCommentMessageVO = json.fromJson(response, new TypeToken<ArrayList<CommentMessageVO>>() {

            }.getType());
            AdoddleLog.d("Models_BO.java", "modelCommentListJSON ==== " + response);
            AdoddleLog.d("Models_BO.java", "listModelCommentMessageVO Size ==== " + listCommentMessageVO.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCommentMessageVO;
    }

    /**
     * Writes fixed values into the caller's map, replacing any values already under those keys;
     * the request is sent only when a listener is given.
     */
    public static void getModelComments(HashMap<String, String> map, NativeChangeListener nativeChangeListener, Fragment fragment) {
        map.put("applicationId", "3");
        map.put("action_id", "152");
        map.put("viewType", "MODEL");
        map.put("modelVersionID", "-1");
        try {
            if (nativeChangeListener != null) {
                new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                        setOperationType("6").setIsLoadingRequired(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as the listener form of getModelComments, with a different action
     * id; both use operation type 6.
     */
    public static void getModelApps(HashMap<String, String> map, NativeChangeListener nativeChangeListener, Fragment fragment) {
        map.put("applicationId", "3");
        map.put("action_id", "121");
        map.put("viewType", "MODEL");
        map.put("modelVersionID", "-1");
        try {
            if (nativeChangeListener != null) {
                new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                        setOperationType("6").setIsLoadingRequired(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to GET_MODEL_LIST directly, without the getDCWiseAdoddleURL prefix that
     * getModelComments uses. On an exception the initial empty list is returned; a null parse
     * result is returned as null.
     */
    public static ArrayList<ViewVO> getModelViews(String projectId, String modelId) {
        ArrayList<ViewVO> listViewVOs = new ArrayList<ViewVO>();
        HashMap<String, String> requestHeaderMap = new HashMap<String, String>();

        requestHeaderMap.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        requestHeaderMap.put("applicationId", "3");
        requestHeaderMap.put("action_id", "625");
        requestHeaderMap.put("projectId", projectId);
        requestHeaderMap.put("model_id", modelId);
        requestHeaderMap.put("modelId", modelId);
        requestHeaderMap.put("modelVersionID", "-1");
        try {
            String response = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_MODEL_LIST, requestHeaderMap, "jni", "http_post");
            Gson json = new Gson();
            listViewVOs = json.fromJson(response, new TypeToken<ArrayList<ViewVO>>() {

            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listViewVOs;
    }

    /**
     * Unlike getModelComments, this method does not check the listener for null; any exception
     * from building or executing the request is caught and printed.
     */
    public static void getModelViews(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {
        try {
            map.put("applicationId", "3");
            map.put("action_id", "625");
            map.put("modelVersionID", "-1");
            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                    setOperationType("8").setIsLoadingRequired(true).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's map through unchanged, so the caller must supply every request key.
     */
    public static void getModelViewsFile(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {
        try {
            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                    setOperationType("9").setIsLoadingRequired(true).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a bitmap from a local file path. It returns null when the file is missing, because
     * FileNotFoundException is an IOException, or when BitmapFactory cannot decode the data.
     */
    public static Bitmap getModelViewThumbnailURL(String strPath, Activity activity) {
        Bitmap bitmap = null;
        HashMap<String, String> requestHeaderMap = new HashMap<String, String>();

        requestHeaderMap.put("ASessionID", CommonUtilities.getLoginVO().getUsp().getaSessionId());
        try {
            File imgFile = new File(strPath);
            FileInputStream imgStream = new FileInputStream(imgFile);
            try {
                bitmap = BitmapFactory.decodeStream(imgStream);
            } finally {
                imgStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * execute is not wrapped in a try block here, so failures reach the caller. With
     * isOnlyInitialSync set, the sync start for the model tab is recorded before the request and
     * task type 1 is used; otherwise task type 3 is used.
     */
    public static void addModelsToDB(NativeChangeListener nativeChangeListener, Fragment fragment, boolean isLoadingRequired, HashMap map, boolean isOnlyInitialSync) {
        UserSessionProfile vo = CommonUtilities.getLoginVO().getUsp();
        map.put("ASessionID", vo.getaSessionId());
        map.put("ASessionID", vo.getaSessionId());
        map.put("action_id", "714");
        if (isOnlyInitialSync) {
            ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_MODELTAB);
        }
        new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType(isOnlyInitialSync ? "1" : "3").
                setOperationType("1").setIsLoadingRequired(true).execute();
    }

    /**
     * Adds only the session id; every other key comes from the caller. There is no try block, so
     * exceptions propagate.
     */
    public static void syncAllModels(NativeChangeListener nativeChangeListener, HashMap map) {
        UserSessionProfile vo = CommonUtilities.getLoginVO().getUsp();
        map.put("ASessionID", vo.getaSessionId());
        new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("1").
                setOperationType("2").setIsLoadingRequired(true).execute();
    }

    /**
     * Sends the caller's map unchanged, and exceptions from the builder propagate to the caller.
     */
    public static void saveModelMarkup(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {

        new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                setOperationType("5").setIsLoadingRequired(true).execute();

    }


    /*Requests the workspace settings*/
    public static void getWorkspaceSettings(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {

        new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("5").setBusinessTaskType("2").
                setOperationType("10").setIsLoadingRequired(true).execute();

    }

    /**
     * Accepts a null argument and prints an IOException instead of throwing it, so cleanup in a
     * finally block cannot replace the exception already being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
