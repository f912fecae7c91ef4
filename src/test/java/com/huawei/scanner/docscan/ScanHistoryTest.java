package com.huawei.scanner.docscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordActivity;
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordDao;
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordEntity;
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter;
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordConverter;
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordFileUtil;
import com.huawei.scanner.mode.main.intent.ModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A user opens the scan history from the document scan tab, sees a saved scan and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryTest {
    @Test
    public void savedScanIsListedAndDeleted() throws Exception {
                Activity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.filescan_mode);
        assertEquals("doc_scan", ModeUtils.getCurrentModeName());

        // A scan saved as a PDF, recorded the way the save flow records it (here PdfDocument is native and the
        // fake media store refuses the picture's file path, so the record goes in through the app's own writer).
        File pdf = new File(HistoryRecordFileUtil.INSTANCE.getDocumentsPath(), "Scan_20261215093000123.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n".getBytes());
        }
        List<String> paths = new ArrayList<>();
        paths.add(pdf.getPath());
        HistoryRecordEntity saved = HistoryRecordConverter.INSTANCE.convert("doc_scan", paths,
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), 1);
        KoinJavaComponent.<HistoryRecordWriter>get(HistoryRecordWriter.class).saveRecord(saved);

        // The recent-scans button next to the shutter shows its picture and opens the history.
        ImageView recent = scanner.findViewById(R.id.primaryImage);
        assertTrue(recent.isShown() && recent.getDrawable() != null && recent.getWidth() > 0);
        ((View) recent.getParent()).performClick();
        StartSteps.idle();
        Intent history = StartSteps.nextStarted(scanner);
        assertNotNull(history);
        assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());
        HistoryRecordActivity list = Robolectric.buildActivity(HistoryRecordActivity.class, history).setup().get();
        StartSteps.idle();
        layout(list);
        View row = findText(list.findViewById(R.id.recordRecyclerView), saved.getRecordTitle());
        assertNotNull(row);
        opensAsContentUri(list, pdf);

        // A long press selects the row; the user taps Delete and confirms.
        View item = row;
        while (item.getId() != R.id.swipe_record_layout) {
            item = (View) item.getParent();
        }
        // The row reads as a phone's list row: the title and the date each on one line beside the thumbnail and the
        // check box, and the swipe's delete button waits past the row's end.
        View swipe = list.findViewById(R.id.swipe_layout);
        assertTrue(swipe.getHeight() + " px tall", swipe.getHeight() > 0 && swipe.getHeight() < 400);
        for (int id : new int[] {R.id.record_file_name, R.id.record_date}) {
            TextView text = list.findViewById(id);
            assertTrue(text.getText() + ": " + text.getWidth() + " px, " + text.getLineCount() + " lines",
                    text.getWidth() > 0 && text.getLineCount() == 1);
        }
        assertTrue(list.findViewById(R.id.swipe_bottom_layout).getLeft() >= swipe.getWidth());
        item.performLongClick();
        StartSteps.idle();
        // Selection mode: the check box comes in at the row's end and the title ends left of it.
        layout(list);
        View title = list.findViewById(R.id.record_file_name);
        View box = list.findViewById(R.id.record_check_box);
        assertTrue(title.getRight() + " > " + box.getLeft(), box.isShown() && title.getRight() <= box.getLeft());
        Menu menu = ((Toolbar) list.findViewById(R.id.app_bar)).getMenu();
        assertTrue(menu.findItem(R.id.deleteItem).isEnabled());
        menu.performIdentifierAction(R.id.deleteItem, 0);
        StartSteps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.idle();
        // The list empties on screen and the record and its file are gone.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recordRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.recordMainView).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyRecordLayout).getVisibility());
        // The deletion runs on the IO dispatcher.
        HistoryRecordDao dao = KoinJavaComponent.get(HistoryRecordDao.class);
        for (int i = 0; i < 50 && (dao.getCount() > 0 || pdf.exists()); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, dao.getCount());
        assertFalse(pdf.exists());
    }

    /** A tap on the row (its thumbnail) hands a viewer the PDF through the app's file provider, and that URI reads back the file. */
    private static void opensAsContentUri(Activity list, File pdf) throws Exception {
        shadowOf(list.getApplication()).grantPermissions(ScanConfig.storagePermissions);
        StartSteps.tap(list.findViewById(R.id.record_file_thumbnail));
        Intent open = StartSteps.nextStarted(list);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().toString(), open.getData().toString().startsWith("content://com.huawei.scanner.provider/"));
        try (InputStream in = list.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StartSteps.idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
