/*
 * Image source wrapping an Android Uri, set by Builder.loadUri.
 */
package com.huawei.base.imageconfig.params

import android.net.Uri

internal class UriSource(val uri: Uri) : ImageSource()
