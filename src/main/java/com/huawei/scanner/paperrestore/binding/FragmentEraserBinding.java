/*
 * Declares the binding type for the eraser fragment layout. It exposes the included toolbar's own
 * binding and the eraser zoom view. Its inflate helpers create the concrete binding through the
 * data binding runtime.
 */
package com.huawei.scanner.paperrestore.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.paperrestore.LayoutResources;
import com.huawei.scanner.paperrestore.views.EraserZoomView;

public abstract class FragmentEraserBinding extends ViewDataBinding {

    /**
     * Child binding for the included erase toolbar layout, so its frames are reached as
     * toolbarBinding.leftFrame and toolbarBinding.rightFrame.
     */
    public final EraseToolbarBinding toolbarBinding;

    public final EraserZoomView eraserView;

    protected FragmentEraserBinding(Object _bindingComponent, View _root, int _localFieldCount, EraseToolbarBinding toolbarBinding, EraserZoomView eraserView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBinding = toolbarBinding;
        this.eraserView = eraserView;
    }

    public static FragmentEraserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentEraserBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.inflateInternal(inflater, LayoutResources.fragmentEraserLayout, null, false, component);
    }
}
