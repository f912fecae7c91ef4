/*
 * Supplies the play action view for a video card, reusing the shared action layout. getView picks
 * the button label from the video data and wires a click that reports a play event and hands the
 * data to the injected video controller. The layout and its text views are inflated and looked up
 * lazily, so the first getView call creates them and later calls reuse them.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.VideoCardController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VideoCardActionItem(val context: Context, private val videoNativeCardData: VideoNativeCardData) : CardAction,
        KoinComponent {

    private val videoCardController: VideoCardController by inject()
    private val nativeCardReporter: NativeCardReporter by inject()

    companion object {
        private const val TAG = "SingleCardActionItem"
        private const val LOCAL_PLAY = 1
        private const val TV_PLAY = 2
    }

    override fun getTag(): String = TAG

    private val playCardActionView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.card_action_layout, null)
    }

    private val actionTextView: TextView by lazy {
        playCardActionView.findViewById<TextView>(R.id.native_card_action)
    }

    private val extraAction: TextView by lazy {
        playCardActionView.findViewById<TextView>(R.id.extra_card_action)
    }

    override fun getView(): View {
        with(videoNativeCardData) {
            // A direct URL with no detail URLs gets the plain play label; the local-play check
            // below runs afterwards and overrides this label when it passes.
            if (videoUrl.isNotBlank() && detailUrls.isEmpty()) {
                actionTextView.text = context.getText(R.string.card_play)
            }

            if (this.isSupportLocalPlay()) {
                actionTextView.text = context.getText(R.string.card_local_play)
                actionTextView.setOnClickListener {
                    nativeCardReporter.reportClickVideoPlay(subVideoType, LOCAL_PLAY)
                    videoCardController.playVideo(context, videoNativeCardData)
                }
            } else {
                // Without local play, the label stays as set above or as the layout defines it,
                // and the click does the same as in the local-play branch.
                actionTextView.setOnClickListener {
                    nativeCardReporter.reportClickVideoPlay(subVideoType, LOCAL_PLAY)
                    videoCardController.playVideo(context, videoNativeCardData)
                }
            }

            return playCardActionView
        }
    }
}
