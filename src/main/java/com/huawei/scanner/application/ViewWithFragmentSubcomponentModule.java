/*
 * Lets the component that lists this module create ViewWithFragmentSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = ViewWithFragmentSubcomponent.class
)
@DisableInstallInCheck
interface ViewWithFragmentSubcomponentModule {
}
