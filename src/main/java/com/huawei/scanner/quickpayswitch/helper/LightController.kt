/*
 * Wraps a lazily created LightPlayer so callers can check the device board, build play attributes,
 * load a light wave from a stream and then start playback. LightHelper calls applyLightWave before
 * play.
 */
package com.huawei.scanner.quickpayswitch.helper

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.huawei.light.LightPlayer
import com.huawei.light.LightPlayer.LightAttributes
import java.io.InputStream

class LightController(context: Context) {

    /**
     * Built on first use, so creating the controller or calling isSupportedBoard alone never
     * constructs a player.
     */
    private val player by lazy { LightPlayer(context) }

    fun createAttributes(): LightAttributes {
        val attributes = LightAttributes()
        // 灯效播放类型属性
        attributes.setUsage(4)
        return attributes
    }

    fun isSupportedBoard(): Boolean {
        // The emptiness test runs first. Only boards whose name starts with one of the two
        // prefixes are supported.
        return !TextUtils.isEmpty(Build.BOARD) && (Build.BOARD.startsWith("GRE") || Build.BOARD.startsWith("JAD"))
    }

    fun play(): Boolean {
        return player.play()
    }

    fun applyLightWave(attr: LightAttributes, inputStream: InputStream): Boolean {
        return player.setLightWave(attr, inputStream)
    }
}
