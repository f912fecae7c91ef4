// Stand-in for the ROM telephony extension: tells the modem platform from the board name.
package android.telephony;

import android.os.Build;

import java.util.Locale;

public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    public boolean isHisiPlatform() {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.ROOT);
        return hardware.startsWith("kirin") || hardware.startsWith("hi");
    }
}
