// Stand-in for the ROM settings extension: reads the secure setting of the current user.
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    /**
     * Both methods here ignore userId and read the calling user's setting, not the given user's.
     */
    public static class Secure {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getInt(resolver, name, def);
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return Settings.Secure.getString(resolver, name);
        }
    }

    public static class Systemex {
        public static String getString(ContentResolver resolver, String name) {
            return Settings.System.getString(resolver, name);
        }
    }
}
