/*
 * Shows or hides the crop menu's control bar and ratio panel from the view model's isReset
 * LiveData. setViewModel, LiveData callbacks and invalidateAll each set a bit in dirtyFlags under
 * a lock and ask for a rebind. executeBindings later takes and clears those bits, re-registers the
 * LiveData in slot 0 and applies the two visibilities. The constructor's invalidateAll call
 * ensures the first pass binds all views.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.scanner.cropmodule.CropBrIds;
import com.huawei.scanner.cropmodule.CropViewIds;
import com.huawei.scanner.cropmodule.viewmodel.CropViewPagerFragmentViewModel;

public class CropMenuBindingImpl extends CropMenuBinding {
    /**
     * With no included sub-layouts, mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to indexes in the bindings array given to the private constructor; container
     * lands at 3 and rotate_panel at 6.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    /**
     * Starts at -1 with every bit set, until the constructor's invalidateAll replaces it with 4.
     */
    private long dirtyFlags = -1;

    private final ConstraintLayout rootLayout;

    static {
        viewsWithIds.put(CropViewIds.container, 3);
        viewsWithIds.put(CropViewIds.ratio_text, 4);
        viewsWithIds.put(CropViewIds.rotate_text, 5);
        viewsWithIds.put(CropViewIds.rotate_panel, 6);
    }

    @Override
    public void setViewModel(CropViewPagerFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(CropBrIds.BR_ITEM);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // Reading and zeroing the flags in one locked step means a change flagged during this pass
        // sets fresh bits and triggers another pass instead of being cleared unseen.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CropViewPagerFragmentViewModel viewModel = this.viewModel;
        int isResetGetValueIsResetInt = 0;
        int isResetGetValueIsResetInt0x0 = 0;
        boolean isResetGetValueIsReset = false;
        // Mask 7 covers bits 1, 2 and 4: a LiveData change, a new view model or a full
        // invalidation.
        if ((dirtyFlags & 7) != 0) {
            LiveData<Boolean> resetLiveData = viewModel != null ? viewModel.isReset() : null;
            // Re-registering slot 0 on each pass moves the observer from any earlier model's
            // LiveData to the current one; a null model passes null and only drops the old
            // registration.
            updateLiveDataRegistration(0, resetLiveData);
            // A null model, LiveData or value all unbox to false. Trace: true gives controlBar 0
            // (View.VISIBLE) and ratioPanel 8 (View.GONE); false gives the reverse.
            isResetGetValueIsReset = ViewDataBinding.safeUnbox(resetLiveData != null ? resetLiveData.getValue() : null);
            if ((dirtyFlags & 7) != 0) {
                if (isResetGetValueIsReset) {
                    dirtyFlags |= 16;
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 8;
                    dirtyFlags |= 32;
                }
            }
            // In the reset state the control bar is shown and the ratio panel hidden, otherwise the reverse
            isResetGetValueIsResetInt0x0 = isResetGetValueIsReset ? 8 : 0;
            isResetGetValueIsResetInt = isResetGetValueIsReset ? 0 : 8;
        }
        if ((7 & dirtyFlags) != 0) {
            // Both views are set in the same branch, so exactly one of the two is visible after
            // each pass.
            this.controlBar.setVisibility(isResetGetValueIsResetInt);
            this.ratioPanel.setVisibility(isResetGetValueIsResetInt0x0);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (CropBrIds.BR_ITEM != variableId) {
            return false;
        }
        setViewModel((CropViewPagerFragmentViewModel) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onLoadingChanged((MutableLiveData) object, fieldId);
    }

    private boolean onLoadingChanged(MutableLiveData<Boolean> loading, int fieldId) {
        // Only BR_ALL notifications count; bit 1 makes the next pass reread the LiveData value,
        // and returning true lets the base class schedule that rebind.
        if (fieldId != CropBrIds.BR_ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Index 0 is the root layout, 1 the ratio panel and 2 the control bar; their tags are cleared
     * once mapBindings has used them to find the views, and setRootTag ties the root to this
     * binding.
     */
    private CropMenuBindingImpl(DataBindingComponent bindingArgument, View root, Object[] bindings) {
        super(bindingArgument, root, 1, (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[4]);
        this.controlBar.setTag(null);
        this.ratioPanel.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public CropMenuBindingImpl(DataBindingComponent bindingArgument, View root) {
        // 7 is the bindings array size, covering indexes 0 through 6.
        this(bindingArgument, root, ViewDataBinding.mapBindings(bindingArgument, root, 7, includes, viewsWithIds));
    }
}
