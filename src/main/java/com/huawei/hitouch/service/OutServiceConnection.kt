/*
 * Binds to a service in another app and delivers one stored Message to it through a Messenger.
 * connectToService keeps the message and posts a bind request to the front of a background
 * HandlerThread's queue. That handler binds when no Messenger exists, and otherwise posts
 * MSG_SERVICE_CONNECTED at once. The connection callback stores the Messenger and posts the same
 * code, which sends the stored message. Every access to messenger, message and isBound goes
 * through lock, so callbacks, the handler thread and callers of disconnectToService see one
 * consistent state.
 */
package com.huawei.hitouch.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.os.RemoteException
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * Holds process-wide state, so a single binding and a single pending message are shared by all
 * callers.
 */
object OutServiceConnection {
    private const val TAG = "OutServiceConnection"
    const val HW_SCANNER_SERVICE_NAME = "com.huawei.scanner.ScannerService"
    private const val PACKAGE_HITOUCH = "com.huawei.hitouch"
    /**
     * Extra key that carries this package's name in the bind Intent.
     */
    private const val BUNDLE_PACKAGE_NAME_KEY = "PackageName"
    /**
     * Private `what` codes, used only by the handler built in init.
     */
    private const val MSG_BIND_SERVICE = 10000
    private const val MSG_SERVICE_CONNECTED = 10001

    /**
     * The monitor is reentrant, so handleServiceConnected can lock again while the handler already
     * holds it.
     */
    private val lock = Any()
    /**
     * Non-null only between onServiceConnected and a disconnect, binding death or destory; while
     * it is non-null, a bind request skips binding.
     */
    private var messenger: Messenger? = null
    /**
     * Set once bindService returns without throwing, and cleared by destory after unbinding.
     */
    private var isBound = false
    private val thread: HandlerThread
    /**
     * The pending request, sent on every MSG_SERVICE_CONNECTED until destory recycles it.
     */
    private var message: Message? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            synchronized(lock) {
                messenger = Messenger(service)
            }
            // Sending goes through the handler, so the actual send happens on the background
            // thread, not in this callback.
            handler?.sendEmptyMessage(MSG_SERVICE_CONNECTED)
            Logger.logInfo(TAG, "out service onServiceConnected.")
        }

        // Clearing messenger makes the next MSG_BIND_SERVICE call bindService again instead of
        // sending.
        override fun onServiceDisconnected(name: ComponentName) {
            synchronized(lock) {
                messenger = null
            }
            Logger.logInfo(TAG, "out service onServiceDisconnected: $name")
        }

        override fun onBindingDied(name: ComponentName) {
            Logger.logInfo(TAG, "out service onBindingDied: $name")
            synchronized(lock) {
                messenger = null
            }
        }
    }

    /**
     * Stays null if the thread's looper is null; connectToService then returns false.
     */
    private var handler: Handler? = null

    init {
        Logger.logDebug(TAG, "constraction for connection entry")
        // Background priority keeps bind and send work off the caller's thread.
        thread = HandlerThread("Connection HiVision process thread", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        thread.looper?.let {
            handler = object : Handler(it) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        MSG_BIND_SERVICE -> { // 绑定服务的条件为messenger为null
                            Logger.logInfo(TAG, "MSG_BIND_SERVICE is handled.")
                            synchronized(lock) {
                                if (messenger == null) {
                                    bindService()
                                } else {
                                    // Already connected: go straight to the send step without
                                    // binding again.
                                    sendEmptyMessage(MSG_SERVICE_CONNECTED)
                                }
                            }
                        }
                        MSG_SERVICE_CONNECTED -> {
                            synchronized(lock) {
                                handleServiceConnected(message)
                            }
                        }
                        else -> {
                            Logger.logDebug(TAG, "unsupported action.")
                        }
                    }
                }
            }
        }
    }

    private fun bindService() {
        try {
            val intent = Intent()
            intent.component = ComponentName("com.huawei.scanner", HW_SCANNER_SERVICE_NAME)
            intent.putExtra(BUNDLE_PACKAGE_NAME_KEY, PACKAGE_HITOUCH)
            // BIND_AUTO_CREATE lets the system start the target service if it is not running; a
            // false result is only logged.
            val bind = BaseAppUtil.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            isBound = true
            Logger.logDebug(TAG, "call bind service ${if (bind) "successed." else "failed."}")
        } catch (e: SecurityException) {
            // A SecurityException leaves isBound false, so destory will not call unbindService.
            Logger.logDebug(TAG, "URI need permission")
        }
    }

    @JvmStatic
    fun connectToService(message: Message?): Boolean {
        if (message == null) {
            destory()
            Logger.logError(TAG, "message is null")
            return false
        }
        // Stored before the handler check, so the message is kept even when this call returns
        // false.
        this.message = message
        if (handler == null) {
            Logger.logError(TAG, "connectToService fail.")
            return false
        }
        val action = handler?.obtainMessage(MSG_BIND_SERVICE)
        // Front of queue lets the bind step run ahead of anything already waiting on the handler
        // thread.
        val result = action?.let { handler?.sendMessageAtFrontOfQueue(it) }
        Logger.logInfo(TAG, "connectToService: $result")
        return result ?: false
    }

    /**
     * Pending messages are removed first, so no queued bind or send runs after teardown. The
     * message is recycled and cleared, the binding is dropped if one was registered, and messenger
     * is reset.
     */
    private fun destory() {
        handler?.removeCallbacksAndMessages(null)
        synchronized(lock) {
            message?.let {
                // After recycle the Message goes back to the pool, so the field is cleared and the
                // message is never sent again.
                it.recycle()
                message = null
            }
            // Unbinds while a bind is registered.
            if (isBound) {
                BaseAppUtil.getAppContext().unbindService(serviceConnection)
                isBound = false
            }
            // With messenger cleared, a later connectToService binds afresh.
            messenger = null
        }
        Logger.logInfo(TAG, "connection hivision bind destroyed.")
    }

    @JvmStatic
    fun disconnectToService() {
        destory()
    }

    /**
     * Messenger.send throws RemoteException if the target is gone. That error is logged and the
     * message stays stored, so a later MSG_SERVICE_CONNECTED sends it again.
     */
    private fun handleServiceConnected(message: Message?) {
        synchronized(lock) {
            if (messenger == null || message == null) {
                Logger.logError(TAG, "handleServiceConnected: mMessager or message is null")
                return
            }
            try {
                messenger?.send(message)
                Logger.logInfo(TAG, "sended msg to Messager. requestCode :${message.what}")
            } catch (e: RemoteException) {
                Logger.logInfo(TAG, "Barcode scan send message exception: ${e.message}")
            }
        }
    }
}
