/*
 * Bridges Cordova to the app: the superclass gets the activity unwrapped from its weak reference,
 * which must be an AppCompatActivity or already cleared, and plugin messages go to the web view
 * holder.
 */
package com.huawei.hitouch.textdetectmodule

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.huawei.hitouch.textdetectmodule.view.CustomWebViewHolder
import org.apache.cordova.CordovaInterfaceImpl
import java.lang.ref.WeakReference

/**
 * custom cordova interface
 *
 */
class CustomCordovaInterfaceImpl(activity: WeakReference<Activity>,
                                 private val customWebViewHolder: WeakReference<CustomWebViewHolder>)
    : CordovaInterfaceImpl(activity.get() as AppCompatActivity?) {

    override fun onMessage(id: String, data: Any?): Any? {
        // Yields null once the holder has been collected, otherwise the holder's own onMessage
        // result.
        return customWebViewHolder.get()?.onMessage(id, data)
    }
}
