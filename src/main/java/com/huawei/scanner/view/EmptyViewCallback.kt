/*
 * Implements ScanObserver without overriding anything, so all its members keep their defaults.
 */
package com.huawei.scanner.view

import com.huawei.scanner.common.observer.ScanObserver

class EmptyViewCallback : ScanObserver
