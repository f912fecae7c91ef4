/*
 * Sends one awareness event named hivisionIconDisappear through AwarenessClient. report is the
 * only entry point. It builds a Message from two parts: a Session holding the message id, the
 * device model and the calling package, and a Content holding one ContentData whose payload
 * records the creation time and the time zone. It then logs the send result. Every call builds a
 * fresh message, so the timestamp and the message id belong to that send.
 */
package com.huawei.scanner.swingrecorder

import android.content.Context
import android.os.Build
import com.huawei.base.log.Logger
import com.huawei.hiai.awareness.dataaccess.AwarenessClient
import com.huawei.hiai.awareness.dataaccess.message.Content
import com.huawei.hiai.awareness.dataaccess.message.ContentData
import com.huawei.hiai.awareness.dataaccess.message.Message
import com.huawei.hiai.awareness.dataaccess.message.Session
import org.json.JSONObject
import java.util.TimeZone

internal class HiVisionAwarenessReporter {
    private fun buildContent(): Content {
        val eventCommonInfoObject =
            JSONObject().apply {
                put("creationTime", System.currentTimeMillis())
                // Passing false asks for the standard-time short name, so the name stays the same
                // whether or not daylight saving is in effect.
                put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            }
        val contentData =
            ContentData().apply {
                setHeader("namespace", "event")
                setHeader("name", "hivisionIconDisappear")
                setPayload("eventCommonInfo", eventCommonInfoObject)
            }
        return Content().apply {
            contentVersion = "2.1"
            contentDatas = listOf(contentData)
        }
    }

    private fun buildMessage(context: Context): Message {
        val session = buildSession(context)
        val content = buildContent()
        return Message().apply {
            setSession(session)
            setContent(content)
        }
    }

    private fun buildSession(context: Context): Session {
        return Session().apply {
            messageId = Session.getNextMessageId()
            messageName = "hivisionIcon"
            deviceModel = Build.MODEL
            deviceCategory = ""
            deviceName = ""
            packageName = context.packageName
        }
    }

    fun report(context: Context) {
        val awarenessClient = AwarenessClient(context)
        // The result is only logged: nothing retries the send or acts on a failure.
        val sendMessageResult = awarenessClient.sendMessage(buildMessage(context))
        Logger.logInfo("CaRegister", "result:$sendMessageResult")
    }
}
