package com.huawei.scanner.cameramodule.preview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * Holds a [CameraApi] resolved from the dependency container and destroys it when the ViewModel is cleared.
 */
class PreviewViewModel(application: Application) : AndroidViewModel(application), KoinComponent {
    private var controller: CameraApi? = null

    fun getController(): CameraApi? = controller

    /**
     * Resolves the [CameraApi] instance, passing the application as parameter.
     */
    fun initController() {
        // Each call replaces the held controller, and onCleared destroys only the one held at that
        // time.
        controller = getKoin().get(CameraApi::class, null) {
            parametersOf(getApplication<Application>())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Null when initController was never called, so nothing is destroyed then.
        controller?.destroy()
    }
}
