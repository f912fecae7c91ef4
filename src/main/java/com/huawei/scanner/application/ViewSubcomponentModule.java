/*
 * Lets the component that lists this module create ViewSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ViewSubcomponent.class
)
@DisableInstallInCheck
interface ViewSubcomponentModule {
}
