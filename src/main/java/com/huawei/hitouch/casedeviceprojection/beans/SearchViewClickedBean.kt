/*
 * Data holder for a search-view click event, with every field nullable and defaulting to null.
 */
package com.huawei.hitouch.casedeviceprojection.beans

data class SearchViewClickedBean(var contents: String? = null,
                                 var sourceCode: Int? = null,
                                 var timestamp: String? = null,
                                 var uuid: String? = null)
