/*
 * Pager binding that binds no expressions of its own and forwards its work to the toolbar and menu
 * child bindings. Both children are linked as contained bindings, so their rebind requests go
 * through this parent. executeBindings, hasPendingBindings, invalidateAll and setLifecycleOwner
 * each pass through to both children so they stay in step with the parent. onFieldChange treats
 * slot 0 as the menu and slot 1 as the toolbar, setting bit 1 or bit 2.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.base.CommonIds;
import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.scanner.cropmodule.CropBrIds;
import com.huawei.scanner.cropmodule.CropLayoutIds;
import com.huawei.scanner.cropmodule.CropViewIds;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class CropPagerBindingImpl extends CropPagerBinding {
    /**
     * Describes the layouts included in the root view at slot 0 and which bindings-array indexes,
     * 1 and 2, receive their bindings.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);

    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"page_index", "crop_viewpager_toolbar"}, new int[]{1, 2}, new int[]{CommonIds.page_index, CropLayoutIds.crop_viewpager_toolbar});
        viewsWithIds = new SparseIntArray();
        // The pager is found by id and stored at index 3.
        viewsWithIds.put(CropViewIds.pager, 3);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // Clears only this binding's flags; all visible updates happen in the children, which run
        // toolbar first and then menu.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
        ViewDataBinding.executeBindingsOn(this.menuPanel);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work if this binding or either child has any, so a flush of bindings
            // does not miss child changes.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (this.menuPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 marks a full rebind; the children are invalidated as well, because this class
            // binds nothing itself.
            this.dirtyFlags = 4;
        }
        this.toolbarBinding.invalidateAll();
        this.menuPanel.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The children receive the same owner, so the LiveData they observe follows this
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
        this.menuPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Declares no variables; every id is reported as handled and the value is dropped.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onToolbarChanged((TwoTextViewBinding) object, fieldId);
        }
        return onMenuChanged((CropMenuBinding) object, fieldId);
    }

    private boolean onMenuChanged(CropMenuBinding menu, int fieldId) {
        // Only BR_ALL notifications set bit 1 here and bit 2 in the toolbar handler, so
        // hasPendingBindings then reports the change.
        if (fieldId != CropBrIds.BR_ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onToolbarChanged(TwoTextViewBinding toolbar, int fieldId) {
        if (fieldId != CropBrIds.BR_ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private CropPagerBindingImpl(DataBindingComponent bindingArgument, View root, Object[] bindings) {
        // The base class gets 2 as its count of observable slots. setContainedBinding links each
        // child so its rebind requests route through this binding, and invalidateAll at the end
        // schedules the first pass.
        super(bindingArgument, root, 2, (HwViewPager) bindings[3], (CropMenuBinding) bindings[2], (TwoTextViewBinding) bindings[1]);
        setContainedBinding(this.menuPanel);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }

    public CropPagerBindingImpl(DataBindingComponent bindingArgument, View root) {
        // 4 is the bindings array size, covering indexes 0 through 3.
        this(bindingArgument, root, ViewDataBinding.mapBindings(bindingArgument, root, 4, includes, viewsWithIds));
    }
}
