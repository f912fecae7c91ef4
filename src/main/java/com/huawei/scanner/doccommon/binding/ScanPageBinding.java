/*
 * Binds one filter entry: an ImageFilterView showing the filter's icon, an overlay view marking
 * the selected entry, and a root layout whose alpha and clickability follow an enabled flag. It
 * reads the item, viewModel, text, overlay and imageView fields held by ItemBinding. The
 * FilterType item gives the icon and an ordinal, and the FilterViewModel gives a selected-filter
 * index LiveData and an enabled LiveData. The text becomes the image's content description.
 * Setters and LiveData callbacks OR bits into mDirtyFlags under the object lock, and
 * executeBindings takes and clears them, using masks to run only the affected paths.
 */
package com.huawei.scanner.doccommon.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.belnelia.BottomBarBindingKt;
import com.huawei.base.view.ViewUtils;
import com.huawei.scanner.doccommon.BR;
import com.huawei.scanner.doccommon.filter.FilterType;
import com.huawei.scanner.doccommon.filter.FilterViewModel;

public class ScanPageBinding extends ItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout layoutRoot;

    /**
     * Bits: 0x1 selected-index LiveData, 0x2 enabled LiveData, 0x4 item, 0x8 view model, 0x10
     * text, 0x20 full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ScanPageBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root layout, 1 the ImageFilterView and 2 the overlay view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ScanPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable fields: 0 is the selected-index LiveData and 1 the enabled
        // LiveData.
        super(bindingComponent, root, 2, (View) bindings[2], (ImageFilterView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.overlay.setTag(null);
        this.imageView.setTag(null);
        this.layoutRoot = (ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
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
            // 0x20 is in every mask used by executeBindings, so the next pass refreshes all views.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the LiveData taken from viewModel.getSelectedFilter() during
                // the last pass, and local field 1 the one from getEnabled().
                return onChangeSelectedIndexLiveData((MutableLiveData<Integer>)object, fieldId);
            case 1:
                return onChangeEnabledLiveData((MutableLiveData<Boolean>)object, fieldId);
        }
        return false;
    }

    private boolean onChangeSelectedIndexLiveData(MutableLiveData<Integer> selectedIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledLiveData(MutableLiveData<Boolean> enabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((FilterType) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((FilterViewModel) variable);
        } else if (BR.text == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(String text) {
        // Stored before the flag, so the next pass reads the new text.
        this.text = text;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setItem(FilterType item) {
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setViewModel(FilterViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are copied and cleared under the lock. A change arriving while the views are
            // updated sets fresh bits and triggers another pass.
            this.mDirtyFlags = 0L;
        }
        FilterType item = this.item;
        FilterViewModel viewModel = this.viewModel;
        String text = this.text;
        int iconElement1 = 0;
        // 0x2D = 0x20 | 0x8 | 0x4 | 0x1, because the selection state depends on the item, the view
        // model and the selected-index LiveData.
        long dirtyFlagsElement1 = dirtyFlags & 0x2DL;
        int selectedIndexGetValue = 0;
        int integerSafeUnboxSelectedIndexGet = 0;
        boolean booleanValueEnabledGet = false;
        boolean booleanSafeUnboxEnabledGet = false;
        int visibilityInt = 0;
        float alpha = 0.0F;
        if (dirtyFlagsElement1 != 0L) {
            // A null item counts as ordinal 0.
            selectedIndexGetValue = !(item == null) ? item.ordinal() : 0;
            // The icon is read only when the item or a full invalidation is pending (0x24). A
            // selected-index change alone leaves it at 0, and the 0x24 check below also skips
            // applying it.
            iconElement1 = ((dirtyFlags & 0x24L) != 0L && !(item == null)) ? item.getIconRes() : 0;
        }
        if ((dirtyFlags & 0x2FL) != 0) {
            if (dirtyFlagsElement1 != 0L) {
                LiveData<Integer> selectedIndex = (viewModel != null) ? viewModel.getSelectedFilter() : null;
                // Re-points local field 0 at the current view model's LiveData, so later selection
                // changes arrive as bit 0x1.
                updateLiveDataRegistration(0, selectedIndex);
                Integer selectedIndexGet = (selectedIndex != null) ? selectedIndex.getValue() : null;
                integerSafeUnboxSelectedIndexGet = ViewDataBinding.safeUnbox(selectedIndexGet);
                // the overlay is shown only for the currently selected item
                booleanValueEnabledGet = (integerSafeUnboxSelectedIndexGet == selectedIndexGetValue);
                if (dirtyFlagsElement1 != 0L)
                    if (booleanValueEnabledGet) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                // Visibility 0 is VISIBLE and 8 is GONE. For example, an item with ordinal 2 and a
                // selected index of 2 shows the overlay, while a selected index of 0 hides it.
                // With a null item and a null or unset selected index, both sides are 0, so the
                // overlay shows.
                visibilityInt = booleanValueEnabledGet ? 0 : 8;
            }
            // 0x2A = 0x20 | 0x8 | 0x2, because the enabled state depends on the view model and its
            // enabled LiveData.
            long dirtyFlagsElement2 = dirtyFlags & 0x2AL;
            if (dirtyFlagsElement2 != 0L) {
                LiveData<Boolean> enabled = (viewModel != null) ? viewModel.getEnabled() : null;
                updateLiveDataRegistration(1, enabled);
                Boolean enabledGet = (enabled != null) ? enabled.getValue() : null;
                // A null view model or an unset value unboxes to false.
                booleanSafeUnboxEnabledGet = ViewDataBinding.safeUnbox(enabledGet);
                if (dirtyFlagsElement2 != 0L)
                    if (booleanSafeUnboxEnabledGet) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                // Disabled entries are drawn at 0.4 alpha and enabled ones at full opacity.
                alpha = booleanSafeUnboxEnabledGet ? 1.0F : 0.4F;
            }
        }
        long dirtyFlagsElement3 = dirtyFlags & 0x30L;
        if ((dirtyFlags & 0x2DL) != 0L) {
            // Overlay visibility and the image's accessibility state both follow whether this
            // entry is the selected one.
            this.overlay.setVisibility(visibilityInt);
            ViewUtils.setAccessibilityState(this.imageView, booleanValueEnabledGet);
        }
        // 0x30 = 0x20 | 0x10, so only a new text or a full invalidation updates the content
        // description, behind a build SDK level check.
        if (dirtyFlagsElement3 != 0L && ViewDataBinding.getBuildSdkInt() >= 4)
            this.imageView.setContentDescription(text);
        // Applies the icon resource read above. It uses the same 0x24 mask as the read, so a zero
        // icon from a skipped read is never applied.
        if ((dirtyFlags & 0x24L) != 0L)
            BottomBarBindingKt.setIconRes(this.imageView, iconElement1);
        if ((dirtyFlags & 0x2AL) != 0L) {
            if (ViewDataBinding.getBuildSdkInt() >= 11)
                this.layoutRoot.setAlpha(alpha);
            // Clickability uses the same unboxed flag as the alpha, so a disabled or null state
            // gives a dimmed, non-clickable root.
            this.layoutRoot.setClickable(booleanSafeUnboxEnabledGet);
        }
    }
}
