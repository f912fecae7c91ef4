/*
 * Decides whether the new-user guide entrance, and the guide screen itself, may be shown for a
 * tab. Both public checks scan the guide list for an entry whose modeName equals the tab tag.
 * Entries with neither a video nor an image are skipped, and the ResourceCache must report both of
 * the entry's resources as loaded. canShowNewUserGuideView also requires that the preference keyed
 * by the tab tag is not true and that the tag is not "empty".
 */
package com.huawei.scanner.layoutres

import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.userguide.download.ResourceCache
import com.huawei.scanner.newuserguide.NewUserGuideData
import org.koin.core.component.KoinComponent

/**
 * 新手引导界面 和 新手引导入口控制类
 */
class NewUserGuideShowChecker : KoinComponent {
    /**
     * newUserGuideData列表,每个元素包含了一个tab的新手引导信息（有可能为空tab），这里找到我们需要的目标tab的信息
     *
     * @param newUserGuideDataList 新手引导信息列表
     * @param guideRescDownLoader 新手引导进行下载文件类
     * @param targetTabTag 目标tab
     * @return 能否显示新手引导入口或者引导尾页
     */
    private fun containsTargetTab(
        newUserGuideDataList: List<NewUserGuideData>,
        guideRescDownLoader: ResourceCache,
        targetTabTag: String
    ): Boolean {
        // Entries are checked in order and the first matching, non-empty, fully loaded one wins. A
        // later duplicate for the same tab can still succeed when an earlier one is not ready, and
        // an empty list or no match gives false.
        for (newUserGuideData in newUserGuideDataList) {
            Logger.logInfo(TAG, "containTargetTab--> $newUserGuideData   $targetTabTag")
            if (newUserGuideData.modeName == targetTabTag) {
                // 如果是熄灭模式,都为空,不进行展示
                if (isFallbackGuide(newUserGuideData)) {
                    continue
                }
                // 目标tab已找到,资源就绪时显示入口
                if (isResourceReady(newUserGuideData, guideRescDownLoader)) {
                    return true
                }
            }
        }
        return false
    }

    // 判定是否以前播放过新手引导
    private fun isGuideShownBefore(targetTabTag: String): Boolean {
        // The tab tag itself is the preference key, and a missing key reads as not shown.
        return PreferenceUtil.readBooleanOrDefault(targetTabTag, false)
    }

    // functionVideo 与 imageUrl 都为空时
    // 进行熄灭模式 不显示新手引导入口
    private fun isFallbackGuide(newUserGuideData: NewUserGuideData): Boolean {
        // An entry with only one of the two fields set is not a fallback and goes on to the loaded
        // check.
        return newUserGuideData.functionVideo.isEmpty() && newUserGuideData.imageUrl.isEmpty()
    }

    private fun isResourceReady(
        newUserGuideData: NewUserGuideData,
        userGuideResDownloader: ResourceCache
    ): Boolean {
        // Both the image and the video must be reported loaded, and either one missing gives
        // false.
        return userGuideResDownloader.isLoaded(newUserGuideData.imageUrl) &&
            userGuideResDownloader.isLoaded(newUserGuideData.functionVideo)
    }

    /**
     * canShowEntrance 能否显示新手引导的入口
     *
     * @param newUserGuideDataList: List<NewUserGuideData> 新手引导data
     * @param userGuideResDownloader: ResourceCache 新手引导资源下载
     * @param targetTabTag String 目标页签
     *
     * @return 返回能否显示新手引导入口
     */
    fun canShowEntrance(
        newUserGuideDataList: List<NewUserGuideData>,
        userGuideResDownloader: ResourceCache,
        targetTabTag: String
    ): Boolean {
        Logger.logInfo(TAG, "entranceCanShow---")
        // 判定目标页签是否下载好了
        return containsTargetTab(newUserGuideDataList, userGuideResDownloader, targetTabTag)
    }

    /**
     * isNewUserGuideViewCanShow 新手引导界面能否显示
     *
     * @param newUserGuideDataList: List<NewUserGuideData> 新手引导data
     * @param userGuideResDownloader: ResourceCache 新手引导资源下载
     * @param targetTabTag String 目标页签
     *
     * @return 能否显示新手引导界面
     */
    fun canShowNewUserGuideView(
        newUserGuideDataList: List<NewUserGuideData>,
        userGuideResDownloader: ResourceCache,
        targetTabTag: String
    ): Boolean {
        Logger.logInfo(TAG, "isNewUserGuideViewCanShow---")
        // 判定目标页签是否下载好了
        // 已经播放过 返回FALSE
        // 空页签不显示
        return containsTargetTab(newUserGuideDataList, userGuideResDownloader, targetTabTag) &&
            !isGuideShownBefore(targetTabTag) &&
            targetTabTag != "empty"
    }

    companion object {
        private const val TAG = "NewUserGuideShowChecker"
    }
}
