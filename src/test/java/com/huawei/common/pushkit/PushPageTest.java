package com.huawei.common.pushkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.common.customtab.BoardActivity;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.view.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * After the user has agreed at the start, the push service delivers a message with a page link; the app shows it as
 * a notification, and tapping the notification opens the page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPageTest {
    @Test
    public void pushMessageNotificationOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent camera = StartSteps.agree();
        Robolectric.buildActivity(ScannerActivity.class, camera).setup().pause().stop();
        StartSteps.idle();
        shadowOf(app).clearNextStartedActivities();

        // The push service starts the app's messaging service (found by its manifest filter) with the message.
        Intent push = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("data", "{\"deeplink\":\"vision://board/custom/https://m.example.com/offer\","
                        + "\"title\":\"Autumn offer\",\"content\":\"Scan and save\"}");
        ResolveInfo service = app.getPackageManager().resolveService(push, 0);
        assertEquals(PushKitService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(PushKitService.class, push).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shown = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Autumn offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The user taps it: the link resolves to the board page, which opens the page in the browser.
        notification.contentIntent.send();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(BoardActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<BoardActivity> board = Robolectric.buildActivity(BoardActivity.class, link).setup();
        StartSteps.idle();
        Intent page = StartSteps.nextStarted(board.get());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://m.example.com/offer", page.getDataString());
    }
}
