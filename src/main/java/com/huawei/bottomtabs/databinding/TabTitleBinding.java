/*
 * Abstract base for the tab_title layout binding, exposing its TextView as title and creating
 * bindings through the static inflate methods. TabLabelBinding extends it.
 */
package com.huawei.bottomtabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.LayoutIds;

public abstract class TabTitleBinding extends ViewDataBinding {

    /**
     * Set once in the constructor. In TabLabelBinding it is the layout's root view.
     */
    public final TextView title;


    protected TabTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }

    @NonNull
    public static TabTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent typed as Object.
     *
     * @deprecated use {@link #inflate(LayoutInflater)} instead
     */
    @Deprecated
    @NonNull
    public static TabTitleBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable Object component) {
        // Inflates without a parent, so the caller attaches the returned root view.
        return (TabTitleBinding)ViewDataBinding.inflateInternal(inflater,
                LayoutIds.tab_title, null, false, component);
    }

}
