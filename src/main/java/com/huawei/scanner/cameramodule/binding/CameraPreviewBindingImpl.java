/*
 * Concrete binding for the camera preview layout with no variables or observed data. It collects
 * the views once, and after that each binding pass only clears its dirty flag. mapBindings walks
 * the inflated tree and fills an array of three slots, which the constructor hands to the base
 * class.
 */
package com.huawei.scanner.cameramodule.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cameramodule.CameraIds;

public class CameraPreviewBindingImpl extends CameraPreviewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * View id to slot index in the bindings array; slot 0 holds the root view, which is found
   * without an id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(CameraIds.flashHeightLine, 1);
    sViewsWithIds.put(CameraIds.previewContainer, 2);
  }

  /**
   * Starts at -1, with every bit set, so the binding counts as pending until the first pass.
   */
  private long mDirtyFlags = -1;

  public CameraPreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CameraPreviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
            ,(ConstraintLayout) bindings[0]
            ,(FrameLayout) bindings[2]
            ,(Guideline) bindings[1]
    );
    // Clears the layout tag the mapper checked, then setRootTag links this binding to the root and
    // invalidateAll schedules the first pass.
    this.constraintRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any id and value without storing anything.
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change ever triggers a rebind.
    return false;
  }
}
