/*
 * Concrete binding for the exam paper restore activity layout, which has no variables or
 * observable fields. Construction maps the inflated views into a slot array and hands the slots to
 * the parent. It then replaces the layout tag with the binding and marks itself dirty. Later
 * rebinds only clear the dirty flag.
 */
package com.huawei.scanner.paperrestore.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.huawei.scanner.paperrestore.ViewIds;

import huawei.android.widget.HwToolbar;

public class ActivityExamPaperRestoreBindingImpl extends ActivityExamPaperRestoreBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 holds the root, so the two views with ids take slots 1 and 2.
        sViewsWithIds.put(ViewIds.toolbar, 1);
        sViewsWithIds.put(ViewIds.fragmentContainer, 2);
    }

    private long mDirtyFlags = -1L;

    public ActivityExamPaperRestoreBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityExamPaperRestoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (HwToolbar) bindings[1], (FragmentContainerView) bindings[2]);
        // Clearing the inflation tag before setRootTag lets the root carry the binding instead.
        this.rootLayout.setTag(null);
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
            // One bit is enough, since no field or variable can mark a narrower change.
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
