/*
 * Static facade over one shared translation engine stub. init builds the stub once, choosing the
 * plugin-based or the plain kind from the installed hiai package version, and most later calls
 * forward to it. Every entry point except isPluginSupported synchronizes on M_LOCK, so threads
 * reach sEngineStub and sVoiceAPI one at a time. Requests, callback setters, support,
 * checkServerVersion and getVoiceAPI throw IllegalStateException before init. cancel, cancelAll
 * and the two plugin methods instead do nothing or report failure. destroy releases both fields,
 * after which init can build a fresh pair.
 */
package com.huawei.hiai.translation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.translation2.DeleteRequest;
import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.IUpgradePluginCallback;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationRequest;
import com.huawei.hiai.translation2.TxtTranslationResponse;

public final class AITranslationEngine {
    private static final String TAG = "AITranslationEngine";
    /**
     * ANDing a long with this mask keeps all of its bits, so the version code is used as returned.
     */
    private static final int VERSION_CODE_FIXER = -1;
    /**
     * Shared by the static methods and by every VoiceAPI instance, so voice calls serialize with
     * the rest of the facade.
     */
    private static final Object M_LOCK = new Object();
    /**
     * Null before init and again after destroy; each method reads it only while holding M_LOCK.
     */
    private static BaseAITranslationEngineStub sEngineStub;

    /**
     * Built alongside the stub and bound to it; destroy detaches it so older references cannot
     * reach a destroyed stub.
     */
    private static VoiceAPI sVoiceAPI;

    private AITranslationEngine() {
    }

    /**
     * Once sEngineStub exists, a later call neither stores nor invokes its initCallback, so a new
     * callback needs destroy first. The null context check throws before any field changes,
     * leaving earlier state intact.
     */
    public static void init(Context context, InitCallback initCallback) {
        synchronized (M_LOCK) {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }
            if (sEngineStub == null) {
                // The stub kind is fixed here; upgradeTranslationPlugin and
                // checkTranslationPluginVersion work only when this branch picked the plugin stub.
                if (isPluginSupported(context)) {
                    sEngineStub = new PluginAITranslationEngineStub(context, context.getPackageName());
                } else {
                    sEngineStub = new AITranslationEngineStub(context, context.getPackageName());
                }
                // stub.init runs while M_LOCK is held, so every other facade call waits until it
                // returns.
                sEngineStub.init(initCallback);
            }
            // Checked on its own so that, after destroy cleared both fields, a VoiceAPI is rebuilt
            // around the new stub.
            if (sVoiceAPI == null) {
                sVoiceAPI = new VoiceAPI(sEngineStub);
            }
        }
    }

    /**
     * Accepts the hiai package when its version code is at least 1000000000 and outside 1800000000
     * to 1999999999. A missing manager, missing package or null info gives false. For example
     * 1100000000 and 2100000000 give true, while 900000000 and 1900000000 give false. It touches
     * no shared state, so it can run before init.
     */
    public static boolean isPluginSupported(Context context) {
        Log.d(TAG, "getHiaiVersion");
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.d(TAG, "packageManager is null");
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.huawei.hiai", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException: " + e.getMessage());
            return false;
        }
        if (packageInfo == null) {
            Log.d(TAG, "packageInfo is null");
            return false;
        }

        // getLongVersionCode folds the major and minor version codes into one long, so both range
        // checks compare the full value.
        long pkgVersionCode = packageInfo.getLongVersionCode() & VERSION_CODE_FIXER;
        Log.d(TAG, "hiai version: " + pkgVersionCode);
        if (pkgVersionCode < 1000000000L) { // 1000000000 china hiai version floor
            Log.d(TAG, "china plugin unsupported");
            return false;
        }
        if (pkgVersionCode >= 1800000000L && pkgVersionCode < 2000000000L) { // 1800000000 overseas hiai version floor
            Log.d(TAG, "oversea plugin unsupported");
            return false;
        }
        Log.d(TAG, "plugin supported");
        return true;

    }



    /**
     * Hands the request object to the stub as is, unlike the TxtTranslationRequest overload, which
     * serializes into a Bundle.
     */
    public static void translation(ITranslationRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("text request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.translate(request);
        }
    }

    /**
     * Packs an integer request_type and a Gson JSON request_body into a Bundle for sendRequest.
     * delete uses the same layout and differs only in the type value.
     */
    public static void translation(TxtTranslationRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("text request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            final Bundle outBundle = new Bundle();
            // request type 0: text translation
            outBundle.putInt("request_type", 0);
            outBundle.putString("request_body", GsonUtil.getGson().toJson(request));
            sEngineStub.sendRequest(outBundle);
        }
    }

    /**
     * Java picks between this overload and the TextCallback one by the argument's static type, so
     * a null literal needs a cast.
     */
    public static void setTextCallback(TranslationCallback<TxtTranslationResponse> callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTextCallback(callback);
        }
    }

    /**
     * Rejects a null request before the init check, so the argument error wins when both apply.
     */
    public static void delete(DeleteRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("delete request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            final Bundle outBundle = new Bundle();
            // request type 4: delete
            outBundle.putInt("request_type", 4);
            outBundle.putString("request_body", GsonUtil.getGson().toJson(request));
            sEngineStub.sendRequest(outBundle);
        }
    }

    public static void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setDeleteCallback(callback);
        }
    }

    public static void translation(VoiceTranslationRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("voice request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.translate(request);
        }
    }

    /**
     * Unlike the request methods, this returns the stub's answer directly to the caller.
     */
    public static boolean checkServerVersion(int requiredClientVersion) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            return sEngineStub.checkServerVersion(requiredClientVersion);
        }
    }

    public static void detect(IDetectRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("detect request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.detect(request);
        }
    }

    public static void tts(ITTSRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("tts request can't be null");
            }
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.tts(request);
        }
    }

    /**
     * Does nothing when no stub exists, so teardown code can call it without first checking
     * whether init ran.
     */
    public static void cancel(int cancelType) {
        synchronized (M_LOCK) {
            if (sEngineStub != null) {
                sEngineStub.cancel(cancelType);
            }
        }
    }

    /**
     * Cancels the four types 2, 0, 1 and 3 in that order on the current stub.
     */
    public static void cancelAll() {
        synchronized (M_LOCK) {
            if (sEngineStub != null) {
                sEngineStub.cancel(2);
                sEngineStub.cancel(0);
                sEngineStub.cancel(1);
                sEngineStub.cancel(3);
            }
        }
    }

    /**
     * Returns the same instance until destroy. After destroy and a new init, a different instance
     * comes back and the old one throws on use.
     */
    public static VoiceAPI getVoiceAPI() {
        synchronized (M_LOCK) {
            if ((sEngineStub == null || sVoiceAPI == null)) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            return sVoiceAPI;
        }
    }

    /**
     * Only forwards the type; any answer arrives through whatever the stub does with the
     * SupportCallback set below.
     */
    public static void support(int requestType) {
        synchronized (M_LOCK) {
            if ((sEngineStub == null)) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.support(requestType);
        }
    }

    public static void setVoiceCallback(VoiceCallback callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setVoiceCallback(callback);
        }
    }

    public static void setTTSCallback(TTSCallback callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTTSCallback(callback);
        }
    }

    public static void setTextCallback(TextCallback callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setTextCallback(callback);
        }
    }

    public static void setDetectCallback(DetectCallback callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setDetectCallback(callback);
        }
    }

    public static void setSupportCallback(SupportCallback callback) {
        synchronized (M_LOCK) {
            if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            sEngineStub.setSupportCallback(callback);
        }
    }

    /**
     * Logs before taking the lock. The stub is destroyed before VoiceAPI is detached; a second
     * call finds both null and only logs.
     */
    public static void destroy() {
        Log.i(TAG, "destroy");
        synchronized (M_LOCK) {
            if (sEngineStub != null) {
                sEngineStub.destroy();
                sEngineStub = null;
            } else {
                Log.i(TAG, "sEngineStub is null");
            }
            if (sVoiceAPI != null) {
                sVoiceAPI.destroy();
                sVoiceAPI = null;
            }
        }
    }

    /**
     * Voice session object tied to the stub that existed when it was built. Its methods start a
     * translation, feed audio and stop it. It checks its own mStub rather than sEngineStub and
     * enforces no call order beyond that check.
     */
    public static final class VoiceAPI {

        /**
         * Set at construction and cleared only by destroy.
         */
        private BaseAITranslationEngineStub mStub;

        /**
         * Private, so only the outer class creates it, in init.
         */
        private VoiceAPI(BaseAITranslationEngineStub stub) {
            mStub = stub;
        }

        /**
         * TextUtils.isEmpty rejects both null and empty language strings. The stub then always
         * gets cancel(1) first, then the start with the given languages and end-point flag.
         */
        public void startTranslation(String srcLang, String transLang, boolean isAutoEndPointEnabled) {
            synchronized (M_LOCK) {
                if (TextUtils.isEmpty(srcLang) || TextUtils.isEmpty(transLang)) {
                    throw new IllegalArgumentException("languages can't be null or empty string");
                }
                if (mStub == null) {
                    throw new IllegalStateException("You can not call it after destroy called");
                }
                mStub.cancel(1);
                mStub.startTranslation(srcLang, transLang, isAutoEndPointEnabled);
            }
        }

        /**
         * Only null is rejected; an empty array is passed on to the stub.
         */
        public void writeAudio(byte[] data) {
            synchronized (M_LOCK) {
                if (data == null) {
                    throw new IllegalArgumentException("audio data can't be null object");
                }
                if (mStub == null) {
                    throw new IllegalStateException("You can not call it after destroy called");
                }
                mStub.writeAudio(data);
            }
        }

        public void stopTranslation() {
            synchronized (M_LOCK) {
                if (mStub == null) {
                    throw new IllegalStateException("You can not call it after destroy called");
                }
                mStub.stopTranslation();
            }
        }

        /**
         * Clears the reference only; the outer destroy already destroyed the stub itself.
         */
        private void destroy() {
            synchronized (M_LOCK) {
                mStub = null;
            }
        }
    }

    /**
     * upgrade plugin.
     *
     * @param engineVersion   engineVersion
     * @param pluginCallback  pluginCallback
     */
    public static void upgradeTranslationPlugin(int engineVersion, IUpgradePluginCallback pluginCallback) {
        // Logs the requested version before taking the lock.
        Log.d(TAG, "upgradeTranslationPlugin engineVersion:" + engineVersion);
        synchronized (M_LOCK) {
            // Without a plugin stub, a non-null callback receives result code 101 synchronously
            // while M_LOCK is still held; a null callback just leaves the error log.
            if (sEngineStub != null && sEngineStub instanceof PluginAITranslationEngineStub) {
                ((PluginAITranslationEngineStub) sEngineStub).upgradeTranslationPlugin(engineVersion, pluginCallback);
            } else {
                Log.e(TAG, "upgradeTranslationPlugin fail.");
                if (pluginCallback != null) {
                    pluginCallback.onResult(101);
                }
            }
        }
    }

    /**
     * check plugin update msg.
     *
     * @param engineVersion   engineVersion
     * @return Update Msg, or -2 if the plugin engine is not in use.
     */
    public static int checkTranslationPluginVersion(int engineVersion) {
        // Uses the same plugin-stub test as upgradeTranslationPlugin, so this answers only after
        // init picked the plugin stub.
        Log.d(TAG, "checkTranslationPluginVersion.");
        synchronized (M_LOCK) {
            if (sEngineStub != null && sEngineStub instanceof PluginAITranslationEngineStub) {
                return ((PluginAITranslationEngineStub) sEngineStub).checkTranslationPluginVersion(engineVersion);
            } else {
                Log.e(TAG, "checkTranslationPluginVersion fail.");
                return -2;
            }
        }
    }
}
