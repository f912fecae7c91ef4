package com.huawei.scanner.mode.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start, the user switches to the identify tab, picks a picture from the gallery: the app hands it to the
 * recognition pipeline and opens the result page, which shows the picture and its "nothing recognised" state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentifyTest {
    @Test
    public void pickedPictureOpensTheResultPageWithNothingRecognised() throws Exception {
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_normal);
        assertEquals("normal", ModeUtils.getCurrentModeName());

        // The picked picture is a plain blue PNG.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF0000FF);
        StartSteps.pickFromGallery(scanner, picture);
        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        // Not made visible: once attached, the page keeps the main looper busy (open issue).
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
        // The sheet is set up and filled by coroutines on the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        // The page shows the picked picture behind the sheet...
        Drawable background = page.getWindow().getDecorView().getBackground();
        assertTrue(background instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        assertEquals(0xFF0000FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // ...and the object sheet says that nothing was recognised: its results are quick-app cards and the device has
        // no quick-app engine, so the sheet asks no recognition service and shows its own no-content state.
        TopImageBottomTextView noResult = page.findViewById(R.id.sheet_content_unrecognized_layout);
        assertNotNull(noResult);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(page.getString(R.string.hivision_object_no_content_tip),
                ((TextView) noResult.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
    }
}
