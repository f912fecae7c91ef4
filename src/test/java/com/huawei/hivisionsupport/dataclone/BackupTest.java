package com.huawei.hivisionsupport.dataclone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.scanner.privacy.prefs.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's clone app backs up the payment settings through the provider's authority, and later restores them
 * row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private static final String AUTHORITY = "com.huawei.hivisionsupport.dataclone.BackupProvider";

    @Test
    public void cloneAppBacksUpAndRestoresThePaySettings() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The user has agreed to the privacy notice, and chose the start mode, the payment method, the shake-to-pay
        // switch (system setting) and the default pay method.
        PreferenceUtil.initDisclaimerDefaults();
        PreferenceUtil.writeBooleanFlag("start_mode", true);
        PreferenceUtil.writeInt("payment_method_select", 1);
        Settings.Global.putInt(resolver, "swing_quick_pay", 1);
        PreferenceUtil.writeInt("hivision_qrcode_pay_def_method", 2);

        Bundle query = resolver.call(AUTHORITY, "backup_query", null, null);
        assertEquals(1, query.getInt("version"));
        ArrayList<String> uris = query.getStringArrayList("uri_list");
        assertEquals(1, uris.size());
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(uris.get(0)), null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                row.put("key", cursor.getString(0));
                row.put("value", cursor.getString(1));
                rows.add(row);
            }
        }
        assertEquals(4, rows.size());

        // Changed since; the clone app restores the backup.
        PreferenceUtil.writeBooleanFlag("start_mode", false);
        PreferenceUtil.writeInt("payment_method_select", 0);
        Settings.Global.putInt(resolver, "swing_quick_pay", 0);
        PreferenceUtil.writeInt("hivision_qrcode_pay_def_method", 0);
        Bundle version = new Bundle();
        version.putInt("version", 1);
        Bundle start = resolver.call(AUTHORITY, "backup_recover_start", null, version);
        assertTrue(start.getBoolean("permit"));
        for (ContentValues row : rows) {
            resolver.insert(Uri.parse(start.getStringArrayList("uri_list").get(0)), row);
        }
        assertNull(resolver.call(AUTHORITY, "backup_recover_complete", null, null));
        // Every row comes back, and the privacy agreement stays.
        assertTrue(PreferenceUtil.readBooleanOrDefault("start_mode", false));
        assertEquals(1, PreferenceUtil.readInt("payment_method_select", 0));
        assertEquals(1, Settings.Global.getInt(resolver, "swing_quick_pay", -1));
        assertEquals(2, PreferenceUtil.readInt("hivision_qrcode_pay_def_method", 0));
        assertTrue(PreferenceUtil.isDisclaimerUpToDate());

        // A backup from a newer version of the app is refused.
        version.putInt("version", 2);
        start = resolver.call(AUTHORITY, "backup_recover_start", null, version);
        assertFalse(start.getBoolean("permit"));
        assertTrue(start.getStringArrayList("uri_list").isEmpty());
    }
}
