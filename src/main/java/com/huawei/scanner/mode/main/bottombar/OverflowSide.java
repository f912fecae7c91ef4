package com.huawei.scanner.mode.main.bottombar;

/**
 * Which screen edge a tab title runs past, if any.
 */
enum OverflowSide {
    NO,
    LEFT,
    RIGHT
}
