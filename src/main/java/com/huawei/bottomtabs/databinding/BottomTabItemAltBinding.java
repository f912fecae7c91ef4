/*
 * Abstract base for the bottom_tab_item_alt layout binding, exposing its icon and title views and
 * a label that subclasses bind. BottomTabItemRelativeBinding extends it and writes the label into
 * title.
 */
package com.huawei.bottomtabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.LayoutIds;

public abstract class BottomTabItemAltBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView title;


    /**
     * Stored by a subclass's setLabel. No getter is declared here.
     */
    protected String mLabel;

    protected BottomTabItemAltBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
    }
    public abstract void setLabel(@Nullable String Label);

    @NonNull
    public static BottomTabItemAltBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the root's XML layout parameters are
        // not applied and the caller adds the view to a parent itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Receives the DataBindingComponent typed as Object.
     *
     * @deprecated use {@link #inflate(LayoutInflater)} instead
     */
    @Deprecated
    @NonNull
    public static BottomTabItemAltBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object component) {
        return (BottomTabItemAltBinding)ViewDataBinding.inflateInternal(inflater,
                LayoutIds.bottom_tab_item_alt, null, false, component);
    }

}
