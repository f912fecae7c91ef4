/*
 * Plays short sounds from one process-wide SoundPool. init creates the pool if none exists and
 * loads each resource in soundResIds, storing the sample id at the same index in soundIds. play
 * takes that index as its action. The load callback sets loaded, and play does nothing until it is
 * set. release drops the pool and clears loaded, and scheduleAsyncRelease does the same on an IO
 * coroutine after a delay, so init must run again before further playback.
 */
package com.huawei.scanner.sound

import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.media.SoundPool
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.ApiHelper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.SoundRes
import com.huawei.scanner.common2.DeviceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

object SoundPoolPlayer : KoinComponent {
    private var soundPool: SoundPool? = null
    private var loaded = false
    /**
     * Nothing in this object assigns it; scheduleAsyncRelease returns its job instead of storing
     * it here.
     */
    var releaseJob: Job? = null
    /**
     * The index into this array is the action passed to play: 0 selects the first resource, 1 the
     * second.
     */
    private val soundResIds = intArrayOf(SoundRes.sound_capture, SoundRes.sound_format)
    /**
     * Empty until init runs. An entry stays 0 if its resource was not found.
     */
    private var soundIds = IntArray(0)
    private val scope = CoroutineScope(Dispatchers.IO)

    @JvmStatic
    fun scheduleAsyncRelease(): Job {
        return scope.launch {
            Logger.logInfo("SoundPoolPlayer", "enter asyncReleaseWithDelay")
            delay(571L)
            release()
        }
    }

    /**
     * Gives the volume as a fraction of the system stream's maximum; for example, level 5 of 10
     * gives 0.5. A null context or a maximum of 0 gives 0, which plays silently.
     */
    private fun getVolumeRatio(context: Context?): Float {
        if (context == null) {
            return 0.0f
        }
        val audioManager = context.getSystemService("audio") as AudioManager
        val currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM).toFloat()
        val streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM).toFloat()
        return if (streamMaxVolume != 0.0f) currentLevel / streamMaxVolume else 0.0f
    }

    private fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // Each finished load overwrites the flag, so the status of the last sample to finish
        // decides it; 0 means success.
        loaded = status == 0
        Logger.logInfo("SoundPoolPlayer", "sound load success $status.")
    }

    @JvmStatic
    fun play(context: Context?, action: Int) {
        // Checking the range first keeps the soundIds lookup below within bounds once init has
        // filled it.
        if (action < 0 || action >= soundResIds.size) {
            Logger.logError("SoundPoolPlayer", "play -- action index not found")
            return
        }
        if (DeviceConfig.isSoundAllowed() && BaseAppUtil.isSilentMode()) {
            Logger.logWarn("SoundPoolPlayer", "play -- system is mute")
            return
        }
        if (!loaded) {
            Logger.logWarn("SoundPoolPlayer", "play -- sound loading")
            return
        }
        val volumeRatio = getVolumeRatio(context)
        soundPool?.play(soundIds[action], volumeRatio, volumeRatio, 0, 0, 1.0f)
    }

    @JvmStatic
    fun release() {
        Logger.logInfo("SoundPoolPlayer", "sound release begin.")
        loaded = false
        // The field is cleared before the old pool is released, so a play call afterwards finds
        // null and plays nothing.
        val playPool = soundPool
        soundPool = null
        playPool?.release()
        Logger.logInfo("SoundPoolPlayer", "sound release end.")
    }

    @JvmStatic
    fun init(context: Context?) {
        if (context == null) {
            return
        }
        Logger.logInfo("SoundPoolPlayer", "sound init.")
        // The stream type is read by name from AudioManager, with 1 passed as the fallback
        // argument.
        val streamType = ApiHelper.getIntFieldIfExists(AudioManager::class.java, "STREAM_SYSTEM_ENFORCED", null, 1)
        // A repeat call reuses the existing pool but loads every sound again, replacing soundIds.
        if (soundPool == null) {
            val pool = SoundPool(1, streamType, 0)
            soundPool = pool
            pool.setOnLoadCompleteListener { loadedPool, sampleId, status ->
                onLoadComplete(loadedPool, sampleId, status)
            }
        }
        val length = soundResIds.size
        soundIds = IntArray(length)
        for (i in 0 until length) {
            try {
                val currentPool = soundPool
                if (currentPool != null) {
                    // Loads with the application context at priority 1. The returned id is only
                    // playable after the load callback reports it.
                    soundIds[i] = currentPool.load(context.applicationContext, soundResIds[i], 1)
                }
            } catch (e: Resources.NotFoundException) {
                Logger.logError("SoundPoolPlayer", "sound resouces not found.")
            }
        }
    }
}
