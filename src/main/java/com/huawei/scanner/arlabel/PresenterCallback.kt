/*
 * This is a single refresh hook, which ArLabelPresenter leaves abstract for subclasses.
 */
package com.huawei.scanner.arlabel

interface PresenterCallback {

    fun refresh()
}
