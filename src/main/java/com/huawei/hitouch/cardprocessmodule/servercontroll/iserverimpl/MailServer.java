/*
 * Opens a mail composer for an address taken from card data. parseMessage keeps String data as the
 * address. forwardServer builds a mailto URI and starts it with ACTION_VIEW, posting a missing-app
 * toast to the main thread when no activity starts.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;

import org.koin.java.KoinJavaComponent;

/**
 * Mail类CP
 */
public class MailServer implements IServer {

    private static final String TAG = "MailServer";

    private static final String MAIL_SCHEMA = "mailto";

    private Context mContext;
    private String mMailAddress;

    public MailServer(Context context) {
        mContext = context;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (!Logger.checkNull(TAG, data) && data instanceof String) {
            Logger.logDebug(TAG, "mMailAddress:" + data);
            mMailAddress = (String) data;
        }
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // With no address, the callback receives RCODE_FAIL and false is returned.
        if (StringUtil.isEmptyString(mMailAddress)) {
            if (callBack != null) {
                callBack.onResult(IServer.RCODE_FAIL, 0, null);
            }
            return false;
        }
        // fromParts treats the address as an opaque scheme-specific part, so characters in it are
        // encoded rather than parsed as URI syntax.
        Uri uri = Uri.fromParts(MAIL_SCHEMA, mMailAddress, null);
        Logger.logDebug(TAG, "uri:" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // An Activity context can start the activity in its own task; any other context needs
        // NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean success = ContextExtKt.startActivitySafely(mContext, intent);
        if (!success) {
            Logger.logError(TAG, "mail activity not found!");
            // Posted to the main looper so the toast runs on the UI thread; it uses the app
            // context rather than mContext.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class)).showDefaultRes(BaseAppUtil.getAppContext(),
                            R.string.hitouch_missing_app_toast);
                }
            });
        }
        if (callBack != null) {
            callBack.onResult(IServer.RCODE_SUCCESS, 0, null);
        }
        return true;
    }
}
