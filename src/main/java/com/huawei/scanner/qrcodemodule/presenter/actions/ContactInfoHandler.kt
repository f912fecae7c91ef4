/*
 * Builds an insert intent for the contacts app from a parsed contact card. Only the first entry of
 * each list field is used, and any null field is skipped. The base class reaches this method
 * through resolveIntent and handle. No scan status is kept, so the intent carries no status extras
 * and no fallback page exists for this handler.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.provider.ContactsContract
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.ContactInfo

/**
 * Offers to add a contact card (vCard / MECARD) to the contacts app, filled with its first name,
 * phone, email, company, title, address and note.
 */
class ContactInfoHandler(private val contactInfo: ContactInfo, rect: Rect?) : BaseCloudInfoHandler(rect) {

    override suspend fun buildIntent(): Intent {
        Logger.logInfo(TAG, "handle")
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        // firstOrNull gives null for an empty list, so an empty names list adds no NAME extra
        // instead of failing; names ["Ann", "Bo"] put only "Ann".
        contactInfo.names?.firstOrNull()?.let { intent.putExtra(ContactsContract.Intents.Insert.NAME, it) }
        contactInfo.phones?.firstOrNull()?.let { intent.putExtra(ContactsContract.Intents.Insert.PHONE, it) }
        contactInfo.emails?.firstOrNull()?.let { intent.putExtra(ContactsContract.Intents.Insert.EMAIL, it) }
        contactInfo.organization?.let { intent.putExtra(ContactsContract.Intents.Insert.COMPANY, it) }
        contactInfo.title?.let { intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, it) }
        contactInfo.addresses?.firstOrNull()?.let { intent.putExtra(ContactsContract.Intents.Insert.POSTAL, it) }
        contactInfo.notes?.firstOrNull()?.let { intent.putExtra(ContactsContract.Intents.Insert.NOTES, it) }
        // The rectangle may be null; it and the "contact" mode go under the same keys that the
        // email and eSIM handlers use.
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("qrcodeMode", "contact")
        return intent
    }

    companion object {
        private const val TAG = "ContactInfoHandler"
    }
}
