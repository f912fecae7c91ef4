package com.huawei.hiar;

import android.app.Activity;

import com.huawei.hiar.exceptions.ARFatalException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;

/**
 * HuaweiArApk is a singleton class to manage installation of the AR Engine.
 * This implementation always reports the engine as installed.
 */
public class HuaweiArApk {
    public static final int CURRENT_SDK_VERSIONCODE = 38;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static HuaweiArApk instance = new HuaweiArApk();

    /**
     * Returns the singleton.
     */
    public static HuaweiArApk getInstance() {
        return instance;
    }

    /**
     * Checks whether the AR Engine is installed.
     *
     * @return always {@link InstallStatus#INSTALLED}
     * @throws ARUnavailableDeviceNotCompatibleException when this device does not
     *                                                   support AR.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws ARUnavailableDeviceNotCompatibleException, ARUnavailableUserDeclinedInstallationException {
        // Both arguments are ignored and the result is always INSTALLED, so this method never
        // returns INSTALL_REQUESTED.
        return InstallStatus.INSTALLED;
    }

    /**
     * An enum for the possible results of {@link #requestInstall}.
     */
    public enum InstallStatus {
        /**
         * Indicates the AR Engine is installed on the device.
         */
        INSTALLED(0),

        /**
         * Indicates the installation of the AR Engine has been requested.
         */
        INSTALL_REQUESTED(1);

        final int nativeCode;

        InstallStatus(int value) {
            this.nativeCode = value;
        }

        /**
         * Only codes 0 and 1 map to a constant. Any other code throws ARFatalException, the same
         * lookup rule ARTrackingState uses.
         */
        static InstallStatus forNumber(int value) {
            for (InstallStatus status : InstallStatus.values()) {
                if (status.nativeCode == value) {
                    return status;
                }
            }

            throw new ARFatalException("Unexpected value for native InstallStatus, value=" + value);
        }
    }
}
