/*
 * Concrete binding for the eraser fragment layout, which includes the erase toolbar layout as a
 * child binding watched as local field 0. Invalidation, execution, pending checks and the
 * lifecycle owner all reach the child as well as this binding, so the two rebind together.
 */
package com.huawei.scanner.paperrestore.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.scanner.paperrestore.BrIdAll;
import com.huawei.scanner.paperrestore.LayoutResources;
import com.huawei.scanner.paperrestore.ViewIds;
import com.huawei.scanner.paperrestore.views.EraserZoomView;

public class FragmentEraserBindingImpl extends FragmentEraserBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);

    private static final SparseIntArray sViewsWithIds;

    static {
        // The root in slot 0 includes erase_toolbar into slot 1, inflated from eraseToolbarLayout;
        // the zoom view takes slot 2.
        sIncludes.setIncludes(0, new String[] { "erase_toolbar" }, new int[] { 1 }, new int[] { LayoutResources.eraseToolbarLayout });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.eraserZoom, 2);
    }

    // Bit 0: included toolbar changed, bit 1: full rebind requested.
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public FragmentEraserBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root, the included toolbar and the eraser zoom view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentEraserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0, which onFieldChange treats as the toolbar;
        // setContainedBinding links the toolbar to this binding as its container.
        super(bindingComponent, root, 1, (EraseToolbarBinding) bindings[1], (EraserZoomView) bindings[2]);
        setContainedBinding(this.toolbarBinding);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the toolbar's bindings follow the same lifecycle as this binding.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Flags are cleared under the lock first, then the toolbar's own pending bindings run
        // outside it.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, so a toolbar with pending work also makes this binding report
        // pending.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated before this binding schedules its rebind, so its own flag is
        // already set when executeBindings reaches it.
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only field 0 is tracked; any other id returns false, meaning nothing was marked
                // dirty.
                return onChangeToolbar((EraseToolbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(EraseToolbarBinding ToolbarBinding, int fieldId) {
        // Only a whole-object change (BrIdAll.all, which is 0) marks the toolbar dirty; a specific
        // field id from the toolbar is ignored.
        if (fieldId == BrIdAll.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
