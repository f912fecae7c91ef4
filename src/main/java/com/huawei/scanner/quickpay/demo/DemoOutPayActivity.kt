/*
 * Shows a demo payment layout that closes when the user swipes right across it. onCreate wraps
 * this activity in a callback, asks Koin for a SwipeBackTouchListener built with that callback,
 * and attaches it to the root layout view; a right swipe then calls finish().
 */
package com.huawei.scanner.quickpay.demo

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.bali.SwipeBackTouchListener
import org.koin.android.ext.android.get
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

class DemoOutPayActivity : Activity(), KoinComponent {
    companion object {
        private class CloseCallback(private val activity: DemoOutPayActivity) :
            SwipeBackTouchListener.SwipeCallback {
            override fun onSwipeRight() {
                activity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_out_pay)
        val swipeArea = findViewById<View>(R.id.activity_layout)
        val closeCallback = CloseCallback(this)
        // The callback is passed as the Koin parameter, so the resolved listener sends its swipe
        // events back to this activity instance.
        swipeArea.setOnTouchListener(get<SwipeBackTouchListener> {
            parametersOf(closeCallback)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
