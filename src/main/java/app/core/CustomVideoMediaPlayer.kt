/*
 * Plays a video in a loop on a TextureView through one MediaPlayer resolved from Koin.
 * Construction attaches error, prepared and completion listeners. A caller binds a TextureView,
 * calls setVideoPath and then prepareMedia; the prepared listener then starts playback and the
 * completion listener restarts it. The public methods catch the player's state errors and log them
 * rather than rethrow. An error, a failed start or a destroyed surface releases the player, and
 * nothing here creates a new one afterwards.
 */
package app.core

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CustomVideoMediaPlayer : KoinComponent {
    /**
     * The init block reads mediaPlayer, so Koin resolves the player during construction, and the
     * Lazy gives every later call that same instance.
     */
    private val playerLazy = inject<MediaPlayer>()
    private val mediaPlayer: MediaPlayer get() = playerLazy.value
    /**
     * Wraps the TextureView's SurfaceTexture while it is available, and is released and set to
     * null when the texture is destroyed.
     */
    private var videoSurface: Surface? = null

    init {
        initListeners()
    }

    private fun initListeners() {
        Logger.logInfo("CustomVideoMediaPlayer", "initMediaPlayer--")
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would try to restart playback.
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            Logger.logError("CustomVideoMediaPlayer", "MediaPlayer error")
            when (mp) {
                null -> {
                    Logger.logError("CustomVideoMediaPlayer", "MediaPlayer is null")
                }

                else -> {
                    releaseMedia()
                }
            }
            true
        }
        // Fires once prepareAsync finishes, so playback starts without the caller calling start.
        // If start fails, the player is released.
        mediaPlayer.setOnPreparedListener { mp ->
            Logger.logInfo("CustomVideoMediaPlayer", "MediaPlayer OnPrepared")
            if (mp == null) {
                Logger.logError("CustomVideoMediaPlayer", "MediaPlayer is null")
                return@setOnPreparedListener
            }
            try {
                mp.start()
            } catch (e: IllegalStateException) {
                Logger.logError(
                    "CustomVideoMediaPlayer",
                    "videoMediaPlayer setOnPreparedListener restart IllegalStateException"
                )
                releaseMedia()
            }
        }
        // Starting again on completion makes the video loop. If that fails, the player passed in
        // is released directly.
        mediaPlayer.setOnCompletionListener { mp ->
            Logger.logInfo("CustomVideoMediaPlayer", "MediaPlayer OnCompletion")
            if (mp == null) {
                Logger.logError("CustomVideoMediaPlayer", "MediaPlayer is null")
                return@setOnCompletionListener
            }
            try {
                mp.start()
            } catch (e: IllegalStateException) {
                mp.release()
                Logger.logError(
                    "CustomVideoMediaPlayer",
                    "videoMediaPlayer setOnCompletionListener restart IllegalStateException"
                )
            }
        }
    }

    /**
     * Release media.
     */
    fun releaseMedia() {
        try {
            mediaPlayer.release()
        } catch (e: IllegalStateException) {
            Logger.logError("CustomVideoMediaPlayer", "videoMediaPlayer releaseMedia IllegalStateException")
        }
    }

    /**
     * Prepare media.
     */
    fun prepareMedia() {
        try {
            // Returns at once, and playback begins later in the prepared listener. It needs a data
            // source from setVideoPath first; otherwise the state error is only logged.
            mediaPlayer.prepareAsync()
        } catch (e: IllegalStateException) {
            Logger.logError("CustomVideoMediaPlayer", "videoMediaPlayer setMediaPrepare IllegalStateException")
        }
    }

    /**
     * Stop media.
     */
    fun stopMedia() {
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            Logger.logError("CustomVideoMediaPlayer", "videoMediaPlayer setMediaStop IllegalStateException")
        }
    }

    /**
     * Bind surface.
     *
     * @param textureView TextureView
     */
    fun bindSurface(textureView: TextureView) {
        // Replaces any listener already set on the view. The player receives its output surface
        // only when the texture becomes available.
        textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger.logInfo("CustomVideoMediaPlayer", "onSurfaceTextureAvailable--")
                try {
                    videoSurface = Surface(surface)
                    mediaPlayer.setSurface(videoSurface)
                    mediaPlayer.setScreenOnWhilePlaying(false)
                } catch (exception: IllegalStateException) {
                    Logger.logError(
                        "CustomVideoMediaPlayer", "videoMediaPlayer setSurface failed IllegalStateException"
                    )
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger.logInfo("CustomVideoMediaPlayer", "onSurfaceTextureDestroyed--")
                // The player is released before its Surface, and the field is cleared so that a
                // later availability callback builds a new Surface.
                releaseMedia()
                videoSurface?.release()
                videoSurface = null
                // Returning true lets the TextureView release the SurfaceTexture.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        })
    }

    /**
     * Set video res path.
     *
     * @param videoResPath String
     */
    fun setVideoPath(videoResPath: String) {
        Logger.logInfo("CustomVideoMediaPlayer", "setVideoResPath--")
        try {
            // reset returns the player to idle, so a data source can be set again on a player that
            // already had one. The path is parsed as a Uri and opened with the application
            // context.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(BaseAppUtil.getAppContext(), Uri.parse(videoResPath))
        } catch (ioE: IOException) {
            Logger.logError("CustomVideoMediaPlayer", "prepare video IOException")
        } catch (isE: IllegalStateException) {
            Logger.logError("CustomVideoMediaPlayer", "IllegalStateException")
        } catch (eIA: IllegalArgumentException) {
            Logger.logError("CustomVideoMediaPlayer", "IllegalArgumentException")
        } catch (se: SecurityException) {
            Logger.logError("CustomVideoMediaPlayer", "SecurityException")
        }
    }
}
