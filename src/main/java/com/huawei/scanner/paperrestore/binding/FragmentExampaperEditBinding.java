/*
 * Declares the binding type for the exam paper edit fragment layout and exposes its frame
 * container. Its inflate helpers build the concrete binding through the data binding runtime.
 */
package com.huawei.scanner.paperrestore.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.paperrestore.LayoutResources;

public abstract class FragmentExampaperEditBinding extends ViewDataBinding {

    public final FrameLayout frameContainer;

    protected FragmentExampaperEditBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameContainer, FrameLayout firstFrame, FrameLayout secondFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
    }

    /**
     * Uses the app-wide default binding component.
     */
    public static FragmentExampaperEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentExampaperEditBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates without a parent, so the caller attaches the returned root.
        return ViewDataBinding.inflateInternal(inflater, LayoutResources.fragmentExampaperEditLayout, null, false, component);
    }
}
