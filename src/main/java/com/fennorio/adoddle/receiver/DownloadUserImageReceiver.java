/*
 * Forwards each result to the Receiver set through setReceiver, on the constructor's Handler when
 * one is given; a result that arrives while no Receiver is set is dropped.
 */
package com.fennorio.adoddle.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Tells the dashboard that DownloadUserImageService has saved the user's profile image.
 */
public class DownloadUserImageReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public DownloadUserImageReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
