/*
 * Drives a local speech synthesizer and streams its PCM output into an audio track player,
 * relaying each lifecycle event to the caller's callback. doInitAS must run first: it checks the
 * init intent, starts the player handler thread, queues track setup, and creates the synthesizer
 * unless the same speaker is already loaded. doSpeakAS then validates the text and parameters,
 * queues track rebuild and play, marks the instance as speaking, and starts synthesis. Engine
 * output arrives through onData and onTextEnd, which queue writes onto the same player thread so
 * audio follows play in order. Speaking and receive-message flags decide whether data reaches the
 * track, and doSpeakStop and doRelease clear them before tearing down; timing and size figures go
 * to the shared TtsReportBean singleton.
 */
package com.huawei.hiai.tts.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.tts.CostTime;
import com.huawei.hiai.tts.HandlerThreadImpl;
import com.huawei.hiai.tts.TtsThreadCallback;
import com.huawei.hiai.tts.audio.AudioTrackPlayer;
import com.huawei.hiai.tts.common.report.InitDataBean;
import com.huawei.hiai.tts.common.report.TtsReportBean;
import com.huawei.hiai.tts.config.BaseConfig;
import com.huawei.hiai.tts.constants.ParamsVerify;
import com.huawei.hiai.tts.interfaces.ITtsCallback;
import com.huawei.hiai.tts.utils.AppUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil;
import com.huawei.hiai.tts.utils.FileUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.tts.voicesynthesizer.tasks.TtsException;
import com.huawei.tts.voicesynthesizer.tasks.VoiceSynthesizer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the synthesizer's output stream and as the callback of the audio track player it builds,
 * so events from both sources land in this one object.
 */
public class HwAsLocalTtsImpl implements VoiceSynthesizer.OutputAudioStream,
        AudioTrackPlayer.AudioTrackCallback {
    private static final String TAG = "HwAsLocalTtsImpl";

    /**
     * Priority handed to the player handler thread when doInitAS starts it.
     */
    private static final int THREAD_PRIORITY = -20;

    /**
     * Same delay value is passed both when stopping the synthesizer and when releasing the player
     * handler thread.
     */
    private static final int ENGINE_INNER_STOP_DELAY = 100;

    private TtsThreadCallback mOutCallback;

    private int mAudioDeviceType;

    private int mInitSpeaker;

    private int mSampleRate;

    private int mStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Total PCM bytes received for the current utterance; reset in doSpeakAS and reported in
     * onTextEnd.
     */
    private int mPcmSize = 0;

    /**
     * Number of chunks handled while speaking; zero means the next chunk is the first, which
     * triggers first-frame timing.
     */
    private int mProgress = 0;

    private String mCallingPkgName;

    private String mCallingPkgVersion;

    private String mDeviceCategory;

    private String mInitLanguage;

    private String mUtteranceId;

    /**
     * True only when the last synthesizer creation returned 100; doRelease clears it, and
     * doSpeakAS refuses to run while it is false.
     */
    private boolean mIsLocalEngineInit;

    /**
     * True from the start of doSpeakAS until doSpeakStop or doRelease; while false, chunks and the
     * end marker are not written to the track.
     */
    private volatile boolean mIsAgreeReceiveMsg;

    private boolean mIsSpeaking;

    private long speakTime;

    /**
     * Static, so every instance of this class shares these monitors.
     */
    private static final Object SPEAKING_LOCK = new Object();

    private static final Object AGREE_RECEIVE_MSG_LOCK = new Object();

    /**
     * Sent with each onProgress call so callers get a per-chunk tick without the PCM bytes.
     */
    private static final byte[] EMPTY_AUDIO_DATA = new byte[0];

    private final VoiceSynthesizerManager mVoiceSynthesizerManager = new VoiceSynthesizerManager();

    private final Context mAsLocalContext;

    private final HandlerThreadImpl mPlayerThreadImpl = new HandlerThreadImpl();

    private final AudioTrackPlayer mAudioTrackPlayer;

    public HwAsLocalTtsImpl(Context context) {
        mAsLocalContext = context;
        // Passes this object as the player's callback.
        mAudioTrackPlayer = new AudioTrackPlayer(context, this, TAG);
    }

    private void initAudioTrackPlayer() {
        mAudioTrackPlayer.init(mDeviceCategory);
    }

    private void startAudioTrackPlayback() {
        // Rebuilt before every play with the current utterance's sample rate and stream type, so
        // each speak request can change the output format.
        mAudioTrackPlayer.rebuild(mSampleRate, mStreamType, 1,
                mDeviceCategory);
        mAudioTrackPlayer.play(mAudioDeviceType);
        TLog.i(TAG, "playAudioTrack local engine player play success");
    }

    private void stopAudioPlayback() {
        TLog.i(TAG, "stopAudioTrack");
        mAudioTrackPlayer.stop();
    }

    private void executeInPlayerThread(Runnable runnable) {
        mPlayerThreadImpl.execute(runnable);
    }

    private void writeAudioData(byte[] audioData, boolean isDone) {
        mAudioTrackPlayer.write(audioData, isDone);
    }

    private InitDataBean getInitData(String text) {
        InitDataBean initDataBean = new InitDataBean();
        initDataBean.setSpeaker(mInitSpeaker);
        initDataBean.setText(text);
        initDataBean.setLan("zh");
        initDataBean.setDeviceCategory(mDeviceCategory);
        initDataBean.setUtteranceId(mUtteranceId);
        initDataBean.setTtsEngineType("local");
        initDataBean.setCallingPkgName(mCallingPkgName);
        initDataBean.setCallingPkgVersion(mCallingPkgVersion);
        return initDataBean;
    }

    private void initAudioTrack() {
        // Queued on the player thread, so it runs only after doInitAS has started that thread.
        executeInPlayerThread(this::initAudioTrackPlayer);
    }

    private int initVoiceSynthesizer(Intent intent) {
        TLog.i(TAG, "initVoiceSynthesizer");

        if (mAsLocalContext == null) {
            TLog.e(TAG, "initVoiceSynthesizer mAsLocalContext is null");
            return -107;
        }
        // Drops any existing synthesizer first, so re-initialising with another speaker does not
        // leave the old engine alive.
        releaseSynthesizer();
        return mVoiceSynthesizerManager.createVoiceSynthesizer(mAsLocalContext, intent);
    }

    private boolean isAgreeReceiveMsg() {
        synchronized (AGREE_RECEIVE_MSG_LOCK) {
            return this.mIsAgreeReceiveMsg;
        }
    }

    private void onStart() {
        TLog.i(TAG, "DefaultCallback onStart.Ready to start synthesis, utteranceId:" +
                mUtteranceId);

        // When debug saving is on, removes any earlier PCM file for this utterance id before
        // onData saves new chunks.
        if (BaseConfig.getIsSaveTtsDataInner()) {
            FileUtil.deleteFile(mAsLocalContext, "ttsdebug/local",
                    FileUtil.getPcmFileName(mUtteranceId));
        }
        // Start timestamp used by onSpeechStart to log the delay until playback begins.
        speakTime = System.currentTimeMillis();
        if (mOutCallback != null) {
            mOutCallback.onStart(mUtteranceId);
            Bundle ttsParams = new Bundle();
            ttsParams.putInt("sampleRate", mSampleRate);
            ttsParams.putInt("audioFormat", 0);
            TLog.i(TAG, "onFormatChange audioFormat: " + ttsParams.toString());
            mOutCallback.onFormatChange(mUtteranceId, ttsParams);
        }
        TtsReportBean.getInstance().setSynthesisBeginTime(System.nanoTime());
    }

    private void playAudioTrack() {
        executeInPlayerThread(this::startAudioTrackPlayback);
    }

    private void releaseSynthesizer() {
        mVoiceSynthesizerManager.release();
    }

    private void setAgreeReceiveMsg(boolean isArrived) {
        synchronized (AGREE_RECEIVE_MSG_LOCK) {
            mIsAgreeReceiveMsg = isArrived;
            TLog.i(TAG, "setAgreeReceiveMsg = " + mIsAgreeReceiveMsg);
        }
    }

    private void setSpeaking(boolean isSpeaking) {
        synchronized (SPEAKING_LOCK) {
            mIsSpeaking = isSpeaking;
            TLog.i(TAG, "setSpeaking = " + mIsSpeaking);
        }
    }

    private void stopAudioTrack() {
        executeInPlayerThread(this::stopAudioPlayback);
    }

    private void stopSynthesizer() {
        mVoiceSynthesizerManager.stop(ENGINE_INNER_STOP_DELAY);
    }

    private void synthesizeText(String speakText, Intent intent) {
        // Stops any synthesis still running before starting the new text.
        stopSynthesizer();
        mVoiceSynthesizerManager.synthesizeText(speakText, intent, this);
    }

    private void writeAudioTrack(byte[] audioData, boolean isDone) {
        // Queued rather than written directly, so writes land after the rebuild and play already
        // queued by doSpeakAS.
        executeInPlayerThread(() -> writeAudioData(audioData, isDone));
    }

    /**
     * Returns 100 on success, otherwise the verifier's code or the synthesizer creation code. The
     * outward callback is replaced even when verification fails. Example: first call with speaker
     * 0 creates the engine because the init flag is false; a second call with speaker 0 returns
     * 100 at once; a call with speaker 1 releases and recreates it.
     */
    public int doInitAS(Intent speakIntent, ITtsCallback ttsCallback) {
        CostTime costTime = new CostTime();
        TLog.i(TAG,
                "doInitAS local engine, beginTime: " + costTime.getBeginTime());
        mOutCallback = new TtsThreadCallback(ttsCallback);

        int ret = ParamsVerify.verifyLocalInitParams(speakIntent);
        if (ret != 100) {
            return ret;
        }

        // Thread setup must come before initAudioTrack, which queues work onto this thread.
        mPlayerThreadImpl.initHandlerThread(TAG, THREAD_PRIORITY);
        initAudioTrack();

        Bundle bundle = speakIntent.getExtras();
        // When the intent omits these values, they are filled from the detected calling package.
        mCallingPkgName = bundle.getString("appName",
                AppUtil.getCallingPackageName());
        mCallingPkgVersion = bundle.getString("appVersion",
                PackageManagerUtil.getAppVersionName(mAsLocalContext, mCallingPkgName));
        mDeviceCategory = bundle.getString("deviceCategory",
                "phone");
        mInitLanguage = bundle.getString("language");
        int initSpeaker = bundle.getInt("speaker", 0);
        TLog.i(TAG, "doInitAS initSpeaker: " + initSpeaker + " initLanguage: "
                + mInitLanguage + " deviceCategory: " + mDeviceCategory
                + " callingPkgName：" + mCallingPkgName
                + " callingPkgVersion：" + mCallingPkgVersion);
        // Skips creation only when both the speaker matches and the engine is up, so a failed
        // earlier init is always retried.
        if (initSpeaker == mInitSpeaker && mIsLocalEngineInit) {
            TLog.i(TAG, "doInitAS no need reInit local engine, cost time: "
                    + costTime.costMillisTime());
            return 100;
        } else {
            mInitSpeaker = initSpeaker;
            ret = initVoiceSynthesizer(speakIntent);
            mIsLocalEngineInit = ret == 100;
            TLog.i(TAG,
                    "doInitAS local engine, cost time: " + costTime.costMillisTime());
        }

        return ret;
    }

    /**
     * Stops accepting data first so late engine chunks are not written, then releases the engine,
     * drops pending player tasks before releasing the thread, releases the player, clears the
     * speaking flag, and finally releases the outward callback.
     */
    public void doRelease() {
        TLog.i(TAG, "doRelease");
        setAgreeReceiveMsg(false);

        releaseSynthesizer();
        mIsLocalEngineInit = false;

        mPlayerThreadImpl.removeCallbacksAndMessages();
        mPlayerThreadImpl.releaseHandlerThread(ENGINE_INNER_STOP_DELAY);
        mAudioTrackPlayer.release();

        setSpeaking(false);

        if (mOutCallback != null) {
            mOutCallback.release();
        }
    }

    /**
     * Checks run in order and return -107 when the engine is not initialised, -200 while busy,
     * -201 for blank text, -202 above 20000 characters, or the verifier's code. Only the verifier
     * path returns without calling onError. Example: text "   " trims to empty and returns -201.
     * The receive flag is set even when a check fails.
     */
    public int doSpeakAS(String text, Intent intent) {
        setAgreeReceiveMsg(true);

        if (!mIsLocalEngineInit) {
            onError("local engine not init, doSpeak failed");
            return -107;
        }

        if (isSpeaking()) {
            onError("local engine doSpeak last speak not end");
            return -200;
        }

        if ((TextUtils.isEmpty(text)) || TextUtils.isEmpty(text.trim())) {
            onError("local engine doSpeak text is empty");
            return -201;
        }

        if (text.length() > 20000) {
            onError("local engine doSpeak text too long");
            return -202;
        }

        int ret = ParamsVerify.verifyLocalSpeakParams(intent, mInitSpeaker, mDeviceCategory);
        if (ret != 100) {
            return ret;
        }

        Bundle bundle = intent.getExtras();
        // Read only after the checks, so errors reported above carry the previous utterance's id,
        // or null before the first successful speak.
        mUtteranceId = bundle.getString("utteranceId", "");
        mStreamType = bundle.getInt("streamType",
                AudioManager.STREAM_MUSIC);
        mSampleRate = bundle.getInt("sampleRate",
                16000);
        // Bundle.getInt without a default yields 0 when the key is absent.
        mAudioDeviceType = bundle.getInt("audioDeviceType");
        TLog.i(TAG, "doSpeakAS synthesizeSpeaker: " + mInitSpeaker
                + ", synthesizeLanguage: " + mInitLanguage
                + ", audioDeviceType: " + mAudioDeviceType
                + ", streamType: " + mStreamType
                + ", utteranceId: " + mUtteranceId);
        TtsReportBean.getInstance().initReportData(getInitData(text));
        TtsReportBean.getInstance().setSampleRate(mSampleRate);
        // Play is queued before synthesis starts, so any write queued from onData runs on an
        // already rebuilt track.
        playAudioTrack();
        setSpeaking(true);
        onStart();
        // Counters reset before synthesis so the first chunk of this utterance triggers
        // first-frame timing.
        mProgress = 0;
        mPcmSize = 0;
        synthesizeText(text, intent);

        return ret;
    }

    /**
     * Reports a stop only if speech was active. Pending player tasks are cleared before the stop
     * is queued, so unplayed writes are discarded and the stop runs next.
     */
    public void doSpeakStop() {
        TLog.i(TAG, "doSpeakStop");
        setAgreeReceiveMsg(false);
        if (isSpeaking()) {
            TLog.i(TAG, "doSpeakStop isSpeaking true");
            TtsReportBean.getInstance().reportStop(mAsLocalContext,
                    2, "pcm");
        }
        stopSynthesizer();
        mPlayerThreadImpl.removeCallbacksAndMessages();
        stopAudioTrack();
        setSpeaking(false);
    }

    public boolean isSpeaking() {
        synchronized (SPEAKING_LOCK) {
            return mIsSpeaking;
        }
    }

    /**
     * Empty or null chunks are ignored. Size is counted before the speaking check, so chunks
     * arriving after a stop still count. Example: chunks of 640 and 320 bytes while speaking give
     * mPcmSize 960 and mProgress 2.
     */
    public void onData(byte[] soundDataPart, int totalSamples, int sampleRate) {
        if ((null == soundDataPart) || (0 == soundDataPart.length)) {
            TLog.w(TAG, "AsLocal onData soundDataPart data is empty");
            return;
        }
        mPcmSize += soundDataPart.length;
        if (!isSpeaking()) {
            TLog.d(TAG, "onData isSpeaking false");
            return;
        }
        //首包耗时统计埋点
        if (mProgress == 0) {
            TtsReportBean.getInstance().setSynthesisFirstFrameArriveTime();
            TLog.i(TAG, "local tts first frame cost(ms): " +
                    TtsReportBean.getInstance().getTtsFirstCost());
        }
        mProgress++;
        if (isAgreeReceiveMsg()) {
            writeAudioTrack(soundDataPart, false);
        }

        // Called for each chunk that passes the speaking check, whether or not it was written to
        // the track.
        FileUtil.saveAudioToFile(mAsLocalContext, "ttsdebug/local",
                FileUtil.getPcmFileName(mUtteranceId), soundDataPart);
        if (mOutCallback != null) {
            mOutCallback.onProgress(mUtteranceId, EMPTY_AUDIO_DATA, 0);
        }
    }

    /**
     * Stops the track, clears speaking, and builds a JSON message with errorCode and errorMessage,
     * or a fixed text when no exception is given. It then notifies the caller and records the
     * failure.
     */
    public void onError(TtsException ttsException) {
        TLog.e(TAG, "DefaultCallback onError ttsException.");
        stopAudioTrack();
        setSpeaking(false);
        String errorMsg = "local engine synthesizeText error, but has no TtsException info";
        if (ttsException != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("errorCode",
                    String.valueOf(ttsException.getErrorCode()));
            params.put("errorMessage",
                    ttsException.getTip());
            JSONObject object = new JSONObject(params);
            errorMsg = object.toString();
        }
        onError(errorMsg);
        TtsReportBean.getInstance().reportFail(mAsLocalContext, errorMsg,
                2, "pcm");
    }

    @Override
    public void onSpeechError(String errorMessage) {
        TLog.e(TAG, "DefaultCallback onSpeechError");
        setSpeaking(false);
        onError(errorMessage);
    }

    @Override
    public void onSpeechFinish() {
        TLog.i(TAG, "DefaultCallback onSpeechFinish.");
        TtsReportBean.getInstance().setPlayFinishTime();
        setSpeaking(false);
        if (mOutCallback != null) {
            mOutCallback.onSpeechFinish(mUtteranceId);
        }
        TtsReportBean.getInstance().reportSuccess(mAsLocalContext,
                2, "pcm");
    }

    @Override
    public void onSpeechProgress(int progress) {
        if (mOutCallback != null) {
            mOutCallback.onSpeechProgressChanged(mUtteranceId, progress);
        }
    }

    @Override
    public void onSpeechStart() {
        TLog.i(TAG, "DefaultCallback onSpeechStart. mSpeechStart - onStart = "
                + (System.currentTimeMillis() - speakTime));
        TtsReportBean.getInstance().setPlayFirstFrameTime();
        if (mOutCallback != null) {
            mOutCallback.onSpeechStart(mUtteranceId);
        }
    }

    /**
     * Synthesis end, distinct from playback end in onSpeechFinish. Mp3 size is recorded as 0
     * because this path carries only PCM.
     */
    public void onTextEnd(VoiceSynthesizer.SynthesizerStat synthesizerStat) {
        TLog.i(TAG, "DefaultCallback onFinish.");
        TLog.i(TAG, "setPcmTotalSize: " + mPcmSize);

        TtsReportBean.getInstance().setDownloadFinishTime();
        TtsReportBean.getInstance().setEndTime();
        TtsReportBean.getInstance().setPcmSize(mPcmSize);
        TtsReportBean.getInstance().setMp3Size(0L);

        if (isAgreeReceiveMsg()) {
            // A null buffer with isDone true marks end of stream; it is queued behind every
            // earlier chunk write.
            writeAudioTrack(null, true);
        }
        if (mOutCallback != null) {
            mOutCallback.onFinish(mUtteranceId);
        }
    }

    /**
     * Common route to the caller's onError, tagged with the current utterance id.
     */
    private void onError(String errorMessage) {
        TLog.e(TAG, "DefaultCallback onError. utteranceId = " +
                mUtteranceId + ", errorMessage = " + errorMessage);
        if (mOutCallback != null) {
            mOutCallback.onError(mUtteranceId, errorMessage);
        }
    }


}
