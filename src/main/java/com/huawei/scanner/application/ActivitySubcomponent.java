/*
 * Activity-scoped Hilt component, created under the activity-retained component, that merges the
 * activity-level modules into one graph. Through the fragment and view subcomponent modules it can
 * create fragment and view components beneath it. The entry points it implements let the
 * entrance-check activity and the scanner activity receive injection, and give activities the
 * default view-model factories and the Hilt view-model factory.
 */
package com.huawei.scanner.application;

import com.huawei.scanner.di2.ActivityHiltModule;
import com.huawei.scanner.di5.ActivityModule2;
import com.huawei.scanner.swingcamera.check.EntranceCheckActivityInjector;
import com.huawei.scanner.view.ScannerActivityEntryPoint;

import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponent;

/**
 * All listed modules form one graph, so a type bound in two of them fails the Dagger build.
 */
@Subcomponent(
    modules = {
        ActivityHiltModule.class,
        FragmentSubcomponentModule.class,
        ViewSubcomponentModule.class,
        HiltWrapper_ActivityModule.class,
        HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        ActivityModule2.class
    }
)
@ActivityScoped
public abstract class ActivitySubcomponent implements EntranceCheckActivityInjector,
        ScannerActivityEntryPoint,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        GeneratedComponent {
    // Builder that Hilt obtains from the activity-retained component to create this component.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
}
