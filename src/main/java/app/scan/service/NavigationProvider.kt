/*
 * ARouter provider contract that the host app implements to open the result page for a decoded
 * scan and to report its URL and title.
 */
package app.scan.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 扫码识别结果跳转接口，外部需要实现该接口来进行结果页面的跳转
 * */
interface NavigationProvider : IProvider {
  fun attachContext(context: Context)

  /* 跳转到结果页*/
  fun jumpAccordingToSelectedResult(
    url: String,
    type: Int,
    showDialog: Boolean = true
  )

  /* 获得结果页面URL */
  fun getUrl(): String?

  /**
   * 获得顶部标题
   */
  fun getTitle(): String

  fun refresh()
}
