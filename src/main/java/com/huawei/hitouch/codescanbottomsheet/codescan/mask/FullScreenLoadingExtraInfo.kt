/*
 * Empty marker subclass of SheetContentLaterExtraInfo that adds no members.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.mask

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo

class FullScreenLoadingExtraInfo : SheetContentLaterExtraInfo()
