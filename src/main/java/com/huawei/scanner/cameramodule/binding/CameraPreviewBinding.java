/*
 * Abstract binding for the camera preview layout, exposing its root ConstraintLayout and the
 * FrameLayout that holds the preview, with views supplied by CameraPreviewBindingImpl. Both
 * inflate methods inflate that layout, and the binding object is produced through the registered
 * mapper.
 */
package com.huawei.scanner.cameramodule.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cameramodule.CameraLayouts;

public abstract class CameraPreviewBinding extends ViewDataBinding {

  public final ConstraintLayout constraintRoot;

  public final FrameLayout previewContainer;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the implementation
   * passes 0.
   */
  protected CameraPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintRoot, FrameLayout previewContainer, Guideline flashHeightLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintRoot = constraintRoot;
    this.previewContainer = previewContainer;
  }

  public static CameraPreviewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Falls back to the process-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  public static CameraPreviewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, CameraLayouts.fragmentCameraPreviewLayout, root, attachToRoot,
        bindingComponent);
  }
}
