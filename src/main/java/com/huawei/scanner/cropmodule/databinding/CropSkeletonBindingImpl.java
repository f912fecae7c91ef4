/*
 * Skeleton binding that binds no expressions of its own. It keeps the included panel binding as a
 * contained child and forwards binding passes, pending checks, invalidation and the lifecycle
 * owner to it. A BR_ALL change reported on slot 0 sets bit 1, so the pending state reflects the
 * child.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.scanner.cropmodule.CropBrIds;
import com.huawei.scanner.cropmodule.CropLayoutIds;
import com.huawei.scanner.cropmodule.CropViewIds;
import com.huawei.scanner.cropmodule.internal.CropSkeletonView;

public class CropSkeletonBindingImpl extends CropSkeletonBinding {
    /**
     * Three binding slots: the root container at 0, the included panel at 1 and the skeleton view
     * at 2.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);

    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1;

    static {
        // The root at slot 0 includes one layout, whose binding is stored at index 1.
        includes.setIncludes(0, new String[]{"crop_toolbar"}, new int[]{1}, new int[]{CropLayoutIds.crop_panel});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(CropViewIds.skeleton_view, 2);
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // Clears its own flags, then runs the panel's bindings right away, so the panel's views
        // are current within the same pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.includedPanel);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while this binding's bits or the panel's bits remain.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind here; the panel is invalidated too, so its visibility
            // rules are applied again.
            this.dirtyFlags = 2;
        }
        this.includedPanel.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includedPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Declares no variables of its own; every id returns true and the value is ignored.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the included panel, is handled; other slots return false.
        if (localFieldId != 0) {
            return false;
        }
        return onPanelChanged((CropPanelBinding) object, fieldId);
    }

    private boolean onPanelChanged(CropPanelBinding panel, int fieldId) {
        if (fieldId != CropBrIds.BR_ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private CropSkeletonBindingImpl(DataBindingComponent bindingArgument, View root, Object[] bindings) {
        // The container comes from bindings[0] and has its tag cleared. setContainedBinding routes
        // the panel's rebind requests through this binding, and invalidateAll schedules the first
        // pass.
        super(bindingArgument, root, 1, (ConstraintLayout) bindings[0], (CropSkeletonView) bindings[2], (CropPanelBinding) bindings[1]);
        this.container.setTag(null);
        setContainedBinding(this.includedPanel);
        setRootTag(root);
        invalidateAll();
    }

    public CropSkeletonBindingImpl(DataBindingComponent bindingArgument, View root) {
        // 3 is the bindings array size, covering indexes 0 to 2.
        this(bindingArgument, root, ViewDataBinding.mapBindings(bindingArgument, root, 3, includes, viewsWithIds));
    }
}
