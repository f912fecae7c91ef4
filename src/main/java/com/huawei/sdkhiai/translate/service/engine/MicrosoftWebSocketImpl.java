/*
 * Handles one OkHttp WebSocket connection, tagged with the id given at construction, that streams
 * audio out and relays replies. onOpen stores the socket and reports the id to the connection
 * listener. onFailure and onClosed clear the connected flag and report the id with a status code,
 * and onClosed also drops the listeners and socket through release. Text frames reach the
 * translation listener as result text and binary frames as a byte stream. The send methods emit a
 * 44-byte WAV header, copies of raw PCM chunks, or ten blocks of silence, and every send is
 * dropped while no socket is stored.
 */
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * INFO: 对接微软WebSocket。
 */
public class MicrosoftWebSocketImpl extends WebSocketListener {

    /**
     * INFO: 日志TAG。
     */
    private static final String TAG = "MicrosoftWebSocketImpl";

    /**
     * INFO: 原始声音频率，单位为赫兹。
     */
    private static final int FREQUENCY = 16000;

    /**
     * INFO: 原始声音频率，为FREQUENCY的长整型值。
     */
    private static final long LONG_SAMPLE_RATE = 16000L;

    /**
     * INFO: 声道数。
     */
    private static final int CHANNELS = 1;

    /**
     * INFO: 每采样点的bit数。
     */
    private static final int RECORDER_BPP = 16;

    /**
     * INFO: 原始音频数据长度。
     */
    private static final long TOTAL_AUDIO_LEN = 0;

    /**
     * INFO: 原始音频数据+WAV头大小。
     */
    private static final long TOTAL_DATA_LEN = 36;

    /**
     * INFO: 每秒数据量的大小。
     */
    private static final long BYTE_RATE = FREQUENCY * CHANNELS * RECORDER_BPP / 8;

    /**
     * INFO: 结尾静音字节长度。
     */
    private static final int END_BYTES_LEN = (int) BYTE_RATE;

    /**
     * INFO: 结尾静音数量。
     */
    private static final int END_BYTES_TIMES = 10;

    /**
     * INFO: byte和int转化时需要与该常量做和运算。
     */
    private static final int INT_TO_BYTE = 0xff;

    /**
     * INFO: 监听器。
     */
    private AIVoiceTranslationEngine.OnSocketConnectionListener mConnectionListener;

    /**
     * INFO: 翻译结果回调。
     */
    private AIVoiceTranslationEngine.TranslationListener mListener;

    /**
     * INFO: WebSocket连接。
     */
    private WebSocket mWebSocket;

    /**
     * INFO: 结尾静音数据。
     */
    private final byte[] silenceBytes = new byte[END_BYTES_LEN];

    /**
     * INFO: 是否连接成功标识。
     */
    private boolean mIsConnect = false;

    /**
     * INFO: 连接id。
     */
    private int mConnectionId;

    /**
     * INFO: 构造方法。
     *
     * @param connectionId 分配的连接id
     */
    public MicrosoftWebSocketImpl(int connectionId) {
        mConnectionId = connectionId;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // The flag is set before the listener is called, so isConnect already returns true inside
        // onConnect.
        mIsConnect = true;
        mWebSocket = webSocket;
        // Reads the listener into a local once, so a release on another thread between the null
        // check and the call cannot cause a null dereference; the callbacks below use the same
        // pattern.
        AIVoiceTranslationEngine.OnSocketConnectionListener connectionListener = mConnectionListener;
        if (connectionListener != null) {
            connectionListener.onConnect(mConnectionId);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        SDKNmtLog.warn(TAG, "onFailure");
        mIsConnect = false;
        // Clearing the socket turns later sendHeader, sendContent and sendEnd calls into no-ops
        // until onOpen runs again.
        mWebSocket = null;
        // Stays 0 when the failure carried no HTTP response; otherwise it holds the HTTP status of
        // that response.
        int code = 0;
        if (response != null) {
            code = response.code();
            SDKNmtLog.err(TAG, "onFailure response: " + code + response.message());
        }
        if (t != null) {
            SDKNmtLog.err(TAG, "onFailure " + t.getMessage());
        }
        AIVoiceTranslationEngine.OnSocketConnectionListener connectionListener = mConnectionListener;
        if (connectionListener != null) {
            connectionListener.onError(mConnectionId, code);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        SDKNmtLog.sd(TAG, "onMessages text: " + text);
        SDKNmtLog.info(TAG, "onMessage text");
        AIVoiceTranslationEngine.TranslationListener listener = mListener;
        if (listener != null) {
            listener.onTranslateTextResult(text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        SDKNmtLog.info(TAG, "onMessage bytes");
        AIVoiceTranslationEngine.TranslationListener listener = mListener;
        if (listener != null) {
            listener.onStream(bytes.toByteArray());
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        SDKNmtLog.info(TAG, "close " + code + " " + reason);
        mIsConnect = false;
        AIVoiceTranslationEngine.OnSocketConnectionListener connectionListener = mConnectionListener;
        if (connectionListener != null) {
            connectionListener.onClose(mConnectionId, code);
        }
        // Runs after onClose is delivered, so the listener sees the close before release drops it;
        // afterwards no further callbacks reach either listener.
        release();
    }

    /**
     * INFO: 设置翻译结果监听器。
     *
     * @param listener 监听器
     */
    public void setOnTranslateListener(AIVoiceTranslationEngine.TranslationListener listener) {
        mListener = listener;
    }

    /**
     * INFO:　判断连接是否成功。
     *
     * @return 连接成功，返回true；否则，返回false
     */
    public boolean isConnect() {
        return mIsConnect;
    }

    /**
     * INFO: 设置连接监听器。
     *
     * @param connectionListener 监听器
     */
    public void setConnectionListener(AIVoiceTranslationEngine.OnSocketConnectionListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    /**
     * INFO: 向微软发送数据。
     *
     * @param message byte数组
     */
    private void sendData(byte[] message) {
        SDKNmtLog.info(TAG, "sendData");
        WebSocket webSocket = mWebSocket;
        // A null socket, before onOpen or after a failure, close or release, means the data is
        // discarded without any error.
        if (webSocket != null) {
            webSocket.send(ByteString.of(message));
        }
        SDKNmtLog.info(TAG, "sendData OK");
    }

    /**
     * INFO: 向微软发送语音数据。
     *
     * @param data pcm流数据
     */
    public void sendContent(byte[] data) {
        // Sends a copy of data rather than the caller's array; a null data throws
        // NullPointerException at data.length.
        byte[] bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, data.length);
        sendData(bytes);
    }

    /**
     * INFO: 向后台发送语音数据结束字段儿。
     */
    public void sendEnd() {
        // 结尾补发静音数据
        SDKNmtLog.info(TAG, "sendEnd");
        // Each block is END_BYTES_LEN = BYTE_RATE = 16000 Hz × 1 channel × 16 bits / 8 = 32000
        // zero bytes, one second of silence, so ten sends append ten seconds of silence.
        for (int i = 0; i < END_BYTES_TIMES; i++) {
            sendData(silenceBytes);
        }
    }

    /**
     * INFO: 向接口发送语音数据头。
     */
    public void sendHeader() {
        SDKNmtLog.info(TAG, "sendHeader");
        sendData(getHeaderBytes());
    }

    /**
     * INFO: 置空,方便GC。
     */
    public void release() {
        // Only references are cleared; the socket itself is not closed here, and mIsConnect is
        // left as it is.
        mConnectionListener = null;
        mListener = null;
        mWebSocket = null;
    }

    /**
     * INFO: 构造wav音频的头字段儿。
     *
     * @return 音频字段byte数组
     */
    private byte[] getHeaderBytes() {
        // Builds the canonical 44-byte little-endian PCM WAV header: 'RIFF', a size, 'WAVE', a
        // 16-byte 'fmt ' chunk, then the 'data' chunk header with no samples following.
        byte[] header = new byte[44];
        long totalAudioLen = TOTAL_AUDIO_LEN;
        // The RIFF size counts everything after its own 8 bytes, 36 header bytes plus the audio
        // length, here 0 + 36 = 36.
        long totalDataLen = totalAudioLen + TOTAL_DATA_LEN;
        long byteRate = BYTE_RATE;

        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Multi-byte values go least significant byte first by shifting 0, 8, 16 and 24 and
        // masking with 0xff, so 36 becomes 24 00 00 00 in hex.
        header[4] = (byte) (totalDataLen & INT_TO_BYTE);
        header[5] = (byte) ((totalDataLen >> 8) & INT_TO_BYTE);
        header[6] = (byte) ((totalDataLen >> 16) & INT_TO_BYTE);
        header[7] = (byte) ((totalDataLen >> 24) & INT_TO_BYTE);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // fmt chunk size 16 and audio format 1 (uncompressed PCM), each little-endian.
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) CHANNELS; // channel number
        header[23] = 0;
        header[24] = (byte) (LONG_SAMPLE_RATE & INT_TO_BYTE);
        header[25] = (byte) ((LONG_SAMPLE_RATE >> 8) & INT_TO_BYTE);
        header[26] = (byte) ((LONG_SAMPLE_RATE >> 16) & INT_TO_BYTE);
        header[27] = (byte) ((LONG_SAMPLE_RATE >> 24) & INT_TO_BYTE);
        // Byte rate 16000 × 1 × 16 / 8 = 32000 = 0x7D00, written as 00 7D 00 00.
        header[28] = (byte) (byteRate & INT_TO_BYTE);
        header[29] = (byte) ((byteRate >> 8) & INT_TO_BYTE);
        header[30] = (byte) ((byteRate >> 16) & INT_TO_BYTE);
        header[31] = (byte) ((byteRate >> 24) & INT_TO_BYTE);
        // Block align is 1 × 16 / 8 = 2 bytes per sample frame.
        header[32] = (byte) (CHANNELS * RECORDER_BPP / 8); // block align
        header[33] = 0;
        header[34] = RECORDER_BPP; // bits per sample
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & INT_TO_BYTE);
        header[41] = (byte) ((totalAudioLen >> 8) & INT_TO_BYTE);
        header[42] = (byte) ((totalAudioLen >> 16) & INT_TO_BYTE);
        header[43] = (byte) ((totalAudioLen >> 24) & INT_TO_BYTE);
        return header;
    }
}
