/*
 * Abstract base for the captured-picture layout: it holds the PreviewItemWrapper model that
 * subclasses bind, and it inflates DocCommonLayouts.captured_picture unattached to a parent. The
 * inflate helper uses the default binding component. Subclasses implement setPictureModel to
 * record the model and schedule a rebind.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.DocCommonLayouts;
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper;

public abstract class CapturedPictureBinding extends ViewDataBinding {
    /**
     * Written by setPictureModel in subclasses and read during their executeBindings.
     */
    protected PreviewItemWrapper pictureModel;

    protected CapturedPictureBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public static CapturedPictureBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CapturedPictureBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return (CapturedPictureBinding) ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.captured_picture, null, false, bindingComponent);
    }

    public abstract void setPictureModel(PreviewItemWrapper paramPreviewItemWrapper);
}
