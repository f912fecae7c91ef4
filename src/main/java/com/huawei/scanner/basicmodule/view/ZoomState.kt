/*
 * Names the phases of a zoom gesture: initial, zooming and moving.
 */
package com.huawei.scanner.basicmodule.view

/**
 * 缩放过程状态
 *
 */
enum class ZoomState {
    INIT, ZOOM, MOVE
}
