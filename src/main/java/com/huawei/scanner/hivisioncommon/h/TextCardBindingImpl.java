/*
 * Binding class that pushes the visible flag and the text onto their views. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes a snapshot
 * of the bits and clears them, then updates only the views whose bits were set. Bit 0x1 marks
 * visible, 0x2 marks text, and 0x4, set by invalidateAll, forces both views to update.
 */
package com.huawei.scanner.hivisioncommon.h;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.hivisioncommon.CardConstants;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class TextCardBindingImpl extends TextCardBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    private final ConstraintLayout container;

    private final View statusView;
    private long mDirtyFlags = -1;

    public TextCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
            View root) {
        // mapBindings collects three views from the root, and the private constructor reads them
        // by index: 0 is the container, 1 the text view, 2 the status view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }
    private TextCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[]
            bindings) {
        // A localFieldCount of 0 means no observable fields are tracked, which is why
        // onFieldChange never triggers a rebind.
        super(bindingComponent, root, 0
                , (HwTextView) bindings[1]
        );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.statusView = (android.view.View) bindings[2];
        this.statusView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // The first rebind sets both views from their initial null values.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and reset under the lock, so a setter that runs during binding sets
        // its bit again and is applied on the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.Boolean visible = this.visible;
        java.lang.String text = this.text;
        int visibleViewVisibility = 0;
        boolean visibleBoolean = false;
        // Mask 0x5 is true when visible changed (0x1) or after invalidateAll (0x4).
        long shiftVar = dirtyFlags & 0x5;

        if (shiftVar != 0) {
            // safeUnbox turns null into false. So visible = null or false gives visibleBoolean =
            // true and the status view becomes INVISIBLE, while visible = true leaves visibility
            // at 0, which is View.VISIBLE.
            visibleBoolean = !ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x5) != 0) {
                dirtyFlags |= visibleBoolean ? 0x10L : 0x8L;
            }
            if(visibleBoolean) {
                visibleViewVisibility = View.INVISIBLE;
            }
        }
        // Mask 0x6 is true when text changed (0x2) or after invalidateAll (0x4).
        long shiftVarText = dirtyFlags & 0x6;

        if ((0x5L & dirtyFlags) != 0) {
            this.statusView.setVisibility(visibleViewVisibility);
        }
        if (shiftVarText != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object field, int fieldId) {
        // Returns false because there are no observable fields to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // CardConstants.SPACING_SMALL routes to setVisible and CardConstants.SPACING_LARGE routes
        // to setText. A value of the wrong type makes the cast throw ClassCastException, and any
        // other id returns false.
        if (CardConstants.SPACING_SMALL == variableId) {
            setVisible((java.lang.Boolean) variable);
        } else if (CardConstants.SPACING_LARGE == variableId) {
            setText((java.lang.String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVisible(Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(CardConstants.SPACING_SMALL);
        super.requestRebind();
    }

    @Override
    public void setText(String text) {
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(CardConstants.SPACING_LARGE);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): visible
        flag 1 (0x2L): text
    flag mapping end*/

}
