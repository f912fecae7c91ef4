/*
 * Base activity that, on creation, applies the display side mode and cutout adaptation and then
 * stores itself as the context. It maps the action bar home button to back navigation.
 */
package com.huawei.hitouch.app

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.scanner.basicmodule.util.activity.ExitAndFusionStatusObserveActivity
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * HiTouchActivity 基类
 */
open class BaseHiTouchActivity : ExitAndFusionStatusObserveActivity() {
    private val TAG = "BaseHiTouchActivity"

    /**
     * Null until onCreate sets it to this activity, so subclasses should read it only after
     * calling super.onCreate.
     */
    protected var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.applyDisplaySideMode(this)

        // 适配刘海屏
        ActivityUtil.adaptCutout(this)
        mContext = this
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val status: Boolean
        // The home (up) item is handled as a back press and consumed by returning true; any other
        // item goes to the parent class.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            status = true
        } else {
            status = super.onOptionsItemSelected(item)
        }
        return status
    }
}
