package com.fennorio.adoddle.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results that an IntentService sends back (GetMoreFormsService: running, finished,
 * error) to the screen that set itself as Receiver.
 */
public class IntentResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public IntentResultReceiver(Handler handler) {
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
