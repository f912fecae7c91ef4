// Stand-in for the live-text engine behind com.huawei.hiai.livetext.jni.LiveTextJni (the camera keyboard's text
// tracking: the downloaded live_text_vision library): it reads the frame's text with the OCR stand-in of stubs/.
package livetextstandin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.gson.Gson;
import com.huawei.hiai.livetext.LiveTextEngine;
import com.huawei.hiai.livetext.dto.Texts;
import com.huawei.hiai.livetext.jni.ImageCallBack;
import com.huawei.hiai.livetext.jni.LiveTextJni;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * The engine's libraries come with the keyboard's resource package and are native; here nothing is loaded
 * (LiveTextEngine loads them by file path, which Robolectric does not intercept) and prepare succeeds. A frame (YUV
 * 4:2:0) is turned into a picture cut to the crop rectangle and turned upright by the given angle (yuvToBitmap);
 * process reads that picture with the OCR stand-in (com.huawei.hiai.vision.text.OCRDetector) and tracks the line
 * nearest the focus point: status 0, tracking id 1, the line's box (four corners going round), the text flag 0
 * (updated), the line as the engine's text JSON, no NLU result, and the picture; with no text read, status -1. Then it
 * closes the frame through the callback. Registered in robolectric.properties; needs the native graphics mode.
 */
public final class LiveTextJniStandIn {
    private LiveTextJniStandIn() {
    }

    @Implements(LiveTextEngine.class)
    public static class Libraries {
        @Implementation
        protected boolean loadSoFile(String modelPath) {
            return true;
        }
    }

    @Implements(LiveTextJni.class)
    public static class Engine {
        @Implementation
        protected int prepare(int width, int height, String ocrModelPath, String oceModelPath) {
            return 0;
        }

        @Implementation
        protected int release() {
            return 0;
        }

        @Implementation
        protected int resetStatus() {
            return 0;
        }

        @Implementation
        protected static Bitmap yuvToBitmap(Image image, Rect cropRect, float angle) {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = at(planes[0], x, y);
                    int u = at(planes[1], x / 2, y / 2) - 128;
                    int v = at(planes[2], x / 2, y / 2) - 128;
                    pixels[y * width + x] = Color.rgb(clamp(luma + 1.402 * v),
                            clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u));
                }
            }
            Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            Rect crop = cropRect == null ? new Rect(0, 0, width, height) : cropRect;
            Matrix upright = new Matrix();
            upright.postRotate(angle);
            return Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height(), upright, false);
        }

        @Implementation
        protected Object[] process(int scaleType, float[] matrixValues, long id, Image image, Rect cropRect,
                float scale, ImageCallBack callBack) {
            Bitmap picture = yuvToBitmap(image, cropRect, scale);
            Text text = new Text();
            new OCRDetector(RuntimeEnvironment.getApplication()).detect(VisionImage.fromBitmap(picture), text, null);
            TextLine nearest = null;
            double distance = Double.MAX_VALUE;
            for (TextBlock block : text.getBlocks()) {
                for (TextLine line : block.getTextLines()) {
                    Point[] box = line.getCornerPoints();
                    double d = Math.hypot((box[0].x + box[2].x) / 2.0 - matrixValues[0],
                            (box[0].y + box[2].y) / 2.0 - matrixValues[1]);
                    if (d < distance) {
                        distance = d;
                        nearest = line;
                    }
                }
            }
            callBack.close();
            if (nearest == null) {
                return new Object[] {-1, 0L, null, 1, null, null, picture};
            }
            Point[] box = nearest.getCornerPoints();
            float[] points = new float[8];
            for (int i = 0; i < 4; i++) {
                points[i * 2] = box[i].x;
                points[i * 2 + 1] = box[i].y;
            }
            TextBlock block = new TextBlock();
            block.setValue(nearest.getValue());
            block.setTextLines(Collections.singletonList(nearest));
            block.setCornerPoints(box);
            Text tracked = new Text();
            tracked.setValue(nearest.getValue());
            tracked.setBlocks(Collections.singletonList(block));
            Texts texts = new Texts();
            texts.setText(Collections.singletonList(tracked));
            return new Object[] {0, 1L, points, 0, new Gson().toJson(texts), null, picture};
        }
    }

    private static int at(Image.Plane plane, int x, int y) {
        ByteBuffer buffer = plane.getBuffer();
        return buffer.get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xff;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
