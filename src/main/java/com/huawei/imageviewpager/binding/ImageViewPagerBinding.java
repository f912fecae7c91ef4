/*
 * Declares the view fields and bindable variables for the image pager layout, plus static entry
 * points that inflate it. ImageViewPagerBindingImpl fills the fields from the inflated views and
 * turns setItemData and setViewModel into view updates. Callers inflate first, then set the
 * variables, and the base class applies them on its next binding pass.
 */
package com.huawei.imageviewpager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.imageviewpager.LayoutResIds;
import com.huawei.imageviewpager.ViewPagerViewModel;
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl;
import com.huawei.imageviewpager.view.InterceptTouchView;
import com.huawei.scanner.basicmodule.view.ZoomViewGroup;

public abstract class ImageViewPagerBinding extends ViewDataBinding {
    /**
     * Set through setViewModel and read by the implementation while it binds views.
     */
    protected ViewPagerViewModel viewModel;

    protected ItemImageWrapperImpl itemData;

    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final InterceptTouchView interceptView;

    /**
     * A binding for the included page-index layout rather than a plain view; the implementation
     * shows or hides its root view.
     */
    public final TwoTextViewBinding pageIndexBinding;

    public final ViewPager2 viewPager;

    public final ZoomViewGroup zoomView;

    protected ImageViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ImageView imageView,
        InterceptTouchView interceptView, TwoTextViewBinding pageIndexBinding, ViewPager2 viewPager, ZoomViewGroup zoomView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.interceptView = interceptView;
        this.pageIndexBinding = pageIndexBinding;
        this.viewPager = viewPager;
        this.zoomView = zoomView;
    }

    /**
     * Uses the process-wide default binding component, so a caller with no custom component needs
     * only an inflater.
     */
    public static ImageViewPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageViewPagerBinding inflate(LayoutInflater inflater,
        Object component) {
        // Inflates the fixed pager layout with no parent and without attaching it, so the caller
        // must add the returned root view to a container itself.
        return ViewDataBinding.<ImageViewPagerBinding>inflateInternal(inflater, LayoutResIds.fragmentImageModuleViewPagerLayout, null, false, component);
    }

    public abstract void setItemData(ItemImageWrapperImpl itemData);

    public abstract void setViewModel(ViewPagerViewModel viewModel);
}
