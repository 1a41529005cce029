/*
 * Saves the current user's image through USP_BO on the worker thread and then sends
 * STATUS_FINISHED with an empty bundle to the ResultReceiver from the "receiver" extra.
 */
package com.fennorio.adoddle.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fennorio.adoddle.BusinessObjects.USP_BO;

public class DownloadUserImageService extends IntentService {

    public final static int STATUS_FINISHED = 1;

    public DownloadUserImageService() {
        super("DownloadUserImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            USP_BO.saveUserImage(getApplicationContext());
            // If saving throws, the exception is printed and no result is sent.
            receiver.send(STATUS_FINISHED, Bundle.EMPTY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
