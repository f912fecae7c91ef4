/*
 * Base binding for the toolbar layout, which holds a toolbar widget and a fragment container.
 * inflate uses the default binding component, and inflateWithComponent inflates the layout with no
 * parent and casts the result.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.huawei.scanner.doccommon.DocCommonLayouts;

import huawei.android.widget.HwToolbar;

@SuppressWarnings("all")
public abstract class ToolbarBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout rootLayout, HwToolbar actionBar, FragmentContainerView toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ToolbarBinding inflateWithComponent(LayoutInflater inflater,
            Object bindingComponent) {
        // A null parent with attachToRoot false returns a detached view, so the caller must add
        // the binding's root to a hierarchy itself.
        return (ToolbarBinding)ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.toolbar, null, false,
                bindingComponent);
    }
}
