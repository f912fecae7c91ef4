/*
 * Plays a recorded audio clip from either a path string or an AssetFileDescriptor using one lazily
 * created MediaPlayer held in an Optional. play creates the player when absent, then preparePlayer
 * resets it and wires the caller's listeners; it can also route output to a preferred device and
 * apply a stream type, then sets the source and prepares asynchronously. Playback does not begin
 * until start is called separately. Each public method does nothing when no player exists, and
 * release empties the Optional so the next play builds a new player; player state exceptions are
 * logged rather than thrown.
 */
package com.huawei.hiai.tts.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.huawei.hiai.tts.utils.AppUtil;
import com.huawei.hiai.tts.utils.TLog;

import java.io.IOException;
import java.util.Optional;

/**
 * recorded voice player
 *
 */
public class RecordedAudios {
    private static final String TAG = "RecordedAudios";

    private final Context mContext;

    /**
     * Empty before init and after a successful release.
     */
    private Optional<MediaPlayer> mOptPlayer = Optional.empty();

    /**
     * Stream type last applied to the player; attributes are rebuilt only when a play asks for a
     * different type, e.g. STREAM_VOICE_CALL after STREAM_MUSIC sets them once and a second
     * STREAM_VOICE_CALL play skips it.
     */
    private int mStreamType = AudioManager.STREAM_MUSIC;

    public RecordedAudios(Context context) {
        mContext = context;
    }

    private void preparePlayer(RecordedAudiosCallback recordedAudiosCallback,
                               int audioDeviceType,
                               int streamType,
                               Object dataSource,
                               MediaPlayer mediaPlayer) {
        // Reset returns the player to the idle state so a new data source can be set on a player
        // that already played or failed.
        mediaPlayer.reset();
        // With a null callback no listeners are set here, and a failure caught below is only
        // logged.
        if (recordedAudiosCallback != null) {
            mediaPlayer.setOnPreparedListener(recordedAudiosCallback::onPrepared);
            mediaPlayer.setOnCompletionListener(recordedAudiosCallback::onCompletion);
            mediaPlayer.setOnErrorListener(recordedAudiosCallback::onError);
        }

        // Preferred-device routing is attempted only for device type 18.
        if (audioDeviceType == 18) {
            setPreferredDevice();
        }

        if (streamType != mStreamType) {
            mStreamType = streamType;
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(mStreamType).build());
        }
        TLog.i(TAG, "play audioDeviceType = " + audioDeviceType + " streamType = " + streamType);

        try {
            // Any other source type is only logged; prepareAsync then runs with no source set and
            // its IllegalStateException is reported below as MEDIA_ERROR_UNSUPPORTED.
            if (dataSource instanceof String) {
                mediaPlayer.setDataSource((String) dataSource);
            } else if (dataSource instanceof AssetFileDescriptor) {
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) dataSource;
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            } else {
                TLog.e(TAG, "play unSupport dataSource type");
            }

            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Failures are logged and reported through the callback's onError.
            TLog.i(TAG, "setDataSource prepareAsync IOException | IllegalArgumentException | IllegalStateException");
            if (recordedAudiosCallback != null) {
                // The extra code distinguishes I/O failures (MEDIA_ERROR_IO) from argument or
                // state failures (MEDIA_ERROR_UNSUPPORTED).
                recordedAudiosCallback.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        e instanceof IOException ? MediaPlayer.MEDIA_ERROR_IO : MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            }
        }
    }

    private void releasePlayer(MediaPlayer mediaPlayer) {
        try {
            // The Optional is emptied only after release succeeds; if release throws, the old
            // player stays held.
            mediaPlayer.release();
            mOptPlayer = Optional.empty();
            TLog.i(TAG, "release RecordedAudios success");
        } catch (IllegalStateException e) {
            TLog.e(TAG, "release IllegalStateException");
        }
    }

    private void applyPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        // Reports false when no player exists.
        boolean setPreferredDeviceResult = mOptPlayer.map(mediaPlayer -> mediaPlayer.setPreferredDevice(audioDeviceInfo)).orElse(false);
        TLog.i(TAG, "setPreferredDevice result = " + setPreferredDeviceResult);
    }

    private void setPreferredDevice() {
        // Routing needs the MODIFY_PHONE_STATE permission; without it the player keeps its default
        // output.
        if (!AppUtil.checkSelfPermission(mContext, "android.permission.MODIFY_PHONE_STATE")) {
            TLog.e(TAG, mContext.getPackageName()
                    + " call setPreferredDevice has no system permission, android.permission.MODIFY_PHONE_STATE");
            return;
        }

        // Applied only when a matching device is found.
        AppUtil.getAudioDeviceInfo(mContext).ifPresent(this::applyPreferredDevice);
    }

    public void init() {
        mOptPlayer = Optional.of(new MediaPlayer());
        // A fresh player starts with music attributes, so the tracked type is reset to match.
        mStreamType = AudioManager.STREAM_MUSIC;
    }

    public boolean isPlaying() {
        // Reports false both when no player exists and when the player is in a state where
        // isPlaying throws.
        return mOptPlayer.map(mediaPlayer -> {
                    try {
                        // call isPlaying() on not prepared state may trigger exception
                        return mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        TLog.e(TAG, "mediaPlayer isPlaying IllegalStateException");
                        return false;
                    }
                })
                .orElse(false);
    }

    public void play(Object dataSource, int streamType, int audioDeviceType, RecordedAudiosCallback callback) {
        // Creates the player on demand, so play works without an explicit init and after release.
        if (!mOptPlayer.isPresent()) {
            init();
        }
        mOptPlayer.ifPresent(mediaPlayer -> preparePlayer(callback, audioDeviceType, streamType, dataSource, mediaPlayer));
    }

    public void release() {
        mOptPlayer.ifPresent(mediaPlayer -> releasePlayer(mediaPlayer));
    }

    public void start() {
        mOptPlayer.ifPresent(mediaPlayer -> {
                    try {
                        // Start throws if preparation has not finished; that is logged, not
                        // reported to the callback.
                        mediaPlayer.start();
                        TLog.i(TAG, "start RecordedAudios success");
                    } catch (IllegalStateException e) {
                        TLog.e(TAG, "start IllegalStateException");
                    }
                }
        );
    }

    public void stop() {
        mOptPlayer.ifPresent(mediaPlayer -> {
                    try {
                        // Stop keeps the player; the next play resets it before reuse.
                        mediaPlayer.stop();
                        TLog.i(TAG, "stop RecordedAudios success");
                    } catch (IllegalStateException e) {
                        TLog.e(TAG, "stop IllegalStateException");
                    }
                }
        );
    }

    /**
     * callback when playback started, completed, or have error
     */
    public interface RecordedAudiosCallback {
        /**
         * called when the media is completely played
         *
         * @param mediaPlayer the MediaPlayer object
         */
        void onCompletion(MediaPlayer mediaPlayer);

        /**
         * called to indicate an error.
         *
         * @param mediaPlayer the MediaPlayer object
         * @param what        the type of error that has occurred
         * @param extra       an extra code specific to the error
         * @return true if the method handled the error, false if it didn't
         */
        boolean onError(MediaPlayer mediaPlayer, int what, int extra);

        /**
         * called when the media file is ready for playback
         *
         * @param mediaPlayer the MediaPlayer object
         */
        void onPrepared(MediaPlayer mediaPlayer);
    }
}
