/*
 * Routes analytics events to hiAnalyticsReporter when the base reporter is initialized, and
 * otherwise hands them to sendReport on a background coroutine. The three Reporter overrides and
 * reportPageCreate turn the event id into a string and go through doReport, which parses the
 * message text into a map. reportEventMsg and reportOperationEventMsg take a ready map; when the
 * reporter is not initialized they only log and send nothing. sendAllMsgAndClear only acts after
 * initialization: it loads the stored events through ReportDbHelper, sends each one, and then
 * deletes exactly the rows it loaded.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.report.Reporter
import com.huawei.scanner.commonutil.GsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HiAnalyticsReporterManager : BaseHiAnalyticsReporterManager(), Reporter, KoinComponent {
    /**
     * Default-dispatcher scope shared by the flush and the background store path; nothing in this
     * class cancels it, so launched work outlives the call that started it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val dbHelper by inject<ReportDbHelper>()

    /**
     * Serializes flushes so two overlapping sendAllMsgAndClear calls cannot load and send the same
     * stored rows twice; the store path in doReport does not take this lock.
     */
    private val sendMutex = Mutex()

    override fun reportEventMsg(context: Context, eventId : Int, eventMsg: String?) {
        doReport(eventId.toString(), eventMsg ?: "")
    }

    override fun reportEventJsonObject(context: Context, eventId : Int, jsonObject: JSONObject?) {
        doReport(eventId.toString(), jsonObject.toString())
    }

    override fun reportEventId(context: Context, eventId : Int) {
        doReport(eventId.toString(), "")
    }

    override fun configureBuilder() {
        // The reporter's builder is fully set up by initReporter; events stored before that stay
        // in the database until sendAllMsgAndClear.
        Logger.logInfo(TAG, "configureBuilder isInitialized:${isInitialized()}")
    }

    fun sendAllMsgAndClear() {
        Logger.logInfo(TAG, "sendAllMsgAndClear isInitialized:${isInitialized()}")
        // Before initialization this does nothing, and stored rows stay in the database.
        if (isInitialized()) {
            scope.launch {
                sendMutex.withLock {
                    Logger.logInfo(TAG, "start on event and clear")
                    val allList = dbHelper.loadAllEvents()
                    allList.forEach {
                        // Each stored message text is parsed back into a map, as doReport does for
                        // live events, and sent with type 0.
                        hiAnalyticsReporter.onEvent(
                            0,
                            it.eventId,
                            GsonUtils.fromJsonToMap(it.eventMsg))
                    }
                    // Deleting only the loaded list rather than the whole table keeps any event
                    // stored after the load for the next flush; an empty list skips the database
                    // call.
                    if (allList.isNotEmpty()) {
                        dbHelper.deleteEvents(allList)
                    }
                    Logger.logInfo(TAG, "end on event and clear")
                }
            }
        }
    }

    private fun doReport(eventId : String, msg : String) {
        Logger.logInfo(TAG, "doReport eventId: ${eventId}  isInitialized:${isInitialized()}")
        if (isInitialized()) {
            // The message text is parsed as JSON into a map; reportEventMsg and reportEventId pass
            // an empty string when there is no message.
            val hashMap: LinkedHashMap<String, String> = GsonUtils.fromJsonToMap(msg)
            hiAnalyticsReporter.onEvent(
                0,
                eventId,
                hashMap
            )
        } else {
            // Not initialized yet: the event is stored and sent later by sendAllMsgAndClear
            scope.launch {
                Logger.logInfo(TAG, "start add event")
                val entity = ReportEntity(eventId = eventId, eventMsg = msg)
                sendReport(entity)
                Logger.logInfo(TAG, "end add event")
            }
        }
    }

    fun reportEventMsg(eventId: String, hashMap: LinkedHashMap<String, String>) {
        Logger.logDebug(TAG, "reportEventMsg eventId:${eventId}")
        if (isInitialized()) {
            // Uses type 1 here, while every other send path in this class uses 0.
            hiAnalyticsReporter.onEvent(
                1,
                eventId,
                hashMap
            )
        } else {
            Logger.logInfo(TAG, "uninitialized, OPERATION_AND_MAINTENANCE_REPORT ")
        }
    }

    /**
     * Reports that an entry page was created. Like doReport, the event is stored until the reporter is initialized.
     */
    fun reportPageCreate() {
        doReport(PAGE_CREATE_EVENT_ID, "")
    }

    fun reportOperationEventMsg(eventId: String, hashMap: LinkedHashMap<String, String>) {
        Logger.logDebug(TAG, "reportOperationEventMsg eventId:${eventId}")
        if (isInitialized()) {
            hiAnalyticsReporter.onEvent(
                0,
                eventId,
                hashMap
            )
        } else {
            Logger.logInfo(TAG, "uninitialized, not china version or disagreed improvement plan")
        }
    }

    fun uploadEventMsg() {
        Logger.logDebug(TAG, "uploadEventMsg")
        if (isInitialized()) {
            // Asks the reporter to upload its queued events now; before initialization this only
            // logs.
            hiAnalyticsReporter.onReport()
        } else {
            Logger.logInfo(TAG, "uninitialized or disagreed improvement plan")
        }
    }

    private companion object {
        private const val TAG = "HiAnalyticsReporterManager"
        private const val PAGE_CREATE_EVENT_ID = "710000"
    }
}
