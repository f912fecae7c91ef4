/*
 * Binds a single captured picture into a layout made of a ConstraintLayout root and one ImageView.
 * A PreviewItemWrapper set through setPictureModel or setVariable supplies a LiveData of Bitmap.
 * executeBindings reads that LiveData's current value, observes it as local field 0 and hands the
 * bitmap to ImageViewBinder.bindBitmap. Each change source ORs its own bit into mDirtyFlags under
 * the object lock and requests a rebind, and executeBindings takes and clears those bits before
 * doing any view work.
 */
package com.huawei.scanner.doccommon.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.huawei.scanner.doccommon.BR;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.bindingadapter.ImageViewBinder;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper;

public class CapturedImageBinding extends CapturedPictureBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout rootLayout;

    private final ImageView imageView;

    /**
     * Pending-change bits: 0x1 means the observed bitmap LiveData changed, 0x2 means a new picture
     * model was set, and 0x4 means everything was invalidated. Zero means the views match the
     * current data.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public CapturedImageBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for 2 slots: index 0 is the root ConstraintLayout and index 1 the
        // ImageView. No included layouts or id table are passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CapturedImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, the bitmap LiveData tracked as field 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        // Runs after both views are captured, so the first binding pass binds the initial model
        // state.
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
            // Assigned rather than OR-ed, because bit 0x4 alone falls inside the 0x7 mask and
            // forces the whole bitmap path to run.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the LiveData registered in executeBindings, and a change there
                // marks bit 0x1.
                return onChangeBitmapLiveData((LiveData<Bitmap>)object, fieldId);
        }
        return false;
    }

    private boolean onChangeBitmapLiveData(LiveData<Bitmap> bitmap, int fieldId) {
        // Only a whole-object change notice marks the binding dirty; other field ids are reported
        // as not handled.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown variable ids return false, so the caller can tell the variable does not belong
        // to this layout.
        if (BR.pictureModel == variableId) {
            setPictureModel((PreviewItemWrapper) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPictureModel(PreviewItemWrapper pictureModel) {
        // The model is stored before the flag is set, so executeBindings, which reads
        // this.pictureModel after taking the flags, sees the new value.
        this.pictureModel = pictureModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pictureModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Flags are copied and cleared under the lock. A change that arrives while the views
            // are being updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PreviewItemWrapper pictureModel = this.pictureModel;
        Bitmap pictureModelA = null;
        // Any of the three bits re-runs the bitmap path. For example, setPictureModel leaves 0x2,
        // and 0x2 & 0x7 is nonzero.
        long dirtyFlagsElement3 = dirtyFlags & 0x7L;
        if (dirtyFlagsElement3 != 0L) {
            LiveData<Bitmap> bitmap = (pictureModel != null) ? pictureModel.getBitmapLiveData() : null;
            // Moves the observation for local field 0 to the current model's LiveData, so later
            // bitmap updates arrive through onFieldChange. A null model gives a null LiveData, and
            // a null bitmap is then bound.
            updateLiveDataRegistration(0, bitmap);
            Bitmap bitmapGet = (bitmap != null) ? bitmap.getValue() : null;
            pictureModelA = bitmapGet;
        }
        if (dirtyFlagsElement3 != 0L)
            ImageViewBinder.bindBitmap(this.imageView, pictureModelA);
    }
}
