/*
 * Builds platform AlertDialogs for callers and launches HiTouchDialogActivity to show bundled
 * dialogs. The two initDialog overloads fill a builder with a title, a message or custom view, OK
 * and cancel buttons and a cancel listener, then stop outside touches from cancelling. One
 * overload reads holder objects and the other reads parallel lists by index. The start methods put
 * string resource ids and a callback binder into a Bundle under fixed keys and send it with an
 * action string in an Intent, optionally clearing the task. dismissDialog and isInvalidActivity
 * keep callers from touching a dialog whose activity is gone.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityUtils;
import com.huawei.base.util.ContextExtKt;
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.utildialog.R;

import java.util.ArrayList;

/**
 * Holds static methods only; the private constructor prevents instances.
 */
public class DialogUtils {

    private static final String TAG = "DialogUtils";

    private DialogUtils() {
    }

    /**
     * The title is set only for a non-zero id. A custom view replaces the message, so message is
     * ignored whenever view is non-null.
     */
    private static void builderProcess(String message, View view, int titleResId, AlertDialog.Builder builder) {
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        if (view != null) {
            builder.setView(view);
        } else {
            builder.setMessage(message);
        }
    }

    /**
     * 安全忽略Dialog弹窗
     *
     * @param dialog Dialog弹窗对象
     * @param activity 当前Activity
     */
    public static void dismissDialog(AlertDialog dialog, Activity activity) {
        // A dialog that is not showing needs no dismiss. A finishing or destroyed activity may
        // already have lost the window the dialog is attached to. In all three cases the method
        // returns without calling dismiss.
        if (dialog == null || !dialog.isShowing() || isInvalidActivity(activity)) {
            return;
        }
        // dismiss can still throw IllegalArgumentException when the dialog's window is no longer
        // attached to the window manager, so the exception is logged rather than rethrown.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "IllegalArgumentException occoured when"
                    + " mDeviceSelectionDialog is dismissed");
        }
    }

    /**
     * 根据id获取字符串
     *
     * @param id Int
     */
    public static String getText(int id) {
        // Uses the application context, so no activity is needed; when that context is not
        // available yet, the result is an empty string instead of an exception.
        Context context = HiTouchEnvironmentUtil.getAppContext();
        if (context == null) {
            return "";
        }
        // toString drops any styling spans in the resource text and returns plain characters.
        return context.getResources().getText(id).toString();
    }

    /**
     * 初始化Dialog对象
     *
     * @param activity 要显示Dialog对应的Activity
     * @param dialogInfoInitData Dialog对话框信息的对象，如title,message等
     * @param dialogRunnableInitData Dialog对话框回调函数对象，如确定按钮回调，取消按钮回调等
     * @return Dialog
     */
    public static AlertDialog initDialog(Activity activity, DialogInfoInitData dialogInfoInitData,
            DialogRunnableInitData dialogRunnableInitData, View view) {
        // Any null argument makes the result null, so callers must check it before showing.
        if (activity == null || dialogInfoInitData == null || dialogRunnableInitData == null) {
            Logger.logError(TAG, "initDialog: dialogInfoInitData.getMessageSourceId() is: ");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A zero title id leaves the dialog with no title row at all.
        if (dialogInfoInitData.getTitleSourceId() != 0) {
            builder.setTitle(dialogInfoInitData.getTitleSourceId());
        }
        // A supplied view replaces the message; the message id is used only when view is null.
        if (view != null) {
            builder.setView(view);
        } else {
            Logger.logDebug(TAG,
                    "initDialog: dialogInfoInitData.getMessageSourceId() is: "
                            + dialogInfoInitData.getMessageSourceId());
            builder.setMessage(dialogInfoInitData.getMessageSourceId());
        }
        // All button and cancel listeners are attached here, and the dialog is created from the
        // builder.
        AlertDialog dialog = setDialogListenerWithInitData(builder, dialogInfoInitData, dialogRunnableInitData);
        // Touching outside does not cancel the dialog. The back key still can, because the key
        // listener returns false, and that path runs the cancel runnable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * True when there is no activity or it is finishing or destroyed; dismissDialog relies on it
     * to skip dismissing.
     */
    public static boolean isInvalidActivity(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    private static boolean isInvalidDialogData(ArrayList<Integer> dialogResourceIds,
            ArrayList<Runnable> dialogCallbackFunctions) {
        // The list overload needs exactly three ids and exactly four runnables. A null list or any
        // other size makes initDialog return null before any get call, so the fixed indexes it
        // reads cannot go out of bounds.
        return dialogResourceIds == null || dialogResourceIds.size() != 3 || dialogCallbackFunctions == null
                || dialogCallbackFunctions.size() != 4;
    }

    /**
     * Dialog按钮点击监听
     */
    private static AlertDialog setDialogListenerWithInitData(AlertDialog.Builder builder,
            DialogInfoInitData dialogInfoInitData, DialogRunnableInitData dialogRunnableInitData) {
        // A zero id falls back to the platform OK string: a holder that returns 0 gives an "OK"
        // label, and any other value is used as the resource id unchanged.
        int positiveButtonId = dialogInfoInitData.getPositiveButtonResId();
        builder.setPositiveButton(positiveButtonId == 0 ? android.R.string.ok : positiveButtonId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The runnable is read from the holder at click time, not when the dialog
                        // is built. A null runnable means the click only closes the dialog.
                        if (dialogRunnableInitData.getPositiveRunnable() != null) {
                            dialogRunnableInitData.getPositiveRunnable().run();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs on cancellation, such as the back key or a cancel() call, not on button
                // clicks, which dismiss without cancelling.
                if (dialogRunnableInitData.getCancelRunnable() != null) {
                    dialogRunnableInitData.getCancelRunnable().run();
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false passes every key, back included, on to the dialog's default
                // handling.
                return false;
            }
        });
        // Uses the same fallback as the positive button: zero selects the platform Cancel string.
        builder.setNegativeButton(dialogInfoInitData.getCancelButtonResId() == 0 ? android.R.string.cancel
                        : dialogInfoInitData.getCancelButtonResId(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogRunnableInitData.getNegativeRunnable() != null) {
                            dialogRunnableInitData.getNegativeRunnable().run();
                        }
                    }
                });
        // create() builds the dialog but does not show it; showing is up to the caller.
        return builder.create();
    }

    /**
     * Wires the same listeners as the holder-based variant, but the runnables are captured
     * directly. The list overload of initDialog adds the negative button separately.
     */
    private static void setPositiveButtonWithoutInitData(AlertDialog.Builder builder, Runnable positiveRunnable,
            Runnable cancelRunnable, int positiveButtonId) {
        // OK button click listener
        builder.setPositiveButton(positiveButtonId == 0 ? android.R.string.ok : positiveButtonId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveRunnable != null) {
                            positiveRunnable.run();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * 唤起HiTouchDialogActivity
     *
     * @param context 上下文
     * @param dialogDescription dialog描述
     * @param data 数据
     */
    public static void startHiTouchDialogActivity(Context context, String dialogDescription, Bundle data) {
        // Starts the activity without clearing the existing task.
        startHiTouchDialogActivityWithClearTaskStatus(context, dialogDescription, data, false);
    }

    /**
     * 唤起HiTouchDialogActivity并清空任务栈
     *
     * @param context 上下文
     * @param dialogDescription dialog描述
     * @param data 数据
     */
    public static void startHiTouchDialogActivityClearTask(Context context, String dialogDescription, Bundle data) {
        startHiTouchDialogActivityWithClearTaskStatus(context, dialogDescription, data, true);
    }

    private static void startHiTouchDialogActivityWithClearTaskStatus(Context context, String dialogDescription,
            Bundle data, boolean shouldClearTask) {
        // With no context there is nothing to build or start the intent from, so the call is
        // logged and dropped.
        if (context == null) {
            Logger.logError(TAG, "startHiTouchDialogActivityWithClearTaskStatus context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, HiTouchDialogActivity.class);
        // The description string and the data Bundle are passed as extras under these two keys.
        intent.putExtra("dialog_description", dialogDescription);
        intent.putExtra("dialog_description_data", data);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, so that flag is added only when context is not an Activity.
        // SINGLE_TOP makes an instance already on top receive onNewIntent instead of creating a
        // second one.
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // CLEAR_TASK removes the activities already in the target task before the new one starts.
        if (shouldClearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        CommonUtils.hitouchStartActivity(context, intent);
    }

    /**
     * 启动 HiTouchMainDialog
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void startHiTouchMainDialog(Context context, SingleAlertCallBack callback) {
        // Both arguments are required; if either is null, the method does nothing and logs
        // nothing.
        if (context == null || callback == null) {
            return;
        }
        // The three ids choose the message, positive label and negative label; no title id is put
        // in this bundle.
        Bundle b = new Bundle();
        b.putInt("dialog_message_content_id", R.string.hitouch_goto_3rd_party);
        b.putInt("dialog_positive_content_id", R.string.btn_always_visit);
        b.putInt("dialog_negative_content_id", R.string.btn_cancel);
        // An IBinder is a callback form a Bundle can carry, so the receiving dialog reports the
        // button press back through it.
        b.putBinder("dialog_manual_call_back", callback.getBinder());
        startHiTouchDialogActivity(context, "action_dialog_single_alert", b);
    }

    /**
     * 启动 NetWorkDialog
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void startNetworkDialog(Context context, SingleAlertCallBack callback) {
        if (context == null || callback == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the same keys and action as the main dialog, with a network-warning message and a
        // continue label.
        bundle.putInt("dialog_message_content_id", R.string.hitouch_not_use_wifi_network);
        bundle.putInt("dialog_positive_content_id", R.string.hitouch_continue_play);
        bundle.putInt("dialog_negative_content_id", R.string.btn_cancel);
        bundle.putBinder("dialog_manual_call_back", callback.getBinder());
        startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);
    }

    /**
     * 启动 NoNetWorkDialog
     *
     * @param context 上下文
     * @param callback 回调
     */
    public static void startNoNetworkDialog(Context context, SingleAlertCallBack callback) {
        if (context == null || callback == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the same layout again with the no-network message; the positive label here differs
        // from the parameterless overload only in its launch mode.
        bundle.putInt("dialog_message_content_id", R.string.internet_disconnection_oversea);
        bundle.putInt("dialog_positive_content_id", R.string.txt_no_network2);
        bundle.putInt("dialog_negative_content_id", R.string.btn_cancel);
        bundle.putBinder("dialog_manual_call_back", callback.getBinder());
        startHiTouchDialogActivity(context, "action_dialog_single_alert", bundle);
    }

    /**
     * 启动权限提示框
     *
     * @param context 上下文
     */
    public static void startPermissionDialog(final Context context) {
        if (Logger.checkNull(TAG, context)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Unlike the single-alert launches, this one sets a title id and uses the permission
        // action string.
        bundle.putInt("dialog_title_content_id", R.string.reminder_message);
        bundle.putInt("dialog_message_content_id", R.string.permission_message);
        bundle.putInt("dialog_positive_content_id", R.string.go_setting);
        bundle.putInt("dialog_negative_content_id", R.string.btn_cancel);
        SingleAlertCallBack callback = new SingleAlertCallBack(new SingleAlertCallBack.OnBtnClick() {
            @Override
            public void positiveBtnClick() {
                // Opens this app's detail page in system settings, with a data URI of the form
                // package:<own package name>. NEW_TASK is added because context may not be an
                // activity.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setPackage("com.android.settings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                ContextExtKt.startActivitySafely(context, intent);
            }

            // The negative button has no action here.
            @Override
            public void negativeBtnClick() {
            }
        });
        bundle.putBinder("dialog_manual_call_back", callback.getBinder());
        startHiTouchDialogActivity(context, "action_dialog_permission_alert", bundle);
    }

    /**
     * 启动无网络提示框
     *
     * @param context 上下文
     */
    public static void startNoNetworkDialog(Context context) {
        // This overload creates its own callback and puts no negative label id in the bundle.
        Logger.logInfo(TAG, "startNoNetworkDialog: ");
        if (Logger.checkNull(TAG, context)) {
            return;
        }
        SingleAlertCallBack callback = new SingleAlertCallBack(new SingleAlertCallBack.OnBtnClick() {
            @Override
            public void positiveBtnClick() {
                Logger.debugCheck(TAG, "goto setting.");
                // Uses the application context rather than the captured one, so opening settings
                // does not depend on the caller's context.
                ActivityUtils.openSettings(HiTouchEnvironmentUtil.getAppContext());
            }

            @Override
            public void negativeBtnClick() {
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("dialog_message_content_id", R.string.internet_disconnection_oversea);
        bundle.putInt("dialog_positive_content_id", R.string.txt_no_network2);
        bundle.putBinder("dialog_manual_call_back", callback.getBinder());
        // Unlike the other launches, this one clears the target task before the dialog activity
        // starts.
        startHiTouchDialogActivityClearTask(context, "action_dialog_single_alert", bundle);
    }

    /**
     * 根据传入值创建Dialog，包括title,message,确定，取消按钮回调函数
     *
     * @param activity 当前Activity
     * @param message 需展示的文案
     * @param view 自定义View
     * @param dialogResourceIds Dialog的title,positive,negative资源ID
     * @param dialogCallbackFunctions Dialog的确定，取消按钮回调函数
     * @return 创建的Dialog，失败返回null
     */
    public static AlertDialog initDialog(Activity activity, String message, View view,
            ArrayList<Integer> dialogResourceIds, ArrayList<Runnable> dialogCallbackFunctions) {
        // Null or wrongly sized lists are rejected before any element is read.
        if (isInvalidDialogData(dialogResourceIds, dialogCallbackFunctions)) {
            return null;
        }
        // The indexes are fixed: ids are title, positive, negative, and callbacks are positive,
        // negative, cancel. For example, ids of [0, 0, 0] give no title, an OK button and a Cancel
        // button.
        int titleSourceId = dialogResourceIds.get(0);
        int positiveButtonId = dialogResourceIds.get(1);
        int negativeButtonId = dialogResourceIds.get(2);
        Runnable positiveRunnable = dialogCallbackFunctions.get(0);
        Runnable negativeRunnable = dialogCallbackFunctions.get(1);
        Runnable cancelRunnable = dialogCallbackFunctions.get(2);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builderProcess(message, view, titleSourceId, builder);
        setPositiveButtonWithoutInitData(builder, positiveRunnable, cancelRunnable, positiveButtonId);
        // Applies the same zero fallback as the holder-based variant, picking the platform Cancel
        // string.
        builder.setNegativeButton(negativeButtonId == 0 ? android.R.string.cancel
                : negativeButtonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeRunnable != null) {
                    negativeRunnable.run();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches cannot cancel, matching the holder-based overload.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
