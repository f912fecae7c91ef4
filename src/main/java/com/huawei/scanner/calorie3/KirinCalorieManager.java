/*
 * Runs the device's calorie-estimation engine against the camera preview and reports recognised
 * food to the UI. init creates or resumes a CalorieSession on the main thread. startDetect starts
 * estimation once that session exists and setSessionReady(true) has been called. 500 ms later,
 * startReading polls getCalorieData on a computation thread and hands each frame to handleResult
 * on the main thread. handleResult builds a KirinFoodViewBean and a screen position and passes
 * them to the DetectListener. Stopping disposes both subscriptions, stops the estimate, clears
 * reading and calls PreviewCallback.onPreviewRestart. State shared between the polling thread and
 * the main thread is guarded by sessionLock, frameCountLock and stabilityLock.
 */
package com.huawei.scanner.calorie3;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import com.huawei.base.log.Logger;
import com.huawei.hiar.CalorieData;
import com.huawei.hiar.CalorieSession;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.hivision.classify.view.CalorieArTrackingViewHolder;
import com.huawei.scanner.hivision.classify.view.CardViewHolder;
import com.huawei.scanner.hwclassify.bean.KirinFoodViewBean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * kirin预览测量热量引擎
 */
public class KirinCalorieManager {
    private static final String TAG = "KirinCalorieManager";

    // 每次检测的循环次数上限
    private static final int ESTIMATE_DURATION = 60;

    // 每间隔检测的时长设定，单位毫秒
    private static final int ESTIMATE_DURATION_MS = 60;

    /**
     * Limit on failed frames (type 0 or subStatus 3) that the polling loop tolerates before it
     * ends early; each valid food frame resets the count to zero.
     */
    private static final int INSTABILITY_COUNT = 16;

    /**
     * Divisor used both to average with the previous centre point and to halve the ROI size when
     * building the outline rect.
     */
    private static final int INT_TWO = 2;

    /**
     * Distance penalties are applied only while resetCount is below this, so once three spaced-out
     * penalties have been counted, too-far or too-close frames no longer extend the loop.
     */
    private static final int MAX_RESET_COUNT = 3;

    /**
     * A penalty advances resetCount only if at least this many milliseconds have passed since the
     * last counted one; penalties closer together still cut loopCount but are not counted.
     */
    private static final long TOO_FAR_OR_CLOSE_TIME_MS_FOR_FIRST = 300;

    /**
     * Loop iterations taken back per distance penalty; the loop count never drops below zero.
     */
    private static final int MIN_OFFSET_FOR_TOO_FAR_OR_CLOSE = 5;

    /**
     * Held by getInstance while it creates the singleton.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Held only while stopSession posts its work to the main thread, not while that work runs.
     */
    private static final Object stopLock = new Object();

    /**
     * Serialises calls to startDetect.
     */
    private static final Object startLock = new Object();

    /**
     * Covers only the posting in stopDetectAndNotify; the disposal and stopEstimate run later on
     * the main thread.
     */
    private static final Object stopDetectLock = new Object();

    /**
     * Serialises creation of the polling subscription in startReading.
     */
    private static final Object detectLock = new Object();

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile KirinCalorieManager instance;

    /**
     * Guards calorieSession, reading, sessionReady, unsupported, the listener and callback
     * setters, and the miss count; held by the polling loop around each emit.
     */
    private final Object sessionLock = new Object();

    /**
     * Guards stableFrameCount, which the main thread increments in logCalorieData and the polling
     * thread reads in startReading.
     */
    private final Object frameCountLock = new Object();

    /**
     * Guards tooFarOrClose and resetCount; logCalorieData sets the flag on the main thread and
     * applyDistancePenalty consumes it on the polling thread.
     */
    private final Object stabilityLock = new Object();

    // 当前结果中心点
    private int lastCenterX;

    // 当前结果中心点
    private int lastCenterY;

    // 时间记录
    private long lastResetTime = 0;

    /**
     * Subscription of the polling loop; the loop also checks it before emitting its final failure
     * result, so a disposed loop reports nothing.
     */
    private Disposable detectDisposable;

    /**
     * Subscription of startDetect's start chain; it is disposed on stop so a pending 500 ms delay
     * never reaches startReading.
     */
    private Disposable estimateDisposable;

    /**
     * Set to null on the main thread by stopDetectAndNotify, so after a stop a new listener must
     * be set before results are delivered again.
     */
    private DetectListener detectListener;

    private PreviewCallback previewCallback;

    /**
     * Most recent valid result; handleDetectError reports its bean as final instead of asking the
     * listener, and startDetect clears it.
     */
    private KirinFoodResult lastResult;

    /**
     * Failed-frame counter compared against INSTABILITY_COUNT.
     */
    private int stableFrameCount = 0;

    /**
     * Counts distance penalties spaced at least TOO_FAR_OR_CLOSE_TIME_MS_FOR_FIRST apart;
     * startDetect zeroes it.
     */
    private int resetCount = 0;

    /**
     * Set when a frame's subStatus is 1 or 4, and cleared when applyDistancePenalty uses it.
     */
    private boolean tooFarOrClose = false;

    // 是否被用户启动
    private boolean userEnabled = false;

    // 是否不支持
    private boolean unsupported;

    // 是否reading检测
    private volatile boolean reading = false;

    // 会话是否就绪
    private boolean sessionReady;

    // 统计丢帧
    private int missCount = 0;

    /**
     * Created once in SessionInitializer, then reused across init calls, and set to null only by
     * stopSession.
     */
    private CalorieSession calorieSession;

    // 等待预览启动
    private volatile boolean waitingForPreview;

    /**
     * KirinCalorieManager
     *
     */
    KirinCalorieManager() {
    }

    /**
     * getInstance
     *
     * @return KirinCalorieManager
     */
    public static synchronized KirinCalorieManager getInstance() {
        // The method is synchronized and also double-checks under INSTANCE_LOCK, so the first call
        // creates the single instance and later calls return it.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new KirinCalorieManager();
                }
            }
        }
        return instance;
    }

    /**
     * Weight is derived as calorie per 100 units of unit calorie. For example, calorieValue 150
     * and unitCalorieValue 50 give weight 300. Fractions are truncated by the int casts. A
     * unitCalorieValue of 0 makes the float division infinite, which casts to Integer.MAX_VALUE,
     * or NaN, which casts to 0. The bean is final only when status is 0.
     */
    private KirinFoodViewBean toFoodViewBean(CalorieData data) {
        KirinFoodViewBean foodBean = new KirinFoodViewBean();
        foodBean.setKirinId(data.type);
        foodBean.setTitle(CalorieMap.getNormalFoodName(CalorieMap.getUxString(data.type)));
        foodBean.setCalorie((int) data.calorieValue);
        foodBean.setWeight((int) (data.calorieValue * 100.0f / data.unitCalorieValue));
        foodBean.setUnit((int) data.unitCalorieValue);
        foodBean.setFinal(data.status == 0);
        return foodBean;
    }

    /**
     * Upper bound on accepted food type ids, used by isValidFood; which bound applies depends on
     * DeviceConfig.isOptbPreset().
     */
    private int getMaxKirinId() {
        return DeviceConfig.isOptbPreset() ? 221 : 102;
    }

    /**
     * Ends a detection after a failure result or a stream error, and does nothing once reading is
     * false. With no prior valid result, the listener's onError decides the outcome: 1 stops with
     * onPreviewRestart(false), any other value with true. With a prior result, that result is
     * reported as final instead and the detection stops with true. Without a listener it stops
     * with false.
     */
    private void handleDetectError() {
        if (!reading) {
            return;
        }
        boolean needStopDetect = false;
        if (detectListener != null) {
            needStopDetect = true;
            if (lastResult == null) {
                // 调用端返回是否停止检测
                int code = detectListener.onError();
                Logger.logInfo(TAG, "Error handle code: " + code);
                if (code == 1) {
                    needStopDetect = false;
                }
            } else {
                // 已有结果时将其作为最终结果上报
                KirinFoodViewBean foodBean = lastResult.getFoodBean();
                foodBean.setFinal(true);
                detectListener.onFoodResult(foodBean);
            }
            // Resets the listener's status display after either branch.
            detectListener.onStatusChanged(0, 0);
        }
        // 停止读取线程
        stopDetect(needStopDetect);
    }

    /**
     * Does more than log: it forwards status and subStatus to the listener, counts failed frames
     * only while a listener is set, and raises the distance flag that the polling loop reads.
     */
    private void logCalorieData(CalorieData calorieData) {
        Logger.logInfo(TAG, "data: status=" + calorieData.status + " subStatus=" + calorieData.subStatus + " calorie="
                + calorieData.calorieValue + " weight=" + calorieData.calorieValue * 100.0f / calorieData.unitCalorieValue
                + " type=" + calorieData.type + " position: x=" + calorieData.centerPosition[0]
                + " y=" + calorieData.centerPosition[1] + " rect: x=" + calorieData.roi[0] + " y="
                + calorieData.roi[1] + " width=" + calorieData.roi[2] + " height=" + calorieData.roi[3]);
        if (detectListener != null) {
            detectListener.onStatusChanged(calorieData.status, calorieData.subStatus);
        }
        if (detectListener != null && (calorieData.type == 0 || calorieData.subStatus == 3)) {
            synchronized (frameCountLock) {
                // 识别未成功过滤
                stableFrameCount++;
            }
        }

        // subStatus 1 or 4 marks the frame as too far or too close; the flag persists until
        // applyDistancePenalty consumes it.
        if (calorieData.subStatus == 4 || calorieData.subStatus == 1) {
            synchronized (stabilityLock) {
                // 距离太远与太近过滤
                tooFarOrClose = true;
            }
        }
    }

    /**
     * Called from the polling loop while sessionLock is held. Any throwable from getCalorieData is
     * logged and swallowed, so a failing frame emits nothing and the loop continues. A null
     * session also emits nothing.
     */
    private void emitCalorieData(FlowableEmitter<CalorieResult> emitter) {
        CalorieData calorieData = null;
        if (calorieSession != null) {
            // 获取热量
            try {
                calorieData = calorieSession.getCalorieData();
            } catch (Throwable e) {
                Logger.logError(TAG, "Error when loop getCaloriesData: " + e.getMessage());
            }
            if (calorieData != null) {
                emitter.onNext(new CalorieResult(true, "OK", calorieData));
            }
        }
    }

    /**
     * Stop path that keeps the preview callback registered.
     */
    private void stopDetect(boolean completeDetect) {
        stopDetectAndNotify(completeDetect, false);
    }

    /**
     * Only posts the stop to the main thread and returns; the logged text includes the returned
     * Disposable. The posted task first drops the listener and disposes both subscriptions so no
     * further results arrive. If a session exists and reading is still true, it stops the
     * estimate, clears reading and calls onPreviewRestart with completeDetect. A repeat call finds
     * reading false and skips both.
     */
    private void stopDetectAndNotify(boolean completeDetect, boolean callbackFromListener) {
        synchronized (stopDetectLock) {
            Logger.logInfo(TAG, "stopDetect: "
                    + Flowable.just(1).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer ret) throws Exception {
                                    Logger.logInfo(TAG, "performance stopDetect");
                                    detectListener = null;
                                    if (detectDisposable != null && !detectDisposable.isDisposed()) {
                                        Logger.logInfo(TAG, "stopDetect : do start Dispose ");
                                        detectDisposable.dispose();
                                    }
                                    if ((estimateDisposable != null) && !estimateDisposable.isDisposed()) {
                                        Logger.logInfo(TAG, "stopDetect : do start EstimateDispose ");
                                        estimateDisposable.dispose();
                                    }
                                    synchronized (sessionLock) {
                                        if (calorieSession != null && reading) {
                                            try {
                                                // 停止测量
                                                calorieSession.stopEstimate();
                                                Logger.logDebug(TAG, "mCalorieSession.stopEstimate()");
                                            } catch (Throwable e) {
                                                Logger.logError(TAG, "Error when stopEstimate");
                                            }
                                            // 清除正在识别标志
                                            reading = false;
                                            if (previewCallback != null) {
                                                previewCallback.onPreviewRestart(completeDetect);
                                            }
                                        }
                                    }
                                    // The preview callback is cleared only after it has been
                                    // notified above, so the restart notice is still delivered.
                                    if (callbackFromListener) {
                                        getInstance().setPreviewCallback(null);
                                    }
                                }
                            }));
        }
    }

    /**
     * Runs on the polling thread under stabilityLock. Example: loopCount 12, the flag set,
     * resetCount 0 and the last counted reset a second ago gives resetCount 1, lastResetTime =
     * now, and a result of 7. Another flagged frame 100 ms later still returns its value minus 5
     * but leaves resetCount at 1. A loopCount of 3 becomes 0. Because lastResetTime starts at 0,
     * the first flagged frame is always counted.
     */
    private int applyDistancePenalty(int currentValue) {
        int updatedValue = currentValue;
        if (tooFarOrClose && resetCount < MAX_RESET_COUNT) {
            Logger.logInfo(TAG, "Too far or close, reset start: " + resetCount);
            tooFarOrClose = false;
            long currentTime = System.currentTimeMillis();
            Logger.logInfo(TAG, "mTimeDelta: " + (currentTime - lastResetTime));
            if (currentTime - lastResetTime >= TOO_FAR_OR_CLOSE_TIME_MS_FOR_FIRST) {
                resetCount++;
                lastResetTime = currentTime;
            }
            if (updatedValue > MIN_OFFSET_FOR_TOO_FAR_OR_CLOSE) {
                updatedValue -= MIN_OFFSET_FOR_TOO_FAR_OR_CLOSE;
            } else {
                updatedValue = 0;
            }
        }
        return updatedValue;
    }

    /**
     * A frame counts as food only with a calorie value above 0, a type from 1 to getMaxKirinId(),
     * and a subStatus other than 3.
     */
    private boolean isValidFood(CalorieData calorieData) {
        return Float.compare(calorieData.calorieValue, 0f) == 1
                && calorieData.type > 0
                && calorieData.type <= getMaxKirinId()
                && calorieData.subStatus != 3;
    }

    /**
     * Runs on the main thread for every emitted result. A failure result, meaning timeout or too
     * many failed frames, goes to handleDetectError. A valid food frame clears the failure count,
     * maps and smooths its centre, builds a KirinFoodResult and notifies the listener; status 0
     * finishes the detection. Every non-final frame with a listener set also gets an outline rect.
     */
    private void handleResult(CalorieResult res) {
        if (!res.isSuccess()) {
            Logger.logError(TAG, "kirinData is not valid, errorMsg: " + res.getName());
            handleDetectError();
            return;
        }
        CalorieData calorieData = res.getCalorieData();
        if (calorieData == null) {
            Logger.logError(TAG, "calorieData is null");
            return;
        }
        logCalorieData(calorieData);
        if (detectListener != null && isValidFood(calorieData)) {
            synchronized (frameCountLock) {
                stableFrameCount = 0;
            }
            int width = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext());
            int height = ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext());
            // The engine centre is mirrored horizontally and scaled to the display. Example:
            // centre (270, 960) on a 1080 by 2340 display gives x = (1080 - 270) * 1080 / 1080 =
            // 810 and y = 960 * 2340 / 1920 = 1170.
            int x = (1080 - calorieData.centerPosition[0]) * width / 1080;
            int y = calorieData.centerPosition[1] * height / 1920;

            // 使用上一点做平滑
            if (lastCenterX != 0 && lastCenterY != 0) {
                x = (lastCenterX + x) / INT_TWO;
                y = (lastCenterY + y) / INT_TWO;
            }
            lastCenterX = x;
            lastCenterY = y;
            int rectWidth = calorieData.roi[2];
            int rectHeight = calorieData.roi[3];

            // The stored position passes the smoothed point through ScaleUtils before the view
            // holder is built inside KirinFoodResult.
            KirinFoodViewBean foodBean = toFoodViewBean(calorieData);
            // 保存上一个结果
            lastResult = new KirinFoodResult(foodBean,
                    new Point(ScaleUtils.scaleUp125(x), ScaleUtils.scaleUp133(y)),
                    rectWidth, rectHeight);
            // 将美食结果传给调用者
            detectListener.onFoodDetected(lastResult);
            // Status 0 is the final estimate: the bean is reported, the status is reset, and the
            // stop passes true to onPreviewRestart. The return skips the rect update.
            if (calorieData.status == 0) {
                // 拿到完整结果, 调用者上报结果并退出检测
                detectListener.onFoodResult(foodBean);
                detectListener.onStatusChanged(0, 0);
                // 停止检测
                stopDetect(true);
                return;
            }
        }
        if (detectListener != null) {
            // The rect is centred on the mirrored, unscaled centre and is not mapped to the
            // display. Example: centre (270, 960) with ROI 200 by 100 gives Rect(710, 910, 910,
            // 1010).
            detectListener.onRectUpdate(new Rect(
                    1080 - calorieData.centerPosition[0] - calorieData.roi[2] / INT_TWO,
                    calorieData.centerPosition[1] - calorieData.roi[3] / INT_TWO,

                    1080 - calorieData.centerPosition[0] + calorieData.roi[2] / INT_TWO,
                    calorieData.centerPosition[1] + calorieData.roi[3] / INT_TWO));
        }
    }

    /**
     * Paces the polling loop at one frame per 60 ms. An interrupt from disposal ends the sleep
     * early and is only logged, and the loop then proceeds to its next reading check.
     */
    private void waitFrameInterval() {
        try {
            Thread.sleep(ESTIMATE_DURATION_MS);
        } catch (InterruptedException e) {
            Logger.logError(TAG, "Stopped by dispose");
        }
    }

    /**
     * The loop exits with fewer than ESTIMATE_DURATION iterations only through the failed-frame
     * break, so a low count means repeated failed frames and a full count means no final result in
     * time.
     */
    private String buildErrorMessage(int loopCount) {
        String errMsg;
        if (loopCount < ESTIMATE_DURATION) {
            errMsg = "food type is other, interrupt";
        } else {
            errMsg = "time out, long time not stable";
        }
        Logger.logError(TAG, "error: " + errMsg);
        return errMsg;
    }

    /**
     * init
     *
     * @param ctx context
     * @param callback callback
     */
    public void init(Context ctx, Runnable callback) {
        Logger.logInfo(TAG, "init");
        // Returns at once; session creation and the callback happen later on the main thread.
        Flowable.just(TAG).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionInitializer(callback, ctx));
    }

    /**
     * Runs once per init on the main thread. The callback runs exactly once on each path: after a
     * non-HiSi check, a creation failure, a null session, or a resume attempt. Every failure sets
     * unsupported. Apart from the platform check, the callback runs while sessionLock is held.
     */
    private class SessionInitializer implements Consumer<String> {
        private final Runnable callback;

        private final Context context;

        /**
         * SessionInitializer
         *
         * @param callback callback
         * @param context context
         */
        public SessionInitializer(Runnable callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        private void runCallback(Runnable callback) {
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public void accept(String s) throws Exception {
            // 仅海思平台支持
            if (!ProductUtils.isHisiPlatform2()) {
                Logger.logError(TAG, "not hisi platform, not support.");
                unsupported = true;
                runCallback(callback);

                return;
            }
            synchronized (sessionLock) {
                // 创建热量引擎
                if (calorieSession == null) {
                    try {
                        calorieSession = CalorieSession.getCalorieSession(context);
                    } catch (Throwable e) {
                        Logger.logError(TAG, "Error when create session, init fail");
                        unsupported = true;
                        runCallback(callback);
                        return;
                    }
                }
                // An existing session is reused and resumed again on each init, and a failed
                // resume marks the manager unsupported.
                if (calorieSession != null) {
                    try {
                        calorieSession.resume();
                    } catch (Throwable e) {
                        Logger.logError(TAG, "Error when resume, init fail");
                        unsupported = true;
                    }
                } else {
                    Logger.logError(TAG, "Calorie session null, init fail");
                    unsupported = true;
                }

                // 通知初始化结束
                runCallback(callback);
            }
        }
    }

    /**
     * isSessionReady
     *
     * @return 是否ready
     */
    public boolean isSessionReady() {
        // Only setSessionReady changes this flag; startDetect needs it true before it starts
        // estimation.
        synchronized (sessionLock) {
            return sessionReady;
        }
    }

    /**
     * isPreferedKirin
     *
     * @return 是否prefer
     */
    public boolean isPreferredKirin() {
        // True only when the user enabled the feature and neither the platform check nor session
        // setup has failed since the last release.
        synchronized (sessionLock) {
            boolean ret = isUserEnabled() && !unsupported;
            Logger.logInfo(TAG, "isPreferedKirin " + ret);
            return ret;
        }
    }

    /**
     * isReading
     *
     * @return 是否reading
     */
    public boolean isReading() {
        synchronized (sessionLock) {
            return reading;
        }
    }

    /**
     * hasSession
     *
     * @return 是否session不为空
     */
    public boolean hasSession() {
        synchronized (sessionLock) {
            return calorieSession != null;
        }
    }

    /**
     * isSupport
     *
     * @return 是否支持
     */
    public boolean isSupported() {
        synchronized (sessionLock) {
            boolean ret = !unsupported;
            Logger.logInfo(TAG, "isSupport " + ret);
            return ret;
        }
    }

    /**
     * isUserEnabledKirin
     *
     * @return 是否用户开启
     */
    public boolean isUserEnabled() {
        // Read and written without sessionLock, unlike the other flags.
        Logger.logInfo(TAG, "isUserEnabledKirin " + userEnabled);
        return userEnabled;
    }

    /**
     * isWaitingForPreview
     *
     * @return 是否等待中
     */
    public boolean isWaitingForPreview() {
        return waitingForPreview;
    }

    /**
     * pause
     */
    public void pause() {
        // stopDetect only posts its work, so the session's pause here runs before the posted
        // stopEstimate. The session itself is kept for a later init to resume.
        Logger.logInfo(TAG, "pause");
        synchronized (sessionLock) {
            if (calorieSession != null) {
                if (reading) {
                    stopDetect(false);
                }
                try {
                    calorieSession.pause();
                } catch (Throwable e) {
                    Logger.logError(TAG, "Error when mCalorieSession pause");
                }
            }
        }
    }

    // 重置不支持标记
    public void release() {
        // Clears only the unsupported flag so a later init can try again; the session is left as
        // it is.
        Logger.logInfo(TAG, "release");
        synchronized (sessionLock) {
            unsupported = false;
        }
    }

    /**
     * setSessionReady
     *
     * @param ready 是否ready
     */
    public void setSessionReady(boolean ready) {
        synchronized (sessionLock) {
            sessionReady = ready;
        }
    }

    /**
     * setCameraInfo
     *
     * @param camera 相机设备
     * @param surface surface
     */
    public void setCameraInfo(CameraDevice camera, Surface surface) {
        // Posted to the main thread; it has no effect if no session exists when the task runs.
        // Failures from the session are only logged.
        Logger.logInfo(TAG, "setCameraInfo: "
                + Flowable.just(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer ret) throws Exception {
                                Logger.logInfo(TAG, "setCameraInfo");
                                synchronized (sessionLock) {
                                    if (calorieSession != null) {
                                        try {
                                            calorieSession.setCameraInfo(camera, surface);
                                        } catch (Throwable e) {
                                            Logger.logError(TAG, "Error when setCameraInfo");
                                        }
                                    }
                                }
                            }
                        }));
    }

    /**
     * setPreviewRunning
     *
     * @param running 是否running
     */
    public void setPreviewRunning(boolean running) {
        synchronized (sessionLock) {
        }
    }

    /**
     * 设置闪光灯
     *
     * @param flashMode 闪光灯模式
     */
    public void setFlashLight(int flashMode) {
        // Same posting pattern as setCameraInfo: the flash change is applied only if a session
        // exists when the task runs, and errors are logged.
        Logger.logInfo(TAG, "setFlashLight: "
                + Flowable.just(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer ret) throws Exception {
                                Logger.logInfo(TAG, "setFlashLight");
                                synchronized (sessionLock) {
                                    if (calorieSession != null) {
                                        try {
                                            calorieSession.switchFlashMode(flashMode);
                                        } catch (Throwable e) {
                                            Logger.logError(TAG, "Error when switchFlashMode");
                                        }
                                    }
                                }
                            }
                        }));
    }

    // 更新丢帧计数
    public void updateMissCount(boolean reset) {
        synchronized (sessionLock) {
            if (reset) {
                missCount = 0;
            } else {
                missCount++;
            }
        }
    }

    /**
     * 设置结果监听者
     *
     * @param listener 结果监听者
     */
    public void setDetectListener(DetectListener listener) {
        // Needed before each detection, because a stop sets the listener to null and handleResult
        // ignores frames without one.
        synchronized (sessionLock) {
            detectListener = listener;
        }
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        synchronized (sessionLock) {
            this.previewCallback = previewCallback;
        }
    }

    /**
     * 设置用户是否启用
     *
     * @param isEnableKirin 是否启用
     */
    public void setUserEnabled(boolean isEnableKirin) {
        Logger.logInfo(TAG, "setUserEnabledKirin to " + isEnableKirin);
        userEnabled = isEnableKirin;
    }

    public void setWaitingForPreview(boolean waitingForPreview) {
        this.waitingForPreview = waitingForPreview;
    }

    /**
     * 启动美食识别
     *
     * @param flashMode 闪光灯模式
     */
    public void startDetect(int flashMode) {
        // Resets per-detection counters and the last result, then on the main thread calls
        // startEstimate only if the session is ready. Stale data is read off first, and reading is
        // set before startEstimate, so an estimate that throws still leaves reading true and
        // returns 1. waitingForPreview is cleared on both outcomes. Polling starts 500 ms later,
        // only when 1 was returned.
        synchronized (startLock) {
            setPreviewRunning(false);
            lastResult = null;

            synchronized (frameCountLock) {
                // 识别未成功过滤
                stableFrameCount = 0;
            }
            synchronized (stabilityLock) {
                // 距离太远与太近过滤
                resetCount = 0;
            }

            estimateDisposable = Flowable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer s) throws Exception {
                            Logger.logInfo(TAG, "performance startDetect in");
                            synchronized (sessionLock) {
                                if (sessionReady && calorieSession != null) {
                                    Logger.logInfo(TAG, "startEstimate");
                                    try {
                                        // 清理老的数据
                                        calorieSession.getCalorieData();
                                        // 设置正在识别标志
                                        reading = true;
                                        // 开始识别
                                        calorieSession.startEstimate(flashMode);
                                    } catch (Throwable e) {
                                        Logger.logError(TAG, "Error when startEstimate");
                                    }
                                    setWaitingForPreview(false);
                                    return 1;
                                }
                                Logger.logInfo(TAG, "do not startEstimate");
                                setWaitingForPreview(false);
                                return 0;
                            }
                        }
                    })
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer ret) throws Exception {
                            Logger.logInfo(TAG, "startDetect Integer value: " + ret);
                            // A 0 result means estimation never started, so no polling is begun.
                            if (ret == 1) {
                                startReading();

                                Logger.logInfo(TAG, "startReadThread");
                            }
                        }
                    });
            // Logs whether the start chain had already been disposed when startDetect returned.
            Logger.logInfo(TAG, "startDetect disposable: " + estimateDisposable.isDisposed());
        }
    }

    /**
     * startReading
     */
    public void startReading() {
        // The loop runs on a computation thread for at most ESTIMATE_DURATION iterations of about
        // 60 ms each. Distance penalties can add iterations back. It ends early after
        // INSTABILITY_COUNT failed frames, and completes silently once reading is cleared. Results
        // are buffered and delivered to handleResult on the main thread.
        synchronized (detectLock) {
            detectDisposable = Flowable.create(new FlowableOnSubscribe<CalorieResult>() {
                @Override
                public void subscribe(FlowableEmitter<CalorieResult> emitter)
                        throws Exception {
                    int loopCount = 0;
                    while (loopCount < ESTIMATE_DURATION) {
                        synchronized (frameCountLock) {
                            // 识别未成功过滤
                            if (stableFrameCount >= INSTABILITY_COUNT) {
                                break;
                            }
                        }
                        synchronized (stabilityLock) {
                            // 距离太远与太近过滤
                            loopCount = applyDistancePenalty(loopCount);
                        }

                        synchronized (sessionLock) {
                            if (!reading) {
                                emitter.onComplete();
                                return;
                            }
                            // 计算热量
                            emitCalorieData(emitter);
                        }
                        waitFrameInterval();
                        loopCount++;
                    }
                    String errMsg = buildErrorMessage(loopCount);

                    synchronized (sessionLock) {
                        // Skips the failure result when a stop has already cleared reading or
                        // disposed this subscription.
                        if (!reading || detectDisposable == null || detectDisposable.isDisposed()) {
                            return;
                        }
                        emitter.onNext(new CalorieResult(false, errMsg, null));
                    }
                }
            }, BackpressureStrategy.BUFFER)
                    // 耗时操作放子线程，其他放UI线程
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CalorieResult>() {
                        @Override
                        public void accept(CalorieResult res) throws Exception {
                            handleResult(res);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 如果测量过程中抛出异常，直接停止当前测量帧
                            Logger.logError(TAG, "error: " + throwable.getMessage());
                            // Any throwable escaping the loop ends the detection through the same
                            // path as a failure result.
                            handleDetectError();
                        }
                    });
        }
    }

    /**
     * stopDetectWithoutFeedback
     */
    public void stopDetectWithoutFeedback() {
        // Unlike stopDetect, both subscriptions are disposed right away on the calling thread.
        // While reading, the posted stop also clears the preview callback after notifying it.
        // While only waiting for preview, the callback is told to restart with false directly, and
        // the listener is kept.
        Logger.logInfo(TAG, "stopDetectWithoutFeedback");

        if (detectDisposable != null && !detectDisposable.isDisposed()) {
            Logger.logInfo(TAG, "stopDetect : do stop Dispose ");
            detectDisposable.dispose();
        }

        if ((estimateDisposable != null) && !estimateDisposable.isDisposed()) {
            Logger.logInfo(TAG, "stopDetect : do stop EstimateDispose ");
            estimateDisposable.dispose();
        }

        synchronized (sessionLock) {
            if (calorieSession != null) {
                Logger.logInfo(TAG, "isReading: " + reading + " isWaitToStartCameraPreview: " + waitingForPreview);
                if (reading) {
                    Logger.logInfo(TAG, "Preview stopped, kirin preview started, need stop kirin preview"
                            + " and restart normal preview");

                    // 停止检测后清除预览回调
                    stopDetectAndNotify(false, true);
                } else if (waitingForPreview) {
                    Logger.logInfo(TAG, "Preview stopped, kirin preview not started, need only restart normal preview");
                    if (previewCallback != null) {
                        previewCallback.onPreviewRestart(false);
                    }
                } else {
                    Logger.logInfo(TAG, "else branch: error");
                }
            }
        }
    }

    /**
     * stopSession
     */
    public void stopSession() {
        // Posted to the main thread; the session is stopped and dropped together with the preview
        // callback, so the next init creates a new session. Stop errors are only logged.
        synchronized (stopLock) {
            Logger.logInfo(TAG, "stop");
            Flowable.just(TAG).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            synchronized (sessionLock) {
                                if (calorieSession != null) {
                                    try {
                                        calorieSession.stop();
                                    } catch (Throwable e) {
                                        Logger.logError(TAG, "Error when CalorieSession stop");
                                    }
                                    calorieSession = null;
                                    previewCallback = null;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * DetectListener
     */
    public interface DetectListener {
        /**
         * onRectUpdate
         *
         * @param rect rect
         */
        void onRectUpdate(Rect rect);

        /**
         * 美食检测结果
         *
         * @param foodBean foodBean
         */
        void onFoodResult(KirinFoodViewBean foodBean);

        /**
         * 美食检测结果
         *
         * @param foodResult foodResult
         */
        void onFoodDetected(KirinFoodResult foodResult);

        /**
         * 检测出错
         *
         * @return 重试标记
         */
        int onError();

        /**
         * 检测状态变化
         *
         * @param status 当前状态
         * @param status1 小状态
         */
        void onStatusChanged(int status, int status1);
    }

    /**
     * KirinPlaceholder
     */
    public static final class KirinPlaceholder {
    }

    /**
     * KirinFoodResult
     */
    public static final class KirinFoodResult {
        /**
         * Display-space point produced by handleResult after smoothing and ScaleUtils scaling.
         */
        private final Point position;

        private final KirinFoodViewBean foodBean;

        /**
         * Built in the constructor from the top activity, so results are created on the main
         * thread in handleResult.
         */
        private final CardViewHolder report;

        // 矩形框宽度
        private int rectHeight = 0;
        /**
         * Holds the height argument, while rectHeight holds the width argument; the getters swap
         * them back.
         */
        private int rectWidth = 0;

        /**
         * 热量检测结果
         *
         * @param foodBean 热量bean
         * @param position 位置
         * @param width 宽
         * @param height 高
         */
        public KirinFoodResult(KirinFoodViewBean foodBean, Point position, int width, int height) {
            this.foodBean = foodBean;
            this.report = new CalorieArTrackingViewHolder(ActivityContainer.getInstance().getTopActivity());
            this.report.setMode("calorie");
            this.report.setData(foodBean);
            this.position = position;
            // Example: width 200 and height 100 store rectHeight 200 and rectWidth 100, so
            // getRectWidth returns 200 and getRectHeight returns 100.
            this.rectHeight = width;
            this.rectWidth = height;
        }

        public Point getPosition() {
            return position;
        }

        public CardViewHolder getReport() {
            return report;
        }

        public KirinFoodViewBean getFoodBean() {
            return foodBean;
        }

        public int getRectHeight() {
            return rectWidth;
        }

        public int getRectWidth() {
            return rectHeight;
        }
    }

    /**
     * SizePair
     */
    public static final class SizePair {
        private final int width;

        private final int height;

        /**
         * SizePair
         *
         * @param width width
         * @param height height
         */
        public SizePair(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * PreviewCallback
     */
    public interface PreviewCallback {
        /**
         * onPreviewRestart
         *
         * @param cameraAction cameraAction
         */
        void onPreviewRestart(boolean cameraAction);
    }
}
