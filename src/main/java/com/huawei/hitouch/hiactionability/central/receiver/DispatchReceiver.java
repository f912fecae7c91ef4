/*
 * Receives broadcasts and hands each one, keyed by its action string, to the broadcast dispatcher
 * from DispatcherFactory, which does the real work.
 */
package com.huawei.hitouch.hiactionability.central.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.dispatcher.DispatcherFactory;

public class DispatchReceiver extends BroadcastReceiver {
    private static final String TAG = "DispatchReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "onReceive. intent is null");
            return;
        }

        // Intents with no action are dropped, because the action is the routing key for dispatch.
        String action = intent.getAction();
        if (action == null) {
            Logger.w(TAG, "action is null" + intent.toString());
            return;
        }
        Logger.d(TAG, "onReceiver action : " + action);
        DispatcherFactory.getBroadcastDispatcher().dispatch(action, context, intent);
    }
}
