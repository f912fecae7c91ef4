/*
 * Receives edit and zoom callbacks from the fragment's eraser view, reports each as a button or
 * motion event, and refreshes the fragment's undo and redo menu items after edit changes.
 */
package com.huawei.scanner.paperrestore.eraser

import com.huawei.scanner.paperrestore.report.ClickReporter
import com.huawei.scanner.paperrestore.views.EditCallback
import com.huawei.scanner.paperrestore.views.ViewRefresher
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EraserEventListener(private val fragment: EraserFragment) :
    EditCallback, ViewRefresher, KoinComponent {
    private val logger by inject<ClickReporter>()

    override fun onEditStarted() {
        logger.reportButton("backward")
        fragment.updateMenuItems()
    }

    override fun refresh() {
        logger.reportMotion("double")
    }

    override fun onEditFinished() {
        // Turns on the options menu, so the menu holding undo and redo is created once an edit
        // finishes.
        fragment.setHasOptionsMenu(true)
        fragment.updateMenuItems()
        logger.reportMotion("single")
    }

    override fun onEditReset() {
        fragment.updateMenuItems()
    }

    override fun onEditCommitted() {
        logger.reportButton("forward")
        fragment.updateMenuItems()
    }
}
