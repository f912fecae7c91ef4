package com.huawei.scanner.calorie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import camerastandin.CameraStandIn;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.activity.ResultSharingActivity;
import com.huawei.scanner.basicmodule.permission.GrantPermissionDialogActivity;
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import systempagesstandin.SystemPagesStandIn;

/**
 * From the start (the code mode), the user drags the mode tabs until the calorie tab shows, passing other modes, and
 * touches it; closes the mode's guide, and as the mode waited under it, touches the code tab and the calorie tab again;
 * then holds the phone still over a dish (the camera's stand-in shows an orange disc): the mode takes a steady frame
 * and opens the result page in its calorie tab, whose cloud query (the stand-in: a food named after the photo's mean
 * colour, its calories computed from that colour) shows the food's calories per 100 g over the picture. The sheet's
 * result, half and fully open, ends at the screen's bottom; fully open, the sheet's close button shows below the page's
 * more button and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class CalorieModeTest {
    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void stillDishShowsTheCaloriesTheCloudFound() throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                int dx = x - 320;
                int dy = y - 240;
                picture.setRGB(x, y, dx * dx + dy * dy < 180 * 180 ? 0xFF8040 : 0x404040);
            }
        }
        File file = File.createTempFile("camera-dish", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());
        cloudstandin.CloudStandIn.start();
        // The phone's accelerometer; the user holds the phone still.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ScannerActivity scanner = StartSteps.toCameraScreen();
        SystemPagesStandIn.install();
        // From here the host starts only declared activities, as a phone does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The user drags the mode tabs until the calorie tab shows, passing other modes, and touches it.
        StartSteps.tap(StartSteps.dragToModeTab(scanner, R.string.mode_calorie));
        assertEquals("calorie", ModeUtils.getCurrentModeName());
        // The user closes the mode's guide. The mode waited under it and the camera does not go on: the user touches
        // the code tab and the calorie tab again.
        StartSteps.closeGuide(scanner);
        StartSteps.tap(StartSteps.dragToModeTab(scanner, R.string.mode_qrcode));
        StartSteps.tap(StartSteps.dragToModeTab(scanner, R.string.mode_calorie));
        assertEquals("calorie", ModeUtils.getCurrentModeName());
        // The user holds the phone still until the result comes (up to 30 s).
        Intent result = null;
        for (int i = 0; i < 300 && (result = StartSteps.nextStarted(scanner)) == null; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.8f, 0f}).build());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("calorie", result.getStringExtra("key_ar_activity_start_mode"));
        // The page opens over the camera screen, which pauses.
        reflector(ActivityReflector.class, scanner).performPause();
        // Shown on the screen.
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().visible().get();
        for (int i = 0; i < 120; i++) {
            Thread.sleep(50);
            for (int t = 0; t < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(page.getString(R.string.jump_to_hivision_calorie),
                ((TextView) page.findViewById(R.id.emotion_title)).getText().toString());
        // The picture the camera took, in its colours: the dish in the middle, the table at the top corners.
        Bitmap shown = ((BitmapDrawable) page.getWindow().getDecorView().getBackground()).getBitmap();
        assertColour(0xFF8040, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertColour(0x404040, shown.getPixel(2, 2));
        assertColour(0x404040, shown.getPixel(shown.getWidth() - 3, 2));
        // Over it: the calories per 100 g that the cloud computed from the photo, its mean channel value.
        long sum = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int c = shown.getPixel(x, y);
                sum += ((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff);
            }
        }
        long mean = sum / 3 / shown.getWidth() / shown.getHeight();
        TextView calorie = page.findViewById(R.id.calorie_running_view);
        assertTrue(calorie.isShown());
        assertTrue(calorie.getText() + " vs " + mean, Math.abs(Integer.parseInt(calorie.getText().toString()) - mean) <= 3);
        assertEquals("100", ((TextView) page.findViewById(R.id.weight_running_view)).getText().toString());

        // The page's more button shares what the page shows: the sharing page shows it, with the dish.
        View more = page.findViewById(R.id.btn_more);
        assertTrue(more.isShown() && more.getWidth() > 0);
        StartSteps.tap(more);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share, 0));
        Intent share = StartSteps.awaitStarted(page);
        assertEquals(ResultSharingActivity.class.getName(), share.getComponent().getClassName());
        Activity sharing = Robolectric.buildActivity(ResultSharingActivity.class, share).setup().get();
        ImageView sharedView = sharing.findViewById(R.id.result_share_bg);
        assertTrue(sharedView.isShown());
        Bitmap shared = ((BitmapDrawable) sharedView.getDrawable()).getBitmap();
        int dish = 0;
        for (int i = 0; i < shared.getWidth() * shared.getHeight(); i += 7) {
            int c = shared.getPixel(i % shared.getWidth(), i / shared.getWidth());
            dish += Math.abs((c >> 16 & 0xff) - 0xFF) + Math.abs((c >> 8 & 0xff) - 0x80) + Math.abs((c & 0xff) - 0x40) < 24 ? 1 : 0;
        }
        assertTrue(String.valueOf(dish), dish > 1000);
        // The user denies storage: the page guides the user to the settings.
        ShadowActivity.PermissionsRequest asked = shadowOf(sharing).getLastRequestedPermission();
        sharing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent guide = StartSteps.awaitStarted(sharing);
        assertEquals(GrantPermissionDialogActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(GrantPermissionDialogActivity.class, guide).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.grant_permission_detail_text_view).isShown());

        // The result fits the sheet, half and fully open: its scroll view ends at the screen's bottom, and a result
        // longer than the sheet scrolls its last line onto the screen. The cloud's card does not render on the host
        // (the quick-app engine is a stand-in, so the sheet shows its timeout view): a result of sixty lines is put in
        // the sheet the way the page puts the rendered card.
        LinearLayout lines = new LinearLayout(page);
        lines.setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i <= 60; i++) {
            TextView line = new TextView(page);
            line.setText("Line " + i);
            lines.addView(line);
        }
        calorieSheet(((FragmentActivity) page).getSupportFragmentManager()).attachContentView(lines);
        StartSteps.idle();
        ScrollView resultView = page.findViewById(R.id.result_view);
        HwBottomSheetBehavior behavior = (HwBottomSheetBehavior) ((CoordinatorLayout.LayoutParams)
                page.findViewById(R.id.bottom_sheet).getLayoutParams()).getBehavior();
        assertEquals(4, behavior.getState());
        assertScrollsToScreenBottom(resultView, lines);
        // The user drags the sheet up by its title bar, to open it fully.
        View titleBar = page.findViewById(R.id.tablet_bar_content_container);
        int[] from = new int[2];
        titleBar.getLocationInWindow(from);
        long down = SystemClock.uptimeMillis();
        float y = from[1] + titleBar.getHeight() / 2f;
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 540, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 540, y - (y - 100) * i / 10f, 0));
        }
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 540, 100, 0));
        StartSteps.idle();
        assertEquals(3, behavior.getState());
        assertScrollsToScreenBottom(resultView, lines);
        // Fully open, the sheet's close button shows clear of the page's more button, and a touch at its middle closes
        // the sheet.
        View close = page.findViewById(R.id.close_btn);
        assertTrue(StartSteps.bounds(more) + " " + StartSteps.bounds(close),
                StartSteps.bounds(more).bottom <= StartSteps.bounds(close).top);
        StartSteps.tap(close);
        assertTrue(page.isFinishing());
    }

    private static CalorieFragment calorieSheet(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            CalorieFragment found = fragment instanceof CalorieFragment ? (CalorieFragment) fragment
                    : calorieSheet(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The scroll view ends at the 1080 x 2340 screen's bottom, and scrolled to its end shows the content's last line. */
    private static void assertScrollsToScreenBottom(ScrollView view, LinearLayout lines) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(at[1] + " + " + view.getHeight(), view.isShown() && Math.abs(at[1] + view.getHeight() - 2340) <= 1);
        view.scrollTo(0, lines.getHeight());
        StartSteps.assertOnScreen(lines.getChildAt(lines.getChildCount() - 1));
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
        }
    }
}
