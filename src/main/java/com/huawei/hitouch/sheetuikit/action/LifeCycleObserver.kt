/*
 * Optional pause and resume callbacks, both empty by default.
 */
package com.huawei.hitouch.sheetuikit.action

interface LifeCycleObserver {
    fun onPause() {}
    fun onResume() {}
}
