package com.huawei.hitouch.pkimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.scanner.commonutil.OsInfoUtil;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Map;

/**
 * The heads that the cloud callers (HwCloudRequestPkiWrapper.getHeadMap) ask the app's one token manager for before
 * each call. This device has no certificate service (stand-in pki.sdk.client.api.PkiClient), so PKI is not
 * supported and no token is asked for: HiVision calls carry the app's white-box signature fields, HuaShan calls the device
 * token without a PKI "Token".
 */
@RunWith(RobolectricTestRunner.class)
public class PkiTokenTest {
    @Test
    public void cloudCallsAreSignedWithoutAPkiTokenOnADeviceWithoutCertificates() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        PkiTokenManager manager = KoinJavaComponent.get(PkiTokenManager.class);
        assertFalse((Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> manager.isSupportPki(continuation)));

        Map<String, String> hiVision = head(manager, PkiTokenManager.HIVISION_HEAD_HEY);
        assertEquals("WBK", hiVision.get("EncrypType"));
        // The signing key (asset encrypt_key.json) is not in the project, so the signature field holds the app's filler.
        assertEquals("no empty string", hiVision.get("EncryptedCode"));
        assertTrue(hiVision.get("OriginCode").length() > 0);
        assertEquals(OsInfoUtil.getAppVersion(), hiVision.get("AppVer"));
        assertEquals("com.huawei.scanner", hiVision.get("packageName"));

        Map<String, String> huaShan = head(manager, PkiTokenManager.HUASHAN_HEAD_KEY);
        assertTrue(huaShan.get("Device-Token").length() > 0);
        assertFalse(huaShan.containsKey("Token"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> head(PkiTokenManager manager, String key) throws InterruptedException {
        return (Map<String, String>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> manager.getRequestHeadMapWithPkiToken(key, continuation));
    }
}
