/*
 * Concrete binding for the exam paper edit fragment layout, which declares no variables or
 * observable fields. Construction maps the views into slots, reorders them for the parent, swaps
 * the layout tag for the binding and marks itself dirty. Rebinding afterwards only clears that
 * flag.
 */
package com.huawei.scanner.paperrestore.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.paperrestore.ViewIds;

public class FragmentExampaperEditBindingImpl extends FragmentExampaperEditBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The ids fill slots 1 to 3 in the reverse of the parent's parameter order, so the
        // constructor reads slot 3 as frameContainer, slot 2 as firstFrame and slot 1 as
        // secondFrame.
        sViewsWithIds.put(ViewIds.secondFrame, 1);
        sViewsWithIds.put(ViewIds.firstFrame, 2);
        sViewsWithIds.put(ViewIds.frameContainer, 3);
    }

    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to bit 0 until
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mboundView0;

    public FragmentExampaperEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 plus the three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentExampaperEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[3], (FrameLayout) bindings[2], (FrameLayout) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
