/*
 * Fragment-scoped Hilt component, created under the activity component. It provides fragment
 * view-model factories, and through its module it can create view components tied to a fragment.
 */
package com.huawei.scanner.application;

import dagger.Subcomponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent(
  modules = ViewWithFragmentSubcomponentModule.class
)
@FragmentScoped
public abstract class FragmentSubcomponent implements FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
  /**
   * Builder reached through the activity component's fragment builder entry point.
   */
  @Subcomponent.Builder
  public interface Builder extends FragmentComponentBuilder {
  }
}
