/*
 * ARouter provider contract that starts collection toward a report URL and stops it.
 */
package app.draladex

import com.alibaba.android.arouter.facade.template.IProvider

interface ApmsService : IProvider {
    fun startCollection(url: String): Boolean
    fun stopCollection()
}
