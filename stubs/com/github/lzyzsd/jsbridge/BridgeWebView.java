// Stand-in for the JavaScript bridge web view: a WebView whose pages call registered handlers
// through window.WebViewJavascriptBridge.callHandler(name, data, callback).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import d.a.a.a.d_2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String NATIVE_NAME = "__bridgeNative";
    static final String BRIDGE_SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},id=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var c='cb'+(id++);if(cb)cbs[c]=cb;"
            + "window." + NATIVE_NAME + ".call(n,typeof d==='string'?d:JSON.stringify(d||''),c);},"
            + "_reply:function(c,d){var f=cbs[c];delete cbs[c];if(f)f(d);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Pages reach native code here through a JavaScript interface object, unlike the JsBridge
        // library, whose bridge script queues messages and signals them by loading a custom-scheme
        // URL that its web view client intercepts.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String name, String data, String callbackId) {
                mainHandler.post(() -> dispatch(name, data, callbackId));
            }
        }, NATIVE_NAME);
        setWebViewClient(new d_2(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public void injectBridge() {
        loadUrl(BRIDGE_SCRIPT);
    }

    private void dispatch(String name, String data, String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handler(data, reply -> evaluateJavascript("window.WebViewJavascriptBridge._reply("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply == null ? "" : reply) + ")", null));
    }
}
