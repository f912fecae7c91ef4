/*
 * Serializes translation engine commands onto one looper thread. Callers post messages whose what
 * code picks an action and whose obj carries an ArTranslateState, and handleMessage routes each
 * one to a method that calls the shared TranslateArmController. A start hands the engine a Surface
 * over the caller's SurfaceTexture and a separate rendering thread's looper, and relays the
 * engine's texture-ready event back through the state's callback. Start, stop and the readiness
 * check of stop-self run under one static lock. Stop-self releases the engine and ends the
 * rendering thread, which a later start creates again.
 */
package com.huawei.scanner.artranslate.engine;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.huawei.base.log.Logger;
import com.huawei.hivision.SurfaceTextureReady;
import com.huawei.scanner.translate.state.TranslateState;
import com.huawei.scanner.translatearmodule.interf.ArTranslateInterface;
import com.huawei.scanner.translatearmodule.interf.TranslateArmController;
import com.huawei.scanner.translate.network.TranslateNetworkApi;

import org.koin.java.KoinJavaComponent;

import java.lang.ref.WeakReference;

public class TranslateHandler extends Handler {

    private static final String TAG = "ArTranslateHandler";

    /**
     * Static, so every TranslateHandler instance shares it; start, stop and the stop-self
     * readiness check never overlap, even across handlers on different threads.
     */
    private static final Object lock = new Object();

    private TranslateArmController translateEngine;

    /**
     * Set to null by handleStopSelf after quitting; handleStartTranslate creates and starts a new
     * one when it is null, so a start after stop-self still gets a live looper.
     */
    private HandlerThread renderThread;

    /**
     * Weak, so the handler does not keep the last started texture alive; it is compared by
     * identity to skip a repeated start with the same texture.
     */
    private WeakReference<SurfaceTexture> surfaceRef;

    /**
     * The engine is resolved once. The rendering thread starts at once and keeps running until
     * stop-self, because initialize is handed its looper.
     */
    TranslateHandler(HandlerThread thread) {
        super(thread.getLooper());

        translateEngine = KoinJavaComponent.get(TranslateArmController.class);
        renderThread = new HandlerThread("rendering_thread");
        renderThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.logInfo(TAG, "handleMessage");
        // Codes: 0 language setup, 1 start, 2 stop, 3 freeze, 4 translation URL, 5 exclusion zone,
        // 6 stop self. For codes other than 4 and 6 the message is dropped without a log when obj
        // is not an ArTranslateState, and unknown codes do nothing.
        switch (msg.what) {
            case 0:
                Object obj = msg.obj;
                if (obj instanceof ArTranslateState) {
                    handleLanguageSetup((ArTranslateState) obj);
                }
                break;
            case 1:
                obj = msg.obj;
                if (obj instanceof ArTranslateState) {
                    handleStartTranslate((ArTranslateState) obj);
                }
                break;
            case 2:
                obj = msg.obj;
                if (obj instanceof ArTranslateState) {
                    handleStopTranslate((ArTranslateState) obj);
                }
                break;
            case 3:
                obj = msg.obj;
                if (obj instanceof ArTranslateState) {
                    handleFreezeVideo((ArTranslateState) obj);
                }
                break;
            case 4:
                handleTranslationUrl();
                break;
            case 5:
                obj = msg.obj;
                if (obj instanceof ArTranslateState) {
                    handleExclusionZone((ArTranslateState) obj);
                }
                break;
            case 6:
                handleStopSelf();
                break;
            default:
                break;
        }
    }

    private void handleFreezeVideo(ArTranslateState arTranslateData) {
        // The frozen flag goes straight to enableTranslation; the engine's result is only logged
        // and never reported back to the sender.
        Logger.logInfo(TAG, "freezeTranslateVideo result:"
                + translateEngine.enableTranslation(arTranslateData.isFrozen()));
    }

    private void handleTranslationUrl() {
        // When the flag is off, the engine keeps whatever URL it had. The fetch is called on this
        // handler's thread, so later queued messages wait until it returns.
        if (TranslateState.isEnabled()) {
            String translationUrl = TranslateNetworkApi.fetchTranslateUrl();
            translateEngine.setTranslationUrl(translationUrl);
        }
    }

    private void handleExclusionZone(ArTranslateState arTranslateData) {
        Logger.logInfo(TAG, "setExclusionZone result is:"
                + translateEngine.setExclusionZone(arTranslateData.getExclusionTop(),
                arTranslateData.getExclusionBottom()));
    }

    private void handleLanguageSetup(ArTranslateState arTranslateData) {
        Logger.logInfo(TAG, "setupLanguage result:"
                + translateEngine.setupLanguage(arTranslateData.getSourceLanguage(),
                arTranslateData.getTargetLanguage()));
    }

    private void handleStartTranslate(ArTranslateState arTranslateData) {
        Logger.logInfo(TAG, "startTranslateVideo run");
        synchronized (lock) {
            Logger.logInfo(TAG, "do start translateVideo");
            SurfaceTexture surfaceTexture = arTranslateData.getSurfaceTexture();
            // Built on each start; it forwards the engine's texture-ready event to this start's
            // callback, or only logs when that callback is null.
            SurfaceTextureReady surfaceTextureReady = new SurfaceTextureReady() {
                @Override
                public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
                    if (arTranslateData == null || arTranslateData.getCallback() == null) {
                        Logger.logInfo(TAG, "onSurfaceTextureReady arTranslateData or callback is null!");
                        return;
                    }
                    arTranslateData.getCallback().onSurfaceTextureReady(surfaceTexture);
                }
            };
            // Identity check: a start carrying the same texture as the last recorded one returns
            // before any Surface is made or initialize is called.
            if (surfaceRef != null && surfaceRef.get() == surfaceTexture && surfaceTexture != null) {
                Logger.logInfo(TAG, "startTranslateVideo send surface repeatedly, ignore!!!!!!!");
                return;
            }
            Size frameSize = arTranslateData.getPreviewSize();
            if (surfaceTexture == null) {
                Logger.logInfo(TAG, "startTranslateVideo surfaceTexture is null");
                return;
            }
            if (renderThread == null) {
                renderThread = new HandlerThread("rendering_thread");
                renderThread.start();
            }
            // A new Surface wraps the texture on every start that gets this far; the engine
            // receives it together with the preview width and height and the rendering looper.
            Surface surface = new Surface(surfaceTexture);
            boolean startResult = translateEngine.initialize(frameSize.getWidth(), frameSize.getHeight(),
                    arTranslateData.getAssetManager(), surface,
                    renderThread.getLooper(), surfaceTextureReady);
            Logger.logInfo(TAG, "startTranslateVideo return:" + startResult);
            // Recorded whether or not initialize succeeded, so a later start with this same
            // texture is skipped by the check above.
            surfaceRef = new WeakReference<>(surfaceTexture);
            // On failure, initialize is tried once more with the same arguments, but only if
            // isReady reports true; otherwise the failure is only logged.
            if (!startResult) {
                boolean stopResult = translateEngine.isReady();
                Logger.logInfo(TAG, "mTranslateEngine stopResult:" + stopResult);
                if (stopResult) {
                    startResult = translateEngine.initialize(frameSize.getWidth(),
                            frameSize.getHeight(), arTranslateData.getAssetManager(), surface,
                            renderThread.getLooper(), surfaceTextureReady);
                    Logger.logInfo(TAG, "mTranslateEngine startResult:" + startResult);
                }
            }
            Logger.logInfo(TAG, "mTranslateEngine:" + translateEngine);
        }
    }

    private void handleStopTranslate(ArTranslateState arTranslateData) {
        Logger.logInfo(TAG, "handleStopTranslateVideo");
        synchronized (lock) {
            Logger.logInfo(TAG, "do stopTranslateVideo");
            // Only logs the engine's readiness; nothing is stopped here. The stop reaches the
            // sender through onStopCallback only when both the state and its callback are
            // non-null.
            Logger.logInfo(TAG, "stopTranslateVideo result:" + translateEngine.isReady());
            if (arTranslateData == null) {
                Logger.logInfo(TAG, "handleStopTranslateVideo arTranslateData is null!");
                return;
            }
            ArTranslateInterface.ITranslationCallback arCallBack = arTranslateData.getCallback();
            if (arCallBack == null) {
                Logger.logInfo(TAG, "handleStopTranslateVideo callback is null!");
                return;
            }
            arCallBack.onStopCallback();
        }
    }

    private void handleStopSelf() {
        Logger.logInfo(TAG, "handleStopSelf begin");
        synchronized (lock) {
            Logger.logInfo(TAG, "handleStopSelf do stopTranslateVideo");
            boolean reset = translateEngine.isReady();
            Logger.logInfo(TAG, "handleStopSelf stopTranslateVideo result:" + reset);
        }
        // release runs outside the lock, after the readiness check.
        translateEngine.release();
        if (renderThread != null) {
            // quitSafely lets messages already due on the rendering looper finish before it exits.
            // The field is cleared so the next start builds a new thread.
            renderThread.quitSafely();
            renderThread = null;
        }
        Logger.logInfo(TAG, "handleStopSelf end");
    }

}
