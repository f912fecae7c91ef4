package com.huawei.hiai.ocridcard;

/**
 * the class to record the Constants information
 *
 */
public class ConstantsInfo {
    /**
     * card rectify so file
     */
    public static final String LIBCARD_RECTIFY_SO = "libcard_rectify.so";

    /**
     * card rectify load model failed
     */
    public static final int AI_RESULT_LOAD_MODEL_FAILED = -3;

    /**
     * card rectify load model success
     */
    public static final int AI_RESULT_LOAD_MODEL_SUCCESS = 0;

    /**
     * card rectify load so failed
     */
    public static final int AIRESULT_LIBRARY_FAILED = -4;

    /**
     * card rectify input invalid
     */
    public static final int AIRESULT_INPUT_ILLEGAL = 200;

    /**
     * rectify mnn
     */
    public static final String RECTIFY_MODE = "rectify.mnn";

    /**
     * detect mnn
     */
    public static final String DETECT_MODE = "detect.mnn";

    /**
     * direction mnn
     */
    public static final String DIRECTION_MODE = "direction.mnn";

    /**
     * model name array
     */
    public static final String[] MODEL_NAME_ARRAY = new String[] {
            RECTIFY_MODE, DETECT_MODE, DIRECTION_MODE
    };

    /**
     * card rectify unknown error
     */
    public static final int AI_RESULT_UNKOWN_ERROR = -1;
}
