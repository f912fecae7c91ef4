/*
 * Drives shake-to-scan from start to payment in one test. A QR picture of a payment link is
 * written to a temporary PNG, and its path is published through the CameraStandIn.PROPERTY system
 * property before the service starts. The test then agrees on the welcome page, turns on the
 * settings switch and confirms its disclaimer, and starts the service with a shake intent. It
 * polls the window manager until the bubble appears, taps the bubble, and follows the payment
 * dialog to the intent sent to the wallet. The helpers install, bubble and idle share no state;
 * install runs before the bubble tap so the dialog has the apps to list.
 */
package com.huawei.scanner.swingcamera;

import static org.junit.Assert.assertEquals;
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
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import camerastandin.CameraStandIn;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.bubblewidget.FloatLayout;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Shake to scan: the user agrees on the welcome page, turns on the swing-camera switch and agrees to its disclaimer;
 * the system's shake starts the service, which opens the back camera (its stand-in, showing a payment QR code),
 * finds the code and raises the floating bubble over the screen with its title. Tapping the bubble, with no pay method
 * saved, opens the pay-method dialog; choosing the wallet hands it the code (the wallet is another app: nothing is paid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwingScanTest {
    /**
     * Both the QR matrix size and the image's width and height, since the copy loop reads the
     * matrix and writes the image at the same x and y.
     */
    private static final int SIZE = 400;

    /**
     * System properties live for the whole JVM, so clearing the path keeps this test's picture
     * from reaching later tests.
     */
    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void shakeWithAPayCodeRaisesTheBubbleAndItsTapPaysThroughTheChosenMethod() throws Exception {
        // The writer scales the code to exactly SIZE by SIZE modules, so every matrix index in the
        // loop below is valid.
        BitMatrix matrix = new QRCodeWriter().encode("https://qr.alipay.com/fkx12345", BarcodeFormat.QR_CODE, SIZE, SIZE);
        BufferedImage picture = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A set bit is a dark module and is painted black (0); every other pixel is white.
                // TYPE_INT_RGB has no alpha, so the 24-bit values are enough.
                picture.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // deleteOnExit removes the file only when the JVM ends, not when this test ends.
        File file = File.createTempFile("pay-code", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());

        // The start: launcher, welcome page, agree, permissions granted.
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The launcher's intent for the package, so the first screen opens as it would from the
        // home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ScannerActivity.class, launch).setup();
        // The camera screen's setup has started the welcome page; its intent is taken from the
        // application's queue of started activities.
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The agree button. Pausing and stopping the guide afterwards mirrors it leaving the
        // screen.
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        // Grants exactly the list the app reports as required.
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());

        // The swing-camera settings, which the phone's own settings open: its introduction video plays; the user turns
        // the switch on and agrees to the disclaimer.
        assertTrue(app.getPackageManager().getActivityInfo(
                new ComponentName(app, SwingCameraSettingActivity.class), 0).exported);
        // A one-element array, because the lambda can only capture a local that is effectively
        // final. It receives the player the settings page creates.
        MediaPlayer[] video = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> video[0] = player);
        Activity settings = Robolectric.buildActivity(SwingCameraSettingActivity.class).setup().get();
        // Two seconds of looper time let the video start before isPlaying is checked.
        idle();
        assertTrue(video[0].isPlaying());
        assertEquals(settings.getString(R.string.sc_rear_scene_swing_tutorial_tip),
                ((TextView) settings.findViewById(R.id.swing_camera_tutorial_info)).getText().toString());
        assertEquals(settings.getString(R.string.swing_camera_setting_title), settings.getActionBar().getTitle());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.swing_camera_setting_container);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        SwitchPreference toggle = (SwitchPreference) fragment.findPreference("checkbox_preference");
        // Finds the switch's row in the adapter and clicks it the way a tap on the list does, with
        // the position doubling as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == toggle) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        // The tap raises the disclaimer rather than checking the switch. The switch only reads as
        // checked after the positive button.
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(toggle.isChecked());

        // The system's shake: the service starts in its own process with the state of what the sensor saw.
        Intent shake = new Intent(app, SwingCameraService.class).putExtra("state", "has_code")
                .putExtra("barcodeInfo", "[]").putExtra("timestamp", System.currentTimeMillis());
        // Checks the manifest places the service in its own ":swingcamera" process; the test
        // itself still runs it in this one.
        assertEquals(app.getPackageName() + ":swingcamera",
                app.getPackageManager().resolveService(shake, 0).serviceInfo.processName);
        // Start flags 0 and start id 1, as a first start from the system would have.
        ServiceController<SwingCameraService> service = Robolectric.buildService(SwingCameraService.class, shake)
                .create().startCommand(0, 1);
        View bubble = null;
        // Polls at most 50 rounds, each sleeping 100 ms of real time and advancing the looper 100
        // ms, so about 5 seconds in all. This leaves time for work that finishes off the main
        // thread.
        for (int i = 0; i < 50 && bubble == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bubble = bubble(app);
        }
        assertNotNull(bubble);
        // The shake must not lead to any further service being started.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.swing_camera_bubble_title),
                ((TextView) bubble.findViewById(R.id.bubble_button)).getText().toString());

        // The user taps the bubble: no pay method saved yet, so the pay-method dialog asks; the user picks the wallet.
        install(app, "com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Main");
        // Both apps are installed before the tap, and the dialog below is expected to list exactly
        // two pay methods.
        install(app, "com.huawei.wallet", "com.huawei.wallet.ui.qrcode.QrcodeInvokeActivity");
        // Drops earlier started intents, so the next one read is the one caused by the bubble tap.
        shadowOf(app).clearNextStartedActivities();
        // After this click the bubble window is gone and the service has stopped itself.
        bubble.findViewById(R.id.bubble_close).performClick();
        idle();
        assertNull(bubble(app));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent dialogPage = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), dialogPage.getComponent().getClassName());
        Activity payment = Robolectric.buildActivity(PaymentDialogActivity.class, dialogPage).setup().get();
        RecyclerView methods = ShadowDialog.getLatestDialog().findViewById(R.id.pay_method_list);
        // The dialog's list is never laid out by a window here. Measuring at 1080 wide and at most
        // 800 high, then laying it out, makes it create its rows; otherwise getChildCount would be
        // 0.
        methods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        methods.layout(0, 0, 1080, methods.getMeasuredHeight());
        assertEquals(2, methods.getChildCount());
        // The second row; its label confirms it is the wallet's pay method.
        View walletRow = methods.getChildAt(1);
        assertEquals(app.getString(R.string.quick_pay_name_huawei_pay),
                ((TextView) walletRow.findViewById(R.id.pay_method_name)).getText().toString());
        walletRow.performClick();
        idle();
        assertTrue(payment.isFinishing());
        Intent wallet = shadowOf(app).getNextStartedActivity();
        // The wallet receives the scanned code's text unchanged, aimed at its explicit QR
        // activity.
        assertEquals("com.huawei.wallet.intent.action.QRCODE_FROM_3RD", wallet.getAction());
        assertEquals("https://qr.alipay.com/fkx12345", wallet.getStringExtra("qrcode_content"));
        assertEquals("com.huawei.wallet/.ui.qrcode.QrcodeInvokeActivity", wallet.getComponent().flattenToShortString());
        // Ends the service's lifecycle so it does not outlive the test.
        service.destroy();
    }

    /** Installs another app (outside this one) with the activity its intents open. */
    private static void install(Application app, String pkg, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package alone does not let intents reach a component; the next line adds
        // the activity so they resolve.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    /** The bubble window the service adds over other apps, if any. */
    private static View bubble(Application app) {
        // The shadow window manager records the views added through addView. The first FloatLayout
        // found is the bubble; null means it was never added or was removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class)))
                .getViews()) {
            if (view instanceof FloatLayout) {
                return view;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every main-thread task due within the next 2 seconds of simulated time, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
