/*
 * Binds the pad landscape function bar layout. mapBindings fills a 10-slot array with the root at
 * 0 and nine views with ids at 1 to 9, and the private constructor passes them to
 * FunctionBarPadLandBaseBinding in its parameter order. mDirtyFlags is the only state:
 * invalidateAll sets it and requests a rebind, and executeBindings resets it to 0 without updating
 * any view.
 */
package com.huawei.bottomtabs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.bottomtabs.ViewIds;
import com.huawei.common.button.TakePictureButton;

public class FragmentFunctionBarPadLandBinding extends FunctionBarPadLandBaseBinding {
	
	private long mDirtyFlags = -1;
	
	private final ConstraintLayout rootLayout;
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Slot 0 of the bindings array is the root, so view ids are numbered from 1 and mapBindings is
	 * given 10 slots.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	
	static {
		sViewsWithIds.put(ViewIds.cameraPreview, 1);
		sViewsWithIds.put(ViewIds.topDivider, 2);
		sViewsWithIds.put(ViewIds.bottomDivider, 3);
		sViewsWithIds.put(ViewIds.recyclerView, 4);
		sViewsWithIds.put(ViewIds.leftIndicator, 5);
		sViewsWithIds.put(ViewIds.takePictureButton, 6);
		sViewsWithIds.put(ViewIds.backgroundView, 7);
		sViewsWithIds.put(ViewIds.rightIndicator, 8);
		sViewsWithIds.put(ViewIds.group, 9);
	}
	
	public FragmentFunctionBarPadLandBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	
	private FragmentFunctionBarPadLandBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		// Indices follow sViewsWithIds; for example, ViewIds.group is at 9, so bindings[9] is cast
		// to Group. A mismatch throws ClassCastException or passes the wrong view.
		super(bindingComponent, root, 0, (View) bindings[2], (View) bindings[7], (ImageView) bindings[5],
				(ImageView) bindings[8],
				(Group) bindings[9], (View) bindings[3], (TakePictureButton) bindings[6],
				(RecyclerView) bindings[4], (View) bindings[1]);
		rootLayout = (ConstraintLayout) bindings[0];
		// Clears the tag used to identify the root layout, then records this binding on the root.
		rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if(mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setVariable(final int variableId, final Object variable) {
		return true;
	}
	
	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		// Nothing is observed, so no field change ever triggers a rebind.
		return false;
	}
	
	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}
