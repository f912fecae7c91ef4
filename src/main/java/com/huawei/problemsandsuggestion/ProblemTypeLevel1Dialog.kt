/*
 * Shows a list of level-one problem types and, on a tap, opens the matching level-two
 * single-choice dialog. A confirmed level-two choice is reported to the caller as the level-one
 * title and the level-two entry joined by a splitter format string. Which string arrays are used
 * depends on whether the scanner package is installed and, failing that, on a feature switch.
 * Level-two dialogs are resolved once, one per classification entry and in the same order, so a
 * tapped item's index picks its level-two dialog. Backing out of a level-two dialog shows this
 * dialog again.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.base.util.showDialogSafely
import com.huawei.hitouch.hitouchcommon.util.FeatureConfigureUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.Locale
import com.huawei.scanner.resource.R as ResourceR

class ProblemTypeLevel1Dialog(private val activity: Activity) : ProblemTypeDialogLauncher, KoinComponent {
    private val problemTypes by lazy { activity.resources.getStringArray(listResId) }

    /**
     * Reads each entry of the typed array as a resource id, using 0 when an entry is not a
     * reference, and recycles the array once the list is built. Each id names the string array for
     * one level-two dialog.
     */
    private val classificationResIds by lazy {
        val typeToLevelTwo = activity.resources.obtainTypedArray(buttonResId)
        (0 until typeToLevelTwo.length())
            .fold(emptyList<Int>()) { resIds, index -> resIds + typeToLevelTwo.getResourceId(index, 0) }
            .also { typeToLevelTwo.recycle() }
    }

    private val problemTypeArrays by lazy {
        classificationResIds.map { activity.resources.getStringArray(it) }
    }

    private val levelTwoDialogs by lazy {
        problemTypeArrays.map { get<ProblemTypeLevel2Dialog> { parametersOf(activity, it) } }
    }

    private var dialog: AlertDialog? = null

    /**
     * Index of the level-one item whose level-two choice was last confirmed, or -1 until a choice
     * is confirmed. It decides whether a level-two dialog preselects its last confirmed entry.
     */
    private var selectedIndex = -1

    private val listResId: Int
        get() = when {
            isScannerInstalled() -> R.array.problem_classification_level_one
            FeatureConfigureUtil.isSupportScheduleCreationFeature() -> R.array.problem_classification_large_model_level_one
            else -> R.array.problem_classification_legacy_level_one
        }

    private val buttonResId: Int
        get() = when {
            isScannerInstalled() -> R.array.problem_classification_level_two_title
            else -> R.array.problem_classification_legacy_level_two_title
        }

    private fun showDialog() {
        Logger.logInfo(TAG, "popUp")
        dialog?.showDialogSafely(activity)
    }

    override fun show(onSelected: ((String) -> Unit)?, onDismiss: (() -> Unit)?) {
        Logger.logInfo(TAG, "popUp with callbacks")
        createDialog(onSelected, onDismiss)
        showDialog()
    }

    /**
     * A new builder and dialog are made on every show, so the callbacks from the latest call are
     * the ones used. showDialog on its own re-shows the current dialog.
     */
    private fun createDialog(onSelected: ((String) -> Unit)?, onDismiss: (() -> Unit)?) {
        val builder = get<AlertDialog.Builder> { parametersOf(activity) }
        builder.setTitle(R.string.action_settings)
            .setItems(problemTypes) { dialog: DialogInterface, which ->
                levelTwoDialogs[which].showWithSelection(onSelected = { problemType ->
                    //选中的二级问题的说明会作为选中的一级问题的answer返回
                    selectedIndex = which
                    onSelected?.invoke(
                        String.format(
                            Locale.ROOT,
                            BaseAppUtil.getAppContext().resources.getString(R.string.feedback_problem_type_splitter),
                            problemTypes[which],
                            problemType
                        )
                    )
                }, onDismiss = {
                    // 此处的回调传递的回退逻辑，是通过二层弹窗的回调函数实现将此弹窗重新show出来的，并非选择某一个具体的选项时触发
                    showDialog()
                }, isLastSelected = (selectedIndex == which))
            }
            .setNegativeButton(ResourceR.string.scanner_bearing_cancel) { _: DialogInterface, _: Int ->
                // user cancels, no operation needed
            }.setOnDismissListener { onDismiss?.invoke() }
        dialog = builder.create()
    }

    private fun isScannerInstalled(): Boolean {
        val context = BaseAppUtil.getAppContext()
        return isAppPackage(context, "com.huawei.scanner")
    }

    companion object {
        private const val TAG = "ProblemTypeLevel1ListDialog"
    }
}
