/*
 * Lets the component that lists this module create ActivityRetainedSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ActivityRetainedSubcomponent.class
)
@DisableInstallInCheck
interface ActivityRetainedSubcomponentModule {
}
