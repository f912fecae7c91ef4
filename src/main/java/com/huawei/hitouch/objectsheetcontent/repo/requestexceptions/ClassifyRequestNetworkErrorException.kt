/*
 * Singles out one ClassifyRequestResultException case by type, with no added state.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class ClassifyRequestNetworkErrorException : ClassifyRequestResultException()
