/*
 * Connects a translation language bar to a presenter through the TranslateLanguageContract view
 * interface: one spinner for the source language, one for the target, and a swap button.
 * initSpinnerView fills both spinners from string arrays, and attachActionForUi installs the
 * listeners. After that, user selections and swap clicks are passed to the presenter. The
 * presenter reads the chosen indices through the getters and pushes selections back with
 * updateLanguageSpinnerSelect. Every listener goes through the nullable presenter reference, so
 * events are dropped until setTranslateLanguagePresenter has been called.
 */
package com.huawei.hitouch.appcommon.translate.language

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.accessibility.ButtonClickDelegate
import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner

class TranslateLanguageView(private val layout: View, private val activity: Activity?) : TranslateLanguageContract.View {

    companion object {
        private const val TAG = "TranslateLanguageView"

        /**
         * Fully opaque alpha used when the bar is enabled, while DEFAULT_ALPHA dims it to 40% when
         * disabled.
         */
        private const val ALPHA_WHIT_NO_OPACITY = 1.0f

        private const val DEFAULT_ALPHA = 0.4f
    }

    private val translateLanguageLayout by lazy {
        layout.findViewById<LinearLayout>(R.id.translate_language_container)
    }

    private val translateResultContainer by lazy {
        layout.findViewById<RelativeLayout>(R.id.translate_language_layout)
    }

    private val originSpinner by lazy {
        layout.findViewById<HwSpinner>(R.id.origin_spinner)
    }

    private val targetSpinner by lazy {
        layout.findViewById<HwSpinner>(R.id.target_spinner)
    }

    private val languageSwitchButton by lazy {
        layout.findViewById<FrameLayout>(R.id.btn_pic_language_switch_layout)
    }

    private val appResources: Resources by lazy {
        BaseAppUtil.getAppContext().resources
    }

    /**
     * Falls back to application resources when no activity was given, so text colors resolve even
     * without an activity theme.
     */
    private val activityResources: Resources by lazy {
        activity?.resources ?: appResources
    }

    private var translateLanguagePresenter: TranslateLanguageContract.Presenter? = null

    /**
     * Reads the string array again on every call, so index checks, adapter contents and drop
     * widths all come from the same list.
     */
    private fun getOriginStrings(): List<String> = appResources.getStringArray(R.array.text_translate_origin_language).toList()

    private fun getTargetStrings(): List<String> = appResources.getStringArray(R.array.text_translate_target_language).toList()

    /**
     * With 5 origin entries the valid range is 0..4, so -1 (AdapterView.INVALID_POSITION) and 5
     * are both rejected.
     */
    private fun isOriginIndexValid(originIndex: Int): Boolean {
        return originIndex in 0 until getOriginStrings().size
    }

    private fun isTargetIndexValid(targetIndex: Int): Boolean {
        return targetIndex in 0 until getTargetStrings().size
    }

    private fun setLanguageSwitchListener() {
        languageSwitchButton.setOnClickListener {
            translateLanguagePresenter?.switchFinalLanguage()
        }
        languageSwitchButton.accessibilityDelegate = ButtonClickDelegate(true)
    }

    private fun setSpinnerData(spinner: HwSpinner, itemList: List<String>) {
        // Uses the application context for inflating items when the activity is null.
        val adapter = ArrayAdapter<String>(activity ?: BaseAppUtil.getAppContext(), R.layout.hwspinner_scanner_item)
        itemList.forEach {
            adapter.add(it)
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_translate_item)
        spinner.adapter = adapter
    }

    private fun setSpinnerSelectListener(spinner: HwSpinner) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Colors the shown item's text, and a null or non-TextView view is skipped. Both
            // positions are read only for the log line, because the presenter fetches indices
            // itself through the getters.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                (view as? TextView)?.setTextColor(activityResources.getColor(R.color.emui_text_primary, null))
                val originLanguageSelect = originSpinner.selectedItemPosition
                val targetLanguageSelect = targetSpinner.selectedItemPosition
                // The same listener code is attached to both spinners, and comparing against the
                // spinner fields decides which presenter update runs.
                if (spinner == originSpinner) {
                    Logger.info(TAG, "onItemSelected by origin:($originLanguageSelect, $targetLanguageSelect)")
                    translateLanguagePresenter?.updateOriginSelection()
                }
                if (spinner == targetSpinner) {
                    Logger.info(TAG, "onItemSelected by target:($originLanguageSelect, $targetLanguageSelect)")
                    translateLanguagePresenter?.updateTargetSelection()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.info(TAG, "spinner no select")
            }
        }
    }

    /**
     * Only registers listeners and does not fill data, so initSpinnerView is needed for the
     * spinners to have items to select.
     */
    override fun attachActionForUi() {
        setSpinnerSelectListener(originSpinner)
        setSpinnerSelectListener(targetSpinner)
        setLanguageSwitchListener()
    }

    /**
     * Turns off all four controls together and dims the container, and enableLanguageSelectStatus
     * reverses exactly these steps.
     */
    override fun disableLanguageSelectStatus() {
        targetSpinner.isEnabled = false
        originSpinner.isEnabled = false
        languageSwitchButton.isEnabled = false
        translateResultContainer.isEnabled = false
        translateResultContainer.alpha = DEFAULT_ALPHA
    }

    override fun enableLanguageSelectStatus() {
        targetSpinner.isEnabled = true
        originSpinner.isEnabled = true
        languageSwitchButton.isEnabled = true
        translateResultContainer.isEnabled = true
        translateResultContainer.alpha = ALPHA_WHIT_NO_OPACITY
    }

    override fun getOriginLanguageIndex(): Int {
        return originSpinner.selectedItemPosition
    }

    override fun getTargetLanguageIndex(): Int {
        return targetSpinner.selectedItemPosition
    }

    /**
     * measuredHeight stays 0 until the container has gone through a measure pass.
     */
    override fun getTranslateLanguageViewHeight(): Int {
        return translateLanguageLayout.measuredHeight
    }

    override fun initSpinnerView() {
        originSpinner.setListShadowEnabled(true)
        targetSpinner.setListShadowEnabled(true)
        // Drop widths are computed from the same lists that are loaded into the adapters below.
        originSpinner.setSpinnerDropWidth(getOriginStrings())
        targetSpinner.setSpinnerDropWidth(getTargetStrings())
        setSpinnerData(originSpinner, getOriginStrings())
        setSpinnerData(targetSpinner, getTargetStrings())
    }

    /**
     * Recomputes only the dropdown widths, leaving adapters and current selections untouched.
     */
    override fun rasterizeSpinnerDropWidth() {
        originSpinner.setSpinnerDropWidth(getOriginStrings())
        targetSpinner.setSpinnerDropWidth(getTargetStrings())
    }

    override fun setTranslateLanguagePresenter(translateLanguagePresenter: TranslateLanguageContract.Presenter) {
        this.translateLanguagePresenter = translateLanguagePresenter
    }

    /**
     * Each spinner is changed only when the index is in range and differs from the current one,
     * since a changed selection can fire onItemSelected and call the presenter again. For example,
     * with origin 2 selected and 6 target entries, the call (2, 7) changes nothing: 2 is unchanged
     * and 7 is out of range.
     */
    override fun updateLanguageSpinnerSelect(originIndex: Int, targetIndex: Int) {
        if (isOriginIndexValid(originIndex) && originIndex != getOriginLanguageIndex()) {
            originSpinner.setSelection(originIndex)
        }

        if (isTargetIndexValid(targetIndex) && targetIndex != getTargetLanguageIndex()) {
            targetSpinner.setSelection(targetIndex)
        }
    }
}
