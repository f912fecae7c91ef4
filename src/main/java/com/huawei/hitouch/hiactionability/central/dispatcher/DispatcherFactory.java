/*
 * Wires the dispatch layer together at startup and tears it down. init registers the type-2 and
 * type-1 services from VerticalServiceFactory into both dispatchers, builds each dispatcher's
 * routing table, and then registers two in-process receivers with LocalBroadcastManager. The
 * receiver fields double as guards, so repeated registerBroadcast calls add nothing until
 * unRegisterBroadcast clears them.
 */
package com.huawei.hitouch.hiactionability.central.dispatcher;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hiactionability.central.receiver.DispatchReceiver;
import com.huawei.hitouch.hiactionability.central.receiver.EnableCardReceiver;
import com.huawei.hitouch.hitouchcommon.common.api.IServiceCommon;

public class DispatcherFactory {
    private static final String TAG = "DispatcherFactory";
    /**
     * Non-null while registered; used both to skip a second registration and to unregister later.
     */
    private static DispatchReceiver sDispatchReceiverLocal = null;
    private static EnableCardReceiver sEnableCardReceiver = null;

    private DispatcherFactory() {
    }

    public static BaseDispatcher getBroadcastDispatcher() {
        return BroadcastDispatcher.getInstance();
    }

    public static BaseDispatcher getMessageDispatcher() {
        return MessageDispatcher.getInstance();
    }

    /**
     * Both receivers go to LocalBroadcastManager, so they only see broadcasts sent through that
     * manager inside this app process, not system-wide broadcasts.
     */
    private static void registerBroadcast(Context context) {
        Logger.logDebug(TAG, "registerBroadcast");
        if (context == null) {
            Logger.logError(TAG, "context null, registerBroadcast failed.");
            return;
        }
        if (sDispatchReceiverLocal == null) {
            Logger.logInfo(TAG, "init sDispatchReceiverLocal");
            IntentFilter filter = new IntentFilter();
            // These three actions are the keys that BroadcastDispatcher.init maps to handlers.
            filter.addAction("com.huawei.hiaction.CardUpdate");
            filter.addAction("com.huawei.hiaction.express_cabinet");
            filter.addAction("com.huawei.decision.action.EXPRESS");
            sDispatchReceiverLocal = new DispatchReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(sDispatchReceiverLocal, filter);
        }
        if (sEnableCardReceiver == null) {
            Logger.logInfo(TAG, "init sEnableCardReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.hiaction.enablecard");
            sEnableCardReceiver = new EnableCardReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(sEnableCardReceiver, filter);
        }
    }

    /**
     * Types that VerticalServiceFactory does not know (anything but 1 and 2) return null and are
     * skipped without a log. Known types go into both dispatchers' maps under the same key.
     */
    public static void registerService(int serviceType) {
        IServiceCommon service = VerticalServiceFactory.getSubService(serviceType);
        if (service == null) {
            return;
        }
        MessageDispatcher.getInstance().registerService(serviceType, service);
        BroadcastDispatcher.getInstance().registerService(serviceType, service);
    }

    public static void unRegisterBroadcast(Context context) {
        if (context == null) {
            Logger.logError(TAG, "unRegisterBroadcast error :context is null");
            return;
        }
        if (sDispatchReceiverLocal != null) {
            Logger.logInfo(TAG, "unregister sDispatchReceiverLocal");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(sDispatchReceiverLocal);
            // Clearing the field lets a later registerBroadcast create and register a new
            // receiver.
            sDispatchReceiverLocal = null;
        }
        if (sEnableCardReceiver != null) {
            Logger.logInfo(TAG, "unregister sEnableCardReceiver");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(sEnableCardReceiver);
            sEnableCardReceiver = null;
        }
    }

    public static void init(Context appContext) {
        Logger.logDebug(TAG, "init");
        // Services and both routing tables are set up before the receivers are registered, so no
        // local broadcast can reach the dispatchers before their handler tables exist.
        registerService(2);
        registerService(1);
        MessageDispatcher.getInstance().init();
        BroadcastDispatcher.getInstance().init();
        registerBroadcast(appContext);
    }

    /**
     * Removes the type from both dispatchers; the receivers stay registered.
     */
    public static void unRegisterService(int serviceType) {
        MessageDispatcher.getInstance().unRegisterService(serviceType);
        BroadcastDispatcher.getInstance().unRegisterService(serviceType);
    }
}
