/*
 * Drives one screenshot end to end. The test binds ScannerService through the shadow application
 * and sends it a message whose intent points at a content URI served by TouchProvider. It then
 * checks the reply code, the start of ScannerActivity, the start of HiVisionResultActivity and
 * what that page draws. TouchProvider reads the PNG the test writes to the cache directory, so the
 * file must exist before the message is sent. Each step is followed by StartSteps.idle so queued
 * main-thread work runs before the next assertion.
 */
package com.huawei.scanner.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.ScannerService;
import com.huawei.scanner.view.HiVisionResultActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A user who has agreed once takes a screenshot with the touch app, which binds the scanner service as the manifest
 * declares it and sends the screenshot: the scanner opens the result page over the picture with its tabs, visible
 * (the page used to repost its tip runnable forever because the tip layout had no content to lay out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotRecognitionTest {
    /**
     * Sent as the PackageName extra on both the bind intent and the screenshot intent.
     */
    private static final String TOUCH = "com.huawei.hitouch";

    @Test
    public void sentScreenshotOpensTheResultPageOverThePicture() throws Exception {
        // The user opened the app once and agreed.
        StartSteps.agree();
        Application app = RuntimeEnvironment.getApplication();

        // The touch app binds the service and shares its screenshot through its provider.
        Intent bind = new Intent().setComponent(new ComponentName(app, ScannerService.class)).putExtra("PackageName", TOUCH);
        // The service is built by Robolectric, and its binder is registered for this component, so
        // bindService below hands back that binder instead of looking for a running service.
        ScannerService service = Robolectric.buildService(ScannerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        // Filled by the connection callback, which runs only when the main looper is idled, so it
        // is read after the idle below.
        AtomicReference<Messenger> server = new AtomicReference<>();
        assertTrue(app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                server.set(new Messenger(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // Without this idle the connection callback has not run, and server.get() would still be
        // null at the send.
        StartSteps.idle();
        // A solid green picture, so any pixel the page shows can be compared with 0xFF00FF00.
        Bitmap picture = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF00FF00);
        // TouchProvider.openFile opens this same file name under its context's cache directory.
        File file = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the authority of the URI sent below, so opening that content URI
        // reaches TouchProvider.
        Robolectric.setupContentProvider(TouchProvider.class, "com.huawei.hitouch.provider");

        AtomicReference<Integer> code = new AtomicReference<>();
        // With a null handler, onReceiveResult runs directly on the thread that sends the result.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                code.set(resultCode);
            }
        };
        Intent shot = new Intent().setData(Uri.parse("content://com.huawei.hitouch.provider/screenshot/1"))
                .putExtra("PackageName", TOUCH).putExtra("RequestCode", 90000).putExtra("ScannerMode", "normal_screen")
                .putExtra("is_from_touch_button", true).putExtra("ResultReceiver", receiver);
        // The message's what is 10000 and its obj is the screenshot intent; the service answers
        // through the ResultReceiver extra.
        server.get().send(Message.obtain(null, 10000, shot));
        StartSteps.idle();
        // The receiver must have been called during the idle, with 90001 for a request that
        // carried 90000; a null here means no reply came.
        assertEquals(Integer.valueOf(90001), code.get());

        // The shadow application records the start instead of launching the activity, so the test
        // builds ScannerActivity itself from the recorded intent.
        Intent scannerIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull(scannerIntent);
        assertEquals(ScannerActivity.class.getName(), scannerIntent.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, scannerIntent).setup().get();
        StartSteps.idle();
        Intent result = StartSteps.nextStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("image_from_hitouch_screenshot", false));
        Activity page = Robolectric.buildActivity(HiVisionResultActivity.class, result).setup().get();
        // The sheet is set up and filled by coroutines on the main thread.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of a 100 ms sleep plus an idle, about three seconds, let work
            // finishing off the main thread post back and run; a single idle runs only what is
            // already queued.
            Thread.sleep(100);
            StartSteps.idle();
        }
        // The page shows the screenshot behind the sheet...
        Drawable background = page.getWindow().getDecorView().getBackground();
        assertTrue(background instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background).getBitmap();
        // The centre pixel is read at width/2, height/2 of whatever bitmap is shown, so a scaled
        // copy of the solid-green screenshot still matches.
        assertEquals(0xFF00FF00, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // ...with its tabs, the object tab selected...
        ViewGroup tabs = page.findViewById(R.id.tab_selector_expand);
        assertTrue(tabs.getChildCount() > 1);
        String object = page.getString(R.string.object_detect);
        View selected = null;
        // Keeps the last selected tab; the assert below needs at least one.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                selected = tabs.getChildAt(i);
            }
        }
        assertNotNull(selected);
        assertEquals(object, selected.getContentDescription().toString());
        assertEquals(object, ((TextView) page.findViewById(R.id.emotion_title)).getText().toString());
        // ...whose sheet says that nothing was recognised (the recognition services are not available).
        TopImageBottomTextView noResult = page.findViewById(R.id.sheet_content_unrecognized_layout);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        // The sheet's second child is cast to TextView, so a different layout order fails here
        // with a cast error.
        assertEquals(page.getString(R.string.hivision_object_no_content_tip),
                ((TextView) noResult.getChildAt(1)).getText().toString());
    }

    /** The touch app's provider: serves the screenshot read-only. */
    public static class TouchProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opened read-only whatever the URI or requested mode, so every URI of this provider
            // yields the same screenshot file.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "screenshot.png"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries return no cursor; only openFile and getType serve the screenshot.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, matching the file the test compresses.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
