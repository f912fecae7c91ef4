package com.huawei.scanner.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * From the start, the user switches to the text tab and picks a picture with a line of text from the gallery: the
 * result page opens on the picture with the text sheet, which (no OCR engine here) says that no text was found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextModeTest {
    @Test
    public void pickedPictureOpensTheTextSheet() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.android.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(gallery);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first, app)).setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().get();
        idle();
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        String text = scanner.getString(R.string.mode_text);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("text", ModeUtils.getCurrentModeName());

        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        if (pick != null && pick.intent.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            String[] storage = pick.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(storage);
            scanner.onRequestPermissionsResult(pick.requestCode, storage, new int[storage.length]);
            idle();
            pick = shadowOf(scanner).getNextStartedActivityForResult();
        }
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File file = new File(app.getCacheDir(), "text.png");
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        ink.setTextSize(80);
        canvas.drawText("Hello text mode", 100, 450, ink);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();

        Intent result = nextStarted(scanner, app);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).setup().get();
        // Recognition runs in the background, then the text sheet shows what it found. The mask re-posts its tip until
        // the tip is laid out, so the main looper is stepped task by task (bounded) rather than idled.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        View noText = page.findViewById(R.id.sheet_content_unrecognized_layout);
        for (int i = 0; i < 20000 && (noText == null || noText.getVisibility() != View.VISIBLE); i++) {
            if (looper.isIdle()) {
                // The clock moves on without running tasks: idling would run the re-posted tip check forever
                // before the frame that lays the tip out.
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
            noText = page.findViewById(R.id.sheet_content_unrecognized_layout);
        }
        // The on-device OCR engine is absent (its stand-in finds nothing), so the sheet says no text was found.
        assertNotNull(noText);
        assertEquals(View.VISIBLE, noText.getVisibility());
        assertEquals(page.getString(R.string.hivision_text_detect_nocontent_tip),
                ((TextView) ((ViewGroup) noText).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.native_card_container).getVisibility());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
