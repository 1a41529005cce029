/*
 * Exposes the IRemoteService binder to bound clients; each onReceive call forwards its string
 * unchanged to AsiteOperationService as the "data" extra, so that service does the actual work.
 */
package com.fennorio.adoddle.remotebinding;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fennorio.adoddle.IRemoteService;
import com.fennorio.adoddle.services.AsiteOperationService;

public class RemoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new RemoteServiceBinder();
    }

    private class RemoteServiceBinder  extends IRemoteService.Stub {

        @Override
        public void onReceive(String data) {
            Intent intent = new Intent(RemoteService.this, AsiteOperationService.class);
            intent.putExtra("data", data);
            // Queues the work for the service and returns at once.
            startService(intent);
        }

    }
}
