package com.huawei.common.bean

/**
 * rotation of a detected card, in degrees
 */
class RotationAngle(val degrees: Int)
