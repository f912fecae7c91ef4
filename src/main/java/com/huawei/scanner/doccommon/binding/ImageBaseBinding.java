/*
 * Abstract binding base that takes a guideline and an image view but holds no fields. Its
 * constructor forwards the binding component, root and local field count to ViewDataBinding.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ImageBaseBinding extends ViewDataBinding {
    protected ImageBaseBinding(Object bindingComponent, View root, int localFieldCount, Guideline guideline, ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
    }
}
