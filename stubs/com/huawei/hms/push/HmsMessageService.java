// Stand-in for the vendor push service base: a plain service. The push stand-in delivers a message by starting the
// app's service (its manifest entry's filter action) with the message's data payload; the base hands it on.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    /** The action (of this stand-in) that the service entry in the manifest filters for; the data payload is the extra "data". */
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.hms.push.MESSAGE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }
}
