package com.huawei.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The start: a new user opens the app from the launcher, agrees on the welcome page, sees the camera screen with its
 * mode tabs and switches the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserAgreesThenSwitchesModeOnTheTabBar() {
        // A device sold in China (the OPTB property), which this version of the app is made for.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScannerApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();

        Intent welcome = nextStarted(first, app);
        assertEquals(WelcomeGuideActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(first.isFinishing());
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class, welcome)
                .setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());

        Intent back = nextStarted(guide.get(), app);
        assertEquals(ScannerActivity.class.getName(), back.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, back).setup().get();
        idle();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.main_page).getVisibility());
        // The tab bar loads its tabs on its first draw.
        View root = scanner.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        String text = scanner.getString(R.string.mode_text);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("text", ModeUtils.getCurrentModeName());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
