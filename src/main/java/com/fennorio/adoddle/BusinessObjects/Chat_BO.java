/*
 * Sends discussion requests under business category 8 and task type 2, skipping the request when
 * the listener is null. Results reach the caller only through the listener.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.constants.EnumChatSocketIdentifier;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.HashMap;

public class Chat_BO {

    /** Method to grab all discussions projectIds list */
    public static void getProjectList(NativeChangeListener nativeChangeListener, HashMap args) {
        // The operation code comes from the enum constant for the discussions project listing, and
        // no loading indicator is shown.
        if(nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("8").setBusinessTaskType("2")
                    .setOperationType(EnumChatSocketIdentifier.GET_PROJECT_LISTING_FOR_DISCUSSIONS.getOperationType()).setIsLoadingRequired(false).execute();
        }
    }

    public static void getUnreadMessageCount(NativeChangeListener nativeChangeListener, HashMap<String, Object> args, boolean isLoadingRequired) {
        // Operation 14 fetches the unread message count, and the caller decides whether loading is
        // shown.
        if(nativeChangeListener != null) {
            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("8").setBusinessTaskType("2")
                    .setOperationType("14").setIsLoadingRequired(isLoadingRequired).execute();
        }
    }
}
