/*
 * Decides whether the app's entry flow is complete and, when it is not, drives a
 * PermissionController to the single next step. shouldIntercept first refreshes the fusion switch
 * status. It then tests the welcome page, personal information protection, privacy policy and
 * permissions in that fixed priority, acting only on the first one that fails. Afterwards it
 * recomputes the overall result from the disclaimer version and permissions, resumes the
 * controller if that passes, and resets the SkipMode whose flags the checks consulted. The checks
 * share PreferenceUtil keys, so a write in one check can change the outcome of another.
 */
package com.huawei.scanner.entrance

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.AppContextHolder
import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.common.permission.SkipMode
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.tts.TtsEngine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

private const val TAG = "EntranceChecker"

/** 应用入口检查类，检查入口页的免责声明与隐私政策条款、权限为主流程是否完成 */
class EntranceChecker : KoinComponent, PermissionInterceptor {

    /** TTS 服务对象，延迟注入 */
    private val ttsService: TtsEngine by inject()

    /**
     * 入口检查通过时，处理 TTS 播放状态
     *
     * @param context 上下文对象
     */
    override fun init(context: Context) {
        // Called without a SkipMode, so checkEntrance always runs the real permission check here;
        // the TTS call happens only when the disclaimer is current and all required permissions
        // are held.
        if (checkEntrance(context)) {
            ttsService.stopUnlessCardClicked()
        }
    }

    /**
     * 检查是否需要进行拦截，处理主流程
     *
     * @param ctrl 授权流程控制器
     * @param skipMode 入口页重新开始标志器，判断哪些条件需要重新检查
     * @param context 上下文对象
     * @param intent 意图对象
     * @return 入口检查是否通过
     */
    override fun shouldIntercept(
        ctrl: PermissionController?,
        skipMode: SkipMode,
        context: Context,
        intent: Intent?,
    ): Boolean {
        // 刷新融合开关。
        get<FusionStatusRefresher> { parametersOf(context) }
            .refreshAllSwitchStatus()
        Logger.logInfo(TAG, "handle begin")
        // Only the first matching branch runs, so a user who lacks both the welcome confirmation
        // and permissions gets only the welcome guide on this call; reordering the branches
        // changes which step is shown first.
        when {
            checkWelcomePage(skipMode) -> executeWelcomePage(ctrl, context) // 首次启动应用，展示欢迎语
            !checkPersonalInfoProtection(context) -> executePersonalInfoProtection(ctrl) // 弹出个人信息保护弹窗
            !checkPrivacyPolicy(skipMode) -> executePrivacyPolicy(ctrl) // 更新隐私策略弹窗
            !checkPermission(skipMode) -> executePermission(ctrl, context) // 缺少某个或某些权限，执行跳转权限流程
            else -> executeHandleOthers()
        }
        // Recomputed after the branch action instead of taken from the branch, so the returned
        // value depends only on the disclaimer version and permissions, honouring
        // skipMode.ignorePermissionCheck.
        val isEntrancePassed = checkEntrance(context, skipMode)
        if (isEntrancePassed) {
            ctrl?.resume()
        }
        // Must stay after the when block and checkEntrance, since both read the skip flags.
        skipMode.reset()
        Logger.logInfo(TAG, "handle end")
        return isEntrancePassed
    }

    /**
     * 检查应用的入口流程是否通过
     *
     * @param context 上下文对象
     * @param skipMode 入口页的重启标志器
     * @return true 表示入口检查通过
     */
    private fun checkEntrance(context: Context, skipMode: SkipMode? = null): Boolean {
        val isEntranceCheckPassed = PreferenceUtil.isDisclaimerUpToDate()
        // 判断权限申请
        val isAllPermissionChecked =
            if (skipMode?.ignorePermissionCheck == true) {
                true
            } else {
                // Reached when skipMode is null, as from init, or when its ignorePermissionCheck
                // is false.
                PermissionUtils.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), context)
            }
        Logger.logInfo(TAG, "isEntranceCheckPassed: $isEntranceCheckPassed and $isAllPermissionChecked")
        return isEntranceCheckPassed && isAllPermissionChecked
    }

    /** 检查欢迎语页。 */
    private fun checkWelcomePage(skipMode: SkipMode): Boolean {
        Logger.logInfo(TAG, "checkWelcomePage begin")
        if (skipMode.ignoreFirstEntrance) {
            return false
        }
        Logger.logInfo(TAG, "disclaimer is " + PreferenceUtil.readString("disclaimer_confirmed_new", ""))
        // A missing key reads as the default, so a first launch with no stored confirmation counts
        // as needing the welcome page.
        return TextUtils.isEmpty(PreferenceUtil.readString("disclaimer_confirmed_new", ""))
    }

    /** 检查个人信息保护页。 */
    private fun checkPersonalInfoProtection(context: Context): Boolean {
        Logger.logInfo(TAG, "checkPersonalInfoProtection begin")
        // 融合开关开启时无需弹出个人信息保护。
        if (ProductUtils.syncVoiceAssistantState() && FusionSwitchJudgeHelper.isFusionAssistantEnabled(context)) {
            Logger.logInfo(TAG, "Fusion switch opened, personal info protection no need to show")
            // Writing the flag as false also makes the non-fusion branch of checkPrivacyPolicy,
            // and later calls, treat personal information protection as already acknowledged.
            PreferenceUtil.writeBooleanFlag("first_personal_information_protection_version", false)
            return true
        }
        // Without fusion, this passes only when the disclaimer was confirmed and the flag was
        // explicitly stored as false; an absent flag defaults to true and fails.
        return !TextUtils.isEmpty(
            PreferenceUtil.readString(
                "disclaimer_confirmed_new",
                ""
            )
        ) &&
            !PreferenceUtil.readBooleanOrDefault(
                "first_personal_information_protection_version",
                true
            )
    }

    /** 判断是否需要跳设置流程。 */
    private fun shouldJumpToSettings(context: Context): Boolean {
        // All three must hold: the context implements PermissionRouteInfo, it asks to go to
        // settings, and the permission guide has been shown before (an absent key counts as not
        // shown).
        return context is PermissionRouteInfo &&
            context.getIsGoSettingForPermission() &&
            PreferenceUtil.readBooleanOrDefault("has_show_permission_guide_activity", false)
    }

    /** 检查权限。 */
    private fun checkPermission(skipMode: SkipMode): Boolean {
        Logger.logInfo(TAG, "checkPermission begin")
        // Checks against the application context from AppContextHolder, not a caller-supplied
        // context.
        return when {
            skipMode.ignorePermissionCheck -> true
            else ->
                PermissionUtils.hasAllPermissions(
                    BaseAppUtil.getRequiredPermissions(),
                    AppContextHolder.appContext
                )
        }
    }

    /** 检查隐私政策。 */
    private fun checkPrivacyPolicy(skipMode: SkipMode): Boolean {
        Logger.logInfo(TAG, "checkPrivacyPolicy begin")
        // Example for the default branch: disclaimer confirmed, protection flag stored false and
        // disclaimer not up to date gives false, so the update dialog is shown; if any of these
        // differs, the check passes and leaves the earlier branches to handle an unconfirmed
        // disclaimer or a pending protection notice.
        return when {
            skipMode.ignorePrivacyPolicyCheck -> true
            // When voice assistant state syncing applies, only the fusion privacy version decides,
            // and the disclaimer keys are ignored.
            ProductUtils.syncVoiceAssistantState() -> PreferenceUtil.isFusionPrivacyUpToDate()
            else ->
                TextUtils.isEmpty(
                    PreferenceUtil.readString(
                        "disclaimer_confirmed_new",
                        ""
                    )
                ) ||
                    PreferenceUtil.readBooleanOrDefault(
                        "first_personal_information_protection_version",
                        true
                    ) ||
                    PreferenceUtil.isDisclaimerUpToDate()
        }
    }

    /**
     * 未开启欢迎页，展示欢迎页
     *
     * @param ctrl 授权流程控制器
     * @param context 上下文对象
     */
    private fun executeWelcomePage(ctrl: PermissionController?, context: Context) {
        Logger.logInfo(TAG, "executeWelcomePage begin")
        ctrl?.startGuide(context)
        Logger.logInfo(TAG, "executeWelcomePage end")
    }

    /**
     * 未通知过个人信息保护，通知个人信息保护
     *
     * @param ctrl 授权流程控制器
     */
    private fun executePersonalInfoProtection(ctrl: PermissionController?) {
        Logger.logInfo(TAG, "executePersonalInfoProtection begin")
        ctrl?.refresh()
        Logger.logInfo(TAG, "executePersonalInfoProtection end")
    }

    /**
     * 未通知过隐私策略，通知隐私策略
     *
     * @param ctrl 授权流程控制器
     */
    private fun executePrivacyPolicy(ctrl: PermissionController?) {
        Logger.logInfo(TAG, "executePrivacyPolicy begin")
        ctrl?.pause()
        Logger.logInfo(TAG, "executePrivacyPolicy end")
    }

    /**
     * 权限未通过，跳转设置或申请权限
     *
     * @param ctrl 授权流程控制器
     * @param context 上下文对象
     */
    private fun executePermission(ctrl: PermissionController?, context: Context) {
        Logger.logInfo(TAG, "executePermission begin")
        // The controller is dismissed before choosing between the settings route (reset) and a
        // fresh permission request (register).
        ctrl?.dismiss()
        when {
            shouldJumpToSettings(context) -> {
                Logger.logInfo(TAG, "go to jump setting")
                ctrl?.reset()
            }
            else -> {
                Logger.logInfo(TAG, "request permission")
                ctrl?.register()
            }
        }
        Logger.logInfo(TAG, "executePermission end")
    }

    /** 执行其他判断。 */
    private fun executeHandleOthers() {
        // Runs only when every check in shouldIntercept passed or was skipped.
        PreferenceUtil.ensureDisclaimerHistory()
        Logger.logInfo(TAG, "other branch")
    }

    /** 释放资源，此处无需处理 */
    override fun release() {}
}
