/*
 * Hilt component scoped to one view model, created under the activity-retained component. Its
 * module supplies the view-model factory bindings, and its entry point lets HiltViewModelFactory
 * read them.
 */
package com.huawei.scanner.application;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent(modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class)
@ViewModelScoped
public abstract class ViewModelSubcomponent implements ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  /**
   * Builder that the retained component supplies for each view model it creates.
   */
  @Subcomponent.Builder
  interface Builder extends ViewModelComponentBuilder {
  }
}
