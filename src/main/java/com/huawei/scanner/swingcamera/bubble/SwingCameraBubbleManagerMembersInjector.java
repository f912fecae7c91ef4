/*
 * Fills the four injected fields of a SwingCameraBubbleManager: a click handler, a head widget
 * creator, a bubble widget creator and a vibration helper. injectMembers reads one value from each
 * provider, in constructor order, and hands it to the matching static setter. The setters are
 * public and static, so a component can also call them one at a time with values it already holds.
 */
package com.huawei.scanner.swingcamera.bubble;

import com.huawei.bubblewidget.BubbleClickHandler;
import com.huawei.bubblewidget.di.BubbleWidgetCreator;
import com.huawei.bubblewidget.di.HeadWidgetCreator;
import com.huawei.scanner.swingcamera.soundandvibrate.VibrationHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Records the qualifier used by the injected members; the component must supply a binding carrying
 * that qualifier for the matching provider.
 */
@DaggerGenerated
@QualifierMetadata("com.huawei.scanner.swingcamera.di.BindSwingCameraBubbleClickHandler")
public final class SwingCameraBubbleManagerMembersInjector implements MembersInjector<SwingCameraBubbleManager> {
    private final Provider<BubbleClickHandler> bubbleClickHandlerProvider;
    private final Provider<HeadWidgetCreator> headWidgetCreatorProvider;
    private final Provider<BubbleWidgetCreator> bubbleWidgetCreatorProvider;
    private final Provider<VibrationHelper> soundAndVibrateHelperProvider;

    public SwingCameraBubbleManagerMembersInjector(
            Provider<BubbleClickHandler> bubbleClickHandlerProvider,
            Provider<HeadWidgetCreator> headWidgetCreatorProvider,
            Provider<BubbleWidgetCreator> bubbleWidgetCreatorProvider,
            Provider<VibrationHelper> soundAndVibrateHelperProvider) {
        this.bubbleClickHandlerProvider = bubbleClickHandlerProvider;
        this.headWidgetCreatorProvider = headWidgetCreatorProvider;
        this.bubbleWidgetCreatorProvider = bubbleWidgetCreatorProvider;
        this.soundAndVibrateHelperProvider = soundAndVibrateHelperProvider;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager.bubbleClickHandler")
    public static void injectBubbleClickHandler(SwingCameraBubbleManager swingCameraBubbleManager, BubbleClickHandler bubbleClickHandler) {
        swingCameraBubbleManager.bubbleClickHandler = bubbleClickHandler;
    }

    /**
     * The HeadWidgetCreator lands in the field named bubbleWidgetPresentFactory, not a field named
     * after the creator type.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager.bubbleWidgetPresentFactory")
    public static void injectBubbleWidgetPresentFactory(SwingCameraBubbleManager swingCameraBubbleManager, HeadWidgetCreator headWidgetCreator) {
        swingCameraBubbleManager.bubbleWidgetPresentFactory = headWidgetCreator;
    }

    /**
     * The BubbleWidgetCreator lands in bubbleWidgetViewFactory; keep this pairing distinct from
     * the head widget one when editing.
     */
    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager.bubbleWidgetViewFactory")
    public static void injectBubbleWidgetViewFactory(SwingCameraBubbleManager swingCameraBubbleManager, BubbleWidgetCreator bubbleWidgetCreator) {
        swingCameraBubbleManager.bubbleWidgetViewFactory = bubbleWidgetCreator;
    }

    @InjectedFieldSignature("com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager.soundAndVibrateHelper")
    public static void injectSoundAndVibrateHelper(SwingCameraBubbleManager swingCameraBubbleManager, VibrationHelper soundAndVibrateHelper) {
        swingCameraBubbleManager.soundAndVibrateHelper = soundAndVibrateHelper;
    }

    @Override
    public void injectMembers(SwingCameraBubbleManager instance) {
        // Each get() runs once per injection, so with unscoped bindings every manager gets its own
        // objects; if a provider throws, the fields assigned before it stay set.
        injectBubbleClickHandler(instance, bubbleClickHandlerProvider.get());
        injectBubbleWidgetPresentFactory(instance, headWidgetCreatorProvider.get());
        injectBubbleWidgetViewFactory(instance, bubbleWidgetCreatorProvider.get());
        injectSoundAndVibrateHelper(instance, soundAndVibrateHelperProvider.get());
    }
}
