/*
 * Lets the component that lists this module create ActivitySubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ActivitySubcomponent.class
)
@DisableInstallInCheck
interface ActivitySubcomponentModule {
}
