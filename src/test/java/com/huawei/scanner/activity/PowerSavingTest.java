package com.huawei.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The camera screen left untouched for its keep-on time (30 s by default) gives way to the power-saving page; a touch
 * before then restarts the count. A tap anywhere on the page closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
public class PowerSavingTest {
    @Test
    public void untouchedCameraScreenOpensPowerSavingPage() {
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, StartSteps.agree()).setup().get();
        idle(2);

        // A touch after 20 s keeps the camera screen on for another 30 s.
        idle(18);
        long now = SystemClock.uptimeMillis();
        scanner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        idle(25);
        assertNull(StartSteps.nextStarted(scanner));
        idle(6);
        Intent saving = StartSteps.nextStarted(scanner);
        assertEquals(PowerSavingActivity.class.getName(), saving.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PowerSavingActivity.class, saving).setup().get();
        View word = page.findViewById(R.id.sleep_tv);
        assertEquals(1080, word.getWidth());
        StartSteps.tap(word);
        assertTrue(page.isFinishing());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
