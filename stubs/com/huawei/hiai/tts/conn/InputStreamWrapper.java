// Stand-in for the HiAI TTS audio download: opens the answer body and streams it to the callback in chunks.
package com.huawei.hiai.tts.conn;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class InputStreamWrapper {
    private static final int CHUNK = 4096;
    private static final int ERROR_DOWNLOAD = 10005;

    private final InputStreamCallback mCallback;
    private volatile boolean mIsAllowed = true;

    public InputStreamWrapper(InputStreamCallback callback) {
        this.mCallback = callback;
    }

    public void allowDownload() {
        mIsAllowed = true;
    }

    public void cancelDownload() {
        mIsAllowed = false;
    }

    public Optional<InputStream> parseAudioResponse(Response response) {
        if (response == null || !response.isSuccessful()) {
            return Optional.empty();
        }
        ResponseBody body = response.body();
        return body == null ? Optional.empty() : Optional.of(body.byteStream());
    }

    public Optional<InputStream> parseAudioResponseV1(Response response) {
        return parseAudioResponse(response);
    }

    /** Reads the stream to its end (or until cancelled), handing each chunk on, then reports the size. */
    public void downloadMp3Stream(InputStream inputStream, int synthesisMode) {
        long total = 0;
        byte[] buffer = new byte[CHUNK];
        try {
            int read;
            while (mIsAllowed && (read = inputStream.read(buffer)) != -1) {
                if (read > 0) {
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    total += read;
                    mCallback.onProgress(chunk, read);
                }
            }
            mCallback.onFinish(total);
        } catch (IOException e) {
            mCallback.onError(ERROR_DOWNLOAD, "audio download failed: " + e.getMessage());
        }
    }

    public interface InputStreamCallback {
        void onData(Bundle bundle);

        void onProgress(byte[] data, int size);

        void onPhoneme(String phoneme);

        void onFinish(long mp3Size);

        void onError(int code, String msg);
    }
}
