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
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.io.File

class InputMethodEntranceCheckerImpl(val serviceContext: Context) : InputMethodEntranceChecker, KoinComponent {

    companion object {
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        private const val TAG = "EntranceCheckerImpl"

        private const val RESOURCE_PATH_PART_2 = "/idsResources/path2/"
    }

    /**
     * The checker itself is passed as the injection parameter.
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
     * Recomputed on every read, and always ends with a separator so that file names can be
     * appended directly.
     */
    private val textTrackingPath: String
        get() = serviceContext.filesDir.absolutePath + File.separator + "textTracking" + File.separator

    override fun runEntranceAction(action: (() -> Unit)?, activity: Activity, entrance: PermissionRouteInfo) {
        scanManager.launch(action, activity, entrance)
    }

    override suspend fun isScanReady(context: Context): Boolean = scanManager.checkPermission(context)

    override fun requestCameraPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, requestCode)
    }

    override fun createIdsQueryData(): IdsQueryData {
        return IdsQueryData(textTrackingPath, resPackInfo.resId, resPackInfo.version, resPackInfo.domain)
    }

    /**
     * 入口检查、相机权限、模型检查
     */
    override suspend fun isEntranceAllCheckPassed(): Boolean {
        // Short-circuits in this order, so the camera permission check and the on-disk resource
        // lookup are skipped once an earlier check fails.
        return (scanManager.checkPermission(serviceContext) && hasCameraPermission() && isModelExisted())
    }

    override fun hasCameraPermission(): Boolean {
        var isPermissionValid = true
        // Every listed permission must be granted. An empty array would count as granted.
        for (permission in CAMERA_PERMISSIONS) {
            val checkPermission = ContextCompat.checkSelfPermission(serviceContext, permission)
            isPermissionValid = isPermissionValid && checkPermission == PackageManager.PERMISSION_GRANTED
        }
        Logger.logInfo(TAG, "isPermissionValid $isPermissionValid")
        return isPermissionValid
    }

    override fun getResourcePath(): String {
        val filesDir = serviceContext.filesDir.absolutePath
        // Example: with files dir /data/files and resId 7, this gives
        // /data/files/idsResources/path2/7/.
        val resPath = "$filesDir${RESOURCE_PATH_PART_2}${resPackInfo.resId}${File.separator}"
        Logger.logInfo(TAG, "path is $resPath")
        return resPath
    }

    override fun isModelExisted(): Boolean {
        val path = getResourcePath()
        val resourceFileExist = liveTextEngine.isResourceFileExist(path)
        Logger.logInfo(TAG, "isModeExisted $resourceFileExist")
        return resourceFileExist
    }

    override fun shouldShowPermissionRationale(activity: Activity): Boolean{
        // first() throws on an empty array. The array currently holds only the camera permission.
        return activity.shouldShowRequestPermissionRationale(CAMERA_PERMISSIONS.first())
    }
}
