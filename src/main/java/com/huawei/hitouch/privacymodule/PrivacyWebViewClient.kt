/*
 * Turns a WebView page load into a one-shot result for a suspended coroutine. The continuation
 * resumes with "error" on a main-frame load failure or "success" when a page finishes. Each resume
 * is guarded by isActive, so only the first outcome is delivered and a cancelled caller is never
 * resumed. Link taps are sent to an external ACTION_VIEW activity rather than loaded in place.
 */
package com.huawei.hitouch.privacymodule

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * WebView 在访问界面的设置
 */
class PrivacyWebViewClient(private val continuation: CancellableContinuation<String>) : WebViewClient() {
    companion object {
        private const val TAG = "PrivacyWebViewClient"
    }

    override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(webView, request, error)
        Logger.logInfo(TAG, "onReceivedError")
        // A null request counts as the main frame because `!= false` is true for null. Failures of
        // subresources such as images are ignored.
        if (continuation.isActive && request?.isForMainFrame != false) {
            continuation.resume("error")
        }
    }

    /**
     * Returning true stops the WebView from navigating, so the agreement page itself stays
     * displayed.
     */
    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        Logger.logInfo(TAG, "shouldOverrideUrlLoading")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = request?.url
        webView?.context?.let { startActivitySafely(it, intent) }
        return true
    }

    override fun onPageStarted(webView: WebView?, request: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, request, favicon)
        Logger.logInfo(TAG, "onPageStarted")
    }

    /**
     * webView加载结束后调用
     */
    override fun onPageFinished(webView: WebView?, request: String?) {
        super.onPageFinished(webView, request)
        Logger.logInfo(TAG, "onPageFinished")
        // onPageFinished can still fire after an error. The isActive check keeps the earlier
        // "error" result, because a second resume would throw.
        if (continuation.isActive) {
            continuation.resume("success")
        }
    }
}
