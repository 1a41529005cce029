/*
 * Sends login, session and account requests through RequestBuilder.Builder, with results delivered
 * to the NativeChangeListener. Most calls use business category 0; insertSessionToMemcached and
 * checkAppUpdate use -1. The two login-start methods, autoLoggedInUser and getLastLogin, first add
 * the local storage paths, the service base URLs and a userCloud value read from preferences.
 * checkAppUpdate and getUserSubscriptionDetails build their own maps; the other methods send the
 * caller's map unchanged.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.RequestBuilder;
import com.google.gson.Gson;

import java.util.HashMap;

public class Login_BO {
    /**
     * Adds storage paths, base URLs and the user type to the caller's map before sending operation
     * type 3. These keys stay in that map after the call.
     */
    public static void autoLoggedInUser(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        // The activity is preferred, and the context is used only when the activity is null. If
        // neither is available, userCloud is left out. A missing "loginUserType" preference gives
        // 0.
        if (baseActivity != null && baseActivity.getActivity() != null) {
            param.put("userCloud", CommonUtilities.getPrefInt(baseActivity.getActivity(), "loginUserType", 0));
        } else if (baseActivity != null && baseActivity.getContext() != null) {
            param.put("userCloud", CommonUtilities.getPrefInt(baseActivity.getContext(), "loginUserType", 0));
        }
        // The database and storage directory paths, plus every base URL, are sent as values so
        // that the receiving side works with the same locations this app uses.
        param.put("dbPath", IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
        param.put("applicationPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
        param.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
        param.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
        param.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
        param.put("Task_URL", IAdoddleURLConstants.TASK_URL);
        param.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
        new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("3")
                .setIsLoadingRequired(isProgressRequired).execute();
    }

    /**
     * Adds the same keys as autoLoggedInUser but sends operation type 16.
     */
    public static void getLastLogin(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        // Only the activity is consulted here; there is no context fallback, so userCloud is left
        // out whenever the activity is null.
        if (baseActivity != null && baseActivity.getActivity() != null) {
            param.put("userCloud", CommonUtilities.getPrefInt(baseActivity.getActivity(), "loginUserType", 0));
        }
        param.put("dbPath", IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
        param.put("applicationPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
        param.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
        param.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
        param.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
        param.put("Task_URL", IAdoddleURLConstants.TASK_URL);
        param.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
        new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("16")
                .setIsLoadingRequired(isProgressRequired).execute();
    }

    /**
     * Operation types 18 and 19 are sent with the caller's map unchanged.
     */
    public static void getProjectSpecDc(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("18")
                .setIsLoadingRequired(isProgressRequired).execute();
    }

    public static void getStatusColorData(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                .setBusinessTaskType("2")
                .setOperationType("19")
                .setIsLoadingRequired(isProgressRequired).execute();
    }

    /**
     * Uses category -1 and operation type 1; it sends nothing when the listener is null.
     */
    public static void insertSessionToMemcached(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("-1")
                    .setBusinessTaskType("2")
                    .setOperationType("1")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }

    /**
     * Builds its own request: the version fields are serialized by Gson into a JSON object string
     * sent under releaseDetailsVo. The call runs without a loading indicator.
     */
    public static void checkAppUpdate(NativeChangeListener baseActivity) {
        HashMap<String, Object> paramJson = new HashMap<String, Object>();
        // 341 is sent as currentVersionCode, and releaseFor is "1". Together they become the two
        // fields of the JSON object.
        int VERSIONCODE = 341;
        paramJson.put("currentVersionCode", VERSIONCODE);
        paramJson.put("releaseFor", "1");

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("releaseDetailsVo", new Gson().toJson(paramJson));

        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("-1")
                    .setBusinessTaskType("2")
                    .setOperationType("2")
                    .setIsLoadingRequired(false).execute();
        }
    }


    /**
     * Wraps user_id in a new map, so the caller's maps are not touched. It sends operation type 17
     * with loading off.
     */
    public static void getUserSubscriptionDetails(NativeChangeListener baseActivity, String user_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);

        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("17")
                    .setIsLoadingRequired(false).execute();
        }
    }


    /**
     * Reading the login user from the database (10) and loading it into the database (11) both
     * always run without a loading indicator.
     */
    public static void getLoginUserFromDB(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("10")
                    .setIsLoadingRequired(false).execute();
        }
    }


    public static void LoadLoginUserToDB(NativeChangeListener baseActivity, HashMap param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("11")
                    .setIsLoadingRequired(false).execute();
        }
    }

    /**
     * The SSO URL lookup (12) and the SAML response check (13) pass isProgressRequired through as
     * the loading flag.
     */
    public static void getSSOURLDetail(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("12")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }

    public static void verifySAMLResponse(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("13")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }

    /**
     * Operation type 1 in category 0; the credentials and any other inputs travel in the caller's
     * map as given.
     */
    public static void doLogin(NativeChangeListener baseActivity, HashMap<String, String> param, boolean isProgressRequired) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("1")
                    .setIsLoadingRequired(isProgressRequired).execute();
        }
    }


    /**
     * Setting the default drawer tab (15) and fetching drawer tabs (14) run without a loading
     * indicator.
     */
    public static void setDefaultDrawerTab(NativeChangeListener baseActivity, HashMap param) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("15")
                    .setIsLoadingRequired(false).execute();
        }
    }


    public static void getDrawerTabs(NativeChangeListener baseActivity, HashMap param) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("14")
                    .setIsLoadingRequired(false).execute();
        }
    }


    /**
     * Operation type 24 with no loading indicator; nothing is sent when the listener is null.
     */
    public static void removeInactiveUserDetail(NativeChangeListener baseActivity, HashMap param) {
        if (baseActivity != null) {
            new RequestBuilder.Builder(baseActivity, param).setBusinessCategory("0")
                    .setBusinessTaskType("2")
                    .setOperationType("24")
                    .setIsLoadingRequired(false).execute();
        }
    }


}
