/*
 * Runs one OpenCV color conversion on a tiny black image on a separate thread, so the caller does
 * not wait for it. start wraps doCvtColorInit in a Runnable that logs any Exception it throws, and
 * the thread's uncaught-exception handler logs any other Throwable that escapes run, such as an
 * Error.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.utils.ArTranslateLog;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * InpainterCvtColorInit
 *
 */
public class InpainterCvtColorInit {
    private static final int INITIAL_WIDTH = 3;
    private static final int INITIAL_HEIGHT = 3;

    private InpainterCvtColorInit() {
        // nothing to do
    }

    private static void doCvtColorInit() {
        Scalar initScalar = new Scalar(0.0, 0.0, 0.0);
        // A 3x3, three-channel 8-bit Mat filled with zeros serves as both the source and the
        // destination of the conversion.
        Mat dst = new Mat(INITIAL_HEIGHT, INITIAL_WIDTH, CvType.CV_8UC3, initScalar);
        ArTranslateLog.debug("OCRAR_Inpainting", "opencv cvtColor initialized in InpainterCvtColorInit");
        // Runs one color conversion on a small image to warm up the cvtColor code path
        Imgproc.cvtColor(dst, dst, 45);
    }

    /**
     * Start initialization.
     */
    public static void start() {
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                ArTranslateLog.debug("OCRAR_Inpainting",
                        "Initialization of InpainterCvtColorInit thread started");
                try {
                    doCvtColorInit();
                } catch (Exception e) {
                    ArTranslateLog
                            .error("OCRAR_Inpainting", "Initialization of InpainterCvtColorInit thread error");
                }
            }
        };
        Thread initializeThread = new Thread(initRunnable);
        initializeThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ArTranslateLog.error("OCRAR_Inpainting", "InpainterCvtColorInit start failed .");
            }
        });
        // Each call starts a new thread that is never joined, so start may return before the
        // conversion has run or failed.
        initializeThread.start();
    }
}
