/*
 * Concrete guideline binding with no variables or observed data. The constructor maps the root
 * ConstraintLayout to slot 0 and the grid image, guideline, grid text and placeholder views to
 * slots 1 to 4. It passes these views to GuidelineBinding and clears the root's tag. Binding state
 * is a single flag: invalidateAll sets it, hasPendingBindings reports it and executeBindings
 * clears it without updating any view.
 */
package com.huawei.scanner.doccommon.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.ViewIds;

public class GuidelineGridBinding extends GuidelineBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor: 1 image, 2
        // guideline, 3 text, 4 placeholder.
        sViewsWithIds.put(ViewIds.grid_image, 1);
        sViewsWithIds.put(ViewIds.guideline, 2);
        sViewsWithIds.put(ViewIds.grid_text, 3);
        sViewsWithIds.put(ViewIds.placeholder_view, 4);
    }

    public GuidelineGridBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four id-matched views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GuidelineGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Guideline) bindings[2], (View) bindings[4], (ImageView) bindings[1], (TextView) bindings[3]);
        // Starts with every bit set; invalidateAll below then narrows it to the single bit 1.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
