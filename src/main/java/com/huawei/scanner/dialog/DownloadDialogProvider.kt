package com.huawei.scanner.dialog

/**
 * 下载弹窗提供接口
 *
 */
interface DownloadDialogProvider {

    /**
     * DownLoadDialog
     */
    val downloadDialog: DownLoadMapDialog?
}
