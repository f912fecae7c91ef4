/*
 * A marker interface with no members, used only as a type tag.
 */
package com.huawei.scanner.basicmodule.activity

interface ActivityMarker
