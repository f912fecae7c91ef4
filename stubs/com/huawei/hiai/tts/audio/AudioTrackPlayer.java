// Stand-in for the HiAI TTS PCM player: plays 16-bit PCM through an AudioTrack and reports start, progress and end.
package com.huawei.hiai.tts.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlayer {
    private final AudioTrackCallback mCallback;
    private final String mTag;

    private AudioTrack mAudioTrack;
    private int mSampleRate;
    private int mChannels = 1;
    private long mWrittenBytes;
    private boolean mIsStarted;

    public AudioTrackPlayer(Context context, AudioTrackCallback callback, String tag) {
        this.mCallback = callback;
        this.mTag = tag;
    }

    public synchronized void init(String deviceCategory) {
        mWrittenBytes = 0;
        mIsStarted = false;
    }

    public synchronized void rebuild(int sampleRate, int streamType, int channels, String deviceCategory) {
        releaseTrack();
        mSampleRate = sampleRate;
        mChannels = Math.max(1, channels);
        int channelMask = mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        try {
            mAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build())
                .setAudioFormat(new AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelMask)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build())
                .setBufferSizeInBytes(Math.max(minSize, 4096))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            Log.e(mTag, "AudioTrack not built: " + e.getMessage());
            mAudioTrack = null;
        }
        mWrittenBytes = 0;
        mIsStarted = false;
    }

    public synchronized void play(int audioDeviceType) {
        if (mAudioTrack == null) {
            notifyError("audio track not built");
            return;
        }
        try {
            mAudioTrack.play();
        } catch (IllegalStateException e) {
            notifyError("audio track play failed");
        }
    }

    /** Writes one PCM chunk; isDone ends the utterance. */
    public synchronized void write(byte[] pcm, boolean isDone) {
        if (mAudioTrack == null) {
            notifyError("audio track not built");
            return;
        }
        if (pcm != null && pcm.length > 0) {
            if (!mIsStarted) {
                mIsStarted = true;
                if (mCallback != null) {
                    mCallback.onSpeechStart();
                }
            }
            mAudioTrack.write(pcm, 0, pcm.length);
            mWrittenBytes += pcm.length;
            if (mCallback != null && mSampleRate > 0) {
                mCallback.onSpeechProgress((int) (mWrittenBytes * 1000L / (2L * mChannels * mSampleRate)));
            }
        }
        if (isDone && mCallback != null) {
            mCallback.onSpeechFinish();
        }
    }

    public synchronized void stop() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
            } catch (IllegalStateException e) {
                Log.w(mTag, "audio track stop failed");
            }
        }
    }

    public synchronized void release() {
        releaseTrack();
    }

    private void releaseTrack() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private void notifyError(String message) {
        if (mCallback != null) {
            mCallback.onSpeechError(message);
        }
    }

    public interface AudioTrackCallback {
        void onSpeechStart();

        void onSpeechProgress(int currentMs);

        void onSpeechFinish();

        void onSpeechError(String errorMessage);
    }
}
