/*
 * Runs cloud text-to-speech one request at a time. A speak call is validated and split into queued
 * text, preset-file or audio-URL items, and each text item is sent to the cloud client on a pool
 * thread. The parsed HTTP response becomes an MP3 stream downloaded on a download thread, and the
 * progress callback pushes those bytes into a blocking buffer. In synthesis mode 0, a decoder
 * started on the media thread pulls from that buffer and emits PCM, which the media thread writes
 * to the audio track. Finish callbacks start the next queued item until the shared task queue is
 * empty. doInit must succeed before doSpeak.
 */
package com.huawei.hiai.tts.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.tts.ByteBufferBlocking;
import com.huawei.hiai.tts.ByteBufferExpanding;
import com.huawei.hiai.tts.CostTime;
import com.huawei.hiai.tts.HandlerThreadImpl;
import com.huawei.hiai.tts.TtsThreadCallback;
import com.huawei.hiai.tts.audio.AudioTrackPlayer;
import com.huawei.hiai.tts.audio.Mp3Decode;
import com.huawei.hiai.tts.audio.PresetAudio;
import com.huawei.hiai.tts.audio.RecordedAudios;
import com.huawei.hiai.tts.common.report.HiAnalyticsCoreManager;
import com.huawei.hiai.tts.common.report.InitDataBean;
import com.huawei.hiai.tts.common.report.TtsReportBean;
import com.huawei.hiai.tts.conn.InputStreamWrapper;
import com.huawei.hiai.tts.conn.SpeakInfo;
import com.huawei.hiai.tts.conn.SpeakTask;
import com.huawei.hiai.tts.conn.SsmlParse;
import com.huawei.hiai.tts.constants.ParamsVerify;
import com.huawei.hiai.tts.interfaces.ITtsCallback;
import com.huawei.hiai.tts.network.AsClient;
import com.huawei.hiai.tts.utils.AppUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil;
import com.huawei.hiai.tts.utils.FileUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.hiai.tts.utils.TtsSdkThreadPool;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.UUID;

import okhttp3.Response;

public class HwAsCloudTtsImpl {
    private static final String TAG = "HwAsCloudTtsImpl";
    private static final String FILE_FOLDER_NAME = "wavs";
    private static final int BIT_RATE_UNIT = 1000;
    /**
     * Each of the speaking, synthesizing and agree-to-receive flags has its own lock, so reading
     * one flag never waits on another.
     */
    private static final Object SPEAKING_LOCK = new Object();
    private static final Object SYNTHESIS_LOCK = new Object();
    private static final Object AGREE_RECEIVE_MSG_LOCK = new Object();
    /**
     * Used as the priority of both handler threads when doInit starts them.
     */
    private static final int THREAD_PRIORITY = -20;
    /**
     * Carries MP3 bytes from the download progress callback, the writer, to the decoder's input
     * callback, the reader. A null write with finished set to true marks the end of the stream.
     */
    private final ByteBufferBlocking mByteBufferBlocking = new ByteBufferBlocking();
    /**
     * Collects decoded PCM before the media thread writes it to the track. It is reset whenever
     * the decoder reports a new output format.
     */
    private final ByteBufferExpanding mByteBufferExpanding = new ByteBufferExpanding();
    /**
     * Runs only the blocking download of the response body, so the download never delays the media
     * thread's decode and playback tasks.
     */
    private final HandlerThreadImpl mDownloadDataThread = new HandlerThreadImpl();
    /**
     * Serializes buffer setup, decoder start and stop, track rebuild and writes, and
     * recorded-audio playback, so these components are touched from one thread.
     */
    private final HandlerThreadImpl mMediaThread = new HandlerThreadImpl();
    private final Mp3Decode mMp3Decode;
    private final AudioTrackPlayer mAudioTrackPlayer;
    private final Context mContext;
    private final AsClient mAsClient;
    private final RecordedAudios mRecordedAudios;
    /**
     * Created in doInit around the caller's callback. Every path checks it for null, so events
     * that arrive before init are dropped silently.
     */
    private TtsThreadCallback mTtsCloudCallback;
    private InputStreamWrapper mInputStreamWrapper;
    /**
     * Written only through setSpeaking. That method changes it only while mSynthesisMode is 0, so
     * in other modes the call leaves the value unchanged.
     */
    private volatile boolean mIsSpeaking;
    private volatile boolean mIsSynthesizing;
    /**
     * Set true by doSpeak and false by releaseTtsRes. While it is false, the decoder callbacks
     * drop their PCM output instead of writing it to the track.
     */
    private volatile boolean mIsAgreeReceiveMsg;
    /**
     * The three init* fields come from the doInit bundle. They are the defaults that
     * handleSpeakParams uses when a speak request omits speaker or language.
     */
    private String mInitLanguage;
    private int mInitSpeaker;
    private Bundle mInitParams;
    private int mSynthesizeSpeaker;
    private String mSpeakLanguage;
    /**
     * Chooses the output path. Only mode 0 decodes and plays locally and feeds MP3 bytes into the
     * blocking buffer, and mode 2 also emits a final empty phoneme on finish.
     */
    private int mSynthesisMode;
    private Bundle mSpeakParams;
    private String mCallingPkgName;
    private String mCallingPkgVersion;
    /**
     * Bit rate handed to the decoder, in bits per second. Each request sets it to its compressRate
     * times 1000, so a default of 24 gives 24000; a non-zero bitRate from the cloud overrides it.
     */
    private int mCompressRate = 24000;
    /**
     * Sample rate handed to the decoder. It changes only when the cloud's format data reports a
     * non-zero sampleRate.
     */
    private int mSampleRate = 16000;
    private int mAudioDeviceType;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Set false at the start of doInit and true only after setup completes. A failed re-init
     * therefore leaves the engine reporting "not init".
     */
    private boolean mIsCloudEngineInit = false;
    /**
     * Read from the speak bundle's cloudV1 flag. It picks which response parser
     * handleDownloadConnect uses.
     */
    private boolean mIsCloudV1 = false;
    private String mDeviceCategory;
    /**
     * The text and intent of the accepted request are kept, so an expired-token error (40002) can
     * repeat the same doSpeak call.
     */
    private String mSpeakText;
    private String mUtteranceId;
    private Intent mSynthesisActionParam;
    /**
     * Set just before the cloud request is sent. onSpeechStart logs the time elapsed since then.
     */
    private long speakTime;
    /**
     * Receives the cloud client's outcome. An error clears both busy flags and is forwarded to the
     * caller, and a response hands off to the download path.
     */
    private final AsClient.AsClientCallback mAsClientCallback = new AsClient.AsClientCallback() {

        @Override
        public void onError(int code, String msg) {
            TLog.i(TAG, "AsClientCallback onError");
            setSynthesizing(false);
            setSpeaking(false);
            // For code 10002, tasks already queued on the media thread are also dropped, so no
            // stale decode or playback work runs.
            if (code == 10002) {
                mMediaThread.removeCallbacksAndMessages();
            }
            sendOutCallbackOnError(code, msg);
        }

        @Override
        public void onResponse(Response response, String url) {
            TLog.i(TAG, "AsClientCallback onResponse");
            // A null response ends the request with code 10004. Both busy flags are cleared first,
            // so the next doSpeak is not rejected.
            if (response == null) {
                setSynthesizing(false);
                setSpeaking(false);
                sendOutCallbackOnError(10004, "response null");
                TLog.e(TAG, "AsClientCallback response is null");
                return;
            }
            handleDownloadConnect(response);
        }
    };
    /**
     * Receives events from parsing and downloading the MP3 response. It updates the audio format,
     * feeds the blocking buffer in mode 0 and relays progress to the caller.
     */
    private final InputStreamWrapper.InputStreamCallback mInputStreamCallback =
        new InputStreamWrapper.InputStreamCallback() {
            @Override
            public void onData(Bundle bundle) {
                // An empty bundle carries no format, so the rates already set by handleSpeakParams
                // stay in effect.
                if (bundle == null || bundle.isEmpty()) {
                    TLog.w(TAG, "onData cloud response no value, sampleRate compressRate");
                    return;
                }
                // set format to audiotrack and mp3decode
                int sampleRate = bundle.getInt("sampleRate");
                // A value of 0 means the cloud sent no rate, so the previous one is kept. For
                // example, sampleRate 24000 replaces 16000, while 0 leaves 16000.
                mSampleRate = sampleRate == 0 ? mSampleRate : sampleRate;

                TtsReportBean.getInstance().setSampleRate(mSampleRate);

                int bitRate = bundle.getInt("bitRate");
                // The cloud reports kilobits. For example, bitRate 32 becomes 32000, and 0 keeps
                // the request's value.
                mCompressRate = bitRate == 0 ? mCompressRate : bitRate * BIT_RATE_UNIT;

                TLog.i(TAG, "parse cloud response compressRate = " + mCompressRate + " sampleRate = " + mSampleRate);

                // The data callback event callbacks the actual sample rate and bit rate
                if (mTtsCloudCallback != null) {
                    // The bundle is rewritten with the effective values, so the listener sees the
                    // rates actually in use even when the cloud omitted them.
                    bundle.putInt("sampleRate", mSampleRate);
                    bundle.putInt("bitRate", mCompressRate);
                    TLog.i(TAG, "onFormatChange audioFormat: " + bundle.toString());
                    mTtsCloudCallback.onFormatChange(mUtteranceId, bundle);
                }
            }

            @Override
            public void onError(int code, String msg) {
                setSynthesizing(false);
                setSpeaking(false);
                // Code 40002 triggers one fresh attempt: the stored token is dropped and doSpeak
                // repeats the last accepted request. The busy flags are cleared first, so that
                // doSpeak passes its busy check.
                if (mAsClient != null && code == 40002) {
                    TLog.e(TAG, "InputStreamCallback onError resultCode: " + code + " errorMessage: " + msg
                        + " remove token and try doSpeak again");
                    mAsClient.removeExpiredTokenAndTime();
                    doSpeak(mSpeakText, mSynthesisActionParam);
                } else {
                    sendOutCallbackOnError(code, msg);
                }
            }

            @Override
            public void onFinish(long mp3Size) {
                TLog.i(TAG, "DCb onFinish.");
                TtsReportBean.getInstance().setDownloadFinishTime();
                TtsReportBean.getInstance().setEndTime();
                TtsReportBean.getInstance().setMp3Size(mp3Size);
                setSynthesizing(false);
                if (mTtsCloudCallback != null) {
                    // In mode 2, the phoneme stream gets an empty closing event before the general
                    // finish event.
                    if (mSynthesisMode == 2) {
                        mTtsCloudCallback.onPhonemeFinish(mUtteranceId, "");
                    }
                    mTtsCloudCallback.onFinish(mUtteranceId);
                }
                // Only mode 0 feeds the blocking buffer, so only mode 0 writes the end-of-stream
                // marker the decoder reads.
                if (mSynthesisMode == 0) {
                    writeStream(null, true);
                }
                TLog.i(TAG, "InputStreamCallback onFinish cloud response download mp3 size: " + mp3Size);
            }

            @Override
            public void onPhoneme(String phoneme) {
                if (mTtsCloudCallback != null) {
                    mTtsCloudCallback.onPhonemeProgress(mUtteranceId, phoneme, 0, "");
                }
            }

            @Override
            public void onProgress(byte[] data, int size) {
                // A size of 0 is treated as the first frame, and its arrival time is recorded for
                // the first-frame cost.
                if (size == 0) {
                    TtsReportBean.getInstance().setSynthesisFirstFrameArriveTime();
                    TLog.i(TAG, "cloud tts first frame coast(ms): " + TtsReportBean.getInstance().getTtsFirstCost());
                }
                if (mSynthesisMode == 0) {
                    writeStream(data, false);
                }
                FileUtil.saveAudioToFile(mContext, "ttsdebug/cloud",
                    FileUtil.getMp3FileName(mUtteranceId), data);
                if (mTtsCloudCallback != null) {
                    // The listener gets its own copy of the array, separate from the buffer the
                    // wrapper passed in.
                    mTtsCloudCallback.onProgress(mUtteranceId, data.clone(), 1);
                }
            }
        };
    /**
     * Connects the MP3 decoder to the two buffers. Input is pulled from the blocking buffer,
     * output goes to the expanding buffer and track, and a format change rebuilds the track.
     */
    private final Mp3Decode.Mp3DeCodeCallback mMp3DeCodeCallback = new Mp3Decode.Mp3DeCodeCallback() {
        @Override
        public void onDecodeError(String errorMessage) {
            TLog.i(TAG, "Mp3DeCodeCallback onDecodeError");
            // A decode failure clears the queued items, so onSpeechFinish cannot start a next item
            // after this error.
            SpeakTask.getInstance().resetSpeakTasks();
            setSpeaking(false);
            stopDecode();
            stopAudioTrack();
            sendOutCallbackOnError(errorMessage);
        }

        @Override
        public void onDecodeFinish(long pcmSize) {
            // After a stop, the agree flag is false, so no end marker reaches the track for a
            // cancelled request.
            if (isAgreeReceiveMsg()) {
                writeAudioTrack(ByteBufferExpanding.EMPTY_BUFF);
            }
            stopDecode();
            TtsReportBean.getInstance().setPcmSize(pcmSize);
            TLog.i(TAG, "Mp3DeCodeCallback onDecodeFinish decode mp3 to pcm size: " + pcmSize);
        }

        @Override
        public int onDecodeInput(int size, ByteBuffer data) {
            // Returns what the blocking buffer reports for this request size. The decoder relies
            // on that value to know how many bytes were copied into its input buffer.
            return readStream(size, data);
        }

        @Override
        public void onDecodeOutput(byte[] data) {
            if (isAgreeReceiveMsg()) {
                writeAudioTrack(data);
            }
        }

        @Override
        public void onOutputFormatChanged(MediaFormat mediaFormat) {
            TLog.i(TAG, "Mp3DeCodeCallback onOutputFormatChanged");
            // Any PCM collected under the old format is discarded before the track is rebuilt with
            // the new sample rate and channel count.
            mByteBufferExpanding.reset();
            playAudioTrack(mediaFormat);
        }
    };
    /**
     * Turns audio track events into caller callbacks. On finish, it either ends the utterance or
     * plays the next queued item.
     */
    private final AudioTrackPlayer.AudioTrackCallback mAudioTrackCallback =
        new AudioTrackPlayer.AudioTrackCallback() {
            @Override
            public void onSpeechError(String errorMessage) {
                TLog.e(TAG, "DCb onError. utteranceId = " + mUtteranceId
                    + ", errorMessage = " + errorMessage);
                SpeakTask.getInstance().resetSpeakTasks();
                setSpeaking(false);
                sendOutCallbackOnError(errorMessage);
                TtsReportBean.getInstance().reportFail(mContext, errorMessage,
                    4, "mp3");
            }

            @Override
            public void onSpeechFinish() {
                TLog.i(TAG, "DCb onSpeechFinish.");
                TtsReportBean.getInstance().setPlayFinishTime();
                TtsReportBean.getInstance().reportSuccess(
                    mContext, 4, "mp3");
                // When more items remain, such as the next SSML segment, the next one starts and
                // the caller sees no finish yet. onSpeechFinish is sent only after the last item.
                if (SpeakTask.getInstance().isFinished()) {
                    SpeakTask.getInstance().setSpeechStarted(false);
                    setSpeaking(false);
                    if (mTtsCloudCallback != null) {
                        mTtsCloudCallback.onSpeechFinish(mUtteranceId);
                    }
                } else {
                    doSpeakInner();
                }
            }

            @Override
            public void onSpeechProgress(int currentMs) {
                if (mTtsCloudCallback != null) {
                    mTtsCloudCallback.onSpeechProgressChanged(mUtteranceId, currentMs);
                }
            }

            @Override
            public void onSpeechStart() {
                TLog.i(TAG, "DCb onSpeechStart. mSpeechStart - onStart = "
                    + (System.currentTimeMillis() - speakTime));
                TtsReportBean.getInstance().setPlayFirstFrameTime();
                // The speechStarted flag on the shared task queue makes onSpeechStart fire once
                // per request, even when several queued items each start playback.
                if (SpeakTask.getInstance().isSpeechStarted()) {
                    return;
                }
                if (mTtsCloudCallback != null) {
                    mTtsCloudCallback.onSpeechStart(mUtteranceId);
                }
                SpeakTask.getInstance().setSpeechStarted(true);
            }
        };
    /**
     * Same finish and start rules as the track callback, for preset files and audio URLs played
     * through MediaPlayer.
     */
    private final RecordedAudios.RecordedAudiosCallback mRecordedAudiosCallback =
        new RecordedAudios.RecordedAudiosCallback() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                TLog.i(TAG, "RecordedAudiosCallback onCompletion");
                // The player is stopped before the next item starts, so two recorded clips never
                // overlap.
                mRecordedAudios.stop();
                if (SpeakTask.getInstance().isFinished()) {
                    SpeakTask.getInstance().setSpeechStarted(false);
                    setSpeaking(false);
                    if (mTtsCloudCallback != null) {
                        mTtsCloudCallback.onSpeechFinish(mUtteranceId);
                    }
                } else {
                    doSpeakInner();
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SpeakTask.getInstance().resetSpeakTasks();
                mRecordedAudios.stop();
                TLog.e(TAG, "RecordedAudiosCallback onError what: " + what + " extra: " + extra);
                setSpeaking(false);
                // Returning false hands the error back to MediaPlayer's default handling. No error
                // callback is sent to the caller here.
                return false;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                TLog.i(TAG, "RecordedAudiosCallback onPrepared");
                // Playback begins only once the source is prepared. The start event is sent
                // afterwards, at most once per request.
                mRecordedAudios.start();
                if (SpeakTask.getInstance().isSpeechStarted()) {
                    return;
                }
                if (mTtsCloudCallback != null) {
                    mTtsCloudCallback.onSpeechStart(mUtteranceId);
                }
                SpeakTask.getInstance().setSpeechStarted(true);
            }
        };

    /**
     * Builds every component with its callback. The handler threads are not started here, so
     * nothing may be posted to them before doInit.
     */
    public HwAsCloudTtsImpl(Context context) {
        TLog.i(TAG, "HwAsCloudTtsImpl create");
        mContext = context;
        mAsClient = new AsClient(context, mAsClientCallback);
        mInputStreamWrapper = new InputStreamWrapper(mInputStreamCallback);
        mRecordedAudios = new RecordedAudios(context);
        mMp3Decode = new Mp3Decode(mMp3DeCodeCallback, TAG);
        mAudioTrackPlayer = new AudioTrackPlayer(context, mAudioTrackCallback, TAG);

        HiAnalyticsCoreManager.getInstance().initHiAnalytics(context);
    }

    private void playPresetAudioFd(AssetFileDescriptor fileDescriptor) {
        mRecordedAudios.play(fileDescriptor, mStreamType, mAudioDeviceType, mRecordedAudiosCallback);
    }

    /**
     * Called just before each cloud request, so the wrapper accepts a new download after an
     * earlier cancelDownload.
     */
    private void allowDownload() {
        if (mInputStreamWrapper != null) {
            mInputStreamWrapper.allowDownload();
        }
    }

    private void playRecordedAudioUrl(String url) {
        mRecordedAudios.play(url, mStreamType, mAudioDeviceType, mRecordedAudiosCallback);
    }

    private void cancelDownload() {
        if (mInputStreamWrapper != null) {
            mInputStreamWrapper.cancelDownload();
        }
    }

    /**
     * Takes the next item from the shared queue and starts it. Preset files and URLs play on the
     * media thread, and text is sent to the cloud on a pool thread. An empty queue simply returns.
     */
    private void doSpeakInner() {
        SpeakInfo speakTask = SpeakTask.getInstance().getSpeakTask().orElse(null);
        if (speakTask == null) {
            TLog.w(TAG, "doSpeakInner speakTasks is finished");
            return;
        }
        if (speakTask.getSpeakType() == SpeakInfo.SpeakType.AUDIO_FILE) {
            AssetFileDescriptor fd = PresetAudio.getPresetAudioFd(mContext, speakTask.getSpeakText()).orElse(null);
            // A missing preset file skips the item without setting speaking, so no finish callback
            // follows for it.
            if (fd == null) {
                TLog.i(TAG, "doSpeakInner preset audio file is null.");
                return;
            }
            setSpeaking(true);
            executeInMediaThread(() -> playPresetAudioFd(fd));
        } else if (speakTask.getSpeakType() == SpeakInfo.SpeakType.AUDIO_URL) {
            String url = speakTask.getSpeakText();
            TLog.i(TAG, "doSpeakInner audio SSML audioUrl : " + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            setSpeaking(true);
            // A URL item plays only in mode 0. In other modes, speaking is set but no playback
            // starts.
            if(mSynthesisMode == 0) {
                executeInMediaThread(() -> playRecordedAudioUrl(url));
            }
        } else {
            String speakText = speakTask.getSpeakText();
            // report init data
            TtsReportBean.getInstance().initReportData(getInitData(speakText));
            TLog.i(TAG, "doSpeakInner textType: " + mSpeakParams.getString("textType",
                "text") + " text length: " + speakText.length());
            // The current item's text replaces textContent, so each SSML text segment is sent as
            // its own request with the same other parameters.
            mSpeakParams.putString("textContent", speakText);
            mSpeakParams.putString("messageName",
                    "startTTS");
            // true: parse the response in the cloud V1 format
            mIsCloudV1 = mSpeakParams.getBoolean("cloudV1", false);
            // Set the status to start synthesizing
            setSynthesizing(true);
            setSpeaking(true);
            if (mTtsCloudCallback != null) {
                TLog.i(TAG, "DCb onStart."
                    + "Ready to start synthesis, utteranceId:" + mUtteranceId);
                mTtsCloudCallback.onStart(mUtteranceId);
            }
            TtsSdkThreadPool.getInstance().execute(() -> startTextToSpeak());
        }
    }

    /**
     * Plays a bundled recording instead of calling the cloud, only for speaker 0 or 1 in mode 0. A
     * matched name becomes the path wavs/<name> and is queued as a file item.
     */
    private boolean doSpeakPresetAudio(Bundle bundle, String text) {
        TLog.i(TAG, "doSpeakPresetAudio preset audio");
        if ((mSynthesizeSpeaker == 0 || mSynthesizeSpeaker == 1)
            && mSynthesisMode == 0) {
            String audioName = PresetAudio.checkPresetAudio(text, bundle);
            if (TextUtils.isEmpty(audioName)) {
                TLog.i(TAG, "doSpeakPresetAudio audioName is empty");
                return false;
            }
            String audioPath = FILE_FOLDER_NAME + File.separator + audioName;
            SpeakTask.getInstance().addSpeakTask(new SpeakInfo(SpeakInfo.SpeakType.AUDIO_FILE, audioPath));
            doSpeakInner();
            return true;
        }
        return false;
    }

    private void startTextToSpeak() {
        speakTime = System.currentTimeMillis();
        allowDownload();
        mAsClient.doTextToSpeak(mInitParams, mSpeakParams);
    }

    private void executeInDownloadDataThread(Runnable action) {
        mDownloadDataThread.execute(action);
    }

    private void executeInMediaThread(Runnable action) {
        mMediaThread.execute(action);
    }

    /**
     * Runs on the download thread and blocks until the wrapper finishes reading the stream. The
     * response is closed afterwards. handleDownloadConnect has already checked that the Optional
     * holds a value.
     */
    private void downloadAudioStream(Optional<InputStream> inputStream, Response response) {
        mInputStreamWrapper.downloadMp3Stream(inputStream.get(), mSynthesisMode);
        if (response != null) {
            response.close();
        }
    }

    /**
     * Collects the request details reported for this utterance, with the engine type fixed as
     * cloud.
     */
    private InitDataBean getInitData(String speakText) {
        InitDataBean initDataBean = new InitDataBean();
        initDataBean.setSpeaker(mSynthesizeSpeaker);
        initDataBean.setText(speakText);
        initDataBean.setLan(mSpeakLanguage);
        initDataBean.setDeviceCategory(mDeviceCategory);
        initDataBean.setUtteranceId(mUtteranceId);
        initDataBean.setTtsEngineType("cloud");
        initDataBean.setCallingPkgName(mCallingPkgName);
        initDataBean.setCallingPkgVersion(mCallingPkgVersion);
        return initDataBean;
    }

    /**
     * Moves from the HTTP response to streaming. The body is parsed with the V1 or current parser,
     * the buffer is reset, the decoder is started, and the download is queued on its own thread.
     */
    private void handleDownloadConnect(Response response) {
        TLog.i(TAG, "handleDownloadConnect start");
        String url = response.request().url().toString();
        TtsReportBean.getInstance().setServerUrl(url);
        TLog.sd(TAG, "handleDownloadConnect url = " + url);

        Optional<InputStream> inputStream;
        if (mIsCloudV1) {
            inputStream = mInputStreamWrapper.parseAudioResponseV1(response);
        } else {
            inputStream = mInputStreamWrapper.parseAudioResponse(response);
        }

        // When parsing fails, the method returns without clearing the busy flags or sending an
        // error here.
        if (!inputStream.isPresent()) {
            TLog.w(TAG, "handleDownloadConnect parseAudioResponse failed");
            return;
        }

        // Clearing and then writing null with finished false readies the blocking buffer for a new
        // stream, before the decoder starts reading.
        clearStream();
        writeStream(null, false);
        // start mp3decode
        startDecode();
        executeInDownloadDataThread(() -> downloadAudioStream(inputStream, response));
        TLog.i(TAG, "handleDownloadConnect end");
    }

    /**
     * Fills the speak bundle with defaults and caches the values. A missing utteranceId gets a
     * random UUID, a missing speaker uses the init speaker, and a blank language uses the init
     * language. All of these are written back into the bundle sent to the cloud.
     */
    private void handleSpeakParams(Bundle speakParams) {
        String utteranceId = speakParams.getString("utteranceId", UUID.randomUUID().toString());
        speakParams.putString("utteranceId", utteranceId);
        mUtteranceId = utteranceId;
        int speaker = speakParams.getInt("speaker", mInitSpeaker);
        speakParams.putInt("speaker", speaker);
        mSynthesizeSpeaker = speaker;
        mSpeakLanguage = speakParams.getString("language");
        if (TextUtils.isEmpty(mSpeakLanguage) || TextUtils.isEmpty(mSpeakLanguage.trim())) {
            speakParams.putString("language", mInitLanguage);
            mSpeakLanguage = mInitLanguage;
        }
        // compressRate is given in kilobits and defaults to 24, so it becomes 24000.
        mCompressRate = speakParams.getInt("compressRate",
            24) * BIT_RATE_UNIT;
        mSynthesisMode = speakParams.getInt("synthesisMode");
        mAudioDeviceType = speakParams.getInt("audioDeviceType");
        mStreamType = speakParams.getInt("streamType", AudioManager.STREAM_MUSIC);
        TLog.i(TAG, "doSpeak synthesisMode: " + mSynthesisMode + ", synthesizeSpeaker: "
            + mSynthesizeSpeaker + ", synthesizeLanguage: " + mSpeakLanguage + ", compressRate: "
            + mCompressRate + ", audioDeviceType: " + mAudioDeviceType + ", streamType: "
            + mStreamType + ", utteranceId: " + mUtteranceId);
    }

    private void initAudioTrackPlayer() {
        mAudioTrackPlayer.init(mDeviceCategory);
    }

    private void initAudioTrack() {
        executeInMediaThread(() -> initAudioTrackPlayer());
    }

    private void initByteBuffer() {
        TLog.i(TAG, "init byte buffer");
        executeInMediaThread(() -> initByteBuffers());
    }

    /**
     * The first three steps are queued on the media thread and run in that order after doInit
     * returns. RecordedAudios is initialized directly on the calling thread.
     */
    private void initCloudTools() {
        initByteBuffer();
        initDecode();
        initAudioTrack();
        TLog.i(TAG, "init RecordedAudios");
        mRecordedAudios.init();
    }

    private void initDecode() {
        TLog.i(TAG, "init Mp3Decode");
        executeInMediaThread(mMp3Decode::init);
    }

    private boolean isAgreeReceiveMsg() {
        synchronized (AGREE_RECEIVE_MSG_LOCK) {
            return mIsAgreeReceiveMsg;
        }
    }

    private boolean isSynthesizing() {
        synchronized (SYNTHESIS_LOCK) {
            TLog.i(TAG, "isSynthesizing = " + mIsSynthesizing);
            return mIsSynthesizing;
        }
    }

    private void initByteBuffers() {
        mByteBufferBlocking.init();
        mByteBufferExpanding.init();
    }

    /**
     * Rebuilds the track from the decoder's reported sample rate and channel count, then starts
     * playback on the requested device type.
     */
    private void rebuildAndPlayAudioTrack(MediaFormat mediaFormat) {
        mAudioTrackPlayer.rebuild(
                mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                mStreamType,
                mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                mDeviceCategory);
        mAudioTrackPlayer.play(mAudioDeviceType);
    }

    private void preConnectClient(Intent parcel) {
        if (mAsClient != null) {
            mAsClient.preConnect(parcel, mInitParams);
        }
    }

    /**
     * A null format is ignored, so the track keeps its previous configuration.
     */
    private void playAudioTrack(MediaFormat mediaFormat) {
        if (mediaFormat == null) {
            TLog.i(TAG, "playAudioTrack mediaFormat is null");
            return;
        }
        executeInMediaThread(() -> rebuildAndPlayAudioTrack(mediaFormat));
    }

    /**
     * Decodes mono (1 channel) using the sample rate and bit rate current when the task runs.
     */
    private void startMp3Decode() {
        mMp3Decode.start(mSampleRate, 1, mCompressRate);
    }

    private int readStream(int size, ByteBuffer data) {
        return mByteBufferBlocking.take(size, data);
    }

    /**
     * Full teardown. The request is cancelled, both threads are drained and released with a 100 ms
     * argument, every component is released, and the caller's callback is released last.
     */
    private void releaseCloudTools() {
        releaseTtsRes();
        mDownloadDataThread.removeCallbacksAndMessages();
        mDownloadDataThread.releaseHandlerThread(100L);
        mMediaThread.removeCallbacksAndMessages();
        mMediaThread.releaseHandlerThread(100L);
        mAsClient.release();
        mMp3Decode.release();
        mAudioTrackPlayer.release();
        mByteBufferBlocking.release();
        mByteBufferExpanding.release();
        mRecordedAudios.release();
        setSpeaking(false);
        if (mTtsCloudCallback != null) {
            mTtsCloudCallback.release();
        }
    }

    /**
     * Resets per-request state shared by stop and release. The queue and start flag are cleared,
     * PCM delivery is disabled, the download is cancelled, and the MP3 stream is ended and
     * emptied.
     */
    private void releaseTtsRes() {
        SpeakTask.getInstance().setSpeechStarted(false);
        SpeakTask.getInstance().resetSpeakTasks();
        setAgreeReceiveMsg(false);
        cancelDownload();
        setSynthesizing(false);
        writeStream(null, true);
        clearStream();
    }

    /**
     * A zero-length chunk is passed with the end flag set to true. Other chunks are written
     * normally and also saved to the debug PCM file.
     */
    private void writeExpandingBufferToTrack() {
        byte[] pcmData = mByteBufferExpanding.get();
        if (pcmData.length == 0) {
            mAudioTrackPlayer.write(pcmData, true);
        } else {
            mAudioTrackPlayer.write(pcmData, false);
            FileUtil.saveAudioToFile(mContext, "ttsdebug/cloud",
                FileUtil.getPcmFileName(mUtteranceId), pcmData);
        }
    }

    /**
     * Joins code and message, so 10004 with "response null" is sent as "10004:response null".
     */
    private void sendOutCallbackOnError(int code, String msg) {
        sendOutCallbackOnError(code + ":" + msg);
    }

    private void setAgreeReceiveMsg(boolean isAgree) {
        synchronized (AGREE_RECEIVE_MSG_LOCK) {
            mIsAgreeReceiveMsg = isAgree;
        }
    }

    /**
     * Synchronized on this and on SPEAKING_LOCK, the same pair isSpeaking uses.
     */
    private synchronized void setSpeaking(boolean state) {
        synchronized (SPEAKING_LOCK) {
            if (mSynthesisMode == 0) {
                mIsSpeaking = state;
                TLog.i(TAG, "setSpeaking = " + mIsSpeaking);
            }
        }
    }

    private void setSynthesizing(boolean synthesizing) {
        synchronized (SYNTHESIS_LOCK) {
            mIsSynthesizing = synthesizing;
            TLog.i(TAG, "setSynthesizing = " + mIsSynthesizing);
        }
    }

    /**
     * Only mode 0 decodes locally. In other modes the MP3 data goes only to the caller's progress
     * callback.
     */
    private void startDecode() {
        if (mSynthesisMode == 0) {
            TLog.i(TAG, "synthesisMode 0 support decode mp3 stream to pcm");
            executeInMediaThread(() -> startMp3Decode());
        }
    }

    private void stopAudioTrack() {
        executeInMediaThread(mAudioTrackPlayer::stop);
    }

    /**
     * Stops the current request but keeps threads and components for reuse. Pending media tasks
     * are dropped before the stop tasks are queued, so the stops run next rather than after stale
     * writes.
     */
    private void stopCloudTools() {
        releaseTtsRes();
        mDownloadDataThread.removeCallbacksAndMessages();
        mAsClient.release();
        mMediaThread.removeCallbacksAndMessages();
        stopDecode();
        stopAudioTrack();
        stopRecordedAudio();
        setSpeaking(false);
    }

    private void stopDecode() {
        executeInMediaThread(mMp3Decode::stop);
    }

    private void stopRecordedAudio() {
        executeInMediaThread(mRecordedAudios::stop);
    }

    /**
     * Checks run in a fixed order, and the first failure both sends an error callback and returns
     * its code. The codes are -106 not initialized, -199 synthesizing, -200 speaking, -201 blank
     * text and -202 more than 20000 characters; 100 means accepted.
     */
    private int verifySpeakStatus(String text) {
        if (!mIsCloudEngineInit) {
            sendOutCallbackOnError("not init, doSpeak failed");
            return -106;
        }
        if (isSynthesizing()) {
            sendOutCallbackOnError("last Synthesis not end.");
            return -199;
        }
        if (isSpeaking()) {
            sendOutCallbackOnError("doSpeak method, last speak not end.");
            return -200;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            sendOutCallbackOnError("doSpeak invoker pass empty text");
            return -201;
        }
        if (text.length() > 20000) {
            sendOutCallbackOnError("doSpeak invoker pass text too long");
            return -202;
        }
        return 100;
    }

    /**
     * PCM is added to the expanding buffer on the caller's thread. The actual track write is
     * queued on the media thread, so track calls stay on one thread.
     */
    private void writeAudioTrack(byte[] data) {
        mByteBufferExpanding.put(data);
        executeInMediaThread(() -> writeExpandingBufferToTrack());
    }

    public void clearStream() {
        mByteBufferBlocking.clear();
    }

    /**
     * Returns 100 on success or a verification code, and -101 when the intent has no extras. The
     * callback wrapper is created before any check, so later errors can still be reported.
     */
    public int doInit(Intent parcel, ITtsCallback callback) {
        TLog.i(TAG, "doInit");
        CostTime costTime = new CostTime();
        mTtsCloudCallback = new TtsThreadCallback(callback);
        mIsCloudEngineInit = false;
        int check = ParamsVerify.verifyCloudInitParams(parcel);
        if (check != 100) {
            return check;
        }
        mInitParams = parcel.getExtras();
        if (mInitParams == null) {
            return -101;
        }
        TLog.sd(TAG, "doInit initParams: " + mInitParams.toString());
        mInitLanguage = mInitParams.getString("language");
        mInitSpeaker = mInitParams.getInt("speaker", 0);
        mDeviceCategory = mInitParams.getString("deviceCategory",
            "phone");
        mCallingPkgName = mInitParams.getString("appName",
            AppUtil.getCallingPackageName());
        mCallingPkgVersion = mInitParams.getString("appVersion",
            PackageManagerUtil.getAppVersionName(mContext, mCallingPkgName));
        TLog.i(TAG, "doInit initSpeaker: " + mInitSpeaker
            + " initLanguage: " + mInitLanguage
            + " deviceCategory: " + mDeviceCategory
            + " callingPkgName：" + mCallingPkgName
            + " callingPkgVersion：" + mCallingPkgVersion);
        // The threads must exist before initCloudTools, because that method posts its setup tasks
        // to the media thread.
        mMediaThread.initHandlerThread("MediaThread", THREAD_PRIORITY);
        mDownloadDataThread.initHandlerThread("DownloadDataThread", THREAD_PRIORITY);
        initCloudTools();
        mIsCloudEngineInit = true;
        TLog.i(TAG, "doInit cloud engine cost time: " + costTime.costMillisTime());
        return 100;
    }

    public void doRelease() {
        TLog.i(TAG, "doRelease");
        CostTime costTime = new CostTime();
        releaseCloudTools();
        TLog.i(TAG, "doRelease cost time: " + costTime.costMillisTime());
    }

    public int doSpeak(String text, Intent parcel) {
        TLog.i(TAG, "doSpeak");
        // A busy, initialized engine is rejected through verifySpeakStatus, before the stored
        // text, intent and agree flag are overwritten. This keeps the running request's retry data
        // intact.
        if (mIsCloudEngineInit && (isSynthesizing() || isSpeaking())) {
            return verifySpeakStatus(text);
        }
        mSpeakText = text;
        mSynthesisActionParam = parcel;
        setAgreeReceiveMsg(true);
        CostTime costTime = new CostTime();
        int check = ParamsVerify.verifyCloudSpeakParams(parcel, mInitSpeaker, mDeviceCategory);
        if (check != 100) {
            return check;
        }
        // get speak params
        mSpeakParams = parcel.getExtras();
        TLog.sd(TAG, "doSpeak speakParams: " + mSpeakParams.toString());
        handleSpeakParams(mSpeakParams);
        check = verifySpeakStatus(text);
        if (check != 100) {
            return check;
        }

        //preset audio
        if (doSpeakPresetAudio(mSpeakParams, text)) {
            return 100;
        }

        // SSML text is parsed into queued items by SsmlParse. Plain text resets the queue and
        // queues one text item.
        if ("ssml".equals(mSpeakParams.getString(
                "textType", "text"))) {
            int errorCode = SsmlParse.getInstance().parseSsmlSpeakText(text);
            if (errorCode != 100) {
                sendOutCallbackOnError(errorCode, "doSpeak wrong ssml text");
                return errorCode;
            }
        } else {
            SpeakTask.getInstance().resetSpeakTasks();
            SpeakTask.getInstance().addSpeakTask(new SpeakInfo(SpeakInfo.SpeakType.TEXT, text));
        }

        doSpeakInner();
        TLog.i(TAG, "doSpeak cost time: " + costTime.costMillisTime());
        return 100;
    }

    /**
     * A stop while speaking is reported before teardown, because stopCloudTools clears the
     * speaking flag.
     */
    public void doSpeakStop() {
        TLog.i(TAG, "doSpeakStop");
        if (isSpeaking()) {
            TLog.i(TAG, "reportStop isSpeaking true");
            TtsReportBean.getInstance().reportStop(mContext, 4, "mp3");
        }
        CostTime costTime = new CostTime();
        stopCloudTools();
        TLog.i(TAG, "doSpeakStop cost time: " + costTime.costMillisTime());
    }

    public synchronized boolean isSpeaking() {
        synchronized (SPEAKING_LOCK) {
            return mIsSpeaking;
        }
    }

    /**
     * Pre-connects on a pool thread and returns 100 at once, without waiting for the connection.
     */
    public int prepare(Intent parcel) {
        CostTime costTime = new CostTime();
        TtsSdkThreadPool.getInstance().execute(() -> preConnectClient(parcel));
        TLog.i(TAG, "prepare cost time: " + costTime.costMillisTime());
        return 100;
    }

    public void writeStream(byte[] data, boolean finished) {
        mByteBufferBlocking.put(data, finished);
    }

    /**
     * An empty message is replaced by a default, and a null utterance id is sent as an empty
     * string.
     */
    private void sendOutCallbackOnError(String errorMessage) {
        TLog.i(TAG, "DCb onError. utteranceId = " + mUtteranceId
            + ", errorMessage = " + errorMessage);
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "10000:connect tts server error";
        }
        if (mTtsCloudCallback != null) {
            String mUtteranceId = this.mUtteranceId == null ? "" : this.mUtteranceId;
            mTtsCloudCallback.onError(mUtteranceId, errorMessage);
        }
    }
}
