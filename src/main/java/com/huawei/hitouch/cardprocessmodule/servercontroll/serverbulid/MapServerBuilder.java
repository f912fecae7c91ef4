/*
 * Supplies the map-specific pieces of the shared provider flow in ServerBuilder: the map provider
 * list, the install-guide dialog extras and the manual-selection dialog title. ServerBuilder
 * decides the order of steps; this class only fills bundles, and returns null to make the caller
 * skip a dialog.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid;

import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;

import java.util.ArrayList;

/**
 * A concrete builder to process map server
 */
public class MapServerBuilder extends ServerBuilder {
    private static final String TAG = "MapServerBuilder";

    @Override
    public Bundle getGuideLoadDialogExtra(ServerCps.ServerCp serverCp) {
        // A null provider yields null, which guideLoadApp treats as a reason to show no guide
        // dialog.
        if (Logger.checkNull(TAG, serverCp)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("dialog_guide_load_package_name", serverCp.getPackageName());
        bundle.putInt("dialog_message_content_id", R.string.server_map_load_messege);
        bundle.putInt("dialog_positive_content_id", R.string.server_load_positive_download);
        return bundle;
    }

    @Override
    public Bundle getManualSelectDialogExtra(ArrayList<ServerCps.ServerCp> serverCps) {
        // A null or empty list gets no title bundle, so manualSelection opens no dialog.
        if (Logger.checkNull(TAG, serverCps) || (serverCps.size() <= 0)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("dialog_title_content_id", R.string.select_map_tilte_content);
        return bundle;
    }

    @Override
    public ArrayList<ServerCps.ServerCp> getServerCps() {
        return ServerCps.getServerCPs(ServerCps.ServerType.SERVER_MAP);
    }
}
