/*
 * Drives a BubbleView. show() marks the bubble as shown, passes the source name to
 * HiTouchEnvironmentUtil, reports the show on the UI scope and asks the view to show. hide()
 * clears that mark, hides the view and, when built with a Service context, stops that service.
 * click() tells the click handler and then hides, after a pause unless the user is interacting.
 * setView should come first, because every view call is skipped while the view is null.
 */
package com.huawei.bubblewidget

import android.app.Service
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.di.BubbleStrings
import com.huawei.bubblewidget.di.HeadWidgetCreator
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Bubble widget's presenter
 */
class BubblePresenterImpl @AssistedInject internal constructor(
    @Assisted private val context: Context,
    @Assisted koinNames: BubbleStrings
) : BubblePresenter, KoinComponent {
    private var view: BubbleView? = null
    override var packageAndActivityName: String? = null

    /**
     * The reporter and the scope are resolved lazily from Koin on first use; the reporter is the
     * one registered under koinNames.title.
     */
    private val reporter: EventReporter by inject(named(koinNames.title))
    private val uiScope: CoroutineScope by inject(named(BubbleUiScopeHolder.UI_SCOPE))

    private var clickHandler: BubbleClickHandler? = null

    /**
     * Starts true, is set true by show and false by hide; showView asks the view to show only
     * while it is true.
     */
    private var bubbleShown = true

    private fun showBubble(type: Int, isTranslucent: Boolean) {
        Logger.logInfo(TAG, "showBubble start")
        HiTouchEnvironmentUtil.setSourcePkgName(packageAndActivityName ?: "")
        // The show is reported from a coroutine launched on the injected scope rather than called
        // inline, with an empty name when none is set.
        uiScope.launch {
            reporter.trackShow(packageAndActivityName ?: "")
        }
        showView(type, isTranslucent)
        Logger.logInfo(TAG, "showBubble end")
    }

    private fun showView(type: Int, isTranslucent: Boolean) {
        Logger.logInfo(TAG, "showView")
        if (bubbleShown) {
            view?.show(type, isTranslucent)
        }
    }

    private fun stopService() {
        // Only a Service host is stopped: stopForeground(true) removes its notification, then
        // stopSelf ends it.
        if (context !is Service) {
            return
        }
        context.stopForeground(true)
        context.stopSelf()
    }

    override fun setView(view: BubbleView) {
        this.view = view
    }

    override fun runOnShowEnd(extraWork: () -> Unit) {
        view?.runOnShowEnd(extraWork)
    }

    override fun runOnHideEnd(extraWork: () -> Unit) {
        view?.runOnHideEnd(extraWork)
    }

    override fun show(type: Int, isTranslucent: Boolean) {
        Logger.logInfo(TAG, "show")
        bubbleShown = true
        showBubble(type, isTranslucent)
    }

    override fun setDraggable(draggable: Boolean) {
        view?.setDraggable(draggable)
    }

    override fun setExpanded(expand: Boolean) {
        view?.setExpanded(expand)
    }

    override fun setFocusable(focusable: Boolean) {
        view?.setFocusable(focusable)
    }

    override fun hide() {
        Logger.logInfo(TAG, "hide")
        bubbleShown = false
        view?.hide()
        // The service is stopped last, after the view has already been told to hide.
        stopService()
    }

    override fun click(method: String) {
        Logger.logInfo(TAG, "click")
        clickHandler?.onBubbleClick(context, packageAndActivityName ?: "", method)
        // Hiding runs in a coroutine so the delay does not block the caller, and the handler has
        // already been told of the click by then.
        uiScope.launch {
            // A null view counts as not interacting. If it returns true the bubble hides at once;
            // if false or null, it waits 450 ms first.
            if (view?.isUserInteracting() != true) {
                delay(450) // Wait before hiding unless the user is interacting with the view.
            }
            hide()
        }
    }

    override fun setClickHandler(clickHandler: BubbleClickHandler) {
        this.clickHandler = clickHandler
    }

    @AssistedFactory
    abstract class BubblePresenterAssistedFactory : HeadWidgetCreator
    private companion object {
        private const val TAG = "BubbleWidgetPresenter"
    }
}
