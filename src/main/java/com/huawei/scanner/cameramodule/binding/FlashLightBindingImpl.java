/*
 * Concrete binding for the flash light layout that holds no variables or observed fields. The
 * constructor maps the three views once, and each binding pass afterwards just resets the dirty
 * flag.
 */
package com.huawei.scanner.cameramodule.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.scanner.cameramodule.CameraIds;

public class FlashLightBindingImpl extends FlashLightBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the image and title view ids to slots 1 and 2; slot 0 is the root, which is located
   * without an id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(CameraIds.imageView, 1);
    sViewsWithIds.put(CameraIds.titleView, 2);
  }

  /**
   * -1 sets every bit, so hasPendingBindings reports true until executeBindings first runs.
   */
  private long mDirtyFlags = -1;

  public FlashLightBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FlashLightBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
            ,(ImageView) bindings[1]
            ,(ConstraintLayout) bindings[0]
            ,(TextView) bindings[2]
    );
    // Removes the layout tag once mapping is done, links the binding to the root, then marks it
    // dirty so a first pass is requested.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any id and value are accepted and discarded.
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
    // No observables are registered, so this never requests a rebind.
    return false;
  }
}
