/*
 * Declares the binding type for the scanner tab bar layout. Public final fields expose views that
 * a concrete subclass passes to the constructor. Four abstract setters let callers supply three
 * click listeners and a ScannerTabBarViewModel, which subclasses keep in the protected fields. The
 * static inflate methods create the layout through ViewDataBinding.inflateInternal and cast the
 * result, so they rely on the mapper returning a subclass of this type for
 * LayoutIds.fragmentScannerTabbar.
 */
package com.huawei.bottomtabs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.bottomtabs.LayoutIds;
import com.huawei.bottomtabs.ScannerTabBarViewModel;
import com.huawei.bottomtabs.view.BottomTabBar;
import com.huawei.bottomtabs.view.BottomTabBarChildView;
import com.huawei.common.button.TakePictureButton;
import com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerCameraPreviewPlaceholder;
import com.huawei.scanner.basicmodule.placeholder.ScannerTakePicturePlaceholder;

public abstract class FragmentScannerTabbarBaseBinding extends ViewDataBinding {
	
	public final View topDivider;
	
	public final View bottomDivider;
	
	public final BottomTabBar tabBar;
	
	public final ScannerBottomChildTabBarPlaceholder childTabBar;
	
	public final LinearLayout leftLayout;
	
	public final LinearLayout rightLayout;
	
	public final BottomTabBarChildView childTabView;
	
	public final ConstraintLayout rootLayout;
	
	public final TakePictureButton takePictureButton;
	
	public final View leftIndicator;
	
	public final View rightIndicator;
	
	public final ScannerCameraPreviewPlaceholder cameraPreview;
	
	/**
	 * Written by the subclass implementations of the abstract setters below; the fields themselves
	 * hold no default listener.
	 */
	protected View.OnClickListener onTakePictureClickListener;
	
	protected View.OnClickListener onSelectPictureClickListener;
	
	protected View.OnClickListener onRecentScanClickListener;
	
	protected ScannerTabBarViewModel viewModel;
	
	/**
	 * The subclass must pass views in this parameter order. Twelve of them are kept as fields,
	 * each assigned once here because the fields are final.
	 */
	protected FragmentScannerTabbarBaseBinding(final Object bindingComponent, final View root,
			final int localFieldCount,
			final View topDivider, final View bottomDivider, final BottomTabBar tabBar,
			final ScannerBottomChildTabBarPlaceholder childTabBar,
			final Guideline center, final LinearLayout leftLayout, final ImageView leftIcon,
			final LinearLayout rightLayout, final BottomTabBarChildView childTabView,
			final ImageView rightIcon, final ConstraintLayout rootLayout,
			final ScannerTakePicturePlaceholder takePicturePlaceholder,
			final TakePictureButton takePictureButton, final View leftIndicator,
			final View rightIndicator,
			final ScannerCameraPreviewPlaceholder cameraPreview) {
		super(bindingComponent, root, localFieldCount);
		this.topDivider = topDivider;
		this.bottomDivider = bottomDivider;
		this.tabBar = tabBar;
		this.childTabBar = childTabBar;
		this.leftLayout = leftLayout;
		this.rightLayout = rightLayout;
		this.childTabView = childTabView;
		this.rootLayout = rootLayout;
		this.takePictureButton = takePictureButton;
		this.leftIndicator = leftIndicator;
		this.rightIndicator = rightIndicator;
		this.cameraPreview = cameraPreview;
	}
	
	public abstract void setOnTakePictureClickListener(View.OnClickListener onTakePictureClickListener);
	
	public abstract void setOnSelectPictureClickListener(View.OnClickListener onSelectPictureClickListener);
	
	public abstract void setOnRecentScanClickListener(View.OnClickListener onRecentScanClickListener);
	
	public abstract void setViewModel(ScannerTabBarViewModel viewModel);
	
	public static FragmentScannerTabbarBaseBinding inflate(final LayoutInflater inflater) {
		// Uses the default component registered through DataBindingUtil, which is null when none
		// has been set.
		return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	public static FragmentScannerTabbarBaseBinding inflateWithComponent(final LayoutInflater inflater,
			final Object bindingComponent) {
		// Inflates with no parent and attachToParent false, so the caller must add the root view
		// to a container itself. The cast throws ClassCastException if the binding built for this
		// layout id is not a subclass of this class.
		return (FragmentScannerTabbarBaseBinding) ViewDataBinding
				.inflateInternal(inflater, LayoutIds.fragmentScannerTabbar, null, false,
						bindingComponent);
	}
}
