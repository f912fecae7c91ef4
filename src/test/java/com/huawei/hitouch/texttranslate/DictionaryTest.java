package com.huawei.hitouch.texttranslate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;

/**
 * A word selected in another app and translated between English and Chinese on the translation sheet: the footer's
 * dictionary looks it up in the cloud dictionary (here the stand-in) and shows its meanings below the translation.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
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
    public void dictionaryShowsTheMeaningsOfTheWord() throws InterruptedException {
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "morning").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
        Activity sheet = Robolectric.buildActivity(HiVisionTextTranslateActivity.class, process).setup().get();
        TextView target = sheet.findViewById(R.id.target_text_view);
        await(() -> target.getText().toString().contains("]"));
        // The dictionary is offered between Chinese and another language: the user picks Chinese as the target.
        ((Spinner) sheet.findViewById(R.id.target_spinner)).setSelection(0);
        await(() -> target.getText().toString().equals("morning[zh]"));
        assertEquals("morning[zh]", target.getText().toString());

        footerItem(sheet, sheet.getString(R.string.translate_dictionaries)).performClick();
        View meanings = sheet.findViewById(R.id.text_extra_info_container);
        await(() -> meanings.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, meanings.getVisibility());
        ViewGroup explains = meanings.findViewById(R.id.basic_explain_container);
        assertEquals(1, explains.getChildCount());
        assertEquals("n.", ((TextView) explains.getChildAt(0).findViewById(R.id.explain_item_title)).getText().toString());
        assertEquals("morning[zh]",
                ((TextView) explains.getChildAt(0).findViewById(R.id.explain_item_detail)).getText().toString());
    }

    private static View footerItem(Activity sheet, String label) {
        ViewGroup bar = sheet.findViewById(R.id.custom_action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.contentEquals(bar.getChildAt(i).getContentDescription())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no footer item " + label);
    }

    /** Cloud requests run off the main thread; waits (bounded) for the sheet to show their outcome. */
    private static void await(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 40 && !shown.getAsBoolean(); i++) {
            StartSteps.idle();
            Thread.sleep(100);
        }
    }
}
