package com.huawei.scanner.calorie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import camerastandin.CameraStandIn;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * From the start, the user switches to the calorie tab and holds the phone still over a plate (the camera's
 * stand-in shows a white disc): the mode classifies a steady, focused frame, finds no label and opens the result
 * page in its calorie tab, whose cloud query (the stand-in) recognises no food: the sheet shows its no-content state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalorieModeTest {
    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void stillPlateOpensTheCalorieSheetWithNoFoodFound() throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                int dx = x - 320;
                int dy = y - 240;
                picture.setRGB(x, y, dx * dx + dy * dy < 180 * 180 ? 0xFFFFFF : 0x404040);
            }
        }
        File file = File.createTempFile("camera-plate", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());

        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        cloudstandin.CloudStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The phone's accelerometer; the user holds the phone still.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first, app)).setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        ActivityController<ScannerActivity> camera = Robolectric.buildActivity(ScannerActivity.class,
                nextStarted(guide.get(), app)).setup();
        Activity scanner = camera.get();
        idle();
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        String text = scanner.getString(R.string.mode_calorie);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("calorie", ModeUtils.getCurrentModeName());
        for (int i = 0; i < 80; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.8f, 0f}).build());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent result = nextStarted(scanner, app);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("calorie", result.getStringExtra("key_ar_activity_start_mode"));
        // The result page comes on top of the camera screen, which pauses and stops it.
        camera.pause().stop();
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
        // Shown on the screen; its sheet keeps relaying itself out, so the main thread runs a bounded number of tasks.
        ReflectionHelpers.setField(page, "mDecor", page.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "makeVisible");
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            for (int t = 0; t < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The sheet's calorie tab: the cloud recognised no food in the picture, so it shows its no-content state.
        View sheet = page.findViewById(R.id.no_content_view);
        assertNotNull(sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.GONE, ((View) sheet.getParent()).findViewById(R.id.loading_view).getVisibility());
        assertEquals(page.getString(R.string.jump_to_hivision_calorie),
                ((TextView) page.findViewById(R.id.emotion_title)).getText().toString());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
