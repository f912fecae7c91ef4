/*
 * Declares the binding type for the exam paper restore activity layout and exposes its root
 * ConstraintLayout. Its inflate helpers build the concrete binding through the data binding
 * runtime.
 */
package com.huawei.scanner.paperrestore.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.huawei.scanner.paperrestore.LayoutResources;

import huawei.android.widget.HwToolbar;

public abstract class ActivityExamPaperRestoreBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    protected ActivityExamPaperRestoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, HwToolbar toolbar, FragmentContainerView fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    /**
     * Uses the app-wide default binding component.
     */
    public static ActivityExamPaperRestoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityExamPaperRestoreBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and without attaching, so the caller has to place the returned
        // root itself.
        return ViewDataBinding.inflateInternal(inflater, LayoutResources.activityExamPaperRestoreLayout, null, false, component);
    }
}
