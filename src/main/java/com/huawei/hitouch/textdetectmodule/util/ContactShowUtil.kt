/*
 * Launches contact, phone, SMS and email activities from detected text. Each public entry checks
 * its input, builds an implicit intent and hands it to startupActivitySecurity. That method asks
 * the Koin-provided lock screen controller to check security and starts the activity only inside
 * its continue callback. Callers learn the outcome through return values, Consumer callbacks or
 * lambdas. Several entries report success before the launch, so a callback can say true while the
 * launch itself fails.
 */
package com.huawei.hitouch.textdetectmodule.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.Toast

import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LockScreenController as SecurityChecker

import org.koin.java.KoinJavaComponent

import java.util.function.Consumer

object ContactShowUtil {
    private const val MAIL_SCHEMA = "mailto"
    private const val TAG = "ContactShowUtil"

    /**
     * Only an empty number makes the consumer hear false and the call return false. Otherwise the
     * consumer hears true before the launch, and the return value comes from
     * startupActivitySecurity.
     */
    fun addContact(phoneNumber: String, name: String?, consumer: Consumer<Boolean>?): Boolean {
        if (TextUtils.isEmpty(phoneNumber)) {
            consumer?.accept(false)
            return false
        }
        val addContactIntent = Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI)
        addContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addContactIntent.putExtra("phone", phoneNumber)
        if (!TextUtils.isEmpty(name)) {
            addContactIntent.putExtra("name", name)
        }
        consumer?.accept(true)
        return startupActivitySecurity(BaseAppUtil.getContext(), addContactIntent)
    }

    fun viewContact(contactId: String, consumer: Consumer<Boolean>?): Boolean {
        // The URI is built before the emptiness check; an empty id returns false without launching
        // anything.
        val parse = Uri.parse("content://com.android.contacts/contacts/$contactId")
        if (TextUtils.isEmpty(contactId)) {
            consumer?.accept(false)
            return false
        }
        consumer?.accept(true)
        return startupActivitySecurity(BaseAppUtil.getContext(), Intent("android.intent.action.VIEW", parse))
    }

    fun viewYellowPageContact(yellowPageId: String, consumer: Consumer<Boolean>?): Boolean {
        val parse = Uri.parse("content://com.android.contacts.app/yellow_page/$yellowPageId")
        if (TextUtils.isEmpty(yellowPageId)) {
            consumer?.accept(false)
            return false
        }
        consumer?.accept(true)
        val viewIntent = Intent("android.intent.action.VIEW", parse)
        // Unlike viewContact, this intent carries FLAG_ACTIVITY_NEW_TASK.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startupActivitySecurity(BaseAppUtil.getContext(), viewIntent)
    }

    fun startSendSms(context: Context?, phoneNumber: String): Boolean {
        if (Logger.isNull(TAG, context)) {
            return false
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "startDial phoneNumber is empty")
            return false
        }
        // The trim drops leading and trailing spaces and control characters, so " 123 " becomes
        // smsto:123.
        val uri = Uri.parse("smsto:" + phoneNumber.trim { it <= ' ' })
        val intentPhone = Intent("android.intent.action.SENDTO", uri)
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startActivityWithToast(context, intentPhone)
    }

    fun startDial(context: Context?, phoneNumber: String): Boolean {
        if (Logger.isNull(TAG, context)) {
            return false
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "startDial phoneNumber is empty")
            return false
        }
        val uri = Uri.parse("tel:" + phoneNumber.trim { it <= ' ' })
        val intentPhone = Intent("android.intent.action.DIAL", uri)
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startActivityWithToast(context, intentPhone)
    }

    // Chip toolbar actions: each runs its action, then closes the card.
    fun performDial(phoneNumber: String, closeAction: (() -> Unit)?) {
        // Uses the application context rather than a caller's; closeAction runs whether or not the
        // dial screen opened.
        startDial(BaseAppUtil.getContext(), phoneNumber)
        closeAction?.invoke()
    }

    fun performTextMessage(context: Context?, phoneNumber: String, closeAction: (() -> Unit)?) {
        startSendSms(context, phoneNumber)
        closeAction?.invoke()
    }

    fun addToContacts(phoneNumber: String, context: Context?, closeAction: (() -> Unit)?) {
        // No name and no consumer are passed, so only the phone extra is set.
        addContact(phoneNumber, null, null)
        closeAction?.invoke()
    }

    // onResult hears whether an app took the mailto intent.
    fun showContactDetails(emailAddress: String, context: Context?, onResult: (Boolean) -> Unit): Boolean {
        if (StringUtils.isEmpty(emailAddress)) {
            onResult(false)
            return false
        }
        val emailIntent = Intent("android.intent.action.VIEW", Uri.fromParts(MAIL_SCHEMA, emailAddress, null))
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startupActivitySecurity(context, emailIntent, onResult)
    }

    /**
     * Shows the missing-app toast whenever the security-wrapped launch returns false, then passes
     * that result on.
     */
    private fun startActivityWithToast(context: Context?, intent: Intent): Boolean {
        val start = startupActivitySecurity(context, intent)
        if (!start) {
            Toast.makeText(context, R.string.hitouch_missing_app_toast, Toast.LENGTH_SHORT).show()
        }
        return start
    }

    fun sendEmails(emailAddresses: List<String>, onSuccess: (Boolean) -> Unit): Boolean {
        // Joins all addresses into one comma-separated mailto target, so [a@x, b@y] becomes
        // "a@x,b@y". An empty list gives an empty Optional, so no intent is sent and onSuccess is
        // never called, yet the method still returns true.
        emailAddresses.stream().reduce { first, second ->
            "$first,$second"
        }.ifPresent { address ->
            sendEmail(address) {
                onSuccess(it)
            }
        }
        return true
    }

    /**
     * Returns true for any non-empty address, whatever happens at launch; the real result reaches
     * onSuccess only once the security check continues.
     */
    fun sendEmail(emailAddress: String?, onSuccess: (Boolean) -> Unit): Boolean {
        if (StringUtils.isEmpty(emailAddress)) {
            onSuccess(false)
            return false
        }
        val uri =
            Uri.fromParts("mailto", emailAddress, null)
        Logger.info(TAG, "uri:$uri")
        val emailIntent = Intent("android.intent.action.VIEW", uri);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startupActivitySecurity(BaseAppUtil.getContext(), emailIntent) {
            onSuccess(it)
        }
        return true
    }

    // Starts the activity once the security check lets it continue
    private fun startupActivitySecurity(
        context: Context?,
        intent: Intent,
        onSuccess: (Boolean) -> Unit

    ): Boolean {
        // retCode starts true and is returned when checkSecurity returns. It holds the launch
        // result only if onContinue ran before that; otherwise the caller sees true and the real
        // value goes only to onSuccess.
        var retCode = true
        KoinJavaComponent.get<SecurityChecker>(SecurityChecker::class.java).checkSecurity(object : ContinueCallback {
            override fun onContinue() {
                retCode = ActivityUtils.startActivitySafely(context, intent)
                Logger.info(TAG, "startupActivitySecurity retCode = $retCode")
                onSuccess(retCode)
            }
        })
        return retCode
    }

    /**
     * Same flow without a callback, so the launch result reaches callers only through the returned
     * retCode, under the same timing rule as the overload above.
     */
    private fun startupActivitySecurity(context: Context?, intent: Intent): Boolean {
        var retCode = true
        KoinJavaComponent.get<SecurityChecker>(SecurityChecker::class.java).checkSecurity(object : ContinueCallback {
            override fun onContinue() {
                retCode = ActivityUtils.startActivitySafely(context, intent)
                Logger.info(TAG, "startupActivitySecurity retCode = $retCode")
            }
        })
        return retCode
    }
}
