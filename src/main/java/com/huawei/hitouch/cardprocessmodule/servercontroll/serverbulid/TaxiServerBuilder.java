/*
 * Supplies taxi providers and dialog bundles to ServerBuilder and changes two of its paths: with
 * no providers, or none online, it reports success with no provider instead of failure and shows
 * no install guide. Only the path with online providers goes through automatic or manual
 * selection.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid;

import android.content.Context;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;

import java.util.ArrayList;

/**
 * A concrete builder to process taxi server
 */
public class TaxiServerBuilder extends ServerBuilder {
    private static final String TAG = "TaxiServerBuilder";

    @Override
    public Bundle getGuideLoadDialogExtra(ServerCps.ServerCp serverCps) {
        if (Logger.checkNull(TAG, serverCps)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("dialog_guide_load_package_name", serverCps.getPackageName());
        bundle.putInt("dialog_message_content_id", R.string.server_taxi_load_messege);
        bundle.putInt("dialog_positive_content_id", R.string.server_load_positive_download);
        return bundle;
    }

    @Override
    public Bundle getManualSelectDialogExtra(ArrayList<ServerCps.ServerCp> serverCps) {
        // Needs at least two online providers; with exactly one, no bundle is returned, so
        // manualSelection opens no dialog.
        if (Logger.checkNull(TAG, serverCps) || (serverCps.size() <= 1)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("dialog_title_content_id", R.string.select_taxi_tilte_content);
        return bundle;
    }

    @Override
    public ArrayList<ServerCps.ServerCp> getServerCps() {
        return ServerCps.getServerCPs(ServerCps.ServerType.SERVER_TAXI);
    }

    /**
     * Reports success with no provider, where the base class reports failure.
     */
    @Override
    public void processNoCp(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        if (!Logger.checkNull(TAG, mSelectCallback)) {
            mSelectCallback.process(null, true);
        }
    }

    /**
     * Skips the base install guide and reports success with no provider.
     */
    @Override
    public void processNoOnlineCp(Context context, ArrayList<ServerCps.ServerCp> serverCps) {
        if (!Logger.checkNull(TAG, mSelectCallback)) {
            mSelectCallback.process(null, true);
        }
    }
}
