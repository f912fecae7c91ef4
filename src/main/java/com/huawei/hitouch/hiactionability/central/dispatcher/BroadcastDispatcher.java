/*
 * Routes an incoming broadcast action to one of three handlers held in a map that init fills, so
 * dispatch finds nothing until init has run. One handler re-sends the intent under a permission.
 * One first passes context and intent to the type-1 service through MessageDispatcher's
 * "onReceive", then re-sends the intent under a new action. The third binds a remote service with
 * one shared connection. The class is a lazily created singleton, so every caller shares the
 * handler map.
 */
package com.huawei.hitouch.hiactionability.central.dispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.TraceServiceFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadcastDispatcher extends BaseDispatcher {
    private static final int INIT_SIZE = 5;
    private static final String TAG = "BroadcastDispatcher";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile BroadcastDispatcher sDispatcher = null;
    /**
     * One static connection is reused for every bind request; it only logs on connect and ignores
     * disconnects.
     */
    private static ServiceConnection sDecisionConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logDebug(BroadcastDispatcher.TAG, "the decision service connect");
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Maps an action string to its handler; INIT_SIZE is only the starting capacity.
     */
    private HashMap<String, IBroadcastHandler> mBroadcasts = new HashMap<>(INIT_SIZE);
    private IBroadcastHandler cardUpdateHandler = new IBroadcastHandler() {
        @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BroadcastDispatcher.IBroadcastHandler
        public void handle(Context context, Intent intent) {
            // Sends the same intent onward, so only receivers holding the named permission get it.
            context.sendBroadcast(intent, "com.android.permission.system_manager_interface");
            TraceServiceFlow.print(BroadcastDispatcher.TAG, "TraceFlow.PushMessageFlow", "Central send notify broadcast to hiborad.");
        }
    };
    private IBroadcastHandler expressHandler = new IBroadcastHandler() {
        @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BroadcastDispatcher.IBroadcastHandler
        public void handle(Context context, Intent intent) {
            if (context == null) {
                Logger.logWarn(BroadcastDispatcher.TAG, "expressHandler context is null");
                return;
            }
            List<Object> paramList = new ArrayList<>(BroadcastDispatcher.INIT_SIZE);
            paramList.add(context);
            paramList.add(intent);
            // The dispatch runs before setAction, so the type-1 service's onReceive is called
            // while the intent still carries its incoming action; the return value is ignored.
            DispatcherFactory.getMessageDispatcher().dispatch(1, "onReceive", paramList);
            // The intent object is changed in place and then re-broadcast to holders of the
            // permission.
            intent.setAction("com.huawei.hiaction.EXPRESS");
            context.sendBroadcast(intent, "com.android.permission.system_manager_interface");
            Logger.logWarn(BroadcastDispatcher.TAG, "central receive broadcast from decision to notify hiboard");
        }
    };
    private IBroadcastHandler expressCabinetHandler = new IBroadcastHandler() {
        @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BroadcastDispatcher.IBroadcastHandler
        public void handle(Context context, Intent intent) {
            // Setting the package on the action intent lets bindService resolve it to that one
            // package.
            Intent serviceIntent = new Intent().setAction("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
            serviceIntent.setPackage("com.huawei.recsys");
            // BIND_AUTO_CREATE starts the service if it is not running.
            context.bindService(serviceIntent, BroadcastDispatcher.sDecisionConnection, Context.BIND_AUTO_CREATE);
            Logger.logWarn(BroadcastDispatcher.TAG, "central receive broadcast from express, to start decision service.");
        }
    };

    private interface IBroadcastHandler {
        void handle(Context context, Intent intent);
    }

    private BroadcastDispatcher() {
    }

    public static BroadcastDispatcher getInstance() {
        if (sDispatcher == null) {
            synchronized (BroadcastDispatcher.class) {
                if (sDispatcher == null) {
                    sDispatcher = new BroadcastDispatcher();
                }
            }
        }
        return sDispatcher;
    }

    @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BaseDispatcher
    public Object dispatch(String action, Context context, Intent intent) {
        Logger.logDebug("BroadcastDispatcher", "dispatch action:" + action);
        IBroadcastHandler broadcastHandler = this.mBroadcasts.get(action);
        // An unknown action, or any action before init, yields null.
        if (broadcastHandler == null) {
            Logger.logDebug("BroadcastDispatcher", "failed to get BroadcastSender");
            return null;
        }
        Logger.logDebug("BroadcastDispatcher", "get action by dir: action:" + action);
        broadcastHandler.handle(context, intent);
        // A fresh non-null object only signals that a handler ran; it carries no data.
        return new Object();
    }

    @Override // com.huawei.hitouch.hiactionability.central.dispatcher.BaseDispatcher
    public void init() {
        this.mBroadcasts.put("com.huawei.hiaction.CardUpdate", this.cardUpdateHandler);
        this.mBroadcasts.put("com.huawei.decision.action.EXPRESS", this.expressHandler);
        this.mBroadcasts.put("com.huawei.hiaction.express_cabinet", this.expressCabinetHandler);
    }
}
