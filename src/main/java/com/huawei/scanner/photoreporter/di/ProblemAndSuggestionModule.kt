/*
 * Koin module that wires the feedback screen. One BitmapHolder is shared by every component that
 * injects it, while presenters, dialogs, view holders, the type selector and API wrappers are made
 * anew on each injection. Factories that take parameters expect the caller to pass them through
 * parametersOf in the declared order, because the destructured lambda reads them by position.
 */
package com.huawei.scanner.photoreporter.di

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import com.huawei.base.BitmapHolder
import com.huawei.scanner.photoreporter.CustomDescriptionViewHolder
import com.huawei.scanner.photoreporter.FeedbackReporter
import com.huawei.scanner.photoreporter.FeedbackTypeSelector
import com.huawei.scanner.photoreporter.ProblemAndSuggestionPresenter
import com.huawei.scanner.photoreporter.ProblemTypeListDialog
import com.huawei.scanner.photoreporter.ProblemsAndSuggestionContract
import com.huawei.scanner.photoreporter.TimeSelectDialog
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper
import org.koin.dsl.module

var problemAndSuggestionModule = module {

    // As a single, any state this holder keeps is seen by every component that injects it.
    single { BitmapHolder() }
    // The feedback page's parts: each page gets its own, made with the page (or its views).
    factory { (view: ProblemsAndSuggestionContract.View) -> ProblemAndSuggestionPresenter(view) }
    factory { FeedbackReporter() }
    factory { (activity: Activity) -> TimeSelectDialog(activity) }
    factory { (activity: Activity) -> ProblemTypeListDialog(activity) }
    factory { (editText: EditText, wordCount: TextView) -> CustomDescriptionViewHolder(editText, wordCount) }
    factory { (activity: Activity, buttonList: List<ToggleButton>) -> FeedbackTypeSelector(activity, buttonList) }
    factory { FeedbackApiWrapper() }
}
