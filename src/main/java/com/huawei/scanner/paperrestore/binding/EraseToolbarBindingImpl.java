/*
 * Concrete binding for the erase toolbar layout, which declares no variables, so rebinding only
 * clears its dirty flag. The module mapper builds it when the root tag matches. The eraser
 * fragment binding drives it as an included child, invalidating it, executing it and checking it
 * for pending work along with itself.
 */
package com.huawei.scanner.paperrestore.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.paperrestore.ViewIds;

public class EraseToolbarBindingImpl extends EraseToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root ConstraintLayout and the ids take slots 1 to 3; the constructor
        // passes them to the parent in the order left, right, title.
        sViewsWithIds.put(ViewIds.leftFrame, 1);
        sViewsWithIds.put(ViewIds.titleView, 2);
        sViewsWithIds.put(ViewIds.rightFrame, 3);
    }

    private long mDirtyFlags = -1L;

    /**
     * Root view, kept here because the base type has no field for it.
     */
    private final ConstraintLayout mboundView0;

    public EraseToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EraseToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[1], (FrameLayout) bindings[3], (TextView) bindings[2]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the inflation tag before setRootTag lets the root carry this binding instead.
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
        // Setting the flag before requestRebind means hasPendingBindings reports true until
        // executeBindings runs.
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
