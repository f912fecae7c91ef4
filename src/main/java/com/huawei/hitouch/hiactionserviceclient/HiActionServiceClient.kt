/*
 * Binds to a remote service chosen by intent action and package, and keeps the binder interface it
 * receives so that property writes can be forwarded to that service. Call bindService first. The
 * interface only becomes available once the system calls onServiceConnected, so setProperty is
 * skipped until that happens. Disconnection clears the interface, and unbindService clears both
 * the interface and the bound flag.
 */
package com.huawei.hitouch.hiactionserviceclient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import action.ipc.ActionInterface
import com.huawei.base.log.Logger

class HiActionServiceClient(private val context: Context) : ServiceConnection {

    companion object {
        private const val TAG = "HiActionServiceClient"
        private const val SERVICE_ACTION = "com.huawei.hiaction.common"
        private const val SERVICE_PACKAGE_NAME = "com.huawei.hiaction"
    }

    /**
     * Set only by the connection callbacks and cleared by unbind; being non-null is what counts as
     * connected.
     */
    private var mHiActionInterface: ActionInterface? = null

    private var mIsBound = false

    fun bindService() {
        try {
            if (isConnected()) {
                Logger.i(TAG, "HiAction service has connected, do not need bind again.")
            } else {
                Logger.i(TAG, "bindService")
                val actionIntent = Intent(SERVICE_ACTION)
                // Naming the package turns the action intent into one Android will bind to, since
                // bare implicit intents are rejected for service binding.
                actionIntent.setPackage(SERVICE_PACKAGE_NAME)
                val bindRet = context.bindService(actionIntent, this, Context.BIND_AUTO_CREATE)
                mIsBound = true
                Logger.i(TAG, "bind HiAction service ret : $bindRet")
            }
        } catch (e: SecurityException) {
            Logger.e(TAG, "bindRemote, SecurityException", e)
        }
    }

    fun isConnected(): Boolean {
        return mHiActionInterface != null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Logger.i(TAG, "onServiceConnected")
        mHiActionInterface = ActionInterface.ActionStub.asInterface(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.i(TAG, "onServiceDisconnected")
        mHiActionInterface = null
    }

    fun setProperty(key: String, value: String) {
        try {
            Logger.i(TAG, "setProperty begin")
            // If the service has not connected yet, the safe call skips the remote call and the
            // log shows success = null.
            val ret = mHiActionInterface?.setProperty(key, value)
            Logger.i(TAG, "setProperty end success = $ret")
        } catch (e: RemoteException) {
            Logger.e(TAG, "setProperty RemoteException: $e")
        }
    }

    fun unbindService() {
        if (!mIsBound) {
            Logger.w(TAG, "unbind when not connected!")
            return
        }
        Logger.i(TAG, "unbindService")
        context.unbindService(this)
        mIsBound = false
        // Cleared here because Android does not call onServiceDisconnected after an explicit
        // unbind.
        mHiActionInterface = null
    }
}
