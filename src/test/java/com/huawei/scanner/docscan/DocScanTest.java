package com.huawei.scanner.docscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import app.scan.tabs.ThumbnailAdapter;
import camerastandin.CameraStandIn;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.doccommon.capturedpicturepreview.CapturedPicturePreviewActivity;
import com.huawei.scanner.docscan.calsabex.CalsaBexActivity;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A user switches to the document scan tab, picks a photo of a page from the gallery, crops it on the rectify screen
 * and saves it as a PDF: the documents folder then holds a PDF of that one cropped page. Or the user takes the page
 * twice with the shutter and confirms in the capture bar: the rectify page opens with both pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The page library is native: instrumented, it finds no borders (docstandin warps pages).
@Config(instrumentedPackages = "com.huawei.docrefine")
public class DocScanTest {
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void pickedPageIsSavedAsAOnePagePdf() throws Exception {
        StartSteps.installGallery();
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.filescan_mode);

        Bitmap photo = page();
        // The mode picks several pictures: the gallery hands them back as clip data.
        shadowOf(scanner.getApplication()).grantPermissions(ScanConfig.storagePermissions);
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        StartSteps.idle();
        Intent pick = StartSteps.nextStarted(scanner);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(scanner.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("page", Uri.fromFile(file)));
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, picked);
        // The camera screen may have asked for the power-saving page before.
        Intent rectify = StartSteps.awaitStarted(scanner, CalsaBexActivity.class);
        assertNotNull(rectify);
        CalsaBexActivity doc = Robolectric.buildActivity(CalsaBexActivity.class, rectify).setup().get();
        // Saving is offered once the page has loaded.
        Menu menu = ((Toolbar) doc.findViewById(R.id.app_bar)).getMenu();
        await(menu, true);

        // The user crops: drags the photo's top left corner (at the desk's edge) onto the sheet.
        StartSteps.tap(findText(doc.getWindow().getDecorView(), doc.getString(R.string.rectify_crop)));
        View corners = doc.findViewById(R.id.skeleton_view);
        Bitmap screen = ((BitmapDrawable) corners.getBackground()).getBitmap();
        int left = 0, top = 0;
        while (!isDesk(screen.getPixel(left, screen.getHeight() / 2))) {
            left++;
        }
        while (!isDesk(screen.getPixel(screen.getWidth() / 2, top))) {
            top++;
        }
        float scale = (screen.getWidth() - 2f * left) / photo.getWidth();
        drag(corners, left, top, MotionEvent.ACTION_DOWN);
        drag(corners, left + 200 * scale, top + 250 * scale, MotionEvent.ACTION_MOVE);
        drag(corners, left + 200 * scale, top + 250 * scale, MotionEvent.ACTION_UP);
        StartSteps.tap(doc.findViewById(R.id.confirm_button));
        await(menu, false);
        await(menu, true);
        // The page shows the cropped sheet, light in its middle, not a black picture.
        View page = doc.findViewById(R.id.view_pager_container);
        Bitmap pageShown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(pageShown));
        assertEquals(Color.WHITE, pageShown.getPixel(page.getWidth() / 2, page.getHeight() / 2));

        // The user picks the "original" filter (a picture with that description).
        View original = findText(doc.getWindow().getDecorView(), doc.getString(R.string.filter_original));
        StartSteps.tap(original);
        // The page loads again with the filter; saving is offered once it has.
        await(menu, false);
        await(menu, true);
        // The picked filter shows as selected: its frame shows over its picture.
        assertEquals(View.VISIBLE, ((ViewGroup) original.getParent()).getChildAt(1).getVisibility());

        // Saving (the toolbar's Save) offers a picture or a PDF; the user picks PDF.
        StartSteps.tap(doc.findViewById(R.id.menu_save));
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartSteps.tap(findText(choices, doc.getString(R.string.save_as_pdf)));
        File folder = new File(Environment.getExternalStorageDirectory(), "documents");
        File[] saved = null;
        for (int i = 0; i < 50 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(100);
            StartSteps.idle();
            saved = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        }
        assertEquals(1, saved.length);
        // A PDF whose page tree holds one page.
        String text = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        assertEquals(2, text.split("/Type\\s*/Page[^s]").length);
        // The cropped photo: the sheet in the middle and at the top left, the desk at the bottom right.
        int start = text.indexOf("stream\n", text.indexOf("/DCTDecode")) + 7;
        byte[] data = text.substring(start, text.indexOf("\nendstream", start)).getBytes(StandardCharsets.ISO_8859_1);
        Bitmap shown = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
        assertTrue(Color.red(shown.getPixel(5, 5)) > 200);
        assertTrue(Color.red(shown.getPixel(shown.getWidth() - 5, shown.getHeight() - 5)) < 100);

        // Share hands the chooser the PDF through the app's file provider.
        StartSteps.tap(doc.findViewById(R.id.menu_share));
        Intent chooser = StartSteps.awaitStarted(doc);
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = StartSteps.awaitStarted(doc);
        }
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(shared), String.valueOf(shared).startsWith("content://com.huawei.scanner.provider/"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void shotPagesReachTheRectifyPage() throws Exception {
        // The camera films the page; the user takes it twice with the shutter and confirms in the capture bar.
        StartSteps.film(page());
        try {
            ScannerActivity scanner = StartSteps.toCameraScreen();
            StartSteps.switchMode(scanner, R.string.filescan_mode);
            StartSteps.tap(scanner.findViewById(R.id.takePictureButton));
            View bar = scanner.findViewById(R.id.resultFragmentLayout);
            StartSteps.tap(StartSteps.awaitEnabled(bar, R.id.takePictureButton));
            // The user looks at the shot whose thumbnail shows (the newest) and goes back with both shots.
            View confirm = StartSteps.awaitEnabled(bar, R.id.confirm_button);
            ViewGroup thumbnails = bar.findViewById(R.id.thumbnailRecyclerView);
            StartSteps.tap(thumbnails.getChildAt(thumbnails.getChildCount() - 1));
            Intent look = StartSteps.awaitStarted(scanner);
            Activity preview = Robolectric.buildActivity(CapturedPicturePreviewActivity.class, look).setup().get();
            StartSteps.idle();
            // On the last shot the page count shows over it.
            assertTrue(preview.findViewById(R.id.page_index_current).isShown());
            View pager = preview.findViewById(R.id.pager);
            Bitmap shot = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
            pager.draw(new Canvas(shot));
            assertEquals(Color.WHITE, shot.getPixel(pager.getWidth() / 2, pager.getHeight() / 2));
            Toolbar toolbar = preview.findViewById(R.id.app_bar);
            StartSteps.tap(findText(toolbar, String.valueOf(toolbar.getNavigationContentDescription())));
            assertTrue(preview.isFinishing());
            assertEquals(2, shadowOf(preview).getResultIntent().getParcelableArrayListExtra("functionBarImageList").size());
            shadowOf(scanner).receiveResult(look, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            StartSteps.tap(confirm);
            Intent rectify = StartSteps.awaitStarted(scanner, CalsaBexActivity.class);
            assertNotNull(rectify);
            assertEquals("camera", rectify.getStringExtra("entrance"));
            assertEquals(2, rectify.getParcelableArrayListExtra("listImages").size());
            CalsaBexActivity doc = Robolectric.buildActivity(CalsaBexActivity.class, rectify).setup().get();
            await(((Toolbar) doc.findViewById(R.id.app_bar)).getMenu(), true);
        } finally {
            System.clearProperty(CameraStandIn.PROPERTY);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void thumbnailOpensItsOwnShotAfterOneComesBeforeIt() throws Exception {
        StartSteps.film(page());
        try {
            ScannerActivity scanner = StartSteps.toCameraScreen();
            StartSteps.switchMode(scanner, R.string.filescan_mode);
            StartSteps.tap(scanner.findViewById(R.id.takePictureButton));
            View bar = scanner.findViewById(R.id.resultFragmentLayout);
            StartSteps.awaitEnabled(bar, R.id.confirm_button);
            RecyclerView thumbnails = bar.findViewById(R.id.thumbnailRecyclerView);
            ThumbnailAdapter adapter = (ThumbnailAdapter) thumbnails.getAdapter();
            // A thumbnail comes before the shot's, which moves to the second place.
            List<Bitmap> list = new ArrayList<>(adapter.getCurrentList());
            list.add(0, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            adapter.submitList(list);
            StartSteps.await(30, () -> adapter.getCurrentList().size() == 2);
            StartSteps.idle();
            thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(1, StartSteps.awaitStarted(scanner).getIntExtra("bitmapOrder", -1));
        } finally {
            System.clearProperty(CameraStandIn.PROPERTY);
        }
    }

    @Test
    public void leavingTheModeUnloadsItsPageModel() throws Exception {
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.filescan_mode);
        StartSteps.switchMode(scanner, R.string.mode_text);
        // The page model loads and unloads on its own thread, in the order asked.
        String tag = "V_1_PicTransformHelperImpl";
        StartSteps.await(30, () -> !ShadowLog.getLogsForTag(tag).isEmpty()
                && ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg.startsWith("unload"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertTrue(String.valueOf(logs.size()), !logs.isEmpty() && logs.get(logs.size() - 1).msg.startsWith("unloadMode"));
    }

    /** A white sheet on a dark desk. */
    private static Bitmap page() {
        Bitmap photo = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.DKGRAY);
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        canvas.drawRect(150, 200, 750, 1000, paper);
        return photo;
    }

    /** Waits for saving to be offered, or withdrawn while the page reloads (a short reload may go unseen). */
    private static void await(Menu menu, boolean saveEnabled) throws InterruptedException {
        for (int i = 0; i < 30 && menu.findItem(R.id.menu_save).isEnabled() != saveEnabled; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        assertTrue(!saveEnabled || menu.findItem(R.id.menu_save).isEnabled());
    }

    private static boolean isDesk(int color) {
        return Math.abs(Color.red(color) - 68) + Math.abs(Color.blue(color) - 68) < 10;
    }

    private static void drag(View view, float x, float y, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
