package com.huawei.scanner.featureconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cloudstandin.CloudStandIn;
import com.huawei.scanner.featureconfig.model.FeatureConfigBean;
import com.huawei.scanner.featureconfig.request.FeatureConfigCloudRequest;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The feature-config query (POST .../hivision/api/ability/query) that the app's Koin module builds: it sends the
 * device's data to the HiVision cloud (the local stand-in) and returns the cloud's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigCloudRequestTest {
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
    public void queryIsSentAndAnswered() throws Exception {
        // Starts empty rather than null, so a handler that never runs fails the contains check
        // instead of throwing.
        AtomicReference<String> asked = new AtomicReference<>("");
        CloudStandIn.register("/hivision/api/ability/query", request -> {
            asked.set(request.text());
            return CloudStandIn.Response.json("{\"code\":\"0\",\"desc\":\"ok\"}");
        });
        FeatureConfigCloudRequest request = KoinJavaComponent.get(FeatureConfigCloudRequest.class);
        // runBlocking drives the suspend method from Java by handing it the continuation, and
        // returns the method's result for the cast.
        FeatureConfigBean answer = (FeatureConfigBean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> request.requestForCloudResultWithPki(new HashMap<>(), null, continuation));
        // A null answer compares null with "0", failing the assertion rather than throwing a
        // NullPointerException.
        assertEquals("0", answer == null ? null : answer.getCode());
        assertTrue(asked.get().contains("\"osType\""));
    }
}
