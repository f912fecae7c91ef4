/*
 * Suspending classifier contract: input T to result R, or null.
 */
package com.huawei.hitouch.objectsheetcontent.model

interface ObjectClassifier<T, R> {
    suspend fun classify(data: T): R?
}
