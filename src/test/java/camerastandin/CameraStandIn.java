// Stand-in for the phone's camera device (Robolectric shadows of camera2): frames of the image file named by -Dcamera.standin.image.
package camerastandin;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.utils.SurfaceUtils;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the phone's camera (the camera2 device) and for what Robolectric lacks around it: the display's
 * hand-over of a preview surface to a TextureView, the camera service's look at output surfaces, and the platform's
 * JPEG encoder of YUV frames. While the system property "camera.standin.image" names an image file, the device has
 * one back camera, a TextureView gets its SurfaceTexture once attached, and a repeating capture request fills each
 * image reader it targets with that image, ten YUV_420_888 frames a second until the request stops. The image is the
 * scene as the user sees it holding the phone upright; like a phone's back camera, the sensor is mounted a quarter
 * turn (SENSOR_ORIENTATION 90), every output size sees the whole image scaled to fit it, centred, with the scene
 * around it continuing the image's edge pixels (a code on its paper, a dish on its table), and the frames' chroma is semi-planar (V and U interleaved, pixel stride 2). An attached SurfaceView gets a surface too, sized as
 * its holder asks, and a SurfaceTexture the camera streams to has each frame announced to its frame listener. Without
 * the property the device has no
 * camera and delivers nothing. The classes are shadows, registered in robolectric.properties.
 */
public final class CameraStandIn {
    public static final String PROPERTY = "camera.standin.image";
    private static final long FRAME_MS = 100;
    /** The time a phone's camera service takes to set up a session's streams, on the app's clock. */
    private static final long CONFIGURE_MS = 100;
    /** Graphics buffer formats: implementation-defined (a preview surface), blob (JPEG). */
    private static final int PRIVATE_FORMAT = 0x22;
    private static final int BLOB_FORMAT = 0x21;
    private static final Map<String, byte[]> FRAMES = new ConcurrentHashMap<>();
    /** The sizes the back camera streams in each format, as a phone's: 16:9 and 4:3. */
    private static final int[][] SIZES = {{1920, 1080}, {1440, 1080}, {1280, 960}, {1280, 720}, {640, 480}};

    static String imagePath() {
        String path = System.getProperty(PROPERTY);
        return path == null || path.isEmpty() ? null : path;
    }

    /**
     * The image file as one YUV 4:2:0 frame of the reader's size (NV21: the Y plane, then V and U interleaved):
     * frame pixel (x, y) shows the upright scene's pixel (height - 1 - y, x).
     */
    static byte[] frame(String path, int width, int height) {
        return FRAMES.computeIfAbsent(path + "@" + new File(path).lastModified() + "@" + width + "x" + height, key -> {
            BufferedImage picture;
            try {
                picture = ImageIO.read(new File(path));
            } catch (IOException e) {
                picture = null;
            }
            if (picture == null) {
                throw new IllegalStateException("camera stand-in: cannot read image " + path);
            }
            double scale = Math.max(picture.getWidth() / (double) height, picture.getHeight() / (double) width);
            double left = (picture.getWidth() - height * scale) / 2;
            double top = (picture.getHeight() - width * scale) / 2;
            byte[] data = new byte[width * height * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = picture.getRGB(within(left + (height - y - 0.5) * scale, picture.getWidth()),
                            within(top + (x + 0.5) * scale, picture.getHeight()));
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;
                    data[y * width + x] = (byte) Jpeg.clamp(0.299 * r + 0.587 * g + 0.114 * b + 0.5);
                    if (x % 2 == 0 && y % 2 == 0) {
                        int vu = width * height + y / 2 * width + x;
                        data[vu] = (byte) Jpeg.clamp(0.5 * r - 0.419 * g - 0.081 * b + 128.5);
                        data[vu + 1] = (byte) Jpeg.clamp(-0.169 * r - 0.331 * g + 0.5 * b + 128.5);
                    }
                }
            }
            return data;
        });
    }

    private static int within(double position, int length) {
        return (int) Math.max(0, Math.min(length - 1, Math.floor(position)));
    }

    /** The image reader that a surface feeds, or null for another surface (the preview's). */
    static ImageReader readerOf(Surface surface) {
        if (surface == null || surface.getClass() == Surface.class) {
            return null;
        }
        Object shadow = ReflectionHelpers.getField(surface, "this$0");
        return shadow instanceof ShadowImageReader ? ReflectionHelpers.getField(shadow, "imageReader") : null;
    }

    /** The camera service's look at an output surface: its format and size. */
    @Implements(value = SurfaceUtils.class, isInAndroidSdk = false)
    public static class Surfaces {
        @Implementation
        protected static int nativeDetectSurfaceType(Surface surface) {
            ImageReader reader = readerOf(surface);
            if (reader == null) {
                return PRIVATE_FORMAT;
            }
            return reader.getImageFormat() == ImageFormat.JPEG ? BLOB_FORMAT : reader.getImageFormat();
        }

        @Implementation
        protected static int nativeDetectSurfaceDimens(Surface surface, int[] dimens) {
            ImageReader reader = readerOf(surface);
            if (reader != null) {
                dimens[0] = reader.getWidth();
                dimens[1] = reader.getHeight();
            }
            return 0;
        }
    }

    /** The device has one back camera while the property is set. */
    @Implements(CameraManager.class)
    public static class DeviceCameraManager extends ShadowCameraManager {
        private void ensureCamera() throws CameraAccessException {
            if (imagePath() != null && super.getCameraIdList().length == 0) {
                CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
                ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
                shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
                shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
                shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                        new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
                // What the back camera can stream (as camera libraries ask before they open it).
                org.robolectric.shadows.StreamConfigurationMapBuilder streams =
                        org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder();
                for (int[] size : SIZES) {
                    for (int format : new int[] {ImageFormat.YUV_420_888, BLOB_FORMAT, PRIVATE_FORMAT}) {
                        streams.addOutputSize(format, new android.util.Size(size[0], size[1]));
                    }
                }
                shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
                shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                        CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
                // It has a flash when the phone says it has one (a test's system feature).
                shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, RuntimeEnvironment.getApplication()
                        .getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
                addCamera("0", characteristics);
            }
        }

        @Override
        @Implementation
        protected String[] getCameraIdList() throws CameraAccessException {
            ensureCamera();
            return super.getCameraIdList();
        }

        @Override
        @Implementation
        protected CameraCharacteristics getCameraCharacteristics(String cameraId) {
            try {
                ensureCamera();
            } catch (CameraAccessException e) {
                throw new IllegalStateException(e);
            }
            return super.getCameraCharacteristics(cameraId);
        }
    }

    /**
     * Sessions may also be made from output configurations. A session is configured a while after it is asked for, as
     * on a phone, not at once: what the app does meanwhile (a release of the session before) comes first.
     */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        @Implementation
        protected void createCaptureSessionByOutputConfigurations(List<OutputConfiguration> outputs,
                CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
            List<Surface> surfaces = new ArrayList<>();
            for (OutputConfiguration output : outputs) {
                surfaces.addAll(output.getSurfaces());
            }
            createCaptureSession(surfaces, handler == null ? callback : new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    handler.postDelayed(() -> callback.onConfigured(session), CONFIGURE_MS);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    callback.onConfigureFailed(session);
                }

                @Override
                public void onClosed(CameraCaptureSession session) {
                    callback.onClosed(session);
                }
            }, handler);
        }

        /** Closing the camera ends its session's repeating request. */
        @Override
        @Implementation
        protected void close() {
            Session.stopActive();
            super.close();
        }
    }

    /** A repeating request makes the sensor post a frame to each image reader it targets until it stops. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        /** The one camera's session whose repeating request runs: a new one replaces it, as on a device. */
        private static volatile Session active;
        /** The settings of the newest repeating request (a test reads the flash mode from it). */
        public static volatile CaptureRequest repeating;
        private volatile Thread sensor;

        @RealObject
        private CameraCaptureSessionImpl session;

        static void stopActive() {
            Session running = active;
            if (running != null) {
                running.stop();
            }
        }

        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            stopActive();
            stop();
            active = this;
            repeating = request;
            List<Surface> readers = new ArrayList<>();
            List<SurfaceTexture> previews = new ArrayList<>();
            for (Surface target : request.getTargets()) {
                // An image reader's surface, or the preview's (drawn by the display, which tells its TextureView).
                if (readerOf(target) != null) {
                    readers.add(target);
                } else if (target != null) {
                    // A surface made of a SurfaceTexture is named after it.
                    Object name = ReflectionHelpers.getField(target, "mName");
                    for (SurfaceTexture texture : Display.VIEWS.keySet()) {
                        if (texture.toString().equals(name)) {
                            previews.add(texture);
                        }
                    }
                    if (name != null && Texture.FED.containsKey(name)) {
                        previews.add(Texture.FED.get(name));
                    }
                }
            }
            if (imagePath() != null && !(readers.isEmpty() && previews.isEmpty())) {
                Thread thread = new Thread(() -> {
                    while (sensor == Thread.currentThread()) {
                        for (Surface reader : readers) {
                            reader.unlockCanvasAndPost(reader.lockCanvas(null));
                        }
                        for (SurfaceTexture texture : previews) {
                            Display.frameDrawn(texture);
                            Texture.frameDrawn(texture);
                        }
                        if (callback != null && handler != null) {
                            // A still picture: the lens holds its focus (continuous autofocus, passively focused).
                            TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                                    .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)
                                    .build();
                            handler.post(() -> callback.onCaptureCompleted(session, request, result));
                        }
                        try {
                            Thread.sleep(FRAME_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }, "camera-standin-sensor");
                thread.setDaemon(true);
                sensor = thread;
                thread.start();
            }
            return super.setRepeatingRequest(request, callback, handler);
        }

        /** The form camera libraries use on newer systems (CameraX): results go to the caller's executor. */
        @Implementation
        protected int setSingleRepeatingRequest(CaptureRequest request, java.util.concurrent.Executor executor,
                CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
            CameraCaptureSession.CaptureCallback forward = callback == null ? null
                    : new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult t) {
                            executor.execute(() -> callback.onCaptureCompleted(s, r, t));
                        }
                    };
            return setRepeatingRequest(request, forward, new Handler(Looper.getMainLooper()));
        }

        @Implementation
        protected void stopRepeating() {
            stop();
        }

        @Implementation
        protected void abortCaptures() {
            stop();
        }

        @Override
        @Implementation
        protected void close() {
            stop();
            super.close();
        }

        private void stop() {
            Thread thread = sensor;
            sensor = null;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /** Image readers are fed through Robolectric's own reader surfaces, in either graphics mode. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
    }

    /** Frames read by the app carry the image file's pixels. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            String path = imagePath();
            if (path == null || image.getFormat() != ImageFormat.YUV_420_888) {
                return reflector(FrameReflector.class, image).getPlanes();
            }
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] data = frame(path, width, height);
            int size = width * height;
            // The U and V planes are views of the one interleaved chroma buffer, as on phones.
            return new Image.Plane[] {
                plane(ByteBuffer.wrap(data, 0, size).slice(), width, 1),
                plane(ByteBuffer.wrap(data, size + 1, size / 2 - 1).slice(), width, 2),
                plane(ByteBuffer.wrap(data, size, size / 2 - 1).slice(), width, 2)
            };
        }

        private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }
    }

    /** The platform's JPEG encoder of YUV frames (native, missing on the host), which the app runs on camera frames. */
    @Implements(YuvImage.class)
    public static class Jpeg {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                int[] strides, int quality, OutputStream stream, byte[] storage) {
            if (format != ImageFormat.NV21) {
                return false;
            }
            BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int chroma = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                    int v = (yuv[chroma] & 0xff) - 128;
                    int u = (yuv[chroma + 1] & 0xff) - 128;
                    int r = clamp(luma + 1.402 * v);
                    int g = clamp(luma - 0.344 * u - 0.714 * v);
                    int b = clamp(luma + 1.772 * u);
                    picture.setRGB(x, y, (r << 16) | (g << 8) | b);
                }
            }
            try {
                return ImageIO.write(picture, "jpg", stream);
            } catch (IOException e) {
                return false;
            }
        }

        static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, value));
        }
    }

    /**
     * The display hands an attached TextureView its surface, as the renderer does on a phone, and tells the view of
     * the preview frames drawn on it (by the camera or by a renderer) at a 30 fps camera's pace on the app's clock: a
     * frame within SHOW_MS of the one last shown is dropped, so frames the host's threads drew while the app's clock
     * stood still come to one, not to a burst no phone gives.
     */
    @Implements(TextureView.class)
    public static class Display extends ShadowTextureView {
        private static final Map<SurfaceTexture, TextureView> VIEWS = new ConcurrentHashMap<>();
        private static final Map<SurfaceTexture, Long> SHOWN = new ConcurrentHashMap<>();
        private static final long SHOW_MS = 33;

        @RealObject
        private TextureView view;

        static void frameDrawn(SurfaceTexture texture) {
            TextureView shown = VIEWS.get(texture);
            if (shown != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    TextureView.SurfaceTextureListener listener = shown.getSurfaceTextureListener();
                    long now = SystemClock.uptimeMillis();
                    Long last = SHOWN.get(texture);
                    if (shown.isAttachedToWindow() && shown.getSurfaceTexture() == texture && listener != null
                            && (last == null || now - last >= SHOW_MS)) {
                        SHOWN.put(texture, now);
                        listener.onSurfaceTextureUpdated(texture);
                    }
                });
            }
        }

        /** A frame drawn on a surface made of a view's SurfaceTexture (named after it), as the AR renderer draws. */
        public static void frameDrawn(Surface surface) {
            Object name = ReflectionHelpers.getField(surface, "mName");
            for (SurfaceTexture texture : VIEWS.keySet()) {
                if (texture.toString().equals(name)) {
                    frameDrawn(texture);
                }
            }
        }

        @Implementation
        protected void onAttachedToWindow() {
            reflector(TextureViewReflector.class, view).onAttachedToWindow();
            if (imagePath() == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (view.isAttachedToWindow() && view.getSurfaceTexture() == null) {
                    SurfaceTexture texture = new SurfaceTexture(false);
                    view.setSurfaceTexture(texture);
                    VIEWS.put(texture, view);
                    TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
                    if (listener != null) {
                        listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                    }
                }
            });
        }
    }

    /**
     * A SurfaceTexture that the app reads the camera from with the GPU (a texture of its own, no view): each frame
     * the camera streams to it is announced to its frame listener.
     */
    @Implements(SurfaceTexture.class)
    public static class Texture extends ShadowSurfaceTexture {
        static final Map<String, SurfaceTexture> FED = new ConcurrentHashMap<>();

        @RealObject
        private SurfaceTexture texture;

        static void frameDrawn(SurfaceTexture texture) {
            if (FED.get(texture.toString()) == texture) {
                Handler handler = ReflectionHelpers.getField(texture, "mOnFrameAvailableHandler");
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener,
                Handler handler) {
            reflector(SurfaceTextureReflector.class, texture).setOnFrameAvailableListener(listener, handler);
            if (listener != null) {
                FED.put(texture.toString(), texture);
            } else {
                FED.remove(texture.toString());
            }
        }
    }

    @ForType(SurfaceTexture.class)
    interface SurfaceTextureReflector {
        @Direct
        void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler);
    }

    /**
     * The display hands an attached SurfaceView (a camera library's preview view) a surface, and tells the holder's
     * callbacks that it changed to the size the holder asks for.
     */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            if (imagePath() != null) {
                new Handler(Looper.getMainLooper()).post(holder::create);
            }
        }
    }

    static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        private volatile Surface surface;
        private int width;
        private int height;

        void create() {
            if (surface == null) {
                // The display's own buffer queue: valid, though the host draws it nowhere.
                surface = new Surface() {
                    @Override
                    public boolean isValid() {
                        return true;
                    }
                };
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    callback.surfaceCreated(this);
                }
                if (width > 0) {
                    emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
                }
            }
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void setFixedSize(int width, int height) {
            this.width = width;
            this.height = height;
            if (surface != null) {
                emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
            }
        }
    }

    @ForType(className = "android.media.ImageReader$SurfaceImage")
    interface FrameReflector {
        @Direct
        Image.Plane[] getPlanes();
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
