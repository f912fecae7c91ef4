/*
 * Contract supplying three read-only text values: title, subtitle and description.
 */
package com.huawei.bubblewidget.di

/**
 * Bubble Strings
 *
 */
interface BubbleStrings {
    val title: String
    val subtitle: String
    val description: String
}
