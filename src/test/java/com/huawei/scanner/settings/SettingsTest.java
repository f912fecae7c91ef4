package com.huawei.scanner.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * From the camera screen after the start, the user opens the settings through the "more" menu, turns the
 * improvement-program switch (stored by the app's preferences), looks at the personalised settings' switches, then
 * opens About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void userOpensSettingsFromTheCameraScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera screen loads its modes (and the modes' menu) on its first draw.
        Activity scanner = StartSteps.toCameraScreen();

        scanner.findViewById(R.id.more_image_layout).performClick();
        StartSteps.idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        assertTrue(menu.getMenu().performIdentifierAction(R.id.settings, 0));
        StartSteps.idle();
        Intent settings = StartSteps.nextStarted(scanner);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        StartSteps.idle();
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
        scanner.findViewById(R.id.more_image_layout).performClick();
        StartSteps.idle();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.about, 0));
        StartSteps.idle();
        Intent about = StartSteps.nextStarted(scanner);
        assertEquals(AboutHiVisionActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutPage = Robolectric.buildActivity(AboutHiVisionActivity.class, about).setup().get();
        StartSteps.idle();
        assertEquals(aboutPage.getString(R.string.settings_about), aboutPage.getActionBar().getTitle().toString());
    }
}
