/*
 * Integer result codes for native calls: 0 marks a successful model load, negative values mark JNI
 * or library-load failures, and 200 and 201 flag input parameters.
 */
package com.huawei.hiai.livetext.constants;

/**
 * Result code constants
 */
public class CodeConstants {
    // aiResult native
    public static final int AIRESULT_INPUT_PARAM_EMPTY = 200;

    public static final int AIRESULT_INPUT_PARAM_INVALID = 201;

    public static final int AI_RESULT_JNI_ERROR = -1;

    public static final int AI_RESULT_LOAD_MODEL_SUCCESS = 0;

    public static final int AIRESULT_LOAD_LIBRARY_FAILED = -4;
}
