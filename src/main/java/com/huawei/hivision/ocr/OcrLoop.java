/*
 * Runs OCR on one background thread that is fed by producer calls: startOcr stores the newest
 * image and wakes the thread. The thread then takes that image under the shared monitor, together
 * with the current engine and region of interest, and clears the slot. It recognizes the image and
 * hands a FrameInfo to the callback. Images posted while a recognition is running overwrite each
 * other, so only the latest pending one is processed. start must be called once before any image
 * is consumed, and shutdown wakes and joins the thread and then stops the engine.
 */
package com.huawei.hivision.ocr;

import android.graphics.Rect;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The type Ocr loop.
 * Its main task is to run the OCR engine in a separate thread.
 *
 */
public class OcrLoop {
    /**
     * The Last ocr engine atomic.
     */
    private AtomicReference<OcrEngine> lastOcrEngineAtomic = new AtomicReference<>();

    /**
     * The Ocr restart atomic.
     */
    private AtomicBoolean ocrRestartAtomic = new AtomicBoolean(false);

    /**
     * The Ocr image atomic.
     */
    private AtomicReference<OcrImage> ocrImageAtomic = new AtomicReference<>();

    /**
     * The Rect roi atomic.
     */
    private AtomicReference<Rect> rectRoiAtomic = new AtomicReference<>();

    /**
     * The Monitor.
     */
    private final Object monitor = new Object();

    /**
     * The Ocr engine.
     */
    private OcrEngine ocrEngine;

    /**
     * The Ocr callback.
     */
    private final OcrCallback ocrCallback;

    /**
     * The Ocr thread.
     */
    private Thread ocrThread;

    /**
     * The Start count atomic.
     */
    private AtomicInteger startCountAtomic = new AtomicInteger(0);

    /**
     * The Should stop ocr thread atomic.
     */
    private AtomicBoolean shouldStopOcrThreadAtomic = new AtomicBoolean(false);

    /**
     * Instantiates a new Ocr loop.
     *
     * @param ocrEngine   the ocr engine
     * @param ocrCallback the ocr callback
     */
    public OcrLoop(OcrEngine ocrEngine, OcrCallback ocrCallback) {
        this.ocrEngine = Objects.requireNonNull(ocrEngine);
        this.ocrCallback = Objects.requireNonNull(ocrCallback);
    }

    /**
     * Returns null without touching the engine when image is null. Otherwise it recognizes either
     * the whole image or only rectRoi. In that case the FrameInfo always carries a non-null block,
     * because an empty block (no lines, scale 1.0, no rotation) replaces a null engine result.
     */
    private FrameInfo doOcr(OcrEngine engine, OcrImage image, Rect rectRoi) {
        OcrTextBlock block;
        long startTime;
        long endTime;
        if (image == null) {
            return null;
        }
        ArTranslateLog.debug("OCRAR_OCRRecognize", "PerfMarker_OCR_Start");
        startTime = System.currentTimeMillis();
        if (rectRoi == null) {
            block = engine.recognize(image, null);
        } else {
            block = engine.recognizeRectOfInterest(image, rectRoi, null);
        }
        // The restart flag is cleared before each result is judged, so it reflects only the latest
        // recognition. It is true only for a non-null block with zero lines; a null block leaves
        // it false.
        ocrRestartAtomic.set(false);
        if (block != null) {
            if (block.getTextLines().length == 0) {
                ocrRestartAtomic.set(true);
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCR text block is non-null but has zero text lines");
            }
        } else {
            ArTranslateLog.debug("ocrar_2019_Mar18_1950", "OCR text block is null");
        }
        endTime = System.currentTimeMillis();
        ArTranslateLog.debug("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "PerfMarker_OCR_End in %d ms", endTime - startTime));
        if (block == null) {
            block = new OcrTextBlock(new OcrTextLine[0], null, 1.0, Orientation.ROTATE_0);
        }
        return new FrameInfo(image, block, null);
    }

    /**
     * Tracks the engine the loop last used. When setOcrEngine has swapped in a different engine,
     * the old one is interrupted and stopped before the new one is recorded. The new engine is
     * started only if it is not already running. An OcrException from start propagates to the
     * loop, which then exits.
     */
    private void ocrEngineStart(OcrEngine ocrEngine) throws OcrException {
        if (ocrEngine != lastOcrEngineAtomic.get()) {
            ArTranslateLog.debug("OCRAR_OCRRecognize", "OcrLoop: OCR engine switched");
            if (lastOcrEngineAtomic.get() != null) {
                lastOcrEngineAtomic.get().interrupt();
                lastOcrEngineAtomic.get().stop();
            }
            lastOcrEngineAtomic.set(ocrEngine);
        }
        if (!ocrEngine.isStarted()) {
            ocrEngine.start(null);
        }
    }

    /**
     * Cancel.
     */
    public void cancel() {
        // Interrupts the currently assigned engine, which may differ from the one the thread is
        // using if setOcrEngine was just called.
        ocrEngine.interrupt();
    }

    /**
     * Gets start count.
     *
     * @return the start count
     */
    public int getStartCount() {
        // Counts calls to startOcr, including images that were overwritten before they were
        // processed.
        return startCountAtomic.get();
    }

    /**
     * Ocr init.
     */
    public void initOcr() {
        try {
            this.ocrEngine.start(null);
        } catch (OcrException e) {
            ArTranslateLog.error("OCRAR_OCRRecognize", "init ocr failed");
        }
    }

    /**
     * Reports the stop flag that shutdown sets and start clears, not whether the thread has
     * actually ended.
     */
    public boolean isStopped() {
        return shouldStopOcrThreadAtomic.get();
    }

    /**
     * Sets the OCR engine used by this object.
     */
    public void setOcrEngine(OcrEngine ocrEngine) {
        // Taken under the monitor so the loop reads the engine together with the image and ROI it
        // dequeues. The switch takes effect on the next frame through ocrEngineStart.
        synchronized (monitor) {
            this.ocrEngine = Objects.requireNonNull(ocrEngine);
        }
    }

    /**
     * Sets the Roi used by this object.
     *
     * @param roi The rectangle of interest for OCR.
     */
    public void setRoi(Rect roi) {
        synchronized (monitor) {
            // A null roi makes later frames use full-image recognition.
            this.rectRoiAtomic.set(roi);
        }
    }

    /**
     * Stops the OCR thread, deallocate OCR engine resources.
     */
    public void shutdown() {
        // Does nothing if start was never called. The engine is interrupted first so a recognition
        // in progress can return. The stop flag and the thread interrupt then wake the loop out of
        // monitor.wait, and join waits for the thread to end before the engine is stopped.
        if (this.ocrThread != null) {
            if (this.ocrEngine != null) {
                this.ocrEngine.interrupt();
            }
            shouldStopOcrThreadAtomic.set(true);
            ocrThread.interrupt();
            try {
                ocrThread.join();
            } catch (InterruptedException e) {
                ArTranslateLog.debug("OCRAR_OCRRecognize", "The thread was interrupted");
            }

            if (ocrEngine != null) {
                ocrEngine.stop();
            }
        }
    }

    /**
     * Starts the Ocr processing thread.
     */
    public void start() throws OcrException {
        // The ocrThread check below rejects any second call, even after shutdown, because
        // ocrThread is not reset anywhere in this class.
        shouldStopOcrThreadAtomic.set(false);
        if (this.ocrThread != null) {
            throw new IllegalStateException("OcrLoop.start() called the second time");
        }

        Objects.requireNonNull(this.ocrEngine);
        this.ocrThread = new Thread(new Runnable() {
            @Override
            public void run() {
                OcrEngine engine;
                OcrImage image;
                Rect rectArRoi;

                try {
                    // Exits when the thread is interrupted or shutdown sets the stop flag; both
                    // are checked only between frames.
                    while (!Thread.interrupted() && !shouldStopOcrThreadAtomic.get()) {
                        try {
                            synchronized (monitor) {
                                // The loop guards against spurious wakeups, and waiting releases
                                // the monitor so startOcr can post an image.
                                while (ocrImageAtomic.get() == null) {
                                    monitor.wait();
                                }
                                engine = ocrEngine;
                                // Set the image to null so we don't reuse the same image
                                // on the next pass.
                                image = ocrImageAtomic.get();
                                ocrImageAtomic.set(null);
                                // The ROI is read together with the image, so a concurrent setRoi
                                // applies wholly to either this frame or the next.
                                rectArRoi = rectRoiAtomic.get();
                            }

                        } catch (InterruptedException ix) {
                            ArTranslateLog.debug("OCRAR_OCRRecognize", "OCR thread was interrupted");
                            ocrEngine.interrupt();
                            ocrEngine.stop();
                            return;
                        }

                        try {
                            ocrEngineStart(engine);
                        } catch (OcrException oE) {
                            ArTranslateLog.error("OCRAR_OCRRecognize", "Ocr engine initialization failed");
                            return;
                        }

                        // Recognition runs outside the monitor, so startOcr and the setters are
                        // not blocked while it runs.
                        FrameInfo ocrInfo = doOcr(engine, image, rectArRoi);
                        // The callback runs on the OCR thread.
                        ocrCallback.onOcrComplete(ocrInfo);

                    }
                } catch (Exception e) {
                    // Any other exception ends the loop and is passed to ExceptionHandler; the
                    // thread is not restarted.
                    ArTranslateLog.debug("OCRAR_OCRRecognize", "OCR thread Exception!!!");
                    ExceptionHandler.handle(e);
                }
            }
        });

        // Reached only for throwables that the try block in run does not catch, such as Errors.
        this.ocrThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ArTranslateLog.error("OCRAR_OCRRecognize", "OCR start failed .");
            }
        });

        this.ocrThread.start();
    }

    /**
     * Start ocr boolean.
     *
     * @param img the img
     *
     * @return the boolean
     */
    public boolean startOcr(OcrImage img) {
        startCountAtomic.incrementAndGet();
        synchronized (monitor) {
            // Overwrites any image not yet taken, so frames from a fast producer are dropped
            // rather than queued.
            ocrImageAtomic.set(Objects.requireNonNull(img));
            monitor.notifyAll();
        }
        // The flag comes from the most recently completed recognition, not from img. For example,
        // it is true if the previous frame yielded a block with zero lines.
        return (ocrRestartAtomic.get());
    }
}
