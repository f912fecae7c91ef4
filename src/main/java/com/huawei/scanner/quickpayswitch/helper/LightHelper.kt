/*
 * Plays one light effect from a fixed system file. The board check runs first, then the file must
 * exist, then attributes are built, the file stream goes to applyLightWave and play starts. The
 * controller and the file stream are resolved through Koin, the controller taking the application
 * context as its parameter. Exceptions raised while opening, loading or playing are caught and
 * logged instead of reaching the caller.
 */
package com.huawei.scanner.quickpayswitch.helper

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 灯效控制器，目前仅负责处理支付成功点亮一次
 */
class LightHelper : KoinComponent {
    /**
     * Resolved lazily, so Koin is first asked for the controller only when playLight runs.
     */
    private val lightController: LightController by lazy {
        get { parametersOf(BaseAppUtil.getAppContext()) }
    }

    /**
     * 播放灯效
     */
    fun playLight() {
        if (!lightController.isSupportedBoard()) {
            Logger.i(TAG, "isSupportLight: false")
            return
        }
        // A missing file ends the call quietly after getLightFile logs it.
        val file = getLightFile() ?: return
        try {
            val attributes = lightController.createAttributes()
            // The use block closes the stream after play returns, and also when applyLightWave or
            // play throws.
            get<FileInputStream> { parametersOf(file) }.use {
                lightController.applyLightWave(attributes, it)
                lightController.play()
                Logger.i(TAG, "playLight, play")
            }
        } catch (exception: FileNotFoundException) {
            Logger.e(TAG, "play ring light failed, occur FileNotFoundException.")
        } catch (exception: IllegalArgumentException) {
            Logger.e(TAG, "play ring light failed, occur IllegalArgumentException.")
        } catch (exception: Exception) {
            Logger.e(TAG, "play ring light failed, occur exception.")
        }
    }

    private fun getLightFile(): File? {
        val soundFile = get<File> { parametersOf(LIGHT_FILE_PATH) }
        if (!soundFile.exists()) {
            Logger.e(TAG, "file not exist, no light to play.")
            return null
        }
        return soundFile
    }

    companion object {
        private const val TAG = "LightHelper"
        private const val LIGHT_FILE_PATH = "/system/media/audio/others/lightwave.common.success.json"
    }
}
