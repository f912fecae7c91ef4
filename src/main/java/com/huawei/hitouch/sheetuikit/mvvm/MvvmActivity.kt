/*
 * Empty marker interface with no members; a type implementing it gains no behaviour from it.
 */
package com.huawei.hitouch.sheetuikit.mvvm

interface MvvmActivity {

}
