/*
 * Abstract binding for the guideline layout. The constructor receives the guideline, placeholder
 * view, image view and text view, and stores the placeholder view as a public field. inflate
 * creates DocCommonLayouts.guideline with the default binding component, unattached to a parent.
 */
package com.huawei.scanner.doccommon.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.doccommon.DocCommonLayouts;

public abstract class GuidelineBinding extends ViewDataBinding {
    /**
     * Set once from the view the concrete binding maps to the placeholder_view id.
     */
    public final View placeholderView;

    protected GuidelineBinding(Object bindingComponent, View root, int localFieldCount, Guideline guideline, View placeholderView, ImageView imageView, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.placeholderView = placeholderView;
    }

    public static GuidelineBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GuidelineBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return (GuidelineBinding) ViewDataBinding.inflateInternal(inflater, DocCommonLayouts.guideline, null, false, bindingComponent);
    }
}
