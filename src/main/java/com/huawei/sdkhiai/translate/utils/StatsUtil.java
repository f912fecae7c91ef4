/*
 * Builds a usage statistics record for a voice translation response and sends it to the
 * translation server's events endpoint in the background, keeping it on disk when sending fails.
 * statsVoiceTranslation builds one JSON record. postReq queues the work on a shared handler.
 * postStats wraps the records in a session envelope and a multipart body, and requstStats posts
 * it, moving to the client's next URL on I/O errors. Failed records are appended, one JSON object
 * per line, to stats.json in the app files directory. That backlog is resent and deleted only
 * after a later fresh post succeeds. The HTTP client and handler are static and set up once, when
 * the class loads.
 */
package com.huawei.sdkhiai.translate.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.service.microsoft.MicrosoftConfig;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.secure.android.common.b.c_2;
import com.huawei.secure.android.common.b.f;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * This tool class used to create stats request to Server for cloud translate ability.
 */
public class StatsUtil {
    private static final Gson GSON = GsonUtil.getGson();

    private static final String TAG = "StatsUtil";

    private static final String TYPE_VOICE = "VOICE";

    private static final String FIELD_ID = "uuid";

    private static final String FIELD_PACKAGE_NAME = "packageName";

    private static final String FIELD_TIMESTAMP = "timestamp";

    private static final String FIELD_SUCCESS = "success";

    private static final String FIELD_ERROR_CODE = "errorCode";

    private static final String FIELD_REQ_URL = "reqUrl";

    private static final String FIELD_SRC_TYPE = "srcType";

    private static final String FIELD_SRC_LENGTH = "length";

    private static final String FIELD_DELAY = "delay";

    private static final String FIELD_SRC_LANGUAGE = "srcLanguage";

    private static final String FIELD_DST_LANGUAGE = "dstLanguage";

    private static final String STARS = "events";

    private static final int TOTAL_RETRY_TIMES = 3;

    private static final int INIT_RETRY_TIMES = 0;

    private static final int CONNECTION_TIME_OUT_LIMIT = 5000;

    private static final int READ_WRITE_TIME_OUT_LIMIT = 5000;

    private static final int ERROR_OK = 200;

    private static final String THREAD = "handler_thread";

    private static final String MICRO_HOST_NAME = "api.microsofttranslator.com";

    private static final int MAJOR_VALUE = 2;

    private static final String SAVE_FILE = "stats.json";

    private static final String TYPE_TEXT = "TEXT";

    /**
     * Stays null when the static block cannot build the client. requstStats then reports failure,
     * so records are written to the saved file instead.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * All network and file work is posted here, so it runs on one looper thread, and tasks from
     * this class never touch stats.json at the same time.
     */
    private static Handler mHandler = null;

    static {
        // Read, write and connect timeouts are all 5000 ms. Any setup exception is only logged,
        // which leaves mOkHttpClient null.
        try {
            c_2 sslContext = c_2.a(ATConfig.getAppContext());
            f trustManager =
                    new f(ATConfig.getAppContext());
            mOkHttpClient =
                    new OkHttpClient.Builder()
                            .sslSocketFactory(sslContext, trustManager)
                            .hostnameVerifier(c_2.b)
                            .readTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                            .writeTimeout(READ_WRITE_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                            .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                            .build();
        } catch (IOException
                | CertificateException
                | NoSuchAlgorithmException
                | IllegalAccessException
                | KeyStoreException
                | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }

        HandlerThread thread = new HandlerThread(THREAD);
        thread.start();
        // getLooper waits until the started thread has a looper. It returns null only if the
        // thread is not alive, and in that case posted work falls back to the main looper.
        Looper looper = thread.getLooper();
        if (looper != null) {
            mHandler = new Handler(looper);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        SDKNmtLog.debug(TAG, "initThread");
    }

    private StatsUtil() {
    }

    /**
     * handle stats when received voice translation response.
     *
     * @param pkg pkg
     * @param response response
     * @param token token
     * @param client client
     */
    public static void statsVoiceTranslation(String pkg, SpeechTranslationResponse response,
                                             String token, TrsClient client) {
        // Only an error code of exactly 200 counts as success. Any other code is recorded as a
        // failure that carries that code.
        boolean success = response.getErrorCode() == ERROR_OK;

        JsonObject stats = new JsonObject();

        stats.addProperty(FIELD_ID, UUID.randomUUID().toString());

        stats.addProperty(FIELD_PACKAGE_NAME, pkg);

        stats.addProperty(FIELD_REQ_URL, getRawUrl(MicrosoftConfig.getVoiceServerUrl()));

        stats.addProperty(FIELD_TIMESTAMP, getCurrentTime());

        stats.addProperty(FIELD_SRC_TYPE, TYPE_VOICE);

        stats.addProperty(FIELD_SUCCESS, success);

        // A successful record carries the delay, both languages and the audio length. A failed
        // record carries only the error code, so the two cases send different field sets.
        if (success) {
            long length = response.getAudiotimesize();

            stats.addProperty(FIELD_DELAY, response.getDuration());

            stats.addProperty(FIELD_SRC_LANGUAGE, response.getOriLanguage());

            stats.addProperty(FIELD_DST_LANGUAGE, response.getDesLanguage());

            stats.addProperty(FIELD_SRC_LENGTH, length);
        } else {
            stats.addProperty(FIELD_ERROR_CODE, response.getErrorCode());
        }

        // Records are always sent as an array, here of one element. Saved records are resent in
        // the same shape.
        JsonArray statsArr = new JsonArray();
        statsArr.add(stats);

        postReq(statsArr, token, client);
    }

    private static void postReq(JsonArray statsArr, String token, TrsClient client) {
        // Runs off the caller's thread. The saved backlog is resent only after the fresh record
        // got an HTTP 200. If the fresh post fails, the record is appended to the file and is not
        // retried in this task.
        mHandler.post(() -> {
            if (!postStats(statsArr, token, client)) {
                saveStatsReq(statsArr);
            } else {
                postSavedStatsReq(token, client);
            }
        });
    }

    /**
     * Returns true only for HTTP 200. A null client, a blank URL, a null HTTP client or a non-200
     * answer return false with no retry. Only an IOException retries, on the client's next URL.
     * With retryTimes 3, the first failure gives 2 and retries, the second gives 1 and retries,
     * and the third gives 0 and stops, so there are at most three attempts.
     */
    private static boolean requstStats(
            RequestBody requestBody, final int retryTimes, String token, TrsClient client) {
        SDKNmtLog.debug(TAG, "stats getUrl");
        if (client == null) {
            SDKNmtLog.err(TAG, "requstStats trsClient is null");
            return false;
        }
        String url = client.getUrl(client.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.err(TAG, "requstStats url is null");
            return false;
        }
        // The path "events" is concatenated straight onto the client URL, without adding a
        // separator. The token is sent as a Bearer authorization header.
        Request.Builder builder =
                new Request.Builder()
                        .addHeader("deviceId", ATConfig.getUdid())
                        .addHeader("authorization", "Bearer " + token)
                        .method("POST", requestBody)
                        .url(url + STARS);
        Request request = OkHttp3Instrumentation.build(builder);

        Response response = null;
        try {
            if (mOkHttpClient != null) {
                response = OkHttp3Instrumentation.newCall(mOkHttpClient, request).execute();
                int recvCode = response.code();
                SDKNmtLog.debug(TAG, "recv header : " + recvCode);
                if (recvCode == ERROR_OK) {
                    SDKNmtLog.debug(TAG, "stats request post success.");
                    return true;
                }
            } else {
                SDKNmtLog.debug(TAG, "mOkHttpClient is null");
            }

            return false;
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "post stats request exception");
            int realRetry = retryTimes - 1;
            if (realRetry > 0) {
                SDKNmtLog.debug(
                        TAG,
                        "retry nextIp "
                                + realRetry
                                + "times for type : Stats due to response is IOException");
                client.tryNextUrl();
                return requstStats(requestBody, realRetry, token, client);
            }
        } finally {
            // Closes this attempt's response whether the attempt returned, failed or went on to a
            // retry.
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    private static boolean postStats(JsonArray statsArr, String token, TrsClient client) {
        // An empty array counts as sent. Because of this, postSavedStatsReq deletes an empty saved
        // file instead of posting nothing.
        if (statsArr.size() == 0) {
            SDKNmtLog.debug(TAG, "postStats: request stats size is zero.");
            return true;
        }

        String reqContent = wrapJsonReq(statsArr);

        RequestBody body = getRequestBody(reqContent);

        return requstStats(body, TOTAL_RETRY_TIMES, token, client);
    }

    private static void postSavedStatsReq(String token, TrsClient client) {
        SDKNmtLog.debug(TAG, "postSavedStatsReq");
        if (!hasSavedStatsReq()) {
            SDKNmtLog.debug(TAG, "no saved stats req.");
            return;
        }

        JsonArray squashedReq = new JsonArray();

        File saved = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);

        // An unreadable file or any malformed line aborts the whole resend without deleting the
        // file, so the backlog stays on disk.
        try {
            FileUtils.readLines(saved, "UTF-8")
                    .forEach(
                            req -> {
                                SDKNmtLog.debug(TAG, "read saved stat req : " + req);
                                // Each line is sanitized into well-formed JSON before Gson parses
                                // it as one object. Every line becomes one element of the merged
                                // batch.
                                String json = JsonSanitizer.sanitize(req);
                                JsonObject obj = GSON.fromJson(json, JsonObject.class);
                                squashedReq.add(obj);
                            });
        } catch (IOException | JsonSyntaxException e) {
            SDKNmtLog.err(TAG, "post saved stats req exception");
            return;
        }

        // The file is deleted only after the merged batch was accepted. A failed delete is only
        // logged, and the same records would then be resent after the next successful post.
        if (postStats(squashedReq, token, client) && !saved.delete()) {
            SDKNmtLog.err(TAG, "stats file delete failed.");
        }
    }

    private static void saveStatsReq(JsonArray statsArr) {
        // An empty array writes nothing and creates no file.
        if (statsArr.size() == 0) {
            return;
        }

        File saved = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);

        try {
            if (!saved.exists()) {
                SDKNmtLog.debug(TAG, "create new stats file.");
                if (!saved.createNewFile()) {
                    SDKNmtLog.err(TAG, "new stats file create failed.");
                    return;
                }
            }

            // Each record is appended as compact JSON on its own line, in UTF-8. This is the
            // one-object-per-line format that postSavedStatsReq reads back.
            for (JsonElement e : statsArr) {
                String msg = e.getAsJsonObject().toString();
                SDKNmtLog.debug(TAG, "write msg: " + msg);
                FileUtils.writeStringToFile(
                        saved, msg + System.lineSeparator(), "UTF-8", true);
                SDKNmtLog.debug(TAG, "write msg success.");
            }
        } catch (IOException e) {
            SDKNmtLog.err(TAG, "save stats request exception");
        }
    }

    private static boolean hasSavedStatsReq() {
        File savedStats = new File(ATConfig.getAppContext().getFilesDir(), SAVE_FILE);
        boolean res = savedStats.exists();
        SDKNmtLog.debug(TAG, "hasSavedStatsReq: " + res);
        return res;
    }

    private static RequestBody getRequestBody(String reqContent) {
        // Uses a fixed boundary string. The body is multipart/related, with at most one part,
        // named json.
        MultipartBody.Builder builder =
                new MultipartBody.Builder("--hivoice-boundary")
                        .setType(MediaType.parse("multipart/related"));

        RequestBody jsonBody = null;
        // With empty content no part is added. wrapJsonReq always returns a non-empty envelope, so
        // postStats always gets the json part.
        if (!TextUtils.isEmpty(reqContent)) {
            jsonBody =
                    RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), reqContent);
        }

        if (jsonBody != null) {
            builder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""), jsonBody);
        }

        return builder.build();
    }

    /**
     * Places the records at events[0].payload.stats. The envelope also carries a fresh
     * dialogRequestId per request, version 2.0, the event header Translation/TranslateStats and a
     * System/Device context naming a phone. isNew and isSlotFinish are the strings "true", not
     * JSON booleans.
     */
    private static String wrapJsonReq(JsonArray statsArr) {

        JsonObject session = new JsonObject();
        session.addProperty("isNew", "true");
        session.addProperty("isSlotFinish", "true");
        session.addProperty("devF", ATConfig.getDevF());
        session.addProperty("messageId", "1");
        session.addProperty("dialogRequestId", UUID.randomUUID().toString());

        JsonObject root = new JsonObject();
        root.add("session", session);

        JsonObject version = new JsonObject();
        version.addProperty("major", MAJOR_VALUE);
        version.addProperty("minor", 0);

        root.add("version", version);

        JsonObject event = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("namespace", "Translation");
        header.addProperty("name", "TranslateStats");
        event.add("header", header);

        JsonObject payload = new JsonObject();
        payload.add("stats", statsArr);
        event.add("payload", payload);

        JsonArray events = new JsonArray();
        events.add(event);
        root.add("events", events);

        JsonObject context = new JsonObject();
        JsonObject contextHeader = new JsonObject();
        contextHeader.addProperty("namespace", "System");
        contextHeader.addProperty("name", "Device");
        context.add("header", contextHeader);

        JsonObject contextPayload = new JsonObject();
        contextPayload.addProperty("deviceName", "phone");
        context.add("payload", contextPayload);

        JsonArray contexts = new JsonArray();
        contexts.add(context);
        root.add("contexts", contexts);

        return root.toString();
    }

    private static String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // output is in the device's default time zone, to the second, with no zone suffix.
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Drops the query string, so only the part before the first ? is recorded. For example,
     * a/b?x=1 gives a/b, and null gives an empty string.
     */
    private static String getRawUrl(String url) {
        if (url == null) {
            return "";
        }

        String[] tmp = url.split("\\?");
        if (tmp.length > 0) {
            return tmp[0];
        }

        // Reached when the split yields no elements, as for the input "?", because split removes
        // trailing empty strings.
        return "";
    }
}
