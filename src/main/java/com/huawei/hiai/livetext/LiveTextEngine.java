/*
 * Wraps a native live-text detector: prepare loads the two shared libraries from a model directory
 * and initialises the native side, detect checks one camera frame, passes it to native processing
 * and turns the returned object array into a LiveTextTrackingResult, and destroy releases the
 * native handle. A static load status shared by every instance gates detect, resetStatus and
 * yuvToBitmap, so they do nothing useful until prepare has returned 0. Text and NLU results arrive
 * from native code as JSON strings and are parsed with Gson. Native failures are caught as
 * Throwable and reported as status -1 instead of being thrown.
 */
package com.huawei.hiai.livetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.livetext.cloud.LiveTextCloudEngine;
import com.huawei.hiai.livetext.cloud.ThreadPoolManager;
import com.huawei.hiai.livetext.dto.JniNluIdenyityResult;
import com.huawei.hiai.livetext.dto.LiveTextDetectResult;
import com.huawei.hiai.livetext.dto.NluIdentityResult;
import com.huawei.hiai.livetext.dto.Texts;
import com.huawei.hiai.livetext.jni.LiveTextJni;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.EnvironmentUtil;
import com.huawei.hiai.ocrcommon.utils.GsonUtil;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 活体文本检测引擎类
 *
 */

public class LiveTextEngine {

    private static final String TAG = LiveTextEngine.class.getSimpleName();
    private static final String SO_NAME = "liblive_text_vision.so";
    // 资源列表
    private static final List<String> RESOURCE_LIST = Arrays.asList("libc++_shared.so",
            SO_NAME);
    //过程异常
    private static final int PROCESS_ERROR = -1;
    //加载的资源包状态 -4表示加载模型失败
    private static int loadModelStatus = -4;
    //角度上限
    private static final float MAX_ANGLE = 360f;
    /**
     * Kept so that each prepare call can build a new LiveTextJni with the same context.
     */
    private Context mContext;
    //jni调用句柄
    private LiveTextJni mLiveTextJni;
    /**
     * Created in the constructor; its preheating is started only from prepare, on a background
     * thread.
     */
    private LiveTextCloudEngine engine;

    /**
     * 引擎构造方法
     *
     * @param context 上下文，注意最好使用ApplicationContext，持有应用级别的生命周期，避免内存泄漏
     */
    public LiveTextEngine(Context context) {
        mContext = context;
        // Registers the context with the environment helper before the cloud engine is built with
        // it.
        EnvironmentUtil.setAppContext(mContext);
        engine = new LiveTextCloudEngine(context);
    }

    /**
     * 预热
     */
    private void preheatEngine() {
        engine.preheating();
    }

    /**
     * Maps the seven-slot native result: 0 status (Integer), 1 tracking id (Long), 2 points
     * (float[]), 3 text-updated flag (Integer), 4 OCR JSON, 5 NLU JSON, 6 Bitmap. A slot that is
     * null or holds another type leaves that field at its default, so a missing status reads as 0.
     * A null array, or any length other than 7, yields only status -1.
     */
    private LiveTextTrackingResult buildLiveTextTrackingResult(Object[] results) {
        LiveTextTrackingResult liveTextTrackingResult = new LiveTextTrackingResult();
        if (results == null || results.length != 7) {
            ArTranslateLog.error(TAG, "jni process result is invalid.");
            liveTextTrackingResult.setStatus(PROCESS_ERROR);
            return liveTextTrackingResult;
        }
        if (results[0] != null && results[0] instanceof Integer) {
            liveTextTrackingResult.setStatus((int) results[0]);
        }

        if (results[1] != null && results[1] instanceof Long) {
            liveTextTrackingResult.setId((long) results[1]);
        }

        if (results[2] != null && results[2] instanceof float[]) {
            liveTextTrackingResult.setPoints((float[]) results[2]);
        }

        if (results[3] != null
                && results[3] instanceof Integer) {
            liveTextTrackingResult.setIsTextUpdated((int) results[3]);
        }

        // The detect result is always attached, even when both parsed parts come back null.
        LiveTextDetectResult liveTextDetectResult = new LiveTextDetectResult();
        liveTextDetectResult.setText(formatText(results[4]));
        liveTextDetectResult.setNluResult(formatNluResult(results[5]));
        liveTextTrackingResult.setLiveTextDetectResult(liveTextDetectResult);

        // A missing or wrongly typed bitmap slot is only logged; the result is returned either
        // way.
        if (results[6] != null && results[6] instanceof Bitmap) {
            liveTextTrackingResult.setBitmap((Bitmap) results[6]);
        } else if (results[6] == null) {
            ArTranslateLog.info(TAG, "object[6] is empty.");
        } else {
            ArTranslateLog.info(TAG, "object[6] can not convert bitmap.");
        }
        return liveTextTrackingResult;
    }

    /**
     * 校验参数是否合法
     *
     * @param inputParams 输入参数
     * @return 是否合法
     */
    private int checkParamValid(LiveTextInputParam inputParams) {
        // The load status is checked before the null input, so an unloaded engine reports -1 even
        // for null. A null input gives 200, and any missing or out-of-range field gives 201.
        if (loadModelStatus != 0) {
            ArTranslateLog.error(TAG, "load Model Status failed, status:" + loadModelStatus);
            return PROCESS_ERROR;
        }
        if (inputParams == null) {
            ArTranslateLog.error(TAG, "input param is empty.");
            return 200;
        }
        if (inputParams.getImage() == null) {
            ArTranslateLog.error(TAG, "input param image is empty.");
            return 201;
        }
        if (inputParams.getDisplayRect() == null || inputParams.getDisplayRect().isEmpty()) {
            ArTranslateLog.error(TAG, "input param display rect is invalid.");
            return 201;
        }
        // The closed range 0 to 360 is accepted, so both 0 and 360 pass, while -1 or 361 give 201.
        if (inputParams.getAngle() < 0 || inputParams.getAngle() > MAX_ANGLE) {
            ArTranslateLog.error(TAG, "input param angle is invalid.");
            return 201;
        }
        if (inputParams.getRoiCoordinate() == null) {
            ArTranslateLog.error(TAG, "input param roi coordinate is empty.");
            return 201;
        }
        if (inputParams.getImageCallBack() == null) {
            ArTranslateLog.error(TAG, "input param image callback is empty.");
            return 201;
        }
        return 0;
    }

    private void doPreheating() {
        // Preheating runs on its own thread so prepare does not wait for it; nothing joins it, so
        // it may still be running when prepare returns.
        new Thread(this::preheatEngine).start();
    }

    /**
     * Parses slot 5 as a JSON object and returns its nluResult list; a non-string, an empty
     * string, an empty list or malformed JSON all give null, not an empty list.
     */
    private List<NluIdentityResult> formatNluResult(Object object) {
        List<NluIdentityResult> nluIdentityResult = null;
        try {
            if (object != null && object instanceof String && !TextUtils.isEmpty((String) object)) {
                JniNluIdenyityResult nluResult = GsonUtil.getGson()
                        .fromJson((String) object, JniNluIdenyityResult.class);
                if (nluResult != null && nluResult.getNluResult() != null && nluResult.getNluResult().size() > 0) {
                    nluIdentityResult = nluResult.getNluResult();
                }
            }
        } catch (JsonSyntaxException e) {
            ArTranslateLog.info(TAG, "LiveText jni nlu parse failed, jni result." + object);
        }
        // The Optional is always empty, so orElse returns nluIdentityResult unchanged, null
        // included.
        return Optional.<List<NluIdentityResult>>empty().orElse(nluIdentityResult);
    }

    /**
     * Parses slot 4 into Texts and keeps only the first Text block; for example, JSON with three
     * blocks yields the first, and empty or malformed input yields null.
     */
    private Text formatText(Object object) {
        Text textBlock = null;
        try {
            if (object != null && object instanceof String && !TextUtils.isEmpty((String) object)) {
                Texts texts = GsonUtil.getGson().fromJson((String) object, Texts.class);
                if (texts != null && texts.getText() != null && texts.getText().size() > 0) {
                    textBlock = texts.getText().get(0);
                }
            }
        } catch (JsonSyntaxException e) {
            ArTranslateLog.info(TAG, "LiveText jni focusocr parse failed, jni result." + object);
        }
        return Optional.<Text>empty().orElse(textBlock);
    }

    /**
     * Loads every .so entry of RESOURCE_LIST in list order, the C++ runtime before the vision
     * library. modelPath is joined to each file name with no separator added, so it must already
     * end with one, e.g. a directory path ending in "/" plus liblive_text_vision.so. Any
     * Throwable, such as UnsatisfiedLinkError, is logged and gives false.
     */
    private boolean loadSoFile(String modelPath) {
        try {
            ArTranslateLog.info(TAG, "LiveText load so entry," + SO_NAME);
            for (String resource : RESOURCE_LIST) {
                if (resource.endsWith(".so")) {
                    System.load(modelPath + resource);
                }
            }
            return true;
        } catch (Throwable throwable) {
            ArTranslateLog.error(TAG, "error load live text so error info: " + throwable.getMessage());
        }
        return false;
    }

    /**
     * 释放引擎
     *
     * @return 释放结果 -1 失败, 0 表示成功
     */
    public int destroy() {
        ArTranslateLog.info(TAG, "LiveText LoadModel destroy.");
        // The status is reset before release, so detect, resetStatus and yuvToBitmap are refused
        // from here on even if release fails, and the next prepare loads again. Because the status
        // is static, this also affects other instances.
        loadModelStatus = -4;
        try {
            // If prepare was never called the wrapper is null; the resulting exception is caught
            // below and -1 is returned.
            return mLiveTextJni.release();
        } catch (Throwable throwable) {
            ArTranslateLog.error(TAG, "LiveText.destroy throwable info: " + throwable.getMessage());
        }
        return PROCESS_ERROR;
    }

    /**
     * 目标检测并实时跟踪，检测结果包含识别的文字内容、实时检测的定位框等信息
     *
     * @param elements 输入的检测参数
     * @return 返回的跟踪信息
     */
    public LiveTextTrackingResult detect(LiveTextInputParam elements) {
        ArTranslateLog.info(TAG, "LiveText start detect");
        LiveTextTrackingResult topResult = new LiveTextTrackingResult();
        // Every rejected input, an unloaded model included, is reported as 200, whichever code the
        // check returned.
        if (checkParamValid(elements) != 0) {
            ArTranslateLog.error(TAG, "input param is invalid.");
            topResult.setStatus(200);
            return topResult;
        }

        // The ROI point's integer x and y are widened to floats for the native call.
        float[] coordinates = new float[2];
        coordinates[0] = elements.getRoiCoordinate().x;
        coordinates[1] = elements.getRoiCoordinate().y;

        Object[] jniResult;
        try {
            jniResult = mLiveTextJni.process(elements.getIsSensorStable(),
                    coordinates,
                    0,
                    elements.getImage(),
                    elements.getDisplayRect(),
                    elements.getAngle(),
                    elements.getImageCallBack()
            );
            // The whole native result is serialized with Gson on every frame for this debug log.
            ArTranslateLog.debug(TAG, "LiveText jni result:" + GsonUtil.getGson().toJson(jniResult));
        } catch (Throwable throwable) {
            ArTranslateLog.error(TAG, "LiveText jni process model throw exception:" + throwable.getMessage());
            topResult.setStatus(PROCESS_ERROR);
            return topResult;
        }
        // A null or wrong-length jniResult is handled by the builder, which then sets status -1.
        return buildLiveTextTrackingResult(jniResult);
    }

    /**
     * 取得资源索引信息
     *
     * @return 结果
     */
    public ResPackInfo getResPackInfo() {
        // Returns a fresh object with fixed metadata for the two native libraries this engine
        // loads.
        return new ResPackInfo();
    }

    /**
     * 资源文件是否存在
     *
     * @param modelPath 模型文件存放路径
     * @return 是否存在
     */
    public boolean isResourceFileExist(String modelPath) {
        // Every entry of RESOURCE_LIST must exist under modelPath, joined without a separator as
        // in loadSoFile; the first missing file gives false.
        if (modelPath == null || modelPath.isEmpty()) {
            ArTranslateLog.error(TAG, "model path empty.");
            return false;
        }
        for (String resource : RESOURCE_LIST) {
            if (!new File(modelPath + resource).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载模型接口
     *
     * @param numThread      视频流检测方式
     * @param detectTextTpye 文本检测类型 0：TEXT  1：EMAIL   2：NUMBER
     * @param licensePath    权利文件路径
     * @param modelPath      模型路径
     * @return 加载结果 0 表示成功，其它表示失败
     */
    public int prepare(int numThread, int detectTextTpye, String licensePath, String modelPath) {
        ArTranslateLog.info(TAG, "LiveText start prepare");
        // A new native wrapper is built on every call, before validation, replacing any earlier
        // one, so a white-box feature set before this call went to the replaced instance.
        mLiveTextJni = new LiveTextJni(mContext);
        // Makes sure the shared thread pool is created with this context.
        ThreadPoolManager.getInstance(mContext);
        // numThread must be positive, modelPath non-empty and licensePath non-null; otherwise 201
        // is returned without touching the load status.
        if (numThread <= 0 || TextUtils.isEmpty(modelPath) || licensePath == null) {
            ArTranslateLog.info(TAG, "LiveTextJni.prepare input invalid.");
            return 201;
        }
        // Only the enum's range is accepted, 0 for text up to 2 for number; for example, 3 returns
        // 201.
        if (detectTextTpye < LiveTextInputParam.DetectTextTpye.IMAGE_TYPE_TEXT.getValue()
                || detectTextTpye > LiveTextInputParam.DetectTextTpye.IMAGE_TYPE_NUMBER.getValue()) {
            ArTranslateLog.info(TAG, "LiveTextJni.prepare input detect type invalid");
            return 201;
        }
        // When the status is already 0, preheating, library loading and native prepare are skipped
        // and 0 is returned, so the new arguments are not passed on.
        if (loadModelStatus != 0) {
            doPreheating();
            if (!loadSoFile(modelPath)) {
                ArTranslateLog.info(TAG, "LiveTextJni.prepare load so failed.");
                loadModelStatus = -4;
                return -4;
            }
            try {
                // The native prepare result becomes the shared status; only 0 lets detect,
                // resetStatus and yuvToBitmap proceed.
                loadModelStatus = mLiveTextJni.prepare(
                        numThread,
                        detectTextTpye,
                        licensePath,
                        modelPath);
                ArTranslateLog.info(TAG, "LiveTextJni.prepare status:" + loadModelStatus);
            } catch (Throwable throwable) {
                ArTranslateLog.error(TAG, "LiveTextJni.prepare throw throwable: " + throwable.getMessage());
                // A thrown native error leaves the status at -1, so the next prepare call tries
                // loading again.
                loadModelStatus = PROCESS_ERROR;
            }
        }
        return loadModelStatus;
    }

    /**
     * 清除缓存数据方法，如文字结果缓存，动画位置信息缓存等
     *
     * @return -1 失败 0 成功
     */
    public int resetStatus() {
        ArTranslateLog.info(TAG, "LiveText jni resetStatus.");
        // Refused until prepare has succeeded, since the native state only exists after loading.
        if (loadModelStatus != 0) {
            ArTranslateLog.error(TAG, "please first load model, model load failed.");
            return PROCESS_ERROR;
        }
        try {
            return mLiveTextJni.resetStatus();
        } catch (Throwable throwable) {
            ArTranslateLog.error(TAG, "LiveText.resetStatus throwable info: " + throwable.getMessage());
        }
        return PROCESS_ERROR;
    }

    /**
     * 设置白盒授权码特性的实现方法
     *
     * @param whiteBoxAuthCodesFeature WhiteBoxAuthCodesFeature的实现方法
     *                                 值传递null代表white box未生效
     */
    public void setWhiteBoxAuthCodesFeature(WhiteBoxAuthCodesFeature whiteBoxAuthCodesFeature) {
        ArTranslateLog.info(TAG, "LiveText setWhiteBoxAuthCodesFeature starts.");
        // Before prepare the wrapper is null, so the feature is dropped without any error.
        if (mLiveTextJni != null) {
            mLiveTextJni.setWhiteBoxAuthCodesFeature(whiteBoxAuthCodesFeature);
        }
    }

    /**
     * Converts an Image to a Bitmap through the static native helper, only after prepare has
     * succeeded, which is when the native libraries are loaded; returns null when not loaded or on
     * any Throwable.
     */
    public Bitmap yuvToBitmap(Image image, Rect rect, float angle) {
        ArTranslateLog.info(TAG, "LiveText jni yuvToBitmap.");
        if (loadModelStatus != 0) {
            ArTranslateLog.error(TAG, "please first load model, model load failed.");
            return null;
        }
        try {
            return LiveTextJni.yuvToBitmap(image, rect, angle);
        } catch (Throwable throwable) {
            ArTranslateLog.error(TAG, "LiveText.yuvToBitmap throwable info: " + throwable.getMessage());
        }
        return null;
    }
}
