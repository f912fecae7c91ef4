/*
 * Builds the content view of a digest card: a title and a picture inside a lazily inflated layout.
 * getView sets the title at once, starts a coroutine to resolve the picture, and returns before
 * the picture is loaded. The coroutine reads base64 data on the IO dispatcher through the
 * Koin-injected strategy, then switches back to the main dispatcher to hand ImageLoader the
 * resolved source. The layout is inflated once, so repeated getView calls return the same view and
 * start a new picture load each time.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeGetImageBase64Strategy
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DigestCardContent(
    val context: Context,
    private val cardData: DigestNativeCardData
) : CardContent, KoinComponent {

    /**
     * Main dispatcher, so the ImageLoader call and view updates run on the UI thread after each IO
     * step.
     */
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.digest_card_content_layout, null)
    }

    private val digestTitle: TextView by lazy {
        contentLayout.findViewById<TextView>(R.id.digest_title)
    }

    private val digestPicture: ImageView by lazy {
        contentLayout.findViewById<ImageView>(R.id.digest_picture)
    }

    private val getImageBaseStrategy: NativeGetImageBase64Strategy by inject()

    override fun getView(): View {
        digestTitle.text = cardData.title
        setDigestPicture(cardData.imageUri)
        return contentLayout
    }

    override fun getTag(): String = TAG

    /**
     * First tries to get the whole image content as base64; if unsuccessful, uses the link
     * directly for http links or reads the image content as base64 for local paths.
     *
     * @param oriUri: image source link.
     */
    private fun setDigestPicture(oriUri: String) = mainScope.launch {
        // Stays empty when no branch yields a source, for example a "content:" uri whose full
        // base64 lookup returned "101"; ImageLoader is then called with an empty string.
        var picUri = ""
        val imageBase64 = withContext(Dispatchers.IO) {
            getImageBaseStrategy.getAllImageBase64(oriUri)
        }
        when {
            imageBase64 != "101" -> picUri = BASE64_PREFIX + imageBase64
            oriUri.startsWith("http") -> picUri = oriUri
            oriUri.startsWith("/") -> {
                val downloadBase64 =
                    withContext(Dispatchers.IO) { getImageBaseStrategy.getImageBase64(oriUri) }
                if (downloadBase64 != "101") {
                    picUri = BASE64_PREFIX + downloadBase64
                }
            }
        }
        // Logs only whether a source was found, not the uri itself.
        Logger.logInfo(TAG, "setDigestPicture picUri valid: ${picUri.isNotBlank()}")
        ImageLoader.createBuilder(context).apply {
            loadUrl(picUri)
            rotate(R.drawable.baike_default)
            withPlaceholder(R.drawable.baike_default)
            centerCrop()
            roundedCorners(BaseAppUtil.dpToPx(6f))
        }.into(digestPicture)
    }

    companion object {
        private const val TAG = "DigestCardContent"

        /**
         * Turns raw base64 text into a data URI that loadUrl accepts like a normal link.
         */
        private const val BASE64_PREFIX = "data:image/jpg;base64,"
    }
}
