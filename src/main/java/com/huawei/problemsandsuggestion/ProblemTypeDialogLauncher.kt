/*
 * Shows a problem-type picker and reports the chosen type or a dismissal through optional
 * callbacks.
 */
package com.huawei.problemsandsuggestion

interface ProblemTypeDialogLauncher {
    fun show(onSelected: ((String) -> Unit)?, onDismiss: (() -> Unit)?)
}
