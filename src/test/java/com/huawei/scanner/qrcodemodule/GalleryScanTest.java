package com.huawei.scanner.qrcodemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import org.robolectric.annotation.GraphicsMode;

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
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        Intent result = pick(scanner, TEXT);
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        StartSteps.idle();
        assertEquals(TEXT, ((TextView) page.findViewById(R.id.detail_description)).getText().toString());

        // A web address passes the app's safety check and is opened for viewing (the browser).
        Intent web = pick(scanner, URL);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(URL), web.getData());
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
