/*
 * Holds shared tuning values, log tags, engine ids, result codes and orientation angle ranges as
 * static fields, with a private constructor so no instance is made. Most are compile-time
 * literals, which Java copies into each class that reads them, so changing one means rebuilding
 * those classes. Five are filled by native calls when this class is initialized, so the native
 * library must be loaded before any of them is read.
 */
package com.huawei.hivision;

/**
 * Global configuration items
 */
public class Constants {
    public static final double TRACKING_IMAGE_SCALE = 2;

    public static final double TRACKING_ACCURACY = 0.95;

    public static final String APP_TAG = "ocrar_2019_Mar18_1950";

    public static final String RENDERING_TAG = "OCRAR_Rendering";

    public static final String OCR_TAG = "OCRAR_OCRRecognize";

    public static final String RECORDING_TAG = "OCRAR_RecordingTranslate";

    public static final String TRANSLATE_TAG = "OCRAR_TranslateText";

    public static final String INPAINTING_TAG = "OCRAR_Inpainting";

    public static final String AITRANSLATE_TAG = "OCRAR_AiTranslateEngine";

    public static final int AI_ENGINE = 0;

    public static final int YOUDAO_ENGINE = 1;

    public static final String TRACKING_TAG = "OCRAR_Tracking";

    public static final String REDUCE_OCR = "OCRAR_ReduceOCR";

    public static final int GET_KET = 20000;

    public static final int NO_GET_TRANSLATION_KEY = 30000;

    public static final int NETWORK_ERROR_KEY = 118;

    public static final float INPAINTING_MEAN_CRITERIA = 6;

    public static final float INPAINTING_STD_CRITERIA = 8;

    /**
     * Not a compile-time constant: reading it initializes this class, which runs all five native
     * getters in declaration order; if the library is not loaded, the first of them fails with
     * UnsatisfiedLinkError and the class cannot be used afterwards.
     */
    public static final int VALS_PER_RECT = getValsPerRect();;

    public static final double COVERAGE_LEFT_THRESHOLD = 0.35;

    public static final int STRAIGHT_ANGLE = 180;

    public static final int STRAIGHT_ANGLE_NEGATIVE = -180;

    public static final int HALF_RIGHT_ANGLE_MINUS = -45;

    public static final int RIGHT_ANGLE = 90;

    public static final int ROUND_ANGLE = 360;

    public static final double ANGLE_THRESHOLD = 20;

    public static final double SCALE_THRESHOLD = 2.4;

    public static final double MAX_ANGLE_ADJUSTMENT = 3;

    public static final double SPEED_CRITERIA = 0.08;

    public static final float ROT_ANGLE_CRITERIA = 1;

    public static final int DISTANCE_THRESHOLD = 175;

    public static final double MAX_YOU_DAO_TRACKING_ANGLE = 40;

    public static final double YOUDAO_OCR_RECT_MIN_SCALE = 1.0;

    public static final double YOUDAO_OCR_RECT_MAX_UPSCALE = 1.3;

    public static final double YOUDAO_OCR_RECT_SCALE_STEP = 0.05;

    public static final double YOUDAO_OCR_RECT_OVERLAP_THRESHOLD = 0.3;

    public static final int NUM_CHANNELS = 3;

    public static final double SUCCESS_RATE = 0.5;

    public static final int SENSOR_COUNTER = 5;

    public static final float MAX_ACC = 5;

    public static final float MAX_POS_SHIFT = 100;

    /**
     * Multiplies a nanosecond count into seconds, e.g. 2,000,000,000 ns times 1e-9 gives 2.0 s; as
     * a float it keeps only about seven significant digits.
     */
    public static final float NS2S = 0.000000001f;

    /**
     * Like the other natively filled values, this stays fixed for the life of the process once
     * read, and changing it means changing the native side rather than this file.
     */
    public static final double INPAINT_RECT_WIDTH_RATIO = getInpaintRectWidthRatio();

    public static final double INPAINT_RECT_HEIGHT_RATIO = getInpaintRectHeightRatio();

    public static final double BLUR_ACCURACY = 3.5;

    public static final int BLUR_DETECTION_THRESHOLD = 3;

    public static final double OCR_ENLARGE_PERCENT = getStandardOcrEnlargePercent();

    public static final int MIN_INPAINT_SIZE = getMinInpaintSize();

    /**
     * Max restart time
     */
    public static final int MAX_TRANSLATOR_RESTART = 3;

    public static final String TAG = "AntiShaking";

    /**
     * The original image rotates by 0 degrees, which is the rotation range at 0 degrees
     */
    public final static int ROTATE_0_RANGE1_MAX_ANGLE = 360;

    /**
     * Together with the pair below, this covers the 0-degree case as two spans, 330 to 360 and 0
     * to 30, because a 60-degree window centred on 0 wraps past 360; e.g. 345 falls in the first
     * span and 15 in the second.
     */
    public final static int ROTATE_0_RANGE1_MIN_ANGLE = 330;

    public final static int ROTATE_0_RANGE2_MAX_ANGLE = 30;

    public final static int ROTATE_0_RANGE2_MIN_ANGLE = 0;

    /**
     * The corresponding angle of the original image when it rotates by 90 degrees counterclockwise
     */
    public final static int ROTATE_90_COUNTERCLOCKWISE = 270;

    /**
     * Spans 240 to 300, a 60-degree window centred on 270, the same 30-degree half-width used
     * around 0, 90 and 180.
     */
    public final static int ROTATE_90_COUNTERCLOCKWISE_MAX_ANGLE = 300;

    public final static int ROTATE_90_COUNTERCLOCKWISE_MIN_ANGLE = 240;

    /**
     * The rotation range of the original image when it rotates by 90 degrees clockwise
     */
    public final static int ROTATE_90_CLOCKWISE = 90;

    public final static int ROTATE_90_CLOCKWISE_MAX_ANGLE = 120;

    public final static int ROTATE_90_CLOCKWISE_MIN_ANGLE = 60;

    /**
     * The rotation range of the original image when it rotates 180 degrees
     */
    public final static int ROTATE_180 = 180;

    // The rotation range of the original image when it rotates by 180 degrees to the maximum angle
    public final static int ROTATE_180_MAX_ANGLE = 210;

    /**
     * With 150 to 210 here, the four windows leave gaps such as 30 to 60 and 120 to 150, so an
     * angle like 45 falls in none of the ranges.
     */
    public final static int ROTATE_180_MIN_ANGLE = 150;

    // Do not rotate
    public final static int ROTATE_0 = 0;

    // The boolean value of saving ocr result
    public static final boolean SAVE_DEBUG_OCR_RESULT = false;

    /**
     * Callback to process still image translation
     */
    public static final int STILL_IMAGE_TRANSLATION_ERROR_RESULT = 10001;

    public static final int STILL_IMAGE_TRANSLATION_RESULT = 10000;

    /**
     * Callback to process recorded video translation
     */
    public static final int VIDEO_TRANSLATION_ERROR_RESULT = 10004;

    public static final int TRANSLATION_RECORDING = 20002;

    /**
     * Ai translation init state
     */
    public static final int AIENGINE_TRANSLATION_INIT_SUCCESS = 10002;

    public static final int AIENGINE_TRANSLATION_INIT_FAIL = 10003;

    private Constants() {
    }

    private static native int getValsPerRect();

    private static native double getInpaintRectWidthRatio();

    private static native double getInpaintRectHeightRatio();

    private static native double getStandardOcrEnlargePercent();

    private static native int getMinInpaintSize();
}
