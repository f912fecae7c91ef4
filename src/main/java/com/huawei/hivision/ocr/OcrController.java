/*
 * Keeps the shared state of the text-recognition pipeline in one lazily created, process-wide
 * instance and wires the recognition loop to a completion handler. Callers set the context first;
 * initOcrLoop then builds a factory, gets an engine of the chosen type, hands it the cloud flag
 * and wraps it in an OcrLoop whose results come back through OcrCompletion. ocrLoopStart and
 * ocrLoopShutdown start and stop that loop. Each completion notifies the callback and either drops
 * a result flagged invalid or passes non-empty text to tracking, then clears ocrInProgress. The
 * many plain flags, counters and timestamps are read and written by callers through the accessors.
 */
package com.huawei.hivision.ocr;

import android.content.Context;
import android.graphics.Rect;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.utils.ArTranslateLog;

public class OcrController implements OcrInterface {
    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static final byte[] SINGLETON_LOCK = new byte[0];
    /**
     * volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile OcrController sInstance;
    private Context context;
    /**
     * Read by getOcrEngine, so a change affects only engines built afterwards.
     */
    private OcrFactory.OcrEngineType ocrEngineType = OcrFactory.OcrEngineType.HIAIOCR; //ocr引擎类型
    private OcrFactory ocrFactory;
    private OcrLoop ocrLoop = null;
    private OcrImage mOcrImage;
    private OcrTextBlock mOcrTextBlock;
    private boolean freezeDisplay;
    private boolean ocrRestart = false;
    private boolean isCurrentOcrResultInvalid = false;
    /**
     * Cleared by OcrCompletion on both of its paths; volatile so a write on one thread is seen by
     * threads polling isOcrInProgress.
     */
    private volatile boolean ocrInProgress = false;
    private boolean isFirstCameraFocusSuccess = false;
    private volatile boolean isCameraFocus = false;
    private boolean disableOcrTranslationAndTracking = false;
    private volatile boolean isTranslateVideoStarted = false;
    private volatile boolean isInAr = false;
    private boolean histChecked = false;
    private boolean rerunOcr = false;
    private long lastDetectionFrameNumber = 0;
    private long accSpeedCounter = 0;
    private long countOcrRestartStartFrame = 0;
    private long ocrRestartStartTime = 0;
    private long frameNumber = 0;
    private long nextOcrStartTime = -1;
    /**
     * Handed to an engine only inside initOcrLoop, so a later setCloudFlag does not reach the
     * engine already in the loop.
     */
    private int cloudFlag = 1;
    private int surfaceWidth;
    private int surfaceHeight;
    private OcrControllerCallback ocrManageCallback;
    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private OcrController(OcrControllerCallback ocrControllerCallback){
        this.ocrManageCallback = ocrControllerCallback;
    }
    /**
     * Completion handler given to each OcrLoop built by initOcrLoop; it reads and clears the
     * controller's flags.
     */
    class OcrCompletion implements OcrCallback {

        @Override
        public void onOcrComplete(FrameInfo frameInfo) {
            ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCR completed");
            // Runs before the validity check, so the callback hears about every completion,
            // discarded ones included.
            if (null != ocrManageCallback){
                ocrManageCallback.finishOcr();
            }
            // A result flagged invalid while recognition ran is dropped: both flags are cleared,
            // and neither tracking nor the image-number reset happens.
            if (isCurrentOcrResultInvalid) {
                ocrInProgress = false;
                isCurrentOcrResultInvalid = false;
                ArTranslateLog.error("OCRAR_OCRRecognize", "The current OCR result is invalid, skip translation and tracking.");
                return;
            }
            // Tracking starts only for a non-null frame with at least one text entry; a null or
            // empty result still reaches the reset below.
            if (frameInfo != null && frameInfo.getTextBlock().getText().length > 0) {
                getOcrLoopLog();
                if(null != ocrManageCallback){
                    ocrManageCallback.startTrack(frameInfo);
                }
            }
            if(null != ocrManageCallback){
                ocrManageCallback.resetCurrentOcrImageNumber();
            }
            // Cleared last, so isOcrInProgress stays true until the callbacks above have returned.
            ocrInProgress = false;
            isCurrentOcrResultInvalid = false;
        }
    }

    /**
     * The first call creates the instance with its callback; later calls return that same instance
     * and ignore their argument.
     */
    public static OcrController getInstance(OcrControllerCallback ocrControllerCallback) {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new OcrController(ocrControllerCallback);
                }
            }
        }
        return sInstance;
    }

    public long getAccSpeedCounter() {
        return accSpeedCounter;
    }

    public long getCountOcrRestartStartFrame() {
        return countOcrRestartStartFrame;
    }

    public long getFrameNumber() {
        return frameNumber;
    }

    public long getLastDetectionFrameNumber() {
        return lastDetectionFrameNumber;
    }

    public long getNextOcrStartTime() {
        return nextOcrStartTime;
    }

    /**
     * initOcrFactory must have run first; each call builds a new engine through the factory
     * instead of returning the one held by the loop.
     */
    public OcrEngine getOcrEngine() {
        return ocrFactory.getOcrEngine(ocrEngineType);
    }

    public OcrImage getOcrImage() {
        return mOcrImage;
    }

    public OcrLoop getOcrLoop() {
        return ocrLoop;
    }

    public void getOcrLoopLog() {
        if (getOcrLoop() != null) {
            ArTranslateLog.debug("OCRAR_OCRRecognize", "ocrLoop get startcount values" + ocrLoop.getStartCount());
        }
    }

    public boolean getOcrRestart() {
        return ocrRestart;
    }

    public long getOcrRestartStartTime() {
        return ocrRestartStartTime;
    }

    public OcrTextBlock getOcrTextBlock() {
        return mOcrTextBlock;
    }

    /**
     * Returns 0 when no loop has been built.
     */
    public int getStartCount() {
        if (getOcrLoop() != null) {
            return getOcrLoop().getStartCount();
        } else {
            return 0;
        }
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public void initOcr() {
        if (ocrLoop != null) {
            ocrLoop.initOcr();
        }
    }

    /**
     * Captures whatever context setContext stored at this moment, so setContext must be called
     * before this.
     */
    public void initOcrFactory() {
        ocrFactory = new OcrFactory(context);
    }

    /**
     * Steps run in order: factory, engine, cloud flag, then a loop tied to a new OcrCompletion;
     * calling again builds a new set and replaces the stored loop.
     */
    public void initOcrLoop() {
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "translateStillImage2 crate OcrImage success");
        initOcrFactory();
        OcrEngine ocrEngine = getOcrEngine();
        ocrEngine.setCloudFlag(cloudFlag);
        ocrLoop = new OcrLoop(ocrEngine, new OcrCompletion());
    }

    public boolean isCameraFocus() {
        return isCameraFocus;
    }

    public boolean isCurrentOcrResultInvalid() {
        return isCurrentOcrResultInvalid;
    }

    public boolean isDisableOcrTranslationAndTracking() {
        return disableOcrTranslationAndTracking;
    }

    public boolean isFirstCameraFocusSuccess() {
        return isFirstCameraFocusSuccess;
    }

    public boolean isFreezeDisplay() {
        return freezeDisplay;
    }

    public boolean isHistChecked() {
        return histChecked;
    }

    public boolean isInAr() {
        return isInAr;
    }

    public boolean isOcrInProgress() {
        return ocrInProgress;
    }

    public boolean isRerunOcr() {
        return rerunOcr;
    }

    public boolean isTranslateVideoStarted() {
        return isTranslateVideoStarted;
    }

    /**
     * Does nothing when there is no loop or the loop is already stopped.
     */
    public void ocrLoopShutdown() {
        if (ocrLoop != null) {
            if (!ocrLoop.isStopped()) {
                ocrLoop.shutdown();
            }
        }
    }

    /**
     * Starts and initializes a loop only while it is stopped; an OcrException from start or
     * initOcr is logged and swallowed, and the final debug line is written either way.
     */
    public void ocrLoopStart() {
        try {
            if (ocrLoop != null) {
                if (ocrLoop.isStopped()) {
                    ocrLoop.start();
                    ocrLoop.initOcr();
                }
            }
        } catch (OcrException e) {
            ArTranslateLog.error("ocrar_2019_Mar18_1950", "ocr loop start error");
        }
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "enable ocr and translation");
    }

    /**
     * Interrupts the given engine before stopping it; the engine must not be null.
     */
    public void releaseOcrEngine(OcrEngine ocrEngine) {
        ocrEngine.interrupt();
        ocrEngine.stop();
    }

    public void setAccSpeedCounter(long accSpeedCounter) {
        this.accSpeedCounter = accSpeedCounter;
    }

    public void setCameraFocus(boolean cameraFocus) {
        isCameraFocus = cameraFocus;
    }

    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCountOcrRestartStartFrame(long countOcrRestartStartFrame) {
        this.countOcrRestartStartFrame = countOcrRestartStartFrame;
    }

    public void setCurrentOcrResultInvalid(boolean currentOcrResultInvalid) {
        isCurrentOcrResultInvalid = currentOcrResultInvalid;
    }

    public void setDisableOcrTranslationAndTracking(boolean disableOcrTranslationAndTracking) {
        this.disableOcrTranslationAndTracking = disableOcrTranslationAndTracking;
    }

    public void setFirstCameraFocusSuccess(boolean firstCameraFocusSuccess) {
        isFirstCameraFocusSuccess = firstCameraFocusSuccess;
    }

    public void setFrameNumber(long frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setFreezeDisplay(boolean freezeDisplay) {
        this.freezeDisplay = freezeDisplay;
    }

    public void setHistChecked(boolean histChecked) {
        this.histChecked = histChecked;
    }

    public void setInAr(boolean inAr) {
        isInAr = inAr;
    }

    public void setLastDetectionFrameNumber(long lastDetectionFrameNumber) {
        this.lastDetectionFrameNumber = lastDetectionFrameNumber;
    }

    public void setNextOcrStartTime(long nextOcrStartTime) {
        this.nextOcrStartTime = nextOcrStartTime;
    }

    public void setOcrEngineType(OcrFactory.OcrEngineType ocrEngineType) {
        this.ocrEngineType = ocrEngineType;
    }

    public void setOcrImage(OcrImage ocrImage) {
        this.mOcrImage = ocrImage;
    }

    public void setOcrInProgress(boolean ocrInProgress) {
        this.ocrInProgress = ocrInProgress;
    }

    public void setOcrRestart(boolean ocrRestart) {
        this.ocrRestart = ocrRestart;
    }

    public void setOcrRestartStartTime(long ocrRestartStartTime) {
        this.ocrRestartStartTime = ocrRestartStartTime;
    }

    public void setOcrTextBlock(OcrTextBlock mOcrTextBlock) {
        this.mOcrTextBlock = mOcrTextBlock;
    }

    public void setRerunOcr(boolean rerunOcr) {
        this.rerunOcr = rerunOcr;
    }

    /**
     * Forwards straight to the loop, so initOcrLoop must have run first.
     */
    public void setRoi(Rect roi) {
        ocrLoop.setRoi(roi);
    }

    public void setSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setTranslateVideoStarted(boolean translateVideoStarted) {
        isTranslateVideoStarted = translateVideoStarted;
    }

    /**
     * "+" adds one; any other string, null included, subtracts one, so 5 becomes 4 with "-" and
     * also with "x".
     */
    public void setAccSpeedCounter(String operation){
        if ("+".equals(operation)){
            accSpeedCounter++;
        }else{
            accSpeedCounter--;
        }
    }

    /**
     * Only "+" counts up; any other value leaves the counter unchanged.
     */
    public void setCountOcrRestartStartFrame(String operation){
        if ("+".equals(operation)){
            countOcrRestartStartFrame++;
        }

    }

    /**
     * Only "+" advances the frame count; any other value is ignored.
     */
    public void setFrameNumber(String operation){
        if ("+".equals(operation)){
            frameNumber++;
        }
    }
}
