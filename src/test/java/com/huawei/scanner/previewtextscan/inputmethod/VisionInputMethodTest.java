package com.huawei.scanner.previewtextscan.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import camerastandin.CameraStandIn;
import cloudstandin.CloudStandIn;
import com.huawei.hitouch.resourcedownload.view.ResourceDownloadActivity;
import com.huawei.scanner.StartSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * On a fresh device whose user has agreed at the start, the system binds the camera keyboard (action
 * android.view.InputMethod) and starts input in a text field: the text tracking models are missing, so the keyboard
 * opens its entrance page, which sends the user on to the resource download; that fetches the models' package from
 * the IDS cloud (the local stand-in). With the models on the device, the keyboard's next start films with the camera
 * and types the line it reads into the text field.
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
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen: CameraX sizes its preview by it
    public void theKeyboardFetchesItsModelsThenTypesTheLineTheCameraSees() throws Exception {
        Activity scanner = StartSteps.toCameraScreen();
        // First start: the models are missing, so the keyboard opens its entrance page, which sends the user on to
        // the resource download.
        ServiceController<VisionInputMethodService> first = startKeyboard(new EditText(scanner));
        Intent entrance = StartSteps.awaitStarted(scanner);
        assertNotNull(entrance);
        assertEquals(VisionInputMethodEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VisionInputMethodEntranceActivity.class, entrance).setup().get();
        StartSteps.idle();
        Intent download = StartSteps.nextStarted(page);
        assertNotNull(download);
        assertEquals(ResourceDownloadActivity.class.getName(), download.getComponent().getClassName());
        Activity loader = Robolectric.buildActivity(ResourceDownloadActivity.class, download).setup().get();
        // The query and the download run on worker threads: up to 30 s of real time on a busy machine.
        long end = System.currentTimeMillis() + 30_000;
        while (!loader.isFinishing() && System.currentTimeMillis() < end) {
            StartSteps.idle();
            Thread.sleep(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        first.destroy();

        // Second start: the camera films a page with a line of English, and the keyboard types it into the field.
        StartSteps.film(StartSteps.printedPage(600, 800, 60, 160, 420, "Good day"));
        EditText field = new EditText(scanner);
        startKeyboard(field);
        // Frames come from the camera's thread; the main looper runs in step with real time (CameraX times out).
        for (int i = 0; i < 150 && field.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Good day", field.getText().toString());
    }

    /** The system binds the keyboard to a text field and shows it. */
    private static ServiceController<VisionInputMethodService> startKeyboard(EditText field) {
        ServiceController<VisionInputMethodService> keyboard = Robolectric.buildService(
                VisionInputMethodService.class, new Intent("android.view.InputMethod")).create();
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        InputMethod method = (InputMethod) keyboard.get().onCreateInputMethodInterface();
        // The window manager would give the keyboard's window its token (attachToken): Robolectric has no display area.
        ReflectionHelpers.callInstanceMethod(keyboard.get().getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        method.startInput(connection, info);
        keyboard.get().showWindow(true);
        return keyboard;
    }
}
