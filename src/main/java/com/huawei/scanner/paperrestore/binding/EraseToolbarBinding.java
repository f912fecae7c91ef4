/*
 * Declares the binding type for the erase toolbar layout and exposes its left and right
 * FrameLayouts. The eraser fragment binding reaches them through its included toolbar.
 */
package com.huawei.scanner.paperrestore.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EraseToolbarBinding extends ViewDataBinding {

    public final FrameLayout leftFrame;

    public final FrameLayout rightFrame;

    protected EraseToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout leftFrame, FrameLayout rightFrame, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }
}
