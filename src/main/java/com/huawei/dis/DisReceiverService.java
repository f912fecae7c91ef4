/*
 * Bound service whose binder is a Messenger over the shared DisMessageHandler, so messages sent
 * through that binder are handled by the singleton. Creation and destruction only log.
 */
package com.huawei.dis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class DisReceiverService extends Service {
    
    private static final String TAG = "DisClient::Receiver";

    private Messenger messenger = new Messenger(DisMessageHandler.getInstance());

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"Dis receiver service on create.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"Dis receiver service on destroy.");
    }
}
