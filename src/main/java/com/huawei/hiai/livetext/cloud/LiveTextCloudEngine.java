/*
 * Sends images to a cloud text-recognition service by HTTP POST and turns the JSON reply into
 * results. Each public entry point follows the same chain. It builds a header map from auth codes,
 * builds a JSON body carrying the image as base64, posts it through sendPostRequest and parses the
 * reply with parseValidResult. A reply is accepted only when its code equals the SUCCESS value and
 * its result is present. Each CloudErrorException raised along the chain is caught at the entry
 * point, which logs it and then returns null, an unfilled LiveTextDetectResult, or nothing for
 * preheating; the Context is the only shared state.
 */
package com.huawei.hiai.livetext.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.livetext.WhiteBoxAuthCodesFeature;
import com.huawei.hiai.livetext.cloud.exception.CloudErrorException;
import com.huawei.hiai.livetext.cloud.util.BitmapUtil;
import com.huawei.hiai.livetext.cloud.util.HivisionCloudInteractionUtil;
import com.huawei.hiai.livetext.cloud.util.UrlFetchUtil;
import com.huawei.hiai.livetext.dto.CloudResponseDto;
import com.huawei.hiai.livetext.dto.JniImageInfo;
import com.huawei.hiai.livetext.dto.LiveTextDetectResult;
import com.huawei.hiai.livetext.process.HandlerLiveText;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.BitmapUtils;
import com.huawei.hiai.ocrcommon.utils.GsonUtil;
import com.huawei.hiai.ocrcommon.utils.HttpUtils;
import com.huawei.hiai.ocrcommon.utils.RequestHeader;
import com.huawei.hiai.ocrcommon.utils.SystemUtil;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * liveText cloud engine
 *
 */
public class LiveTextCloudEngine {
    private static final String TAG = "LiveTextCloudEngine";

    //words language
    private static final int TEXT_LANGUAGE = 1;

    //bitmap max pixel size
    private static final int MAX_PIXEL_SIZE = 307200;

    //preheating bitmap width and height
    private static final int WIDTH = 5;

    private static final int HEIGHT = 5;

    //context
    private Context context;

    /**
     * @param context enable function requires context
     */
    public LiveTextCloudEngine(Context context) {
        // The context is kept for the engine's lifetime: buildRequstHeader reads the app version
        // and package name from it, and both body builders pass it to
        // HivisionCloudInteractionUtil.
        this.context = context;
    }

    /**
     * Rejects a null or recycled bitmap up front, before its size is read or its pixels are
     * encoded.
     */
    private String buildRequestBody(Bitmap bitmap) throws CloudErrorException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new CloudErrorException(
                    CloudErrorException.ReturnCode.INPUT_PARAMS_INVALID, "bitmap is null or recycled.");
        }

        JsonObject jsonObject = new JsonObject();
        // A fresh random UUID per request is logged and sent as traceId, so one call can be
        // matched between the device log and the request body.
        String requstId =UUID.randomUUID().toString();
        ArTranslateLog.info(TAG, "livetext requestid is:" + requstId);
        jsonObject.addProperty("traceId", requstId);
        // HivisionCloudInteractionUtil fills the same JsonObject in place; the fields below are
        // added after it, and addProperty replaces any same-named key it set.
        HivisionCloudInteractionUtil.getRequestBodyParameters(jsonObject, context);
        jsonObject.addProperty("category", "inputMethodByCamera");
        // Width and height are taken from the bitmap itself, not from the encoded image.
        jsonObject.addProperty("width", bitmap.getWidth());
        jsonObject.addProperty("height", bitmap.getHeight());
        jsonObject.addProperty("ocrLanguage", TEXT_LANGUAGE);
        jsonObject.addProperty("textShape", 0);

        // The encoder receives MAX_PIXEL_SIZE as its limit; an empty result stops the request
        // before any network call.
        String encodeImage = BitmapUtils.encodeImage(bitmap, MAX_PIXEL_SIZE);
        if (TextUtils.isEmpty(encodeImage)) {
            throw new CloudErrorException(
                    CloudErrorException.ReturnCode.INPUT_PARAMS_INVALID, "encodeImage string is empty.");
        }

        jsonObject.addProperty("photo", encodeImage);

        return jsonObject.toString();
    }

    private Map<String, String> buildRequstHeader(List<String> authCodes) {
        RequestHeader requestHeader = new RequestHeader();
        Map<String, String> mapHead = requestHeader.toMap();

        // Auth codes are added only when the list has at least two entries: index 0 becomes
        // OriginCode and index 1 EncryptedCode, and extra entries are ignored. A null or one-entry
        // list yields a header without these fields but still with EncrypType.
        if (authCodes != null && authCodes.size() > 1) {
            mapHead.put("OriginCode", authCodes.get(0));
            mapHead.put("EncryptedCode", authCodes.get(1));
            mapHead.put("EncrypTypeVersion", "type1.0");
        }

        // These entries are put after the RequestHeader map is built, so they replace any keys of
        // the same name it already holds.
        mapHead.put("EncrypType", "WBK");
        mapHead.put("appVer", SystemUtil.getAppVersionName(context));
        mapHead.put("deviceUdid", SystemUtil.getDeviceId());
        mapHead.put("packageName", SystemUtil.getPackageName(context));

        return mapHead;
    }

    private CloudResponseDto parseValidResult(String responseString) throws CloudErrorException {
        if (TextUtils.isEmpty(responseString)) {
            throw new CloudErrorException(
                    CloudErrorException.ReturnCode.RESULT_PARSING_ERROR, "livetext response data is empty.");
        }

        CloudResponseDto cloudResponse;
        try {
            // Gson returns null rather than throwing for some input, such as the JSON literal
            // null, so callers still test the returned object for null.
            cloudResponse = GsonUtil.getGson().fromJson(responseString, CloudResponseDto.class);
        } catch (JsonSyntaxException e) {
            throw new CloudErrorException(
                    CloudErrorException.ReturnCode.RESULT_PARSING_ERROR, "livetext result serialization cannot be resolved.");
        }

        return cloudResponse;
    }

    private String sendPostRequest(Map<String, String> headers,  String contentJsonString) throws CloudErrorException {
        try {
            // The start time is taken before the URL lookup, so the logged duration covers the
            // lookup as well as the POST.
            long startRequestMills = System.currentTimeMillis();

            // The server URL is looked up on every call; an empty value stops the request with
            // GRS_DATA_NULL.
            String serverUrl = UrlFetchUtil.getServerUrl();
            if (TextUtils.isEmpty(serverUrl)) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.GRS_DATA_NULL , "serverUrl is null");
            }

            ArTranslateLog.info(TAG, "------live text start server request------");
            String resultJson = HttpUtils.getInstance().post(
                    serverUrl, contentJsonString, headers);
            ArTranslateLog.info(TAG,
                    "------live text  end server request in "
                            + (System.currentTimeMillis()
                            - startRequestMills) +
                            "ms ------");

            return resultJson;
        } catch (IOException e) {
            // Only IOException is translated here; the return code tells the caller whether host
            // lookup, connecting, the socket or other I/O failed.
            if (e instanceof UnknownHostException) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_UNKNOWN_HOST_ERROR, "method: sendPostRequest fail, UnknownHostException!");
            } else if (e instanceof ConnectException) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_CONNECT_ERROR, "method: sendPostRequest fail, ConnectException!");
            } else if (e instanceof SocketException) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_SOCKET_ERROR, "method: sendPostRequest fail,SocketException!");
            } else {
                throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_IO_ERROR, "method: sendPostRequest IOException fail!");
            }
        }
    }

    /**
     * liveText preheating
     */
    public void preheating() {
        ArTranslateLog.info(TAG, "liveText start do preheating.");
        // The two-entry list makes buildRequstHeader add both code fields, so the warm-up request
        // has the same header shape as a real one.
        List<String> strings =Arrays.asList("ak","sk");
        // A 5 by 5 ARGB_8888 bitmap goes through the same encode-and-post path as a real image;
        // the reply content is not used, only whether it is empty.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        try {
            String httpResult = sendPostRequest(buildRequstHeader(strings), buildRequestBody(bitmap));
            if (TextUtils.isEmpty(httpResult)) {
                throw new CloudErrorException(CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR,
                        "The data returned by preheating is empty.");
            }
        } catch (CloudErrorException e) {
            // A CloudErrorException is only logged at info level and is not passed on to the
            // caller.
            ArTranslateLog.info(TAG, "liveText preheating result:" + e.getMessage());
        }

        ArTranslateLog.info(TAG, "liveText end do preheating.");
    }

    /**
     * @param jpegBaseStr image info with size and jpeg base64 data
     * @param whiteBoxAuthCodesFeature provides the auth codes for the request header
     * @return result, or null on failure
     */
    public CloudResponseDto.Result run(JniImageInfo jpegBaseStr, WhiteBoxAuthCodesFeature whiteBoxAuthCodesFeature) {
        ArTranslateLog.info(TAG, "LiveText start cloud detect");

        try {
            // A null code list is an error here, while a list with fewer than two entries is still
            // sent, only without the code header fields.
            List<String> authCodes = whiteBoxAuthCodesFeature.getAuthCodes();
            if (authCodes == null) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.AUTHCODES_DATA_NULL,
                        "auth info is invalid");
            }

            // The header is built before the body, and the body builder checks the image info and
            // throws before sendPostRequest is reached.
            String httpResult = sendPostRequest(buildRequstHeader(authCodes), buildRequestBody(jpegBaseStr));
            CloudResponseDto cloudResponse = parseValidResult(httpResult);
            if (cloudResponse == null) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR, "LiveText result prase is empty.");
            }

            ArTranslateLog.info(TAG, "LiveText code:" + cloudResponse.getCode()
                    + ",message:" + cloudResponse.getDesc() + ",ext:" + cloudResponse.getExt());

            // The SUCCESS value is compared against the reply's code; any other code, including a
            // missing one since equals(null) is false, is rethrown with the server's own code and
            // description.
            if (!CloudErrorException.ReturnCode.SUCCESS.getValue().equals(cloudResponse.getCode())) {
                throw new CloudErrorException(cloudResponse.getCode(), cloudResponse.getDesc());
            }

            if (cloudResponse.getResult() == null) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR, "LiveText http request success, but result is empty.");
            }

            return cloudResponse.getResult();
        } catch (CloudErrorException e) {
            ArTranslateLog.error(TAG, "LiveText end cloud detect failed," + e);
        }

        // Reached only after a caught CloudErrorException, so null means detection failed at one
        // of the steps above.
        return null;
    }

    /**
     * The image arrives already base64-encoded, so it is sent as is with no MAX_PIXEL_SIZE limit,
     * and invalid input is reported as INNER_EXCEPTION rather than INPUT_PARAMS_INVALID.
     */
    private String buildRequestBody(JniImageInfo jpegBaseStr) throws CloudErrorException {
        if (jpegBaseStr == null || jpegBaseStr.getWidth() <= 0 || jpegBaseStr.getHeight() <= 0 ||
                TextUtils.isEmpty(jpegBaseStr.getImageBase64())) {
            throw new CloudErrorException(CloudErrorException.ReturnCode.INNER_EXCEPTION,
                    "width <= 0 || height <= 0 || TextUtils.isEmpty(imageJpegBase64Str).");
        }

        JsonObject jsonObject = new JsonObject();
        String requstId =UUID.randomUUID().toString();
        ArTranslateLog.info(TAG, "livetext requestid is:" + requstId);
        jsonObject.addProperty("traceId", requstId);
        HivisionCloudInteractionUtil.getRequestBodyParameters(jsonObject, context);
        jsonObject.addProperty("category", "inputMethodByCamera");
        jsonObject.addProperty("width", jpegBaseStr.getWidth());
        jsonObject.addProperty("height", jpegBaseStr.getHeight());
        jsonObject.addProperty("ocrLanguage", TEXT_LANGUAGE);
        jsonObject.addProperty("textShape", 0);
        jsonObject.addProperty("photo", jpegBaseStr.getImageBase64());

        return jsonObject.toString();
    }

    /**
     * @param bitmap image to detect
     * @param authCodes auth codes for the request header
     * @return result
     */
    public LiveTextDetectResult run(Bitmap bitmap, List<String> authCodes) {
        ArTranslateLog.info(TAG, "start LiveText framing cloud detect");
        // The result object is created up front and returned even on failure, so callers get an
        // object whose setters were not called instead of null.
        LiveTextDetectResult result = new LiveTextDetectResult();
        Bitmap bitMap = null;

        try {
            boolean isBitMapValid = BitmapUtil.checkBitmapValid(bitmap);
            if (!isBitMapValid) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.INPUT_PARAMS_INVALID, "bitmap is invalid.");
            }

            //only bitmap's copy can be recycled
            bitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // If copy returns null, buildRequestBody rejects it as invalid input and the finally
            // block has nothing to recycle.
            String httpResult = sendPostRequest(buildRequstHeader(authCodes), buildRequestBody(bitMap));
            CloudResponseDto cloudResponse = parseValidResult(httpResult);
            if (cloudResponse == null) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR, "result parse is empty.");
            }

            ArTranslateLog.info(TAG, "liveText code:" + cloudResponse.getCode()
                    + ",message:" + cloudResponse.getDesc() + ",ext:" + cloudResponse.getExt());

            if (!CloudErrorException.ReturnCode.SUCCESS.getValue().equals(cloudResponse.getCode())) {
                throw new CloudErrorException(cloudResponse.getCode(), cloudResponse.getDesc());
            }

            if (cloudResponse.getResult() == null) {
                throw new CloudErrorException(
                        CloudErrorException.ReturnCode.AIRESULT_RESULT_ERROR, "http request success, but result is empty.");
            }

            // The focus OCR text is stored as is and also handed, with the server's NLU result, to
            // HandlerLiveText to build the NLU part of the result.
            Text visionText = cloudResponse.getResult().getFocusOcrResult();
            result.setText(visionText);
            result.setNluResult(HandlerLiveText.buildLiveTextResult(visionText, cloudResponse.getResult().getNluResult()));
        } catch (CloudErrorException e) {
            ArTranslateLog.error(TAG, e.toString());
        }  finally {
            // Only the local copy is recycled, and only when it exists and is not already
            // recycled; the caller's bitmap is left untouched.
            if (bitMap != null && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
        }

        return result;
    }
}
