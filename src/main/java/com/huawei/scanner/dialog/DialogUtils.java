/*
 * Builds alert dialogs and launches the dialog-hosting activity with a Bundle that describes what
 * to show. The start*Dialog helpers fill that Bundle with string resource ids under keys such as
 * dialog_message_content_id. They also add the binder of a SingleAlertCallBack under
 * dialog_single_call_back and tag everything with the description action_dialog_single_alert. The
 * receiving activity reads those extras back, and button presses travel back through the binder
 * into the caller's OnBtnClick. initDialog is the shared builder that turns the ids into an
 * AlertDialog on the receiving side.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.baichuan.android.R;
import com.huawei.hitouch.hitouchcommon.common.capacity.action.ActionServerFactory;
import com.huawei.scanner.touch.util.ActivityUtil;
import com.huawei.scanner.touch.util.EnviromentUtil;
import com.huawei.base.log.Logger;

public class DialogUtils {
    private static final String TAG = "Scan_" + DialogUtils.class.getSimpleName();

    /**
     * 创建通用警告弹框
     * <p>
     * 动态创建带有两个按钮的dialog
     * @param activity 活动
     * @param title_id 标题id
     * @param message_string 消息提示字符串
     * @param positive_id 积极按钮的标题id
     * @param cancel_id 取消按钮的标题id
     * @param positiveRun 积极点击事件处理
     * @param negativeRun 消极点击事件处理
     * @param cancelRun 取消事件处理
     * @param timerRun 计时器点击事件（暂时没用）
     * @param view 自定义视图
     * @return Dialog 返回一个Dialog
     */
    public static AlertDialog initDialog(Activity activity, int title_id,
                                         String message_string,
                                         int positive_id,
                                         int cancel_id,
                                         final Runnable positiveRun,
                                         final Runnable negativeRun,
                                         final Runnable cancelRun, final Runnable timerRun, View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // A null message or a title id of 0 leaves that part unset, so a Bundle without those keys
        // gives a dialog with no message or no title.
        if (message_string != null) {
            builder.setMessage(message_string);
        }
        if (title_id != 0) {
            builder.setTitle(title_id);
        }

        // A custom view, when given, fills the content area; SingleAlertDialog passes null here.
        if (view != null) {
            builder.setView(view);
        }

        // 设置积极点击事件
        builder.setPositiveButton(positive_id == 0 ? android.R.string.ok : positive_id,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A null runnable makes the button just close the dialog, because
                        // AlertDialog dismisses itself after any button click.
                        if (positiveRun != null) {
                            positiveRun.run();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The cancel listener fires for cancellation such as the back key, not for button
                // presses, so cancelRun is kept separate from negativeRun.
                if (cancelRun != null) {
                    cancelRun.run();
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning false leaves every key to the dialog's default handling, so back still
                // cancels and reaches cancelRun.
                return false;
            }
        });

        // 设置消极点击事件
        builder.setNegativeButton(cancel_id == 0 ? android.R.string.cancel : cancel_id,
                new DialogInterface.OnClickListener() {

                    // Because id 0 falls back to the platform Cancel text, this button is always
                    // added. For example, startNoNetworkDialog sets no negative id and still gets
                    // a Cancel button; a null negativeRun only closes the dialog.
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (negativeRun != null) {
                            negativeRun.run();
                        }
                    }
                });

        // create() only builds the dialog; the caller must still call show().
        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * 启动HiTouch dialog activity
     * @param context 上下文
     * @param description dialog描述
     * @param description_data dialog描述附带的数据
     */
    public static void startHiTouchDialogActivity(Context context, String description, Bundle description_data) {
        // A null context skips the launch. The intent names only an action, no component, and
        // HiTouchDialogActivity reads both extras back together through getExtras.
        if (!Logger.checkNull(TAG, context)) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.scanner.dialog.DIALOG_ACTION");
            intent.putExtra("dialog_description", description);
            intent.putExtra("dialog_description_data", description_data);
            ActivityUtil.startupActivity(context, intent);
        }
    }

    /**
     * 启动网络连接提示Dialog activity
     * @param context 上下文
     */
    public static void startNoNetworkDialog(Context context) {
        if (!Logger.checkNull(TAG, context)) {
            // The positive button opens settings using the application context, not the passed
            // context; the cancel button does nothing.
            SingleAlertCallBack.OnBtnClick onBtnClick = new SingleAlertCallBack.OnBtnClick() {
                @Override
                public void positiveBtnClick() {
                    Logger.debugInfo(TAG, "goto setting.");
                    ActivityUtil.jumpToSettings(EnviromentUtil.getAppContext());
                }

                @Override
                public void cancelBtnClick() {

                }
            };

            SingleAlertCallBack singleAlertCallBack = new SingleAlertCallBack(onBtnClick);

            // No title or negative id is put here, so the dialog has no title and a Cancel button
            // with the platform text.
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_message_content_id", R.string.internet_disconnection);
            bundle.putInt("dialog_positive_content_id", R.string.txt_no_network2);
            // Only the binder goes into the Bundle; the dialog activity calls back through it, and
            // each call reaches this onBtnClick.
            IBinder binder = singleAlertCallBack.getBinder();
            bundle.putBinder("dialog_single_call_back", binder);
            startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);
        }
    }

    /**
     * 启动amazon应用提示窗
     * @param context 上下文
     */
    public static void startNoAmazonDialog(Context context){
        if (!Logger.checkNull(TAG, context)) {
            // The positive button hands the package name to the action server's startLoadApp with
            // the application context; the cancel button does nothing.
            SingleAlertCallBack.OnBtnClick onBtnClick = new SingleAlertCallBack.OnBtnClick() {
                @Override
                public void positiveBtnClick() {
                    Logger.debugInfo(TAG, "goto setting.");
                    ActionServerFactory.getAction().startLoadApp(EnviromentUtil.getAppContext(),"com.amazon.aa");
                }

                @Override
                public void cancelBtnClick() {

                }
            };

            SingleAlertCallBack singleAlertCallBack = new SingleAlertCallBack(onBtnClick);

            // Unlike the no-network dialog, this one sets a title; the negative id is still
            // absent, so Cancel uses the platform text.
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_title_content_id", R.string.hitouch_app_not_installed_title);
            bundle.putInt("dialog_message_content_id", R.string.hitouch_commodity_identification_description);
            bundle.putInt("dialog_positive_content_id", R.string.hitouch_goto_app_install);
            IBinder binder = singleAlertCallBack.getBinder();
            bundle.putBinder("dialog_single_call_back", binder);
            startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);

        }
    }

    /**
     * 启动HiTouch主功能弹窗
     * @param context 上下文
     * @param onBtnClick 按钮点击回调
     */
    public static void startHiTouchMainDialog(Context context, SingleAlertCallBack onBtnClick) {
        // onBtnClick must be non-null, because its binder is read without a check once the context
        // passes.
        if (!Logger.checkNull(TAG, context)) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_message_content_id", R.string.txt_goto_third_app_terms);
            bundle.putInt("dialog_positive_content_id", R.string.btn_always_visit);
            // Of the helpers here, only this one sets a negative id, which gives its second button
            // custom text.
            bundle.putInt("dialog_negative_content_id", R.string.btn_cancel);
            IBinder binder = onBtnClick.getBinder();
            bundle.putBinder("dialog_single_call_back", binder);
            startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);
        }
    }

    /**
     * 启动用户提示弹窗
     * @param context 上下文
     * @param onBtnClick 按钮点击回调
     */
    public static void startRemindDialog(Context context, SingleAlertCallBack onBtnClick) {
        if (!Logger.checkNull(TAG, context)) {
            Bundle bundle = new Bundle();
            // Only a title, a message and a positive label are set; the negative button still
            // appears with the platform Cancel text, because initDialog substitutes that text for
            // id 0.
            bundle.putInt("dialog_title_content_id", R.string.hitouch_remind_user_title);
            bundle.putInt("dialog_message_content_id", R.string.hitouch_remind_user_info);
            bundle.putInt("dialog_positive_content_id", R.string.hitouch_got_it);
            IBinder binder = onBtnClick.getBinder();
            bundle.putBinder("dialog_single_call_back", binder);
            startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);
        }
    }
}
