/*
 * Declares the typed handle for the bottom tab bar layout. Its public fields expose inflated
 * views, its protected fields hold the click listeners and view model that a concrete subclass
 * binds, and the abstract setters are where that subclass receives them. The static inflate
 * methods create the layout through the data binding runtime and cast the result to this type.
 */
package com.huawei.bottomtabs.databinding;

import com.huawei.bottomtabs.LayoutIds;

public abstract class BottomTabBarBinding extends androidx.databinding.ViewDataBinding {
// views
    public final android.view.View leftTabView;
    public final android.view.View rightTabView;
    public final com.huawei.bottomtabs.view.BottomTabBar tabBar;
    public final android.widget.LinearLayout leftTab;
    public final android.widget.LinearLayout rightTab;
    public final com.huawei.bottomtabs.view.BottomTabBarChildView tabBarChildView;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final com.huawei.common.button.TakePictureButton takePictureButton;
    public final android.view.View badgeView;
    public final android.view.View spacerView;
// variables
    protected android.view.View.OnClickListener mSecondClickListener;
    protected android.view.View.OnClickListener mThirdClickListener;
    protected android.view.View.OnClickListener mFirstClickListener;
    protected com.huawei.bottomtabs.ScannerTabBarViewModel mViewModel;

    /**
     * Passes the component, root and local field count to ViewDataBinding. Only the views that
     * have fields here are kept; the icon, badge text and placeholder arguments are accepted but
     * not assigned in this class.
     */
    protected BottomTabBarBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.view.View leftTabView, android.view.View rightTabView, com.huawei.bottomtabs.view.BottomTabBar tabBar, com.huawei.scanner.basicmodule.placeholder.ScannerBottomChildTabBarPlaceholder childTabBarView, android.widget.LinearLayout leftTab, android.widget.ImageView leftTabIcon, android.widget.LinearLayout rightTab, com.huawei.bottomtabs.view.BottomTabBarChildView tabBarChildView, android.widget.ImageView rightTabIcon, androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.TextView badgeTextView, com.huawei.common.button.TakePictureButton takePictureButton, android.view.View badgeView, android.view.View spacerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftTabView = leftTabView;
        this.rightTabView = rightTabView;
        this.tabBar = tabBar;
        this.leftTab = leftTab;
        this.rightTab = rightTab;
        this.tabBarChildView = tabBarChildView;
        this.rootLayout = rootLayout;
        this.takePictureButton = takePictureButton;
        this.badgeView = badgeView;
        this.spacerView = spacerView;
    }

    public abstract void setPictureClickListener(android.view.View.OnClickListener PictureClickListener);
    public abstract void setBarClickListener(android.view.View.OnClickListener BarClickListener);
    public abstract void setChildClickListener(android.view.View.OnClickListener ChildClickListener);
    public abstract void setViewModel(com.huawei.bottomtabs.ScannerTabBarViewModel ViewModel);
    public static BottomTabBarBinding inflate(android.view.LayoutInflater inflater) {
        // Uses the process-wide default component from DataBindingUtil, which is null unless one
        // has been set.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BottomTabBarBinding inflateWithComponent(android.view.LayoutInflater inflater, Object bindingComponent) {
        // Inflates with no parent and attachToParent false, so the returned root is not attached
        // to any view group and the caller must add it.
        return (BottomTabBarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, LayoutIds.bottomTabBar, null, false, bindingComponent);
    }
}
