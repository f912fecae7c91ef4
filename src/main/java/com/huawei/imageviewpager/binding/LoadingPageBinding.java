/*
 * Declares the view fields and the item variable for one pager page layout with its loading, retry
 * and error views, plus static entry points that inflate it. LoadingPageBindingImpl fills these
 * fields and turns setItemData into view updates.
 */
package com.huawei.imageviewpager.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.imageviewpager.LayoutResIds;
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

public abstract class LoadingPageBinding extends ViewDataBinding {
    /**
     * Set through setItemData and read by the implementation while it binds views.
     */
    protected ItemImageWrapperImpl itemData;

    public final ImageView errorImage;

    public final ImageView pageImage;

    public final LinearLayout loadingLayout;

    public final LinearLayout retryLayout;

    /**
     * The implementation ties this progress bar's visibility to the item's load state.
     */
    public final HwProgressBar progressBar;

    public final TextView messageText;

    protected LoadingPageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView errorImage, ImageView pageImage,
        LinearLayout loadingLayout, LinearLayout retryLayout, HwProgressBar progressBar, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorImage = errorImage;
        this.pageImage = pageImage;
        this.loadingLayout = loadingLayout;
        this.retryLayout = retryLayout;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }

    public static LoadingPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoadingPageBinding inflate(LayoutInflater inflater,
        Object component) {
        // Inflates the fixed page layout with no parent and unattached, so the caller must attach
        // the returned root view itself.
        return ViewDataBinding.<LoadingPageBinding>inflateInternal(inflater, LayoutResIds.itemFragmentViewpagerLayout, null, false, component);
    }

    public abstract void setItemData(ItemImageWrapperImpl itemData);
}
