// Stand-in for the JavaScript bridge web view; the work is done by its base d.a.a.a.c_2, the
// name under which the app also reaches it.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

public class BridgeWebView extends d.a.a.a.c_2 {
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
