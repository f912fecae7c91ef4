package com.huawei.scanner.previewtextscan.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import cloudstandin.CloudStandIn;
import com.huawei.hitouch.resourcedownload.view.ResourceDownloadActivity;
import com.huawei.scanner.StartSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * On a fresh device whose user has agreed at the start, the system binds the camera keyboard (action
 * android.view.InputMethod) and starts input in a text field: the text tracking models are missing, so the keyboard
 * opens its entrance page, which sends the user on to the resource download; that fetches the models' package from
 * the IDS cloud (the local stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionInputMethodTest {
    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void missingModelsAreFetchedThroughTheEntrancePage() throws Exception {
        Activity scanner = StartSteps.toCameraScreen();
        VisionInputMethodService keyboard = Robolectric.buildService(VisionInputMethodService.class,
                new Intent("android.view.InputMethod")).create().get();
        keyboard.onCreateInputView();
        keyboard.onStartInputView(new EditorInfo(), false);
        Intent entrance = StartSteps.awaitStarted(scanner);
        assertNotNull(entrance);
        assertEquals(VisionInputMethodEntranceActivity.class.getName(), entrance.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(VisionInputMethodEntranceActivity.class, entrance).setup().get();
        StartSteps.idle();
        Intent download = StartSteps.nextStarted(page);
        assertNotNull(download);
        assertEquals(ResourceDownloadActivity.class.getName(), download.getComponent().getClassName());
        Intent resource = download.getParcelableExtra("routeIntent");
        String resId = resource.getStringExtra("res_id_key");

        Activity loader = Robolectric.buildActivity(ResourceDownloadActivity.class, download).setup().get();
        // The query and the download run on worker threads: up to 30 s of real time on a busy machine.
        long end = System.currentTimeMillis() + 30_000;
        while (!loader.isFinishing() && System.currentTimeMillis() < end) {
            StartSteps.idle();
            Thread.sleep(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        // The package the cloud made for the resource the keyboard asked for, one version above the one it holds.
        File data = new File(loader.getFilesDir(), "idsResources/path2/" + resId + "/data.txt");
        assertEquals(resId + " " + resource.getStringExtra("domain_key") + " 0x01010003",
                new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }
}
