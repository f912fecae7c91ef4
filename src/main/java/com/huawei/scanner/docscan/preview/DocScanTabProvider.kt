/*
 * Builds the bottom-tab description for the document-scan mode and exposes it as a routable
 * provider that also acts as a scan mode. The parent tab holds its children, built by
 * createTabBeans. The document and excel extraction sub-tabs are always included, and a word
 * extraction sub-tab is added only when the word plugin reports itself installed. Button
 * visibility is decided again on every call from the device preset, the Android version and
 * picture-selection support, and nothing is cached. The mode presenter is resolved from the Koin
 * scope the caller passes in.
 */
package com.huawei.scanner.docscan.preview

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.util.SystemUtil2
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.plugin.WordOfficePluginLauncher
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.docscan.R
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope
import app.core.ARouterProvider

/**
 * 提供文档扫描模式及其子模式的底部 tab
 */
@Route(path = "/DocScan/DocScanProvider")
class DocScanTabProvider : ARouterProvider, ScanMode, ScannerTabBarFactory, KoinComponent {
    /**
     * Returns null when the feature is cut, so the caller gets no document tab and none of its
     * children. Otherwise the parent tab always shows take-picture, and recent-scan follows only
     * the preset flag.
     */
    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        // 功能被裁剪时不提供此tab
        if (DeviceConfig.isFuncCutEnabled(32)) {
            return null
        }
        return ScannerTabBarBean(
            name = context.getString(R.string.filescan_mode),
            modeName = "doc_scan",
            takePictureButtonStatus = ViewStatus.SHOW,
            recentScanButtonStatus = if (DeviceConfig.isOptbPreset()) {
                ViewStatus.SHOW
            } else {
                ViewStatus.HIDE
            },
            selectPictureButtonStatus = if (!ProductUtils.isPictureSelectionUnsupported()) {
                ViewStatus.SHOW
            } else {
                ViewStatus.HIDE
            },
            children = createTabBeans(context)
        )
    }

    /**
     * Uses a mutable list so the optional word tab can be appended. The returned order is
     * document, excel, then word.
     */
    private fun createTabBeans(context: Context): List<ScannerTabBarBean> {
        val tabBeans = arrayListOf(
            ScannerTabBarBean(
                name = context.getString(R.string.document_mode),
                modeName = "doc_scan",
                takePictureButtonStatus = if (DeviceConfig.isOptbPreset()) {
                    ViewStatus.SHOW
                } else {
                    ViewStatus.CANNOT_CLICK
                },
                recentScanButtonStatus = if (!DeviceConfig.isOptbPreset()) {
                    ViewStatus.HIDE
                } else {
                    if (SystemUtil2.isAtLeastAndroid10()) {
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.HIDE
                    }
                },
                selectPictureButtonStatus = if (!ProductUtils.isPictureSelectionUnsupported()) {
                    ViewStatus.SHOW
                } else {
                    ViewStatus.HIDE
                }),
            ScannerTabBarBean(
                name = context.getString(R.string.excel_extract_mode),
                modeName = "excel_extract",
                takePictureButtonStatus = if (DeviceConfig.isOptbPreset()) {
                    ViewStatus.SHOW
                } else {
                    ViewStatus.CANNOT_CLICK
                },
                recentScanButtonStatus = if (DeviceConfig.isOptbPreset()) {
                    ViewStatus.SHOW
                } else {
                    ViewStatus.HIDE
                },
                selectPictureButtonStatus = if (!ProductUtils.isPictureSelectionUnsupported()) {
                    ViewStatus.SHOW
                } else {
                    ViewStatus.HIDE
                }))
        // 判断是否安装word信息提取插件
        if (WordOfficePluginLauncher().isInstalled()) {
            // The plugin is checked again on each tab build, so the word tab appears or disappears
            // according to the current install state.
            tabBeans.add(
                ScannerTabBarBean(
                    name = context.getString(R.string.word_extract_mode),
                    modeName = "word_extract",
                    takePictureButtonStatus = if (DeviceConfig.isOptbPreset()) {
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.CANNOT_CLICK
                    },
                    recentScanButtonStatus = if (DeviceConfig.isOptbPreset()) {
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.HIDE
                    },
                    selectPictureButtonStatus = if (!ProductUtils.isPictureSelectionUnsupported()) {
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.HIDE
                    }))
        }
        return tabBeans
    }

    /**
     * Matches the modeName given to the parent tab and the document sub-tab.
     */
    override fun getModeName(): String {
        return "doc_scan"
    }

    /**
     * Resolves the presenter from the caller's scope on each call; whether it is a new instance
     * depends on how that scope defines it.
     */
    override fun getModePresenterByScope(scope: Scope): ModeController {
        return scope.get<DocScanPreviewPresenter>()
    }
}
