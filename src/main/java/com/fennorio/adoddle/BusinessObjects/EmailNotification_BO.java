/*
 * Sends email-link and public-file requests under business category -1 and task type 6, with
 * results delivered to the listener. getEmailLinkInfo and getLinkDataIfIsLogin send the same
 * operation 2 request. They differ only in that the first catches and prints exceptions.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.HashMap;

public class EmailNotification_BO {

    public static void getEmailLinkInfo(NativeChangeListener nativeChangeListener , HashMap<String,String> hParameters, boolean shouldLoad){
        if(nativeChangeListener !=null){
            try {
                new RequestBuilder.Builder(nativeChangeListener,hParameters).setBusinessCategory("-1")
                        .setBusinessTaskType("6").setOperationType("2")
                        .setIsLoadingRequired(shouldLoad).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getPublicFileList(NativeChangeListener nativeChangeListener, HashMap hParameters, boolean shouldLoad){
        // Operation 5 is sent even when the listener is null, and any exception propagates to the
        // caller.
        new RequestBuilder.Builder(nativeChangeListener,hParameters).setBusinessCategory("-1")
                .setBusinessTaskType("6").setOperationType("5")
                .setIsLoadingRequired(shouldLoad).execute();
    }

    public static void getLinkDataIfIsLogin(NativeChangeListener nativeChangeListener, HashMap<String,String> hParameters, boolean shouldLoad){
        if(nativeChangeListener !=null) {
            new RequestBuilder.Builder(nativeChangeListener, hParameters).setBusinessCategory("-1")
                    .setBusinessTaskType("6").setOperationType("2")
                    .setIsLoadingRequired(shouldLoad).execute();
        }
    }

}
