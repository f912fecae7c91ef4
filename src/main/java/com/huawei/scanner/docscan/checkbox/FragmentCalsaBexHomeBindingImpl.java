/*
 * Concrete binding that pushes four LiveData values from CalsaBexHomeViewModel into the check box
 * and recycler view, and writes the check box state back to the apply-all LiveData. dirtyFlags is
 * a bit field. Bits 1, 2, 4 and 8 belong to the LiveData slots with local field ids 0 to 3, bit 16
 * marks a new view model, and bit 32 marks a full invalidation. onFieldChange, setViewModel and
 * invalidateAll set bits under the instance lock. executeBindings snapshots and clears them, then
 * re-reads and applies only the groups whose masks intersect the snapshot.
 */
package com.huawei.scanner.docscan.checkbox;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.scanner.docscan.BindingIds;
import com.huawei.scanner.docscan.DocScanViewIds;
import com.huawei.scanner.docscan.calsabex.viewmodel.CalsaBexHomeViewModel;

public class FragmentCalsaBexHomeBindingImpl extends FragmentCalsaBexHomeBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills: the two frame layouts go to
     * slots 3 and 4. Slots 0 to 2 (root, check box, recycler view) are found through their binding
     * tags, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Writes the check box state back into the view model (two-way binding)
    private InverseBindingListener checkedListener = new InverseBindingListener() {

        @Override // androidx.databinding.InverseBindingListener
        public void onChange() {
            boolean isChecked = FragmentCalsaBexHomeBindingImpl.this.checkBox.isChecked();
            // The view model is read when the change happens. If it is null, or its apply-all
            // LiveData is null, the new check state is dropped.
            CalsaBexHomeViewModel calsaBexHomeViewModel = FragmentCalsaBexHomeBindingImpl.this.viewModel;
            if ((calsaBexHomeViewModel != null ? 1 : 0) != 0) {
                MutableLiveData<Boolean> checkedState = calsaBexHomeViewModel.getApplyAllPage();
                boolean hasCheckedState = checkedState != null;
                if (hasCheckedState) {
                    checkedState.setValue(isChecked);
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 32.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(DocScanViewIds.secondFrameLayoutId, 3);
        sViewsWithIds.put(DocScanViewIds.frameLayoutId, 4);
    }

    public FragmentCalsaBexHomeBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 5 is the number of view slots: root, check box, recycler view and the two frame layouts.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private FragmentCalsaBexHomeBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // 4 is the local field count, one for each LiveData slot (ids 0 to 3) registered in
        // executeBindings.
        super(bindingComponent, view, 4, (FrameLayout) views[4], (CheckBox) views[1], (RecyclerView) views[2], (FrameLayout) views[3]);
        this.checkBox.setTag(null);
        this.recyclerView.setTag(null);
        this.rootLayout = (ConstraintLayout) views[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets bit 32, so the first executeBindings pass reads every LiveData and installs the
        // check box listener.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone is enough, because each group mask in executeBindings (49, 50, 52, 56)
            // contains 32. It overwrites, rather than ORs, any bits already pending.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object liveData, int fieldId) {
        if (localFieldId == 0) {
            return onChangeStateBit0((MutableLiveData) liveData, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeStateBit1((MutableLiveData) liveData, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeStateBit2((MutableLiveData) liveData, fieldId);
        }
        if (localFieldId != 3) {
            return false;
        }
        return onChangeStateBit3((MutableLiveData) liveData, fieldId);
    }

    private boolean onChangeStateBit0(MutableLiveData<Boolean> liveData, int fieldId) {
        // Only the whole-object field id marks the slot dirty. Each slot n sets bit 1 << n: here
        // slot 0 sets 1, and slots 1, 2 and 3 set 2, 4 and 8.
        if (fieldId != BindingIds.allId) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeStateBit1(MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId != BindingIds.allId) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeStateBit2(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingIds.allId) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeStateBit3(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingIds.allId) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    @Override // com.huawei.scanner.docscan.checkbox.FragmentCalsaBexHomeBinding
    public void setViewModel(CalsaBexHomeViewModel calsaBexHomeViewModel) {
        this.viewModel = calsaBexHomeViewModel;
        synchronized (this) {
            // Bit 16 appears in every group mask. A new view model therefore re-reads and
            // re-registers all four LiveData values, and a null view model resets them all to
            // defaults.
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(BindingIds.viewModelId);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only viewModelId is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (BindingIds.viewModelId != variableId) {
            return false;
        }
        setViewModel((CalsaBexHomeViewModel) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        int visibility;
        float margin;
        boolean checked;
        boolean enabled;
        long flags;
        synchronized (this) {
            // The snapshot is taken and cleared under the lock, so changes that arrive during this
            // pass set fresh bits for the next one.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CalsaBexHomeViewModel calsaBexHomeViewModel = this.viewModel;
        // 63 covers all six dirty bits. If none is set, every value keeps its default, and none of
        // the apply masks below matches either.
        if ((63 & flags) != 0) {
            if ((49 & flags) != 0) {
                LiveData contentVisible;
                if (calsaBexHomeViewModel != null) {
                    contentVisible = calsaBexHomeViewModel.getFilterListVisible();
                } else {
                    contentVisible = null;
                }
                // Replaces the observer in slot 0 with this LiveData, or with null when there is
                // no view model. Later changes to it then set bit 1 through onFieldChange.
                updateLiveDataRegistration(0, contentVisible);
                // safeUnbox turns a null LiveData or a null value into false.
                boolean isContentVisible = ViewDataBinding.safeUnbox(contentVisible != null ? (Boolean) contentVisible.getValue() : null);
                if ((49 & flags) != 0) {
                    flags |= isContentVisible ? 128 : 64;
                }
                // Uses the View constants 0 (VISIBLE) and 4 (INVISIBLE). Example: a value of true
                // gives 0; false or null gives 4, which hides the views but keeps their layout
                // space.
                visibility = isContentVisible ? 0 : 4;
            } else {
                visibility = 0;
            }
            if ((50 & flags) != 0) {
                LiveData checkBoxMargin;
                if (calsaBexHomeViewModel != null) {
                    checkBoxMargin = calsaBexHomeViewModel.getFilterListMargin();
                } else {
                    checkBoxMargin = null;
                }
                updateLiveDataRegistration(1, checkBoxMargin);
                // A missing LiveData or a null value unboxes to 0.0f.
                margin = ViewDataBinding.safeUnbox(checkBoxMargin != null ? (Float) checkBoxMargin.getValue() : null);
            } else {
                margin = 0.0f;
            }
            if ((52 & flags) != 0) {
                LiveData checkBoxChecked;
                if (calsaBexHomeViewModel != null) {
                    checkBoxChecked = calsaBexHomeViewModel.getApplyAllPage();
                } else {
                    checkBoxChecked = null;
                }
                updateLiveDataRegistration(2, checkBoxChecked);
                checked = ViewDataBinding.safeUnbox(checkBoxChecked != null ? (Boolean) checkBoxChecked.getValue() : null);
            } else {
                checked = false;
            }
            // Example: when only the effect-enabled LiveData changes, flags is 8. That enters the
            // outer block and only this group, since 8 & 49, 8 & 50 and 8 & 52 are all 0.
            if ((56 & flags) != 0) {
                LiveData checkBoxEnabled;
                if (calsaBexHomeViewModel != null) {
                    checkBoxEnabled = calsaBexHomeViewModel.getEffectEnabled();
                } else {
                    checkBoxEnabled = null;
                }
                updateLiveDataRegistration(3, checkBoxEnabled);
                enabled = ViewDataBinding.safeUnbox(checkBoxEnabled != null ? (Boolean) checkBoxEnabled.getValue() : null);
            } else {
                enabled = false;
            }
        } else {
            margin = 0.0f;
            enabled = false;
            visibility = 0;
            checked = false;
        }
        // Each apply step tests the same mask as its compute group, so a view is updated only with
        // a value computed in this pass.
        if ((flags & 50) != 0) {
            CheckBoxStylesKt.setCheckBoxMargin(this.checkBox, margin);
        }
        if ((56 & flags) != 0) {
            this.checkBox.setEnabled(enabled);
            // The enabled flag drives both the enabled state and the text color.
            CheckBoxStylesKt.setCheckBoxTextColor(this.checkBox, enabled);
        }
        if ((flags & 52) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((49 & flags) != 0) {
            // The check box and recycler view always share one visibility value.
            this.checkBox.setVisibility(visibility);
            this.recyclerView.setVisibility(visibility);
        }
        if ((32 & flags) != 0) {
            // Runs only when bit 32 is set, that is after invalidateAll. No checked-change
            // listener is passed; the inverse listener is passed to the adapter.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, null, this.checkedListener);
        }
    }
}
