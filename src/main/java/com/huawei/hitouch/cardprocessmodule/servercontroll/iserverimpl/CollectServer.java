/*
 * Saves a card's content as a favourite, with a separate path for express cards. parseMessage
 * records the card type, marks digest-collect usage for digest cards, and keeps String data.
 * forwardServer first tries express tracking for express cards; otherwise it adds the item through
 * ActionAdapterWrapper and reports the result code to the callback.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.properties.CardEntryType;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.digestmodule.DigestBigDataReport;
import com.huawei.hitouch.digestmodule.util.RecSysUtils;
import com.huawei.hitouch.expressmodule.business.ExpressUtils;
import com.huawei.hitouch.hiactionability.central.ActionAdapterWrapper;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.utildialog.dialog.DialogUtils;

/**
 * 收藏类CP。
 */
public class CollectServer implements IServer {
    private static final String TAG = "CollectServer";
    private static final int EXPRESS_TYPE = 1;
    String mCollectData = "";
    Context mContext;
    /**
     * Stays -1 until parseMessage runs, so an unparsed instance never takes the express path.
     */
    int mCardType = -1;

    /**
     * 收藏类卡片构造方法
     */
    public CollectServer(Context context) {
        mContext = context;
    }

    @Override
    public void parseMessage(int cardType, int category, Object data) {
        mCardType = cardType;
        // 如果是摘要卡片收藏，标记摘要收藏已使用
        if (CardEntryType.isDigestCard(cardType)) {
            // This runs before the data check, so the mark is set even when data is null or not a
            // String.
            RecSysUtils.setDigestCollectUsed();
        }
        if (Logger.checkNull(TAG, data) || !(data instanceof String)) {
            return;
        }
        mCollectData = (String) data;
    }


    /**
     * Returns true when the express path has handled the request. For an express card, a tracking
     * result of 1 falls back to the normal collect; 0 reports RCODE_SUCCESS and any other value
     * reports RCODE_FAIL to the callback, always with request code -1.
     */
    private boolean isTrackExpressThroughIntelligent(IForwardCallBack callBack) {
        if (mCardType != EXPRESS_TYPE) {
            return false;
        }
        Logger.logInfo(TAG, "isTrackExpressThroughIntelligent");
        int expressResult = ExpressUtils.trackExpressForIntelligent(mContext, mCollectData);
        if (expressResult == 1) {
            return false;
        }
        if (callBack != null) {
            int errorCode = IServer.RCODE_SUCCESS;
            if (expressResult != 0) {
                errorCode = IServer.RCODE_FAIL;
            }
            callBack.onResult(errorCode, -1, null);
        }
        return true;
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        if (isTrackExpressThroughIntelligent(callBack)) {
            return true;
        }
        int errorCode = ActionAdapterWrapper.getInstance(HiTouchEnvironmentUtil.getAppContext()).addItem(
                mCardType, mCollectData);
        // 110: 缺少权限，弹出权限对话框
        if (errorCode == 110) {
            DialogUtils.startPermissionDialog(mContext);
            return true;
        }

        // With a null callback the item has already been added, so true is still returned.
        if (Logger.checkNull(TAG, callBack)) {
            return true;
        }

        callBack.onResult(errorCode, -1, null);
        return true;
    }

    /**
     * 获取收藏卡片对应的文章id。
     */
    public String getCollectArticleId() {
        return DigestBigDataReport.getReportArticleAnalysisUuid();
    }
}
