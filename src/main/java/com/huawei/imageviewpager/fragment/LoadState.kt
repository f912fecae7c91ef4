/*
 * Stages of an item's load; the pager page acts only on SUCCESS.
 */
package com.huawei.imageviewpager.fragment

enum class LoadState {
    INIT, LOADING, SUCCESS, FAILED
}
