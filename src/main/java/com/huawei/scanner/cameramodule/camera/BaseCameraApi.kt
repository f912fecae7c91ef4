/*
 * Holds the threads, handlers, surfaces, locks and helper objects shared by the camera
 * implementations built on top of it. Construction starts a camera thread and an OCR thread and
 * builds a Handler on each looper. It then resolves a zoomer and a light adjuster through Koin,
 * handing the zoomer this instance, frameLock and the camera handler. Subclasses read the loopers
 * and handlers through protected properties whose setters stay private, so only this class assigns
 * them. release2 ends both threads but keeps the handler references.
 */
package com.huawei.scanner.cameramodule.camera

import android.content.Context
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import com.huawei.scanner.hivisioncommon.camera.PreviewFrameListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf

private const val TAG = "BaseCameraApi"

/**
 * 摄像头api基类
 *
 */
abstract class BaseCameraApi(context: Context) : KoinComponent {
    protected val frameLock = Any()

    protected val cameraLock = Any()

    protected val resultLock = Any()

    // 控制截图回调的设置
    protected val pictureLock = Any()

    protected val sessionLock = Any()

    protected val requestLock = Any()

    // 摄像头操作的子线程
    private var cameraThread: HandlerThread? = HandlerThread("CameraThread")

    // 摄像头启动后循环监听的looper
    protected var cameraLooper: Looper? = null
        private set

    // 摄像头启动后循环监听的handler
    protected var cameraHandler: Handler? = null
        private set

    // 图像识别的子线程
    private var ocrThread: HandlerThread? = HandlerThread("OcrThread")

    // 图像识别启动后循环监听的looper
    private var ocrLooper: Looper? = null

    // 图像识别启动后循环监听的handler
    protected var ocrHandler: Handler? = null
        private set

    // 摄像头设备对象
    protected var cameraDevice: CameraDevice? = null

    // 摄像头数据预览对象
    @Volatile
    @set:JvmName("setFrameListener")
    protected var previewCallback: PreviewFrameListener? = null

    // 截图后图片数据对象
    @Volatile
    protected var capturePreviewCallback: PreviewFrameListener? = null

    // 相机请求构造器
    var requestBuilder: CaptureRequest.Builder? = null

    protected var analysisSurface: Surface? = null

    protected var previewSurface: Surface? = null

    protected var captureSurface: Surface? = null

    protected var outputSurface: Surface? = null

    // 相机变焦处理类
    protected val zoomer: CameraZoomer

    // 补光处理类
    protected val lightAdjuster: CameraLightAdjuster

    // 全局Context信息
    protected val appContext: Context

    // 全局sessionId
    protected var sessionId = "" + System.currentTimeMillis()

    // 截图回调
    @Volatile
    var pictureCallback: PictureTakenListener? = null
        set(value) {
            // Writes are serialized with any other code holding pictureLock, and @Volatile makes
            // the new listener visible to readers on other threads.
            synchronized(pictureLock) {
                field = value
            }
        }

    // 构造函数
    init {
        cameraThread?.start()
        // looper on a started HandlerThread blocks until that thread has prepared its Looper, so
        // start must come first. This also means the handler exists before the zoomer below is
        // given it.
        cameraLooper = cameraThread?.looper
        cameraLooper?.let { cameraHandler = Handler(it) }
        ocrThread?.start()
        ocrLooper = ocrThread?.looper
        ocrLooper?.let { ocrHandler = Handler(it) }
        // A subclass that is also a KoinScopeComponent gets its helpers from its own scope; any
        // other instance gets them from the global Koin container.
        zoomer = if (this is KoinScopeComponent) {
            scope.get { parametersOf(this, frameLock, cameraHandler) }
        } else {
            getKoin().get { parametersOf(this, frameLock, cameraHandler) }
        }
        lightAdjuster = if (this is KoinScopeComponent) {
            scope.get()
        } else {
            getKoin().get()
        }
        appContext = context
        Logger.logInfo(TAG, "CameraApiImpl new instance ${this.javaClass}")
    }

    /**
     * 释放资源
     */
    fun release2() {
        // quitSafely lets messages that are already due run, then stops each looper, so later
        // posts to cameraHandler or ocrHandler are not processed.
        this.cameraThread?.quitSafely()
        this.ocrThread?.quitSafely()
    }
}
