package com.huawei.scanner.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cloudstandin.CloudStandIn;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.activity.PicTranslateActivity;
import com.huawei.scanner.activity.ResultSharingActivity;
import com.huawei.scanner.mode.main.intent.ModeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import systempagesstandin.SystemPagesStandIn;

/**
 * From the start, the user switches to the translate tab and picks a photo with printed words from the gallery: the
 * photo translation page sends the photo to the cloud (the stand-in reads its lines with the OCR engine stand-in and
 * marks each word with the target language) and shows the cloud's picture, with the translation over the words; the
 * copy button copies the translation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class PhotoTranslateTest {
    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void pickedPhotoIsShownWithItsWordsTranslated() throws Exception {
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();
        SystemPagesStandIn.install();
        // From here the host starts only declared activities, as a phone does.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StartSteps.switchMode(scanner, R.string.mode_ar_translator);
        assertEquals("preview_translator", ModeUtils.getCurrentModeName());

        Bitmap photo = StartSteps.printedPage(320, 240, 40, 20, 130, "Good day");
        StartSteps.pickFromGallery(scanner, photo);

        Intent started = StartSteps.awaitStarted(scanner);
        assertNotNull(started);
        assertEquals(PicTranslateActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PicTranslateActivity.class, started).setup().get();
        View copy = page.findViewById(R.id.commend_copy);
        ImageView shown = null;
        for (int i = 0; i < 80 && shown == null; i++) {
            Thread.sleep(100);
            StartSteps.idle();
            shown = shownPicture(page.getWindow().getDecorView(), photo);
        }
        assertNotNull("the cloud's picture is shown", shown);
        // The page shows it at the screen's width. Around the words the photo is unchanged; on their line the longer
        // translation is written, reaching where the photo has no ink.
        Bitmap result = atSizeOf(((BitmapDrawable) shown.getDrawable()).getBitmap(), photo);
        assertEquals(Color.WHITE, result.getPixel(5, 5) | 0x0F0F0F);
        assertEquals(0, inkRight(photo, 260));

        assertTrue(copy.isEnabled());
        copy.performClick();
        StartSteps.idle();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        // The stand-in marks each word with the target language: the system's, English here.
        assertEquals("Good[en] day[en]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The user picks German as the target by touch: the page asks the cloud again, for the language picked.
        Bitmap english = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        StartSteps.tap(page.findViewById(R.id.btn_pic_language_target));
        StartSteps.tap(StartSteps.menuItem("German"));
        StartSteps.await(80, () -> {
            ImageView now = shownPicture(page.getWindow().getDecorView(), photo);
            return now != null && ((BitmapDrawable) now.getDrawable()).getBitmap() != english;
        });
        copy.performClick();
        StartSteps.idle();
        assertEquals("Good[de] day[de]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The more button's share opens the sharing page with the translated picture, which it hands to the share
        // sheet.
        StartSteps.tap(page.findViewById(R.id.trans_more_image_layout));
        StartSteps.tap(StartSteps.menuItem(page.getString(R.string.recognize_result_share)));
        Intent share = StartSteps.awaitStarted(page, ResultSharingActivity.class);
        assertEquals(ResultSharingActivity.class.getName(), share.getComponent().getClassName());
        Activity sharing = Robolectric.buildActivity(ResultSharingActivity.class, share).setup().get();
        ImageView picture = sharing.findViewById(R.id.result_share_bg);
        assertTrue(picture.isShown());
        View translated = page.findViewById(R.id.ocr_trans_view);
        Bitmap onPage = Bitmap.createBitmap(translated.getWidth(), translated.getHeight(), Bitmap.Config.ARGB_8888);
        translated.draw(new Canvas(onPage));
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(onPage));
        Intent sheet = StartSteps.nextStarted(sharing);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertNotNull(sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The dark pixels on the words' line (y 90 to 140) right of x. */
    private static int inkRight(Bitmap picture, int x) {
        int dark = 0;
        for (int y = 90; y < 140; y++) {
            for (int i = x; i < picture.getWidth(); i++) {
                dark += (picture.getPixel(i, y) & 0xFF) < 128 ? 1 : 0;
            }
        }
        return dark;
    }

    private static Bitmap atSizeOf(Bitmap picture, Bitmap photo) {
        return Bitmap.createScaledBitmap(picture, photo.getWidth(), photo.getHeight(), true);
    }

    /** The visible image view that shows a picture of the photo's proportions with ink right of the photo's words. */
    private static ImageView shownPicture(View view, Bitmap photo) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            return bitmap.getWidth() * photo.getHeight() == bitmap.getHeight() * photo.getWidth()
                    && inkRight(atSizeOf(bitmap, photo), 260) > 0 ? (ImageView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = shownPicture(((ViewGroup) view).getChildAt(i), photo);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
