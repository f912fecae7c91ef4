package com.huawei.scanner.immersivedetection.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.immersive.detection.DetectionPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * After the user has agreed at the start, the camera app hands a preview frame over the way the immersive detection
 * entry expects: it starts the exported activity with a frame reader binder ("IMAGE") and the frame's timestamp. The
 * activity asks the reader for that frame, shows it in its text detection page and reads its text (the OCR engine's
 * stand-in); the user's touch on the frame selects that text, highlighted over the frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImmersiveDetectionTest {
    private static final String READER = "com.huawei.camera.controller.accessibility.IPreviewForScreenReader";

    @Test
    public void frameFromTheCameraShowsItsTextForSelection() throws Exception {
        StartSteps.toCameraScreen();
        long[] asked = {0L};
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setTypeface(Typeface.createFromFile(OCRDetector.FONT_FILE));
        ink.setTextSize(48);
        new Canvas(frame).drawText("Hello frame", 60, 260, ink);
        // The camera side of the frame reader: answers the request for the frame of a stamp.
        Binder camera = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(READER);
                asked[0] = data.readLong();
                reply.writeNoException();
                reply.writeInt(1);
                frame.writeToParcel(reply, 0);
                return true;
            }
        };
        Intent intent = new Intent().setClassName("com.huawei.scanner", ImmersiveDetectionActivity.class.getName());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBinder("IMAGE", camera);
        intent.putExtras(extras).putExtra("TIMESTAMP", 0x3366CCL);
        ImmersiveDetectionActivity activity = Robolectric.buildActivity(ImmersiveDetectionActivity.class, intent)
                .setup().get();
        // The frame is read on a worker thread, then the page is added on the main thread.
        ViewGroup page = activity.findViewById(R.id.fragment_container);
        ImageView preview = null;
        for (long end = System.currentTimeMillis() + 20_000; preview == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            StartSteps.idle();
            preview = findImage(page);
        }
        assertEquals(0x3366CCL, asked[0]);
        assertNotNull(preview);
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(frame));

        // The user touches the frame: its text is fetched and selected, drawn in the selection colour over its words.
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ImageView highlight = (ImageView) ((ViewGroup) preview.getParent()).getChildAt(1);
        for (int i = 0; i < 100 && highlight.getDrawable() == null; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        assertFalse(activity.isFinishing());
        assertNotNull(highlight.getDrawable());
        // The frame is shown scaled to the preview's width; the highlight layer is drawn at half the preview's size.
        Bitmap selection = ((BitmapDrawable) highlight.getDrawable()).getBitmap();
        float toLayer = preview.getWidth() / 640f * selection.getWidth() / preview.getWidth();
        assertEquals(Color.BLUE, dominant(selection.getPixel((int) (100 * toLayer), (int) (245 * toLayer))));
        assertEquals(Color.BLACK, dominant(selection.getPixel((int) (100 * toLayer), (int) (400 * toLayer))));
        DetectionPresenter presenter = presenter(activity);
        assertEquals("Hello frame", presenter.getSelectedText());
    }

    /** The detection page's presenter, which holds what the user selected. */
    private static DetectionPresenter presenter(ImmersiveDetectionActivity activity) throws ReflectiveOperationException {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        Field field = page.getClass().getDeclaredField("presenter");
        field.setAccessible(true);
        return (DetectionPresenter) field.get(page);
    }

    /** The strongest channel of a pixel as a pure colour (black when dark), to tell the selection from the dark layer. */
    private static int dominant(int pixel) {
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        if (Math.max(r, Math.max(g, b)) < 128) {
            return Color.BLACK;
        }
        return b >= r && b >= g ? Color.BLUE : r >= g ? Color.RED : Color.GREEN;
    }

    private static ImageView findImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView && ((ImageView) group.getChildAt(i)).getDrawable() != null) {
                return (ImageView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ImageView found = findImage((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
