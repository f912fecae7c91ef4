/*
 * Copies card text to the system clipboard and confirms with a short toast. parseMessage stores
 * the text only when data is a String, and forwardServer copies it through the injected
 * ClipboardHelper, then posts the toast to the main thread.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.scanner.resource.clipboard.ClipboardHelper;
import com.huawei.scanner.commonutil.ResourceUtil;

import org.koin.java.KoinJavaComponent;

/**
 * 复制/亮屏搜-复制（粘贴）类CP。
 */
public class ClipServer implements IServer {
    /**
     * TAG
     */
    private static final String TAG = "ClipServer";
    Context mContext;
    String mClipWords;

    public ClipServer(final Context context) {
        mContext = context;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        // Null or non-String data leaves any earlier text in place.
        if (!Logger.checkNull(TAG, data) && data instanceof String) {
            mClipWords = (String) data;
        }
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // Without a Context, nothing is copied and false is returned.
        if (mContext == null) {
            return false;
        }

        ((ClipboardHelper) KoinJavaComponent.get(ClipboardHelper.class)).copyText(mContext, null, mClipWords);
        // Posted to the main looper so the Toast is created on the UI thread even when
        // forwardServer runs elsewhere. The toast appears after this method has already returned
        // true.
        new Handler(Looper.getMainLooper()).post(() -> showCopiedToast());

        return true;
    }

    private void showCopiedToast() {
        String copiedText = ResourceUtil.getStringOrDefault(R.string.toast_copied, "");
        Toast.makeText(mContext, copiedText, Toast.LENGTH_SHORT).show();
    }
}
