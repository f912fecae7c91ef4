/*
 * Coordinates one shared graphics renderer that draws OCR frames, with or without translated-text
 * overlays, on the thread behind a Handler. Work that must run on the renderer's thread runs
 * inline when the caller is already on that looper's thread, and is posted otherwise. initRenderer
 * and stopRendering block the caller on a one-element boolean array used as a monitor until the
 * posted work finishes. renderFrame builds a RenderInfo (output Mat, translated text, bounds),
 * stores the last translated lines and sets a NO_TRANSLATION or HAS_TRANSLATION state;
 * rendererToRender then draws that RenderInfo with inpainting data. A handler must be set by
 * initRenderer, initRendererStillImage or renderHandler before the posting methods run, and
 * stopRendering clears it on its normal path.
 */
package com.huawei.hivision.igraphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.huawei.hivision.MessageCallback;
import com.huawei.hivision.Orientation;
import com.huawei.hivision.RenderListener;
import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.inpainting.InpaintingResult;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrTextBlock;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.CalcDrawAreasUtils;
import com.huawei.hivision.utils.ChipSetUtil;
import com.huawei.hivision.utils.FontFileUtils;
import com.huawei.hivision.utils.OcrEngineUtils;
import com.huawei.hivision.utils.TextRenderUtils;

import java.util.Locale;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

/**
 * Process-wide singleton obtained through getInstance; most state below is shared between callers
 * and the rendering thread.
 */
public class RenderController implements com.huawei.hivision.igraphics.RenderInterface {

    private static final String TAG = "ocrar_2019_Mar18_1950";

    /**
     * Used only as the monitor for creating sInstance in getInstance; a zero-length array is
     * enough to lock on.
     */
    private static final byte[] SINGLETON_LOCK = new byte[0];
    /**
     * Guards translatedAndRenderedText, which updateTranslatedText replaces and getTranslatedText
     * copies out, possibly from different threads.
     */
    private static final Object LOCK_TRANSLATED_AND_RENDERED_TEXT = new Object();
    /**
     * Values of mRenderState as reported by getRenderState.
     */
    public static final int NO_TRANSLATION = 0;

    public static final int HAS_TRANSLATION = 1;


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RenderController sInstance;
    /**
     * Written by renderFrame, updateStraightLineRenderState and stopRendering without any lock.
     */
    private int mRenderState = NO_TRANSLATION;
    /**
     * Set by setSurfaceSize and passed to renderer.start, so it must be set before initialisation;
     * prepareAndRenderStillImage uses the larger of width and height.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * The single renderer; every start, draw, stop, orientation and language call goes through it.
     */
    private Renderer renderer = new GraphicsRenderer();
    /**
     * Its looper's thread is the rendering thread; calls compare against it to decide between
     * running inline and posting.
     */
    private Handler renderingHandler;
    /**
     * Volatile because setRenderEnabled writes it from a caller thread while posted runnables read
     * it on the rendering thread.
     */
    private volatile boolean isRenderingEnabled = true;
    private RenderCallback renderCallback;
    /**
     * Mirrors the result of renderer.start in initRenderer and is cleared by stopRendering;
     * setTranslationLanguage posts only while it is true.
     */
    private boolean isRendererStarted = false;
    /**
     * Set by renderFrame (true when at least one text area exists) and cleared by doNotInpainting.
     */
    private volatile boolean isTranslatedTextToRender = false;

    /**
     * Array containing the translated sentences and being rendered
     */
    private String[] translatedAndRenderedText = null;

    /**
     * Private so instances come only from getInstance.
     */
    private RenderController(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    /**
     * Optional; callBackRenderStarted does nothing while it is null.
     */
    private RenderListener mRenderListener;

    /**
     * true reports onRenderStart and false reports onRenderEnd; rendererToRender brackets each
     * draw with these two calls.
     */
    private void callBackRenderStarted(final boolean param) {
        if (mRenderListener == null) {
            return;
        }
        if (param) {
            mRenderListener.onRenderStart();
        } else {
            mRenderListener.onRenderEnd();
        }
    }

    /**
     * Used by renderFrame when frameInfo is null: clears isTranslatedTextToRender and asks for the
     * plain frame only when there is an image, so a null ocrImage yields false.
     */
    private boolean doNotInpainting(OcrImage ocrImage) {
        isTranslatedTextToRender = false;
        final boolean renderOriginalFrame;


        if (ocrImage == null) {
            renderOriginalFrame = false;
        } else {
            ArTranslateLog.debug(TAG, "Rendering original image");
            renderOriginalFrame = true;
        }
        return renderOriginalFrame;
    }


    /**
     * Double-checked locking; the callback is stored only by the call that creates the instance,
     * and later calls return that instance whatever they pass.
     */
    public static RenderController getInstance(RenderCallback renderCallback) {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null)
                    sInstance = new RenderController(renderCallback);
            }
        }
        return sInstance;
    }

    /**
     * Runs on the rendering thread through renderStillImage: extracts text areas, decides between
     * the plain frame and translated overlays, inpaints through renderCallback, builds per-line
     * arrays and draws; any exception goes to ExceptionHandler.
     */
    private void prepareAndRenderStillImage(FrameInfo frameInfo) {

        try {
            ArTranslateLog.debug(TAG, "PerfMarker_prepareAndRenderStillImage_Start");

            final long startTime = System.currentTimeMillis();

            final OcrImage input = frameInfo.getOcrImage();

            // Extract text areas
            TextAreaForRender[] textAreasToRender =
                    TextRenderUtils.extractTextAreasForRender(frameInfo,
                            0.0f,
                            surfaceWidth < surfaceHeight ? surfaceHeight : surfaceWidth);
            // Render frame
            final boolean renderOriginalFrame = getRenderOriginalFrame(frameInfo);
            // Inpainting
            InpaintingResult inpaintingResults = null;
            int textSize = 0;
            String[] translatedText = null;
            RotatedRect[] bounds = null;
            RotatedRect[] nonOverlapBounds = null;
            // The three arrays hold one slot per text area, filled in place by adjustTextRegions,
            // so index i in each refers to textAreasToRender[i].
            if (!renderOriginalFrame) {
                // Inpainting results
                ArTranslateLog.debug(TAG, "PerfMarker_doInpainting_Start");
                long start = System.currentTimeMillis();
                inpaintingResults = renderCallback.inpaintingResults(frameInfo, input, textAreasToRender);

                long time = System.currentTimeMillis() - start;
                ArTranslateLog.debug(TAG, String.format(Locale.ROOT, "PerfMarker_doInpainting_End in %d ms", time));
                // Adjust text regions
                textSize = textAreasToRender.length;

                translatedText = new String[textSize];
                bounds = new RotatedRect[textSize];
                nonOverlapBounds = new RotatedRect[textSize];

                CalcDrawAreasUtils.adjustTextRegions(translatedText, bounds, nonOverlapBounds, textAreasToRender);

            }
            for (int i = 0; i < textAreasToRender.length; i++) {
                ArTranslateLog.debug(TAG, "textAngle: " + textAreasToRender[i].getTrackedLocation().angle);
            }
            // The renderer draws on the input image's own Mat.
            final Mat output = input.getCvMat();
            ArTranslateLog.debug(TAG, "PerfMarker_passToRender_Start");
            long start = System.currentTimeMillis();
            // With rendering disabled nothing is drawn and no timing is logged.
            if (isRenderingEnabled) {
                if (renderOriginalFrame) {
                    renderer.render(output,
                            null, null, null, null, null, null, null, null);
                } else if (inpaintingResults != null) {
                    renderer.render(output,
                            translatedText,
                            bounds, nonOverlapBounds,
                            inpaintingResults.getInpaintingIds(),
                            inpaintingResults.getInpaintedRectImages(),
                            inpaintingResults.getColorScales(),
                            inpaintingResults.getColorShifts(),
                            inpaintingResults.getFontColorsRgba()
                    );
                }

                long time = System.currentTimeMillis() - start;
                ArTranslateLog.debug(TAG, String.format(Locale.ROOT, "PerfMarker_passToRender_End in %d ms", time));
                long totalTime = System.currentTimeMillis() - startTime;
                ArTranslateLog.debug(TAG, String.format(Locale.ROOT, "PerfMarker_prepareAndRenderStillImage_End in %d ms", totalTime));
            }
        } catch (final Exception ex) {
            ExceptionHandler.handle(ex);
        }

    }

    /**
     * Inits the processing in the rendering thread and waits for its completion
     *
     * @param assetManager       AssetManager
     * @param drawingSurface     Surface to draw (if not null)
     * @param monitor            Monitor to block the UI until the rendering inits
     * @param isInitGraphicsSuccess Flag to see after executing it-s if the iGraphics initialization was successful
     * @param language           Translation language
     * @return True in case of success, false otherwise
     */
    private boolean render(final AssetManager assetManager, final Surface drawingSurface, final boolean monitor[], final boolean[] isInitGraphicsSuccess, final String language) {
        // Both arrays need a slot at index 0 because results flow back through it; otherwise
        // returns false without posting anything.
        if (isInitGraphicsSuccess == null || isInitGraphicsSuccess.length < 1) {
            return false;
        }

        if (monitor == null || monitor.length < 1) {
            return false;
        }

        // The posted runnable starts the renderer and sets the language on the handler's thread,
        // writing the start result into isInitGraphicsSuccess[0].
        renderingHandler.post(new Runnable() {
            @Override
            public void run() {
                // Init graphics
                try {
                    ArTranslateLog.debug(TAG, "PerfMarker_startRenderer_Start");

                    isInitGraphicsSuccess[0] =
                            renderer.start(assetManager,
                                    drawingSurface,
                                    surfaceWidth, surfaceHeight);


                    renderer.setTranslationLanguage(language);

                }
                // On failure, report the exception and mark the initialization as failed
                catch (final Exception ex) {
                    ExceptionHandler.handle(ex);
                    isInitGraphicsSuccess[0] = false;
                }

                // Wake the UI thread
                if (monitor.length > 0) {
                    // Setting the flag before notifying covers the case where this runnable
                    // finishes before the caller begins waiting.
                    synchronized (monitor) {
                        monitor[0] = true;
                        monitor.notifyAll();
                    }
                }
            }
        });
        // The caller waits only while the flag is unset, so an already finished runnable lets it
        // pass at once; an interrupt returns false whatever the outcome of initialisation.
        synchronized (monitor) {
            if (!monitor[0]) {
                try {
                    monitor.wait();
                } catch (final InterruptedException ex) {
                    ArTranslateLog.error(TAG, "iGraphics initialization failed.");
                    return false;
                }
            }
        }
        // true only means the wait completed; the initialisation outcome is in
        // isInitGraphicsSuccess[0].
        return true;
    }


    /**
     * Derives the state from the stored text: after updateTranslatedText with three lines it
     * becomes HAS_TRANSLATION, and after null or an empty array getTranslatedText returns an empty
     * array, giving NO_TRANSLATION.
     */
    private void updateStraightLineRenderState() {
        if (getTranslatedText().length > 0) {
            mRenderState = HAS_TRANSLATION;
        } else {
            mRenderState = NO_TRANSLATION;
        }
    }

    /**
     * Returns true when the environment is unusable (any null argument, or rendering disabled)
     * after logging the reason, and false when initialisation may go on.
     */
    @Override
    public boolean checkRenderingEnvironment(final AssetManager assetManager,
                                             final Surface drawingSurface,
                                             final Looper uiLooper) {
        if (assetManager == null) {
            ArTranslateLog.error(TAG, "AssetManager input parameter is null");
            return true;
        }

        if (drawingSurface == null) {
            ArTranslateLog.error(TAG, "drawingSurface input parameter is null");
            return true;
        }

        if (uiLooper == null) {
            ArTranslateLog.error(TAG, "uiLooper input parameter is null");
            return true;
        }
        if (renderer == null || !isRenderingEnabled) {
            ArTranslateLog.error(TAG, "rendering is disabled");
            return true;
        }
        return false;
    }

    @Override
    public boolean getRenderOriginalFrame(FrameInfo frameInfo) {
        // Null frame, block or line array gives false; zero lines gives true; otherwise true if
        // any line's minimum-area rectangle has an absolute angle above 40, so angles 5 and -45
        // give true.
        boolean renderOriginalFrame;
        if (frameInfo == null
                || frameInfo.getTextBlock() == null
                || frameInfo.getTextBlock().getTextLines() == null) {
            renderOriginalFrame = false;
        } else if (frameInfo.getTextBlock().getTextLines().length == 0) {
            renderOriginalFrame = true;
        } else {
            int textSize = frameInfo.getTextBlock().getTextLines().length;
            renderOriginalFrame = false;
            for (int i = 0; i < textSize; i++) {
                if (Math.abs(frameInfo.getTextBlock().getTextLines()[i].getMinAreaRect().angle) > 40) {
                    renderOriginalFrame = true;
                }
            }
        }
        return renderOriginalFrame;
    }

    /**
     * @return int the current render state of RenderController.
     */
    @Override
    public int getRenderState() {
        return mRenderState;
    }

    /**
     * Handler for render operations
     *
     * @return Handler*/
    @Override
    public Handler getRenderingHandler() {
        return renderingHandler;
    }

    /**
     * Return the translated text, or empty array of string if no text is translated
     *
     * @return String[]
     */
    @Override
    public String[] getTranslatedText() {
        // The stored array is copied under the lock so callers cannot change it; a null stored
        // value comes back as an empty array, never null.
        ArTranslateLog.debug(TAG, "getTranslatedText");
        synchronized (LOCK_TRANSLATED_AND_RENDERED_TEXT) {
            final String[] result;
            if (translatedAndRenderedText != null
                    && translatedAndRenderedText.length > 0) {
                result = new String[translatedAndRenderedText.length];
                System.arraycopy(translatedAndRenderedText, 0, result, 0, translatedAndRenderedText.length);
            } else {
                result = new String[0];
            }
            return result;
        }
    }

    @Override
    public boolean initRenderer(final AssetManager assetManager, final Surface drawingSurface, final Looper uiLooper, final String language) {
        // One-element arrays let the anonymous runnable in render write results back, since
        // captured locals must be effectively final.
        final boolean monitor[] = new boolean[1];
        monitor[0] = false;
        final boolean[] isInitGraphicsSuccess = new boolean[1];
        isInitGraphicsSuccess[0] = false;

        // On a failed check, returns false without creating a handler.
        if (checkRenderingEnvironment(assetManager, drawingSurface, uiLooper)) {
            return isInitGraphicsSuccess[0];
        }

        // Replaces any earlier handler with one on uiLooper.
        renderingHandler = new Handler(uiLooper);
        // Check if current thread and context thread are the same
        final boolean isSameThread =
                ((renderingHandler.getLooper().getThread() == Thread.currentThread()));

        // If it is the same thread use the current thread handler
        if (isSameThread) {
            // Init graphics
            try {
                // Started inline when already on the looper's thread: posting and then waiting
                // here would block this thread, so the queued runnable could never run.
                isInitGraphicsSuccess[0] =
                        renderer.start(assetManager,
                                drawingSurface,
                                surfaceWidth, surfaceHeight);

                renderer.setTranslationLanguage(language);

            }
            // On failure, report the exception and mark the initialization as failed
            catch (final Exception ex) {
                ExceptionHandler.handle(ex);
                isInitGraphicsSuccess[0] = false;
            }
        }
        // If it is another thread use the worker thread to create the environment
        else if (!render(assetManager, drawingSurface, monitor, isInitGraphicsSuccess, language)) {
            // render returns false only for unusable arrays or an interrupted wait.
            return false;
        }
        // setTranslationLanguage relies on this flag.
        isRendererStarted = isInitGraphicsSuccess[0];
        return isInitGraphicsSuccess[0];
    }

    @Override
    public void initRendererStillImage(final AssetManager assetManager,
                                       final Surface drawingSurface,
                                       final Looper uiLooper,
                                       final Mat imageToRender,
                                       final String language) {

        // Posts start, language setup and a single draw of imageToRender with no overlays, without
        // waiting; the result of start is not recorded in isRendererStarted.
        renderingHandler = new Handler(uiLooper);
        renderingHandler.post(new Runnable() {
            @Override
            public void run() {
                // Init graphics
                try {
                    ArTranslateLog.debug(TAG, "PerfMarker_startRenderer_Start");

                    final long startTime = System.currentTimeMillis();

                    renderer.start(assetManager,
                            drawingSurface,
                            surfaceWidth, surfaceHeight);

                    renderer.setTranslationLanguage(language);

                    renderer.render(imageToRender, null, null, null, null, null, null, null, null);


                    long totalTime = System.currentTimeMillis() - startTime;
                    ArTranslateLog.debug(TAG, String.format(Locale.ROOT, "PerfMarker_startRenderer_End in %d ms", totalTime));
                }
                // On failure, report the exception
                catch (final Exception ex) {
                    ExceptionHandler.handle(ex);
                }
            }
        });

    }

    @Override
    public boolean isTranslatedTextToRender() {
        return isTranslatedTextToRender;
    }

    @Override
    public void renderClearImage(final boolean isInAr,
                                 final OcrImage lastOcrImage) {

        // Draws a 4-channel Mat sized like the last image (a 720-wide, 1280-high image gives 1280
        // rows by 720 columns), borrowed from MatFactory and returned after drawing; posted when
        // off the rendering thread, run inline otherwise.
        final boolean isThisThreadHasRenderer =
                (renderingHandler.getLooper().getThread() == Thread.currentThread());
        if (!isThisThreadHasRenderer) {
            renderingHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the posted path logs that clearing was skipped outside AR; the
                        // inline path skips silently.
                        if (isInAr) {
                            if (isRenderingEnabled) {
                                final Mat blackOutput = MatFactory.getInstance().getMat();
                                blackOutput.create(lastOcrImage.getHeight(),
                                        lastOcrImage.getWidth(),
                                        CvType.CV_8UC4);
                                renderer.render(blackOutput, null, null, null, null, null, null, null, null);
                                MatFactory.getInstance().releaseMat(blackOutput);
                            }
                        } else {
                            ArTranslateLog.debug(TAG, "Clearing of last image ignored. The renderer already stopped");
                        }
                    } catch (final Exception ex) {
                        ExceptionHandler.handle(ex);

                    }
                }
            });
        } else {
            if (isInAr && isRenderingEnabled) {
                final Mat blackOutput = MatFactory.getInstance().getMat();
                blackOutput.create(lastOcrImage.getHeight(),
                        lastOcrImage.getWidth(),
                        CvType.CV_8UC4);
                renderer.render(blackOutput, null, null, null, null, null, null, null, null);
                MatFactory.getInstance().releaseMat(blackOutput);
            }
        }
    }


    @Override
    public RenderInfo renderFrame(final FrameInfo frameInfo,
                                  final OcrImage ocrImage,
                                  final TextAreaForRender[] textAreasToRender,
                                  final InpaintingResult inpaintingResults) {
        // Render frame

        RotatedRect[] bounds = null;
        RotatedRect[] nonOverlapBounds = null;

        String[] translatedText = null;
        boolean renderOriginalFrame = false;
        OcrImage outputOcrImage = null;
        if (frameInfo != null) {
            // Inpainting
            isTranslatedTextToRender = textAreasToRender.length > 0;
            // Here the choice between plain and translated frame comes from OcrEngineUtils, not
            // from getRenderOriginalFrame.
            renderOriginalFrame = OcrEngineUtils.renderOriginalFrame(frameInfo);
            if (!renderOriginalFrame) {
                ArTranslateLog.debug(TAG, "PerfMarker_doInpainting_Start"
                        + " lineSize:" + textAreasToRender.length);
                // Defaults used when the frame has no text block; the language is replaced by the
                // frame's target language.
                Orientation orientation = Orientation.ROTATE_0;
                boolean isCurve = false;
                String translateLanguage = "en-us";
                if (frameInfo != null) {
                    translateLanguage = frameInfo.getTargetLanguage();
                    OcrTextBlock textBlock = frameInfo.getTextBlock();
                    if (textBlock != null) {
                        orientation = textBlock.getTextOrientation();
                    }
                }
                // The curve path is forced when ChipSetUtil.isMTK6765 returns true, or when any
                // text area reports itself as curved.
                isCurve = ChipSetUtil.isMTK6765();
                for (TextAreaForRender textAreaForRender : textAreasToRender) {
                    if (textAreaForRender.isCurve()) {
                        isCurve = true;
                        break;
                    }
                }

                ArTranslateLog.info(TAG, "isExistCurve: " + isCurve);
                // Straight path: parallel per-line arrays are filled using the block orientation,
                // the text is stored, and the state is derived from it.
                if (!isCurve) {
                    // Adjust text regions
                    translatedText = new String[textAreasToRender.length];
                    bounds = new RotatedRect[textAreasToRender.length];
                    nonOverlapBounds = new RotatedRect[textAreasToRender.length];

                    CalcDrawAreasUtils.adujstTextRegions(translatedText, bounds, nonOverlapBounds, textAreasToRender, orientation);
                    updateTranslatedText(translatedText);
                    updateStraightLineRenderState();
                } else {
                    // Curve path: text is read from each area and drawn into a Bitmap by
                    // drawCurveAreas; bounds and translatedText stay null, so RenderInfo carries
                    // no overlay data.
                    final String[] curveTranslatedText = new String[textAreasToRender.length];
                    for (int i = 0; i < textAreasToRender.length; i++) {
                        curveTranslatedText[i] = textAreasToRender[i].getTranslatedText();
                    }
                    final Bitmap outputFrame = CalcDrawAreasUtils.drawCurveAreas(textAreasToRender, ocrImage, translateLanguage, inpaintingResults);

                    mRenderState = CalcDrawAreasUtils.isHasTextDraw() ? HAS_TRANSLATION : NO_TRANSLATION;
                    updateTranslatedText(curveTranslatedText);

                    outputOcrImage = new OcrImage(outputFrame);
                }
            }
        } else {
            // A null frameInfo means nothing is translated.
            renderOriginalFrame = doNotInpainting(ocrImage);
            mRenderState = NO_TRANSLATION;
        }
        RenderInfo renderInfo = new RenderInfo();
        // The output is the curve Bitmap when one was drawn, otherwise the input image's Mat, or
        // null when there is no image.
        if (outputOcrImage == null) {
            renderInfo.setOutput(ocrImage == null ? null : ocrImage.getCvMat());
        } else {
            renderInfo.setOutput(outputOcrImage.getCvMat());
        }
        renderInfo.setTranslatedText(translatedText);
        renderInfo.setBounds(bounds);
        renderInfo.setNonOverlapBounds(nonOverlapBounds);
        renderInfo.setRenderOriginalFrame(renderOriginalFrame);
        return renderInfo;
    }

    @Override
    public void renderHandler(Looper looper) {
        // A null looper clears the handler, after which the posting methods cannot be used until a
        // new one is set.
        this.renderingHandler = looper != null ? new Handler(looper) : null;
    }

    @Override
    public void renderStillImage(final FrameInfo frameInfo) {
        // prepareAndRenderStillImage runs later on the rendering thread; this call returns at
        // once.
        renderingHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareAndRenderStillImage(frameInfo);
            }
        });
    }

    @Override
    public void rendererToRender(RenderInfo renderInfo,
                                 InpaintingResult inpaintingResults, final MessageCallback messageCallback) {
        try {
            // Draws the plain frame when the RenderInfo asks for it or FontFileUtils.isFontFiles
            // is false; otherwise inpaintingResults must be non-null, and non-empty bounds first
            // stop animations and hide messages.
            if (isRenderingEnabled) {
                ArTranslateLog.debug(TAG, "PerfMarker_passToRender_Start");
                callBackRenderStarted(true);
                final long startTime = System.currentTimeMillis();
                if (renderInfo.isRenderOriginalFrame() || !FontFileUtils.isFontFiles()) {
                    renderer.render(renderInfo.getOutput(), null, null, null, null, null, null, null, null);
                } else {

                    if (renderInfo.getBounds() != null && renderInfo.getBounds().length > 0) {
                        if (renderCallback != null) {
                            renderCallback.stopAnimations();
                        }
                        if (messageCallback != null) {
                            messageCallback.onHideMessage();
                        }
                    }
                    renderer.render(renderInfo.getOutput(), renderInfo.getTranslatedText(),
                            renderInfo.getBounds(), renderInfo.getNonOverlapBounds(),
                            inpaintingResults.getInpaintingIds(), inpaintingResults.getInpaintedRectImages(),
                            inpaintingResults.getColorScales(), inpaintingResults.getColorShifts(),
                            inpaintingResults.getFontColorsRgba()
                    );
                }

                long endTime = System.currentTimeMillis();
                ArTranslateLog.debug(TAG, String.format(Locale.ROOT, "PerfMarker_passToRender_End in %d ms", (endTime - startTime)));

                callBackRenderStarted(false);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            ArTranslateLog.error(TAG, "IllegalArgumentException render to render");
            // Only IllegalArgumentException falls back to drawing the plain frame; other
            // exceptions leave the method.
            renderer.render(renderInfo.getOutput(), null, null, null, null, null, null, null, null);
        }

    }

    @Override
    public boolean setLanguageFont(final String finalLanguage) {
        if (renderer == null) {
            ArTranslateLog.error("OCRAR_Rendering", "Renderer not initialized, can't set font language.");
            return false;
        }
        try {
            // The font path is resolved on the caller's thread; applying it is posted when a
            // handler exists, so true means it was queued, not that it was applied.
            final String fontAbsoluteFilename = FontFileUtils.getFontFile();
            if (renderingHandler != null) {
                renderingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderer.setTranslationLanguageFont(finalLanguage, fontAbsoluteFilename);
                    }
                });
            } else {
                renderer.setTranslationLanguageFont(finalLanguage, fontAbsoluteFilename);
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
        return true;
    }

    @Override
    public void setRenderEnabled(boolean isRenderingEnabled) {
        this.isRenderingEnabled = isRenderingEnabled;
    }

    @Override
    public void setRenderListener(RenderListener renderListener) {
        this.mRenderListener = renderListener;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void setTranslationLanguage(final String finalLanguage) {

        // Ignored before initRenderer succeeds or after stopRendering.
        if (renderingHandler == null) {
            return;
        }
        if (renderer == null) {
            return;
        }

        if (!isRendererStarted) {
            return;
        }

        renderingHandler.post(new Runnable() {
            @Override
            public void run() {
                renderer.setTranslationLanguage(finalLanguage);
            }
        });
    }

    @Override
    public void stopRendering(final InpaintingResult inpaintingResults) {
        // The state is reset before the checks, so even a discarded call leaves NO_TRANSLATION.
        mRenderState = NO_TRANSLATION;
        // If the renderingHandler or the renderer is dead discard this call.
        if ((renderingHandler == null)
                || (renderer == null)
                || !(renderingHandler.getLooper().getThread().isAlive())) {
            // Returns early when the handler's thread has ended, because a runnable posted there
            // would never run and the wait below would block; handler and isRendererStarted are
            // left unchanged.
            ArTranslateLog.error(TAG, "renderingHandler or render or renderingHandler thread is null");
            return;
        }

        final boolean isThreadRenderer =
                (renderingHandler.getLooper().getThread() == Thread.currentThread());
        if (!isThreadRenderer) {
            // Same monitor handshake as render; an interrupt is only logged, and the method goes
            // on to clear its fields.
            final boolean monitor[] = new boolean[1];
            monitor[0] = false;

            renderingHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The renderer is stopped and inpainting results are released only while
                        // rendering is enabled.
                        if (isRenderingEnabled) {
                            renderer.stop();
                            if (null != inpaintingResults) {
                                inpaintingResults.release();
                            }
                        }
                    } catch (Exception e) {
                        ArTranslateLog.error(TAG, "Internal error");
                    }
                    if (monitor != null && monitor.length > 0) {
                        synchronized (monitor) {
                            monitor[0] = true;
                            monitor.notifyAll();
                        }
                    }
                }
            });
            synchronized (monitor) {
                if (!monitor[0]) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException iex) {
                        ArTranslateLog.warning(TAG, "Rendering thread was interrupted");
                    }
                }
            }
        } else {
            if (isRenderingEnabled) {
                renderer.stop();
                if (null != inpaintingResults) {
                    inpaintingResults.release();
                }
            }
        }
        // Cleared last so that any later posting call needs a fresh handler from initRenderer,
        // initRendererStillImage or renderHandler.
        isRendererStarted = false;
        renderingHandler = null;
    }

    @Override
    public void updateRenderOrientation(final Orientation currentOrientation) {
        // Applied only on a change and on the caller's thread; failures go to ExceptionHandler.
        if (currentOrientation != renderer.getOrientation()) {
            try {
                renderer.setOrientation(currentOrientation);
            } catch (final Exception ex) {
                ExceptionHandler.handle(ex);
            }
        }
    }

    @Override
    public void updateTranslatedText(final String[] translatedText) {
        // Stores a copy under the lock; null or empty input stores null, which getTranslatedText
        // reports as an empty array.
        synchronized (LOCK_TRANSLATED_AND_RENDERED_TEXT) {
            if (translatedText != null
                    && translatedText.length > 0) {
                translatedAndRenderedText = new String[translatedText.length];
                System.arraycopy(translatedText, 0,
                        translatedAndRenderedText, 0, translatedText.length);
            } else {
                translatedAndRenderedText = null;
            }

        }
    }
}
