package com.huawei.hiai.vision.hicodelibrary;

import android.graphics.Bitmap;

import com.huawei.hiai.vision.hicodescan.common.CodeInfo;
import com.huawei.hiai.vision.hicodescan.util.DetectParameter;
import com.huawei.hiai.vision.hicodescan.util.HiAILog;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Holds only static entry points, and the private constructor stops it being created. Every native
 * method here needs init() to have loaded the "hicode" library first. Otherwise the first native
 * call throws UnsatisfiedLinkError.
 */
public class HiCodeLibrary {
    /**
     * System.loadLibrary maps this base name to the platform file name, so on Android it loads
     * libhicode.so.
     */
    private static final String LIB_NAME = "hicode";
    /**
     * Resolves to "HiCodeLibrary", and every log line from this class carries that tag.
     */
    private static final String TAG = HiCodeLibrary.class.getSimpleName();

    /**
     * HiCodeLibrary constructor
     */
    private HiCodeLibrary() {
    }

    /**
     * HiCodeLibrary init
     *
     * @return true if load library, else return false.
     */
    public static boolean init() {
        // Loading the same library again in the same class loader does nothing, so calling init()
        // more than once is harmless.
        try {
            System.loadLibrary(LIB_NAME);
            HiAILog.i(TAG, "load successfully");
            return true;
        } catch (UnsatisfiedLinkError e) {
            HiAILog.e(TAG, "UnsatisfiedLinkError " + e.getMessage());
            return false;
        }
    }

    /**
     * Decode enhance image, sharpen the blurred code
     *
     * @param inputBitmap  input bitmap object
     * @param sharpenSigma sigma of sharpen
     * @param gamma        gamma value
     * @param alpha        gain degree
     * @param outputBitmap output bitmap object
     * @return int type returned by enhance method
     */
    public static native int decodeEnhanceImage(Bitmap inputBitmap, float sharpenSigma, float gamma, float alpha, Bitmap outputBitmap);

    /**
     * Decode load model
     *
     * @param buffer ByteBuffer object, store the model data
     * @return int type returned by decodeLoadModel method
     */
    public static native int decodeLoadModel(ByteBuffer buffer);

    /**
     * Decode rotate information
     *
     * @param inputBitmap    input bitmap object
     * @param stepRotateAngles rotate angles
     * @param rotationInfos    rotate information
     * @return int type returned by decodeRotateInfo
     */
    public static native int decodeRotateInfo(Bitmap inputBitmap, float[] stepRotateAngles, int[] rotationInfos);

    /**
     * Decode unload model
     *
     * @return int type returned by decodeUnloadModel
     */
    public static native int decodeUnloadModel();

    /**
     * Binarize image
     *
     * @param width     image width
     * @param height    image height
     * @param inputData input data, store the image data
     * @param outData   output data
     * @param thresh    threshold
     * @return int type returned by binarize method
     */
    public static native int adaptiveThresholdBinary(int width, int height, byte[] inputData, boolean[] outData, int thresh);

    /**
     * Load detect model
     *
     * @param buffer ByteBuffer object, store the model data
     * @return int type returned by loadDetectModel
     */
    public static native int loadDetectModel(ByteBuffer buffer);

    /**
     * Detect barcodes of the image
     *
     * @param inputBitmap       input bitmap object
     * @param codeInfoList      code Information
     * @param detectParameter   the parameters of the detected data
     * @param lightCodeInfoList light code Information
     * @return int type returned by runDetectModel
     */
    public static native int runDetectModel(Bitmap inputBitmap, List<CodeInfo> codeInfoList, DetectParameter detectParameter, List<CodeInfo> lightCodeInfoList);

    /**
     * Unload detect model
     *
     * @return int type returned by unloadDetectModel
     */
    public static native int unloadDetectModel();

    /**
     * Load super scale model
     *
     * @param buffer ByteBuffer object, store the model data of Super Scale
     * @return int type returned by loadSuperScaleModel
     */
    public static native int loadSuperScaleModel(ByteBuffer buffer);

    /**
     * Run super scale model
     *
     * @param inputBitmap input bitmap object
     * @param outBitmap   output bitmap object
     * @return int type returned by runSuperScaleModel
     */
    public static native int runSuperScaleModel(Bitmap inputBitmap, Bitmap outBitmap);

    /**
     * Unload super scale model
     *
     * @return int type returned by unloadSuperScaleModel
     */
    public static native int unloadSuperScaleModel();

    /**
     * Remove moire pattern
     *
     * @param inputArgbBitmap  input bitmap object
     * @param outYuvBitmap     output YUV bitmap object
     * @param outArgbBitmap    output ARGB bitmap object
     * @return int type returned by removeMoirePattern
     */
    public static native int removeMoirePattern(Bitmap inputArgbBitmap, Bitmap outYuvBitmap, Bitmap outArgbBitmap);

    /**
     * Yuv to bitmap
     *
     * @param yuvData input YUV data
     * @param width   YUV width
     * @param height  YUV height
     * @param rgba    output RGBA data
     * @return int type returned by yuvToBitmap
     */
    public static native int yuvToBitmap(byte[] yuvData, int width, int height, Bitmap rgba);
}
