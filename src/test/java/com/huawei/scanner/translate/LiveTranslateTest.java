package com.huawei.scanner.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import arstandin.ArNativeStandIn;
import camerastandin.CameraStandIn;
import cloudstandin.CloudStandIn;

import com.huawei.hivision.translator.TranslatorController;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Live (AR) translation: after the start, the user touches the translate tab and its AR sub-mode on the camera screen;
 * the camera films a page with a line of English, the engine reads the camera's frames back from the GPU, its
 * renderer draws them on the preview, and its OCR finds the line, which the engine's trackers then follow. The
 * translation itself needs the translation service's access keys, which the app keeps only encrypted in an asset
 * (encrypt_key.json) that the tree does not hold: without them the engine's translator does not start. The user then
 * goes back to the preview translation and on to another mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class LiveTranslateTest {
    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void lineTheCameraSeesIsReadFromTheLiveFrames() throws Exception {
        StartSteps.film(StartSteps.printedPage(600, 800, 60, 160, 420, "Good day"));

        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_ar_translator);
        View subModes = scanner.findViewById(R.id.childTabBarView);
        // The mode comes on with the camera's next frames, under its guide for a new user, who closes it.
        awaitPreviewTranslate(scanner, subModes);
        // The sub-mode row takes its selection on its first draw.
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Laid out to their widths, the sub-mode labels each show on one line, within their boxes.
        StartSteps.idle();
        for (int label : new int[] {R.string.preview_translate_guide_tip, R.string.ar_translate_guide_tip}) {
            assertEquals(1, ((TextView) item(subModes, label)).getLineCount());
        }
        // The language picker shows whole beside the top bar's Back, and the sub-mode row lies below Back, just above
        // the mode tabs.
        Rect back = StartSteps.bounds(scanner.findViewById(R.id.back_layout));
        Rect row = StartSteps.bounds(subModes);
        Rect picker = StartSteps.bounds(scanner.findViewById(R.id.language_switcher_before));
        assertTrue(back + " " + picker, !Rect.intersects(back, picker));
        assertTrue(back + " " + row, row.top >= back.bottom
                && row.bottom == StartSteps.bounds(scanner.findViewById(R.id.bottomTabBar)).top);
        // Below Back the source and target languages show whole around the swap button; the user opens the target
        // picker and picks the longest name in its list, which then shows whole in its place.
        assertLanguagesWhole(scanner);
        StartSteps.tap(scanner.findViewById(R.id.btn_language_target));
        StartSteps.tap(StartSteps.menuItem("Portuguese"));
        assertEquals("Portuguese", ((TextView) ((Spinner) scanner.findViewById(R.id.btn_language_target))
                .getSelectedView()).getText().toString());
        assertLanguagesWhole(scanner);
        StartSteps.tap(item(subModes, R.string.ar_translate_guide_tip));
        StartSteps.await(300,
                () -> ArNativeStandIn.trackedBoxes().length > 0 && ArNativeStandIn.lastRendered() != null);
        assertEquals("ar_translator", ModeUtils.getCurrentModeName());
        // The pickers show their labels once laid out after the switch.
        StartSteps.await(50, () -> ((Spinner) scanner.findViewById(R.id.btn_language_source)).getSelectedView() != null
                && ((Spinner) scanner.findViewById(R.id.btn_language_target)).getSelectedView() != null);
        assertLanguagesWhole(scanner);
        // The renderer draws the camera's frames (720 x 960: the page at 1.2 times its size), the line's ink in them.
        Bitmap drawn = ArNativeStandIn.lastRendered();
        assertNotNull(drawn);
        assertEquals(720, drawn.getWidth());
        assertEquals(Color.WHITE, drawn.getPixel(360, 200));
        int dark = 0;
        for (int x = 190; x < 560; x++) {
            dark += Color.red(drawn.getPixel(x, 480)) < 128 ? 1 : 0;
        }
        assertTrue(dark > 20);
        // The engine read the line and follows it: its trackers' boxes (at half size) lie around the line.
        double[] boxes = ArNativeStandIn.trackedBoxes();
        assertTrue(boxes.length > 0);
        for (int i = 0; i < boxes.length; i += 5) {
            assertEquals(183, boxes[i], 20);
            assertEquals(242, boxes[i + 1], 20);
        }
        // The user picks German as the target by touch: the engine takes the language the picker names.
        StartSteps.tap(scanner.findViewById(R.id.btn_language_target));
        StartSteps.tap(StartSteps.menuItem("German"));
        StartSteps.await(50, () -> "de".equals(TranslatorController.getInstance(null).getTranslationLanguage()));
        assertEquals("de", TranslatorController.getInstance(null).getTranslationLanguage());

        // With the engine running the user goes back to the preview translation on the sub-mode row: the mode
        // switches, and once the switch's blur clears from the preview the row takes touches again. A new user whose
        // translate guide had not loaded at the first switch sees it now, and closes it.
        StartSteps.tap(item(subModes, R.string.preview_translate_guide_tip));
        awaitPreviewTranslate(scanner, subModes);
        assertEquals("preview_translator", ModeUtils.getCurrentModeName());
        assertTrue(subModes.isClickable());
        // Then on to another mode on the mode tabs.
        StartSteps.tap(StartSteps.modeTab(scanner, R.string.mode_qrcode));
        StartSteps.await(100, () -> "qr_code".equals(ModeUtils.getCurrentModeName()));
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
    }

    /**
     * Waits until the preview translation is on and its switch's blur has cleared from the preview, so that the
     * sub-mode row takes touches again; a new user closes the translate guide when it shows over the mode.
     */
    private static void awaitPreviewTranslate(Activity scanner, View subModes) throws InterruptedException {
        StartSteps.await(100, () -> !StartSteps.closeGuide(scanner)
                && "preview_translator".equals(ModeUtils.getCurrentModeName()) && subModes.isClickable());
    }

    /**
     * Each language picker's label shows whole on one line, within the picker and the row that the code sizes, with
     * the swap button between the two.
     */
    private static void assertLanguagesWhole(Activity scanner) {
        Rect row = StartSteps.bounds(scanner.findViewById(R.id.language_switcher_before));
        Rect[] labels = new Rect[2];
        int[] pickers = {R.id.btn_language_source, R.id.btn_language_target};
        for (int i = 0; i < 2; i++) {
            Spinner picker = scanner.findViewById(pickers[i]);
            TextView label = (TextView) picker.getSelectedView();
            labels[i] = StartSteps.bounds(label);
            assertTrue(label.getText() + " " + labels[i] + " in " + StartSteps.bounds(picker) + " in " + row,
                    label.getLayout().getLineCount() == 1 && label.getLayout().getEllipsisCount(0) == 0
                    && StartSteps.bounds(picker).contains(labels[i]) && row.contains(labels[i]));
        }
        Rect swap = StartSteps.bounds(scanner.findViewById(R.id.btn_language_switch));
        assertTrue(labels[0] + " " + swap + " " + labels[1], labels[0].right <= swap.left && swap.right <= labels[1].left);
    }

    /** The sub-mode of the row that shows the title. */
    private static View item(View row, int titleId) {
        String title = row.getContext().getString(titleId);
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View item = ((ViewGroup) row).getChildAt(i);
            if (item instanceof TextView && title.contentEquals(((TextView) item).getText())) {
                return item;
            }
        }
        throw new AssertionError("no " + title);
    }
}
