/*
 * Forwards a map request stored by parseMessage to a map provider, so parseMessage must run first
 * to set mMapEntry. forwardServer hands a MapServerBuilder to a ServerDirector and passes it a
 * lambda that receives a provider value cp and a flag hasMapApp. When the flag is set, the entry's
 * action type picks a POI search or a route search, and the callback gets code 0 or 101. Each run
 * of the lambda then reports provider and mode strings as event 322.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapInstrumentFactory;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.MapServerBuilder;
import com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid.ServerDirector;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.basicmodule.util.toast.ToastCallback;

import org.koin.java.KoinJavaComponent;

import org.json.JSONException;
import org.json.JSONObject;

public class MapServer implements IServer {
    private static final String TAG = "MapServer";

    private MapEntryInfo mMapEntry;

    private Context mContext;

    public MapServer(Context context) {
        mContext = context;
    }

    private void riskControlToast(Context mContext) {
        ((ToastCallback) KoinJavaComponent.get(ToastCallback.class)).showJumpToast(mContext);
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // forwardServer returns true whatever the lambda later does, so callers learn success or
        // failure only through callBack.onResult.
        MapServerBuilder builder = new MapServerBuilder();
        ServerDirector serverDirector = new ServerDirector(mContext, builder);
        serverDirector.server((cp, hasMapApp) -> {
            String mapType = "";
            String mapsType = "";
            if (hasMapApp) {
                mapType = "打开";
                // 101 stays unless the chosen search returns true; for example, action type 3
                // falls to default and reports 101.
                int errorCode = 101;
                // 1: search a POI, 2: search a route; any other action type fails
                switch (mMapEntry.getActionType()) {
                    case 1:
                        if (MapInstrumentFactory.getMapInstrument(cp).searchPoi(mContext, mMapEntry)) {
                            errorCode = 0;
                        }
                        break;
                    case 2:
                        if (MapInstrumentFactory.getMapInstrument(cp).searchRoute(mContext, mMapEntry)) {
                            errorCode = 0;
                        }
                        break;
                    default:
                        break;
                }
                // The callback is reached only in the hasMapApp branch, so callBack hears nothing
                // when the flag is false.
                if (!Logger.checkNull(TAG, callBack)) {
                    callBack.onResult(errorCode, -1, null);
                }
            } else {
                mapType = "下载";
            }
            // The jump toast depends only on cp being non-null, not on whether an app was present
            // or the search succeeded.
            if (cp != null) {
                riskControlToast(mContext);
            }
            // Any cp other than these two leaves mapsType empty, so the event carries an empty
            // provider.
            if (cp == ServerCps.ServerCp.SERVER_CP_MAP_GAODE) {
                mapsType = "高德";
            } else if (cp == ServerCps.ServerCp.SERVER_CP_MAP_BAIDU) {
                mapsType = "百度";
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("provider", mapsType);
                jsonObject.put("mode", mapType);
                BasicReporter.reportEventWithJson(mContext, 322, jsonObject);
            } catch (JSONException e) {
                Logger.logInfo(TAG, "process JSONException");
            }
        });
        return true;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (Logger.checkNull(TAG, data)) {
            return;
        }
        // Data of any other type is ignored, and the earlier entry is kept.
        if (data instanceof MapEntryInfo) {
            mMapEntry = (MapEntryInfo) data;
        }
    }
}
