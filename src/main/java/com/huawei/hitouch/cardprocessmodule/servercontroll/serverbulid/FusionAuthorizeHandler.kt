/*
 * Decides which of several candidate service providers can be opened without asking the user. It
 * keeps an authorization list as JSON in secure system settings and the last manual choice in
 * preferences. getAutoSkipApp reads the list, appends any missing candidates as unauthorized
 * entries and writes it back, then keeps only the candidates whose entry is authorized. A single
 * such candidate is returned directly; with several, the one whose manualSelectionKey equals the
 * stored choice is returned, and otherwise the result is null. changeAuthorize marks an entry
 * authorized and stores the choice that later lookups match against, but only when
 * isSupportAuthorize reports support.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid

import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.huawei.base.log.Logger
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps.ServerCp
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil

/**
 * 语音智慧指导能力底座 和 第三方App授权
 * 遵循原则：当只有一个应用时，自动执行该App，无需仲裁。多个App时，如果无自动处理的应用，则不自动处理由别的处理
 * 当授权列表存在多个应用时，尝试获取用户上一次选择的应用，如果是授权列表中的，则自动处理
 */
class FusionAuthorizeHandler {
    /**
     * 查看授权的APP列表中是否有当前可以处理的APP
     */
    fun getAutoSkipApp(context: Context, serverCps: ArrayList<ServerCp>): ServerCp? {
        Logger.i(
            TAG,
            "getAutoSkipApp"
        )
        // This list is read before insertMapAuthorize, which appends to it in place, so the filter
        // below also sees the newly added entries; they are unauthorized and so never pass it.
        val settingsAppList = readAuthorizeFromSettings(context)
        insertMapAuthorize(context, settingsAppList, serverCps)
        // Candidates are indexed by package name so each settings entry can be looked up directly;
        // if two candidates share a package name, the later one wins.
        val serverCpsMap = HashMap<String, ServerCp>()
        for (serverCp in serverCps) {
            serverCpsMap[serverCp.packageName] = serverCp
        }
        val filterServerCps: MutableList<ServerCp?> = ArrayList()
        // The result follows the order of the settings list, not of serverCps, and skips entries
        // whose flag is false.
        for (item in settingsAppList) {
            if (serverCpsMap.containsKey(item.packageName) && item.isAuthor) {
                filterServerCps.add(serverCpsMap[item.packageName])
            }
        }
        // Example: settings authorize A and B, and both are candidates. If the stored key equals
        // B's manualSelectionKey, B is returned; an empty or unmatched key falls through to null.
        if (filterServerCps.size > 1) {
            val selectedKey = PreferenceUtil.readString(
                SP_KEY_SELECTED_MAP,
                ""
            )
            if (!selectedKey.isNullOrEmpty()) {
                for (serverCp in filterServerCps) {
                    if (serverCp?.manualSelectionKey == selectedKey) {
                        return serverCp
                    }
                }
            }
        } else if (filterServerCps.size == 1) {
            return filterServerCps[0]
        }
        return null
    }

    private fun readAuthorizeFromSettings(context: Context): MutableList<SettingsAppBean> {
        Logger.i(
            TAG,
            "readAuthorizeFromSettings"
        )
        // This is null when the setting has never been written; otherwise it must be a JSON array
        // of SettingsAppBean.
        val appListStr = Settings.Secure.getString(
            context.contentResolver,
            FUSION_APP_AUTHORIZATION_LIST
        )
        if (appListStr != null) {
            // Any parse failure is only logged and yields an empty list, so getAutoSkipApp then
            // returns null and changeAuthorize writes the setting back as an empty array.
            try {
                val typeToken: TypeToken<List<SettingsAppBean>> =
                    object : TypeToken<List<SettingsAppBean>>() {}
                return Gson().fromJson(appListStr, typeToken.type)
            } catch (e: JsonParseException) {
                Logger.i(
                    TAG,
                    "readAuthorizeFromSettings JsonParseException"
                )
            } catch (e: Exception) {
                Logger.i(
                    TAG,
                    "readAuthorizeFromSettings Exception"
                )
            }
        }
        return ArrayList()
    }

    /**
     * 将新支持语音智慧指导的APP插入到当前授权列表中
     */
    private fun insertMapAuthorize(
        context: Context,
        settingsAppList: MutableList<SettingsAppBean>,
        serverCps: ArrayList<ServerCp>?
    ) {
        Logger.i(
            TAG,
            "insertMapAuthorize"
        )
        // Existing package names are collected so that a candidate already in the list keeps its
        // stored authorization flag.
        val packageNameList: MutableList<String?> = ArrayList(settingsAppList.size)
        for (settingsAppBean in settingsAppList) {
            packageNameList.add(settingsAppBean.packageName)
        }
        if (serverCps != null) {
            for (serverCp in serverCps) {
                if (!packageNameList.contains(serverCp.packageName)) {
                    // A new entry starts unauthorized, is labeled with the candidate's text
                    // resource and records this app's own package as authorBy.
                    val newSettingsAppBean = SettingsAppBean(
                        serverCp.packageName, context.getString(serverCp.textId),
                        false, context.packageName
                    )
                    settingsAppList.add(newSettingsAppBean)
                }
            }
        }
        // The list is written back on every call, even when nothing was added.
        Settings.Secure.putString(
            context.contentResolver,
            FUSION_APP_AUTHORIZATION_LIST,
            Gson().toJson(settingsAppList)
        )
    }

    /**
     * 将该app标记为已授权，并且记录最后选择的app
     */
    fun changeAuthorize(context: Context, serverCp: ServerCp) {
        Logger.i(
            TAG,
            "changeAuthorize"
        )
        // Without support, neither the settings list nor the stored choice is changed.
        if (!isSupportAuthorize(context)) {
            return
        }
        val settingsAppList = readAuthorizeFromSettings(context)
        // Only an existing entry can be marked; a package missing from the settings list stays
        // missing.
        for (settingsAppBean in settingsAppList) {
            if (settingsAppBean.packageName == serverCp.packageName) {
                settingsAppBean.isAuthor = true
            }
        }
        Settings.Secure.putString(
            context.contentResolver,
            FUSION_APP_AUTHORIZATION_LIST,
            Gson().toJson(settingsAppList)
        )
        // The key is saved whether or not an entry matched, and getAutoSkipApp compares it only
        // when several authorized candidates exist.
        val selectedKey = serverCp.manualSelectionKey
        PreferenceUtil.writeString(
            SP_KEY_SELECTED_MAP,
            selectedKey
        )
    }

    /**
     * 能力底座支持应用授权、设备支持
     */
    fun isSupportAuthorize(context: Context): Boolean {
        Logger.i(
            TAG,
            "isSupportAuthorize"
        )
        // Both checks must pass: first the voice assistant state, then a boolean metadata flag
        // declared by that package. A missing package or a missing flag gives false.
        if (!ProductUtils.syncVoiceAssistantState()) {
            return false
        }
        val bundle = PackageManagerUtil.getAppMetaData(
            context, "com.huawei.vassistant"
        )
        return bundle != null
                && bundle.getBoolean(FUSION_APP_AUTHORLIST_SUPPORTED, false)
    }

    companion object {
        private const val TAG = "FusionAuthorizeHandler"

        /**
         * 设备弹框应用列表
         */
        private const val FUSION_APP_AUTHORIZATION_LIST = "fusion_app_authorization_list"

        /**
         * 是否支持应用授权
         */
        private const val FUSION_APP_AUTHORLIST_SUPPORTED = "fusion_app_authorlist_supported"

        // 记录用户上一次选择的应用
        private const val SP_KEY_SELECTED_MAP = "SP_KEY_SELECTED_MAP"
    }
}
