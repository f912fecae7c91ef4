/*
 * Applies digital zoom by cropping the sensor's active array and resubmitting the controller's
 * repeating request on the camera thread. setZoom and resetZoomLevel post their work to the
 * camera-thread dispatcher and run it under the shared sessionLock, so zoom changes are serialized
 * with any other holder of that lock. handleZoom switches stabilization, computes the crop
 * rectangle and records zoomLevel only after the new request is submitted. initZoomRange fills
 * minZoom and maxZoom from a vendor capability array, falling back to the platform's maximum
 * digital zoom.
 */
package com.huawei.scanner.cameramodule.camera

import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import com.huawei.base.log.Logger
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.hivisioncommon.camera.CameraZoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.floor

private const val TAG = "CameraZoomer"

private const val NEW_SDK_ZOOM_CAPABILITY = "com.hihonor.device.capabilities.zoomCapability"

private const val DEFAULT_ZOOM_CAPABILITY = "com.huawei.device.capabilities.zoomCapability"

// 变焦能力数组中每组信息的长度
private const val ZOOM_INFORMATION_LENGTH = 9

private const val MAX_ZOOM_VALUE = 100F

/**
 * 相机变焦处理类
 *
 */
class CameraZoomer(
    private val cameraApi: Camera2Controller,
    private val sessionLock: Any,
    cameraThreadHandler: Handler,
) : CameraZoom, KoinComponent {
    // 标志变焦操作是否执行中
    private var zoomPending = false

    // 标志防抖
    private var stabilizationOn = false

    // 当前变焦水平
    @Volatile
    private var zoomLevel = 1F

    // 最小变焦值，默认为1F。
    private var minZoom = 1F

    // 最大变焦值，默认为1F。
    private var maxZoom = 1F

    /**
     * Passing this handler-backed dispatcher to launch overrides the Main dispatcher of
     * coroutineScope, so zoom work runs on the camera thread.
     */
    private val job: CoroutineContext = cameraThreadHandler.asCoroutineDispatcher()

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    // 变焦能力值KEY
    private val zoomKey: CameraCharacteristics.Key<IntArray> =
        if (ProductUtils.isHonorNewSdk()) CameraCharacteristics.Key(
            NEW_SDK_ZOOM_CAPABILITY,
            IntArray::class.java
        ) else CameraCharacteristics.Key(
            DEFAULT_ZOOM_CAPABILITY,
            IntArray::class.java
        )

    /**
     * 相机启动变焦功能
     *
     */
    override fun setZoom(zoom: Float) {
        Logger.logInfo(TAG, "setZoom: $zoom")
        // Without a camera observable nothing is posted and zoomLevel stays unchanged.
        if (cameraApi.getCameraObservable() == null) return
        coroutineScope.launch(job) {
            synchronized(sessionLock) {
                // A call that finds zoomPending set is dropped, not queued.
                if (zoomPending) {
                    Logger.logInfo(TAG, "zoom too frequently, ignore")
                    return@launch
                }
                zoomPending = true
                handleZoom(zoom)
            }
        }
    }

    /**
     * 获取当前变焦值
     *
     * @return 返回变焦值
     */
    override fun getZoom(): Float {
        synchronized(sessionLock) {
            return this.zoomLevel
        }
    }

    /**
     * 获取最大变焦值
     *
     * @return 返回最大变焦值
     */
    override fun getMaxZoom(): Float {
        return this.maxZoom
    }

    private fun updateStabilization(zoom: Float) {
        // 防抖
        if (zoom > 10f && !stabilizationOn) {
            Logger.logInfo(TAG, "set stable on")
            stabilizationOn = true
            cameraApi.requestBuilder?.set(
                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON
            )
            cameraApi.requestBuilder?.set(
                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON
            )
        } else if (zoom <= 10f && stabilizationOn) {
            Logger.logInfo(TAG, "set stable off")
            stabilizationOn = false
            cameraApi.requestBuilder?.set(
                CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF
            )
            cameraApi.requestBuilder?.set(
                CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_OFF
            )
        } else {
            Logger.logInfo(TAG, "zoomValue:$zoom, isStableOn:$stabilizationOn")
        }
    }

    private fun parseZoomArray(zoomArray: IntArray?) {
        if (zoomArray == null) return
        if (zoomArray.isEmpty()) {
            Logger.logError(TAG, "zoomArray init error empty")
            return
        }
        // Entry 0 is the divisor for every range value. Groups of ZOOM_INFORMATION_LENGTH ints
        // follow it, and a trailing partial group is skipped by the integer division in the loop
        // bound.
        val divisor = zoomArray[0].toFloat()
        if (divisor == 0.0F) {
            Logger.logError(TAG, "zoomArray init error divisor is 0")
            return
        }
        for (i in 0 until (zoomArray.size - 1) / ZOOM_INFORMATION_LENGTH) {
            // The first group whose value at offset 1 is zero supplies the range. With divisor 100
            // and offsets 3 and 4 holding 100 and 1000, minZoom becomes 1 and maxZoom becomes 10.
            // If no group matches, both keep their previous values.
            if (zoomArray[i * ZOOM_INFORMATION_LENGTH + 1] == 0) {
                minZoom = zoomArray[i * ZOOM_INFORMATION_LENGTH + 3].toFloat() / divisor
                maxZoom = zoomArray[i * ZOOM_INFORMATION_LENGTH + 4].toFloat() / divisor
                break
            }
        }
    }

    private fun handleZoom(zoom: Float) {
        Logger.logInfo(TAG, "handleZoomProcess")
        try {
            // Without a started preview and a capture session, the only effect is clearing
            // zoomPending.
            if (cameraApi.isPreviewStarted() && cameraApi.getCaptureSession() != null) {
                updateStabilization(zoom)
                val activeRect = cameraApi.getCameraCharacteristics()
                    ?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
                // The cap passed here is MAX_ZOOM_VALUE, not the maxZoom read by initZoomRange.
                val cropRegion = computeCropRegion(activeRect, zoom, MAX_ZOOM_VALUE)
                cameraApi.requestBuilder?.set(
                    CaptureRequest.SCALER_CROP_REGION,
                    cropRegion
                )
                cameraApi.requestBuilder?.let { builder ->
                    cameraApi.getCaptureSession()?.setRepeatingRequest(
                        builder.build(),
                        cameraApi.getCaptureCallback2(),
                        null
                    )
                }
                // Reached only after the repeating request, if one was sent, returned without
                // throwing, so on failure zoomLevel keeps its previous value.
                zoomLevel = zoom
            }
            zoomPending = false
        } catch (exception: CameraAccessException) {
            Logger.logError(TAG, "magnifyZoom: ${exception.message}")
        } catch (exception: IllegalStateException) {
            Logger.logInfo(TAG, "handleZoomProcess IllegalStateException")
        } catch (exception: Exception) {
            Logger.logInfo(TAG, "handleZoomProcess Exception")
        } finally {
            // Clearing it here as well means a thrown exception never leaves zoomPending set,
            // which would otherwise drop every later zoom.
            zoomPending = false
        }
    }

    /**
     * 计算裁剪尺寸进行变焦处理
     *
     * @param activeArray 传感器有效区域
     * @param zoomRatio 放大倍率
     * @param maxZoom 最大变焦倍率
     * @return 裁剪区域Rect
     */
    fun computeCropRegion(activeArray: Rect?, zoomRatio: Float, maxZoom: Float): Rect? {
        if (activeArray == null) {
            Logger.logWarn(TAG, "activeArray is null.")
            return null
        }
        val centerX = activeArray.centerX()
        val centerY = activeArray.centerY()
        // The crop's half-width and half-height shrink by zoomRatio around the centre. For a
        // 4000x3000 array at ratio 2, deltaX is 1000 and deltaY is 750, which gives Rect(1000,
        // 750, 3000, 2250).
        var deltaX = floor(activeArray.width() / zoomRatio / 2f).toInt()
        var deltaY = floor(activeArray.height() / zoomRatio / 2f).toInt()
        // If flooring made the half-width so small that the implied ratio exceeds maxZoom,
        // rounding up is used instead. For example, width 4000 at ratio 3000 floors deltaX to 0,
        // the float division gives Infinity, and ceil then yields deltaX 1.
        if (activeArray.width() / 2f / deltaX > maxZoom) {
            deltaX = ceil(activeArray.width() / zoomRatio / 2f).toInt()
            deltaY = ceil(activeArray.height() / zoomRatio / 2f).toInt()
        }
        val fastZoomRatio = activeArray.width() / ((deltaX * 2).toFloat())
        Logger.logInfo(TAG, "CorpRegionZoomRatio = $fastZoomRatio")
        return Rect(
            centerX - deltaX,
            centerY - deltaY,
            centerX + deltaX,
            centerY + deltaY
        )
    }

    /**
     * 初始化缩放范围
     */
    fun initZoomRange(characteristics: CameraCharacteristics?) {
        characteristics?.let {
            try {
                // A missing key makes this cast of null throw, so control lands in the catch and
                // falls back to the platform's maximum digital zoom.
                parseZoomArray(it.get(zoomKey) as IntArray)
                Logger.logInfo(TAG, "minZoom vendor: $minZoom maxZoom vendor: $maxZoom")
            } catch (exception: Exception) {
                maxZoom =
                    it.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1F
                Logger.logError(TAG, "minZoom android: $minZoom maxZoom android: $maxZoom")
            } finally {
                // A maxZoom of exactly 1 is treated as a failed vendor read, for example when no
                // group matched or parseZoomArray returned early, so the platform value is tried.
                // minZoom is not changed by either fallback.
                if (maxZoom == 1F) {
                    Logger.logInfo(TAG, "may get vendor zoom error")
                    maxZoom =
                        it.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1F
                }
                Logger.logInfo(TAG, "minZoom final: $minZoom maxZoom final: $maxZoom")
            }
        }
    }

    /**
     * 重置变焦级别
     */
    fun resetZoomLevel() {
        // Only the stored level is reset; the crop region already in requestBuilder is left as it
        // is.
        if (cameraApi.getCameraObservable() == null) return
        coroutineScope.launch(job) {
            synchronized(sessionLock) {
                Logger.logInfo(TAG, "resetZoomLevel")
                zoomLevel = 1F
            }
        }
    }
}
