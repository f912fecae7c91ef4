package com.huawei.scanner.docscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.docscan.calsabex.CalsaBexActivity;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** A user switches to the document scan tab, picks a photo of a page from the gallery and gets the rectify screen. */
@RunWith(RobolectricTestRunner.class)
// The page-detection library is native and absent here: instrumented, its calls answer "nothing found".
@Config(instrumentedPackages = "com.huawei.docrefine")
public class DocScanTest {
    @Test
    public void pickedPageOpensTheRectifyScreen() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // The device's gallery, a system app.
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
        String text = scanner.getString(R.string.filescan_mode);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("doc_scan", ModeUtils.getCurrentModeName());

        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        // The system asks for the storage permission; the user allows it.
        ShadowActivity.IntentForResult ask = shadowOf(scanner).getNextStartedActivityForResult();
        String[] storage = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(storage);
        scanner.onRequestPermissionsResult(ask.requestCode, storage, new int[storage.length]);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File page = new File(app.getCacheDir(), "page.png");
        Bitmap photo = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.DKGRAY);
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        canvas.drawRect(150, 200, 750, 1000, paper);
        try (FileOutputStream out = new FileOutputStream(page)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("page", Uri.fromFile(page)));
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, result);
        idle();

        Intent rectify = nextStarted(scanner, app);
        assertNotNull(rectify);
        assertEquals(CalsaBexActivity.class.getName(), rectify.getComponent().getClassName());
        CalsaBexActivity doc = Robolectric.buildActivity(CalsaBexActivity.class, rectify).setup().get();
        idle();
        // The page is shown once its rectified image has loaded: then saving is offered.
        Menu menu = ((Toolbar) doc.findViewById(R.id.app_bar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_save).isEnabled());

        // Saving offers the page as a picture or as a PDF.
        menu.performIdentifierAction(R.id.menu_save, 0);
        idle();
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(choices, doc.getString(R.string.save_as_picture)));
        assertNotNull(findText(choices, doc.getString(R.string.save_as_pdf)));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
