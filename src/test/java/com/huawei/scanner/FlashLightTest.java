package com.huawei.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import camerastandin.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * From the start, on a phone whose camera has a flash: in dim light the camera screen shows the flash button, centred
 * above the controls; a touch turns the flash on (the camera gets FLASH_MODE 2), another turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashLightTest {
    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void flashButtonInDimLightTurnsTheFlashOnAndOff() throws Exception {
        // A dim scene, a phone with a flash and a light sensor.
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFF303030);
        StartSteps.film(scene);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(light);
        Activity scanner = StartSteps.toCameraScreen();

        View flash = scanner.findViewById(R.id.flash_container);
        ImageView icon = flash.findViewById(R.id.image_view);
        TextView title = flash.findViewById(R.id.title_view);
        // The button shows only in dim light (20 lux or less).
        lux(sensors, light, 100);
        assertFalse(icon.isShown());
        lux(sensors, light, 10);
        StartSteps.assertOnScreen(icon);
        assertNotNull(icon.getDrawable());
        // Only the button takes touches (not the strip across the preview), centred on the screen.
        View button = (View) icon.getParent();
        assertEquals(540, StartSteps.bounds(button).centerX(), 1);

        StartSteps.tap(button);
        assertEquals(scanner.getString(R.string.flash_light_on), title.getText().toString());
        assertTrue(icon.isSelected());
        assertEquals(2, flashMode(2));
        StartSteps.tap(button);
        assertEquals(scanner.getString(R.string.flash_light_off), title.getText().toString());
        assertFalse(icon.isSelected());
        assertEquals(0, flashMode(0));
    }

    private static void lux(SensorManager sensors, Sensor light, float lux) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {lux}).build());
        StartSteps.idle();
    }

    /** The flash mode of the camera's repeating request, waiting up to five seconds for the camera to take it. */
    private static int flashMode(int expected) throws InterruptedException {
        for (int i = 0; i < 50 && flashMode() != expected; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        return flashMode();
    }

    private static int flashMode() {
        CaptureRequest request = CameraStandIn.Session.repeating;
        Integer mode = request == null ? null : request.get(CaptureRequest.FLASH_MODE);
        return mode == null ? -1 : mode;
    }
}
