/*
 * Empty KoinComponent that gives its users access to Koin dependency lookup.
 */
package com.huawei.scanner.imaging

import org.koin.core.component.KoinComponent

class KoinHolder : KoinComponent
