package com.huawei.hitouch.shoppingsheetcontent.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A member of the improvement program looks up a gallery picture in the shopping mode: the shopping cloud (the
 * stand-in) finds more products than the sheet can show; once the user has scrolled to the last of them, the sheet
 * asks whether the result was accurate; answering "no" thanks the user and uploads the answer to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackSheetTest {
    @Test
    public void lastProductSeenAsksForFeedbackAndUploadsTheAnswer() throws Exception {
        cloudstandin.CloudStandIn.start();
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        // The user has joined the improvement program (the settings switch).
        PreferenceUtil.writeBooleanFlag("checkbox_preference", true);
        StartSteps.switchMode(scanner, R.string.mode_shopping_new);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00A000);
        StartSteps.pickFromGallery(scanner, picture);
        Intent result = StartSteps.awaitStarted(scanner);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().get();
        ReflectionHelpers.setField(page, "mDecor", page.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "makeVisible");
        settle(200);
        View products = page.findViewById(R.id.shopping_result_page_container);
        View scroller = (View) products.getParent();
        assertTrue(products.getHeight() > scroller.getHeight());
        assertNull(page.findViewById(R.id.feedback_no));

        // The user drags the sheet up, then the product list up to its end.
        int[] at = new int[2];
        for (int i = 0; i < 6 && scroller.canScrollVertically(1); i++) {
            scroller.getLocationInWindow(at);
            int bottom = Math.min(at[1] + scroller.getHeight(), page.getWindow().getDecorView().getHeight());
            drag(page, at[0] + 100, bottom - 10, at[1] + 10);
        }
        assertFalse(scroller.canScrollVertically(1));
        settle(40);
        View no = page.findViewById(R.id.feedback_no);
        assertTrue(no.isShown());
        no.performClick();
        settle(20);
        assertEquals(page.getString(R.string.feedback_thanks),
                ((TextView) page.findViewById(R.id.feedback_text)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.feedback_yes).getVisibility());
        assertEquals(View.GONE, no.getVisibility());
        // The answer reached the cloud, which answered the upload with success.
        for (int i = 0; i < 40 && !uploaded(); i++) {
            settle(5);
        }
        assertTrue(uploaded());
    }

    /** The app's log of the upload's answer: the cloud's code for an upload of the result's transaction. */
    private static boolean uploaded() {
        return ShadowLog.getLogsForTag("V_1_PhotoUpdate").stream().anyMatch(l -> l.msg.equals("success:0000000000"));
    }

    /** A finger's drag upwards from one height to another, in steps. */
    private static void drag(Activity page, int x, int fromY, int toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10f, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x, toY, 0));
        settle(10);
    }

    /** Runs a bounded number of main thread tasks per 50 ms, for the given number of rounds. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            for (int t = 0; t < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
