/*
 * Binds the function bar layout. The public constructor walks the view tree once with mapBindings,
 * collecting the root and eleven views that have ids into a 12-slot array. The private constructor
 * then casts those slots in the order FunctionBarBaseBinding expects. With no variables or
 * observed fields, the only state is mDirtyFlags: invalidateAll sets it and schedules a rebind,
 * and executeBindings clears it without touching any view.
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
import com.huawei.scanner.basicmodule.placeholder.ScannerCameraPreviewPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerFunctionBarPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerTakePicturePlaceholder;

public class FragmentFunctionBarBinding extends FunctionBarBaseBinding {
	
	/**
	 * Starts with all bits set once field initialisation runs, so hasPendingBindings reports true
	 * until the constructor's invalidateAll narrows the value to bit 1.
	 */
	private long mDirtyFlags = -1;
	
	private final ConstraintLayout rootLayout;
	
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	
	/**
	 * Maps view ids to slots in the bindings array. Slot 0 is left for the root, which is found by
	 * its tag, so numbering starts at 1 and mapBindings is given 12 slots.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	
	static {
		sViewsWithIds.put(ViewIds.cameraPreview, 1);
		sViewsWithIds.put(ViewIds.topDivider, 2);
		sViewsWithIds.put(ViewIds.functionBar, 3);
		sViewsWithIds.put(ViewIds.bottomDivider, 4);
		sViewsWithIds.put(ViewIds.recyclerView, 5);
		sViewsWithIds.put(ViewIds.leftIndicator, 6);
		sViewsWithIds.put(ViewIds.takePicturePlaceholder, 7);
		sViewsWithIds.put(ViewIds.takePictureButton, 8);
		sViewsWithIds.put(ViewIds.backgroundView, 9);
		sViewsWithIds.put(ViewIds.rightIndicator, 10);
		sViewsWithIds.put(ViewIds.group, 11);
	}
	
	public FragmentFunctionBarBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	
	private FragmentFunctionBarBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
		// Slot numbers must agree with sViewsWithIds: ViewIds.topDivider was put at 2, so
		// bindings[2] becomes topDivider. A mismatch would cast the wrong view and throw
		// ClassCastException, or silently pass the wrong view.
		super(bindingComponent, root, 0, (View) bindings[2], (View) bindings[9], (ImageView) bindings[6],
				(ImageView) bindings[10], (Group) bindings[11], (View) bindings[4],
				(ScannerFunctionBarPlaceholder) bindings[3], (ScannerTakePicturePlaceholder) bindings[7],
				(TakePictureButton) bindings[8],
				(RecyclerView) bindings[5], (ScannerCameraPreviewPlaceholder) bindings[1]);
		rootLayout = (ConstraintLayout) bindings[0];
		// Clears the layout/..._0 tag that identified the root; setRootTag then records this
		// binding on the root view.
		rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Bit 1 is the only flag this binding uses; any non-zero value counts as pending.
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
		return false;
	}
	
	@Override
	protected void executeBindings() {
		synchronized(this) {
			// Clearing the flag is the whole binding step, since no view depends on a variable.
			mDirtyFlags = 0;
		}
	}
}
