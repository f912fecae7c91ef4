// Stand-in for the homework-search SDK: there is no search service, so each search answers, on
// the main thread, with a failed status.
package com.baidu.homework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.homework.model.SearchResult;
import com.baidu.homework.network.NetworkCallback;
import com.baidu.homework.network.Request;

public class ZybAPI {
    public static Request picSearch(Context context, byte[] image, NetworkCallback<SearchResult> callback) {
        Request request = new Request();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!request.isCancelled() && callback != null) {
                callback.onResponse(new SearchResult(-1));
            }
        });
        return request;
    }
}
