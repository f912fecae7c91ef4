package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.resource.dao.LocalResPackInfoDao;
import com.alibaba.android.arouter.launcher.ARouter;
import cloudstandin.CloudStandIn;
import com.huawei.common.bean.IdsQueryData;
import com.huawei.hitouch.resourcedownload.IdsResourceDownloadImpl;
import com.huawei.hitouch.resourcedownload.view.ResourceDownloadActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import local.res.cache.LocalResPackInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The IDS resource download: the download page (route /ResourceDownloadModule/activity, as the input method's
 * entrance page opens it) asks the IDS cloud about the resource, stores the answer and fetches the package; the
 * resource query of the page's downloader keeps the cloud's answer for a day, skips invalid entries, and forgets a
 * deleted resource. The cloud is the local stand-in (stubs/cloudstandin/IdsEndpoints).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void downloadPageFetchesTheNewerPackage() throws Exception {
        // The entrance page routes to the download page with the resource it lacks; the cloud knows 0x00010003.
        Intent resource = new Intent().putExtra("res_id_key", "text_tracking").putExtra("domain_key", "vision")
                .putExtra("version_key", "0x00010002").putExtra("path_key", app.getFilesDir() + "/textTracking/");
        ARouter.getInstance().build("/ResourceDownloadModule/activity").withParcelable("routeIntent", resource)
                .navigation(app);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(ResourceDownloadActivity.class.getName(), route.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ResourceDownloadActivity.class, route).setup().get();
        for (int i = 0; i < 40 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            SystemClock.sleep(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        File data = new File(app.getFilesDir(), "idsResources/path2/text_tracking/data.txt");
        assertEquals("text_tracking vision 0x00010003",
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        assertEquals("0x00010003", stored("text_tracking").getResVersion());
    }

    @Test
    public void queryIsStoredKeptForADayAndDeleted() throws Exception {
        IdsResourceDownloadImpl downloader = KoinJavaComponent.get(IdsResourceDownloadImpl.class, null,
                () -> ParametersHolderKt.parametersOf(app));
        // A new resource: the cloud answers with a newer version, and the answer is stored.
        assertTrue(isCloudVersionHigher(downloader, "ocr_layout", "0x00020009", "vision"));
        assertTrue(stored("ocr_layout").getCloudJsonInfo().contains("0x0002000a"));
        // Asked again within the day, the stored answer serves without the cloud.
        CloudStandIn.stop();
        assertTrue(isCloudVersionHigher(downloader, "ocr_layout", "0x00020009", "vision"));
        CloudStandIn.start();
        // Invalid entries (version not 0x + 8 hex digits, empty domain) are skipped and not stored.
        assertFalse(isCloudVersionHigher(downloader, "bad_version", "0x2", "vision"));
        assertFalse(isCloudVersionHigher(downloader, "no_domain", "0x00020001", ""));
        assertFalse(LocalResPackInfoDao.getInstance().queryResPackInfo("bad_version").isPresent());
        assertFalse(LocalResPackInfoDao.getInstance().queryResPackInfo("no_domain").isPresent());
        // Deleting removes the record, and with it the stored answer: without the cloud nothing newer is known.
        assertEquals(1, downloader.deleteLocalResPackInfo("ocr_layout"));
        assertFalse(LocalResPackInfoDao.getInstance().queryResPackInfo("ocr_layout").isPresent());
        CloudStandIn.stop();
        assertFalse(isCloudVersionHigher(downloader, "ocr_layout", "0x00020009", "vision"));
    }

    private static boolean isCloudVersionHigher(IdsResourceDownloadImpl downloader, String resId, String version,
            String domain) throws InterruptedException {
        IdsQueryData data = new IdsQueryData("", resId, version, domain);
        return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> downloader.isCloudVersionHigher(data, continuation));
    }

    private static LocalResPackInfo stored(String resId) {
        return LocalResPackInfoDao.getInstance().queryResPackInfo(resId).get();
    }
}
