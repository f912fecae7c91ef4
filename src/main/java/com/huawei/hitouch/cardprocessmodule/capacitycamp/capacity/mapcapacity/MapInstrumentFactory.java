/*
 * Chooses the map client that implements IMapEntry for a map server and keeps it in one shared
 * factory instance. Callers use the static getMapInstrument, which creates the factory lazily. The
 * client is built the first time a server is asked for and then reused while later calls ask for
 * the same server. Asking for a different server replaces the cached client.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument.BaiduMapInstrument;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument.GaodeMapInstrument;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument.StubInstrument;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;

/**
 * Match the map server, and choose the right map client instrument.
 * Current support Gaode Map and Baidu Map.
 *
 */

public class MapInstrumentFactory {
    private static final Object LOCK = new Object();
    /**
     * Volatile so the double check in getInstance never hands out a factory that another thread
     * has not finished building.
     */
    private static volatile MapInstrumentFactory sInstance = null;
    /**
     * Holds the client made by the last call; its runtime class shows which server it was made
     * for.
     */
    private IMapEntry mInstrument;

    private MapInstrumentFactory() {
    }

    /**
     * MapInstrumentFactory instance.
     *
     * @return MapInstrumentFactory
     */
    public static MapInstrumentFactory getInstance() {
        // The first check skips the lock once the factory exists, and the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new MapInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Map instrument selector.Choice map client by CP.
     *
     * @param mapServer mapServer
     * @return map instrument
     */
    public static IMapEntry getMapInstrument(ServerCps.ServerCp mapServer) {
        return getInstance().getServerMapInstrument(mapServer);
    }

    /**
     * Each branch reuses the cached client if its class matches the requested server. For example,
     * Gaode, then Gaode, returns the same object, but Gaode, Baidu, Gaode builds three new
     * clients.
     */
    private IMapEntry getServerMapInstrument(ServerCps.ServerCp mapServer) {
        if (mapServer == ServerCps.ServerCp.SERVER_CP_MAP_GAODE) {
            if (mInstrument instanceof GaodeMapInstrument) {
                return mInstrument;
            }
            mInstrument = new GaodeMapInstrument();
        } else if (mapServer == ServerCps.ServerCp.SERVER_CP_MAP_BAIDU) {
            if (mInstrument instanceof BaiduMapInstrument) {
                return mInstrument;
            }
            mInstrument = new BaiduMapInstrument();
        } else {
            // Any server other than the two named above, including null, gets a stub client, so
            // callers always receive a non-null IMapEntry.
            if (mInstrument instanceof StubInstrument) {
                return mInstrument;
            }
            mInstrument = new StubInstrument();
        }
        return mInstrument;
    }
}
