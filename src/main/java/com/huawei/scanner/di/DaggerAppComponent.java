/*
 * Builds the object graph for the scanner app. An app-wide component holds three cached providers
 * from AppModule, and two inner child graphs, one per activity kind, wire presenters, modes,
 * camera providers and QR result executors on top of them. A caller goes through builder(), sets
 * an AppModule and calls build(). Then activityComponent or qrCodeResultActivityComponent creates
 * a child graph for one activity module, and that graph's inject fills the activity's fields.
 * Providers wrapped by DoubleCheck create their instance once, on the first get(), and reuse it
 * for the life of their component, while bare factories make a new object on every get().
 */
package com.huawei.scanner.di;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.huawei.scanner.model.camera.CameraServiceImpl;
import com.huawei.scanner.model.camera.CameraServiceImpl_Factory;
import com.huawei.scanner.model.camera.PreviewProvider;
import com.huawei.scanner.model.camera.PreviewProvider_Factory;
import com.huawei.scanner.model.camera.ShoppingPreviewProvider;
import com.huawei.scanner.model.camera.ShoppingPreviewProvider_Factory;
import com.huawei.scanner.model.camera.SweepPreviewProvider;
import com.huawei.scanner.model.camera.SweepPreviewProvider_Factory;
import com.huawei.scanner.model.camera.TranslateCaptureProvider;
import com.huawei.scanner.model.camera.TranslateCaptureProvider_Factory;
import com.huawei.scanner.model.camera.TranslateRealTimeProvider;
import com.huawei.scanner.model.camera.TranslateRealTimeProvider_Factory;
import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.CommonModeInfo_Factory;
import com.huawei.scanner.model.mode.ModeManager;
import com.huawei.scanner.model.mode.qrcode.QrCodeMode;
import com.huawei.scanner.model.mode.qrcode.QrCodeMode_Factory;
import com.huawei.scanner.model.mode.qrcode.QrCodeScanner;
import com.huawei.scanner.model.mode.qrcode.QrCodeScanner_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.AddToExistContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.AddToExistContactExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.CopyTextExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.CopyTextExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.CreateNewContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.CreateNewContactExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.DialExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.DialExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWebExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWebExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWifiExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWifiExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.SendMessageExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.SendMessageExecutor_Factory;
import com.huawei.scanner.model.mode.qrcode.executor.WifiStatusImpl_Factory;
import com.huawei.scanner.model.mode.qrcode.zxing.ZxingService_Factory;
import com.huawei.scanner.model.mode.shopping.ShoppingMode;
import com.huawei.scanner.model.mode.shopping.ShoppingMode_Factory;
import com.huawei.scanner.model.mode.sweep.SweepMode;
import com.huawei.scanner.model.mode.sweep.SweepMode_Factory;
import com.huawei.scanner.model.mode.translate.BaiduTranslateService_Factory;
import com.huawei.scanner.model.mode.translate.LanguageManager;
import com.huawei.scanner.model.mode.translate.LanguageManager_Factory;
import com.huawei.scanner.model.mode.translate.OcrServiceImpl_Factory;
import com.huawei.scanner.model.mode.translate.TranslateMode;
import com.huawei.scanner.model.mode.translate.TranslateMode_Factory;
import com.huawei.scanner.presenter.CameraPresenterImpl;
import com.huawei.scanner.presenter.CameraPresenterImpl_Factory;
import com.huawei.scanner.presenter.MainPresenterImpl;
import com.huawei.scanner.presenter.MainPresenterImpl_Factory;
import com.huawei.scanner.presenter.QrCodePresenter;
import com.huawei.scanner.presenter.QrCodeResultPresenterImpl;
import com.huawei.scanner.presenter.QrCodeResultPresenterImpl_Factory;
import com.huawei.scanner.presenter.ScannerPresenterImpl;
import com.huawei.scanner.presenter.ScannerPresenterImpl_Factory;
import com.huawei.scanner.presenter.ShoppingPresenter;
import com.huawei.scanner.presenter.SweepPresenter;
import com.huawei.scanner.presenter.TranslatePresenterImpl;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.scanner.view.QrCodeDetailPage;
import com.huawei.scanner.view.QrCodeDetailPage_Factory;
import com.huawei.scanner.view.QrCodeResultActivity;
import com.huawei.scanner.view.QrCodeResultActivity_MembersInjector;
import com.huawei.scanner.view.ScannerActivity;
import com.huawei.scanner.view.ScannerActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The three provider fields are set once in initialize and only read afterwards; the inner classes
 * are non-static, so every child graph reads them too.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds the application Context from AppModule, created on the first get() and reused after
   * that.
   */
  private Provider<Context> provideApplicationProvider;

  /**
   * Shared by every ActivityComponentImpl, which passes it to all four mode factories, so every
   * mode of every child graph gets the same Looper.
   */
  private Provider<Looper> provideModeHandlerProvider;

  /**
   * Shared by every ActivityComponentImpl, where the camera service receives it, so camera work in
   * all child graphs uses one Looper.
   */
  private Provider<Looper> provideCameraHandlerProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already made sure appModule is set.
   */
  private DaggerAppComponent(Builder builder) {
    // The assert only runs when assertions are enabled; through build() the builder is never null
    // anyway.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a new, empty Builder on each call; builders share no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each AppModule factory is wrapped in DoubleCheck so the module method runs at most once per
   * component, and later get() calls return the first result.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.provideModeHandlerProvider = DoubleCheck.provider(AppModule_ProvideModeHandlerFactory.create(builder.appModule));
    this.provideCameraHandlerProvider = DoubleCheck.provider(AppModule_ProvideCameraHandlerFactory.create(builder.appModule));
  }

  /**
   * Each call makes a new child graph with its own cached RxBus, activity, mode manager and
   * presenters, so two activities never share those; only the outer Looper providers are common.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Each call makes a new child graph for one result screen, in which every executor, the detail
   * page and the presenter depend on the Activity that the module supplies.
   */
  @Override
  public QrCodeResultActivityComponent qrCodeResultActivityComponent(
      QrCodeResultActivityModule qrCodeResultActivityModule) {
    return new QrCodeResultActivityComponentImpl(qrCodeResultActivityModule);
  }

  /**
   * Collects modules before the graph is built; appModule is the only one, and it is required.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails with an IllegalStateException that names AppModule when appModule() was never called,
     * instead of building providers that have no module behind them.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once via checkNotNull, so build() sees either a non-null module or none; a
     * second call replaces the first module, and returning this lets calls chain.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Child graph for QrCodeResultActivity: it turns the module's Activity into seven executors,
   * keys them by name in one map and hands that map to the result presenter.
   */
  private final class QrCodeResultActivityComponentImpl implements QrCodeResultActivityComponent {
    /**
     * Wrapped in DoubleCheck, so all seven executors and the detail page receive the very same
     * Activity object.
     */
    private Provider<Activity> activityProvider;

    /**
     * Each concrete executor provider builds a new executor from the activity on every get(); the
     * provide… field paired with it passes that executor through ExecutorsModule so it can be
     * stored as a plain Executor.
     */
    private Provider<CopyTextExecutor> copyTextExecutorProvider;

    private Provider<Executor> provideCopyTextExecutorProvider;

    private Provider<OpenWebExecutor> openWebExecutorProvider;

    private Provider<Executor> provideOpenWebExecutorProvider;

    private Provider<OpenWifiExecutor> openWifiExecutorProvider;

    private Provider<Executor> provideOpenWifiExecutorProvider;

    private Provider<SendMessageExecutor> sendMessageExecutorProvider;

    private Provider<Executor> provideSendMessageExecutorProvider;

    private Provider<CreateNewContactExecutor> createNewContactExecutorProvider;

    private Provider<Executor> provideCreateNewContactExecutorProvider;

    private Provider<AddToExistContactExecutor> addToExistContactExecutorProvider;

    private Provider<Executor> provideAddToExistContactExecutorProvider;

    private Provider<DialExecutor> dialExecutorProvider;

    private Provider<Executor> provideDialExecutorProvider;

    /**
     * Maps each string key to a provider, so no executor is built until a value is requested.
     */
    private Provider<Map<String, Provider<Executor>>> mapOfStringAndProviderOfExecutorProvider;

    /**
     * Every get() builds a new map by calling each of the seven entry providers once, so each call
     * yields seven new executors.
     */
    private Provider<Map<String, Executor>> mapOfStringAndExecutorProvider;

    /**
     * Not cached: each injection gets a new presenter with its own new executor map.
     */
    private Provider<QrCodeResultPresenterImpl> qrCodeResultPresenterImplProvider;

    private Provider<QrCodeDetailPage> qrCodeDetailPageProvider;

    /**
     * Assigned last in initialize because it needs the presenter, detail page and wifi status
     * providers to exist first.
     */
    private MembersInjector<QrCodeResultActivity> qrCodeResultActivityMembersInjector;

    private final QrCodeResultActivityModule qrCodeResultActivityModule;

    /**
     * checkNotNull throws a NullPointerException on a null module before any provider is built.
     */
    private QrCodeResultActivityComponentImpl(QrCodeResultActivityModule qrCodeResultActivityModule) {
      this.qrCodeResultActivityModule = Preconditions.checkNotNull(qrCodeResultActivityModule);
      initialize();
    }

    /**
     * Order matters: each factory keeps the provider reference it is handed, so a field must be
     * assigned before a later line passes it on. Moving a line up would hand a null field to a
     * factory. For example, activityProvider comes first because all seven executor factories and
     * the detail page read it.
     */
    private void initialize() {
      this.activityProvider =
          DoubleCheck.provider(QrCodeResultActivityModule_ActivityFactory.create(qrCodeResultActivityModule));
      this.copyTextExecutorProvider = CopyTextExecutor_Factory.create(activityProvider);
      this.provideCopyTextExecutorProvider =
          ExecutorsModule_ProvideCopyTextExecutorFactory.create(copyTextExecutorProvider);
      this.openWebExecutorProvider = OpenWebExecutor_Factory.create(activityProvider);
      this.provideOpenWebExecutorProvider =
          ExecutorsModule_ProvideOpenWebExecutorFactory.create(openWebExecutorProvider);
      this.openWifiExecutorProvider = OpenWifiExecutor_Factory.create(activityProvider);
      this.provideOpenWifiExecutorProvider =
          ExecutorsModule_ProvideOpenWifiExecutorFactory.create(openWifiExecutorProvider);
      this.sendMessageExecutorProvider = SendMessageExecutor_Factory.create(activityProvider);
      this.provideSendMessageExecutorProvider =
          ExecutorsModule_ProvideSendMessageExecutorFactory.create(sendMessageExecutorProvider);
      this.createNewContactExecutorProvider = CreateNewContactExecutor_Factory.create(activityProvider);
      this.provideCreateNewContactExecutorProvider =
          ExecutorsModule_ProvideCreateNewContactExecutorFactory.create(createNewContactExecutorProvider);
      this.addToExistContactExecutorProvider = AddToExistContactExecutor_Factory.create(activityProvider);
      this.provideAddToExistContactExecutorProvider =
          ExecutorsModule_ProvideAddToExistContactExecutorFactory.create(addToExistContactExecutorProvider);
      this.dialExecutorProvider = DialExecutor_Factory.create(activityProvider);
      this.provideDialExecutorProvider =
          ExecutorsModule_ProvideDialExecutorFactory.create(dialExecutorProvider);
      // The capacity of seven matches the seven put calls. For example, the key "executor_tel"
      // yields a DialExecutor and "executor_copy" yields a CopyTextExecutor, both built on the
      // same Activity.
      this.mapOfStringAndProviderOfExecutorProvider =
          MapProviderFactory.<String, Executor>builder(7).put("executor_copy", provideCopyTextExecutorProvider).put("executor_web", provideOpenWebExecutorProvider).put("executor_wifi", provideOpenWifiExecutorProvider).put("executor_message", provideSendMessageExecutorProvider).put("executor_new_contact", provideCreateNewContactExecutorProvider).put("executor_add_to_exist_contact", provideAddToExistContactExecutorProvider).put("executor_tel", provideDialExecutorProvider).build();
      this.mapOfStringAndExecutorProvider =
          MapFactory.<String, Executor>create(mapOfStringAndProviderOfExecutorProvider);
      this.qrCodeResultPresenterImplProvider =
          QrCodeResultPresenterImpl_Factory.create(mapOfStringAndExecutorProvider);
      this.qrCodeDetailPageProvider = QrCodeDetailPage_Factory.create(activityProvider);
      // The wifi status factory is not wrapped in DoubleCheck here, so each injection asks it for
      // a new object.
      this.qrCodeResultActivityMembersInjector =
          QrCodeResultActivity_MembersInjector.create(qrCodeResultPresenterImplProvider, qrCodeDetailPageProvider, WifiStatusImpl_Factory.create());
    }

    /**
     * Fills the activity's injected fields from the three providers and returns the same activity,
     * so the call can be used inside an expression.
     */
    @Override
    public QrCodeResultActivity inject(QrCodeResultActivity activity) {
      qrCodeResultActivityMembersInjector.injectMembers(activity);
      return activity;
    }
  }

  /**
   * Child graph for ScannerActivity: it builds the RxBus, the four modes behind a ModeManager, the
   * camera service with per-mode camera providers and presenters, and the three presenters that
   * the activity receives.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Cached, so the scanner presenter, every mode, every mode presenter and the camera service of
     * this graph all get one RxBus.
     */
    private Provider<RxBus> provideRxBusProvider;

    private Provider<ScannerPresenterImpl> scannerPresenterImplProvider;

    /**
     * Not cached: the QR, sweep and shopping modes each receive their own scanner, each built with
     * a new service from ZxingService_Factory.
     */
    private Provider<QrCodeScanner> qrCodeScannerProvider;

    private Provider<Activity> provideActivityProvider;

    /**
     * Not cached, so each mode gets its own CommonModeInfo, all built from the one cached
     * activity.
     */
    private Provider<CommonModeInfo> commonModeInfoProvider;

    /**
     * Not cached itself; its only reader here is the cached mode manager provider.
     */
    private Provider<QrCodeMode> qrCodeModeProvider;

    private Provider<LanguageManager> languageManagerProvider;

    private Provider<TranslateMode> translateModeProvider;

    private Provider<SweepMode> sweepModeProvider;

    private Provider<ShoppingMode> shoppingModeProvider;

    /**
     * Cached: the mode manager is built once per graph, on its first get(), which here happens
     * through the main presenter.
     */
    private Provider<ModeManager> provideModeManagerProvider;

    /**
     * Cached, so every preview and capture provider and the camera presenter share one camera
     * service, which runs on the outer camera Looper.
     */
    private Provider<CameraServiceImpl> cameraServiceImplProvider;

    private Provider<PreviewProvider> previewProvider;

    private Provider<QrCodePresenter> provideQrCodePresenterProvider;

    private Provider<TranslateRealTimeProvider> translateRealTimeProvider;

    private Provider<TranslateCaptureProvider> translateCaptureProvider;

    private Provider<TranslatePresenterImpl> provideTranslatePresenterProvider;

    private Provider<SweepPreviewProvider> sweepPreviewProvider;

    private Provider<SweepPresenter> provideSweepPresenterProvider;

    /**
     * Unlike the other camera providers this one is not wrapped, but its only reader here is the
     * cached shopping presenter.
     */
    private Provider<ShoppingPreviewProvider> shoppingPreviewProvider;

    private Provider<ShoppingPresenter> provideShoppingPresenterProvider;

    /**
     * Not cached: each get() builds a new main presenter, while the mode manager and the four mode
     * presenters behind it are cached and shared.
     */
    private Provider<MainPresenterImpl> mainPresenterImplProvider;

    /**
     * Not cached; each instance still gets the same cached camera service and RxBus.
     */
    private Provider<CameraPresenterImpl> cameraPresenterImplProvider;

    private MembersInjector<ScannerActivity> scannerActivityMembersInjector;

    private final ActivityModule activityModule;

    private ActivityComponentImpl(ActivityModule activityModule) {
      // checkNotNull throws a NullPointerException on a null module before any provider is built.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize();
    }

    /**
     * Same ordering rule as the other initialize. The RxBus comes first because the scanner
     * presenter, modes, camera service and presenters take it. The activity precedes
     * CommonModeInfo and LanguageManager, and the modes precede the mode manager. The camera
     * service precedes the camera providers, which come before their presenters.
     */
    private void initialize() {
      this.provideRxBusProvider = DoubleCheck.provider(ActivityModule_ProvideRxBusFactory.create(activityModule));
      this.scannerPresenterImplProvider = DoubleCheck.provider(ScannerPresenterImpl_Factory.create(provideRxBusProvider));
      this.qrCodeScannerProvider = QrCodeScanner_Factory.create(ZxingService_Factory.create());
      this.provideActivityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModule));
      this.commonModeInfoProvider = CommonModeInfo_Factory.create(provideActivityProvider);
      // The noOp members injector means no field injection runs after the constructor; the mode
      // Looper provider comes from the outer component.
      this.qrCodeModeProvider =
          QrCodeMode_Factory.create(MembersInjectors.<QrCodeMode>noOp(), qrCodeScannerProvider, provideRxBusProvider, commonModeInfoProvider, provideModeHandlerProvider);
      this.languageManagerProvider = LanguageManager_Factory.create(provideActivityProvider);
      // The translate mode additionally takes new OCR and translation service factories plus the
      // language manager built from the activity.
      this.translateModeProvider =
          TranslateMode_Factory.create(MembersInjectors.<TranslateMode>noOp(), OcrServiceImpl_Factory.create(), BaiduTranslateService_Factory.create(), languageManagerProvider, provideRxBusProvider, commonModeInfoProvider, provideModeHandlerProvider);
      this.sweepModeProvider =
          SweepMode_Factory.create(MembersInjectors.<SweepMode>noOp(), qrCodeScannerProvider, provideRxBusProvider, commonModeInfoProvider, provideModeHandlerProvider);
      this.shoppingModeProvider =
          ShoppingMode_Factory.create(MembersInjectors.<ShoppingMode>noOp(), qrCodeScannerProvider, provideRxBusProvider, commonModeInfoProvider, provideModeHandlerProvider);
      // The four modes are passed as providers, so none of them is built until the mode manager
      // itself is first requested.
      this.provideModeManagerProvider =
          DoubleCheck.provider(ModesModule_ProvideModeManagerFactory.create(qrCodeModeProvider, translateModeProvider, sweepModeProvider, shoppingModeProvider));
      this.cameraServiceImplProvider =
          DoubleCheck.provider(CameraServiceImpl_Factory.create(provideCameraHandlerProvider, provideRxBusProvider));
      this.previewProvider =
          DoubleCheck.provider(PreviewProvider_Factory.create(MembersInjectors.<PreviewProvider>noOp(), cameraServiceImplProvider));
      // Each mode presenter pairs its camera provider with the shared RxBus.
      this.provideQrCodePresenterProvider =
          DoubleCheck.provider(ModePresentersModule_ProvideQrCodePresenterFactory.create(previewProvider, provideRxBusProvider));
      this.translateRealTimeProvider =
          DoubleCheck.provider(TranslateRealTimeProvider_Factory.create(MembersInjectors.<TranslateRealTimeProvider>noOp(), cameraServiceImplProvider));
      this.translateCaptureProvider =
          DoubleCheck.provider(TranslateCaptureProvider_Factory.create(MembersInjectors.<TranslateCaptureProvider>noOp(), cameraServiceImplProvider));
      // The translate presenter takes two camera providers, one for real-time preview and one for
      // capture, both backed by the same camera service.
      this.provideTranslatePresenterProvider =
          DoubleCheck.provider(ModePresentersModule_ProvideTranslatePresenterFactory.create(translateRealTimeProvider, translateCaptureProvider, provideRxBusProvider));
      this.sweepPreviewProvider =
          DoubleCheck.provider(SweepPreviewProvider_Factory.create(MembersInjectors.<SweepPreviewProvider>noOp(), cameraServiceImplProvider));
      this.provideSweepPresenterProvider =
          DoubleCheck.provider(ModePresentersModule_ProvideSweepPresenterFactory.create(sweepPreviewProvider, provideRxBusProvider));
      this.shoppingPreviewProvider =
          ShoppingPreviewProvider_Factory.create(MembersInjectors.<ShoppingPreviewProvider>noOp(), cameraServiceImplProvider);
      this.provideShoppingPresenterProvider =
          DoubleCheck.provider(ModePresentersModule_ProvideShoppingPresenterFactory.create(shoppingPreviewProvider, provideRxBusProvider));
      this.mainPresenterImplProvider =
          MainPresenterImpl_Factory.create(provideModeManagerProvider, provideQrCodePresenterProvider, provideTranslatePresenterProvider, provideSweepPresenterProvider, provideShoppingPresenterProvider);
      this.cameraPresenterImplProvider =
          CameraPresenterImpl_Factory.create(cameraServiceImplProvider, provideRxBusProvider);
      // The activity receives the cached scanner presenter and new main and camera presenters on
      // each injection.
      this.scannerActivityMembersInjector =
          ScannerActivity_MembersInjector.create(scannerPresenterImplProvider, mainPresenterImplProvider, cameraPresenterImplProvider);
    }

    /**
     * Fills the activity's injected fields and returns the same activity for chaining.
     */
    @Override
    public ScannerActivity inject(ScannerActivity activity) {
      scannerActivityMembersInjector.injectMembers(activity);
      return activity;
    }
  }
}
