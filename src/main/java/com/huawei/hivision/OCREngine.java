package com.huawei.hivision;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hiai.pdk.utils.SystemUtil;
import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.igraphics.ImageConverter;
import com.huawei.hivision.igraphics.RenderCallback;
import com.huawei.hivision.igraphics.RenderController;
import com.huawei.hivision.igraphics.RenderInfo;
import com.huawei.hivision.igraphics.RenderInterface;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.image.manager.OcrImageManager;
import com.huawei.hivision.inpainting.InpaintController;
import com.huawei.hivision.inpainting.InpaintInterface;
import com.huawei.hivision.inpainting.InpaintingResult;
import com.huawei.hivision.ocr.AnimationController;
import com.huawei.hivision.ocr.IAnimationController;
import com.huawei.hivision.ocr.IOrientationController;
import com.huawei.hivision.ocr.OcrController;
import com.huawei.hivision.ocr.OcrControllerCallback;
import com.huawei.hivision.ocr.OcrFactory;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrInterface;
import com.huawei.hivision.ocr.OrientationController;
import com.huawei.hivision.tracking.ImageTrackerService;
import com.huawei.hivision.tracking.ItrackingManager;
import com.huawei.hivision.tracking.TrackingInfo;
import com.huawei.hivision.tracking.TrackingManager;
import com.huawei.hivision.translator.HttpConnectionService;
import com.huawei.hivision.translator.IHttpConnectionService;
import com.huawei.hivision.translator.TranslateDataSaveInterface;
import com.huawei.hivision.translator.TranslatorController;
import com.huawei.hivision.translator.TranslatorInterface;
import com.huawei.hivision.translator.TranslatorParam;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.FontFileUtils;
import com.huawei.hivision.utils.OcrEngineUtils;
import com.huawei.hivision.utils.RegionRecoUtils;
import com.huawei.hivision.utils.ResolutionJNI;
import com.huawei.hivision.utils.TextRenderUtils;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.core.Mat;

/**
 * Main Class that provides access to HiVision OCR functionality.
 * The sequence to be followed suitable for OCR operations.
 * <pre>
 *    In order to use this class following sequence must be followed
 *
 *    1. First get an Instance using   {@link OCREngine engine = OCREngine#getInstance()}.
 *
 *    2. Next set Application context to the engine in context. For more details see {@link OCREngine#setContext(Context)}.
 *
 *    3. Optionally, User can set the OCR translation handler using {@link OCREngine#setMessageCallback(MessageCallback)}.
 *
 *    4. Setup the source and target Language. For more details see {@link OCREngine#setupLanguage(Language, Language)}.
 *
 *    5. Initialize the translator from {@link TranslatorController#setTranslationInit(boolean)}.
 *
 *    6. To start OCR, call {@link OCREngine#startTranslateVideo(int, int, AssetManager, Surface, Looper, SurfaceTextureReady)}.
 *       It will initialize rendering resources.
 *
 *    7. To get camera Preview eye frames, {@link SurfaceTexture} with a texture id provided by {@code SurfaceTextureReady}
 *       will be returned.
 *       So a Camera or some other image generator like google AR Core can be setup to write frames to this surfaceTexture.
 *       After the renderer is initialized, call {@link SurfaceTexture#updateTexImage()} to acquire the latest frame
 *
 *    8. To render the OpenGL ES eye frames use the following rendering functions
 *        <blockquote><pre>
 *           glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
 *           glClear(GL_COLOR_BUFFER_BIT);
 *           glEnable(GL_BLEND);
 *           glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
 *
 *           glDisable(GL_DEPTH_TEST);
 *
 *           int error = glGetError();
 *           if (error != GL_NO_ERROR) {
 *              //TODO Handle error
 *           }
 *
 *           try {
 *               if (ocrIsRendering) {
 *                   if (renderState > 0) {
 *                       if (previewRenderer == null) {
 *                           previewRenderer = new CaptureVideoBackgroundRenderer();
 *                       }
 *                       previewRenderer.draw(cameraTextureId, camNdc2Tex);
 *                       moveStateToFinalState();
 *                   } else if (renderState == 0) {
 *                       if (renderer == null) {
 *                           renderer = new QuadTextureRenderer();
 *                       }
 *                       renderer.draw(currentTextureId, 0);
 *                       GLES20.glFinish();
 *                       surfaceTexture.updateTexImage();
 *                   } else if (renderState < 0) {
 *                       if (renderer == null) {
 *                           renderer = new QuadTextureRenderer();
 *                       }
 *                       renderer.draw(currentTextureId, -1);
 *                       GLES20.glFinish();
 *                       surfaceTexture.updateTexImage();
 *                   }
 *               } else {
 *                   if (previewRenderer == null) {
 *                       previewRenderer = new CaptureVideoBackgroundRenderer();
 *                   }
 *                   previewRenderer.draw(cameraTextureId, camNdc2Tex);
 *               }
 *           } catch (IllegalArgumentException e) {
 *               //TODO Handle Error
 *           }
 *        </pre></blockquote>
 * </pre>
 * It must be noted that the main initialization and render calls must be called from OpenGL render thread as they are interacting with
 * opengl native code
 */
public class OCREngine {
    /**
     * These match the results BigDecimal.compareTo returns in setExclusionZone.
     */
    private static final int COMPARE_TO_LESS = -1;
    /**
     * Maximum sum of the top and bottom exclusion zone ratios
     */
    public static final float MAX_ZONE_RATE = 0.999f;
    private static final int COMPARE_TO_GREATER = 1;
    /**
     * The closed range 0 to 0.5 allowed for each exclusion zone.
     */
    private static final float EXCLUSION_RATIO_PADDING_ZERO = 0.0f;
    private static final float EXCLUSION_RATIO_PADDING_FIVE = 0.5f;

    /**
     * INTERNAL_ERROR and OCR_GENERAL_ERROR share the value 1; the facility in ErrorCode tells them
     * apart.
     */
    public static final int INTERNAL_ERROR = 1;
    public static final int OCR_GENERAL_ERROR = 1;

    /**
     * Minimum OCR Period
     */
    public static final long MIN_OCR_PERIOD_MILLIS = 500;

    /**
     * Wait for Maximum blur detection time
     */
    public static final long MAX_BLUR_DETECTION_WAIT_MILLIS = 1000;

    private static final float EPSILON = 1e-6f;

    static {
        // Native libraries load when the class is first used, before any instance or OpenCV Mat is
        // created.
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "start OCREngine");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("ocr_ndk");
    }

    /**
     * Guards only startTranslateVideo and stopTranslateVideo.
     */
    private final Object mTranslateVideoLocked = new Object();
    private MessageCallback mMessageCallback;
    private Context context;
    private ImageConverter imageConverter = new ImageConverter();
    private OcrImage ocrFrequencyImage = null;
    /**
     * latestFrameRef is cleared on stop and freeze and gates rendering; currentFrameRef keeps the
     * last frame for raw data.
     */
    private AtomicReference<OcrImage> latestFrameRef = new AtomicReference<>();
    private AtomicReference<OcrImage> currentFrameRef = new AtomicReference<>();
    private ErrorCallback errorCallback;
    private ErrorCode lastErrorCode;
    /**
     * Written by the render task on the rendering handler's thread and read per frame, so it is
     * volatile.
     */
    private volatile boolean isRenderingInProgress;
    private static final int NEXT_STATR_TIME = 500;
    private IOrientationController orientationController;
    private IAnimationController animationController;
    private OcrInterface ocrController;
    private IHttpConnectionService httpConnectionService;
    private TranslatorInterface translatorController;
    private InpaintInterface drawController;
    private RenderInterface renderController;
    private ItrackingManager trackingManager;
    private ImageTrackerService imageTrackerService;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the engine and throws
     * if that thread has none; every message below is handled on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code goes to exactly one handler, so onVideoTranslationFailed only ever sees
            // msg.what equal to 10004; unknown codes are dropped.
            switch (msg.what) {
                case 10000:
                    onStillImageTranslationFinished(msg);
                    break;
                case 118:
                    onAiEngineNetworkFailed(msg);
                    break;
                case 20002:
                    onTranslationRecording(msg);
                    break;
                case 10001:
                    onStillImageTranslationFailed(msg);
                    break;
                case 10004:
                    onVideoTranslationFailed(msg);
                    break;
                case 10002:
                    onAiEngineInitializationSuccess(msg);
                    break;
                case 10003:
                    onAiEngineInitializationFailed(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads drawController and animationController when called, so it works once the constructor
     * has assigned them.
     */
    private RenderCallback renderCallback = new RenderCallback() {
        @Override
        public InpaintingResult inpaintingResults(FrameInfo frameInfo, OcrImage trackingMat, TextAreaForRender[] textAreaForRenders) {
            return drawController.getInpaintingResult(frameInfo, trackingMat, textAreaForRenders);
        }

        @Override
        public void stopAnimations() {
            animationController.stopAnimation();
        }
    };

    private OcrControllerCallback ocrManageCallback = new OcrControllerCallback() {
        @Override
        public void finishOcr() {
            animationController.finishOcr();
        }

        @Override
        public void startTrack(FrameInfo frameInfo) {
            // Languages are stamped on the frame before translation and tracking start, so both
            // see the languages active when OCR finished.
            frameInfo.setSourceLanguage(translatorController.getOriginalLanguage());
            frameInfo.setTargetLanguage(translatorController.getTranslationLanguage());
            translatorController.translateBatch(frameInfo.getTextBlock().getText(),
                    animationController.getAnimationCallback());
            trackingManager.startTracking(frameInfo);
        }

        @Override
        public void resetCurrentOcrImageNumber() {
            imageTrackerService.resetCurrentOcrImageNumber();
        }
    };

    /**
     * All four must pass: in AR, not frozen, a frame available, and no render already posted.
     */
    private boolean callPrepareAndRender(AtomicReference<OcrImage> latestFrameRef) {
        if (!ocrController.isInAr()) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender-callPrepareAndRender !ocrController.isInAr()");
            return false;
        }
        if (ocrController.isFreezeDisplay()) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender-callPrepareAndRender ocrController.isFreezeDisplay()");
            return false;
        }
        if (latestFrameRef.get() == null) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender-callPrepareAndRender latestOcrImage.get() == null");
            return false;
        }
        if (isRenderingInProgress) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender-callPrepareAndRender renderController.isRenderingInProgress()");
            return false;
        }
        return true;
    }

    /**
     * Gates run in order: first-frame seeding, the disabled flag, an OCR already running, quick
     * orientation change, motion speed, then the schedule check.
     */
    private void doDetection(final OcrImage currentOcrImage) {
        ArTranslateLog.warning("OCRAR_ReduceOCR", "doDetection start.");
        // The first frame seen becomes the reference for the tracking comparison in
        // sendFrameToOcrLoop, which reads ocrFrequencyImage without a null check.
        if (this.ocrFrequencyImage == null) {
            this.ocrFrequencyImage = currentOcrImage;
            imageTrackerService.setOcrFrequencyImage(currentOcrImage);
        }
        // do no ocr and translation and tracking
        if (ocrController.isDisableOcrTranslationAndTracking()) {
            return;
        }
        if (ocrController.isOcrInProgress() == true) {
            ArTranslateLog.warning("OCRAR_ReduceOCR", "skip ocr (current OCR is in progress)");
            return;
        }

        if (orientationController.isChangingQuickly()) {
            ArTranslateLog.warning("OCRAR_OCRRecognize", "orientationController.isChangingQuickly");
            return;
        }

        ArTranslateLog.warning("OCRAR_OCRRecognize", "doDetection.");
        final float speed = orientationController.getChangeSpeed();
        final double speed_threshold = 0.08;
        // A speed above 0.08 raises the counter by one per frame up to 5; slower frames lower it
        // by one. Example: after 5 fast frames, 5 slow frames are needed before the counter is 0
        // again, which sendFrameToOcrLoop requires unless the histogram is unchecked.
        if (speed > speed_threshold) {
            /*counter shows how many frames test will be skipped*/
            final long max_frames_to_skip = 5;
            if (ocrController.getAccSpeedCounter() < max_frames_to_skip) {
                ocrController.setAccSpeedCounter("+");
            }
            ArTranslateLog.debug("OCRAR_ReduceOCR", "skip ocr for mobile fast moving " + speed);
            return;
        } else {
            if (ocrController.getAccSpeedCounter() > 0) {
                ocrController.setAccSpeedCounter("-");
            }
        }
        final long currTime = System.currentTimeMillis();
        final int startCount = (ocrController.getOcrLoop() == null ? 0 : ocrController.getOcrLoop().getStartCount());
        boolean cameraFocusFlag = false;
        // Focus events count only until the first cycle starts; the flag is set below, so later
        // focus changes no longer force a cycle.
        if (!ocrController.isFirstCameraFocusSuccess()) {
            cameraFocusFlag = ocrController.isCameraFocus();
        }
        /*process frame only if some of conditions happened (or all are):
        1) It is time to start new OCR cycle
        2) Previous OCR's result was invalid and we need to re-run it
        3) Camera notified that it has finished focus-lock cycle*/
        if (ocrController.getOcrRestart() ||
                (cameraFocusFlag ||
                        currTime > ocrController.getNextOcrStartTime() ||
                        ocrController.isRerunOcr())) {
            // Set on every cycle start, not only when focus triggered it.
            ocrController.setFirstCameraFocusSuccess(true);
            /*Time for the next OCR cycle*/
            sendFrameToOcrLoop(currentOcrImage, currTime, startCount);
        } else {
            ArTranslateLog.debug("OCRAR_ReduceOCR", "skip ocr (1st condition)");
            return;
        }
    }

    /**
     * Fetches the current instance of OCR.
     *
     * @return {@link OCREngine} instance, the current instance of for ocr's implementation.
     */
    public static synchronized OCREngine getInstance() {
        // The holder may already hold an instance, so this null check only matters after
        // releaseSource.
        if (OcrEngineInstance.instance == null) {
            OcrEngineInstance.instance = new OCREngine();
        }
        return OcrEngineInstance.instance;
    }

    private void imageRender() {
        if (!callPrepareAndRender(latestFrameRef)) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender callPrepareAndRender");
            return;
        }

        // Set before posting so later frames are refused until the posted task clears it.
        isRenderingInProgress = true;
        if (renderController.getRenderingHandler() == null) {
            isRenderingInProgress = false;
            return;
        }
        // Captured now so the task uses this frame's orientation even if a newer frame replaces
        // the reference before it runs.
        final OcrImage latestFrame = latestFrameRef.get();
        renderController.getRenderingHandler().post(new Runnable() {
            @Override
            public void run() {
                renderController.updateRenderOrientation(latestFrame.getOrientation());
                TrackingInfo trackingInfo = trackingManager.getTrackingFrameInfo(imageTrackerService);
                // The flag must be cleared on this early exit too, or no further frame would ever
                // be rendered.
                if (trackingInfo == null || trackingInfo.getOcrImage() == null || trackingInfo.getOcrImage().getCvMat() == null) {
                    isRenderingInProgress = false;
                    ArTranslateLog.info("ocrar_2019_Mar18_1950", "get tracking mat failed.");
                    return;
                }
                TextAreaForRender[] textAreaForRenders = TextRenderUtils.getTextAreaForRenders(ocrController,
                        orientationController.getExclusionRatioBottom(),
                        orientationController.getExclusionRatioTop(),
                        orientationController.getOrientation(),
                        trackingInfo.getFrameInfo());
                ArTranslateLog.info("ocrar_2019_Mar18_1950", "imageRender textAreaForRenders:" + textAreaForRenders.length);
                InpaintingResult inpaintingResult = drawController.getInpaintingResult(trackingInfo.getFrameInfo(),
                        trackingInfo.getOcrImage(),
                        textAreaForRenders);
                // Only render failures are caught here, so the flag reset below still runs after
                // one.
                try {
                    RenderInfo renderInfo = renderController.renderFrame(trackingInfo.getFrameInfo(),
                            trackingInfo.getOcrImage(),
                            textAreaForRenders,
                            inpaintingResult);
                    renderController.rendererToRender(renderInfo, inpaintingResult, mMessageCallback);
                } catch (RuntimeException e) {
                    ArTranslateLog.error("ocrar_2019_Mar18_1950", "imageRender render failed:" + e.getMessage());
                }
                // Runs after both success and a caught render failure.
                imageTrackerService.resetCurrentRenderedImageNumber();
                isRenderingInProgress = false;
            }
        });
    }

    /**
     * Called inside the startTranslateVideo lock; stopTranslateVideo takes the same lock, which
     * works because Java monitors are reentrant.
     */
    private void init(int previewWidth, int previewHeight) {
        if (ocrController.isTranslateVideoStarted()) {
            ArTranslateLog.debug("ocrar_2019_Mar18_1950", "The stopTranslateVideo method is not called and needs to be initialized");
            stopTranslateVideo();
        }
        ocrController.setTranslateVideoStarted(true);
        // setOrientation reads these to recompute the OCR region, so they stay 0 until the first
        // startTranslateVideo.
        surfaceWidth = previewWidth;
        surfaceHeight = previewHeight;
        ocrController.setSize(previewWidth, previewHeight);
        renderController.setSurfaceSize(previewWidth, previewHeight);
        lastErrorCode = null;
        renderController.updateTranslatedText(null);
        imageConverter.stop();
    }

    private void onAiEngineInitializationFailed(Message msg) {
        // Records the error and marks translation uninitialized without notifying errorCallback,
        // unlike the network failure handler below.
        lastErrorCode = new ErrorCode(ErrorCode.Facility.translator,
                10003);
        translatorController.setTranslationInit(false);
    }

    private void onAiEngineInitializationSuccess(Message msg) {
        translatorController.setTranslationInit(true);
    }

    private void onAiEngineNetworkFailed(Message msg) {
        lastErrorCode = new ErrorCode(ErrorCode.Facility.translator,
                118);
        translatorController.setTranslationInit(false);
        if (errorCallback != null) {
            errorCallback.onError(lastErrorCode);
        }
    }

    private void onStillImageTranslationFailed(Message msg) {
        // Stops rendering and the spinner before the error is recorded; errorCallback is not
        // called.
        renderController.stopRendering(drawController.getInpaintingResult());
        animationController.stopAnimation();
        lastErrorCode = new ErrorCode(ErrorCode.Facility.translator, 13);
        ArTranslateLog.error("ocrar_2019_Mar18_1950", "STILL_IMAGE_TRANSLATION_ERROR_RESULT");
    }

    private void onStillImageTranslationFinished(Message msg) {
        // Requires an OCR text block; both the block and its rectangles are read from it.
        FrameInfo frameInfo = new FrameInfo(ocrController.getOcrImage(),
                ocrController.getOcrTextBlock(),
                ocrController.getOcrTextBlock().getMinAreaRects());
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "Posting rendering augmented still image");
        renderController.renderStillImage(frameInfo);
        renderController.stopRendering(drawController.getInpaintingResult());
        animationController.stopAnimation();
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "End translate still image");
    }

    private void onTranslationRecording(Message msg) {
        httpConnectionService.initThread(msg);
    }

    private void onVideoTranslationFailed(Message msg) {
        // Pending translation data is cleared before the callback, so the handler sees an empty
        // queue.
        lastErrorCode = new ErrorCode(ErrorCode.Facility.translator, msg.what);
        translatorController.clearTranslateData();
        if (errorCallback != null) {
            errorCallback.onError(lastErrorCode);
        }
    }

    /**
     * Releases the instance of OCR.
     *
     * @return {@code void}
     */
    public static synchronized void releaseSource() {
        // Only drops the reference; the next getInstance builds a fresh engine. If the holder has
        // not been touched yet, this line first runs its initializer and discards the engine it
        // builds.
        OcrEngineInstance.instance = null;
    }

    /**
     * Reached only from doDetection once a cycle is due. The reference frame always advances to
     * the current frame, and an early return here still leaves the next start time set.
     */
    private void sendFrameToOcrLoop(final OcrImage currentOcrImage, final long currTime, final int startCount) {
        /*Latest frame known to the tracking*/
        FrameInfo oldFrame = trackingManager.latestTrackingFrame();
        if (trackingManager.getTrackingLoop() == null) {
            return;
        }
        ArTranslateLog.debug("OCRAR_ReduceOCR", "ocr count " + startCount);

        if (trackingManager.checkLatestTrackingFrame(currentOcrImage.getCvMat(), this.ocrFrequencyImage.getCvMat(), currTime, startCount, oldFrame)) {
            this.ocrFrequencyImage = currentOcrImage;
            imageTrackerService.setOcrFrequencyImage(currentOcrImage);
            ArTranslateLog.debug("OCRAR_ReduceOCR", "checkLatestTrackingFrame ocrFrequencyImage = frame");
            return;
        } else {
            // From here the next cycle is due 500 ms after currTime, even if the blur check below
            // skips this frame.
            this.ocrFrequencyImage = currentOcrImage;
            imageTrackerService.setOcrFrequencyImage(currentOcrImage);
        }

        /*Schedule the next OCR cycle*/
        ocrController.setNextOcrStartTime(currTime + MIN_OCR_PERIOD_MILLIS);

        /*Set the restart period of texts detection filter to the proper value*/
        trackingManager.setretrackingWaitTimeout();

        /*Start new OCR only when the frame is good and there were no accelerations*/
        if (ocrController.getOcrLoop() != null) {
            /*Start new acceleration state when previous one passed
            but only mark this point in case when frame is perfect and
            quality is fine*/
            if (ocrController.getAccSpeedCounter() == 0 || ocrController.isHistChecked() == false) {
                /*Start new OCR cycle when blur is below threshold*/
                if (ocrController.getCountOcrRestartStartFrame() == 0) {
                    // The blur wait window starts at the first attempt after a reset. Example:
                    // attempts at t=1000 and t=1500 with an estimate below 3.0 are skipped; at
                    // t=2000, 1000 ms have passed and OCR starts whatever the blur.
                    ocrController.setOcrRestartStartTime(System.currentTimeMillis());
                }
                ocrController.setCountOcrRestartStartFrame("+");
                // Skipped frames also skip startFramesAccumulation and the last detection frame
                // number update below.
                if (System.currentTimeMillis() - ocrController.getOcrRestartStartTime() < MAX_BLUR_DETECTION_WAIT_MILLIS &&
                        ResolutionJNI.imgResEstimate(currentOcrImage.getCvMat().getNativeObjAddr()) < 3.0) {
                    ArTranslateLog.debug("OCRAR_ReduceOCR", "skip ocr (image blur). ");
                    return;
                } else { /*Start OCR process with good frame*/
                    currentOcrImage.setInputLanguage(translatorController.getOriginalLanguage());
                    /*Wait before the tracking starts at the first time */
                    trackingManager.setTrackingFailure();
                    /*Display wheel before OCR running*/
                    animationController.startOcr();
                    /*Propagate Region of interest to ocr loop*/
                    ocrController.getOcrLoop().setRoi(orientationController.getOcrRectRoi());
                    /*Add new OCR request to the ocr loop*/
                    ocrController.setOcrRestart(ocrController.getOcrLoop().startOcr(currentOcrImage) ? true : false);
                    // ocrRestart takes the return value of startOcr, and doDetection treats a true
                    // flag as enough to start another cycle on its next frame.
                    ocrController.setCountOcrRestartStartFrame(0);
                    ocrController.setOcrRestartStartTime(0);
                    /*Tracking of new frame starts only after this variable
                     * gets false*/
                    ocrController.setOcrInProgress(true);
                    imageTrackerService.setCurrentOcrImageNumber(currentOcrImage.getImageNumber());
                }
            }
        }
        // Runs even when no OCR was started because the speed counter is non-zero and the
        // histogram is already checked.
        trackingManager.startFramesAccumulation();
        ocrController.setLastDetectionFrameNumber(ocrController.getFrameNumber());
    }

    /**
     * Only a failure writes the code; true leaves an earlier error in place.
     */
    private void setErrorCode(boolean ret) {
        if (ret == false) {
            lastErrorCode = new ErrorCode(ErrorCode.Facility.general, INTERNAL_ERROR);
            ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                    "Last error code is %s: %d", lastErrorCode.getFacility(), lastErrorCode.getSpecificCode()));
        }
    }

    private void startOcrEngine() {
        ArTranslateLog.info("ocrar_2019_Mar18_1950", "startOCREngine");
        translatorController.setContext(this.context);
        httpConnectionService.setContext(this.context);
        orientationController.setContext(this.context);
        ocrController.setContext(context);
    }

    /**
     * Application developers can destroy their resources after the user cannot use the translator function.
     *
     * @return {@code void}.
     */
    public void aiEngineTranslatorDestroy() {
        translatorController.translatorDestroy();
    }

    /**
     * Returns false without rendering when not in AR or when no frame has been received.
     */
    boolean clearLastImage() {
        if (!ocrController.isInAr()) {
            ArTranslateLog.warning("ocrar_2019_Mar18_1950",
                    "Clearing of last image ignored. The renderer already stopped");
            return false;
        }
        OcrImage mat = latestFrameRef.get();
        if (mat == null) {
            return false;
        }
        renderController.renderClearImage(ocrController.isInAr(), mat);
        return true;
    }

    /* Function that disable OCR and translation */
    void disableOcrAndTranslation() {
        // The in-progress flag is cleared by hand so detection does not wait for the OCR that was
        // shut down.
        ocrController.ocrLoopShutdown();
        ocrController.setOcrInProgress(false);
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "disable ocr and translation.");
    }

    void disableTracking() {
        trackingManager.disableTracking();
    }

    void enableOcrAndTranslation() {
        ocrController.ocrLoopStart();
    }

    /**
     * Pause or resume the camera used by google Ar Kit for capturing images
     * that are sent to the OCR.
     *
     * @param freeze {@code true} if we need to pause the camera. {@code false} if we need to resume the camera
     * @return {@code true} if the requested operation was successful.
     */
    public boolean freezeTranslateVideo(boolean freeze) {
        // Both branches set the next start time to -1 and clear the latest frame, so after resume
        // the first frame reschedules OCR with the initial delay.
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "freezeTranslateVideo = " + freeze);
        try {
            ocrController.setFreezeDisplay(freeze);
            if (ocrController.isFreezeDisplay()) {
                // The converter is deactivated before the loops stop, so no frame is processed
                // against stopped loops.
                imageConverter.setActive(false);
                this.stop();
                ocrController.setNextOcrStartTime(-1);
                latestFrameRef.set(null);
                imageTrackerService.setLatestFrameRef();
                animationController.stopAnimation();
                return true;
            } else {
                /*Basically just restart*/
                ocrController.setNextOcrStartTime(-1);
                latestFrameRef.set(null);
                imageTrackerService.setLatestFrameRef();
                boolean ret = start();
                // The converter is reactivated only if the restart succeeded; on failure frames
                // stay off.
                if (ret) {
                    imageConverter.setActive(true);
                }
                return ret;
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Freeze the Image from ar based stream
     * for a still image translation.
     *
     * @return {@code frame Rgba data},  null if the image is not available.
     */
    public byte[] freezeTranslateVideoAndGetRawData() {
        OcrImage img = currentFrameRef.get();
        if (img != null) {
            return img.getRawData();
        } else {
            return null;
        }
    }

    /**
     * Get the last error code encountered by the OCREngine.
     * Value returned here will depend upon the method in which the error was encountered
     * and the nature of error
     * Errors might be thrown from translation / ocr / renderer
     *
     * @return {@link ErrorCode} the last error code encountered.
     */
    public ErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    /**
     * Fetches the current orientation.
     *
     * @return {@link Orientation} Current orientation.
     */
    public Orientation getOrientation() {
        return orientationController.getOrientation();
    }

    /**
     * Get current stage of processing of current translated text.
     * Rendered text goes out of live when scene changes naturally.
     * This function checks if the scene or camera view has somehow changed
     * or the text is now unavailable.
     *
     * @return mapping corresponding to the current {@code renderState}.
     */
    public int getRenderState() {
        return renderController.getRenderState();
    }

    /**
     * Fetches the currently translated text.
     * This is set when the Ocr & translation pipeline generates translated text
     * which is going to be rendered in the current frame.
     * This method will return null if there is no text currently rendered.
     *
     * @return {@code String array} array of separate text, translated on current frame. {@code null} if no current text.
     */
    public String[] getTranslatedText() {
        return renderController.getTranslatedText();
    }

    /**
     * Gets the value that indicates whether the translation is in progress.
     * Translation starts once call to {@code startTranslateVide} is made and ends once
     * call to {@code stopTranslateVide} is made.
     *
     * @return {@code true} If the translation is in progress. {@code false} if the translation is not in progress
     */
    public boolean isTranslateVideoStarted() {
        return ocrController.isTranslateVideoStarted();
    }

    /**
     * Runs for every converted frame. The frame number and image refs advance even while frozen;
     * everything after the freeze check is skipped.
     */
    void onPreviewImageReady(Mat cvMatRgba, Mat cvMat2, Orientation orientation) {
        ArTranslateLog.error("ocrar_2019_Mar18_1950", "onPreviewImageReady mat information ready");
        ocrController.setFrameNumber("+");
        OcrImageManager.getInstance().clearRefs(imageTrackerService);
        OcrImage curOcrImage = new OcrImage(cvMatRgba, cvMat2, orientation);
            /* Do nothing when freezed (still image translation on). Preview texture is only updating */
        if (ocrController.isFreezeDisplay()) {
            return;
        }
        OcrImage oldImage = latestFrameRef.getAndSet(curOcrImage);
        // Unlike latestFrameRef, this is not cleared on freeze, so
        // freezeTranslateVideoAndGetRawData still returns the last frame captured before freezing.
        currentFrameRef.getAndSet(curOcrImage);
        if (oldImage != null) {
            /*Reset OCR if the image resolution has changed. The OCR has more restrictions to the image
            sizes than the tracking*/
            if (oldImage.getWidth() != curOcrImage.getWidth() ||
                    oldImage.getHeight() != curOcrImage.getHeight()) {
                // A size change resets the restart flags the same way setupLanguage does.
                ocrController.setOcrRestart(true);
                ocrController.setHistChecked(false);
                ocrController.setRerunOcr(false);
                ocrController.setAccSpeedCounter(0);
            }
        }
        /*Add each frame to tracking loop after the first OCR started. Before that
        there is no meaning in that because no template exist*/
        if (ocrController.getLastDetectionFrameNumber() > 0) {
            // Stays zero until sendFrameToOcrLoop records a detection frame, and
            // stopTranslateVideo resets it to zero.
            trackingManager.addFrameToTrack(curOcrImage);
        }
        /*Schedule the first OCR cycle after a short delay*/
        if (ocrController.getNextOcrStartTime() == -1) {
            // -1 means no cycle is scheduled; it is set by stopTranslateVideo and
            // freezeTranslateVideo, so the first frame after either waits NEXT_STATR_TIME ms
            // before OCR.
            ocrController.setNextOcrStartTime(System.currentTimeMillis() + NEXT_STATR_TIME);
        }
        /* Next is detection mode */
        doDetection(curOcrImage);
        // The spinner runs only while OCR or translations are pending and nothing translated is on
        // screen yet; in every other case it is stopped.
        if (ocrController.isOcrInProgress() || translatorController.getPendingTranslationsSize() > 0) {
            if (!renderController.isTranslatedTextToRender()) {
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "ocrInProgress = " +
                        ocrController.isOcrInProgress() + " , CMAKE_SOURCE_DIRlationsSize = " +
                        translatorController.getPendingTranslationsSize());
                animationController.startAnimation();
            } else {
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "ocrInProgress = " +
                        ocrController.isOcrInProgress() + " , pendingTranslationsSize = " +
                        translatorController.getPendingTranslationsSize());
                animationController.stopAnimation();
            }
        } else {
            ArTranslateLog.debug("ocrar_2019_Mar18_1950", "ocrInProgress = " +
                    ocrController.isOcrInProgress() + " , pendingTranslationsSize = " +
                    translatorController.getPendingTranslationsSize());
            animationController.stopAnimation();
        }
        /*ErrorCode handling. Only 1 error is kept.*/
        int errorCode = translatorController.getLastStatusCode();
        // A status of 0 means no translator error. The callback fires only when the code differs
        // from the stored one, so a repeating status is reported once, not on every frame.
        if (errorCode != 0) {
            if (lastErrorCode == null ||
                    lastErrorCode.getFacility() != ErrorCode.Facility.translator ||
                    lastErrorCode.getSpecificCode() != errorCode) {
                lastErrorCode = new ErrorCode(ErrorCode.Facility.translator, errorCode);
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "Last error code is %s: %d", lastErrorCode.getFacility(), lastErrorCode.getSpecificCode()));
                if (errorCallback != null) {
                    errorCallback.onError(lastErrorCode);
                }
            }
        }
        // Rendering is attempted for every frame; callPrepareAndRender decides whether it goes
        // ahead.
        imageRender();
    }

    /**
     * Set the animation handler, Animation Callback is a {@code callback} mechanism
     * used for OCR animator callbacks to the hosting application.
     * Animation can be hooked to via this method to get the notifications
     * which can trigger loading and un-loading of user interface progress bars.
     * This {@code Animation Callback} is called from OCR animation controller.
     *
     * @param animationCallback callback to the Hosting application
     * @return {@code void}
     */
    public void setAnimationCallback(AnimationCallback animationCallback) {
        animationController.setAnimationCallback(animationCallback);
    }

    /**
     * This is used to set activity camera Focus mode.
     * Sets current focus lock state. When camera changes focus it makes this call with ( true ) before starting
     * the actual focus process and after that with ( false ) once focus is locked.
     *
     * @param focus Set {@code true} when camera starts focus, {@code false} when camera notifies focus lock.
     * @return {@code void}
     */

    public void setCameraFouces(boolean focus) {
        ocrController.setCameraFocus(focus);
    }

    /**
     * Set the cloud computing flag
     *
     * @param flag cloudFlag from settings
     * @return {@code void}
     */
    public void setCloudFlag(int flag) {
        ocrController.setCloudFlag(flag);
    }

    /**
     * Set Context to be used by the OCR engine
     * this context will be used for all the context dependent operations
     * This method should be called before {@link OCREngine#startTranslateVideo(int, int, AssetManager, Surface, Looper, SurfaceTextureReady)}.
     *
     * @param context the instance of application context
     * @return {@code true} the OCREngine instance is initialized successfully, otherwise {@code false}.
     */

    public boolean setContext(Context context) {
        boolean result;
        try {
            // A null context is turned into an exception here and reported through
            // ExceptionHandler, so the method returns false.
            Objects.requireNonNull(context);
            this.context = context;
            startOcrEngine();
            result = true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            result = false;
        }
        return result;
    }

    /**
     * Registers an error handler to get error callbacks.
     *
     * @param errorCallback An instance of {@link ErrorCallback}.
     */
    public void setErrorCallback(ErrorCallback errorCallback) {
        // Also given to ExceptionHandler so errors caught there reach the same callback.
        this.errorCallback = errorCallback;
        ExceptionHandler.setErrorCallback(errorCallback);
    }

    /**
     * Relieve text exclusion zones to avoid OCR detections in specific rects
     * In some language scenarios there are some non language text elements which
     * could generate false OCR detections. to  avoid such situation an exclusion
     * zone can be specified.
     * <p>
     *
     * @param topZone    Top exclusion zone ratio
     * @param bottomZone Bottom exclusion zone ratio
     * @return {@code true} successfully set the exclusion zone value, otherwise {@code false}. i.e.(failed).
     */
    public boolean setExclusionZone(float topZone, float bottomZone) {
        try {
            // Going through String.valueOf compares the decimal form of the float, so 0.5f is
            // exactly equal to the upper bound. NaN and infinity fail to parse, and the catch
            // below returns false.
            BigDecimal topZoneDecimal = new BigDecimal(String.valueOf(topZone));
            BigDecimal minZoneDecimal = new BigDecimal(String.valueOf(EXCLUSION_RATIO_PADDING_ZERO));
            BigDecimal maxZoneDecimal = new BigDecimal(String.valueOf(EXCLUSION_RATIO_PADDING_FIVE));
            // BigDecimal.compareTo returns only -1, 0 or 1, so these checks keep the closed range
            // 0 to 0.5.
            if (topZoneDecimal.compareTo(minZoneDecimal) == COMPARE_TO_LESS ||
                    topZoneDecimal.compareTo(maxZoneDecimal) == COMPARE_TO_GREATER) {
                ArTranslateLog.error("ocrar_2019_Mar18_1950",
                        String.format(Locale.ROOT, "Incorrect top exclusion zone %f.It should be in 0-0.5 range.", topZone));
                return false;
            }
            BigDecimal bottomZoneDecimal = new BigDecimal(String.valueOf(bottomZone));
            if (bottomZoneDecimal.compareTo(minZoneDecimal) == COMPARE_TO_LESS ||
                    bottomZoneDecimal.compareTo(maxZoneDecimal) == COMPARE_TO_GREATER) {
                ArTranslateLog.error("ocrar_2019_Mar18_1950",
                        String.format(Locale.ROOT, "Incorrect bottom exclusion zone %f.It should be in 0-0.5 range.", bottomZone));
                return false;
            }
            // With each zone at most 0.5 the sum is at most 1.0; only sums above 0.999 disable.
            // Example: 0.5 + 0.5 disables, 0.5 + 0.49 = 0.99 keeps OCR running.
            ocrController.setDisableOcrTranslationAndTracking(topZone + bottomZone > MAX_ZONE_RATE);
            if (ocrController.isDisableOcrTranslationAndTracking()) {
                disableOcrAndTranslation();
                disableTracking();
                ArTranslateLog.debug("ocrar_2019_Mar18_1950",
                        "exclusionRatioTop + exclusionRatioBottom = 1, disable OCR, translation and tracking");
            } else {
                enableOcrAndTranslation();
                ArTranslateLog.debug("ocrar_2019_Mar18_1950",
                        "exclusionRatioTop + exclusionRatioBottom < 1, enable OCR, translation and tracking");
            }
            // The ratios are stored even when OCR is disabled, and a later smaller pair re-enables
            // it.
            orientationController.updateExclusionRatio(topZone, bottomZone);
            ArTranslateLog.debug("ocrar_2019_Mar18_1950",
                    String.format(Locale.ROOT, "Exclusion Zone set to top=%f, bottom=%f", topZone, bottomZone));
            return true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Controls rendering of inpaintings
     *
     * @param inpaintingEnabled if {@code true} to enable inpainting, Otherwise to disable inpainting.
     * @return {@code void}
     */
    public void setInpaintingEnabled(boolean inpaintingEnabled) {
        drawController.setInpaintingEnabled(inpaintingEnabled);
    }

    /**
     * Set the Language default font
     * This method has sense for Chinese Language with special "Chinese text effect"
     *
     * @param language The language passed
     * @param font     location of default font passed
     * @return {@code true} successfully set Language default font value, otherwise {@code false}
     */
    public boolean setLanguageFont(Language language, String font) {
        if (language == null) {
            ArTranslateLog.error("ocrar_2019_Mar18_1950", "Language is null");
            return false;
        }
        // The font is applied before the renderer call, so it stays set even when that call
        // returns false.
        FontFileUtils.setLanguageFont(font);
        return renderController.setLanguageFont(OcrEngineUtils.getLanguageCode(language));
    }

    /**
     * Set Looper
     *
     * @param looper looper used by the rendering handler
     * @return {@code void}
     */
    void setLooper(Looper looper) {
        renderController.renderHandler(looper);
    }

    /**
     * Set a MessageCallback to enable notifications to be posted to the main application
     * when there have been events with respect to OCR processing
     *
     * @param messageCallback callback receiving the show and hide message notifications
     */
    public void setMessageCallback(MessageCallback messageCallback) {
        this.mMessageCallback = messageCallback;
    }

    /**
     * This method can only be set before initialization of preview ({@code startTranslateVideo}).
     *
     * @return {@code true} if the OCR engine type is successfully set. {@code false} otherwise.
     */
    public boolean setOcr(OcrFactory.OcrEngineType ocrEngineType) {
        boolean ret = false;
        // Refused once the AR view is running and for a null type; the result is only logged.
        if (!ocrController.isInAr() && ocrEngineType != null) {
            ocrController.setOcrEngineType(ocrEngineType);
            ret = true;
        }
        ArTranslateLog.debug("ocrar_2019_Mar18_1950",
                String.format(Locale.ROOT, "setOcr to %s, ret=%b", ocrEngineType, ret));
        return ret;
    }

    /**
     * Set the current screen orientation
     *
     * @param orientation {@link Orientation} of the screen - either landscape or portrait present.
     * @return {@code void}
     */
    public void setOrientation(Orientation orientation) {
        try {
            if (orientation != null) {
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "OCRAR_engine: setOrientation, orientation = %s", orientation.name()));
                orientationController.setOrientation(orientation);
                // Uses the surface size from init, which stays 0 before the first
                // startTranslateVideo.
                orientationController.updateOcrRoi(surfaceWidth, surfaceHeight);
                // An OCR run started before the rotation keeps running, but its result is flagged
                // invalid.
                if (ocrController.isOcrInProgress()) {
                    ocrController.setCurrentOcrResultInvalid(true);
                    ArTranslateLog.debug("OCRAR_OCRRecognize",
                            "Invalidate the current OCR result because the OCR is running when the screen is rotated.");
                }
                // Tracking is disabled on every rotation, even when no OCR is running.
                disableTracking();
                imageConverter.setOrientation(orientation);
                return;
            }
            ArTranslateLog.error("ocrar_2019_Mar18_1950", "setOrientation failed, orientation is null");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Set Record Translation WhiteBox Info
     *
     * @param enable    the white strategy enabled
     * @param accessKey cloud access key
     * @param secretKey cloud secret key
     * @return {@code void}
     */
    public void setRecordTranslationWhiteBoxInfo(boolean enable, String accessKey, String secretKey) {
        ArTranslateLog.info("ocrar_2019_Mar18_1950", "setRecordTranslationWhiteBoxInfo");
        // The region check comes first, so outside the supported region the enable flag and keys
        // are ignored.
        if (!RegionRecoUtils.isChineseZone()) {// Verify that only Mainland China is supported
            ArTranslateLog.warning("ocrar_2019_Mar18_1950", "setRecordTranslationWhiteBoxInfo: Overseas of phone");
            return;
        }
        if (!enable) {
            ArTranslateLog.info("ocrar_2019_Mar18_1950", "setRecordTranslationWhiteBoxInfo: not white box strategy");
            return;
        }
        httpConnectionService.init(accessKey, secretKey);
    }

    /**
     * Set RenderListener
     *
     * @param renderListener to get notifications for rendering
     * @return {@code void}
     */
    public void setRenderListener(RenderListener renderListener) {
        renderController.setRenderListener(renderListener);
    }

    /**
     * Controls rendering of translated text
     *
     * @param isRenderingEnabled if {@code true} to enable rendering, Otherwise to disable rendering.
     * @return {@code void}
     */
    public void setRenderingEnabled(boolean isRenderingEnabled) {
        renderController.setRenderEnabled(isRenderingEnabled);
    }

    /**
     * Controls Frame tracking.
     *
     * @param trackingEnabled {@code true} to enable tracking, Otherwise to disable tracking.
     * @return {@code void}
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        trackingManager.setTrackingEnabled(trackingEnabled);
        imageTrackerService.setTrackingEnabled(trackingEnabled);
    }

    /**
     * Set TranslateResultData callback.
     *
     * @param callback translate data
     * @return {@code void}
     */
    public void setTranslateResultDataCallback(TranslateDataSaveInterface.TranslateResultDataCallback callback) {
        translatorController.setTranslateResultDataCallback(callback);
    }

    /**
     * Controls Machine traslation execution.
     *
     * @param translationEnabled {@code true} to enable translation, Otherwise to disable translation
     * @return {@code void}
     */
    public void setTranslationEnabled(boolean translationEnabled) {
        translatorController.setTranslationEnabled(translationEnabled);
    }

    /**
     * Setup required translation parameters
     *
     * @param translatorParam {@link TranslatorParam}
     * @return {@code void}
     */
    public void setTranslationParam(TranslatorParam translatorParam) {
        // Nothing changes unless both the access and secret keys are non-empty; the call is then
        // silently ignored.
        if (translatorParam == null ||
                TextUtils.isEmpty(translatorParam.getAuthAk()) ||
                TextUtils.isEmpty(translatorParam.getAuthSk())) {
            return;
        }
        // Missing ids are filled in on the caller's object before it is passed on.
        if (TextUtils.isEmpty(translatorParam.getAppId())) {
            translatorParam.setAppId(SystemUtil.getUDID());
        }
        if (TextUtils.isEmpty(translatorParam.getDeviceId())) {
            translatorParam.setDeviceId(SystemUtil.getDeviceId());
        }
        translatorController.setTranslationParam(translatorParam);
    }

    /**
     * Set translation url, used to identify current translation backend.
     *
     * @param translationUrl url
     * @return {@code void}
     */
    @Deprecated
    public void setTranslationUrl(String translationUrl) {
        httpConnectionService.setTranslationUrl(translationUrl);
    }


    @Deprecated
    public void setAKandSK(String ak, String sk) {
        // No longer used.
    }


    @Deprecated
    public void setUuid(String uuid) {
        // No longer used.
    }

    @Deprecated
    public void setYoudaoKey(String key,String secretKey) {
        // No longer used, just Ignored.
    }

    /**
     * This method can be called to set up languages for the AR view.
     * This is to tell the translation engine about the source and target languages
     * For translation engine to initialize
     *
     * @param originalLanguage    the source language to be translated from
     * @param translationLanguage the target language to be translated into
     * @return {@code true} if languages are initialized successfully.
     */
    public boolean setupLanguage(Language originalLanguage, Language translationLanguage) {
        try {
            if (!translatorController.setupLanguage(originalLanguage, translationLanguage)) {
                return false;
            }
            // Restart flags are reset only once OCR has been scheduled in this session; before
            // that the first cycle picks up the new languages anyway.
            if (ocrController.getNextOcrStartTime() != -1) {
                ocrController.setOcrRestart(true);
                ocrController.setHistChecked(false);
                ocrController.setRerunOcr(false);
                ocrController.setAccSpeedCounter(0);
            }
            renderController.setTranslationLanguage(
                    translatorController.getTranslationLanguage());
            return true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
    }

    /**
     * Also used to resume after a freeze. It returns false with loops stopped when no context is
     * set.
     */
    boolean start() {
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCRAR_engine: start");

        // Stopping first keeps repeated calls from registering listeners and loops twice.
        stop();
        if (context == null) {
            ArTranslateLog.warning("ocrar_2019_Mar18_1950",
                    "Context is null. Sensors data will not be used.");
            return false;
        }
        orientationController.register();

        orientationController.initOrientationListener();
        ocrController.initOcrLoop();

        trackingManager.initLoop(translatorController);
        imageTrackerService.setTrackingLoop(trackingManager.getTrackingLoop());

        /*Start inpainting on the first run*/
        if (ocrController.getFrameNumber() == 0) {
            // The frame number is 0 only before the first frame of a session, since
            // stopTranslateVideo resets it, so inpainting starts once per session.
            drawController.start();
        }
        /*Catch the initialization error and exit the method if it occured*/
        try {
            // Only OcrException is turned into an error code here; other exceptions reach the
            // callers, which catch Exception.
            ocrController.getOcrLoop().start();
        } catch (OcrException e) {
            ArTranslateLog.error("ocrar_2019_Mar18_1950", "OCR initialization failed - OcrException.");
            /*Report initialization error to the caller*/
            lastErrorCode = new ErrorCode(ErrorCode.Facility.ocr, OCR_GENERAL_ERROR);
            ArTranslateLog.error("ocrar_2019_Mar18_1950", String.format(Locale.ROOT, "Last error code is %s: %d",
                    lastErrorCode.getFacility(), lastErrorCode.getSpecificCode()));
            return false;
        }
        // Translation starts only after the OCR loop started.
        translatorController.start();
        return true;
    }

    /**
     * Start OCR translation On Video.
     * Must ensure that this API is called after {@code setContext}
     * This method Initialize renderer. It open and read assets folder.
     * Expect this call to have significantly latency.
     * <p>
     * if {@code surfaceTextureCallback} is not null, this method generate a {@code SurfaceTexture} for video OCR
     * To get camera Preview eye frames, {@code SurfaceTexture} with a texture id provided by {@code SurfaceTextureReady}
     * will be returned.
     * So a Camera or some other image generator like google AR KIT can be setup to
     * write frames to this cSurface.
     * <p>
     * if {@code surfaceTextureCallback} is null, this method just initialize the rendering. In this case it may create opengl context,
     * setup a surface texture frame buffer as source of ocr, renderer context etc.
     * <p>
     * After the renderer is initialized,  {@link SurfaceTexture#updateTexImage()}  and  OpenCV {@link Imgproc#cvtColor}
     * would be invoked in the {@link SurfaceTexture.OnFrameAvailableListener#onFrameAvailable(SurfaceTexture)}
     * so as to get rgb cv matrix to feed into the OCR Engine pipeline.
     * <p>
     * Note: This API must be executed on the same Thread opening the opengl context. Surface can be null
     * </p>
     *
     * @param width                  width of surface
     * @param height                 height of surface
     * @param assetManager           AssetManager of application
     * @param surface                Surface on which frame will be rendered
     * @param mainRenderLooper       Looper of glThread
     * @param surfaceTextureCallback callback to generate surfaceTexture
     * @return {@code true} if the surface texture generation method call is success. {@code false} otherwise.
     * @see OCREngine#setMessageCallback
     */
    public boolean startTranslateVideo(int width, int height, AssetManager assetManager,
                                       Surface surface, Looper mainRenderLooper, SurfaceTextureReady surfaceTextureCallback) {
        // Start and stop share one lock so a session cannot be started and torn down at the same
        // time.
        synchronized (mTranslateVideoLocked) {
            try {
                long startTime;
                boolean ret;
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCRAR_engine: start translate video");
                // A true result rejects the request, based on the size and whether font files are
                // present.
                if (OcrEngineUtils.checkTranslateVideo(width, height, FontFileUtils.isFontFiles())) {
                    return false;
                }
                init(width, height);
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "PerfMarker_startOCR_Start");
                startTime = System.currentTimeMillis();
                // start() runs stop() first, so a second call restarts the loops instead of
                // duplicating them.
                if (!start()) {
                    return false;
                }
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "PerfMarker_startOCR_End in %d ms", System.currentTimeMillis() - startTime));

                ocrController.setFirstCameraFocusSuccess(false);
                ocrController.initOcr();
                // From here callPrepareAndRender allows rendering and setOcr refuses engine
                // changes.
                ocrController.setInAr(true);
                if (mMessageCallback != null) {
                    mMessageCallback.onShowMessage();
                }

                long startRenderTime = System.currentTimeMillis();
                ret = renderController.initRenderer(assetManager, surface, mainRenderLooper,
                        translatorController.getTranslationLanguage());
                if (!ret) {
                    return false;
                }
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "PerfMarker_startRenderer_End in %d ms", System.currentTimeMillis() - startRenderTime));

                /*Create a surface texture to accept a camera frame and release this image*/
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "PerfMarker_startImageReader_Start");
                startTime = System.currentTimeMillis();
                /* launch surface creation*/
                RgbAimageReadyCallback rgbCallback = new RgbAimageReadyCallback();
                // The image converter starts last, so frames only arrive after the OCR loop and
                // renderer are up.
                ret = imageConverter.createSurfaceTextureAndStartListening(width, height, surfaceTextureCallback, rgbCallback);
                // Only a false result writes the error code; success leaves any earlier code in
                // place.
                setErrorCode(ret);
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "PerfMarker_startImageReader_End in %d ms", System.currentTimeMillis() - startTime));
                return ret;
            } catch (Exception e) {
                ExceptionHandler.handle(e);
                return false;
            }
        }
    }

    /**
     * Shuts down the OCR, tracking and translator loops and the orientation listeners; rendering
     * and the image converter are left running.
     */
    void stop() {
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCRAR_engine: stop");

        ocrController.ocrLoopShutdown();
        trackingManager.shutdown();
        translatorController.translatorDestroy();
        ocrController.setOcrInProgress(false);
        imageTrackerService.reset();
        orientationController.unregister();
        orientationController.disableOrientationListener();
    }

    /**
     * This is used to stop translation video.
     *
     * @return {@code true} successfully stopped the video translation. {@code false} otherwise fail to stop the translate video.
     */
    public boolean stopTranslateVideo() {
        // Returns true unless a step throws; the flags are cleared first so per-frame code stops
        // reacting while resources are released.
        synchronized (mTranslateVideoLocked) {
            try {
                ArTranslateLog.info("ocrar_2019_Mar18_1950", "OCRAR_engine: stop translate video");
                //Stop OCR preview mode
                //stop drawing ocr per frame images
                ocrController.setInAr(false);
                ocrController.setTranslateVideoStarted(false);
                ocrController.setFreezeDisplay(false);

                // The converter stops before the renderer and loops, so no new frame arrives
                // during teardown.
                imageConverter.stop();

                //Hide the existing AR picture
                clearLastImage();
                renderController.stopRendering(drawController.getInpaintingResult());

                //Stop all threads and OCR processes
                stop();

                //Remove stored references to OcrImage and make all refs to be deleted
                OcrImageManager.getInstance().reset();
                MatFactory.getInstance().reset();
                drawController.releaseInpaintingResult();
                animationController.stopAnimation();
                if (mMessageCallback != null) {
                    mMessageCallback.onHideMessage();
                }
                latestFrameRef.set(null);
                imageTrackerService.setLatestFrameRef();
                // Reset so the next session schedules its first OCR with the initial delay and
                // restarts inpainting.
                ocrController.setNextOcrStartTime(-1);
                ocrController.setFrameNumber(0);
                ocrController.setLastDetectionFrameNumber(0);
                ocrController.setAccSpeedCounter(0);
                // Cleared so the next session is not blocked by a render task that was still
                // pending.
                isRenderingInProgress = false;
            } catch (Exception e) {
                ExceptionHandler.handle(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Field initializers run before this body, so mHandler, renderCallback, ocrManageCallback and
     * latestFrameRef already exist when they are handed to the controllers here.
     */
    private OCREngine() {
        RegionRecoUtils.getPropertiesConfig();

        ocrController = OcrController.getInstance(ocrManageCallback);

        httpConnectionService = HttpConnectionService.getInstance(mHandler);
        translatorController = TranslatorController.getInstance(mHandler);

        animationController = AnimationController.getInstance();

        orientationController = OrientationController.getInstance();

        if (null == imageTrackerService) {
            imageTrackerService = new ImageTrackerService();
            imageTrackerService.setLatestFrameRef(latestFrameRef);
        }
        drawController = InpaintController.getInstance();

        renderController = RenderController.getInstance(renderCallback);

        // Must stay after ocrController and orientationController are assigned, since both are
        // passed in.
        trackingManager = TrackingManager.getInstance(ocrController, orientationController);
    }

    /**
     * Forwards each converted preview frame to onPreviewImageReady on this engine; being an inner
     * class, each instance is tied to the engine that created it in startTranslateVideo.
     */
    class RgbAimageReadyCallback implements RgbImageReady {

        @Override
        public void onRgbImageReady(Mat cvMatRgba, Mat cvMat2, Orientation orientation) {
            onPreviewImageReady(cvMatRgba, cvMat2, orientation);
        }
    }

    /**
     * The holder's initializer builds an engine the first time the holder class is touched, so the
     * thread making that first call must have a Looper for mHandler.
     */
    private static class OcrEngineInstance {
        private static OCREngine instance = new OCREngine();
    }
}
