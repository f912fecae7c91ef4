/*
 * Wraps the image search SDK so that byte-array searches block until PailitaoUtil reports the SDK
 * initialized, while URL searches are sent right away. One shared instance is created lazily with
 * double-checked locking. The blocking overload waits on that instance's monitor, so the code that
 * completes initialization has to notify this same instance to wake the waiting callers.
 */
package com.huawei.scanner.touch.commodity;

import android.app.Activity;
import android.graphics.Rect;
import android.webkit.WebView;

import com.alibaba.imagesearch.Pailitao;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.PailitaoUtil;

import java.util.Map;

/**
 * Taobao初始化SDK管理类,提供同步等待初始化完成后再发起请求接口
 */

public class TaobaoInitManager {
    private static final String TAG = TaobaoInitManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile TaobaoInitManager sInstance = null;

    private volatile boolean mIsWaiting = false;

    /**
     * 获取单例对象
     * @return  实例对象
     */
    public static TaobaoInitManager getInstance() {
        if (sInstance == null) {
            synchronized (TaobaoInitManager.class) {
                if (sInstance == null) {
                    sInstance = new TaobaoInitManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * searchImage 等待SDK初始化完成后再发起请求
     *
     * @param activity       the activity context
     * @param webView        上下文
     * @param data           图片连续的byte流
     * @param args           其它参数
     * @param callerCallback 结果回调
     */
    public void searchImage(final Activity activity, final WebView webView, final byte[] data, Map<String, String> args,
                            final Pailitao.SearchImageCallback callerCallback) {
        try {
            synchronized (this) {
                // The state is checked again after every wakeup, so a spurious or early notify
                // sends the caller back to waiting. The calling thread stays blocked until
                // initialization is reported.
                while (!PailitaoUtil.getInitializeState()) {
                    Logger.i(TAG, "Taobao init going ..., wait!");
                    mIsWaiting = true;
                    wait();
                }
                Logger.i(TAG, "Taobao request retry!");
                // The request is sent while the monitor is still held, so concurrent byte-array
                // searches are sent one at a time.
                mIsWaiting = false;
                // 发起请求操作
                Pailitao.searchImage(activity, webView, data, args, callerCallback);
            }
        } catch (InterruptedException e) {
            // On interrupt, the request is never sent and callerCallback is never called.
            Logger.e(TAG, "Request Taobao result interrupted : " + e.getMessage());
        }
    }

    /**
     * searchImage 直接发起请求
     *
     * @param activity       the activity context
     * @param webView        上下文
     * @param img_src        图片的URL地址
     * @param cropRect       截图矩形
     * @param args           其它参数
     * @param callerCallback 结果回调
     */
    public void searchImage(Activity activity, WebView webView, String img_src, Rect cropRect,
                            Map<String, String> args, final Pailitao.SearchImageCallback callerCallback) {
        // Sent without checking the SDK initialization state or taking the monitor.
        Pailitao.searchImage(activity, webView, img_src, cropRect, args, callerCallback);
    }
}
