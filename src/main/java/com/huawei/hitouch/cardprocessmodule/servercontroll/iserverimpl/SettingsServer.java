/*
 * Jumps to settings through ActivityUtil.jumpToSettings and returns its result, never calls the
 * callback, and ignores anything given to parseMessage.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;

public class SettingsServer implements IServer {
    private static final String TAG = "SettingsServer";

    Context mContext;

    public SettingsServer(Context context) {
        mContext = context;
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        return ActivityUtil.jumpToSettings(mContext);
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {

    }
}
