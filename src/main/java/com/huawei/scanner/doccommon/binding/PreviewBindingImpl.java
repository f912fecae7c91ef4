/*
 * Concrete preview binding in which a static table maps ten view ids to slots in the array that
 * mapBindings fills from the root. The private constructor then casts each slot to the type the
 * base class expects. No variables are bound, so the dirty flag only records whether a rebind is
 * pending, and executeBindings just clears it.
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
import com.huawei.scanner.basicmodule.placeholder.ScannerTakePicturePlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerTopTipPlaceholder;
import com.huawei.scanner.doccommon.ViewIds;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class PreviewBindingImpl extends PreviewBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Starts at -1, which is non-zero, so the binding counts as pending before its first pass.
     */
    private long mDirtyFlags = -1;

    /**
     * Slot numbers start at 1 because slot 0 holds the root layout, and the size 11 passed to
     * mapBindings is one more than the highest slot, 10.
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
        viewIdMap.put(ViewIds.shutterViewBg, 9);
        viewIdMap.put(ViewIds.takePictureButton, 10);
    }

    public PreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes,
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
        // requestRebind schedules executeBindings, which clears the flag again.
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

    private PreviewBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[7], (ConstraintLayout) bindings[0],
                (FrameLayout) bindings[1], (ImageView) bindings[8], (FrameLayout) bindings[4],
                (HwTextView) bindings[6], (FrameLayout) bindings[2],
                (ScannerTakePicturePlaceholder) bindings[9], (ScannerTopTipPlaceholder) bindings[5],
                (TakePictureButton) bindings[10], (View) bindings[3]);
        // The root's tag is cleared and setRootTag then tags root with this binding so it can
        // later be found from the view. invalidateAll then marks the binding dirty.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
