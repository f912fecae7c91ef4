/*
 * Abstract parent for the foldable function bar binding. The subclass passes its mapped views in
 * this parameter order, and the component, root and observed-field count go to ViewDataBinding,
 * with FragmentFunctionBarFoldableBinding passing a count of 0.
 */
package com.huawei.bottomtabs.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.common.button.TakePictureButton;

public abstract class FunctionBarFoldableBaseBinding extends ViewDataBinding {
	
	protected FunctionBarFoldableBaseBinding(final Object bindingComponent, final View root,
			final int localFieldCount,
			final View topDivider, final View backgroundView, final ImageView leftIndicator,
			final ImageView rightIndicator,
			final Group group, final View bottomDivider, final TakePictureButton takePictureButton,
			final RecyclerView recyclerView,
			final View cameraPreview) {
		super(bindingComponent, root, localFieldCount);
	}
}
