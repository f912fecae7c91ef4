/*
 * Abstract binding for the crop pager layout that holds the view pager plus two nested bindings,
 * one for the menu panel and one for the toolbar. The static inflate methods build it from the
 * crop_pager layout through the data binding base class with no parent, so the caller must add the
 * returned root to a container itself.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.scanner.cropmodule.CropLayoutIds;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public abstract class CropPagerBinding extends ViewDataBinding {
    public final CropMenuBinding menuPanel;

    public final HwViewPager pager;

    public final TwoTextViewBinding toolbarBinding;

    protected CropPagerBinding(Object dataBindingComponent, View root, int localFieldCount, HwViewPager pager, CropMenuBinding menuPanel, TwoTextViewBinding toolbarBinding) {
        super(dataBindingComponent, root, localFieldCount);
        this.pager = pager;
        this.menuPanel = menuPanel;
        this.toolbarBinding = toolbarBinding;
    }

    public static CropPagerBinding inflate(LayoutInflater inflater) {
        // Delegates using the default binding component currently set on DataBindingUtil.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CropPagerBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // With a null parent and attachToRoot false, no parent layout params are applied during
        // inflation.
        return (CropPagerBinding) ViewDataBinding.inflateInternal(inflater, CropLayoutIds.crop_pager, null, false, component);
    }
}
