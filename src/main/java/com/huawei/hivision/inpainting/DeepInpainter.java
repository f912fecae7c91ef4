/*
 * Hands rotated text rectangles to the native inpainting routine. Each RotatedRect is flattened
 * into a fixed-stride double array. A rectangle tilted to -45 degrees or beyond has its width and
 * height swapped and 90 added to its angle. Its height is shrunk by the OCR enlarge scale before
 * the image's native address and the flat array go to InpaintingJNI.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.Constants;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.Objects;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;

public class DeepInpainter {
    private static final int OFFSET_ANGLE = 4;
    private static final int OFFSET_CENTER_X = 0;
    private static final int OFFSET_CENTER_Y = 1;
    private static final int OFFSET_HEIGHT = 3;
    private static final int OFFSET_WIDTH = 2;

    private DeepInpainter() {
    }

    /**
     * Writes rect i at offset i * VALS_PER_RECT as center x, center y, width, height and angle.
     * Because the offsets reach 4, the stride must give each rect at least five slots, and the
     * array must hold rects.length times the stride.
     */
    private static void getRotatedBoxes(double[] rotatedRectinfos, RotatedRect[] rects, double enlargeScale) {
        int i = 0;
        int j = 0;
        while (i < rects.length) {
            RotatedRect rect = rects[i];
            ArTranslateLog.info("OCR_fix: ", "enlargeOcrScale " + enlargeScale);
            double angle = rect.angle;
            if (angle > -45.0d) {
                Point center = rect.center;
                rotatedRectinfos[j + OFFSET_CENTER_X] = center.x;
                rotatedRectinfos[j + OFFSET_CENTER_Y] = center.y;
                Size size = rect.size;
                rotatedRectinfos[j + OFFSET_WIDTH] = size.width * Constants.INPAINT_RECT_WIDTH_RATIO;
                // The height is scaled by INPAINT_RECT_HEIGHT_RATIO / enlargeScale only when
                // enlargeScale exceeds that ratio, so the factor stays below 1; for example, an
                // enlargeScale twice the ratio halves the height.
                if (enlargeScale > Constants.INPAINT_RECT_HEIGHT_RATIO) {
                    rotatedRectinfos[j + OFFSET_HEIGHT] = size.height * (Constants.INPAINT_RECT_HEIGHT_RATIO / enlargeScale);
                } else {
                    rotatedRectinfos[j + OFFSET_HEIGHT] = size.height;
                }
                rotatedRectinfos[j + OFFSET_ANGLE] = angle;
            } else {
                Point center = rect.center;
                rotatedRectinfos[j + OFFSET_CENTER_X] = center.x;
                rotatedRectinfos[j + OFFSET_CENTER_Y] = center.y;
                Size size = rect.size;
                rotatedRectinfos[j + OFFSET_WIDTH] = size.height * Constants.INPAINT_RECT_WIDTH_RATIO;
                if (enlargeScale > Constants.INPAINT_RECT_HEIGHT_RATIO) {
                    rotatedRectinfos[j + OFFSET_HEIGHT] = size.width * (Constants.INPAINT_RECT_HEIGHT_RATIO / enlargeScale);
                } else {
                    rotatedRectinfos[j + OFFSET_HEIGHT] = size.width;
                }
                rotatedRectinfos[j + OFFSET_ANGLE] = 90.0d + angle;
            }
            int valuesPerRect = Constants.VALS_PER_RECT;
            i++;
            j += valuesPerRect;
        }
    }

    /**
     * Returns InpaintingJNI's int result unchanged; any null argument throws NullPointerException
     * before native work starts.
     */
    public static int inpaint(Mat src, double enlargeScale, RotatedRect[] textRects, long[] trackedObjectIds, int[] isInpaintedFlags, int[] inpaintedTypes, int[] inpaintedLevels) {
        Objects.requireNonNull(src);
        Objects.requireNonNull(textRects);
        Objects.requireNonNull(trackedObjectIds);
        Objects.requireNonNull(isInpaintedFlags);
        Objects.requireNonNull(inpaintedTypes);
        Objects.requireNonNull(inpaintedLevels);
        double[] cppBoxes = new double[(textRects.length * Constants.VALS_PER_RECT)];
        getRotatedBoxes(cppBoxes, textRects, enlargeScale);
        return InpaintingJNI.inpaintingRotRectImg(src.getNativeObjAddr(), trackedObjectIds, cppBoxes, isInpaintedFlags, inpaintedTypes, inpaintedLevels);
    }
}
