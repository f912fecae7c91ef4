/*
 * Base binding for a third capture layout. Its constructor takes the same view types in the same
 * order as the secondary binding, under different parameter names, and stores only the root
 * constraint layout.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerTopTipPlaceholder;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

@SuppressWarnings("all")
public abstract class TertiaryBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    protected TertiaryBinding(Object bindingComponent, View root, int localFieldCount, View divider3,
        ConstraintLayout rootLayout, FrameLayout takePictureAreaContainer, ImageView mShutterView,
        FrameLayout imagePreviewContainer, HwTextView tipsText, FrameLayout overallBoundFrame,
        ScannerTopTipPlaceholder topTipsContainer, TakePictureButton takePictureButton, View topTipsUnderline) {
        // rootLayout, which arrives as slot 0 of the mapped views, is the only view reference
        // kept.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
