/*
 * Immutable holder of integer references for one view pager page.
 */
package com.huawei.hivisionsupport.bean

data class ViewPagerDataBean(val layout: Int, val pagerText: Int, val pagerImage: Int,
        val pagerTitle: Int?, val resId: Int, val overseaText: Int?)
