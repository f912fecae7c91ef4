/*
 * Drives one pager page from an item wrapper. The item's bitmap LiveData fills the page image, and
 * its load-state LiveData chooses which of the progress, error and retry views show and how the
 * image and message are styled. Setters and LiveData callbacks OR bits into a locked dirty mask,
 * and executeBindings takes and clears that mask, then updates only views whose inputs changed.
 */
package com.huawei.imageviewpager.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.imageviewpager.BindingIds;
import com.huawei.imageviewpager.ViewResIds;
import com.huawei.imageviewpager.binding2.ViewBindingAdaptersKt;
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl;
import com.huawei.imageviewpager.fragment.LoadState;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

public class LoadingPageBindingImpl extends LoadingPageBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits: 1 bitmap changed, 2 load state changed, 4 item set, 8 full invalidation;
     * executeBindings also ORs derived bits into its local copy.
     */
    private long mDirtyFlags = -1;

    /**
     * Kept only so its tag can be cleared; no binding writes to it.
     */
    private final ConstraintLayout mboundView0;
    static {
        // The view with this id fills slot 6, which the constructor casts to loadingLayout.
        sViewsWithIds.put(ViewResIds.itemRootViewId, 6);
    }

    public LoadingPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private boolean onChangeLoadState(MutableLiveData<LoadState> liveData, int field) {
        // Only noneId counts as a change; other field ids return false without touching the mask.
        if (field == BindingIds.noneId) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBitmap(LiveData<Bitmap> liveData, int field) {
        if (field == BindingIds.noneId) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variable, Object value) {
        // This layout's item variable uses itemId. Any other id returns false, and a value of the
        // wrong type throws ClassCastException.
        if (BindingIds.itemId != variable) {
            return false;
        }
        setItemData((ItemImageWrapperImpl) value);
        return true;
    }

    @Override
    public void setItemData(ItemImageWrapperImpl itemData) {
        this.itemData = itemData;
        synchronized (this) {
            // Bit 4 falls inside both masks 13 and 14, so a new item has both its bitmap and its
            // load state re-read.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingIds.itemId);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ItemImageWrapperImpl itemData2 = this.itemData;
        LoadState state = null;
        Bitmap bitmapCache;
        boolean stateFailed;
        int stateInit;
        int loadingVisibility;
        int errorVisibility;
        stateBlock: {
            // 15 covers every source bit; 13 (8, 4, 1) selects the bitmap path and 14 (8, 4, 2)
            // selects the state path.
            if ((dirtyFlags & 15) != 0) {
                if ((dirtyFlags & 13) != 0) {
                    LiveData<Bitmap> bitmapLiveData;
                    if (itemData2 != null) {
                        bitmapLiveData = itemData2.getBitmapLiveData();
                    } else {
                        bitmapLiveData = null;
                    }
                    updateLiveDataRegistration(0, bitmapLiveData);
                    if (bitmapLiveData != null) {
                        bitmapCache = bitmapLiveData.getValue();
                    } else {
                        bitmapCache = null;
                    }
                } else {
                    bitmapCache = null;
                }
                long stateDirtyFlags = dirtyFlags & 14;
                if (stateDirtyFlags != 0) {
                    LiveData mutableState;
                    if (itemData2 != null) {
                        mutableState = itemData2.getStateLiveData();
                    } else {
                        mutableState = null;
                    }
                    // Slot 1 now observes the new item's state LiveData. A null item or a null
                    // value leaves state null, which matches none of the states tested here.
                    updateLiveDataRegistration(1, mutableState);
                    if (mutableState != null) {
                        state = (LoadState) mutableState.getValue();
                    }
                    stateFailed = state == LoadState.FAILED;
                    int stateLoading = state == LoadState.LOADING ? 1 : 0;
                    stateInit = state == LoadState.INIT ? 1 : 0;
                    if (stateDirtyFlags != 0) {
                        dirtyFlags |= stateFailed ? 512L : 256L;
                    }
                    if ((dirtyFlags & 14) != 0) {
                        dirtyFlags |= stateLoading != 0 ? 128L : 64L;
                    }
                    if ((dirtyFlags & 14) != 0) {
                        if (stateInit != 0) {
                            dirtyFlags |= 0x800L;
                        } else {
                            dirtyFlags |= 0x400L;
                        }
                    }
                    // VISIBLE is 0 and GONE is 8: the progress bar shows only while LOADING, and
                    // the error image shows only when FAILED.
                    loadingVisibility = stateLoading != 0 ? 0 : 8;
                    errorVisibility = stateFailed ? 0 : 8;
                    break stateBlock;
                }
            } else {
                bitmapCache = null;
            }
            // These defaults never reach the views, because the updates below need a state bit and
            // any state bit takes the break above.
            stateFailed = false;
            errorVisibility = 0;
            loadingVisibility = 0;
            stateInit = 0;
        }
        // the status layout is hidden once the page is loaded or not yet started
        boolean statusHidden = (dirtyFlags & 0x400L) != 0 && state == LoadState.SUCCESS;
        // Bit 0x400 is set only when the state path ran with a non-INIT state. So statusHidden is
        // true for SUCCESS, and it is forced true for INIT. LOADING, FAILED or null leave the
        // retry layout VISIBLE.
        long stateDirtyFlags = dirtyFlags & 14;
        int statusVisibility;
        if (stateDirtyFlags != 0) {
            if (stateInit != 0) {
                statusHidden = true;
            }
            if (stateDirtyFlags != 0) {
                dirtyFlags |= statusHidden ? 32L : 16L;
            }
            statusVisibility = statusHidden ? 8 : 0;
        } else {
            statusVisibility = 0;
            statusHidden = false;
        }
        // Example: FAILED shows errorImage, hides progressBar, shows retryLayout and calls
        // bindStatusText with true. SUCCESS hides all three views and calls bindAlpha with true.
        if ((dirtyFlags & 14) != 0) {
            this.errorImage.setVisibility(errorVisibility);
            ViewBindingAdaptersKt.bindAlpha(this.pageImage, statusHidden);
            this.retryLayout.setVisibility(statusVisibility);
            this.progressBar.setVisibility(loadingVisibility);
            ViewBindingAdaptersKt.bindStatusText(this.messageText, stateFailed);
        }
        // Runs on invalidation, a new item or a bitmap change; a null item passes a null bitmap to
        // bindBitmap.
        if ((dirtyFlags & 13) != 0) {
            ViewBindingAdaptersKt.bindBitmap(this.pageImage, bitmapCache);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone falls inside both 13 and 14, so the next pass redraws the bitmap and
            // every state-driven view.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slots follow the registrations in executeBindings (0 bitmap, 1 load state); returning
        // true makes the base class schedule a rebind.
        if (localFieldId == 0) {
            return onChangeBitmap((LiveData) observable, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeLoadState((MutableLiveData) observable, fieldId);
    }

    private LoadingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (ImageView) bindings[3], (ImageView) bindings[1], (LinearLayout) bindings[6],
            (LinearLayout) bindings[2], (HwProgressBar) bindings[4], (TextView) bindings[5]);
        this.errorImage.setTag(null);
        this.pageImage.setTag(null);
        this.retryLayout.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 mask with bit 8 and schedules the first full pass.
        invalidateAll();
    }
}
