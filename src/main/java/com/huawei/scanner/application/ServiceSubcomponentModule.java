/*
 * Lets the component that lists this module create ServiceSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ServiceSubcomponent.class
)
@DisableInstallInCheck
interface ServiceSubcomponentModule {
}
