package com.huawei.hitouch.resourcedownload.view

import androidx.fragment.app.FragmentActivity

/**
 * Download progress dialog of one activity; the Koin module builds one per request.
 */
class DownloadViewProgressDialog(private val activity: FragmentActivity)
