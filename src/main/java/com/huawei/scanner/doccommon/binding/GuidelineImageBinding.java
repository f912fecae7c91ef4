/*
 * Concrete binding for a layout with a root ConstraintLayout, a guideline_image view and a
 * guideline, with no variables or observed data. The private constructor receives the mapped views
 * and passes the guideline (slot 2) and the image (slot 1) to GuidelineImageBaseBinding. It then
 * clears the root's tag. invalidateAll sets a single flag, hasPendingBindings reports it and
 * executeBindings clears it without updating any view.
 */
package com.huawei.scanner.doccommon.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.ViewIds;

public class GuidelineImageBinding extends GuidelineImageBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 must line up with the casts in the private constructor.
        sViewsWithIds.put(ViewIds.guideline_image, 1);
        sViewsWithIds.put(ViewIds.guideline, 2);
    }

    public GuidelineImageBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0 plus the two id-matched views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GuidelineImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Guideline) bindings[2], (ImageView) bindings[1]);
        // Starts with every bit set until invalidateAll below narrows it to bit 1.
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
