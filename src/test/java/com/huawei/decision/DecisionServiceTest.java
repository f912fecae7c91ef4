package com.huawei.decision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.JsonParser;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.shoppingconfig.ShoppingAppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * From the start, on a device sold in China with a shopping-app config from an earlier run: when the camera screen is
 * ready, the app trains the system decision engine on the config's apps, asks it for the favourite shopping app and
 * keeps the answer as the app the shopping results favour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecisionServiceTest {
    @Test
    public void favouriteShoppingAppComesFromTheDecisionEngine() throws Exception {
        DecisionEngine engine = new DecisionEngine();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.huawei.recsys", "com.huawei.common.service.Decision"), engine);
        PreferenceUtil.writeString("shop_app_preference_config_parameters", "{\"duration\":\"30\",\"gap\":\"7\","
                + "\"period\":\"30\",\"apps\":[[{\"packageName\":\"com.example.mall\"},{\"packageName\":\"com.example.shop\"}]]}");
        PreferenceUtil.writeString("shop_app_preference_config_request_date", String.valueOf(System.currentTimeMillis()));

        StartSteps.toCameraScreen();
        ShoppingAppPreference preference = new ShoppingAppPreference();
        for (int i = 0; i < 80 && preference.getSupporterPackageName().isEmpty(); i++) {
            Thread.sleep(100);
            StartSteps.idle();
        }

        assertEquals(2, engine.events.size());
        assertEquals("huawei.intent.action.configFavoriteApp", engine.events.get(0).get("category"));
        assertEquals(30, engine.events.get(0).get("period"));
        assertEquals("huawei.intent.action.getFavoriteApp", engine.events.get(1).get("category"));
        assertEquals(7, engine.events.get(1).get("gap"));
        assertEquals("com.example.mall", preference.getSupporterPackageName());
    }

    /**
     * Stand-in for the system decision engine (service com.huawei.recsys/com.huawei.common.service.Decision), spoken to
     * over its binder: code 1 with token "com.huawei.common.service.IDecision", the event map and a callback binder.
     * It learns the apps it is trained on and answers a favourite-app request with the first of them through the
     * callback's code 1, or with a failure code and no app if it has not been trained.
     */
    static final class DecisionEngine extends Binder {
        final List<Map<?, ?>> events = new ArrayList<>();

        private String favourite;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.huawei.common.service.IDecision");
            Map<?, ?> event = data.readHashMap(getClass().getClassLoader());
            IBinder callback = data.readStrongBinder();
            events.add(event);
            if ("huawei.intent.action.configFavoriteApp".equals(event.get("category"))) {
                favourite = JsonParser.parseString((String) event.get("apps")).getAsJsonArray().get(0)
                        .getAsJsonArray().get(0).getAsJsonObject().get("packageName").getAsString();
            } else if (callback != null) {
                Map<String, Object> answer = new HashMap<>();
                answer.put("resultCode", favourite == null ? -1 : 0);
                if (favourite != null) {
                    answer.put("app", "{\"packageName\":\"" + favourite + "\"}");
                }
                Parcel out = Parcel.obtain();
                Parcel back = Parcel.obtain();
                out.writeInterfaceToken("com.huawei.common.service.IDecisionCallback");
                out.writeMap(answer);
                callback.transact(1, out, back, 0);
                back.readException();
                out.recycle();
                back.recycle();
            }
            reply.writeNoException();
            return true;
        }
    }
}
