package com.huawei.scanner.immersivedetection.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * After the user has agreed at the start, the camera app hands a preview frame over the way the immersive detection
 * entry expects: it starts the exported activity with a frame reader binder ("IMAGE") and the frame's timestamp. The
 * activity asks the reader for that frame and shows it in its text detection page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImmersiveDetectionTest {
    private static final String READER = "com.huawei.camera.controller.accessibility.IPreviewForScreenReader";

    @Test
    public void frameFromTheCameraIsShownForTextDetection() throws Exception {
        StartSteps.toCameraScreen();
        long[] asked = {0L};
        // The camera side of the frame reader: answers each request with a frame whose colour comes from its stamp.
        Binder camera = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(READER);
                asked[0] = data.readLong();
                Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF000000 | (int) asked[0]);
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
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(0xFF3366CC, shown.getPixel(320, 240));
        assertFalse(activity.isFinishing());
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
