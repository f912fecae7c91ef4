/*
 * Drives the card bridge plugin's "jumpto3rd" action twice from one host activity. The first
 * request must start HiTouchDialogActivity, whose confirm button finishes that window and starts
 * an ACTION_VIEW intent for the address. The second request must start ACTION_VIEW directly, with
 * no dialog. The plugin instance and the card page's queue of started intents carry state through
 * the test. getNextStartedActivity removes intents from that queue in order, and idle() lets
 * posted main-thread work run between steps.
 */
package com.huawei.hitouch.utildialog.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hitouch.textdetectmodule.CustomCordovaInterfaceImpl;
import com.huawei.hitouch.textdetectmodule.cordovaplugin.HiTouchPlugin;
import com.huawei.hitouch.utildialog.R;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * A card page asks to open a third-party address (its "jumpto3rd" action through the card bridge): the first time,
 * the app asks in its own dialog window; "always visit" opens the address and later requests go straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJumpDialogTest {
    /**
     * Address passed to the bridge; the first ACTION_VIEW intent must carry exactly this string as
     * its data.
     */
    private static final String SHOP = "https://shop.example.com/item/9";

    @Test
    public void leavingForAThirdPartyPageIsAskedOnce() throws Exception {
        // Set before the activity and plugin are created, so any code reading this property during
        // setup already sees the overridden value.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // An AppCompatActivity throws at creation without an AppCompat theme, so the theme is set
        // before setup() runs onCreate.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity cardPage = host.setup().get();
        HiTouchPlugin bridge = new HiTouchPlugin();
        // The plugin is handed the card page through a weak reference, and the second reference is
        // left empty; the test keeps cardPage strongly reachable for its whole run.
        bridge.initialize(new CustomCordovaInterfaceImpl(new WeakReference<>(cardPage), new WeakReference<>(null)), null);
        assertTrue(bridge.execute("jumpto3rd", new JSONArray().put(SHOP), new CallbackContext("1", null)));
        idle();

        // Takes the first queued intent; the later calls at 62 and 69 therefore see only intents
        // started after this one.
        Intent window = shadowOf(cardPage).getNextStartedActivity();
        assertEquals(HiTouchDialogActivity.class.getName(), window.getComponent().getClassName());
        // Robolectric records started intents but does not launch them, so the dialog window is
        // built by hand from the recorded intent.
        Activity dialogWindow = Robolectric.buildActivity(HiTouchDialogActivity.class, window).setup().get();
        idle();
        // Returns the dialog most recently shown in the process, which here is the one the dialog
        // window opened during idle().
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialogWindow.getString(R.string.hitouch_goto_3rd_party), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming must also close the dialog window, not only start the browser intent.
        assertTrue(dialogWindow.isFinishing());
        // The ACTION_VIEW intent is recorded on cardPage's queue, not on the dialog window's, so
        // it is read from there.
        Intent opened = shadowOf(cardPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SHOP, opened.getDataString());

        // The next request opens the address without asking again.
        assertTrue(bridge.execute("jumpto3rd", new JSONArray().put(SHOP + "?b"), new CallbackContext("2", null)));
        idle();
        Intent direct = shadowOf(cardPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, direct.getAction());
        assertEquals(SHOP + "?b", direct.getDataString());
        // An empty queue shows that the second request started nothing else, in particular no
        // second HiTouchDialogActivity.
        assertNull(shadowOf(cardPage).getNextStartedActivity());
    }

    /**
     * Advances the paused main looper's clock by two seconds, running every task due in that
     * window, including delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
