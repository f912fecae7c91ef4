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
import android.widget.TextView;

import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;

import cloudstandin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the camera screen after the start, on a phone's screen, the user opens "problems and suggestions" in the "more"
 * menu, picks a problem type, describes it and submits. The report reaches the cloud (the local stand-in
 * stubs/cloudstandin), so the page shows its own success and closes. A report without a description is refused: the
 * upload button stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
public class ReportProblemTest {
    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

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

        StartSteps.tap(upload);
        // The request runs on a worker thread (at most 5 s); its answer comes back on the main looper.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }
        // The stand-in took the report: the page's own success message, and the page closes.
        assertEquals(page.getString(R.string.feedback_upload_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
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
        StartSteps.tap(scanner.findViewById(R.id.more_image_layout));
        StartSteps.tap(StartSteps.menuItem(scanner.getString(R.string.suggestion_footer_content)));
        Intent feedback = StartSteps.nextStarted(scanner);
        assertEquals(ProblemsAndSuggestionActivity.class.getName(), feedback.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ProblemsAndSuggestionActivity.class, feedback).setup().get();
        StartSteps.idle();
        // No problem type yet: the report cannot be sent.
        assertFalse(page.findViewById(R.id.layout_upload).isEnabled());

        StartSteps.tap(page.findViewById(R.id.layout_problem_type));
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = types.getListView();
        String type = (String) list.getAdapter().getItem(1);
        StartSteps.tap(list.getChildAt(1));
        StartSteps.tap(types.getButton(DialogInterface.BUTTON_POSITIVE));
        TextView typeText = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_problem_type))
                .getChildAt(0)).getChildAt(0);
        assertEquals(type, typeText.getText().toString());
        return page;
    }
}
