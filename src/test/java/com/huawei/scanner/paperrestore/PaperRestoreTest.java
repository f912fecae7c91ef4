package com.huawei.scanner.paperrestore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.belnelia.BottomTab;
import camerastandin.CameraStandIn;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.cropmodule.internal.CropSkeletonView;
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordDao;
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordEntity;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.paperrestore.editview.ExamPaperRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A user switches to the exam paper tab, picks a photo of a written-on paper; the page enhances it (the app's
 * AlgorithmService), sends it to the cloud (stand-in) to erase the handwriting and shows the answer in place of the
 * photo: the paper white, the print dark, the pen gone; saved, the album holds that page. Taken with the shutter and
 * confirmed in the capture bar, the paper opens the page too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.docrefine")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperRestoreTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void pickedPaperIsShownAsTheCloudRestoredItAndSavedToTheAlbum() throws Exception {
        cloudstandin.CloudStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        StartSteps.installGallery();
        // The camera films the paper.
        StartSteps.film(paper());
        Activity scanner;
        try {
            scanner = StartSteps.toCameraScreen();
            StartSteps.switchMode(scanner, R.string.document_rectify_text_reduction);
            assertEquals("paper_restore", ModeUtils.getCurrentModeName());

            // The user takes the paper with the shutter and confirms in the capture bar, which opens the page with it.
            StartSteps.tap(scanner.findViewById(R.id.takePictureButton));
            StartSteps.tap(StartSteps.awaitEnabled(scanner.findViewById(R.id.resultFragmentLayout), R.id.confirm_button));
            Intent shot = StartSteps.awaitStarted(scanner, ExamPaperRestoreActivity.class);
            assertNotNull(shot);
            assertEquals("camera", shot.getStringExtra("mode"));
            assertEquals(1, shot.getParcelableArrayListExtra("bitmapId").size());
        } finally {
            System.clearProperty(CameraStandIn.PROPERTY);
        }

        // The user picks the paper from the gallery instead.
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        StartSteps.idle();
        ShadowActivity.IntentForResult ask = shadowOf(scanner).getNextStartedActivityForResult();
        String[] storage = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(storage);
        scanner.onRequestPermissionsResult(ask.requestCode, storage, new int[storage.length]);
        StartSteps.idle();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertNotNull(pick);

        File page = new File(app.getCacheDir(), "paper.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            paper().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("paper", Uri.fromFile(page)));
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, result);
        StartSteps.idle();

        Intent restore = StartSteps.nextStarted(scanner);
        assertNotNull(restore);
        assertEquals(ExamPaperRestoreActivity.class.getName(), restore.getComponent().getClassName());
        // The page covers the camera screen: the phone pauses it (and its timer to the power saving screen).
        ReflectionHelpers.<ActivityController<?>>getField(shadowOf(scanner), "controller").pause();
        ExamPaperRestoreActivity paper = Robolectric.buildActivity(ExamPaperRestoreActivity.class, restore).setup().get();
        // The page shows the photo, asks the cloud to erase the handwriting and shows the answer in its place:
        // then its tools (erase, crop, rotate...) are enabled.
        View screen = paper.getWindow().getDecorView();
        Bitmap photoShown = largestPicture(screen);
        restored(screen, photoShown);
        StartSteps.idle();
        Bitmap shown = largestPicture(screen);
        assertTrue(toolsEnabled(screen));
        assertNotNull(photoShown);
        assertNotSame(photoShown, shown);
        assertEquals(600, shown.getWidth());
        assertTrue(grey(shown, 300, 200) > 230 && grey(shown, 300, 105) < 60 && grey(shown, 300, 310) > 230);

        // The user saves the page to the album: OK in the toolbar, then "save to gallery" in the choice it offers.
        Uri savedUri = save(paper, 1);
        Bitmap saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(savedUri));
        assertTrue(grey(saved, 300, 200) > 230 && grey(saved, 300, 105) < 60 && grey(saved, 300, 310) > 230);
        // Then the save is recorded in the history and the gallery opens the saved page.
        Intent gallery = StartSteps.awaitStarted(paper);
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals(savedUri, gallery.getData());
        HistoryRecordEntity record = KoinJavaComponent.<HistoryRecordDao>get(HistoryRecordDao.class).getFirst();
        assertEquals("paper_restore", record.getRecordSrcMode());
        assertEquals(1, record.getRecordPage());

        // The page's crop (after it asks to discard the changes) crops the photo, its left edge dragged in, and its OK
        // leads back to the page so cut and restored again: no pen. Its eraser works on that page: a drag over the mark
        // the restoration left at the pen's left end leaves the paper white there (no teal, nothing dark, no pen back)
        // and keeps the print, where a double tap (a zoom, no stroke) went before.
        View frame = crop(paper, screen);
        Bitmap drawn = drawn(frame);
        int left = 0;
        while (grey(drawn, left, drawn.getHeight() / 2) <= 230) {
            left++;
        }
        drag(frame, drawn, left, drawn.getHeight() / 2, left + 30, drawn.getHeight() / 2);
        StartSteps.tap(paper.findViewById(R.id.confirm_button));
        Bitmap cropped = restored(screen, shown);
        assertEquals(0, coloured(cropped));
        assertTrue(darkest(cropped, 80, 300, 310) < 100);
        StartSteps.tap(find(screen, paper.getString(R.string.eraser)));
        doubleTap(paper.findViewById(R.id.eraser_zoom), cropped, 300, 105);
        drag(paper.findViewById(R.id.eraser_zoom), cropped, 80, 310, 300, 310);
        StartSteps.tap(paper.findViewById(R.id.right_frame));
        assertTrue(paper.findViewById(R.id.frame_container).isShown());
        Bitmap erased = restored(screen, cropped);
        assertEquals(0, coloured(erased));
        assertTrue(darkest(erased, 80, 300, 310) > 230 && grey(erased, 300, 105) < 60);

        // A second crop of the page opens the crop page with the page's photo again, its frame on that photo's own
        // corners, and its OK with no drag restores the page as it was (size and print); so does a crop after a turn,
        // on the turned photo, and the turned page keeps its size. Saved, the album holds the page so cropped and turned.
        frame = crop(paper, screen);
        assertTrue(shape(frame) < 1);
        int width = cropped.getWidth() - 1;
        int height = cropped.getHeight() - 1;
        assertArrayEquals(new Point[] {new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)},
                ((CropSkeletonView) frame).getCroppedPositions());
        StartSteps.tap(paper.findViewById(R.id.confirm_button));
        Bitmap again = restored(screen, erased);
        assertTrue(coloured(again) == 0 && darkest(again, 80, 300, 310) < 100 && grey(again, 300, 105) < 60);
        assertTrue(Math.abs(again.getWidth() - cropped.getWidth()) <= 1 && Math.abs(again.getHeight() - cropped.getHeight()) <= 1);
        assertEquals(printFrom(cropped), printFrom(again), 1);
        StartSteps.tap(find(screen, paper.getString(R.string.rotate)));
        Bitmap turned = restored(screen, again);
        assertTrue(shape(crop(paper, screen)) > 1);
        StartSteps.tap(paper.findViewById(R.id.confirm_button));
        turned = restored(screen, turned);
        assertTrue(coloured(turned) == 0 && darkest(turned, 300, 310, 80) < 100 && grey(turned, 105, 300) < 60);
        assertTrue(Math.abs(turned.getWidth() - again.getHeight()) <= 1 && Math.abs(turned.getHeight() - again.getWidth()) <= 1);
        saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(save(paper, 2)));
        assertTrue(saved.getWidth() > saved.getHeight() && grey(saved, 105, 300) < 60 && grey(saved, 310, 300) > 230);
    }

    /** OK in the toolbar, then "save to gallery" in the choice it offers: the album's newest page once it has count
     *  pages and that one's picture is written. */
    private static Uri save(Activity paper, int count) throws Exception {
        StartSteps.tap(find(paper.findViewById(R.id.app_bar), paper.getString(android.R.string.ok)));
        while (StartSteps.nextStarted(paper) != null) {
            // Passes over the pages started before the save.
        }
        StartSteps.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), paper.getString(R.string.save_to_gallery)));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            StartSteps.idle();
            try (Cursor rows = paper.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
                if (rows.getCount() == count && rows.moveToLast()) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
                    try {
                        if (BitmapFactory.decodeStream(paper.getContentResolver().openInputStream(uri)) != null) {
                            return uri;
                        }
                    } catch (FileNotFoundException notYetMade) {
                        // The row is inserted before its file is made: the picture is not written yet.
                    }
                }
            }
        }
        return null;
    }

    /** The photo the crop page draws (white on its black): its width over its height through the middle. */
    private static float shape(View crop) {
        Bitmap drawn = drawn(crop);
        int width = 0;
        int height = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            width += grey(drawn, x, drawn.getHeight() / 2) > 230 ? 1 : 0;
        }
        for (int y = 0; y < drawn.getHeight(); y++) {
            height += grey(drawn, drawn.getWidth() / 2, y) > 230 ? 1 : 0;
        }
        return width / (float) height;
    }

    /** What the view draws. */
    private static Bitmap drawn(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** Crop, after it asks to discard the changes: the crop page opens with the page's photo; returns that photo.
     *  The page ignores its tools while a turn of the page still runs, so the user taps crop again until it asks. */
    private static View crop(Activity paper, View screen) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 120 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            if (i > 0) {
                Thread.sleep(250);
            }
            StartSteps.tap(find(screen, paper.getString(R.string.crop)));
        }
        StartSteps.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), paper.getString(R.string.discard)));
        View photo = paper.findViewById(R.id.skeleton_view);
        assertTrue(photo != null && photo.isShown() && photo.getHeight() > 0);
        return photo;
    }

    /** The page's picture once it is no longer the one before and the tools are enabled again. */
    private static Bitmap restored(View screen, Bitmap before) throws InterruptedException {
        for (int i = 0; i < 120 && !(toolsEnabled(screen) && largestPicture(screen) != before); i++) {
            Thread.sleep(250);
            StartSteps.idle();
        }
        return largestPicture(screen);
    }

    /** A finger drag over the eraser view, which fits the picture in its middle, from one picture point to another. */
    private static void drag(View view, Bitmap picture, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(view, picture, now, now + i * 20, action, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        StartSteps.idle();
    }

    /** Two quick taps on the eraser view at one picture point. */
    private static void doubleTap(View view, Bitmap picture, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            touch(view, picture, now + i / 2 * 120, now + i * 60, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y);
        }
        StartSteps.idle();
    }

    /** One touch event on the eraser view at a picture point. */
    private static void touch(View view, Bitmap picture, long down, long time, int action, float x, float y) {
        float scale = Math.min(view.getWidth() / (float) picture.getWidth(), view.getHeight() / (float) picture.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float left = at[0] + (view.getWidth() - picture.getWidth() * scale) / 2;
        float top = at[1] + (view.getHeight() - picture.getHeight() * scale) / 2;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, time, action, left + x * scale, top + y * scale, 0));
    }

    /** Pixels that are neither grey nor white: the pen's blue, the eraser's teal. */
    private static int coloured(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                count += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 40 ? 1 : 0;
            }
        }
        return count;
    }

    /** The darkest grey from x fromX to toX within 25 pixels of the row y. */
    private static int darkest(Bitmap bitmap, int fromX, int toX, int y) {
        int min = 255;
        for (int row = y - 25; row <= y + 25; row++) {
            for (int x = fromX; x <= toX; x++) {
                min = Math.min(min, grey(bitmap, x, row));
            }
        }
        return min;
    }

    /** A white paper with a printed black line and a blue handwritten stroke. */
    private static Bitmap paper() {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(50, 100, 550, 110, ink);
        ink.setColor(Color.rgb(20, 40, 160));
        canvas.drawRect(100, 300, 500, 320, ink);
        return photo;
    }

    /** The view that shows the text, or its nearest parent that takes taps. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        View found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && found == null; i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The column where the printed line starts. */
    private static int printFrom(Bitmap bitmap) {
        int x = 0;
        while (grey(bitmap, x, 105) >= 60) {
            x++;
        }
        return x;
    }

    private static int grey(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    private static boolean toolsEnabled(View view) {
        boolean enabled = !(view.getTag() instanceof BottomTab) || ((BottomTab) view.getTag()).getEnabledLive().getValue();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            enabled &= toolsEnabled(((ViewGroup) view).getChildAt(i));
        }
        return enabled;
    }

    private static Bitmap largestPicture(View view) {
        Bitmap found = null;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            found = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Bitmap child = largestPicture(((ViewGroup) view).getChildAt(i));
            if (child != null && (found == null || child.getWidth() * child.getHeight() > found.getWidth() * found.getHeight())) {
                found = child;
            }
        }
        return found;
    }
}
