/*
 * Shows the swing camera tutorial: it inflates a landscape or portrait layout, fills the tip text,
 * and plays a bundled raw video on a square TextureView. The player follows the fragment
 * lifecycle: the surface is bound in onCreateView, media is prepared in onResume, stopped in
 * onPause and released in onDestroyView. The video size comes from IntroductionImageCalculator
 * through a Hilt entry point.
 */
package com.huawei.scanner.swingcamera.view

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.swingcamera.R
import com.huawei.scanner.navigation.bar.IntroductionImageCalculator
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import app.core.CustomVideoMediaPlayer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.Locale

/**
 * 摇摇扫描引导fragment
 *
 */

class SwingCameraAnimFragment : Fragment() {

    /**
     * Assigned in onCreateView; getVideoUri and setupVideo read it, so they must run after
     * inflation.
     */
    private lateinit var contentView: View

    /**
     * One player per fragment instance; it is rebound to the new TextureView each time the view is
     * created.
     */
    private var videoPlayer = CustomVideoMediaPlayer()

    @EntryPoint
    @InstallIn(SingletonComponent ::class)
    interface AnimFragmentEntryPoint {
        fun getAppComponent(): IntroductionImageCalculator
    }

    /**
     * Resolved during construction from the application context.
     */
    private val entryPoint: AnimFragmentEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(),
            AnimFragmentEntryPoint::class.java)

    /**
     * 计算视频播放窗口大小
     *
     * @param textureView textureView
     */
    private fun setupVideoSize(textureView: TextureView) {
        // The same computed value sets both width and height, so the video view is square.
        val videoSize = entryPoint.getAppComponent().calculateImageSize(activity)
        val volumeImageParams = textureView.layoutParams
        volumeImageParams?.height = videoSize
        volumeImageParams?.width = videoSize
        textureView.layoutParams = volumeImageParams
    }

    /**
     * 获取video资源
     *
     * @return String
     */
    private fun getVideoUri(): String {
        return "android.resource://" + contentView.context.packageName + "/" + R.raw.swing_introduction
    }

    private fun setupVideo() {
        val scanMethodVideo = contentView.findViewById<TextureView>(R.id.tutorial_video)
        val videoUri = getVideoUri()
        // The surface is bound before the path is set, and the size is adjusted last.
        videoPlayer.bindSurface(scanMethodVideo)
        videoPlayer.setVideoPath(videoUri)
        setupVideoSize(scanMethodVideo)
    }

    private fun setupTipText(tutorialContainer: View) {
        val usageTip = tutorialContainer.findViewById<HwTextView>(R.id.swing_camera_tutorial_info)

        usageTip.text = if (Switches.alwaysTrue()) {
            getString(R.string.sc_rear_scene_swing_tutorial_tip)
        } else {
            getString(R.string.sc_common_agree)
        }
        // Locale.ROOT keeps the number unlocalized; a format placeholder in the chosen string
        // receives 1, and a string without one is left unchanged.
        usageTip.text = String.format(Locale.ROOT, usageTip.text.toString(), 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo("SwingCameraAnimFragment", "enter onCreateView")
        // In the landscape layout the tip text sits in the activity's linear_layout_head rather
        // than in the inflated view, so the activity must already contain that view.
        if (ScreenUtil.shouldUseLandscapeLayout(activity)) {
            contentView = inflater.inflate(R.layout.sc_rear_tutorial_large, container, false)
            val headLinearLayout = activity.findViewById<LinearLayout>(R.id.linear_layout_head)
            setupTipText(headLinearLayout)
        } else {
            contentView = inflater.inflate(R.layout.sc_rear_tutorial, container, false)
            setupTipText(contentView)
        }
        // Runs after contentView is assigned in either branch.
        setupVideo()
        return contentView
    }

    override fun onDestroyView() {
        Logger.logInfo("SwingCameraAnimFragment", "enter onDestroyView")
        super.onDestroyView()
        // Releases the player bound to the view that is being destroyed.
        videoPlayer.releaseMedia()
    }

    override fun onPause() {
        Logger.logInfo("SwingCameraAnimFragment", "enter onPause")
        super.onPause()
        // Stopping here pairs with prepareMedia in onResume, so playback restarts when the screen
        // returns.
        videoPlayer.stopMedia()
    }

    override fun onResume() {
        Logger.logInfo("SwingCameraAnimFragment", "enter onResume")
        super.onResume()
        videoPlayer.prepareMedia()
    }
}
