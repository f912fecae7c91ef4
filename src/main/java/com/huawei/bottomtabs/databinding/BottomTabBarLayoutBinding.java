/*
 * Declares a typed holder for the bottom tab bar layout. Public final fields give direct access to
 * its views. Protected fields keep the view model and three click listeners, which concrete
 * subclasses store through the abstract setters. Callers get an instance from inflate, then pass
 * in the view model and listeners.
 */
package com.huawei.bottomtabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.LayoutIds;
import com.huawei.bottomtabs.ScannerTabBarViewModel;
import com.huawei.bottomtabs.view.BottomTabBar;
import com.huawei.bottomtabs.view.BottomTabBarChildView;
import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder;

public abstract class BottomTabBarLayoutBinding extends ViewDataBinding {
    public final BottomTabBar bottomTabBar;
    public final LinearLayout bottomChildTabBarLayout;
    public final LinearLayout cameraPreviewLayout;
    public final View cameraPreviewView;
    protected View.OnClickListener firstClickListener;
    public final View endView;
    public final BottomTabBarChildView tabBarChildView;
    public final View takePictureView;
    public final ConstraintLayout rootLayout;
    public final TakePictureButton takePictureButton;
    protected ScannerTabBarViewModel viewModel;
    public final View startView;
    protected View.OnClickListener secondClickListener;
    protected View.OnClickListener thirdClickListener;

    /**
     * Generated subclasses call this with views already found in the inflated hierarchy. The super
     * call records the root and the number of observed fields. Only the views exposed as fields
     * are kept here.
     */
    protected BottomTabBarLayoutBinding(Object bindingComponent, View root, int localFieldCount, View startView, View endView, BottomTabBar bottomTabBar, ScannerBottomChildTabBarPlaceholder scannerBottomChildTabBarPlaceholder, LinearLayout bottomChildTabBarLayout, ImageView imageView, LinearLayout cameraPreviewLayout, BottomTabBarChildView bottomTabBarChildView, ImageView imageView2, ConstraintLayout constraintLayout, TextView textView, TakePictureButton takePictureButton, View cameraPreviewView, View takePictureView) {
        super(bindingComponent, root, localFieldCount);
        this.startView = startView;
        this.endView = endView;
        this.bottomTabBar = bottomTabBar;
        this.bottomChildTabBarLayout = bottomChildTabBarLayout;
        this.cameraPreviewLayout = cameraPreviewLayout;
        this.tabBarChildView = bottomTabBarChildView;
        this.rootLayout = constraintLayout;
        this.takePictureButton = takePictureButton;
        this.cameraPreviewView = cameraPreviewView;
        this.takePictureView = takePictureView;
    }

    /**
     * Uses the default binding component from DataBindingUtil, so any binding adapters registered
     * there apply to this layout.
     */
    public static BottomTabBarLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomTabBarLayoutBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
        // A null parent with attachToParent false returns a detached hierarchy, so the caller must
        // add the root view to a container itself.
        return (BottomTabBarLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.bottomTabBarLayout, null, false, bindingComponent);
    }

    /**
     * Abstract, like the other three setters below: each subclass decides how the value is stored
     * and passed on to the views.
     */
    public abstract void setFirstClickListener(View.OnClickListener onClickListener);

    public abstract void setSecondClickListener(View.OnClickListener onClickListener);

    public abstract void setThirdClickListener(View.OnClickListener onClickListener);

    public abstract void setViewModel(ScannerTabBarViewModel scannerTabBarViewModel);
}
