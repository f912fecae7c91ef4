package com.huawei.scanner.photoreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * From the camera screen after the start, the user opens "problems and suggestions" in the "more" menu, picks a
 * problem type, describes it and submits. No upload server is configured, so the page shows its own failure and
 * stays open with the draft. A report without a description is refused: the upload button stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {
    @Test
    public void userReportsAProblemFromTheCameraScreen() throws Exception {
        Activity page = openWithProblemType();
        assertEquals(page.getString(R.string.feedback_function_abnormal),
                ((TextView) page.findViewById(R.id.btn_function_abnormal)).getText().toString());
        assertEquals(page.getString(R.string.feedback_suggestion),
                ((TextView) page.findViewById(R.id.btn_suggest)).getText().toString());
        View upload = page.findViewById(R.id.layout_upload);
        ((EditText) page.findViewById(R.id.edit_content)).setText("The code on the photo was not read at all.");
        StartSteps.idle();
        assertTrue(upload.isEnabled());

        upload.performClick();
        // The request runs on a worker thread (at most 5 s); its answer comes back on the main looper.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        // No server answers: the page's own failure (or no-network) message, never success; the draft stays.
        String outcome = ShadowToast.getTextOfLatestToast();
        assertTrue(outcome, page.getString(R.string.feedback_upload_fail).equals(outcome)
                || page.getString(R.string.tony_net_error).equals(outcome));
        assertFalse(page.isFinishing());
        assertTrue(upload.isEnabled());
    }

    @Test
    public void anEmptyOrTooShortDescriptionCannotBeSent() throws Exception {
        Activity page = openWithProblemType();
        View upload = page.findViewById(R.id.layout_upload);
        EditText description = page.findViewById(R.id.edit_content);
        assertEquals(0, description.length());
        assertFalse(upload.isEnabled());
        // Fewer than ten characters are refused as well.
        description.setText("not read");
        StartSteps.idle();
        assertFalse(upload.isEnabled());
        description.setText("");
        StartSteps.idle();
        assertFalse(upload.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    /** Opens the page from the camera screen's menu and picks the second problem type of the list dialog. */
    private static Activity openWithProblemType() {
        Activity scanner = StartSteps.toCameraScreen();
        scanner.findViewById(R.id.more_image_layout).performClick();
        StartSteps.idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().performIdentifierAction(R.id.suggestion, 0));
        StartSteps.idle();
        Intent feedback = StartSteps.nextStarted(scanner);
        assertEquals(ProblemsAndSuggestionActivity.class.getName(), feedback.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ProblemsAndSuggestionActivity.class, feedback).setup().get();
        StartSteps.idle();
        // No problem type yet: the report cannot be sent.
        assertFalse(page.findViewById(R.id.layout_upload).isEnabled());

        page.findViewById(R.id.layout_problem_type).performClick();
        StartSteps.idle();
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = types.getListView();
        String type = (String) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.idle();
        TextView typeText = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_problem_type))
                .getChildAt(0)).getChildAt(0);
        assertEquals(type, typeText.getText().toString());
        return page;
    }
}
