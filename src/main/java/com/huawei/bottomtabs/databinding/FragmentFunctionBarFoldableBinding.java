/*
 * Binds the foldable function bar layout. mapBindings collects the root into slot 0 and nine views
 * with ids into slots 1 to 9, and the private constructor hands them to
 * FunctionBarFoldableBaseBinding in its parameter order. The only state is mDirtyFlags, which
 * invalidateAll sets before requesting a rebind and executeBindings clears without updating any
 * view.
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

public class FragmentFunctionBarFoldableBinding extends FunctionBarFoldableBaseBinding {
	
	private long mDirtyFlags = -1;
	
	private final ConstraintLayout rootLayout;
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Numbering starts at 1 because slot 0 of the bindings array holds the root, which is why
	 * mapBindings is given 10 slots for nine ids.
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
	
	public FragmentFunctionBarFoldableBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}
	
	private FragmentFunctionBarFoldableBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		// Each index must match the number put in sViewsWithIds; for example,
		// ViewIds.backgroundView is at 7, so bindings[7] is passed as backgroundView. A wrong
		// index casts the wrong view.
		super(bindingComponent, root, 0, (View) bindings[2], (View) bindings[7], (ImageView) bindings[5],
				(ImageView) bindings[8],
				(Group) bindings[9], (View) bindings[3], (TakePictureButton) bindings[6],
				(RecyclerView) bindings[4], (View) bindings[1]);
		rootLayout = (ConstraintLayout) bindings[0];
		// Removes the root's layout tag after mapping; setRootTag then attaches this binding to
		// the root view.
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
		// Stores nothing and returns true for every variable id.
		return true;
	}
	
	@Override
	protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
		return false;
	}
	
	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
}
