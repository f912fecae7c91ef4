package com.huawei.hivision.inpainting;

/**
 * JNI function layer invoked by inpainting.
 *
 */
public class InpaintingJNI {
    /**
     * Only static native entry points live here, so the constructor is private and never called.
     * The native library must be loaded before any of them is called, or the JVM throws
     * UnsatisfiedLinkError.
     */
    private InpaintingJNI() {
        // nothing to do
    }

    /**
     * Calculates means and standard deviations in native code.
     *
     * @param inputImageAddr inputImageAddr - Input image.
     * @param rectAddr rectAddr - ROI area from original image.
     * @param foregroundAddr foregroundAddr - Output parameters, foreground.
     * @param backgroundAddr backgroundAddr - Output parameters, background.
     * @param bodyRectAddr bodyRectAddr - body rect values.
     * @return result code of the native call
     */
    public static native int calculateMeansStdDevs(long inputImageAddr, double[] rectAddr, double[] foregroundAddr,
        double[] backgroundAddr, double[] bodyRectAddr);

    /**
     * Inpaints rotated rect regions of the input image in native code.
     *
     * @param inputImageAddr Input image.
     * @param outputImageList Output image addresses.
     * @param rotRectList Rotated rect values.
     * @param fontColors font colors.
     * @param fontColorsBgra font colors in BGRA.
     * @param backgroundColors background colors.
     * @return result code of the native call
     */
    public static native int inpaintingRotRectImg(long inputImageAddr, long[] outputImageList, double[] rotRectList,
        int[] fontColors, int[] fontColorsBgra, int[] backgroundColors);
}
