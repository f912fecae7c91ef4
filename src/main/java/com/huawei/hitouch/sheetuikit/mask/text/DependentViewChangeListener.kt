/*
 * Declares callbacks for a position above or below the screen center.
 */
package com.huawei.hitouch.sheetuikit.mask.text

interface DependentViewChangeListener {

  fun onPositionAboveCenter()

  fun onPositionBelowCenter()
}
