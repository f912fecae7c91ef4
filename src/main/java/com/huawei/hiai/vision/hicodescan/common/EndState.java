package com.huawei.hiai.vision.hicodescan.common;

/**
 * EndState result
 */
public class EndState {
    /**
     * Initial state
     */
    public static final int INITIAL_STATE = -1;
    /**
     * End State: success
     */
    public static final int SUCCESS = 0;
    /**
     * End State: the code image is not detected
     */
    public static final int CODE_NOT_DETECTED = 100;
    /**
     * End State: the code could not be parsed
     */
    public static final int CODE_PARSE_FAILED = 200;
    /**
     * End State: zoom is needed
     */
    public static final int NEED_ZOOM = 300;
    /**
     * End State: overexposed
     */
    public static final int OVEREXPOSED = 400;
    /**
     * End State: underexposed
     */
    public static final int UNDEREXPOSED = 500;
}
