package com.huawei.scanner.qrcodemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * From the start, in the code-scan mode, the user taps the gallery button and picks a picture holding a QR code: the
 * app decodes it and opens the result page with the code's text; a picked code of a web address opens that address.
 * Needs real pixels, so native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScanTest {
    private static final String TEXT = "Hello from a picture";
    private static final String URL = "https://www.example.com/page";
    private static final int SIZE = 600;

    @Test
    public void pickedQrPictureOpensTheResultPageWithItsText() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // The device has a system gallery app.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.android.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(gallery);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        Intent welcome = nextStarted(first, app);
        assertEquals(WelcomeGuideActivity.class.getName(), welcome.getComponent().getClassName());
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class, welcome)
                .setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        shadowOf(app).grantPermissions(ScanConfig.storagePermissions);
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().get();
        idle();
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        Intent result = pick(scanner, app, TEXT);
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        idle();
        assertEquals(TEXT, ((TextView) page.findViewById(R.id.detail_description)).getText().toString());

        // A web address passes the app's safety check and is opened for viewing (the browser).
        Intent web = pick(scanner, app, URL);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(URL), web.getData());
    }

    /** Picks a picture of a QR code of the text from the gallery; returns what the app then starts. */
    private static Intent pick(Activity scanner, Application app, String text) throws Exception {
        // The gallery button, right of the shutter, opens the gallery app to pick a picture.
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        Intent pick = nextStarted(scanner, app);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The picked picture: a QR code of the text, saved as a PNG.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Decoding runs in the background.
        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(100);
            idle();
            result = nextStarted(scanner, app);
        }
        assertNotNull(result);
        return result;
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
