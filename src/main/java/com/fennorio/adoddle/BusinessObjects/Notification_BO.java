/*
 * Static helpers for notification requests. Most of them add the session id to the caller's map,
 * and some also add the user id before the first "$$" and a device type. Those maps go through
 * RequestBuilder under business category 0 with operation types 6 to 9. getNotificationBadgeCount
 * instead posts directly and returns the raw response string. autoSyncFile uses category 1 and
 * takes its operation type from the caller.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class Notification_BO {


    /**
     * This method is used to update the notification setting.
     */

    public static void setNotificationOnOffSetting(NativeChangeListener nativeChangeListener, HashMap map, boolean isLoadingRequired) {
        // Returns with no request and no callback when no session profile is available. The user
        // id keeps only the part before the first "$$", so "42$$a" becomes "42". applicationType
        // is stored as an Integer while the other values are strings, which the raw HashMap
        // allows.
        try {
            UserSessionProfile loginVo = CommonUtilities.getUsp(nativeChangeListener.getActivity());
            if(loginVo==null)
                return;
            map.put("userId", loginVo.getUser_id().split("\\$\\$")[0]);
            map.put("ASessionID", loginVo.getaSessionId());
            map.put("deviceType", "1");
            map.put("applicationType", 1);

            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("0").setBusinessTaskType("2").
                    setOperationType("6").setIsLoadingRequired(isLoadingRequired).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * This method is used to update the notification
     * acknowledgement.
     */
    public static void sendNotificationAcknowledgement(NativeChangeListener nativeChangeListener, HashMap map) {
        try {
            // Uses the getUsp overload with no arguments. A null profile makes getaSessionId
            // throw, the exception is caught and printed, and no request is sent.
            UserSessionProfile loginVo = CommonUtilities.getUsp();
            map.put("ASessionID", loginVo.getaSessionId());
            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("0").setBusinessTaskType("2").
                    setOperationType("7").setIsLoadingRequired(true).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to pull the pending notifications.
     */
    public static void pullPendingNotifications(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {
        try {
            // The profile is not checked for null here, so a missing session ends in the catch
            // block with no request; no loading indicator is requested.
            UserSessionProfile loginVo = CommonUtilities.getUsp(nativeChangeListener.getActivity());
            map.put("userId", loginVo.getUser_id().split("\\$\\$")[0]);
            map.put("ASessionID", loginVo.getaSessionId());
            map.put("deviceType", "1");
            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("0").setBusinessTaskType("2").
                    setOperationType("8").setIsLoadingRequired(false).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to delete notifications and unmark data
     * kept for offline use.
     */
    public static void deleteNotificationsAndUnMarkDataFromOffline(NativeChangeListener nativeChangeListener, HashMap<String, String> map) {
        try {
            // Sends the caller's map unchanged, without adding the session id as the other methods
            // do.
            new RequestBuilder.Builder(nativeChangeListener, map).setBusinessCategory("0").setBusinessTaskType("2").
                    setOperationType("9").setIsLoadingRequired(false).execute();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to get notification badge count from server.
     * @return the server response, or null on failure
     */
    public static String getNotificationBadgeCount() {
        // Returns null if anything throws, including when there is no session profile; otherwise
        // it returns the response string without parsing it.
        String response = null;
        try {
            UserSessionProfile vo = CommonUtilities.getUsp();
            HashMap numNotifications = new HashMap<String, String>();
            numNotifications.put("ASessionID", vo.getaSessionId());
            numNotifications.put("action_id", "301");
            numNotifications.put("dcId","1");
            numNotifications.put("entityTypeId", "0");
            numNotifications.put("appType", "0");

            ArrayList<HashMap> notObjs = new ArrayList<HashMap>();
            HashMap headers = new HashMap();
            headers.put("ASessionID", vo.getaSessionId());
            notObjs.add(headers);

            response = CommonUtilities.fetchServerData(IAdoddleURLConstants.GET_NOTIFICATION_BADGE_COUNT, numNotifications, "jni", "http_post");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /*Triggers auto sync of files*/

    public static void autoSyncFile(NativeChangeListener nativeChangeListener, HashMap map,boolean isLoadingRequired,String operationType) {

               // There is no try block, so exceptions reach the caller; the operation type is
               // passed in rather than fixed.
               new RequestBuilder.Builder(nativeChangeListener, map).setIsLoadingRequired(isLoadingRequired).
                       setBusinessCategory("1").setBusinessTaskType("1").setOperationType(operationType).execute();

    }

}
