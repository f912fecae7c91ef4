/*
 * Groups the service providers that service cards can route to by card category. Each ServerCp
 * constant pairs a ServerType with a display string resource, the provider's package name, a
 * property key and a manual-selection key. Each constant decides through its own checkCpOnLine
 * override whether the provider is usable on this device. getServerCPs filters the constants by
 * category in declaration order, so the order of the enum constants is the order callers receive.
 */
package com.huawei.hitouch.cardprocessmodule.properties.servercps;

import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

import java.util.ArrayList;

/**
 * 服务卡片对应的CP容器。
 * Server Card corresponding to the CP container
 */
public class ServerCps {

    private static final String GAODE_APP_PACKAGE_NAME = "com.autonavi.minimap";

    private static final String BAIDU_APP_PACKAGE_NAME = "com.baidu.BaiduMap";

    private static final String HW_LIVES_APP_PACKAGE_NAME = "com.huawei.lives";

    private static final String HW_LIVES_VERSION_NAME = "5.0.0.300";

    private ServerCps() {
        // do nothing
    }

    /**
     * Builds a new list on each call, so callers may modify it freely. A type with no matching
     * constant, such as SERVER_LOAD_APP, yields an empty list, and a null argument matches nothing
     * because every constant is built with a non-null type. Example: SERVER_MAP returns the two
     * map entries in declaration order.
     */
    public static ArrayList<ServerCp> getServerCPs(ServerType serverType) {
        ArrayList<ServerCp> arrayList = new ArrayList<>();
        if (ServerCp.values().length == 0) {
            return arrayList;
        }

        for (ServerCp serverCp : ServerCp.values()) {
            if (serverType == serverCp.getServerType()) {
                arrayList.add(serverCp);
            }
        }
        return arrayList;
    }

    /**
     * 服务卡片对应的CP服务。
     */
    public enum ServerCp {
        /**
         * 高德的CP，属性值is_support_gaode。
         */
        SERVER_CP_MAP_GAODE(ServerType.SERVER_MAP,
                R.string.server_cp_map_gaode, GAODE_APP_PACKAGE_NAME, "is_support_gaode", "cp_gaode_manual_selection") {
            @Override
            protected boolean checkCpOnLine() {
                // Online here means only that the package is found on the device, checked through
                // the app context.
                return ActivityUtil.hasPackageInfo(HiTouchEnvironmentUtil.getAppContext(), GAODE_APP_PACKAGE_NAME);
            }
        },
        /**
         * 百度的CP，属性值is_support_baidu。
         */
        SERVER_CP_MAP_BAIDU(ServerType.SERVER_MAP,
                R.string.server_cp_map_baidu, BAIDU_APP_PACKAGE_NAME, "is_support_baidu", "cp_baidu_manual_selection") {
            @Override
            protected boolean checkCpOnLine() {
                return ActivityUtil.hasPackageInfo(HiTouchEnvironmentUtil.getAppContext(), BAIDU_APP_PACKAGE_NAME);
            }
        },
        /**
         * 华为lives的CP，属性值is_support_hwlive。
         */
        SERVER_CP_TAXI_HWLIVE(ServerType.SERVER_TAXI,
                R.string.server_cp_hwlive, HW_LIVES_APP_PACKAGE_NAME,
                "is_support_hwlive", "cp_hwlive_manual_selection") {
            @Override
            protected boolean checkCpOnLine() {
                // Unlike the two map entries, availability here is decided by
                // ActivityUtil.isVersionAvailable against the version constant, not by package
                // presence alone.
                return ActivityUtil.isVersionAvailable(HiTouchEnvironmentUtil.getAppContext(), HW_LIVES_APP_PACKAGE_NAME,
                        HW_LIVES_VERSION_NAME);
            }
        };

        private ServerType mServerType;

        private int mDescriptionTextId;

        private String mCPPackageName;

        private String mProperty;

        private String mManualSelectionKey;

        public String getManualSelectionKey() {
            return mManualSelectionKey;
        }

        public String getPackageName() {
            return mCPPackageName;
        }

        public String getProperty() {
            return mProperty;
        }

        public ServerType getServerType() {
            return mServerType;
        }

        public int getTextId() {
            return mDescriptionTextId;
        }

        /**
         * Public entry point for the availability check; it dispatches to the constant-specific
         * checkCpOnLine override.
         */
        public boolean isOnLine() {
            return checkCpOnLine();
        }

        ServerCp(ServerType serverType, int descriptionTextId, String cpPackageName, String property,
                 String manualSelectionKey) {
            mServerType = serverType;
            mDescriptionTextId = descriptionTextId;
            mCPPackageName = cpPackageName;
            mProperty = property;
            mManualSelectionKey = manualSelectionKey;
        }

        /**
         * Default for constants without an override, treating them as always available; all three
         * current constants override it.
         */
        protected boolean checkCpOnLine() {
            return true;
        }
    }

    /**
     * 服务卡片类型。
     */
    public enum ServerType {
        /**
         * 地图类。
         */
        SERVER_MAP,
        /**
         * 打车类。
         */
        SERVER_TAXI,
        /**
         * load app
         */
        SERVER_LOAD_APP
    }

}
