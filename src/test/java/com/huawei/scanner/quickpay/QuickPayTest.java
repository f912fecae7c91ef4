package com.huawei.scanner.quickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.quickpay.bali.QuickPayOutErrorActivity;
import com.huawei.scanner.quickpay.bali.QuickPayOutsideStartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The one-tap pay-code entry, started by its explicit component as the system starts it: for a new user it asks the
 * watch launcher for its error page, where unfolding the phone opens the quick-pay settings; once the user agrees to
 * the disclaimer and chooses the installed wallet, a tap opens the wallet's pay code; with the wallet gone, the error
 * page again.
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

    @After
    public void tearDown() {
        System.clearProperty(HwFoldScreenManagerEx.PROPERTY);
    }

    @Test
    public void newUserAgreesToTheDisclaimerChoosesTheWalletAndOneTapOpensItsPayCode() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        // A phone with the cover-screen (outside) quick pay, folded.
        ShadowSystemProperties.override("hw_mc.hivision.quick_pay_classifier", "2");
        System.setProperty(HwFoldScreenManagerEx.PROPERTY, "3");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Robolectric.setupContentProvider(WatchLauncher.class, "com.huawei.watch.home.ActivityLauncher");
        StartSteps.idle();

        // A new user taps before choosing anything: the watch launcher is asked for the error page.
        Activity first = tap(app);
        assertTrue(first.isFinishing());
        assertNull(StartSteps.nextStarted(first));
        assertEquals("StartActivityOnAssistantScreen " + app.getPackageName()
                + "/com.huawei.scanner.quickpay.bali.QuickPayOutErrorActivity", WatchLauncher.asked);
        WatchLauncher.asked = null;

        // With the wallet installed, the user unfolds the phone on the error page, which opens the settings page; there
        // the user turns quick pay on: the disclaimer shows; once agreed, the pay-method list offers the wallet.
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
        ActivityController<QuickPayOutErrorActivity> error = Robolectric.buildActivity(QuickPayOutErrorActivity.class)
                .setup();
        HwFoldScreenManagerEx.changeDisplayMode(2);
        assertTrue(error.get().isFinishing());
        Intent unfolded = StartSteps.nextStarted(error.get());
        assertEquals(QuickPaySettingActivity.class.getName(), unfolded.getComponent().getClassName());
        error.pause().stop().destroy();
        Activity settings = Robolectric.buildActivity(QuickPaySettingActivity.class, unfolded).setup().get();
        StartSteps.idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Object toggle = fragment.findPreference("out_smart_pay_switch");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == toggle) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        StartSteps.idle();
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.statement_title), shadowOf(disclaimer).getTitle().toString());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.idle();
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView payList = methods.findViewById(R.id.pay_list);
        assertEquals(1, payList.getAdapter().getItemCount());
        methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.idle();

        // The next tap opens the chosen wallet's pay code.
        Activity second = tap(app);
        assertTrue(second.isFinishing());
        Intent opened = StartSteps.nextStarted(second);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.intent.action.PAYMENTCODE_BALI"
                + "&jumpSource=swing", opened.getDataString());
        assertNull(WatchLauncher.asked);

        // With the wallet removed, the tap asks for the error page again.
        shadowOf(app.getPackageManager()).removeActivity(main);
        shadowOf(app.getPackageManager()).removePackage(WALLET);
        assertTrue(tap(app).isFinishing());
        assertEquals("StartActivityOnAssistantScreen " + app.getPackageName()
                + "/com.huawei.scanner.quickpay.bali.QuickPayOutErrorActivity", WatchLauncher.asked);
    }

    private static Activity tap(Application app) {
        Intent entry = new Intent().setClassName(app.getPackageName(), QuickPayOutsideStartActivity.class.getName());
        Activity activity = Robolectric.buildActivity(QuickPayOutsideStartActivity.class, entry).setup().get();
        StartSteps.idle();
        return activity;
    }
}
