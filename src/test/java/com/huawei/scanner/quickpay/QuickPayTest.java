package com.huawei.scanner.quickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.scanner.quickpay.bali.QuickPayOutsideStartActivity;
import com.huawei.scanner.quickpay.model.QuickPayModel;
import com.huawei.scanner.quickpay.wx.PayMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The one-tap pay-code entry, started by its explicit component as the system starts it: with the wallet chosen but
 * not installed it asks the watch launcher for its error page; once the wallet is installed it opens its pay code.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
    private static final String WALLET = "com.huawei.wallet";

    /** The watch launcher (outside this app): records what it is asked to start and answers "not started". */
    public static class WatchLauncher extends ContentProvider {
        static String asked;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            asked = method + " " + extras.getString("packageName") + "/" + extras.getString("className");
            Bundle result = new Bundle();
            result.putBoolean("result", false);
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void oneTapOpensTheWalletPayCodeOrTheErrorPage() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Robolectric.setupContentProvider(WatchLauncher.class, "com.huawei.watch.home.ActivityLauncher");
        KoinJavaComponent.<QuickPayModel>get(QuickPayModel.class).addPayType(PayMethod.HUAWEI_OUT_PAY);

        Activity first = tap(app);
        assertTrue(first.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("StartActivityOnAssistantScreen " + app.getPackageName()
                + "/com.huawei.scanner.quickpay.bali.QuickPayOutErrorActivity", WatchLauncher.asked);

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = WALLET;
        wallet.versionCode = 900143300;
        shadowOf(app.getPackageManager()).installPackage(wallet);
        IntentFilter payCode = new IntentFilter(Intent.ACTION_VIEW);
        payCode.addCategory(Intent.CATEGORY_DEFAULT);
        payCode.addDataScheme("wallet");
        ComponentName main = new ComponentName(WALLET, WALLET + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, payCode);
        WatchLauncher.asked = null;

        Activity second = tap(app);
        assertTrue(second.isFinishing());
        Intent opened = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.intent.action.PAYMENTCODE_BALI"
                + "&jumpSource=swing", opened.getDataString());
        assertNull(WatchLauncher.asked);
    }

    private static Activity tap(Application app) {
        Intent entry = new Intent().setClassName(app.getPackageName(), QuickPayOutsideStartActivity.class.getName());
        Activity activity = Robolectric.buildActivity(QuickPayOutsideStartActivity.class, entry).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }
}
