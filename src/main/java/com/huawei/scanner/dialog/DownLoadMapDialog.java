/*
 * Shows an AlertDialog that asks the user to get an app that is not installed, and reports
 * "appear", "ok" and "cancel" events under a report code chosen from the target package name.
 * showDialog has to run first, because it stores the package name and report code that the button
 * listeners read later. Confirming first passes through UnlockController, taken from Koin, and
 * then opens the store page through BaseAppUtil.refreshHiSpacePage. The optional
 * DialogStateListener gets true when showDialog starts, and false on cancel, on back press, on a
 * completed confirm, or on dismissDialog.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.basicmodule.util.toast.ContextToast;
import com.huawei.scanner.resource.DialogStringIds;
import com.huawei.scanner.keyguard.unlock.ContinueCallback;
import com.huawei.scanner.keyguard.unlock.UnlockController;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * 引导下载外部应用的弹窗
 */
public class DownLoadMapDialog {
    private static final String TAG = "DownLoadMapDialog";

    /**
     * The activity is held weakly, so this helper does not keep it reachable; once it is cleared,
     * showDialog and the confirm handler stop early.
     */
    private WeakReference<Activity> activityRef;

    private Dialog dialog;

    private DialogStateListener stateListener = null;

    private ContextToast errorListener;

    private String packageName;

    /**
     * Report code for every event of this dialog; it keeps its previous value (0 before any match)
     * when the package name is null or not one of the three handled names.
     */
    private int tipType;

    public DownLoadMapDialog(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Maps the three known package names to their report codes; any other name only logs a warning
     * and leaves tipType unchanged.
     */
    private void resolveTipType() {
        if (Logger.checkNull(TAG, packageName)) {
            return;
        }
        if (ScanConfig.emailPackageName.equals(packageName)) {
            tipType = ScanConfig.ReportEventId.EMAIL_NOT_INSTALLED_TIP.getCode();
        } else if ("com.huawei.fastapp".equals(packageName)) {
            tipType = ScanConfig.ReportEventId.FASTAPP_NOT_INSTALLED_TIP.getCode();
        } else if ("com.eg.android.AlipayGphone".equals(packageName)) {
            tipType = ScanConfig.ReportEventId.APP_NOT_INSTALLED.getCode();
        } else {
            Logger.logWarn(TAG, "unexpected package name.");
        }
    }

    /**
     * 展示弹窗，标题默认
     *
     * @param content 弹窗内容
     * @param packageName 外链的包名
     */
    public void showDialog(String content, String packageName) {
        // Package name and tipType must be set before the report below and before any button is
        // clicked, because both listeners read them.
        this.packageName = packageName;
        resolveTipType();
        try {
            JSONObject dialogTipObject = new JSONObject();
            dialogTipObject.put("Confirm", "appear");
            BasicReporter.reportEventWithJson(
                    BaseAppUtil.getAppContext(), tipType, dialogTipObject);
        } catch (JSONException e) {
            Logger.logInfo(TAG, "createAndShowDialog JSONException");
        }
        // The listener hears true before the activity is checked, so it can get true even when no
        // dialog ends up shown.
        if (stateListener != null) {
            stateListener.onStateChanged(true);
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        String title = activity.getResources().getString(DialogStringIds.emailDownloadTitle);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(true)
                .setPositiveButton(
                        DialogStringIds.emailDownloadConfirm,
                        new DownloadConfirmListener())
                .setNegativeButton(
                        DialogStringIds.emailDownloadCancel,
                        new DownloadCancelListener())
                .create();
        // The dialog is created and stored even when the activity is finishing but is shown only
        // otherwise, so isDialogShowing then returns false.
        if (!activity.isFinishing()) {
            dialog.show();
            Logger.logDebug(TAG, "createAndShowDialog: DownLoadMapDialog");
        }
        // Outside taps are disabled, so with setCancelable(true) only back press cancels, and the
        // cancel listener turns that into a false state callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogDismissListener());
    }

    /**
     * 让弹窗关闭
     */
    public void dismissDialog() {
        // Notifies the state listener only when one is set. cancelDialog closes the dialog whether or
        // not a listener is set.
        if (dialog != null) {
            dialog.dismiss();
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
        }
    }

    /**
     * 判断弹窗是否展示
     *
     * @return boolean True，展示
     */
    public boolean isDialogShowing() {
        // Returns false before showDialog has built a dialog.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 让弹窗取消
     */
    public void cancelDialog() {
        // dismiss() does not fire the OnCancelListener, so unlike dismissDialog this closes the
        // dialog with no state callback.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显隐状态监听
     */
    public interface DialogStateListener {
        /**
         * 显隐状态改变回调
         * @param isShown true/false 展示/隐藏
         */
        void onStateChanged(boolean isShown);
    }

    /**
     * 取消监听
     */
    private class DialogDismissListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
        }
    }

    /**
     * 确定点击监听
     */
    private class DownloadConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialogInterface, int which) {
            // Confirm work runs only after UnlockController calls back onContinue; the state
            // callback and the "ok" report happen inside that callback.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ((UnlockController) KoinJavaComponent.get(UnlockController.class))
                    .unlockWithActivity(
                            activity,
                            new ContinueCallback() {
                                @Override
                                public void onContinue() {
                                    if (stateListener != null) {
                                        stateListener.onStateChanged(false);
                                    }
                                    try {
                                        // A failed store launch surfaces here as
                                        // ActivityNotFoundException; it shows a toast through
                                        // errorListener when one is set, otherwise only logs, then
                                        // dismisses the dialog.
                                        BaseAppUtil.refreshHiSpacePage(activity, packageName);
                                    } catch (ActivityNotFoundException e) {
                                        if (errorListener != null) {
                                            errorListener.showShortRes(DialogStringIds.linkToMarketFailed);
                                        } else {
                                            Logger.logError(TAG, "linkToAppMarket error");
                                        }
                                        dialogInterface.dismiss();
                                    }
                                    try {
                                        // The "ok" event is reported whether or not the store
                                        // launch succeeded.
                                        JSONObject dialogTipObject = new JSONObject();
                                        dialogTipObject.put("Confirm", "ok");
                                        BasicReporter.reportEventWithJson(
                                                BaseAppUtil.getAppContext(),
                                                tipType,
                                                dialogTipObject);
                                    } catch (JSONException e) {
                                        Logger.logDebug(TAG, "onContinue JSONException");
                                    }
                                }
                            });
        }
    }

    /**
     * 取消点击监听
     */
    private class DownloadCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the stored dialog directly, then notifies the listener and reports "cancel"
            // with the same tipType as the "appear" event.
            DownLoadMapDialog.this.dialog.dismiss();
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            try {
                JSONObject dialogTipObject = new JSONObject();
                dialogTipObject.put("Confirm", "cancel");
                BasicReporter.reportEventWithJson(
                        BaseAppUtil.getAppContext(), tipType, dialogTipObject);
            } catch (JSONException e) {
                Logger.logDebug(TAG, "onClick JSONException");
            }
        }
    }

    /**
     * 设置监听
     * @param listener listener
     */
    public void setStateListener(DialogStateListener listener) {
        stateListener = listener;
    }

    /**
     * Optional; without it a failed store launch is only logged.
     */
    public void setErrorListener(ContextToast listener) {
        errorListener = listener;
    }
}
