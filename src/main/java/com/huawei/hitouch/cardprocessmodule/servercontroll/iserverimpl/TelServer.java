/*
 * Dials a single phone number taken from a PhoneCallEntryInfo, which parseMessage stores.
 * forwardServer returns false at once if the number is empty. Otherwise it runs a TelServerBuilder
 * through a ServerDirector and starts the dialer when the lambda gets hasTelApp true. If startDial
 * returns false, a missing-app toast is posted to the main thread. The callback is never called.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.PhoneCallEntryInfo;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.ServerDirector;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.TelServerBuilder;
import com.huawei.hitouch.hitouchcommon.common.capacity.action.ActionServerFactory;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;

import org.koin.java.KoinJavaComponent;

public class TelServer implements IServer {

    private static final String TAG = "TelServer";

    private Context mContext;
    private String mNumber;

    public TelServer(Context context) {
        mContext = context;
    }


    /**
     * The argument is the result of startDial, so the toast appears only when the dial could not
     * start.
     */
    private void initStartFailToast(boolean hasPhoneApp) {
        if (!hasPhoneApp) {
            // Posting to the main looper keeps the toast on the UI thread, whatever thread the
            // lambda runs on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class))
                            .showDefaultRes(BaseAppUtil.getAppContext(), R.string.hitouch_missing_app_toast);
                }
            });
        }
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // Only this check can make the method return false; past it, true is returned even if the
        // dialer never starts.
        if (StringUtil.isEmptyString(mNumber)) {
            return false;
        }
        TelServerBuilder builder = new TelServerBuilder();
        ServerDirector serverDirector = new ServerDirector(mContext, builder);
        serverDirector.server((cp, hasTelApp) -> {
            if (hasTelApp) {
                boolean hasCallAppDialer = ActionServerFactory.getAction().startDial(mContext, mNumber);
                initStartFailToast(hasCallAppDialer);
            }
        });
        return true;
    }


    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (Logger.checkNull(TAG, data)) {
            return;
        }
        if (data instanceof PhoneCallEntryInfo) {
            // Only a PhoneCallEntryInfo replaces the number, and other data keeps the previous
            // one.
            mNumber = ((PhoneCallEntryInfo) data).getPhoneNumber();
        }
    }
}
