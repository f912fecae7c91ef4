package com.huawei.scanner.photoreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * From the camera screen after the start, the user opens "problems and suggestions" in the "more" menu, picks a
 * problem type, describes it and submits. No upload server is configured, so the page shows its own failure and
 * stays open with the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {
    @Test
    public void userReportsAProblemFromTheCameraScreen() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first, app)).setup();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, nextStarted(guide.get(), app)).setup().get();
        idle();
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();

        scanner.findViewById(R.id.more_image_layout).performClick();
        idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().performIdentifierAction(R.id.suggestion, 0));
        idle();
        Intent feedback = nextStarted(scanner, app);
        assertEquals(ProblemsAndSuggestionActivity.class.getName(), feedback.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ProblemsAndSuggestionActivity.class, feedback).setup().get();
        idle();
        View upload = page.findViewById(R.id.layout_upload);
        assertFalse(upload.isEnabled());

        // The problem type: the second entry of the list dialog, confirmed.
        page.findViewById(R.id.layout_problem_type).performClick();
        idle();
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = types.getListView();
        String type = (String) list.getAdapter().getItem(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TextView typeText = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_problem_type))
                .getChildAt(0)).getChildAt(0);
        assertEquals(type, typeText.getText().toString());
        ((EditText) page.findViewById(R.id.edit_content)).setText("The code on the photo was not read at all.");
        idle();
        assertTrue(upload.isEnabled());

        upload.performClick();
        // The request runs on a worker thread (at most 5 s); its answer comes back on the main looper.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // No server answers: the page's own failure (or no-network) message, never success; the draft stays.
        String outcome = ShadowToast.getTextOfLatestToast();
        assertTrue(outcome, page.getString(R.string.feedback_upload_fail).equals(outcome)
                || page.getString(R.string.tony_net_error).equals(outcome));
        assertFalse(page.isFinishing());
        assertTrue(upload.isEnabled());
    }

    private static Intent nextStarted(Activity activity, Application app) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
