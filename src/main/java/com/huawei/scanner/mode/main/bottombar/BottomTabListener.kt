package com.huawei.scanner.mode.main.bottombar

/**
 * 底部Tab操作监听器的定义
 *
 */
interface BottomTabListener {

  /**
   * 当前模式发生变化时触发（一级变化）。
   *
   * @param index 新的一级索引
   */
  fun onTabSelected(index: Int)

  /**
   * 一级Tab点击时触发。
   *
   * @param modeName 触发的一级Tab对应的模块ID
   */
  fun onTabClick(modeName: String)

  /**
   * 一级Tab双击时触发。
   *
   * @param modeName 触发的一级Tab对应的模块ID
   */
  fun onTabDoubleClick(modeName: String)

  /**
   * 二级Tab被选中时触发。
   *
   * @param fromModeName 之前的二级TabID
   * @param toModeName 现在的二级TabID
   */
  fun onChildTabChanged(fromModeName: String, toModeName: String)

  /**
   * 二级Tab点击时触发。
   *
   * @param modeName 触发的二级Tab对应的模块ID
   */
  fun onChildTabSelected(modeName: String)

}
