package com.huawei.ids.pdk.db.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;

import app.resource.dao.LocalResPackInfoDao;
import local.res.cache.LocalResPackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource service keeps the records of downloaded resource packages in the IDS provider the manifest declares:
 * its store (LocalResPackInfoDao) writes a record through the content resolver and reads it back by its resource id.
 */
@RunWith(RobolectricTestRunner.class)
public class IdsProviderTest {
    @Test
    public void storesAndReturnsAResourceRecord() {
        Application app = RuntimeEnvironment.getApplication();
        // The system creates the providers the manifest declares when the app's process starts.
        Robolectric.setupContentProvider(IdsProvider.class);
        ProviderInfo declared = app.getPackageManager().resolveContentProvider(IdsUris.getAuthority(), 0);
        assertEquals(IdsProvider.class.getName(), declared.name);
        LocalResPackInfoDao store = LocalResPackInfoDao.getInstance();
        assertFalse(store.queryResPackInfo("text_tracking").isPresent());

        LocalResPackInfo record = new LocalResPackInfo();
        record.setResId("text_tracking");
        record.setDomain("vision");
        record.setResVersion("0x00010002");
        record.setResPackagePath(app.getFilesDir() + "/idsResources/text_tracking");
        record.fillDefaults();
        assertTrue(store.insertResPackInfo(record) > 0);

        LocalResPackInfo stored = store.queryResPackInfo("text_tracking").get();
        assertEquals("vision", stored.getDomain());
        assertEquals("0x00010002", stored.getResVersion());
        assertEquals(record.getResPackagePath(), stored.getResPackagePath());
        assertEquals("common", stored.getDeviceType());
        // A newer version replaces the record in place.
        record.setResVersion("0x00010003");
        assertEquals(1, store.updateResPackInfo(record));
        assertEquals("0x00010003", store.queryResPackInfo("text_tracking").get().getResVersion());
    }
}
