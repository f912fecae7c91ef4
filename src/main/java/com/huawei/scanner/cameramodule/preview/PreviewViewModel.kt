package com.huawei.scanner.cameramodule.preview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import h.b.c.c.a_2
import h.b.c.j.b

/**
 * Holds a [CameraApi] resolved from the dependency container and destroys it when the ViewModel is cleared.
 */
class PreviewViewModel(application: Application) : AndroidViewModel(application), a_2 {
    private var controller: CameraApi? = null

    fun getController(): CameraApi? = controller

    /**
     * Resolves the [CameraApi] instance, passing the application as parameter.
     */
    fun initController() {
        // Each call replaces the held controller, and onCleared destroys only the one held at that
        // time.
        controller = getKoin().k().d().g(CameraApi::class, null) {
            b.b(getApplication<Application>())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Null when initController was never called, so nothing is destroyed then.
        controller?.destroy()
    }
}
