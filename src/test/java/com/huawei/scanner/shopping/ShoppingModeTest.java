package com.huawei.scanner.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start, the user switches to the shopping tab and picks a picture (left half blue, right half red) from
 * the gallery: the result page opens on its shopping tab, sends the selected area to the shopping cloud (the
 * stand-in, which names a product after the colour of the photo it gets) and shows the shop's tab and the product;
 * dragging the selection's left edge onto the red half asks again and shows the red product; tapping the product
 * opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingModeTest {
    @Test
    public void selectedAreaShowsTheProductsOfTheShoppingCloud() throws Exception {
        cloudstandin.CloudStandIn.start();
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_shopping_new);
        assertEquals("shopping", ModeUtils.getCurrentModeName());

        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF0000FF);
        Paint red = new Paint();
        red.setColor(0xFFFF0000);
        new Canvas(picture).drawRect(320, 0, 640, 480, red);
        // The pick and the result page start as on a phone, which starts only declared activities (the host has
        // no browser for the product page below, so the check ends there).
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StartSteps.pickFromGallery(scanner, picture);
        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Shown on the screen.
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume().visible().get();
        settle(200);
        // The shopping sheet: the shop's tab, and the product the cloud found for the whole (blue and red) picture.
        View sheet = page.findViewById(R.id.shopping_result_page_container);
        assertEquals(View.GONE, page.findViewById(R.id.sheet_content_loading).getVisibility());
        assertEquals("Stand-in shop", text(page.findViewById(R.id.subtab_title)));
        TextView product = sheet.findViewById(R.id.shopping_item_title);
        assertTrue(product.isShown());
        int colour = colourOf(product);
        assertTrue(product.getText().toString(), (colour >> 16) > 0x40 && (colour & 0xFF) > 0x40);

        // The user drags the selection's left edge onto the red half, above the sheet and the tab selector on its top.
        drag(page, 13, 150, 220, 150);
        settle(200);
        product = sheet.findViewById(R.id.shopping_item_title);
        colour = colourOf(product);
        assertTrue(product.getText().toString(), (colour >> 16) > 0xE0 && (colour & 0xFF) < 0x20);

        // Tapping the product opens the shop's page for it in the browser.
        AdapterView<?> grid = sheet.findViewById(R.id.china_shopping_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle(20);
        Intent shop = StartSteps.nextStarted(page);
        assertNotNull(shop);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString(), shop.getDataString().matches("https://.*/product/" + String.format("%06X", colour)));
    }

    /** The RRGGBB colour the product's name ends with ("shopping WxH #RRGGBB"). */
    private static int colourOf(TextView product) {
        String name = product.getText().toString();
        assertTrue(name, name.matches("shopping \\d+x\\d+ #[0-9A-F]{6}"));
        return Integer.parseInt(name.substring(name.length() - 6), 16);
    }

    /** A finger's drag on the screen from one point to another, in steps. */
    private static void drag(Activity page, int fromX, int fromY, int toX, int toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, fromY + (toY - fromY) * i / 10f, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, toY, 0));
        settle(5);
    }

    /** The text of the first text view under the view. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = text(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
