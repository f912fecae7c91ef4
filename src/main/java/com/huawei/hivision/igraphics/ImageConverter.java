/*
 * Runs a dedicated GL thread that owns an EGL pbuffer surface and an external OES texture wrapped
 * in a SurfaceTexture, and turns each frame written into that SurfaceTexture into RGBA OpenCV
 * Mats. createSurfaceTextureAndStartListening starts the thread; its onLooperPrepared sets up EGL,
 * the surface, the texture and the shader program, hands the SurfaceTexture to the ready callback,
 * then releases the waiting caller. Each frame-available event runs handleFrame on that thread,
 * which draws a full-screen quad twice with different UV transforms and reads a full-size and a
 * half-size Mat back for the image callback. Orientation changes and stop are posted to the same
 * thread, so once it runs, the GL and EGL calls happen on it.
 */
package com.huawei.hivision.igraphics;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.RgbImageReady;
import com.huawei.hivision.SurfaceTextureReady;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.exception.RenderingException;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.utils.ArTranslateLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;
import java.util.Objects;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Converts the external OES texture to RGBA images by using the GPU
 */
public class ImageConverter {
    /**
     * Divisor for the second readback; a 1280x720 surface gives a 640x360 Mat.
     */
    private static final int CUT_IN_HALF_NUM = 2;

    /**
     * Bytes per float when sizing direct buffers, so 8 coordinates need 32 bytes.
     */
    private static final int EXPAND_FOUR_TIMES = 4;

    /**
     * eglInitialize writes the major version into index 0 and the minor version into index 1.
     */
    private static final int EGL14_INIT_MAJOR_SIZE = 2;

    /**
     * Each vertex attribute has two components, x,y for position and u,v for texture coordinates.
     */
    private static final int GL_VERTEX_ATTR_POINTER_SIZE = 2;

    /**
     * SurfaceTexture reports a 4x4 column-major matrix, 16 floats.
     */
    private static final int SURFACE_TEXTURE_TRANSFORM_LENGTH = 16;

    /**
     * Two triangles of three indices each.
     */
    private static final int GL_DRAW_ELEMENTS_COUNT = 6;

    private static final int MATRIX_ROTATE_90 = 90;

    private static final int MATRIX_ROTATE_180 = 180;

    private static final int MATRIX_ROTATE_270 = 270;

    private static final float HANDLE_FRAME_MATRIX_TRANSLATE_M_Y = -0.5f;

    private static final float HANDLE_FRAME_MATRIX_SCALE_M = 2.0f;

    /**
     * With the vertex order top-left, bottom-left, top-right, bottom-right, indices 0,1,2 and
     * 1,3,2 form two triangles sharing the 1-2 diagonal and covering the whole quad.
     */
    private static final short BUFFER_INDICES_FIRST = 0;

    private static final short BUFFER_INDICES_SECOND = 1;

    private static final short BUFFER_INDICES_THIRD = 2;

    private static final short BUFFER_INDICES_FOURTH = 1;

    private static final short BUFFER_INDICES_FIFTH = 3;

    private static final short BUFFER_INDICES_SIXTH = 2;

    /**
     * Bits per colour channel requested from eglChooseConfig, giving an 8-bit RGBA config.
     */
    private static final int EGL_CONFIG_PLACEHOLDER = 8;

    /**
     * Milliseconds the starting thread waits for the GL thread to finish setup.
     */
    private static final int INIT_WAIT_TIME = 1000;

    /**
     * Describes one glReadPixels rectangle in the current framebuffer, whose origin is its
     * bottom-left corner.
     */
    private static class PixelReader {
        int x;

        int y;

        int width;

        int height;

        int format;

        int type;

        PixelReader(int x, int y, int width, int height, int format, int type) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.format = format;
            this.type = type;
        }

        /**
         * Maps the GL format to an OpenCV type, takes a Mat from MatFactory, sizes it to height
         * rows by width columns and lets glReadPixels write straight into the Mat's native memory
         * through the ByteBuffer from GraphicsJni.
         */
        Mat read(boolean calculateSnr) {
            Mat imgMat = null;
            int matType = 0;
            switch (format) {
                case GLES20.GL_RGB:
                    matType = CvType.CV_8UC3;
                    break;

                case GLES20.GL_RGBA:
                    matType = CvType.CV_8UC4;
                    break;

                case GLES20.GL_RED_BITS:
                    matType = CvType.CV_8UC1;
                    break;

                case GLES20.GL_GREEN_BITS:
                    matType = CvType.CV_8UC1;
                    break;

                case GLES20.GL_BLUE_BITS:
                    matType = CvType.CV_8UC1;
                    break;

                case GLES20.GL_ALPHA_BITS:
                    matType = CvType.CV_8UC1;
                    break;

                default:
                    break;
            }

            imgMat = MatFactory.getInstance().getMat();
            if (matType != 0) {
                // create gives the Mat exactly width*height*channels bytes for the chosen type,
                // which is what glReadPixels writes for that format.
                imgMat.create(height, width, matType);
                if (!imgMat.empty()) {
                    Object buffer = GraphicsJni.getMatByteBuffer(imgMat.getNativeObjAddr());
                    if (buffer instanceof ByteBuffer) {
                        // position(0) makes GL write from the start of the Mat's buffer.
                        GLES20.glReadPixels(x, y, width, height, format, type, ((ByteBuffer) buffer).position(0));
                    } else {
                        // In this branch the Mat is returned allocated but unfilled.
                        ArTranslateLog.error("OCRAR_Rendering",
                            "The type of the object returned by getMatByteBuffer is wrong!");
                    }
                } else {
                    ArTranslateLog.error("OCRAR_Rendering", "PixelReader.read mat is empty!");
                }
            } else {
                // An unmapped format yields an allocated CV_8UC4 Mat without reading any pixels.
                imgMat.create(height, width, CvType.CV_8UC4);
            }

            return imgMat;
        }
    }

    /**
     * A HandlerThread whose looper serves as the single thread for every EGL and GL call; mMonitor
     * and mInitialized let the starting thread block until setup is done.
     */
    class GlThread extends HandlerThread {
        /**
         * Guards mInitialized and is used for the wait/notify handshake.
         */
        private final Object mMonitor = new Object();

        private boolean mInitialized;

        /**
         * Stays null until onLooperPrepared creates it, so runnables posted before that are
         * dropped.
         */
        private Handler mHandler;

        GlThread() {
            super("GLThread");
        }

        /**
         * Runs on the new thread after its looper exists and before any posted work, so the EGL
         * context made current here belongs to this thread.
         */
        @Override
        protected void onLooperPrepared() {

            // Create the offscreen surface, the external texture and the SurfaceTexture wrapping it.
            createSurfaceTexture();

            // If EGL setup or makeCurrent failed, the SurfaceTexture is null and this throws on
            // the GL thread; mInitialized then stays false and the caller's wait returns false.
            Objects.requireNonNull(mSurfaceTexture);

            // start a Handler
            Looper looper = getLooper();
            if (looper != null) {
                // Messages are ignored; the handler only runs posted runnables and dispatches the
                // frame listener onto this thread.
                mHandler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {

                        // noop
                    }
                };
            }

            // listen for incoming frames
            mSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener, mHandler);

            // notify the client that we are ready
            if (mSurfaceTextureCallback != null) {
                ArTranslateLog.debug("OCRAR_Rendering", "PerfMarker_onSurfaceTextureReady_Start");
                // The callback runs before mInitialized is set, so its running time counts against
                // the caller's INIT_WAIT_TIME wait.
                mSurfaceTextureCallback.onSurfaceTextureReady(mSurfaceTexture);
                ArTranslateLog.debug("OCRAR_Rendering", "PerfMarker_onSurfaceTextureReady_End");
            }

            // notify the creating thread that we are done
            synchronized (mMonitor) {
                // Set and notified under the monitor so the waiting thread sees the change.
                mInitialized = true;
                mMonitor.notifyAll();
            }
        }

        /**
         * Silently does nothing while the handler does not exist yet.
         */
        public void post(Runnable r) {
            if (mHandler != null) {
                mHandler.post(r);
            }
        }

        /**
         * Runs the looper loop; either caught exception type is handed to ExceptionHandler and the
         * loop is over.
         */
        @Override
        public void run() {
            try {
                super.run();
            } catch (IllegalArgumentException | SecurityException exp) {
                ExceptionHandler.handle(exp);
            }
        }

        /**
         * Makes one timed wait of at most INIT_WAIT_TIME ms, skipped if setup already finished,
         * and reports whether setup completed in time.
         */
        public boolean waitForInitialization() {
            synchronized (mMonitor) {
                if (!mInitialized) {
                    try {
                        mMonitor.wait(INIT_WAIT_TIME);
                    } catch (InterruptedException e) {
                        ArTranslateLog.error("OCRAR_Rendering", "waitForInitialization exception.");
                    }
                }
                return mInitialized;
            }
        }
    }

    /**
     * Non-null from start until stop, which lets create detect a second call.
     */
    private GlThread mGLThread;

    private SurfaceTextureReady mSurfaceTextureCallback;

    private RgbImageReady mRGBImageCallback;

    /**
     * -1 until the external texture is created.
     */
    private int mSurfaceTextureId = -1;

    private SurfaceTexture mSurfaceTexture;

    /**
     * The EGL_NO_* sentinels in these fields mean "not created"; releaseEgl puts them back.
     */
    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;

    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;

    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Actual pbuffer size; width and height are swapped relative to the preview for the 90-degree
     * orientations.
     */
    private int mEGLSurfaceWidth = 0;

    private int mEGLSurfaceHeight = 0;

    /**
     * Requested preview size, before any orientation swap.
     */
    private int mPreviewWidth;

    private int mPreviewHeight;

    /**
     * Chosen in ocrArCore and reused for every pbuffer, so surfaces match the context's config.
     */
    private EGLConfig mConfig = null;

    /**
     * Passes the clip-space position through and multiplies each uv by uvTransform, keeping only
     * xy.
     */
    private String simpleVertexShader =
        "#version 100" + System.lineSeparator() + System.lineSeparator() +

            "attribute vec4 position;" + System.lineSeparator() + "attribute vec2 uv0;" + System.lineSeparator() +
            System.lineSeparator() +

            "uniform mat4 uvTransform;" + System.lineSeparator() + System.lineSeparator() +

            "varying vec2 oUv0;" + System.lineSeparator() + System.lineSeparator() +

            "void main()" + System.lineSeparator() + "{" + System.lineSeparator() +
            "   gl_Position = position;" + System.lineSeparator() +
            "   vec4 xUv = uvTransform * vec4(uv0.x, uv0.y, 0, 1);" + System.lineSeparator() +
            "   oUv0 = xUv.xy;" + System.lineSeparator() + "}";

    /**
     * Samples the external OES texture at the transformed uv and writes it unchanged.
     */
    private String simpleFragmentShader = "#version 100" + System.lineSeparator() +
        "#extension GL_OES_EGL_image_external : require" + System.lineSeparator() + "precision mediump int;" +
        System.lineSeparator() +

        "precision mediump float;" + System.lineSeparator() + System.lineSeparator() +

        "uniform samplerExternalOES sTexture;" + System.lineSeparator() +

        "varying vec2 oUv0;" + System.lineSeparator() + System.lineSeparator() +

        "uniform float timer;" + System.lineSeparator() + System.lineSeparator()
        + "void main ()" + System.lineSeparator() + "{" + System.lineSeparator() + System.lineSeparator() +
        "    gl_FragColor = texture2D(sTexture, oUv0);}";

    // shader names
    private int vsShaderId = 0;

    /**
     * 0 means not created; stop deletes only non-zero names and resets them to 0.
     */
    private int fsShaderId = 0;

    private int shaderProgram = 0;

    /**
     * Attribute and uniform locations resolved in setupGlProgram and used by initViewport and
     * handleFrame.
     */
    private int mPosition;

    private int mUv;

    private int mUvTransform;

    private int mSampler;

    /**
     * Direct native-order buffers built from the arrays below in setupGlProgram.
     */
    private FloatBuffer bufferPosition;

    private FloatBuffer bufferUv;

    private ShortBuffer bufferIndices;

    /**
     * Clip-space vertices in order top-left, bottom-left, top-right, bottom-right.
     */
    private float[] positionCoords =
        new float[] {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f,};

    /**
     * Texture coordinates paired per vertex, so the top-left vertex gets (0,0) and the
     * bottom-right (1,1) before uvTransform is applied.
     */
    private float[] textureCoords =
        new float[] {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f,};

    /**
     * Written directly only while no GL thread exists; afterwards only reOrientOffscreenSurface on
     * the GL thread changes it.
     */
    private Orientation mOrientation = Orientation.ROTATE_0;

    private short[] indices = new short[] {BUFFER_INDICES_FIRST, BUFFER_INDICES_SECOND, BUFFER_INDICES_THIRD,
        BUFFER_INDICES_FOURTH, BUFFER_INDICES_FIFTH, BUFFER_INDICES_SIXTH};

    /**
     * Volatile because setActive may run on another thread while handleFrame reads it on the GL
     * thread.
     */
    private volatile boolean mActive = true;

    /**
     * True once ocrArCore succeeded; createOffscreenSurface and stop use it to set up and tear
     * down EGL only once.
     */
    private volatile boolean mInitEgl = false;

    /**
     * Reads the pending EGL error and throws on the first non-success code, formatted in hex, so
     * 12291 appears as 0x3003.
     */
    private void checkError(String op) throws RenderingException {
        int error;
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RenderingException(op + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Creates an offscreen pbuffer of the given size with mDisplay and mConfig, so ocrArCore must
     * have run first.
     */
    private EGLSurface createEglSurface(int width, int height) throws RenderingException {
        // create a pbuffer surface
        int[] attribList = new int[] {
            EGL14.EGL_WIDTH,
            width,
            EGL14.EGL_HEIGHT,
            height,
            EGL14.EGL_NONE
        };

        EGLSurface surface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig, attribList, 0);
        if (surface == null) {
            throw new RenderingException("surface was null");
        }

        // A failed creation leaves an EGL error that makes this throw.
        checkError("eglCreatePbufferSurface");

        return surface;
    }

    /**
     * Initializes EGL on first use, then creates the pbuffer sized for mOrientation; on an EGL
     * setup failure it returns with no surface.
     */
    private void createOffscreenSurface(int width, int height) {
        if(!mInitEgl) {
            try {
                ocrArCore();
            } catch (RenderingException e) {
                ArTranslateLog.error("OCRAR_Rendering", "ocrArCore failed: RenderingException");
                return;
            }
            mInitEgl = true;
        }

        // the previous surface is not destroyed here, only reported
        if(mEGLSurface != EGL14.EGL_NO_SURFACE) {
            // The previous surface is not destroyed here, only reported.
            ArTranslateLog.warning("OCRAR_Rendering", "surface already created");
        }

        // Example: a 1280x720 preview with ROTATE_90_CLOCKWISE gives a 720x1280 surface.
        switch (mOrientation)
        {
            case ROTATE_0:
            case ROTATE_180:
                mEGLSurfaceWidth = width;
                mEGLSurfaceHeight = height;
                break;
            case ROTATE_90_CLOCKWISE:
            case ROTATE_90_COUNTERCLOCKWISE:
                mEGLSurfaceWidth = height;
                mEGLSurfaceHeight = width;
                break;
            default:
                break;
        }

        try {
            mEGLSurface = createEglSurface(mEGLSurfaceWidth, mEGLSurfaceHeight);
        } catch (RenderingException e) {
            ArTranslateLog.error("OCRAR_Rendering", "createEglSurface failed: RenderingException");
        }
    }

    /**
     * setTextureParams runs first as an argument, generating and binding the texture with linear
     * filtering and edge clamping; the overload then returns its name.
     */
    private static int createTexture(int target) {
        return createTexture(target, null, setTextureParams(target, GLES20.GL_LINEAR,
            GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE));
    }

    /**
     * Uploads the optional bitmap into the texture currently bound to target and returns the first
     * handle, or 0 when none is given.
     */
    private static int createTexture(int target, Bitmap bitmap, int[] wantedHandleFromUser) {
        if (bitmap != null) {
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }

        if (wantedHandleFromUser != null && wantedHandleFromUser.length >= 1) {
            return wantedHandleFromUser[0];
        }
        return 0;
    }

    /**
     * Draws with the program, attributes and texture bound by initViewport; the index buffer is
     * rewound because glDrawElements reads from its position.
     */
    private void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, GL_DRAW_ELEMENTS_COUNT, GLES20.GL_UNSIGNED_SHORT,
            bufferIndices.position(0));
    }

    /**
     * Asks for one config with 8 bits per RGBA channel that can render OpenGL ES 2 and returns the
     * first match.
     */
    private EGLConfig getEglConfig() {
        int[] config = new int[] {
            EGL14.EGL_RED_SIZE,
            EGL_CONFIG_PLACEHOLDER,
            EGL14.EGL_GREEN_SIZE,
            EGL_CONFIG_PLACEHOLDER,
            EGL14.EGL_BLUE_SIZE,
            EGL_CONFIG_PLACEHOLDER,
            EGL14.EGL_ALPHA_SIZE,
            EGL_CONFIG_PLACEHOLDER,
            EGL14.EGL_RENDERABLE_TYPE,
            EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE,
            0,
            EGL14.EGL_NONE
        };

        EGLConfig[] configArray = new EGLConfig[1];
        int[] len = new int[1];
        // If the call succeeds with no match, configArray[0] stays null and ocrArCore treats null
        // as failure.
        if (!EGL14.eglChooseConfig(mDisplay, config, 0, configArray, 0, configArray.length, len, 0)) {
            ArTranslateLog.warning("OCRAR_Rendering", "unable to find RGB8888 / 2 EGLConfig");
            return null;
        }
        final EGLConfig eglConfig = configArray[0];
        return eglConfig;
    }

    /**
     * Runs on the GL thread for each frame-available event.
     */
    private void handleFrame() {
        ArTranslateLog.debug("OCRAR_Rendering", "PerfMarker_handleFrame_Start");
        long startTime = System.currentTimeMillis();

        // Null after stop has released the SurfaceTexture.
        if (mSurfaceTexture == null) {
            return;
        }

        // The frame is latched before the active check, so frames that arrive while inactive are
        // still consumed.
        mSurfaceTexture.updateTexImage();

        if (!mActive) {
            ArTranslateLog.warning("OCRAR_Rendering",
                "Input frame came in inactive mode. That means that the input stream source, like camera is still working!");
            return;
        }

        ArTranslateLog.debug("OCRAR_Rendering", "Input frame will be converted to RGBA format");

        // full
        final float[] transform = new float[SURFACE_TEXTURE_TRANSFORM_LENGTH];
        // The SurfaceTexture matrix maps quad uv into the latched frame; rotate then adds the
        // current orientation.
        mSurfaceTexture.getTransformMatrix(transform);
        rotate(transform);

        // Uploaded before each draw because the two draws use different matrices.
        GLES20.glUniformMatrix4fv(mUvTransform, 1, false, transform, 0);
        draw();

        // Reads the whole surface, so the Mat matches mEGLSurfaceWidth by mEGLSurfaceHeight.
        final PixelReader mPixelReaderFull =
            new PixelReader(0, 0, mEGLSurfaceWidth, mEGLSurfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);

        Mat rgbaFullCpuMat = mPixelReaderFull.read(true);

        //  half
        Matrix.scaleM(transform, 0, HANDLE_FRAME_MATRIX_SCALE_M, HANDLE_FRAME_MATRIX_SCALE_M,
            HANDLE_FRAME_MATRIX_SCALE_M);
        // The matrix now applies (u, v-0.5) then a scale of 2, giving (2u, 2v-1); the bottom-left
        // quarter of the surface, where u runs 0..0.5 and v 0.5..1, thus gets 0..1 in both, i.e.
        // the whole frame at half size.
        Matrix.translateM(transform, 0, 0, HANDLE_FRAME_MATRIX_TRANSLATE_M_Y, 0);

        GLES20.glUniformMatrix4fv(mUvTransform, 1, false, transform, 0);
        draw();

        // Integer division truncates odd sizes, e.g. 721 becomes 360.
        final PixelReader mPixelReaderHalf = new PixelReader(
            0,
            0,
            mEGLSurfaceWidth / CUT_IN_HALF_NUM,
            mEGLSurfaceHeight / CUT_IN_HALF_NUM,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE);
        // Both reads happen before the buffer swap, while the drawn content is still in the
        // surface.
        Mat rgbaHalfCpuMat = mPixelReaderHalf.read(false);

        // swap buffers
        EGL14.eglSwapBuffers(mDisplay, mEGLSurface);

        // invalidate the color, depth and stencil attachments
        GLES30.glInvalidateFramebuffer(GLES30.GL_FRAMEBUFFER, 3,
            new int[] {GLES30.GL_COLOR, GLES30.GL_DEPTH, GLES30.GL_STENCIL}, 0);

        // The callback fires only when both Mats are non-empty and receives the orientation they
        // were rendered with.
        if (mRGBImageCallback != null && !rgbaFullCpuMat.empty() && !rgbaHalfCpuMat.empty()) {
            mRGBImageCallback.onRgbImageReady(rgbaFullCpuMat, rgbaHalfCpuMat, mOrientation);
        }

        long endTime = System.currentTimeMillis();
        ArTranslateLog.debug("OCRAR_Rendering",
            String.format(Locale.ENGLISH, "PerfMarker_handleFrame_End in %d ms", (endTime - startTime)));
    }

    /**
     * Sets the viewport to the current surface size and binds texture, program and attributes for
     * draw; it must run after setupGlProgram and again whenever the surface size changes.
     */
    private void initViewport(int textureId) {
        GLES20.glViewport(0, 0, mEGLSurfaceWidth, mEGLSurfaceHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The SurfaceTexture's frame lives on the external OES target, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUseProgram(shaderProgram);

        GLES20.glEnableVertexAttribArray(mPosition);
        GLES20.glVertexAttribPointer(mPosition, GL_VERTEX_ATTR_POINTER_SIZE, GLES20.GL_FLOAT, false, 0,
            bufferPosition.position(0));

        GLES20.glEnableVertexAttribArray(mUv);
        GLES20.glVertexAttribPointer(mUv, GL_VERTEX_ATTR_POINTER_SIZE, GLES20.GL_FLOAT, false, 0, bufferUv.position(0));

        // Points the sampler at texture unit 0, the one activated above.
        GLES20.glUniform1i(mSampler, 0);
    }

    /**
     * Binds the context to the calling thread with the same surface for drawing and reading, which
     * is what PixelReader reads from.
     */
    private void makeCurrent(EGLSurface surface) throws RenderingException {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            ArTranslateLog.debug("OCRAR_Rendering", "NOTE: makeCurrent w/o display");
        }

        if (!EGL14.eglMakeCurrent(mDisplay, surface, surface, mContext)) {
            throw new RenderingException("eglMakeCurrent failed");
        }
    }

    /**
     * Gets and initializes the default display and creates an ES 2 context once; it throws if a
     * display is already set, so a second setup needs releaseEgl in between.
     */
    private void ocrArCore() throws RenderingException {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            throw new RenderingException("EGL already set up");
        }

        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RenderingException("unable to get EGL14 display");
        }

        int[] version = new int[EGL14_INIT_MAJOR_SIZE];
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            mDisplay = null;
            throw new RenderingException("unable to initialize EGL14");
        }

        // create a context
        if (mContext == EGL14.EGL_NO_CONTEXT) {
            EGLConfig config = getEglConfig();
            if (config == null) {
                throw new RenderingException("Unable to find a suitable EGLConfig");
            }

            int[] attributes = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION,
                2,
                EGL14.EGL_NONE
            };

            // The context shares no objects with any other context.
            EGLContext context = EGL14.eglCreateContext(mDisplay, config, EGL14.EGL_NO_CONTEXT, attributes, 0);
            checkError("eglCreateContext");

            // Stored only after eglCreateContext passed checkError.
            mConfig = config;
            mContext = context;
        }

        // query the client version of the context
        int[] values = new int[1];
        EGL14.eglQueryContext(mDisplay, mContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);

        ArTranslateLog.debug("OCRAR_Rendering", "EGLContext created, client version " + values[0]);
    }

    /**
     * Runs on the GL thread and recreates the pbuffer only when switching between the 0/180 group
     * and the 90-degree group; 1280x720 at ROTATE_0 becomes 720x1280 for ROTATE_90_CLOCKWISE,
     * while ROTATE_0 to ROTATE_180 keeps the surface.
     */
    private void reOrientOffscreenSurface(final Orientation newOrientation) {
        ArTranslateLog.debug("OCRAR_Rendering",
            "Orientation set from " + mOrientation + " to " + newOrientation);

        int newSurfaceWidth = 0;
        int newSurfaceHeight = 0;
        // maybe we have to recreate offscreen surface
        switch (mOrientation)
        {
            case ROTATE_0:
            case ROTATE_180:
                if (newOrientation == Orientation.ROTATE_90_CLOCKWISE ||
                    newOrientation == Orientation.ROTATE_90_COUNTERCLOCKWISE) {
                    newSurfaceWidth = mEGLSurfaceHeight;
                    newSurfaceHeight = mEGLSurfaceWidth;
                }
                break;
            case ROTATE_90_CLOCKWISE:
            case ROTATE_90_COUNTERCLOCKWISE:
                if (newOrientation == Orientation.ROTATE_0 ||
                    newOrientation == Orientation.ROTATE_180) {
                    newSurfaceWidth = mEGLSurfaceHeight;
                    newSurfaceHeight = mEGLSurfaceWidth;
                }
                break;
            default:
                break;
        }

        // Both sizes stay 0 when no swap is needed.
        if ((newSurfaceWidth > 0) && (newSurfaceHeight > 0)) {
            EGLSurface surface;
            if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
                // The old surface is destroyed before its replacement is created.
                EGL14.eglDestroySurface(mDisplay, mEGLSurface);
                mEGLSurface = EGL14.EGL_NO_SURFACE;
            }

            try {
                surface = mEGLSurface = createEglSurface(newSurfaceWidth, newSurfaceHeight);
            } catch (RenderingException e) {
                ArTranslateLog.error("OCRAR_Rendering", "createEglSurface failed: RenderingException");
                // On failure mOrientation keeps its old value and mEGLSurface stays
                // EGL_NO_SURFACE.
                return;
            }
            mEGLSurfaceWidth = newSurfaceWidth;
            mEGLSurfaceHeight = newSurfaceHeight;

            try {
                // The new surface must be made current because the previous one was destroyed.
                makeCurrent(surface);
            } catch (RenderingException e) {
                ArTranslateLog.error("OCRAR_Rendering", "makeCurrent failed: RenderingException");
                return;
            }

            // Resets the viewport to the swapped size.
            initViewport(mSurfaceTextureId);
        }

        mOrientation = newOrientation;
    }

    /**
     * Unbinds, destroys the context, releases the thread's EGL state and terminates the display,
     * then resets the fields so ocrArCore can run again.
     */
    private void releaseEgl() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mDisplay, mContext);

            EGL14.eglReleaseThread();

            EGL14.eglTerminate(mDisplay);
        }

        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mConfig = null;
    }

    /**
     * Post-multiplies a rotation about z and a translation so rotated uv stays in 0..1: 90 maps
     * (u,v) to (1-v,u), 180 to (1-u,1-v), 270 to (v,1-u).
     */
    private void rotate(float[] transform) {
        switch (mOrientation)
        {
            case ROTATE_0:
            default:
                break;
            case ROTATE_90_CLOCKWISE:
                Matrix.rotateM(transform, 0, MATRIX_ROTATE_90, 0, 0, 1);
                Matrix.translateM(transform, 0, 0, -1, 0);
                break;
            case ROTATE_180:
                Matrix.rotateM(transform, 0, MATRIX_ROTATE_180, 0, 0, 1);
                Matrix.translateM(transform, 0, -1, -1, 0);
                break;
            case ROTATE_90_COUNTERCLOCKWISE:
                Matrix.rotateM(transform, 0, MATRIX_ROTATE_270, 0, 0, 1);
                Matrix.translateM(transform, 0, -1, 0, 0);
                break;
        }
    }

    /**
     * Generates one texture, binds it to target, sets filters and wraps, and leaves it bound for
     * the caller.
     */
    private static int[] setTextureParams(
        int target,
        int minFilter,
        int magFilter,
        int wrapS,
        int wrapT) {
        int[] arr = new int[1];

        GLES20.glGenTextures(1, arr, 0);
        GLES20.glBindTexture(target, arr[0]);

        // GL_TEXTURE_MIN_FILTER should be set to GL_LINEAR or GL_NEAREST
        // GL_TEXTURE_MAG_FILTER must be either GL_NEAREST or GL_LINEAR
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);

        // CLAMP_TO_EDGE - we are not going to use texture border
        // GL_TEXTURE_WRAP_* should be set to GL_CLAMP_TO_EDGE
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);

        return arr;
    }

    /**
     * Sets clear state, compiles and links the two shaders, resolves locations, builds the vertex
     * buffers and then binds everything through initViewport.
     */
    private void setupGlProgram(int textureId) {
        // clear screen and depth buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glColorMask(true, true, true, true);
        GLES20.glDepthMask(true);
        GLES20.glStencilMask(~0);

        // create the vs & fs shaders
        vsShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        fsShaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

        // create shaders program
        shaderProgram = GLES20.glCreateProgram();

        // attach vs shader
        GLES20.glShaderSource(vsShaderId, simpleVertexShader);
        GLES20.glCompileShader(vsShaderId);
        // Compile results are only logged at debug level.
        ArTranslateLog.debug("OCRAR_Rendering", "VertShader compile log: " + GLES20.glGetShaderInfoLog(vsShaderId));
        GLES20.glAttachShader(shaderProgram, vsShaderId);

        // attach fs shader
        GLES20.glShaderSource(fsShaderId, simpleFragmentShader);
        GLES20.glCompileShader(fsShaderId);
        ArTranslateLog.debug("OCRAR_Rendering", "FragShader compile log: " + GLES20.glGetShaderInfoLog(fsShaderId));
        GLES20.glAttachShader(shaderProgram, fsShaderId);

        // now creating the final program
        GLES20.glLinkProgram(shaderProgram);

        // resolve locations: Positions && Uvs && UvTransform && Sample
        mPosition = GLES20.glGetAttribLocation(shaderProgram, "position");
        mUv = GLES20.glGetAttribLocation(shaderProgram, "uv0");
        mUvTransform = GLES20.glGetUniformLocation(shaderProgram, "uvTransform");
        mSampler = GLES20.glGetUniformLocation(shaderProgram, "sTexture");
        ArTranslateLog.debug("OCRAR_Rendering", "uUvTransform: " + mUvTransform + " uSampler: " + mSampler);

        // position, uv and index buffers
        bufferPosition = ByteBuffer.allocateDirect(positionCoords.length * EXPAND_FOUR_TIMES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(positionCoords);
        // After put each buffer's position sits at its end, which is why initViewport and draw
        // rewind them with position(0).
        bufferUv = ByteBuffer.allocateDirect(textureCoords.length * EXPAND_FOUR_TIMES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(textureCoords);
        // Six shorts at 2 bytes each, 12 bytes.
        bufferIndices = ByteBuffer.allocateDirect(indices.length * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .put(indices);
        initViewport(textureId);
    }

    /**
     * Registered with mHandler, so handleFrame runs on the GL thread.
     */
    private final SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener =
        new SurfaceTexture.OnFrameAvailableListener() {

        // NOTE: it runs on a handler thread of mGLThread
        @Override
        public void onFrameAvailable(SurfaceTexture s) {
            handleFrame();
        }
    };

    /**
     * The order is required: the surface must be current before any GL call creates the texture,
     * and the texture must exist before the SurfaceTexture and program use it.
     */
    void createSurfaceTexture() {
        createOffscreenSurface(mPreviewWidth, mPreviewHeight);

        try {
            makeCurrent(mEGLSurface);
        } catch (RenderingException e) {
            ArTranslateLog.error("OCRAR_Rendering", "makeCurrent failed: RenderingException");
            return;
        }

        mSurfaceTextureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);

        setupGlProgram(mSurfaceTextureId);
    }

    /**
     * Offscreen buffer creation
     * 
     * @param previewWidth Preview width
     * @param previewHeight Preview height
     * @param onSurfaceTextReady Get a callback for SurfaceTexture object
     * @param rgbImageReady Processes each frame.
     * @return Whether the creation was successful
     */
    public boolean createSurfaceTextureAndStartListening(
        int previewWidth,
        int previewHeight,
        SurfaceTextureReady onSurfaceTextReady,
        RgbImageReady rgbImageReady) {
        // A running GL thread means the previous session was not stopped.
        if (mGLThread != null) {
            // called twice without calling stop()
            throw new IllegalStateException("ImageConverder: "
                + "createSurfaceTextureAndStartListening() called twice without calling stop()");
        }

        // Written before start(), so the GL thread sees them when it runs setup.
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mSurfaceTextureCallback = onSurfaceTextReady;
        mRGBImageCallback = rgbImageReady;

        mActive = true;
        mGLThread = new GlThread();
        mGLThread.start();

        // Blocks for up to INIT_WAIT_TIME ms; false means setup did not finish in time.
        return mGLThread.waitForInitialization();
    }

    /**
     * Setting up working mode
     * 
     * @param active in active mode. So all calls are ready to create and pass RGB frame
     */
    public void setActive(boolean active) {
        // Read by handleFrame; while false, frames are consumed but not converted.
        this.mActive = active;
    }

    /**
     * Set the orientation of the image
     * 
     * @param newOrientation Orientation of the image
     */
    public void setOrientation(final Orientation newOrientation) {
        // Posted so the surface change happens on the GL thread between frames; it is dropped if
        // the thread's handler does not exist yet.
        if (mGLThread != null) {
            mGLThread.post(new Runnable() {
                @Override
                public void run() {
                    reOrientOffscreenSurface(newOrientation);
                }
            });
        } else {
            // Before start the value is only stored; createOffscreenSurface uses it to pick
            // surface dimensions.
            mOrientation = newOrientation;
        }
    }

    /**
     * Runs on the caller's thread and does nothing before the SurfaceTexture exists.
     */
    void setSurfaceTextureDefaultBufferSize(int width, int height) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    /**
     * Releases the SurfaceTexture, the shaders and EGL, and stops the GL thread
     */
    public void stop() {
        // Teardown is posted to the GL thread because the GL and EGL objects belong to its
        // context.
        if (mGLThread != null) {
            mGLThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mSurfaceTexture != null) {
                        mSurfaceTexture.release();
                        mSurfaceTexture = null;
                    }

                    // Shaders are detached before the program and shaders are deleted.
                    if ((shaderProgram != 0) && (vsShaderId != 0)) {
                        GLES20.glDetachShader(shaderProgram, vsShaderId);
                    }

                    if ((shaderProgram != 0) && (fsShaderId != 0)) {
                        GLES20.glDetachShader(shaderProgram, fsShaderId);
                    }

                    if (shaderProgram != 0) {
                        GLES20.glDeleteProgram(shaderProgram);
                        shaderProgram = 0;
                    }

                    if (vsShaderId != 0) {
                        GLES20.glDeleteShader(vsShaderId);
                        vsShaderId = 0;
                    }

                    if (fsShaderId != 0) {
                        GLES20.glDeleteShader(fsShaderId);
                        fsShaderId = 0;
                    }

                    // EGL is torn down only if ocrArCore succeeded.
                    if (mInitEgl) {
                        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
                            EGL14.eglDestroySurface(mDisplay, mEGLSurface);
                            mEGLSurface = EGL14.EGL_NO_SURFACE;
                        }
                        releaseEgl();
                        mInitEgl = false;
                    }
                }
            });

            // quitSafely still runs messages already due, including the teardown above, before the
            // loop ends; join waits for that.
            mGLThread.quitSafely();
            try {
                mGLThread.join();
            } catch (InterruptedException e) {
                ArTranslateLog.error("OCRAR_Rendering", "ImageConverter InterruptedException.");
            }
            // Cleared so createSurfaceTextureAndStartListening can be called again.
            mGLThread = null;
        }
    }
}
