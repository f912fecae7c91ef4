/*
 * Binds a layout's two language spinners and its swap button to a presenter supplied through
 * setPresenter. resetSpinners fills both spinners from app string arrays and installs touch
 * handlers that cap the drop-down height on notched screens. bindSpinnerListeners then forwards
 * selection changes and swap clicks to the presenter, which can read positions back through the
 * index getters. updateLanguageSpinnerSelect applies presenter-chosen positions and skips any that
 * are out of range or already selected. Views are looked up lazily on first use, so the layout
 * must contain them by then.
 */
package com.huawei.translate.language

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.android.util.HwNotchSizeUtil
import com.huawei.base.accessibility.EnabledDelegate
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.CommonColors
import com.huawei.scanner.common.CommonLayouts
import com.huawei.scanner.common.CommonStyleIds
import com.huawei.scanner.common.CommonViewIds
import com.huawei.scanner.drawerlayoutmodule.api.DrawerHost
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.translate.view.LanguageSwitchButton
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner

class LanguageSpinnerView(
    private val layout: View,
    private val activity: Activity?
) : TranslateLanguageView {
    companion object {
        private const val TAG: String = "TranslateLanguageView"
    }

    /**
     * Null until setPresenter runs; every callback uses a safe call, so events that arrive before
     * then are dropped silently.
     */
    private var listener: LanguagePresenterContract? = null

    private val containerLayout: LinearLayout by lazy {
        layout.findViewById(CommonViewIds.LANGUAGE_CONTAINER)
    }
    private val relativeContainer: RelativeLayout by lazy {
        layout.findViewById(CommonViewIds.LANGUAGE_RELATIVE_CONTAINER)
    }
    private val originSpinner: HwSpinner by lazy {
        layout.findViewById(CommonViewIds.ORIGIN_SPINNER)
    }
    private val targetSpinner: HwSpinner by lazy {
        layout.findViewById(CommonViewIds.TARGET_SPINNER)
    }
    private val switchButton: LanguageSwitchButton by lazy {
        layout.findViewById(CommonViewIds.SWITCH_BUTTON)
    }
    private val appResources: Resources by lazy {
        BaseAppUtil.getAppContext().resources
    }
    private val activityResources: Resources by lazy {
        // Colors come from the activity's resources when one exists, otherwise from the
        // application context's resources.
        activity?.resources ?: appResources
    }
    /**
     * The getter rereads the string array on every access, so each bounds check and populate call
     * sees a freshly built list.
     */
    private val originLanguages: List<String>
        get() = appResources.getStringArray(CommonStyleIds.TRANSLATE_ORIGIN_LANGUAGE).toList()
    private val targetLanguages: List<String>
        get() = appResources.getStringArray(CommonStyleIds.TRANSLATE_TARGET_LANGUAGE).toList()

    private fun initSwitchButton() {
        switchButton.setTint(ColorStateList.valueOf(activityResources.getColor(CommonColors.SWITCH_BUTTON_TINT)))
        // The presenter is asked to swap before the button's own triggerSwitch runs.
        switchButton.setOnClickListener {
            listener?.swapLanguages()
            switchButton.triggerSwitch()
        }
        switchButton.accessibilityDelegate = EnabledDelegate(true)
    }
    private fun populateSpinner(spinner: HwSpinner, list: List<String>) {
        // A new adapter is built on each call, so resetting replaces the items rather than
        // appending to them.
        val adapter = ArrayAdapter<String>(activity ?: BaseAppUtil.getAppContext(), CommonLayouts.SPINNER_ITEM)
        list.forEach { adapter.add(it) }
        adapter.setDropDownViewResource(CommonLayouts.SPINNER_DROPDOWN_ITEM)
        spinner.adapter = adapter
    }
    private fun setSpinnerListener(spinner: HwSpinner) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected view may be null or not a TextView, so it is recolored only when it
                // is a TextView.
                if (view is TextView) {
                    view.setTextColor(activityResources.getColor(CommonColors.SPINNER_SELECTED_TEXT, null))
                }
                // Both positions are read for the log line, whichever spinner fired.
                val originPos = originSpinner.selectedItemPosition
                val targetPos = targetSpinner.selectedItemPosition
                // Each spinner gets its own listener object, and the captured spinner reference
                // decides which presenter method is called.
                if (spinner == originSpinner) {
                    Logger.logInfo(TAG, "onItemSelected by origin:($originPos, $targetPos)")
                    listener?.updateOriginSelection()
                }
                if (spinner == targetSpinner) {
                    Logger.logInfo(TAG, "onItemSelected by target:($originPos, $targetPos)")
                    listener?.updateTargetSelection()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.logInfo(TAG, "spinner no select")
            }

        }
    }

    // On notched screens, limits the drop-down height to the space between the status bar and the spinner.
    // Always returns false so the touch event is not consumed.
    private fun adjustDropHeight(spinner: HwSpinner): Boolean {
        if (!HwNotchSizeUtil.hasNotchInScreen()) {
            return false
        }
        val location = IntArray(2)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { fragment ->
            if (fragment is DrawerHost) {
                // A missing drawer counts as state 0, which skips the measured branch and leaves
                // the default height.
                val drawerState: Int = fragment.getDrawer()?.bottomSheetCurrentState ?: 0
                // This default is passed unchanged unless the drawer state and screen checks below
                // both hold.
                var dropHeight = -2
                Logger.logInfo(TAG, "setOnTouchListener, bottomSheetCurrentState: $drawerState")
                // The height is measured only in drawer state 4, and only on a phone or on a
                // tablet in landscape.
                if (drawerState == 4
                    && (!ScreenUtil.isTablet() || ScreenUtil.isLandscape())
                ) {
                    spinner.getLocationOnScreen(location)
                    val screenHeight = ScreenUtil.getScreenHeight(activity)
                    // This reduces to the spinner's top y minus the status bar height. For
                    // example, a top of 300 px and a status bar of 80 px give 220 px on any screen
                    // height.
                    dropHeight = screenHeight -
                            (screenHeight - location[1]) -
                            ScreenUtil.getStatusBarHeight(activity)
                }
                Logger.logInfo(TAG, "setOnTouchListener, dropHeight: $dropHeight")
                spinner.setSpinnerDropHeight(dropHeight)
            }
        }
        // The result is false even after the height is set, so the touch still reaches the spinner
        // and opens it.
        return false
    }

    private fun isValidOriginIndex(index: Int): Boolean {
        // Bounds come from the current array size, so index -1 and index size are both rejected.
        return index >= 0 && index < originLanguages.size
    }

    private fun isValidTargetIndex(index: Int): Boolean {
        return index >= 0 && index < targetLanguages.size
    }

    override fun setupSpinners() {
        // Only the drop widths are set here; the items are filled by resetSpinners.
        originSpinner.setSpinnerDropWidth(originLanguages)
        targetSpinner.setSpinnerDropWidth(targetLanguages)
    }

    override fun resetSpinners() {
        originSpinner.setListShadowEnabled(true)
        targetSpinner.setListShadowEnabled(true)
        originSpinner.setSpinnerDropWidth(originLanguages)
        targetSpinner.setSpinnerDropWidth(targetLanguages)
        populateSpinner(originSpinner, originLanguages)
        populateSpinner(targetSpinner, targetLanguages)
        // The height is recomputed on every touch, so it follows the drawer's state at that
        // moment.
        originSpinner.setOnTouchListener { _, _ ->
            adjustDropHeight(originSpinner)
        }
        targetSpinner.setOnTouchListener { _, _ ->
            adjustDropHeight(targetSpinner)
        }
    }

    override fun setPresenter(presenter: LanguagePresenterContract) {
        listener = presenter
    }

    override fun bindSpinnerListeners() {
        setSpinnerListener(originSpinner)
        setSpinnerListener(targetSpinner)
        initSwitchButton()
    }

    override fun getOriginLanguageIndex(): Int {
        return originSpinner.selectedItemPosition
    }

    override fun getTargetLanguageIndex(): Int {
        return targetSpinner.selectedItemPosition
    }

    override fun updateLanguageSpinnerSelect(defaultOriginSelect: Int, defaultTargetSelect: Int) {
        // The selection is applied only when it is in range and differs. For example, passing 3
        // while 3 is already selected does nothing.
        if (isValidOriginIndex(defaultOriginSelect) && defaultOriginSelect != getOriginLanguageIndex()) {
            originSpinner.setSelection(defaultOriginSelect)
        }
        if (isValidTargetIndex(defaultTargetSelect) && defaultTargetSelect != getTargetLanguageIndex()) {
            targetSpinner.setSelection(defaultTargetSelect)
        }
    }
}
