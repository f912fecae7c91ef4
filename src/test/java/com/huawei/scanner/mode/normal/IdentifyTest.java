package com.huawei.scanner.mode.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloudstandin.CloudStandIn;

/**
 * From the start, the user switches to the identify tab and picks a picture from the gallery: the app opens the result
 * page, which shows the picture behind the sheet and, in the object tab, the card of what the recognition service
 * found in it, rendered by the quick-app engine that the device has installed. On a phone-sized screen (1080x2340).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class IdentifyTest {
    @Before
    public void deviceWithQuickAppEngine() throws Exception {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.fastapp";
        engine.setLongVersionCode(20201300);
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
        CloudStandIn.start();
    }

    @Test
    public void pickedPictureShowsWhatTheServiceRecognised() throws Exception {
        // The picked picture is a plain blue PNG; the service names what it finds after the mean colour of the JPEG
        // that the app uploads, in which this blue is 0000FE.
        Activity page = openResultPage(0xFF0000FF, true);
        Drawable background = page.getWindow().getDecorView().getBackground();
        assertTrue(background instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        assertEquals(0xFF0000FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        ViewGroup results = page.findViewById(R.id.recognize_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getChildCount());
        ViewGroup card = page.findViewById(R.id.layout_bottom);
        assertNotNull(card);
        assertEquals("similarPicture: similarPicture #0000FE", ((TextView) card.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_unrecognized_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
    }

    @Test
    public void withoutNetworkTheObjectTabShowsItsNetworkError() throws Exception {
        Activity page = openResultPage(0xFF0000FF, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.sheet_content_net_error).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.recognize_result)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
    }

    private static Activity openResultPage(int colour, boolean online) throws Exception {
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_normal);
        assertEquals("normal", ModeUtils.getCurrentModeName());
        // From here the host starts only declared activities, as a phone does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        StartSteps.pickFromGallery(scanner, picture);
        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        if (!online) {
            shadowOf(scanner.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().visible().get();
        // The sheet is set up and filled by coroutines on the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        return page;
    }
}
