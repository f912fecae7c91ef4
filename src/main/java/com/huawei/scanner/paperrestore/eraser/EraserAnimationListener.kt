package com.huawei.scanner.paperrestore.eraser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Leaves the eraser screen once its exit animation has ended.
 */
class EraserAnimationListener(private val fragment: Fragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (fragment.isAdded) {
            fragment.findNavController().navigateUp()
        }
    }
}
