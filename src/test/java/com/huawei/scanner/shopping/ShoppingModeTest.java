package com.huawei.scanner.shopping;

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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * From the start, the user switches to the shopping tab and picks a picture (plain blue) from the gallery: the result
 * page opens on its shopping tab, sends the picked area to the shopping cloud (the stand-in, which names a product
 * after the photo it gets) and shows the shop's tab and the product in its grid; tapping the product opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingModeTest {
    @Test
    public void pickedPictureShowsTheProductsOfTheShoppingCloud() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        cloudstandin.CloudStandIn.start();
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
        String text = scanner.getString(R.string.mode_shopping_new);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (text.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                tab.performClick();
            }
        }
        idle();
        assertEquals("shopping", ModeUtils.getCurrentModeName());

        // The gallery button, right of the shutter; the picked picture is a plain blue PNG.
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        Intent pick = nextStarted(scanner, app);
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF0000FF);
        File file = new File(app.getCacheDir(), "product.png");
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
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
        // Shown on the screen; its sheet keeps relaying itself out, so the main thread runs a bounded number of tasks.
        ReflectionHelpers.setField(page, "mDecor", page.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "makeVisible");
        settle(200);
        // The shopping sheet: the shop's tab, and the product the cloud found for the picked (blue) area.
        View sheet = page.findViewById(R.id.shopping_result_page_container);
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
        assertEquals("Stand-in shop", text(page.findViewById(R.id.subtab_title)));
        TextView product = sheet.findViewById(R.id.shopping_item_title);
        assertNotNull(product);
        assertTrue(product.getText().toString(), product.isShown()
                && product.getText().toString().matches("shopping \\d+x\\d+ #0000F."));

        // Tapping the product opens the shop's page for it in the browser.
        AdapterView<?> grid = sheet.findViewById(R.id.china_shopping_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(20);
        Intent shop = nextStarted(page, app);
        assertNotNull(shop);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString(), shop.getDataString().matches("https://.*/product/0000F."));
    }

    /** The text of the first text view under the view. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = text(((ViewGroup) view).getChildAt(i));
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

    /** Runs a bounded number of main thread tasks per 50 ms, for the given number of rounds. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            for (int t = 0; t < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
