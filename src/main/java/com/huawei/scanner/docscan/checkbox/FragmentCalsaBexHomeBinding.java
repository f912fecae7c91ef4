/*
 * Abstract binding that holds one layout's four views and a view model reference; the concrete
 * subclass supplies the binding logic. The static inflate methods inflate that layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package com.huawei.scanner.docscan.checkbox;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.scanner.docscan.DocScanLayoutIds;
import com.huawei.scanner.docscan.calsabex.viewmodel.CalsaBexHomeViewModel;

/**
 * Base binding for the rectify-home layout. The mapper creates
 * FragmentCalsaBexHomeBindingImpl for it, chosen by the root tag.
 */
public abstract class FragmentCalsaBexHomeBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final CheckBox checkBox;
    public final RecyclerView recyclerView;
    public final FrameLayout bottomToolBar;

    /**
     * Assigned by the subclass's setViewModel and read during binding and by the check box's
     * inverse listener. It stays null until setViewModel is called.
     */
    protected CalsaBexHomeViewModel viewModel;

    public abstract void setViewModel(CalsaBexHomeViewModel calsaBexHomeViewModel);

    /**
     * The view arguments come from the subclass's mapped views array. The last one,
     * secondFrameLayout, is stored as bottomToolBar.
     */
    protected FragmentCalsaBexHomeBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, CheckBox checkBox, RecyclerView recyclerView, FrameLayout secondFrameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.checkBox = checkBox;
        this.recyclerView = recyclerView;
        this.bottomToolBar = secondFrameLayout;
    }

    public static FragmentCalsaBexHomeBinding inflate(LayoutInflater layoutInflater) {
        // Falls back to the default binding component that DataBindingUtil holds.
        return inflateWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentCalsaBexHomeBinding inflateWithComponent(LayoutInflater layoutInflater, Object bindingComponent) {
        // Inflates with a null parent and attachToParent false, so the returned binding's root is
        // not attached to any view group.
        return (FragmentCalsaBexHomeBinding) ViewDataBinding.inflateInternal(layoutInflater, DocScanLayoutIds.fragmentCalsaBexHomeLayoutId, null, false, bindingComponent);
    }
}
