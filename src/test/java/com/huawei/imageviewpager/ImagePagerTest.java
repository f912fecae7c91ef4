/*
 * Builds two paper images, 600x800 and 600x900, and returns them as the gallery pick result in the
 * exam-paper mode. The test then opens ExamPaperRestoreActivity and collects the two page
 * ImageViews from its ViewPager2. It polls until both show processed bitmaps, judged by pixel
 * brightness at three points through processed(). Last, it moves the pager to the second page and
 * checks the zoomable copy shown over it. find() walks the view tree recursively to locate pager,
 * pages and zoom view by type.
 */
package com.huawei.imageviewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.basicmodule.view.ZoomViewGroup;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.paperrestore.editview.ExamPaperRestoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A user picks two written-on papers in the exam paper tab; the page pager shows each page, replaces its photo by the
 * processed page once that is back (enhanced by the app's AlgorithmService, handwriting erased by the cloud: the
 * paper white, the print dark, the pen gone), and the user swipes to the second page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.docrefine")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerTest {
    /**
     * Pen colour; its grey average is (20 + 40 + 160) / 3 = 73, so an untouched stroke fails the
     * "> 230" test in processed().
     */
    private static final int INK = Color.rgb(20, 40, 160);

    @Test
    public void twoProcessedPagesArePagedThrough() throws Exception {
        cloudstandin.CloudStandIn.start();
        // Storage permissions are granted before the gallery entry is tapped, so the tap leads to
        // the pick intent read at 493.
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.document_rectify_text_reduction);
        shadowOf(scanner.getApplication()).grantPermissions(ScanConfig.storagePermissions);
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        StartSteps.idle();
        Intent pick = StartSteps.nextStarted(scanner);
        // The first file creates the ClipData with its PNG type; each later file is appended as a
        // further item.
        ClipData papers = null;
        for (int i = 0; i < 2; i++) {
            File file = new File(scanner.getCacheDir(), "paper" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Heights 800 and 900 let the two results be told apart by size; PNG is lossless,
                // so the quality argument of 100 has no effect.
                paper(800 + 100 * i).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (papers == null) {
                papers = new ClipData("papers", new String[] {"image/png"}, item);
            } else {
                papers.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(papers);
        // Delivers the two files to the camera screen as the result of the pick request it
        // started.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, result);
        Intent restore = StartSteps.awaitStarted(scanner);
        assertEquals(ExamPaperRestoreActivity.class.getName(), restore.getComponent().getClassName());
        View screen = Robolectric.buildActivity(ExamPaperRestoreActivity.class, restore).setup().get()
                .getWindow().getDecorView();
        // The first ViewPager2 found in the restore screen's view tree is taken as the page pager.
        ViewPager2 pager = find(screen, ViewPager2.class).get(0);
        // Three items: the two papers plus the trailing add-a-page item.
        assertEquals(3, pager.getAdapter().getItemCount()); // two pages and the add-a-page page
        List<ImageView> pages = new ArrayList<>();
        // Each ConstraintLayout's first child is taken as the page image; the count check at 520
        // ensures exactly two were found.
        for (ConstraintLayout page : find(pager, ConstraintLayout.class)) {
            pages.add((ImageView) page.getChildAt(0));
        }
        assertEquals(2, pages.size());
        // Polls for up to 40 × 250 ms = 10 s of real time, idling the main looper each round so
        // results posted back are applied.
        for (int i = 0; i < 40 && !(processed(pages.get(0)) && processed(pages.get(1))); i++) {
            Thread.sleep(250);
            StartSteps.idle();
        }
        assertTrue(processed(pages.get(0)) && processed(pages.get(1)));
        // Processed pages keep the photos' sizes: width 600 and heights 800 and 900, in page
        // order.
        assertEquals("600x800", size(shown(pages.get(0))));
        assertEquals("600x900", size(shown(pages.get(1))));

        // Switching pages triggers a page change that needs the following idle() before the zoom
        // view is read.
        pager.setCurrentItem(1);
        StartSteps.idle();
        // The page in view (the zoomable copy over the pager) is now the second paper, processed.
        ImageView inView = (ImageView) find(screen, ZoomViewGroup.class).get(0).getChildAt(0);
        assertTrue(processed(inView));
        assertEquals("600x900", size(shown(inView)));
    }

    /** A white paper with a printed black line and a blue handwritten stroke; its height tells the pages apart. */
    private static Bitmap paper(int height) {
        // Width 600 for both pages; the printed line and pen stroke sit at fixed positions, so
        // only the height varies.
        Bitmap photo = Bitmap.createBitmap(600, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        // A new Paint draws in opaque black by default, giving a printed line across y 100 to 110.
        canvas.drawRect(50, 100, 550, 110, ink);
        ink.setColor(INK);
        // Blue pen stroke across x 100 to 500 and y 300 to 320; processed() samples its middle at
        // (300, 310).
        canvas.drawRect(100, 300, 500, 320, ink);
        return photo;
    }

    /** The page shows the paper without the photo's handwriting: white paper, dark print, no pen stroke. */
    private static boolean processed(ImageView page) {
        Bitmap shown = shown(page);
        // Processed means the pen point (300, 310) and blank paper (300, 200) are near white
        // (above 230), while the print (300, 105) stays dark (below 60). A shown bitmap smaller
        // than 301 by 311 makes getPixel throw.
        return shown != null && grey(shown, 300, 310) > 230 && grey(shown, 300, 200) > 230 && grey(shown, 300, 105) < 60;
    }

    private static int grey(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Integer mean of the three channels; for example, white gives 255 and the pen colour
        // gives 73.
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    private static Bitmap shown(ImageView view) {
        // Returns null both for a missing drawable and for any drawable that is not a
        // BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Depth-first, pre-order search that includes the starting view itself, so results keep layout
     * order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
