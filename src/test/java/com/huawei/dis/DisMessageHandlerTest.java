/*
 * Sends one request message, built as the DIS server would, to DisReceiverService's binder. It
 * checks that the callback registered for scene 7 receives the session and call parameters merged
 * into one JSON text. It also checks that the callback's reply reaches the request's replyTo
 * messenger, carrying the request id r1.
 */
package com.huawei.dis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that the DIS server sends to the app's receiver service: a registered receiver gets the session and call
 * parameters and answers the request through the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DisMessageHandlerTest {
    @Test
    public void registeredReceiverGetsTheRequestAndAnswersIt() throws Exception {
        List<String> received = new ArrayList<>();
        // Scene code 7 is the registration key. The callback replies from inside onResult, using
        // the session id s1 taken from the request.
        DisMessageHandler.getInstance().registerReceiver(7, new DisResultCallback() {
            @Override
            public void onResult(int sceneCode, int result, String data) {
                received.add(sceneCode + " " + data);
                DisMessageHandler.getInstance().replyToRequest("s1", 0, "done");
            }
        });
        List<Bundle> replies = new ArrayList<>();
        Message request = Message.obtain(null, 1);
        // Replies are handled on the main looper, so they are only collected once that looper is
        // idled below.
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> replies.add(reply.getData())));
        Bundle data = new Bundle();
        data.putString("requestId", "r1");
        data.putString("session", "{\"id\":\"s1\"}");
        data.putString("callParams", "{\"a\":1}");
        request.setData(data);
        new Messenger(Robolectric.buildService(DisReceiverService.class).create().get().onBind(new Intent()))
                .send(request);
        // Runs the queued request and its reply on the main looper. Both lists stay empty without
        // this step.
        shadowOf(Looper.getMainLooper()).idle();
        // The data text nests both parsed objects, under the keys session and callParams, in that
        // order.
        assertEquals("[7 {\"session\":{\"id\":\"s1\"},\"callParams\":{\"a\":1}}]", received.toString());
        assertEquals(1, replies.size());
        assertEquals("done", replies.get(0).getString("serviceReply"));
        assertEquals("r1", replies.get(0).getString("requestId"));
    }
}
