/*
 * Handles the share service without any provider: processServer is overridden to report success
 * with no provider at once, so the provider lookup, dialogs and authorization in ServerBuilder
 * never run.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;

import java.util.ArrayList;

/**
 * A concrete builder to process sharing server
 */
public class ShareServerBuilder extends ServerBuilder {
    private static final String TAG = "ShareServerBuilder";

    @Override
    public void processServer(Context context, ServerDirector.IServerProcessCallback params) {
        if (Logger.checkNull(TAG, params)) {
            return;
        }
        mSelectCallback = params;
        mSelectCallback.process(null, true);
    }

    /**
     * These hooks return null and are not reached through this class's processServer.
     */
    @Override
    public Bundle getManualSelectDialogExtra(ArrayList<ServerCps.ServerCp> serverCps) {
        return null;
    }

    @Override
    public Bundle getGuideLoadDialogExtra(ServerCps.ServerCp serverCps) {
        return null;
    }

    @Override
    public ArrayList<ServerCps.ServerCp> getServerCps() {
        return null;
    }
}
