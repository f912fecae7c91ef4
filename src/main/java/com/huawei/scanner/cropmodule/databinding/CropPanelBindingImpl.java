/*
 * Binds the crop panel's control bar and ratio panel visibility to a CropViewModel's Boolean reset
 * LiveData. setViewModel, LiveData callbacks arriving through onFieldChange, and invalidateAll
 * each set a dirty bit and request a rebind. executeBindings then takes the bits out, re-registers
 * slot 0 on the current model's LiveData, and gives one panel VISIBLE and the other GONE.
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
import com.huawei.scanner.cropmodule.viewmodel.CropViewModel;

public class CropPanelBindingImpl extends CropPanelBinding {
    /**
     * With no included layouts, mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Id-to-index map for mapBindings: container goes to 3, ratio_text to 4, rotate_text to 5 and
     * rotate_panel to 6.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    /**
     * Bit 1 marks a change to the reset LiveData, bit 2 a new view model and bit 4 a full rebind.
     * The value -1 starts with every bit set until the constructor calls invalidateAll().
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
    public void setViewModel(CropViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Set under the lock because executeBindings() reads and clears the same flags.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(CropBrIds.BR_IS_SHOW_LINE);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means any bit set after this point
        // leads to a later pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CropViewModel viewModel = this.viewModel;
        int viewModelResetLiveDataGetValueViewModelIsResetInt = 0;
        int viewModelIsResetGetValueViewModelIsResetInt0x0 = 0;
        boolean viewModelIsResetGetValueViewModelIsReset = false;
        // Mask 7 matches bit 1, 2 or 4, so a LiveData change, a model change and invalidateAll all
        // lead to the same reread.
        if ((dirtyFlags & 7) != 0) {
            LiveData<Boolean> resetLiveData = viewModel != null ? viewModel.getResetLiveData() : null;
            // Slot 0 now tracks the current model's LiveData; a null model passes null and stops
            // watching the old one.
            updateLiveDataRegistration(0, resetLiveData);
            // A null at any step becomes false. Trace: true gives controlBar 0 (View.VISIBLE) and
            // ratioPanel 8 (View.GONE); false or null gives the reverse.
            viewModelIsResetGetValueViewModelIsReset = ViewDataBinding.safeUnbox(resetLiveData != null ? resetLiveData.getValue() : null);
            if ((dirtyFlags & 7) != 0) {
                if (viewModelIsResetGetValueViewModelIsReset) {
                    dirtyFlags |= 16;
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 8;
                    dirtyFlags |= 32;
                }
            }
            // In the reset state the control bar is shown and the ratio panel hidden, otherwise the reverse
            viewModelIsResetGetValueViewModelIsResetInt0x0 = viewModelIsResetGetValueViewModelIsReset ? 8 : 0;
            viewModelResetLiveDataGetValueViewModelIsResetInt = viewModelIsResetGetValueViewModelIsReset ? 0 : 8;
        }
        if ((7 & dirtyFlags) != 0) {
            // Both views are set in the same branch, so they never disagree on which one is shown.
            this.controlBar.setVisibility(viewModelResetLiveDataGetValueViewModelIsResetInt);
            this.ratioPanel.setVisibility(viewModelIsResetGetValueViewModelIsResetInt0x0);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        // Non-zero covers the initial -1 and any bit set since the last pass.
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        // This overwrites rather than ORs, but bit 4 alone still passes mask 7 and forces a full
        // rebind.
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, and a value that is not a CropViewModel makes the cast
        // throw.
        if (CropBrIds.BR_IS_SHOW_LINE != variableId) {
            return false;
        }
        setViewModel((CropViewModel) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the reset LiveData registered in executeBindings().
        if (localFieldId != 0) {
            return false;
        }
        return onLoadingChanged((MutableLiveData) object, fieldId);
    }

    private boolean onLoadingChanged(MutableLiveData<Boolean> loading, int fieldId) {
        // Only BR_ALL notifications set bit 1; returning true lets the base class schedule the
        // rebind that rereads the value.
        if (fieldId != CropBrIds.BR_ALL) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Index 0 is the root, 1 the ratio panel and 2 the control bar; their tags are cleared once
     * mapBindings has found the views, and setRootTag ties the root to this binding.
     */
    private CropPanelBindingImpl(DataBindingComponent bindingArgument, View root, Object[] bindings) {
        super(bindingArgument, root, 1, (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[4]);
        this.controlBar.setTag(null);
        this.ratioPanel.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public CropPanelBindingImpl(DataBindingComponent bindingArgument, View root) {
        // 7 is the bindings array length, covering indexes 0 to 6.
        this(bindingArgument, root, ViewDataBinding.mapBindings(bindingArgument, root, 7, includes, viewsWithIds));
    }
}
