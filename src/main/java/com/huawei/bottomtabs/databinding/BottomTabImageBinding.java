/*
 * Abstract base binding for the bottom_tab_image layout, holding its ImageFilterView and the label
 * that subclasses bind. Callers create it through the static inflate methods, and subclasses
 * implement setLabel.
 */
package com.huawei.bottomtabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.LayoutIds;

public abstract class BottomTabImageBinding extends ViewDataBinding {

    /**
     * Fixed at construction from the view the subclass maps out of the layout.
     */
    public final ImageFilterView icon;


    /**
     * Last value stored by a subclass's setLabel. getLabel returns it, and it is null until set.
     */
    protected String mLabel;

    protected BottomTabImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageFilterView icon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }
    public abstract void setLabel(@Nullable String Label);

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @NonNull
    public static BottomTabImageBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent. With attachToRoot true the new view is
        // added to root; with false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent typed as Object.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead
     */
    @Deprecated
    @NonNull
    public static BottomTabImageBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToRoot,
                                                @Nullable Object component) {
        // The cast relies on the binding that inflateInternal creates for
        // LayoutIds.bottom_tab_image being a subclass of this type.
        return (BottomTabImageBinding)ViewDataBinding.inflateInternal(inflater,
                LayoutIds.bottom_tab_image, root, attachToRoot, component);
    }

}
