/*
 * Abstract data-binding holder for the crop menu layout that keeps four ConstraintLayout panels
 * located at construction and a view model that subclasses store through setViewModel. Button
 * getters cache nothing: each call searches the root view tree by id and returns null if the
 * inflated layout lacks that id.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cropmodule.CropViewIds;
import com.huawei.scanner.cropmodule.viewmodel.CropViewPagerFragmentViewModel;

public abstract class CropMenuBinding extends ViewDataBinding {
    public final ConstraintLayout container;

    public final ConstraintLayout controlBar;

    public final ConstraintLayout ratioPanel;

    public final ConstraintLayout rotatePanel;

    /**
     * Written only by the subclass's setViewModel and may be null, which the binding treats as not
     * reset.
     */
    protected CropViewPagerFragmentViewModel viewModel;

    public abstract void setViewModel(CropViewPagerFragmentViewModel viewModel);

    public View getDiscardButton() {
        return getRoot().findViewById(CropViewIds.discard_button);
    }

    public View getRectifyButton() {
        return getRoot().findViewById(CropViewIds.rectify_button);
    }

    public View getResetButton() {
        return getRoot().findViewById(CropViewIds.reset_button);
    }

    public View getSaveButton() {
        return getRoot().findViewById(CropViewIds.save_button);
    }

    /**
     * The views arrive already located from the subclass's bindings array, and localFieldCount
     * sets how many observable slots the base class tracks.
     */
    protected CropMenuBinding(Object dataBindingComponent, View root, int localFieldCount, ConstraintLayout container, ConstraintLayout controlBar, ConstraintLayout ratioPanel, ConstraintLayout rotatePanel, TextView ratioText, TextView rotateText) {
        super(dataBindingComponent, root, localFieldCount);
        this.container = container;
        this.controlBar = controlBar;
        this.ratioPanel = ratioPanel;
        this.rotatePanel = rotatePanel;
    }
}
