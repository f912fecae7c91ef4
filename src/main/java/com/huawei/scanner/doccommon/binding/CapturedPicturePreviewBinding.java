/*
 * Binds the preview pager layout: a root ConstraintLayout, an ImageView showing the current
 * picture's bitmap, an included page_index header bar, a ViewPager2, a zoom container and an
 * intercept view. Two models feed it: the PreviewItemWrapper supplies a bitmap LiveData for the
 * ImageView, and the PreviewViewPagerViewModel supplies an is-last-page LiveData that decides
 * whether the header bar is visible. Setters and LiveData callbacks OR bits into mDirtyFlags under
 * the object lock. executeBindings takes and clears those bits, masks them to pick which paths to
 * run, then always flushes the included header bar binding.
 */
package com.huawei.scanner.doccommon.binding;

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

import com.huawei.base.binding.TwoTextViewBinding;
import com.huawei.base.CommonIds;
import com.huawei.common.viewpager.BaseInterceptTouchView;
import com.huawei.scanner.basicmodule.view.ZoomViewGroup;
import com.huawei.scanner.doccommon.BR;
import com.huawei.scanner.doccommon.ViewIds;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.bindingadapter.ImageViewBinder;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper;
import com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel.PreviewViewPagerViewModel;

public class CapturedPicturePreviewBinding extends PreviewPagerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits: 0x1 bitmap LiveData, 0x2 is-last-page LiveData, 0x4 header bar, 0x8 picture model,
     * 0x10 page item, 0x20 full invalidation.
     */
    private long mDirtyFlags;

    static {
        // Sized for the 6 binding slots passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // the page index layout is included into the root at binding index 2
        sIncludes.setIncludes(0, new String[] { "page_index" }, new int[] { 2 }, new int[] { CommonIds.page_index });
        sViewsWithIds = new SparseIntArray();
        // Id-matched views go to slots 3 to 5. Slot 0 is the root, slot 1 the ImageView and slot 2
        // the included header bar.
        sViewsWithIds.put(ViewIds.pager, 3);
        sViewsWithIds.put(ViewIds.zoom_group, 4);
        sViewsWithIds.put(ViewIds.intercept_view, 5);
    }

    public CapturedPicturePreviewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CapturedPicturePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable fields: 0 is the bitmap LiveData, 1 the is-last-page LiveData and
        // 2 the header bar binding.
        super(bindingComponent, root, 3, (BaseInterceptTouchView) bindings[5], (ConstraintLayout) bindings[0], (ImageView) bindings[1], (TwoTextViewBinding) bindings[2], (ViewPager2) bindings[3], (ZoomViewGroup) bindings[4]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        // Makes this binding the parent of the included header bar binding.
        setContainedBinding(this.headerBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header bar has its own LiveData observations, so it needs the same lifecycle owner
        // to receive updates.
        this.headerBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
        }
        // Pending work in the included header bar also counts, even when this binding's own flags
        // are clear.
        if (this.headerBar.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in both masks 0x29 and 0x32, so the next pass re-reads both the bitmap and
            // the last-page state.
            this.mDirtyFlags = 32L;
        }
        // Invalidates the included binding too, so its views are rebound from scratch on the same
        // pass.
        this.headerBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 1:
                // Local field 1 is whatever LiveData executeBindings last registered from
                // pageItem.isLastViewPage().
                return onChangeLoadingLiveData((MutableLiveData<Boolean>)object, fieldId);
            case 2:
                return onChangeHeaderBar((TwoTextViewBinding)object, fieldId);
            case 0:
                return onChangeBitmapLiveData((LiveData<Bitmap>)object, fieldId);
        }
        return false;
    }

    private boolean onChangeBitmapLiveData(LiveData<Bitmap> bitmap, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoadingLiveData(MutableLiveData<Boolean> loading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHeaderBar(TwoTextViewBinding headerBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // In this layout the picture model is registered under BR.previewPictureModel, not
        // BR.pictureModel.
        if (BR.previewPictureModel == variableId) {
            setPictureModel((PreviewItemWrapper) variable);
        } else if (BR.pageItem == variableId) {
            setPageItem((PreviewViewPagerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPictureModel(PreviewItemWrapper pictureModel) {
        // Stored before the flag, so the pass that reads this.pictureModel sees the new model.
        this.pictureModel = pictureModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.previewPictureModel);
        super.requestRebind();
    }

    @Override
    public void setPageItem(PreviewViewPagerViewModel pageItem) {
        this.pageItem = pageItem;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.pageItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PreviewItemWrapper pictureModel = this.pictureModel;
        PreviewViewPagerViewModel pageItem = this.pageItem;
        Bitmap pictureModelA = null;
        int isLastViewPageFlagStr = 0;
        // 0x29 = 0x20 | 0x8 | 0x1: a full invalidation, a new picture model or a bitmap update
        // re-reads the bitmap.
        long dirtyFlagsElement6 = dirtyFlags & 0x29L;
        if (dirtyFlagsElement6 != 0L) {
            LiveData<Bitmap> bitmap = (pictureModel != null) ? pictureModel.getBitmapLiveData() : null;
            updateLiveDataRegistration(0, bitmap);
            Bitmap bitmapGet = (bitmap != null) ? bitmap.getValue() : null;
            pictureModelA = bitmapGet;
        }
        // 0x32 = 0x20 | 0x10 | 0x2: a full invalidation, a new page item or a change in the
        // last-page LiveData re-reads that state.
        long dirtyFlagsElement5 = dirtyFlags & 0x32L;
        if (dirtyFlagsElement5 != 0L) {
            LiveData<Boolean> isLastViewPage = (pageItem != null) ? pageItem.isLastViewPage() : null;
            // Re-points local field 1 at the current page item's LiveData, so later changes arrive
            // as bit 0x2. A null page item leaves no LiveData observed.
            updateLiveDataRegistration(1, isLastViewPage);
            Boolean isLastViewPageGet = (isLastViewPage != null) ? isLastViewPage.getValue() : null;
            // A null page item or an unset value unboxes to false.
            boolean booleanSafeUnboxIsLastViewPageGet = ViewDataBinding.safeUnbox(isLastViewPageGet);
            if (dirtyFlagsElement5 != 0L)
                if (booleanSafeUnboxIsLastViewPageGet) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            // Maps to View visibility values: true gives 0 (VISIBLE) and false gives 4
            // (INVISIBLE), which keeps the header bar's space in the layout. For example,
            // isLastViewPage() holding true shows the header bar, while false or null hides it.
            isLastViewPageFlagStr = booleanSafeUnboxIsLastViewPageGet ? 0 : 4;
        }
        if ((dirtyFlags & 0x29L) != 0L)
            ImageViewBinder.bindBitmap(this.imageView, pictureModelA);
        if ((dirtyFlags & 0x32L) != 0L)
            this.headerBar.getRoot().setVisibility(isLastViewPageFlagStr);
        // Runs on every pass, so any pending changes inside the included header bar binding are
        // applied.
        ViewDataBinding.executeBindingsOn(this.headerBar);
    }
}
