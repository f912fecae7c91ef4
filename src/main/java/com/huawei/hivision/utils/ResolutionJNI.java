package com.huawei.hivision.utils;

/**
 * The native library must be loaded before imgResEstimate is first called, or it throws
 * UnsatisfiedLinkError.
 */
public class ResolutionJNI {
    private ResolutionJNI() {
        //No default constructor
    }

    /**
     * image resolution estimation
     *
     * @param image input image
     * @return resolution estimation value
     */
    public static native double imgResEstimate(long image);
}
