/*
 * Starts the entrance page by passing the current activity's intent, with a routing extra added,
 * to the injected permission interceptor. It also answers a one-off permission query as a
 * suspending Boolean. launch caches a single permission controller and registers its callbacks
 * again on every call, so a granted or system-permission event calls launch again while the stored
 * completion callback is kept. checkPermission instead builds a throwaway controller whose
 * callbacks resume the coroutine, and a shared flag makes only the first event count.
 */
package com.huawei.scanner.previewtextscan.entrance

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.common.permission.SkipMode
import com.huawei.scanner.commonutil.IntentExtraUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class EntranceManager : KoinComponent, EntranceLauncher {

    private val commonService: PermissionInterceptor by inject()

    /**
     * Created on the first launch and reused by every later one; checkPermission never reads or
     * sets it.
     */
    private var permissionChecker: PermissionController? = null

    private var completionCallback: (() -> Unit)? = null

    override fun launch(
        onCompletion: (() -> Unit)?,
        activity: Activity,
        entrance: PermissionRouteInfo,
    ) {
        // A null onCompletion keeps the earlier callback: launch(cb) followed by the null
        // re-launch from registerCallbacks still leaves cb registered for the denied event.
        completionCallback = onCompletion ?: completionCallback
        val intent = buildEntranceIntent(activity)
        val flags = createFlags()
        // The checker's callbacks are registered here, before the checker reaches the interceptor
        // below.
        val checker = obtainChecker(activity, entrance)
        commonService.shouldIntercept(checker, flags, activity, intent)
    }

    /**
     * Suspends until the first event reaches the local controller below; if no event ever arrives,
     * it stays suspended until the caller's coroutine is cancelled.
     */
    override suspend fun checkPermission(context: Context): Boolean =
        suspendCancellableCoroutine { constraint ->
            val done = Ref.BooleanRef()
            // Only the "all agreed" event resolves to true; every other event resolves to false.
            val checker =
                object : PermissionController {
                    // The callbacks passed in are neither kept nor run; each override only logs
                    // and settles the pending result.
                    override fun onPermissionGranted(callback: () -> Unit) {
                        Logger.logInfo("PermissionCheckerImpl", "setOnCopyRightPermissionAgreedCallback")
                        resumeOnce(done, constraint, false)
                    }

                    override fun checkSystemPermission(onCompleteCallback: (() -> Unit)?) {
                        Logger.logInfo("PermissionCheckerImpl", "setPersonalInfoProtectionAgreedCallback")
                        resumeOnce(done, constraint, false)
                    }

                    override fun onPermissionDenied(callback: () -> Unit) {
                        Logger.logInfo("PermissionCheckerImpl", "setOnAllAgreedCallback")
                        resumeOnce(done, constraint, false)
                    }

                    override fun checkPermission(onCompleteCallback: (() -> Unit)?) {
                        Logger.logInfo("PermissionCheckerImpl", "setOnPermissionCheckCallback")
                        resumeOnce(done, constraint, false)
                    }

                    override fun startGuide(activity: Context) {
                        Logger.logInfo("PermissionCheckerImpl", "onFirstEntrance")
                        resumeOnce(done, constraint, false)
                    }

                    override fun reset() {
                        Logger.logInfo("PermissionCheckerImpl", "onTipUserJumpSetting")
                        resumeOnce(done, constraint, false)
                    }

                    override fun register() {
                        Logger.logInfo("PermissionCheckerImpl", "onRequestPermission")
                        resumeOnce(done, constraint, false)
                    }

                    override fun dismiss() {
                        Logger.logInfo("PermissionCheckerImpl", "onPermissionCheck")
                        resumeOnce(done, constraint, false)
                    }

                    override fun unregister() {
                        Logger.logInfo("PermissionCheckerImpl", "unregister")
                        resumeOnce(done, constraint, false)
                    }

                    override fun pause() {
                        Logger.logInfo("PermissionCheckerImpl", "onShowPrivacyPolicy")
                        resumeOnce(done, constraint, false)
                    }

                    override fun resume() {
                        Logger.logInfo("PermissionCheckerImpl", "onAllAgreed")
                        resumeOnce(done, constraint, true)
                    }

                    override fun refresh() {
                        Logger.logInfo("PermissionCheckerImpl", "onShowPersonalInfoProtection")
                        resumeOnce(done, constraint, false)
                    }
                }

            // An empty intent is handed over here, unlike launch, which passes the activity's
            // intent with the routing extra.
            val intent = Intent()

            commonService.shouldIntercept(checker, createFlags(), context, intent)
        }

    /**
     * Returns the cached controller if there is one, otherwise resolves a controller from Koin
     * with entrance as its parameter. A later entrance value therefore never replaces the
     * controller; it only reaches the callbacks registered again for it.
     */
    private fun obtainChecker(activity: Activity, entrance: PermissionRouteInfo): PermissionController {
        val existing = permissionChecker
        val checker = existing ?: get<PermissionController>(
            qualifier = null,
            parameters = { parametersOf(entrance) },
        )
        permissionChecker = checker
        registerCallbacks(checker, activity, entrance)
        return checker
    }

    /**
     * Returns the activity's own intent object, not a copy, after IntentExtraUtils adds the
     * routing path extra to it.
     */
    private fun buildEntranceIntent(activity: Activity): Intent =
        activity.intent.apply {
            IntentExtraUtils.putStringExtra(this, "routing_path", "/InputMethod/EntrancePage")
        }

    /**
     * A new SkipMode with the same three values on every call, shared by launch and
     * checkPermission.
     */
    private fun createFlags(): SkipMode =
        SkipMode(false, false, true)

    /**
     * The checkSystemPermission and onPermissionGranted callbacks re-enter launch with a null
     * callback, which keeps the stored completion callback. All three registrations are repeated
     * on every launch.
     */
    private fun registerCallbacks(checker: PermissionController?, activity: Activity, entrance: PermissionRouteInfo) {
        checker?.checkSystemPermission { launch(null, activity, entrance) }
        checker?.onPermissionGranted { launch(null, activity, entrance) }
        // Registers whatever completion callback is stored; with none stored, agreeing does nothing more.
        checker?.onPermissionDenied(completionCallback ?: {})
    }

    private companion object {
        /**
         * One flag is shared by every callback of a single checkPermission call, so the first
         * event resumes the continuation and later events are ignored. A cancellable continuation
         * throws if it is resumed twice.
         */
        private fun resumeOnce(
            flag: Ref.BooleanRef,
            continuation: CancellableContinuation<Boolean>,
            value: Boolean,
        ) {
            if (!flag.element) {
                flag.element = true
                continuation.resume(value)
            }
        }
    }
}
