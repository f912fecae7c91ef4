/*
 * Lets the component that lists this module create FragmentSubcomponent as its child.
 */
package com.huawei.scanner.application;

import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
  subcomponents = FragmentSubcomponent.class
)
@DisableInstallInCheck
interface FragmentSubcomponentModule {
}
