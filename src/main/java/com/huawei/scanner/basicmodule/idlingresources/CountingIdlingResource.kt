package com.huawei.scanner.basicmodule.idlingresources

/** Marker type for a counting idling resource */
interface CountingIdlingResource
