/*
 * Queries the content providers that the app's manifest declares, using the same
 * ContentResolver.call route other apps use, and checks the Bundles they answer with. Each
 * provider is addressed by its authority string, and the method name selects the question. Before
 * each test, setUp overrides one system property. The privacy test then reads the area, then a
 * secure setting, and then flips the setup-wizard switch. Finally it reads the agreement back
 * through a different provider.
 */
package com.huawei.scanner.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Other apps (the setup wizard, Settings search) ask the app through the providers its manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final String OOBE = "com.huawei.scanner.provider.HiVisionOobeProvider";
    private static final String PRIVACY = "com.huawei.scanner.provider.PrivacyStatementsProvider";
    private static final String SEARCH = "com.huawei.scanner.SearchSupportedProvider";

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The override is made before any provider is called in either test.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @Test
    public void setupWizardSwitchDecidesThePrivacyStatementAnswer() {
        assertFalse(privacyAgreed());
        Bundle area = resolver.call(OOBE, "getCurrentArea", null, null);
        assertEquals("CHINA", area.getString("currentAreaResult"));
        // Nothing stored in the device's secure settings yet, then what the system stored there.
        assertEquals(-1, resolver.call(OOBE, "getPrivacyStatus", null, null)
                .getInt("oobeServiceEnhanceSwitchPrivacyStatus"));
        // The key ends with the area that getCurrentArea answered just above, so the stored value
        // is the one the provider then returns.
        Settings.Secure.putInt(resolver, "hivision.privacy.status_CHINA", 1);
        assertEquals(1, resolver.call(OOBE, "getPrivacyStatus", null, null)
                .getInt("oobeServiceEnhanceSwitchPrivacyStatus"));

        // Each switch change, made through the OOBE provider, is checked through the PRIVACY
        // provider, so both providers must share the agreement state.
        assertTrue(updateSwitch(true).getBoolean("updateAgreementStateResult"));
        assertTrue(privacyAgreed());
        assertTrue(updateSwitch(false).getBoolean("updateAgreementStateResult"));
        assertFalse(privacyAgreed());
    }

    @Test
    public void settingsSearchHidesTheAppsOwnEntry() {
        assertFalse(searchable(app.getString(R.string.app_name)));
        assertTrue(searchable("QR code"));
        // A method name the search provider does not handle gets a null Bundle back.
        assertEquals(null, resolver.call(SEARCH, "other", "QR code", null));
    }

    private Bundle updateSwitch(boolean on) {
        Bundle extras = new Bundle();
        extras.putBoolean("key_hivision_oobe_switch", on);
        return resolver.call(OOBE, "updatePrivacyAgreementState", null, extras);
    }

    private boolean privacyAgreed() {
        return resolver.call(PRIVACY, "isAgree", null, null).getBoolean("isAgreeHiVisionPrivacyStatements");
    }

    /**
     * The resource text goes in as the call's string argument, and the answer comes back under the
     * key "IS_SUPPORT".
     */
    private boolean searchable(String res) {
        return resolver.call(SEARCH, "checkResIsSupportToSearch", res, null).getBoolean("IS_SUPPORT");
    }
}
