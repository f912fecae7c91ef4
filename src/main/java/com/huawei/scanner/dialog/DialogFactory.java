package com.huawei.scanner.dialog;

import android.app.Activity;
import android.os.Bundle;

public class DialogFactory {
    private static final String TAG = DialogFactory.class.getSimpleName();

    /**
     * Returns null when "dialog_description" is missing or unknown, and the caller must finish in
     * that case.
     */
    public static BaseDialog getDialog(Activity activity, Bundle data) {
        BaseDialog dialog = null;
        String description = data.getString("dialog_description", "");
        Bundle dialogData = data.getBundle("dialog_description_data");
        if ("action_dialog_single_alert".equals(description)) {
            dialog = new SingleAlertDialog(activity, dialogData);
        }
        return dialog;
    }
}
