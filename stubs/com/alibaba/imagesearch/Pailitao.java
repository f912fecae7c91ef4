// Stand-in for the shop image-search SDK: there is no search service, so each search reports a
// failure to its callback.
package com.alibaba.imagesearch;

import android.app.Activity;
import android.graphics.Rect;
import android.webkit.WebView;

import java.util.Map;

public class Pailitao {
    public interface SearchImageCallback {
        void onSuccess(String result);

        void onFailure(int code, String message);
    }

    public static void searchImage(Activity activity, WebView webView, byte[] data, Map<String, String> args,
            SearchImageCallback callback) {
        fail(callback);
    }

    public static void searchImage(Activity activity, WebView webView, String imageSrc, Rect cropRect,
            Map<String, String> args, SearchImageCallback callback) {
        fail(callback);
    }

    private static void fail(SearchImageCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "image search not available");
        }
    }
}
