package com.huawei.scanner.cameramodule.di

import android.content.Context
import android.os.Handler
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.camera.Camera2Controller
import com.huawei.scanner.cameramodule.camera.CameraLightAdjuster
import com.huawei.scanner.cameramodule.camera.CameraZoomer
import com.huawei.scanner.cameramodule.flashlight.FlashLightHelper
import com.huawei.scanner.cameramodule.flashlight.LightSensorController
import com.huawei.scanner.cameramodule.report.ClickReporter
import com.huawei.scanner.cameramodule.report.FlashStatusReporter
import com.huawei.scanner.cameramodule.util.CameraSizeHolder
import com.huawei.scanner.cameramodule.util.ScreenAndSensorOrientationCalc
import com.huawei.scanner.cameramodule.preview.CameraPreviewFragment
import com.huawei.scanner.cameramodule.preview.DefCameraPreviewSurfaceTextureListener
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.dsl.module

/**
 * 相机模块
 */
val cameraModule = module {
    // 变焦管理器
    factory { (camera: Camera2Controller, owner: Any, handler: Handler) ->
        CameraZoomer(camera, owner, handler)
    }
    // 光线照明管理器
    factory { CameraLightAdjuster() }
    // 尺寸持有者
    factory { CameraSizeHolder() }

    // 点击上报器
    factory { ClickReporter() }

    // 相机预览视图
    factory { CameraPreviewFragment() }
    // 默认相机预览
    factory { DefCameraPreviewSurfaceTextureListener() }
    // 相机预览Host
    factory { (activity: ComponentActivity) ->
        CameraPreviewHost(activity)
    }
    // 相机
    factory<CameraApi> { (context: Context) ->
        Camera2Controller(context)
    }
    // 屏幕及传感器方向计算器
    factory { ScreenAndSensorOrientationCalc() }

    // 光线传感器监听器
    factory { (context: Context) ->
        LightSensorController(context)
    }

    // 闪光灯状态上报器
    factory { FlashStatusReporter() }

    // 闪光灯辅助器
    factory { (activity: FragmentActivity) ->
        FlashLightHelper(activity)
    }
}
