/*
 * Dependency-injection factory that builds a new CameraPresenterImpl on each get from a
 * camera-service provider and an RxBus provider.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.model.camera.CameraServiceImpl;
import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CameraPresenterImpl_Factory implements Factory<CameraPresenterImpl> {
  private final Provider<CameraServiceImpl> cameraServiceProvider;

  private final Provider<RxBus> rxBusProvider;

  public CameraPresenterImpl_Factory(
      Provider<CameraServiceImpl> cameraServiceProvider, Provider<RxBus> rxBusProvider) {
    // The asserts run only when Java assertions are enabled; otherwise a null provider fails later
    // in get.
    assert cameraServiceProvider != null;
    this.cameraServiceProvider = cameraServiceProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public CameraPresenterImpl get() {
    // Calls both providers on each get, so instances are shared only if the providers themselves
    // return shared objects.
    return new CameraPresenterImpl(cameraServiceProvider.get(), rxBusProvider.get());
  }

  public static Factory<CameraPresenterImpl> create(
      Provider<CameraServiceImpl> cameraServiceProvider, Provider<RxBus> rxBusProvider) {
    return new CameraPresenterImpl_Factory(cameraServiceProvider, rxBusProvider);
  }
}
