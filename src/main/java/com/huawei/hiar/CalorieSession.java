/*
 * Feeds paired colour and depth camera frames, together with per-frame capture metadata, into a
 * native calorie estimator, and reads estimates back through an AR session held by one shared
 * instance. Construction creates and checks the AR session, probes the first rear camera for a
 * usable depth size and starts a stream thread. setCameraInfo then supplies the opened camera and
 * preview surface and builds two ImageReaders, and startEstimate opens a repeating capture to all
 * three surfaces. Reader callbacks copy each frame on the stream thread, and addImage2List pairs
 * YUV and depth frames by timestamp, calling runAlgorithm once both halves are present with the
 * latest metadata stored by the capture callback. getCalorieData polls the session, stopEstimate
 * ends streaming and drops cached frames, and stop releases everything and clears the shared
 * instance.
 */
package com.huawei.hiar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.huawei.hiar.exceptions.ARUnavailableException;

import camera.vendor.extension.TofCameraKeys;
import camera.vendor.extension.TofCaptureConfigurator;
import camera.vendor.extension.FoodResultKeys;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The frame path takes its locks in the order syncCameraData, then runAlgo, then syncMetaData. The
 * capture callback takes only syncMetaData, and stop holds syncObject while it shuts down the
 * stream thread, so reader listeners never post to a handler that is being cleared.
 */
public class CalorieSession {
    /**
     * Stable status of calories estimate.
     */
    public static final int STATUS_STABLE = 0;

    /**
     * Unstable status of calories estimate.
     */
    public static final int STATUS_UNSTABLE = 1;

    /**
     * Target is not locked.
     */
    public static final int STATUS_TARGET_NOT_LOCKED = 2;

    /**
     * Sub status: the current detection is valid.
     */
    public static final int SUBSTATUS_VALID = 0x0000;

    /**
     * Sub status: the target object is out of boundary.
     * For example: Part or all of target food is out of viewfinder.
     */
    public static final int SUBSTATUS_IS_OUT_OF_BOUNDARY = 0x0001;

    /**
     * Sub status: the target object is dark.
     */
    public static final int SUBSTATUS_IS_DARK = 0x0002;

    /**
     * Sub status: the target object may not be real food.
     */
    public static final int SUBSTATUS_MAYBE_NOT_REAL_FOOD = 0x0003;

    /**
     * Sub status: the target object is far from device.
     */
    public static final int SUBSTATUS_IS_FAR = 0x0004;

    /**
     * Result data is obsolete.
     */
    public static final int DATA_OBSOLETE = 0;

    /**
     * Result data is updated.
     */
    public static final int DATA_UPDATED = 1;
    private static final String TAG = CalorieSession.class.getSimpleName();

    /**
     * Passed to the TOF scene-mode setter only when the camera reports bit 0x2 in its scene
     * capability.
     */
    private static final int TOF_SCENE_NEAR = 1;
    /**
     * 720x540 is the fixed YUV size and also the default depth size until init picks one. init
     * treats 240x180 and 224x168 as TOF depth streams, and accepts 720x540 or 480x360 otherwise.
     */
    private static final int SRC_IMAGE_WIDTH = 720;
    private static final int SRC_IMAGE_HEIGHT = 540;
    private static final int SRC_TOF_DEPTH_WIDTH = 240;
    private static final int SRC_TOF_DEPTH_HEIGHT = 180;
    private static final int SRC_TOF_PMD_DEPTH_WIDTH = 224;
    private static final int SRC_TOF_PMD_DEPTH_HEIGHT = 168;
    private static final int SRC_ORLANDO_DEPTH_WIDTH = 480;
    private static final int SRC_ORLANDO_DEPTH_HEIGHT = 360;
    /**
     * Camera lifecycle: CAMERA_CLOSED at first and after stop, CAMERA_OPENED after setCameraInfo
     * or stopEstimate, and CAMERA_STREM after startEstimate has requested a capture session.
     */
    private static final int CAMERA_OPENED = 0;
    private static final int CAMERA_STREM = 1;
    private static final int CAMERA_CLOSED = 2;

    /**
     * Lazily set by getCalorieSession and cleared by stop, so the next getCalorieSession call
     * after stop builds a new session.
     */
    private static volatile CalorieSession instance;

    private int cameraStatus = CAMERA_CLOSED;

    private final Object syncCameraData = new Object();
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, ArrayList<byte[]>> gImageDataList = new HashMap<>();
    /**
     * The cache loses one entry when it holds more than this count before an insert, so it never
     * holds more than nine entries after an insert.
     */
    private final int imageListMax = 8;
    /**
     * Number of streams paired per timestamp, which is also the slot count checked in
     * addImage2List. Twice this value (4) is each reader's image queue depth.
     */
    private final int streamNum = 2;
    /**
     * Latest per-frame metadata, written by mSessionCaptureCallback and read together under
     * syncMetaData by runAlgorithm. The heat map stays at 49 zeros until a capture result carries
     * one.
     */
    private AtomicInteger gLaserData = new AtomicInteger(0);
    private AtomicInteger gFoodCategory = new AtomicInteger(0);
    private float[] gFoodHeatMap = new float[49];
    private AtomicLong gExposureTime = new AtomicLong(0);
    private final Object syncObject = new Object();
    private final Object syncMetaData = new Object();
    private Handler mStreamHandler;
    private volatile HandlerThread mStreamThread;
    /**
     * Depth size starts equal to the image size and is replaced by init with the matched depth
     * stream size. setupNewOutput must run after that, which the constructor guarantees.
     */
    private Size mDepthSize = new Size(SRC_IMAGE_WIDTH, SRC_IMAGE_HEIGHT);
    private Size mImgSize = new Size(SRC_IMAGE_WIDTH, SRC_IMAGE_HEIGHT);
    private ARSession mSession;
    private CameraDevice mCamDevice;
    private Surface mPreviewSurface;
    private ImageReader mDepthReader;
    private ImageReader mImgReader;
    /**
     * Used only as a lock around the completeness check and the runAlgorithm call.
     */
    private final AtomicBoolean runAlgo = new AtomicBoolean(false);
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CameraCaptureSession mCaptureSession;
    /**
     * Set by startEstimate and cleared by stopEstimate. addImage2List drops every frame while it
     * is false.
     */
    private boolean isRunning = false;
    /**
     * True only between a successful startEstimate session request and stopEstimate.
     * switchFlashMode does nothing otherwise.
     */
    private boolean mIsPreviewStarted = false;
    private boolean mHasTof = false;
    private boolean mIsPmdTof = false;
    private boolean mTofSceneNearCapability = false;
    private boolean calorieSupported = false;
    /**
     * Repeating-request callback: each completed capture overwrites the stored laser value, food
     * category, heat map and exposure time. Only the first element of the laser and category
     * arrays is kept. Keys missing from a result leave the previous value in place.
     */
    private CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {
            // Taken so runAlgorithm never reads a mix of values from two different captures.
            synchronized (syncMetaData) {
                int[] laserData = result.get(FoodResultKeys.LASER_DATA);
                if (null != laserData) {
                    gLaserData.set(laserData[0]);
                }
                int[] foodCategory = result.get(FoodResultKeys.FOOD_CATEGORY);
                if (null != foodCategory) {
                    gFoodCategory.set(foodCategory[0]);
                }
                float[] foodHeatMap = result.get(FoodResultKeys.FOOD_HEAT_MAP);
                if (null != foodHeatMap) {
                    // The array reference is stored as is, and runAlgorithm passes that same
                    // reference on.
                    gFoodHeatMap = foodHeatMap;
                }
                Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                if (null != exposureTime) {
                    gExposureTime.set(exposureTime);
                }
            }
        }
    };
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {
        }
    };
    /**
     * Depth reader listener. The reader already calls it on the stream handler, but the copy is
     * posted again as its own task. That way closeReaders, which posts after it, runs only once
     * queued copies have finished.
     */
    private final ImageReader.OnImageAvailableListener
            mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            synchronized (syncObject) {
                // With no stream thread, the image is still acquired and closed so it stops
                // holding one of the reader's four queue slots.
                if (mStreamHandler == null) {
                    Log.w("Image callback", "mStreamHandler is nullptr!");
                    final Image image = reader.acquireNextImage();
                    if (null == image) {
                        return;
                    }
                    image.close();
                    return;
                }
                mStreamHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Image image = reader.acquireNextImage();
                        if (null == image) {
                            return;
                        }
                        // Only DEPTH16 frames are used; anything else is released unread.
                        if (image.getFormat() != ImageFormat.DEPTH16) {
                            image.close();
                            return;
                        }
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // Two bytes per DEPTH16 pixel, for example 240*180*2 = 86400 bytes.
                        byte[] dst = new byte[mDepthSize.getHeight() * mDepthSize.getWidth() * 2];
                        buffer.get(dst);
                        // The first eight bytes of the depth frame hold a little-endian counter,
                        // decoded by getTimestampFromBuffer. With TOF the counter is divided by
                        // 1,000,000 in total and the exposure time, converted from nanoseconds to
                        // milliseconds, is subtracted. For example, 5,000,000,000 with a
                        // 20,000,000 ns exposure gives 5000 - 20 = 4980.
                        long imageTimestampFromBuffer = getTimestampFromBuffer(dst) / 1000;
                        long imageTimestamp = image.getTimestamp() / 1000000;
                        if (mHasTof) {
                            imageTimestampFromBuffer = imageTimestampFromBuffer / 1000
                                    - gExposureTime.get() / 1000000;
                        }
                        // Negative results, for example an exposure larger than the counter, are
                        // clamped to 0.
                        if (imageTimestampFromBuffer <= 0) {
                            imageTimestampFromBuffer = 0;
                        }
                        Log.d(TAG, "get depth time: " + imageTimestampFromBuffer
                                + ", depth stamp from image :" + imageTimestamp);
                        // A 224x168 TOF frame (75264 bytes) is padded out to the 240x180 layout.
                        if (mIsPmdTof && mHasTof
                                && dst.length == (SRC_TOF_PMD_DEPTH_WIDTH * SRC_TOF_PMD_DEPTH_HEIGHT) * 2) {
                            byte[] inputDepthData = new byte[SRC_TOF_DEPTH_WIDTH * SRC_TOF_DEPTH_HEIGHT * 2];

                            // Place the smaller depth frame in the centre of a full-size depth frame.
                            for (int i = 6; i < 174; i++) {
                                int srcPos = (i - 6) * SRC_TOF_PMD_DEPTH_WIDTH * 2;
                                int dstPos = i * SRC_TOF_DEPTH_WIDTH * 2 + 16;
                                try {
                                    System.arraycopy(dst, srcPos, inputDepthData, dstPos, 448);
                                } catch (IndexOutOfBoundsException | ArrayStoreException | NullPointerException e) {
                                    Log.e("bilinear", "stop interpolation:" + e.getMessage());
                                }
                            }
                            Log.d(TAG, "smaller length = " + inputDepthData.length);
                            // Slot 1 is the depth half of the pair.
                            addImage2List(1, inputDepthData, imageTimestampFromBuffer);
                        } else {
                            Log.d(TAG, "normal length = " + dst.length);
                            addImage2List(1, dst, imageTimestampFromBuffer);
                        }
                        image.close();
                    }
                });
            }
        }

    };
    /**
     * YUV reader listener. It follows the same post-then-copy pattern as the depth listener, so
     * closeReaders can order reader shutdown after queued copies.
     */
    private final ImageReader.OnImageAvailableListener
            mOnYUVAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            synchronized (syncObject) {
                if (mStreamHandler == null) {
                    Log.w("Image callback", "mStreamHandler is nullptr!");
                    final Image image = reader.acquireNextImage();
                    if (null == image) {
                        return;
                    }
                    image.close();
                    return;
                }
                mStreamHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Image image = reader.acquireNextImage();
                        if (null == image) {
                            return;
                        }
                        // Sized as a 4:2:0 frame: 720*540*3/2 = 583200 bytes, which is the
                        // 388800-byte Y plane followed by room for chroma.
                        byte[] rgbData = new byte[mImgSize.getHeight()
                                * mImgSize.getWidth() * 3 / 2];
                        ByteBuffer bufferY = image.getPlanes()[0].getBuffer();
                        ByteBuffer bufferVU = image.getPlanes()[1].getBuffer();

                        // The Y plane is copied first, then plane 1's remaining bytes directly
                        // after it. The chroma layout is whatever plane 1 holds, taken without
                        // reading its pixel stride.
                        int sizeY = bufferY.remaining();
                        bufferY.get(rgbData, 0, sizeY);
                        bufferVU.get(rgbData, sizeY + 0, bufferVU.remaining());
                        Log.d(TAG, "get yuv time: " + image.getTimestamp() / 1000000);
                        // Nanoseconds to milliseconds, the same scale the depth path aims for, so
                        // the two can share a cache key.
                        long imageTimestamp = image.getTimestamp() / 1000000;
                        addImage2List(0, rgbData, imageTimestamp);
                        image.close();
                    }
                });
            }
        }
    };

    private CalorieSession() {
    }

    /**
     * Fails with ARUnavailableException if the AR session cannot be created, the device does not
     * support the calorie AR type, or init finds no usable depth stream. In the last two cases the
     * session is stopped before the exception leaves.
     */
    private CalorieSession(Context context) {
        Log.d(TAG, "get CalorieSession.");
        if (null != mSession) {
            Log.e(TAG, "session has been created");
            return;
        }
        try {
            mSession = new ARSession(context);
        } catch (Exception e) {
            Log.e(TAG, "Exception when create session", e);
            throw new ARUnavailableException();
        }
        ARConfigBase config = new ARConfigBase(mSession);
        config.setArType(ARConfigBase.ArType.CALORIE_AR);
        if (!mSession.isSupported(config)) {
            Log.e(TAG, "this device does not support AR");
            mSession.stop();
            throw new ARUnavailableException();
        }
        try {
            init(context);
        } catch (RuntimeException e) {
            mSession.stop();
            throw e;
        }
        // Configuration and the stream thread come only after init succeeds, so a failed probe
        // leaves no thread running.
        mSession.configure(config);
        if (mStreamThread == null) {
            Log.i(TAG, "startStreamThread.");
            startStreamThread();
        }
        // Read by finalize, so only a fully constructed instance stops itself there.
        calorieSupported = true;
    }

    /**
     * Returns the shared instance, building it on first use. If the constructor throws, the
     * exception reaches the caller and instance stays null.
     */
    public static CalorieSession getCalorieSession(Context context) {
        if (null == instance) {
            instance = new CalorieSession(context);
        }
        return instance;

    }

    /**
     * Pairs one stream's frame with the other stream's frame at a matching timestamp, and hands
     * complete pairs to runAlgorithm. Frames are dropped while no session exists or estimation is
     * not running.
     */
    private void addImage2List(int idx, byte[] data, long timestamp) {
        if (null == mSession) {
            Log.w(TAG, "addImage2List mSession null");
            return;
        }
        if (!isRunning) {
            Log.w(TAG, "is not Running");
            return;
        }
        boolean needProc = true;
        Long imageTimestamp = timestamp;
        synchronized (syncCameraData) {
            // Once nine entries are cached, one entry is removed before the insert: the first in
            // HashMap iteration order, which is not necessarily the oldest.
            if (gImageDataList.size() > imageListMax) {
                Iterator<HashMap.Entry<Long, ArrayList<byte[]>>> enIt = gImageDataList.entrySet().iterator();
                if (enIt.hasNext()) {
                    HashMap.Entry<Long, ArrayList<byte[]>> ret = enIt.next();
                    ret.getValue().clear();
                    enIt.remove();
                }
            }
            // With TOF, an existing key within one unit is reused so the two streams land in the
            // same entry. For example, depth at 1000 and YUV at 1001 give diff -1 and share key
            // 1000, while a gap of 2 starts a new entry.
            if (mHasTof) {
                Iterator<Map.Entry<Long, ArrayList<byte[]>>> iterator
                        = gImageDataList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Long cacheTimeStamp = iterator.next().getKey();
                    long diff = cacheTimeStamp - imageTimestamp;
                    if (diff < 2 && diff > -2) {
                        imageTimestamp = cacheTimeStamp;
                        break;
                    }
                }
            }
            ArrayList<byte[]> imageDatas = gImageDataList.get(imageTimestamp);
            // A new entry starts with two empty arrays, which mark missing halves for the length
            // check below.
            if (null == imageDatas) {
                imageDatas = new ArrayList<byte[]>();
                byte[] yuvData = new byte[0];
                byte[] depthData = new byte[0];
                imageDatas.add(yuvData);
                imageDatas.add(depthData);
            }
            // A second frame for the same stream and key overwrites the first.
            imageDatas.set(idx, data);
            gImageDataList.put(imageTimestamp, imageDatas);
            synchronized (runAlgo) {
                for (int i = 0; i < streamNum; i++) {
                    // A pair is complete only when both slots are non-empty.
                    if (imageDatas.get(i).length == 0) {
                        Log.d(TAG, "yuv and depth data are not acquired together.");
                        needProc = false;
                    }
                }
                if (needProc) {
                    // Runs on the stream thread while still holding syncCameraData. runAlgorithm
                    // takes that lock again, which Java monitors allow.
                    runAlgorithm(imageTimestamp);
                }
            }
        }
    }

    /**
     * Builds a preview request aimed at the preview surface and both readers, applies the TOF
     * defaults and the near scene mode when supported, and asks for a capture session over those
     * three outputs. The repeating request itself starts only in onConfigured.
     */
    private void createNewCaptureSession(final int flashMode) {
        try {
            mPreviewRequestBuilder = mCamDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(mPreviewSurface);
            mPreviewRequestBuilder.addTarget(mImgReader.getSurface());
            mPreviewRequestBuilder.addTarget(mDepthReader.getSurface());

            List<OutputConfiguration> outputConfigurations = new ArrayList<OutputConfiguration>();
            OutputConfiguration previewConfiguration = new OutputConfiguration(mPreviewSurface);
            outputConfigurations.add(previewConfiguration);
            OutputConfiguration imageConfiguration = new OutputConfiguration(mImgReader.getSurface());
            outputConfigurations.add(imageConfiguration);
            OutputConfiguration depthConfiguration = new OutputConfiguration(mDepthReader.getSurface());
            outputConfigurations.add(depthConfiguration);

            TofCaptureConfigurator tofCaptureConfigurator = new TofCaptureConfigurator();
            tofCaptureConfigurator.applyDefaults(mPreviewRequestBuilder);
            if (mTofSceneNearCapability) {
                tofCaptureConfigurator.setSceneMode(mPreviewRequestBuilder, TOF_SCENE_NEAR);
            }
            // Checked after the request is built but before the session is requested, so a camera
            // closed in the meantime gets no new session.
            if (cameraStatus == CAMERA_CLOSED) {
                Log.w(TAG, "camera has been closed.");
                return;
            }
            mCamDevice.createCaptureSessionByOutputConfigurations(outputConfigurations,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            // The camera may close, or estimation may stop, while the session is
                            // configuring, in which case the new session is left unused.
                            if (null == mCamDevice) {
                                return;
                            }
                            // startEstimate sets CAMERA_STREM right after calling this method, so
                            // the status here differs only if stopEstimate or stop ran before
                            // configuration finished.
                            if (cameraStatus != CAMERA_STREM) {
                                return;
                            }
                            mCaptureSession = cameraCaptureSession;
                            try {
                                // Continuous autofocus and the requested flash mode are set here.
                                // Later flash changes reuse this builder, so the autofocus mode
                                // carries over.
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, flashMode);
                                // Results go to mSessionCaptureCallback on the stream thread, and
                                // that callback feeds the metadata used for every pair.
                                mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(),
                                        mSessionCaptureCallback, mStreamHandler);
                            } catch (IllegalStateException | CameraAccessException e) {
                                Log.e(TAG, "createCaptureSession:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        }
                    }, null);
        } catch (IllegalStateException | CameraAccessException e) {
            Log.e(TAG, "createNewCaptureSession:" + e.getMessage());
        }
    }

    /**
     * Probes cameras for a depth stream and sets mDepthSize, mHasTof, mIsPmdTof and
     * mTofSceneNearCapability. Front cameras are skipped, and the first other camera is the only
     * one examined, because the loop breaks after it. Any failure, including no matching size,
     * ends in ARUnavailableException.
     */
    private void init(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        boolean matchSize = false;
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            for (String cameraId : cameraIdList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (null == lensFacing) {
                    Log.e(TAG, "lensFacing is null");
                    throw new ARUnavailableException();
                }

                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }

                StreamConfigurationMap map = characteristics.
                        get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (null == map) {
                    Log.e(TAG, "map is null");
                    throw new ARUnavailableException();
                }
                Size[] size = map.getOutputSizes(ImageFormat.DEPTH16);
                if (null == size) {
                    Log.e(TAG, "size is null");
                    throw new ARUnavailableException();
                }

                // Sort the depth sizes by area, largest first.
                for (int i = 0; i < size.length - 1; i++) {
                    int maxIndex = i;
                    for (int j = i + 1; j < size.length; j++) {
                        if (size[maxIndex].getWidth() * size[maxIndex].getHeight()
                                < size[j].getWidth() * size[j].getHeight()) {
                            maxIndex = j;
                        }
                    }
                    if (maxIndex != i) {
                        Size temp = size[i];
                        size[i] = size[maxIndex];
                        size[maxIndex] = temp;
                    }
                }
                for (int i = 0; i < size.length; i++) {
                    int width = size[i].getWidth();
                    int height = size[i].getHeight();
                    if (width == SRC_TOF_DEPTH_WIDTH && height == SRC_TOF_DEPTH_HEIGHT) {
                        mDepthSize = new Size(width, height);
                        mHasTof = true;
                        mIsPmdTof = false;
                        Log.d(TAG, "normal module");
                        matchSize = true;
                        break;
                    }
                    // The smaller TOF size sets mIsPmdTof, which makes the depth listener pad each
                    // frame to 240x180.
                    if (width == SRC_TOF_PMD_DEPTH_WIDTH && height == SRC_TOF_PMD_DEPTH_HEIGHT) {
                        mDepthSize = new Size(width, height);
                        mHasTof = true;
                        mIsPmdTof = true;
                        Log.d(TAG, "smaller module");
                        matchSize = true;
                        break;
                    }
                }
                if (mHasTof) {
                    try {
                        int[] tofSceneCapability = characteristics.get(TofCameraKeys.SCENE_CAPABILITY);
                        if ((tofSceneCapability != null)) {
                            // Bit 0x2 of the first capability word enables the near scene mode in
                            // createNewCaptureSession.
                            if ((tofSceneCapability[0] & 0x2) != 0) {
                                mTofSceneNearCapability = true;
                            }
                            Log.d(TAG, "CalorieSession: tofSceneCapability = " + tofSceneCapability[0]);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        throw new ARUnavailableException();
                    }
                } else {
                    // Non-TOF cameras are accepted with a 720x540 or 480x360 depth stream. mHasTof
                    // stays false, so frames are paired by exact timestamp only.
                    for (int i = 0; i < size.length; i++) {
                        int width = size[i].getWidth();
                        int height = size[i].getHeight();
                        if ((width == SRC_IMAGE_WIDTH && height == SRC_IMAGE_HEIGHT)
                                || (width == SRC_ORLANDO_DEPTH_WIDTH && height == SRC_ORLANDO_DEPTH_HEIGHT)) {
                            mDepthSize = new Size(width, height);
                            matchSize = true;
                            break;
                        }
                    }
                }
                // Only the first non-front camera is checked, whether or not it matched.
                break;
            }
        } catch (CameraAccessException | NullPointerException e) {
            e.printStackTrace();
            throw new ARUnavailableException();
        }
        if (!matchSize) {
            Log.e(TAG, "depth size is not matched");
            throw new ARUnavailableException();
        }
    }

    private native void nativeDeinit();

    private native int nativeCalorieDeviceInit(long sessionHandle);

    private native void nativeStartEstimate(long sessionHandle);

    private native void nativeStopEstimate(long sessionHandle);

    private native int nativeOnImageAvailable(long sessionHandle, long timestamp, int foodCategory, float[] heatMap,
                                              int laserNumber, byte[] yuvData, byte[] depthData);


    /**
     * Sends one complete pair to the native estimator together with the latest metadata, then
     * clears and removes the entry so each pair is processed once. A timestamp no longer in the
     * cache, for example after eviction, is ignored.
     */
    private void runAlgorithm(Long timesTamp) {
        synchronized (syncCameraData) {
            ArrayList<byte[]> imageDatas = gImageDataList.get(timesTamp);
            if (null == imageDatas) {
                return;
            }
            Log.d(TAG, "yuv and depth data are acquired together, start proc! foodtype["
                    + gFoodCategory.get() + "].");
            // Holding syncMetaData keeps the capture callback from swapping values between the
            // reads and the native call.
            synchronized (syncMetaData) {
                int laser = gLaserData.get();
                int foodCategory = gFoodCategory.get();
                float[] foodHeatMap = gFoodHeatMap;
                nativeOnImageAvailable(mSession.nativeHandle, timesTamp, foodCategory, foodHeatMap,
                        laser, imageDatas.get(0), imageDatas.get(1));
                imageDatas.clear();
                gImageDataList.remove(timesTamp);
            }
        }
    }

    /**
     * Replaces both readers. Old readers are closed through closeReaders so frame tasks already
     * queued for them finish first. Each new reader holds up to 4 images and delivers to the
     * stream handler.
     */
    private void setupNewOutput() {
        closeReaders();
        mDepthReader = ImageReader.newInstance(mDepthSize.getWidth(), mDepthSize.getHeight(),
                ImageFormat.DEPTH16, streamNum * 2);
        mDepthReader.setOnImageAvailableListener(mOnImageAvailableListener, mStreamHandler);
        mImgReader = ImageReader.newInstance(mImgSize.getWidth(), mImgSize.getHeight(),
                ImageFormat.YUV_420_888, streamNum * 2);
        mImgReader.setOnImageAvailableListener(mOnYUVAvailableListener, mStreamHandler);
    }

    /**
     * Closes the current readers on the stream thread, after frame tasks already queued there.
     */
    private void closeReaders() {
        // The current readers are captured, so the closer shuts down these readers even after
        // setupNewOutput has replaced the fields.
        final ImageReader depthReader = mDepthReader;
        final ImageReader imgReader = mImgReader;
        Runnable closer = new Runnable() {
            @Override
            public void run() {
                if (null != depthReader) {
                    depthReader.close();
                }
                if (null != imgReader) {
                    imgReader.close();
                }
            }
        };
        // Posting orders the close after queued frame tasks. With no handler, or a looper that
        // refuses the post, the readers close at once on the calling thread.
        if (null == mStreamHandler || !mStreamHandler.post(closer)) {
            closer.run();
        }
    }

    private void startStreamThread() {
        mStreamThread = new HandlerThread("mStreamThread");
        mStreamThread.start();
        mStreamHandler = new Handler(mStreamThread.getLooper());
    }

    /**
     * Queued frame tasks are dropped first, then the reader close is posted. quitSafely still runs
     * messages already due, so the close executes before the thread ends. Clearing mStreamHandler
     * makes the listeners release any later images at once.
     */
    private void stopStreamThread() {
        if (null != mStreamHandler) {
            mStreamHandler.removeCallbacksAndMessages(null);
            closeReaders();
            mStreamHandler = null;
        }
        if (null != mStreamThread) {
            mStreamThread.quitSafely();
            mStreamThread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Only instances that finished construction and were never stopped call stop here.
        if (null != mSession && calorieSupported) {
            stop();
        }
        super.finalize();
    }

    /**
     * Get calorie estimate data.
     *
     * @return the latest calorie estimate data.
     */
    public CalorieData getCalorieData() {
        // Held so the poll cannot overlap stop, which clears the session under the same lock.
        synchronized (syncObject) {
            if (null == mSession) {
                Log.e(TAG, "session is null");
                return null;
            }
            mSession.update();
            List<ARCalorie> calories = (List<ARCalorie>) mSession.getAllTrackables(ARCalorie.class);

            // Exactly one tracked calorie target yields data. No target, or more than one, returns
            // null.
            if (calories.size() > 1) {
                Log.e(TAG, "get more than one target");
                return null;
            }
            if (calories.size() == 0) {
                return null;
            }
            ARCalorie mARCalorie = calories.get(0);
            return mARCalorie.getCalorieData();
        }
    }

    /**
     * Pause calorie estimate.
     */
    public void pause() {
        Log.d(TAG, "pause CalorieSession.");
        if (mSession == null) {
            Log.e(TAG, "session is null");
            return;
        }
        // Native state is released before the session pauses. resume does not set it up again,
        // because nativeCalorieDeviceInit is called from startEstimate.
        nativeDeinit();
        mSession.pause();
    }

    /**
     * Resume calorie estimate.
     */
    public void resume() {
        Log.d(TAG, "resume CalorieSession.");
        if (mSession == null) {
            Log.e(TAG, "session is null");
            return;
        }
        mSession.resume();
    }

    /**
     * Set camera parameters.
     *
     * @param camDevice the currently opened camera.
     * @param previewSurface the surface used for preview.
     */
    public void setCameraInfo(CameraDevice camDevice, Surface previewSurface) {
        Log.d(TAG, "set CameraInfo.");
        if (mSession == null) {
            Log.e(TAG, "session is null");
            return;
        }
        if (camDevice == null) {
            Log.e(TAG, "camDevice is null");
            return;
        }
        if (previewSurface == null) {
            Log.e(TAG, "previewSurface is null");
            return;
        }
        // The caller keeps ownership of the camera device, which this class never closes. Moving
        // to CAMERA_OPENED is what lets startEstimate create a capture session.
        mCamDevice = camDevice;
        mPreviewSurface = previewSurface;
        cameraStatus = CAMERA_OPENED;
        setupNewOutput();
    }

    /**
     * Start calorie estimate.
     * Before use, set camera info using setCameraInfo method.
     *
     * @param flashMode the flash mode of the capture request.
     */
    public void startEstimate(int flashMode) {
        Log.d(TAG, "startEstimate");
        // isRunning is set before the camera check, so once set, further calls return here until
        // stopEstimate clears it, even if the camera turned out to be closed.
        if (isRunning) {
            Log.d(TAG, "algorithm is running.");
            return;
        }
        isRunning = true;

        synchronized (syncObject) {
            if (cameraStatus == CAMERA_CLOSED) {
                Log.d(TAG, "camera has been closed.");
                return;
            }
            // A new capture session is requested only from CAMERA_OPENED. When already streaming,
            // only the native calls below run again.
            if (cameraStatus == CAMERA_OPENED) {
                createNewCaptureSession(flashMode);
                cameraStatus = CAMERA_STREM;
                mIsPreviewStarted = true;
            }
        }

        // The native init and start are called whether the session was created just now or already
        // existed.
        nativeCalorieDeviceInit(mSession.nativeHandle);
        nativeStartEstimate(mSession.nativeHandle);
    }

    /**
     * Stop the calorie session and release it.
     */
    public void stop() {
        // Tears down under syncObject so no listener can post to the handler while it is being
        // removed. The order is: session, native state, stream thread and readers, status, then
        // the shared instance.
        synchronized (syncObject) {
            Log.d(TAG, "stop CalorieSession.");
            if (mSession == null) {
                Log.e(TAG, "session is null");
                return;
            }
            mSession.stop();
            mSession = null;
            nativeDeinit();
            stopStreamThread();
            cameraStatus = CAMERA_CLOSED;
            instance = null;
        }
    }

    /**
     * Stop calorie estimate.
     */
    public void stopEstimate() {
        Log.d(TAG, "stopEstimate.");

        if (!isRunning) {
            Log.d(TAG, "algorithm is not running.");
            return;
        }
        // Cleared first so addImage2List rejects frames still arriving during teardown.
        isRunning = false;
        if (mSession == null) {
            Log.e(TAG, "session is null");
            return;
        }
        if (cameraStatus == CAMERA_CLOSED) {
            Log.d(TAG, "camera has been closed.");
            return;
        }
        synchronized (this) {
            if (cameraStatus == CAMERA_STREM) {
                synchronized (syncObject) {
                    try {
                        if (null != mCaptureSession) {
                            // Repeating requests stop and in-flight captures are aborted.
                            // Returning to CAMERA_OPENED lets a later startEstimate build a fresh
                            // capture session. On an exception the status stays CAMERA_STREM.
                            mCaptureSession.stopRepeating();
                            mCaptureSession.abortCaptures();
                            mCaptureSession = null;
                        }
                        mIsPreviewStarted = false;
                        cameraStatus = CAMERA_OPENED;
                    } catch (IllegalStateException | CameraAccessException e) {
                        Log.e(TAG, "stop CaptureSession:" + e.getMessage());
                    }
                }
            }
        }
        // Half-filled entries are dropped so they cannot pair with frames from the next run.
        synchronized (syncCameraData) {
            // clear cached image data
            Iterator<HashMap.Entry<Long, ArrayList<byte[]>>> enIt = gImageDataList.entrySet().iterator();
            while (enIt.hasNext()) {
                HashMap.Entry<Long, ArrayList<byte[]>> ret = enIt.next();
                ret.getValue().clear();
                enIt.remove();
            }
        }
        nativeStopEstimate(mSession.nativeHandle);
    }

    /**
     * Switch flash and update capture request.
     *
     * @param flashMode the flash mode of the capture request.
     */
    public void switchFlashMode(int flashMode) {
        // Only effective while a repeating request is active. The request is rebuilt from the
        // shared builder with only the flash mode changed.
        synchronized (syncObject) {
            if (mIsPreviewStarted && mCaptureSession != null) {
                try {
                    mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, flashMode);
                    mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(),
                            mSessionCaptureCallback, mStreamHandler);
                } catch (RuntimeException | CameraAccessException e) {
                    Log.w(TAG, "switchFlashMode failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the first eight bytes as a little-endian long. Each byte is shifted to position 8*i
     * and masked with 0xFF at that position, which removes the sign extension of negative bytes.
     * For example, bytes 0x10, 0x27 followed by six zero bytes give 0x2710 = 10000. A buffer
     * shorter than eight bytes makes arraycopy throw.
     */
    private long getTimestampFromBuffer(byte[] buffer) {
        long ret = 0;
        byte[] timestampBuffer = new byte[8];
        System.arraycopy(buffer, 0, timestampBuffer, 0, 8);
        for (int i = 0; i < 8; i++) {
            ret = (ret | (0xFFL << (i << 3)) & ((long) timestampBuffer[i] << (i << 3)));
        }
        return ret;
    }
}
