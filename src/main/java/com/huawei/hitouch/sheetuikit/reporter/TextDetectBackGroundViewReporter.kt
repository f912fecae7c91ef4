/*
 * Reports zoom and pan operations on a scalable image as a JSON analytics event. Each call reads
 * the motion and trigger source on the caller's thread, then records the new scale factor and
 * clears the trigger state. Sending is deferred to an IO coroutine.
 */
package com.huawei.hitouch.sheetuikit.reporter

import com.huawei.base.ui.widget.scalableimagecardview.ZoomImageViewConfig
import com.huawei.base.ui.widget.scalableimagecardview.state.TriggerSwitch
import com.huawei.base.ui.widget.scalableimagecardview.zoom.ScalableImageOperation
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class TextDetectBackGroundViewReporter : ScalableImageOperation(), KoinComponent {

    /**
     * Scope used only for sending reports, so the report call does not block the thread that
     * handles the gesture.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Always 1 for this reporter; it is sent as the "panel" field.
     */
    override fun getSource(): Int = 1

    override fun reportOperateImageView(
        newZoomFactor: Float,
        zoomImageViewConfig: ZoomImageViewConfig
    ) {
        // Computed and updated on the calling thread, in call order, so each motion is based on
        // the previous zoom factor.
        val motion = getUserOperation(newZoomFactor, zoomImageViewConfig)
        // Read into a string before the coroutine starts, so the value is fixed even if the
        // trigger state changes afterwards.
        val type = getTriggerSource().toString()
        setLastScaleFactor(newZoomFactor)
        // Cleared only after the trigger source has been captured in type.
        TriggerSwitch.clearTriggered()
        // Builds the type, motion and panel JSON and sends it on the IO dispatcher, using the
        // values captured above.
        ioScope.launch {
            val json = JSONObject()
            json.put("type", type)
            json.put("motion", motion.toString())
            json.put("panel", getSource().toString())
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                581,
                json
            )
        }
    }

}
