package com.huawei.hitouch.texttranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cloudstandin.CloudStandIn;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.activity.HiVisionTextTranslateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.util.List;

/**
 * Another app hands selected text to the system's "process text" action; the system resolves it to the translation
 * sheet, which asks the cloud translation (over https, here the local stand-in stubs/cloudstandin) and shows the
 * translation next to the source text; the user may pick another target language, copy or share the translation and
 * look a word up in the dictionary. An empty selection is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTranslateTest {
    @Before
    public void setUp() throws IOException {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void selectedTextFromAnotherAppIsTranslatedOnTheSheet() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "good morning").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(process, 0);
        assertEquals(1, targets.size());
        assertEquals(HiVisionTextTranslateActivity.class.getName(), targets.get(0).activityInfo.name);
        process.setClassName(app, targets.get(0).activityInfo.name);

        Activity sheet = Robolectric.buildActivity(HiVisionTextTranslateActivity.class, process).setup().get();
        TextView origin = sheet.findViewById(R.id.origin_text_view);
        TextView target = sheet.findViewById(R.id.target_text_view);
        awaitTranslation(target, "]");
        assertEquals(sheet.getString(R.string.global_translate_title),
                ((TextView) sheet.findViewById(R.id.emotion_title)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.main_text_translate_result_container).getVisibility());
        assertEquals("good morning", origin.getText().toString());
        // The stand-in marks each word with the target language: the system's, English here.
        assertEquals("good[en] morning[en]", target.getText().toString());

        // A second language pair: the user picks Chinese as the target language on the sheet.
        Spinner targetLanguages = sheet.findViewById(R.id.target_spinner);
        assertEquals("Chinese", targetLanguages.getAdapter().getItem(0).toString());
        targetLanguages.setSelection(0);
        awaitTranslation(target, "[zh]");
        assertEquals("good[zh] morning[zh]", target.getText().toString());
        // Then Russian, by touch: the request asks for the language the picker names.
        StartSteps.tap(targetLanguages);
        StartSteps.tap(StartSteps.menuItem("Russian"));
        awaitTranslation(target, "[ru]");
        assertEquals("good[ru] morning[ru]", target.getText().toString());
    }

    @Test
    public void emptySelectionIsRefused() throws InterruptedException {
        Activity sheet = openSheet("");
        TextView target = sheet.findViewById(R.id.target_text_view);
        String refused = sheet.getString(R.string.translate_not_support);
        awaitTranslation(target, refused);
        assertEquals(refused, target.getText().toString());
        assertEquals("", ((TextView) sheet.findViewById(R.id.origin_text_view)).getText().toString());
        // Nothing to copy, share or look up.
        ViewGroup footer = sheet.findViewById(R.id.custom_action_bar);
        for (int i = 0; i < footer.getChildCount(); i++) {
            assertFalse(footer.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void footerCopiesAndSharesTheTranslation() throws InterruptedException {
        Activity sheet = openSheet("good morning");
        TextView target = sheet.findViewById(R.id.target_text_view);
        awaitTranslation(target, "]");
        assertEquals("good[en] morning[en]", target.getText().toString());

        pullUp(sheet);
        StartSteps.tap(footerItem(sheet, sheet.getString(R.string.scroll_translate_copy_translation)));
        ClipboardManager clipboard = sheet.getSystemService(ClipboardManager.class);
        assertEquals("good[en] morning[en]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        StartSteps.tap(footerItem(sheet, sheet.getString(R.string.oh_app_suggestion_action_share)));
        Intent chooser = StartSteps.nextStarted(sheet);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("good morning") && shared.contains("good[en] morning[en]"));
    }

    @Test
    public void dictionaryShowsTheMeaningsOfTheWord() throws InterruptedException {
        Activity sheet = openSheet("morning");
        TextView target = sheet.findViewById(R.id.target_text_view);
        awaitTranslation(target, "]");
        // The dictionary is offered between Chinese and another language: the user picks Chinese as the target.
        ((Spinner) sheet.findViewById(R.id.target_spinner)).setSelection(0);
        awaitTranslation(target, "[zh]");
        assertEquals("morning[zh]", target.getText().toString());

        pullUp(sheet);
        StartSteps.tap(footerItem(sheet, sheet.getString(R.string.translate_dictionaries)));
        View meanings = sheet.findViewById(R.id.text_extra_info_container);
        ViewGroup explains = meanings.findViewById(R.id.basic_explain_container);
        // The container shows before its rows are added: wait for the rows.
        for (int i = 0; i < 80 && explains.getChildCount() == 0; i++) {
            StartSteps.idle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, meanings.getVisibility());
        assertEquals(1, explains.getChildCount());
        assertEquals("n.", ((TextView) explains.getChildAt(0).findViewById(R.id.explain_item_title)).getText().toString());
        assertEquals("morning[zh]",
                ((TextView) explains.getChildAt(0).findViewById(R.id.explain_item_detail)).getText().toString());
        // The meaning reads as a row: its part of speech beside it. The translation fills the pulled-up sheet; the user
        // drags the text up to the meaning, which then shows above the footer.
        View pos = explains.getChildAt(0).findViewById(R.id.explain_item_title);
        View meaning = explains.getChildAt(0).findViewById(R.id.explain_item_detail);
        assertEquals(pos.getTop(), meaning.getTop());
        assertTrue(pos.getRight() <= meaning.getLeft());
        drag(sheet, 2000, 400);
        int[] at = new int[2];
        sheet.findViewById(R.id.custom_action_bar).getLocationOnScreen(at);
        int footerTop = at[1];
        meaning.getLocationOnScreen(at);
        assertTrue(at[1] + " under " + footerTop, at[1] > 0 && at[1] + meaning.getHeight() <= footerTop);
    }

    /** The sheet that the system opens for text selected in another app. */
    private static Activity openSheet(String text) {
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
        return Robolectric.buildActivity(HiVisionTextTranslateActivity.class, process).setup().get();
    }

    /** The footer item the user sees with the given label. */
    private static View footerItem(Activity sheet, String label) {
        ViewGroup bar = sheet.findViewById(R.id.custom_action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.contentEquals(bar.getChildAt(i).getContentDescription())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no footer item " + label);
    }

    /** The user drags the sheet's title bar up to the top of the screen, again while the sheet has not come up. */
    private static void pullUp(Activity sheet) {
        View title = sheet.findViewById(R.id.tablet_bar_content_container);
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        for (int tries = 0; tries < 3 && at[1] > 300; tries++) {
            drag(sheet, at[1] + title.getHeight() / 2f, 0);
            title.getLocationOnScreen(at);
        }
    }

    /** The user drags a finger up the middle of the screen from one height to another. */
    private static void drag(Activity sheet, float from, float to) {
        long down = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 540, from, 0));
        for (int i = 1; i <= 10; i++) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, 540, from + (to - from) * i / 10, 0));
        }
        sheet.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, 540, to, 0));
        StartSteps.idle();
    }

    /** The request runs off the main thread; waits (bounded) until the translation shows the given part. */
    private static void awaitTranslation(TextView target, String part) throws InterruptedException {
        for (int i = 0; i < 40 && !target.getText().toString().contains(part); i++) {
            StartSteps.idle();
            Thread.sleep(100);
        }
    }
}
