package com.huawei.scanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import com.huawei.hivisionsupport.about.AboutHiVisionActivity;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.PopupMenu;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * From the camera screen after the start, the user opens the settings through the "more" menu, turns the
 * improvement-program switch (stored by the app's preferences), then opens About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void userOpensSettingsFromTheCameraScreen() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        Intent welcome = nextStarted(first, app);
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class, welcome)
                .setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().get();
        idle();
        // The camera screen loads its modes (and the modes' menu) on its first draw.
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        scanner.findViewById(R.id.more_image_layout).performClick();
        idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        assertTrue(menu.getMenu().performIdentifierAction(R.id.settings, 0));
        idle();
        Intent settings = nextStarted(scanner, app);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        idle();
        assertFalse(page.isFinishing());
        PreferenceFragment prefs = (PreferenceFragment) page.getFragmentManager().findFragmentByTag("settings_preference");
        TwoStatePreference improvement = (TwoStatePreference) prefs.findPreference("checkbox_preference");
        boolean before = PreferenceUtil.readBooleanOrDefault("checkbox_preference", false);
        assertEquals(before, improvement.isChecked());
        // The user taps the improvement-program row of the settings list.
        ListView list = prefs.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == improvement) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        assertEquals(!before, improvement.isChecked());
        assertEquals(!before, PreferenceUtil.readBooleanOrDefault("checkbox_preference", false));

        // Back on the camera screen, the same menu opens About.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        scanner.findViewById(R.id.more_image_layout).performClick();
        idle();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.about, 0));
        idle();
        Intent about = nextStarted(scanner, app);
        assertEquals(AboutHiVisionActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutPage = Robolectric.buildActivity(AboutHiVisionActivity.class, about).setup().get();
        idle();
        assertEquals(aboutPage.getString(R.string.settings_about), aboutPage.getActionBar().getTitle().toString());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
