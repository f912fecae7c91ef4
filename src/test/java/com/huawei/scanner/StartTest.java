package com.huawei.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.application.ScannerApplication;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start: a new user opens the app from the launcher, agrees on the welcome page, sees the camera screen with its
 * mode tabs and switches the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void newUserAgreesThenSwitchesModeOnTheTabBar() {
        // A device sold in China (the OPTB property), which this version of the app is made for.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // A phone with gesture navigation (no navigation bar), as the host's display gives the app all its height.
        Settings.Global.putInt(app.getContentResolver(), "navigationbar_is_min", 1);
        StartSteps.systemFonts();
        assertTrue(app instanceof ScannerApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();

        Intent welcome = StartSteps.nextStarted(first);
        assertEquals(WelcomeGuideActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(first.isFinishing());
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class, welcome)
                .setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());

        Intent back = StartSteps.nextStarted(guide.get());
        assertEquals(ScannerActivity.class.getName(), back.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, back).setup().get();
        StartSteps.idle();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.main_page).getVisibility());
        // The tab bar loads its tabs on its first draw.
        View root = scanner.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        StartSteps.idle();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        StartSteps.switchMode(scanner, R.string.mode_text);
        assertEquals("text", ModeUtils.getCurrentModeName());
        // The shutter, the gallery button and the mode tabs lie wholly on the screen.
        for (View view : new View[] {scanner.findViewById(R.id.takePictureButton),
                (View) scanner.findViewById(R.id.secondaryImage).getParent(), scanner.findViewById(R.id.bottomTabBar)}) {
            StartSteps.assertOnScreen(view);
        }
    }
}
