/*
 * Marker type with no members; the module binds NewUserGuideFragment to it.
 */
package com.huawei.scanner.userguide.resource

interface ResourceTag
