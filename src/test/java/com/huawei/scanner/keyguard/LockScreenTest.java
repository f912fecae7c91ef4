package com.huawei.scanner.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.settings.SettingsActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * A user who has agreed at the start locks the phone, then starts the scanner over the lock screen: the camera
 * screen shows without unlocking; opening the settings from its menu asks to unlock first, and the settings open
 * once the user has unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Test
    public void cameraOverTheLockScreenAsksToUnlockForSettings() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first, app)).setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().pause().stop()
                .destroy();
        idle();
        shadowOf(app).clearNextStartedActivities();

        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);
        keyguard.setKeyguardLocked(true);
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        idle();
        assertTrue((scanner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.main_page).getVisibility());
        assertNull(nextStarted(scanner, app));
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        scanner.findViewById(R.id.more_image_layout).performClick();
        idle();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.settings, 0));
        idle();
        assertNull(nextStarted(scanner, app));

        // The user unlocks on the keyguard the app asked for.
        keyguard.setKeyguardLocked(false);
        idle();
        Intent settings = nextStarted(scanner, app);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
