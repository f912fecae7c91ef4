/*
 * Opens a share selection dialog for text stored by parseMessage, which keeps the String data and
 * stores its first argument as the share type. forwardServer runs a ShareServerBuilder through a
 * ServerDirector. It starts the dialog activity with both values only when the lambda gets
 * hasShareApp true and a null cp.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.ServerDirector;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.ShareServerBuilder;
import com.huawei.hitouch.utildialog.dialog.DialogUtils;

public class ShareServer implements IServer {

    private static final String TAG = "ShareServer";

    Context mContext;

    String mShareEntryInfo;

    int mType;

    public ShareServer(Context context) {
        mContext = context;
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        ShareServerBuilder builder = new ShareServerBuilder();
        ServerDirector serverDirector = new ServerDirector(mContext, builder);
        serverDirector.server((cp, hasShareApp) -> {
            // A non-null cp or a false flag does nothing here, and forwardServer still returns
            // true without ever calling callBack.
            if (hasShareApp && cp == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("dialog_share_type", mType);
                bundle.putString("dialog_share_content_entry_info", mShareEntryInfo);
                DialogUtils.startHiTouchDialogActivity(mContext,
                        "action_dialog_share_select", bundle);
            }
        });
        return true;
    }

    @Override
    public void parseMessage(int type, int otherInfo, Object data) {
        if (Logger.checkNull(TAG, data)) {
            return;
        }
        // Data that is not a String leaves the earlier type and text unchanged.
        if (data instanceof String) {
            mType = type;
            mShareEntryInfo = (String) data;
        }
    }
}
