/*
 * Declares a data binding for a card with one text view and two bindable values, a Boolean
 * visibility flag and a text string. A subclass applies them. The static inflate helpers build a
 * binding from the layout resource that LayoutIds.LAYOUT_SELECT_ALERT_DIALOG names, using the
 * process-wide default binding component.
 */
package com.huawei.scanner.hivisioncommon.h;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.hivisioncommon.LayoutIds;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class TextCardBinding extends ViewDataBinding {
    public final HwTextView textView;

    protected Boolean visible;

    protected String text;

    protected TextCardBinding(Object component, View root, int localFieldCount,
            HwTextView textView) {
        super(component, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setVisible(Boolean visible);

    public abstract void setText(String text);

    public static TextCardBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TextCardBinding inflateWithComponent(LayoutInflater inflater,
            Object component) {
        // Passing a null parent with attach set to false builds the view tree on its own, so the
        // caller must add getRoot() to a container.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.LAYOUT_SELECT_ALERT_DIALOG, null, false,
                component);
    }

}
