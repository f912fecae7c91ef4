/*
 * Wraps native document border detection and refinement from the HwDocRefine library. A static
 * flag records whether the detection model is loaded. Until loadModel succeeds, both detection
 * methods skip native code and return the full-image corners. refine checks the bitmap and the
 * four corners against its bounds, flattens the corners into an int array by Corner index, and
 * unpacks the native two-element result into a Bitmap. borderFound holds the last detection
 * outcome for isBorderFound.
 */
package com.huawei.docrefine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.OcrUtil;

public class DocNativeFunctions {
    private static final String TAG = "DocNativeFunctions";
    /**
     * Static, so a model loaded through one instance enables detection on every instance, and
     * releaseModel disables it for all of them.
     */
    private static boolean modelLoaded;
    /**
     * Stays false until a detection runs with the model loaded, and keeps the last outcome;
     * detections without a model leave it unchanged.
     */
    boolean borderFound = false;

    public native Object[] refineImage(int[] doc, Bitmap mBitmap);

    public native boolean findBorders(Bitmap origBitmap, int[] coordinates, int mode);

    public native boolean loadDetectModel(String modelPath, AssetManager assetManager);

    public native boolean releaseDetectModel();

    static {
        System.loadLibrary("HwDocRefine");
    }

    /**
     * Null coordinates and null corners are rejected before any range check, so validatePoint
     * never sees a null point. All failures use INPUT_PARAMS_INVALID.
     */
    private void validateCoordinates(int boundWidth, int boundHeight, Coordinates coordinates) throws DocRefineException {
        if (coordinates == null) {
            throw new DocRefineException(DocRefineException.ErrorCode.INPUT_PARAMS_INVALID, "coordinates is null.");
        } else if (coordinates.getTopLeft() == null || coordinates.getTopRight() == null || coordinates.getBottomLeft() == null || coordinates.getBottomRight() == null) {
            throw new DocRefineException(DocRefineException.ErrorCode.INPUT_PARAMS_INVALID, "coordinates someone point is null.");
        } else {
            validatePoint(boundWidth, boundHeight, coordinates.getTopLeft());
            validatePoint(boundWidth, boundHeight, coordinates.getTopRight());
            validatePoint(boundWidth, boundHeight, coordinates.getBottomLeft());
            validatePoint(boundWidth, boundHeight, coordinates.getBottomRight());
        }
    }

    /**
     * Valid range is 0 to bound-1 inclusive. For example, a width of 100 accepts x from 0 to 99
     * and rejects 100. x is checked before y, so a point bad on both axes reports x.
     */
    private void validatePoint(int boundWidth, int boundHeight, Point point) throws DocRefineException {
        if (point.x < 0 || point.x >= boundWidth) {
            throw new DocRefineException(DocRefineException.ErrorCode.INPUT_PARAMS_INVALID, "x coordinates is invalid, x should be between 0 ~ width-1.");
        } else if (point.y < 0 || point.y >= boundHeight) {
            throw new DocRefineException(DocRefineException.ErrorCode.INPUT_PARAMS_INVALID, "y coordinates is invalid, y should be between 0 ~ height-1.");
        }
    }

    /**
     * The array length equals the number of Corner constants, and each value goes to its Corner
     * index. The native input therefore uses the same index layout that detectBorders reads back.
     */
    private int[] flattenCoordinates(Coordinates coordinates) {
        int[] array = new int[Coordinates.Corner.values().length];
        array[Coordinates.Corner.TOP_LEFT_X.getIndex()] = coordinates.getTopLeft().x;
        array[Coordinates.Corner.TOP_LEFT_Y.getIndex()] = coordinates.getTopLeft().y;
        array[Coordinates.Corner.TOP_RIGHT_X.getIndex()] = coordinates.getTopRight().x;
        array[Coordinates.Corner.TOP_RIGHT_Y.getIndex()] = coordinates.getTopRight().y;
        array[Coordinates.Corner.BOTTOM_LEFT_X.getIndex()] = coordinates.getBottomLeft().x;
        array[Coordinates.Corner.BOTTOM_LEFT_Y.getIndex()] = coordinates.getBottomLeft().y;
        array[Coordinates.Corner.BOTTOM_RIGHT_X.getIndex()] = coordinates.getBottomRight().x;
        array[Coordinates.Corner.BOTTOM_RIGHT_Y.getIndex()] = coordinates.getBottomRight().y;
        return array;
    }

    /**
     * The initial literal lists x,y pairs for top-left, top-right, bottom-left and bottom-right,
     * but it is read back by Corner index, so those indices must follow that order. For example, a
     * 640x480 bitmap defaults to (0,0), (639,0), (0,479), (639,479).
     */
    public Coordinates detectBorders(Bitmap origBitmap) {
        // Defaults to the full image bounds when no model is loaded
        int[] borderPoints = {0, 0, origBitmap.getWidth() - 1, 0, 0, origBitmap.getHeight() - 1, origBitmap.getWidth() - 1, origBitmap.getHeight() - 1};
        // The returned corners are read from borderPoints after this call, so detection changes
        // the result only through values the native code writes into that array; the boolean goes
        // to borderFound.
        if (modelLoaded) {
            borderFound = new DocNativeFunctions().findBorders(origBitmap, borderPoints, 0);
        }
        return new Coordinates(new Point(borderPoints[Coordinates.Corner.TOP_LEFT_X.getIndex()], borderPoints[Coordinates.Corner.TOP_LEFT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.TOP_RIGHT_X.getIndex()], borderPoints[Coordinates.Corner.TOP_RIGHT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.BOTTOM_LEFT_X.getIndex()], borderPoints[Coordinates.Corner.BOTTOM_LEFT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.BOTTOM_RIGHT_X.getIndex()], borderPoints[Coordinates.Corner.BOTTOM_RIGHT_Y.getIndex()]));
    }

    public Coordinates detectBordersWithMode(Bitmap origBitmap, boolean needDetectObjectOnly) {
        int[] borderPoints = {0, 0, origBitmap.getWidth() - 1, 0, 0, origBitmap.getHeight() - 1, origBitmap.getWidth() - 1, origBitmap.getHeight() - 1};
        if (modelLoaded) {
            // Mode 1 is used when needDetectObjectOnly is true, otherwise 0, so detectBorders(b)
            // behaves like detectBordersWithMode(b, false).
            borderFound = new DocNativeFunctions().findBorders(origBitmap, borderPoints, needDetectObjectOnly ? 1 : 0);
        }
        return new Coordinates(new Point(borderPoints[Coordinates.Corner.TOP_LEFT_X.getIndex()], borderPoints[Coordinates.Corner.TOP_LEFT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.TOP_RIGHT_X.getIndex()], borderPoints[Coordinates.Corner.TOP_RIGHT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.BOTTOM_LEFT_X.getIndex()], borderPoints[Coordinates.Corner.BOTTOM_LEFT_Y.getIndex()]), new Point(borderPoints[Coordinates.Corner.BOTTOM_RIGHT_X.getIndex()], borderPoints[Coordinates.Corner.BOTTOM_RIGHT_Y.getIndex()]));
    }

    /**
     * Returns true at once if a model is already loaded. Otherwise it loads the named model
     * through the AssetManager and stores the outcome in the static flag, so a failed load leaves
     * detection on the full-image defaults.
     */
    public boolean loadModel(Context context) {
        AssetManager am = context.getAssets();
        ArTranslateLog.info(TAG, "start to load model");
        if (modelLoaded) {
            ArTranslateLog.info(TAG, "model has been loaded.");
            return true;
        } else if (am == null) {
            ArTranslateLog.error(TAG, "AssetManager is null!");
            return false;
        } else {
            modelLoaded = loadDetectModel("doc-net-v2-quant.mnn", am);
            return modelLoaded;
        }
    }

    /**
     * The flag is cleared whatever the native call returns, so later detections fall back to
     * defaults even when release reports failure.
     */
    public boolean releaseModel() {
        boolean pullResult = releaseDetectModel();
        modelLoaded = false;
        return pullResult;
    }

    /**
     * The bitmap is checked before the coordinates, so a bad bitmap is reported first. Invalid
     * input throws, but an unusable native result returns null instead. The native result code is
     * only logged and does not affect the return value.
     */
    public Bitmap refine(Bitmap mBitmap, Coordinates coordinates) throws DocRefineException {
        if (!OcrUtil.checkBitmap(mBitmap)) {
            throw new DocRefineException(DocRefineException.ErrorCode.INPUT_PARAMS_INVALID, "input param bitmap is invalid");
        }
        validateCoordinates(mBitmap.getWidth(), mBitmap.getHeight(), coordinates);
        Object[] objects = new DocNativeFunctions().refineImage(flattenCoordinates(coordinates), mBitmap);
        if (objects == null || objects.length != 2 || objects[0] == null || objects[1] == null) {
            ArTranslateLog.info(TAG, "docRefine run jni result is empty.");
            return null;
        }
        // The native result holds the result code followed by the refined bitmap
        int resultCode = Integer.parseInt(objects[0].toString());
        ArTranslateLog.info(TAG, "DocRefine run jni result code is:" + resultCode);
        if (!(objects[1] instanceof Bitmap)) {
            return null;
        } else {
            ArTranslateLog.info(TAG, "docRefine success.");
            return (Bitmap) objects[1];
        }
    }

    public boolean isBorderFound() {
        return borderFound;
    }
}
