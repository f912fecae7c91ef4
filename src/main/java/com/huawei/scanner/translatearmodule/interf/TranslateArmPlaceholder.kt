/*
 * Empty class with no members, constructor logic or behavior.
 */
package com.huawei.scanner.translatearmodule.interf

class TranslateArmPlaceholder
