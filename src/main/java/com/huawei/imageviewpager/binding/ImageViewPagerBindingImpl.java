/*
 * Connects the pager layout's views to an item wrapper and a pager view model through one dirty
 * mask. Setters and LiveData callbacks OR bits into the mask, and executeBindings consumes it so
 * that only changed inputs redraw. The item's bitmap LiveData feeds the image view, and the view
 * model's zoomable LiveData decides whether the included page-index view is visible. The lifecycle
 * owner, invalidation, pending checks and binding passes are forwarded to the included binding.
 */
package com.huawei.imageviewpager.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.base.CommonIds;
import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.imageviewpager.BindingIds;
import com.huawei.imageviewpager.ViewResIds;
import com.huawei.imageviewpager.ViewPagerViewModel;
import com.huawei.imageviewpager.binding2.ViewBindingAdaptersKt;
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl;
import com.huawei.imageviewpager.view.InterceptTouchView;
import com.huawei.scanner.basicmodule.view.ZoomViewGroup;

public class ImageViewPagerBindingImpl extends ImageViewPagerBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 zoomable changed, 2 page-index binding changed, 4 item bitmap changed, 8 item set,
     * 16 view model set, 32 full invalidation.
     */
    private long mDirtyFlags;

    static {
        // Six slots match the count passed to mapBindings; root slot 0 includes the page_index
        // layout, and its binding lands in slot 2.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"page_index"}, new int[]{2}, new int[]{CommonIds.pageIndexLayout});
        sViewsWithIds = new SparseIntArray();
        // Views found by these ids fill slots 3 to 5, which the private constructor casts to the
        // pager, the zoom group and the touch view.
        sViewsWithIds.put(ViewResIds.indicatorViewId, 3);
        sViewsWithIds.put(ViewResIds.closeButtonViewId, 4);
        sViewsWithIds.put(ViewResIds.imagePagerViewId, 5);
    }

    public ImageViewPagerBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, sIncludes, sViewsWithIds));
    }

    private boolean onChangeItemBitmap(LiveData<Bitmap> liveData, int field) {
        // Only a change reported with noneId counts; any other field id returns false and leaves
        // the mask unchanged.
        if (field == BindingIds.noneId) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePageIndexBinding(TwoTextViewBinding binding, int field) {
        if (field == BindingIds.noneId) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisibility(MutableLiveData<Boolean> liveData, int field) {
        if (field == BindingIds.noneId) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData bound inside the included page-index layout observes the same
        // lifecycle as this binding.
        this.pageIndexBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variable, Object value) {
        // A value of the wrong type for a known id throws ClassCastException; unknown ids return
        // false and change nothing.
        if (BindingIds.wrapperId == variable) {
            setItemData((ItemImageWrapperImpl) value);
            return true;
        }
        if (BindingIds.viewModelId == variable) {
            setViewModel((ViewPagerViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    public void setItemData(ItemImageWrapperImpl itemData) {
        this.itemData = itemData;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BindingIds.wrapperId);
        // Bit 8 makes the next pass re-read the new item's bitmap LiveData and observe it.
        super.requestRebind();
    }

    @Override
    public void setViewModel(ViewPagerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(BindingIds.viewModelId);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is copied and cleared under the lock, so any bits set while views update are
        // kept for the following pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ItemImageWrapperImpl itemData2 = this.itemData;
        ViewPagerViewModel viewModel2 = this.viewModel;
        Bitmap bitmapCache;
        // 0x2c is bits 32, 8 and 4: invalidation, a new item, or a bitmap change. Registering slot
        // 2 with the new LiveData replaces the previous item's observer. A null item leaves
        // bitmapCache null.
        if ((dirtyFlags & 0x2cL) != 0) {
            LiveData<Bitmap> liveData;
            if (itemData2 != null) {
                liveData = itemData2.getBitmapLiveData();
            } else {
                liveData = null;
            }
            updateLiveDataRegistration(2, liveData);
            if (liveData != null) {
                bitmapCache = liveData.getValue();
            } else {
                bitmapCache = null;
            }
        } else {
            bitmapCache = null;
        }
        // 0x31 is bits 32, 16 and 1: invalidation, a new view model, or a zoomable change.
        long zoomDirtyFlags = dirtyFlags & 0x31L;
        int zoomVisibility = 0;
        if (zoomDirtyFlags != 0) {
            LiveData liveData2;
            if (viewModel2 != null) {
                liveData2 = viewModel2.getZoomable();
            } else {
                liveData2 = null;
            }
            updateLiveDataRegistration(0, liveData2);
            // A null view model or a null LiveData value unboxes to false. In that case the page
            // index becomes INVISIBLE (4), and only true keeps it VISIBLE (0).
            boolean zoomFlag = ViewDataBinding.safeUnbox(liveData2 != null ? (Boolean) liveData2.getValue() : null);
            if (zoomDirtyFlags != 0) {
                dirtyFlags |= zoomFlag ? 128L : 64L;
            }
            if (!zoomFlag) {
                zoomVisibility = 4;
            }
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            ViewBindingAdaptersKt.bindBitmap(this.imageView, bitmapCache);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.pageIndexBinding.getRoot().setVisibility(zoomVisibility);
        }
        // Runs on every pass so that pending changes inside the included page-index binding are
        // applied in the same pass.
        ViewDataBinding.executeBindingsOn(this.pageIndexBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when the included binding still has some, even if this mask is
        // empty.
        if (this.pageIndexBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed. Bit 32 alone falls inside both 0x2c and 0x31, so the
            // next pass redraws both the bitmap and the page-index visibility.
            this.mDirtyFlags = 32L;
        }
        this.pageIndexBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot numbers follow the registrations in executeBindings (0 zoomable, 2 bitmap), with
        // slot 1 for the included binding. Returning true tells the base class to schedule a
        // rebind.
        if (localFieldId == 0) {
            return onChangeVisibility((MutableLiveData) observable, fieldId);
        }
        if (localFieldId == 1) {
            return onChangePageIndexBinding((TwoTextViewBinding) observable, fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onChangeItemBitmap((LiveData) observable, fieldId);
    }

    private ImageViewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields match the three slots handled in onFieldChange; slots 0 and 1 are the
        // root layout and the image view, whose tags are cleared next.
        super(bindingComponent, root, 3, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (InterceptTouchView) bindings[5],
            (TwoTextViewBinding) bindings[2], (ViewPager2) bindings[3], (ZoomViewGroup) bindings[4]);
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        setContainedBinding(this.pageIndexBinding);
        setRootTag(root);
        // Replaces the -1 mask with bit 32 and schedules the first full binding pass.
        invalidateAll();
    }
}
