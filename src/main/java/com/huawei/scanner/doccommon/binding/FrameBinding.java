/*
 * Abstract binding for the frame layout. It exposes frameContainer to callers and inflates
 * DocCommonLayouts.frame with the default binding component, unattached to a parent.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.DocCommonLayouts;

public abstract class FrameBinding extends ViewDataBinding {
    /**
     * Set once in the constructor from the view the concrete binding maps to the frame_container
     * id.
     */
    public final FrameLayout frameContainer;

    protected FrameBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameContainer, FrameLayout frameGuideline) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
    }

    public static FrameBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FrameBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return (FrameBinding) ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.frame, null, false, bindingComponent);
    }
}
