/*
 * Fills QrCodeResultActivity's three @Inject fields, taking one instance from each provider on
 * every injectMembers call. create() and the constructor only store the providers, asserting that
 * each is non-null, which is checked only when assertions are enabled. Injecting into a null
 * activity throws NullPointerException at once rather than failing later.
 */
package com.huawei.scanner.view;

import com.huawei.scanner.model.mode.qrcode.executor.WifiStatusImpl;
import com.huawei.scanner.presenter.QrCodeResultPresenterImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QrCodeResultActivity_MembersInjector implements MembersInjector<QrCodeResultActivity> {
  private final Provider<QrCodeResultPresenterImpl> mQrCodeResultPresenterImplProvider;

  private final Provider<QrCodeDetailPage> mQrCodeDetailPageProvider;

  private final Provider<WifiStatusImpl> mWifiPresenterImplProvider;

  public QrCodeResultActivity_MembersInjector(
      Provider<QrCodeResultPresenterImpl> mQrCodeResultPresenterImplProvider,
      Provider<QrCodeDetailPage> mQrCodeDetailPageProvider,
      Provider<WifiStatusImpl> mWifiPresenterImplProvider) {
    assert mQrCodeResultPresenterImplProvider != null;
    this.mQrCodeResultPresenterImplProvider = mQrCodeResultPresenterImplProvider;
    assert mQrCodeDetailPageProvider != null;
    this.mQrCodeDetailPageProvider = mQrCodeDetailPageProvider;
    assert mWifiPresenterImplProvider != null;
    this.mWifiPresenterImplProvider = mWifiPresenterImplProvider;
  }

  public static MembersInjector<QrCodeResultActivity> create(
      Provider<QrCodeResultPresenterImpl> mQrCodeResultPresenterImplProvider,
      Provider<QrCodeDetailPage> mQrCodeDetailPageProvider,
      Provider<WifiStatusImpl> mWifiPresenterImplProvider) {
    return new QrCodeResultActivity_MembersInjector(
        mQrCodeResultPresenterImplProvider,
        mQrCodeDetailPageProvider,
        mWifiPresenterImplProvider);
  }

  @Override
  public void injectMembers(QrCodeResultActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, which is why the activity declares them without private.
    instance.mQrCodeResultPresenterImpl = mQrCodeResultPresenterImplProvider.get();
    instance.mQrCodeDetailPage = mQrCodeDetailPageProvider.get();
    instance.mWifiPresenterImpl = mWifiPresenterImplProvider.get();
  }
}
