/*
 * Single-instance Dagger factory with no dependencies that still returns a new WifiStatusImpl from
 * each get.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import dagger.internal.Factory;

public enum WifiStatusImpl_Factory implements Factory<WifiStatusImpl> {
  INSTANCE;

  @Override
  public WifiStatusImpl get() {
    return new WifiStatusImpl();
  }

  public static Factory<WifiStatusImpl> create() {
    return INSTANCE;
  }
}
