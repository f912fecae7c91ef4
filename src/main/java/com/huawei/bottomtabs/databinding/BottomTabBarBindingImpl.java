/*
 * Binds ScannerTabBarViewModel LiveData values and three click listeners onto the bottom tab bar
 * views. Each input owns one bit in mDirtyFlags. LiveData changes arrive through onFieldChange,
 * the setters mark listener and view model bits, and invalidateAll marks everything; each path
 * then asks for a rebind. executeBindings later takes and clears the flags under the lock and
 * reads only the LiveData whose bits are set. It re-registers those LiveData so later changes
 * return through onFieldChange, then pushes the values to the views. Construction ends with
 * invalidateAll so the first pass applies every value.
 */
package com.huawei.bottomtabs.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.bottomtabs.BR;
import com.huawei.bottomtabs.ScannerTabBarViewModel;
import com.huawei.bottomtabs.ViewIds;

public class BottomTabBarBindingImpl extends BottomTabBarLayoutBinding
{
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 13 of the array filled by mapBindings. Slots 0 to 7 are not
     * listed here; they are the tagged views whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static
    {
        sViewsWithIds.put(ViewIds.spacerView, 8);
        sViewsWithIds.put(ViewIds.badgeTextView, 9);
        sViewsWithIds.put(ViewIds.tabBar, 10);
        sViewsWithIds.put(ViewIds.childTabBarView, 11);
        sViewsWithIds.put(ViewIds.leftTabIcon, 12);
        sViewsWithIds.put(ViewIds.rightTabIcon, 13);
    }
    /**
     * Starts at -1 so every bit is set and hasPendingBindings reports true before the
     * constructor's invalidateAll narrows the flags to 0x2000.
     */
    private long mDirtyFlags = -1L;
    public BottomTabBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 is the slot count, indices 0 to 13, which is the highest index in sViewsWithIds plus
        // one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BottomTabBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the local field count: one LiveData observation slot for each id 0 to 8 used by
        // onFieldChange and updateLiveDataRegistration. Index 0 is the root, cast to
        // ConstraintLayout.
        super(bindingComponent, root, 9, (android.view.View) bindings[2], (android.view.View) bindings[1]
            , (com.huawei.bottomtabs.view.BottomTabBar) bindings[10], (com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder) bindings[11]
            , (android.widget.LinearLayout) bindings[7], (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[5], (com.huawei.bottomtabs.view.BottomTabBarChildView) bindings[4]
            , (android.widget.ImageView) bindings[13], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[9], (com.huawei.common.button.TakePictureButton) bindings[6]
            , (android.view.View) bindings[3], (android.view.View) bindings[8]
            );
        // Removes the tags that marked these views for mapping, now that they have been found.
        this.startView.setTag(null);
        this.endView.setTag(null);
        this.bottomChildTabBarLayout.setTag(null);
        this.cameraPreviewLayout.setTag(null);
        this.tabBarChildView.setTag(null);
        this.rootLayout.setTag(null);
        this.takePictureButton.setTag(null);
        this.cameraPreviewView.setTag(null);
        // Tags the root with this binding, then marks every output dirty so the first
        // executeBindings applies all values before any setter runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2000 is part of every mask in executeBindings, so
                // this single bit forces every LiveData read and every view update.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a setter after the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for an unknown id so the caller learns the variable does not belong to
        // this layout. A value of the wrong type fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.pictureClickListener == variableId) {
            setThirdClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.barClickListener == variableId) {
            setFirstClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.childClickListener == variableId) {
            setSecondClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.huawei.bottomtabs.ScannerTabBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThirdClickListener(android.view.View.OnClickListener PictureClickListener) {
        // The picture listener is kept in secondClickListener. It drives bit 0x200, which
        // executeBindings pairs with take-picture clickability.
        this.secondClickListener = PictureClickListener;
        // The bit is set under the same lock executeBindings uses to take and clear the flags, so
        // a change made during a pass survives into the next one.
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // The property notification goes out first and requestRebind only schedules work; the view
        // is changed later in executeBindings, not in this call.
        notifyPropertyChanged(BR.pictureClickListener);
        super.requestRebind();
    }
    @Override
    public void setFirstClickListener(android.view.View.OnClickListener BarClickListener) {
        // The bar listener is kept in thirdClickListener (bit 0x400) and is applied together with
        // the bottom child tab bar clickability.
        this.thirdClickListener = BarClickListener;
        synchronized(this) {
            // 0x400 appears only in mask 0x3480, so a new bar listener rereads the bottom child
            // tab bar clickable LiveData and reapplies that one click binding.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.barClickListener);
        super.requestRebind();
    }
    @Override
    public void setSecondClickListener(android.view.View.OnClickListener ChildClickListener) {
        // The child listener is kept in firstClickListener (bit 0x800) and is applied together
        // with the camera preview layout clickability.
        this.firstClickListener = ChildClickListener;
        synchronized(this) {
            // 0x800 appears only in mask 0x3820, which also rereads the camera preview layout
            // clickable LiveData.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.childClickListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.huawei.bottomtabs.ScannerTabBarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1000 is in every mask, so a new view model rereads all nine LiveData values and
            // re-registers each slot against the new model. A null model leaves each value at its
            // false or zero default.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings,
        // so slot 3, the bottom child tab bar alpha, maps to bit 0x8. Any other id returns false,
        // which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveDataBoolean0((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeLiveDataInteger1((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeLiveDataFloat2((MutableLiveData<Float>) object, fieldId);
            case 3 :
                return onChangeLiveDataFloat3((MutableLiveData<Float>) object, fieldId);
            case 4 :
                return onChangeLiveDataBoolean4((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeLiveDataBoolean5((MutableLiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeLiveDataBoolean6((MutableLiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeLiveDataBoolean7((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeLiveDataFloat8((MutableLiveData<Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLiveDataBoolean0(MutableLiveData<Boolean> LiveDataBoolean0, int fieldId) {
        // Only BR._all marks the bit, and a LiveData value change is reported with that id.
        // Returning true tells the runtime to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataInteger1(MutableLiveData<Integer> LiveDataInteger1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataFloat2(MutableLiveData<Float> LiveDataFloat2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataFloat3(MutableLiveData<Float> LiveDataFloat3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataBoolean4(MutableLiveData<Boolean> LiveDataBoolean4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataBoolean5(MutableLiveData<Boolean> LiveDataBoolean5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataBoolean6(MutableLiveData<Boolean> LiveDataBoolean6, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataBoolean7(MutableLiveData<Boolean> LiveDataBoolean7, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveDataFloat8(MutableLiveData<Float> LiveDataFloat8, int fieldId) {
        // The bit for slot N is 1 shifted left by N, so slot 8 gives 0x100, the highest LiveData
        // bit, just below the listener bits that start at 0x200.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so the work below uses a private
        // snapshot and any bit set meanwhile is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once, so the whole pass works from the same listeners and view model
        // even if a setter runs during it.
        android.view.View.OnClickListener pictureClickListener = secondClickListener;
        android.view.View.OnClickListener barClickListener = thirdClickListener;
        android.view.View.OnClickListener childClickListener = firstClickListener;
        ScannerTabBarViewModel viewModel = this.viewModel;
        // These defaults reach a view when its LiveData or the view model is null, because
        // safeUnbox turns null into false, 0 or 0f. For example, a null view model gives alpha 0
        // and camera preview visibility 0, which is View.VISIBLE.
        boolean tabBarChildClickable = false;
        int cameraPreviewVisibility = 0;
        float cameraPreviewLayoutAlpha = 0.0F;
        float bottomChildTabBarAlpha = 0.0F;
        int startViewVisibility = 0;
        int endViewVisibility = 0;
        boolean cameraPreviewLayoutClickable = false;
        boolean takePictureClickable = false;
        boolean bottomChildTabBarClickable = false;
        float takePictureAlpha = 0.0F;

        // 0x3fff covers bits 0x1 through 0x2000, every input. Each inner mask joins one LiveData
        // bit with 0x1000 and 0x2000, and each clickable mask also adds the listener bit applied
        // with it.
        if ((dirtyFlags & 0x3fffL) != 0) {
                if ((dirtyFlags & 0x3001L) != 0) {
                        LiveData<Boolean> viewModelTabBarChildClickable = null;
                        if (viewModel != null) {
                            viewModelTabBarChildClickable = viewModel.getTabBarChildClickable();
                        }
                        // Registering slot 0 routes later changes of this LiveData to
                        // onFieldChange with id 0, and replaces whatever the slot observed under a
                        // previous view model.
                        updateLiveDataRegistration(0, viewModelTabBarChildClickable);
                        tabBarChildClickable = ViewDataBinding.safeUnbox(viewModelTabBarChildClickable != null ? viewModelTabBarChildClickable.getValue() : null);
                }
                if ((dirtyFlags & 0x3002L) != 0) {
                        LiveData<Integer> viewModelCameraPreviewVisibility = null;
                        if (viewModel != null) {
                            viewModelCameraPreviewVisibility = viewModel.getCameraPreviewVisibility();
                        }
                        updateLiveDataRegistration(1, viewModelCameraPreviewVisibility);
                        cameraPreviewVisibility = ViewDataBinding.safeUnbox(viewModelCameraPreviewVisibility != null ? viewModelCameraPreviewVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3004L) != 0) {
                        LiveData<Float> viewModelCameraPreviewLayoutAlpha = null;
                        if (viewModel != null) {
                            viewModelCameraPreviewLayoutAlpha = viewModel.getCameraPreviewLayoutAlpha();
                        }
                        updateLiveDataRegistration(2, viewModelCameraPreviewLayoutAlpha);
                        cameraPreviewLayoutAlpha = ViewDataBinding.safeUnbox(viewModelCameraPreviewLayoutAlpha != null ? viewModelCameraPreviewLayoutAlpha.getValue() : null);
                }
                if ((dirtyFlags & 0x3008L) != 0) {
                        LiveData<Float> viewModelBottomChildTabBarAlpha = null;
                        if (viewModel != null) {
                            viewModelBottomChildTabBarAlpha = viewModel.getBottomChildTabBarAlpha();
                        }
                        updateLiveDataRegistration(3, viewModelBottomChildTabBarAlpha);
                        bottomChildTabBarAlpha = ViewDataBinding.safeUnbox(viewModelBottomChildTabBarAlpha != null ? viewModelBottomChildTabBarAlpha.getValue() : null);
                }
                if ((dirtyFlags & 0x3010L) != 0) {
                        LiveData<Boolean> viewModelStartViewVisible = null;
                        if (viewModel != null) {
                            viewModelStartViewVisible = viewModel.getStartViewVisible();
                        }
                        updateLiveDataRegistration(4, viewModelStartViewVisible);
                        boolean startViewVisible = ViewDataBinding.safeUnbox(viewModelStartViewVisible != null ? viewModelStartViewVisible.getValue() : null);
                    // The 0x4000 to 0x20000 bits are set only on the local snapshot to record
                    // which branch was taken, so they never reach mDirtyFlags.
                    if((dirtyFlags & 0x3010L) != 0) {
                        if(!startViewVisible) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if((dirtyFlags & 0x3010L) != 0) {
                        if(startViewVisible) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                        // exactly one of the start and end views is shown
                        endViewVisibility = !startViewVisible ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                        // With startViewVisible false, or a null LiveData, the end view becomes
                        // VISIBLE and the start view INVISIBLE. The hidden view keeps its layout
                        // space.
                        startViewVisibility = startViewVisible ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
                // Reread when the child listener bit 0x800 changes as well, because setOnClick
                // below needs both the listener and this flag in one call.
                if ((dirtyFlags & 0x3820L) != 0) {
                        LiveData<Boolean> viewModelCameraPreviewLayoutClickable = null;
                        if (viewModel != null) {
                            viewModelCameraPreviewLayoutClickable = viewModel.getCameraPreviewLayoutClickable();
                        }
                        updateLiveDataRegistration(5, viewModelCameraPreviewLayoutClickable);
                        cameraPreviewLayoutClickable = ViewDataBinding.safeUnbox(viewModelCameraPreviewLayoutClickable != null ? viewModelCameraPreviewLayoutClickable.getValue() : null);
                }
                // 0x3240 ties this read to the picture listener bit 0x200 for the same reason.
                if ((dirtyFlags & 0x3240L) != 0) {
                        LiveData<Boolean> viewModelTakePictureClickable = null;
                        if (viewModel != null) {
                            viewModelTakePictureClickable = viewModel.getTakePictureClickable();
                        }
                        updateLiveDataRegistration(6, viewModelTakePictureClickable);
                        takePictureClickable = ViewDataBinding.safeUnbox(viewModelTakePictureClickable != null ? viewModelTakePictureClickable.getValue() : null);
                }
                if ((dirtyFlags & 0x3480L) != 0) {
                        LiveData<Boolean> viewModelBottomChildTabBarClickable = null;
                        if (viewModel != null) {
                            viewModelBottomChildTabBarClickable = viewModel.getBottomChildTabBarClickable();
                        }
                        updateLiveDataRegistration(7, viewModelBottomChildTabBarClickable);
                        bottomChildTabBarClickable = ViewDataBinding.safeUnbox(viewModelBottomChildTabBarClickable != null ? viewModelBottomChildTabBarClickable.getValue() : null);
                }
                // This mask has no listener bit, so only the view model, invalidateAll or slot 8
                // trigger this read.
                if ((dirtyFlags & 0x3100L) != 0) {
                        LiveData<Float> viewModelTakePictureAlpha = null;
                        if (viewModel != null) {
                            viewModelTakePictureAlpha = viewModel.getTakePictureAlpha();
                        }
                        updateLiveDataRegistration(8, viewModelTakePictureAlpha);
                        takePictureAlpha = ViewDataBinding.safeUnbox(viewModelTakePictureAlpha != null ? viewModelTakePictureAlpha.getValue() : null);
                }
        }
        // Each write runs only when its group's bits are set, so a change to one LiveData touches
        // only its own view.
        if ((dirtyFlags & 0x3010L) != 0) {
            this.startView.setVisibility(startViewVisibility);
            this.endView.setVisibility(endViewVisibility);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            // View.setAlpha exists from API 11, so older builds skip this write and the view keeps
            // its current alpha.
            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                this.bottomChildTabBarLayout.setAlpha(bottomChildTabBarAlpha);
            }
        }
        if ((dirtyFlags & 0x3480L) != 0) {
            // setOnClick sets the listener first and then applies the clickable flag. A false flag
            // therefore leaves the view not clickable even when a listener is set.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.bottomChildTabBarLayout, barClickListener, bottomChildTabBarClickable);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                this.cameraPreviewLayout.setAlpha(cameraPreviewLayoutAlpha);
            }
        }
        if ((dirtyFlags & 0x3820L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.cameraPreviewLayout, childClickListener, cameraPreviewLayoutClickable);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // tabBarChildView receives only clickability here; this binding attaches no listener
            // to it.
            this.tabBarChildView.setClickable(tabBarChildClickable);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                this.takePictureButton.setAlpha(takePictureAlpha);
            }
        }
        if ((dirtyFlags & 0x3240L) != 0) {
            // A null pictureClickListener clears the take-picture button's listener, while
            // takePictureClickable still decides clickability.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.takePictureButton, pictureClickListener, takePictureClickable);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // The Integer goes straight to setVisibility, so the view model supplies View.VISIBLE,
            // INVISIBLE or GONE. A null value gives 0, which is VISIBLE.
            this.cameraPreviewView.setVisibility(cameraPreviewVisibility);
        }
    }
}
