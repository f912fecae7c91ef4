/*
 * Abstract parent for the function bar binding. The subclass extracts views from its mapped
 * bindings array and passes them in this parameter order. The constructor hands the binding
 * component, root and local field count to ViewDataBinding; the count is the number of observed
 * fields the subclass tracks, which FragmentFunctionBarBinding sets to 0.
 */
package com.huawei.bottomtabs.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerCameraPreviewPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerFunctionBarPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerTakePicturePlaceholder;

public abstract class FunctionBarBaseBinding extends ViewDataBinding {
	
	protected FunctionBarBaseBinding(final Object bindingComponent, final View root, final int localFieldCount,
			final View topDivider, final View backgroundView, final ImageView leftIndicator,
			final ImageView rightIndicator, final Group group, final View bottomDivider,
			final ScannerFunctionBarPlaceholder functionBar,
			final ScannerTakePicturePlaceholder takePicturePlaceholder, final TakePictureButton takePictureButton,
			final RecyclerView recyclerView,
			final ScannerCameraPreviewPlaceholder cameraPreview) {
		super(bindingComponent, root, localFieldCount);
	}
}
