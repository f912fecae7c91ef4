/*
 * Base for clickable text spans that draws links without an underline. On EMUI 9.0.0 or 9.0.1 with
 * the nova theme it also recolors them with the link color resource. Subclasses supply onClick,
 * and updateDrawState applies ClickableSpan's default styling before these adjustments.
 */
package com.huawei.support.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.commonutil.OsInfoUtil;
import com.huawei.support.ColorResources;

public abstract class BaseClickableSpan extends ClickableSpan {
    private static final String TAG = "BaseClickableSpan";

    /**
     * Public and static so other spans can apply the same recolor. On any other version string, or
     * when the nova theme is not supported, the paint is left as it is.
     */
    public static void adjustTextPaint(TextPaint ds) {
        String versionNumber = OsInfoUtil.getEmuiVersion();
        if (("EmotionUI_9.0.1".equals(versionNumber) || "EmotionUI_9.0.0".equals(versionNumber)) && ProductUtils.isNovaThemeSupported()) {
            Logger.logInfo(TAG, "updateDrawState: current rom version is lower than 9.1.0 and the product is nova");
            ds.setColor(BaseAppUtil.getColorSafe(ColorResources.linkColor));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        adjustTextPaint(ds);
        // Set last so it overrides the underline that ClickableSpan's default styling turns on.
        ds.setUnderlineText(false);
    }
}
