package com.huawei.hitouch.hiactionability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hitouch.hiactionability.action.service.ActionService;
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import action.ipc.ActionCallback;
import action.ipc.ActionInterface;

/**
 * HiBoard binds the card service by the action the manifest declares and calls it through the interface's proxy:
 * it switches the express cards on and off, reads whether the user agreed to the app's terms, sets properties, asks
 * for the express card list (the express module is a stand-in with no cards, so the app answers "nothing" with 101)
 * and for the bound phone (the cloud is closed).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionServiceTest {
    private static final String HIBOARD = "com.huawei.intelligent";

    @Test
    public void hiBoardSwitchesCardsAndAsksForTheExpressList() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.huawei.hitouch.common").setPackage(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().resolveService(bind, 0);
        assertNotNull(declared);
        assertEquals(ActionService.class.getName(), declared.serviceInfo.name);
        assertTrue(declared.serviceInfo.exported);

        ActionService service = Robolectric.buildService(ActionService.class, bind).create().get();
        ComponentName name = new ComponentName(app.getPackageName(), ActionService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(bind));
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
        idle();
        assertNotNull(bound.get());
        // The binder as another process sees it: calls go through the proxy and parcels.
        ActionInterface hiAction = ActionInterface.ActionStub.asInterface(new Remote(bound.get()));
        assertTrue(hiAction.getClass().getName().endsWith("ActionProxy"));

        assertEquals("2.0.6", hiAction.getVersion());
        hiAction.enableCard(HIBOARD, 1, 1);
        assertEquals(1, hiAction.getTypeEnable(HIBOARD, 1));
        hiAction.enableCard(HIBOARD, 1, 0);
        assertEquals(0, hiAction.getTypeEnable(HIBOARD, 1));
        assertEquals(101, hiAction.getTypeEnable("com.example.other", 1));
        assertEquals(0, hiAction.setProperty("comm_enable_Hitouch_collect", "true"));
        assertEquals(101, hiAction.setProperty("comm_enable_Hitouch_collect", "yes"));
        assertEquals("false", hiAction.getProperty("hitouch_user_agreement"));
        new PrivacyAgreementDispatcher().agreePrivacy(); // what the welcome page's "agree" saves
        assertEquals("true", hiAction.getProperty("hitouch_user_agreement"));
        assertEquals(0, hiAction.setProperty("hiboard_user_agreement", "true"));

        hiAction.enableCard(HIBOARD, 1, 1);
        Answers answers = new Answers();
        hiAction.getListAsync(1, true, "{}", answers);
        assertEquals("101:", answers.next());
        hiAction.getPhoneV2(answers);
        assertEquals("101:hitouch cloud is close", answers.next());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** HiBoard's callback: keeps each answer as "code:data". */
    private static class Answers extends ActionCallback.ActionCallbackStub {
        private final BlockingQueue<String> queue = new ArrayBlockingQueue<>(4);

        @Override
        public void onResult(int code, String data) {
            queue.add(code + ":" + data);
        }

        @Override
        public void onDivide(int type, String data) {
        }

        @Override
        public void onCardData(int cardType, String cardCode) {
        }

        String next() throws InterruptedException {
            return queue.poll(5, TimeUnit.SECONDS);
        }
    }

    /** A binder from another process: no local interface, every call is a transaction. */
    private static class Remote extends Binder {
        private final IBinder binder;

        Remote(IBinder binder) {
            this.binder = binder;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return binder.transact(code, data, reply, flags);
        }
    }
}
