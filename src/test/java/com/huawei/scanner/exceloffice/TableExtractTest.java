package com.huawei.scanner.exceloffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import camerastandin.CameraStandIn;
import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;


/**
 * From the start, the user opens the document tab, then its Excel sub-tab, and picks a photo from the gallery: the
 * Excel page sends it to the table extraction (the cloud stand-in) and shows the table it answers, with the words of
 * the photo's table, and saves it as a workbook; a photo without a table is refused, and the page shows its error
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The page-detection library of the document tab is native and absent here: instrumented, it finds nothing.
@Config(instrumentedPackages = "com.huawei.docrefine")
public class TableExtractTest {
    @After
    public void tearDown() {
        System.clearProperty(CameraStandIn.PROPERTY);
    }

    @Test
    public void photoOfATableExtractsItsWordsToAWorkbook() throws Exception {
        ExcelOfficeActivity page = extract(table("Name", "Age", "Home", "Anna", "", "Bonn", "Ben", "25", "Rome"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<tr><td>Name</td><td>Age</td><td>Home</td>"
                + "</tr><tr><td>Anna</td><td>&nbsp</td><td>Bonn</td></tr><tr><td>Ben</td><td>25</td><td>Rome</td></tr>"));
        assertEquals(View.GONE, page.findViewById(R.id.excel_office_content_error).getVisibility());

        // The user saves it: the documents folder holds the workbook, each word in its cell.
        page.findViewById(R.id.save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File[] saved = null;
        for (int i = 0; i < 50 && (saved == null || saved.length == 0); i++) {
            waitAndIdle();
            saved = new File(Environment.getExternalStorageDirectory(), "documents").listFiles(
                    (dir, name) -> name.endsWith(".xlsx"));
        }
        assertEquals(1, saved.length);
        try (ZipFile workbook = new ZipFile(saved[0])) {
            Matcher cell = Pattern.compile("<c r=\"(\\w+)\"[^>]*><is><t>([^<]*)</t>").matcher(new String(workbook
                    .getInputStream(workbook.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder cells = new StringBuilder();
            while (cell.find()) {
                cells.append(cell.group(1)).append(' ').append(cell.group(2)).append(' ');
            }
            assertEquals("A1 Name B1 Age C1 Home A2 Anna C2 Bonn A3 Ben B3 25 C3 Rome ", cells.toString());
        }
        // The toast that tells of the save reads whole.
        assertFalse(ShadowToast.getTextOfLatestToast().contains("%"));
    }

    @Test
    public void photoWithoutATableShowsTheErrorPanel() throws Exception {
        ExcelOfficeActivity page = extract(table());
        assertEquals(View.VISIBLE, page.findViewById(R.id.excel_office_content_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.excel_office_content_retry).getVisibility());
        assertNull(find(page.getWindow().getDecorView(), WebView.class));
    }

    @Test
    public void cloudAnsweringTooLateShowsTheRetryPanel() throws Exception {
        // Each answer of the table extraction takes 6 s and asks for a fresh token: with the page's one retry, the
        // extraction runs past the page's 10 s limit.
        cloudstandin.CloudStandIn.start();
        cloudstandin.CloudStandIn.register("/hivision/api/ability/tableExtract", request -> {
            try {
                Thread.sleep(6_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return cloudstandin.CloudStandIn.Response.json("{\"code\": \"0000000025\"}");
        });
        try {
            ExcelOfficeActivity page = extract(table("Name", "Age", "Home", "Anna", "25", "Bonn"));
            assertEquals(View.GONE, page.findViewById(R.id.excel_office_content_loading).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.excel_office_content_retry).getVisibility());
        } finally {
            cloudstandin.CloudStandIn.stop();
        }
    }

    private static ExcelOfficeActivity extract(Bitmap photo) throws Exception {
        // The camera sees the photo too: its frames end the blur of a mode switch.
        StartSteps.film(photo);
        cloudstandin.CloudStandIn.start();
        StartSteps.installGallery();
        installSystemApp("com.google.android.webview");
        ScannerActivity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.filescan_mode);
        waitAndIdle();
        // The sub-tabs take taps once drawn.
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        find(root, scanner.getString(R.string.excel_extract_mode)).performClick();
        waitAndIdle();
        assertEquals("excel_extract", ModeUtils.getCurrentModeName());
        // The sub-mode labels read on their boxes, and the picked one's box stands apart from the row's.
        int pickedBox = scanner.getColor(R.color.tab_bar_anim_color);
        int rowBox = scanner.getColor(R.color.tab_bar_background_color);
        assertTrue(contrast(find(root, scanner.getString(R.string.excel_extract_mode)), pickedBox) >= 4.5
                && contrast(find(root, scanner.getString(R.string.document_mode)), rowBox) >= 4.5
                && ColorUtils.calculateContrast(pickedBox, rowBox) >= 3);
        // Each label lies on its box: the row draws the picked one's box and its own box under the labels' starts.
        View row = scanner.findViewById(R.id.childTabBarView);
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        assertEquals(Integer.toHexString(rowBox), Integer.toHexString(boxUnder(drawn,
                find(root, scanner.getString(R.string.document_mode)))));
        assertEquals(Integer.toHexString(pickedBox), Integer.toHexString(boxUnder(drawn,
                find(root, scanner.getString(R.string.excel_extract_mode)))));

        StartSteps.pickFromGallery(scanner, photo);
        Intent excel = StartSteps.awaitStarted(scanner, ExcelOfficeActivity.class);
        assertNotNull(excel);
        ExcelOfficeActivity page = Robolectric.buildActivity(ExcelOfficeActivity.class, excel).setup().get();
        // The extraction runs in the background while the page shows its loading panel.
        View loading = page.findViewById(R.id.excel_office_content_loading);
        for (int i = 0; i < 2 || i < 25 && loading.getVisibility() == View.VISIBLE; i++) {
            waitAndIdle();
        }
        return page;
    }

    /** White paper ruled into three columns and a row for each three words, each printed in its cell (none: blank). */
    private static Bitmap table(String... words) {
        Bitmap paper = StartSteps.printedPage(800, 600, 40, 0, 0);
        Canvas canvas = new Canvas(paper);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setTypeface(Typeface.createFromFile(OCRDetector.FONT_FILE));
        ink.setTextSize(40);
        ink.setStrokeWidth(4);
        int rows = words.length / 3;
        for (int c = 0; rows > 0 && c <= 3; c++) {
            canvas.drawLine(100 + c * 200, 100, 100 + c * 200, 500, ink);
        }
        for (int r = 0; rows > 0 && r <= rows; r++) {
            canvas.drawLine(100, 100 + r * 400f / rows, 700, 100 + r * 400f / rows, ink);
        }
        for (int i = 0; i < words.length; i++) {
            canvas.drawText(words[i], 130 + i % 3 * 200, 100 + (i / 3 + 0.5f) * 400 / rows + 15, ink);
        }
        return paper;
    }

    /** The label's text, at the label's alpha, against the box it shows on. */
    private static double contrast(View label, int box) {
        int text = ((TextView) label).getCurrentTextColor();
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(text, Math.round(label.getAlpha() * Color.alpha(text))), box), box);
    }

    /** The colour the row drew under the label's start, mid-height, left of its text. */
    private static int boxUnder(Bitmap row, View label) {
        return row.getPixel(label.getLeft() + label.getPaddingLeft() / 2, label.getTop() + label.getHeight() / 2);
    }

    private static void installSystemApp(String name) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static void waitAndIdle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
