/*
 * Registers the barcode plugin's services under fixed string names so the plugin framework can
 * look them up and run them. The constructor fills one map with a new instance of each of the
 * seven services. getServiceMap hands out that same map, and getService looks up a single name in
 * it. The registration callbacks do no work, so all setup happens at construction.
 */
package com.alipay.android.phone.inside.barcode.plugin;

import com.alipay.android.phone.inside.barcode.plugin.service.AckCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.CheckCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.DeleteSeedService;
import com.alipay.android.phone.inside.barcode.plugin.service.GenCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.QueryCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.ServerTimeAyncService;
import com.alipay.android.phone.inside.barcode.plugin.service.UpdateSeedService;
import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;
import com.alipay.android.phone.inside.framework.service.IInsideService;

import java.util.HashMap;
import java.util.Map;

public class BarcodePlugin implements IInsidePlugin {
    /** Service名称 */
    public static final String SERVICE_AYNC_SERVER_TIME = "BARCODE_PLUGIN_AYNC_SERCER_TIME";
    public static final String SERVICE_QUERY_CODE       = "BARCODE_PLUGIN_QUERY_CODE";
    public static final String SERVICE_GEN_CODE         = "BARCODE_PLUGIN_GEN_CODE";
    public static final String SERVICE_ACK_CODE         = "BARCODE_PLUGIN_ACK_CODE";
    public static final String SERVICE_CHECK_CODE       = "BARCODE_PLUGIN_CHECK_CODE";
    public static final String SERVICE_DELETE_SEED      = "BARCODE_PLUGIN_DELETE_SEED";
    public static final String SERVICE_UPDATE_SEED      = "BARCODE_PLUGIN_UPDATE_SEED";

    /**
     * Keyed by the SERVICE_ constants, and each plugin instance owns its own set of service
     * objects.
     */
    final Map<String, IInsideService> mServices         = new HashMap<String, IInsideService>();

    public BarcodePlugin() {
        mServices.put(SERVICE_AYNC_SERVER_TIME, new ServerTimeAyncService());
        mServices.put(SERVICE_QUERY_CODE, new QueryCodeService());
        mServices.put(SERVICE_GEN_CODE, new GenCodeService());
        mServices.put(SERVICE_ACK_CODE, new AckCodeService());
        mServices.put(SERVICE_CHECK_CODE, new CheckCodeService());
        mServices.put(SERVICE_DELETE_SEED, new DeleteSeedService());
        mServices.put(SERVICE_UPDATE_SEED, new UpdateSeedService());
    }

    public void onRegisted(Object bundle) {

    }

    public void onUnRegisted(Object bundle) {

    }

    @Override
    public Map<String, IInsideService> getServiceMap() {
        // Returns the live map rather than a copy, so any change a caller makes is also seen by
        // getService.
        return mServices;
    }

    public IInsideService getService(String service) {
        // Gives null for a name that was never registered, such as any string other than the seven
        // constants.
        return mServices.get(service);
    }
}
