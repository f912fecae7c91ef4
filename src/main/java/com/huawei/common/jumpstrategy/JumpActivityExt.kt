/*
 * Activity extensions that each turn one set of JumpStrategyBean fields into an intent, notify the
 * bean's listener, send a click report naming the jump method, and then start the target. Every
 * function except jumpToFa returns false with no side effects when its required field is null.
 * Otherwise the result comes from the safe-start helper, except on the custom-tab path, which
 * returns true once it has launched. The listener call and the report come before the start, so
 * both happen even when the start then fails.
 */
package com.huawei.common.jumpstrategy

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri

import app.mivenor.MivenorData
import app.mivenor.MivenorReporter

import com.huawei.base.log.Logger
import com.huawei.base.util.startAbilitySafely
import com.huawei.base.util.startActivitySafely

/**
 * 跳转应用
 *
 * @param jumpStrategyBean 跳转实体
 */
fun Activity.jumpToApp(jumpStrategyBean: JumpStrategyBean): Boolean {
    val deepLink = jumpStrategyBean.deepLinkUrl
    if (deepLink == null) {
        return false
    }

    Logger.logInfo("AppJumper", "jump to app")
    // The browsable category limits matching to activities that accept links opened from a
    // browser.
    val intent = createIntent(deepLink).apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
    }

    jumpStrategyBean.jumpListener?.onJump(jumpMethod = "APPlink")
    mivenorReport(jumpStrategyBean, "APPlink")
    return startActivitySafely(intent)
}

/**
 * 跳转H5
 *
 * @param jumpStrategyBean 跳转实体
 */
fun Activity.jumpToBrowser(jumpStrategyBean: JumpStrategyBean): Boolean {
    val url = jumpStrategyBean.url ?: return false

    Logger.logInfo("BrowserJumper", "jump to browser. the store is ${jumpStrategyBean.storeName}.")
    val intent = createIntent(url)

    jumpStrategyBean.jumpListener?.onJump(jumpMethod = "H5")
    mivenorReport(jumpStrategyBean, "H5")
    return startActivitySafely(intent)
}

/**
 * 跳转CustomTab
 *
 * @param jumpStrategyBean 跳转实体
 * @return 是否成功
 */
fun Activity.jumpToCustomTab(jumpStrategyBean: JumpStrategyBean): Boolean {
    val url = jumpStrategyBean.url
    if (url == null) {
        return false
    }
    // 跳转自定义tab
    Logger.logInfo("CustomTab", "jump to CustomTab.")

    jumpStrategyBean.jumpListener?.onJump(jumpMethod = "H5")
    // Reported as "H5", the same as the plain browser path, so the reports do not tell the two
    // paths apart.
    mivenorReport(jumpStrategyBean, "H5")
    // No package is passed, so the tab opens in the default browser package of
    // CustomTabActivityHelper.
    CustomTabActivityHelper.openCustomTab(this, url)
    return true
}

/**
 * 跳转fa
 *
 * @param jumpStrategyBean 跳转实体
 */
fun Activity.jumpToFa(jumpStrategyBean: JumpStrategyBean): Boolean {
    Logger.logInfo("FAJumper", "jump to FA")
    val intent = Intent().apply {
        // Null bundle or ability names become empty strings rather than ending the jump, so a
        // component is always set.
        val bundleName = jumpStrategyBean.bundleName ?: ""
        val abilityName = jumpStrategyBean.abilityName ?: ""
        setComponent(ComponentName(bundleName, abilityName))
        putExtra("jsonstr", jumpStrategyBean.faData)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    jumpStrategyBean.jumpListener?.onJump(jumpMethod = "FA")
    mivenorReport(jumpStrategyBean, "FA")
    return startAbilitySafely(intent, true)
}

/**
 * 跳转quickApp
 *
 * @param jumpStrategyBean 跳转实体
 */
fun Activity.jumpToQuickApp(jumpStrategyBean: JumpStrategyBean): Boolean {
    val quickAppUrl = jumpStrategyBean.quickAppUrl ?: return false

    Logger.logInfo("QuickAppJumper", "jump to quick app")
    val intent = createIntent(quickAppUrl)

    jumpStrategyBean.jumpListener?.onJump(jumpMethod = "QuickApp")
    mivenorReport(jumpStrategyBean, "QuickApp")
    return startActivitySafely(intent)
}

private fun createIntent(url: String): Intent {
    val uri: Uri? = Uri.parse(url)
    // Uri.parse does not validate, so any string gives an intent. NEW_TASK lets the intent start
    // from outside a task, and CLEAR_TASK used with it clears the target's existing task first.
    return Intent(Intent.ACTION_VIEW, uri).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}

/**
 * Sends a "click" event with the bean's resource type, its ability id and the method label, for
 * example "QuickApp".
 */
private fun mivenorReport(jumpStrategyBean: JumpStrategyBean, jumpMethod: String) {
    MivenorReporter.reportMivenor(MivenorData(
        "click", jumpStrategyBean.resourceType, jumpStrategyBean.hagAbilityId, "0000000000", jumpMethod))
}
