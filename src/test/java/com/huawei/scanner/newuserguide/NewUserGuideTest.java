package com.huawei.scanner.newuserguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloudstandin.CloudStandIn;
import com.huawei.scanner.R;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.userguide.download.UrlResourceDownloader;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * After the start the camera screen loads the new-user guide from the cloud (HAG, here the local stand-in
 * stubs/cloudstandin); on a mode it has a guide for, a new user sees the guide at once and, once it is closed, an
 * entrance that opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's 1080 x 2340 screen
public class NewUserGuideTest {
    @Before
    public void setUp() throws IOException {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        CloudStandIn.stop();
    }

    @Test
    public void newUserSeesTheModesGuideAndOpensItAgainFromTheEntrance() throws InterruptedException {
        ScannerActivity scanner = StartSteps.toCameraScreen();
        View entrance = scanner.findViewById(R.id.main_entrance_newcomer_guide);
        ViewGroup guide = scanner.findViewById(R.id.main_page_newcomer_layout);
        // The guide loads in the background: the user switches to the text mode, and away and back until it is there.
        StartSteps.switchMode(scanner, R.string.mode_text);
        for (int i = 0; i < 40 && entrance.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            StartSteps.switchMode(scanner, R.string.mode_qrcode);
            StartSteps.closeGuide(scanner);
            StartSteps.switchMode(scanner, R.string.mode_text);
        }
        assertEquals(View.VISIBLE, entrance.getVisibility());
        assertEquals("Text recognize", title(guide));

        // A touch closes the guide; a touch on the entrance, on the screen above the tab bar, opens it again.
        StartSteps.closeGuide(scanner);
        assertEquals(0, guide.getChildCount());
        int[] at = new int[2];
        scanner.findViewById(R.id.bottomTabBar).getLocationInWindow(at);
        int tabBarTop = at[1];
        entrance.getLocationInWindow(at);
        assertTrue(at[1] + entrance.getHeight() <= tabBarTop);
        StartSteps.tap(entrance);
        assertEquals("Text recognize", title(guide));
    }

    @Test
    public void aGuideFileKeptFromAnEarlierStartCountsAsLoaded() throws Exception {
        // Each camera screen gets its own downloader; the file of an earlier one is still on the disk.
        // The file is there, so the url is never fetched.
        String url = "https://guide.invalid/earlier.png";
        UrlResourceDownloader downloader = new UrlResourceDownloader();
        Files.write(downloader.getCacheFile(url).toPath(), new byte[] {1});
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> downloader.preload(url, done));
        assertTrue(downloader.isLoaded(url));
    }

    private static String title(ViewGroup guide) {
        assertEquals(1, guide.getChildCount());
        return ((TextView) guide.getChildAt(0).findViewById(R.id.new_user_guide_title)).getText().toString();
    }
}
