/*
 * Hosts a Cordova runtime inside an activity's CustomWebView and forwards the activity's lifecycle
 * to it. initCordova must run first: it parses the Cordova config into preferences and plugin
 * entries, then builds a CustomCordovaInterfaceImpl holding weak references to the activity and
 * this holder. After that it creates and attaches a CordovaWebViewImpl over the view's system
 * engine. loadUrl, the lifecycle methods and onMessage then act on that appView. onDestroy tears
 * everything down and deletes the webview and cache files.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.huawei.hitouch.textdetectmodule.CustomCordovaInterfaceImpl
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import org.apache.commons.io.FileUtils
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl
import org.apache.cordova.PluginEntry
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference

class CustomWebViewHolder {
    private lateinit var activity: Activity
    var webView: CustomWebView? = null
        private set
    /**
     * Passed to handlePause and handleResume. Each loadUrl re-reads it from the KeepRunning
     * preference, defaulting to true.
     */
    private var keepRunning: Boolean = true
    private lateinit var launchUrl: String
    private var appView: CordovaWebView? = null
    private var cordovaInterface: CordovaInterfaceImpl? = null
    private lateinit var pluginEntries: ArrayList<PluginEntry>
    private lateinit var preference: CordovaPreferences
    private var errorListener: OnReceivedErrorListener? = null

    /**
     * init Cordova preference and interface
     *
     * @param outerActivity use context to init CordovaPreference
     * @param customWebView need it to init CordovaWebView
     */
    fun initCordova(outerActivity: Activity, customWebView: CustomWebView) {
        this.activity = outerActivity
        this.webView = customWebView
        // Clears cached content and back history before the Cordova page is set up on this view.
        customWebView.clearCache(true)
        this.webView?.clearHistory()
        // Must run before the preference reads below, because preference is lateinit and is
        // assigned in loadConfig.
        loadConfig()
        if (preference.getBoolean("SetFullscreen", false)) {
            preference.set("Fullscreen", true)
        }
        // The window is forced out of fullscreen whatever the preferences above say.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // The interface must exist before init, which passes it to appView.init and onCordovaInit.
        cordovaInterface = makeCordovaInterface()
        init()
    }

    /**
     * loadUrl to WebView
     *
     * @param url url
     */
    fun loadUrl(url: String) {
        // Rebuilding here still reads the lateinit preference and webView, so initCordova must
        // have run earlier.
        if (appView == null) {
            Logger.error(TAG, "appview is null, init()")
            init()
        }
        keepRunning = preference.getBoolean("KeepRunning", true)
        // Without an engine the URL is not loaded and nothing is reported.
        if (appView?.engine != null) {
            appView?.loadUrlIntoView(url, true)
        }
    }

    /**
     * activity method onPause
     */
    fun onPause() {
        Logger.info(TAG, "onPause")
        if (appView != null) {
            // activityResultCallback is read by reflection from CordovaInterfaceImpl. A plugin
            // that is waiting for an activity result keeps the runtime running through the pause
            // even when keepRunning is false.
            var activityResultCallback: CordovaPlugin? = null
            try {
                val field = CordovaInterfaceImpl::class.java.getDeclaredField("activityResultCallback")
                field.isAccessible = true
                activityResultCallback = field.get(cordovaInterface) as CordovaPlugin?
            } catch (e: ClassNotFoundException) {
                Logger.error(TAG,"onPause: class not Found")
            }
            val keepRunning = this.keepRunning || activityResultCallback != null
            appView?.handlePause(keepRunning)
        }
        // When the activity is finishing, loading about:blank replaces the current page before
        // teardown.
        if (activity.isFinishing) {
            webView?.loadUrl("about:blank")
        }
    }

    /**
     * activity method onResume
     */
    fun onResume() {
        Logger.info(TAG, "onResume:")
        appView?.handleResume(keepRunning)
    }

    /**
     * activity method onStop
     */
    fun onStop() {
        Logger.info(TAG, "onStop:")
        appView?.handleStop()
    }

    /**
     * activity method onStart
     */
    fun onStart() {
        Logger.info(TAG, "onStart:")
        appView?.handleStart()
    }

    /**
     * activity method onDestroy
     */
    fun onDestroy() {
        Logger.info(TAG, "onDestroy")
        // The Cordova view is destroyed and dropped first. Next the interface's thread pool is
        // stopped and its activity field is cleared by reflection, so the interface no longer
        // references the activity.
        appView?.handleDestroy()
        appView = null
        cordovaInterface?.let {
            it.threadPool.shutdownNow()
            try {
                val field = CordovaInterfaceImpl::class.java.getDeclaredField("activity")
                field.isAccessible = true
                field.set(cordovaInterface, null)
            } catch (e: NoSuchFieldException){
                Logger.error(TAG, "clear cordovaInterface fail")
            }
            cordovaInterface = null
        }
        // Deletes the app_hws_webview directory beside filesDir, then the whole cache directory.
        // deleteQuietly ignores missing files and deletion errors.
        FileUtils.deleteQuietly(File(AppContext.getContext().filesDir.parent, "app_hws_webview"))
        FileUtils.deleteQuietly(AppContext.getContext().cacheDir)
        webView?.destroy()
    }

    /**
     * Builds a new CordovaWebViewImpl on every call and initializes it only if it is not yet
     * initialized and has an engine. It then attaches the view and hands the plugin manager to the
     * interface.
     */
    private fun init() {
        appView = makeWebView()
        if (!appView!!.isInitialized && appView?.engine != null) {
            Logger.info(TAG,"app view need init first")
            appView?.init(cordovaInterface, pluginEntries, preference)
        }
        attachWebView()
        cordovaInterface?.onCordovaInit(appView?.pluginManager)
    }

    private fun attachWebView() {
        webView?.id = R.id.custom_web_view
        webView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // getInteger parses the stored value. A non-numeric value throws NumberFormatException,
        // which is logged, and the background stays unchanged.
        if (preference.contains("BackgroundColor")) {
            try {
                val backgroundColor = preference.getInteger("BackgroundColor", Color.BLACK)
                webView?.setBackgroundColor(backgroundColor)
            } catch (e: NumberFormatException) {
                Logger.error(TAG,"attachWebView: NumberFormatException!")
            }
        }
        webView?.requestFocusFromTouch()
    }

    /**
     * If webView or its engine is null, the impl has no engine, and init and loadUrl skip their
     * engine-dependent steps.
     */
    private fun makeWebView(): CordovaWebView {
        Logger.info(TAG,"is cordovaWebViewEngine Valid: ${webView?.systemWebViewEngine != null}")
        return CordovaWebViewImpl(webView?.systemWebViewEngine)
    }

    private fun loadConfig() {
        val configParser = ConfigXmlParser()
        configParser.parse(activity)
        preference = configParser.preferences
        // Intent extras are added to the preferences parsed from the config, so launch-time values
        // can be read alongside them.
        preference.setPreferencesBundle(activity.intent.extras)
        launchUrl = configParser.launchUrl
        pluginEntries = configParser.pluginEntries
    }

    private fun makeCordovaInterface(): CordovaInterfaceImpl {
        // Weak references keep the interface from holding the activity or this holder alive.
        val activityWeakReference = WeakReference(activity)
        val customWebViewHolderWeakReference = WeakReference(this)
        return CustomCordovaInterfaceImpl(activityWeakReference, customWebViewHolderWeakReference)
    }

    /**
     * View edits data onMessage
     *
     * @param id message ID
     * @param data message data
     */
    fun onMessage(id: String, data: Any?): Any? {
        // Only "onReceivedError" is handled, and data is then cast to JSONObject. For example,
        // {"errorCode":-2,"description":"d","url":"u"} calls onReceivedError(-2, "d", "u"). This
        // method always returns null.
        data ?: return null
        if ("onReceivedError" == id) {
            val errorJsonObj = data as JSONObject
            try {
                val errorCode = errorJsonObj.getInt("errorCode")
                val description = errorJsonObj.getString("description")
                val failingUrl = errorJsonObj.getString("url")
                errorListener?.onReceivedError(errorCode, description, failingUrl)
            } catch (e: JSONException) {
                Logger.error(TAG,"onMessage: jsonException!")
            }
        }
        return null
    }

    interface OnReceivedErrorListener {
        /**
         * Receiving error feedback
         *
         * @param error error code
         * @param description error msg
         * @param url load url error
         */
        fun onReceivedError(error: Int, description: String, url: String?)
    }

    companion object {
        private const val TAG = "CustomWebViewHolder"
    }
}
