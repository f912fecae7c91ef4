/*
 * Binds a bottom tab bar layout to a ScannerTabBarViewModel and three click listeners, pushing
 * nine LiveData values into view alpha, visibility and clickability. The setters and LiveData
 * observers only OR bits into mDirtyFlags and call requestRebind. The views are written later in
 * executeBindings, which snapshots and clears the flags under the object lock and then updates
 * only the views whose bit mask overlaps the snapshot. Each LiveData is fetched again and
 * re-registered whenever its own bit, the view-model bit or the invalidate-all bit is set, so
 * swapping the view model moves every observer to the new model's LiveData.
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.bottomtabs.BR;
import com.huawei.bottomtabs.ScannerTabBarViewModel;
import com.huawei.bottomtabs.ViewIds;
import com.huawei.bottomtabs.view.BottomTabBar;
import com.huawei.bottomtabs.view.BottomTabBarChildView;
import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder;

/**
 * Extends BottomTabBarBinding, the supertype that declares the view fields and the listener and
 * view-model fields assigned here.
 */
public class BottomTabBarBinding2 extends BottomTabBarBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the views found by id to binding-array slots 8 to 13. Slots 0 to 7 are left for
        // mapBindings to fill from the layout's binding tags, and the constructor passes both
        // kinds to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.bottom_divider, 8);
        sViewsWithIds.put(ViewIds.tab_title, 9);
        sViewsWithIds.put(ViewIds.bottom_tab_bar, 10);
        sViewsWithIds.put(ViewIds.child_tab_bar_placeholder, 11);
        sViewsWithIds.put(ViewIds.start_icon, 12);
        sViewsWithIds.put(ViewIds.end_icon, 13);
    }

    /**
     * Bit set of pending work: 0x1 to 0x100 are LiveData local fields 0 to 8, 0x200, 0x400 and
     * 0x800 are the picture, bar and child listeners, 0x1000 is the view model and 0x2000 is
     * invalidate-all. Starting at -1L sets every bit, so a new object reports pending bindings
     * even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public BottomTabBarBinding2(androidx.databinding.DataBindingComponent component, View root) {
        // Sizes the binding array at 14 so it holds slots 0 to 13 from both the tag lookups and
        // sViewsWithIds.
        this(component, root, mapBindings(component, root, 14, sIncludes, sViewsWithIds));
    }
    private BottomTabBarBinding2(androidx.databinding.DataBindingComponent component, View root,
                                 Object[] bindings) {
        // The 9 is the number of LiveData local fields, matching ids 0 to 8 used by onFieldChange
        // and updateLiveDataRegistration. The casts fix which slot becomes which superclass view,
        // so the slot order must follow the superclass constructor's parameter order.
        super(component, root, 9
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[1]
                , (BottomTabBar) bindings[10]
                , (ScannerBottomChildTabBarPlaceholder) bindings[11]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.LinearLayout) bindings[5]
                , (BottomTabBarChildView) bindings[4]
                , (android.widget.ImageView) bindings[13]
                , (ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[9]
                , (TakePictureButton) bindings[6]
                , (android.view.View) bindings[3]
                , (android.view.View) bindings[8]
        );
        // Clears the tags on the eight bound views once mapBindings has used them to find the
        // views.
        this.leftTabView.setTag(null);
        this.rightTabView.setTag(null);
        this.leftTab.setTag(null);
        this.rightTab.setTag(null);
        this.tabBarChildView.setTag(null);
        this.rootLayout.setTag(null);
        this.takePictureButton.setTag(null);
        this.badgeView.setTag(null);
        // setRootTag attaches this binding to the root view, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with the invalidate bit rather than ORing it in. Every mask in
            // executeBindings includes 0x2000, so this one bit is enough to fetch every LiveData
            // again and rewrite every view.
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the -1L start value, means executeBindings still has work to
            // do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its typed setter. The cast throws ClassCastException if the
        // value has the wrong type, and an unknown id returns false without touching the flags.
        boolean variableSet = true;
        if (BR.pictureClickListener == variableId) {
            setPictureClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.barClickListener == variableId) {
            setBarClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.childClickListener == variableId) {
            setChildClickListener((android.view.View.OnClickListener) variable);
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
    public void setPictureClickListener(@Nullable android.view.View.OnClickListener PictureClickListener) {
        // Stores the listener outside the lock and sets only the flag inside it. Bit 0x200 is part
        // of mask 0x3240, so the next executeBindings rewires takePictureButton with this
        // listener.
        this.mSecondClickListener = PictureClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.pictureClickListener);
        super.requestRebind();
    }

    @Override
    public void setBarClickListener(@Nullable android.view.View.OnClickListener BarClickListener) {
        // Bit 0x400 feeds mask 0x3480, so this listener is applied again to leftTab together with
        // the bar-button clickable value.
        this.mThirdClickListener = BarClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.barClickListener);
        super.requestRebind();
    }
    @Override
    public void setChildClickListener(@Nullable android.view.View.OnClickListener ChildClickListener) {
        // Bit 0x800 feeds mask 0x3820, which binds rightTab again with this listener and the
        // child-button clickable value.
        this.mFirstClickListener = ChildClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.childClickListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.huawei.bottomtabs.ScannerTabBarViewModel ViewModel) {
        // Bit 0x1000 is in every per-LiveData mask, so a new or null view model makes
        // executeBindings fetch all nine LiveData again and re-register every observer.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Turns a LiveData local field id into its dirty bit: id n sets bit 1 << n, so id 8 sets
        // 0x100. The ids match those given to updateLiveDataRegistration, where id 0 holds
        // getContentClickable and id 8 holds getTakePictureAlpha. Unknown ids return false, which
        // tells the base class not to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTabVisibleLiveData((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeTabCountLiveData((MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeTabAlphaLiveData((MutableLiveData<java.lang.Float>) object, fieldId);
            case 3 :
                return onChangeTabScaleLiveData((MutableLiveData<java.lang.Float>) object, fieldId);
            case 4 :
                return onChangeTakePictureEnabledLiveData((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeTabSelectedLiveData((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeTabLockedLiveData((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeTabHiddenLiveData((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeTabOffsetLiveData((MutableLiveData<java.lang.Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTabVisibleLiveData(MutableLiveData<java.lang.Boolean> TabVisibleLiveData, int fieldId) {
        // Only the BR._all field id, a change of the whole value, sets the bit and returns true to
        // request a rebind. Any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 belongs to the LiveData from getBadgeVisibility and drives badgeView through mask
     * 0x3002.
     */
    private boolean onChangeTabCountLiveData(MutableLiveData<java.lang.Integer> TabCountLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabAlphaLiveData(MutableLiveData<java.lang.Float> TabAlphaLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabScaleLiveData(MutableLiveData<java.lang.Float> TabScaleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTakePictureEnabledLiveData(MutableLiveData<java.lang.Boolean> TakePictureEnabledLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabSelectedLiveData(MutableLiveData<java.lang.Boolean> TabSelectedLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabLockedLiveData(MutableLiveData<java.lang.Boolean> TabLockedLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabHiddenLiveData(MutableLiveData<java.lang.Boolean> TabHiddenLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 belongs to the LiveData from getTakePictureAlpha and drives takePictureButton
     * alpha through mask 0x3100.
     */
    private boolean onChangeTabOffsetLiveData(MutableLiveData<java.lang.Float> TabOffsetLiveData, int fieldId) {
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
        // Takes and clears the flags in one locked step, so a setter that runs during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener pictureClickListener = this.mSecondClickListener;
        android.view.View.OnClickListener barClickListener = this.mThirdClickListener;
        android.view.View.OnClickListener childClickListener = this.mFirstClickListener;
        // viewModel may be null. Every LiveData then stays null, and each value keeps its default
        // below.
        ScannerTabBarViewModel viewModel = this.mViewModel;
        LiveData<java.lang.Boolean> viewModelContentClickableLiveData = null;
        LiveData<java.lang.Integer> viewModelBadgeVisibilityLiveData = null;
        LiveData<java.lang.Float> viewModelChildButtonAlphaLiveData = null;
        LiveData<java.lang.Float> viewModelBarButtonAlphaLiveData = null;
        LiveData<java.lang.Boolean> viewModelPrimaryIndicatorShownLiveData = null;
        LiveData<java.lang.Boolean> viewModelChildButtonClickableLiveData = null;
        LiveData<java.lang.Boolean> viewModelTakePictureClickableLiveData = null;
        LiveData<java.lang.Boolean> viewModelBarButtonClickableLiveData = null;
        LiveData<java.lang.Float> viewModelTakePictureAlphaLiveData = null;
        // Defaults used when the view model or a LiveData is null. safeUnbox also turns a null
        // boxed value into false, 0 or 0.0f.
        boolean viewModelContentClickable = false;
        int viewModelBadgeVisibility = 0;
        float viewModelChildButtonAlpha = 0.0f;
        float viewModelBarButtonAlpha = 0.0f;
        boolean viewModelPrimaryIndicatorShown = false;
        int primaryIndicatorVisibility = 0;
        int secondaryIndicatorVisibility = 0;
        boolean viewModelChildButtonClickable = false;
        boolean viewModelTakePictureClickable = false;
        boolean viewModelBarButtonClickable = false;
        float viewModelTakePictureAlpha = 0.0f;

        // 0x3fff covers all fourteen bits from 0x1 to 0x2000, so any pending work enters this
        // block.
        if ((dirtyFlags & 0x3fffL) != 0) {
            // Each mask is invalidate-all 0x2000 plus view model 0x1000 plus the bits behind one
            // value. Here 0x3001 adds LiveData bit 0x1.
            if ((dirtyFlags & 0x3001L) != 0) {
                if (viewModel != null) {
                    viewModelContentClickableLiveData = viewModel.getContentClickable();
                }
                // Called even when the LiveData is null, so the observer on a previous model's
                // LiveData is dropped. A non-null LiveData is observed under local field id 0, and
                // its later changes go through onFieldChange.
                updateLiveDataRegistration(0, viewModelContentClickableLiveData);
                if (viewModelContentClickableLiveData != null) {
                    viewModelContentClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContentClickableLiveData.getValue());
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                if (viewModel != null) {
                    viewModelBadgeVisibilityLiveData = viewModel.getBadgeVisibility();
                }
                updateLiveDataRegistration(1, viewModelBadgeVisibilityLiveData);
                if (viewModelBadgeVisibilityLiveData != null) {
                    // A null view model or value gives 0, which equals View.VISIBLE, so badgeView
                    // ends up shown.
                    viewModelBadgeVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBadgeVisibilityLiveData.getValue());
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                if (viewModel != null) {
                    viewModelChildButtonAlphaLiveData = viewModel.getChildButtonAlpha();
                }
                updateLiveDataRegistration(2, viewModelChildButtonAlphaLiveData);
                if (viewModelChildButtonAlphaLiveData != null) {
                    // A null value gives alpha 0.0f, which makes rightTab fully transparent.
                    viewModelChildButtonAlpha = androidx.databinding.ViewDataBinding.safeUnbox(viewModelChildButtonAlphaLiveData.getValue());
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {
                if (viewModel != null) {
                    viewModelBarButtonAlphaLiveData = viewModel.getBarButtonAlpha();
                }
                updateLiveDataRegistration(3, viewModelBarButtonAlphaLiveData);
                if (viewModelBarButtonAlphaLiveData != null) {
                    viewModelBarButtonAlpha = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBarButtonAlphaLiveData.getValue());
                }
            }
            if ((dirtyFlags & 0x3010L) != 0) {
                if (viewModel != null) {
                    viewModelPrimaryIndicatorShownLiveData = viewModel.getPrimaryIndicatorShown();
                }
                updateLiveDataRegistration(4, viewModelPrimaryIndicatorShownLiveData);
                if (viewModelPrimaryIndicatorShownLiveData != null) {
                    viewModelPrimaryIndicatorShown = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPrimaryIndicatorShownLiveData.getValue());
                }
                // Example: a null view model leaves primary false, which gives leftTabView
                // INVISIBLE and rightTabView VISIBLE.
                boolean notViewModelPrimaryIndicatorShown = !viewModelPrimaryIndicatorShown;
                if((dirtyFlags & 0x3010L) != 0) {
                    if(notViewModelPrimaryIndicatorShown) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x3010L) != 0) {
                    if(viewModelPrimaryIndicatorShown) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                // exactly one of the two indicators is visible
                secondaryIndicatorVisibility = ((notViewModelPrimaryIndicatorShown) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                primaryIndicatorVisibility = ((viewModelPrimaryIndicatorShown) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // 0x3820 also includes listener bit 0x800, so replacing the child listener reads this
            // LiveData again too. Both values go into one setOnClick call below.
            if ((dirtyFlags & 0x3820L) != 0) {
                if (viewModel != null) {
                    viewModelChildButtonClickableLiveData = viewModel.getChildButtonClickable();
                }
                updateLiveDataRegistration(5, viewModelChildButtonClickableLiveData);
                if (viewModelChildButtonClickableLiveData != null) {
                    viewModelChildButtonClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelChildButtonClickableLiveData.getValue());
                }
            }
            // 0x3240 pairs LiveData bit 0x40 with picture listener bit 0x200.
            if ((dirtyFlags & 0x3240L) != 0) {
                if (viewModel != null) {
                    viewModelTakePictureClickableLiveData = viewModel.getTakePictureClickable();
                }
                updateLiveDataRegistration(6, viewModelTakePictureClickableLiveData);
                if (viewModelTakePictureClickableLiveData != null) {
                    viewModelTakePictureClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTakePictureClickableLiveData.getValue());
                }
            }
            // 0x3480 pairs LiveData bit 0x80 with bar listener bit 0x400.
            if ((dirtyFlags & 0x3480L) != 0) {
                if (viewModel != null) {
                    viewModelBarButtonClickableLiveData = viewModel.getBarButtonClickable();
                }
                updateLiveDataRegistration(7, viewModelBarButtonClickableLiveData);
                if (viewModelBarButtonClickableLiveData != null) {
                    viewModelBarButtonClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBarButtonClickableLiveData.getValue());
                }
            }
            if ((dirtyFlags & 0x3100L) != 0) {
                if (viewModel != null) {
                    viewModelTakePictureAlphaLiveData = viewModel.getTakePictureAlpha();
                }
                updateLiveDataRegistration(8, viewModelTakePictureAlphaLiveData);
                if (viewModelTakePictureAlphaLiveData != null) {
                    viewModelTakePictureAlpha = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTakePictureAlphaLiveData.getValue());
                }
            }
        }
        // View writes use the same masks as the reads above, so a view is touched only when the
        // value it shows may have changed.
        if ((dirtyFlags & 0x3010L) != 0) {
            this.leftTabView.setVisibility(primaryIndicatorVisibility);
            this.rightTabView.setVisibility(secondaryIndicatorVisibility);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            // setAlpha exists only from API level 11, so the alpha writes are skipped on older
            // builds.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
                this.leftTab.setAlpha(viewModelBarButtonAlpha);
            }
        }
        if ((dirtyFlags & 0x3480L) != 0) {
            // setOnClick installs the listener and then sets clickable from the LiveData. A false
            // value therefore leaves leftTab non-clickable even when a listener is set.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.leftTab, barClickListener, viewModelBarButtonClickable);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
                this.rightTab.setAlpha(viewModelChildButtonAlpha);
            }
        }
        if ((dirtyFlags & 0x3820L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.rightTab, childClickListener, viewModelChildButtonClickable);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // Only the clickable flag is bound here, and tabBarChildView gets no listener from this
            // binding.
            this.tabBarChildView.setClickable(viewModelContentClickable);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
                this.takePictureButton.setAlpha(viewModelTakePictureAlpha);
            }
        }
        if ((dirtyFlags & 0x3240L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.takePictureButton, pictureClickListener, viewModelTakePictureClickable);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // Passes the int from getBadgeVisibility straight to setVisibility, so it is expected
            // to be View.VISIBLE, INVISIBLE or GONE.
            this.badgeView.setVisibility(viewModelBadgeVisibility);
        }
    }
}
