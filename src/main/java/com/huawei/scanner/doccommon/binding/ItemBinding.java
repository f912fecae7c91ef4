/*
 * Binds one filter item layout. It keeps direct references to the overlay view and the image view,
 * and declares setters for the view model, text and filter type that a concrete binding fills in.
 * Callers inflate it through inflate, which passes the default binding component to
 * inflateWithComponent, where the layout is inflated and cast to this type.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.DocCommonLayouts;
import com.huawei.scanner.doccommon.filter.FilterType;
import com.huawei.scanner.doccommon.filter.FilterViewModel;

@SuppressWarnings("all")
public abstract class ItemBinding extends ViewDataBinding {
    protected FilterViewModel viewModel;

    protected String text;

    protected FilterType item;

    public final View overlay;

    public final ImageFilterView imageView;

    /**
     * Stores the two child views passed up by the subclass, while the superclass keeps the root
     * and the count of locally observed fields.
     */
    protected ItemBinding(Object bindingComponent, View root, int localFieldCount, View itemOverlay,
            ImageFilterView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.overlay = itemOverlay;
        this.imageView = imageView;
    }

    public abstract void setText(String text);

    public abstract void setItem(FilterType item);

    public abstract void setViewModel(FilterViewModel viewModel);

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemBinding inflateWithComponent(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the layout resource is bound to this class, and attachToRoot
        // decides whether the inflated view is added to root.
        return (ItemBinding)ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.filterItem,
            root, attachToRoot, bindingComponent);
    }
}
