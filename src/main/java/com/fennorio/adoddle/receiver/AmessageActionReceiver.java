/*
 * Relays a broadcast to AsiteOperationService by starting that service with every extra copied
 * from the received intent. The service therefore gets the same data the broadcast carried.
 */
package com.fennorio.adoddle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.services.AsiteOperationService;

public class AmessageActionReceiver extends BroadcastReceiver {

    /**
     * Holds the context of the latest broadcast and is overwritten on each receive.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        AdoddleLog.d("AMessage LOG", "Login data received");

        Intent loginUIIntent = new Intent(mContext, AsiteOperationService.class);
        loginUIIntent.putExtras(intent);
        mContext.startService(loginUIIntent);
    }
}
