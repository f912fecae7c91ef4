/*
 * Data binding for the card layout, which keeps an image view and a text view in step with the
 * view model's visible LiveData. setCardState, invalidateAll and LiveData callbacks record changes
 * as bits in mDirtyFlags under the object's lock, and all but the callback also request a rebind.
 * executeBindings later takes and clears those bits, re-registers the LiveData as observed local
 * field 0, and pushes the unboxed visible value to both views.
 */
package com.huawei.scanner.identifycard.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.scanner.identifycard.BrConstants;
import com.huawei.scanner.identifycard.IdentifyCardViewIds;
import com.huawei.scanner.identifycard.fragment.IdentifyCardViewModel;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class IdentifyCardBinding extends IdentifyCardPhoneBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    // 脏标记：1 可见状态变化，2 viewModel 变化，4 全部重新绑定
    private long mDirtyFlags;

    private final ConstraintLayout mRootView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdentifyCardViewIds.space, 3);
    }

    public IdentifyCardBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots are mapped: 0 is the root layout, 1 the image, 2 the text and 3 the space.
        // The private constructor's casts depend on this order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private IdentifyCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to super is the count of observed local fields, which here is only the
        // visible LiveData at index 0.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (HwTextView) bindings[2], (Space) bindings[3]);
        this.mDirtyFlags = (long) -1;
        this.imageView.setTag(null);
        this.textView.setTag(null);
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces any pending bits. The value 4 lies inside mask
            // 7, so the next pass rebinds everything.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BrConstants.viewModel == variableId) {
            setCardState((IdentifyCardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCardState(IdentifyCardViewModel cardState) {
        this.viewModel = cardState;
        synchronized (this) {
            // The bit is set under the lock before the rebind request, so the pass that runs will
            // see it.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BrConstants.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onStateChanged(MutableLiveData<Boolean> liveDataBoolean, int fieldId) {
        // Only the catch-all property id marks the binding dirty. Other ids return false and cause
        // no rebind.
        if (fieldId != BrConstants.all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing happen in one locked step, so a change that arrives mid-pass
            // sets fresh bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LiveData<Boolean> cardRectVisible = null;
        IdentifyCardViewModel viewModel = this.viewModel;
        boolean viewModelVisible ;
        // Mask 7 covers bits 1, 2 and 4, so any recorded change fetches the LiveData again. A null
        // view model registers null and the value unboxes to false.
        if ((dirtyFlags & 7) != 0) {
            if (viewModel != null) {
                cardRectVisible = viewModel.getVisible();
            }
            updateLiveDataRegistration(0, cardRectVisible);
            viewModelVisible = ViewDataBinding.safeUnbox(cardRectVisible != null ? cardRectVisible.getValue() : null);
        } else {
            viewModelVisible = false;
        }
        if ((dirtyFlags & 7) != 0) {
            IdentifyCardViewBindingsKt.setCardImage(this.imageView, viewModelVisible);
            IdentifyCardViewBindingsKt.setCardText(this.textView, viewModelVisible);
        }
    }

}
