/*
 * Opens WeChat's pay code. startWeChatPay checks WeChat's API level, registers with the WeChat SDK
 * when not yet registered, launches WeChat's launcher activity, and then asks
 * WxCaller.openOfflinePay for the pay code off the calling thread. When WeChat is in the app-lock
 * list, the request is deferred to a content observer on the unlocked list. The observer fires the
 * request once WeChat appears there and posts a message so the handler unregisters it. A failed
 * request is retried once after 800 ms, and only when the first code was 13.
 */
package com.huawei.scanner.quickpay.wx;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.huawei.android.content.ContentResolverEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 微信支付处理类
 */
public class WxInstantPay {
    /**
     * Static and shared across instances, while the registered flag is per instance, so each new
     * instance registers again and replaces it.
     */
    private static com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    /**
     * Stays false after a failed registerApp, so the next startWeChatPay tries again.
     */
    private boolean registered = false;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this class must
     * be created on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2020:
                    BaseAppUtil.getAppContext()
                            .getContentResolver()
                            .unregisterContentObserver(lockObserver);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With a null Handler, onChange runs directly on the delivering thread instead of being posted
     * to a looper.
     */
    private ContentObserver lockObserver = new ContentObserver(null) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.i("WxInstantPay", "WeChat mObserver get onChange");

            String unlockList = SettingsEx.Secure.getStringForUser(BaseAppUtil.getAppContext().getContentResolver(),
                    "applock_unlocked_list", 0);
            // if wechat app is unlocked, open pay code in wechat immediately.
            if (null != unlockList && unlockList.indexOf("com.tencent.mm") != -1) {
                Logger.i("WxInstantPay", "Unlock WeChat Success, Start query paycode");
                openPayCodeAsync();

                // Removing pending 2020 messages first keeps at most one unregister request queued
                // when several changes arrive close together.
                handler.removeMessages(2020);
                Message msg = Message.obtain();
                msg.what = 2020;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * This and openPayCodeOnUnlock only delegate. Declaring Throwable lets them serve as RxJava
     * Action lambdas.
     */
    private void retryOpenOfflinePay(int retCode) throws Throwable {
        reopenOfflinePay(retCode);
    }

    private void openPayCodeOnUnlock() throws Throwable {
        openPayCode();
    }

    /**
     * register to observe app lock status
     *
     * @param context context
     */
    private void registerAppLockObserver(Context context) {
        ContentResolverEx.registerContentObserver(context.getContentResolver(),
                Settings.Secure.getUriFor("applock_unlocked_list"),
                false, lockObserver, 0);
    }

    /**
     * Register wx api
     */
    private void registerWxApp() {
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(BaseAppUtil.getAppContext(), WxCaller.getWeChatAppId(), false);
        registered = wxApi.registerApp(WxCaller.getWeChatAppId());
        if (registered) {
            Logger.i("WxInstantPay", "registerApp success");
        } else {
            Logger.e("WxInstantPay", "registerApp fail");
        }
    }

    /**
     * Reopen offline pay when the return code is 13.
     *
     * @param retCode return code
     */
    private void reopenOfflinePay(int retCode) {
        Logger.i("WxInstantPay", "reopenOfflinePay");
        // Codes other than 13 are dropped, and the retry's own result is only logged, so no second
        // retry follows.
        if (retCode == 13) {
            Logger.i("WxInstantPay", "reOpenOfflinePayTask run");
            int reopenPayRet = WxCaller.openOfflinePay(BaseAppUtil.getAppContext(),
                    WxCaller.getWeChatAppId(), true);
            Logger.i("WxInstantPay", "reopenOfflinePay: " + reopenPayRet);
        }
    }

    private void openPayCode() {
        Logger.i("WxInstantPay", "appid: " + WxCaller.getWeChatAppId());
        int ret = WxCaller.openOfflinePay(BaseAppUtil.getAppContext(), WxCaller.getWeChatAppId(), true);
        if (ret == 1) {
            Logger.i("WxInstantPay", "open paycode successful");
        } else {
            Logger.e("WxInstantPay", "fail to open paycode , ret = " + ret);
            // delay without a scheduler runs on RxJava's computation scheduler, so the retry
            // happens 800 ms later off this thread.
            Completable.complete().delay(800L,
                    TimeUnit.MILLISECONDS).subscribe(() -> retryOpenOfflinePay(ret));
        }
    }

    private void openPayCodeAsync() {
        // observeOn moves completion, and with it the provider query inside openPayCode, onto the
        // computation scheduler.
        Completable.complete()
                .observeOn(Schedulers.computation())
                .subscribe(() -> openPayCodeOnUnlock());
    }

    /**
     * 打开微信支付
     *
     * @throws PayException 支付异常
     */
    public void startWeChatPay() throws PayException {
        // A level below 8, including 0 when WeChat is missing, fails before any registration or
        // launch.
        if (WxCaller.getMmApiLevel(BaseAppUtil.getAppContext()) < 8) {
            Logger.e("WxInstantPay", "not support payment code");
            throw new PayException("not support payment code exception");
        }

        if (!registered) {
            registerWxApp();
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            // NEW_TASK lets the application context start an activity, and CLEAR_TASK drops
            // WeChat's existing task first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("android.intent.action.VIEW");
            IntentExEx.addHwFlags(intent,2);

            PendingIntent lingPendingIntent = PendingIntent
                    .getActivity(BaseAppUtil.getAppContext(), 0, intent, 0);

            if (lingPendingIntent != null) {
                lingPendingIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            Logger.e("WxInstantPay", "open wechat pay error = " + e.getMessage());
            throw new PayException("wx pendingIntent exception");
        }

        // The lock list is read only after WeChat has been launched, so the pay-code request
        // always follows the launch.
        String lockList = SettingsEx.Secure.getStringForUser(BaseAppUtil.getAppContext().getContentResolver(),
                "app_lock_list", 0);
        Logger.i("WxInstantPay", "Get AppLockList = " + lockList);

        if (null != lockList && lockList.indexOf("com.tencent.mm") != -1) {
            Logger.i("WxInstantPay", "Wechat is in applock, registerAppUnLockObserver");
            registerAppLockObserver(BaseAppUtil.getAppContext());
        } else {
            openPayCodeAsync();
        }
    }
}
