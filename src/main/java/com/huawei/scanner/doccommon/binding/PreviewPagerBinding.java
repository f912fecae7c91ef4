/*
 * Abstract binding for the preview pager layout. It exposes the intercept view, root layout, image
 * view, included header bar binding, ViewPager2 and zoom container as public fields, and it holds
 * the picture and page models that subclasses bind. inflate creates DocCommonLayouts.preview_pager
 * with the default binding component, unattached to a parent. Subclasses implement the two setters
 * to record a model and schedule a rebind.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.common.viewpager.BaseInterceptTouchView;
import com.huawei.scanner.basicmodule.view.ZoomViewGroup;
import com.huawei.scanner.doccommon.DocCommonLayouts;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper;
import com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel.PreviewViewPagerViewModel;

public abstract class PreviewPagerBinding extends ViewDataBinding {
    public final BaseInterceptTouchView interceptView;

    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    /**
     * Included page_index binding. The concrete class forwards the lifecycle owner, invalidation
     * and pending checks to it.
     */
    public final TwoTextViewBinding headerBar;

    public final ViewPager2 pager;

    public final ZoomViewGroup zoomGroup;

    /**
     * Source of the bitmap LiveData whose value is shown in imageView.
     */
    protected PreviewItemWrapper pictureModel;

    /**
     * Source of the last-page LiveData that decides whether headerBar is visible.
     */
    protected PreviewViewPagerViewModel pageItem;

    protected PreviewPagerBinding(Object bindingComponent, View root, int localFieldCount, BaseInterceptTouchView interceptView, ConstraintLayout rootLayout, ImageView imageView, TwoTextViewBinding headerBar, ViewPager2 pager, ZoomViewGroup zoomGroup) {
        super(bindingComponent, root, localFieldCount);
        this.interceptView = interceptView;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.headerBar = headerBar;
        this.pager = pager;
        this.zoomGroup = zoomGroup;
    }

    public static PreviewPagerBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PreviewPagerBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return (PreviewPagerBinding) ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.preview_pager, null, false, bindingComponent);
    }

    public abstract void setPictureModel(PreviewItemWrapper paramPreviewItemWrapper);

    public abstract void setPageItem(PreviewViewPagerViewModel paramPreviewViewPagerViewModel);
}
