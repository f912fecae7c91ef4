/*
 * Reports document-editing events for both the document scan and ID card flows, using numeric
 * event ids held privately in the companion. Public methods build a brace-wrapped string of quoted
 * key/value pairs, and every one of them routes through reportWithCustomParams. That method falls
 * back to the parameterless ReportUtil call when the string is null or empty. Shared helpers
 * supply the scanMode field, ID_card or doc_scan, and in card mode the side field, so the same
 * button report differs by flow. No state is held between calls, and the application context is
 * fetched from BaseAppUtil on each report.
 */
package com.huawei.hitouch.calsabex.reporter

import android.text.TextUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.report.ReportUtil
import java.util.Locale
import org.koin.core.component.KoinComponent

class CalsaBexReporter : KoinComponent {
    companion object {
        /**
         * These are public words that callers can pass in; the EFFECT_ words are also what
         * getEffectString returns.
         */
        const val MENU_OTHER = "other"
        const val EFFECT_ORIGINAL = "original"
        const val EFFECT_MONOCHROME = "monochrome"
        const val EFFECT_STRENGTHEN = "strengthen"
        /**
         * POSITION_CANCEL and the empty string are the only positions reportSaveMenuOperations
         * treats specially; any other position, such as POSITION_SAVE or POSITION_EXPORT, takes
         * the full-detail branch.
         */
        const val POSITION_SAVE = "save"
        const val POSITION_EXPORT = "export"
        const val POSITION_CANCEL = "cancel"
        const val OPERATION_SURE = "sure"
        const val OPERATION_CANCEL = "cancel"
        const val OPERATION_GESTURE = "gesture"
        const val OPERATION_APPEAR = "appear"
        /**
         * These are event ids 407 to 422, each passed to ReportUtil by exactly one public method.
         */
        private const val ENTER_DOCUMENT_EDITING_INTERFACE = 407
        private const val CLICK_CUT = 408
        private const val CLICK_EFFECT = 409
        private const val CLICK_ROTATE = 410
        private const val ADJUSTING_ANCHOR_POSITIONS = 411
        private const val CLICK_X = 412
        private const val CLICK_OK = 413
        private const val CLICK_RESTORE = 414
        private const val CLICK_CORRECTION = 415
        private const val SELECT_EFFECT = 416
        private const val CLICK_SAVE = 417
        private const val SAVE_MENU_OPERATIONS = 418
        private const val SAVE_MENU_DISAPPEAR = 419
        private const val CLICK_EXIT = 420
        private const val DISCARD_EDIT_CONTENT_POPUP_OPERATION = 421
        private const val EXIT_DOCUMENT_EDITING_INTERFACE = 422
    }

    /**
     * mode carries the camera/pic choice, while windowMode goes verbatim under the separate key
     * model.
     */
    fun reportEnterInterface(isForceToChooseImage: Boolean, windowMode: String) {
        val eventParams = String.format(
            Locale.ENGLISH, "{mode:\"%s\", model:\"%s\"}", if (isForceToChooseImage) "camera" else "pic", windowMode)
        reportWithCustomParams(ENTER_DOCUMENT_EDITING_INTERFACE, eventParams)
    }

    /**
     * isCardScanMode defaults to false, so callers that omit it are reported as doc_scan; (true,
     * true) gives {mode:"camera", scanMode:"ID_card"}.
     */
    fun reportClickCut(isForceToChooseImage: Boolean, isCardScanMode: Boolean = false) {
        val eventParams = String.format(
            Locale.ENGLISH, "{mode:\"%s\", scanMode:\"%s\"}",
            if (isForceToChooseImage) "camera" else "pic",
            if (isCardScanMode) "ID_card" else "doc_scan")
        reportWithCustomParams(CLICK_CUT, eventParams)
    }

    /**
     * Each of the three flags maps to a fixed word pair, and the switch field records whether the
     * effect panel is on or off.
     */
    fun reportClickEffect(isOpen: Boolean, isForceToChooseImage: Boolean, isCardScanMode: Boolean = false) {
        val eventParams = String.format(
            Locale.ENGLISH, "{switch:\"%s\", mode:\"%s\", scanMode:\"%s\"}",
            if (isOpen) "on" else "off",
            if (isForceToChooseImage) "camera" else "pic",
            if (isCardScanMode) "ID_card" else "doc_scan")
        reportWithCustomParams(CLICK_EFFECT, eventParams)
    }

    /**
     * The Int angle goes through %s, so 90 appears as the text "90" inside quotes.
     */
    fun reportClickRotate(rotationAngle: Int, isForceToChooseImage: Boolean) {
        val eventParams = String.format(
            Locale.ENGLISH, "{angle:\"%s\", mode:\"%s\"}",
            rotationAngle, if (isForceToChooseImage) "camera" else "pic")
        reportWithCustomParams(CLICK_ROTATE, eventParams)
    }

    /**
     * pointIndex is a String inserted as given, with no range check.
     */
    fun reportAnchorPositions(pointIndex: String) {
        val eventParams = String.format(Locale.ENGLISH, "{point:\"%s\"}", pointIndex)
        reportWithCustomParams(ADJUSTING_ANCHOR_POSITIONS, eventParams)
    }

    /**
     * Only the card flow adds a side field; in doc_scan the isFirstPic flag is ignored. For
     * example, isClickFromIcon false in card mode on the second picture gives {approach:"gesture",
     * scanMode:"ID_card", side:"back"}.
     */
    fun reportClickX(isClickFromIcon: Boolean, isCardScanMode: Boolean = false, isFirstPic: Boolean = true) {
        val reportType = if (isClickFromIcon) "icon" else "gesture"
        val eventParams = if (isCardScanMode) {
            String.format(
                Locale.ENGLISH, "{approach:\"%s\", scanMode:\"%s\", side:\"%s\"}",
                reportType, "ID_card", if (isFirstPic) "front" else "back")
        } else {
            String.format(
                Locale.ENGLISH, "{approach:\"%s\", scanMode:\"%s\"}",
                reportType, "doc_scan")
        }
        reportWithCustomParams(CLICK_X, eventParams)
    }

    /**
     * The OK, restore and correction reports share reportWithScanModeAndSide and differ only in
     * their event id.
     */
    fun reportClickOk(isCardScanMode: Boolean = false, isFirstPic: Boolean = true) {
        reportWithScanModeAndSide(isCardScanMode, isFirstPic, CLICK_OK)
    }

    fun reportClickRestore(isCardScanMode: Boolean = false, isFirstPic: Boolean = true) {
        reportWithScanModeAndSide(isCardScanMode, isFirstPic, CLICK_RESTORE)
    }

    fun reportClickCorrection(isCardScanMode: Boolean = false, isFirstPic: Boolean = true) {
        reportWithScanModeAndSide(isCardScanMode, isFirstPic, CLICK_CORRECTION)
    }

    /**
     * effect is taken as a ready string, not as an int code the way reportSaveMenuOperations takes
     * it.
     */
    fun reportSelectEffect(effect: String, isCardScanMode: Boolean = false) {
        val eventParams = String.format(
            Locale.ENGLISH, "{effect:\"%s\", scanMode:\"%s\"}",
            effect, if (isCardScanMode) "ID_card" else "doc_scan")
        reportWithCustomParams(SELECT_EFFECT, eventParams)
    }

    /**
     * The payload holds only the scanMode field.
     */
    fun reportClickSave(isCardScanMode: Boolean = false) {
        reportWithCustomParams(CLICK_SAVE, getScanModeParams(isCardScanMode))
    }

    /**
     * width, height, effect and angle are used only in the branch for positions other than cancel
     * and the empty string.
     */
    fun reportSaveMenuOperations(position: String, width: Int, height: Int,
                                 effect: Int, angle: Int, isForceToChooseImage: Boolean) {
        when (position) {
            POSITION_CANCEL -> {
                val eventParams = String.format(
                    Locale.ENGLISH, "{position:\"%s\", mode:\"%s\"}",
                    POSITION_CANCEL, if (isForceToChooseImage) "camera" else "pic")
                reportWithCustomParams(SAVE_MENU_OPERATIONS, eventParams)
            }
            // An empty position is reported without parameters.
            "" -> reportWithCustomParams(SAVE_MENU_OPERATIONS)
            else -> {
                // For example, position "save", width 1080, height 1920, effect 2, angle 90 and
                // camera give {position:"save", width:"1080", height:"1920", effect:"monochrome",
                // angle:"90", mode:"camera"}.
                val eventParams = String.format(
                    Locale.ENGLISH, "{position:\"%s\", width:\"%s\", height:\"%s\", effect:\"%s\", " +
                            "angle:\"%s\", mode:\"%s\"}", position, width, height, getEffectString(effect),
                    angle, if (isForceToChooseImage) "camera" else "pic")
                reportWithCustomParams(SAVE_MENU_OPERATIONS, eventParams)
            }
        }
    }

    /**
     * This payload carries only the camera/pic mode and has no scanMode field.
     */
    fun reportSaveMenuDisappear(isForceToChooseImage: Boolean) {
        val eventParams = String.format(
            Locale.ENGLISH, "{mode:\"%s\"}", if (isForceToChooseImage) "camera" else "pic")
        reportWithCustomParams(SAVE_MENU_DISAPPEAR, eventParams)
    }

    fun reportClickExit(isCardScanMode: Boolean = false) {
        reportWithCustomParams(CLICK_EXIT, getScanModeParams(isCardScanMode))
    }

    fun reportDiscardOperation(operation: String, isCardScanMode: Boolean = false) {
        // Card mode adds process:"edit", while doc scan reports only operation and scanMode.
        val eventParams = if (isCardScanMode) {
            String.format(
                Locale.ENGLISH, "{operation:\"%s\", scanMode:\"%s\", process:\"%s\"}",
                operation, "ID_card", "edit")
        } else {
            String.format(
                Locale.ENGLISH, "{operation:\"%s\", scanMode:\"%s\"}",
                operation, "doc_scan")
        }
        reportWithCustomParams(DISCARD_EDIT_CONTENT_POPUP_OPERATION, eventParams)
    }

    fun reportExitInterface(time: String) {
        // time is inserted verbatim, so any formatting of the duration is left to the caller.
        val eventParams = String.format(Locale.ENGLISH, "{time:\"%s\"}", time)
        reportWithCustomParams(EXIT_DOCUMENT_EDITING_INTERFACE, eventParams)
    }

    /**
     * This helper is shared by reportClickSave, reportClickExit and the non-card branch of
     * reportWithScanModeAndSide.
     */
    private fun getScanModeParams(isCardScanMode: Boolean): String {
        return String.format(
            Locale.ENGLISH, "{scanMode:\"%s\"}",
            if (isCardScanMode) "ID_card" else "doc_scan")
    }

    /**
     * This always writes ID_card, so it is only reached once card mode is already known.
     */
    private fun getScanModeAndSideParams(isFirstPic: Boolean): String {
        return String.format(
            Locale.ENGLISH, "{scanMode:\"%s\", side:\"%s\"}",
            "ID_card", if (isFirstPic) "front" else "back")
    }

    private fun reportWithScanModeAndSide(isCardScanMode: Boolean, isFirstPic: Boolean, reportId: Int) {
        // In the else branch isCardScanMode is false, so getScanModeParams always yields doc_scan
        // there and isFirstPic is dropped.
        val eventParams = if (isCardScanMode) getScanModeAndSideParams(isFirstPic) else getScanModeParams(isCardScanMode)
        reportWithCustomParams(reportId, eventParams)
    }

    /**
     * The null default lets the empty-position case in reportSaveMenuOperations reach the
     * parameterless reportEvent, because TextUtils.isEmpty treats null and "" alike.
     */
    private fun reportWithCustomParams(reportId: Int, eventParams: String? = null) {
        if (TextUtils.isEmpty(eventParams)) {
            ReportUtil.reportEvent(BaseAppUtil.getAppContext(), reportId)
        } else {
            ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), reportId, eventParams)
        }
    }

    // Effect codes: 2 is monochrome, 3 is strengthen, anything else is original.
    private fun getEffectString(effect: Int): String {
        // Unlike BraraRoReporter.reportSaveComplete, code 1 and every unknown code both map to
        // original here, so the result is always one of the three words.
        return when (effect) {
            2 -> EFFECT_MONOCHROME
            3 -> EFFECT_STRENGTHEN
            else -> EFFECT_ORIGINAL
        }
    }
}
