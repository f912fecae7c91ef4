// Stand-in for the ID-card engine behind com.huawei.hiai.ocridcard.IdCardJni (the downloaded card_rectify library and
// the OpenCV libraries it loads): it finds the card's borders in the picture.
package idcardstandin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hiai.ocridcard.IdCardJni;
import com.huawei.hiai.ocridcard.IdCardRecognize;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's libraries come with the card resource package and are native; here nothing is loaded (IdCardRecognize
 * loads them by file path, which Robolectric does not intercept) and the models load at once. run finds the card as
 * the pixels whose colour stands apart from the desk around it (the colour of the picture's outer edge), and writes
 * into the points the picture's width and height, then its corners top left, top right, bottom left and bottom right:
 * the card's pixels that reach furthest towards each corner of the picture. It answers the card cut out along its
 * bounding box, or code -1 when no card is seen. Registered in robolectric.properties; needs the native graphics mode.
 */
public final class IdCardJniStandIn {
    /** How far (sum of the red, green and blue differences) a card pixel lies from the desk's colour. */
    private static final int CARD_CONTRAST = 96;
    /** A card covers at least this share of the picture. */
    private static final double MIN_CARD_SHARE = 0.05;

    private IdCardJniStandIn() {
    }

    @Implements(IdCardRecognize.class)
    public static class Libraries {
        @Implementation
        protected boolean loadSoFile(String modePath) {
            return true;
        }
    }

    @Implements(IdCardJni.class)
    public static class Engine {
        @Implementation
        protected static int init(android.content.res.AssetManager assetManager, String path, String[] models) {
            return 0;
        }

        @Implementation
        protected static int destory() {
            return 0;
        }

        @Implementation
        protected static Object[] run(Bitmap bitmap, String[][] strings, float[] points) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int desk = edgeColour(pixels, width, height);
            // The corners in the engine's order, top left, top right, bottom left, bottom right: the card pixels with
            // the smallest x+y, the largest x-y, the smallest x-y and the largest x+y.
            int[] corner = new int[8];
            int[] best = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
            int count = 0;
            int left = width;
            int top = height;
            int right = -1;
            int bottom = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (distance(pixels[y * width + x], desk) < CARD_CONTRAST) {
                        continue;
                    }
                    count++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                    int[] keys = {-(x + y), x - y, y - x, x + y};
                    for (int i = 0; i < 4; i++) {
                        if (keys[i] > best[i]) {
                            best[i] = keys[i];
                            corner[i * 2] = x;
                            corner[i * 2 + 1] = y;
                        }
                    }
                }
            }
            if (count < MIN_CARD_SHARE * width * height) {
                return new Object[] {-1, null};
            }
            points[0] = width;
            points[1] = height;
            for (int i = 0; i < 8; i++) {
                points[2 + i] = corner[i];
            }
            Bitmap card = Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
            return new Object[] {0, card};
        }
    }

    /** The mean colour of the picture's outer edge: the desk. */
    private static int edgeColour(int[] pixels, int width, int height) {
        long red = 0;
        long green = 0;
        long blue = 0;
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                red += Color.red(pixels[i]);
                green += Color.green(pixels[i]);
                blue += Color.blue(pixels[i]);
                n++;
            }
        }
        return Color.rgb((int) (red / n), (int) (green / n), (int) (blue / n));
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
