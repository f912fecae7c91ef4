package com.huawei.hitouch.texttranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.time.Duration;

/**
 * On the translation sheet that selected text opens, the footer copies the translation to the clipboard and shares
 * the source with its translation through the system's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyShareTranslationTest {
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
    public void footerCopiesAndSharesTheTranslation() throws InterruptedException {
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "good morning").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
        Activity sheet = Robolectric.buildActivity(HiVisionTextTranslateActivity.class, process).setup().get();
        TextView target = sheet.findViewById(R.id.target_text_view);
        for (int i = 0; i < 40 && target.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertEquals("good[en] morning[en]", target.getText().toString());

        footerItem(sheet, sheet.getString(R.string.scroll_translate_copy_translation)).performClick();
        StartSteps.idle();
        ClipboardManager clipboard = sheet.getSystemService(ClipboardManager.class);
        assertEquals("good[en] morning[en]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        footerItem(sheet, sheet.getString(R.string.oh_app_suggestion_action_share)).performClick();
        StartSteps.idle();
        Intent chooser = StartSteps.nextStarted(sheet);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("good morning") && shared.contains("good[en] morning[en]"));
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
}
