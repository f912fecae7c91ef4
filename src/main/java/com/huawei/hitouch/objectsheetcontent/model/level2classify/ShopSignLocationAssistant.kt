/*
 * Turns a location-settings dialog and a runtime permission request into suspended Boolean results
 * for a fragment, then reads the current location. The activity is captured on resume and dropped
 * on every pause, so both flows return a negative result at once when called while the fragment is
 * not resumed. showLocationDialog parks its continuation in respondContinuation. That continuation
 * is resumed with false on cancel, or, after the user comes back from settings, onResume re-reads
 * the location and resumes it with the GPS provider state. getLocationInfo parks a permission
 * continuation that notifyLocationPermission resumes or lifecycle teardown cancels.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import android.location.Location
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.PermissionHelper
import com.huawei.scanner.common.location.LocationHelper
import com.huawei.scanner.dialog.ServerDialogHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LocationDialogManager
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * The lifecycle callbacks cast their owner to Fragment in onResume, so this observer must be
 * attached to a Fragment's lifecycle.
 */
class ShopSignLocationAssistant : KoinComponent, LifecycleObserver {
    companion object {
        private const val TAG = "ShopSignLocationAssistant"
    }

    /**
     * Both suspend functions switch to this scope's context, so dialogs and activity access run
     * there.
     */
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))

    private var activity: FragmentActivity? = null

    private var locationPermissionContinuation: CancellableContinuation<Boolean>? = null

    /**
     * onResume and the cancel callback read this only after showLocationDialog has assigned it, so
     * lateinit access does not fail on those paths.
     */
    lateinit var respondContinuation: CancellableContinuation<Boolean>

    // Set when the user is sent to the location settings; checked when the page resumes.
    internal var isAwaitingBackFromSettings = false

    suspend fun requestLocationPermission(): Boolean {
        Logger.info(TAG, "handle location unavailable")
        return showLocationDialog()
    }

    /**
     * Suspends until the dialog is cancelled or the user returns from settings.
     */
    private suspend fun showLocationDialog() = withContext(uiScope.coroutineContext) {
        suspendCancellableCoroutine<Boolean> { continuation ->
            Logger.info(TAG, "showLocationDialog")
            val localActivity = activity
            if (localActivity == null) {
                Logger.error(TAG, "showLocationDialog, activity is null")
                continuation.resume(false)
                return@suspendCancellableCoroutine
            }

            // Stored before the dialog shows so both the cancel callback and onResume can complete
            // the same call.
            respondContinuation = continuation
            val locationServerDialog: ServerDialogHelper = get { parametersOf(localActivity) }
            // The confirm path gives no result here; it only sets the flag and opens settings, and
            // the answer arrives later through onResume.
            locationServerDialog.show({
                val localDialogAction: LocationDialogManager = get()
                localDialogAction.unlockScreenKeyguard(localActivity, object : ContinueCallback {
                    override fun onContinue() {
                        isAwaitingBackFromSettings = true
                        LocationHelper.getInstance().openLocationSettings(localActivity)
                    }
                })
            }, {
                Logger.info(TAG, "cancelled")
                // The isActive guard keeps a late cancel from resuming a continuation that is
                // already completed or cancelled.
                if (respondContinuation.isActive) {
                    respondContinuation.resume(false)
                }
            })
        }
    }

    /**
     * Whether permission is granted or denied, the location is read afterwards; the grant result
     * only ends the wait.
     */
    suspend fun getLocationInfo() = withContext(uiScope.coroutineContext) {
        Logger.info(TAG, "getLocationInfo")
        val localActivity = activity
        if (localActivity == null) {
            Logger.error(TAG, "showLocationDialog, activity is null")
            return@withContext LocationInfo(null, false, false)
        }

        if (!PermissionHelper.hasPermissions(LocationHelper.LOCATION_PERMISSIONS, localActivity)) {
            // Cancellation from tryCancelContinuation is caught, so the function still goes on to
            // read the location instead of failing.
            try {
                suspendCancellableCoroutine<Boolean> { continuation ->
                    Logger.info(TAG, "requestPermission")
                    locationPermissionContinuation = continuation
                    val localDialogACtion: LocationDialogManager = get()
                    localDialogACtion.unlockScreenKeyguard(localActivity, object : ContinueCallback {
                        override fun onContinue() {
                            Logger.info(TAG, "unlockScreenKeyguard onContinue")
                            get<PermissionHelper>().requestPermissions(LocationHelper.LOCATION_PERMISSIONS, localActivity, 22001)
                        }
                    })
                }
            } catch (e: CancellationException) {
                Logger.warn(TAG, "requestPermission, cancelled")
            }
        }

        val isGpsProviderEnabled = LocationHelper.getInstance().isGpsProviderEnabled(localActivity)
        val locationInfo = LocationHelper.getInstance().getLocation(localActivity)
        // Validity needs GPS on, a non-null location and both coordinates passing
        // isValidCoordinate; for example, with GPS off the result is invalid even if a location
        // was returned.
        val latitude = locationInfo?.latitude ?: 0.0
        val longitude = locationInfo?.longitude ?: 0.0
        val locationValid = isGpsProviderEnabled && locationInfo != null && LocationHelper.isValidCoordinate(latitude) && LocationHelper.isValidCoordinate(longitude)
        Logger.info(TAG, "isGpsProviderEnabled : $isGpsProviderEnabled" +
                " location != null ${locationInfo != null} " +
                "latitude != 0.0f ${LocationHelper.isValidCoordinate(latitude)} " +
                "longitude != 0.0f ${LocationHelper.isValidCoordinate(longitude)}"
        )
        return@withContext LocationInfo(locationInfo, isGpsProviderEnabled, locationValid)
    }

    fun notifyLocationPermission(enable: Boolean) {
        Logger.info(TAG, "notifyPermission")
        // Does nothing when no permission request is pending.
        locationPermissionContinuation?.resume(enable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(fragment: LifecycleOwner) {
        Logger.info(TAG, "onDestroy")
        tryCancelContinuation()
    }

    private fun tryCancelContinuation() {
        Logger.info(TAG, "tryCancelContinuation")
        // Only the permission continuation is cancelled here; respondContinuation is left
        // untouched.
        if (locationPermissionContinuation?.isActive == true) {
            Logger.info(TAG, "tryCancelContinuation, isActive")
            locationPermissionContinuation?.cancel()
            locationPermissionContinuation = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(fragment: LifecycleOwner) {
        Logger.info(TAG, "onPause")
        // The test is true both when the activity is finishing and when it is null, while a pause
        // of a live activity keeps the pending request.
        if (activity?.isFinishing != false) {
            Logger.info(TAG, "onPause, isFinishing or activity null")
            tryCancelContinuation()
        }
        // Cleared on every pause, so calls made while paused take the null-activity path.
        activity = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(fragment: LifecycleOwner) {
        activity = (fragment as Fragment).activity
        Logger.info(TAG, "onResume, activity is $activity")
        // The flag is reset before the re-check so a later, unrelated resume does not repeat it.
        if (!isAwaitingBackFromSettings) {
            return
        }
        isAwaitingBackFromSettings = false

        uiScope.launch {
            val locationInfo = getLocationInfo()
            if (respondContinuation.isActive) {
                // The answer reports whether the GPS provider is now enabled, not whether a valid
                // location was obtained.
                respondContinuation.resume(locationInfo.isGpsProviderEnabled)
            }
        }
    }

    /**
     * An inner class, so each instance holds a reference to its assistant; all three fields are
     * mutable.
     */
    inner class LocationInfo(var location: Location?, var isGpsProviderEnabled: Boolean, var isLocationValid: Boolean)
}
