package com.huawei.hitouch.texttranslate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cloudstandin.CloudStandIn;
import com.huawei.scanner.activity.HiVisionTextTranslateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Another app hands selected text to the system's "process text" action; the system resolves it to the translation
 * sheet, which asks the cloud translation (over https, here the local stand-in stubs/cloudstandin) and shows the
 * translation next to the source text.
 */
@RunWith(RobolectricTestRunner.class)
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
        // The request runs off the main thread; wait (bounded) until the sheet shows its outcome.
        for (int i = 0; i < 40 && target.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertEquals(sheet.getString(R.string.global_translate_title),
                ((TextView) sheet.findViewById(R.id.emotion_title)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.main_text_translate_result_container).getVisibility());
        assertEquals("good morning", origin.getText().toString());
        // The stand-in marks each word with the target language: the system's, English here.
        assertEquals("good[en] morning[en]", target.getText().toString());
    }
}
