package com.huawei.scanner.mode.main.bottombar

import androidx.fragment.app.Fragment

/**
 * 底部Tab操作接口的定义
 *
 */
interface BottomBarApi {

  /**
   * 设置二级Tab是否可点击
   */
  fun setChildTabClickable(clickable: Boolean)

  /**
   * 获取Tab个数
   */
  fun getTabSize(): Int

  /**
   * 由[modeName]选取当前模式。
   *
   * @param modeName 模式名称
   * @param fromGesture 是否是隔空挥扫
   */
  fun selectMode(modeName: String, fromGesture: Boolean)

  /** 设置标签 */
  fun setLabels(labels: Map<String, String>)

  /**
  切换Tab。
  *
  * @param index 一级Tab索引
  * @param subIndex 二级Tab索引
  * @param fromGesture 是否是隔空挥扫
  */
  fun changeTab(index: Int, subIndex: Int, fromGesture: Boolean)

  /**
   * 设置Tab切换监听器。
   *
   * @param onBottomTabBarSelectedListener Tab切换监听器
   */
  fun setBottomTabListener(onBottomTabBarSelectedListener: BottomTabListener)

  /**
   * 由下标获取模块Id。
   *
   * @param index 下标
   * @return 模块Id
   */
  fun getModeName(index: Int): String?

  /**
   * 获取对应的Fragment
   */
  fun getFragment(): Fragment

}
