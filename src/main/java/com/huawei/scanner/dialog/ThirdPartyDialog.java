/*
 * Builds a two-button AlertDialog from a ThirdPartyDialogInfo, keeping the activity, dialog and
 * listener in BaseThirdPartyDialog state. Reporting has two paths: when the base class's message
 * equals the overseas download resource string, named events with a "type" field are sent;
 * otherwise BasicReporter.putThirdPartyValue sets "Confirm" and reportObjectCardClick sends it.
 * The ThirdPartyDialogListener gets onThirdPartyDialogShow(true) when building starts,
 * onThirdPartyDialogConfirm(true) on confirm, and onThirdPartyDialogConfirm(false) followed by
 * onThirdPartyDialogShow(false) on cancel.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog;
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.resource.DialogStringIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方应用弹窗
 *
 */
public class ThirdPartyDialog extends BaseThirdPartyDialog {
    public ThirdPartyDialog(Activity activity) {
        super(activity);
        setTag("ThirdPartyDialog");
    }

    /**
     * Picks the reporting path by comparing getMessage() with the resource string; returns false
     * when the activity is gone.
     */
    private boolean isWeixinTip() {
        return getMActivity() != null
                && getMActivity()
                .getResources()
                .getString(DialogStringIds.overseaWeixinDownloadMessage)
                .equals(getMessage());
    }

    /**
     * Mutates the caller's info object: a null or empty button text is replaced with a default
     * resource string before the builder reads it.
     */
    private void fillDefaultButtons(ThirdPartyDialogInfo thirdPartyDialogInfo) {
        if (TextUtils.isEmpty(thirdPartyDialogInfo.getPositiveText())) {
            thirdPartyDialogInfo.setPositiveText(
                    getMActivity().getString(DialogStringIds.defaultConfirm));
        }

        if (TextUtils.isEmpty(thirdPartyDialogInfo.getNegativeText())) {
            thirdPartyDialogInfo.setNegativeText(
                    getMActivity().getString(DialogStringIds.emailDownloadCancel));
        }
    }

    @Override
    public void createAndShowDialog(
            ThirdPartyDialogInfo thirdPartyDialogInfo,
            ThirdPartyDialogListener thirdPartyDialogListener) {
        // Returns before touching the listener, so no show callback is sent when the activity is
        // gone.
        if (getMActivity() == null) {
            Logger.logInfo(getTag(), "mActivity is null!");
            return;
        }
        // The listener is stored before the dialog exists so the click handlers can reach it
        // through getThirdPartyDialogListener.
        if (null != thirdPartyDialogListener) {
            setThirdPartyDialogListener(thirdPartyDialogListener);
            thirdPartyDialogListener.onThirdPartyDialogShow(true);
        }
        fillDefaultButtons(thirdPartyDialogInfo);
        setDialog(
                new AlertDialog.Builder(getMActivity())
                        .setMessage(thirdPartyDialogInfo.getMessage())
                        .setCancelable(true)
                        .setPositiveButton(
                                thirdPartyDialogInfo.getPositiveText(), new ThirdPartyConfirmListener())
                        .setNegativeButton(
                                thirdPartyDialogInfo.getNegativeText(),
                                new ThirdPartyCancelListener())
                        .create());
        // Both the show and the "appear" report happen only when the activity is not finishing;
        // the dialog object is still stored either way.
        if (!getMActivity().isFinishing()) {
            getDialog().show();
            if (isWeixinTip()) {
                BasicReporter.reportEvent(
                        BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.WEIXIN_TIP_SHOW.getCode());
            } else {
                // The "Confirm" value is put before reportObjectCardClick, which sends the report.
                BasicReporter.putThirdPartyValue("Confirm", "appear");
                BasicReporter.reportObjectCardClick();
            }
            Logger.logDebug(getTag(), "createAndShowDialog: DownLoadMapDialog");
        }
        // Outside taps are disabled, so with setCancelable(true) only back press cancels, routed
        // to DialogCancelListener.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnCancelListener(new DialogCancelListener());
    }

    /**
     * 确定点击监听
     */
    private class ThirdPartyConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss(); // 关闭dialog
            Logger.logInfo(getTag(), "OnThirdPartyClickListenerImpl onClick");
            if (isWeixinTip()) {
                try {
                    JSONObject dialogTipObject = new JSONObject();
                    dialogTipObject.put("type", "ok");
                    BasicReporter.reportEventWithJson(
                            BaseAppUtil.getAppContext(),
                            ScanConfig.ReportEventId.WEIXIN_THIRD_DIALOG.getCode(),
                            dialogTipObject);
                } catch (JSONException e) {
                    Logger.logInfo("ThirdPartyDialog", "OnThirdPartyClickListenerImpl JSONException");
                }
            } else {
                BasicReporter.putThirdPartyValue("Confirm", "ok");
                BasicReporter.reportObjectCardClick();
            }
            // Confirm sends only onThirdPartyDialogConfirm(true); unlike cancel it does not send
            // onThirdPartyDialogShow(false).
            if (getThirdPartyDialogListener() != null) {
                getThirdPartyDialogListener().onThirdPartyDialogConfirm(true);
            }
        }
    }

    /**
     * 取消点击监听
     */
    private class ThirdPartyCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss(); // 关闭dialog
            Logger.logInfo(getTag(), "OnCancelClickListenerImpl onClick");
            if (isWeixinTip()) {
                try {
                    JSONObject dialogTipObject = new JSONObject();
                    dialogTipObject.put("type", "cancel");
                    BasicReporter.reportEventWithJson(
                            BaseAppUtil.getAppContext(),
                            ScanConfig.ReportEventId.WEIXIN_THIRD_DIALOG.getCode(),
                            dialogTipObject);
                } catch (JSONException e) {
                    Logger.logInfo("ThirdPartyDialog", "OnCancelClickListenerImpl JSONException");
                }
            } else {
                BasicReporter.putThirdPartyValue("Confirm", "cancel");
                BasicReporter.reportObjectCardClick();
            }
            // Cancel sends two callbacks in this order: confirm false, then show false.
            if (getThirdPartyDialogListener() != null) {
                getThirdPartyDialogListener().onThirdPartyDialogConfirm(false);
                getThirdPartyDialogListener().onThirdPartyDialogShow(false);
            }
        }
    }
}
