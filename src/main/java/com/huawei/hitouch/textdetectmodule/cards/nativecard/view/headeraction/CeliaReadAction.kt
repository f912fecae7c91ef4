/*
 * Provides a header action view that sends the recognized text to the voice assistant package to
 * be read aloud. getView inflates the view and keeps it in rootLayout, then either hides it or
 * makes it clickable after checking the assistant's install state, its meta-data flag and a
 * product restriction. A click first reports the tap, then passes jumpToHiVoice to the callback
 * registered through setActionClickCallback. That callback decides whether and when the jump runs.
 * The jump serializes the text into an intent extra, and any failure shows a toast and hides the
 * action.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.headeraction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.TransactionTooLargeException
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.footer.ViewProvider
import com.huawei.base.util.isAppPackage
import com.huawei.base.util.startActivitySafely
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.BlockInfo
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.HeadActionReporter
import com.huawei.hitouch.textdetectmodule.util.VoiceOcrTextConverterImpl
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Header action that hands the recognized text to the voice assistant for reading aloud.
 */
class CeliaReadAction(
    private val context: Context,
    private val text: Text
) : ViewProvider,
    KoinComponent {
    companion object {
        private const val TAG = "CeliaReadAction"

        // meta-data key of the voice assistant app telling whether its reader is supported
        private const val QUERY_KEY_OF_AWAKEN_HIVOICE_ACCESSIBILITY = "support_reader"

        /**
         * Intent extra key carrying the JSON of the converted text block.
         */
        private const val BLOCKS_DATA = "blocksData"

        private const val TYPE = "type"

        private const val OCR_TEXT = "ocrText"

        /**
         * Alpha value for a fully opaque action view.
         */
        const val ALPHA_WHIT_NO_OPACITY = 1f

        const val DEEP_LINK_JUMPING_TO_HIVOICE = "hw://vassistant/reader?source=hitouch"
    }

    private val reporter by inject<HeadActionReporter>()

    /**
     * Set by getView. It stays null until then, so the clickable and hidden helpers do nothing
     * before the view exists.
     */
    private var rootLayout: View? = null

    /**
     * Receives jumpToHiVoice as its argument on each tap. If no callback is set, a tap is only
     * reported.
     */
    private var actionClickCallbackFromOutside: ((() -> Unit) -> Unit)? = null

    override fun getView(): View {
        val headActionView = LayoutInflater.from(context).inflate(R.layout.head_action, null)
        with(headActionView as TextView) {
            BaseAppUtil.applyLargeFontSize(headActionView.findViewById(R.id.head_action_text), 12)
            // Assigned before the clickable or hidden setup because both helpers act through
            // rootLayout.
            rootLayout = this
            if (!isActionValid()) {
                setActionUnClickable()
            } else {
                setActionClickable()
            }
        }
        return headActionView
    }

    /**
     * The action is offered only when all checks pass. For example, meta-data with support_reader
     * = true and no read-aloud restriction yields true. A missing key, or a string value such as
     * "true", fails the Boolean check and yields false.
     */
    private fun isActionValid(): Boolean {
        val appContext = BaseAppUtil.getContext()
        if (isAppPackage(appContext, "com.huawei.hitouch")) {
            return false
        }
        if (!PackageManagerUtil.isAppAvailable(this.context, "com.huawei.vassistant")) {
            Logger.w(TAG, "hivoice not installed")
            return false
        }
        val additionAppInfo = PackageManagerUtil.getAppMetaData(this.context, "com.huawei.vassistant") ?: return false
        val targetVal = additionAppInfo[QUERY_KEY_OF_AWAKEN_HIVOICE_ACCESSIBILITY]
        if (targetVal !is Boolean) {
            Logger.w(TAG, "hivoice wrong config")
            return false
        }

        Logger.i(TAG, "isAllowedToShow: $targetVal")

        return targetVal && !ProductUtils.isReadAloudRestricted()
    }

    /**
     * Checks install state again at tap time, since the assistant may have been removed after the
     * view was built.
     */
    @VisibleForTesting
    fun jumpToHiVoice() {
        Logger.i(TAG, "try enter hivoice")
        val toastHelper by inject<DedupToastHelper>()
        if (!PackageManagerUtil.isAppAvailable(context, "com.huawei.vassistant")) {
            Logger.w(TAG, "hivoice apk not found, show error toast")
            toastHelper.showMessageRes(
                BaseAppUtil.getContext(),
                R.string.hivoice_not_supported_toast_content
            )
            // Hides the action so it cannot be tapped again after this failure.
            setActionUnClickable()
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(DEEP_LINK_JUMPING_TO_HIVOICE)
                // bind the intent to the voice assistant package explicitly
                setPackage("com.huawei.vassistant")
                // The extra may be null when the text could not be converted, and the intent is
                // still sent.
                putExtra(BLOCKS_DATA, getOcrDataToVoice())
                putExtra(TYPE, OCR_TEXT)
            }
            if (!context.startActivitySafely(intent)) {
                hivoiceActivityFail(toastHelper)
                Logger.w(TAG, "hivoice activity fail to start, show error toast")
            }
        } catch (transactionException: TransactionTooLargeException) {
            hivoiceActivityFail(toastHelper)
            Logger.w(TAG, "hivoice Intent transfer data is too large.")
        }
    }

    /**
     * Shared failure path: shows a deduplicated toast, then hides the action.
     */
    private fun hivoiceActivityFail(toastHelper: DedupToastHelper) {
        toastHelper.showMessageRes(
            BaseAppUtil.getContext(),
            R.string.hivoice_not_supported_toast_content
        )
        setActionUnClickable()
    }

    /**
     * Converts the text into a block and serializes it with Gson. Returns null when conversion
     * yields nothing.
     */
    private fun getOcrDataToVoice(): String? {
        val ocrBlock = getOcrText(text)
        if (ocrBlock == null) {
            Logger.w(TAG, "hivoice getOcrDataToVoice is empty")
            return null
        }
        val json = Gson().toJson(ocrBlock)
        Logger.i(TAG, "ocrDataToVoice length ${json?.length}")
        return json
    }

    private fun getOcrText(text: Text?): BlockInfo? {
        if (text == null) {
            Logger.w(TAG, "hivoice text is empty")
            return null
        }
        val converter by inject<VoiceOcrTextConverterImpl>()
        return converter.convertTextToOcrBlock(text)
    }

    /**
     * Makes the view opaque and installs the tap handler and accessibility delegate. It also
     * reports that the action was shown. Both the show and click reports use the same source type.
     */
    private fun setActionClickable() {
        rootLayout?.alpha =
            ALPHA_WHIT_NO_OPACITY
        // The source type comes from the launching activity's "source_key" extra. It defaults to
        // "NORMAL" when the context is not an Activity or the extra is absent.
        val sourceType = if (context is Activity) {
            IntentExtraUtils.getStringExtraOrDefault(context.intent, "source_key", "NORMAL")
        } else {
            "NORMAL"
        }
        // JitterClickFilter wraps the handler, so onSingleTap is the only entry point for a tap.
        rootLayout?.setOnClickListener(object :
            JitterClickFilter() {
            override fun onSingleTap() {
                reporter.reportActionClicked("read", sourceType)
                actionClickCallbackFromOutside?.invoke(this@CeliaReadAction::jumpToHiVoice)
            }
        })
        // Presents the view to accessibility services as an enabled button.
        rootLayout?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                view: View?,
                info: AccessibilityNodeInfo?
            ) {
                super.onInitializeAccessibilityNodeInfo(view, info)
                info?.isEnabled = true
                info?.className = Button::class.java.name
            }
        }
        reporter.reportActionShow(sourceType)
    }

    /**
     * Hides the view completely rather than disabling it, so it takes no layout space.
     */
    private fun setActionUnClickable() {
        rootLayout?.visibility = View.GONE
    }

    /**
     * Should be called for a tap to do anything beyond reporting. The callback gets the jump
     * function and may run it, delay it or skip it.
     */
    fun setActionClickCallback(callback: ((() -> Unit) -> Unit)) {
        actionClickCallbackFromOutside = callback
    }
}
