/*
 * Launches the scanner twice on a device with a voice assistant and checks where the privacy
 * consent is routed each time. The system property is overridden first, and a fake assistant
 * activity is registered that answers the permission action. On the first launch, the scanner
 * starts the router, the router asks the assistant, and an OK result makes the router finish and
 * start the scanner with the disclaimer preference set. On the second launch the app's switch is
 * false, so the router opens the reauthorisation dialog page instead. Its positive button writes
 * the switch back to "true", and the router still starts the scanner.
 */
package com.huawei.support.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.activity.ActivityContainer;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * On a device whose voice assistant holds the privacy consent for the app, a new user's start goes through the
 * assistant's privacy page; later, with the app's own switch turned off there, the app asks again in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionRoutingTest {
    private static final String ASSISTANT = "com.huawei.vassistant";
    private static final String PERMISSION = "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE";

    @Test
    public void assistantPrivacyThenReauthorisation() {
        // For the rest of the test, SystemProperties answers 156 for this key, and the routing
        // below is checked with that value in place.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // The voice assistant is installed and shows its privacy page for other apps.
        ComponentName page = new ComponentName(ASSISTANT, ASSISTANT + ".PrivacyPage");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        // With this filter, an implicit intent for the permission action resolves to the fake
        // page; without it, the package manager finds no activity for that action.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, new IntentFilter(PERMISSION));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        Intent routing = nextStarted(first, app);
        assertEquals(FusionRoutingActivity.class.getName(), routing.getComponent().getClassName());
        ActivityController<FusionRoutingActivity> routerRun =
                Robolectric.buildActivity(FusionRoutingActivity.class, routing).setup();
        Activity router = routerRun.get();
        Intent asked = nextStarted(router, app);
        assertEquals(PERMISSION, asked.getAction());
        assertEquals(ASSISTANT, asked.getPackage());
        // The user agrees on the assistant's page: the assistant turns its privacy switch on.
        Settings.Secure.putString(app.getContentResolver(), "fusion_assistant_privacy_on", "true");
        // The setting is written before the result is delivered, so whatever the router reads
        // while handling the result already sees agreement.
        shadowOf(router).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertTrue(router.isFinishing());
        Intent scanner = nextStarted(router, app);
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("2021.12.07", PreferenceUtil.readString("disclaimer_confirmed_new", ""));
        // Once the finished router is destroyed, the app's list of open screens lets it go.
        routerRun.pause().stop().destroy();
        // Driving the router through pause, stop and destroy shows that the container drops
        // destroyed activities instead of keeping them across launches.
        assertFalse(ActivityContainer.getInstance().getActivities().contains(router));

        // Later the user turns the app's own switch off in the assistant; the next start asks again.
        Settings.Secure.putString(app.getContentResolver(), "fusion_assistant_privacy_hivision", "false");
        first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        routing = nextStarted(first, app);
        assertEquals(FusionRoutingActivity.class.getName(), routing.getComponent().getClassName());
        router = Robolectric.buildActivity(FusionRoutingActivity.class, routing).setup().get();
        asked = nextStarted(router, app);
        assertEquals(FusionSubModuleDialogActivity.class.getName(), asked.getComponent().getClassName());
        Activity reauthorise = Robolectric.buildActivity(FusionSubModuleDialogActivity.class, asked).setup().get();
        // The dialog page shows its AlertDialog during setup, so the latest dialog is that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hivision_fusion_independent_dialog_description),
                ((TextView) dialog.findViewById(R.id.module_description)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(reauthorise.isFinishing());
        assertEquals("true", Settings.Secure.getString(app.getContentResolver(), "fusion_assistant_privacy_hivision"));
        // The cancel result arrives after the dialog has already written the switch, and the
        // router still goes on to the scanner.
        shadowOf(router).receiveResult(asked, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(ScannerActivity.class.getName(), nextStarted(router, app).getComponent().getClassName());
        assertEquals("2021.12.07", PreferenceUtil.readString("disclaimer_confirmed_new", ""));
    }

    /**
     * A start may be recorded on the activity's shadow or on the application's, so the activity is
     * checked first and then the application; the result is null when neither holds one.
     */
    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        // Moves the main looper's clock forward two seconds and runs everything that falls due,
        // including messages posted with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
