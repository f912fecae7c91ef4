/*
 * Empty marker interface that declares no members for implementers.
 */
package com.huawei.scanner.common.observer

interface ScanObserver {

}
