/*
 * Downloads two audio clips, an origin and a target, into a shared cache folder as wav files named
 * after this player's creation time, and plays them back with an injected MediaPlayer from
 * coroutines. cacheOriginSound and cacheTargetSound start async download-and-save jobs on ioScope.
 * playOriginSound and playTargetSound await that job, reset the player, play the file and suspend
 * until playback ends, then call onCompleteListener after a delay. The cached flags block repeat
 * downloads until clearSoundCacheRecord or a playback IOException clears them. release stops and
 * frees the player, deletes this player's files and prunes cache files whose timestamp is older
 * than twelve hours.
 */
package com.huawei.hitouch.texttranslate.cloudmediaplayer

import android.media.MediaPlayer
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.commons.io.FileUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.error.InstanceCreationException
import org.koin.core.parameter.parametersOf

class CloudMediaPlayer(private val ioScope: CoroutineScope) : KoinComponent {
    /**
     * Creation time in milliseconds, embedded in both file names; clearOvertimeCache later parses
     * it back to judge a file's age.
     */
    private val playerId = System.currentTimeMillis()
    private val mediaPlayer by inject<MediaPlayer>()
    private var originSoundCacheJob: Deferred<Unit>? = null
    private var targetSoundCacheJob: Deferred<Unit>? = null
    var onCompleteListener: (() -> Unit)? = null

    internal lateinit var coroutineOnCompletionListener: CoroutineOnCompletionListener
        private set
    private var isOriginSoundCached = false
    private var isTargetSoundCached = false

    val originSoundFileName
        get() = "$ORIGIN_SOUND_FILE_NAME$playerId.wav"

    val targetSoundFileName
        get() = "$TARGET_SOUND_FILE_NAME$playerId.wav"

    suspend fun cacheOriginSound(originSoundUrl: String) {
        // The flag is set before the download runs, so a second call during an unfinished download
        // does nothing; it stays true even if saving fails, because saveFile only logs errors.
        if (!isOriginSoundCached) {
            Logger.logInfo(TAG, "startCacheOrigin")
            isOriginSoundCached = true
            // A previous job can only exist here after the flag was cleared, so the stale download
            // is cancelled before a new one replaces it.
            originSoundCacheJob?.cancel()
            originSoundCacheJob = ioScope.async {
                cacheOriginSoundInner(originSoundUrl)
            }
        } else {
            Logger.logInfo(TAG, "OriginCache found")
        }
    }

    suspend fun cacheTargetSound(targetSoundUrl: String) {
        if (!isTargetSoundCached) {
            Logger.logInfo(TAG, "startCacheTarget")
            isTargetSoundCached = true
            targetSoundCacheJob?.cancel()
            targetSoundCacheJob = ioScope.async {
                cacheTargetSoundInner(targetSoundUrl)
            }
        } else {
            Logger.logInfo(TAG, "TargetCache found")
        }
    }

    internal suspend fun clearOvertimeCache() {
        // All work runs on the caller's thread inside the block, and the coroutine resumes only
        // after every file has been checked.
        suspendCoroutine<Unit> { continuation ->
            val currentTimeMillis = System.currentTimeMillis()
            val files = cacheDir.listFiles()
            files?.forEach {
                // The part of the name before the first dot is split on underscores and the second
                // piece is parsed as the timestamp; for example, "originSound_1700000000000.wav"
                // gives 1700000000000. Names without an underscore or with a non-numeric piece
                // give null, and those files are kept.
                val timeStamp = it.name.split(".")[0].split("_").let { name ->
                    try {
                        if (name.size > 1) {
                            return@let name[1].toLong()
                        }
                    } catch (exception: NumberFormatException) {
                    }
                    return@let null
                }
                timeStamp?.let { time ->
                    if (currentTimeMillis - time > MAX_CACHED_TIME) {
                        Logger.logInfo(TAG, "clearCache overtime timeStamp $time")
                        FileUtils.deleteQuietly(it)
                    }
                }
            }
            continuation.resume(Unit)
        }
    }

    fun clearSoundCacheRecord() {
        Logger.logInfo(TAG, "clearSoundCacheRecord")
        isOriginSoundCached = false
        isTargetSoundCached = false
        // Deletes only the two files named with this playerId; other players' files are left for
        // clearOvertimeCache.
        clearCache()
    }

    suspend fun playOriginSound() {
        Logger.logInfo(TAG, "playOriginSound")
        // Waits until the download has been written. If caching never started, the job is null and
        // playback goes ahead with whatever file is present.
        originSoundCacheJob?.await()
        // Resets the player so setDataSource is allowed. It also resumes the completion wait of
        // any earlier playback, letting that earlier call finish.
        stopPlaying()
        playSound(originSoundFileName, true)
    }

    suspend fun playTargetSound() {
        Logger.logInfo(TAG, "playTargetSound")
        targetSoundCacheJob?.await()
        stopPlaying()
        playSound(targetSoundFileName, false)
    }

    fun release() {
        Logger.logInfo(TAG, "release")
        stopPlaying()
        releaseMediaPlayer()
        clearSoundCacheRecord()
        // Pruning runs on ioScope, so release returns without waiting for the directory scan.
        ioScope.launch {
            clearOvertimeCache()
        }
        onCompleteListener = null
    }

    private suspend fun cacheOriginSoundInner(originSoundUrl: String) {
        // The downloader is resolved through Koin on each call.
        val audioDownloader by inject<AudioDownloader>()
        val byteArray = audioDownloader.getAudio(originSoundUrl)
        saveFile(byteArray, originSoundFileName)
    }

    private suspend fun cacheTargetSoundInner(targetSoundUrl: String) {
        val audioDownloader by inject<AudioDownloader>()
        val byteArray = audioDownloader.getAudio(targetSoundUrl)
        saveFile(byteArray, targetSoundFileName)
    }

    private fun clearCache() {
        Logger.logInfo(TAG, "clearCache")
        val originFile = File(cacheDir, originSoundFileName)
        val targetFile = File(cacheDir, targetSoundFileName)
        FileUtils.deleteQuietly(originFile)
        FileUtils.deleteQuietly(targetFile)
    }

    fun stopPlaying() {
        try {
            if (mediaPlayer.isPlaying) {
                Logger.logInfo(TAG, "interruptPlaying")
                mediaPlayer.stop()
            }
            Logger.logInfo(TAG, "resetMediaPlayer")
            mediaPlayer.reset()
        } catch (exception: IllegalStateException) {
            Logger.logError(TAG, "stopPlaying IllegalStateException")
        }
        // Resumes the coroutine waiting on the current playback, so an interrupted play still
        // reaches its completion delay instead of staying suspended.
        if (::coroutineOnCompletionListener.isInitialized) {
            coroutineOnCompletionListener.onCompletion(mediaPlayer)
        }
    }

    private suspend fun playSound(soundFileName: String, isOriginSound: Boolean) {
        Logger.logInfo(TAG, "startPlay")
        try {
            val file = File(cacheDir, soundFileName)
            mediaPlayer.setDataSource(BaseAppUtil.getAppContext(), Uri.fromFile(file))
            mediaPlayer.prepare()
            // The wait is started before start(). job.await() then suspends until the listener set
            // in waitForPlayComplete fires, either on natural completion or from stopPlaying.
            val job = ioScope.async {
                waitForPlayComplete()
            }
            mediaPlayer.start()
            job.await()
            Logger.logInfo(TAG, "finishPlay")
            // Reports completion 1000 ms after a normal finish; the error paths below wait 2000
            // ms.
            callOnCompleteDelayed(DELAY_COMPLETE_TIME_NORMAL)
        } catch (exception: IllegalStateException) {
            Logger.logError(TAG, "playSound error: IllegalStateException")
            callOnCompleteDelayed(DELAY_COMPLETE_TIME_LONG)
        } catch (exception: IOException) {
            Logger.logError(TAG, "playSound error: IOException")
            callOnCompleteDelayed(DELAY_COMPLETE_TIME_LONG)
            // Clearing the flag for the failed clip lets the next cache call download it again.
            if (isOriginSound) {
                isOriginSoundCached = false
            } else {
                isTargetSoundCached = false
            }
        }
    }

    private fun releaseMediaPlayer() {
        Logger.logInfo(TAG, "releaseMediaPlayer")
        mediaPlayer.release()
    }

    private suspend fun callOnCompleteDelayed(delayTime: Long) {
        delay(delayTime)
        onCompleteListener?.invoke()
    }

    private suspend fun waitForPlayComplete() {
        suspendCancellableCoroutine<Unit> {
            // Each playback overwrites this field, so stopPlaying only resumes the most recent
            // wait.
            coroutineOnCompletionListener = CoroutineOnCompletionListener(it)
            mediaPlayer.setOnCompletionListener(coroutineOnCompletionListener)
        }
    }

    private suspend fun saveFile(fileContents: ByteArray, fileName: String) {
        // The block always resumes and never throws. Write failures are only logged, so the
        // caching job completes and awaiting playback goes ahead.
        suspendCancellableCoroutine<Unit> { continuation ->
            var fos: FileOutputStream? = null
            try {
                val file = File(cacheDir, fileName)
                // The stream comes from Koin with the file as a parameter; a failure to create it
                // shows up as InstanceCreationException.
                fos = get<FileOutputStream> { parametersOf(file) }
                fos?.write(fileContents)
                SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), file.path)
                Logger.logInfo(TAG, "saveFile success")
            } catch (e: InstanceCreationException) {
                Logger.logError(TAG, "saveFileError InstanceCreationException")
            } catch (e: IOException) {
                Logger.logError(TAG, "saveFileError write")
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    Logger.logError(TAG, "saveFileError close")
                }
            }
            continuation.resume(Unit)
        }
    }

    class CoroutineOnCompletionListener(val continuation: CancellableContinuation<Unit>) : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer?) {
            // Both MediaPlayer and stopPlaying can call this. The isActive check stops a second
            // resume of a continuation that has already been resumed.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }

    companion object {
        private const val TAG = "CloudMediaPlayer"
        private const val CACHE_DIR_NAME = "soundCache"
        public const val DELAY_COMPLETE_TIME_NORMAL = 1000L
        public const val DELAY_COMPLETE_TIME_LONG = 2000L
        public const val MAX_CACHED_TIME = 12 * 60 * 60 * 1000L               // cache audio timeout 12 hour
        public const val ORIGIN_SOUND_FILE_NAME = "originSound_"
        public const val TARGET_SOUND_FILE_NAME = "targetSound_"

        /**
         * The getter builds the path on every access and creates the folder if it is missing.
         * mkdir creates only the last level, under the app's cache directory.
         */
        val cacheDir: File
            get() = File(BaseAppUtil.getAppContext().cacheDir, CACHE_DIR_NAME).apply {
                if (!exists()) {
                    mkdir()
                }
            }
    }
}
