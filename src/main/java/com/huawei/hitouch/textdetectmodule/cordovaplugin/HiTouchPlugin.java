/*
 * Connects Cordova web-view calls to an EventHandler obtained from Koin. initialize builds and
 * initialises the handler, and execute forwards each action, its JSON arguments and its callback
 * context to it, together with the static scroll listener. Because the listener is static, every
 * plugin instance shares it. onDestroy drops the Cordova and web-view references only when the
 * host activity is gone or ending.
 */
package com.huawei.hitouch.textdetectmodule.cordovaplugin;

import android.app.Activity;

import com.huawei.base.log.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

public class HiTouchPlugin extends CordovaPlugin {
    private static final String TAG = "HiTouchPlugin";
    /**
     * Static, so a listener set before any plugin exists still reaches every execute call. A null
     * value is stored and passed on as it is.
     */
    private static ScrollStatusListener sScrollStatusListener = null;
    private EventHandler mEventHandler;

    /**
     * 设置 ScrollStatusListener 对象
     */
    public static void setScrollStatusListener(ScrollStatusListener listener) {
        Logger.debug(TAG, "is set null: " + (listener == null));
        HiTouchPlugin.sScrollStatusListener = listener;
    }

    @Override
    public void initialize(CordovaInterface cordovaInterface, CordovaWebView cordovaWebView) {
        super.initialize(cordovaInterface, cordovaWebView);
        // Handler creation is skipped when the activity or the thread pool is missing, since both
        // are passed to Koin as parameters to build the EventHandler.
        if (cordovaInterface == null || cordovaInterface.getActivity() == null
                || cordovaInterface.getThreadPool() == null) {
            return;
        }
        Logger.debug(TAG, "initialize");
        // Koin resolves EventHandler with the activity and the thread pool as its parameters, in
        // that order.
        mEventHandler = KoinJavaComponent.get(EventHandler.class, null, () ->
                ParametersHolderKt.parametersOf(cordovaInterface.getActivity(), cordovaInterface.getThreadPool()));
        mEventHandler.init();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Logger.info(TAG, "enter execute");
        return mEventHandler.execute(action, args, callbackContext, sScrollStatusListener);
    }

    @Override
    public void onDestroy() {
        // References are cleared only when there is no Cordova interface or its activity is null,
        // finishing or destroyed; otherwise they are kept.
        if (cordova == null || hasBeenDestroyed(cordova.getActivity())) {
            Logger.debug(TAG, "onDestroy");
            cordova = null;
            webView = null;
        }
    }

    /**
     * Returns true for a null activity or one that is finishing or destroyed, and false only when
     * it is neither.
     */
    private boolean hasBeenDestroyed(Activity activity) {
        if (activity == null) {
            Logger.debug(TAG, "hasBeenDestroid: true");
            return true;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Logger.debug(TAG, "hasBeenDestroid: false");
            return false;
        }
        Logger.debug(TAG, "hasBeenDestroid: true");
        return true;
    }
}
