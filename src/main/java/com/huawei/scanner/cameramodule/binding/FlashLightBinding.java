/*
 * Abstract binding for the flash light layout, exposing its root ConstraintLayout, an ImageView
 * and a title TextView, with views filled in by FlashLightBindingImpl. Both inflate methods
 * inflate that layout and obtain the binding through the registered mapper.
 */
package com.huawei.scanner.cameramodule.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cameramodule.CameraLayouts;

public abstract class FlashLightBinding extends ViewDataBinding {

  public final ImageView imageView;

  public final ConstraintLayout rootLayout;

  public final TextView titleView;

  /**
   * The argument order here differs from the slot order in the bindings array: the image is slot
   * 1, the root is slot 0 and the title is slot 2.
   */
  protected FlashLightBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView,
      ConstraintLayout rootLayout, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  public static FlashLightBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static FlashLightBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, CameraLayouts.fragmentFlashLightLayout, root, attachToRoot,
        bindingComponent);
  }
}
