package com.huawei.scanner.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cloudstandin.CloudStandIn;

import com.huawei.hitouch.utildialog.dialog.HiTouchDialogActivity;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.mode.main.intent.ModeUtils;
import com.huawei.scanner.view.HiVisionResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * From the start, the user switches to the text tab and picks a photo of printed lines from the gallery: the result
 * page reads the words (the on-device OCR engine, here its stand-in) and shows them as chips; the cloud's text
 * analysis (the local stand-in stubs/cloudstandin) finds the phone number, e-mail and web address, which become entity
 * chips with their own actions. The user selects words and copies, searches or shares them; the translation tab
 * translates the text selected on the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextModeTest {
    private static final String[] LINES = {"Call 13912345678", "Mail anna@mail.com", "Visit www.example.com"};

    private final ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
    private ActivityController<HiVisionResultActivity> pageController;

    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void selectedWordsAreCopiedSearchedAndShared() throws Exception {
        Activity page = openResultPage(LINES);
        // Each item of the words' card's footer shows on the screen whole (icon and label, nothing cut by the sheet),
        // its label on one line.
        for (int label : new int[] {R.string.oh_app_suggestion_action_select_all,
                R.string.oh_app_suggestion_action_search, R.string.oh_app_suggestion_action_copy,
                R.string.oh_app_suggestion_action_translation, R.string.oh_app_suggestion_action_share}) {
            View item = footerItem(page, label);
            Rect shown = new Rect();
            assertTrue(page.getString(label), item.getGlobalVisibleRect(shown) && shown.equals(bounds(item)));
            assertTrue(shown.toString(), new Rect(0, 0, 1080, 2340).contains(shown));
            assertEquals(page.getString(label), 1, ((TextView) item.findViewById(R.id.action_text)).getLineCount());
        }
        ViewGroup chips = page.findViewById(R.id.chip_group);
        assertEquals("Call|13912345678|Mail|anna@mail.com|Visit|www.example.com", texts(chips));
        // The card page shows the words' card; its "more cards" bar waits for cards to fold (there are none).
        assertTrue(page.findViewById(R.id.nativeCardSegment).getHeight() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.nativeCardSeparatorShowMore).getVisibility());

        tap(chips, "Call");
        tap(chips, "Visit");
        assertTrue(((Checkable) chip(chips, "Call")).isChecked());
        assertTrue(footerItem(page, R.string.oh_app_suggestion_action_copy).isEnabled());
        footerItem(page, R.string.oh_app_suggestion_action_copy).performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("Call Visit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        footerItem(page, R.string.oh_app_suggestion_action_search).performClick();
        run(() -> false, 50);
        Intent search = StartSteps.nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("Call Visit", search.getData().getQueryParameter("wd"));

        // Sharing goes through the app's share dialog, which hands the words to the system's chooser.
        footerItem(page, R.string.oh_app_suggestion_action_share).performClick();
        run(() -> false, 50);
        Intent dialog = StartSteps.nextStarted(page);
        assertEquals(HiTouchDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(HiTouchDialogActivity.class, dialog).setup().get();
        Intent chooser = StartSteps.nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Call Visit", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void entityChipsCallMailAndOpenTheLink() throws Exception {
        // A number far right on its row of chips (its toolbar would pass the card's right edge), one at a row's start.
        Activity page = openResultPage("Call us now 13912345678", "Mail to anna@mail.com", "13812345678 or",
                "Visit www.example.com");
        ViewGroup chips = page.findViewById(R.id.chip_group);
        assertEquals(Intent.ACTION_DIAL + " tel:13912345678", entityAction(page, chips, "13912345678",
                R.string.menu_tel_item_call_title));
        assertEquals(Intent.ACTION_VIEW + " mailto:anna@mail.com", entityAction(page, chips, "anna@mail.com",
                R.string.email_selection_btn_name));
        assertEquals(Intent.ACTION_VIEW + " http://www.example.com", entityAction(page, chips, "www.example.com",
                R.string.toolbar_selection_url_open));
        // With contacts denied, a number's toolbar holds Call and Message, also for a number at a row's start.
        assertEquals(Intent.ACTION_DIAL + " tel:13812345678", entityAction(page, chips, "13812345678",
                R.string.menu_tel_item_call_title));
        assertEquals(Intent.ACTION_SENDTO + " smsto:13812345678", entityAction(page, chips, "13812345678",
                R.string.menu_tel_item_message_title));
        // With contacts allowed, a number's toolbar begins with Add contact.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(Intent.ACTION_SENDTO + " smsto:13912345678", entityAction(page, chips, "13912345678",
                R.string.menu_tel_item_message_title));
        assertEquals(Intent.ACTION_INSERT + " content://com.android.contacts/contacts 13812345678",
                entityAction(page, chips, "13812345678", R.string.menu_add_to_new_contact_title));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void dragOverWordsSelectsThemUpToWhereTheFingerTurnsBack() throws Exception {
        Activity page = openResultPage("Pick these four words");
        ViewGroup chips = page.findViewById(R.id.chip_group);
        assertEquals("Pick|these|four|words", texts(chips));
        // The user presses "Pick", drags over "these" to "four", turns back onto "these" and lets go there.
        drag(chips, "Pick", "these", "four", "these");
        assertTrue(((Checkable) chip(chips, "Pick")).isChecked());
        assertTrue("the word under the finger was unselected", ((Checkable) chip(chips, "these")).isChecked());
        assertTrue(!((Checkable) chip(chips, "four")).isChecked() && !((Checkable) chip(chips, "words")).isChecked());
        footerItem(page, R.string.oh_app_suggestion_action_copy).performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("Pick these", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void fastDragBackOverSkippedWordsUnselectsThemOneByOne() throws Exception {
        Activity page = openResultPage("One two three four more");
        ViewGroup chips = page.findViewById(R.id.chip_group);
        // The user presses "more", moves fast onto "two" (past "four" and "three"), then back onto "three" and "four".
        drag(chips, "more", "two", "three", "four");
        footerItem(page, R.string.oh_app_suggestion_action_copy).performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        assertEquals("four more", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void translationTabTranslatesTheSelectedLine() throws Exception {
        Activity page = openResultPage(LINES);
        // The fourth tab is the translation sheet: the line selected on the photo is translated by the cloud.
        page.findViewById(R.id.tab_selector_container).findViewWithTag(3).performClick();
        run(() -> false, 50);
        layOut(page.getWindow().getDecorView());
        run(() -> {
            TextView translation = page.findViewById(R.id.target_text_view);
            return translation != null && translation.getText().toString().contains("[");
        }, 3000);
        TextView target = page.findViewById(R.id.target_text_view);
        String origin = ((TextView) page.findViewById(R.id.origin_text_view)).getText().toString();
        assertTrue(origin, Arrays.asList(LINES).contains(origin));
        assertEquals(origin.replaceAll("(\\S+)", "$1[en]"), target.getText().toString());
        assertTrue(footerItem(page, R.string.full_screen_translate).isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
    public void dictionaryEndsAboveTheFooter() throws Exception {
        Activity page = openResultPage("pebble");
        View decor = page.getWindow().getDecorView();
        page.findViewById(R.id.tab_selector_container).findViewWithTag(3).performClick();
        run(() -> false, 50);
        layOut(decor);
        TextView target = page.findViewById(R.id.target_text_view);
        run(() -> target.getText().toString().contains("["), 3000);
        // The user picks Chinese as the target (English first: the list shows Chinese before any pick).
        Spinner targets = page.findViewById(R.id.target_spinner);
        for (int language : new int[] {1, 0}) {
            targets.setSelection(language);
            layOut(decor);
            run(() -> false, 200);
        }
        run(() -> target.getText().toString().contains("[zh]"), 3000);
        footerItem(page, R.string.translate_dictionaries).performClick();
        ViewGroup explains = page.findViewById(R.id.basic_explain_container);
        run(() -> explains.getChildCount() > 0, 3000);
        ScrollView text = page.findViewById(R.id.text_translate_scroll_view);
        text.fullScroll(View.FOCUS_DOWN);
        run(() -> false, 50);
        layOut(decor);
        // The last meaning ends above the footer, and the text keeps at least the footer's height free below it (the
        // room it has when the sheet is pulled up); each footer label reads on one line.
        View last = explains.getChildAt(explains.getChildCount() - 1);
        ViewGroup footer = (ViewGroup) footerItem(page, R.string.translate_dictionaries).getParent();
        assertTrue(bounds(last) + " under " + bounds(footer), bounds(last).bottom <= bounds(footer).top);
        assertTrue(((ViewGroup.MarginLayoutParams) text.getLayoutParams()).bottomMargin >= footer.getHeight());
        for (int i = 0; i < footer.getChildCount(); i++) {
            TextView label = footer.getChildAt(i).findViewById(R.id.action_text);
            assertEquals(label.getText().toString(), 1, label.getLineCount());
        }
    }

    /** Where the view shows on the page, its scrolled parents taken into account. */
    private static Rect bounds(View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) view.getRootView()).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void photoWithoutTextShowsTheNoTextTip() throws Exception {
        Activity page = openResultPage();
        View noText = page.findViewById(R.id.sheet_content_unrecognized_layout);
        assertEquals(View.VISIBLE, noText.getVisibility());
        assertEquals(page.getString(R.string.hivision_text_detect_nocontent_tip),
                ((TextView) ((ViewGroup) noText).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.native_card_container).getVisibility());
    }

    /** From the start to the result page of a gallery photo with the given lines, once its text sheet is filled. */
    private Activity openResultPage(String... lines) throws Exception {
        StartSteps.installGallery();
        Activity scanner = StartSteps.toCameraScreen();
        StartSteps.switchMode(scanner, R.string.mode_text);
        assertEquals("text", ModeUtils.getCurrentModeName());

        StartSteps.pickFromGallery(scanner, StartSteps.printedPage(1200, 900, 70, 100, 300, lines));

        Intent result = StartSteps.awaitStarted(scanner);
        assertNotNull(result);
        assertEquals(HiVisionResultActivity.class.getName(), result.getComponent().getClassName());
        pageController = Robolectric.buildActivity(HiVisionResultActivity.class, result).create().start().resume();
        Activity page = pageController.get();
        // Recognition and the cloud's analysis run in the background, then the sheet shows the words (or says there
        // are none) and the chips get laid out.
        String noTextTip = page.getString(R.string.hivision_text_detect_nocontent_tip);
        run(() -> {
            ViewGroup noText = page.findViewById(R.id.sheet_content_unrecognized_layout);
            ViewGroup chips = page.findViewById(R.id.chip_group);
            return noText != null && noText.getVisibility() == View.VISIBLE
                    && noTextTip.contentEquals(((TextView) noText.getChildAt(1)).getText())
                    || chips != null && chips.getChildCount() > 0;
        }, 20000);
        // The chips are added in batches.
        ViewGroup chips = page.findViewById(R.id.chip_group);
        for (int added = -1; chips != null && added != chips.getChildCount(); ) {
            added = chips.getChildCount();
            run(() -> false, 100);
        }
        layOut(page.getWindow().getDecorView());
        return page;
    }

    /**
     * Taps the entity chip, then its toolbar button with the given label; returns the action and data of the intent it
     * starts (and the phone number it hands on, if any).
     */
    private String entityAction(Activity page, ViewGroup chips, String entity, int label) throws Exception {
        tap(chips, entity);
        // Without contacts, a number's toolbar asks for them: the phone's permission dialog covers the page (which
        // pauses) until the user denies.
        Intent asked = StartSteps.nextStarted(page);
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] denied = new int[names.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            pageController.pause();
            shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
            pageController.resume();
            run(() -> false, 50);
        }
        ViewGroup toolbar = page.findViewById(R.id.chipFloatingToolbarContainer);
        run(() -> toolbar.getChildCount() > 0, 200);
        // The sheet's content keeps a layout request from its own layout pass; a phone's next frame lays it out again.
        ((View) page.findViewById(R.id.bottom_sheet).getParent()).requestLayout();
        layOut(chips);
        // The frame then tells the layout's listeners (the toolbar's placing; the page has no window, so the toolbar's
        // own observer holds them), and the next frame lays out what they moved.
        toolbar.getViewTreeObserver().dispatchOnGlobalLayout();
        layOut(chips);
        View panel = page.findViewById(R.id.chip_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            TextView text = toolbar.getChildAt(i).findViewById(R.id.button_text);
            // Each item shows whole on the card, its label on one line.
            assertTrue(text.getText() + " on " + bounds(chips), bounds(chips).contains(bounds(toolbar.getChildAt(i)))
                    && text.getLineCount() == 1);
            button = page.getString(label).contentEquals(text.getText()) ? toolbar.getChildAt(i) : button;
        }
        assertNotNull(entity, button);
        button.performClick();
        run(() -> false, 50);
        Intent started = StartSteps.nextStarted(page);
        // A second tap unchecks the chip, which hides its toolbar.
        tap(chips, entity);
        assertTrue(!((Checkable) chip(chips, entity)).isChecked() && panel.getVisibility() == View.GONE);
        String phone = started.hasExtra("phone") ? " " + started.getStringExtra("phone") : "";
        return started.getAction() + " " + started.getData().getScheme() + ":"
                + started.getData().getSchemeSpecificPart() + phone;
    }

    /**
     * Lays the page out at the size of the phone's screen, as its next frame would (the page isn't made visible: the
     * mask's tip check would keep the looper from ever idling).
     */
    private static void layOut(View view) {
        View root = view.getRootView();
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }

    private static View chip(ViewGroup chips, String text) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (text.contentEquals(((TextView) chips.getChildAt(i)).getText())) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + text + " in " + texts(chips));
    }

    private static String texts(ViewGroup chips) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            texts.append(i > 0 ? "|" : "").append(((TextView) chips.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    /** A finger's tap on the chip with the given text (the chip group takes the touches of its chips). */
    private void tap(ViewGroup chips, String text) throws Exception {
        View chip = chip(chips, text);
        float x = chip.getX() + chip.getWidth() / 2f;
        float y = chip.getY() + chip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        chips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chips.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(() -> false, 50);
    }

    /** A finger's drag from the first chip over the others in turn, lifted on the last (the chips' middles). */
    private void drag(ViewGroup chips, String... texts) throws Exception {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < texts.length; i++) {
            View chip = chip(chips, texts[i]);
            float x = chip.getX() + chip.getWidth() / 2f;
            float y = chip.getY() + chip.getHeight() / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            chips.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, action, x, y, 0));
            if (i == texts.length - 1) {
                chips.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i + 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        run(() -> false, 50);
    }

    /** The item with the given label of a sheet's footer bar (the text and translation sheets each have one). */
    private static View footerItem(Activity page, int label) {
        View item = findFooterItem(page.getWindow().getDecorView(), page.getString(label));
        if (item == null) {
            throw new AssertionError("no footer item " + page.getString(label));
        }
        return item;
    }

    private static View findFooterItem(View view, String label) {
        if (view.getParent() instanceof View && ((View) view.getParent()).getId() == R.id.custom_action_bar
                && label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findFooterItem(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper task by task (bounded) until the condition holds: the mask re-posts its tip until the tip
     * is laid out, so idling would run that check forever; when idle, the clock moves on instead.
     */
    private void run(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
        }
    }
}
