/*
 * Declares the typed binding of the card frame layout, with its image, tip and space, and inflates
 * it. inflate passes the layout id to the data binding runtime, which builds the concrete binding
 * through the registered mapper. The cast holds only if the binding built for cardLayout extends
 * this class.
 */
package com.huawei.scanner.identifycard.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.identifycard.IdentifyCardViewIds;
import com.huawei.scanner.identifycard.fragment.IdentifyCardViewModel;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base binding of the card frame layout: the frame image, its tip and the space below them. The mapper creates
 * IdentifyCardBinding for it.
 */
public abstract class IdentifyCardPhoneBinding extends ViewDataBinding {
    public final ImageView imageView;

    public final HwTextView textView;

    public final Space space;

    protected IdentifyCardViewModel viewModel;

    /**
     * localFieldCount is the number of observable fields the concrete binding tracks. It goes
     * straight to ViewDataBinding.
     */
    protected IdentifyCardPhoneBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView,
            HwTextView textView, Space space) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
        this.space = space;
    }

    public static IdentifyCardPhoneBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the caller returns the root, and the fragment container
        // attaches it.
        return (IdentifyCardPhoneBinding) ViewDataBinding.inflateInternal(inflater, IdentifyCardViewIds.cardLayout,
                container, false, DataBindingUtil.getDefaultComponent());
    }
}
