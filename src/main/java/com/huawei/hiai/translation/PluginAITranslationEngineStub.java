/*
 * Binds to a plugin service in another package and, once it connects, gets a translation client
 * from it; every engine call is then forwarded to that client under one shared lock. init starts
 * the bind with the key and link. The connection callback tries the V2 split-binder interface
 * first, falls back to the legacy one, and reports failure codes through the init callback. Until
 * a client exists, the forwarding methods do nothing and checkServerVersion returns false. destroy
 * releases both remote interfaces, unbinds and clears the context. The upgrade and version-check
 * calls reuse the connected plugin service with request id 393216.
 */
package com.huawei.hiai.translation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;
import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.ITranslationPluginInterfaceV2;
import com.huawei.hiai.translation2.ITranslationPluginServiceV2;
import com.huawei.hiai.translation2.IUpgradePluginCallback;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TranslationPluginClient;
import com.huawei.hiai.translation2.TranslationPluginClientBase;
import com.huawei.hiai.translation2.TranslationPluginClientV2;
import com.huawei.hiai.translation2.TxtTranslationResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginAITranslationEngineStub extends BaseAITranslationEngineStub {
    // Package hosting the plugin service.
    private static final String PACKAGE_NAME = "com.huawei.hiai";

    // Request Class Name.
    private static final String PLUGIN_SERVICE = "com.huawei.hiai.plugin.PluginService";

    private static final String TAG = PluginAITranslationEngineStub.class.getSimpleName();

    /**
     * Guards every mutable field below, since the inner connection callbacks change them while
     * callers read them.
     */
    private final Object mLock = new Object();

    /**
     * Set to null by destroy, after which init, upgradeTranslationPlugin and
     * checkTranslationPluginVersion return early.
     */
    private Context mContext;

    /**
     * Set only by the legacy path in initServiceLegacy, and released by destroy under the key+link
     * identifier.
     */
    private ITranslationPluginService mService;

    /**
     * Set when the service connects; the upgrade and version-check methods need it and bail out
     * while it is null.
     */
    private IPluginService mPluginService;

    /**
     * Set only by the V2 path in initServiceNew, and released by destroy under the key+link
     * identifier.
     */
    private ITranslationPluginServiceV2 mServiceV2;

    /**
     * The active client (V2 or legacy); it is null before a successful connection and after a
     * disconnect or destroy.
     */
    private TranslationPluginClientBase mTranslationInterface;

    private PluginServiceConnection mPluginServiceConnection;

    /**
     * Handed to the connection as its package name; joined with mLink, it forms the identifier
     * used both to get and to release the plugin interface.
     */
    private String mKey;

    /**
     * Empty when the two-argument constructor is used, so the identifier is then the key alone.
     */
    private String mLink;

    PluginAITranslationEngineStub(Context context, String key) {
        this.mContext = context;
        this.mKey = key;
        this.mLink = "";
    }

    public PluginAITranslationEngineStub(Context context, String key, String link) {
        this.mContext = context;
        this.mKey = key;
        this.mLink = link;
    }

    @Override
    public void init(InitCallback initCallback) {
        Log.d(TAG, "init");
        if (initCallback == null) {
            Log.e(TAG, "init error for callback is null.");
            return;
        }

        // When a client already exists, init reports success at once and does not rebind.
        TranslationPluginClientBase translationInterface = getTranslationInterface();

        if (translationInterface != null) {
            initCallback.onInit();
            return;
        }

        boolean isBindFinish;
        synchronized (mLock) {
            if (mContext == null) {
                Log.e(TAG, "init error for context is null.");
                return;
            }

            Intent intent = new Intent();
            ComponentName component = new ComponentName(PACKAGE_NAME, PLUGIN_SERVICE);
            intent.setComponent(component);
            // Unbinds any earlier connection before replacing it, so a second init does not leave
            // the first binding active.
            if (mPluginServiceConnection != null) {
                mContext.unbindService(mPluginServiceConnection);
            }
            // Each bind gets its own connection object, which carries this init callback and the
            // current key and link.
            mPluginServiceConnection = new PluginServiceConnection(mKey, mLink, initCallback);
            // Only starts the bind; on success the result arrives later in onServiceConnected,
            // which passes the callback to the client's init.
            isBindFinish = mContext.bindService(intent, mPluginServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "init bindService: " + isBindFinish);
        }
        // A refused bind is reported outside the lock with code 107.
        if (!isBindFinish) {
            initCallback.onUnInit(107);
        }
    }

    @Override
    public void destroy() {
        synchronized (mLock) {
            // The client is destroyed before the remote interfaces are released.
            if (mTranslationInterface != null) {
                mTranslationInterface.destroy();
                mTranslationInterface = null;
            }

            if (mServiceV2 != null) {
                try {
                    mServiceV2.releaseInterfaceV2(mKey + mLink);
                    // The reference is cleared only when the release succeeds; after a
                    // RemoteException it stays set.
                    mServiceV2 = null;
                } catch (RemoteException e) {
                    Log.e(TAG, "destroy service: " + e.getMessage());
                }
            } else {
                Log.i(TAG, "mServiceV2 is null");
            }

            if (mService != null) {
                try {
                    mService.releaseInterface(mKey + mLink);
                    mService = null;
                } catch (RemoteException e) {
                    Log.e(TAG, "destroy mService: " + e.getMessage());
                }
            } else {
                Log.i(TAG, "mService is null");
            }

            // Clearing the context here means a later init logs an error and returns without
            // calling either callback method.
            if (mContext != null) {
                if (mPluginServiceConnection != null) {
                    mContext.unbindService(mPluginServiceConnection);
                }
                this.mPluginServiceConnection = null;
                mContext = null;
            }

            mPluginService = null;
        }
    }

    /**
     * As in every forwarding method below, a call made while no client is connected is dropped
     * without notice.
     */
    @Override
    public void support(int type) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.support(type);
            }
        }
    }

    @Override
    public void cancel(int requestId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.cancel(requestId);
            }
        }
    }

    @Override
    public void setDetectCallback(DetectCallback callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDetectCallback(callback);
            }
        }
    }

    @Override
    public void setSupportCallback(SupportCallback callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSupportCallback(callback);
            }
        }
    }

    @Override
    public void setTextCallback(TextCallback callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(callback);
            }
        }
    }

    @Override
    public void setTextCallback(TranslationCallback<TxtTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(callback);
            }
        }
    }

    @Override
    public void setTTSCallback(TTSCallback callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTTSCallback(callback);
            }
        }
    }

    @Override
    public void tts(ITTSRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.tts(request);
            }
        }
    }

    @Override
    public void setVoiceCallback(VoiceCallback callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setVoiceCallback(callback);
            }
        }
    }

    @Override
    public void detect(IDetectRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.detect(request);
            }
        }
    }

    @Override
    public void translate(ITranslationRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(request);
            }
        }
    }

    @Override
    public void translate(VoiceTranslationRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(request);
            }
        }
    }

    @Override
    public void startTranslation(String originLanguage, String desLanguage, boolean needAudio) {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                mTranslationInterface.startTranslation(originLanguage, desLanguage, needAudio);
            }
        }
    }

    @Override
    public void stopTranslation() {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                mTranslationInterface.stopTranslation();
            }
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                mTranslationInterface.writeAudio(audio);
            }
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                mTranslationInterface.sendRequest(bundle);
            }
        }
    }

    @Override
    public void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                mTranslationInterface.setDeleteCallback(callback);
            }
        }
    }

    /**
     * Returns false whenever no client is connected, whatever the version.
     */
    @Override
    public boolean checkServerVersion(int version) {
        synchronized (mLock) {
            if (null != mTranslationInterface) {
                return mTranslationInterface.checkServerVersion(version);
            } else {
                return false;
            }
        }
    }

    /**
     * Works only after onServiceConnected has set mPluginService; if the callback, the service or
     * the context is missing, it logs and returns without calling the callback.
     */
    public void upgradeTranslationPlugin(final int version, final IUpgradePluginCallback callback) {
        synchronized (mLock) {
            if (callback == null) {
                Log.e(TAG, "upgradeTranslationPlugin input param callback is null !");
                return;
            }

            if (mPluginService == null) {
                Log.e(TAG, "upgradeTranslationPlugin mPluginService is null !");
                return;
            }

            if (mContext == null) {
                Log.e(TAG, "upgradeTranslationPlugin context is null.");
                return;
            }

            // A mutable list holding one request: id 393216 at the requested version.
            List<PluginRequest> request = new ArrayList<>(Collections.singletonList(
                    new PluginRequest(393216, version)));
            String packageName = mContext.getPackageName();
            try {
                // The anonymous stub passes each result code and progress value straight to the
                // caller's callback. If starting the install throws a RemoteException, it is only
                // logged and the callback is never called.
                mPluginService.startInstallPlugin(request, packageName, new ILoadPluginCallback.Stub() {
                    @Override
                    public void onResult(int resultCode) throws RemoteException {
                        Log.d(TAG, "onResult: " + resultCode);
                        callback.onResult(resultCode);
                    }

                    @Override
                    public void onProgress(int progress) throws RemoteException {
                        Log.d(TAG, "onProgress, progress: " + progress);
                        callback.onProgress(progress);
                    }
                });
            } catch (RemoteException e) {
                Log.e(TAG, "updateTranslationPluginVersion remoteException: " + e.getMessage());
            }
        }
    }

    /**
     * Returns 101 when no plugin service or context is available, or when the remote call fails;
     * otherwise it returns the service's code unchanged.
     */
    public int checkTranslationPluginVersion(final int versionCode) {
        synchronized (mLock) {
            if (mPluginService == null) {
                Log.e(TAG, "mPluginService is null !");
                return 101;
            }

            if (mContext == null) {
                Log.e(TAG, "contest is null.");
                return 101;
            }

            List<PluginRequest> request = new ArrayList<>(Collections.singletonList(
                    new PluginRequest(393216, versionCode)));
            int ret;
            try {
                ret = mPluginService.checkPluginInstalled(request);
            } catch (RemoteException e) {
                Log.e(TAG, "checkTranslationPluginVersion remoteException.");
                ret = 101;
            }

            return ret;
        }
    }

    /**
     * Reads under the lock so init sees a client written by the connection callback.
     */
    private TranslationPluginClientBase getTranslationInterface() {
        synchronized (mLock) {
            return mTranslationInterface;
        }
    }

    /**
     * Holds the key (kept as mPackageName), the link and the init callback given to one bind; it
     * updates the outer stub's fields under the outer lock.
     */
    private class PluginServiceConnection implements ServiceConnection {
        private String mPackageName;

        private String mLink;

        private InitCallback mInitCallback;

        PluginServiceConnection(String pkg, String link, InitCallback initCallback) {
            this.mPackageName = pkg;
            this.mLink = link;
            this.mInitCallback = initCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            synchronized (mLock) {
                // A null binder from asInterface is reported as 103.
                mPluginService = IPluginService.Stub.asInterface(service);
                if (mPluginService == null) {
                    Log.e(TAG, "onServiceConnected get plugin service is null.");
                    callOnError(103);
                    return;
                }

                // Tries the V2 interface first; 200 means a client was created and initialised.
                int ret = initServiceNew(mPluginService);
                if (ret == 200) {
                    Log.i(TAG, "get new plugin interface success.");
                    return;
                }

                // Any V2 failure falls back to the legacy interface. If legacy also fails, only
                // its code is reported, e.g. 105 when the legacy service returns no interface.
                ret = initServiceLegacy(mPluginService);
                if (ret == 200) {
                    Log.i(TAG, "get legacy plugin interface success.");
                    return;
                }

                Log.e(TAG, "get plugin interface error.");
                callOnError(ret);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected");
            synchronized (mLock) {
                mTranslationInterface = null;
                mPluginService = null;
                mServiceV2 = null;
                mService = null;
                if (mInitCallback != null) {
                    mInitCallback.onUnInit(108);
                }
            }
        }

        /**
         * Returns 200 on success, 105 when the service returns no interface binder, and 103 for a
         * null conversion or a RemoteException.
         */
        private int initServiceNew(IPluginService pluginService) {
            int ret = 200;
            try {
                IBinder iBinder = pluginService.getSplitBinder(393216);
                // mServiceV2 is assigned before the interface lookup, so it can stay set even when
                // this method then returns 105 or 103.
                mServiceV2 = ITranslationPluginServiceV2.Stub.asInterfaceV2(iBinder);
                if (mServiceV2 == null) {
                    Log.e(TAG, "ITranslationPluginService2 is null");
                    return 103;
                }

                // The identifier is key plus link; with key "abc" and an empty link it is "abc".
                IBinder interfaceBinder = mServiceV2.getInterfaceV2(mPackageName + mLink);
                if (interfaceBinder == null) {
                    Log.e(TAG, "get ITranslationPluginInterface2 binder return null.");
                    return 105;
                }

                ITranslationPluginInterfaceV2 service = ITranslationPluginInterfaceV2.Stub
                        .asInterface(interfaceBinder);
                if (service == null) {
                    Log.e(TAG, "get ITranslationPluginInterfaceV2 return null.");
                    return 103;
                }
                // The client is created and initialised while the outer lock is held, so
                // forwarding calls wait until its init returns.
                mTranslationInterface = new TranslationPluginClientV2(service);
                mTranslationInterface.init(mInitCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "initServiceNew onServiceConnected: " + e.getMessage());
                ret = 103;
            }

            return ret;
        }

        /**
         * Uses the same codes as initServiceNew, but the legacy service returns the interface
         * object directly rather than a binder.
         */
        private int initServiceLegacy(IPluginService pluginService) {
            int ret = 200;
            try {
                IBinder iBinder = pluginService.getSplitBinder(393216);
                mService = ITranslationPluginService.Stub.asInterface(iBinder);
                if (mService == null) {
                    Log.e(TAG, "service legacy is null");
                    return 103;
                }

                ITranslationPluginInterface iTranslationPluginInterface = mService
                        .getInterface(mPackageName + mLink);
                if (iTranslationPluginInterface == null) {
                    Log.e(TAG, "get ITranslationPluginInterface legacy return null.");
                    return 105;
                }

                mTranslationInterface = new TranslationPluginClient(iTranslationPluginInterface);
                mTranslationInterface.init(mInitCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "initServiceLegacy onServiceConnected: " + e.getMessage());
                ret = 103;
            }

            return ret;
        }

        /**
         * Reports the failure only when an init callback was supplied.
         */
        private void callOnError(int errCode) {
            if (mInitCallback != null) {
                mInitCallback.onUnInit(errCode);
            }
        }
    }
}
