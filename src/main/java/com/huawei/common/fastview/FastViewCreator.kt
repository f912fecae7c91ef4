/*
 * Builds one card view from a downloaded JS template and hands it to the shared registry to
 * render. create checks that the engine is present and fetches the template off the caller's
 * thread. It then destroys the view from the previous call and wraps a new view in a session with
 * a script loader, a logging listener and a message bridge. Messages the card sends go to whatever
 * callback setCardCallback last stored, and destroy releases the current view through the
 * registry.
 */
package com.huawei.common.fastview

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.huawei.base.log.Logger
import com.huawei.fastengine.fastview.FastSDKEngine
import com.huawei.fastengine.fastview.FastView
import com.huawei.fastengine.fastview.FastViewInstance
import com.huawei.fastengine.fastview.ICardMessage
import com.huawei.fastengine.fastview.JSBundleLoader
import com.huawei.fastengine.fastview.RenderListener
import com.huawei.fastengine.fastview.WidgetInfo
import org.koin.core.component.KoinComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "FastViewCreator"

// 用于存放fastview。当前仅持有一个fastview
class FastViewCreator : KoinComponent {
    /**
     * A reported engine version equal to -1 is taken to mean the engine is absent.
     */
    private val unsetVersion = -1
    /**
     * Only the view from the latest create is kept; each successful call overwrites it, and
     * destroy acts on whatever it holds.
     */
    private var fastView: FastView? = null
    private var cardCallback: ((String) -> Unit)? = null

    private fun dispatchCardMessage(jsData: String) {
        Logger.logDebug(TAG, "onCardMessage jsData:$jsData")
        // With no callback set, the message is only logged and then dropped.
        cardCallback?.invoke(jsData)
    }

    /**
     * Runs on the IO dispatcher so the network call stays off the caller's thread; the module
     * registers JsDownloader as a factory, so each call resolves a new one.
     */
    private suspend fun getTemplateData(url: String): String? = withContext(Dispatchers.IO) {
        getKoin().get<JsDownloader>().download(url)
    }

    private fun isInstalled(context: Context): Boolean = FastSDKEngine.getVersion(context) != unsetVersion

    suspend fun create(
        context: Context,
        templateUrl: String,
        jsParameters: String,
    ): View? {
        // Both early returns give null and leave the previously created view untouched.
        if (!isInstalled(context)) {
            Logger.logError(TAG, "fastapp not installed!")
            return null
        }

        val template = getTemplateData(templateUrl) ?: run {
            Logger.logError(TAG, "can not get js template!")
            return null
        }

        Logger.logDebug(TAG, "createFastView jsParameters:$jsParameters")

        val dm = context.resources.displayMetrics
        Logger.logDebug(TAG, "dm.density:${dm.density}")
        // The width is 360 density-independent pixels converted to pixels, so a density of 3.0
        // gives 1080.
        val viewWidth = (360 * dm.density).toInt()
        Logger.logDebug(TAG, "viewWidth:{$viewWidth}")

        // 先销毁之前创建的fastview
        FastViewRegistry.destroyView(fastView)

        // The also block stores the new view in the field before the session exists; a context
        // that is not a LifecycleOwner, such as an Application, gives null, and then no lifecycle
        // observer is attached.
        val session = FastViewSession(
            fastView = FastView(context).also { fastView = it },
            context = context,
            lifecycleOwner = context as? LifecycleOwner,
            loader = ScriptLoader(context, template),
            renderListener = LoggingRenderListener(),
            cardMessage = ICardMessage { _, jsData -> dispatchCardMessage(jsData) },
            viewWidth = viewWidth
        )

        // The non-null assertion relies on the field having just been set inside the session
        // construction above.
        FastViewRegistry.renderView(fastView!!, jsParameters, session)
        return fastView
    }

    fun destroy() {
        FastViewRegistry.destroyView(fastView)
    }

    fun setCardCallback(callback: ((String) -> Unit)?) {
        cardCallback = callback
    }

    /**
     * Serves the template text fetched in create as the script and names the widget after the app
     * package; the base loader is given an empty string.
     */
    private class ScriptLoader(
        private val context: Context,
        private val script: String
    ) : JSBundleLoader("") {
        override fun loadWidget(): WidgetInfo = WidgetInfo().apply {
            id = context.packageName
            name = context.packageName
        }

        override fun getScript(widgetInfo: WidgetInfo?): String = script
    }

    /**
     * Only logs engine callbacks, so exceptions reported through onException are not passed on to
     * callers of create.
     */
    class LoggingRenderListener : RenderListener {
        override fun onViewCreated(fastViewInstance: FastViewInstance, view: View) {
            Logger.logInfo(TAG, "onViewCreated, view = {$view}")
        }

        override fun onRoute(fastViewInstance: FastViewInstance, text: String) {
            Logger.logDebug(TAG, "onRoute, text = $text")
        }

        override fun onException(fastViewInstance: FastViewInstance, value: String, text: String) {
            Logger.logDebug(TAG, "onException value=$value, text=$text")
        }

        override fun onRenderSuccess(fastViewInstance: FastViewInstance) {
            Logger.logInfo(TAG, "onRenderSuccess")
        }

        override fun onRefreshSuccess(fastViewInstance: FastViewInstance) {
            Logger.logInfo(TAG, "onRefreshSuccess")
        }
    }
}
