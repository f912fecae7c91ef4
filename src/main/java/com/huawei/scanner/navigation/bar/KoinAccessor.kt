/*
 * Empty Koin component, so holders can call Koin's inject and get.
 */
package com.huawei.scanner.navigation.bar

import org.koin.core.component.KoinComponent

class KoinAccessor : KoinComponent
