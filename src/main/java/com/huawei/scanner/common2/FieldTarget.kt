/*
 * A marker annotation for fields, kept at runtime so reflection can detect it; it declares no
 * members.
 */
package com.huawei.scanner.common2

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldTarget
