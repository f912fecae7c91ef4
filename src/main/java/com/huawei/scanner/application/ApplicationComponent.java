/*
 * Root Hilt component for the singleton scope, built by ComponentApplication with the application
 * as its context. Its module list merges the feature modules into one graph. The retained-activity
 * and service subcomponent modules let it create those child components. Each entry-point
 * interface it implements lets a class that Hilt does not construct fetch dependencies by casting
 * this component, such as the application, the scanner activity, the swing-camera service, its
 * setting and animation fragments, and the payment dialog.
 */
package com.huawei.scanner.application;

import com.huawei.base.di.HiltModule;
import com.huawei.base.di.VibratorHiltModule;
import com.huawei.bubblewidget.di.BubbleModule;
import com.huawei.hitouch.datadis.di.DataDisModule;
import com.huawei.hitouch.datadis.di.DisClientModule;
import com.huawei.hivisionsupport.di.HivisionPrivacyHiltModule;
import com.huawei.scanner.di2.SingletonHiltModule;
import com.huawei.scanner.disposable.BindingModule;
import com.huawei.scanner.disposable.DisposableModule;
import com.huawei.scanner.di5.ScannerHiltModule;
import com.huawei.scanner.di5.ScannerHiltModule2;
import com.huawei.scanner.keyguard.di.KeyguardModule;
import com.huawei.scanner.quickpay.view.QuickPayAnimFragment;
import com.huawei.scanner.quickpay.view.QuickPaySettingFragment;
import com.huawei.scanner.shoppingpreference.di.ShoppingAppPreferenceModule;
import com.huawei.scanner.swingcamera.BaseSwingCameraSettingActivity;
import com.huawei.scanner.swingcamera.PaymentDialogActivity;
import com.huawei.scanner.swingcamera.SwingCameraService;
import com.huawei.scanner.swingcamera.analyzer.ImageAnalyzerBuilderModule;
import com.huawei.scanner.swingcamera.analyzer.SwingCameraHiltModule;
import com.huawei.scanner.swingcamera.view.BaseSwingCameraSettingFragment;
import com.huawei.scanner.swingcamera.view.SwingCameraAnimFragment;
import com.huawei.scanner.view.ScannerActivity;

import di.SingletonModule;
import dagger.Component;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * ApplicationContextModule supplies the Application passed in by ComponentApplication.
 * ActivityRetainedSubcomponentModule and ServiceSubcomponentModule make those components children
 * of this one. Every other module adds bindings to the same singleton graph, so a type provided in
 * two of them fails the Dagger build.
 */
@Component(
    modules = {
        ApplicationContextModule.class,
        ActivityRetainedSubcomponentModule.class,
        ServiceSubcomponentModule.class,
        BubbleModule.class,
        SingletonHiltModule.class,
        DisposableModule.class,
        DataDisModule.class,
        DisClientModule.class,
        ScannerHiltModule.class,
        ShoppingAppPreferenceModule.class,
        SingletonModule.class,
        BindingModule.class,
        ScannerHiltModule2.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        HivisionPrivacyHiltModule.class,
        HiltModule.class,
        KeyguardModule.class,
        SwingCameraHiltModule.class,
        ImageAnalyzerBuilderModule.class,
        VibratorHiltModule.class
    }
)
public abstract class ApplicationComponent implements ApplicationEntryPoint,
        QuickPayAnimFragment.AppEntryPoint,
        QuickPaySettingFragment.QuickPayEntryPoint,
        BaseSwingCameraSettingActivity.SettingEntryPoint,
        PaymentDialogActivity.ReporterEntryPoint,
        SwingCameraService.SwingCameraEntryPoint,
        BaseSwingCameraSettingFragment.SettingFragmentEntryPoint,
        SwingCameraAnimFragment.AnimFragmentEntryPoint,
        ScannerActivity.ScannerEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        SingletonComponent,
        GeneratedComponent {
}
