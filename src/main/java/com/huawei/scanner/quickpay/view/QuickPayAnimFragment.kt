package com.huawei.scanner.quickpay.view

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.core.CustomVideoMediaPlayer
import com.huawei.base.log.Logger
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.quickpay.R
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Settings page of one quick-pay entry: plays the entry's introduction animation.
 */
open class QuickPayAnimFragment : Fragment() {

    private val players = mutableListOf<CustomVideoMediaPlayer>()

    /**
     * Raw animations shown by this page, top to bottom.
     */
    protected open fun getAnimationIds(): List<Int> = listOf(R.raw.quick_pay_first_anim)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "enter onCreateView")
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        getAnimationIds().forEach { rawId ->
            val textureView = TextureView(inflater.context)
            layout.addView(textureView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val player = CustomVideoMediaPlayer()
            player.bindSurface(textureView)
            player.setVideoPath("android.resource://${inflater.context.packageName}/$rawId")
            players.add(player)
        }
        return layout
    }

    override fun onPause() {
        super.onPause()
        players.forEach { it.stopMedia() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The players are bound to this view's surfaces, so they go with it.
        players.forEach { it.releaseMedia() }
        players.clear()
    }

    /**
     * Lets the fragment fetch singleton bindings from the application component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppEntryPoint {
        fun getSwitchStatusManager(): FusionStatusRefresher
    }

    companion object {
        private const val TAG = "QuickPayAnimFragment"
    }
}
