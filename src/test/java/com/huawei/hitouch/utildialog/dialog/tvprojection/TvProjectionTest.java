package com.huawei.hitouch.utildialog.dialog.tvprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.ref.WeakReference;
import java.time.Duration;

/**
 * A card page asks to cast the video it shows (its "TVPlay" action through the card bridge, the Cordova plugin);
 * the app opens the TV projection sheet, which needs the user's account first: with no account signed in on this
 * device (the account service stand-in) it asks the user to log in, and cancelling closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class TvProjectionTest {
    @Test
    public void castingAVideoFromACardAsksForTheAccount() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        // The user has the system's smart-learning (HiAI) switch on.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "smartlearning_enabled", 1);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity cardPage = host.setup().get();
        HiTouchPlugin bridge = new HiTouchPlugin();
        bridge.initialize(new CustomCordovaInterfaceImpl(new WeakReference<>(cardPage), new WeakReference<>(null)), null);
        JSONArray args = new JSONArray().put("https://video.example.com/v/42").put("movie");
        assertTrue(bridge.execute("TVPlay", args, new CallbackContext("1", null)));

        Intent sheet = shadowOf(cardPage).getNextStartedActivity();
        assertEquals(TvProjectionDialogActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("https://video.example.com/v/42", sheet.getStringExtra("URL"));
        Activity projection = Robolectric.buildActivity(TvProjectionDialogActivity.class, sheet).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(projection.getString(R.string.login_title), shadowOf(login).getTitle().toString());
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(projection.isFinishing());
    }
}
