/*
 * Opens the express tracking page for an express card. parseMessage keeps data only when it is an
 * ExpressEntryInfo, and forwardServer passes that object's number and company to
 * ActivityUtil.jumpToIntelligentExpress.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.ExpressEntryInfo;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;

/**
 * 快递类CP
 */
public class ExpressServer implements IServer {

    private static final String TAG = "ExpressServer";

    private ExpressEntryInfo mExpressEntryInfo;

    private Context mContext;

    /**
     * 快递服务构造方法
     */
    public ExpressServer(Context context) {
        this.mContext = context;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        Logger.debugCheck(TAG, "ExpressServer parseMessage");
        if (Logger.checkNull(TAG, data) || !(data instanceof ExpressEntryInfo)) {
            return;
        }
        mExpressEntryInfo = (ExpressEntryInfo) data;
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        Logger.debugCheck(TAG, "ExpressServer forwardServer");

        // If no earlier parseMessage call supplied an ExpressEntryInfo, nothing is opened and
        // false is returned.
        if (Logger.checkNull(TAG, mExpressEntryInfo)) {
            Logger.logInfo(TAG,  "mExpressData is empty");
            return false;
        }

        String expressNumber = mExpressEntryInfo.getExpressNumber();
        String trackCompany = mExpressEntryInfo.getExpressCompany();

        // The callback is not invoked here, and true is returned without reading any outcome of
        // the jump.
        ActivityUtil.jumpToIntelligentExpress(mContext, expressNumber, trackCompany);
        return true;
    }
}
