/*
 * The test registers the binder from ScannerService.onBind with the shadow application so that
 * bindService hands it to the connection. It then draws a ZXing QR code into a bitmap, saves it as
 * a PNG in the cache and serves it through GalleryProvider. The scan intent travels as the object
 * of a Message. The test runs the main looper until the ResultReceiver has fired, then checks the
 * echoed request code and the decoded text.
 */
package com.huawei.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Another app (the gallery) binds the scanner service as the manifest declares it, sends it a message with the URI
 * of a picture holding a QR code, and gets the decoded text back through its ResultReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerServiceTest {
    private static final String TEXT = "Hello from another app";
    private static final int SIZE = 400;
    private static final int REQUEST = 7;

    @Test
    public void boundServiceDecodesTheSentPictureAndRepliesWithItsText() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent().setComponent(new ComponentName(app.getPackageName(), ScannerService.class.getName()))
                .putExtra("PackageName", "com.android.gallery3d");
        // Resolving the explicit intent checks that the manifest declares the service; the
        // exported check matters because only an exported service can be bound by another package.
        ResolveInfo declared = app.getPackageManager().resolveService(bind, 0);
        assertNotNull(declared);
        assertTrue(declared.serviceInfo.exported);

        // The system creates the service on the first bind and hands its binder to the client.
        ScannerService service = Robolectric.buildService(ScannerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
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
        // The connection callback is posted to the paused main looper, so the server reference
        // stays null until the looper runs.
        idle();
        assertNotNull(server.get());

        // The gallery shares a picture of a QR code through its provider.
        BitMatrix matrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // A set module becomes an opaque black pixel and an unset one opaque white, one
                // module per pixel of the 400 x 400 picture.
                picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "com.android.gallery3d.provider");

        AtomicReference<Bundle> reply = new AtomicReference<>();
        AtomicReference<Integer> code = new AtomicReference<>();
        // With a null handler, onReceiveResult runs on whichever thread sends the result;
        // AtomicReference makes the values visible to the test thread.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                code.set(resultCode);
                reply.set(data);
            }
        };
        Intent scan = new Intent().setData(Uri.parse("content://com.android.gallery3d.provider/picture/1"))
                .putExtra("PackageName", "com.android.gallery3d").putExtra("RequestCode", REQUEST)
                .putExtra("ResultReceiver", receiver);
        // Message.obtain sets the intent as the message's obj with no target handler; the
        // Messenger then delivers the message to the service's binder.
        server.get().send(Message.obtain(null, 10000, scan));

        // Polls at most 50 times at 100 ms of real time, so for about five seconds, idling the
        // looper each round, and stops as soon as a result code has arrived.
        for (int i = 0; i < 50 && code.get() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // The result code must equal the RequestCode extra (7) that was sent.
        assertEquals(Integer.valueOf(REQUEST), code.get());
        Intent result = reply.get().getParcelable("ResultIntent");
        assertNotNull(result);
        assertEquals(TEXT, result.getStringExtra("result_content"));
    }

    private static void idle() {
        // Advances the paused main looper's clock by two seconds and runs every task due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The other app's provider: serves the shared file read-only. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every URI opens the same cached PNG read-only, whatever its path.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "shared.png"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The other members only satisfy ContentProvider's abstract methods; the scan reaches
            // the picture only through openFile.
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
