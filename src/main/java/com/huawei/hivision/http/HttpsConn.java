/*
 * Sends one translation recording event as a JSON POST to a caller-given host over HTTPS, then
 * checks the reply. recordTranslation drives the flow: getUrl adds a fixed path to the host,
 * getRecordingBody builds the device, locale and event fields, sendRequest sets up the connection
 * and headers and writes the body, and getStringBuilder reads the first reply line for JSON
 * parsing. The white-box flag and the two code fields set through the setters decide which
 * authentication headers go out. The Handler gets error messages only from the key-query branches,
 * which recordTranslation never takes because it always passes true. Failures are logged, not
 * thrown to the caller.
 */
package com.huawei.hivision.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.DeviceInfoGenerator;
import com.huawei.hivision.utils.VerifyViaHWMember;
import com.huawei.secure.android.common.d.e_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports translation recording events to the server over HTTPS.
 */
public class HttpsConn {
    private static final String HTTP_HEAD = "https://";
    private static final String POST = "POST";
    private static final String DEVICE_UDID = "deviceUdid";
    private static final String DEVICE_SN = "SN";
    private static final String APP_NAME = "hivision";
    private static final String URL_RECORDING = "/hivision/api/domesticv1/message/recording";
    private static final String CATEGORY_RECORDING = "recording";
    private static final int RANDOM_LENGTH = 16;
    private static final int REQUEST_ID_DIGITS = 10;
    private static final String SERVICE_NAME = "translation";
    private static final String TRANS_API_HOST = "word";
    private static final String CONTENT_PROVIDER = "youdao";
    private static final String TAG = "OCRAR_RecordingTranslate";
    private static final String URL_KEY = "/hivision/api/domesticv1/translationKey/query";
    private static final String CATEGORY_KEY = "keyQuery";
    /**
     * Connect and read timeout in milliseconds, applied separately to each phase.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Upper bound on the characters accepted from the first line of a reply; reaching it makes
     * getStringBuilder return null.
     */
    private static final int MAX_STR_LEN = 8192;
    /**
     * Used as the Message.what of error messages posted to the Handler.
     */
    private static final int MAX_HTTP_ERROR_CODE = 20000;
    /**
     * Value stored under the "Error" bundle key when sendKeyMess has no key or app id to deliver.
     */
    private static final int KEY_ERROR_CODE = 30000;

    private static final String ENCRYP_TYPE = "TEE";
    private static final String ENCRYP_TYPE_WHITEBOX = "WBK";
    private static final String REQUEST_HEAD_ORIGIN_CODE_TAIL = "OSPID";

    /**
     * Filled by getOrigin and read by getEncryptedCode, so getOriginCode must run before
     * getEncryptedCode.
     */
    private String mOrigin;
    /**
     * Only sent when the white-box strategy is on; nothing in this class assigns it except
     * setOriginCode.
     */
    private String mOriginCode;
    /**
     * Only sent when the white-box strategy is on; nothing in this class assigns it except
     * setEncryptedCode.
     */
    private String mEncryptedCode;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * False by default, which selects the computed origin and encrypted codes in sendRequest.
     */
    private boolean mIsWhiteBoxStrategy = false;

    /**
     * construct
     *
     * @param context context
     * @param handler handler
     */
    public HttpsConn(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    private String getEncryptedCode() {
        // Depends on mOrigin, which getOrigin (through getOriginCode) must have filled first.
        return DeviceInfoGenerator.getEncryptedCode(mContext, mOrigin);
    }

    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private void getOrigin() {
        mOrigin = VerifyViaHWMember.getOriginCode();
    }

    private String getOriginCode() {
        getOrigin();
        // Concatenates the package name, the origin code, the EMMC id and the fixed tail. Calling
        // getOrigin first also refreshes mOrigin for the encrypted-code step that follows.
        return mContext.getPackageName() + mOrigin + DeviceInfoGenerator.getEMMCID()
            + REQUEST_HEAD_ORIGIN_CODE_TAIL;
    }

    private String getRecordingBody(Long timeStamp, String event, int quantity, int result) {
        JSONObject postJsonObject = new JSONObject();
        try {
            // 添加查询条件
            if (!TextUtils.isEmpty(getUdId())) {
                postJsonObject.put(DEVICE_UDID, getUdId());
            } else {
                postJsonObject.put("deviceId", getSn());
            }
            postJsonObject.put("deviceUuid", getUuid());
            postJsonObject.put("timeZone", getTimeZone());
            // Send time as a string, separate from the caller's event timestamp added below.
            postJsonObject.put("time", System.currentTimeMillis() + "");
            postJsonObject.put("language", getLanguage());
            postJsonObject.put("category", CATEGORY_RECORDING);
            postJsonObject.put("requestId", getRequestId());

            postJsonObject.put("appName", APP_NAME);
            postJsonObject.put("serviceName", SERVICE_NAME);
            postJsonObject.put("contentProvider", CONTENT_PROVIDER);
            postJsonObject.put("interfaceName", TRANS_API_HOST);

            postJsonObject.put("timestamp", timeStamp);
            postJsonObject.put("event", event);
            postJsonObject.put("quantity", quantity);
            postJsonObject.put("result", result);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(postJsonObject);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still serialized and sent.
            ArTranslateLog.error(TAG, "json error");
        }
        return postJsonObject.toString();
    }

    private String getRequestId() {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder(0);
        // Builds a 16-digit decimal string. Leading zeros are allowed, so "0000000000000042"
        // parses to 42.
        for (int index = 0; index < RANDOM_LENGTH; ++index) {
            stringBuilder.append(secureRandom.nextInt(REQUEST_ID_DIGITS));
        }
        long random = Long.valueOf(stringBuilder.toString());
        // The largest 16-digit value, 9999999999999999, plus current millis stays far below
        // Long.MAX_VALUE, so the sum cannot overflow.
        long requestID = random + System.currentTimeMillis();
        return String.valueOf(requestID);
    }

    private String getSn() {
        return DeviceInfoGenerator.getSerialNumber();
    }

    private StringBuilder getStringBuilder(boolean isRecording, HttpsURLConnection urlConnection) {
        StringBuilder stringBuilder = new StringBuilder(0);
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStream = urlConnection.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            int readInt;
            // Stops at end of stream or at the first newline, so only the first line of the reply
            // is kept.
            while ((readInt = reader.read()) != -1 && ((char) readInt) != '\n') {
                // Returns null once 8192 characters are held and another one arrives. On the key
                // path it first posts an error message to the Handler.
                if (stringBuilder.length() >= MAX_STR_LEN) {
                    if (!isRecording) {
                        sendKeyMess(MAX_HTTP_ERROR_CODE, null, null);
                    }
                    return null;
                }
                stringBuilder.append((char) readInt);
            }
        } catch (IOException e) {
            // After an IOException or IllegalArgumentException the partly read builder is
            // returned, not null, so callers may parse an incomplete reply.
            ArTranslateLog.error(TAG, "getStringBuilder error:IOException");
        } catch (IllegalArgumentException e) {
            ArTranslateLog.error(TAG, "getStringBuilder error:IllegalArgumentException");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ArTranslateLog.error(TAG, "getStringBuilder close error");
            }
        }
        return stringBuilder;
    }

    private String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Uses the standard-time short display name of the default zone, whether or not daylight
        // time is in effect.
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * getUdId
     *
     * @return String
     */
    public static String getUdId() {
        // Starts as an empty string and is replaced only by a non-null String result, so the
        // method never returns null.
        String udid = "";
        final String methodName = "getUDID";
        Class cl = null;
        try {
            // Looks the class up through reflection so the call fails softly on devices without
            // it: any lookup or invoke failure is logged and leaves udid empty.
            cl = Class.forName("com.huawei.android.os.BuildEx");
            Method method = cl.getDeclaredMethod(methodName);
            Object invoker = method.invoke(cl);
            if (invoker instanceof String) {
                udid = (String) invoker;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            ArTranslateLog.error(TAG, "getUdid fail!");
        }
        if (!TextUtils.isEmpty(udid)) {
            ArTranslateLog.info(TAG, "getUdid success!");
        } else {
            ArTranslateLog.info(TAG, "getUdid fail!");
        }
        return udid;
    }

    private URL getUrl(String url, boolean isRecording) {
        try {
            StringBuilder stringBuilder = new StringBuilder(HTTP_HEAD.length() + url.length());
            stringBuilder.append(HTTP_HEAD).append(url);
            if (isRecording) {
                stringBuilder.append(URL_RECORDING);
            } else {
                ArTranslateLog.debug(TAG, "request key");
                stringBuilder.append(URL_KEY);
            }
            return (new URL(stringBuilder.toString()));
        } catch (MalformedURLException e) {
            // Only the key-query path tells the Handler about a bad URL; the recording path just
            // logs it and returns null.
            if (!isRecording) {
                sendKeyMess(MAX_HTTP_ERROR_CODE, null, null);
            }
            ArTranslateLog.error(TAG, "Failed to construct correct URL from parameters");
        }
        return null;
    }

    /**
     * get uuid
     *
     * @return uuid
     */
    public static String getUuid() {
        UUID uuid = UUID.randomUUID();
        // Removes the four hyphens of the 36-character UUID text, leaving 32 hex characters.
        String[] strings = uuid.toString().split("-");
        StringBuilder stringBuilder = new StringBuilder(0);
        for (String string : strings) {
            stringBuilder.append(string);
        }
        String requestId = stringBuilder.toString();
        return requestId.toLowerCase(Locale.getDefault());
    }

    /**
     * version name
     *
     * @return version name
     */
    private String getVerName() {
        PackageInfo packageInfo = null;
        String verName = "";
        try {
            // Returns an empty string when the package is not found, which yields the header value
            // "hivision.".
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ArTranslateLog.error(TAG, "get versionName fail");
        }

        return verName;
    }

    private void sendKeyMess(int messageWhat, String devKey, String appID) {
        Message messageError = new Message();
        messageError.what = messageWhat;
        Bundle bundle = new Bundle();
        // When either value is null, the bundle holds only the error code; otherwise it holds both
        // "key" and "appId". Every call in this class passes nulls.
        if (devKey == null || appID == null) {
            bundle.putInt("Error", KEY_ERROR_CODE);
        } else {
            bundle.putString("key", devKey);
            bundle.putString("appId", appID);
        }
        messageError.setData(bundle);
        mHandler.sendMessage(messageError);
    }

    private void sendRequest(HttpsURLConnection urlConnection, String postString) throws IOException {
        OutputStream outputStream = null;
        try {
            ArTranslateLog.info(TAG, "sendRequest start");
            // The socket factory and hostname verifier must be set before getOutputStream below
            // opens the connection.
            urlConnection.setSSLSocketFactory(new HuaweiOpenSSLSocketFactory());
            urlConnection.setHostnameVerifier(e_2.i);
            ArTranslateLog.info(TAG, "SecureSSLSocketFactory");
            urlConnection.setConnectTimeout(SOCKET_TIMEOUT);
            urlConnection.setRequestMethod(POST);
            urlConnection.setReadTimeout(SOCKET_TIMEOUT);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            if (!TextUtils.isEmpty(getUdId())) {
                urlConnection.setRequestProperty(DEVICE_UDID, getUdId());
            } else {
                urlConnection.setRequestProperty(DEVICE_SN, getSn());
            }

            // add version
            urlConnection.setRequestProperty("appVer", APP_NAME + "." + getVerName());
            String encryptedCode;
            if (mIsWhiteBoxStrategy == false) {
                ArTranslateLog.info(TAG, "Recording translate type :database");
                // getOriginCode must come before getEncryptedCode, because it fills the mOrigin
                // that the encryption reads.
                String originCode = getOriginCode();
                encryptedCode = getEncryptedCode();
                urlConnection.setRequestProperty("OriginCode", originCode);
                urlConnection.setRequestProperty("EncryptedCode", encryptedCode);
                urlConnection.setRequestProperty("EncrypType", ENCRYP_TYPE);
            } else {
                ArTranslateLog.info(TAG, "Recording translate type :white box");
                // Sends whatever the setters stored; these must be set before recordTranslation
                // when the flag is on.
                urlConnection.setRequestProperty("OriginCode", mOriginCode);
                urlConnection.setRequestProperty("EncryptedCode", mEncryptedCode);
                urlConnection.setRequestProperty("EncrypType", ENCRYP_TYPE_WHITEBOX);
            }
            ArTranslateLog.debug(TAG, "outputStream start");
            long outputTime = System.currentTimeMillis();
            // Getting the output stream opens the connection, so the measured delay is mostly
            // connect and handshake time.
            outputStream = urlConnection.getOutputStream();

            long delay = System.currentTimeMillis() - outputTime;
            ArTranslateLog.debug(TAG, "outputStream end , delay time =  " + delay);
            outputStream.write(postString.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (IOException e) {
            ArTranslateLog.error(TAG, "sendRequest Network error");
            // Rethrown so recordTranslation's catch ends the request; the finally still closes the
            // stream first.
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ArTranslateLog.error(TAG, "close output stream failed.");
                }
            }
        }
    }

    /**
     * record translation
     *
     * @param serverUrl serverUrl
     * @param timeStamp timeStamp
     * @param event event
     * @param quantity quantity
     * @param result result
     */
    public void recordTranslation(String serverUrl, Long timeStamp, String event, int quantity, int result) {
        if (serverUrl == null) {
            ArTranslateLog.error(TAG, "url is null");
            return;
        }
        // Always uses the recording path, so the Handler error branches in getUrl and
        // getStringBuilder are never reached from here.
        URL url = getUrl(serverUrl, true);
        if (url == null) {
            return;
        }
        HttpsURLConnection connection = null;
        try {
            if (url.openConnection() instanceof HttpsURLConnection) {
                connection = (HttpsURLConnection) url.openConnection();
            }
            // Stays null when the URL does not give an HTTPS connection, and the request is
            // skipped.
            if (connection == null) {
                ArTranslateLog.error(TAG, "HttpsURLConnection is null");
                return;
            }
            sendRequest(connection, getRecordingBody(timeStamp, event, quantity, result));
            int responseCode = connection.getResponseCode();
            // Any status other than 200 is only logged; the reply body is not read.
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                ArTranslateLog.error(TAG, String.format(Locale.ENGLISH, "HTTP error. Code: %s", responseCode));
                return;
            }
            StringBuilder stringBuilder = getStringBuilder(true, connection);
            // Null means the first reply line was over the length limit, so nothing is parsed.
            if (stringBuilder == null) {
                return;
            }
            String isResponse = stringBuilder.toString();
            JSONObject object = new JSONObject(isResponse);
            // getString throws JSONException if "desc" is missing, which lands in the catch below.
            // Any value other than "OK" is ignored.
            String desc = object.getString("desc");
            if ("OK".equals(desc)) {
                ArTranslateLog.debug(TAG, "recording is OK");
            }
        } catch (JSONException | IOException e) {
            ArTranslateLog.error(TAG, "Network error.");
        } finally {
            // Runs on every exit after the connection is obtained, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * setEncryptedCode
     *
     * @param encryptedCode encryptedCode
     */
    public void setEncryptedCode(String encryptedCode) {
        this.mEncryptedCode = encryptedCode;
    }

    /**
     * setOriginCode
     *
     * @param originCode originCode
     */
    public void setOriginCode(String originCode) {
        this.mOriginCode = originCode;
    }

    /**
     * setWhiteBoxStrategy
     *
     * @param whiteBoxStrategy whiteBoxStrategy
     */
    public void setWhiteBoxStrategy(boolean whiteBoxStrategy) {
        // Takes effect on the next sendRequest; true switches to the stored codes and the
        // white-box type header.
        this.mIsWhiteBoxStrategy = whiteBoxStrategy;
    }
}
