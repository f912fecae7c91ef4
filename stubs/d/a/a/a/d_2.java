// Stand-in for the JavaScript bridge's web view client (the app's name for it): puts the bridge
// script into each page once it has loaded.
package d.a.a.a;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class d_2 extends WebViewClient {
    private final BridgeWebView webView;

    public d_2(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.injectBridge();
        }
    }
}
