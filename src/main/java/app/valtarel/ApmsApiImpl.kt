/*
 * Exposes an ApmsService at an ARouter path that switches APMS performance data collection on and
 * off. init only logs. startCollection points reporting at the given URL, enables collection and
 * returns true on success. stopCollection halts CPU and memory sampling before disabling all
 * collection.
 */
package app.valtarel

import android.content.Context
import app.draladex.ApmsService
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.agconnect.apms.APMS
import com.huawei.base.log.Logger

@Route(path = "/ampsmodule/apms")
class ApmsApiImpl : ApmsService {
    override fun init(context: Context) {
        Logger.logInfo("ApmsApiImpl", "init")
    }

    override fun startCollection(dataReportUrl: String): Boolean {
        Logger.logInfo("ApmsApiImpl", "startCollection")
        return try {
            // 设置数据收集接口URL
            APMS.getInstance().setCollectionUrl(dataReportUrl)
            // 启用数据收集功能。
            APMS.getInstance().enableCollection(true)
            true
        } catch (ignored: Throwable) {
            Logger.logError("ApmsApiImpl", "startCollection fail: ${ignored.message}")
            false
        }
    }

    override fun stopCollection() {
        // 停止CPU和内存动态数据收集
        APMS.getInstance().stopCollectCpuAndMemoryData()
        // 停止所有数据收集
        APMS.getInstance().enableCollection(false)
    }
}
