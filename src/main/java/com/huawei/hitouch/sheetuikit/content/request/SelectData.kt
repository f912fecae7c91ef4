/*
 * Sealed base type for every selection payload passed to presenter updateContent.
 */
package com.huawei.hitouch.sheetuikit.content.request

sealed class SelectData
