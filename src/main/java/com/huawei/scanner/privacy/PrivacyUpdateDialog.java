/*
 * Shows a prompt about a changed privacy statement with cancel and agree buttons. showDialog
 * builds the AlertDialog on its first call, fills its view, and shows it when not already visible,
 * reporting an "appear" event each time. Cancel reports "cancel" and finishes the host when it is
 * an Activity; agree reports "ok", records consent through PrivacyAgreementDispatcher and notifies
 * the listener. A clickable phrase in the message opens an about page, and the back key also
 * finishes the host Activity.
 */
package com.huawei.scanner.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher;
import com.huawei.hivisionsupport.util.NavigationHelper;
import com.huawei.hivisionsupport.widget.InternalClickableSpan;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.common2.ResourceUtil;
import com.huawei.support.fusion.FusionActivityUtil;
import com.huawei.support.widget.TextSpanHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私声明变更提示dialog
 *
 */
public class PrivacyUpdateDialog {
    /**
     * Null until the first showDialog, so dismiss does nothing before then.
     */
    private AlertDialog mDialog = null;
    private Context mContext;
    private PrivacyUpdateListener mListener;

    /**
     * 隐私声明变更提示dialog
     *
     * @param context context
     */
    public PrivacyUpdateDialog(Context context) {
        mContext = context;
    }

    /**
     * Runs once, right after the dialog is created in showDialog.
     */
    private void initDialogView() {
        mDialog.setTitle(R.string.hitouch_privacy_update_notice_title);
        final View view = mDialog.getLayoutInflater().inflate(R.layout.privacy_statement_change_dialog_layout, null);
        String messageAbout = mContext.getResources().getString(R.string.hivision_notification_about);
        // The same chosen string is both inserted into the message and passed to setSpanForText,
        // so the clickable span falls on the text actually shown.
        if (ProductUtils.syncVoiceAssistantState()) {
            messageAbout = mContext.getResources().getString(R.string.fusion_notification_about);
        }
        String message = String.format(Locale.ROOT, mContext.getResources()
                .getString(R.string.hitouch_privacy_update_notice_content2), messageAbout);
        TextView textStatementRefer = view.findViewById(R.id.text_statement_refer);
        textStatementRefer.setText(message);
        ResourceUtil.setHwTextSize(textStatementRefer, "androidhwext:attr/textSizeBody1");
        ResourceUtil.applyTextAppearance(textStatementRefer, "androidhwext:attr/textFontFamilyRegular");
        // Clicks on that phrase go to handleAboutClick.
        TextSpanHelper.setSpanForText(textStatementRefer, messageAbout, new InternalClickableSpan(
                this::handleAboutClick));
        mDialog.setView(view);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves the dialog's own back handling in place; the host is
                // finished only when the context is an Activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                return false;
            }
        });
    }

    /**
     * The product name is refreshed before it is read into the report. When both the preset check
     * and the voice assistant state are true, the fusion about page opens and an event with mode
     * and assistant "0" is reported; otherwise the China privacy page opens.
     */
    private void handleAboutClick(View view) {
        BasicReporter.updateProductName();
        if (DeviceConfig.isOptbPreset() && ProductUtils.syncVoiceAssistantState()) {
            FusionActivityUtil.startPrivacyAboutActivity(mContext, new Intent());
            try {
                final JSONObject json = new JSONObject();
                json.put("mode", BasicReporter.getProductName());
                json.put("assistant", "0");
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.getCode(), json);
            } catch (JSONException e) {
                // A JSON failure is only logged; the about page has already been started.
                Logger.logInfo("CopyRightDialog", "setOneClickableSpan JSONException");
            }
        } else {
            Logger.logInfo("CopyRightDialog", "jumpToPrivacyChina");
            NavigationHelper.jumpToPrivacyChina();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置监听
     *
     * @param listener 监听者
     */
    public void setListener(PrivacyUpdateListener listener) {
        // May stay null; the agree handler checks before calling it.
        mListener = listener;
    }

    public void showDialog() {
        // Built once and reused by later calls.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The event is reported before the host is finished.
                            try {
                                final JSONObject json = new JSONObject();
                                json.put("type", "Privacy");
                                json.put("Confirm", "cancel");
                                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                                        ScanConfig.ReportEventId.PRIVACY_ABOUT_ACTIVITY_SHOW_UPDATE.getCode(), json);
                            } catch (JSONException e) {
                                Logger.logInfo("CopyRightDialog", "setNegativeButton JSONException");
                            }
                            // AlertDialog buttons dismiss the dialog themselves, so with a
                            // non-Activity context the dialog just closes.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    })
                    .setPositiveButton(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                final JSONObject json = new JSONObject();
                                json.put("type", "Privacy");
                                json.put("Confirm", "ok");
                                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                                        ScanConfig.ReportEventId.PRIVACY_ABOUT_ACTIVITY_SHOW_UPDATE.getCode(), json);
                            } catch (JSONException e) {
                                Logger.logInfo("CopyRightDialog", "setPositiveButton JSONException");
                            }
                            // Consent is recorded before the listener is told, in that order.
                            PrivacyAgreementDispatcher agreementDispatcher =
                                    new PrivacyAgreementDispatcher();
                            agreementDispatcher.agreePrivacyAndAdditionalService();
                            if (mListener != null) {
                                mListener.onAgreed();
                            }
                        }
                    }).create();
            // Outside touches cannot close it, so the user must choose a button or press back.
            mDialog.setCanceledOnTouchOutside(false);
            initDialogView();
        }
        // A call while the dialog is visible neither shows it again nor reports another "appear".
        if (!mDialog.isShowing()) {
            mDialog.show();
            try {
                final JSONObject json = new JSONObject();
                json.put("type", "Privacy");
                json.put("Confirm", "appear");
                BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                        ScanConfig.ReportEventId.PRIVACY_ABOUT_ACTIVITY_SHOW_UPDATE.getCode(), json);
            } catch (JSONException e) {
                Logger.logInfo("CopyRightDialog", "mCopyrightDialog JSONException");
            }
        }
    }

    /**
     * 监听
     *
     */
    public interface PrivacyUpdateListener {
        /**
         * 已经同意
         */
        void onAgreed();
    }
}
