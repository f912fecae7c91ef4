/*
 * Starts a taxi request from a TaxiEntryInfo stored by parseMessage. forwardServer passes a
 * TaxiServerBuilder to a ServerDirector. When its lambda gets hasTaxiApp true, it asks the
 * instrument for cp to open the taxi flow and reports 0 or 101 to the callback. It shows a jump
 * toast only on success.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiInstrumentFactory;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.ServerDirector;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.TaxiServerBuilder;
import com.huawei.scanner.basicmodule.util.toast.ToastCallback;

import org.koin.java.KoinJavaComponent;

public class TaxiServer implements IServer {
    private static final String TAG = "TaxiServer";

    private TaxiEntryInfo mTaxiEntry;

    private Context mContext;

    public TaxiServer(Context context) {
        mContext = context;
    }

    private void riskControlToast(Context mContext) {
        ((ToastCallback) KoinJavaComponent.get(ToastCallback.class)).showJumpToast(mContext);
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        TaxiServerBuilder builder = new TaxiServerBuilder();
        ServerDirector serverDirector = new ServerDirector(mContext, builder);
        serverDirector.server((cp, hasTaxiApp) -> {
            // With hasTaxiApp false nothing runs, neither the callback nor the toast, and the
            // method's true return is unaffected.
            if (hasTaxiApp) {
                boolean isStartTaxiSuccess = TaxiInstrumentFactory.getTaxiInstrument(cp).goToTaxi(mContext, mTaxiEntry);
                int errorCode = isStartTaxiSuccess ? 0 : 101;
                if (!Logger.checkNull(TAG, callBack)) {
                    callBack.onResult(errorCode, -1, null);
                }
                // Here the jump toast follows a successful start, whereas the map server ties it
                // to a non-null cp.
                if (isStartTaxiSuccess) {
                    riskControlToast(mContext);
                }
            }
        });
        return true;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (Logger.checkNull(TAG, data)) {
            return;
        }
        // Other data types are ignored, keeping any earlier entry.
        if (data instanceof TaxiEntryInfo) {
            mTaxiEntry = (TaxiEntryInfo) data;
        }
    }
}
