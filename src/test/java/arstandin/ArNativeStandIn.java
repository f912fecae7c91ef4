// Stand-in for the live (AR) translation engine's native parts: the libraries OCREngine loads (opencv_java4 and
// ocr_ndk) and the JNI the job reaches (GraphicsJni, TrackingJNI, ResolutionJNI, InpaintingJNI, Constants' values,
// OpenCV's Android bitmap bridge), and the phone's GPU read-back (glReadPixels) of the camera's texture.
package arstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.Surface;

import camerastandin.CameraStandIn;

import com.huawei.hivision.Constants;
import com.huawei.hivision.OCREngine;
import com.huawei.hivision.igraphics.GraphicsJni;
import com.huawei.hivision.inpainting.InpaintingJNI;
import com.huawei.hivision.tracking.TrackingJNI;
import com.huawei.hivision.utils.ResolutionJNI;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.indexer.DoubleIndexer;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.Mat;
import org.opencv.android.Utils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * OpenCV itself is real: its Java classes come with the app's org.opencv AAR, and OCREngine's static initializer here
 * loads OpenCV's native libraries for this machine from the registry's packages (org.bytedeco opencv, Arm and x86
 * Linux) instead of the phone's opencv_java4; ocr_ndk is not loaded, its JNI classes stand in below. Plain minimums
 * that let the engine go on:
 * <ul>
 * <li>GPU: glReadPixels reads the picture the camera stand-in films (camera.standin.image), upright and scaled to
 * fill the read region as the camera's texture drawn on it (GLES20; the rest as Robolectric's ShadowGLES20);</li>
 * <li>GraphicsJni: the renderer takes any surface; getMatByteBuffer is the mat's pixel memory; renderOneFrame draws
 * the frame with each text on a white box at its place and keeps that picture and the texts
 * ({@link #lastRendered()}, {@link #lastTexts()}), and tells the surface's view of the frame (the camera stand-in's
 * display); getRenderTranslate says whether texts were drawn;</li>
 * <li>ResolutionJNI and TrackingJNI's blur: the spread of the frame's Laplacian (sharp edges give large values);
 * TrackingJNI's frame accuracy: one less the mean grey difference of two frames; the trackers keep the boxes they
 * start with (a phone held still, {@link #trackedBoxes()}) and cover them whole;</li>
 * <li>Constants: five values per flattened rectangle (centre, size, angle), inpainting boxes as found, no OCR
 * enlargement, boxes of any size rendered;</li>
 * <li>InpaintingJNI: each text box's background is the box's mean colour, its text black or white against it; the
 * box images are filled with that background;</li>
 * <li>OpenCV's Android bitmap bridge (Utils): RGBA mats to bitmaps and back.</li>
 * </ul>
 * Registered in robolectric.properties; needs the native graphics mode.
 */
public final class ArNativeStandIn {
    private static final Map<Long, double[]> TRACKED = new ConcurrentHashMap<>();
    private static final AtomicLong TRACKER_IDS = new AtomicLong();
    private static volatile Bitmap rendered;
    private static volatile String[] texts;
    private static final Map<String, byte[]> SCENES = new ConcurrentHashMap<>();

    private ArNativeStandIn() {
    }

    /** The last frame the renderer drew, with its texts; null before. */
    public static Bitmap lastRendered() {
        return rendered;
    }

    /** The texts the renderer was last handed; null before. */
    public static String[] lastTexts() {
        return texts;
    }

    /** The boxes the running trackers follow, flattened (centre x, centre y, width, height, angle; half size). */
    public static double[] trackedBoxes() {
        return TRACKED.values().stream().flatMapToDouble(java.util.Arrays::stream).toArray();
    }

    @Implements(OCREngine.class)
    public static class Engine {
        @Implementation
        protected static void __staticInitializer__() {
            Loader.load(org.bytedeco.opencv.opencv_java.class);
        }
    }

    /** The engine's constants that ocr_ndk gives: five values per flattened rectangle, boxes kept as found. */
    @Implements(Constants.class)
    public static class Values {
        @Implementation
        protected static int getValsPerRect() {
            return 5;
        }

        @Implementation
        protected static double getInpaintRectWidthRatio() {
            return 1.0;
        }

        @Implementation
        protected static double getInpaintRectHeightRatio() {
            return 1.0;
        }

        @Implementation
        protected static double getStandardOcrEnlargePercent() {
            return 0.0;
        }

        @Implementation
        protected static int getMinInpaintSize() {
            return 1;
        }
    }

    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            byte[] drawn = scene(width, height);
            if (drawn != null && pixels instanceof ByteBuffer && format == GLES20.GL_RGBA) {
                ByteBuffer out = ((ByteBuffer) pixels).duplicate();
                out.put(drawn, 0, Math.min(drawn.length, out.remaining()));
            }
        }
    }

    @Implements(GraphicsJni.class)
    public static class Graphics {
        private static volatile Surface drawnOn;

        @Implementation
        protected static boolean initFromSurface(Surface surface, int width, int height) {
            drawnOn = surface;
            return surface != null;
        }

        @Implementation
        protected static Object getMatByteBuffer(long matAddress) {
            Mat mat = wrap(matAddress);
            return mat.data().capacity(mat.total() * mat.elemSize()).asByteBuffer();
        }

        @Implementation
        protected static int getRenderTranslate() {
            String[] drawn = texts;
            return drawn != null && drawn.length > 0 ? 1 : 0;
        }

        @Implementation
        protected static void renderOneFrame(long matAddr, String[] textArray, double[] rectArray,
                double[] atlasRectArray, long[] imageAddrArray, long[] imageInpaintedAddrArray, double[] maskBoxes,
                double[] specialBoxes, int[] fontColorArray) {
            Bitmap frame = bitmapOf(wrap(matAddr));
            if (frame == null) {
                return;
            }
            Canvas canvas = new Canvas(frame);
            Paint box = new Paint();
            box.setColor(Color.WHITE);
            Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
            ink.setColor(Color.BLACK);
            for (int i = 0; textArray != null && i < textArray.length; i++) {
                // A rotated rectangle: centre x, centre y, width, height, angle.
                double[] r = java.util.Arrays.copyOfRange(rectArray, i * 5, i * 5 + 5);
                canvas.save();
                canvas.rotate((float) r[4], (float) r[0], (float) r[1]);
                RectF place = new RectF((float) (r[0] - r[2] / 2), (float) (r[1] - r[3] / 2),
                        (float) (r[0] + r[2] / 2), (float) (r[1] + r[3] / 2));
                canvas.drawRect(place, box);
                ink.setTextSize(place.height() * 0.8f);
                canvas.drawText(textArray[i], place.left, place.bottom - place.height() * 0.2f, ink);
                canvas.restore();
            }
            texts = textArray;
            rendered = frame;
            // The frame shows on the surface, which tells its view (the camera preview's), as on a phone.
            if (drawnOn != null) {
                CameraStandIn.Display.frameDrawn(drawnOn);
            }
        }
    }

    @Implements(ResolutionJNI.class)
    public static class Resolution {
        @Implementation
        protected static double imgResEstimate(long image) {
            return sharpness(image);
        }
    }

    @Implements(TrackingJNI.class)
    public static class Tracking {
        @Implementation
        protected static boolean initializeTracker(long image, long[] trackerIds, double[] boxes) {
            trackerIds[0] = TRACKER_IDS.incrementAndGet();
            TRACKED.put(trackerIds[0], boxes.clone());
            return true;
        }

        @Implementation
        protected static double[] updateTracker(long trackerId, long image) {
            double[] boxes = TRACKED.get(trackerId);
            return boxes == null ? new double[0] : boxes.clone();
        }

        @Implementation
        protected static void releaseTracker(long trackerId) {
            TRACKED.remove(trackerId);
        }

        @Implementation
        protected static double getCoverageLeft(long trackerId) {
            return TRACKED.containsKey(trackerId) ? 1.0 : 0.0;
        }

        @Implementation
        protected static double calculateBlur(long image) {
            return sharpness(image);
        }

        @Implementation
        protected static double calculateFrameAccuracy(long first, long second) {
            Mat a = grey(wrap(first));
            Mat b = grey(wrap(second));
            if (a.rows() != b.rows() || a.cols() != b.cols()) {
                return 0.0;
            }
            Mat difference = new Mat();
            opencv_core.absdiff(a, b, difference);
            return 1.0 - opencv_core.mean(difference).get(0) / 255.0;
        }
    }

    @Implements(InpaintingJNI.class)
    public static class Inpainting {
        @Implementation
        protected static int inpaintingRotRectImg(long inputImageAddr, long[] outputImageList, double[] rotRectList,
                int[] fontColors, int[] fontColorsBgra, int[] backgroundColors) {
            Mat frame = wrap(inputImageAddr);
            int values = rotRectList.length / Math.max(1, outputImageList.length);
            for (int i = 0; i < outputImageList.length; i++) {
                // The box's bounding rectangle within the frame: centre x, centre y, width, height.
                double[] r = java.util.Arrays.copyOfRange(rotRectList, i * values, i * values + 4);
                int left = (int) Math.max(0, r[0] - r[2] / 2);
                int top = (int) Math.max(0, r[1] - r[3] / 2);
                int right = (int) Math.min(frame.cols(), r[0] + r[2] / 2);
                int bottom = (int) Math.min(frame.rows(), r[1] + r[3] / 2);
                org.bytedeco.opencv.opencv_core.Scalar mean = right > left && bottom > top
                        ? opencv_core.mean(frame.apply(new org.bytedeco.opencv.opencv_core.Rect(left, top,
                                right - left, bottom - top)))
                        : new org.bytedeco.opencv.opencv_core.Scalar(255, 255, 255, 255);
                int red = (int) mean.get(0);
                int green = (int) mean.get(1);
                int blue = (int) mean.get(2);
                int text = red * 299 + green * 587 + blue * 114 > 128000 ? 0 : 255;
                backgroundColors[i] = Color.argb(255, red, green, blue);
                fontColors[i] = Color.argb(255, text, text, text);
                fontColorsBgra[i] = fontColors[i];
                Mat image = wrap(outputImageList[i]);
                if (!image.empty()) {
                    image.put(new org.bytedeco.opencv.opencv_core.Scalar(red, green, blue, 255));
                }
            }
            return 0;
        }
    }

    @Implements(Utils.class)
    public static class Bitmaps {
        @Implementation
        protected static void nMatToBitmap2(long mat, Bitmap bitmap, boolean premultiplyAlpha) {
            Bitmap picture = bitmapOf(wrap(mat));
            if (picture != null) {
                new Canvas(bitmap).drawBitmap(picture, 0, 0, null);
            }
        }

        @Implementation
        protected static void nBitmapToMat2(Bitmap bitmap, long mat, boolean unPremultiplyAlpha) {
            Mat target = wrap(mat);
            target.create(bitmap.getHeight(), bitmap.getWidth(), opencv_core.CV_8UC4);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            ByteBuffer out = target.data().capacity(pixels.length * 4L).asByteBuffer();
            for (int i = 0; i < pixels.length; i++) {
                out.put(i * 4, (byte) Color.red(pixels[i]));
                out.put(i * 4 + 1, (byte) Color.green(pixels[i]));
                out.put(i * 4 + 2, (byte) Color.blue(pixels[i]));
                out.put(i * 4 + 3, (byte) Color.alpha(pixels[i]));
            }
        }
    }

    /** The native mat at an address, without taking it over. */
    static Mat wrap(long matAddress) {
        return new Mat(new Pointer() {
            {
                address = matAddress;
            }
        });
    }

    /** An RGBA (or grey) mat as a bitmap. */
    static Bitmap bitmapOf(Mat mat) {
        if (mat.empty() || mat.depth() != opencv_core.CV_8U) {
            return null;
        }
        Mat rgba = mat;
        if (mat.channels() != 4) {
            rgba = new Mat();
            opencv_imgproc.cvtColor(mat, rgba,
                    mat.channels() == 1 ? opencv_imgproc.COLOR_GRAY2RGBA : opencv_imgproc.COLOR_RGB2RGBA);
        }
        int width = rgba.cols();
        int height = rgba.rows();
        ByteBuffer in = rgba.data().capacity(rgba.step() * height).asByteBuffer();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = (int) (y * rgba.step() + x * 4L);
                pixels[y * width + x] = Color.argb(in.get(at + 3) & 0xff, in.get(at) & 0xff, in.get(at + 1) & 0xff,
                        in.get(at + 2) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static Mat grey(Mat mat) {
        if (mat.channels() == 1) {
            return mat;
        }
        Mat grey = new Mat();
        opencv_imgproc.cvtColor(mat, grey, mat.channels() == 4 ? opencv_imgproc.COLOR_RGBA2GRAY
                : opencv_imgproc.COLOR_RGB2GRAY);
        return grey;
    }

    /** The standard deviation of the frame's Laplacian. */
    private static double sharpness(long image) {
        Mat frame = wrap(image);
        if (frame.empty()) {
            return 0.0;
        }
        Mat laplacian = new Mat();
        opencv_imgproc.Laplacian(grey(frame), laplacian, opencv_core.CV_16S);
        Mat mean = new Mat();
        Mat deviation = new Mat();
        opencv_core.meanStdDev(laplacian, mean, deviation);
        return ((DoubleIndexer) deviation.createIndexer()).get(0);
    }

    /** The picture the camera stand-in films, upright, filling a width x height region as RGBA rows. */
    private static byte[] scene(int width, int height) {
        String path = System.getProperty("camera.standin.image");
        if (path == null) {
            return null;
        }
        return SCENES.computeIfAbsent(path + "@" + new File(path).lastModified() + "@" + width + "x" + height, key -> {
            BufferedImage scene;
            try {
                scene = ImageIO.read(new File(path));
            } catch (IOException e) {
                return null;
            }
            double scale = Math.min(scene.getWidth() / (double) width, scene.getHeight() / (double) height);
            double left = (scene.getWidth() - width * scale) / 2;
            double top = (scene.getHeight() - height * scale) / 2;
            byte[] rgba = new byte[width * height * 4];
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    int rgb = scene.getRGB(within(left + (column + 0.5) * scale, scene.getWidth()),
                            within(top + (row + 0.5) * scale, scene.getHeight()));
                    int at = (row * width + column) * 4;
                    rgba[at] = (byte) (rgb >> 16);
                    rgba[at + 1] = (byte) (rgb >> 8);
                    rgba[at + 2] = (byte) rgb;
                    rgba[at + 3] = (byte) 0xff;
                }
            }
            return rgba;
        });
    }

    private static int within(double position, int length) {
        return (int) Math.max(0, Math.min(length - 1, Math.floor(position)));
    }
}
