/*
 * Runs the scanner twice: once after agreeing, then from the launcher while a secure keyguard is
 * locked. It checks that the camera screen shows over the lock and that the settings item starts
 * nothing until the keyguard is unlocked.
 */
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
import android.view.View;
import android.view.WindowManager;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.settings.SettingsActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A user who has agreed at the start locks the phone, then starts the scanner over the lock screen: the camera
 * screen shows without unlocking; opening the settings from its menu asks to unlock first, and the settings open
 * once the user has unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Test
    public void cameraOverTheLockScreenAsksToUnlockForSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent camera = StartSteps.agree();
        // The first run uses the agreement intent and goes through its whole life to destroy, so
        // the locked launch below is a later start of an agreed app.
        Robolectric.buildActivity(ScannerActivity.class, camera).setup().pause().stop().destroy();
        StartSteps.idle();
        // This clears the activities started by the first run, so each later nextStarted check
        // sees only what the locked run starts.
        shadowOf(app).clearNextStartedActivities();

        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);
        keyguard.setKeyguardLocked(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        StartSteps.idle();
        assertTrue((scanner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.main_page).getVisibility());
        // Null here means the locked launch opened no other page, such as an unlock screen, before
        // showing the camera.
        assertNull(StartSteps.nextStarted(scanner));
        View root = scanner.getWindow().getDecorView();
        // This draws the whole window once into an off-screen bitmap before the menu is used.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        StartSteps.idle();

        scanner.findViewById(R.id.more_image_layout).performClick();
        StartSteps.idle();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.settings, 0));
        StartSteps.idle();
        // While still locked, choosing settings must not start it yet.
        assertNull(StartSteps.nextStarted(scanner));

        // The user unlocks on the keyguard the app asked for.
        keyguard.setKeyguardLocked(false);
        // Idling after the unlock lets the waiting settings start run.
        StartSteps.idle();
        Intent settings = StartSteps.nextStarted(scanner);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
