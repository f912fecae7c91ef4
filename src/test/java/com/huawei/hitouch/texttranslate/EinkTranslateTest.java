/*
 * Runs the process-text translation sheet on a device reporting an e-ink screen. The property is
 * set by a custom runner inside the test sandbox before the app starts. Before each test the
 * device property is also set and the cloud server is started; after the test the server is
 * stopped. The test waits for the translation, checks the e-ink layout and copies the result.
 */
package com.huawei.hitouch.texttranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import cloudstandin.CloudStandIn;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.activity.HiVisionTextTranslateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * On an e-ink reader, text selected in another app opens the whole-page translation sheet of the e-ink screens: the
 * translation from the cloud (here the stand-in) without the editable source, and its copy button.
 */
@RunWith(EinkTranslateTest.EinkDevice.class)
public class EinkTranslateTest {
    /** A device whose screen is e-ink (the property is read once, when the app starts). */
    public static class EinkDevice extends RobolectricTestRunner {
        public EinkDevice(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            // The sandbox loads its own copy of ShadowSystemProperties, so the override is invoked
            // reflectively on that copy; a direct call here would change the runner's copy. It
            // runs before super.beforeTest, so the value is in place before the application
            // starts.
            sandbox.bootstrappedClass(ShadowSystemProperties.class).getMethod("override", String.class, String.class)
                    .invoke(null, "hw_sc.eink.support.mode", "1");
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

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
    public void selectedTextIsTranslatedOnTheEinkSheet() throws InterruptedException {
        // The read-only process-text intent carries the selected text the way another app hands it
        // over.
        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "good morning").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
        Activity sheet = Robolectric.buildActivity(HiVisionTextTranslateActivity.class, process).setup().get();
        TextView target = sheet.findViewById(R.id.target_text_view);
        // Translated words carry a bracketed language tag, so a ']' means the answer has arrived.
        // The loop makes at most 40 rounds of about 100 ms each.
        for (int i = 0; i < 40 && !target.getText().toString().contains("]"); i++) {
            StartSteps.idle();
            Thread.sleep(100);
        }
        // The e-ink layout: a titled translation, no editable source.
        assertNotNull(sheet.findViewById(R.id.target_translate_content));
        // The e-ink layout has no source text view, so a null lookup confirms that this layout was
        // inflated.
        assertNull(sheet.findViewById(R.id.origin_text_view));
        assertEquals("good[en] morning[en]", target.getText().toString());

        sheet.findViewById(R.id.target_content_copy).performClick();
        // Runs the copy click's queued main-thread work before the clipboard is read.
        StartSteps.idle();
        ClipboardManager clipboard = sheet.getSystemService(ClipboardManager.class);
        assertEquals("good[en] morning[en]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
