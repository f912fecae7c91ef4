/*
 * A ClassifyRequestResultException subtype without members, identified only by its type.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class LocationUnavailableException : ClassifyRequestResultException()
