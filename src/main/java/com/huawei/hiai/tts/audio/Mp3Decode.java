/*
 * Decodes an MP3 stream into PCM bytes with an asynchronous Android MediaCodec, pulling compressed
 * input from a caller-supplied callback and pushing decoded data back to it. Call init to create
 * the decoder, then start with sample rate, channel count and bit rate; start clears the counters,
 * resets and configures the codec, attaches the codec callback and starts it. The codec then
 * drives the input handler, which asks the callback to fill each input buffer until it returns -1
 * and end of stream is queued. It also drives the output handler, which copies each decoded buffer
 * out and reports the total PCM byte count once end of stream arrives. Errors at every stage are
 * routed through sendOnErrorMessage to onDecodeError; release drops the codec, so init must run
 * again before the next start.
 */
package com.huawei.hiai.tts.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.hiai.tts.CostTime;
import com.huawei.hiai.tts.utils.TLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Decode mp3 to pcm
 *
 */
public class Mp3Decode {
    private static final String TAG = "Mp3Decode";

    /**
     * Size of the reused output array; a decoded chunk of exactly this many bytes is copied into
     * it instead of a new array, so the same array can reach onDecodeOutput repeatedly and a
     * callback that keeps it must copy it.
     */
    private static final int DECODER_OUTPUT_BUFFER_LENGTH = 1152;

    /**
     * Passed as the presentation time of every queued input buffer.
     */
    private static final int PRESENTATION_TIME_US = -1;

    private static final int BIT_RATE_UNIT = 1000;

    private static final int VALUE_BYTE_BIT = 8;

    /**
     * Divided by VALUE_BYTE_BIT first, giving exactly 72, the factor in the documented frame
     * length 72 * bitRate / sampleRate.
     */
    private static final int VALUE_SAMPLE_COUNT = 576;

    private final byte[] outputBuffer = new byte[DECODER_OUTPUT_BUFFER_LENGTH];

    private final Mp3DeCodeCallback mp3DeCodeCallback;

    private final String fromClassName;

    private MediaCodec mediaCodec;

    /**
     * Set once end of stream has been queued or an input error was reported, so repeated -1 reads
     * or later exceptions do not queue or report again.
     */
    private boolean isSendEosFlag;

    /**
     * Maximum bytes requested from onDecodeInput per input buffer, derived in getMediaFormat.
     */
    private int frameLength;

    /**
     * Compressed and decoded byte totals, zeroed by each start and logged at end of stream;
     * pcmSize is also handed to onDecodeFinish.
     */
    private long mp3Size;

    private long pcmSize;

    private final MediaCodec.Callback mediaCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            handleOnInputBufferAvailable(codec, index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            handleOnOutputBufferAvailable(codec, index, info);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            sendOnErrorMessage("onError codecException: " + e.getMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat mediaFormat) {
            handleOnOutputFormatChanged(codec, mediaFormat);
        }
    };

    public Mp3Decode(Mp3DeCodeCallback mp3DeCodeCallback, String fromClassName) {
        this.mp3DeCodeCallback = mp3DeCodeCallback;
        this.fromClassName = fromClassName;
    }

    /**
     * Configure failures are only logged here; the codec is left unconfigured and start reports
     * the error when mediaCodec.start then fails.
     */
    private void configure(MediaFormat mediaFormat) {
        CostTime costTime = new CostTime();
        try {
            mediaCodec.configure(mediaFormat, null, null, 0);
        } catch (MediaCodec.CryptoException | IllegalArgumentException | IllegalStateException e) {
            TLog.d(TAG, "MediaCodec configure Exception: " + e.getMessage());
            TLog.e(TAG, "MediaCodec configure Exception");
        }
        TLog.i(TAG, "configure Decoder cost time: " + costTime.costMillisTime());
    }

    private MediaFormat getMediaFormat(int sampleRate, int channelCount, int bitRate) {
        // A zero sample rate falls back to 16000 and zero channels to 1, which also keeps the
        // frame length division below from dividing by zero; bitRate has no fallback, so 0 gives a
        // frame length of 0.
        int fixedSampleRate = sampleRate == 0 ? 16000 : sampleRate;
        int fixedChannelCount = channelCount == 0 ? 1 : channelCount;
        // Integer math: 576 / 8 = 72, so bitRate 32000 at 16000 Hz gives 72 * 32000 / 16000 = 144
        // bytes, and 128000 at 44100 Hz gives 9216000 / 44100 = 208 after truncation.
        frameLength = VALUE_SAMPLE_COUNT / VALUE_BYTE_BIT * bitRate / fixedSampleRate;
        TLog.i(TAG, "getMediaFormat sampleRate = " + fixedSampleRate
                + " bitRate = " + bitRate
                + " channelCount = " + fixedChannelCount
                + " frameLength = " + frameLength);
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, fixedSampleRate, fixedChannelCount);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return mediaFormat;
    }

    private void handleOnInputBufferAvailable(MediaCodec codec, int index) {
        // The codec field is nulled by release, so an event arriving afterwards is reported as an
        // error instead of touching a released codec.
        if (mediaCodec == null || mp3DeCodeCallback == null) {
            sendOnErrorMessage("onInputBufferAvailable mDecoder is null");
            return;
        }
        try {
            ByteBuffer byteBuffer = codec.getInputBuffer(index);
            int readLen = mp3DeCodeCallback.onDecodeInput(frameLength, byteBuffer);
            // -1 from the callback means no more input: an empty buffer flagged END_OF_STREAM is
            // queued once, and later -1 results return without queueing.
            if (readLen == -1) {
                if (isSendEosFlag) {
                    return;
                }
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                isSendEosFlag = true;
                TLog.i(TAG, "onInputBufferAvailable download end time = " + System.currentTimeMillis());
            } else {
                // Any real data clears the flag, so a later -1 queues end of stream again.
                isSendEosFlag = false;
                mp3Size += readLen;
                codec.queueInputBuffer(index, 0, readLen, PRESENTATION_TIME_US, 0);
            }
        } catch (IllegalStateException e) {
            // Only the first failure is reported; setting the flag silences failures that follow
            // and also suppresses another end-of-stream queue.
            if (!isSendEosFlag) {
                sendOnErrorMessage("onInputBufferAvailable IllegalStateException: " + e.getMessage());
            }
            isSendEosFlag = true;
        }
    }

    private void handleOnOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        if (mediaCodec == null) {
            sendOnErrorMessage("onOutputBufferAvailable mDecoder is null");
            return;
        }
        // Compared with ==, so a buffer counts as end of stream only when END_OF_STREAM is its
        // sole flag; that buffer's data is not copied out.
        if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            if (mp3DeCodeCallback != null) {
                TLog.d(TAG, "onOutputBufferAvailable decode mp3Size: " + mp3Size + " to pcmSize: " + pcmSize);
                mp3DeCodeCallback.onDecodeFinish(pcmSize);
            }
        } else {
            try {
                ByteBuffer byteBuffer = codec.getOutputBuffer(index);
                int size = info.size;
                if (size > 0) {
                    // The array is shrunk to the buffer's remaining bytes when fewer are available
                    // than info.size, so get cannot underflow; for example size 1152 with 1000
                    // remaining yields a 1000-byte array.
                    byte[] data = (size == outputBuffer.length) ? outputBuffer : new byte[size];
                    int remaining = byteBuffer.remaining();
                    if (remaining < data.length) {
                        data = new byte[remaining];
                    }
                    byteBuffer.get(data);
                    ((Buffer) byteBuffer).clear();
                    // Counts the bytes actually copied, which may be fewer than info.size.
                    pcmSize += data.length;
                    if (mp3DeCodeCallback != null) {
                        mp3DeCodeCallback.onDecodeOutput(data);
                    }
                }
                // Every non-end-of-stream output buffer is handed back to the codec, including
                // empty ones, so the codec can reuse it.
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                sendOnErrorMessage("onOutputBufferAvailable IllegalStateException: " + e.getMessage());
            }
        }
    }

    private void handleOnOutputFormatChanged(MediaCodec codec, MediaFormat mediaFormat) {
        if (mediaCodec == null) {
            sendOnErrorMessage("onOutputFormatChanged mDecoder is null");
            return;
        }
        try {
            // The codec's own output format is forwarded to the callback; the format argument is
            // only logged.
            MediaFormat outputMediaFormat = codec.getOutputFormat();
            TLog.d(TAG, "onOutputFormatChanged outputMediaFormat " + outputMediaFormat + " mediaFormat " + mediaFormat);
            if (mp3DeCodeCallback != null) {
                mp3DeCodeCallback.onOutputFormatChanged(outputMediaFormat);
            }
        } catch (IllegalStateException e) {
            sendOnErrorMessage("onOutputFormatChanged IllegalStateException: " + e.getMessage());
        }
    }

    /**
     * Single error path: logs the message and forwards it with a prefix to onDecodeError when a
     * callback exists.
     */
    private void sendOnErrorMessage(String errorMessage) {
        TLog.e(TAG, "CodecCallback errorMessage: " + errorMessage);
        if (mp3DeCodeCallback != null) {
            mp3DeCodeCallback.onDecodeError("media decode error: " + errorMessage);
        }
    }

    /**
     * init decoder
     */
    public void init() {
        TLog.i(TAG, "init decoder, from class: " + fromClassName);
        CostTime costTime = new CostTime();
        try {
            // On failure mediaCodec stays null, so a following start reports "start decode is
            // null" instead of throwing.
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
        } catch (MediaCodec.CryptoException | IOException | IllegalArgumentException | IllegalStateException e) {
            TLog.d(TAG, "MediaCodec init error: " + e.getMessage());
            TLog.e(TAG, "MediaCodec init error");
        }
        TLog.i(TAG, "init decoder createDecoderByType cost time: " + costTime.costMillisTime());
    }

    /**
     * release decoder
     */
    public void release() {
        // Nulling the field makes late codec events report an error and makes start fail until
        // init runs again.
        if (mediaCodec != null) {
            mediaCodec.release();
            mediaCodec = null;

            TLog.i(TAG, "release decoder success, from class: " + fromClassName);
        }
    }

    /**
     * reset decoder
     */
    public void reset() {
        try {
            if (mediaCodec != null) {
                // Returns the codec to its uninitialized state so it can be configured again;
                // start relies on this to restart a stopped or finished codec.
                mediaCodec.reset();

                TLog.i(TAG, "reset decoder success, from class: " + fromClassName);
            }
        } catch (IllegalStateException e) {
            TLog.d(TAG, "MediaCodec reset IllegalStateException" + e.getMessage());
            TLog.e(TAG, "MediaCodec reset IllegalStateException");
        }
    }

    /**
     * start decode
     */
    public void start(int sampleRate, int channelCount, int bitRate) {
        if (mediaCodec == null) {
            sendOnErrorMessage("start decode is null");
            return;
        }
        try {
            mp3Size = 0;
            pcmSize = 0;
            // Order matters: the codec is reset before it is configured, and start is called last,
            // after the callback has been attached.
            reset();
            configure(getMediaFormat(sampleRate, channelCount, bitRate));
            mediaCodec.setCallback(mediaCodecCallback);
            mediaCodec.start();
            TLog.i(TAG, "start decoder success, from class: " + fromClassName);
        } catch (MediaCodec.CryptoException | IllegalStateException | IllegalArgumentException e) {
            TLog.d(TAG, "MediaCodec start Exception: " + e.getMessage());
            TLog.e(TAG, "MediaCodec start Exception");
            sendOnErrorMessage("start Exception: " + e.getMessage());
        }
    }

    /**
     * stop decode
     */
    public void stop() {
        try {
            if (mediaCodec != null) {
                // Stop keeps the codec instance, so a later start can reset and reconfigure it
                // without another init.
                mediaCodec.stop();
                TLog.i(TAG, "stop decoder success, from class: " + fromClassName);
            }
        } catch (IllegalStateException e) {
            TLog.d(TAG, "MediaCodec stop IllegalStateException" + e.getMessage());
            TLog.e(TAG, "MediaCodec stop IllegalStateException");
        }
    }

    /**
     * mp3 decode callback
     */
    public interface Mp3DeCodeCallback {
        /**
         * provide input data
         *
         * @param frameLength max frame length, size is (72 * bitRate) / sampleRate
         * @param byteBuffer  mp3 data
         * @return current data size, -1 stop
         */
        int onDecodeInput(int frameLength, ByteBuffer byteBuffer);

        /**
         * output decode pcm data
         *
         * @param data pcm data
         */
        void onDecodeOutput(byte[] data);

        /**
         * mp3 decode finish
         *
         * @param sourceDataLen PCM length
         */
        void onDecodeFinish(long sourceDataLen);

        /**
         * decode error
         *
         * @param msg error message
         */
        void onDecodeError(String msg);

        /**
         * output format changed
         *
         * @param mediaFormat byteBuffer audio media format
         */
        void onOutputFormatChanged(MediaFormat mediaFormat);
    }
}
