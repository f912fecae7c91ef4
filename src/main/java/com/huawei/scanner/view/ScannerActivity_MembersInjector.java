/*
 * Dagger members injector that fills the three presenter fields of ScannerActivity from providers
 * given at construction. create is a static factory that just calls the constructor. injectMembers
 * calls get() on each provider once per call, in scanner, main and camera order, and writes the
 * results straight into the activity's fields, so those fields must be visible from this package.
 */
package com.huawei.scanner.view;

import com.huawei.scanner.presenter.CameraPresenterImpl;
import com.huawei.scanner.presenter.MainPresenterImpl;
import com.huawei.scanner.presenter.ScannerPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScannerActivity_MembersInjector implements MembersInjector<ScannerActivity> {
    private final Provider<CameraPresenterImpl> mCameraPresenterProvider;

    private final Provider<MainPresenterImpl> mMainPresenterProvider;

    private final Provider<ScannerPresenterImpl> mPresenterProvider;

    /**
     * Takes its parameters in presenter, main, camera order, which differs from the field
     * declaration order.
     */
    public ScannerActivity_MembersInjector(Provider<ScannerPresenterImpl> mPresenterProvider,
                                           Provider<MainPresenterImpl> mMainPresenterProvider, Provider<CameraPresenterImpl> mCameraPresenterProvider) {
        // These asserts run only when assertions are enabled; without them a null provider is
        // stored and fails later in injectMembers.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
        assert mMainPresenterProvider != null;
        this.mMainPresenterProvider = mMainPresenterProvider;
        assert mCameraPresenterProvider != null;
        this.mCameraPresenterProvider = mCameraPresenterProvider;
    }

    public static MembersInjector<ScannerActivity> create(Provider<ScannerPresenterImpl> mPresenterProvider,
                                                          Provider<MainPresenterImpl> mMainPresenterProvider, Provider<CameraPresenterImpl> mCameraPresenterProvider) {
        return new ScannerActivity_MembersInjector(mPresenterProvider, mMainPresenterProvider, mCameraPresenterProvider);
    }

    @Override
    public void injectMembers(ScannerActivity scannerActivity) {
        // A null activity throws NullPointerException with a message instead of being skipped.
        if (scannerActivity != null) {
            scannerActivity.mPresenter = this.mPresenterProvider.get();
            scannerActivity.mMainPresenter = this.mMainPresenterProvider.get();
            scannerActivity.mCameraPresenter = this.mCameraPresenterProvider.get();
        } else {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    }
}
