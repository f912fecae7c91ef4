/*
 * Keeps one process-wide handle to a private shared-preferences file and writes integers to it
 * synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class WalletPreferences {
    private static volatile WalletPreferences instance;
    private static final byte[] lock = new byte[0];
    private SharedPreferences preferences = null;

    private WalletPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(
                "HwWalletOpenSdk_Properities", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: volatile lets the unlocked check see a fully built instance; only
     * the first caller's context is used.
     */
    public static WalletPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WalletPreferences(context);
                }
            }
        }
        return instance;
    }


    public boolean saveInt(String key, int value) {
        // commit blocks until written and reports success.
        return preferences.edit().putInt(key, value).commit();
    }
}
