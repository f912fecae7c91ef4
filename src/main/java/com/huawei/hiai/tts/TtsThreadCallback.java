/*
 * Wraps an ITtsCallback so that every callback except onProgress is re-posted to a private handler
 * thread and delivered there in arrival order, off the caller's thread. onProgress is forwarded
 * synchronously on the calling thread with the same array. The thread starts in the constructor,
 * and release stops it; callbacks arriving after release are dropped without error. A null wrapped
 * callback is tolerated, because each dispatch checks it before calling.
 */
package com.huawei.hiai.tts;

import android.os.Bundle;

import com.huawei.hiai.tts.interfaces.ITtsCallback;

/**
 * TtsThreadCallback, it's a wrapper for TtsCallback
 * All callback functions except onProgress use a separate thread to dispatch
 */

public class TtsThreadCallback implements ITtsCallback {
    /**
     * Passed to HandlerThread as a Linux nice value; -20 is the most favourable value, so delivery
     * gets top scheduling priority.
     */
    private static final int THREAD_PRIORITY = -20;
    private final ITtsCallback outTtsCallback;
    private final HandlerThreadImpl handlerThread;

    public TtsThreadCallback(ITtsCallback ttsCallback) {
        this.handlerThread = new HandlerThreadImpl();
        // The thread is started here, so each instance owns a thread until release is called.
        this.handlerThread.initHandlerThread("TtsThreadCallback", THREAD_PRIORITY);
        this.outTtsCallback = ttsCallback;
    }

    /**
     * Each dispatch helper runs on the handler thread and skips delivery when no wrapped callback
     * was given.
     */
    private void dispatchError(String utteranceId, String message) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onError(utteranceId, message);
        }
    }

    private void dispatchEvent(int eventType, Bundle eventParams) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onEvent(eventType, eventParams);
        }
    }

    private void dispatchFinish(String utteranceId) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onFinish(utteranceId);
        }
    }

    /**
     * Posts to a single Looper queue, so callbacks reach the wrapped callback in the order the on*
     * methods were called.
     */
    private void executeInHandlerThread(Runnable runnable) {
        this.handlerThread.execute(runnable);
    }

    private void dispatchFormatChange(String utteranceId, Bundle bundle) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onFormatChange(utteranceId, bundle);
        }
    }

    private void dispatchPhonemeFinish(String utteranceId, String phoneme) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onPhonemeFinish(utteranceId, phoneme);
        }
    }

    private void dispatchPhonemeProgress(String utteranceId, String phoneme, int start, String end) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onPhonemeProgress(utteranceId, phoneme, start, end);
        }
    }

    private void dispatchResultCode(int resultCode) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onResultCode(resultCode);
        }
    }

    private void dispatchSpeechFinish(String utteranceId) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onSpeechFinish(utteranceId);
        }
    }

    private void dispatchSpeechProgressChanged(String utteranceId, int progress) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onSpeechProgressChanged(utteranceId, progress);
        }
    }

    private void dispatchSpeechStart(String utteranceId) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onSpeechStart(utteranceId);
        }
    }

    private void dispatchStart(String utteranceId) {
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onStart(utteranceId);
        }
    }

    @Override
    public void onError(final String utteranceId, final String message) {
        // The arguments are captured by the lambda, so a Bundle or other object changed by the
        // caller before delivery is seen in its changed state.
        executeInHandlerThread(() -> dispatchError(utteranceId, message));
    }

    @Override
    public void onEvent(final int eventType, final Bundle eventParams) {
        executeInHandlerThread(() -> dispatchEvent(eventType, eventParams));
    }

    @Override
    public void onFinish(final String utteranceId) {
        executeInHandlerThread(() -> dispatchFinish(utteranceId));
    }

    @Override
    public void onFormatChange(final String utteranceId, final Bundle bundle) {
        executeInHandlerThread(() -> dispatchFormatChange(utteranceId, bundle));
    }

    @Override
    public void onPhonemeFinish(final String utteranceId, final String phoneme) {
        executeInHandlerThread(() -> dispatchPhonemeFinish(utteranceId, phoneme));
    }

    @Override
    public void onPhonemeProgress(final String utteranceId, final String phoneme, final int start, final String end) {
        // Forwards all four phoneme-progress arguments unchanged, including the String end
        // alongside the int start.
        executeInHandlerThread(() -> dispatchPhonemeProgress(utteranceId, phoneme, start, end));
    }

    @Override
    public void onProgress(String utteranceId, byte[] audioData, int length) {
        // Runs synchronously and unqueued, so it can reach the wrapped callback before earlier
        // posted callbacks such as onStart.
        if (this.outTtsCallback != null) {
            this.outTtsCallback.onProgress(utteranceId, audioData, length);
        }
    }

    @Override
    public void onResultCode(final int resultCode) {
        // Queued like the others, so a result code is delivered after any callbacks posted before
        // it.
        executeInHandlerThread(() -> dispatchResultCode(resultCode));
    }

    @Override
    public void onSpeechFinish(final String utteranceId) {
        executeInHandlerThread(() -> dispatchSpeechFinish(utteranceId));
    }

    @Override
    public void onSpeechProgressChanged(final String utteranceId, final int progress) {
        executeInHandlerThread(() -> dispatchSpeechProgressChanged(utteranceId, progress));
    }

    @Override
    public void onSpeechStart(final String utteranceId) {
        executeInHandlerThread(() -> dispatchSpeechStart(utteranceId));
    }

    @Override
    public void onStart(final String utteranceId) {
        executeInHandlerThread(() -> dispatchStart(utteranceId));
    }

    public void release() {
        // Discards undelivered queued callbacks, then waits up to 100 ms for the thread to exit.
        handlerThread.releaseHandlerThread(HandlerThreadImpl.JOIN_WAIT_TIME);
    }
}
