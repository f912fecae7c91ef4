package com.huawei.scanner.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.huawei.scanner.StartSteps;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * After the user has agreed once, the voice assistant or a link opens the camera screen in the mode it names: the
 * system finds the scanner by the link or action its manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void linkAndVoiceActionOpenTheModeTheyName() {
        Application app = RuntimeEnvironment.getApplication();
        Intent camera = StartSteps.agree();
        open(app, camera).pause().stop().destroy();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());

        // A link from a browser or a card.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vision://com.huawei.scanner/text"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        open(app, link).pause().stop().destroy();
        assertEquals("text", ModeUtils.getCurrentModeName());
        assertEquals("text", BaseAppUtil.getDeepLinkEntryMode());

        // The voice assistant's skill link, with the language to translate to.
        Intent voice = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.huawei.hivision://xiaoyi.skill/ar_translator?target=en"))
                .putExtra("packageName", "com.huawei.vassistant");
        open(app, voice).pause().stop().destroy();
        assertEquals("ar_translator", ModeUtils.getCurrentModeName());

        // A mode outside the list opens the default one; an action names its mode directly.
        open(app, new Intent(Intent.ACTION_VIEW, Uri.parse("vision://com.huawei.scanner/settings")))
                .pause().stop().destroy();
        assertEquals("qr_code", ModeUtils.getCurrentModeName());
        assertEquals("", BaseAppUtil.getDeepLinkEntryMode());
        open(app, new Intent("com.huawei.scanner.action.IDENTIFY")).pause().stop().destroy();
        assertEquals("normal", ModeUtils.getCurrentModeName());
    }

    /** Resolves the intent as the system does (implicitly, by the manifest's filters) and opens the camera screen. */
    private static ActivityController<ScannerActivity> open(Application app, Intent intent) {
        intent.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ScannerActivity.class.getName(), target.activityInfo.name);
        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup();
        StartSteps.idle();
        return scanner;
    }
}
