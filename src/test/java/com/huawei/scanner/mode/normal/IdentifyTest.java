package com.huawei.scanner.mode.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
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
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * From the start, the user switches to the identify tab, picks a picture from the gallery: the app hands it to the
 * recognition pipeline and opens the result page, which shows the picture and its "nothing recognised" state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentifyTest {
    @Test
    public void pickedPictureOpensTheResultPageWithNothingRecognised() throws Exception {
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
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first, app)).setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        shadowOf(app).grantPermissions(ScanConfig.storagePermissions);
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().get();
        idle();
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        String text = scanner.getString(R.string.mode_normal);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("normal", ModeUtils.getCurrentModeName());

        // The gallery button, right of the shutter; the picked picture is a plain blue PNG.
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        Intent pick = nextStarted(scanner, app);
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF0000FF);
        File file = new File(app.getCacheDir(), "object.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(100);
            idle();
            result = nextStarted(scanner, app);
        }
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        // Not made visible: once attached, the page keeps the main looper busy (open issue).
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
        // The sheet is set up and filled by coroutines on the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        // The page shows the picked picture behind the sheet...
        Drawable background = page.getWindow().getDecorView().getBackground();
        assertTrue(background instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        assertEquals(0xFF0000FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // ...and the object sheet says that nothing was recognised (the recognition services are not available).
        TopImageBottomTextView noResult = page.findViewById(R.id.sheet_content_unrecognized_layout);
        assertNotNull(noResult);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(page.getString(R.string.hivision_object_no_content_tip),
                ((TextView) noResult.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
