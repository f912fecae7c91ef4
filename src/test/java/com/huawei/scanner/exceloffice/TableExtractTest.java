package com.huawei.scanner.exceloffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import camerastandin.CameraStandIn;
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


/**
 * From the start, the user opens the document tab, then its Excel sub-tab, and picks a photo from the gallery: the
 * Excel page sends it to the table extraction (the cloud stand-in) and shows the table it answers; a photo without a
 * table is refused, and the page shows its error panel.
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
    public void photoOfATableShowsTheExtractedTable() throws Exception {
        ExcelOfficeActivity page = extract(table(3, 4));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals(3, html.split("<tr>").length - 1);
        assertEquals(12, html.split("<td>").length - 1);
        assertEquals(View.GONE, page.findViewById(R.id.excel_office_content_error).getVisibility());
    }

    @Test
    public void photoWithoutATableShowsTheErrorPanel() throws Exception {
        ExcelOfficeActivity page = extract(table(0, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.excel_office_content_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.excel_office_content_retry).getVisibility());
        assertNull(find(page.getWindow().getDecorView(), WebView.class));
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

        StartSteps.pickFromGallery(scanner, photo);
        Intent excel = StartSteps.awaitStarted(scanner);
        while (excel != null && !ExcelOfficeActivity.class.getName().equals(excel.getComponent().getClassName())) {
            excel = StartSteps.awaitStarted(scanner);
        }
        assertNotNull(excel);
        ExcelOfficeActivity page = Robolectric.buildActivity(ExcelOfficeActivity.class, excel).setup().get();
        // The extraction runs in the background while the page shows its loading panel.
        View loading = page.findViewById(R.id.excel_office_content_loading);
        for (int i = 0; i < 2 || i < 25 && loading.getVisibility() == View.VISIBLE; i++) {
            waitAndIdle();
        }
        return page;
    }

    /** White paper ruled into the given rows and columns (none: blank paper). */
    private static Bitmap table(int rows, int columns) {
        Bitmap paper = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(paper);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        ink.setStrokeWidth(4);
        for (int c = 0; rows > 0 && c <= columns; c++) {
            canvas.drawLine(100 + c * 600f / columns, 100, 100 + c * 600f / columns, 500, ink);
        }
        for (int r = 0; columns > 0 && r <= rows; r++) {
            canvas.drawLine(100, 100 + r * 400f / rows, 700, 100 + r * 400f / rows, ink);
        }
        return paper;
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
