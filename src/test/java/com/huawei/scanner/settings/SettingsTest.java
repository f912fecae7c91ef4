package com.huawei.scanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.hivisionsupport.about.AboutHiVisionActivity;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import android.preference.PreferenceFragment;
import android.widget.PopupMenu;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.support.PersonalizedSettingSwitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * From the camera screen after the start, on a phone's screen, the user taps the more button of the top bar and the
 * settings item of its menu; the settings page shows its title and its rows. The user turns the
 * improvement-program switch (stored by the app's preferences), looks at the personalised settings' switches, then
 * opens About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
public class SettingsTest {
    @Test
    public void userOpensSettingsFromTheCameraScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera screen loads its modes (and the modes' menu) on its first draw.
        Activity scanner = StartSteps.toCameraScreen();
        shadowOf(app).checkActivities(true);

        // The user taps the more button at the end of the top bar and the settings item of the menu it opens.
        StartSteps.tap(scanner.findViewById(R.id.more_image_layout));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        StartSteps.tap(StartSteps.menuItem(scanner.getString(R.string.settings)));
        Intent settings = StartSteps.nextStarted(scanner);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        StartSteps.idle();
        assertFalse(page.isFinishing());
        // The page shows its title on its toolbar and draws its rows.
        assertEquals(page.getString(R.string.app_name), page.getActionBar().getTitle().toString());
        assertTrue(page.findViewById(R.id.app_bar).isShown());
        PreferenceFragment prefs = (PreferenceFragment) page.getFragmentManager().findFragmentByTag("settings_preference");
        ListView drawn = prefs.getView().findViewById(android.R.id.list);
        assertEquals(3, drawn.getChildCount());
        for (int i = 0; i < drawn.getChildCount(); i++) {
            assertTrue(drawn.getChildAt(i).isShown() && drawn.getChildAt(i).getHeight() > 0);
        }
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
        StartSteps.idle();
        assertEquals(!before, improvement.isChecked());
        assertEquals(!before, PreferenceUtil.readBooleanOrDefault("checkbox_preference", false));

        // The personalised-settings row opens its page with the recommendation, ads and push switches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == prefs.findPreference("personalized_settings")) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        StartSteps.idle();
        Intent personal = StartSteps.nextStarted(page);
        assertEquals(PersonalizedSettingSwitchActivity.class.getName(), personal.getComponent().getClassName());
        Activity switches = Robolectric.buildActivity(PersonalizedSettingSwitchActivity.class, personal).setup().get();
        assertEquals(switches.getString(R.string.personalized_setting_title), switches.getActionBar().getTitle().toString());
        ListView rows = switches.findViewById(android.R.id.list);
        assertEquals(3, rows.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertTrue(((TextView) row.findViewById(android.R.id.title)).length() > 0);
            assertTrue(((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0) instanceof Switch);
        }
        switches.onBackPressed();

        // Back on the camera screen, the same menu opens About.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        StartSteps.tap(scanner.findViewById(R.id.more_image_layout));
        StartSteps.tap(StartSteps.menuItem(scanner.getString(R.string.settings_about)));
        Intent about = StartSteps.nextStarted(scanner);
        assertEquals(AboutHiVisionActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutPage = Robolectric.buildActivity(AboutHiVisionActivity.class, about).setup().get();
        StartSteps.idle();
        assertEquals(aboutPage.getString(R.string.settings_about), aboutPage.getActionBar().getTitle().toString());
    }

}
