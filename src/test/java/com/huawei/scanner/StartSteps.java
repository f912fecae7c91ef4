package com.huawei.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import camerastandin.CameraStandIn;

import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.doccommon.service.AlgorithmService;
import com.huawei.scanner.view.ScannerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The steps of the start that the job tests share: a new user opens the app from the launcher, agrees on the welcome
 * page, grants the permissions and reaches the camera screen; there the user picks a mode tab or a gallery picture.
 */
public final class StartSteps {
    private StartSteps() {
    }

    /** From the launcher to the camera screen with its mode tabs loaded, on a device sold in China. */
    public static ScannerActivity toCameraScreen() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, agree()).setup().get();
        idle();
        // The tab bar loads its tabs on its first draw.
        View root = scanner.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        // The document pages' bind to the app's enhancement service (its :algorithm process on a phone) reaches it.
        shadowOf(scanner.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(scanner,
                AlgorithmService.class), Robolectric.buildService(AlgorithmService.class).create().get().onBind(null));
        return scanner;
    }

    /**
     * From the launcher through the welcome page: the new user agrees and grants the permissions, on a device sold in
     * China; returns the intent of the camera screen that the welcome page starts.
     */
    public static Intent agree() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // A phone with gesture navigation (no navigation bar), as the host's display gives the app all its height.
        android.provider.Settings.Global.putInt(app.getContentResolver(), "navigationbar_is_min", 1);
        systemFonts();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ScannerActivity> first = Robolectric.buildActivity(ScannerActivity.class, launch).setup();
        ActivityController<WelcomeGuideActivity> guide = Robolectric.buildActivity(WelcomeGuideActivity.class,
                nextStarted(first.get())).setup();
        // The first screen finished as it opened the welcome page: the phone destroys it (its timer goes with it).
        first.pause().stop().destroy();
        guide.get().findViewById(R.id.btn_login).performClick();
        guide.pause().stop();
        shadowOf(app).grantPermissions(BaseAppUtil.getRequiredPermissions());
        return nextStarted(guide.get());
    }

    /**
     * The phone has its system fonts, which the live translation engine looks up relative to the process's working
     * directory ("/" on a phone, the project's root here): a copy of this machine's font under the names it checks.
     */
    public static void systemFonts() {
        for (String font : new String[] {"system/fonts/DroidSansChinese.ttf", "system/fonts/NotoSansCJK-Regular.ttc"}) {
            try {
                new File(font).getParentFile().mkdirs();
                Files.copy(new File(OCRDetector.FONT_FILE).toPath(), new File(font).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Taps the mode tab whose title is the given string. */
    public static void switchMode(Activity scanner, int titleId) {
        modeTab(scanner, titleId).performClick();
        idle();
    }

    /** The mode tab whose title is the given string. */
    public static View modeTab(Activity scanner, int titleId) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) scanner.findViewById(R.id.bottomTabBar)).getChildAt(0);
        String title = scanner.getString(titleId);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (title.contentEquals(((TextView) tab.getChildAt(0)).getText())) {
                return tab;
            }
        }
        throw new AssertionError("no mode tab " + title);
    }

    /**
     * The user drags the mode tabs sideways through the window until the tab whose title is the given string shows on
     * the 1080 x 2340 screen, clear of its edge by half its width, and lets go: the bar settles on the tab in its middle,
     * whose mode comes on (its guide, for a new user, the user closes). The user drags again, up to five times, while
     * the tab does not show wholly. Returns the tab.
     */
    public static View dragToModeTab(Activity scanner, int titleId) throws InterruptedException {
        View bar = scanner.findViewById(R.id.bottomTabBar);
        View tab = modeTab(scanner, titleId);
        Rect clear = new Rect(tab.getWidth() / 2, 0, 1080 - tab.getWidth() / 2, 2340);
        for (int drag = 0; drag < 5; drag++) {
            // The user waits for the mode to come on.
            await(20, () -> false);
            closeGuide(scanner);
            if (new Rect(0, 0, 1080, 2340).contains(bounds(tab))) {
                break;
            }
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            float y = at[1] + bar.getHeight() / 2f;
            int step = bounds(tab).centerX() > 540 ? -20 : 20;
            float x = step < 0 ? 1000 : 80;
            long down = SystemClock.uptimeMillis();
            View root = scanner.getWindow().getDecorView();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i < 46 && !clear.contains(bounds(tab)); i++) {
                x += step;
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        assertOnScreen(tab);
        return tab;
    }

    /**
     * A new user sees a mode's guide over the camera on the first switch to the mode once the guide has loaded from
     * the cloud (the mode waits under it): the user closes it with a touch, if it is there; tells whether it was.
     */
    public static boolean closeGuide(Activity scanner) {
        ViewGroup guide = scanner.findViewById(R.id.main_page_newcomer_layout);
        if (guide.getChildCount() == 0) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        guide.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        return true;
    }

    /**
     * Waits up to the given tenths of a second until done: frames come from the camera's thread, and the main looper
     * runs in step with real time.
     */
    public static void await(int tenths, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device has a system gallery app. */
    public static void installGallery() {
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.android.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gallery);
        // Its picker takes the app's picks, so they resolve where the host checks started activities as a phone does.
        ComponentName picker = new ComponentName(gallery.packageName, gallery.packageName + ".Picker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pick = IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, pick);
    }

    /** With storage allowed, taps the gallery button beside the shutter and hands the picture back as the pick. */
    public static void pickFromGallery(Activity scanner, Bitmap picture) throws IOException {
        shadowOf(scanner.getApplication()).grantPermissions(ScanConfig.storagePermissions);
        ((View) scanner.findViewById(R.id.secondaryImage).getParent()).performClick();
        idle();
        Intent pick = nextStarted(scanner);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(scanner.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A white page with the lines printed on it (the OCR stand-in's font), the first at (x, y), each two sizes lower. */
    public static Bitmap printedPage(int width, int height, float textSize, float x, float y, String... lines) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setTypeface(Typeface.createFromFile(OCRDetector.FONT_FILE));
        ink.setTextSize(textSize);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + 2 * textSize * i, ink);
        }
        return page;
    }

    /** The camera stand-in films the picture (until the test clears {@link CameraStandIn#PROPERTY}). */
    public static void film(Bitmap picture) throws IOException {
        File file = File.createTempFile("filmed", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(CameraStandIn.PROPERTY, file.getPath());
    }

    /** Waits up to eight seconds, running the main looper, for the next activity the app starts. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 80 && started == null; i++) {
            Thread.sleep(100);
            idle();
            started = nextStarted(activity);
        }
        return started;
    }

    /** Waits for the activity to start the given page, passing over the other pages that it starts on the way. */
    public static Intent awaitStarted(Activity activity, Class<? extends Activity> page) throws InterruptedException {
        Intent started = awaitStarted(activity);
        while (started != null && !page.getName().equals(started.getComponent().getClassName())) {
            started = awaitStarted(activity);
        }
        return started;
    }

    /** Waits up to ten seconds for the capture bar's button to take taps again once the picture is taken. */
    public static View awaitEnabled(View bar, int id) throws InterruptedException {
        idle();
        View button = bar.findViewById(id);
        for (int i = 0; i < 100 && (button == null || !button.isEnabled()); i++) {
            Thread.sleep(100);
            idle();
            button = bar.findViewById(id);
        }
        assertTrue(button.isEnabled());
        return button;
    }

    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user taps the view at its middle, where it shows on the 1080 x 2340 screen, through its window. */
    public static void tap(View view) {
        assertOnScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view shows wholly on the 1080 x 2340 screen. */
    public static void assertOnScreen(View view) {
        Rect at = bounds(view);
        assertTrue(view + " at " + at, view.isShown() && !at.isEmpty() && new Rect(0, 0, 1080, 2340).contains(at));
    }

    /** Where the view shows on the screen. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The item of the open menu (the newest window) that shows the title. */
    public static View menuItem(String title) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(WindowManager.class))).getViews();
        ArrayList<View> found = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (title.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
