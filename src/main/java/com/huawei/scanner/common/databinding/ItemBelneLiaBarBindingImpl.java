/*
 * Binds one bottom tab item, made of a LinearLayout root, an icon AppCompatImageView and a
 * TextView, to five LiveData fields of a BottomTab. Each LiveData owns an observer slot (0 icon, 1
 * text, 2 enabled, 3 selected, 4 alpha) and a dirty bit (0x1, 0x2, 0x4, 0x8, 0x10). When one of
 * them changes, onFieldChange sets its bit; executeBindings later takes a snapshot of the bits,
 * then rereads and applies only the matching groups. Setting a new view model sets 0x20 and
 * invalidateAll sets 0x40, and either one reruns every group. Every read and write of mDirtyFlags
 * locks on this, so bits set during a pass are kept for the next one.
 */
package com.huawei.scanner.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.belnelia.BottomBarBindingKt;
import app.belnelia.BottomTab;
import com.huawei.base.view.ViewUtils;
import com.huawei.scanner.common.CommonBrIds;

/**
 * 底边栏布局的具体实现
 *
 */
public class ItemBelneLiaBarBindingImpl extends ItemBelneLiaBarBinding  {

    /**
     * There are no included layouts and no views found by id alone, so mapBindings fills its array
     * only from tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    /**
     * Taken from bindings[1]; it receives both the icon resource and the icon tint.
     */
    private final AppCompatImageView mboundView1;

    // local field ids of the observed live data
    private static final int LAYOUT = 0;

    /**
     * Slot numbers must equal the first argument passed to updateLiveDataRegistration in
     * executeBindings. LAYOUT (0) is the icon slot and TEXT (1) is the text slot.
     */
    private static final int TEXT = 1;

    /**
     * CLICKABLE (2) routes to enabledLive and ICON_TINT (3) to selectedLive. This matches the
     * slots registered in executeBindings().
     */
    private static final int CLICKABLE = 2;

    private static final int ICON_TINT = 3;

    /**
     * Slot 4 watches alphaLive; a change there sets bit 0x10.
     */
    private static final int LOLPA = 4;

    // runtime flag, -1 if dirty
    private long mDirtyFlags = -1L;

    public ItemBelneLiaBarBindingImpl(DataBindingComponent bindingComponent, View
        root) {
        // mapBindings walks root and collects 3 tagged views. Their order in the array decides
        // which field below each view is stored in.
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent,
                root, 3, sIncludes,
                sViewsWithIds));
    }
    /**
     * 视图构造器
     *
     * @param bindingComponent 视图组件
     * @param root 顶层视图
     * @param bindings 视图数组
     */
    private ItemBelneLiaBarBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Declares five observable slots, 0 to 4, and hands index 2 of the array, the TextView, to
        // the base class.
        super(bindingComponent, root, 5, (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.textView.setTag(null);

        // Stores this binding as the root's tag, so the binding can later be looked up from the
        // view. invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This overwrites rather than ORs. Bit 0x40 is in every mask checked in executeBindings(), so one
            // pass rebinds all views.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including a request that executeBindings() has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR_SECONDARY (7) is accepted. Any other id leaves the binding unchanged and returns
        // false.
        if (CommonBrIds.BR_SECONDARY == variableId) {
            setViewModel((BottomTab) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(BottomTab viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x20 is in every group mask, so the next pass fetches all five LiveData again
            // from the new model and moves each observer slot to them.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(CommonBrIds.BR_SECONDARY);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a slot to its handler. Each handler returns true only when fieldId is BR_ALL (0),
        // and a true result lets the base class request a rebind.
        switch (localFieldId) {
            case LAYOUT :
                return onChangeViewModelIconResIdLive((MutableLiveData<Integer>) object, fieldId);
            case TEXT :
                return onChangeViewModelTextLive((MutableLiveData<Integer>) object, fieldId);
            case ICON_TINT :
                return onChangeViewModelVisibilityData((LiveData<Boolean>) object, fieldId);
            case CLICKABLE :
                return onChangeViewModelEnabledLive((MutableLiveData<Boolean>) object, fieldId);
            case LOLPA :
                return onChangeViewModelAlphaLive((MutableLiveData<Float>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIconResIdLive(MutableLiveData<Integer> viewModelIconResIdLive, int fieldId) {
        // Bit 0x1 marks the icon group, so only masks that contain it (0x61) rerun.
        if(fieldId == CommonBrIds.BR_ALL) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTextLive(MutableLiveData<Integer> viewModelTextLive, int fieldId) {
        if(fieldId == CommonBrIds.BR_ALL) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEnabledLive(MutableLiveData<Boolean> viewModelEnabledLive, int fieldId) {
        if(fieldId == CommonBrIds.BR_ALL) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisibilityData(LiveData<Boolean> viewModelVisibilityData, int fieldId) {
        if(fieldId == CommonBrIds.BR_ALL) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAlphaLive(MutableLiveData<Float> viewModelAlphaLive, int fieldId) {
        if(fieldId == CommonBrIds.BR_ALL) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing the flags in one locked step means a bit set by
            // onFieldChange after this point is kept for the next pass, not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BottomTab viewModel = this.viewModel;
        Integer viewModelIconResIdLiveGet = null;
        Integer viewModelTextLiveGet = null;
        int viewModelTextLiveGetD = 0;
        int viewModelIconResIdLiveGetD = 0;
        Float viewModelAlphaLiveGet = null;
        float viewModelAlphaLiveGetC = 0f;
        Boolean viewModelEnabledLiveGet = null;
        boolean viewModelEnabledLiveGetE = false;
        boolean viewModelVisibilityDataGetE = false;
        MutableLiveData<Integer> viewModelIconResIdLive = null;
        MutableLiveData<Boolean> viewModelEnabledLive = null;
        MutableLiveData<Integer> viewModelTextLive = null;
        MutableLiveData<Float> viewModelAlphaLive = null;
        LiveData<Boolean> viewModelVisibilityData = null;
        Boolean viewModelVisibilityDataGet = null;

        // 0x7f covers all seven bits; an empty snapshot skips every read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each group mask is the group's own bit plus 0x20 and 0x40; here 0x61 = 0x1 | 0x20 |
            // 0x40.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.iconResIdLive
                        viewModelIconResIdLive = viewModel.getIconResIdLive();
                    }
                // Registers slot 0 again so the observer follows the current LiveData. With no
                // view model, null is registered and safeUnbox turns the missing value into 0.
                updateLiveDataRegistration(0, viewModelIconResIdLive);


                if (viewModelIconResIdLive != null) {
                    viewModelIconResIdLiveGet = viewModelIconResIdLive.getValue();
                }
                viewModelIconResIdLiveGetD = ViewDataBinding.safeUnbox(viewModelIconResIdLiveGet);
            }
            // Example: textLive gets a new value, so onFieldChange(1, ..., 0) sets 0x2. Then 0x2 &
            // 0x61 is 0 and the icon group is skipped, while 0x2 & 0x62 is nonzero and only the
            // text is read and applied.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textLive
                        viewModelTextLive = viewModel.getTextLive();
                    }
                updateLiveDataRegistration(1, viewModelTextLive);


                if (viewModelTextLive != null) {
                    viewModelTextLiveGet = viewModelTextLive.getValue();
                }
                viewModelTextLiveGetD = ViewDataBinding.safeUnbox(viewModelTextLiveGet);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabledLive
                        viewModelEnabledLive = viewModel.getEnabledLive();
                    }
                updateLiveDataRegistration(2, viewModelEnabledLive);


                if (viewModelEnabledLive != null) {
                    viewModelEnabledLiveGet = viewModelEnabledLive.getValue();
                }
                viewModelEnabledLiveGetE = ViewDataBinding.safeUnbox(viewModelEnabledLiveGet);
            }
            // Slot 3 reads getSelected(). The boxed value, which may be null, goes to the tint and
            // color setters, and the unboxed value (false when null) drives the accessibility
            // state.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedLive
                        viewModelVisibilityData = viewModel.getSelected();
                    }
                updateLiveDataRegistration(3, viewModelVisibilityData);




                    if (viewModelVisibilityData != null) {
                        viewModelVisibilityDataGet = viewModelVisibilityData.getValue();
                    }
                    viewModelVisibilityDataGetE = ViewDataBinding.safeUnbox(viewModelVisibilityDataGet);
            }
            // Alpha unboxes to 0f when the model or its value is missing, which makes the item
            // fully transparent.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaLive
                        viewModelAlphaLive = viewModel.getAlphaLive();
                    }
                updateLiveDataRegistration(4, viewModelAlphaLive);


                if (viewModelAlphaLive != null) {
                    viewModelAlphaLiveGet = viewModelAlphaLive.getValue();
                }
                viewModelAlphaLiveGetC = ViewDataBinding.safeUnbox(viewModelAlphaLiveGet);
            }
        }
        // The apply phase uses the same masks as the read phase, so a view is only touched when
        // its value was just read in this pass.
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView0.setClickable(viewModelEnabledLiveGetE);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 11
            if (ViewDataBinding.getBuildSdkInt() >= 11) {

                this.mboundView0.setAlpha(viewModelAlphaLiveGetC);
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            BottomBarBindingKt.setIconRes(this.mboundView1, viewModelIconResIdLiveGetD);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Both setters receive the boxed Boolean as it is, so they must cope with null.
            BottomBarBindingKt.setIconTint(this.mboundView1, viewModelVisibilityDataGet);
            BottomBarBindingKt.setTextSelectedColor(this.textView, viewModelVisibilityDataGet);
            ViewUtils.setAccessibilityState(this.textView, viewModelVisibilityDataGetE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // textLive holds a string resource id, so the setText(int) overload resolves it to
            // text.
            this.textView.setText(viewModelTextLiveGetD);
        }
    }
}
