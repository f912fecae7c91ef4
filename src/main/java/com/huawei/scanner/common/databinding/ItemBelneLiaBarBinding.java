/*
 * Abstract binding for the bottom tab item layout. It holds the TextView found in that layout and
 * a BottomTab view model, and leaves setViewModel to the generated subclass. Both inflate paths go
 * through ViewDataBinding.inflateInternal with the ITEM_BOTTOM_TOOLS_BAR layout.
 */
package com.huawei.scanner.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.belnelia.BottomTab;
import com.huawei.scanner.common.CommonLayoutIds;

/**
 * 底部Tab页面视图
 */
public abstract class ItemBelneLiaBarBinding extends ViewDataBinding {
    /**
     * 文本视图
     */
    public final TextView textView;

    /**
     * 视图模型
     */
    protected BottomTab viewModel;

    /**
     * localFieldCount is the number of observable slots the subclass watches;
     * ItemBelneLiaBarBindingImpl passes 5.
     */
    protected ItemBelneLiaBarBinding(Object bindingComponent,
            View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setViewModel(BottomTab viewModel);

    public static ItemBelneLiaBarBinding inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 实例化ItemBelneLiaBarBinding
     *
     * @param inflater 布局解析器
     * @param component 数据绑定器
     *
     * @return ItemBelneLiaBarBinding
     */
    @Deprecated
    public static ItemBelneLiaBarBinding inflateInternal(LayoutInflater inflater, Object component) {
        // Inflates with a null parent and attachToParent false, so the caller must add getRoot()
        // to a container itself. The cast holds because the common mapper builds an
        // ItemBelneLiaBarBindingImpl for this layout.
        return (ItemBelneLiaBarBinding) ViewDataBinding.inflateInternal(inflater,
            CommonLayoutIds.ITEM_BOTTOM_TOOLS_BAR, null, false, component);
    }
}
