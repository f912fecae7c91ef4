/*
 * Abstract binding for the crop panel layout with the same four ConstraintLayout panels as the
 * menu binding, tied here to a CropViewModel. It exposes cancel, confirm, rectify and reset
 * buttons. Each getter calls findViewById on the root every time and returns null if the layout
 * lacks that id.
 */
package com.huawei.scanner.cropmodule.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cropmodule.CropViewIds;
import com.huawei.scanner.cropmodule.viewmodel.CropViewModel;

public abstract class CropPanelBinding extends ViewDataBinding {
    public final ConstraintLayout container;

    public final ConstraintLayout controlBar;

    public final ConstraintLayout ratioPanel;

    public final ConstraintLayout rotatePanel;

    /**
     * Written by the subclass's setViewModel; null is allowed and binds as not reset.
     */
    protected CropViewModel viewModel;

    public abstract void setViewModel(CropViewModel viewModel);

    public View getCancelButton() {
        return getRoot().findViewById(CropViewIds.cancel_button);
    }

    public View getConfirmButton() {
        return getRoot().findViewById(CropViewIds.confirm_button);
    }

    public View getRectifyButton() {
        return getRoot().findViewById(CropViewIds.rectify_button);
    }

    public View getResetButton() {
        return getRoot().findViewById(CropViewIds.reset_button);
    }

    /**
     * The views come already located from the bindings array, and localFieldCount sets how many
     * observable slots the base class tracks.
     */
    protected CropPanelBinding(Object dataBindingComponent, View root, int localFieldCount, ConstraintLayout container, ConstraintLayout controlBar, ConstraintLayout ratioPanel, ConstraintLayout rotatePanel, TextView ratioText, TextView rotateText) {
        super(dataBindingComponent, root, localFieldCount);
        this.container = container;
        this.controlBar = controlBar;
        this.ratioPanel = ratioPanel;
        this.rotatePanel = rotatePanel;
    }
}
