/*
 * Shows a flash toggle over the camera preview and drives the camera flash from two view models. A
 * tap flips FlashLightViewModel.flashOn, and its observer updates the icon and title and sends a
 * FLASH_MODE command through the CameraApi taken from the preview host. Ambient light readings
 * from LightSensorController feed luxBelowThreshold, which shows or hides the toggle while the
 * flash is off. The activity-scoped FlashStateViewModel, also reached through FlashLightHelper,
 * can mark the flash unavailable or hidden, and both cases force it off. onResume and onPause
 * register and unregister the sensor listener and each write a global setting value.
 */
package com.huawei.scanner.cameramodule.flashlight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsGlobalUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.R
import com.huawei.scanner.cameramodule.binding.FlashLightBinding
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraKey as CameraEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class FlashLightFragment : Fragment(), KoinComponent {
    /**
     * Null until onViewCreated fetches it, and stays null if the host returns no scan controller;
     * every use goes through a safe call, so flash commands are then skipped.
     */
    private var cameraApi: CameraApi? = null

    /**
     * Scoped to the activity, so it is the same instance FlashLightHelper reaches through the
     * activity's view model store.
     */
    private val flashViewModel: FlashStateViewModel by activityViewModels()
    private val lightViewModel: FlashLightViewModel by viewModels()

    private val cameraPreviewHost: CameraPreviewHost by inject {
        parametersOf(requireActivity())
    }


    private val lightSensorController: LightSensorController by inject {
        parametersOf(requireActivity())
    }

    private lateinit var binding: FlashLightBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FlashLightBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        BaseAppUtil.scaleTextSize(1.0F, binding.titleView)
        return binding.root
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
        // The setting gets 0 here and -1 again in onResume. Resetting the view model clears both
        // flashOn and luxBelowThreshold, and unregistering stops lux updates until the next
        // onResume registers again.
        persistFlashStateOff()
        lightViewModel.reset()
        lightSensorController.unregisterListener()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()
        resetPersistedFlashState()

        lightSensorController.registerListener { lux ->
            lightViewModel.onLuxChanged(lux)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initCameraApi()

        bindClickListeners()

        observeViewModels()
    }

    private fun bindClickListeners() {
        binding.rootLayout.setOnClickListener {
            lightViewModel.toggleFlash()
        }
    }

    private fun initCameraApi() {
        cameraApi = cameraPreviewHost.getScanController()

        Logger.logInfo(
            TAG,
            "cameraApi is null: ${cameraApi == null}"
        )
    }

    private fun observeViewModels() {
        // A change reaches the UI and the camera only while the flash is marked available;
        // otherwise the new value is kept and no command is sent.
        lightViewModel.flashOn.observe(viewLifecycleOwner) {
            if (lightViewModel.isFlashAvailable()) {
                Logger.logInfo(
                    TAG,
                    "set flash light status: $it"
                )
                updateFlashLightUi(it)
            }
        }
        lightViewModel.luxBelowThreshold.observe(viewLifecycleOwner) {
            // Visibility follows the lux flag only while the flash is off, so the toggle stays
            // visible while lit even after the room brightens.
            if (lightViewModel.isFlashAvailable() && lightViewModel.flashOn.value == false) {
                // 闪光灯关闭时，根据环境亮度变化显示/隐藏闪光灯
                setFlashLightVisibility(it)
            }
        }
        flashViewModel.flashEnabled.observe(viewLifecycleOwner) {
            // reset runs before availability is cleared, so while the observers are active,
            // flashOn's observer still sees the flash as available and sends the off command.
            if (!it) {
                // 不可用则强制关闭闪光灯
                lightViewModel.reset()
            }
            lightViewModel.setFlashAvailable(it)
        }
        flashViewModel.flashVisible.observe(viewLifecycleOwner) {
            if (!it) {
                // 在隐藏闪光灯按钮后，关闭闪光灯
                lightViewModel.flashOn.value = false
            }
        }
    }

    /**
     *
     * 根据状态更新闪光灯相关UI
     *
     * [isFlashLightSelected] isFlashLightSelected 是否选中闪光灯
     */
    private fun updateFlashLightUi(isFlashLightSelected: Boolean) {
        binding.imageView.isSelected = isFlashLightSelected
        Logger.logInfo(
            TAG,
            "isSupportFlash: ${cameraApi?.isFlashSupported()}"
        )
        if (isFlashLightSelected) {
            binding.titleView.setText(R.string.flash_light_on)
            // Selected sends mode value 2 and unselected sends 0, matching the status values
            // FlashLightViewModel reports on each toggle.
            cameraApi?.sendCommand(CameraEvent.FLASH_MODE, 2, null)
        } else {
            binding.titleView.setText(R.string.flash_light_off)
            cameraApi?.sendCommand(CameraEvent.FLASH_MODE, 0, null)
        }
    }

    /**
     * 设置闪光灯按钮可见性
     */
    private fun setFlashLightVisibility(visible: Boolean) {
        Logger.logInfo(
            TAG,
            "setFlashLightVisibility: $visible"
        )
        if (visible) {
            binding.rootLayout.visibility = View.VISIBLE
        } else {
            binding.rootLayout.visibility = View.GONE
        }
    }


    /**
     * 持久化闪光灯状态
     *
     */
    private fun persistFlashStateOff() {
        SettingsGlobalUtil.putGlobalInt(requireActivity(), "flashlight_current_state", 0)
    }

    /**
     * 重置/清除闪光灯状态
     *
     */
    private fun resetPersistedFlashState() {
        SettingsGlobalUtil.putGlobalInt(requireActivity(), "flashlight_current_state", -1)
    }

    companion object {
        private const val TAG = "FlashLightFragment"
    }
}
