package com.huawei.hitouch.datacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.framework.service.provider.StopServiceProvider;
import cloudstandin.CloudStandIn;
import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.hitouch.textdetectmodule.arservice.TextDetectStopService;
import com.huawei.scanner.commonutil.OsInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * A user stops the service: the framework asks every module's stop-service provider (ARouter, by its interface) to
 * stop; the text module's provider asks the HiVision cloud (over https, here the local stand-in
 * stubs/cloudstandin) to delete this device's translation data (service 00100000) and reads the cloud's answer.
 * The provider's only outcome is its log line, written on a developer device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteCloudDataTest {
    @Before
    public void setUp() throws IOException {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        ShadowSystemProperties.override("ro.logsystem.usertype", "3");
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void stoppingTheServiceDeletesTheTranslationDataInTheCloud() throws InterruptedException {
        StopServiceProvider stop = ARouter.getInstance().navigation(StopServiceProvider.class);
        assertTrue(stop instanceof TextDetectStopService);
        stop.stopService();
        String tag = "V_1_TextDetectStopService";
        for (int i = 0; i < 80 && ShadowLog.getLogsForTag(tag).size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(250);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertEquals("on success  ret: 0, msg: deleted 00100000 of " + OsInfoUtil.getDeviceUuid(),
                logs.get(logs.size() - 1).msg);
    }
}
