/*
 * Static setters, one for each injected field of ScannerActivity. Each setter stores its argument
 * straight into that field with no checks, so a null argument leaves the field null, and a second
 * call replaces the earlier value. The direct assignments only compile if those fields are
 * accessible from this package. injectMembers calls none of these setters itself. It casts the
 * activity's generatedComponent() to ScannerActivityEntryPoint and delegates to it without passing
 * through Hilt_ScannerActivity.inject(), so the injected flag there is neither read nor set.
 */
package com.huawei.scanner.view;

import com.huawei.base.imageloader.glideimpl.CacheHelperFactory;
import com.huawei.scanner.channel.listener.EngineLifecycle;
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant;
import com.huawei.scanner.common.permission.PermissionControllerFactory;
import com.huawei.scanner.common.permission.PermissionInterceptor;
import com.huawei.scanner.dialog.ConfirmDialogFragmentHelper;
import com.huawei.scanner.di5.ActivityViewFactory;
import com.huawei.scanner.keyguard.unlock.UnlockController;
import com.huawei.scanner.keyguard.unlock.UnlockState;
import com.huawei.scanner.keyguard.engine.KeyguardEngine;
import com.huawei.scanner.translate.TranslateCacheClearer;
import com.huawei.scanner.flow.di.FlowManagerProvider;
import com.huawei.scanner.tts.TtsEngine;

import app.update.UpdateController;
import di.AssistedRectifyFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * This class holds no providers, so the objects it stores all come from the callers of the setters
 * or from the component behind the entry point.
 */
@QualifierMetadata
@DaggerGenerated
public final class ScannerActivityMembersInjector implements MembersInjector<ScannerActivity> {
    /**
     * Each annotation string gives the fully qualified field that the setter below writes; it
     * names the field, not the parameter type.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.cacheHelperFactory")
    public static void injectCacheHelperFactory(ScannerActivity instance,
            CacheHelperFactory cacheHelperFactory) {
        instance.cacheHelperFactory = cacheHelperFactory;
    }

    /**
     * Takes an UpdateController, stores it in checkUpdateManager and returns nothing; the field
     * holds the same reference the caller passed.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.checkUpdateManager")
    public static void injectCheckUpdateManager(ScannerActivity instance,
            UpdateController checkUpdateManager) {
        instance.checkUpdateManager = checkUpdateManager;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.entranceCheckListenerFactory")
    public static void injectEntranceCheckListenerFactory(ScannerActivity instance,
            PermissionControllerFactory entranceCheckListenerFactory) {
        instance.entranceCheckListenerFactory = entranceCheckListenerFactory;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.hiVisionTtsEngineImpl")
    public static void injectHiVisionTtsEngineImpl(ScannerActivity instance,
            TtsEngine hiVisionTtsEngineImpl) {
        instance.hiVisionTtsEngineImpl = hiVisionTtsEngineImpl;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.hwFoldScreenManagerHiltFactory")
    public static void injectHwFoldScreenManagerHiltFactory(ScannerActivity instance,
            AssistedRectifyFactory hwFoldScreenManagerHiltFactory) {
        instance.hwFoldScreenManagerHiltFactory = hwFoldScreenManagerHiltFactory;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.hwFoldScreenManagerUpdateListenerFactory")
    public static void injectHwFoldScreenManagerUpdateListenerFactory(
            ScannerActivity instance, ActivityViewFactory hwFoldScreenManagerUpdateListenerFactory) {
        instance.hwFoldScreenManagerUpdateListenerFactory = hwFoldScreenManagerUpdateListenerFactory;
    }

    /**
     * UnlockState and UnlockController arrive through separate setters, and this class does not
     * fix which of the two is assigned first.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.keyguardSecurityStatus")
    public static void injectKeyguardSecurityStatus(ScannerActivity instance,
            UnlockState keyguardSecurityStatus) {
        instance.keyguardSecurityStatus = keyguardSecurityStatus;
    }

    /**
     * The CompositeDisposable comes from the graph rather than being built by the activity;
     * whether other injected objects share it depends on how the component binds
     * CompositeDisposable.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mCompositeDisposable")
    public static void injectCompositeDisposable(ScannerActivity instance,
            CompositeDisposable mCompositeDisposable) {
        instance.mCompositeDisposable = mCompositeDisposable;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mConfirmDialogFragmentHelper")
    public static void injectConfirmDialogFragmentHelper(ScannerActivity instance,
            ConfirmDialogFragmentHelper mConfirmDialogFragmentHelper) {
        instance.mConfirmDialogFragmentHelper = mConfirmDialogFragmentHelper;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mEntranceChecker")
    public static void injectEntranceChecker(ScannerActivity instance,
            PermissionInterceptor mEntranceChecker) {
        instance.mEntranceChecker = mEntranceChecker;
    }

    /**
     * The field receives a FlowManagerProvider object, not a flow manager, so any manager must be
     * obtained from it afterwards.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mFlowManagerFactory")
    public static void injectFlowManagerFactory(ScannerActivity instance,
            FlowManagerProvider mFlowManagerFactory) {
        instance.mFlowManagerFactory = mFlowManagerFactory;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mKeyguardEngine")
    public static void injectKeyguardEngine(ScannerActivity instance,
            KeyguardEngine mKeyguardEngine) {
        instance.mKeyguardEngine = mKeyguardEngine;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mKeyguardUnlock")
    public static void injectKeyguardUnlock(ScannerActivity instance,
            UnlockController mKeyguardUnlock) {
        instance.mKeyguardUnlock = mKeyguardUnlock;
    }

    /**
     * HiVisionMarketingDataFetcher has no import here, so it resolves to a type in this same
     * com.huawei.scanner.view package.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mMarketingFetcher")
    public static void injectMarketingFetcher(ScannerActivity instance,
            HiVisionMarketingDataFetcher mMarketingFetcher) {
        instance.mMarketingFetcher = mMarketingFetcher;
    }

    /**
     * mPreferenceFetcher is assigned an EngineLifecycle instance; the field takes whatever
     * implementation of that type the caller supplies.
     */
    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.mPreferenceFetcher")
    public static void injectPreferenceFetcher(ScannerActivity instance,
            EngineLifecycle mPreferenceFetcher) {
        instance.mPreferenceFetcher = mPreferenceFetcher;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.textTranslateSoundCache")
    public static void injectTextTranslateSoundCache(ScannerActivity instance,
            TranslateCacheClearer textTranslateSoundCache) {
        instance.textTranslateSoundCache = textTranslateSoundCache;
    }

    @InjectedFieldSignature("com.huawei.scanner.view.ScannerActivity.visionBaseLifecycleAssistant")
    public static void injectVisionBaseLifecycleAssistant(ScannerActivity instance,
            VisionBaseLifecycleAssistant visionBaseLifecycleAssistant) {
        // This is the last setter. As with the others, a value stays in the field until another
        // call to the same setter replaces it.
        instance.visionBaseLifecycleAssistant = visionBaseLifecycleAssistant;
    }

    /**
     * Injects through the activity's own component, which calls the static methods above.
     */
    @Override
    public void injectMembers(ScannerActivity instance) {
        ((ScannerActivityEntryPoint) instance.generatedComponent()).inject(instance);
    }
}
