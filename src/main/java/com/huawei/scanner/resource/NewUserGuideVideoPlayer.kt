/*
 * Plays a video into a TextureView, using a MediaPlayer supplied through Koin. The constructor
 * first sets error and completion listeners on the player, then sets the surface listener on the
 * view. setVideoResPath resets the player and prepares it synchronously. Playback starts only when
 * the view's texture becomes available, so the path should be set before then. Completion restarts
 * the clip, which makes it loop. Destroying the texture stops and releases the player and the
 * Surface that wraps the texture.
 */
package com.huawei.scanner.resource

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

/**
 * Description:播放新手引导过程的视频
 */
class NewUserGuideVideoPlayer(textureView: TextureView) : KoinComponent {

    /**
     * Resolved lazily, so its first access in initMediaPlayer, inside the constructor, is where
     * Koin supplies it.
     */
    private val mediaPlayer: MediaPlayer by inject()
    /**
     * Wraps the current SurfaceTexture and is kept so it can be released when that texture is
     * destroyed.
     */
    private var videoSurface: Surface? = null

    /**
     * The player listeners are set before the surface listener, so they are in place before start
     * can run.
     */
    init {
        initMediaPlayer()
        bindSurfaceListener(textureView)
    }

    private fun bindSurfaceListener(view: TextureView) {
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                Logger.logInfo("NewUserGuideVideoPlayer", "onSurfaceTextureAvailable--")
                try {
                    // Nothing plays until the view has a texture. If the player is in the wrong
                    // state, these calls can throw IllegalStateException, which is only logged.
                    videoSurface = Surface(surface)
                    mediaPlayer.setSurface(videoSurface)
                    mediaPlayer.setScreenOnWhilePlaying(false)
                    mediaPlayer.start()
                } catch (e: IllegalStateException) {
                    Logger.logError(
                            "NewUserGuideVideoPlayer",
                            "videoMediaPlayer setSurface failed IllegalStateException"
                    )
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger.logInfo("NewUserGuideVideoPlayer", "onSurfaceTextureDestroyed--")
                try {
                    mediaPlayer.stop()
                    mediaPlayer.release()
                } catch (e: IllegalStateException) {
                    Logger.logError(
                            "NewUserGuideVideoPlayer",
                            "videoMediaPlayer setSurface failed" + "onSurfaceTextureDestroyed IllegalStateException"
                    )
                }
                // Released even if stop or release threw. It is then cleared, so a later available
                // callback wraps the new texture.
                videoSurface?.release()
                videoSurface = null
                // Returning true lets the TextureView release the SurfaceTexture.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }

    private fun initMediaPlayer() {
        Logger.logInfo("NewUserGuideVideoPlayer", "initMediaPlayer--")
        // Both listeners pass the player from the callback, not the injected field, to the
        // handlers below.
        mediaPlayer.setOnErrorListener { mp, what, extra -> onPlayerError(mp, what, extra) }
        mediaPlayer.setOnCompletionListener { mp -> onPlaybackCompleted(mp) }
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so the completion listener is not
     * called for it.
     */
    private fun onPlayerError(
            mediaPlayer: MediaPlayer?,
            what: Int,
            extra: Int
    ): Boolean {
        Logger.logError("NewUserGuideVideoPlayer", "MediaPlayer error")
        if (mediaPlayer == null) {
            Logger.logError("NewUserGuideVideoPlayer", "MediaPlayer is null")
            return true
        }
        mediaPlayer.release()
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "videoMediaPlayer " + "setOnErrorListener stop IllegalStateException"
            )
        }
        return true
    }

    /**
     * Calling start from the completed state replays from the beginning, which loops the video
     * until the texture is destroyed. If the restart throws, the player is released.
     */
    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer?) {
        Logger.logInfo("NewUserGuideVideoPlayer", "MediaPlayer OnCompletion")
        if (mediaPlayer == null) {
            Logger.logError("NewUserGuideVideoPlayer", "MediaPlayer is null")
            return
        }
        try {
            mediaPlayer.start()
        } catch (e: IllegalStateException) {
            mediaPlayer.release()
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "videoMediaPlayer " + "setOnCompletionListener restart IllegalStateException"
            )
        }
    }

    /**
     * reset returns the player to idle, so setDataSource is allowed even after an earlier path.
     * prepare blocks until the clip is ready. Each listed failure is only logged and leaves the
     * player unprepared, so start on surface availability will fail and be logged.
     */
    fun setVideoResPath(videoResPath: String) {
        Logger.logInfo("NewUserGuideVideoPlayer", "setVideoResPath--")
        mediaPlayer.reset()
        try {
            mediaPlayer.setDataSource(BaseAppUtil.getAppContext(), Uri.parse(videoResPath))
            mediaPlayer.prepare()
        } catch (e: IOException) {
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "prepare video IOException"
            )
        } catch (e: IllegalStateException) {
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "IllegalStateException"
            )
        } catch (e: IllegalArgumentException) {
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "IllegalArgumentException"
            )
        } catch (e: SecurityException) {
            Logger.logError(
                    "NewUserGuideVideoPlayer",
                    "SecurityException"
            )
        }
    }

}
