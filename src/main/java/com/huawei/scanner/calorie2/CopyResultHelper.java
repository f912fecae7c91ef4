/*
 * Copies recognised text to the system clipboard and drives the enabled state of a copy button
 * container. A static flag, set through setTextEmpty, is shared by every call. resetCopyView and
 * setCopyState read it, so the copy views are enabled only when the last reported text was not
 * empty. setTextEmpty therefore has to run before those methods for the state to match the current
 * result. Every state change goes through setCopyViewsState, which enables or disables the
 * container, its icon and its label together.
 */
package com.huawei.scanner.calorie2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

public class CopyResultHelper {
    /**
     * Starts as false, so before any setTextEmpty call the copy views are treated as having text
     * to copy.
     */
    private static boolean sIsTextEmpty;

    /**
     * 复制识别结果到剪切板
     *
     * @param result String 翻译后的文本
     */
    public static void copyToClipboard(String result) {
        // Nothing is copied when checkNull reports the result as missing.
        if (Logger.checkNull("CopyResult", result)) {
            return;
        }

        ClipboardManager myClipboard = (ClipboardManager) BaseAppUtil.getAppContext().getSystemService(
            Context.CLIPBOARD_SERVICE);
        // The clip has no label and replaces whatever primary clip the clipboard held before.
        ClipData myClipData = ClipData.newPlainText(null, result);
        myClipboard.setPrimaryClip(myClipData);
        Logger.logInfo("CopyResult", "copyTranslateResult");
    }

    /**
     * hideCopyView
     *
     * @param container LinearLayout
     */
    public static void hideCopyView(LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 重置复制按钮状态
     *
     * @param container LinearLayout
     * @param isSuccess boolean 是否识别成功
     */
    public static void resetCopyView(LinearLayout container, boolean isSuccess) {
        if (container == null) {
            Logger.logError("CopyResult", "resetCopyView container is null!");
            return;
        }

        Logger.logInfo("CopyResult", "resetCommentView:" + isSuccess);
        if (isSuccess) {
            container.setVisibility(View.VISIBLE);
            if (sIsTextEmpty) {
                setCopyViewsState(container, false);
            } else {
                setCopyViewsState(container, true);
            }
        } else {
            // Disable first and hide afterwards. setCopyViewsState always sets the container
            // VISIBLE, so the GONE here must come last or the container would stay shown.
            setCopyViewsState(container, false);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * setCopyState
     *
     * @param container LinearLayout
     * @param isClear boolean
     */
    public static void setCopyState(LinearLayout container, boolean isClear) {
        if (container == null) {
            Logger.logError("CopyResult", "setCopyState container is null!");
            return;
        }

        Logger.logInfo("CopyResult", "setCopyState:" + isClear + ", sIsTextEmpty:" + sIsTextEmpty);

        if (isClear) {
            if (sIsTextEmpty) {
                setCopyViewsState(container, false);
            } else {
                setCopyViewsState(container, true);
            }
        } else {
            // The views stay visible but disabled, because setCopyViewsState forces VISIBLE.
            setCopyViewsState(container, false);
        }
    }

    /**
     * The container must hold views with the ids copy_action_iv and copy_action_tv, since both
     * lookups are cast and used directly.
     */
    private static void setCopyViewsState(LinearLayout viewsGroup, boolean onState) {
        Logger.logInfo("CopyResult", "setCopyViewsState:" + onState);
        viewsGroup.setVisibility(View.VISIBLE);
        viewsGroup.setEnabled(onState);
        ((ImageView) (viewsGroup.findViewById(R.id.copy_action_iv))).setEnabled(onState);
        ((TextView) (viewsGroup.findViewById(R.id.copy_action_tv))).setEnabled(onState);
    }

    /**
     * setTextEmpty
     *
     * @param isTextEmpty boolean
     */
    public static void setTextEmpty(boolean isTextEmpty) {
        sIsTextEmpty = isTextEmpty;
    }
}
