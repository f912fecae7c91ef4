/*
 * Classifies a bitmap with a LabelDetectorDelegate reached through a bound vision service, and
 * turns the returned Label into a ClassifyResult named via CvLabelManager. init binds the service
 * through VisionSwitcher and fetches its collaborators from Koin. On connection, a
 * computation-thread step marks the service connected, configures the OCR detector, refreshes
 * plugins and runs any release requested meanwhile. While the service is not connected, classify
 * polls every 20 ms and gives up with ClassifyResult.create() once more than 200 ms have passed. A
 * disconnect releases the OCR detector and, while still initialized, rebinds after 500 ms, up to
 * 10 times until a connection resets the count.
 */
package com.huawei.scanner.cvclassify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.huawei.base.log.Logger;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelContent;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;
import com.huawei.scanner.reporting.AbilityReporter;
import com.huawei.scanner.reporting.ReportParams;
import com.huawei.scanner.label.CvLabelManager;
import com.huawei.scanner.plugin.PluginAgentBase;
import com.huawei.scanner.plugin.PluginUpdateManager;
import com.huawei.scanner.classify2.ClassifyResult;
import com.huawei.scanner.tracking.CategoryTracker;
import com.huawei.scanner.labeldetector.LabelDetectorDelegate;
import com.huawei.scanner.vision.VisionSwitcher;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * TuringCvClassifyImpl
 */
public class TuringCvClassifyImpl implements CvClassifier {
    /**
     * Held around OCR detector release and around the hand-off of a pending release. The other
     * fields are touched from the main and computation threads outside it.
     */
    private final Object lock = new Object();

    /**
     * Set by init and cleared by instantRelease; release uses it to decide whether to defer, and
     * onServiceDisconnect rebinds only while it is true.
     */
    private boolean initialized;

    /**
     * classify and requestHiAi call the detector only while this is true.
     */
    private boolean serviceConnected;

    private Context context;

    private CategoryTracker statsReporter;

    private AbilityReporter costReporter;

    private LabelDetectorDelegate visionEngine;

    private OcrDetector ocrDetector;

    // 公共插件更新管理，用于获取插件的支持情况
    private PluginUpdateManager pluginManager;

    // 用于IaAI服务加载超时检测
    private long connectStartTime;

    // 服务连接完成前收到的释放请求，服务连接后执行
    private Runnable pendingRelease;

    // 记录绑定次数，用于重新连接服务（最大重连次数10次）
    private int bindTimes;

    private long lastBindTime;

    /**
     * The same callback instance is passed to VisionSwitcher.init in init and on every rebind, so
     * it handles each connection.
     */
    private ConnectionCallback connectionCallback = new ConnectionCallback() {
        /**
         * 服务连接成功后，在计算线程中完成初始化
         */
        @Override
        public void onServiceConnect() {
            Logger.logInfo("TuringCvClassifyImpl", "onServiceConnect");
            // A successful connection restores the full budget of 10 rebind attempts.
            bindTimes = 0;
            Flowable.just("TuringCvClassifyImpl")
                    .observeOn(Schedulers.computation())
                    .subscribe(tag -> {
                        // Set only here on the computation thread, so classify keeps polling until
                        // this step runs, not merely until the callback fires.
                        serviceConnected = true;
                        // 初始化OCR检测器
                        initOcrDetector();
                        // 手动获取插件支持情况并触发更新检测
                        pluginManager.refreshAllSupport();
                        pluginManager.checkUpdate();
                        // 服务连接完成后，检查是否存在释放请求
                        synchronized (lock) {
                            if (pendingRelease != null) {
                                pendingRelease.run();
                            }
                        }
                    });
        }

        /**
         * 绑定HwVisionService服务异常时，会触发onServiceDisconnect代理方法，
         * 收到该消息后，需重新绑定HwVisionService服务
         */
        @Override
        public void onServiceDisconnect() {
            Logger.logError("TuringCvClassifyImpl", "onServiceDisconnect");
            // Cleared first so classify falls back to polling while the service is gone.
            serviceConnected = false;
            // 释放OCR检测器
            releaseOcrDetector();
            // After instantRelease this is false, so a released classifier is not rebound.
            if (!initialized) {
                Logger.logError("TuringCvClassifyImpl", "onServiceDisconnect : hiai not init");
                return;
            }
            // Waits 500 ms on the computation scheduler, then calls VisionSwitcher.init on the
            // main thread.
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        // 最大重连次数为10次
                        if (++bindTimes <= 10) {
                            Logger.logInfo("TuringCvClassifyImpl", "rebind HwVisionService, bindTimes=" + bindTimes);
                            lastBindTime = 0L;
                            ((VisionSwitcher) KoinJavaComponent.get(VisionSwitcher.class)).init(context, connectionCallback);
                        }
                    });
        }
    };

    /**
     * Registers for OCR support changes only when the plugin map has an "ocr" entry.
     */
    TuringCvClassifyImpl() {
        pluginManager = (PluginUpdateManager) KoinJavaComponent.get(PluginUpdateManager.class);
        PluginAgentBase ocrPlugin = pluginManager.getPluginAgents().get("ocr");
        if (ocrPlugin != null) {
            // 注册OCR插件支持状态更新，即引擎支持状态更新
            ocrPlugin.setSupportListener(this::onOcrSupportChanged);
        }
    }

    @Override
    public boolean isAvailable() {
        // Depends on plugin support alone, not on init or on the service connection.
        return pluginManager.isSupported();
    }

    @Override
    public Flowable<ClassifyResult> classify(Bitmap bitmap) {
        Logger.logInfo("TuringCvClassifyImpl", "classifyCv");
        // Missing init or a missing connection goes to retryClassify rather than failing at once.
        if (visionEngine == null || !serviceConnected) {
            Logger.logError("TuringCvClassifyImpl", "Engine has no init! Return empty CvClassifyResult");
            return retryClassify(bitmap);
        }
        // Resetting the poll start gives the next disconnected period a fresh 200 ms window.
        connectStartTime = 0L;
        return requestClassify(bitmap);
    }

    @Override
    public void init(Context context) {
        // Drops a release queued by an earlier release call, so it cannot undo this init when the
        // service connects.
        pendingRelease = null;
        ((VisionSwitcher) KoinJavaComponent.get(VisionSwitcher.class)).init(context, connectionCallback);
        visionEngine = (LabelDetectorDelegate) KoinJavaComponent.get(LabelDetectorDelegate.class);
        ocrDetector = (OcrDetector) KoinJavaComponent.get(OcrDetector.class);
        statsReporter = (CategoryTracker) KoinJavaComponent.get(CategoryTracker.class);
        costReporter = (AbilityReporter) KoinJavaComponent.get(AbilityReporter.class);
        initialized = true;
        Logger.logInfo("TuringCvClassifyImpl", "init");
        this.context = context;
        // The label load is started on the computation scheduler and not awaited.
        CvLabelManager.getInstance().loadAsync(context).subscribeOn(Schedulers.computation()).subscribe();
    }

    @Override
    public void release() {
        // Connected: the flags are cleared now; only initialized: clearing waits for
        // onServiceConnect; neither: nothing happens.
        synchronized (lock) {
            if (serviceConnected) {
                Logger.logInfo("TuringCvClassifyImpl", "release, will release now");
                instantRelease();
            } else if (initialized) {
                Logger.logInfo("TuringCvClassifyImpl", "release, will release when init complete");
                pendingRelease = this::instantRelease;
            }
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private void instantRelease() {
        Logger.logInfo("TuringCvClassifyImpl", "instantRelease");
        // With both cleared, classify polls and times out, and a later disconnect does not rebind.
        serviceConnected = false;
        initialized = false;
    }

    /**
     * The tick value is ignored; classify runs again, so the connection check repeats after each
     * 20 ms timer.
     */
    private Flowable<ClassifyResult> classifyDelayed(Bitmap bitmap, Long aLong) throws Throwable {
        return classify(bitmap);
    }

    private Flowable<ClassifyResult> requestClassify(Bitmap bitmap) {
        Logger.logInfo("TuringCvClassifyImpl", "requestTuringClassify begin!");
        // 记录服务开始执行的时间
        long loadingTime = System.currentTimeMillis();
        ReportParams.setLoadingTime(loadingTime);
        // The pair holds the Label and whether detection failed, and that flag becomes
        // labelToResult's last argument.
        return requestHiAi(bitmap).map(hiAiResultPair -> {
            long duration = System.currentTimeMillis() - loadingTime;
            Logger.logInfo("TuringCvClassifyImpl", "requestTuringClassify end! duration: " + duration);
            return labelToResult(hiAiResultPair.first, bitmap, duration, hiAiResultPair.second);
        });
    }

    private ClassifyResult labelToResult(Label label, Bitmap bitmap, long duration, boolean isFailed) {
        Logger.logInfo("TuringCvClassifyImpl", "labelToCvClassifyResult");
        ClassifyResult classifyResult = new ClassifyResult();
        ReportParams.setCategory(label.getCategory());
        classifyResult.setCode(label.getCategory());
        classifyResult.setName(CvLabelManager.getInstance().getLabel(label.getCategory()));
        classifyResult.setDuration(duration);
        classifyResult.setRects(label.getObjectRects());
        // The ready flag receives the detection-failure flag unchanged.
        classifyResult.setReady(isFailed);
        List<LabelContent> labelContents = label.getLabelContent();
        // With no label content, ids, names and probabilities stay unset.
        if (labelContents != null && !labelContents.isEmpty()) {
            int[] contents = new int[labelContents.size()];
            String[] names = new String[labelContents.size()];
            float[] probabilities = new float[labelContents.size()];
            for (int i = 0; i < contents.length; ++i) {
                // The raw label id is mapped through CvLabelManager.match, and the name is looked
                // up from the mapped id.
                contents[i] = CvLabelManager.getInstance().match(labelContents.get(i).getLabelId());
                names[i] = CvLabelManager.getInstance().getLabel(contents[i]);
                probabilities[i] = labelContents.get(i).getProbability();
                // Only the first entry can override, and only when the category is 0; for example,
                // category 0 with the first id mapped to 109 yields code 109 and that entry's
                // name.
                if (i == 0 && label.getCategory() == 0 && contents[i] == 109) {
                    classifyResult.setCode(contents[i]);
                    classifyResult.setName(names[i]);
                }
            }
            classifyResult.setIds(contents);
            classifyResult.setNames(names);
            classifyResult.setProbabilities(probabilities);
        }
        return classifyResult;
    }

    private Flowable<Pair<Label, Boolean>> requestHiAi(Bitmap bitmap) {
        Logger.logInfo("TuringCvClassifyImpl", "getHiAiResult");
        // Checked again because state may have changed since classify; detection itself runs when
        // the Flowable is subscribed.
        if (visionEngine != null && serviceConnected) {
            return Flowable.just(visionEngine).map(labelDetectorDelegate -> runHiAi(bitmap, labelDetectorDelegate));
        }
        Logger.logInfo("TuringCvClassifyImpl", "Engine has no init! Return empty Label");
        Label emptyLabel = new Label();
        // The same preset category that runHiAi starts from, returned with the failure flag false.
        emptyLabel.setCategory(-2);
        return Flowable.just(Pair.create(emptyLabel, false));
    }

    private Pair runHiAi(Bitmap bitmap, LabelDetectorDelegate labelDetectorDelegate) throws Throwable {
        Logger.logInfo("TuringCvClassifyImpl", "getHiAiResult begin");
        long startTime = System.currentTimeMillis();
        Label label = new Label();
        label.setCategory(-2);
        // detect writes into label; if it sets no category, the preset -2 remains, and any nonzero
        // return marks failure.
        int result = labelDetectorDelegate.detect(VisionImage.fromBitmap(bitmap), label, null);
        boolean isFailed = result != 0;
        long duration = System.currentTimeMillis() - startTime;
        if (isFailed) {
            // 上报错误码
            costReporter.reportError("level_1_classify", String.valueOf(result));
        }
        // 上报时长数据事件
        costReporter.reportDuration("level_1_classify", duration);
        // 打点统计
        statsReporter.trackCategory(context, String.valueOf(duration));

        Logger.logInfo("TuringCvClassifyImpl", "getHiAiResult end; result == " + label + " , cost : " + duration
                + ", isFailed=" + isFailed);

        return Pair.create(label, isFailed);
    }

    private void initOcrDetector() {
        Logger.logInfo("TuringCvClassifyImpl", "initOcrDetector");
        if (ocrDetector != null) {
            // Rebuilt and handed to the detector on every service connection.
            VisionTextConfiguration configuration = new VisionTextConfiguration.Builder()
                    .setLanguage(0)
                    .setProcessMode(1)
                    .setDetectType(196611)
                    .build();
            ocrDetector.setVisionConfiguration2(configuration);
        }
    }

    private void releaseOcrDetector() {
        // Shares the lock with the pending-release step, so an OCR release never overlaps it.
        synchronized (lock) {
            CVLog.i("TuringCvClassifyImpl", "release OCRDetector");
            if (ocrDetector != null) {
                ocrDetector.release();
            }
        }
    }

    private Flowable<ClassifyResult> retryClassify(Bitmap bitmap) {
        // 服务连接超时
        if (connectStartTime != 0L && System.currentTimeMillis() - connectStartTime > 200) {
            Logger.logError("TuringCvClassifyImpl", "cv classify service connect timed out");
            connectStartTime = 0L;
            return Flowable.just(ClassifyResult.create());
        }
        if (connectStartTime == 0L) {
            Logger.logInfo("TuringCvClassifyImpl", "cv classify service not connected, retry");
            connectStartTime = System.currentTimeMillis();
        }
        Logger.logInfo("TuringCvClassifyImpl", "cv classify service not connected, retry again");
        // Each retry waits 20 ms and goes back through classify, so about ten retries fit in the
        // 200 ms window.
        return Flowable.timer(20L, TimeUnit.MILLISECONDS).flatMap(aLong -> classifyDelayed(bitmap, aLong));
    }

    /**
     * OCR插件支持状态更新
     *
     * @param oldSupport 旧支持状态
     * @param newSupport 新支持状态
     */
    private Unit onOcrSupportChanged(Boolean oldSupport, Boolean newSupport) {
        // Releases the OCR detector only when support differs; initOcrDetector sets it up again on
        // the next connection.
        if (oldSupport != newSupport) {
            CVLog.i("TuringCvClassifyImpl", "ocr plugin updates, is support " + oldSupport + " -> " + newSupport);
            releaseOcrDetector();
        }
        // Unit.INSTANCE satisfies the Kotlin function type that setSupportListener expects.
        return Unit.INSTANCE;
    }
}
