/*
 * Base binding for a second capture layout with the same views as the preview binding except the
 * shutter background placeholder. Only the root constraint layout is kept as a field.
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
public abstract class SecondaryBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    protected SecondaryBinding(Object bindingComponent, View root, int localFieldCount, View divider3,
        ConstraintLayout rootLayout, FrameLayout takePictureArea, ImageView takePictureBody,
        FrameLayout foldLayout, HwTextView tipsText, FrameLayout previewContainer,
        ScannerTopTipPlaceholder topTipsContainer, TakePictureButton takePictureButton,
        View topTipsUnderline) {
        // The other view arguments are not stored, so rootLayout is the only view exposed to
        // callers.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
