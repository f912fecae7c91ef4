/*
 * Binds a scanner tab bar layout to a ScannerTabBarViewModel and three click listeners. Setters
 * and LiveData change callbacks only set bits in a shared dirty mask under the instance lock, then
 * request a rebind. executeBindings later takes and clears that mask and writes to the views only
 * the values whose bits are set. Bits 1 to 256 stand for the nine observed LiveData fields (local
 * ids 0 to 8). Bits 512, 1024 and 2048 stand for the listener setters, 4096 for the view model and
 * 8192 for a full rebind. The constructor ends with invalidateAll so the first pass applies every
 * value.
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.bottomtabs.BR;
import com.huawei.bottomtabs.ScannerTabBarViewModel;
import com.huawei.bottomtabs.ViewIds;
import com.huawei.bottomtabs.view.BottomTabBar;
import com.huawei.bottomtabs.view.BottomTabBarChildView;
import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerCameraPreviewPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerTakePicturePlaceholder;

public class BottomTabBarLayoutImpl extends FragmentScannerTabbarBaseBinding {
    /**
     * There are no included layouts, so mapBindings collects only the layout's own views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the view IDs below to slots 9 to 15 of the bindings array; the remaining slots hold the
     * other views passed to super.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so a binding is pending from construction; invalidateAll in the
     * constructor then narrows it to the full-rebind bit 8192.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.cameraPreviewPlaceholder, 9);
        sparseIntArray.put(ViewIds.guideline, 10);
        sparseIntArray.put(ViewIds.bottomTabBar, 11);
        sparseIntArray.put(ViewIds.childTabBarPlaceholder, 12);
        sparseIntArray.put(ViewIds.primaryImage, 13);
        sparseIntArray.put(ViewIds.takePicturePlaceholder, 14);
        sparseIntArray.put(ViewIds.secondaryImage, 15);
    }

    public BottomTabBarLayoutImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the size of the bindings array, one slot for each index read in the next
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private BottomTabBarLayoutImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root layout. The 9 is the number of LiveData fields this binding can
        // observe, matching local ids 0 to 8 in onFieldChange.
        super(bindingComponent, root, 9, (View) bindings[3], (View) bindings[2], (BottomTabBar) bindings[11], (ScannerBottomChildTabBarPlaceholder) bindings[12], (Guideline) bindings[10], (LinearLayout) bindings[8], (ImageView) bindings[13], (LinearLayout) bindings[6], (BottomTabBarChildView) bindings[5], (ImageView) bindings[15], (ConstraintLayout) bindings[0], (ScannerTakePicturePlaceholder) bindings[14], (TakePictureButton) bindings[7], (View) bindings[1], (View) bindings[4], (ScannerCameraPreviewPlaceholder) bindings[9]);
        // Clears the tags that mapBindings used to find these views, so the views' tags are free
        // again.
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        this.leftLayout.setTag(null);
        this.rightLayout.setTag(null);
        this.childTabView.setTag(null);
        this.rootLayout.setTag(null);
        this.takePictureButton.setTag(null);
        this.leftIndicator.setTag(null);
        this.rightIndicator.setTag(null);
        // Links the binding to its root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first executeBindings with bit 8192, which every mask in that method
        // includes.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (BR.onTakePictureClickListener == variableId) {
            setOnTakePictureClickListener((View.OnClickListener) value);
        } else if (BR.onRecentScanClickListener == variableId) {
            setOnRecentScanClickListener((View.OnClickListener) value);
        } else if (BR.onSelectPictureClickListener == variableId) {
            setOnSelectPictureClickListener((View.OnClickListener) value);
        } else {
            if (BR.viewModel != variableId) {
                return false;
            }
            setViewModel((ScannerTabBarViewModel) value);
        }
        return true;
    }

    @Override
    public void setOnRecentScanClickListener(View.OnClickListener OnRecentScanClickListener) {
        this.onTakePictureClickListener = OnRecentScanClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(BR.onRecentScanClickListener);
        super.requestRebind();
    }

    @Override
    public void setOnSelectPictureClickListener(View.OnClickListener OnSelectPictureClickListener) {
        this.onRecentScanClickListener = OnSelectPictureClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 2048L;
        }
        notifyPropertyChanged(BR.onSelectPictureClickListener);
        super.requestRebind();
    }

    @Override
    public void setOnTakePictureClickListener(View.OnClickListener OnTakePictureClickListener) {
        this.onSelectPictureClickListener = OnTakePictureClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 512L;
        }
        notifyPropertyChanged(BR.onTakePictureClickListener);
        super.requestRebind();
    }

    @Override
    public void setViewModel(ScannerTabBarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4096L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the mask under the lock. A change that arrives while views are being
        // updated then sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        View.OnClickListener selectPictureClickListener = this.onSelectPictureClickListener;
        View.OnClickListener takePictureClickListener = this.onTakePictureClickListener;
        View.OnClickListener recentScanClickListener = this.onRecentScanClickListener;
        ScannerTabBarViewModel scannerTabBarViewModel = this.viewModel;
        // These defaults remain when a mask does not match, but they are then not written either,
        // because each view write checks the same mask.
        float pictureAlpha = 0.0f;
        float layoutAlpha = 0.0f;
        float childAlpha = 0.0f;
        boolean isChildClickable = false;
        boolean isTabVisible = false;
        int topDividerVisibility = 0;
        int bottomDividerVisibility = 0;
        int rightIndicatorVisibility = 0;
        boolean isPictureEnabled = false;
        boolean isClickableLeft = false;
        boolean isClickableRight = false;
        // each mask combines the bit of one view model field with the view model and full-rebind bits
        if ((16383 & dirtyFlags) != 0) {
            // For example, a new clickable value sets only bit 1. 1 & 12289 is nonzero, while
            // every other mask gives zero, so only childTabView.setClickable runs.
            if ((dirtyFlags & 12289) != 0) {
                LiveData<Boolean> modelClickable = scannerTabBarViewModel != null ? scannerTabBarViewModel.getClickable() : null;
                // Registering under local id 0 replaces the observer on any earlier LiveData for
                // that id; later changes arrive in onFieldChange with id 0.
                updateLiveDataRegistration(0, modelClickable);
                // safeUnbox turns a null model, a null LiveData or a null value into false.
                isChildClickable = ViewDataBinding.safeUnbox(modelClickable != null ? modelClickable.getValue() : null);
            }
            if ((dirtyFlags & 12290) != 0) {
                LiveData<Integer> modelVisibility = scannerTabBarViewModel != null ? scannerTabBarViewModel.getVisibility() : null;
                updateLiveDataRegistration(1, modelVisibility);
                // A null value gives 0, which is View.VISIBLE.
                rightIndicatorVisibility = ViewDataBinding.safeUnbox(modelVisibility != null ? modelVisibility.getValue() : null);
            }
            if ((dirtyFlags & 12292) != 0) {
                LiveData<Float> modelChildAlpha = scannerTabBarViewModel != null ? scannerTabBarViewModel.getChildAlpha() : null;
                updateLiveDataRegistration(2, modelChildAlpha);
                // A missing value gives alpha 0, so the right layout becomes fully transparent.
                childAlpha = ViewDataBinding.safeUnbox(modelChildAlpha != null ? modelChildAlpha.getValue() : null);
            }
            if ((dirtyFlags & 12296) != 0) {
                LiveData<Float> modelLayoutAlpha = scannerTabBarViewModel != null ? scannerTabBarViewModel.getLayoutAlpha() : null;
                updateLiveDataRegistration(3, modelLayoutAlpha);
                layoutAlpha = ViewDataBinding.safeUnbox(modelLayoutAlpha != null ? modelLayoutAlpha.getValue() : null);
            }
            if ((dirtyFlags & 12304) != 0) {
                LiveData<Boolean> modelTabVisible;
                if (scannerTabBarViewModel != null) {
                    modelTabVisible = scannerTabBarViewModel.getTabVisible();
                } else {
                    modelTabVisible = null;
                }
                updateLiveDataRegistration(4, modelTabVisible);
                isTabVisible = ViewDataBinding.safeUnbox(modelTabVisible != null ? modelTabVisible.getValue() : null);
                if ((dirtyFlags & 12304) != 0) {
                    dirtyFlags |= isTabVisible ? 16384 : 32768;
                }
                if ((12304 & dirtyFlags) != 0) {
                    dirtyFlags |= isTabVisible ? 131072 : 65536;
                }
                // the top divider is shown exactly when the bottom divider and left indicator are hidden
                topDividerVisibility = isTabVisible ? 0 : 4;
                // With isTabVisible true, topDivider is VISIBLE (0) while bottomDivider and
                // leftIndicator are INVISIBLE (4). A null value counts as false and gives the
                // reverse.
                bottomDividerVisibility = isTabVisible ? 4 : 0;
            }
            if ((dirtyFlags & 14368) != 0) {
                LiveData<Boolean> modelChildEnabled;
                if (scannerTabBarViewModel != null) {
                    modelChildEnabled = scannerTabBarViewModel.getChildEnabled();
                } else {
                    modelChildEnabled = null;
                }
                updateLiveDataRegistration(5, modelChildEnabled);
                // Mask 14368 also reacts to bit 2048, so the right layout's listener and its
                // clickable flag are always applied together.
                isClickableRight = ViewDataBinding.safeUnbox(modelChildEnabled != null ? modelChildEnabled.getValue() : null);
            }
            if ((dirtyFlags & 12864) != 0) {
                LiveData<Boolean> modelPictureEnabled = scannerTabBarViewModel != null ? scannerTabBarViewModel.getPictureEnabled() : null;
                updateLiveDataRegistration(6, modelPictureEnabled);
                // Mask 12864 also includes bit 512, pairing this flag with the takePictureButton
                // listener.
                isPictureEnabled = ViewDataBinding.safeUnbox(modelPictureEnabled != null ? modelPictureEnabled.getValue() : null);
            }
            if ((dirtyFlags & 13440) != 0) {
                LiveData<Boolean> modelLayoutEnabled = scannerTabBarViewModel != null ? scannerTabBarViewModel.getLayoutEnabled() : null;
                updateLiveDataRegistration(7, modelLayoutEnabled);
                // Mask 13440 also includes bit 1024, pairing this flag with the leftLayout
                // listener.
                isClickableLeft = ViewDataBinding.safeUnbox(modelLayoutEnabled != null ? modelLayoutEnabled.getValue() : null);
            }
            if ((dirtyFlags & 12544) != 0) {
                LiveData<Float> modelPictureAlpha = scannerTabBarViewModel != null ? scannerTabBarViewModel.getPictureAlpha() : null;
                updateLiveDataRegistration(8, modelPictureAlpha);
                pictureAlpha = ViewDataBinding.safeUnbox(modelPictureAlpha != null ? modelPictureAlpha.getValue() : null);
            }
        }
        // One mask covers all three writes, so the dividers and the left indicator always switch
        // in the same pass.
        if ((dirtyFlags & 12304) != 0) {
            this.topDivider.setVisibility(topDividerVisibility);
            this.bottomDivider.setVisibility(bottomDividerVisibility);
            this.leftIndicator.setVisibility(bottomDividerVisibility);
        }
        // View.setAlpha exists from API 11, so on older builds the alpha is not applied.
        if ((dirtyFlags & 12296) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.leftLayout.setAlpha(layoutAlpha);
        }
        if ((dirtyFlags & 13440) != 0) {
            // ViewBindingAdapter.setOnClick sets the listener and then the clickable flag. With a
            // false flag the view keeps the listener but is made non-clickable.
            ViewBindingAdapter.setOnClick(this.leftLayout, takePictureClickListener, isClickableLeft);
        }
        if ((dirtyFlags & 12292) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.rightLayout.setAlpha(childAlpha);
        }
        if ((dirtyFlags & 14368) != 0) {
            ViewBindingAdapter.setOnClick(this.rightLayout, recentScanClickListener, isClickableRight);
        }
        if ((dirtyFlags & 12289) != 0) {
            // Only the clickable flag is set here; no listener is bound to childTabView.
            this.childTabView.setClickable(isChildClickable);
        }
        if ((dirtyFlags & 12544) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.takePictureButton.setAlpha(pictureAlpha);
        }
        if ((dirtyFlags & 12864) != 0) {
            ViewBindingAdapter.setOnClick(this.takePictureButton, selectPictureClickListener, isPictureEnabled);
        }
        if ((dirtyFlags & 12290) != 0) {
            // The Integer is passed through as is, so the LiveData must hold one of View's
            // visibility constants.
            this.rightIndicator.setVisibility(rightIndicatorVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or LiveData change until the next executeBindings clears the mask.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        // Replacing the mask rather than OR-ing into it is enough, because 8192 is in every mask
        // that executeBindings checks.
        synchronized (this) {
            // 8192 marks the whole binding for a rebind
            this.mDirtyFlags = 8192L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local id given to updateLiveDataRegistration. Returning true makes the
        // framework schedule a rebind; false ignores the change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelClickable((MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelVisibility((MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelChildAlpha((MutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelLayoutAlpha((MutableLiveData) object, fieldId);
            case 4:
                return onChangeViewModelTabVisible((MutableLiveData) object, fieldId);
            case 5:
                return onChangeViewModelChildEnabled((MutableLiveData) object, fieldId);
            case 6:
                return onChangeViewModelPictureEnabled((MutableLiveData) object, fieldId);
            case 7:
                return onChangeViewModelLayoutEnabled((MutableLiveData) object, fieldId);
            case 8:
                return onChangeViewModelPictureAlpha((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only a whole-value change (BR._all), which is how LiveData reports updates, marks bit 1. The
     * handlers below do the same for ids 1 to 8 with bits 2 to 256.
     */
    private boolean onChangeViewModelClickable(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Bit 2 feeds mask 12290, the right indicator's visibility.
     */
    private boolean onChangeViewModelVisibility(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Bit 4 feeds mask 12292, the right layout's alpha.
     */
    private boolean onChangeViewModelChildAlpha(MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    /**
     * Bit 8 feeds mask 12296, the left layout's alpha.
     */
    private boolean onChangeViewModelLayoutAlpha(MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Bit 16 feeds mask 12304, the two dividers and the left indicator.
     */
    private boolean onChangeViewModelTabVisible(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        return true;
    }

    /**
     * Bit 32 feeds mask 14368, the right layout's click handler.
     */
    private boolean onChangeViewModelChildEnabled(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        return true;
    }

    /**
     * Bit 64 feeds mask 12864, the take-picture button's click handler.
     */
    private boolean onChangeViewModelPictureEnabled(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64L;
        }
        return true;
    }

    /**
     * Bit 128 feeds mask 13440, the left layout's click handler.
     */
    private boolean onChangeViewModelLayoutEnabled(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }
        return true;
    }

    /**
     * Bit 256 feeds mask 12544, the take-picture button's alpha.
     */
    private boolean onChangeViewModelPictureAlpha(MutableLiveData<Float> liveData, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }
        return true;
    }
}
