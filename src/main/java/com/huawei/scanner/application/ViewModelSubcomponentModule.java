/*
 * Lets the component that lists this module create ViewModelSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ViewModelSubcomponent.class
)
@DisableInstallInCheck
interface ViewModelSubcomponentModule {
}
