package com.huawei.scanner.identifycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import camerastandin.CameraStandIn;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.identifycard.rectify.BraraRoActivity;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A user switches to the ID card tab, picks the two sides of a card from the gallery (or takes them with the shutter)
 * and gets the rectify page showing both sides cut out of the desk they lie on: the front a light card, the back a
 * dark one; saved, the album holds them one above the other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The page-detection library is native and absent here: instrumented, its calls answer "nothing found".
@Config(instrumentedPackages = "com.huawei.docrefine")
public class IdCardTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void pickedCardSidesReachTheRectifyPageAndTheAlbum() throws Exception {
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.idcard_rectify_title);
        assertEquals("ID_card", ModeUtils.getCurrentModeName());

        // The mode picks two pictures: the gallery hands them back as clip data.
        shadowOf(scanner.getApplication()).grantPermissions(ScanConfig.storagePermissions);
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        StartSteps.idle();
        Intent pick = StartSteps.nextStarted(scanner);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData sides = ClipData.newRawUri("front", side(scanner, "front.png", Color.WHITE, Color.DKGRAY));
        sides.addItem(new ClipData.Item(side(scanner, "back.png", Color.BLACK, Color.LTGRAY)));
        Intent picked = new Intent();
        picked.setClipData(sides);
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, picked);
        // The camera screen may have asked for the power-saving page before.
        Intent rectify = StartSteps.awaitStarted(scanner, BraraRoActivity.class);
        assertNotNull(rectify);
        assertEquals("pic", rectify.getStringExtra("mode"));

        BraraRoActivity page = Robolectric.buildActivity(BraraRoActivity.class, rectify).setup().get();
        assertShowsBothSides(page);

        // The tools show in the bottom bar; the user saves both sides with the toolbar's end button.
        View crop = page.findViewById(R.id.btnCrop);
        assertTrue(crop.isShown() && crop.getHeight() > 0 && page.findViewById(R.id.btnFilter).isShown());
        ViewGroup toolbar = page.findViewById(R.id.hwToolbar);
        View save = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().equals(page.getString(android.R.string.ok))) {
                save = child;
            }
        }
        StartSteps.tap(save);
        // The album (the media provider) holds one picture: the front, a light card, above the back, a dark one.
        Bitmap saved;
        try (Cursor rows = page.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    rows.getLong(rows.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            saved = BitmapFactory.decodeStream(page.getContentResolver().openInputStream(row));
        }
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4)) > 150);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4)) < 100);
    }

    /** The page shows the front, a light card, and the back, a dark one, each cropped to the card (no desk left). */
    private static void assertShowsBothSides(BraraRoActivity page) throws InterruptedException {
        List<Bitmap> shown = new ArrayList<>();
        for (int i = 0; i < 30 && shown.size() < 2; i++) {
            Thread.sleep(100);
            StartSteps.idle();
            shown.clear();
            collect(page.findViewById(R.id.imageContainer), shown);
        }
        assertEquals(2, shown.size());
        for (Bitmap side : shown) {
            // The card is 800 x 500 on its 1200 x 900 desk.
            assertEquals(1.6, side.getWidth() / (double) side.getHeight(), 0.05);
        }
        assertTrue(Color.red(centre(shown.get(0))) > 150);
        assertTrue(Color.red(shown.get(0).getPixel(2, 2)) > 150);
        assertTrue(Color.red(centre(shown.get(1))) < 100);
        assertTrue(Color.red(shown.get(1).getPixel(2, 2)) < 100);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void shutterTakesBothSidesToTheRectifyPage() throws Exception {
        // The camera films the card's front; the user presses the shutter, turns the card, takes the back, confirms.
        Context app = RuntimeEnvironment.getApplication();
        System.setProperty(CameraStandIn.PROPERTY, side(app, "film.png", Color.WHITE, Color.DKGRAY).getPath());
        try {
            ScannerActivity scanner = StartSteps.toCameraScreen();
            StartSteps.switchMode(scanner, R.string.idcard_rectify_title);
            StartSteps.tap(scanner.findViewById(R.id.takePictureButton));
            View bar = scanner.findViewById(R.id.resultFragmentLayout);
            View shutter = StartSteps.awaitEnabled(bar, R.id.takePictureButton);
            side(app, "film.png", Color.BLACK, Color.LTGRAY);
            StartSteps.tap(shutter);
            StartSteps.tap(StartSteps.awaitEnabled(bar, R.id.confirm_button));
            Intent rectify = StartSteps.awaitStarted(scanner, BraraRoActivity.class);
            assertNotNull(rectify);
            assertEquals("camera", rectify.getStringExtra("mode"));
            assertShowsBothSides(Robolectric.buildActivity(BraraRoActivity.class, rectify).setup().get());
        } finally {
            System.clearProperty(CameraStandIn.PROPERTY);
        }
    }

    /** A card of one colour lying in the middle of a desk of another. */
    private static Uri side(Context context, String name, int card, int desk) throws Exception {
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(desk);
        Paint paint = new Paint();
        paint.setColor(card);
        canvas.drawRect(200, 200, 1000, 700, paint);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void collect(View view, List<Bitmap> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                shown.add(((BitmapDrawable) drawable).getBitmap());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
