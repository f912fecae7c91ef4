/*
 * Binds MessageService the way HiBoard would and drives it three ways: extras on the bind intent,
 * a withdrawn-agreement transaction (code 2) and a data-transmission transaction (code 1). It
 * checks the broadcasts recorded by Robolectric's shadow application and the card-type settings
 * kept in HiActionSettings. The idle helper runs the main looper between steps, and the sent
 * helper filters recorded broadcasts by action. The broadcast list is cleared before the code 2
 * call, so only relays from that call are counted.
 */
package com.huawei.hitouch.hiactionability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hitouch.hiactionability.action.service.MessageService;
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import action.ipc.ActionCallback;

/**
 * HiBoard binds the message service as the manifest declares it: an express status it hands over on binding goes
 * back out to HiBoard as the app's express broadcast; a "user agreement withdrawn" message switches the card types
 * off, and the enable-card receiver relays the express switch to the decision and content-sensor apps; a data
 * transmission request answers done (no old HiAction data to move).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * Interface token that call writes before any argument of every transaction.
     */
    private static final String DESCRIPTOR = "com.huawei.hiaction.outer.IActionService";

    @Test
    public void hiBoardHandsOverExpressStatusAndWithdrawsAgreement() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        // These extras are the express status handed over at bind time. The phone extra is
        // included so the test can check that it is not passed on in the broadcast.
        Intent bind = new Intent("com.huawei.hitouch.message").setPackage(app.getPackageName())
                .putExtra("status", "signed").putExtra("pocketId", 42L).putExtra("notifyId", 7)
                .putExtra("categary", "express").putExtra("phone", "13800000000");
        ResolveInfo declared = app.getPackageManager().resolveService(bind, 0);
        assertNotNull(declared);
        assertEquals(MessageService.class.getName(), declared.serviceInfo.name);
        assertTrue(declared.serviceInfo.exported);

        MessageService service = Robolectric.buildService(MessageService.class, bind).create().get();
        // Registers the service's own binder for this component, so the bindService call below
        // connects straight to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), MessageService.class.getName()), service.onBind(bind));
        AtomicReference<IBinder> bound = new AtomicReference<>();
        assertTrue(app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                bound.set(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName component) {
            }
        }, Context.BIND_AUTO_CREATE));
        // Robolectric posts onServiceConnected to the main looper, so bound stays null until the
        // looper is idled here.
        idle();
        assertNotNull(bound.get());

        Intent express = null;
        // Polls up to 50 times at 100 ms, about 5 seconds in all, since the test does not rely on
        // the broadcast being sent by the time binding returns.
        for (int i = 0; i < 50 && express == null; i++) {
            Thread.sleep(100);
            express = sent(app, "com.huawei.hiaction.EXPRESS").stream().findFirst().orElse(null);
        }
        assertNotNull(express);
        assertEquals("signed", express.getStringExtra("status"));
        assertEquals(42L, express.getLongExtra("pocketId", 0));
        assertEquals("express", express.getStringExtra("categary"));
        // The phone number given on the bind intent is not forwarded in the broadcast.
        assertFalse(express.hasExtra("phone"));

        // The user had both card types on; HiBoard tells the service its agreement is withdrawn.
        HiActionSettings.enableType(app, 1, 1);
        HiActionSettings.enableType(app, 2, 1);
        idle();
        // Drops the broadcasts recorded so far, so the relay count below only sees what follows
        // the code 2 call.
        shadowOf(app).clearBroadcastIntents();
        // Arguments follow the token in order: message type 6, then the sender as packageName
        // JSON.
        call(bound.get(), 2, data -> {
            data.writeInt(6);
            data.writeString("{\"packageName\":\"com.huawei.intelligent\"}");
        });
        idle();
        assertEquals(0, HiActionSettings.getTypeEnable(app, 1));
        assertEquals(0, HiActionSettings.getTypeEnable(app, 2));
        // Relayed twice (decision app, then content sensor) with the same intent; the test sees its last form.
        List<Intent> relayed = sent(app, "com.huawei.hiaction.enablecard");
        assertEquals(2, relayed.size());
        assertEquals(0, relayed.get(1).getIntExtra("enable", -1));
        // Index 1 shows the final target and an enable value of 0, meaning switched off.
        assertEquals("com.huawei.contentsensor", relayed.get(1).getPackage());

        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(2);
        ActionCallback callback = new ActionCallback.ActionCallbackStub() {
            @Override
            public void onResult(int code, String data) {
                results.add(code);
            }

            @Override
            public void onDivide(int type, String data) {
            }

            @Override
            public void onCardData(int cardType, String cardCode) {
            }
        };
        // Code 1 carries only the callback binder. The service answers through the callback's
        // onResult.
        call(bound.get(), 1, data -> data.writeStrongBinder(callback.asBinder()));
        // Expects result 100 from the transfer. poll waits up to 5 seconds and returns null on
        // timeout, which fails this equality.
        assertEquals(Integer.valueOf(100), results.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Lets each call site write its own arguments after the interface token.
     */
    private interface Writer {
        void write(Parcel data);
    }

    /** HiBoard's side of the interface: one transaction with the descriptor, then the reply's exception header. */
    private static void call(IBinder binder, int code, Writer writer) throws RemoteException {
        // Both parcels are recycled in finally, so a failed assertion still hands them back.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writer.write(data);
            // transact returns false when the binder does not handle the code, so asserting true
            // catches an unknown code.
            assertTrue(binder.transact(code, data, reply, 0));
            // Reads the exception header the service writes into the reply. A remote exception
            // recorded there is rethrown here.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Returns every recorded broadcast with the given action in send order, including repeated
     * sends of the same intent.
     */
    private static List<Intent> sent(Application app, String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Advances the main looper's clock by 2 seconds, running everything posted or delayed within
     * that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
