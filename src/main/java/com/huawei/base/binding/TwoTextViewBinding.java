package com.huawei.base.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.huawei.base.PageIndexViewModel;

/**
 * TwoTextViewBinding class
 */
public abstract class TwoTextViewBinding extends ViewDataBinding {
    /**
     * current page index text view
     */
    public final TextView titleView;

    /**
     * total pages text view
     */
    public final TextView subtitleView;

    /**
     * Last state passed to setState; subclasses read it when they run their bindings.
     */
    protected PageIndexViewModel state;

    /**
     * Sets the page index state bound to this layout
     *
     * @param viewModel page index state
     */
    public abstract void setState(PageIndexViewModel viewModel);

    /**
     *  TwoTextViewBinding brief description
     *
     * @param bindingComponent bindingComponent
     * @param root View
     * @param localFieldCount localFieldCount
     * @param currentPageIndexText currentPageIndexText
     * @param separator separator
     * @param totalPagesText totalPagesText
     */
    protected TwoTextViewBinding(Object bindingComponent, View root, int localFieldCount,
            TextView currentPageIndexText,
            TextView separator, TextView totalPagesText) {
        // The separator view is accepted but not kept; only the current-index and total-pages
        // views are stored as fields.
        super(bindingComponent, root, localFieldCount);
        this.titleView = currentPageIndexText;
        this.subtitleView = totalPagesText;
    }
}
