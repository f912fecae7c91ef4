/*
 * Abstract binding for the crop skeleton layout that holds the outer container, a CropSkeletonView
 * and the nested CropPanelBinding for the panel inside it. The static inflate methods build it
 * from the crop_skeleton layout through the data binding base class. attachToRoot decides whether
 * the new view is added to the given parent or only takes layout params from it.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cropmodule.CropLayoutIds;
import com.huawei.scanner.cropmodule.internal.CropSkeletonView;

public abstract class CropSkeletonBinding extends ViewDataBinding {
    public final ConstraintLayout container;

    public final CropPanelBinding includedPanel;

    public final CropSkeletonView skeletonView;

    protected CropSkeletonBinding(Object dataBindingComponent, View root, int localFieldCount, ConstraintLayout container, CropSkeletonView skeletonView, CropPanelBinding includedPanel) {
        super(dataBindingComponent, root, localFieldCount);
        this.container = container;
        this.skeletonView = skeletonView;
        this.includedPanel = includedPanel;
    }

    public static CropSkeletonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates using the default binding component currently set on DataBindingUtil.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CropSkeletonBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (CropSkeletonBinding) ViewDataBinding.inflateInternal(inflater, CropLayoutIds.crop_skeleton, root, attachToRoot, component);
    }
}
