/*
 * Binds a String label onto a layout made of a LinearLayout root holding one ImageFilterView icon.
 * The icon's content description is set to a prefix string resource followed by the label. On a
 * full rebind, the icon is also resized for tablet landscape. setLabel marks bit 0x1 and requests
 * a rebind, invalidateAll marks bit 0x2, and executeBindings takes and clears the flags, then
 * applies only the work they select. Each method reads and writes the flags inside
 * synchronized(this).
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.BR;
import com.huawei.bottomtabs.StringIds;
import com.huawei.scanner.navigation.bar.ScreenUtil;

import app.layout.ImageFilterLayoutHelper;

/**
 * sub binding class
 */
public class ContentDescriptionBinding extends BottomTabImageBinding {

    /**
     * No included layouts and no id-only views, so mapBindings looks up only the two tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sIncludedViews = null;

    @NonNull
    private final LinearLayout mRootLayout;

    // 0x1L: label, 0x2L: all bindings, 0x4L/0x8L: ScreenUtil.isTablet() false/true
    private long mDirtyFlags = -1L;

    public ContentDescriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of the bindings array: index 0 holds the root LinearLayout and index 1 the
        // icon, as the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sIncludedViews));
    }

    /**
     * override method
     *
     * @param variableId :int
     * @param obj :obj
     * @return boolean
     **/
    @Override
    public boolean setVariable(int variableId, @Nullable Object obj) {
        // Any id other than BR.label returns false, telling the caller this binding did not take
        // the variable.
        boolean variableSet = true;
        if (BR.label == variableId) {
            setLabel((java.lang.String) obj);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * setter
     *
     * @param label label
     */
    @Override
    public void setLabel(@Nullable String label) {
        // The field is assigned before the flag is set, so the rebind that follows reads the new
        // label.
        this.mLabel = label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of this binding for BR.label before the rebind is scheduled.
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The snapshot and the reset happen under one lock, so a setLabel that lands during
            // binding sets bit 0x1 again and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String contentDescription = null;
        java.lang.String label = this.mLabel;
        long allFlag = dirtyFlags & 0x2L;
        if (allFlag != 0L && allFlag != 0L) {
            dirtyFlags |= ScreenUtil.isTablet() ? 0x8L : 0x4L;
        }
        // The 0x3 mask covers a label change or a full rebind. Example: after setLabel("Scan") the
        // flags are 0x1, so the description becomes prefix + "Scan" and the icon size is left as
        // is; after invalidateAll the flags are 0x2, so both run.
        long labelFlag = 0x3L & dirtyFlags;
        if (labelFlag != 0L) {
            contentDescription = icon.getResources().getString(StringIds.contentDescriptionPrefix) + label;
        }
        if (labelFlag != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            icon.setContentDescription(contentDescription);
        }
        // The size is reapplied only on a full rebind. Non-tablets always pass false, whatever the
        // orientation.
        if ((dirtyFlags & 0x2L) != 0L) {
            ImageFilterLayoutHelper.applyOrientationSize(icon,
                    ScreenUtil.isTablet() ? ScreenUtil.isLandscape() : false);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts at -1, so this reports pending work until the first
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops 0x1; the label is still rebound because the 0x3
            // mask includes 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private ContentDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageFilterView) bindings[1]);
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the layout tags that were used to locate these views.
        this.mRootLayout.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // Schedules the first full binding of label and icon size.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }

}
