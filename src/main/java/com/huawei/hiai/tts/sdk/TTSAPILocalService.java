/*
 * Keeps one shared client that binds to a plugin host service in the package named by HIAI_NAME
 * and asks it whether the text-to-speech split chosen by mPlugin is installed. Depending on the
 * answer, it installs the split or binds it directly, then wraps the returned binder as
 * ITtsService. Once that binder is held, each public TTS method forwards to it together with the
 * caller's TtsCallback. Outcomes reach the caller as result codes in sendCallback events tagged
 * with a method id, or as return values. setTtsCallback and setPluginFlag take effect only for
 * events and connections made after they are called, so they belong before bindTtsService.
 */
package com.huawei.hiai.tts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton: all fields are instance state shared by every caller of getInstance, and
 * the nested connection class writes mTtsService and mConnection from its binder callbacks.
 */
public class TTSAPILocalService implements ITts {
    private static final String TAG = "TTSAPILocalService";
    private static final String TTS_PLUGIN_NAME = "com.huawei.hiai.plugin.PluginService";
    private static final String TTS_SPIT_NAME = "tts";
    private static final String HIAI_NAME = "com.huawei.hiai";
    private static final int VERSION_CODE = 1000003218;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile TTSAPILocalService mAPIService = null;
    private Context mContext;
    private TtsCallback mInvokerCallback;
    /**
     * Non-null only after the plugin split binder was obtained; isBind tests nothing else, so
     * every forwarding method's guard depends on this field alone.
     */
    private ITtsService mTtsService;
    /**
     * The connection currently registered with the context, or null when none is; connectToService
     * and destroy use it to unbind.
     */
    private TtsServiceConnection mConnection;
    /**
     * Split identifier sent both in the PluginRequest and to getSplitBinder; the initial value
     * equals what setPluginFlag(0) assigns.
     */
    private int mPlugin = 524288;

    private TTSAPILocalService(Context context) {
        HiAILog.i(TAG, "tts version:" + VERSION_CODE);
        this.mContext = context;
    }

    /**
     * Receives the host service binder and drives the check, install and bind sequence that ends
     * with mTtsService set or an error event sent; every event it sends uses method id 1000.
     */
    private class TtsServiceConnection implements ServiceConnection {
        /**
         * Fetches the split binder for the current mPlugin and wraps it; sends 10 when a service
         * object results and 11 when either the binder or the wrapped interface is null.
         */
        private void bindRomTtsPlugin(final IPluginService iPluginService) throws RemoteException {
            HiAILog.i(TAG, "bindRomTtsPlugin");
            IBinder iBinder = iPluginService.getSplitBinder(mPlugin);
            if (iBinder == null) {
                HiAILog.e(TAG, "iBinder = null");
                sendCallback(11, 1000);
                return;
            }
            mTtsService = ITtsService.Stub.asInterface(iBinder);
            if (mTtsService != null) {
                sendCallback(10, 1000);
                HiAILog.i(TAG, "onServiceConnected getBinder = " + mTtsService);
            } else {
                HiAILog.e(TAG, "mTtsService = null");
                sendCallback(11, 1000);
            }
        }

        /**
         * Asks the host to install the requested split and returns without waiting; the outcome
         * arrives later in onResult. Code 13 is sent as soon as startInstallPlugin returns,
         * independent of that outcome.
         */
        private void downloadPlugin(final IPluginService iPluginService, final List<PluginRequest> pluginRequestList,
                                    final boolean ifCanUseOldPlug) throws RemoteException {
            HiAILog.i(TAG, "downloadPlugin");
            // With no context the install request carries a null package name rather than failing
            // here.
            String pkgName = null;
            if (mContext != null) {
                pkgName = mContext.getPackageName();
            }
            iPluginService.startInstallPlugin(pluginRequestList, pkgName,
                    new ILoadPluginCallback.Stub() {
                        @Override
                        public void onProgress(int progress) throws RemoteException {

                        }

                        @Override public void onResult(int resultCode) throws RemoteException {
                            HiAILog.d(TAG, "ILoadPluginCallback onResult, resultCode " + resultCode);
                            // Result 0 repeats the bindRomTtsPlugin steps inline: fetch the split
                            // binder, wrap it, and report 10 or 11.
                            if (resultCode == 0) {
                                IBinder ttsAsyncServiceIBinder = iPluginService.getSplitBinder(mPlugin);
                                if (ttsAsyncServiceIBinder == null) {
                                    HiAILog.e(TAG, "iBinder = null");
                                    sendCallback(11, 1000);
                                    return;
                                }

                                mTtsService = ITtsService.Stub.asInterface(ttsAsyncServiceIBinder);
                                if (mTtsService != null) {
                                    sendCallback(10, 1000);
                                    HiAILog.w(TAG, "onServiceConnected getBinder " + mTtsService);
                                } else {
                                    HiAILog.e(TAG, "mTtsService = null");
                                    sendCallback(11, 1000);
                                }
                            } else {
                                // ifCanUseOldPlug is true only for check status -6, so a failed
                                // install falls back to binding the split already on the device;
                                // for status -2 a failed install reports 14.
                                if (ifCanUseOldPlug) {
                                    bindRomTtsPlugin(iPluginService);
                                } else {
                                    sendCallback(14, 1000);
                                }
                            }
                        }
                    });
            sendCallback(13, 1000);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            HiAILog.i(TAG, "onServiceConnected");
            IPluginService iPluginService = IPluginService.Stub.asInterface(iBinder);
            try {
                PluginRequest request = new PluginRequest(mPlugin, VERSION_CODE);
                // The single request list is built once and reused for the install call so the
                // check and the install name the same split and version.
                List<PluginRequest> request1 = new ArrayList<>(Collections.singletonList(request));
                int status = iPluginService.checkPluginInstalled(request1);
                HiAILog.d(TAG, "status = " + status);
                switch (status) {
                    case 0:
                        bindRomTtsPlugin(iPluginService);
                        break;

                    case -6:
                        downloadPlugin(iPluginService, request1, true);
                        break;

                    case -2:
                        downloadPlugin(iPluginService, request1, false);
                        break;

                    // Any other status sends no event and leaves mTtsService null, so isBind stays
                    // false.
                    default:
                        break;
                }
            } catch (RemoteException e) {
                sendCallback(11, 1000);
                HiAILog.w(TAG, "onServiceConnected error");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            sendCallback(12, 1000);

            mContext.unbindService(this);
            mTtsService = null;
            mConnection = null;
            HiAILog.d(TAG, "onServiceDisconnected - Success");
        }
    }

    /**
     * Returns 0 when bindService accepted the request and 1 when the context is null or binding
     * was refused; the service binder itself arrives later in onServiceConnected.
     */
    private int connectToService(Context context) {
        HiAILog.i(TAG, "connectToService");
        if (context == null) {
            HiAILog.w(TAG, "connectToService context is null");
            return 1;
        }

        // The old connection is unbound through the previous mContext before both fields are
        // replaced, so at most one connection from this class stays registered.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
        }
        mContext = context;
        mConnection = new TtsServiceConnection();
        Intent intent = new Intent();
        ComponentName component = new ComponentName(HIAI_NAME, TTS_PLUGIN_NAME);
        intent.setComponent(component);
        // BIND_AUTO_CREATE lets the platform start the host service if it is not already running.
        boolean isBindOk = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!isBindOk) {
            HiAILog.w(TAG, "bind to recognition service failed");
            // On refusal the state is cleared so isBind is false and a retry starts clean.
            mConnection = null;
            mTtsService = null;
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one and ignore their argument.
     */
    public static TTSAPILocalService getInstance(Context context) {
        if (mAPIService == null) {
            synchronized (TTSAPILocalService.class) {
                if (mAPIService == null) {
                    mAPIService = new TTSAPILocalService(context);
                }
            }
        }

        return mAPIService;
    }

    /**
     * Delivers resultCode to the caller with the bundle key method_id set to methodNumber, for
     * example 1001 for doSpeak or 1000 for connection events; without a registered callback the
     * event is only logged and lost.
     */
    private void sendCallback(int resultCode, int methodNumber) {
        if (mInvokerCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("method_id", methodNumber);
            mInvokerCallback.onEvent(resultCode, bundle);
        } else {
            HiAILog.w(TAG, "sendResult call back failed, mInvokerCallback is null");
        }
    }

    /**
     * tts服务绑定
     */
    public void bindTtsService() {
        HiAILog.i(TAG, "bindTtsService");
        // isBind is only true once the plugin binder has arrived. A second call made while a
        // connect is still pending starts another bind in place of the pending one.
        if (isBind()) {
            return;
        }

        // connectToService is called with the context held since construction or the last connect.
        int resultCode = connectToService(mContext);
        // Only a failed connect is reported here, as code 1 with method id 1000; success events
        // come later from the connection callbacks.
        if (resultCode != 0) {
            sendCallback(resultCode, 1000);
        }
    }

    @Override
    public boolean checkServerVersion(int targetVersion) {
        HiAILog.i(TAG, "checkServerVersion");
        if (!isBind()) {
            HiAILog.e(TAG, "checkServerVersion service unbind");
            return false;
        }
        try {
            return mTtsService.checkServerVersion(targetVersion);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "checkServerVersion RemoteException");
            return false;
        }
    }

    @Override
    public int deleteTargetEngine(Intent ttsIntent) {
        HiAILog.i(TAG, "deleteTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "deleteTargetEngine service unbind");
            return 101;
        }
        try {
            return mTtsService.deleteTargetEngine(ttsIntent, mInvokerCallback);
        } catch (RemoteException e) {
            return 102;
        }
    }

    /**
     * tts服务销毁
     */
    public void destroy() {
        HiAILog.i(TAG, "destroy");
        if (null != mContext && null != mConnection) {
            mContext.unbindService(mConnection);
        }
        mTtsService = null;
        mConnection = null;
    }

    @Override
    public void doBatchSpeak(List<String> textList, String engineInfo) {
        HiAILog.i(TAG, "doBatchSpeak");
        if (!isBind()) {
            HiAILog.e(TAG, "doBatchSpeak service unbind");
            sendCallback(101, 1002);
            return;
        }
        try {
            mTtsService.doBatchSpeak(textList, engineInfo, mInvokerCallback);
            sendCallback(100, 1002);
        } catch (RemoteException e) {
            sendCallback(102, 1002);
        }
    }

    @Override
    public boolean doInit(InitParams initParams) {
        HiAILog.i(TAG, "doInit");
        if (!isBind()) {
            HiAILog.e(TAG, "doInit service unbind");
            return false;
        }
        try {
            return mTtsService.doInit(initParams, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doInit RemoteException");
            return false;
        }
    }

    @Override
    public int doInitAS(Intent ttsIntent) {
        HiAILog.i(TAG, "doInitAS");
        if (!isBind()) {
            HiAILog.e(TAG, "doInitAS service unbind");
            return 101;
        }
        try {
            return mTtsService.doInitAS(ttsIntent, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doInitAS RemoteException");
            return 102;
        }
    }

    @Override
    public void doOnlySynthesis(String text, String engineInfo) {
        HiAILog.i(TAG, "doOnlySynthesis");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1007);
            return;
        }
        try {
            mTtsService.doOnlySynthesis(text, engineInfo, mInvokerCallback);
            sendCallback(100, 1007);
        } catch (RemoteException e) {
            sendCallback(102, 1007);
        }
    }

    @Override
    public void doRelease() {
        HiAILog.i(TAG, "doRelease");
        if (!isBind()) {
            HiAILog.e(TAG, "doRelease service unbind");
            sendCallback(101, 1006);
            return;
        }
        try {
            mTtsService.doRelease(mInvokerCallback);
            sendCallback(100, 1006);
        } catch (RemoteException e) {
            sendCallback(102, 1006);
        }
    }

    @Override
    public void doSpeak(String text, String engineInfo) {
        HiAILog.i(TAG, "doSpeak");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            sendCallback(101, 1001);
            return;
        }

        try {
            mTtsService.doSpeak(text, engineInfo, mInvokerCallback);
            sendCallback(100, 1001);
        } catch (RemoteException e) {
            sendCallback(102, 1001);
        }
    }

    @Override
    public int doSpeakAS(String text, Intent ttsIntent) {
        HiAILog.i(TAG, "doSpeakAS");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakAS service unbind");
            return 101;
        }
        try {
            return mTtsService.doSpeakAS(text, ttsIntent, mInvokerCallback);
        } catch (RemoteException e) {
            return 102;
        }
    }

    @Override
    public void doSpeakLongText(String text, String engineInfo) {
        HiAILog.i(TAG, "doSpeakLongText");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakLongText service unbind");
            sendCallback(101, 1010);
            return;
        }
        try {
            mTtsService.doSpeakLongText(text, engineInfo, mInvokerCallback);
            sendCallback(100, 1010);
        } catch (RemoteException e) {
            sendCallback(102, 1010);
        }
    }

    @Override
    public void doSpeakOnlyPreDecode(String text, String intent, int segType) {
        HiAILog.i(TAG, "doSpeakOnlyPreDecode");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1003);
            return;
        }
        try {
            mTtsService.doSpeakOnlyPreDecode(text, intent, segType, mInvokerCallback);
            sendCallback(100, 1003);
        } catch (RemoteException e) {
            sendCallback(102, 1003);
        }
    }

    @Override
    public void doSpeakStop() {
        HiAILog.i(TAG, "doSpeakStop");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakStop service unbind");
            sendCallback(101, 1005);
            return;
        }
        try {
            mTtsService.doSpeakStop(mInvokerCallback);
            sendCallback(100, 1005);
        } catch (RemoteException e) {
            sendCallback(102, 1005);
        }
    }

    @Override
    public void downloadTargetEngine(String name) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        try {
            mTtsService.downloadTargetEngine(name, mInvokerCallback);
            sendCallback(100, 1008);
        } catch (RemoteException e) {
            sendCallback(102, 1008);
        }
    }

    @Override
    public long getSupportMaxLength() {
        HiAILog.i(TAG, "getSupportMaxLength");
        if (!isBind()) {
            HiAILog.e(TAG, "getSupportMaxLength service unbind");
            return -1;
        }
        try {
            return mTtsService.getSupportMaxLength(mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getSupportMaxLength RemoteException");
            return -1L;
        }
    }

    @Override
    public String getVersion() {
        if (!isBind()) {
            HiAILog.e(TAG, "service unbind, get version from framework");
            return null;
        }
        try {
            return mTtsService.getVersion(mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getVersion RemoteException");
            return null;
        }

    }

    @Override
    public int getVersionCode() {
        int algorithmVersionCode = -1;
        int idx;
        HiAILog.i(TAG, "getPackageVersion");
        if (mContext == null) {
            HiAILog.e(TAG, "context null");
            return algorithmVersionCode;
        }

        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            HiAILog.e(TAG, "get PackageManager failed");
            return algorithmVersionCode;
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    HIAI_NAME, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            int[] versionArray = ApplicationInfoEx.getSplitVersionCodes(appInfo);
            int[] flagArray = ApplicationInfoEx.getHwSplitFlags(appInfo);
            // A package without splits has a null splitNames array, which is reported as -1.
            if (appInfo.splitNames == null) {
                return algorithmVersionCode;
            }
            for (idx = 0; idx < appInfo.splitNames.length; idx++) {
                // 0x20000000: configuration split, 0x40000000: dynamic feature, 0x80000000: plugin
                if ((flagArray[idx] & 0x20000000) != 0) {
                    HiAILog.w(TAG, "configuration:" + appInfo.splitNames[idx]);
                } else {
                    // Worked example: flags 0xC0000000 for split "tts" leave the 0x20000000 bit
                    // clear and set both 0x40000000 and 0x80000000, so that split's version is
                    // returned. With 0x40000000 alone the split is skipped, and with neither bit
                    // set it is logged as unknown and the loop goes on.
                    if ((flagArray[idx] & 0x40000000) != 0) {
                        if ((flagArray[idx] & 0x80000000) == 0) {
                            HiAILog.w(TAG, "dynamic-feature:" + appInfo.splitNames[idx]);
                            continue;
                        } else {
                            HiAILog.w(TAG, "plugin:" + appInfo.splitNames[idx] + " version:" + versionArray[idx]);
                            if (TTS_SPIT_NAME.equals(appInfo.splitNames[idx])) {
                                return versionArray[idx];
                            }
                            continue;
                        }
                    }
                    HiAILog.w(TAG, "unknown split:" + appInfo.splitNames[idx]);
                }
            }
            return algorithmVersionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // Same -1 result as the other failure paths, so callers cannot tell a missing package
            // from a missing split.
            HiAILog.e(TAG, "app is not installed:" + HIAI_NAME);
            return (-1);
        }
    }

    @Override
    public boolean initOnAppStart() {
        HiAILog.i(TAG, "initOnAppStart");
        if (!isBind()) {
            HiAILog.e(TAG, "initOnAppStart service unbind");
            return false;
        }
        try {
            return mTtsService.initOnAppStart(mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "initOnAppStart RemoteException");
            return false;
        }

    }

    /**
     * True from the moment a split binder is wrapped until onServiceDisconnected or destroy clears
     * it. It does not check that the remote process is still alive.
     */
    public boolean isBind() {
        if (mTtsService != null) {
            return true;
        }
        HiAILog.i(TAG, "mTtsService is unbind.");
        return false;
    }

    @Override
    public boolean isEngineExist(String name) {
        HiAILog.i(TAG, "isEngineExist");
        if (!isBind()) {
            HiAILog.e(TAG, "isEngineExist service unbind");
            return false;
        }
        try {
            return mTtsService.isEngineExist(name, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "isEngineExist RemoteException");
            return false;
        }
    }

    @Override
    public boolean isSpeaking() {
        HiAILog.i(TAG, "isSpeaking");
        if (!isBind()) {
            HiAILog.e(TAG, "isSpeaking service unbind");
            return false;
        }
        try {
            return mTtsService.isSpeaking(mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "isSpeaking RemoteException");
            return false;
        }
    }

    @Override
    public int prepare(Intent ttsIntent) {
        HiAILog.i(TAG, "prepare");
        if (!isBind()) {
            HiAILog.e(TAG, "prepare service unbind");
            return 101;
        }
        try {
            return mTtsService.prepare(ttsIntent, mInvokerCallback);
        } catch (RemoteException e) {
            return 102;
        }
    }

    @Override
    public void setIsSaveTtsData(boolean isSave) {
        HiAILog.i(TAG, "setIsSaveTtsData");
        if (!isBind()) {
            HiAILog.e(TAG, "setIsSaveTtsData service unbind");
            sendCallback(101, 1004);
            return;
        }
        try {
            mTtsService.setIsSaveTtsData(isSave, mInvokerCallback);
            sendCallback(100, 1004);
        } catch (RemoteException e) {
            sendCallback(102, 1004);
        }
    }

    @Override
    public boolean setLanguageType(String languageType) {
        HiAILog.i(TAG, "setLanguageType");
        if (!isBind()) {
            HiAILog.e(TAG, "setLanguageType service unbind");
            return false;
        }
        try {
            return mTtsService.setLanguageType(languageType, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setLanguageType RemoteException");
            return false;
        }
    }

    @Override
    public boolean setLogLevel(int logLevel, boolean isAsyncLog) {
        HiAILog.i(TAG, "setLogLevel");
        if (!isBind()) {
            HiAILog.e(TAG, "setLogLevel service unbind");
            return false;
        }
        try {
            return mTtsService.setLogLevel(logLevel, isAsyncLog, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setLogLevel RemoteException");
            return false;
        }
    }

    @Override
    public boolean setParams(InitParams initParams) {
        HiAILog.i(TAG, "setParams");
        if (!isBind()) {
            HiAILog.e(TAG, "setParams service unbind");
            return false;
        }
        try {
            return mTtsService.setParams(initParams, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setParams RemoteException");
            return false;
        }
    }

    /**
     * 设置引擎插件类型
     * @param flag 0、1、2 对应不同插件，其他值按 0 处理
     */
    public void setPluginFlag(int flag) {
        HiAILog.i(TAG, "setPluginFlag = " + flag);
        switch (flag) {
            case 2:
                mPlugin = 526336;
                break;

            case 1:
                mPlugin = 525312;
                break;

            case 0:
                mPlugin = 524288;
                break;

            default:
                mPlugin = 524288;
                break;
        }
    }

    @Override
    public boolean setStreamType(int streamType) {
        HiAILog.i(TAG, "setStreamType");
        if (!isBind()) {
            HiAILog.e(TAG, "setStreamType service unbind");
            return false;
        }
        try {
            return mTtsService.setStreamType(streamType, mInvokerCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "setStreamType RemoteException");
            return false;
        }
    }

    /**
     * The callback receives the local events from sendCallback and is also handed to the service
     * on each forwarded call. Setting it after bindTtsService can lose the early connection
     * events.
     */
    public void setTtsCallback(TtsCallback callback) {
        mInvokerCallback = callback;
    }
}
