/*
 * Launches another app from a URL carried by the card. parseMessage stores the URL and uses
 * category as the jump type. forwardServer fires an ACTION_VIEW intent and shows a failure toast
 * if no activity starts; after a successful start it may show a risk notice, depending on the jump
 * type.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;
import com.huawei.scanner.basicmodule.util.toast.ToastCallback;

import org.koin.java.KoinJavaComponent;

/**
 * 启动三方应用
 */
public class LaunchAppServer implements IServer {

    private static final String TAG = "LaunchAppServer";

    private Context mContext;
    private String mLaunchUrl;
    /**
     * 跳转类型，决定跳转成功后是否弹出风险提示
     */
    private int mJumpType;

    public LaunchAppServer(Context context) {
        mContext = context;
    }

    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        // Non-String data is ignored, leaving the stored URL and jump type unchanged.
        if (data instanceof String) {
            mLaunchUrl = (String) data;
            mJumpType = category;
            Logger.logDebug(TAG, "launch url=" + mLaunchUrl + "\njumpType=" + mJumpType);
        }
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        // An empty URL returns false with no toast and no callback.
        if (TextUtils.isEmpty(mLaunchUrl)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLaunchUrl));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets the start work from a non-Activity Context, and combined with
        // MULTIPLE_TASK it asks for a separate task for the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        boolean jumpStatus = ActivityUtil.startupActivity(mContext, intent);
        if (!jumpStatus) {
            ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class)).showMessageRes(mContext, R.string.three_app_jump_failed);
        }

        if (jumpStatus && isNeedToShowToast(mJumpType, mLaunchUrl)) {
            riskControlToast(mContext);
        }

        return jumpStatus;
    }

    /**
     * Jump type 0 shows the notice only when PackageManagerUtil.isThirdPartyApp returns true for
     * the URL; type 1 always shows it; any other value never does.
     */
    private Boolean isNeedToShowToast(int jumpType, String intent) {
        switch (jumpType) {
            case 0:
                return PackageManagerUtil.isThirdPartyApp(intent);
            case 1:
                return true;
            default:
                return false;
        }
    }

    private static void riskControlToast(final Context context) {
        ((ToastCallback) KoinJavaComponent.get(ToastCallback.class)).showJumpToast(context);
    }
}
