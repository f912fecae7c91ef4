package com.huawei.translate.language

import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Language bar of the full-screen translate page; it drives the same origin/target spinners on its anchor.
 */
class FullScreenLanguageView(
    anchor: View,
    activity: FragmentActivity
) : TranslateLanguageView by LanguageSpinnerView(anchor, activity)
