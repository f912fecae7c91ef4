/*
 * Registers a Koin module that tells the dependency container how to build the feedback screen's
 * presenters, dialogs, input handlers, fragments, API wrapper, tracker and JS bridge. Every
 * definition is a factory, so each lookup builds a fresh object and nothing is shared between
 * callers. Callers pass runtime values such as the activity or views with parametersOf, and each
 * definition unpacks them in the order shown.
 */
package com.huawei.problemsandsuggestion.di

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.huawei.problemsandsuggestion.ComplaintCallback
import com.huawei.problemsandsuggestion.ComplainJsBridge
import com.huawei.problemsandsuggestion.EditContentHandler
import com.huawei.problemsandsuggestion.ButtonGroupSelector
import com.huawei.problemsandsuggestion.FeedbackCameraUploadFragment
import com.huawei.problemsandsuggestion.FeedbackCameraUploadPresenter
import com.huawei.problemsandsuggestion.PictureCallback
import com.huawei.problemsandsuggestion.FeedbackTracker
import com.huawei.problemsandsuggestion.FeedbackPresenter
import com.huawei.problemsandsuggestion.FeedbackPresenterImpl
import com.huawei.problemsandsuggestion.FeedbackView
import com.huawei.problemsandsuggestion.ImageSourceSelectListener
import com.huawei.problemsandsuggestion.ProblemAndSuggestionPresenter
import com.huawei.problemsandsuggestion.ProblemTypeDialogLauncher
import com.huawei.problemsandsuggestion.ProblemTypeDialogProxy
import com.huawei.problemsandsuggestion.ProblemTypeLevel1Dialog
import com.huawei.problemsandsuggestion.ProblemTypeLevel2Dialog
import com.huawei.problemsandsuggestion.ScreenshotUploadFragment
import com.huawei.problemsandsuggestion.TimeSelectButtonHandler
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog
import com.huawei.uikit.hwbutton.widget.HwButton
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

val module: Module = module {
    // The destructured values are matched by position, so callers must pass the view first and the
    // coroutine scope second, or the typed casts fail at lookup.
    factory { (view: FeedbackView, coroutineScope: CoroutineScope) ->
        ProblemAndSuggestionPresenter(view, coroutineScope)
    }
    factory { (activity: Activity, timeSelectCallback: HwDateAndTimePickerDialog.OnButtonClickCallback) ->
        HwDateAndTimePickerDialog(activity, timeSelectCallback)
    }
    factory { (activity: Activity) ->
        TimeSelectButtonHandler(activity)
    }
    // Typed as ProblemTypeDialogLauncher, so callers must ask for the interface; asking for
    // ProblemTypeDialogProxy finds no definition.
    factory<ProblemTypeDialogLauncher> { (activity: Activity) ->
        ProblemTypeDialogProxy(activity)
    }
    // The second parameter must be an Array<String>; a List would not match the declared type.
    factory { (activity: Activity, provinces: Array<String>) ->
        ProblemTypeLevel2Dialog(activity, provinces)
    }
    factory { (activity: Activity) ->
        ProblemTypeLevel1Dialog(activity)
    }
    factory { (editText: EditText, textLimit: TextView) ->
        EditContentHandler(editText, textLimit)
    }
    factory { (activity: Activity, buttonList: List<HwButton>) ->
        ButtonGroupSelector(activity, buttonList)
    }
    // These three take no parameters.
    factory { FeedbackApiWrapper() }
    factory { FeedbackTracker() }
    // Registered under FeedbackPresenter, so lookups must use that interface type.
    factory<FeedbackPresenter> { FeedbackPresenterImpl() }
    // 每次请求返回一个对象
    factory { FeedbackCameraUploadFragment() }
    factory { ScreenshotUploadFragment() }
    // Bound to PictureCallback, so the presenter is found by that interface and needs a
    // ComplaintCallback passed in.
    factory<PictureCallback> { (complaintCallback: ComplaintCallback) ->
        FeedbackCameraUploadPresenter(complaintCallback)
    }
    factory { (feedbackFragment: FeedbackCameraUploadFragment) ->
        ImageSourceSelectListener(feedbackFragment)
    }
    // Any lookup of plain Dialog in this module resolves here and must supply a context and then a
    // theme resource id.
    factory { (context: Context, themeResId: Int) ->
        Dialog(context, themeResId)
    }
    factory { ComplainJsBridge() }
}
