/*
 * Concrete binding for a layout whose root is a single TextView, which becomes the title field
 * from slot 0. It declares no variables and observes nothing, so executeBindings only clears the
 * dirty flags and the text is left to callers.
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class TabLabelBinding extends TabTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No views are looked up by id. The root TextView in slot 0 is the only entry, which is
        // why the array is sized 1.
        sViewsWithIds = null;
    }

    /**
     * The -1L start value makes hasPendingBindings true until the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public TabLabelBinding(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 1, sIncludes, sViewsWithIds));
    }
    private TabLabelBinding(androidx.databinding.DataBindingComponent component, View root,
                            Object[] bindings) {
        super(component, root, 0
                , (android.widget.TextView) bindings[0]
        );
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag. Clearing it in executeBindings is the whole bind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass just resets the flags, after which hasPendingBindings
        // returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
