package com.huawei.scanner.qrcodemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * From the start, in the code-scan mode, the user taps the gallery button and picks a picture holding a QR code: the
 * app decodes it and opens the result page with the code's text, whose bar copies it; a phone number's page calls,
 * messages and adds it to the contacts from its bar; a picked code of a web address opens that address.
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
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
        // The pages that the camera screen starts cover it: the phone pauses it until the user comes back to it.
        ActivityController<?> camera = ReflectionHelpers.getField(Shadows.shadowOf(scanner), "controller");

        Intent result = pick(scanner, TEXT);
        camera.pause();
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        StartSteps.idle();
        assertEquals(TEXT, ((TextView) page.findViewById(R.id.detail_description)).getText().toString());
        // The page's bar shows its title; its copy item puts the text on the clipboard; Up leaves the page.
        assertTrue(shown(page, page.getString(R.string.result_title)).isShown());
        StartSteps.tap(shown(page, page.getString(R.string.menu_item_copy_title)));
        assertEquals(TEXT, page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        StartSteps.tap(shown(page, "Navigate up"));
        assertTrue(page.isFinishing());
        camera.resume();
        StartSteps.idle();

        // A web address passes the app's safety check and is opened for viewing (the browser).
        Intent web = pick(scanner, URL);
        camera.pause();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(URL), web.getData());
        camera.resume();
        StartSteps.idle();

        // A phone number's page calls, messages, adds to the contacts and copies from its bar.
        // The device is a phone: its connectivity service has the mobile network (the host's has none).
        ConnectivityManager connectivity = scanner.getApplication().getSystemService(ConnectivityManager.class);
        Object service = ReflectionHelpers.getField(connectivity, "mService");
        Class<?> type = Class.forName("android.net.IConnectivityManager");
        ReflectionHelpers.setField(connectivity, "mService", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] {type}, (proxy, method, args) -> method.getName().equals("isNetworkSupported")
                        ? (Object) true : method.invoke(service, args)));
        result = pick(scanner, "tel:5550100");
        camera.pause();
        page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        StartSteps.idle();
        StartSteps.tap(shown(page, page.getString(R.string.menu_tel_item_call_title)));
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")).toUri(0), StartSteps.nextStarted(page).toUri(0));
        StartSteps.tap(shown(page, page.getString(R.string.menu_tel_item_message_title)));
        assertEquals(Uri.parse("smsto:5550100"), StartSteps.nextStarted(page).getData());
        // The overflow holds copy and the two contact items.
        StartSteps.tap(shown(page, "More options"));
        StartSteps.tap(StartSteps.menuItem(page.getString(R.string.menu_add_to_new_contact_title)));
        Intent added = StartSteps.nextStarted(page);
        assertEquals(Intent.ACTION_INSERT + " 5550100", added.getAction() + " " + added.getStringExtra("phone"));
        StartSteps.tap(shown(page, "More options"));
        StartSteps.tap(StartSteps.menuItem(page.getString(R.string.menu_add_to_exist_contact_title)));
        assertEquals("android.intent.action.INSERT_OR_EDIT", StartSteps.nextStarted(page).getAction());
        StartSteps.tap(shown(page, "More options"));
        StartSteps.tap(StartSteps.menuItem(page.getString(R.string.menu_item_copy_title)));
        assertEquals("5550100", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The one view of the page's window that shows the text or reads it out. */
    private static View shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** Picks a picture of a QR code of the text from the gallery; returns what the app then starts. */
    private static Intent pick(Activity scanner, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        StartSteps.pickFromGallery(scanner, picture);
        // Decoding runs in the background.
        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        return result;
    }
}
