package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument.DidiTaxiInstrument;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument.HwLivesTaxiInstrument;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument.StubInstrument;
import com.huawei.hitouch.cardprocessmodule.properties.PropertiesUtil;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

/**
 * 抽象工厂类###TaxiInstrumentFactory.
 */
public class TaxiInstrumentFactory {
    /**
     * Lives taxi package name.
     */
    private static final String HW_LIVES_PACKAGE_NAME = "com.huawei.lives";
    /**
     * Minimum lives app version that supports taxi.
     */
    private static final String HW_LIVES_VERSION_NAME = "5.0.0.300";
    /**
     * One lock guards both the singleton creation and every read or write of mInstrument.
     */
    private static final Object LOCK = new Object();
    /**
     * volatile so that the unlocked first null check never sees a partly built instance.
     */
    private static volatile TaxiInstrumentFactory sInstance;
    private ITaxiEntry mInstrument;

    private TaxiInstrumentFactory() {

    }

    public static TaxiInstrumentFactory getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new TaxiInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the cached taxi instrument, choosing it on first use from the taxi property
     * and the installed lives app version.
     *
     * @return ITaxiEntry.
     */
    private ITaxiEntry getCurTaxiInstrument() {
        // The choice is made once. After the first call, the property and the installed lives
        // version are no longer consulted.
        synchronized (LOCK) {
            if (mInstrument == null) {
                if (!PropertiesUtil.getInstance().checkProperty("is_support_taxi")) {
                    //if there is not config the taxi property, returns the stub class.
                    mInstrument = new StubInstrument();
                    return mInstrument;
                }
                //if the lives app version is new enough, uses the lives instrument.
                if (ActivityUtil.isVersionAvailable(HiTouchEnvironmentUtil.getAppContext(), HW_LIVES_PACKAGE_NAME, HW_LIVES_VERSION_NAME)) {
                    mInstrument = new HwLivesTaxiInstrument();
                    return mInstrument;
                }
                //uses the default, that is the Didi instrument.
                mInstrument = new DidiTaxiInstrument();
            }
            return mInstrument;
        }
    }

    /**
     * Returns whatever mInstrument holds, which is always the version-based choice.
     */
    public static ITaxiEntry getTaxiInstrument() {
        return getInstance().getCurTaxiInstrument();
    }

    /**
     * Gets taxi instrument by server CP.
     *
     * @param serverCp Supported Taxi CP.
     * @return ITaxiEntry.
     */
    private ITaxiEntry getServerTaxiInstrument(ServerCps.ServerCp serverCp) {
        synchronized (LOCK) {
            // Unlike getCurTaxiInstrument, this decides anew on every call, building a new
            // instrument each time and leaving the shared mInstrument untouched.
            if (!PropertiesUtil.getInstance().checkProperty("is_support_taxi")) {
                // if there is not config the taxi property, returns the stub class.
                return new StubInstrument();
            }
            // Any other server CP, including null, gets the Didi instrument.
            if (serverCp == ServerCps.ServerCp.SERVER_CP_TAXI_HWLIVE) {
                return new HwLivesTaxiInstrument();
            }
            // uses the default, that is the Didi instrument.
            return new DidiTaxiInstrument();
        }
    }

    /**
     * Gets taxi instrument by server CP.
     *
     * @param serverCp Supported Taxi CP.
     * @return ITaxiEntry.
     */
    public static ITaxiEntry getTaxiInstrument(ServerCps.ServerCp serverCp) {
        return getInstance().getServerTaxiInstrument(serverCp);
    }
}
