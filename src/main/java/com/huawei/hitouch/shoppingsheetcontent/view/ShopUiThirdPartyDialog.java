/*
 * Shows a cancelable confirm/cancel alert built from ThirdPartyDialogInfo. Each step is reported
 * through ShopUiAppUtil under the "Confirm" key as "appear", "ok" or "cancel". The listener hears
 * show=true before the dialog is built. On either button it gets the confirm result, then
 * show=false. The dialog is stored with setDialog, so getDialog and the listeners below act on it.
 */
package com.huawei.hitouch.shoppingsheetcontent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.shoppingsheetcontent.util.ShopUiAppUtil;
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog;
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo;

public class ShopUiThirdPartyDialog extends BaseThirdPartyDialog {

    public ShopUiThirdPartyDialog(Activity activity) {
        super(activity);
        setTag("ShopUiThirdPartyDialog");
    }

    @Override
    public void createAndShowDialog(ThirdPartyDialogInfo dialogInfo, ThirdPartyDialogListener
            thirdPartyDialogListener) {
        setThirdPartyDialogListener(thirdPartyDialogListener);
        if (thirdPartyDialogListener != null) {
            thirdPartyDialogListener.onThirdPartyDialogShow(true);
        }

        // Back-key cancel is allowed, but outside touches are turned off below. A cancel reaches
        // the DialogCancelListener attached at the end.
        AlertDialog.Builder builder = new AlertDialog.Builder(getMActivity())
                .setMessage(dialogInfo.getMessage())
                .setCancelable(true)
                .setPositiveButton(dialogInfo.getPositiveText(), new OnThirdPartyClickListenerImpl())
                .setNegativeButton(dialogInfo.getNegativeText(), new OnCancelClickListenerImpl());

        String title = dialogInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        setDialog(builder.create());
        getDialog().setCanceledOnTouchOutside(false);
        // The dialog is not shown on a finishing activity, and the "appear" report is sent only
        // when it is actually shown.
        if (!getMActivity().isFinishing()) {
            getDialog().show();
            ShopUiAppUtil.reportCardClickDataToBigData("Confirm", "appear");
            Logger.logDebug(getTag(), "createAndShowDialog: DownLoadMapDialog");
        }
        // Attached after show, and attached even when showing was skipped.
        getDialog().setOnCancelListener(new DialogCancelListener());
    }

    private class OnThirdPartyClickListenerImpl implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // No dismiss call is made here; the AlertDialog dismisses itself after a button click.
            // The confirm result goes out before show=false.
            if (getThirdPartyDialogListener() != null) {
                getThirdPartyDialogListener().onThirdPartyDialogConfirm(true);
                getThirdPartyDialogListener().onThirdPartyDialogShow(false);
            }
            ShopUiAppUtil.reportCardClickDataToBigData("Confirm", "ok");
        }
    }

    private class OnCancelClickListenerImpl implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses first, then notifies the listener and reports the cancel.
            dialog.dismiss();
            if (getThirdPartyDialogListener() != null) {
                getThirdPartyDialogListener().onThirdPartyDialogConfirm(false);
                getThirdPartyDialogListener().onThirdPartyDialogShow(false);
            }
            ShopUiAppUtil.reportCardClickDataToBigData("Confirm", "cancel");
        }
    }
}
