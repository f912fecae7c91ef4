/*
 * Static provider methods that build one presenter per scanning mode (QR code, translate, sweep,
 * shopping). Each method takes that mode's camera provider, plus the RxBus passed in, and returns
 * a new presenter. The factory classes in this package call these methods with objects pulled from
 * their providers.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.camera.PreviewProvider;
import com.huawei.scanner.model.camera.ShoppingPreviewProvider;
import com.huawei.scanner.model.camera.SweepPreviewProvider;
import com.huawei.scanner.model.camera.TranslateCaptureProvider;
import com.huawei.scanner.model.camera.TranslateRealTimeProvider;
import com.huawei.scanner.presenter.QrCodePresenter;
import com.huawei.scanner.presenter.ShoppingPresenter;
import com.huawei.scanner.presenter.SweepPresenter;
import com.huawei.scanner.presenter.TranslatePresenterImpl;
import com.huawei.scanner.rxbus.RxBus;

public class ModePresentersModule {
  static QrCodePresenter provideQrCodePresenter(
          PreviewProvider previewProvider, RxBus bus) {
    return new QrCodePresenter(previewProvider, bus);
  }

  /**
   * Translate is the only mode that takes two camera sources: the real-time provider goes first
   * and the capture provider second, in the order TranslatePresenterImpl's constructor takes them.
   */
  static TranslatePresenterImpl provideTranslatePresenter(
          TranslateRealTimeProvider translateRealTimeProvider,
          TranslateCaptureProvider translateCaptureProvider,
          RxBus bus) {
    return new TranslatePresenterImpl(translateRealTimeProvider, translateCaptureProvider, bus);
  }

  static SweepPresenter provideSweepPresenter(SweepPreviewProvider previewProvider,
                                                     RxBus bus) {
    return new SweepPresenter(previewProvider, bus);
  }

  static ShoppingPresenter provideShoppingPresenter(ShoppingPreviewProvider previewProvider,
                                                    RxBus bus) {
    return new ShoppingPresenter(previewProvider, bus);
  }
}
