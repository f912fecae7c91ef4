/*
 * Dagger factory that builds a new TranslateMode on each get, pulling every constructor argument
 * from its provider and then running member injection on the instance. The static create method
 * offers the same construction without calling new directly, taking the injector and providers in
 * the constructor's order. Every provider is kept final and used only inside get, so each call
 * sees whatever its provider returns at that moment.
 */
package com.huawei.scanner.model.mode.translate;

import android.os.Looper;

import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.rxbus.RxBus;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranslateMode_Factory implements Factory<TranslateMode> {
    /**
     * Member injection runs after construction, so the constructor cannot rely on injected
     * members.
     */
    private final MembersInjector<TranslateMode> translateModeMembersInjector;

    private final Provider<OcrServiceImpl> ocrServiceProvider;

    private final Provider<BaiduTranslateService> translateServiceProvider;

    private final Provider<LanguageManager> languageManagerProvider;

    private final Provider<RxBus> rxBusProvider;

    private final Provider<CommonModeInfo> commonModeInfoProvider;

    private final Provider<Looper> looperProvider;

    public TranslateMode_Factory(
            MembersInjector<TranslateMode> translateModeMembersInjector,
            Provider<OcrServiceImpl> ocrServiceProvider,
            Provider<BaiduTranslateService> translateServiceProvider,
            Provider<LanguageManager> languageManagerProvider,
            Provider<RxBus> rxBusProvider,
            Provider<CommonModeInfo> commonModeInfoProvider,
            Provider<Looper> looperProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null provider fails
        // later in get.
        assert translateModeMembersInjector != null;
        this.translateModeMembersInjector = translateModeMembersInjector;
        assert ocrServiceProvider != null;
        this.ocrServiceProvider = ocrServiceProvider;
        assert translateServiceProvider != null;
        this.translateServiceProvider = translateServiceProvider;
        assert languageManagerProvider != null;
        this.languageManagerProvider = languageManagerProvider;
        assert rxBusProvider != null;
        this.rxBusProvider = rxBusProvider;
        assert commonModeInfoProvider != null;
        this.commonModeInfoProvider = commonModeInfoProvider;
        assert looperProvider != null;
        this.looperProvider = looperProvider;
    }

    @Override
    public TranslateMode get() {
        // Each call asks every provider again and builds a fresh mode, which also creates new
        // capture and real-time states. The argument order matches the TranslateMode constructor.
        TranslateMode instance = new TranslateMode(
                ocrServiceProvider.get(),
                translateServiceProvider.get(),
                languageManagerProvider.get(),
                rxBusProvider.get(),
                commonModeInfoProvider.get(),
                        looperProvider.get());
        // Injected fields are filled only after the constructor has already chosen the initial
        // translate state.
        translateModeMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * This static entry only calls the constructor, keeping the same argument order.
     */
    public static Factory<TranslateMode> create(
            MembersInjector<TranslateMode> translateModeMembersInjector,
            Provider<OcrServiceImpl> ocrServiceProvider,
            Provider<BaiduTranslateService> translateServiceProvider,
            Provider<LanguageManager> languageManagerProvider,
            Provider<RxBus> rxBusProvider,
            Provider<CommonModeInfo> commonModeInfoProvider,
            Provider<Looper> looperProvider) {
        return new TranslateMode_Factory(translateModeMembersInjector,
                ocrServiceProvider,
                translateServiceProvider,
                languageManagerProvider,
                rxBusProvider,
                commonModeInfoProvider,
                looperProvider);
    }
}
