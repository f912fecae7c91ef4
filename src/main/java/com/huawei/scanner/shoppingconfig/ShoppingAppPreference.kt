/*
 * Decides, each time prepare runs, whether to fetch the cloud app config, start training through
 * DsAppConfig and fetch the app preference. It stores timestamps and the last-used parameters in
 * PreferenceUtil, so each step repeats only when its record is over seven days old or dated in the
 * future, when its inputs changed, or when stored data is missing. All work runs in one IO
 * coroutine in a fixed order: config request, then training, then preference refresh. release
 * cancels that work, and getSupporterPackageName reads the stored result.
 */
package com.huawei.scanner.shoppingconfig

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.base.util.StringUtils
import com.huawei.base.util.Switches
import com.huawei.scanner.channel.listener.EngineLifecycle
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.shoppingapppreferencemodule.bean.AppConfigBean
import com.huawei.scanner.shoppingapppreferencemodule.bean.AppPreferenceBean
import com.huawei.scanner.shoppingapppreferencemodule.cloud.CloudAppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * 购物应用偏好检测管理类
 *
 */
class ShoppingAppPreference : EngineLifecycle, KoinComponent {
    /**
     * release only calls cancelChildren on this scope, so its own Job stays active and a later
     * prepare can launch again.
     */
    private var scope = CoroutineScope(Dispatchers.IO)

    /**
     * Built with the same scope that this class uses for its own coroutines.
     */
    private val repository = DsAppConfig(scope)

    /**
     * Must be assigned before prepare's coroutine needs a config request, because reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var cloudAppConfig: CloudAppConfig

    /**
     * True when the last refresh is over seven days old, when the stored time lies in the future,
     * or when training just succeeded. For example, with nothing stored the default "0" makes the
     * difference the whole current epoch time, so the first run refreshes.
     */
    private fun needsRefresh(isTrainingParamChanged: Boolean): Boolean {
        val lastRefreshString = PreferenceUtil.readString(PREFERENCE_APP_REFRESH_KEY, "0")
        val lastTime = StringUtils.stringToLong(lastRefreshString)
        val currentDate = System.currentTimeMillis()
        return currentDate - lastTime > SEVEN_DAY_MILLISECONDS || lastTime > currentDate ||
                isTrainingParamChanged
    }

    /**
     * Applies the same stale-or-future timestamp test as needsRefresh to the config request time,
     * and is also true when no config parameters were ever saved.
     */
    private fun needsConfigRequest(): Boolean {
        val lastRequestString = PreferenceUtil.readString(PREFERENCE_APP_CONFIG_REQUEST_KEY, "0")
        val lastTime = StringUtils.stringToLong(lastRequestString)
        val currentDate = System.currentTimeMillis()
        val isOverSevenDay = currentDate - lastTime > SEVEN_DAY_MILLISECONDS ||
                lastTime > currentDate
        val defaultValue = ""
        val lastParameterString = PreferenceUtil.readString(PREFERENCE_APP_CONFIG_PARAM_KEY, defaultValue)
        return isOverSevenDay || TextUtils.isEmpty(lastParameterString)
    }

    /**
     * Compares the duration and the toJson2 form of apps against the values saved by
     * saveTrainingParameters. On the first run the stored values are 0 and "", so any nonzero
     * duration or any non-empty JSON counts as changed.
     */
    private fun isTrainingParametersChanged(currentParametersBean: AppConfigBean): Boolean {
        val lastDuration = PreferenceUtil.readLong(PREFERENCE_TRAINING_PARAM_DURATION_KEY, 0)
        val lastPackages = PreferenceUtil.readString(PREFERENCE_TRAINING_PARAM_PACKAGES_KEY, "")
        val currentDuration = StringUtils.stringToLong(currentParametersBean.duration)
        val currentPackages = JsonUtils.toJson2(currentParametersBean.apps)
        Logger.d(TAG, "lastDuration: $lastDuration lastPackages: $lastPackages currentDuration: $currentDuration " +
                "currentPackages: $currentPackages ")
        return lastDuration != currentDuration || !TextUtils.equals(lastPackages, currentPackages)
    }

    private fun saveAppConfigParameters(appConfigBean: AppConfigBean?) {
        // A null result leaves the old parameters and the old request time in place, so a stale
        // request time keeps needsConfigRequest true until a fetch succeeds.
        if (appConfigBean == null) {
            return
        }
        val parametersJsonString = JsonUtils.toJson2(appConfigBean)
        val currentDate = System.currentTimeMillis().toString()
        Logger.d(TAG, "saveAppConfigParameters, record time is $currentDate, record string is $parametersJsonString")
        PreferenceUtil.writeString(PREFERENCE_APP_CONFIG_PARAM_KEY, parametersJsonString)
        PreferenceUtil.writeString(PREFERENCE_APP_CONFIG_REQUEST_KEY, currentDate)
    }

    private fun saveAppPreference(appPreferenceResponse: String) {
        Logger.d(TAG, "saveAppPreference $appPreferenceResponse")
        val appPreferenceBean = JsonUtils.jsonToBean(appPreferenceResponse, AppPreferenceBean::class.java)
        Logger.d(TAG, "currentTimeMillis: ${System.currentTimeMillis()}")
        // The refresh time is written even when parsing fails, so a bad response still waits seven
        // days for the next refresh unless training succeeds first.
        PreferenceUtil.writeString(PREFERENCE_APP_REFRESH_KEY, System.currentTimeMillis().toString())
        // A null bean or a missing packageName stores "", which getSupporterPackageName then
        // returns.
        val supporterPackageName = if (appPreferenceBean == null) "" else
            appPreferenceBean.packageName ?: ""
        PreferenceUtil.writeString(SUPPORTER_PACKAGE_NAME, supporterPackageName)
    }

    private fun saveTrainingParameters(isSuccess: Boolean, configParameter: AppConfigBean) {
        // Failed training stores nothing, so the parameters still count as changed and training is
        // retried on the next prepare.
        if (!isSuccess) {
            return
        }
        Logger.d(TAG, "saveTrainingParameters duration: ${configParameter.duration} packages: " +
                "${configParameter.apps}")
        PreferenceUtil.writeLong(PREFERENCE_TRAINING_PARAM_DURATION_KEY, StringUtils.stringToLong(configParameter.duration))
        PreferenceUtil.writeString(PREFERENCE_TRAINING_PARAM_PACKAGES_KEY, JsonUtils.toJson2(configParameter.apps))
    }

    override fun prepare() {
        // Both checks must pass. Otherwise the method only writes a log line.
        if (DeviceConfig.isOptbPreset() && Switches.alwaysTrue()) {
            // The network is checked once, on the calling thread, before the coroutine is
            // launched.
            if (!NetworkUtil2.isNetworkConnected()) {
                Logger.i(TAG, "updatePreference network not connect, pass")
                return
            }
            scope.launch {
                if (needsConfigRequest()) {
                    Logger.i(TAG, "getCloudAppConfig")
                    val appConfigBean = cloudAppConfig.getCloudAppConfig()
                    saveAppConfigParameters(appConfigBean)
                }
                // The config is read back from storage rather than taken from the fresh response.
                // This means a previously saved config is still used when the cloud call was
                // skipped or returned null.
                val configBeanString = PreferenceUtil.readString(PREFERENCE_APP_CONFIG_PARAM_KEY, "")
                val appConfigBean = JsonUtils.jsonToBean(configBeanString, AppConfigBean::class.java)
                var isSuccess = false
                if (appConfigBean != null && isTrainingParametersChanged(appConfigBean)) {
                    Logger.i(TAG, "startTraining")
                    isSuccess = repository.startTraining(appConfigBean)
                    saveTrainingParameters(isSuccess, appConfigBean)
                }
                // Passing isSuccess forces a refresh right after successful training, whatever the
                // seven-day timer says.
                if (appConfigBean != null && needsRefresh(isSuccess)) {
                    Logger.i(TAG, "getAppPreference")
                    val appPreferenceResponse = repository.getAppPreference(appConfigBean)
                    saveAppPreference(appPreferenceResponse)
                }
            }
        } else {
            Logger.i(TAG, "oversea version, do not support shop app preference.")
        }
    }

    override fun release() {
        Logger.i(TAG, "release")
        // Stops running work without cancelling the scope's own Job.
        scope.coroutineContext.cancelChildren()
        repository.release()
    }

    /**
     * 获取超级主体包名
     *
     * @return 超级主体包名
     */
    fun getSupporterPackageName(): String {
        // Returns "" when no preference has been saved yet.
        return PreferenceUtil.readString(SUPPORTER_PACKAGE_NAME, "")
    }

    companion object {
        private const val TAG = "ShoppingAppPreference"

        /**
         * 7 × 24 × 3600 × 1000 ms = 604800000.
         */
        private const val SEVEN_DAY_MILLISECONDS = 604800000L

        private const val PREFERENCE_APP_REFRESH_KEY = "shop_app_preference_refresh_date"

        private const val PREFERENCE_APP_CONFIG_REQUEST_KEY = "shop_app_preference_config_request_date"

        /**
         * Holds the whole AppConfigBean as JSON. An empty value means none has been saved.
         */
        private const val PREFERENCE_APP_CONFIG_PARAM_KEY = "shop_app_preference_config_parameters"

        private const val PREFERENCE_TRAINING_PARAM_DURATION_KEY = "training_parameters_duration"

        private const val PREFERENCE_TRAINING_PARAM_PACKAGES_KEY = "training_parameters_packages"

        private const val SUPPORTER_PACKAGE_NAME = "shop_supporter_package_name"
    }
}
