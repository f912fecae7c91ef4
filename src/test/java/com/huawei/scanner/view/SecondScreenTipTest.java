package com.huawei.scanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import camerastandin.CameraStandIn;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A foldable runs the camera screen on its main screen (fold display mode 2); folded to its cover screen (mode 3),
 * the camera screen opens the second-screen tip there, full screen, and the tip reads; unfolded again, it closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondScreenTipTest {
    @After
    public void tearDown() {
        // Both values are process-wide system properties, so clearing them keeps a later test in
        // the same JVM from starting with this file or fold mode.
        System.clearProperty(CameraStandIn.PROPERTY);
        System.clearProperty(HwFoldScreenManagerEx.PROPERTY);
    }

    @Test
    public void foldingWhileTheCameraScreenShowsOpensTheTipOnTheCoverScreen() throws Exception {
        File file = File.createTempFile("camera-view", ".png");
        file.deleteOnExit();
        // A new TYPE_INT_RGB image is all zeros, so the frame is plain black; nothing here checks
        // its content.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());
        System.setProperty(HwFoldScreenManagerEx.PROPERTY, "2");
        Activity scanner = StartSteps.toCameraScreen();
        // The preview runs and, frame by frame, looks at the fold mode.
        for (int i = 0; i < 50 && BaseAppUtil.getLastFoldMode() != 2; i++) {
            // The loop runs at most 50 rounds of 100 ms, about 5 seconds, and idles the main
            // looper each round so work posted by the preview can run; the assertion below fails
            // if mode 2 never arrived.
            Thread.sleep(100);
            StartSteps.idle();
        }
        assertEquals(2, BaseAppUtil.getLastFoldMode());
        // Every start recorded so far is consumed here, so the nextStarted call after the fold
        // change sees only what that change starts.
        while (StartSteps.nextStarted(scanner) != null) {
            StartSteps.idle();
        }

        HwFoldScreenManagerEx.changeDisplayMode(3);
        Intent tip = StartSteps.nextStarted(scanner);
        assertEquals(SecondScreenToastActivity.class.getName(), tip.getComponent().getClassName());
        ActivityController<SecondScreenToastActivity> page = Robolectric.buildActivity(SecondScreenToastActivity.class,
                tip).setup();
        assertFalse(page.get().isFinishing());
        assertTrue((page.get().getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        ArrayList<View> tips = new ArrayList<>();
        String text = page.get().getString(R.string.second_screen_tip);
        page.get().getWindow().getDecorView().findViewsWithText(tips, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tips.size());
        assertTrue(tips.get(0).isShown() && tips.get(0).getWidth() > 0 && tips.get(0).getHeight() > 0);

        // The idle lets the page react to the mode change before isFinishing is checked.
        HwFoldScreenManagerEx.changeDisplayMode(2);
        StartSteps.idle();
        assertTrue(page.get().isFinishing());
    }
}
