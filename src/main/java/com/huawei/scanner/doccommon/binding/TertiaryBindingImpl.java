/*
 * Concrete tertiary binding built from the same nine-id table as the secondary one. mapBindings
 * walks the root and fills a ten-entry array with the root in slot 0, and the private constructor
 * casts each entry in the order the base constructor declares. The single dirty flag has no
 * variables behind it and only marks a pending rebind.
 */
package com.huawei.scanner.doccommon.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerTopTipPlaceholder;
import com.huawei.scanner.doccommon.ViewIds;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class TertiaryBindingImpl extends TertiaryBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * The value -1 makes a fresh instance report pending bindings until executeBindings runs.
     */
    private long mDirtyFlags = -1;

    /**
     * Ids map to slots 1 to 9, and the size 10 passed to mapBindings leaves room for the root at
     * slot 0.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ViewIds.takePictureArea, 1);
        viewIdMap.put(ViewIds.previewContainer, 2);
        viewIdMap.put(ViewIds.topTipsUnderline, 3);
        viewIdMap.put(ViewIds.foldLayout, 4);
        viewIdMap.put(ViewIds.topTipsContainer, 5);
        viewIdMap.put(ViewIds.tipsText, 6);
        viewIdMap.put(ViewIds.divider, 7);
        viewIdMap.put(ViewIds.takePictureBody, 8);
        viewIdMap.put(ViewIds.takePictureButton, 9);
    }

    public TertiaryBindingImpl(DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes,
                viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object object) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object component, int bindingId) {
        return false;
    }

    private TertiaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[7], (ConstraintLayout) bindings[0],
                (FrameLayout) bindings[1], (ImageView) bindings[8], (FrameLayout) bindings[4],
                (HwTextView) bindings[6], (FrameLayout) bindings[2],
                (ScannerTopTipPlaceholder) bindings[5], (TakePictureButton) bindings[9],
                (View) bindings[3]);
        // Clearing rootLayout's tag, tagging root with this binding and then invalidating must all
        // follow the super call, since rootLayout is only assigned there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
