// Stand-in for the phone's document enhancement library (HwDocEnhance) behind com.huawei.docenhance.DocEnhanceNativeFunctions,
// and for the perspective correction of its page library (HwDocRefine) behind com.huawei.docrefine.DocNativeFunctions.
package docstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.docenhance.DocEnhanceNativeFunctions;
import com.huawei.docrefine.DocNativeFunctions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The library ships with the phone, not with any served package. Here the class loads without it and each call is
 * a plain image in, image out: the colour variants copy the source into the destination, the black-and-white
 * variants write the source thresholded on its grey level, and getResizeFixedBitmap copies the source's region at
 * (topX, topY) of the destination's size. The page library's refineImage maps the quadrangle of the given corners
 * (top left, top right, bottom left, bottom right) onto an upright rectangle as long and as wide as its longer sides;
 * its border detection stays absent (tests instrument the package: it finds nothing). Registered in
 * robolectric.properties; needs the native graphics mode.
 */
public final class DocNativeStandIn {
    private DocNativeStandIn() {
    }

    @Implements(DocEnhanceNativeFunctions.class)
    public static class Enhance {
        /** Half way between black and white: darker pixels are ink. */
        private static final int GREY_THRESHOLD = 128;

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void getExamBwBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, true);
        }

        @Implementation
        protected void getExamColorBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, false);
        }

        @Implementation
        protected void getIdCardBwBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, true);
        }

        @Implementation
        protected void getIdCardColorBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, false);
        }

        @Implementation
        protected void getBwBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, true);
        }

        @Implementation
        protected void getColorEnhanceBitmap(Bitmap src, Bitmap dst) {
            copy(src, dst, 0, 0, false);
        }

        @Implementation
        protected void getResizeFixedBitmap(Bitmap src, Bitmap dst, int topX, int topY) {
            copy(src, dst, topX, topY, false);
        }

        private static void copy(Bitmap src, Bitmap dst, int left, int top, boolean blackAndWhite) {
            int width = Math.min(dst.getWidth(), src.getWidth() - left);
            int height = Math.min(dst.getHeight(), src.getHeight() - top);
            if (width <= 0 || height <= 0) {
                return;
            }
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, left, top, width, height);
            for (int i = 0; blackAndWhite && i < pixels.length; i++) {
                int p = pixels[i];
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                pixels[i] = grey < GREY_THRESHOLD ? Color.BLACK : Color.WHITE;
            }
            dst.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    @Implements(DocNativeFunctions.class)
    public static class Refine {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected Object[] refineImage(int[] doc, Bitmap bitmap) {
            float[] quad = new float[8];
            for (int i = 0; i < 8; i++) {
                quad[i] = doc[i];
            }
            int width = Math.round(Math.max(length(quad, 0, 2), length(quad, 4, 6)));
            int height = Math.round(Math.max(length(quad, 0, 4), length(quad, 2, 6)));
            if (width < 1 || height < 1) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(quad, 0, new float[] {0, 0, width, 0, 0, height, width, height}, 0, 4);
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(page).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return new Object[] {0, page};
        }

        private static float length(float[] quad, int from, int to) {
            return (float) Math.hypot(quad[to] - quad[from], quad[to + 1] - quad[from + 1]);
        }
    }
}
