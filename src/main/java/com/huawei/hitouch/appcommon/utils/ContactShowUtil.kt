/*
 * Launches system activities for contact, phone, SMS and email actions from plain strings. Each
 * public method checks its input, builds an Intent and passes it to startupActivitySecurity. That
 * method asks a Koin-provided UnlockController to unlock the screen, then starts the activity from
 * the unlock callback through ActivityUtils.startActivitySafely. The contact methods tell their
 * consumer only whether the input was valid, before any launch. Dial and SMS show a toast when the
 * start fails, and email results reach the caller through onSuccess.
 */
package com.huawei.hitouch.appcommon.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.StringUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.R
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.function.Consumer

/**
 * Implementing KoinComponent is what lets get<UnlockController>() resolve the controller inside
 * this object.
 */
object ContactShowUtil : KoinComponent {
    private const val MAIL_SCHEMA = "mailto"
    private const val TAG = "ContactShowUtil"

    /**
     * addContact
     *
     * @param phoneNumber phoneNumber
     * @param name name
     * @param consumer consumer
     * @return boolean
     */
    fun addContact(phoneNumber: String, name: String?, consumer: Consumer<Boolean>?): Boolean {
        // An empty number fails fast: the consumer gets false and no Intent is built or started.
        if (TextUtils.isEmpty(phoneNumber)) {
            consumer?.accept(false)
            return false
        }
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The number and name travel as extras with the keys "phone" and "name", and the name is
        // left out when it is empty.
        intent.putExtra("phone", phoneNumber)
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name)
        }
        // The consumer gets true as soon as the number is present, before the launch, so it never
        // learns whether the contact screen actually opened.
        consumer?.accept(true)
        return startupActivitySecurity(BaseAppUtil.getAppContext(), intent)
    }

    /**
     * viewContact
     *
     * @param contactId contactId
     * @param consumer consumer
     * @return boolean
     */
    fun viewContact(contactId: String, consumer: Consumer<Boolean>?): Boolean {
        if (TextUtils.isEmpty(contactId)) {
            consumer?.accept(false)
            return false
        }
        // As in addContact, true here means only that contactId was non-empty.
        consumer?.accept(true)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/contacts/$contactId"))
        return startupActivitySecurity(BaseAppUtil.getAppContext(), intent)
    }

    /**
     * viewYellowPageContact
     *
     * @param yellowPageId yellowPageId
     * @param consumer consumer
     * @return boolean
     */
    fun viewYellowPageContact(yellowPageId: String, consumer: Consumer<Boolean>?): Boolean {
        if (TextUtils.isEmpty(yellowPageId)) {
            consumer?.accept(false)
            return false
        }
        consumer?.accept(true)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts.app/yellow_page/$yellowPageId"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return startupActivitySecurity(BaseAppUtil.getAppContext(), intent)
    }

    /**
     * startDial
     *
     * @param context context
     * @param phoneNumber phoneNumber
     * @return boolean
     */
    fun startDial(context: Context?, phoneNumber: String): Boolean {
        // A true result from Logger.checkNull ends the call with false before the number is looked
        // at.
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.logError(TAG, "startDial phoneNumber is empty")
            return false
        }
        // The trim predicate strips leading and trailing characters at or below the space code, so
        // " 12345\n" becomes tel:12345.
        val uri = Uri.parse("tel:" + phoneNumber.trim { it <= ' ' })
        val intent = Intent(Intent.ACTION_DIAL, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Unlike the contact methods, a failed start here is shown to the user as a toast.
        return startActivityWithToast(context, intent)
    }

    /**
     * startSendSms
     *
     * @param context context
     * @param phoneNumber phoneNumber
     * @return boolean
     */
    fun startSendSms(context: Context?, phoneNumber: String): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.logError(TAG, "startDial phoneNumber is empty")
            return false
        }
        // ACTION_SENDTO with the smsto scheme opens a message composer already addressed to the
        // trimmed number.
        val uri = Uri.parse("smsto:" + phoneNumber.trim { it <= ' ' })
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return startActivityWithToast(context, intent)
    }

    /**
     * The toast shows only when the start ran during unlockScreen and returned false, because a
     * deferred start leaves the initial true in place.
     */
    private fun startActivityWithToast(context: Context?, intent: Intent): Boolean {
        val startupActivitySecurity = startupActivitySecurity(context, intent)
        if (!startupActivitySecurity) {
            Toast.makeText(context, R.string.activity_start_failed, Toast.LENGTH_SHORT).show()
        }
        return startupActivitySecurity
    }

    /**
     * For ["a@x", "b@y"] one mail is sent to "a@x,b@y". An empty list yields an empty Optional, so
     * sendEmail and onSuccess are never called, yet true is still returned.
     */
    fun sendEmails(emailAddresses: List<String>, onSuccess: (Boolean) -> Unit): Boolean {
        // All addresses are joined into one comma separated recipient list
        emailAddresses.stream()
            .reduce { email1, email2 -> email1 + ',' + email2 }
            .ifPresent { sendEmail(it, onSuccess) }
        return true
    }

    fun sendEmail(emailAddress: String?, onSuccess: (Boolean) -> Unit): Boolean {
        if (StringUtils.isEmpty(emailAddress)) {
            onSuccess(false)
            return false
        }
        // Uri.fromParts treats the whole address string as the scheme-specific part and encodes
        // it, instead of parsing it.
        val uri = Uri.fromParts(MAIL_SCHEMA, emailAddress, null)
        Logger.logDebug(TAG, "uri:$uri")
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The real start result goes to onSuccess from the unlock callback. The true returned
        // below means only that the address was non-empty.
        startupActivitySecurity(BaseAppUtil.getAppContext(), intent, onSuccess)
        return true
    }

    // The returned value only reflects the start result when the unlock callback runs synchronously.
    private fun startupActivitySecurity(context: Context?, intent: Intent): Boolean {
        // This starting true is what the caller gets whenever onContinue has not yet run when
        // unlockScreen returns.
        var retCode = true
        // A controller is looked up from Koin on every call and is not cached.
        val unlockController = get<UnlockController>()
        unlockController.unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                retCode = ActivityUtils.startActivitySafely(context, intent)
                Logger.logDebug(TAG, "startupActivitySecurity retCode = $retCode")
            }
        })
        return retCode
    }

    /**
     * This overload also hands the result to onSuccess, which is the only place the outcome is
     * certain when the unlock completes later.
     */
    private fun startupActivitySecurity(context: Context?, intent: Intent, onSuccess: (Boolean) -> Unit): Boolean {
        var retCode = true
        val unlockController = get<UnlockController>()
        unlockController.unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                retCode = ActivityUtils.startActivitySafely(context, intent)
                Logger.logDebug(TAG, "startupActivitySecurity retCode = $retCode")
                onSuccess(retCode)
            }
        })
        return retCode
    }
}
