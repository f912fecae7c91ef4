/*
 * Gates a camera-based text scan entrance by combining three checks: the injected launcher's own
 * permission check, the runtime camera permission, and whether the live-text engine finds resource
 * files under the app's files directory. The class implements three interfaces. Every override
 * delegates to one of a small set of public helpers, so the launcher, permission and resource
 * logic each live in one place. The launcher and the engine are resolved lazily through Koin on
 * first use.
 */
package com.huawei.scanner.previewtextscan.inputmethod

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.huawei.base.log.Logger
import com.huawei.common.bean.IdsQueryData
import com.huawei.hiai.livetext.LiveTextEngine
import com.huawei.hiai.livetext.ResPackInfo
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.previewtextscan.entrance.EntranceLauncher
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.io.File

class InputMethodEntranceCheckerImpl(val serviceContext: Context) : InputMethodEntranceChecker, PermissionManager,
    InputMethodHelper, KoinComponent {

    companion object {
        /**
         * A single-element array. hasCameraPermission loops over every entry, but
         * shouldShowPermissionRationale reads only the first, so added entries would affect only
         * the former.
         */
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        private const val TAG = "EntranceCheckerImpl"

        private const val RESOURCE_PATH_PART_2 = "/idsResources/path2/"
    }

    /**
     * The launcher receives this checker itself as its injection parameter.
     */
    private val scanManager: EntranceLauncher by inject(
        qualifier = null,
        parameters = {
            parametersOf(this)
        })

    private val resPackInfo: ResPackInfo by inject()

    private val liveTextEngine: LiveTextEngine by inject(
        qualifier = null,
        parameters = {
            parametersOf(serviceContext)
        })

    /**
     * Recomputed on every read and always ends with a separator, e.g. files/textTracking/ under
     * the app's files directory.
     */
    private val textTrackingPath: String
        get() = serviceContext.filesDir.absolutePath + File.separator + "textTracking" + File.separator

    fun runEntranceAction(action: (() -> Unit)?, activity: Activity, entrance: PermissionRouteInfo) {
        scanManager.launch(action, activity, entrance)
    }

    /**
     * Runs only the launcher's check; unlike isEntranceAllCheckPassed, it looks at neither the
     * camera permission nor the models.
     */
    suspend fun isScanReady(context: Context): Boolean = scanManager.checkPermission(context)

    fun requestCameraPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, requestCode)
    }

    /**
     * Each call builds a new object from the tracking directory and the injected resource pack's
     * id, version and domain.
     */
    fun createIdsQueryData(): IdsQueryData {
        return IdsQueryData(textTrackingPath, resPackInfo.resId, resPackInfo.version, resPackInfo.domain)
    }

    /**
     * 入口检查、相机权限、模型检查
     */
    suspend fun isEntranceAllCheckPassed(): Boolean {
        // The && operators short-circuit. The suspending launcher check runs first, and the camera
        // and model checks, with their logging, run only while every earlier check has passed.
        return (scanManager.checkPermission(serviceContext) && hasCameraPermission() && isModelExisted())
    }

    override fun hasCameraPermission(): Boolean {
        // Starts true and ANDs in each permission's result, so the result is true only if every
        // entry is granted.
        var isPermissionValid = true
        for (permission in CAMERA_PERMISSIONS) {
            val checkPermission = ContextCompat.checkSelfPermission(serviceContext, permission)
            isPermissionValid = isPermissionValid && checkPermission == PackageManager.PERMISSION_GRANTED
        }
        Logger.logInfo(TAG, "isPermissionValid $isPermissionValid")
        return isPermissionValid
    }

    fun getResourcePath(): String {
        val filesDir = serviceContext.filesDir.absolutePath
        // With resId 42 and filesDir /x/files, this gives /x/files/idsResources/path2/42/, because
        // the constant already starts and ends with a slash.
        val resPath = "$filesDir${RESOURCE_PATH_PART_2}${resPackInfo.resId}${File.separator}"
        Logger.logInfo(TAG, "path is $resPath")
        return resPath
    }

    /**
     * The engine checks for resource files at getResourcePath(). This one check backs
     * isEntranceAllCheckPassed, needModuleUpdate and isEnabled.
     */
    fun isModelExisted(): Boolean {
        val path = getResourcePath()
        val resourceFileExist = liveTextEngine.isResourceFileExist(path)
        Logger.logInfo(TAG, "isModeExisted $resourceFileExist")
        return resourceFileExist
    }

    override fun shouldShowPermissionRationale(activity: Activity): Boolean{
        // Uses the Activity's own API with the camera permission; canStartFrom reports this same
        // value.
        return activity.shouldShowRequestPermissionRationale(CAMERA_PERMISSIONS.first())
    }

    // InputMethodEntranceChecker, as the input method service sees it.
    override fun isPrivacyAccepted(): Boolean = PreferenceUtil.isDisclaimerUpToDate()

    /**
     * Reflects only the camera permission; privacy acceptance is read separately from
     * PreferenceUtil by isPrivacyAccepted.
     */
    override fun isAuthorized(): Boolean = hasCameraPermission()

    override fun getQueryData(): IdsQueryData = createIdsQueryData()

    override fun getEntranceUrl(): String = getResourcePath()

    override fun canStartFrom(activity: Activity): Boolean = shouldShowPermissionRationale(activity)

    override fun requestEntrance(activity: Activity, reqCode: Int) = requestCameraPermission(activity, reqCode)

    override fun runWithEntranceCheck(runnable: () -> Unit, activity: Activity, cancelCallback: PermissionRouteInfo) =
        runEntranceAction(runnable, activity, cancelCallback)

    override suspend fun isEntranceAllowed(context: Context): Boolean = isScanReady(context)

    override suspend fun isEntranceEnabled(): Boolean = isEntranceAllCheckPassed()

    // PermissionManager, as the entrance page sees it.
    override fun checkPrivacyAgreement(action: () -> Unit, activity: Activity, entrance: PermissionRouteInfo) =
        runEntranceAction(action, activity, entrance)

    override fun requestPermission(activity: Activity, requestCode: Int) = requestCameraPermission(activity, requestCode)

    // The entrance page goes on to the resource download while this is false, and just closes once the models exist.
    override fun needModuleUpdate(): Boolean = isModelExisted()

    override fun getResourceInfo(): IdsQueryData = createIdsQueryData()

    // InputMethodHelper, as the tracking engine sees it: the engine loads only from existing models.
    override fun isEnabled(): Boolean = isModelExisted()

    override fun getCode(): String = getResourcePath()
}
