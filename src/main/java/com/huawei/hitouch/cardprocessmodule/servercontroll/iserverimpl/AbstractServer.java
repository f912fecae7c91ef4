/*
 * Opens the summary view for summary cards. parseMessage ignores its input, so forwardServer
 * depends only on the Context given at construction.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;

/**
 * 摘要类CP
 */
public class AbstractServer implements IServer {

    private static final String TAG = "AbstractServer";

    private Context mContext;

    /**
     * 摘要类卡片构造方法
     */
    public AbstractServer(Context context) {
        mContext = context;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        // no need to parse data.
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        Logger.debugCheck(TAG, "AbstractServer forwardServer");
        // No outcome is read from this jump and the callback is not invoked; forwardServer returns
        // true in every case.
        ActivityUtil.jumpToHiBoardAbstract(mContext);
        return true;
    }
}
