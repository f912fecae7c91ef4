package com.huawei.scanner.quickpayswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.bubblewidget.FloatLayout;
import com.huawei.scanner.StartSteps;
import com.huawei.scanner.quickpay.QuickPayStartActivity;
import com.huawei.scanner.quickpay.awareness.NegativeAwarenessReceiver;
import com.huawei.scanner.quickpay.awareness.NegativeStatusManager;
import com.huawei.scanner.quickpay.model.QuickPayModel;
import com.huawei.scanner.quickpay.wx.PayMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The quick-pay start page, started by the system, arms the accidental-start fence and starts the floating switch
 * service; back on the home screen it opens the chosen pay method (the wallet, not installed here), and as that fails
 * the floating window offers the installed Alipay instead; tapping it opens Alipay's pay code (no payment is made)
 * and closes the window and the service.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatSwitchTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final ComponentName HOME = new ComponentName("com.huawei.android.launcher",
            "com.huawei.android.launcher.unihome.UniHomeLauncher");

    @Test
    public void failedDefaultPayOffersAnInstalledPayAppInTheFloatingWindow() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ShadowSettings.setCanDrawOverlays(true);
        KoinJavaComponent.<QuickPayModel>get(QuickPayModel.class).selectPayType(PayMethod.HUAWEI_PAY);
        installAlipay(app);
        StartSteps.idle(); // the app's own start-up work

        // The system starts the quick-pay start page by its component; its fragment, once resumed, has the presenter
        // start the floating service and finish the page (never drawn).
        Intent entry = new Intent().setClassName(app.getPackageName(), QuickPayStartActivity.class.getName());
        assertNotNull(app.getPackageManager().resolveActivity(entry, 0));
        Activity page = Robolectric.buildActivity(QuickPayStartActivity.class, entry).create().start().resume().get();
        StartSteps.idle();
        assertTrue(page.isFinishing());
        // The page also registered the awareness fence: a pay app left at once after it makes the fence broadcast
        // to the receiver the manifest declares with its permission, and the start counts as accidental.
        Intent exit = new Intent("com.huawei.scanner.intent.action.HIVISION_MISTRIGGER_QUICKPAY")
                .setPackage(app.getPackageName());
        assertEquals("com.huawei.scanner.permission.CALL_PAYMENT_QRCODE", app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, NegativeAwarenessReceiver.class), 0).permission);
        app.sendBroadcast(exit);
        StartSteps.idle();
        assertTrue(KoinJavaComponent.<NegativeStatusManager>get(NegativeStatusManager.class).isNegative());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), start.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(start, 0));

        // The service waits for the home screen (told by the activity notifier) before it opens the pay method.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class, start).create()
                .startCommand(0, 1);
        FloatService service = controller.get();
        service.onResume(HOME);
        StartSteps.idle();

        View window = floating(app);
        assertEquals(app.getString(R.string.quick_pay_switch_title_choose),
                ((TextView) window.findViewById(R.id.title)).getText().toString());
        RecyclerView list = window.findViewById(R.id.paymethod_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(1, list.getChildCount());
        ViewGroup item = (ViewGroup) list.getChildAt(0);
        assertEquals(app.getString(R.string.quick_pay_name_alipay),
                ((TextView) item.findViewById(R.id.pay_name)).getText().toString());

        item.performClick();
        StartSteps.idle();
        assertNull(floating(app));
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000056&chInfo=ch_huaweiSwing", opened.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The default pay having failed, the chosen one is kept as the default for the next quick-pay start.
        assertEquals(PayMethod.ALI_PAY,
                KoinJavaComponent.<QuickPayModel>get(QuickPayModel.class).getDefaultPayType());

        controller.destroy();
    }

    private static void installAlipay(Application app) {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = ALIPAY;
        shadowOf(app.getPackageManager()).installPackage(alipay);
        IntentFilter payCode = new IntentFilter(Intent.ACTION_VIEW);
        payCode.addCategory(Intent.CATEGORY_DEFAULT);
        payCode.addDataScheme("alipays");
        ComponentName main = new ComponentName(ALIPAY, ALIPAY + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, payCode);
    }

    /** The window the service adds over other apps, if any. */
    private static View floating(Application app) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class)))
                .getViews()) {
            if (view instanceof FloatLayout) {
                return view;
            }
        }
        return null;
    }
}
