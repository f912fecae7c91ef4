package com.huawei.scanner.result2

import android.app.AlertDialog
import android.widget.RelativeLayout
import com.huawei.hitouch.sheetuikit.mask.particle.ParticleAnimate
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs

/**
 * Particle animation implementation using a dialog
 * Shows a processing dialog in place of a particle animation
 */
class DialogParticleAnimate(rootLayout: RelativeLayout) : ParticleAnimate {
    /**
     * The dialog is built on first use from the root layout's context. If stopAnimation runs
     * first, it creates the dialog and then dismisses it.
     */
    private val processingDialog: AlertDialog by lazy {
        LoadingDialogs.createProcessingDialog(rootLayout.context)
    }

    override fun startAnimation() {
        processingDialog.show()
    }

    override fun stopAnimation() {
        processingDialog.dismiss()
    }
}
