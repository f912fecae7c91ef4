package com.huawei.scanner.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.scanner.QrCodeTileService;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.receiver.LocaleChangeReceiver;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ways into code scan from outside the app: the quick settings tile and the home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
// The document scan tab's page detection is native and absent here: instrumented, it answers "nothing found".
@Config(instrumentedPackages = "com.huawei.docrefine")
public class TileTest {
    /**
     * A new user agrees, adds the code-scan shortcut offered on leaving, scans a document, then taps the app's quick
     * settings tile: code scan opens. Later the language changes and the shortcut still opens code scan.
     */
    @Test
    public void tileAndShortcutOpenCodeScan() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ScannerActivity> scanner = open(StartSteps.agree());
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
        scanner.get().onBackPressed();
        StartSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.shard_device_confirm_button).performClick();
        StartSteps.idle();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        scanner = open(launch);
        switchTo(scanner.get(), R.string.filescan_mode);
        assertEquals("doc_scan", ModeUtils.getCurrentModeName());
        // The system binds the tile it finds in the manifest, and only with its own permission.
        Intent bind = new Intent(TileService.ACTION_QS_TILE).setPackage(app.getPackageName());
        ServiceInfo tileInfo = app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo;
        assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, tileInfo.permission);
        bind.setComponent(new ComponentName(tileInfo.packageName, tileInfo.name));
        TileService tile = Robolectric.buildService(QrCodeTileService.class, bind).create().bind().get();
        tile.onTileAdded();
        tile.onStartListening();
        assertEquals(app.getString(tileInfo.labelRes), tile.getQsTile().getLabel().toString());
        tile.onClick();
        StartSteps.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), started.getComponent().getClassName());
        scanner = reopen(scanner, started);
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        // The system tells the receiver in the manifest that the language changed.
        Intent changed = new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName());
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(changed, 0).get(0).activityInfo;
        assertEquals(LocaleChangeReceiver.class.getName(), receiver.name);
        new LocaleChangeReceiver().onReceive(app, changed);
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals(app.getString(R.string.qrcode_shortcut_name), pinned.getShortLabel().toString());
        switchTo(scanner.get(), R.string.filescan_mode);
        assertEquals("doc_scan", ModeUtils.getCurrentModeName());
        reopen(scanner, pinned.getIntent());
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
    }

    private static ActivityController<ScannerActivity> open(Intent intent) {
        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup();
        StartSteps.idle();
        // The tab bar loads its tabs on its first draw.
        View root = scanner.get().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        StartSteps.idle();
        return scanner;
    }

    /** A start with CLEAR_TOP finishes the open scanner and creates it anew with the intent. */
    private static ActivityController<ScannerActivity> reopen(ActivityController<ScannerActivity> old, Intent intent) {
        old.pause().stop().destroy();
        return open(intent);
    }

    private static void switchTo(Activity scanner, int modeText) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (scanner.getString(modeText).contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        StartSteps.idle();
    }
}
