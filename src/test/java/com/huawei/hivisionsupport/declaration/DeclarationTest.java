/*
 * Follows a first launch from ScannerActivity to WelcomeGuideActivity, then works through the
 * welcome notice's links and the later About page. Each recorded intent is opened with open(),
 * which checks the target class before building the activity. click() fires the clickable span
 * over given words; the privacy statement and user agreement are checked by title and non-empty
 * content, and the value-added services dialog by its four check boxes. After agreeing and
 * granting permissions, the test reaches the camera screen, opens About from its popup menu,
 * clicks the SDK list row and checks the SDK page.
 */
package com.huawei.hivisionsupport.declaration;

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
import android.graphics.Rect;
import android.preference.PreferenceFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hivisionsupport.about.AboutHiVisionActivity;
import com.huawei.hivisionsupport.privacy.PrivacyThirdPartySdkActivity;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A new user sees the welcome page's notice and buttons, reads the privacy statement and the user agreement and picks
 * the value-added services through the links of the notice, agrees, then opens the third-party SDK list from the
 * About page of the camera screen's menu. On a screen of the start command's picture (1080x2340 pixels), with text
 * measured for real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h2340dp")
public class DeclarationTest {
    /**
     * Runs under native graphics and the fixed screen qualifiers, so visible rectangles and text
     * measurement reflect real layout.
     */
    @Test
    public void welcomeLinksAndAboutListOpenTheDeclarations() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher entry, so the first activity is started the same way a
        // home-screen tap would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(ScannerActivity.class, launch).setup().get();
        // The intent the first activity started is used to build the welcome page; setup() takes
        // it to the resumed state.
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                StartSteps.nextStarted(first)).setup();
        Activity welcome = guide.get();
        TextView notice = welcome.findViewById(R.id.china_shot_notice_text_down);
        // On the screen: the notice, with its links, and both buttons, these whole.
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when the view is hidden or clipped entirely off the
        // window.
        assertTrue(welcome.findViewById(R.id.china_shot_notice_text).getGlobalVisibleRect(shown));
        assertTrue(notice.getGlobalVisibleRect(shown));
        for (int id : new int[] {R.id.btn_cancel_exit, R.id.btn_login}) {
            View button = welcome.findViewById(id);
            assertTrue(button.getGlobalVisibleRect(shown));
            // Equal heights show the button is not cut off at the screen edge, only partly
            // visible.
            assertEquals(button.getHeight(), shown.height());
        }

        // The same notice view serves all three link clicks; each returned page is closed before
        // the next link is tried.
        click(notice, app.getString(R.string.hivision_notification_about));
        Activity statement = open(ChinaPrivacyActivity.class, StartSteps.nextStarted(welcome));
        assertEquals(app.getString(R.string.hivision_notification_about), title(statement));
        assertTrue(((TextView) statement.findViewById(R.id.text_declaration_notice_content)).length() > 0);
        // onBackPressed finishes the declaration page; the next click still targets the welcome
        // page's notice.
        statement.onBackPressed();
        click(notice, app.getString(R.string.hivision_user_agreement));
        Activity terms = open(ChinaUserAgreementActivity.class, StartSteps.nextStarted(welcome));
        assertEquals(app.getString(R.string.hivision_user_agreement), title(terms));
        assertTrue(((TextView) terms.findViewById(R.id.text_declaration_notice_content)).length() > 0);
        terms.onBackPressed();
        // The value-added services link asks, in a dialog, for the four services, each with its check box.
        click(notice, app.getString(R.string.value_add_services_content));
        AlertDialog services = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(services.isShowing());
        for (int id : new int[] {R.id.cb_recommend, R.id.cb_ads, R.id.cb_notify, R.id.cb_update}) {
            // isShown needs the box and every ancestor visible and attached, so a box in a
            // collapsed part of the dialog fails.
            assertTrue(services.findViewById(id) instanceof CheckBox && services.findViewById(id).isShown());
        }
        assertEquals(app.getString(R.string.user_experience_improvement_program),
                ((CheckBox) services.findViewById(R.id.cb_update)).getText().toString());
        services.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.idle();
        assertFalse(services.isShowing());

        // Tapping this button is the user's agreement; the next intent started by the welcome page
        // must lead to ScannerActivity.
        welcome.findViewById(R.id.btn_login).performClick();
        // Moves the welcome page into the background, as leaving it for the next activity would.
        guide.pause().stop();
        // Permissions are granted before ScannerActivity is built, so its permission checks pass
        // during creation.
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        Activity scanner = open(ScannerActivity.class, StartSteps.nextStarted(welcome));
        View root = scanner.getWindow().getDecorView();
        // Runs one full draw of the window into an offscreen bitmap of the window's size;
        // createBitmap throws if either size is zero, so the window must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        StartSteps.idle();
        scanner.findViewById(R.id.more_image_layout).performClick();
        StartSteps.idle();
        // performIdentifierAction returns true only when an item with this id exists and its
        // action was handled.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.about, 0));
        StartSteps.idle();
        Activity about = open(AboutHiVisionActivity.class, StartSteps.nextStarted(scanner));
        // The About page hosts a PreferenceFragment in the content frame; its preference rows live
        // in the standard list view.
        ListView list = ((PreferenceFragment) about.getFragmentManager().findFragmentById(android.R.id.content))
                .getView().findViewById(android.R.id.list);
        String sdkList = app.getString(R.string.china_privacy_third_party_sdk_list_new_ux);
        // Rows come fresh from the adapter with no recycled view, not from the laid-out list. Rows
        // without a title view are skipped, and every row whose title matches is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(android.R.id.title) != null
                    && sdkList.contentEquals(((TextView) row.findViewById(android.R.id.title)).getText())) {
                row.performClick();
            }
        }
        StartSteps.idle();
        // The list page ends with the SDK's privacy-guide address, read from the asset huawei_privacy.json.
        Activity sdks = open(PrivacyThirdPartySdkActivity.class, StartSteps.nextStarted(about));
        // Only the scheme is checked, so any https address in the guide text passes.
        assertTrue(((TextView) sdks.findViewById(R.id.textPrivacyGuide)).getText().toString().contains("https://"));
    }

    /**
     * Checks the intent's target class first, so a wrong page fails with a clear mismatch before
     * any activity is built.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        StartSteps.idle();
        return activity;
    }

    private static String title(Activity declaration) {
        return ((TextView) declaration.findViewById(R.id.about_declaration_notice_title)).getText().toString();
    }

    /** Taps the link over the given words, as LinkMovementMethod does. */
    private static void click(TextView view, String words) {
        // Fails with ClassCastException if the view holds plain text with no spans.
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        // If the words are absent, indexOf gives -1 and the span search finds nothing, so the
        // assertion below fails with the words as its message.
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(words, 1, spans.length);
        // Calls the span's handler directly instead of dispatching a touch at its on-screen
        // position.
        spans[0].onClick(view);
        StartSteps.idle();
    }
}
