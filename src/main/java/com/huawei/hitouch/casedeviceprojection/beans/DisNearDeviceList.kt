package com.huawei.hitouch.casedeviceprojection.beans

/**
 * The near-device answer of DIS: the devices it found.
 */
data class DisNearDeviceList(var deviceList: List<TvProjectionDevice>? = null)
