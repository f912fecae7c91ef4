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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.bubblewidget.FloatLayout;
import com.huawei.scanner.quickpay.model.QuickPayModel;
import com.huawei.scanner.quickpay.presenter.QuickPayStartPresenter;
import com.huawei.scanner.quickpay.view.QuickPayStartFragment;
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

import java.time.Duration;

/**
 * The quick-pay start page starts the floating switch service; back on the home screen it opens the chosen pay
 * method (the wallet, not installed here), and as that fails the floating window offers the installed Alipay
 * instead; tapping it opens Alipay's pay code (no payment is made) and closes the window and the service.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatSwitchTest {
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final ComponentName HOME = new ComponentName("com.huawei.android.launcher",
            "com.huawei.android.launcher.unihome.UniHomeLauncher");

    @Test
    public void failedDefaultPayOffersAnInstalledPayAppInTheFloatingWindow() {
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ShadowSettings.setCanDrawOverlays(true);
        KoinJavaComponent.<QuickPayModel>get(QuickPayModel.class).selectPayType(PayMethod.HUAWEI_PAY);
        installAlipay(app);

        // The quick-pay start page, once shown, has its presenter start the floating service and finish the page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QuickPayStartFragment fragment = new QuickPayStartFragment();
        new QuickPayStartPresenter(fragment);
        page.getFragmentManager().beginTransaction().add(fragment, "start").commitNow();
        assertTrue(page.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), start.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(start, 0));

        // The service waits for the home screen (told by the activity notifier) before it opens the pay method.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class, start).create()
                .startCommand(0, 1);
        FloatService service = controller.get();
        service.onResume(HOME);
        idle();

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
        idle();
        assertNull(floating(app));
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000056&chInfo=ch_huaweiSwing", opened.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
