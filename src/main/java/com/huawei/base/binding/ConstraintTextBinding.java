/*
 * Binds a page-position state to a layout with two number text views and a root whose content
 * description reads the whole position. setState or setVariable stores the view model and marks it
 * dirty. executeBindings then reads the current-page and total-pages LiveData, registers them as
 * observed fields 0 and 1, and writes the texts. LiveData changes come back through onFieldChange,
 * which sets one dirty bit each, and the base class then schedules another executeBindings pass.
 * mDirtyFlags is shared by all these paths and is touched only under the instance lock.
 */
package com.huawei.base.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.base.ActionStrings;
import com.huawei.base.BindingVariables;
import com.huawei.base.PageIndexViewModel;
import com.huawei.base.ViewIds;
import com.huawei.base.view.ViewUtils;

/**
 * ConstraintTextBinding
 */
public class ConstraintTextBinding extends TwoTextViewBinding {
    /**
     * Null means the layout has no included sub-layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the separator view id to binding slot 3, so mapBindings puts it in objects[3]; slots 0
     * to 2 hold the root and the two number views.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * 根布局
     */
    private final ConstraintLayout rootLayout;

    /**
     * 变更
     */
    private long mDirtyFlags = -1L;


    static {
        SparseIntArray localSparseIntArray = new SparseIntArray();
        sViewsWithIds = localSparseIntArray;
        localSparseIntArray.put(ViewIds.separator, 3);
    }

    public ConstraintTextBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings
                (bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    /**
     * onTitleChanged
     *
     * @param data2 data2
     * @param index index
     * @return return value
     */
    private boolean onTitleChanged(MutableLiveData<Integer> data2, int index) {
        // Only a whole-value change of observed field 0 counts; any other flag returns false and
        // nothing is scheduled.
        if (index == BindingVariables._all) {
            synchronized (this) {
                this.mDirtyFlags = (this.mDirtyFlags | 0x1L);
                return true;
            }
        }
        return false;
    }

    /**
     * onSubtitleChanged
     *
     * @param data3 data3
     * @param index index
     * @return return value
     */
    private boolean onSubtitleChanged(MutableLiveData<Integer> data3, int index) {
        if (index == BindingVariables._all) {
            synchronized (this) {
                this.mDirtyFlags = (this.mDirtyFlags | 0x2L);
                return true;
            }
        }
        return false;
    }


    /**
     * hasPendingBindings
     *
     * @return boolean
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks all bindings dirty and requests a rebind
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops other pending bits, but the 0x8 bit alone still
            // passes every mask in executeBindings.
            mDirtyFlags = 8L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object data1, int flag) {
        // These field indexes match the updateLiveDataRegistration slots in executeBindings: 0 is
        // the current page and 1 is the total pages.
        switch (index) {
            case 0:
                return onTitleChanged((MutableLiveData) data1, flag);
            case 1:
                return onSubtitleChanged((MutableLiveData) data1, flag);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Dirty bits: 0x1 current-page LiveData, 0x2 total-pages LiveData, 0x4 state variable, 0x8
        // full invalidation.
        long dirtyFlags;
        PageIndexViewModel saveState;
        String current = null;
        String numberString = null;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a change that arrives while views
            // update sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        saveState = this.state;
        String content = null;
        if ((dirtyFlags & 0xF) != 0L) {
            LiveData<Integer> currentMain = null;
            LiveData<Integer> totalPages = null;
            if (saveState != null) {
                currentMain = saveState.getCurrentPageIndex();
                totalPages = saveState.getTotalPages();
            }
            // Registering on every pass moves observation to the LiveData of a new state, or drops
            // it when state is null.
            updateLiveDataRegistration(0, currentMain);
            updateLiveDataRegistration(1, totalPages);
            Integer currentIntegerValue = null;
            if (currentMain != null) {
                currentIntegerValue = currentMain.getValue();
            }
            Integer totalIntegerValue = null;
            if (totalPages != null) {
                totalIntegerValue = totalPages.getValue();
            }
            // safeUnbox turns null into 0, so with no state the title shows "1" and the subtitle
            // "0".
            int currentValue = safeUnbox(currentIntegerValue);
            int totalPagesValue = safeUnbox(totalIntegerValue);
            numberString = String.valueOf(totalPagesValue);
            // The index is zero-based: for index 2 of 5 pages the title gets "3", the subtitle
            // "5", and the description "3", then the separator string, then "5".
            current = String.valueOf(currentValue + 1);
            content = String.valueOf(rootLayout.getResources()
                    .getString(ActionStrings.pageIndexSeparator)) + numberString;
            content = current + content;
        }
        // 0xD covers the current-page, state and invalidate bits, so a total-pages change alone
        // leaves the title alone; 0xE does the same for the subtitle.
        if ((dirtyFlags & 0xD) != 0L) {
            ViewUtils.setFormattedNumber(titleView, current);
        }
        if (((dirtyFlags & 0xF) != 0L) && (getBuildSdkInt() >= 0x4)) {
            rootLayout.setContentDescription(content);
        }
        if ((dirtyFlags & 0xE) != 0L) {
            ViewUtils.setFormattedNumber(subtitleView, numberString);
        }
    }

    @Override
    public boolean setVariable(int index, Object data) {
        boolean br = true;
        // Only the state variable id is accepted; any other id returns false without side effects.
        if (BindingVariables.state == index) {
            setState((PageIndexViewModel) data);
        } else {
            br = false;
        }
        return br;
    }

    /**
     * setState
     *
     * @param saveState saveState
     */
    @Override
    public void setState(PageIndexViewModel saveState) {
        // The state is stored before the dirty bit is set, and requestRebind then schedules
        // executeBindings to read it.
        this.state = saveState;
        synchronized (this) {
            this.mDirtyFlags = (this.mDirtyFlags | 0x4L);
        }
        notifyPropertyChanged(BindingVariables.state);
        super.requestRebind();
    }

    private ConstraintTextBinding(DataBindingComponent bindingComponent, View view,
            Object[] objects) {
        // Two local fields are declared for the two observed LiveData values.
        super(bindingComponent, view, 2,
                (TextView) objects[1], (TextView) objects[3], (TextView) objects[2]);
        this.titleView.setTag(null);
        this.rootLayout = ((ConstraintLayout) objects[0]);
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(view);
        // Forces the first executeBindings with every mask satisfied.
        invalidateAll();
    }
}
