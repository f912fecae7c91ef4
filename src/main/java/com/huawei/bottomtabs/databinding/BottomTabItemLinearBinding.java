/*
 * Concrete binding for a bottom tab item inside a LinearLayout. setLabel stores the string and
 * sets dirty bit 0x1, and executeBindings later writes it into the title TextView. There are no
 * LiveData or observed fields, so setLabel and invalidateAll are the only triggers for a rebind.
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.BR;
import com.huawei.bottomtabs.ViewIds;

public class BottomTabItemLinearBinding extends BottomTabItemBinding {

    /**
     * Root layout from slot 0. It is used only to clear its tag in the constructor.
     */
    private final LinearLayout container;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon is found by id into slot 2. The container and title take slots 0 and 1, which
        // mapBindings fills from the layout's binding tags.
        sViewsWithIds.put(ViewIds.icon, 2);
    }

    /**
     * Bit 0x1 is the label and bit 0x2 is invalidate-all. The -1L start makes a new object report
     * pending bindings.
     */
    private long mDirtyFlags = -1L;

    public BottomTabItemLinearBinding(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }
    private BottomTabItemLinearBinding(androidx.databinding.DataBindingComponent component, View root,
                                       Object[] bindings) {
        // Zero local fields, because nothing here is observed.
        super(component, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the invalidate bit, but executeBindings tests mask 0x3, so the label is
            // rewritten either way.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only BR.label is accepted. A non-String value makes the cast throw.
            if (BR.label == variableId) {
                setLabel((java.lang.String) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setLabel(@Nullable java.lang.String Label) {
        // Stores the label outside the lock and sets bit 0x1 inside it. requestRebind schedules
        // executeBindings instead of writing the view now.
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, since no local field ids are ever registered.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setLabel during the bind schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;

        // Mask 0x3 is label 0x1 or invalidate 0x2, so either one rewrites title. A null label is
        // passed to setText as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, label);
        }
    }
}
