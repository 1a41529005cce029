/*
 * Forwards a caller-supplied parameter map to RequestBuilder with business category -1 and task
 * type 2; the methods differ only in operation type. Each map is passed on unchanged, and the
 * caller decides whether loading is required.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.HashMap;

public class WatchNotification_BO {
    /**
     * Uses operation type 7. The raw HashMap is handed over as given, so its keys must already be
     * in place.
     */
    public static void clearAllWatchNotifications(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType("7")
                .execute();
    }

    /**
     * The operation type comes from the caller and reaches the builder unchecked, so this one
     * method covers whichever operation the caller names.
     */
    public static void startStopWatchNotifications(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired, String operationType) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType(operationType)

                .execute();
    }
    public static void getWatchNotifications(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType("3")

                .execute();
    }
    public static void getWatchNotificationsCount(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType("4")
                .execute();
    }
    public static void clearNotificationsCount(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType("8")
                .execute();
    }
    /**
     * Uses operation type 9. All six methods share category -1 and task type 2, so the operation
     * type alone tells their requests apart.
     */
    public static void getHashValueFromServer(NativeChangeListener nativeChange, HashMap requestPrms, boolean isLoadingRequired) {
        new RequestBuilder.Builder(nativeChange,requestPrms)
                .setIsLoadingRequired(isLoadingRequired)
                .setBusinessCategory("-1")
                .setBusinessTaskType("2")
                .setOperationType("9")
                .execute();
    }


}
