package com.huawei.scanner.codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import camerastandin.CameraStandIn;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.qrcodemodule.view.QrCodeResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * From the start, the camera (its stand-in, fed with a picture of a QR code) shows the code to the code-scan mode:
 * the app decodes a preview frame, marks the code and opens the result page with the code's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScanTest {
    private static final String TEXT = "Hello from the camera";
    private static final int SIZE = 400;

    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void qrCodeInFrontOfTheCameraOpensTheResultPageWithItsText() throws Exception {
        // The picture the camera sees: a QR code of TEXT.
        BitMatrix matrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, SIZE, SIZE);
        BufferedImage picture = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                picture.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("camera-qr", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());

        // The start, as StartTest goes: launcher, welcome page, agree, camera screen in the code-scan mode.
        Application app = RuntimeEnvironment.getApplication();
        Activity scanner = StartSteps.toCameraScreen();

        // Frames come from the camera's thread and are decoded in the background.
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = StartSteps.nextStarted(scanner);
        }
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
        assertNotNull(result);
        assertEquals(QrCodeResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(QrCodeResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TEXT, ((TextView) page.findViewById(R.id.detail_description)).getText().toString());
    }
}
