package com.huawei.scanner.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * From the start, the user switches to the text tab and picks a picture with a line of printed text from the gallery:
 * the result page opens on the picture with the text sheet. The app binds its text recognition to the empty on-device
 * detector (the Koin module it loads, di4's singleModule), so the sheet says that no text was found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextModeTest {
    @Test
    public void pickedPictureOpensTheTextSheet() throws Exception {
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_text);
        assertEquals("text", ModeUtils.getCurrentModeName());

        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setTypeface(Typeface.createFromFile(OCRDetector.FONT_FILE));
        ink.setTextSize(80);
        canvas.drawText("Hello text mode", 100, 450, ink);
        StartSteps.pickFromGallery(scanner, photo);

        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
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
        assertNotNull(noText);
        assertEquals(View.VISIBLE, noText.getVisibility());
        assertEquals(page.getString(R.string.hivision_text_detect_nocontent_tip),
                ((TextView) ((ViewGroup) noText).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.native_card_container).getVisibility());

        // The fourth tab is the translation sheet: with no recognised text, its full-screen translation stays off.
        page.findViewById(R.id.tab_selector_container).findViewWithTag(3).performClick();
        for (int i = 0; i < 300; i++) {
            if (looper.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
        }
        View fullScreen = ((ViewGroup) page.findViewById(R.id.custom_action_bar)).getChildAt(0);
        assertEquals(page.getString(R.string.full_screen_translate), fullScreen.getContentDescription());
        assertEquals(false, fullScreen.isEnabled());
    }
}
