package com.huawei.hitouch.textdetectmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hitouch.utildialog.dialog.HiTouchDialogActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.application.ScannerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Another app or a card opens a hitouch:// or hiaction:// link; the app starts the matching system page and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaActionTest {
    @Test
    public void linksToCallTextSettingsAndMailStartTheSystemPages() {
        // The numbers query parameter becomes the tel: data of a dial intent, so the dialer opens
        // with the number filled in and does not place the call.
        Intent dial = open("hitouch://com.huawei.hitouch/tel?numbers=10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // With a single number the link goes straight to a message addressed smsto:10010, with no
        // picker in between.
        Intent sms = open("hitouch://com.huawei.hitouch/multi-sms?number=10010&numberType=mobile");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:10010"), sms.getData());

        assertEquals(Settings.ACTION_SETTINGS, open("hiaction://com.huawei.hiaction/settings").getAction());

        // The email parameter becomes mailto data, and its scheme-specific part is exactly the
        // address from the link.
        Intent mail = open("hiaction://com.huawei.hiaction/sendmail?email=li@example.com");
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("li@example.com", mail.getData().getSchemeSpecificPart());

        // A shopping card's product link: the app named in it opens the product.
        Intent product = open("hiaction://com.huawei.hiaction/launchapp?pkg=com.taobao.taobao&url="
                + Uri.encode("taobao://item.taobao.com/item.htm?id=42"));
        // The url parameter was Uri-encoded inside the link so that its own query survives; the
        // started VIEW intent carries it decoded.
        assertEquals(Intent.ACTION_VIEW, product.getAction());
        assertEquals(Uri.parse("taobao://item.taobao.com/item.htm?id=42"), product.getData());
    }

    @Test
    public void linkToAPlaceOpensTheMapAppTheUserPicks() {
        // Installing a package in the shadow package manager makes a map app appear present, which
        // the gotomap link needs before it offers a choice.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);

        Intent picker = open("hitouch://com.huawei.hitouch/gotomap?action_type=1&destination_name=Tiananmen");
        assertEquals(HiTouchDialogActivity.class.getName(), declared(picker).name);
        // setup() runs create, start and resume, so the dialog is showing; the positive button
        // confirms the offered map app.
        Activity host = Robolectric.buildActivity(HiTouchDialogActivity.class, picker).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The map intent is started by the dialog host, not by the schema activity, so it is read
        // from host.
        Intent shown = next(host);
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("com.autonavi.minimap", shown.getPackage());
        assertEquals("Tiananmen", shown.getData().getQueryParameter("keywords"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void routeToAPointWithoutAnAddressGivesTheMapAppItsCoordinates() {
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);

        // action_type=2 gives a route by coordinates only, with no place names.
        Intent picker = open("hitouch://com.huawei.hitouch/gotomap?action_type=2&source_lat=39.9&source_lng=116.4"
                + "&destination_lat=39.91&destination_lng=116.39");
        Activity host = Robolectric.buildActivity(HiTouchDialogActivity.class, picker).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent shown = next(host);
        assertEquals("com.baidu.BaiduMap", shown.getPackage());
        // The destination is passed as "latlng:" followed by latitude and longitude, so 39.91 and
        // 116.39 give latlng:39.91,116.39.
        assertEquals("latlng:39.91,116.39", shown.getData().getQueryParameter("destination"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linkWithSeveralNumbersListsEachNumberAboveItsType() {
        // Repeated parameters pair by position: the first number goes with the first type and the
        // second with the second.
        Intent picker = open("hitouch://com.huawei.hitouch/multi-tel?number=10086&number=10010"
                + "&numberType=mobile&numberType=work");
        assertEquals(HiTouchDialogActivity.class.getName(), declared(picker).name);
        Robolectric.buildActivity(HiTouchDialogActivity.class, picker).setup();
        // Running the queued tasks lets the dialog's list create and lay out its rows before they
        // are counted.
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.number);
            TextView type = list.getChildAt(i).findViewById(R.id.numbertype);
            assertEquals(i == 0 ? "10086" : "10010", number.getText().toString());
            assertEquals(i == 0 ? "mobile" : "work", type.getText().toString());
            Rect numberRect = new Rect();
            Rect typeRect = new Rect();
            // getGlobalVisibleRect returns false for a view with no visible area, so both rows
            // must actually show before the overlap check.
            assertTrue(number.getGlobalVisibleRect(numberRect) && type.getGlobalVisibleRect(typeRect));
            assertFalse(Rect.intersects(numberRect, typeRect));
            // Dark letters on the dialog's white list (the light grey of the dark theme was hard to read).
            assertTrue(Color.luminance(number.getCurrentTextColor()) < 0.1f
                    && Color.luminance(type.getCurrentTextColor()) < 0.1f);
        }
    }

    @Test
    public void linkToAParcelAsksTheAssistantToTrackIt() {
        // launch is used rather than open, because this link starts a service and no activity.
        launch("hitouch://com.huawei.hitouch/express?expressNumber=SF1234567890123&expressCompany=SF");
        Intent track = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no tracking service started", track);
        assertEquals("com.huawei.intelligent.HITOUCH_TO_INTELLIGEN", track.getAction());
        assertEquals("com.huawei.intelligent", track.getComponent().getPackageName());
        assertEquals("SF1234567890123", track.getStringExtra("expressNumber"));
        assertEquals("SF", track.getStringExtra("expressCompany"));
    }

    @Test
    public void malformedLinksAreDroppedWithoutStartingAnything() {
        // An action the app does not know, a call without a number, an app launch without its link.
        for (String link : new String[] {"hiaction://com.huawei.hiaction/no-such-action",
                "hitouch://com.huawei.hitouch/tel", "hiaction://com.huawei.hiaction/launchapp?pkg=com.example"}) {
            // launch still requires the schema activity to finish, and null from nextStarted means
            // no activity was started; the link is the failure message.
            assertNull(link, StartSteps.nextStarted(launch(link)));
        }
    }

    /** Starts the activity the manifest declares for the link, as the system does, and returns what it started. */
    private static Intent open(String link) {
        return next(launch(link));
    }

    /** Starts the activity the manifest declares for the link, as the system does; it has finished at once. */
    private static Activity launch(String link) {
        // The property is set before the activity is created, for every link the tests open.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        assertTrue(RuntimeEnvironment.getApplication() instanceof ScannerApplication);
        // BROWSABLE is added because link filters for other apps declare it, and resolution must
        // match the manifest's filter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo info = declared(view);
        // The activity must be exported, or no other app or card could open the link.
        assertTrue(info.exported);
        view.setComponent(new ComponentName(info.packageName, info.name));
        assertEquals(HiTouchSchemaActivity.class.getName(), info.name);
        // Only create() runs; the activity handles the link and finishes during it, so start and
        // resume are not needed.
        Activity activity = Robolectric.buildActivity(HiTouchSchemaActivity.class, view).create().get();
        idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static ActivityInfo declared(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // With flags 0 resolveActivity returns null when no declared filter matches, and the
        // assertion then names the intent.
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes " + intent, info);
        return info.activityInfo;
    }

    private static Intent next(Activity activity) {
        Intent started = StartSteps.nextStarted(activity);
        assertNotNull("nothing started", started);
        return started;
    }

    private static void idle() {
        StartSteps.idle();
    }
}
